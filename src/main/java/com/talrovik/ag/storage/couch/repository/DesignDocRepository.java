package com.talrovik.ag.storage.couch.repository;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ektorp.ComplexKey;
import org.ektorp.DocumentOperationResult;
import org.ektorp.ViewQuery;

import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.util.BulkDeleteHelper;

/**
 * Base for repositories whose views all live in one design document. Every query built here has
 * reduce turned off.
 */
public abstract class DesignDocRepository<T> extends RevisionRetryRepository<T> {

    /**
     * Design document id.
     */
    private final String designDocId;

    /**
     * Instantiates a new Design doc repository.
     *
     * @param type the type
     * @param db the db
     * @param designDocId the design doc id
     */
    protected DesignDocRepository(Class<T> type, String designDocId, AttachmentCouchDbConnector db)
    {
      super(type, db);
      this.designDocId = designDocId;
    }

    /**
     * Get storage db.
     *
     * @return the attachment couch db connector
     */
    protected AttachmentCouchDbConnector getStorageDb()
    {
      // This cast always holds, because the only constructor accepts just an
      // AttachmentCouchDbConnector.
      return (AttachmentCouchDbConnector) db;
    }

    /**
     * Get design doc id.
     *
     * @return the string
     */
    protected String getDesignDocId()
    {
      return designDocId;
    }

    /**
     * Query entities.
     *
     * @param query the query
     * @return the list
     */
    protected List<T> queryEntities(ViewQuery query)
    {
      return db.queryView(query, type);
    }

    /**
     * Execute bulk operations.
     *
     * @param objects the objects
     * @return the list
     */
    protected List<DocumentOperationResult> executeBulkOperations(Collection objects)
    {
      List<DocumentOperationResult> result;
      // An empty collection returns an empty list and skips both the delete helper and the bulk
      // request.
      if (objects.isEmpty()) {
        result = Collections.emptyList();
      } else {
        // The delete helper runs on the same collection before the bulk request is sent.
        BulkDeleteHelper.deleteDocuments(db, objects);
        result = db.executeBulk(objects);
      }
      return result;
    }

    /**
     * Create keyed query view query.
     *
     * @param viewName the view name
     * @param keys the keys
     * @return the view query
     */
    protected ViewQuery createKeyedQuery(String viewName, Object... keys)
    {
      // With no keys the whole view is queried. One key is used as is. Several keys become one
      // compound key, e.g. ("t1", 5) gives ["t1", 5].
      ViewQuery query = createQuery(viewName);
      if (keys.length == 1) {
        query = query.key(keys[0]);
      } else if (keys.length > 1) {
        query = query.key(ComplexKey.of(keys));
      }
      return query;
    }

    @Override
    protected ViewQuery createQuery(String viewName)
    {
      // With reduce off, views that have a reduce function still return rows that queryView can
      // map to the entity type.
      return new ViewQuery().designDocId(getDesignDocId()).viewName(viewName).reduce(false);
    }
  
}
