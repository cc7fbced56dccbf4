package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.Room;

/**
 * Service Interface to the Storage of Room.
 */
public interface RoomDao
{

	/**
	 * Finds a Room by its tag.
	 * 
	 * @param tag
	 *            is the tag of Room to find.
	 * @return a Room if it is found, otherwise null.
	 */
	Room findByNfcTag(String tag);

	/**
	 * Finds a Room by its room id.
	 * 
	 * @param roomId
	 * 
	 * @return Room if found otherwise null
	 */
	Room findById(String roomId);
}
