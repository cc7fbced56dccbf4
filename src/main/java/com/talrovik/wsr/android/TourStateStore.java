/*
 * Keeps the state of a running tour both in fields and in preferences through PreferencesHelper,
 * so the tour can be taken up again after the process restarts. Every setter updates its field and
 * writes the matching key at once. The constructor calls restoreState, which reloads the fields
 * from those keys and falls back to null, 0 or false where a key is missing. clearState removes
 * the keys but leaves the fields as they are, so a cleared store keeps returning the old values
 * until restoreState runs or a new instance is made.
 */
package com.talrovik.wsr.android;

import android.content.Context;

import com.talrovik.wsr.android.util.PreferencesHelper;

/**
 * Data class for storing information about tour / workflow state and restoring it when changed / clearing when the tour is finished 
 *
 */
public class TourStateStore 
{
	/**
	 * Passed to every PreferencesHelper call; the key names used with it are what link each setter
	 * to restoreState and clearState.
	 */
	Context context = null;
	String userId = null;
	String tourId = null;
	long tourStartTime = 0;
	String currentRoomId = null;
	String currentTourRoomId = null;
	String lastProcessedRoomId = null;
	String lastScannedRoomId = null;
	String quaternaryRoomId = null;
	String jobNo = null;
	/**
	 * Like the other long fields, it is stored and restored as is; 0 is what restoreState gives
	 * when nothing was saved.
	 */
	long roomStartTime = 0;		// Time of entering in the last scanned room
	String targetServiceId = null;
	boolean isPaused = false;
	boolean isSpecialTour = false;
	long pauseTime = 0;
	long tourPauseTime = 0;
	long pauseStartTime = 0;
	/**
	 * Public and never read or written by this class's methods, so it stays false unless a caller
	 * sets it.
	 */
	public boolean restored = false;

	public long getRealTourStartTime() {
		return realTourStartTime;
	}

	/**
	 * Its key is "realTourStartTime", without the "restore" prefix the other keys carry;
	 * restoreState and clearState use the same name, so renaming it means changing all three
	 * places.
	 */
	public void setRealTourStartTime(long realTourStartTime) {
		this.realTourStartTime = realTourStartTime;
		PreferencesHelper.putLong(context, "realTourStartTime", realTourStartTime);
	}

	/**
	 * Declared below its accessors; field order makes no difference to how it is used.
	 */
	long realTourStartTime = 0;
	
	/**
	 * Loads saved state straight away, so a store created after a restart already holds the tour
	 * that was running.
	 */
	public TourStateStore(Context context)
	{
		this.context = context;
		restoreState();
	}
	
	public String getUserId() {
		return userId;
	}
	/**
	 * Like every setter here, it updates the field first and then writes the value under its key,
	 * so memory and preferences agree after the call.
	 */
	public void setUserId(String userId) 
	{
		this.userId = userId;
		PreferencesHelper.putString(context, "restoreUserId", userId);
	}
	public String getTourId() 
	{
		return tourId;
	}
	public void setTourId(String tourId) 
	{
		this.tourId = tourId;
		PreferencesHelper.putString(context, "restoreTourId", tourId);
	}
	public long getTourStartTime() 
	{
		return tourStartTime;
	}
	public void setTourStartTime(long tourStartTime) 
	{
		this.tourStartTime = tourStartTime;
		PreferencesHelper.putLong(context, "restoreTourStartTime", tourStartTime);
	}
	public String getCurrentRoomId() 
	{
		return currentRoomId;
	}
	public void setCurrentRoomId(String currentRoomId) 
	{
		this.currentRoomId = currentRoomId;
		PreferencesHelper.putString(context, "restoreCurrentRoomId", currentRoomId);
	}
	public String getCurrentTourRoomId() 
	{
		return currentTourRoomId;
	}
	public void setCurrentTourRoomId(String currentTourRoomId) 
	{
		this.currentTourRoomId = currentTourRoomId;
		PreferencesHelper.putString(context, "restoreCurrentTourRoomId", currentTourRoomId);
	}
	public String getLastProcessedRoomId() 
	{
		return lastProcessedRoomId;
	}
	public void setLastProcessedRoomId(String lastProcessedRoomId) 
	{
		this.lastProcessedRoomId = lastProcessedRoomId;
		PreferencesHelper.putString(context, "restoreLastProcessedRoomId", lastProcessedRoomId);
	}
	public String getLastScannedRoomId() 
	{
		return lastScannedRoomId;
	}
	public void setLastScannedRoomId(String lastScannedRoomId) 
	{
		this.lastScannedRoomId = lastScannedRoomId;
		PreferencesHelper.putString(context, "restoreLastScannedRoomId", lastScannedRoomId);
	}
	public String getQuaternaryRoomId() 
	{
		return quaternaryRoomId;
	}
	public void setQuaternaryRoomId(String quaternaryRoomId) 
	{
		this.quaternaryRoomId = quaternaryRoomId;
		PreferencesHelper.putString(context, "restoreQuaternaryRoomId", quaternaryRoomId);
	}
	/**
	 * jobNo is neither saved by a setter nor loaded by restoreState, so it stays null unless code
	 * in this package assigns the field directly.
	 */
	public String getJobNo() 
	{
		return jobNo;
	}
	public long getRoomStartTime() 
	{
		return roomStartTime;
	}
	public void setRoomStartTime(long roomStartTime) 
	{
		this.roomStartTime = roomStartTime;
		PreferencesHelper.putLong(context, "restoreRoomStartTime", roomStartTime);
	}
	public String getTargetServiceId() 
	{
		return targetServiceId;
	}
	public void setTargetServiceId(String targetServiceId) 
	{
		this.targetServiceId = targetServiceId;
		PreferencesHelper.putString(context, "restoreTargetServiceId", targetServiceId);
	}
	public boolean isPaused() 
	{
		return isPaused;
	}
	/**
	 * Only the flag is stored here; pauseTime, tourPauseTime and pauseStartTime each have their
	 * own setter and key and must be set separately.
	 */
	public void setPaused(boolean isPaused) 
	{
		this.isPaused = isPaused;
		PreferencesHelper.putBoolean(context, "restoreIsPaused", isPaused);
	}
	public boolean isSpecialTour()
	{
		return isSpecialTour;
	}
	public void setSpecialTour(boolean isSpecialTour)
	{
		this.isSpecialTour = isSpecialTour;
		PreferencesHelper.putBoolean(context, "restoreIsSpecialTour", isSpecialTour);
	}
	public long getPauseTime() 
	{
		return pauseTime;
	}
	public void setPauseTime(long pauseTime)
	{
		this.pauseTime = pauseTime;
		PreferencesHelper.putLong(context, "restorePauseTime", pauseTime);
	}
	public long getTourPauseTime() 
	{
		return tourPauseTime;
	}
	public void setTourPauseTime(long tourPauseTime)
	{
		this.tourPauseTime = tourPauseTime;
		PreferencesHelper.putLong(context, "restoreTourPauseTime", tourPauseTime);		
	}
	public long getPauseStartTime() 
	{
		return pauseStartTime;
	}
	public void setPauseStartTime(long pauseStartTime)
	{
		this.pauseStartTime = pauseStartTime;
		PreferencesHelper.putLong(context, "restorePauseStartTime", pauseStartTime);		
	}
	
