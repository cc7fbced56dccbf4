/*
 * Defines the serviceRendered SQLite table through column name constants, a full-column projection
 * and the CREATE statement that onCreate executes; onUpdate does nothing, so a version change
 * leaves this table as it is.
 */
package com.talrovik.wsr.android.storage.entitysqlite;

import android.database.sqlite.SQLiteDatabase;

public class ServiceRenderedSqlite {

	public static final String TABLE_NAME = "serviceRendered";

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TARGET_SERVICE = "targetService"; // nullable
											 
	public static final String COLUMN_EMPLOYEE = "employee";
	public static final String COLUMN_TOUR_NAME = "tourName";																			
	public static final String COLUMN_JOB_NO = "jobNo";                 // nullable
	public static final String COLUMN_VISIT_NAME = "visitName";         // nullable
	public static final String COLUMN_ROOM_NO = "roomNo";         // nullable
	public static final String COLUMN_START_TIME_ROOM = "startTimeRoom"; // nullable
	public static final String COLUMN_END_TIME_ROOM = "endTimeRoom";     // nullable
	public static final String COLUMN_RELATED_DATE = "relatedDate";

	public static final String[] ALL_COLUMNS = { COLUMN_ID,
		COLUMN_TARGET_SERVICE, COLUMN_EMPLOYEE, COLUMN_TOUR_NAME, COLUMN_JOB_NO,
		COLUMN_VISIT_NAME, COLUMN_ROOM_NO,COLUMN_START_TIME_ROOM, COLUMN_END_TIME_ROOM, COLUMN_RELATED_DATE };

	/**
	 * Only employee is NOT NULL, so an insert must supply it or fail; the other text columns and
	 * the three "long" columns accept null. "long" is not a SQLite type keyword, so those columns
	 * get NUMERIC affinity and store whole numbers as integers.
	 */
	private static final String TABLE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_TARGET_SERVICE + " text," 
			+ COLUMN_EMPLOYEE
			+ " text not null,"
			+ COLUMN_TOUR_NAME + " text,"
			+ COLUMN_JOB_NO
			+ " text,"
			+ COLUMN_VISIT_NAME
			+ " text,"
			+ COLUMN_ROOM_NO
			+ " text,"
			+ COLUMN_START_TIME_ROOM + " long," 
			+ COLUMN_END_TIME_ROOM + " long,"
			+ COLUMN_RELATED_DATE + " long" + ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	/**
	 * Empty body: upgrades never alter this table.
	 */
	public static void onUpdate(SQLiteDatabase database, int oldVersion,
			int newVersion) {
	}
}
