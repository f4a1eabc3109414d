package com.dravibex.logic;

import android.app.ActivityGroup;
import android.os.Bundle;

/**
 * Base for activity groups that switch child activities by tag. Subclasses implement launching and
 * going back.
 */
public abstract class IActivityGroup extends ActivityGroup{

	public static final String FEED_BACK = "FeedBackActivity";	// 意见反馈Activity
	
	/**
	 * 启动Activity
	 * @param tag
	 * @param clazz
	 * @param bundle
	 */
	public abstract void launchActivity(String tag, Class<?> clazz, Bundle bundle);
	
	/**
	 * 回退Activity
	 * @param tag
	 * @param clazz
	 */
	public abstract void backActivity(String tag, Class<?> clazz);
}
