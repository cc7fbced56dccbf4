/*
 * An activity that shows one alert that cannot be cancelled, reports the chosen button by a
 * broadcast limited to this package, then finishes. The static current field tracks the live
 * instance so dismissCurrent can close it from elsewhere. onDestroy clears current only when it
 * still points to this instance, so a newer prompt stays reachable.
 */
package com.talrovik.wsr.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.talrovik.wsr.android.WsrApplication;

import de.talrovik.android.library.resources.locale.LocaleManager;

/**
 * The overtime prompt, shown over whatever is on screen. The answer goes to StartActivity as the
 * broadcast OVERTIMEDIALOGRESULT with the int "RESULT": -1 keeps working, 0 leaves the zone.
 */
public class NonUIAlertDialog extends Activity {

	static final String ACTION_RESULT = "com.talrovik.wsr.android.activity.OVERTIMEDIALOGRESULT";

	/**
	 * Set on every create, so when two prompts exist only the latest is reachable by
	 * dismissCurrent.
	 */
	private static NonUIAlertDialog current;

	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;

		LocaleManager resources = WsrApplication.getInstance().getLocaleManager();
		// Because the dialog cannot be cancelled, the two buttons are the only way to answer it.
		dialog = new AlertDialog.Builder(this)
				.setTitle(resources.getString("dialog_warning_title"))
				.setMessage(resources.getString("dialog_leave_zone_text"))
				.setCancelable(false)
				.setPositiveButton(resources.getString("ok"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						sendResult(0);
					}
				})
				.setNegativeButton(resources.getString("cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						sendResult(-1);
					}
				})
				.create();
		dialog.show();
	}

	private void sendResult(int result) {
		Intent intent = new Intent(ACTION_RESULT);
		// Setting the package keeps the broadcast inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra("RESULT", result);
		sendBroadcast(intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps the dialog's window from outliving the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}

	/** Closes the prompt if it is open, without an answer. */
	public static void dismissCurrent() {
		// No result broadcast is sent. finish later runs onDestroy, which then finds current
		// already null.
		if (current != null) {
			current.finish();
			current = null;
		}
	}
}
