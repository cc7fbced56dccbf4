package com.talrovik.wsr.android.storage.dao2;

import com.talrovik.wsr.android.entity.PotentialIncident;
import com.talrovik.wsr.android.entity.Room;

import java.util.List;

/**
 * Service Interface to the Storage of  PotentialIncident.
 */
public interface PotentialIncidentDao
{

    /**
     * Finds a PotentialIncident by its incident id.
     *
     * @param  incidentId is the incident id of PotentialIncident to find.
     * @return a PotentialIncident if it is found, otherwise null.
     */
	PotentialIncident findById(String incidentId);

    /**
     * The Couch implementation returns null, not an empty list, when no incident is stored.
     */
    List<PotentialIncident> findAll();

    /**
     * Returns null when the room has no assigned special incidents list.
     */
    List<PotentialIncident> findByRoom( Room room );
}
