/*
 * Stores reported incidents in the SQLite table incidentreported through a writable database taken
 * once at construction. insert validates the entry, turns it into ContentValues with
 * toContentValues and inserts it. getAll queries the listed columns and reads rows one at a time
 * through fromCursor until it returns null. delete removes a row by its numeric id.
 */
package com.talrovik.wsr.android.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrovik.wsr.android.entity.IncidentReported;
import com.talrovik.wsr.android.storage.WsrSqliteHelper;
import com.talrovik.wsr.android.storage.dao2.IncidentReportedDao;
import com.talrovik.wsr.android.storage.dao.exception.StorageException;
import com.talrovik.wsr.android.storage.entitysqlite.IncidentReportedSqlite;
import com.talrovik.wsr.android.util.PointerParser;

import java.util.ArrayList;
import java.util.List;

public class IncidentReportedSqliteDao implements IncidentReportedDao
{

	/**
	 * Set in the constructor and shared by every method; nothing in this class closes it.
	 */
	private SQLiteDatabase database;

	public IncidentReportedSqliteDao(WsrSqliteHelper daoHelper)
	{
		this.database = daoHelper.getWritableDb();
	}

	/**
	 * Advances the cursor by one row and maps it to an entity, or returns null once the cursor is
	 * exhausted, and getAll relies on that null to stop. Each column is read only if the cursor
	 * has it, so a column left out of the query's projection leaves its field unset.
	 */
	private IncidentReported fromCursor(Cursor cursor)
	{
		IncidentReported incidentReported = null;
		boolean hasNext = cursor.moveToNext();

		if (hasNext)
		{
			incidentReported = new IncidentReported();
			int columnIndex = cursor.getColumnIndex("_id");

			if (columnIndex != -1)
			{
				incidentReported.setId(cursor.getLong(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("targetServiceId");
			if (columnIndex != -1)
			{
				incidentReported.setTargetServiceId(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("employeeId");
			if (columnIndex != -1)
			{
				incidentReported.setEmployeeId(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("roomId");
			if (columnIndex != -1)
			{
				incidentReported.setRoomId(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("incidentId");
			if (columnIndex != -1)
			{
				// The incidentId column fills the potentialIncidentId field, matching the key
				// toContentValues writes it under.
				incidentReported.setPotentialIncidentId(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("timestamp");
			if (columnIndex != -1)
			{
				incidentReported.setTimestamp(cursor.getLong(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("dataPayload");
			if (columnIndex != -1)
			{
				incidentReported.setDataPayload(cursor.getBlob(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("tourName");
			if (columnIndex != -1)
			{
				String tour = cursor.getString(columnIndex);
				// tourName is kept as text and rebuilt by PointerParser, so it must stay readable
				// by the parser in the form written by toString in toContentValues.
				incidentReported.setTourName(PointerParser.parsePointer(tour));
			}
		}

		return incidentReported;
	}

	/**
	 * Puts only fields that are set: null references and a zero timestamp are left out, so the
	 * inserted row takes the column default for them. For example, a timestamp of 0 is not
	 * written, while 1 is.
	 */
	private ContentValues toContentValues(IncidentReported incidentReported, boolean isUpdate)
	{
		ContentValues contentValues = new ContentValues();

		if (incidentReported.getTargetServiceId() != null)
		{
			contentValues.put("targetServiceId", incidentReported.getTargetServiceId());
		}
		if (incidentReported.getEmployeeId() != null)
		{
			contentValues.put("employeeId", incidentReported.getEmployeeId());
		}
		if (incidentReported.getRoomId() != null)
		{
			contentValues.put("roomId", incidentReported.getRoomId());
		}
		if (incidentReported.getPotentialIncidentId() != null)
		{
			contentValues.put("incidentId", incidentReported.getPotentialIncidentId());
		}
		if (incidentReported.getTimestamp() != 0)
		{
			contentValues.put("timestamp", incidentReported.getTimestamp());
		}
		if (incidentReported.getDataPayload() != null)
		{
			contentValues.put("dataPayload", incidentReported.getDataPayload());
		}
		if (incidentReported.getTourName() != null)
		{
			contentValues.put("tourName", incidentReported.getTourName().toString());
		}

		return contentValues;
	}

	private ContentValues toValues(IncidentReported incidentReported)
	{
		return toContentValues(incidentReported, false);
	}

	@Override
	public long insert(IncidentReported incidentEntry)
	{
		long retVal;

		// An entry is rejected only when both employeeId and potentialIncidentId are null; either
		// one alone is enough for the insert to go ahead.
		if (incidentEntry.getEmployeeId() == null && incidentEntry.getPotentialIncidentId() == null)
		{
			throw new StorageException("Incident reported has to have fields: employeeId, potentialIncidentId");
		}

		// SQLiteDatabase.insert returns the new row id, or -1 if the insert failed, and that value
		// is passed straight back to the caller.
		retVal = database.insert("incidentreported", null, toValues(incidentEntry));
		return retVal;

	}

	@Override
	public List<IncidentReported> getAll()
	{
		Cursor cursor = database.query("incidentreported", IncidentReportedSqlite.ALL_COLUMNS_EXCEPT_PAYLOAD, null, null, null,
		        null, null);
		IncidentReported entry;
		List<IncidentReported> result = new ArrayList<IncidentReported>();

		// fromCursor moves the cursor itself, so each pass reads the next row; an empty table
		// gives an empty list rather than null.
		while ((entry = fromCursor(cursor)) != null)
			result.add(entry);

		cursor.close();
		return result;
	}

	@Override
	public boolean delete(long id)
	{
		int result;
		String sql;

		// The numeric id is concatenated into the where clause, and the method returns true only
		// when at least one row was removed.
		sql = "_id = " + id;
		result = database.delete("incidentreported", sql, null);

		return result > 0;
	}

}
