/*
 * Writes a log line through the application's log service, creates a CrashHandler on the
 * application and calls sendReport with a stack trace string. It then checks the activity
 * Robolectric records as started: a send intent whose subject, body and attached zip carry the
 * report, the trace and the log.
 */
package com.talrovik.wsr.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talrovik.wsr.android.WsrApplication;

import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crash report of CrashHandler. Its uncaughtException ends the process with System.exit(0)
 * after handing the report on, so the test takes the report from there: sendReport.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void aCrashReportGoesToAMailAppWithTheZippedLog() throws Exception {
        WsrApplication app = (WsrApplication) RuntimeEnvironment.getApplication();
        app.getLogService().writeLog(Log.INFO, "WSR", "last line before the crash");
        new CrashHandler(app);

        CrashHandler.sendReport(Log.getStackTraceString(new IllegalStateException("boom")), app);

        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("WSR error report", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("java.lang.IllegalStateException: boom"));
        // The typed two-argument getParcelableExtra; the Uri is then opened by its path as a local
        // zip file.
        Uri attachment = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        try (ZipFile zip = new ZipFile(attachment.getPath())) {
            String log = new String(zip.getInputStream(zip.getEntry("wsr.log")).readAllBytes(), "UTF-8");
            // Log lines are kept as the level letter, the tag and the message, so Log.INFO with
            // tag WSR reads as I/WSR.
            assertTrue(log.contains("I/WSR: last line before the crash"));
        }
    }
}
