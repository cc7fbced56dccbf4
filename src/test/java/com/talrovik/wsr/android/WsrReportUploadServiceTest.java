/*
 * Runs the report upload service against the stub company API over HTTP and checks what the API
 * received. Setup signs in and syncs the tables, clears the stub's record of received requests and
 * drains the services queued at application start, then sets employee and tour. Each test makes
 * the app start the service, runs the queued intent through Robolectric with runStartedUpload, and
 * reads the received rows in order with awaitReceived. The tests cover the order of the table
 * uploads, deletion once rows are accepted, opening and closing a shift, escaping, SOS recipients
 * and Wi-Fi-only mode.
 */
package com.talrovik.wsr.android;

import static com.talrovik.wsr.android.storage.SignedInStorage.http;
import static com.talrovik.wsr.android.storage.SignedInStorage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import com.talrovik.wsr.android.entity.IncidentReported;
import com.talrovik.wsr.android.entity.ServiceRendered;
import com.talrovik.wsr.android.entity.WorkingTimePerShift;
import com.talrovik.wsr.android.storage.SignedInStorage;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.talrovik.wsr.android.storage.datatypes.EnPointer;

import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * WsrReportUploadService, started as the app starts it, against the company API of stubs/server
 * (node stubs/server/server.js must be running).
 */
@RunWith(RobolectricTestRunner.class)
public class WsrReportUploadServiceTest {

    static {
        // Points the app's base and sign-in URLs at the local stub server.
        System.setProperty("wsr.baseUrl", "http://localhost");
        System.setProperty("wsr.ssoUrl", "http://localhost/login.json");
    }

    /**
     * Each table upload goes to this prefix plus the table name and "/row".
     */
    private static final String TABLES = "/api/ag/db/table/democompany_industrialMaintenanceManagerPlus_";

    private final WsrApplication app = (WsrApplication) RuntimeEnvironment.getApplication();
    private WsrStorage storage;

    /** Signed in with the tables synced, employee-1 on tour-1, as the zone screen has it. */
    @Before
    public void startTour() throws Exception {
        SignedInStorage.storeCredentials(app);
        // The sync runs with the credentials stored on the line above.
        storage = SignedInStorage.firstSync(app);
        // Clears what the stub recorded so that the counts in awaitReceived start at zero for this
        // test.
        http("DELETE", "http://localhost/_stub/received", null, null);
        // The empty loop only drains the queue; otherwise runStartedUpload would take the
        // application's kiosk service intent first and fail its class check.
        while (shadowOf(app).getNextStartedService() != null) {
            // the kiosk service of the application start
        }
        WsrApplication.shiftPreferences = new TourStateStore(app);
        app.setEmployee(storage.employeeRepo.getById("employee-1"));
        app.setCurrentTours(storage.toursRepo.findById("tour-1"));
    }

    @After
    public void endProcess() throws Exception {
        SignedInStorage.close(storage);
        // Static shift state is cleared so that the next test does not begin with this test's open
        // shift.
        WsrApplication.workingTimePerShift = null;
        WsrApplication.shiftPreferences = null;
    }

