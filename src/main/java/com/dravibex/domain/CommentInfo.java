/*
 * Holds one user comment for display: author name, time, text and avatar URL, all as strings.
 */
package com.dravibex.domain;

/**
 * 评论
 * 
 */
public class CommentInfo {
	private String name;
	/**
	 * Kept as a string, not parsed as Unix seconds.
	 */
	private String time;
	private String comment;
	private String iconUrl; // 头像

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
