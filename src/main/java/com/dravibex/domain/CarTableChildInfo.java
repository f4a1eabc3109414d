/*
 * Holds one cell of the maintenance table: the mileage and months at which it falls, and what is
 * due there.
 */
package com.dravibex.domain;

/**
 * 保养手册表格的一格：公里数、时间和保养状态
 * 
 */
public class CarTableChildInfo {
	private int meter; // 公里数
	private int time; // 月数
	/**
	 * 0 nothing to do, 1 change, 2 check.
	 */
	private int status;

	public int getMeter() {
		return meter;
	}

	public void setMeter(int meter) {
		this.meter = meter;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * The table head cell: mileage over months, e.g. "5000公里\n6个月".
	 */
	@Override
	public String toString() {
		// Mileage and months go on two lines; meter 10000 and time 12 read "10000公里\n12个月".
		return meter + "公里\n" + time + "个月";
	}
}
