package com.talrovik.ag.storage.couch.repository;

import java.util.LinkedHashMap;
import java.util.Map;

import org.ektorp.CouchDbConnector;
import org.ektorp.UpdateConflictException;
import org.ektorp.support.CouchDbDocument;
import org.ektorp.support.CouchDbRepositorySupport;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An update that hits a revision conflict is retried once, using the revision currently stored in
 * the database. A second conflict is logged and swallowed, so update never throws
 * UpdateConflictException.
 */
public abstract class RevisionRetryRepository<T> extends CouchDbRepositorySupport<T> {

    /**
     * Logger
     */
    private static final Logger logger = LoggerFactory.getLogger(RevisionRetryRepository.class);

    /**
     * The Lock.
     */
    private static final Object lock = new Object();
    /**
     * The Revision locks.
     */
    private static final Map<String,RevisionLock> revisionLocks = new LinkedHashMap<String, RevisionLock>(101, 0.75f, true)
  {
    // LRU policy
    @Override
    public boolean removeEldestEntry(Map.Entry eldest)
    {
      // The third constructor argument (true) makes the map access-ordered. Once a 101st document
      // id is added, the least recently used lock is evicted.
      return size() > 100;
    }
  };

    /**
     * Instantiates a new Revision retry repository.
     *
     * @param type the type
     * @param db the db
     */
    protected RevisionRetryRepository(Class<T> type, CouchDbConnector db) {
        super(type, db); 
    }
    @Override
    public void update(T entity) {
        try {
            super.update(entity);
        } catch (UpdateConflictException conflict) {
            log.warn("Update Conflict", conflict);
            retryUpdate(entity);
        }
    }

    /**
     * Retry update.
     *
     * @param entity the entity
     */
    private void retryUpdate(T entity) {
        String docId = getDocumentId(entity);
        RevisionLock revisionLock;
        // The global lock guards the map. A LinkedHashMap is not thread-safe, and in access order
        // even get changes its structure.
        synchronized (lock)
        {
          revisionLock = revisionLocks.get(docId);
          if (revisionLock == null)
          {
            revisionLock = new RevisionLock();
            revisionLocks.put(docId, revisionLock);
          }
        }

        // The locks are static and keyed by document id, so retries for the same document are
        // serialized across all repository instances. Acquired before try, so a wait that fails
        // releases nothing.
        revisionLock.acquire();
        try
        {
          // Only Map and CouchDbDocument entities get a fresh revision. Other types retry with
          // their old revision.
          if (entity instanceof Map) {
            Map<String, Object> map = (Map<String, Object>)entity;
            // Taking the stored revision means the retry overwrites whatever changed in between:
            // the last write wins.
            map.put("_rev", getCurrentRevision(docId));
          }
          else if (entity instanceof CouchDbDocument) {
            CouchDbDocument map = (CouchDbDocument)entity;
            map.setRevision(getCurrentRevision(docId));
          }
          try
          {
            super.update(entity);
          }
          catch (UpdateConflictException conflict)
          {
            logger.warn("Update Conflict", conflict);
          }
        }
        finally
        {
          // Released in finally, so a failing revision lookup or update does not leave other
          // threads waiting.
          revisionLock.release();
        }
    }

    /**
     * Gets document id.
     *
     * @param entity the entity
     * @return the document id
     */
    @SuppressWarnings("unchecked")
    private String getDocumentId(T entity) {

      // Null for entities that are neither a Map nor a CouchDbDocument.
      String docId = null;
      if (entity instanceof Map) {
        docId = (String) ((Map<String, Object>) entity).get("_id");
      }
      else if (entity instanceof CouchDbDocument) {
        docId = ((CouchDbDocument) entity).getId();
      }
      return docId;
    }

    /**
     * Reads the current revision of a document.
     *
     * @param docId the doc id
     * @return the revision
     */
    @SuppressWarnings("unchecked")
    private String getCurrentRevision(String docId) {
        Map<String, Object> current = (Map<String, Object>) db.find(Map.class, docId);
        return (String) current.get("_rev");
    }


}
