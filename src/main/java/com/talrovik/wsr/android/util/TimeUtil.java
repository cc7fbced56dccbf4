package com.talrovik.wsr.android.util;

import java.util.Calendar;

public class TimeUtil {

	/**
	 * Local midnight of the current day in milliseconds.
	 */
	public static long startOfToday() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * True when the time lies on the current local day; null is never today.
	 */
	public static boolean isToday(Long time) {
		if (time == null) {
			return false;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startOfToday());
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return time >= startOfToday() && time < calendar.getTimeInMillis();
	}

}
