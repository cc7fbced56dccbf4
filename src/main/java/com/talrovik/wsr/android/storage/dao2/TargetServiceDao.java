package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.TargetService;

import java.util.List;

/**
 * Service Interface to the Storage of TargetService Entities.
 */
public interface TargetServiceDao
{

	/**
	 * Finds the TargetServices of a tour.
	 * 
	 * @param tourId
	 *            the tour id.
	 * @return List of TargetService list.
	 */
	List<TargetService> findByTour(String tourId);

	/**
	 * Finds the TargetServices of a job number.
	 * 
	 * @param jobNo
	 *            the job number.
	 * @return List of TargetService, in the order of their start time.
	 */
	List<TargetService> findByJobNo(String jobNo);
}
