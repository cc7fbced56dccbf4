/*
 * Contract for listing performed services and deleting them by servicePerRoomId.
 */
package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.ServicePerformed;

import java.util.List;

public interface ServicePerformedDao
{

	List<ServicePerformed> getAll();

	boolean delete(String servicePerRoomId);

}
