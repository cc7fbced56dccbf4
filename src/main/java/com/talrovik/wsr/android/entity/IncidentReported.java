/*
 * Mutable holder for one reported incident: four string ids linking target service, employee, room
 * and potential incident, a timestamp, the photo as raw bytes and the tour name as an EnPointer,
 * each with a plain getter and setter and no checks.
 */
package com.talrovik.wsr.android.entity;

import com.talrovik.wsr.android.storage.datatypes.EnPointer;

/**
 * Incident reported in a room, with its photo, kept in the local SQLite table incidentreported
 * until it is uploaded.
 */
public class IncidentReported {
    /**
     * Stays 0 until setId is called; nothing here assigns it.
     */
    private long id;
    private String targetServiceId;
    private String employeeId;
    private String roomId;
    private String potentialIncidentId;
    private long timestamp;
    private byte[] dataPayload;
    /**
     * Kept as an EnPointer rather than a String, unlike the other references.
     */
    private EnPointer tourName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTargetServiceId() {
        return targetServiceId;
    }

    public void setTargetServiceId(String targetServiceId) {
        this.targetServiceId = targetServiceId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getPotentialIncidentId() {
        return potentialIncidentId;
    }

    public void setPotentialIncidentId(String potentialIncidentId) {
        this.potentialIncidentId = potentialIncidentId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getDataPayload() {
        return dataPayload;
    }

    /**
     * Stores the array reference as given and getDataPayload returns it as is, so changes a caller
     * makes to the array show in this entity.
     */
    public void setDataPayload(byte[] dataPayload) {
        this.dataPayload = dataPayload;
    }

    public EnPointer getTourName() {
        return tourName;
    }

    public void setTourName(EnPointer tourName) {
        this.tourName = tourName;
    }
}
