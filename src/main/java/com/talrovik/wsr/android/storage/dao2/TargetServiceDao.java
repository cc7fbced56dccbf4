package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.TargetService;

import java.util.List;

/**
 * Service Interface to the Storage of TargetService Entities.
 */
public interface TargetServiceDao
{

	/**
	 * Finds the TargetServices assigned to the Employee.
	 * 
	 * @param sEmployeeId
	 *            the Employee Id.
	 * @return List of TargetService list.
	 */
	List<TargetService> findByTour(String sEmployeeId);

	/**
	 * Finds the TargetServices of a job number.
	 * 
	 * @param jobNo
	 *            the job number.
	 * @return List of TargetService, in the order of their start time.
	 */
	List<TargetService> findByJobNo(String jobNo);
}
