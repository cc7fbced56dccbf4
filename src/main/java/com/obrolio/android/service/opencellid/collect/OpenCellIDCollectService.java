/*
 * Collects cell measurements on the main looper. startService registers this object for location
 * updates and posts collectTask, which calls collect and reposts itself every ten seconds until
 * stopService removes it. onLocationChanged keeps the latest fix in location, and collect pairs
 * that fix with the cells from TelephonyManager.getAllCellInfo, appending one CSV line per GSM,
 * WCDMA or LTE cell to the file from getStoreFile. A run is skipped while there is no fix, while
 * the fix is older than gpsTimeout seconds, while the battery is below powerSavingOnPercentage or
 * while the store already exceeds dbSize MB. OpenCellIDUploadService reads the same file path.
 */
package com.obrolio.android.service.opencellid.collect;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * While started, writes the cells the phone sees together with the last known location every
 * ten seconds to a small local store (a CSV file in the app's files directory, at most dbSize MB),
 * one line "mcc,mnc,lac,cellid,lon,lat,signal,measured_at,act" per cell. The upload service sends
 * and empties it.
 */
public class OpenCellIDCollectService implements LocationListener {

	private static final String TAG = "OpenCellIDCollect";
	/**
	 * Serves both as the delay between collections and as the minimum time between location
	 * updates requested in startService.
	 */
	private static final long COLLECT_INTERVAL_MS = 10000;

	private final Context context;
	/**
	 * The handler uses the main looper, as do the location callbacks, so collect and
	 * onLocationChanged run on one thread and location needs no locking.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean gpsPassiveMode;
	private boolean collectNetworks;
	private boolean disablePowerSavingWhileCharging;
	private int gpsTimeout;
	private int powerSavingOnPercentage;
	/**
	 * The default of 10 MB is compared against the store file's length before each write.
	 */
	private int dbSize = 10;
	private boolean logToFile;
	/**
	 * Guards startService and stopService, so repeated calls neither register twice nor unregister
	 * twice.
	 */
	private boolean started;
	/**
	 * Stays null until the first fix arrives, and collect does nothing until then.
	 */
	private Location location;

	/**
	 * The task reposts itself after each run, including runs that collect ends early, so the loop
	 * keeps going until stopService removes it.
	 */
	private final Runnable collectTask = new Runnable() {
		@Override
		public void run() {
			collect();
			handler.postDelayed(this, COLLECT_INTERVAL_MS);
		}
	};

	public OpenCellIDCollectService(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * OpenCellIDUploadService uses the same path and renames this file aside before sending it.
	 */
	public static File getStoreFile(Context context) {
		return new File(context.getFilesDir(), "ocid_measurements.csv");
	}

	public void setGPSPassiveMode(boolean gpsPassiveMode) {
		this.gpsPassiveMode = gpsPassiveMode;
	}

	/** With networks, neighbouring cells are stored too, not only the serving one. */
	public void setCollectNetworks(boolean collectNetworks) {
		this.collectNetworks = collectNetworks;
	}

	/** Kept for the callers; this collector runs inside the app and never wakes the screen. */
	public void setWakeScreenOnTimer(boolean wakeScreenOnTimer) {
	}

	public void setDisablePowerSavingWhileCharging(boolean disablePowerSavingWhileCharging) {
		this.disablePowerSavingWhileCharging = disablePowerSavingWhileCharging;
	}

	/** Seconds a location stays usable; 0 keeps it without limit. */
	public void setGpsTimeout(int gpsTimeout) {
		this.gpsTimeout = gpsTimeout;
	}

	/** Below this battery level nothing is collected; 0 never saves power. */
	public void setPowerSavingOnPercentage(int powerSavingOnPercentage) {
		this.powerSavingOnPercentage = powerSavingOnPercentage;
	}

	/** Kept for the callers; this collector never runs as a foreground service. */
	public void setForegroundSeviceMode(boolean foregroundServiceMode) {
	}

	/** Largest size of the local store in MB. */
	public void setDbSize(int dbSize) {
		this.dbSize = dbSize;
	}

	public void setLogToFileEnabled(boolean logToFile) {
		this.logToFile = logToFile;
	}

	public void startService() {
		if (started)
			return;
		started = true;
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// The passive provider only delivers fixes that other apps request. Otherwise GPS is
			// asked for a fix at most every ten seconds, with no minimum distance.
			locationManager.requestLocationUpdates(gpsPassiveMode ? LocationManager.PASSIVE_PROVIDER
					: LocationManager.GPS_PROVIDER, COLLECT_INTERVAL_MS, 0, this, Looper.getMainLooper());
		} catch (RuntimeException e) {
			// A refused request is only logged and collection still starts; collect then skips
			// every run for as long as location stays null.
			Log.w(TAG, "No location updates: " + e.getMessage());
		}
		// The first collection runs on the next turn of the main loop, without waiting ten
		// seconds.
		handler.post(collectTask);
	}

	public void stopService() {
		if (!started)
			return;
		started = false;
		handler.removeCallbacks(collectTask);
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	private void collect() {
		// Example: with gpsTimeout 30 and a fix taken 45 s ago, 45000 > 30000, so the run is
		// skipped. The L suffix makes the product a long.
		if (location == null || isPowerSaving()
				|| (gpsTimeout > 0 && System.currentTimeMillis() - location.getTime() > gpsTimeout * 1000L))
			return;
		File store = getStoreFile(context);
		// Example: with dbSize 10 the limit is 10485760 bytes. The check comes before the write,
		// so one batch can take the file somewhat past the limit. A missing file has length 0.
		if (store.length() > dbSize * 1024L * 1024L)
			return;
		List<CellInfo> cells;
		try {
			cells = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getAllCellInfo();
		} catch (SecurityException e) {
			// Without location permission, getAllCellInfo throws, and that run is skipped without
			// a log.
			return;
		}
		if (cells == null)
			return;
		StringBuilder lines = new StringBuilder();
		for (CellInfo cell : cells) {
			// Unless collectNetworks is set, only registered (serving) cells are kept.
			if (!cell.isRegistered() && !collectNetworks)
				continue;
			String line = toCsv(cell);
			// Any other cell type gets null from toCsv and is left out. The rest of the line is
			// lon, lat, dBm, the fix time in ms, and the class name without "CellInfo", such as
			// "Lte".
			if (line != null)
				lines.append(line).append(',').append(location.getLongitude()).append(',')
						.append(location.getLatitude()).append(',').append(signal(cell)).append(',')
						.append(location.getTime()).append(',').append(cell.getClass().getSimpleName()
						.replace("CellInfo", "")).append('\n');
		}
		// The writer appends, and it opens (and so creates) the file even for an empty batch.
		// After the upload service renames the file away, new lines start a fresh file.
		try (FileWriter writer = new FileWriter(store, true)) {
			writer.write(lines.toString());
		} catch (IOException e) {
			Log.w(TAG, "Measurements not stored: " + e.getMessage());
		}
		// The batch goes only to Android's debug log here, not to a file.
		if (logToFile)
			Log.d(TAG, lines.toString());
	}

	/**
	 * The result is "mcc,mnc,lac,cellid". For LTE, the tracking area code and cell identity take
	 * the lac and cellid places.
	 */
	private static String toCsv(CellInfo cell) {
		if (cell instanceof CellInfoGsm) {
			CellIdentityGsm id = ((CellInfoGsm) cell).getCellIdentity();
			return id.getMcc() + "," + id.getMnc() + "," + id.getLac() + "," + id.getCid();
		} else if (cell instanceof CellInfoWcdma) {
			CellIdentityWcdma id = ((CellInfoWcdma) cell).getCellIdentity();
			return id.getMcc() + "," + id.getMnc() + "," + id.getLac() + "," + id.getCid();
		} else if (cell instanceof CellInfoLte) {
			CellIdentityLte id = ((CellInfoLte) cell).getCellIdentity();
			return id.getMcc() + "," + id.getMnc() + "," + id.getTac() + "," + id.getCi();
		}
		return null;
	}

	/**
	 * Only cells that toCsv accepted reach this method, so anything that is not GSM or WCDMA here
	 * is LTE.
	 */
	private static int signal(CellInfo cell) {
		if (cell instanceof CellInfoGsm)
			return ((CellInfoGsm) cell).getCellSignalStrength().getDbm();
		if (cell instanceof CellInfoWcdma)
			return ((CellInfoWcdma) cell).getCellSignalStrength().getDbm();
		return ((CellInfoLte) cell).getCellSignalStrength().getDbm();
	}

	private boolean isPowerSaving() {
		if (powerSavingOnPercentage <= 0)
			return false;
		// Registering a null receiver registers nothing; it returns the last sticky
		// ACTION_BATTERY_CHANGED intent.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (battery == null)
			return false;
		int plugged = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
		// A nonzero plugged value means a charger is attached.
		if (plugged != 0 && disablePowerSavingWhileCharging)
			return false;
		// Example: level 45 on scale 200 gives 45*100/200 = 22 percent. With
		// powerSavingOnPercentage 25 that is below the threshold, so collection pauses.
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100
				/ battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		return level < powerSavingOnPercentage;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix replaces the previous one. collect uses its time both for the age check and as
		// measured_at.
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
