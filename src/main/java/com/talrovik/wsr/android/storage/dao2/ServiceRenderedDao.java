/*
 * Contract for saving, listing and deleting rendered services; save returns a long, and delete
 * takes a Long id.
 */
package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.ServiceRendered;

import java.util.List;

public interface ServiceRenderedDao
{

	long save(ServiceRendered incidentEntry);

	List<ServiceRendered> getAll();

	boolean delete(Long id);

}
