/*
 * Holds a visit with the same four fields as Room: string room number and NFC tag, an EnPointer to
 * the property and an EnAssignment of special incidents. All are exposed through plain getters and
 * setters on top of BaseEntityCouch.
 */
package com.talrovik.wsr.android.entity;

import com.talrovik.wsr.android.storage.datatypes.EnAssignment;
import com.talrovik.wsr.android.storage.datatypes.EnPointer;
import com.talrovik.wsr.android.storage.entitycouch.BaseEntityCouch;

public class Visit extends BaseEntityCouch {
	/**
	 * Stored as text, not as a pointer to a Room record.
	 */
	private String roomNo;
	private String nfcTag;
	private EnPointer propertyName;
	private EnAssignment assignedSpecialIncidents;

	public String getRoomNo() {
		return roomNo;
	}

	public void setRoomNo(String roomNo) {
		this.roomNo = roomNo;
	}

	public String getNfcTag() {
		return nfcTag;
	}

	public void setNfcTag(String nfcTag) {
		this.nfcTag = nfcTag;
	}

	public EnPointer getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(EnPointer propertyName) {
		this.propertyName = propertyName;
	}

	public EnAssignment getAssignedSpecialIncidents() {
		return assignedSpecialIncidents;
	}

	public void setAssignedSpecialIncidents(EnAssignment assignedSpecialIncidents) {
		this.assignedSpecialIncidents = assignedSpecialIncidents;
	}

}
