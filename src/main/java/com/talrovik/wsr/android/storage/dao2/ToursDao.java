package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.Tours;

/**
 * Service Interface to the Storage of Tours Entity.
 */
public interface ToursDao
{

	/**
	 * Finds a Tours assigned to the Employee.
	 * 
	 * @param sEmployeeId
	 *            the Employee Id.
	 * @return the Tours.
	 */
	Tours findById(String sEmployeeId);
}
