package com.talrovik.wsr.android.storage;

/**
 * Informs about the main state transitions of {@link CouchStorageManager}.
 */
public interface StorageListener {

	/**
	 * Called by notifyReady for every registered listener.
	 */
	void onReady();

	void onPendingCount(int count);

	void onCompletedCount(int count);

}
