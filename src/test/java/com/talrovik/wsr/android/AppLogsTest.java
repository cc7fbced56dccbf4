/*
 * Checks the two logs of WsrApplication. The app log is written through LogService and must reach
 * both a file on external storage and Android's log. The system log is switched on and off by
 * SettingsManager commands and gathers Android's log into a file. The system-log tests point
 * ShadowLog.stream at the file named by the ANDROID_LOG environment variable and reset it to null
 * in finally, so later tests do not write there.
 */
package com.talrovik.wsr.android;

import static com.talrovik.wsr.android.storage.SignedInStorage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's log (LogService as WsrApplication sets it up) and the system log of SystemLogger,
 * switched by promo code; logcat is the stand-in of stubs/bin.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLogsTest {

    private final WsrApplication app = (WsrApplication) RuntimeEnvironment.getApplication();

    private static String read(File file) throws IOException {
        // Reads the whole file as UTF-8.
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void appLogLinesGoToTheLogFileAndAndroidsLog() throws Exception {
        app.getLogService().writeErrorLog("WSR", "upload failed", new IOException("timeout"));

        String logFile = read(new File(Environment.getExternalStorageDirectory(), "WSR/wsr.log"));
        // In the file the message follows a level letter and the tag, and the exception's text
        // starts on the next line.
        assertTrue(logFile.contains(" E/WSR: upload failed\njava.io.IOException: timeout\n"));
        // The same message, with the exception appended, goes to Android's log at ERROR level.
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("WSR").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.msg.startsWith("upload failed\njava.io.IOException: timeout"));
    }

    @Test
    public void systemLogRecordsWhileSwitchedOnByPromoCodeAndIsHandedOn() throws Exception {
        // Android's log where the logcat stand-in reads it
        ShadowLog.stream = new PrintStream(new FileOutputStream(System.getenv("ANDROID_LOG")), true);
        File systemLog = new File(Environment.getExternalStorageDirectory(), AppConfig.getFlavor() + "/system.log");
        SettingsManager settings = app.getSettingsManager();
        try {
            assertTrue(settings.handleCommand("enableSystemLog"));
            // Polls until the file exists and contains a -HEAP- line, which marks that recording
            // has begun.
            waitFor(() -> systemLog.exists() && read(systemLog).contains("-HEAP-"));

            assertTrue(settings.handleCommand("sendSystemLog"));
            // sendSystemLog starts a share intent whose only stream is the system log file.
            Intent send = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            assertEquals(Collections.singletonList(Uri.fromFile(systemLog)),
                    send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri.class));
        } finally {
            settings.handleCommand("disableSystemLog");
            ShadowLog.stream = null;
        }
        // Disabling the system log deletes its file.
        assertFalse(systemLog.exists());
    }

    @Test
    public void systemLogStopsGrowingAt100MB() throws Exception {
        ShadowLog.stream = new PrintStream(new FileOutputStream(System.getenv("ANDROID_LOG")), true);
        File systemLog = new File(Environment.getExternalStorageDirectory(), AppConfig.getFlavor() + "/system.log");
        systemLog.getParentFile().mkdirs();
        // The file is made 100000000 bytes long up front, the size at which the test expects
        // growth to stop.
        try (RandomAccessFile full = new RandomAccessFile(systemLog, "rw")) {
            full.setLength(100000000L);
        }
        SettingsManager settings = app.getSettingsManager();
        try {
            assertTrue(settings.handleCommand("enableSystemLog"));
            Log.i("WSR", "a line past the limit");
            Thread.sleep(3000); // the logcat stand-in hands lines on within a moment
            // The new line is not appended, so the length stays at the limit.
            assertEquals(100000000L, systemLog.length());
        } finally {
            settings.handleCommand("disableSystemLog");
            ShadowLog.stream = null;
        }
    }
}
