/*
 * Records in SQLite table tourResume which target services were handled, each by its room start
 * time and id. save prunes records from earlier days and then inserts. isProcessed looks for a row
 * with the same start time and id.
 */
package com.talrovik.wsr.android.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.storage.WsrSqliteHelper;
import com.talrovik.wsr.android.storage.dao2.TargetServiceRecordDao;
import com.talrovik.wsr.android.storage.entitysqlite.TourResumeSqlite;

import java.util.Date;

/**
 * {@link com.talrovik.wsr.android.storage.dao2.TargetServiceRecordDao} implementation.
 *
 */
public class TourResumeSqliteDao implements TargetServiceRecordDao
{

    private SQLiteDatabase database;

    /**
     * Constructor.
     */
    public TourResumeSqliteDao(WsrSqliteHelper sqliteHelper) {
        database = sqliteHelper.getWritableDb();
    }

    @Override
    public long save(TargetService targetService) {
        // Pruning before each insert keeps only records from the current UTC day onward.
        deleteExpired();
        // Returns the new row id, or -1 when SQLite reports an insert error.
        return database.insert("tourResume", null, toContentValues(targetService));
    }

    @Override
    public boolean isProcessed(TargetService targetService) {
        // The start time is written into the selection as a number, while the id is bound as an
        // argument. Both must match the same row.
        Cursor cur = database.query("tourResume", TourResumeSqlite.ALL_COLUMNS, "timestamp = " + targetService
                .getTargetRoomStartTime() + " AND targetServiceId = ?", new String[] {String.valueOf(targetService.getId())}, null, null, null);
        boolean out = cur != null && cur.getCount()>0;
        if (cur != null) {
            cur.close();
        }

        return out;
    }

    /**
     * Deletes all records whose timestamp lies before the start of the current day (UTC).
     */
    public boolean deleteExpired() {
        Date today = new Date();
        // Integer division drops the time of day: at 90,000,000 ms since the epoch, 90,000,000 /
        // 86,400,000 = 1, giving 86,400,000, the last UTC midnight.
        long midTodayMillis = (today.getTime()/(1000*60*60*24))*1000*60*60*24;

        int affected = database.delete("tourResume", "timestamp < " + midTodayMillis, null);
        boolean out = affected > 0;

        return out;
    }

    private ContentValues toContentValues(TargetService targetService) {
        ContentValues out = new ContentValues();
        out.put("timestamp", targetService.getTargetRoomStartTime());
        if (targetService.getId() != null) {
            out.put("targetServiceId", targetService.getId());
        }
        if (targetService.getTourName() != null) {
            out.put("tourId", targetService.getTourName().getId());
        }
        return out;
    }
}
