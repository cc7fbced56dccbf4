package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.TargetService;

/**
 * Keeps TargetService records: save returns a long, and isProcessed is a presence check.
 */
public interface TargetServiceRecordDao
{

	long save(TargetService targetService);

	boolean isProcessed(TargetService targetService);
}
