/*
 * Data holder for a suggested service: the suggested distance, the latest time and the list of
 * SuggestMaintain items, each set and read through plain accessors. toString prints all three.
 */
package com.dravibex.domain;

import java.util.List;

/**
 * 建议保养手册实体类
 * 
 */
public class SuggestManual {
	private int suggestDistance; // 建议保养公里
	private int suggestTime; // 最迟保养时间
	private List<SuggestMaintain> suggestMaintains;

	public int getSuggestDistance() {
		return suggestDistance;
	}

	public void setSuggestDistance(int suggestDistance) {
		this.suggestDistance = suggestDistance;
	}

	public int getSuggestTime() {
		return suggestTime;
	}

	public void setSuggestTime(int suggestTime) {
		this.suggestTime = suggestTime;
	}

	public List<SuggestMaintain> getSuggestMaintains() {
		return suggestMaintains;
	}

	/**
	 * Stores the list reference as given; a null list stays null.
	 */
	public void setSuggestMaintains(List<SuggestMaintain> suggestMaintains) {
		this.suggestMaintains = suggestMaintains;
	}

	@Override
	public String toString() {
		return "SuggestManual [suggestDistance=" + suggestDistance
				+ ", suggestTime=" + suggestTime + ", suggestMaintains="
				+ suggestMaintains + "]";
	}

}
