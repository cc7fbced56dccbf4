/*
 * Binds Service entities to the ServiceViews design document in CouchDB. It declares no queries of
 * its own, so its behaviour comes from the repository base class.
 */
package com.talrovik.wsr.android.storage.dao;

import com.talrovik.wsr.android.entity.Service;
import com.talrovik.wsr.android.storage.dao2.ServiceDao;
import com.talrovik.wsr.android.storage.viewscouch.ServiceViews;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.repository.DesignDocRepository;

/**
 * Service Interface implementation to the Storage of Service Entities.
 */
public class ServiceCouchDao extends DesignDocRepository<Service> implements ServiceDao
{

    public ServiceCouchDao( Class<Service> clazz, AttachmentCouchDbConnector couchDbConnector )
    {
        super(Service.class, "", couchDbConnector);
    }

    @Override
    protected String getDesignDocId()
    {
        return ServiceViews.DESIGN_DOC;
    }

}
