/*
 * Holds the icon resource id, label and hint of one row on the settings page.
 */
package com.dravibex.domain;

/**
 * 设置页的一行
 * 
 */
public class SetUpInfo {
	/**
	 * A drawable resource id, 0 until it is set.
	 */
	private int drawableId; // 图标
	private String tv; // 文字
	private String hint; // 提示

	public int getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(int drawableId) {
		this.drawableId = drawableId;
	}

	public String getTv() {
		return tv;
	}

	public void setTv(String tv) {
		this.tv = tv;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}
}
