package com.talrovik.wsr.android;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.talrovik.wsr.android.activity.StartActivity;
import com.talrovik.wsr.android.util.PreferencesHelper;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Maintains and manages device behavior in kiosk mode
 */
public class KioskService extends Service {

    /**
     * Application's log tag
     */
    static final String TAG = KioskService.class.getSimpleName();

    /**
     * Service context used to launch activities
     */
    private Context context = null;

    /**
     * Whether the monitoring thread keeps running
     */
    volatile boolean running = false;

    /**
     * Thread to enforce foreground activity
     */
    private Thread thread = null;

    /**
     * Started-only service: binding is not offered, so clients always get a null binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stop execution of service
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "Stopping service 'KioskService'");
        // Ends the polling loop after its current sleep. The thread then leaves the loop and calls
        // stopSelf.
        running = false;
        super.onDestroy();
    }

    /**
     * Creates and starts new thread to monitor and enforce device behavior in
     * kiosk mode used for activity execution
     *
     * @param intent  Intent
     * @param flags   Start flags
     * @param startId Start identifier
     * @return Start command identifier
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "Starting service 'KioskService'");
        running = true;
        context = this;

        // Every start command spawns another polling thread. All loops read the same running flag,
        // so clearing it ends each of them.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 200 ms. The body runs at least once, even if running was cleared
                // before the thread got here.
                do {
                    enforceKioskMode();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // An interrupt only cuts the current sleep short. The loop goes on until
                        // running is false.
                        Log.i(TAG, "Thread interrupted: 'KioskService'");
                    }
                } while (running);
                stopSelf();
            }
        });

        thread.start();
        // If the process is killed, the system does not recreate this service. It runs again only
        // on a new startService call.
        return Service.START_NOT_STICKY;
    }

    /**
     * If kiosk mode active checks current foreground application package name
     * and launches activity to override foreground activity if not kiosk mode
     * application.
     */
    final void enforceKioskMode() {
        // The preference is read on every tick, so turning kiosk mode on or off takes effect
        // within about 200 ms without restarting the service.
        if (isKioskModeEnabled(this)) {
            if (isOtherAppForeground()) {
                launchStartActivity();
            }
        }
    }

    /**
     * Launches starting activity for kiosk mode
     */
    private void launchStartActivity() {
        Intent intent = new Intent(context, StartActivity.class);
        // Needed to start an activity from a service context, because a service has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Checks whether other application than WSR is foreground
     *
     * @return true if other application foreground otherwise false
     */
    private boolean isOtherAppForeground() {
        String foregroundPackage = getForegroundPackage();
        // The own package and a fixed allow list of packages count as permitted. A null package
        // matches none of them, so it counts as another app and triggers a relaunch.
        if (!context.getPackageName().equals(foregroundPackage) &&
                !"com.sec.android.app.camera".equals(foregroundPackage) &&
                !"com.android.camera2".equals(foregroundPackage) &&
                !"com.android.incallui".equals(foregroundPackage) &&
                !"com.google.android.gm".equals(foregroundPackage) &&
                !"io.appium.settings".equals(foregroundPackage) &&
                !"android".equals(foregroundPackage)) {
            Log.e("NFCKIOSKMODE", "Foreground package: " + foregroundPackage);
            return true;
        }
        return false;
    }

    /**
     * Gets foreground application package string
     *
     * @return Foreground application package
     */
    private String getForegroundPackage() {
        // Stays null when no usage data comes back.
        String currentApp = null;

        // Get the usage data
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usm = (UsageStatsManager) getSystemService("usagestats");
            long time = System.currentTimeMillis();
            // Looks back 1000 * 1000 ms, that is 1,000,000 ms or about 16.7 minutes, using daily
            // buckets.
            List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 1000, time);

            // If the list contains some items then you can find the most recently used app
            if (appList != null && appList.size() > 0) {
                // Sorted by last time used to find the most recently used app
                SortedMap<Long, UsageStats> mySortedList = new TreeMap<>();
                // Keyed by last-used time. Two entries with the same timestamp collapse into the
                // one listed later.
                for (UsageStats usageStats : appList) {
                    mySortedList.put(usageStats.getLastTimeUsed(), usageStats);
                }

                if (mySortedList != null && !mySortedList.isEmpty()) {
                    // lastKey is the greatest timestamp, so this is the most recently used
                    // package.
                    currentApp = mySortedList.get(mySortedList.lastKey()).getPackageName();
                }
            }
        } else {
            ActivityManager am = (ActivityManager) getSystemService("activity");
            // Below API 21, the top activity of the first running task is taken as the foreground
            // package.
            currentApp = am.getRunningTasks(1).get(0).topActivity.getPackageName();
        }
        return currentApp;
    }

    /**
     * Gets kiosk mode enabled flag value from preferences
     *
     * @param context Current activity context
     * @return Kiosk mode enabled flag value
     */
    public static boolean isKioskModeEnabled(Context context) {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to false, so kiosk mode stays off until the preference is written.
        return sharedPreferences.getBoolean("PREF_KEY_KIOSK_MODE", false);
    }

    /**
     * Sets kiosk mode enabled flag value in preferences
     *
     * @param context Current activity context
     * @param enabled Kiosk mode enabled flag value
     */
    public static void setKioskModeEnabled(Context context, boolean enabled) {
        PreferencesHelper.putBoolean(context, "PREF_KEY_KIOSK_MODE", enabled);
    }
}
