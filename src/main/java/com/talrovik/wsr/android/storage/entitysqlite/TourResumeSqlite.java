/*
 * Column constants and the CREATE statement for the tourResume table, which onCreate creates and
 * onUpdate leaves unchanged.
 */
package com.talrovik.wsr.android.storage.entitysqlite;

import android.database.sqlite.SQLiteDatabase;

public class TourResumeSqlite {

	public static final String TABLE_NAME = "tourResume";

	/**
	 * Unlike the other tables here, the key column is named "id", not "_id".
	 */
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	public static final String COLUMN_TOUR_ID = "tourId";
	public static final String COLUMN_TARGET_SERVICE_ID = "targetServiceId";

	public static final String[] ALL_COLUMNS = { COLUMN_ID, COLUMN_TIMESTAMP,
			COLUMN_TOUR_ID, COLUMN_TARGET_SERVICE_ID };

	/**
	 * Every non-key column is NOT NULL, so an insert must supply timestamp, tourId and
	 * targetServiceId.
	 */
	private static final String TABLE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_TIMESTAMP + " long not null," + COLUMN_TOUR_ID
			+ " text not null," + COLUMN_TARGET_SERVICE_ID + " text not null"
			+ ")";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	public static void onUpdate(SQLiteDatabase database, int oldVersion,
			int newVersion) {
	}
}
