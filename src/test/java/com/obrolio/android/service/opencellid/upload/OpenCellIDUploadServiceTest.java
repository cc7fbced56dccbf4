/*
 * Drives one LTE cell measurement from collection through upload to the HTTP server on localhost,
 * which keeps a record of the requests it receives. The test clears that record and gives
 * Robolectric's telephony shadow a registered cell and the location shadow a GPS fix. It runs
 * OpenCellIDCollectService over them for ten simulated seconds. It then starts
 * OpenCellIDUploadService on a Wi-Fi connection and polls the server until exactly one request has
 * arrived, checks that request's path and CSV body, and waits for the app's files directory to
 * empty.
 */
package com.obrolio.android.service.opencellid.upload;

import static com.talrovik.wsr.android.storage.SignedInStorage.http;
import static com.talrovik.wsr.android.storage.SignedInStorage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.obrolio.android.service.opencellid.collect.OpenCellIDCollectService;
import com.obrolio.android.service.opencellid.library.data.ApiKeyHandler;

import java.time.Duration;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Cell measurements collected and uploaded by the OpenCellID services, configured as StartActivity
 * configures them, to the cell-data server of stubs/server (node stubs/server/server.js must run).
 */
@RunWith(RobolectricTestRunner.class)
public class OpenCellIDUploadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void measurementsCollectedOnTheZoneScreenReachTheCellDataServer() throws Exception {
        // The expected upload path below carries this value as its key, so it is set before
        // ApiKeyHandler.getApiKey is read.
        System.setProperty("wsr.ocidApiKey", "test-key");
        // Clearing the server's record first ensures the later count of exactly one request comes
        // from this run only.
        http("DELETE", "http://localhost/_stub/received", null, null);
        shadowOf(app.getSystemService(TelephonyManager.class)).setAllCellInfo(Collections.singletonList(
                CellInfoLteBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("262").setMnc("01").setTac(4660).setCi(123456).build())
                        .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-90).build()).build()));
        OpenCellIDCollectService collect = new OpenCellIDCollectService(app);
        collect.setGPSPassiveMode(false);
        collect.setCollectNetworks(true);
        collect.setGpsTimeout(0);
        collect.setPowerSavingOnPercentage(0);
        collect.setDbSize(10);

        collect.startService(); // the zone screen shows
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        location.setTime(1700000000000L);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
        // Advancing the main looper lets the collector handle the simulated fix and read the cell
        // before it is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        collect.stopService(); // the login screen shows

        // Uploads are set to Wi-Fi only, so a connected Wi-Fi network is made the active one
        // before the upload service starts.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        OpenCellIDUploadService upload = new OpenCellIDUploadService(app, "WSR");
        upload.setApiKey(ApiKeyHandler.getApiKey());
        upload.setTestEnvironment(true);
        upload.setWifiOnlyUpload(true);
        upload.startService();
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> new JSONArray(http("GET", "http://localhost/_stub/received", null, null)).length() == 1);
        JSONObject received = new JSONArray(http("GET", "http://localhost/_stub/received", null, null)).getJSONObject(0);
        assertEquals("/ocid/upload?key=test-key&app=WSR&testing=1", received.getString("path"));
        // Traced from the setup: MCC 262, MNC "01" written as 1, TAC 4660, cell id 123456,
        // longitude 13.4 before latitude 52.5, RSRP -90, the location's time, then the cell type.
        assertEquals("262,1,4660,123456,13.4,52.5,-90,1700000000000,Lte\n", received.getString("body"));
        // Polls until the app's files directory holds nothing, which the test expects once the
        // measurements have been sent.
        waitFor(() -> app.getFilesDir().list().length == 0);
    }
}
