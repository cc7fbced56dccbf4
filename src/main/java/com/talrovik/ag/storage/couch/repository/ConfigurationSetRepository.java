/*
 * Reads ConfigurationSet documents through the design-doc repository base and serves a set's
 * app-name attachment as a NamedInputStream, opened by the storage connector from the set's id,
 * attachment name and attachment map.
 */
package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.api.entity.NamedInputStream;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.entity.ConfigurationSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationSetRepository extends DesignDocRepository<ConfigurationSet> implements AppNameStreamSource {

    /**
     * The Logger.
     */
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Constructor.
     *
     * @param db the db
     * @param designDocId the design doc id
     */
    public ConfigurationSetRepository(AttachmentCouchDbConnector db, String designDocId)
    {
      super(ConfigurationSet.class, designDocId, db);
    }

    @Override
    public NamedInputStream openAppNameStream(String docId)
    {
      NamedInputStream result = null;
      // find gives null for a missing document; both that case and a set with no app-name
      // attachment make this method return null, so callers must check the result.
      ConfigurationSet set = db.find(type, docId);
      if (set != null && set.getAppNameAttachment() != null)
      {
        result = new NamedInputStream(set.getAppNameAttachmentName(),
                getStorageDb().openAttachments(set.getId(),
                        set.getAppNameAttachmentName(), set.getAttachments()));
      }
      return result;
    }

}
