/*
 * Opens the app's SQLite file wsrNew.sqlite at schema version 1, handing table creation to five
 * entity helpers and upgrades to two of them.
 */
package com.talrovik.wsr.android.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrovik.wsr.android.storage.entitysqlite.IncidentReportedSqlite;
import com.talrovik.wsr.android.storage.entitysqlite.ServiceRenderedSqlite;
import com.talrovik.wsr.android.storage.entitysqlite.ServicesPreformedSqlite;
import com.talrovik.wsr.android.storage.entitysqlite.TourResumeSqlite;
import com.talrovik.wsr.android.storage.entitysqlite.WorkingTimePerShiftSqlite;

public class WsrSqliteHelper extends SQLiteOpenHelper {

	public WsrSqliteHelper(Context context) {
		// onUpgrade runs only after this version number is raised; at version 1 only onCreate
		// runs, when the file is new.
		super(context, "wsrNew.sqlite", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase dbi) {
		IncidentReportedSqlite.onCreate(dbi);
		ServicesPreformedSqlite.onCreate(dbi);
		ServiceRenderedSqlite.onCreate(dbi);
		WorkingTimePerShiftSqlite.onCreate(dbi);
		TourResumeSqlite.onCreate(dbi);
	}

	@Override
	public void onUpgrade(SQLiteDatabase dbi, int old, int newver) {
		TourResumeSqlite.onUpdate(dbi, old, newver);
		WorkingTimePerShiftSqlite.onUpdate(dbi, old, newver);
	}

	public SQLiteDatabase getWritableDb() {
		return getWritableDatabase();
	}
}
