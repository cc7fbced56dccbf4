/*
 * Stores employee working-time shifts in SQLite table workingTimePerShift2 and reads them back.
 * Writes pass through buildValues, which leaves out fields that hold their unset marker. Reads
 * pass through readShift, which turns one cursor row at a time into an entity. findOpen relies on
 * the NULL stop time left by such writes to find the shift still running today. All methods share
 * the writable database taken once in the constructor.
 */
package com.talrovik.wsr.android.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.talrovik.wsr.android.entity.WorkingTimePerShift;
import com.talrovik.wsr.android.storage.WsrSqliteHelper;
import com.talrovik.wsr.android.storage.dao2.WorkingTimePerShiftDao;
import com.talrovik.wsr.android.storage.entitysqlite.WorkingTimePerShiftSqlite;
import com.talrovik.wsr.android.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link WorkingTimePerShift} sqlite specific implementation.
 */
public class WorkingTimePerShiftSqliteDao implements WorkingTimePerShiftDao
{

    /**
     * Obtained once in the constructor and used by every method; this class never closes it.
     */
    private SQLiteDatabase database;

    /**
     * Constructor.
     */
    public WorkingTimePerShiftSqliteDao(WsrSqliteHelper sqliteHelper) {
        this.database = sqliteHelper.getWritableDb();
    }

    /**
     * Builds content values for related entity.
     */
    private ContentValues buildValues(WorkingTimePerShift entity, boolean includeId) {
        ContentValues cv = new ContentValues();

        // Long.MIN_VALUE marks an unset employee number, so the column is left out; on update,
        // that keeps the stored number.
        if (entity.getEmployeeNo() != Long.MIN_VALUE) {
            cv.put("employeeNo", entity.getEmployeeNo());
        }
        if (entity.getEmployeeFirstName() != null) {
            cv.put("employeeFirstName", entity.getEmployeeFirstName());
        }
        if (entity.getEmployeeLastName() != null) {
            cv.put("employeeLastName", entity.getEmployeeLastName());
        }
        if (entity.getWorkStartTime() != 0) {
            // A zero stop time is never written. A shift not yet stopped therefore keeps
            // workStopTime NULL, which is what findOpen looks for.
            cv.put("workStartTime", entity.getWorkStartTime());
        }
        // On update, a zero stop time keeps whatever stop time the row already has, because the
        // column is then absent from the values.
        if (entity.getWorkStopTime() != 0) {
            cv.put("workStopTime", entity.getWorkStopTime());
        }
        if (entity.getWorkStartTour() != null) {
            cv.put("workStartTour", entity.getWorkStartTour());
        }
        if (entity.getWorkStopTour() != null) {
            cv.put("workStopTour", entity.getWorkStopTour());
        }
        // These three are written every time, so an update overwrites them even when they are
        // unset, and a null serverId is stored as NULL.
        cv.put("pauseDuration", entity.getPauseDuration());
        cv.put("workingHours", entity.getWorkingHours());
        cv.put("serverId", entity.getServerId());

        return cv;
    }

    /**
     * Gets as {@link ContentValues} result from {@link WorkingTimePerShift}.
     */
    private ContentValues toContentValues(WorkingTimePerShift entity) {
        return buildValues(entity, false);
    }

    /**
     * Moves the {@link Cursor} to its next row and converts it to {@link WorkingTimePerShift}; returns null when
     * there is no further row.
     */
    private WorkingTimePerShift readShift(Cursor cursor) {
        WorkingTimePerShift out;
        // Each call advances the cursor by one row, so callers read all rows by calling this
        // repeatedly until it returns null.
        if (cursor.moveToNext()) {
            out = new WorkingTimePerShift();
            // Each field is read only when its column is in the cursor's projection, since
            // getColumnIndex returns -1 for an absent column. Fields of absent columns keep the
            // entity's defaults.
            if (cursor.getColumnIndex(BaseColumns._ID) != -1)
                out.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
            if (cursor.getColumnIndex("employeeNo") != -1) {
            out.setEmployeeNo(cursor.getLong(cursor.getColumnIndex("employeeNo")));
            }
            if (cursor.getColumnIndex("employeeFirstName") != -1) {
            out.setEmployeeFirstName(cursor.getString(cursor.getColumnIndex("employeeFirstName")));
            }
            if (cursor.getColumnIndex("employeeLastName") != -1) {
            out.setEmployeeLastName(cursor.getString(cursor.getColumnIndex("employeeLastName")));
            }

            if (cursor.getColumnIndex("workStartTime") != -1) {
            out.setWorkStartTime(cursor.getLong(cursor.getColumnIndex("workStartTime")));
            }
            if (cursor.getColumnIndex("workStopTime") != -1) {
            out.setWorkStopTime(cursor.getLong(cursor.getColumnIndex("workStopTime")));
            }
            if (cursor.getColumnIndex("workStartTour") != -1) {
            out.setWorkStartTour(cursor.getString(cursor.getColumnIndex("workStartTour")));
            }
            if (cursor.getColumnIndex("workStopTour") != -1) {
            out.setWorkStopTour(cursor.getString(cursor.getColumnIndex("workStopTour")));
            }
            if (cursor.getColumnIndex("workingHours") != -1) {
            out.setWorkingHours(cursor.getDouble(cursor.getColumnIndex("workingHours")));
            }
            if (cursor.getColumnIndex("pauseDuration") != -1) {
            out.setPauseDuration(cursor.getLong(cursor.getColumnIndex("pauseDuration")));
            }
            if (cursor.getColumnIndex("serverId") != -1) {
            out.setServerId(cursor.getString(cursor.getColumnIndex("serverId")));
            }
        } else {
            out = null;
        }

        return out;
    }

    @Override
    public long insert(WorkingTimePerShift entity) {
        // Returns the new row id, or -1 when the insert fails.
        long out = database.insert("workingTimePerShift2", null, toContentValues(entity));
        return out;
    }

    @Override
    public long update(WorkingTimePerShift entity) {

        // Matches the row by its _ID and returns the number of rows changed, which is 0 when no
        // row has that id.
        long out = database.update("workingTimePerShift2", toContentValues(entity), BaseColumns._ID + "=?",
                new String[] {String.valueOf(entity.getId())});
        return out;
    }

    @Override
    public List<WorkingTimePerShift> getAll() {
        // No selection and no ordering are given, so every row comes back in whatever order SQLite
        // yields.
        Cursor cur = database.query("workingTimePerShift2", WorkingTimePerShiftSqlite.ALL_COLUMNS, null, null, null, null,
                null);
        List<WorkingTimePerShift> out = new ArrayList<WorkingTimePerShift>();
        WorkingTimePerShift ent;
        // An empty table gives an empty list, never null.
        while ((ent = readShift(cur)) != null) {
            out.add(ent);
        }

        cur.close();
        return out;
    }

    @Override
    public boolean delete(long id) {
        // True when at least one row had this _ID.
        int deleted = database.delete("workingTimePerShift2", BaseColumns._ID + " = " + id, null);
        boolean out = deleted > 0;
        return out;
    }

    @Override
    public WorkingTimePerShift findOpen() {
        // Only shifts started at or after TimeUtil.startOfToday() count, so a shift left open on
        // an earlier day is not returned.
        Cursor cur = database.query("workingTimePerShift2", WorkingTimePerShiftSqlite.ALL_COLUMNS,
                "workStopTime IS NULL AND workStartTime>=" + TimeUtil.startOfToday(), null,
                null, null, null);
        // Only the first matching row is read; with no match, readShift gives null, which is
        // returned.
        WorkingTimePerShift out = readShift(cur);
        cur.close();
        return out;
    }
}
