/*
 * Finds a Tours document by tour id through the byTourId view of the tour design document.
 */
package com.talrovik.wsr.android.storage.dao;

import com.talrovik.wsr.android.entity.Tours;
import com.talrovik.wsr.android.storage.dao2.ToursDao;
import com.talrovik.wsr.android.storage.viewscouch.TourViews;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.repository.DesignDocRepository;

import java.util.List;

import org.ektorp.ViewQuery;

/**
 * {@link ToursDao} implementation based on {@link DesignDocRepository} for
 * {@link com.talrovik.wsr.android.entity.Tours} class.
 *
 */
public class TourCouchDao extends DesignDocRepository<Tours> implements ToursDao
{

    public TourCouchDao(Class<Tours> entityClass, AttachmentCouchDbConnector couchConnection) {
        super(Tours.class, "", couchConnection);
    }

    @Override
    public Tours findById(String tourId) {
        // Full documents are included in the rows, so the query can map them straight to Tours
        // objects.
        ViewQuery query = createKeyedQuery("byTourId", tourId)
                .includeDocs(true);
        List<Tours> tours = db.queryView(query, type);

        // When several documents share the id, only the first row of the view result is returned.
        // When there is none, null is returned.
        return tours.isEmpty() ? null : tours.get(0);
    }

    @Override
    protected String getDesignDocId() {
        return TourViews.DESIGN_DOC;
    }

}
