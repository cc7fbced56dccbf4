/*
 * Adapts the storage API user to CouchDB: id and revision map to _id and _rev, lastUserIp stays
 * out of JSON, and $type is written as user but never kept as an unknown property on read.
 * fromAgUser turns a plain AgUser into this form, and clone copies one through a Jackson JSON
 * round trip. Attachments are not supported and report null.
 */
package com.talrovik.ag.storage.couch.entity;

import com.talrovik.ag.storage.api.entity.AgUser;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.IOException;
import java.util.Map;

import org.ektorp.Attachment;

/**
 * A type that includes implementation of CouchDB specific field as {@link AgCouchDbDocument}.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CouchDbAgUser extends AgUser implements AgCouchDbDocument {
    
    public static final String TYPE = "user";
    
    /**
     * fromAgUser never sets it, so a converted user starts with no _deleted entry in its JSON.
     */
    @JsonProperty(value = "_deleted")
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Boolean deleted;

    @Override
    @JsonProperty(value = "_id")
    public String getId() {
        return super.getId();
    }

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
    public void setId(String id) {
        super.setId(id);
    }

    @Override
    @JsonProperty(value = "_rev")
    public String getRevision() {
        return super.getRevision();
    }

    @Override
    @JsonProperty(value = "_rev")
    public void setRevision(String revision) {
        super.setRevision(revision);
    }

    @Override
    @JsonIgnore
    public String getLastUserIp() {
        return super.getLastUserIp();
    }

    @Override
    @JsonIgnore
    public void setLastUserIp(String lastUserIp) {
        super.setLastUserIp(lastUserIp);
    }
    
    @JsonProperty(value = "$type")
    public String getType() {
        return TYPE;
    }
    
    @Override
    public void setAnonymous(String key, Object value) {
        if (!key.equals("$type")) {
            super.setAnonymous(key, value);
        }
    }
    
    /**
     * Copies only the properties listed below from the source; a null user fails with a
     * NullPointerException at the first getter.
     */
    public static CouchDbAgUser fromAgUser(AgUser user) {
        CouchDbAgUser couchDbUser = new CouchDbAgUser();
        couchDbUser.setId(user.getId());
        couchDbUser.setRevision(user.getRevision());
        couchDbUser.setUserId(user.getUserId());
        couchDbUser.setCompany(user.getCompany());
        couchDbUser.setEntryAcls(user.getEntryAcls());
        couchDbUser.setColumnAcls(user.getColumnAcls());
        couchDbUser.setUserName(user.getUserName());
        couchDbUser.setLastUserIp(user.getLastUserIp());
        couchDbUser.setDeveloper(user.isDeveloper());
        couchDbUser.setAppSettings(user.getAppSettings());
        return couchDbUser;
    }
    
    @Override
    public CouchDbAgUser clone() {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // Because lastUserIp is ignored by Jackson, the copy comes back without it, while
            // _deleted and the other serialized fields are kept.
            return mapper.readValue(mapper.writeValueAsString(this), getClass());
        } catch (IOException e) {
            // Serialization or parsing failures surface as an unchecked IllegalStateException, so
            // callers need no checked exception handling.
            throw new IllegalStateException("User object can't be ", e);
        }
    }

	@Override
	@JsonIgnore
	public Map<String, Attachment> getAttachments() {
		return null;
	}
}
