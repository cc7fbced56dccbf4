/*
 * Finds Property documents in CouchDB by id, using the byPropertyId view of the PropertyViews
 * design document that getDesignDocId hands to the repository base class.
 */
package com.talrovik.wsr.android.storage.dao;

import com.talrovik.wsr.android.entity.Property;
import com.talrovik.wsr.android.storage.dao2.PropertyDao;
import com.talrovik.wsr.android.storage.viewscouch.PropertyViews;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.repository.DesignDocRepository;

import java.util.List;

import org.ektorp.ViewQuery;

public class PropertyCouchDao extends DesignDocRepository<Property> implements PropertyDao
{
    public PropertyCouchDao( Class<Property> propertyClass, AttachmentCouchDbConnector couchDbConnector)
    {
        super(Property.class, "", couchDbConnector );
    }

    @Override
    public Property getById(String propertyId )
    {
        ViewQuery viewQuery = createKeyedQuery("byPropertyId", propertyId ).includeDocs(true);
        List<Property> properties = db.queryView(viewQuery, type);
        // Only the first matching row is returned, and no match gives null.
        return properties.isEmpty() ? null : properties.get(0);
    }

    @Override
    protected String getDesignDocId()
    {
        return PropertyViews.DESIGN_DOC;
    }
}
