/*
 * Contract for finding the per-room entries that belong to a given target service.
 */
package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.entity.TargetServicesPerRoom;

import java.util.List;

public interface TargetServicesPerRoomDao
{

	List<TargetServicesPerRoom> findByTargetService(TargetService targetService);

}
