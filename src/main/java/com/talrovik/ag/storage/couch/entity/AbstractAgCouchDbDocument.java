/*
 * Gives CouchDB entity documents a shared base on Ektorp's OpenCouchDbDocument, adding the
 * _deleted flag and keeping the $type key out of the collected unknown properties.
 */
package com.talrovik.ag.storage.couch.entity;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import org.ektorp.support.OpenCouchDbDocument;

/**
 * Abstract implementation of {@link AgCouchDbDocument}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class AbstractAgCouchDbDocument extends OpenCouchDbDocument implements AgCouchDbDocument {

    @JsonProperty(value = "_deleted")
    private Boolean deleted;

    @Override
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public Boolean getDeleted() {
        return deleted;
    }

    @Override
    public void setAnonymous(String key, Object value) {
        // Skipping $type keeps the type marker, which subclasses write from a constant, from also
        // being stored as an extra property.
        if (!key.equals("$type")) {
            super.setAnonymous(key, value);
        }
    }
}
