/*
 * Holds a property record on top of BaseEntityCouch: a numeric property number and an EnPointer to
 * its manager, each behind a plain getter and setter.
 */
package com.talrovik.wsr.android.entity;

import com.talrovik.wsr.android.storage.datatypes.EnPointer;
import com.talrovik.wsr.android.storage.entitycouch.BaseEntityCouch;

public class Property extends BaseEntityCouch {
	private long propertyNo;
	private EnPointer propertyManagerNo;

	public long getPropertyNo() {
		return propertyNo;
	}

	public void setPropertyNo(long propertyNo) {
		this.propertyNo = propertyNo;
	}

	public EnPointer getPropertyManagerNo() {
		return propertyManagerNo;
	}

	public void setPropertyManagerNo(EnPointer propertyManagerNo) {
		this.propertyManagerNo = propertyManagerNo;
	}

	@Override
	public String toString() {
		// Only the manager pointer is printed; propertyNo is left out.
		return "Property [propertyManagerNo=" + propertyManagerNo + "]";
	}

}
