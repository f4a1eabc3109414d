/*
 * Holds one maintenance item of a dealer quote: the item, the amount of consumables, the parts
 * price and the labour fee.
 */
package com.dravibex.domain;

/**
 * 4S店保养项目
 * 
 */
public class ShopService {
	private int mid;
	private String mname; // 项目名称
	private String amount; // 耗材数量
	private double price; // 配件费
	/**
	 * 工时费, the raw JSON value: a number, or the text "收集中" while it is not known.
	 */
	private Object hourFee;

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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * This may be a String, so callers should test instanceof Number before doing arithmetic with
	 * it.
	 */
	public Object getHourFee() {
		return hourFee;
	}

	public void setHourFee(Object hourFee) {
		this.hourFee = hourFee;
	}

	@Override
	public String toString() {
		return "ShopService [mid=" + mid + ", mname=" + mname + ", amount="
				+ amount + ", price=" + price + ", hourFee=" + hourFee + "]";
	}
}
