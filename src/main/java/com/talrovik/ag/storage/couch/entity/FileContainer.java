/*
 * Describes a stored file as a CouchDB document: its name, company, owner, column type, thumbnail
 * id and timestamp, with the file data itself held in the inherited attachments. Jackson writes a
 * fixed $type of file, and company and replicateFile use the $company and $replicateFile names in
 * JSON. securityFields and replicateFile are deprecated but still mapped.
 */
package com.talrovik.ag.storage.couch.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * The object representing a document. Stores the attachment files description.
 */
public class FileContainer extends AbstractAgCouchDbDocument {

    public static final String TYPE = "file";
    
    /**
     * Equals the JSON name of the securityFields property.
     */
    @Deprecated
    public static final String FILE_SECURITY_FIELDS = "securityFields";
    /**
     * Equals the JSON name of the fileOwner property.
     */
    public static final String FILE_OWNER = "fileOwner";
    
    private String thumbnailId;

    private String fileName;

    @JsonProperty(value = "$company")
    private String company;

    @Deprecated
    private Map<String, Object> securityFields;

    @JsonProperty(value = "$replicateFile")
    @Deprecated
    private boolean replicateFile;
    
    private String columnType;
    
    private FileOwner fileOwner;
    
    /**
     * Like replicateFile, a primitive flag that defaults to false on a new container.
     */
    private boolean ignoreSize;
    
    /**
     * Starts at 0, so an unset timestamp reads as 0 rather than null.
     */
    private long timestamp = 0;

    public FileContainer() {}

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public boolean isReplicateFile() {
        return replicateFile;
    }

    public void setReplicateFile(boolean replicateFile) {
        this.replicateFile = replicateFile;
    }

    public String getColumnType() {
        return columnType;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public FileOwner getFileOwner() {
        return fileOwner;
    }

    public void setFileOwner(FileOwner fileOwner) {
        this.fileOwner = fileOwner;
    }
    
    public boolean isIgnoreSize() {
        return ignoreSize;
    }
    
    public void setIgnoreSize(boolean ignoreSize) {
        this.ignoreSize = ignoreSize;
    }

    public Map<String, Object> getSecurityFields() {
        return securityFields;
    }

    public void setSecurityFields(Map<String, Object> securityFields) {
        this.securityFields = securityFields;
    }

    public String getThumbnailId() {
        return thumbnailId;
    }

    public void setThumbnailId(String thumbnailId) {
        this.thumbnailId = thumbnailId;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @JsonProperty(value = "$type")
    public String getType() {
        return TYPE;
    }

    @Override
    public String toString() {
        // Includes the inherited attachments map but leaves out fileName, owner, column type and
        // timestamp.
        return "FileContainer{" +
                "thumbnailId='" + thumbnailId + '\'' +
                ", company='" + company + '\'' +
                ", securityFields=" + securityFields +
                ", attachments=" + getAttachments() +
                '}';
    }
}
