/*
 * Contract for inserting, listing and deleting reported incidents, with deletion keyed by a
 * numeric id.
 */
package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.IncidentReported;

import java.util.List;

public interface IncidentReportedDao
{

	long insert(IncidentReported incidentEntry);

	List<IncidentReported> getAll();

	boolean delete(long id);

}
