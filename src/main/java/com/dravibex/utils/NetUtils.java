/*
 * Delegates the connection check to NetworkUtil.isNetWorkAvalible and adds nothing of its own.
 */
package com.dravibex.utils;

import android.content.Context;

import com.dravibex.carmanual.utils.NetworkUtil;

public class NetUtils {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isNetConnected(Context context) {
		return NetworkUtil.isNetWorkAvalible(context);
	}
}
