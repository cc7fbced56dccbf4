/*
 * Extends the stored user model with data an Android client needs: its applications, an uploader,
 * replication details and user limits. Unknown JSON properties are ignored on read.
 */
package com.talrovik.ag.storage.api.forms;

import com.talrovik.ag.storage.api.entity.AgUser;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AgUserAndroid extends AgUser {

    /**
     * Starts as an empty list, so a new instance returns no applications rather than null, unless
     * setApplications is given null.
     */
    private List<AgAppAndroid> applications = new ArrayList<>();
    private String uploadedBy;
    private ReplicationDetails replicationDetails;
    private UserLimitsAndroid userLimits;




    public AgUserAndroid() {
    }

    /**
     * Copies ten base user properties through setters. The Android-only fields keep their
     * defaults, so the list is empty and the other three stay null until they are set.
     */
    public AgUserAndroid(AgUser agUser) {
        this.setId(agUser.getId());
        this.setRevision(agUser.getRevision());
        this.setUserId(agUser.getUserId());
        this.setCompany(agUser.getCompany());
        this.setEntryAcls(agUser.getEntryAcls());
        this.setColumnAcls(agUser.getColumnAcls());
        this.setUserName(agUser.getUserName());
        this.setLastUserIp(agUser.getLastUserIp());
        this.setDeveloper(agUser.isDeveloper());
        this.setAppSettings(agUser.getAppSettings());
    }

    public List<AgAppAndroid> getApplications() {
        return applications;
    }

    public void setApplications(List<AgAppAndroid> applications) {
        this.applications = applications;
    }

    public String getUploadedBy() {
        return uploadedBy;
    }

    public void setUploadedBy(String uploadedBy) {
        this.uploadedBy = uploadedBy;
    }

    public ReplicationDetails getReplicationDetails() { return replicationDetails; }

    public void setReplicationDetails(ReplicationDetails replicationDetails) { this.replicationDetails = replicationDetails; }

    public UserLimitsAndroid getUserLimits() {
        return userLimits;
    }

    public void setUserLimits(UserLimitsAndroid userLimits) {
        this.userLimits = userLimits;
    }
}