	/**
	 * Overwrites all fields that have keys, that is, every field except context, jobNo and
	 * restored. A missing key gives the default, so after clearState a restore gives tourId null,
	 * tourStartTime 0 and isPaused false.
	 */
	public void restoreState()
	{
		userId  = PreferencesHelper.getString(context, "restoreUserId", null);
		tourId = PreferencesHelper.getString(context, "restoreTourId", null);
		tourStartTime = PreferencesHelper.getLong(context, "restoreTourStartTime", 0L);
		currentRoomId = PreferencesHelper.getString(context, "restoreCurrentRoomId", null);
		lastProcessedRoomId = PreferencesHelper.getString(context, "restoreLastProcessedRoomId", null);
		lastScannedRoomId = PreferencesHelper.getString(context, "restoreLastScannedRoomId", null);
		quaternaryRoomId = PreferencesHelper.getString(context, "restoreQuaternaryRoomId", null);
		roomStartTime = PreferencesHelper.getLong(context, "restoreRoomStartTime", 0L);
		targetServiceId = PreferencesHelper.getString(context, "restoreTargetServiceId", null);
		isPaused = PreferencesHelper.getBoolean(context, "restoreIsPaused", false);
		isSpecialTour = PreferencesHelper.getBoolean(context, "restoreIsSpecialTour", false);
		pauseTime = PreferencesHelper.getLong(context, "restorePauseTime", 0L);
		tourPauseTime = PreferencesHelper.getLong(context, "restoreTourPauseTime", 0L);
		currentTourRoomId = PreferencesHelper.getString(context, "restoreCurrentTourRoomId", null);
		pauseStartTime = PreferencesHelper.getLong(context, "restorePauseStartTime", 0L);
		realTourStartTime = PreferencesHelper.getLong(context, "realTourStartTime", 0L);
	}
	
	/**
	 * Removes the same sixteen keys that restoreState reads. Note that removeKey takes the key
	 * before the context, unlike the getters and putters. In-memory fields keep their values until
	 * restoreState runs or the object is replaced.
	 */
	public void clearState()
	{
		PreferencesHelper.removeKey("restoreUserId", context);
		PreferencesHelper.removeKey("restoreTourId", context);
		PreferencesHelper.removeKey("restoreTourStartTime", context);
		PreferencesHelper.removeKey("restoreCurrentRoomId", context);
		PreferencesHelper.removeKey("restoreLastProcessedRoomId", context);
		PreferencesHelper.removeKey("restoreLastScannedRoomId", context);
		PreferencesHelper.removeKey("restoreQuaternaryRoomId", context);
		PreferencesHelper.removeKey("restoreRoomStartTime", context);
		PreferencesHelper.removeKey("restoreTargetServiceId", context);
		PreferencesHelper.removeKey("restoreIsPaused", context);
		PreferencesHelper.removeKey("restoreIsSpecialTour", context);
		PreferencesHelper.removeKey("restorePauseTime", context);
		PreferencesHelper.removeKey("restoreTourPauseTime", context);
		PreferencesHelper.removeKey("restoreCurrentTourRoomId", context);
		PreferencesHelper.removeKey("restorePauseStartTime", context);
		// Same unprefixed key as in setRealTourStartTime and restoreState.
		PreferencesHelper.removeKey("realTourStartTime", context);
	}
}
