/*
 * Plain data holder for one maintenance item: an id, a name, a status string and six int fields,
 * each read and written through matching accessors. Nothing checks or links the values, and
 * toString lists all nine fields in declaration order.
 */
package com.dravibex.domain;

/**
 * 保养项实体类
 * 
 */
public class Maintain {
	private int mid;
	private String name;
	private int meter1;
	private int time1;
	private int meter2;
	private int time2;
	private int meterGap;
	private int timeGap;
	private String status;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMeter1() {
		return meter1;
	}

	public void setMeter1(int meter1) {
		this.meter1 = meter1;
	}

	public int getTime1() {
		return time1;
	}

	public void setTime1(int time1) {
		this.time1 = time1;
	}

	public int getMeter2() {
		return meter2;
	}

	public void setMeter2(int meter2) {
		this.meter2 = meter2;
	}

	public int getTime2() {
		return time2;
	}

	public void setTime2(int time2) {
		this.time2 = time2;
	}

	public int getMeterGap() {
		return meterGap;
	}

	public void setMeterGap(int meterGap) {
		this.meterGap = meterGap;
	}

	public int getTimeGap() {
		return timeGap;
	}

	public void setTimeGap(int timeGap) {
		this.timeGap = timeGap;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// Plain concatenation, so a null name or status prints as null.
		return "Maintain [mid=" + mid + ", name=" + name + ", meter1=" + meter1
				+ ", time1=" + time1 + ", meter2=" + meter2 + ", time2="
				+ time2 + ", meterGap=" + meterGap + ", timeGap=" + timeGap
				+ ", status=" + status + "]";
	}

}
