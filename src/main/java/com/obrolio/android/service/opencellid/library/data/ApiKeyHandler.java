package com.obrolio.android.service.opencellid.library.data;

/**
 * The key the cell measurements are uploaded with, from the setting (Java system property)
 * "wsr.ocidApiKey"; empty when it is not set.
 */
public class ApiKeyHandler {

	public static String getApiKey() {
		return System.getProperty("wsr.ocidApiKey", "");
	}
}
