package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.TargetService;

/**
 * Keeps TargetService records: insert returns a long, and exists is a presence check.
 */
public interface TargetServiceRecordDao
{

	long save(TargetService targetService);

	boolean isProcessed(TargetService targetService);
}