    /** Runs the upload the app started, as Android runs a started service. */
    private void runStartedUpload() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Guards that the queued intent is the upload service, not another service the app
        // started.
        assertEquals(WsrReportUploadService.class.getName(), intent.getComponent().getClassName());
        // The upload can still be running when startCommand returns, which is why awaitReceived
        // waits on uploadRunning.
        Robolectric.buildService(WsrReportUploadService.class, intent).create().startCommand(0, 1);
    }

    /** Waits until the API has received count rows and the upload has ended. */
    private JSONArray awaitReceived(int count) throws Exception {
        // Waits for at least count rows, then for the upload to end, then asserts exactly count,
        // so rows sent late in the same run still fail the test.
        waitFor(() -> received().length() >= count);
        waitFor(() -> !WsrReportUploadService.uploadRunning.get());
        JSONArray received = received();
        assertEquals(count, received.length());
        return received;
    }

    private static JSONArray received() throws Exception {
        // The stub returns a JSON array of the requests it received, each with the method, path
        // and body the tests read.
        return new JSONArray(http("GET", "http://localhost/_stub/received", null, null));
    }

    private ServiceRendered storeServiceRendered() {
        ServiceRendered rendered = new ServiceRendered();
        rendered.setTargetService("target-1");
        rendered.setEmployee(new EnPointer("employee-1", "1001"));
        rendered.setTourName(new EnPointer("tour-1", "Evening tour"));
        rendered.setRoomNo(new EnPointer("room-1", "101"));
        rendered.setVisitName("Visit 1");
        rendered.setStartTimeRoom(1000L);
        // The id returned by save is set back, so the object matches its stored row.
        rendered.setId(storage.serviceRenderedRepo.save(rendered));
        return rendered;
    }

    @Test
    public void storedReportsReachTheApiAndLeaveTheDatabaseOnceAccepted() throws Exception {
        ContentValues performed = new ContentValues();
        performed.put("targetServiceId", "target-1");
        performed.put("servicePerRoomId", "tspr-1");
        performed.put("startTime", 10L);
        performed.put("endTime", 20L);
        // The performed service is inserted as a raw row into its table rather than through a
        // repository.
        storage.getWritableDatabase().insert("servicesperformed", null, performed);
        storeServiceRendered();
        byte[] photo = new byte[3000];
        for (int i = 0; i < photo.length; i++) {
            // Fills the photo with varied bytes, for example index 40 gives 280, which becomes 24
            // as a byte, so the Base64 check below compares real content.
            photo[i] = (byte) (i * 7);
        }
        IncidentReported incident = new IncidentReported();
        incident.setEmployeeId("employee-1");
        incident.setPotentialIncidentId("incident-1");
        incident.setRoomId("room-1");
        incident.setTimestamp(5000L);
        incident.setDataPayload(photo);
        storage.incidentReportedRepo.insert(incident);
        // a closed shift whose row the server no longer knows: its closing PUT is refused
        WorkingTimePerShift lost = new WorkingTimePerShift();
        lost.setEmployeeNo(1001);
        lost.setWorkStartTime(1000L);
        lost.setWorkStopTime(2000L);
        lost.setServerId("row-lost");
        storage.workingTimePerShiftRepo.insert(lost);

        // Starting the shift queues the upload service, which runStartedUpload then runs.
        app.startWorkingShift();
        runStartedUpload();

        // Expected order: services performed, services rendered, incidents, then the open shift's
        // time report.
        JSONArray received = awaitReceived(4);
        assertEquals(TABLES + "TMClientServicesPerformed/row", received.getJSONObject(0).getString("path"));
        assertEquals("{\"targetService\":{\"id\":\"target-1\"},\"servicePerRoom\":{\"id\":\"tspr-1\"},\"startTime\":10,\"endTime\":20}",
                received.getJSONObject(0).getJSONObject("body").toString());
        assertEquals(TABLES + "TMClientServicesRendered/row", received.getJSONObject(1).getString("path"));
        // References are sent as objects holding only the id, while targetService is sent as a
        // plain string.
        assertEquals("{\"targetService\":\"target-1\",\"employee\":{\"id\":\"employee-1\"},\"tourName\":{\"id\":\"tour-1\"},"
                + "\"jobNo\":\"0\",\"visitName\":\"Visit 1\",\"roomNo\":{\"id\":\"room-1\"},\"startTimeRoom\":1000,"
                + "\"relatedDate\":1480464000000}", received.getJSONObject(1).getJSONObject("body").toString());
        assertEquals(TABLES + "TMClientIncidentsReported/row", received.getJSONObject(2).getString("path"));
        JSONObject sentIncident = received.getJSONObject(2).getJSONObject("body");
        assertEquals("incident-1", sentIncident.getJSONObject("incident").getString("id"));
        assertEquals("room-1", sentIncident.getJSONObject("room").getString("id"));
        // The image's file name is built from the incident timestamp, 5000, plus ".png".
        assertEquals("5000.png", sentIncident.getJSONArray("image").getJSONObject(0).getString("filename"));
        assertEquals(Base64.getEncoder().encodeToString(photo),
                sentIncident.getJSONArray("image").getJSONObject(0).getString("file"));
        assertEquals(TABLES + "TMUserTimeReport/row", received.getJSONObject(3).getString("path"));
        JSONObject openShift = received.getJSONObject(3).getJSONObject("body");
        assertEquals(1001, openShift.getLong("employeeNo"));
        assertEquals("Evening tour", openShift.getString("workStartTour"));
        // The opening report of a shift carries no stop time yet.
        assertFalse(openShift.has("workStopTime"));
        // Rows the API accepted are gone from the database.
        assertTrue(storage.servicesPreformedRepo.getAll().isEmpty());
        assertTrue(storage.serviceRenderedRepo.getAll().isEmpty());
        assertTrue(storage.incidentReportedRepo.getAll().isEmpty());
        // The server id of the open shift is kept to check the path of the closing PUT.
        String shiftRow = storage.workingTimePerShiftRepo.findOpen().getServerId();

        // the next room's service rendered is uploaded while the shift is still open
        storeServiceRendered();
        Intent afterService = new Intent(app, WsrReportUploadService.class);
        afterService.putExtra("extra_service_performed_id", 0);
        app.startService(afterService);
        runStartedUpload();
        // Only the newly stored service rendered is sent, so the count goes from 4 to 5.
        awaitReceived(5);

        // The tour is cleared before stopping, yet the closing body must still name "Evening
        // tour", as asserted below.
        app.setCurrentTours(null);
        app.stopWorkingShift();
        runStartedUpload();

        JSONObject closing = awaitReceived(6).getJSONObject(5);
        assertEquals("PUT", closing.getString("method"));
        assertEquals("/api/ag/db/row/" + shiftRow, closing.getString("path"));
        assertEquals("Evening tour", closing.getJSONObject("body").getString("workStopTour"));
        assertTrue(closing.getJSONObject("body").has("workStopTime"));
        // The accepted closed shift is deleted; only the shift whose PUT was refused stays.
        List<WorkingTimePerShift> kept = storage.workingTimePerShiftRepo.getAll();
        assertEquals(1, kept.size());
        assertEquals("row-lost", kept.get(0).getServerId());
    }

    @Test
    public void quotesAndLineBreaksOfAShiftReachTheApiUnchanged() throws Exception {
        // A quote and a line break check that the tour name goes through the JSON body unchanged.
        String tourName = "Evening \"late\" tour\nwest wing";
        app.getCurrentTours().setTourName(tourName);
        app.startWorkingShift();
        runStartedUpload();
        // The opening report carries the name as workStartTour.
        assertEquals(tourName, awaitReceived(1).getJSONObject(0).getJSONObject("body").getString("workStartTour"));

        app.setCurrentTours(null);
        app.stopWorkingShift();
        runStartedUpload();
        // The closing report carries the same name as workStopTour.
        assertEquals(tourName, awaitReceived(2).getJSONObject(1).getJSONObject("body").getString("workStopTour"));
    }

    @Test
    public void sosWithoutAnEmployeeStillReachesThePropertyManager() throws Exception {
        // Without an employee the SOS must still be sent.
        app.setEmployee(null);
        Intent sos = new Intent(app, WsrReportUploadService.class);
        sos.putExtra("extra_sos", true);
        app.startService(sos);
        runStartedUpload();

        // One row without a recipient, then one addressed to employee-2.
        JSONArray received = awaitReceived(2);
        assertFalse(received.getJSONObject(0).getJSONObject("body").has("recipient"));
        assertEquals("employee-2", received.getJSONObject(1).getJSONObject("body").getJSONObject("recipient").getString("id"));
    }

    @Test
    public void wifiOnlyModeWithoutWifiHoldsTheReportsBackButSendsTheSos() throws Exception {
        // Employee mode holds uploads back while Wi-Fi is off, as the log line waited for below
        // shows.
        WsrApplication.setEmployeeMode(app, true); // Robolectric's Wi-Fi is not connected
        storeServiceRendered();
        app.startService(new Intent(app, WsrReportUploadService.class)); // as ReportUploadHandler does
        runStartedUpload();
        // No row reaches the API here, so the test waits for the log line instead.
        waitFor(() -> ShadowLog.getLogsForTag(WsrApplication.TAG).stream()
                .anyMatch(log -> log.msg.equals("Upload - WiFi only and WiFi is not active!")));

        // The room set here must appear in each SOS body.
        app.setRoom(storage.roomRepo.findById("room-1"));
        Intent sos = new Intent(app, WsrReportUploadService.class);
        sos.putExtra("extra_sos", true);
        app.startService(sos);
        runStartedUpload();

        // one without recipient, then employee-2 as the manager of employee-1 and as the property manager
        waitFor(() -> received().length() == 3);
        JSONArray received = received();
        for (int i = 0; i < 3; i++) {
            assertEquals(TABLES + "TMClientSOS/row", received.getJSONObject(i).getString("path"));
            JSONObject body = received.getJSONObject(i).getJSONObject("body");
            assertEquals("3a7c9e01", body.getString("employeeNFCTag"));
            assertEquals("+10000000001", body.getJSONArray("employeePhone").getJSONObject(0).getString("phoneNumber"));
            assertEquals("room-1", body.getJSONObject("room").getString("id"));
            assertEquals("tour-1", body.getJSONObject("tourName").getString("id"));
            // Every row shares the sender fields; only the first has no recipient.
            assertEquals(i > 0, body.has("recipient"));
        }
        JSONObject manager = received.getJSONObject(1).getJSONObject("body");
        assertEquals("employee-2", manager.getJSONObject("recipient").getString("id"));
        assertEquals("bea@democompany.example", manager.getJSONArray("recipientEmail").getJSONObject(0).getString("email"));
        assertEquals("employee-2", received.getJSONObject(2).getJSONObject("body").getJSONObject("recipient").getString("id"));
        // The service rendered stored earlier is still in the database because it was held back.
        assertEquals(1, storage.serviceRenderedRepo.getAll().size());
    }
}
