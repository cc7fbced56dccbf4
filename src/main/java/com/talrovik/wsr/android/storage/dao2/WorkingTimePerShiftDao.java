/*
 * Contract for shift working-time records: insert, list, delete by long id and update, plus
 * findOpen to fetch a single record.
 */
package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.WorkingTimePerShift;

import java.util.List;

public interface WorkingTimePerShiftDao
{

	long insert(WorkingTimePerShift workingTimePerShift);

	List<WorkingTimePerShift> getAll();

	boolean delete(long id);

	long update(WorkingTimePerShift workingTimePerShift);

	WorkingTimePerShift findOpen();

}
