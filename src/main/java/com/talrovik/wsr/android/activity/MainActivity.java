package com.talrovik.wsr.android.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * An empty home screen, disabled in the manifest. StartActivity.returnToHome enables it for a
 * moment so that the home intent lets the user pick this app as home in kiosk mode.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
