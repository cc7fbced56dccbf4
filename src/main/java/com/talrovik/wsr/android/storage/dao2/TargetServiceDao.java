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
	List<TargetService> openAppNameStream(String sEmployeeId);
}
