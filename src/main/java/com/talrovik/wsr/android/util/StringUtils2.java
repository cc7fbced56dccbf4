package com.talrovik.wsr.android.util;

public class StringUtils2 {

	public static String dropSuffix(String source, int amount) {
		return source.substring(0, source.length() - amount);
	}

}
