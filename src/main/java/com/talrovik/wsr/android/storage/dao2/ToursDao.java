package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.Tours;

/**
 * Service Interface to the Storage of Tours Entity.
 */
public interface ToursDao
{

	/**
	 * Finds a Tours by its tour id.
	 * 
	 * @param tourId
	 *            the tour id.
	 * @return the Tours.
	 */
	Tours findById(String tourId);
}
