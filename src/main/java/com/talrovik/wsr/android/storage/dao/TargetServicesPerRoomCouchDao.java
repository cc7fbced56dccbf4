/*
 * Looks up TargetServicesPerRoom documents in CouchDB through a view keyed by target service id,
 * in the design document that getDesignDocId names.
 */
package com.talrovik.wsr.android.storage.dao;

import com.talrovik.wsr.android.entity.TargetService;
import com.talrovik.wsr.android.entity.TargetServicesPerRoom;
import com.talrovik.wsr.android.storage.dao2.TargetServicesPerRoomDao;
import com.talrovik.wsr.android.storage.viewscouch.TargetServicesPerRoomViews;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.repository.DesignDocRepository;

import java.util.List;

import org.ektorp.ViewQuery;

/**
 * {@link TargetServicesPerRoomDao} implementation based on {@link DesignDocRepository} for
 * {@link TargetServicesPerRoom} class.
 *
 */
public class TargetServicesPerRoomCouchDao extends DesignDocRepository<TargetServicesPerRoom> implements TargetServicesPerRoomDao
{

    public TargetServicesPerRoomCouchDao(Class<TargetServicesPerRoom> entityClass, AttachmentCouchDbConnector couchConnection) {
        super(TargetServicesPerRoom.class, "", couchConnection);
    }

    @Override
    protected String getDesignDocId() {
        return TargetServicesPerRoomViews.DESIGN_DOC;
    }

    @Override
    public List<TargetServicesPerRoom> findByTargetService(TargetService targetService) {
        // The targetService must not be null, because its id is read to build the key. includeDocs
        // makes each row carry its full document, so the row can be mapped to the entity type.
        ViewQuery query = createKeyedQuery("byTargetServiceId", targetService.getId())
                .includeDocs(true);
        List<TargetServicesPerRoom> servicesPerRoom = db.queryView(query, type);

        // An empty view result gives null, not an empty list, so callers must check for null.
        return servicesPerRoom.isEmpty() ? null : servicesPerRoom;
    }

}
