/*
 * Declares the servicesperformed table's column names, its projection and the CREATE statement
 * executed by onCreate; onUpdate makes no change on upgrade.
 */
package com.talrovik.wsr.android.storage.entitysqlite;

import android.database.sqlite.SQLiteDatabase;

public class ServicesPreformedSqlite {
	
	public static final String TABLE_NAME = "servicesperformed";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TARGET_SERVICE_ID = "targetServiceId";
	public static final String COLUMN_SERVICE_PER_ROOM_ID = "servicePerRoomId";
	public static final String COLUMN_START_TIME = "startTime";
	public static final String COLUMN_END_TIME = "endTime";
	public static final String COLUMN_REMARKS = "remarks";                     // nullable
	
	public static final String[] ALL_COLUMNS = { COLUMN_ID,
			COLUMN_TARGET_SERVICE_ID, COLUMN_SERVICE_PER_ROOM_ID,
			COLUMN_START_TIME, COLUMN_END_TIME, COLUMN_REMARKS };

	/**
	 * Both id columns are NOT NULL, so an insert lacking either fails; remarks and the two times
	 * may be null. The start and end times use the "long" type name, which SQLite gives NUMERIC
	 * affinity.
	 */
	private static final String TABLE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_TARGET_SERVICE_ID + " text not null,"
			+ COLUMN_SERVICE_PER_ROOM_ID + " text not null,"
			+ COLUMN_START_TIME + " long,"
			+ COLUMN_END_TIME + " long,"
			+ COLUMN_REMARKS + " text);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	public static void onUpdate(SQLiteDatabase database, int oldVersion,
			int newVersion) {
	}
}
