/*
 * Sends the store that the collect service writes. startService (re)posts uploadTask on the main
 * looper; every 15 minutes the task starts a worker thread running upload, unless Wi-Fi-only is
 * set and the device is not on Wi-Fi. upload moves the store to a ".sending" file, POSTs its bytes
 * and deletes the file only on HTTP 200. Otherwise the ".sending" file stays and is sent first on
 * the next turn, while new measurements gather in a fresh store. Because upload is synchronized,
 * two workers never send at the same time.
 */
package com.obrolio.android.service.opencellid.upload;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obrolio.android.service.opencellid.collect.OpenCellIDCollectService;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import org.apache.commons.io.FileUtils;

/**
 * While started, sends the collected cell measurements every 15 minutes (first at once):
 * POST {url}?key=&lt;api key&gt;&amp;app=&lt;app id&gt;&amp;testing=&lt;0|1&gt; with the CSV lines as
 * body (text/csv). The url is the setting (Java system property) "wsr.ocidUrl"; a 200 answer
 * empties the local store, anything else keeps it for the next run.
 */
public class OpenCellIDUploadService {

	private static final String TAG = "OpenCellIDUpload";
	/**
	 * 15 × 60 × 1000 = 900000 ms.
	 */
	private static final long UPLOAD_INTERVAL_MS = 15 * 60 * 1000;

	private final Context context;
	private final String appId;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String apiKey;
	private boolean testEnvironment;
	private boolean logToFile;
	private boolean wifiOnlyUpload;

	/**
	 * The Wi-Fi check runs on the main thread and the blocking network work runs on a new thread.
	 * The task reposts either way, so a skipped turn just waits for the next one.
	 */
	private final Runnable uploadTask = new Runnable() {
		@Override
		public void run() {
			if (!wifiOnlyUpload || isOnWifi()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						upload();
					}
				}).start();
			}
			handler.postDelayed(this, UPLOAD_INTERVAL_MS);
		}
	};

	public OpenCellIDUploadService(Context context, String appId) {
		this.context = context.getApplicationContext();
		this.appId = appId;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setTestEnvironment(boolean testEnvironment) {
		this.testEnvironment = testEnvironment;
	}

	public void setLogToFileEnabled(boolean logToFile) {
		this.logToFile = logToFile;
	}

	public void setWifiOnlyUpload(boolean wifiOnlyUpload) {
		this.wifiOnlyUpload = wifiOnlyUpload;
	}

	public void startService() {
		// Removing the task first keeps repeated startService calls from running two loops.
		handler.removeCallbacks(uploadTask);
		handler.post(uploadTask);
	}

	private boolean isOnWifi() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private synchronized void upload() {
		File store = OpenCellIDCollectService.getStoreFile(context);
		// the lines being sent move aside, so that new measurements go to a fresh store
		File sending = new File(store.getParentFile(), store.getName() + ".sending");
		// A ".sending" file left by a failed upload is sent before the store is touched. Nothing
		// happens when there is no store or the rename fails.
		if (!sending.exists() && (!store.exists() || !store.renameTo(sending)))
			return;
		try {
			// Example: key "a b", appId "x" and testing off give ?key=a+b&app=x&testing=0. A null
			// key is sent as empty.
			URL url = new URL(System.getProperty("wsr.ocidUrl", "http://localhost/ocid/upload") + "?key="
					+ URLEncoder.encode(apiKey == null ? "" : apiKey, "UTF-8") + "&app="
					+ URLEncoder.encode(appId, "UTF-8") + "&testing=" + (testEnvironment ? 1 : 0));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Connecting and reading the answer each get 30 s.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setRequestProperty("Content-Type", "text/csv");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(FileUtils.readFileToByteArray(sending));
			}
			int status = connection.getResponseCode();
			connection.disconnect();
			// Only 200 empties the store. Any other status, or an exception, keeps the file for
			// the next turn.
			if (status == HttpURLConnection.HTTP_OK)
				sending.delete();
			if (logToFile)
				Log.d(TAG, "Upload answered " + status);
		} catch (Exception e) {
			Log.w(TAG, "Upload failed: " + e.getMessage());
		}
	}
}
