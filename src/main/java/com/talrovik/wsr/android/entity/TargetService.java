/*
 * Describes the planned service work for one room on a tour: EnPointer links to the tour and room,
 * an EnAssignment of services to render there, a target room time and optional start and end
 * times. Everything is stored through plain getters and setters on top of BaseEntityCouch with no
 * checks.
 */
package com.talrovik.wsr.android.entity;

import com.talrovik.wsr.android.storage.datatypes.EnAssignment;
import com.talrovik.wsr.android.storage.datatypes.EnPointer;
import com.talrovik.wsr.android.storage.entitycouch.BaseEntityCouch;

public class TargetService extends BaseEntityCouch {
    private EnPointer tourName;
    private String visitName;
    private EnPointer roomNo;
    private EnAssignment servicesToBeRenderedInRoom;
    /**
     * A float, so it defaults to 0.0 and is never null.
     */
    private float targetRoomTime;
    /**
     * Boxed Long, so start and end stay null until set; a caller that unboxes them into a long
     * while still null gets a NullPointerException.
     */
    private Long targetRoomStartTime;
    private Long targetRoomEndTime;
    /**
     * Kept as a String, matching the jobNo held by ServiceRendered.
     */
    private String jobNo;

    public EnPointer getTourName() {
        return tourName;
    }

    public void setTourName(EnPointer tourName) {
        this.tourName = tourName;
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

    public EnAssignment getServicesToBeRenderedInRoom() {
        return servicesToBeRenderedInRoom;
    }

    public void setServicesToBeRenderedInRoom(EnAssignment servicesToBeRenderedInRoom) {
        this.servicesToBeRenderedInRoom = servicesToBeRenderedInRoom;
    }

    public float getTargetRoomTime() {
        return targetRoomTime;
    }

    public void setTargetRoomTime(float targetRoomTime) {
        this.targetRoomTime = targetRoomTime;
    }

    /**
     * Returns null when no start time was set, not 0.
     */
    public Long getTargetRoomStartTime() {
        return targetRoomStartTime;
    }

    public void setTargetRoomStartTime(Long targetRoomStartTime) {
        this.targetRoomStartTime = targetRoomStartTime;
    }

    public Long getTargetRoomEndTime() {
        return targetRoomEndTime;
    }

    public void setTargetRoomEndTime(Long targetRoomEndTime) {
        this.targetRoomEndTime = targetRoomEndTime;
    }

    public String getJobNo() {
        return jobNo;
    }

    public void setJobNo(String jobNo) {
        this.jobNo = jobNo;
    }
}
