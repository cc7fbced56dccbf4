/*
 * Tests two SQLite DAOs on a WsrSqliteHelper over the Robolectric application. An IncidentReported
 * row is inserted with a large photo and listed without it; its photo is read back separately by
 * row id, and the row is deleted once. A TourResume save marks one target service of the current
 * day as processed.
 */
package com.talrovik.wsr.android.storage.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrovik.wsr.android.entity.IncidentReported;
import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.storage.WsrSqliteHelper;
import com.talrovik.wsr.android.storage.datatypes.EnPointer;
import com.talrovik.wsr.android.util.ImageBlobReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SQLite DAOs of WsrStorage on the app's database "wsrNew.sqlite".
 */
@RunWith(RobolectricTestRunner.class)
public class SqliteDaoTest {

    private final WsrSqliteHelper helper = new WsrSqliteHelper(RuntimeEnvironment.getApplication());

    @Test
    public void incidentReportedKeepsItsPhotoOutOfTheListAndReadsItInParts() {
        IncidentReportedSqliteDao dao = new IncidentReportedSqliteDao(helper);
        // 1,200,000 bytes of the pattern i*31 cut to a byte (i = 9 gives 279, stored as 23), so
        // bytes out of order or missing fail assertArrayEquals.
        byte[] photo = new byte[1200000];
        for (int i = 0; i < photo.length; i++) {
            photo[i] = (byte) (i * 31);
        }
        IncidentReported incident = new IncidentReported();
        incident.setEmployeeId("employee-1");
        incident.setPotentialIncidentId("incident-1");
        incident.setRoomId("room-1");
        incident.setTimestamp(5000L);
        incident.setTourName(new EnPointer("tour-1", "Evening tour"));
        incident.setDataPayload(photo);

        long id = dao.insert(incident);
        IncidentReported read = dao.getAll().get(0);

        assertEquals("incident-1", read.getPotentialIncidentId());
        assertEquals("tour-1", read.getTourName().getId());
        // getAll leaves the payload out of the listed entity; the photo comes back only through
        // ImageBlobReader and the id that insert returned.
        assertNull(read.getDataPayload());
        assertArrayEquals(photo, ImageBlobReader.readImageBlob(helper.getWritableDb(), id));
        assertTrue(dao.delete(id));
        // The second delete finds no row and answers false.
        assertFalse(dao.delete(id));
    }

    @Test
    public void tourResumeMarksTargetServicesOfTodayAsProcessed() throws Exception {
        TourResumeSqliteDao dao = new TourResumeSqliteDao(helper);
        ObjectMapper mapper = new ObjectMapper();
        // The current time puts targetRoomStartTime on today. done and open differ only in _id, so
        // isProcessed must tell them apart by the target, not by tour or time.
        long start = System.currentTimeMillis();
        TargetService done = mapper.readValue("{\"_id\":\"target-1\",\"tourName\":{\"id\":\"tour-1\"},\"targetRoomStartTime\":" + start + "}", TargetService.class);
        TargetService open = mapper.readValue("{\"_id\":\"target-2\",\"tourName\":{\"id\":\"tour-1\"},\"targetRoomStartTime\":" + start + "}", TargetService.class);

        assertTrue(dao.save(done) > 0);

        assertTrue(dao.isProcessed(done));
        assertFalse(dao.isProcessed(open));
    }
}
