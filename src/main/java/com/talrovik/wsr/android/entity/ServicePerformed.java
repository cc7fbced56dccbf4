/*
 * Mutable holder for one service record: string ids of target service and service per room,
 * free-text remarks, and start and end times as longs, with no checks on any value.
 */
package com.talrovik.wsr.android.entity;

/**
 * Service performed for a target service per room, kept in the local SQLite table
 * servicesperformed until it is uploaded.
 */
public class ServicePerformed {
    private long id;
    private String targetServiceId;
    private String servicePerRoomId;
    private String remarks;
    private long startTime;
    private long endTime;

    /**
     * id and remarks have setters only, so they can be written into the object but not read back
     * from it.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getTargetServiceId() {
        return targetServiceId;
    }

    public void setTargetServiceId(String targetServiceId) {
        this.targetServiceId = targetServiceId;
    }

    public String getServicePerRoomId() {
        return servicePerRoomId;
    }

    public void setServicePerRoomId(String servicePerRoomId) {
        this.servicePerRoomId = servicePerRoomId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
