/*
 * Reads PotentialIncident documents from CouchDB through the PotentialIncidentViews design
 * document. findById and findAll query the byIncidentId view with documents included. findByRoom
 * instead collects the incident ids assigned to a room and loads those documents by key from the
 * all-docs listing.
 */
package com.talrovik.wsr.android.storage.dao;

import com.talrovik.wsr.android.entity.PotentialIncident;
import com.talrovik.wsr.android.entity.Room;
import com.talrovik.wsr.android.storage.dao2.PotentialIncidentDao;
import com.talrovik.wsr.android.storage.datatypes.EnAssigmentMap;
import com.talrovik.wsr.android.storage.viewscouch.PotentialIncidentViews;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.repository.DesignDocRepository;

import java.util.ArrayList;
import java.util.List;

import org.ektorp.ViewQuery;

/**
 * Data Access Interface implementation to the Storage of PotentialIncident.
 */
public class PotentialIncidentCouchDao extends DesignDocRepository<PotentialIncident> implements PotentialIncidentDao
{

    public PotentialIncidentCouchDao( Class<PotentialIncident> clazz, AttachmentCouchDbConnector couchDbConnector )
    {
        super(PotentialIncident.class, "", couchDbConnector);
    }

    @Override
    public PotentialIncident findById(String incidentId)
    {
        ViewQuery viewQuery = createKeyedQuery("byIncidentId", incidentId).includeDocs(true);
        List<PotentialIncident> potentialIncident = db.queryView(viewQuery, type);

        return potentialIncident.isEmpty() ? null : potentialIncident.get(0);
    }

    @Override
    protected String getDesignDocId()
    {
        return PotentialIncidentViews.DESIGN_DOC;
    }

    @Override
    public List<PotentialIncident> findAll() {
        // No key value is given, so the view returns its rows unfiltered; an empty result is
        // reported as null instead of an empty list, so callers must check for null.
        ViewQuery viewQuery = createKeyedQuery("byIncidentId").includeDocs( true );
        List<PotentialIncident> potentialIncidents  = db.queryView(viewQuery, type);
        return potentialIncidents.isEmpty() ? null : potentialIncidents;
    }

    @Override
    public List<PotentialIncident> findByRoom( Room room) {
        List<PotentialIncident> incidentList = new ArrayList<PotentialIncident>();
        List<String> ids = new ArrayList<String>();

        // A room with no assignment list yields null, whereas an empty assignment list yields an
        // empty list.
        if( room.getAssignedSpecialIncidents() == null ) {
            incidentList = null;
        } else {
            for (EnAssigmentMap enAssigmentMap : room.getAssignedSpecialIncidents()) {
                ids.add(enAssigmentMap.getId());
            }

            // The ids are gathered first so that all assigned incidents are fetched in a single
            // all-docs request, using those ids as the keys.
            for (PotentialIncident incident : queryEntities(new ViewQuery().allDocs()
                    .includeDocs(true)
                    .keys(ids))) {
                incidentList.add(incident);
            }
        }

        return incidentList;

    }
}
