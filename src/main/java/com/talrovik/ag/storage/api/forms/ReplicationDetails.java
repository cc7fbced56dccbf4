/*
 * A plain bean with a no-argument constructor and setters. It is read from JSON with unknown
 * properties ignored, so extra fields do not make parsing fail.
 */
package com.talrovik.ag.storage.api.forms;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * Where the device replicates from, and the cookies that authorise it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplicationDetails {

    private String url;
    /**
     * Maps cookie names to values; stays null until set.
     */
    private Map<String, String> replicationCookies;

    public ReplicationDetails() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getReplicationCookies() {
        return replicationCookies;
    }

    public void setReplicationCookies(Map<String, String> replicationCookies) {
        this.replicationCookies = replicationCookies;
    }
}
