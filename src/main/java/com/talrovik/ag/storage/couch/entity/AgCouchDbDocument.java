package com.talrovik.ag.storage.couch.entity;

import java.util.Map;

import org.ektorp.Attachment;

/**
 * Interface for all entity objects used in AG storage. Intended to be implemented by all the 
 * entity objects
 * stored in CouchDb. Contains method stubs for id, revision,
 * deletion flag and attachments.
 */
public interface AgCouchDbDocument {

    String getId();
    
    void setId(String id);
    
    String getRevision();
    
    void setRevision(String rev);
    
    /**
     * Boxed so null can mean the flag is unset.
     */
    void setDeleted(Boolean deleted);
    
    Boolean getDeleted();
    
    /**
     * Callers must allow null, because the user and table implementations always return it.
     */
    Map<String, Attachment> getAttachments();
}
