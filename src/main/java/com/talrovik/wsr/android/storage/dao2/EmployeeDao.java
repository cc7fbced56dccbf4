package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.Employee;

/**
 * Service Interface to the Storage of Employee Entities.
 */
public interface EmployeeDao
{

	/**
	 * Finds an Entity by a given tag.
	 * 
	 * @param tag
	 *            the specified tag to look for.
	 * 
	 * @return an Entity which matches the tag.
	 */
	Employee findByNfcTag(String tag);

	/**
	 * Finds an employee by given id.
	 * 
	 * @param employeeId
	 * 
	 * @return employee with specified id
	 */
	Employee getById(String employeeId);

}
