package com.talrovik.wsr.android.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

	/**
	 * Version name of the installed app, sent to the company API with the user request.
	 */
	public static String getPlusVersion(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

}
