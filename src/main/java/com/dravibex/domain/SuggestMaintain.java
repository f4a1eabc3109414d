/*
 * Holds one suggested maintenance item: name, amount, interval in kilometres and months, image,
 * dealer parts price, and whether it is replaced or checked.
 */
package com.dravibex.domain;

/**
 * 建议的保养项目
 * 
 */
public class SuggestMaintain {
	private int mid;
	private String mname; // 项目名称
	private String amount; // 数量
	/**
	 * The interval has two bounds, e.g. 5000 and 6 for every 5000 km or 6 months.
	 */
	private int cycleDistance; // 保养周期，公里
	private int cycleTime; // 保养周期，月
	private String image;
	/**
	 * 4S配件价格, the raw JSON value: a number, or the text "收集中" while it is not known.
	 */
	private Object price;
	/**
	 * Text, unlike the int status code of CarTableChildInfo.
	 */
	private String status; // 更换 / 检查

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getCycleDistance() {
		return cycleDistance;
	}

	public void setCycleDistance(int cycleDistance) {
		this.cycleDistance = cycleDistance;
	}

	public int getCycleTime() {
		return cycleTime;
	}

	public void setCycleTime(int cycleTime) {
		this.cycleTime = cycleTime;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * This may be a String, so test its type before doing arithmetic with it.
	 */
	public Object getPrice() {
		return price;
	}

	public void setPrice(Object price) {
		this.price = price;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "SuggestMaintain [mid=" + mid + ", mname=" + mname + ", amount="
				+ amount + ", cycleDistance=" + cycleDistance + ", cycleTime="
				+ cycleTime + ", image=" + image + ", price=" + price
				+ ", status=" + status + "]";
	}
}
