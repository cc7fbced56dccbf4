/*
 * Removes the last amount characters; amount beyond the length throws.
 */
package com.talrovik.wsr.android.util;

public class StringUtils {

	public static String dropSuffix(String source, int amount) {
		return source.substring(0, source.length() - amount);
	}

}
