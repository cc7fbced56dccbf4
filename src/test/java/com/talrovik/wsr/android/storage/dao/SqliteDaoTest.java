package com.talrovik.wsr.android.storage.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.talrovik.wsr.android.entity.IncidentReported;
import com.talrovik.wsr.android.entity.ServicePerformed;
import com.talrovik.wsr.android.entity.ServiceRendered;
import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.entity.WorkingTimePerShift;
import com.talrovik.wsr.android.storage.WsrSqliteHelper;
import com.talrovik.wsr.android.storage.datatypes.EnPointer;
import com.talrovik.wsr.android.util.ImageBlobReader;
import com.talrovik.wsr.android.util.TimeUtil;

import java.util.List;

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
    public void serviceRenderedRoundTripsWithItsPointers() {
        ServiceRenderedSqliteDao dao = new ServiceRenderedSqliteDao(helper);
        ServiceRendered rendered = new ServiceRendered();
        rendered.setTargetService("target-1");
        rendered.setEmployee(new EnPointer("employee-1", "1001"));
        rendered.setTourName(new EnPointer("tour-1", "Evening tour"));
        rendered.setRoomNo(new EnPointer("room-1", "101"));
        rendered.setJobNo("J-100");
        rendered.setStartTimeRoom(1000L);
        rendered.setRelatedDate(86400000L);

        long id = dao.save(rendered);
        ServiceRendered read = dao.getAll().get(0);

        assertEquals(id, read.getId());
        assertEquals("target-1", read.getTargetService());
        assertEquals("employee-1", read.getEmployee().getId());
        assertEquals("Evening tour", read.getTourName().get("value"));
        assertEquals("101", read.getRoomNo().get("value"));
        assertEquals("J-100", read.getJobNo());
        assertEquals(1000L, read.getStartTimeRoom());
        assertTrue(dao.delete(id));
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void incidentReportedKeepsItsPhotoOutOfTheListAndReadsItInParts() {
        IncidentReportedSqliteDao dao = new IncidentReportedSqliteDao(helper);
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
        assertNull(read.getDataPayload());
        assertArrayEquals(photo, ImageBlobReader.readImageBlob(helper.getWritableDb(), id));
        assertTrue(dao.delete(id));
        assertFalse(dao.delete(id));
    }

    @Test
    public void workingTimePerShiftIsOpenUntilItsStopTimeIsStored() {
        WorkingTimePerShiftSqliteDao dao = new WorkingTimePerShiftSqliteDao(helper);
        WorkingTimePerShift shift = new WorkingTimePerShift();
        shift.setEmployeeNo(1001);
        shift.setWorkStartTime(TimeUtil.startOfToday() + 1000);
        shift.setWorkStartTour("Evening tour");
        shift.setId(dao.insert(shift));
        assertEquals(shift.getId(), dao.findOpen().getId());

        shift.setWorkStopTime(TimeUtil.startOfToday() + 2000);
        shift.setServerId("row-1");
        assertEquals(1, dao.update(shift));

        assertNull(dao.findOpen());
        List<WorkingTimePerShift> all = dao.getAll();
        assertEquals("row-1", all.get(0).getServerId());
        assertEquals("Evening tour", all.get(0).getWorkStartTour());
        assertTrue(dao.delete(shift.getId()));
    }

    @Test
    public void servicesPerformedAreListedAndDeletedByServicePerRoom() {
        ContentValues row = new ContentValues();
        row.put("targetServiceId", "target-1");
        row.put("servicePerRoomId", "tspr-1");
        row.put("startTime", 10L);
        row.put("endTime", 20L);
        helper.getWritableDb().insert("servicesperformed", null, row);
        ServicePerformedSqliteDao dao = new ServicePerformedSqliteDao(helper);

        ServicePerformed read = dao.getAll().get(0);
        assertEquals("tspr-1", read.getServicePerRoomId());
        assertEquals(20L, read.getEndTime());
        assertTrue(dao.delete("tspr-1"));
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void tourResumeMarksTargetServicesOfTodayAsProcessed() throws Exception {
        TourResumeSqliteDao dao = new TourResumeSqliteDao(helper);
        ObjectMapper mapper = new ObjectMapper();
        long start = System.currentTimeMillis();
        TargetService done = mapper.readValue("{\"_id\":\"target-1\",\"tourName\":{\"id\":\"tour-1\"},\"targetRoomStartTime\":" + start + "}", TargetService.class);
        TargetService open = mapper.readValue("{\"_id\":\"target-2\",\"tourName\":{\"id\":\"tour-1\"},\"targetRoomStartTime\":" + start + "}", TargetService.class);

        assertTrue(dao.save(done) > 0);

        assertTrue(dao.isProcessed(done));
        assertFalse(dao.isProcessed(open));
    }
}
