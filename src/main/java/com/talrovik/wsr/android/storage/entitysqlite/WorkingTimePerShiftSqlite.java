/*
 * Defines the workingTimePerShift2 table and migrates it forward. onCreate builds the full current
 * schema, including pauseDuration and serverId. onUpdate brings databases from old versions 1 to 4
 * to that same shape, whichever of those columns, or the table itself, they already have.
 */
package com.talrovik.wsr.android.storage.entitysqlite;

import android.database.sqlite.SQLiteDatabase;

public class WorkingTimePerShiftSqlite
{
    public static final String TABLE_NAME = "workingTimePerShift2";
    
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_EMPLOYEE_NO = "employeeNo";
    public static final String COLUMN_EMPLOYEE_FIRST_NAME = "employeeFirstName";
    public static final String COLUMN_EMPLOYEE_LAST_NAME = "employeeLastName";
    public static final String COLUMN_WORK_START_TIME = "workStartTime";
    public static final String COLUMN_WORK_STOP_TIME = "workStopTime";
    public static final String COLUMN_WORK_START_TOUR = "workStartTour";
    public static final String COLUMN_WORK_STOP_TOUR = "workStopTour";
    public static final String COLUMN_WORKING_HOURS = "workingHours";
    public static final String COLUMN_PAUSE_DURATION = "pauseDuration";
    public static final String COLUMN_SERVER_ID = "serverId";
    
    public static final String[] ALL_COLUMNS = { COLUMN_ID,COLUMN_EMPLOYEE_NO, COLUMN_EMPLOYEE_FIRST_NAME,COLUMN_EMPLOYEE_LAST_NAME,
        COLUMN_WORK_START_TIME, COLUMN_WORK_STOP_TIME, COLUMN_WORK_START_TOUR,COLUMN_WORK_STOP_TOUR, COLUMN_WORKING_HOURS, COLUMN_PAUSE_DURATION, COLUMN_SERVER_ID };
    
    /**
     * DATETIME and LONG are not SQLite storage types; both give their columns NUMERIC affinity.
     */
    private static final String TABLE_CREATE = "create table " + TABLE_NAME + "(" 
        + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," 
        + COLUMN_EMPLOYEE_NO + " LONG,"
        + COLUMN_EMPLOYEE_FIRST_NAME + " TEXT,"
        + COLUMN_EMPLOYEE_LAST_NAME + " TEXT,"
        + COLUMN_WORK_START_TIME + " DATETIME,"
        + COLUMN_WORK_STOP_TIME + " DATETIME,"
        + COLUMN_WORK_START_TOUR + " TEXT,"
        + COLUMN_WORK_STOP_TOUR + " TEXT,"
        + COLUMN_WORKING_HOURS + " LONG, "
        + COLUMN_PAUSE_DURATION + " LONG, "
        + COLUMN_SERVER_ID + " TEXT);";

    /**
     * The default of 0 fills pauseDuration in rows that existed before the column was added.
     */
    private static final String TABLE_VERSION_4_PAUSE = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_PAUSE_DURATION + " LONG DEFAULT 0";
    private static final String TABLE_VERSION_4_SERVERID = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_SERVER_ID + " TEXT";

    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(TABLE_CREATE);
    }
    
    public static void onUpdate(SQLiteDatabase database, int oldVersion, int newVersion)
    {
        // Versions 1 to 4 share one path; newVersion is not consulted.
        switch (oldVersion)
        {
            case 1:
            case 2:
            case 3:
            case 4:
                // Each statement has its own try, so an expected failure cannot skip the next one.
                // For a table holding neither new column, CREATE fails because the table exists,
                // then both ALTERs add their columns. If the table is missing, CREATE builds it
                // complete and both ALTERs then fail silently as duplicate columns.
                try{
                    database.execSQL(TABLE_CREATE);
                }catch(Exception e){
                    //silent
                }
                try{
                    database.execSQL(TABLE_VERSION_4_PAUSE);
                }
                catch(Exception e){
                    //silent
                }
                try{
                    database.execSQL(TABLE_VERSION_4_SERVERID);
                }
                catch(Exception e){
                    //silent
                }
                break;
            default:
                // Any other old version, whether below 1 or 5 and above, is rejected by throwing.
                throw new IllegalStateException("onUpgrade() with unknown oldVersion " + oldVersion);
        }
    }
}
