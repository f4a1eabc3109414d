/*
 * Data holder for a maintenance manual: warranty time and mileage, the same six int interval
 * fields that Maintain carries, and a list of Maintain items. Setters store values exactly as
 * given, with no checks. The list stays null until setMaintains runs.
 */
package com.dravibex.domain;

import java.util.List;

/**
 * 保养手册实体类
 * 
 */
public class ManualTable {
	private int warrantyTime; // 保修时间
	private int warrantyMeter; // 保修里程
	private int meter1;
	private int time1;
	private int meter2;
	private int time2;
	private int meterGap;
	private int timeGap;
	private List<Maintain> maintains;

	public int getWarrantyTime() {
		return warrantyTime;
	}

	public void setWarrantyTime(int warrantyTime) {
		this.warrantyTime = warrantyTime;
	}

	public int getWarrantyMeter() {
		return warrantyMeter;
	}

	public void setWarrantyMeter(int warrantyMeter) {
		this.warrantyMeter = warrantyMeter;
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

	public List<Maintain> getMaintains() {
		return maintains;
	}

	/**
	 * Keeps the caller's list reference, so later changes to that list show through getMaintains.
	 */
	public void setMaintains(List<Maintain> maintains) {
		this.maintains = maintains;
	}

	@Override
	public String toString() {
		// Prints the list through its own toString, which calls Maintain.toString for each
		// element; a null list prints as null.
		return "ManualTable [warrantyTime=" + warrantyTime
				+ ", warrantyMeter=" + warrantyMeter + ", meter1=" + meter1
				+ ", time1=" + time1 + ", meter2=" + meter2 + ", time2="
				+ time2 + ", meterGap=" + meterGap + ", timeGap=" + timeGap
				+ ", maintains=" + maintains + "]";
	}

}
