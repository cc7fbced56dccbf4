/*
 * Adapts the storage API table to CouchDB by renaming id, revision, company and allowReplication
 * to _id, _rev, $company and $allowReplication in JSON and by writing a fixed $type of table.
 * Unknown properties named $type or $lastModificationSource are dropped on read, and attachments
 * report null.
 */
package com.talrovik.ag.storage.couch.entity;

import com.talrovik.ag.storage.api.entity.Table;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

import org.ektorp.Attachment;

/**
 * A class extends {@link Table} with CouchDB specific implementation as {@link AgCouchDbDocument}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CouchDbTable extends Table implements AgCouchDbDocument {
	
	public static final String TYPE = "table";

    @JsonProperty(value = "_deleted")
    private Boolean deleted;
    /**
     * The revision lives in this field, not the parent's, so getRevision and setRevision both use
     * it and the parent's revision accessors are bypassed.
     */
    private String revision;

    @Override
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public Boolean getDeleted() {
        return deleted;
    }

    @Override
    @JsonProperty(value = "_id")
    public String getId() {
        return super.getId();
    }

    @Override
    @JsonProperty(value = "_id")
    public void setId(String id) {
        super.setId(id);
    }

    @Override
    @JsonProperty(value = "_rev")
    public String getRevision() {
        return this.revision;
    }

    @Override
    @JsonProperty(value = "_rev")
    public void setRevision(String rev) {
      this.revision = rev;
    }
    
    @Override
    @JsonProperty(value = "$company")
    public void setCompany(String company) {
        super.setCompany(company);
    }
    
    @Override
    @JsonProperty(value = "$company")
    public String getCompany() {
        return super.getCompany();
    }
    
    @Override
    @JsonProperty(value = "$allowReplication")
    public boolean isAllowReplication() {
        return super.isAllowReplication();
    }
    
    @Override
    @JsonProperty(value = "$allowReplication")
    public void setAllowReplication(boolean allowReplication) {
        super.setAllowReplication(allowReplication);
    }
    
    @JsonProperty(value = "$type")
    public String getType() {
        return TYPE;
    }
    
    @Override
    public void setAnonymous(String key, Object value) {
        // Drops these two keys so they are not stored among the extra properties and written back
        // with the table; every other unknown key is passed on.
        if (!key.equals("$type") && !key.equals("$lastModificationSource")) {
            super.setAnonymous(key, value);
        }
    }

	@Override
	@JsonIgnore
	public Map<String, Attachment> getAttachments() {
		// Null and excluded from JSON, so tables carry no attachment map.
		return null;
	}
    
}
