/*
 * Tests WsrStorage end to end under Robolectric. The @Before step signs in each test, and each
 * test builds its storage into the shared storage field through firstSync() or start(); the @After
 * step closes it. firstSync() gives a storage whose first pull is done. restart() closes the
 * storage, starts it again on the same files and settings, and waits until continuous replication
 * is idle without error. The tests then read the local Couchbase Lite database and the DAOs, or
 * reach the server directly with http() and the stored session cookie, polling with waitFor()
 * until replication has carried a change either way.
 */
package com.talrovik.wsr.android.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.talrovik.wsr.android.storage.SignedInStorage.http;
import static com.talrovik.wsr.android.storage.SignedInStorage.waitFor;

import android.app.Activity;
import android.content.Context;

import com.couchbase.lite.Database;
import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.replicator.Replication.ReplicationStatus;
import com.talrovik.ag.storage.api.entity.NamedInputStream;
import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.wsr.android.entity.PotentialIncident;
import com.talrovik.wsr.android.entity.Room;
import com.talrovik.wsr.android.entity.Service;
import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.entity.TargetServicesPerRoom;
import com.talrovik.wsr.android.util.PreferencesHelper;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WsrStorage on the real local Couchbase Lite database, signed in and replicating against
 * stubs/server (node stubs/server/server.js must be running).
 */
@RunWith(RobolectricTestRunner.class)
public class WsrStorageTest {

    static {
        // Set in a static block, so both properties are in place when the class loads, ahead of
        // every test and of the SignedInStorage helpers it calls.
        System.setProperty("wsr.baseUrl", "http://localhost");
        System.setProperty("wsr.ssoUrl", "http://localhost/login.json");
    }

    /**
     * The application context, which every helper gets; the activity test shows that
     * WsrStorage.getInstance answers null for an Activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private WsrStorage storage;

    /**
     * JUnit runs this before each test method, so every test starts with stored credentials.
     */
    @Before
    public void signInOnce() throws Exception {
        SignedInStorage.storeCredentials(app);
    }

    /**
     * Runs after each test, on whatever storage the test last put in the field.
     */
    @After
    public void closeStorage() throws Exception {
        SignedInStorage.close(storage);
    }

    private void start() throws Exception {
        storage = SignedInStorage.start(app);
    }

    private void firstSync() throws Exception {
        storage = SignedInStorage.firstSync(app);
    }

    /** The next process start, on the same files and settings. */
    private void restart() throws Exception {
        closeStorage();
        start();
        // Returns only once a continuous replication exists and is idle with no error, so the
        // steps that follow can count on a running sync.
        waitFor(() -> isRunning(storage.couchManager.continuousReplication));
    }

    private static boolean isRunning(Replication replication) {
        // A continuous replication turns idle once it has caught up, so idle with no last error
        // means it reached the server and is waiting for changes; null counts as not running.
        return replication != null && replication.getStatus() == ReplicationStatus.REPLICATION_IDLE
                && replication.getLastError() == null;
    }

    private String session() {
        // The SyncGatewaySession cookie saved with the signed-in user; the unauthorized test
        // checks that it gets replaced.
        return PreferencesHelper.loadUser(app).getReplicationDetails().getReplicationCookies().get("SyncGatewaySession");
    }

    @Test
    public void firstSyncPullsTablesThenDataAndReportsCounts() throws Exception {
        firstSync();

        Database db = storage.couchManager.database;
        assertNotNull(db.getExistingDocument("democompany_industrialMaintenanceManagerPlus_TMRooms"));
        assertNotNull(db.getExistingDocument("employee-1"));
        assertNotNull(db.getExistingDocument("file-incident-1").getCurrentRevision().getAttachment("incident-1.png"));
        assertTrue(storage.getPendingCount() > 0);
        assertTrue(storage.getCompletedCount() > 0);
        assertTrue(storage.isInitialized());
        // The first sync leaves no continuous replication behind; restart() is what starts one in
        // the later tests.
        assertNull(storage.couchManager.continuousReplication);
    }

    @Test
    public void laterStartPullsChangedRowsAndPushesLocalDocuments() throws Exception {
        firstSync();
        restart();

        // The server is reached directly on port 6984 with the user's own session cookie, outside
        // the replication.
        String cookie = session();
        String room = http("GET", "http://localhost:6984/ag/room-1", cookie, null);
        // The GET body is sent back with only roomNo changed, so the PUT keeps every other field
        // the server returned.
        http("PUT", "http://localhost:6984/ag/room-1", cookie, room.replace("\"roomNo\":\"101\"", "\"roomNo\":\"101a\""));
        // Passes only after the continuous pull has brought the server change into the local
        // database that roomRepo reads.
        waitFor(() -> "101a".equals(storage.roomRepo.findById("room-1").getRoomNo()));

        Map<String, Object> report = new HashMap<String, Object>();
        report.put("note", "made on the device");
        // getDocument creates local-1 if it is absent, and putProperties saves a revision of it,
        // which the continuous push must carry to the server.
        storage.couchManager.database.getDocument("local-1").putProperties(report);
        waitFor(() -> http("GET", "http://localhost:6984/ag/local-1", cookie, null).contains("made on the device"));
    }

