package com.talrovik.wsr.android.util;

public class DateUtil {

	/**
	 * Current time in milliseconds since the epoch.
	 */
	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

}
