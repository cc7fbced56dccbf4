package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.TargetService;

/**
 * Keeps TargetService records: insert returns a long, and exists is a presence check.
 */
public interface TargetServiceRecordDao
{

	long insert(TargetService targetService);

	boolean exists(TargetService targetService);
}
