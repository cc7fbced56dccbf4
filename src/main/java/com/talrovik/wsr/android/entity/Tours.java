/*
 * Holds a tour record on top of BaseEntityCouch: its name, the agreed tour time, a flag for
 * keeping all time stamps, a maximum deviation and an EnAssignment of properties. Every value goes
 * through a plain getter and setter with no checks.
 */
package com.talrovik.wsr.android.entity;

import com.talrovik.wsr.android.storage.datatypes.EnAssignment;
import com.talrovik.wsr.android.storage.entitycouch.BaseEntityCouch;

public class Tours extends BaseEntityCouch {
	private String tourName;
	/**
	 * A float, defaulting to 0.0; no unit is enforced here.
	 */
	private float tourTimeAgreed;
	private boolean saveAllTimeStamps;
	/**
	 * An int with no bounds check, so negative values are stored as given.
	 */
	private int maxDeviation;
	/**
	 * EnAssignment linking the tour to the properties it covers.
	 */
	private EnAssignment properties;

	public String getTourName() {
		return tourName;
	}

	public void setTourName(String tourName) {
		this.tourName = tourName;
	}

	public float getTourTimeAgreed() {
		return tourTimeAgreed;
	}

	public void setTourTimeAgreed(float tourTimeAgreed) {
		this.tourTimeAgreed = tourTimeAgreed;
	}

	public boolean isSaveAllTimeStamps() {
		return saveAllTimeStamps;
	}

	public void setSaveAllTimeStamps(boolean saveAllTimeStamps) {
		this.saveAllTimeStamps = saveAllTimeStamps;
	}

	public int getMaxDeviation() {
		return maxDeviation;
	}

	public void setMaxDeviation(int maxDeviation) {
		this.maxDeviation = maxDeviation;
	}

	public EnAssignment getProperties() {
		return properties;
	}

	public void setProperties(EnAssignment properties) {
		this.properties = properties;
	}
}
