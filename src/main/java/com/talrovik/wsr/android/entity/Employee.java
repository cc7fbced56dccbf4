/*
 * Holds one employee as a mutable bean on top of BaseEntityCouch: name parts, an NFC tag string, a
 * numeric employee number and five EnAssignment-typed links. Every field is read and written
 * through a plain getter and setter that does no checks, so null and any long value are accepted
 * as given.
 */
package com.talrovik.wsr.android.entity;

import com.talrovik.wsr.android.storage.datatypes.EnAssignment;
import com.talrovik.wsr.android.storage.entitycouch.BaseEntityCouch;

public class Employee extends BaseEntityCouch {
    private String firstName;
    private String lastName;
    private String nfcTag;

    /**
     * Primitive long, so it reads 0 until setEmployeeNo is called; it cannot hold null the way the
     * object fields can.
     */
    private long employeeNo;
    /**
     * The five EnAssignment fields are stored as whatever reference the setter receives; nothing
     * here builds or copies them.
     */
    private EnAssignment phone;
    private EnAssignment email;
    private EnAssignment managers;
    private EnAssignment assignedTours;
    private EnAssignment trackToursImmediately;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNfcTag() {
        return nfcTag;
    }

    public void setNfcTag(String nfcTag) {
        this.nfcTag = nfcTag;
    }

    public long getEmployeeNo() {
        return employeeNo;
    }

    public void setEmployeeNo(long employeeNo) {
        this.employeeNo = employeeNo;
    }

    public EnAssignment getPhone() {
        return phone;
    }

    public void setPhone(EnAssignment phone) {
        this.phone = phone;
    }

    public EnAssignment getEmail() {
        return email;
    }

    public void setEmail(EnAssignment email) {
        this.email = email;
    }

    public EnAssignment getManagers() {
        return managers;
    }

    public void setManagers(EnAssignment managers) {
        this.managers = managers;
    }

    public EnAssignment getAssignedTours() {
        return assignedTours;
    }

    public void setAssignedTours(EnAssignment assignedTours) {
        this.assignedTours = assignedTours;
    }

    public EnAssignment getTrackToursImmediately() {
        return trackToursImmediately;
    }

    public void setTrackToursImmediately(EnAssignment trackToursImmediately) {
        this.trackToursImmediately = trackToursImmediately;
    }

    /**
     * Lists the names, NFC tag and the five assignment fields; employeeNo is not part of the text,
     * so two employees that differ only in number print the same.
     */
    @Override
    public String toString() {
        return "Employee [firstName=" + firstName + ", lastName=" + lastName
                + ", nfcTag=" + nfcTag
                + ", phone=" + phone + ", email=" + email + ", managers="
                + managers + ", assignedTours=" + assignedTours
                + ", trackToursImmediately=" + trackToursImmediately + "]";
    }
}
