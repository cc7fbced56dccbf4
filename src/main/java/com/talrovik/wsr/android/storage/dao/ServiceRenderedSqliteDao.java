/*
 * Keeps rendered-service records in the SQLite table serviceRendered. save turns an entity into
 * ContentValues and inserts it, getAll reads the listed columns back row by row through
 * fromCursor, and delete removes one row by id. Employee, tour name and room number are written
 * with toString and rebuilt with PointerParser when read, so both directions must agree on that
 * text form.
 */
package com.talrovik.wsr.android.storage.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talrovik.wsr.android.entity.ServiceRendered;
import com.talrovik.wsr.android.storage.WsrSqliteHelper;
import com.talrovik.wsr.android.storage.dao2.ServiceRenderedDao;
import com.talrovik.wsr.android.storage.entitysqlite.ServiceRenderedSqlite;
import com.talrovik.wsr.android.util.PointerParser;

import java.util.ArrayList;
import java.util.List;

public class ServiceRenderedSqliteDao implements ServiceRenderedDao
{

	/**
	 * Writable database taken from the helper in the constructor and shared by all methods.
	 */
	private SQLiteDatabase database;

	public ServiceRenderedSqliteDao(WsrSqliteHelper daoHelper)
	{
		this.database = daoHelper.getWritableDb();
	}

	/**
	 * Returns the next row as an entity, or null once the cursor is past the end, which is what
	 * stops the loop in getAll. Columns absent from the cursor are skipped, leaving those fields
	 * at their defaults.
	 */
	private ServiceRendered fromCursor(Cursor cursor)
	{
		ServiceRendered servicesRendered = null;
		boolean hasNext = cursor.moveToNext();

		if (hasNext)
		{
			servicesRendered = new ServiceRendered();
			int columnIndex = cursor.getColumnIndex("_id");

			if (columnIndex != -1)
			{
				servicesRendered.setId(cursor.getLong(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("targetService");
			if (columnIndex != -1)
			{
				servicesRendered.setTargetService(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("employee");
			if (columnIndex != -1)
			{
				// employee, tourName and roomNo come back through PointerParser, while
				// targetService, jobNo and visitName stay plain strings.
				String pointer = cursor.getString(columnIndex);
				servicesRendered.setEmployee(PointerParser.parsePointer(pointer));
			}
			columnIndex = cursor.getColumnIndex("tourName");
			if (columnIndex != -1)
			{
				String pointer = cursor.getString(columnIndex);
				servicesRendered.setTourName(PointerParser.parsePointer(pointer));
			}
			columnIndex = cursor.getColumnIndex("jobNo");
			if (columnIndex != -1)
			{
				servicesRendered.setJobNo(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("visitName");
			if (columnIndex != -1)
			{
				servicesRendered.setVisitName(cursor.getString(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("roomNo");
			if (columnIndex != -1)
			{
				String pointer = cursor.getString(columnIndex);
				servicesRendered.setRoomNo(PointerParser.parsePointer(pointer));
			}
			columnIndex = cursor.getColumnIndex("startTimeRoom");
			if (columnIndex != -1)
			{
				servicesRendered.setStartTimeRoom(cursor.getLong(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("endTimeRoom");
			if (columnIndex != -1)
			{
				servicesRendered.setEndTimeRoom(cursor.getLong(columnIndex));
			}
			columnIndex = cursor.getColumnIndex("relatedDate");
			if (columnIndex != -1)
			{
				servicesRendered.setRelatedDate(cursor.getLong(columnIndex));
			}
		}

		return servicesRendered;
	}

	/**
	 * Only non-null references and non-zero times are put, so a field left null or 0 is not
	 * written and the row gets the column default. Every object value is stored as its toString
	 * text.
	 */
	private ContentValues toContentValues(ServiceRendered entity, boolean isUpdate)
	{
		ContentValues contentValues = new ContentValues();
		if (entity.getTargetService() != null)
		{
			contentValues.put("targetService", entity.getTargetService().toString());
		}
		if (entity.getEmployee() != null)
		{
			contentValues.put("employee", entity.getEmployee().toString());
		}
		if (entity.getTourName() != null)
		{
			contentValues.put("tourName", entity.getTourName().toString());
		}
		if (entity.getJobNo() != null)
		{
			contentValues.put("jobNo", entity.getJobNo().toString());
		}
		if (entity.getVisitName() != null)
		{
			contentValues.put("visitName", entity.getVisitName().toString());
		}
		if (entity.getRoomNo() != null)
		{
			contentValues.put("roomNo", entity.getRoomNo().toString());
		}
		// A time of exactly 0 counts as unset: a startTimeRoom of 0 is omitted, while 1 is stored.
		if (entity.getStartTimeRoom() != 0)
		{
			contentValues.put("startTimeRoom", entity.getStartTimeRoom());
		}
		if (entity.getEndTimeRoom() != 0)
		{
			contentValues.put("endTimeRoom", entity.getEndTimeRoom());
		}
		if (entity.getRelatedDate() != 0)
		{
			contentValues.put("relatedDate", entity.getRelatedDate());
		}

		return contentValues;
	}

	private ContentValues toValues(ServiceRendered servicesRendered)
	{
		return toContentValues(servicesRendered, false);
	}

	@Override
	public long save(ServiceRendered element)
	{
		long retVal;
		// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
		// value is returned as is.
		retVal = database.insert("serviceRendered", null, toValues(element));
		return retVal;
	}

	@Override
	public List<ServiceRendered> getAll()
	{
		Cursor cursor = database.query("serviceRendered", ServiceRenderedSqlite.ALL_COLUMNS, null, null, null, null, null);
		ServiceRendered entry;
		List<ServiceRendered> result = new ArrayList<ServiceRendered>();

		while ((entry = fromCursor(cursor)) != null)
			result.add(entry);

		cursor.close();
		return result;
	}

	@Override
	public boolean delete(Long id)
	{
		int result;
		String sql;

		// The Long id is concatenated into the clause; a null id gives "_id = null", which matches
		// no row in SQL, so delete returns false.
		sql = "_id = " + id;
		result = database.delete("serviceRendered", sql, null);

		return result > 0;
	}

}
