/*
 * Checks that the kiosk service brings the start screen back when another app is in front, and
 * leaves the user alone otherwise. The foreground app comes from Robolectric's shadow usage stats:
 * each call to foreground adds a newer usage entry, so the package given last counts as the one in
 * front. One test lets the service's own thread find that app after startCommand. The other stops
 * that thread and calls enforceKioskMode directly, then checks which activity the application was
 * asked to start.
 */
package com.talrovik.wsr.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Intent;

import com.talrovik.wsr.android.activity.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/**
 * KioskService with the foreground app fed through Robolectric's usage stats.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ServiceController<KioskService> controller =
            Robolectric.buildService(KioskService.class, new Intent(app, KioskService.class)).create();
    /**
     * Starts a minute in the past and moves 1000 ms later on each foreground call, so the newest
     * entry wins; the first call records first 60000 and last 59000 ms before now.
     */
    private long lastUsed = System.currentTimeMillis() - 60000;

    @After
    public void stopService() {
        // Each test builds its own service in the field initializer, so the one used here is
        // destroyed after each test.
        controller.destroy();
    }

    /** The package the user brought to the front last. */
    private void foreground(String packageName) {
        lastUsed += 1000;
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                UsageStatsBuilder.newBuilder().setPackageName(packageName).setFirstTimeStamp(lastUsed - 1000)
                        .setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build());
    }

    @Test
    public void kioskModeBringsTheStartScreenBackOverAnotherApp() throws Exception {
        KioskService.setKioskModeEnabled(app, true);
        foreground("com.android.chrome");

        // The service's thread, not this call, starts the activity, so the loop below polls for
        // it.
        controller.startCommand(0, 1);

        Intent started = null;
        // Waits at most 100 polls of 20 ms, about two seconds; if nothing was started, started
        // stays null and the next assertion fails.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void theUserIsLeftAloneWhileKioskModeIsOffOrTheAppItselfIsInFront() throws Exception {
        // the polling thread is stopped after its first tick; the ticks below are its next ones
        controller.startCommand(0, 1).destroy();
        // Waits for the thread to end, so that only the direct enforceKioskMode calls below can
        // start an activity.
        while (!shadowOf(controller.get()).isStoppedBySelf()) {
            Thread.sleep(20);
        }
        foreground("com.android.chrome");

        // Kiosk mode has not been enabled in this test, so another app in front starts nothing.
        controller.get().enforceKioskMode();
        assertNull(shadowOf(app).getNextStartedActivity());

        KioskService.setKioskModeEnabled(app, true);
        // With kiosk mode on, the app's own package in front must still start nothing.
        foreground(app.getPackageName());
        controller.get().enforceKioskMode();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
