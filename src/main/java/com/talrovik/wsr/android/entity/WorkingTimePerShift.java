/*
 * Records one employee shift as a plain bean with its own long id: the employee's number and
 * names, start and stop times with the tours they happened on, working hours as a double, pause
 * duration and an id for the matching server record. No values are checked or derived here; a
 * caller fills them through the setters.
 */
package com.talrovik.wsr.android.entity;

public class WorkingTimePerShift {
    private long id;
    /**
     * Starts at Long.MIN_VALUE rather than 0, so an instance whose number was never set can be
     * told apart from employee number 0.
     */
    private long employeeNo = Long.MIN_VALUE;
    private String employeeFirstName;
    private String employeeLastName;
    /**
     * Start and stop times start at 0 and cannot be null, so 0 is what a reader sees before they
     * are set.
     */
    private long workStartTime = 0;
    private long workStopTime = 0;
    private String workStartTour;
    private String workStopTour;
    /**
     * A double, unlike the long times, so it can hold fractional hours; it is stored as given and
     * not computed from the start and stop times.
     */
    private double workingHours = 0d;
    private long pauseDuration = 0;
    /**
     * Null until a server id is set; a reader can check for null to see whether this shift has
     * one.
     */
    private String serverId = null;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(long employeeNo) {
        this.employeeNo = employeeNo;
    }

    public String getEmployeeFirstName() {
        return employeeFirstName;
    }

    public void setEmployeeFirstName(String employeeFirstName) {
        this.employeeFirstName = employeeFirstName;
    }

    public String getEmployeeLastName() {
        return employeeLastName;
    }

    public void setEmployeeLastName(String employeeLastName) {
        this.employeeLastName = employeeLastName;
    }

    public long getWorkStartTime() {
        return workStartTime;
    }

    public void setWorkStartTime(long workStartTime) {
        this.workStartTime = workStartTime;
    }

    public long getWorkStopTime() {
        return workStopTime;
    }

    public void setWorkStopTime(long workStopTime) {
        this.workStopTime = workStopTime;
    }

    public String getWorkStartTour() {
        return workStartTour;
    }

    public void setWorkStartTour(String workStartTour) {
        this.workStartTour = workStartTour;
    }

    public String getWorkStopTour() {
        return workStopTour;
    }

    public void setWorkStopTour(String workStopTour) {
        this.workStopTour = workStopTour;
    }

    public double getWorkingHours() {
        return workingHours;
    }

    public void setWorkingHours(double workingHours) {
        this.workingHours = workingHours;
    }

    public long getPauseDuration() {
        return pauseDuration;
    }

    public void setPauseDuration(long pauseDuration) {
        this.pauseDuration = pauseDuration;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
