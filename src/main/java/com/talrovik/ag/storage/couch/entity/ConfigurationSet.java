/*
 * Holds one uploaded application configuration as a CouchDB document: app id, versions, company,
 * display name and upload details, plus helpers that find its package and icon among the
 * document's attachments. Attachment names are built from appId, so appId must be set before the
 * lookup helpers give useful results. Jackson writes a fixed $type of configurationSet through
 * getType, and the inherited setAnonymous drops that key on read.
 */
package com.talrovik.ag.storage.couch.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.ektorp.Attachment;

/**
 * The application project bean representation.
 */
public class ConfigurationSet extends AbstractAgCouchDbDocument implements AgCouchDbDocument {

    public static final String TYPE = "configurationSet";

    /**
     * Shadows the inherited deleted field; the setDeleted and getDeleted overrides below read and
     * write this one, so the parent's field stays unset.
     */
    @JsonProperty(value = "_deleted")
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    private Boolean deleted;

    private String appId;

    private String version;
    
    private String minLauncherVersion;

    /**
     * Left out of the JSON when null or empty, not only when null.
     */
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_EMPTY)
    private String company;

    private String displayName;
    
    /**
     * Primitive, so it defaults to false rather than null.
     */
    private boolean ignoreServerGeneration;

    private String uploadedBy;
    
    /**
     * Boxed, so it stays null until an upload time is set.
     */
    private Long uploadedOn;

    public ConfigurationSet() {}

    public ConfigurationSet(String appId) {
        this.appId = appId;
    }

    public ConfigurationSet(String appId, String company) {
        this.appId = appId;
        this.company = company;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
    
    public String getMinLauncherVersion() {
        return minLauncherVersion;
    }
    
    public void setMinLauncherVersion(String minLauncherVersion) {
        this.minLauncherVersion = minLauncherVersion;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isIgnoreServerGeneration() {
        return ignoreServerGeneration;
    }

    public void setIgnoreServerGeneration(boolean ignoreServerGeneration) {
        this.ignoreServerGeneration = ignoreServerGeneration;
    }

    @JsonIgnore
    public String getAppNameAttachmentName() {
        // Built by plain concatenation: appId crm gives crm.zip, and a null appId gives null.zip.
        return appId + ".zip";
    }
    
    @JsonIgnore
    public Attachment getAppNameAttachment() {
        // Returns null both when the document has no attachments map and when no attachment
        // carries the derived name.
        return super.getAttachments() != null ? super.getAttachments().get(getAppNameAttachmentName()) : null;
    }
    
    @JsonIgnore
    public String getAppIconAttachmentName() {
        return appId + ".png";
    }

    @JsonIgnore
    public Attachment getAppIconAttachment() {
        return super.getAttachments() != null ? super.getAttachments().get(getAppIconAttachmentName()) : null;
    }

    public String getUploadedBy() {
		return uploadedBy;
	}

	public void setUploadedBy(String uploadedBy) {
		this.uploadedBy = uploadedBy;
	}

	public Long getUploadedOn() {
		return uploadedOn;
	}

	public void setUploadedOn(Long uploadedOn) {
		this.uploadedOn = uploadedOn;
	}

    @JsonProperty(value = "$type")
    public String getType() {
        return TYPE;
    }

    @Override
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public Boolean getDeleted() {
        return deleted;
    }

    /**
     * Leaves out ignoreServerGeneration and the two upload fields.
     */
    @Override
    public String toString() {
        return "ConfigurationSet{" +
                "appId='" + appId + '\'' +
                ", version='" + version + '\'' +
                ", minLauncherVersion='" + minLauncherVersion + '\'' +
                ", company='" + company + '\'' +
                ", displayName='" + displayName + '\'' +
                '}';
    }
}
