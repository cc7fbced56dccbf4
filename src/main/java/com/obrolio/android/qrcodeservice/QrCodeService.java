package com.obrolio.android.qrcodeservice;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

/**
 * Scans a QR code through the barcode scanner app's intent. The scanner answers the activity with
 * onActivityResult(REQUEST_CODE, RESULT_OK, data), the code being data's "SCAN_RESULT"; the
 * activity then calls stopService.
 */
public class QrCodeService {

	public static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
	public static final int REQUEST_CODE = 0;

	private final Activity activity;
	private final String logTag;
	private String statusMessage;
	private boolean torch;
	private boolean started;

	public QrCodeService(Activity activity, String logTag) {
		this.activity = activity;
		this.logTag = logTag;
	}

	/** The prompt the scanner shows under its viewfinder. */
	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public void setTorch(boolean torch) {
		this.torch = torch;
	}

	public void startService() {
		Intent intent = new Intent(ACTION_SCAN);
		intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
		intent.putExtra("PROMPT_MESSAGE", statusMessage);
		intent.putExtra("TORCH_ENABLED", torch);
		try {
			activity.startActivityForResult(intent, REQUEST_CODE);
			started = true;
		} catch (ActivityNotFoundException e) {
			Log.w(logTag, "No barcode scanner installed");
		}
	}

	public void stopService() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}
}
