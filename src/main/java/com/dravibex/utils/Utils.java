/*
 * Checks running services by comparing each one's full class name with the given name. It returns
 * at the first match and returns false when none match.
 */
package com.dravibex.utils;

import android.app.ActivityManager;
import android.content.Context;

public class Utils {

	/**
	 * True when a service of this app with the full class name className is running.
	 */
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service the system reports, not a capped
		// number.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
