package com.talrovik.wsr.android.storage;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.talrovik.wsr.android.auth.LoginResponse;
import com.talrovik.wsr.android.util.PreferencesHelper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * For the tests that need WsrStorage signed in as user1 against stubs/server (node
 * stubs/server/server.js must be running): starts and closes it as process starts and ends do.
 */
public class SignedInStorage {

    /**
     * The seed's target services lie up to 50 minutes after the seeding, and the app keeps only
     * today's: a zone where it is now midday keeps them on today at any hour of the run.
     */
    public static void middayZone() {
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
    }

    /** Reseeds the server and stores the credentials as the setup dialog does. */
    public static void storeCredentials(Context app) throws Exception {
        middayZone();
        http("POST", "http://localhost/_stub/reset", null, null);
        LoginResponse stored = new LoginResponse();
        stored.setUsername("user1");
        stored.setPassword("secret1");
        PreferencesHelper.saveSession(app, stored);
    }

    /** Starts the storage as a process start does and waits until it is ready. */
    public static WsrStorage start(Context app) throws Exception {
        WsrStorage storage = WsrStorage.getInstance(app);
        waitFor(() -> storage.ready);
        return storage;
    }

    /** First process start: waits for the end of the first sync and of its view re-index. */
    public static WsrStorage firstSync(Context app) throws Exception {
        ShadowLog.clear();
        WsrStorage storage = start(app);
        waitFor(() -> PreferencesHelper.hasKeyWithPrefix(app, "frFlag"));
        waitFor(() -> ShadowLog.getLogsForTag(CouchStorageManager.TAG).stream()
                .anyMatch(log -> log.msg.equals("END updateViewIndexes")));
        return storage;
    }

    /** The end of the process: closes the local database and forgets the instance. */
    public static void close(WsrStorage storage) throws Exception {
        if (storage != null && storage.couchManager != null && storage.couchManager.database != null) {
            storage.couchManager.database.getManager().close();
        }
        Field instance = WsrStorage.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    public static String http(String method, String url, String cookie, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", "SyncGatewaySession=" + cookie);
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes("UTF-8"));
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        return new String(in.readAllBytes(), "UTF-8");
    }
}
