/*
 * Records one rendered service as a plain bean that does not extend BaseEntityCouch and carries
 * its own long id. It links the employee, tour and room through EnPointer fields, keeps the target
 * service, job number and visit name as strings, and stores the room start time, end time and
 * related date as primitive longs.
 */
package com.talrovik.wsr.android.entity;

import com.talrovik.wsr.android.storage.datatypes.EnPointer;

public class ServiceRendered {
    /**
     * Its own primitive id, separate from any Couch entity id; 0 until set.
     */
    private long id;
    /**
     * Held as a String here, whereas other records point to a target service through an EnPointer.
     */
    private String targetService;
    private EnPointer employee;
    private EnPointer tourName;
    private String jobNo;
    private String visitName;
    private EnPointer roomNo;
    /**
     * The three long timestamps start at 0 and cannot be null, so 0 is the only value a reader
     * sees before a setter runs.
     */
    private long startTimeRoom = 0;
    private long endTimeRoom = 0;
    private long relatedDate = 0;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTargetService() {
        return targetService;
    }

    public void setTargetService(String targetService) {
        this.targetService = targetService;
    }

    public EnPointer getEmployee() {
        return employee;
    }

    public void setEmployee(EnPointer employee) {
        this.employee = employee;
    }

    public EnPointer getTourName() {
        return tourName;
    }

    public void setTourName(EnPointer tourName) {
        this.tourName = tourName;
    }

    public String getJobNo() {
        return jobNo;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }

    public String getVisitName() {
        return visitName;
    }

    public void setVisitName(String visitName) {
        this.visitName = visitName;
    }

    public EnPointer getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(EnPointer roomNo) {
        this.roomNo = roomNo;
    }

    public long getStartTimeRoom() {
        return startTimeRoom;
    }

    public void setStartTimeRoom(long startTimeRoom) {
        this.startTimeRoom = startTimeRoom;
    }

    public long getEndTimeRoom() {
        return endTimeRoom;
    }

    public void setEndTimeRoom(long endTimeRoom) {
        this.endTimeRoom = endTimeRoom;
    }

    public long getRelatedDate() {
        return relatedDate;
    }

    public void setRelatedDate(long relatedDate) {
        this.relatedDate = relatedDate;
    }
}
