/*
 * Reads and deletes performed-service rows in the SQLite table servicesperformed, using a writable
 * database taken once from the helper. getAll walks a cursor over the listed columns through
 * fromCursor, which returns null once rows run out. delete removes rows by their servicePerRoomId.
 */
package com.talrovik.wsr.android.storage.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrovik.wsr.android.entity.ServicePerformed;
import com.talrovik.wsr.android.storage.WsrSqliteHelper;
import com.talrovik.wsr.android.storage.dao2.ServicePerformedDao;
import com.talrovik.wsr.android.storage.entitysqlite.ServicesPreformedSqlite;

import java.util.ArrayList;
import java.util.List;

public class ServicePerformedSqliteDao implements ServicePerformedDao
{

	private SQLiteDatabase database;

	public ServicePerformedSqliteDao(WsrSqliteHelper daoHelper)
	{
		this.database = daoHelper.getWritableDb();
	}

	/**
	 * Moves the cursor forward one row and maps each column that is present, returning null when
	 * no row is left; startTime and endTime are read as longs.
	 */
	private ServicePerformed fromCursor(Cursor cursor)
	{
		ServicePerformed servicesPerformed = null;
		boolean hasNext = cursor.moveToNext();

		if (hasNext)
		{
			servicesPerformed = new ServicePerformed();
			int columnIndex = cursor.getColumnIndex("_id");

			if (columnIndex != -1)
			{
				servicesPerformed.setId(cursor.getLong(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("targetServiceId");
			if (columnIndex != -1)
			{
				servicesPerformed.setTargetServiceId(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("servicePerRoomId");
			if (columnIndex != -1)
			{
				servicesPerformed.setServicePerRoomId(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("startTime");
			if (columnIndex != -1)
			{
				servicesPerformed.setStartTime(cursor.getLong(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("endTime");
			if (columnIndex != -1)
			{
				servicesPerformed.setEndTime(cursor.getLong(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("remarks");
			if (columnIndex != -1)
			{
				servicesPerformed.setRemarks(cursor.getString(columnIndex));
			}
		}

		return servicesPerformed;
	}

	@Override
	public List<ServicePerformed> getAll()
	{
		Cursor cursor = database.query("servicesperformed", ServicesPreformedSqlite.ALL_COLUMNS, null, null, null, null, null);
		ServicePerformed entry;
		List<ServicePerformed> result = new ArrayList<ServicePerformed>();

		// The loop ends on the first null from fromCursor, so an empty table yields an empty list,
		// not null.
		while ((entry = fromCursor(cursor)) != null)
			result.add(entry);

		cursor.close();
		return result;
	}

	@Override
	public boolean delete(String servicePerRoomId)
	{
		int result;
		String sql;

		sql = "servicePerRoomId = ?";
		// bound as text so that a null id still matches the literal "null" as before
		result = database.delete("servicesperformed", sql, new String[] { String.valueOf(servicePerRoomId) });

		// Returns true when at least one row matched; every row sharing that servicePerRoomId is
		// deleted, not just one.
		return result > 0;
	}

}
