/*
 * Schema holder for the incident-reported SQLite table: column name constants, two projections,
 * and a CREATE statement run by onCreate; onUpdate leaves an existing table unchanged.
 */
package com.talrovik.wsr.android.storage.entitysqlite;

import android.database.sqlite.SQLiteDatabase;

public class IncidentReportedSqlite {
	
	public static final String TABLE_NAME = "incidentreported";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_TARGET_SERVICE_ID = "targetServiceId";   // nullable
	public static final String COLUMN_EMPLOYEE_ID = "employeeId";
	public static final String COLUMN_ROOM_ID = "roomId";                      // nullable
	public static final String COLUMN_INCIDENT_ID = "incidentId";
	public static final String COLUMN_TIMESTAMP = "timestamp";
	public static final String COLUMN_TOUR_NAME = "tourName";
	public static final String COLUMN_DATA_PAYLOAD = "dataPayload";

	public static final String[] ALL_COLUMNS = { COLUMN_ID,
			COLUMN_TARGET_SERVICE_ID, COLUMN_EMPLOYEE_ID, COLUMN_ROOM_ID,
			COLUMN_INCIDENT_ID, COLUMN_TIMESTAMP, COLUMN_TOUR_NAME, COLUMN_DATA_PAYLOAD };
	
	/**
	 * Projection for reads that skip the dataPayload blob column.
	 */
	public static final String[] ALL_COLUMNS_EXCEPT_PAYLOAD = { COLUMN_ID,
		COLUMN_TARGET_SERVICE_ID, COLUMN_EMPLOYEE_ID, COLUMN_ROOM_ID,
		COLUMN_INCIDENT_ID, COLUMN_TIMESTAMP, COLUMN_TOUR_NAME };

	/**
	 * Only employeeId and incidentId are NOT NULL, so inserts must supply both. The "long" type
	 * name gives timestamp NUMERIC affinity under SQLite rules. Here tourName comes after
	 * dataPayload, unlike in ALL_COLUMNS, so cursors built from a projection follow the
	 * projection's order, not this one.
	 */
	private static final String TABLE_CREATE = "create table " + TABLE_NAME
			+ "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_TARGET_SERVICE_ID + " text," + COLUMN_EMPLOYEE_ID
			+ " text not null," + COLUMN_ROOM_ID + " text," + COLUMN_INCIDENT_ID + " text not null,"
			+ COLUMN_TIMESTAMP + " long," + COLUMN_DATA_PAYLOAD + " blob,"
			+ COLUMN_TOUR_NAME + " text);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(TABLE_CREATE);
	}

	public static void onUpdate(SQLiteDatabase database, int oldVersion,
			int newVersion) {
	}
}
