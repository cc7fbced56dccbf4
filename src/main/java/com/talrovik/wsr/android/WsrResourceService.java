package com.talrovik.wsr.android;

import android.content.Context;
import android.content.res.Resources;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the languages the app supports, read from three parallel string arrays: language codes,
 * their names and their resource URLs.
 */
public class WsrResourceService {

	/** Language code → {name, url}, in the order of the codes array */
	private static final Map<String, String[]> languages = new LinkedHashMap<String, String[]>();

	public static void initialize(Context context, String codesArray, String namesArray, String urlsArray) {
		String[] codes = readArray(context, codesArray);
		String[] names = readArray(context, namesArray);
		String[] urls = readArray(context, urlsArray);
		synchronized (languages) {
			languages.clear();
			for (int i = 0; i < codes.length; i++) {
				languages.put(codes[i], new String[] { i < names.length ? names[i] : codes[i], i < urls.length ? urls[i] : "" });
			}
		}
	}

	private static String[] readArray(Context context, String name) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier(name, "array", context.getPackageName());
		return id == 0 ? new String[0] : resources.getStringArray(id);
	}
}