    @Test
    public void stoppingTheSyncStopsItsPushAndDataPullToo() throws Exception {
        firstSync();
        restart();
        Callable<Long> running = () -> storage.couchManager.database.getAllReplications().stream()
                .filter(Replication::isRunning).count();
        // After a restart, three replications run on the database, while couchManager holds only
        // continuousReplication; the stop must reach all three.
        waitFor(() -> running.call() == 3);

        storage.couchManager.stopContinuousSync();
        waitFor(() -> running.call() == 0);
    }

    @Test
    public void anActivityContextIsRefusedWithoutACrash() throws Exception {
        // An Activity context gives null rather than an exception; the first sync that follows
        // shows storage still starts on the application context.
        assertNull(WsrStorage.getInstance(Robolectric.buildActivity(Activity.class).get()));
        firstSync();
    }

    @Test
    public void unauthorizedPullSignsInAgainAndRestartsTheSync() throws Exception {
        firstSync();
        String ticket = PreferencesHelper.loadSession(app).getTicket();
        AgUserAndroid expired = PreferencesHelper.loadUser(app);
        // The user handed to startContinuousSync carries the session value "expired", so its pull
        // is refused as unauthorized.
        expired.getReplicationDetails().getReplicationCookies().put("SyncGatewaySession", "expired");

        storage.couchManager.startContinuousSync(expired);
        // Kept to tell the refused replication apart from the one started after signing in again.
        Replication refused = storage.couchManager.continuousReplication;

        waitFor(() -> storage.couchManager.continuousReplication != refused
                && isRunning(storage.couchManager.continuousReplication));
        // A new ticket and a new session cookie show that a fresh sign-in was stored, not only a
        // restarted replication.
        assertNotEquals(ticket, PreferencesHelper.loadSession(app).getTicket());
        assertNotEquals("expired", session());
    }

    @Test
    public void daosFindTheSyncedRows() throws Exception {
        firstSync();

        assertEquals("employee-1", storage.employeeRepo.findByNfcTag("3A7C9E01").getId());
        assertEquals("Bea", storage.employeeRepo.getById("employee-2").getFirstName());
        Room room = storage.roomRepo.findByNfcTag("5b20f101");
        assertEquals("101", room.getRoomNo());
        assertEquals("Evening tour", storage.toursRepo.findById("tour-1").getTourName());
        List<TargetService> services = storage.targetServiceRepo.findByTour("tour-1");
        assertEquals(2, services.size());
        // An unknown tour gives null, not an empty list.
        assertNull(storage.targetServiceRepo.findByTour("tour-gone"));
        assertEquals(2, storage.targetServicesPerRoomRepo.findByTargetService(services.get(0)).size());
        assertEquals(2, storage.potentialIncidentRepo.findByRoom(room).size());
        PotentialIncident incident = storage.potentialIncidentRepo.findById("incident-1");
        assertTrue(incident.isImageMandatory());
        byte[] png = new byte[4];
        assertEquals(4, incident.getImage().getInputStream().read(png));
        assertEquals("\u0089PNG", new String(png, "ISO-8859-1"));
        // a new image replaces the stored one, on an entity that has one and on one that has none
        NamedInputStream photo = new NamedInputStream("photo.png", new ByteArrayInputStream(png));
        incident.setImage(photo);
        // The file column now lists the new name at index 0, so the new image took the old one's
        // place.
        assertEquals("photo.png", incident.getFileColumnValue().get(0).get("filename"));
        TargetServicesPerRoom tspr = storage.targetServicesPerRoomRepo.findByTargetService(services.get(0)).get(0);
        tspr.setImage(photo);
        // assertSame shows that the stream itself, not a copy of its bytes, is put under the file
        // key.
        assertSame(photo.getInputStream(), tspr.getFileColumnValue().get(0).get("file"));
        // A fresh Service with no image: the case with nothing to replace.
        Service service = new Service();
        service.setImage(photo);
        assertEquals("photo.png", service.getFileColumnValue().get(0).get("filename"));
        assertEquals(2, storage.potentialIncidentRepo.findAll().size());
        assertEquals("employee-2", storage.propertyRepo.getById("property-1").getPropertyManagerNo().getId());
        // Company, app id and table name are the three parts that, joined by underscores, make the
        // table document id checked in the first test.
        assertNotNull(storage.storageService.getTableByCompanyAndAppIdAndName("democompany", "industrialMaintenanceManagerPlus", "TMRooms"));
    }
}
