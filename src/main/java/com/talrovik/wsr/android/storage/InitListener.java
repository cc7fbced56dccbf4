/*
 * Finishes WsrStorage setup when CouchStorageManager reports ready. It copies the storage service,
 * wraps the couch client as the local store, builds the Couch repositories and sets ready. It then
 * starts replication for the user captured at login if WsrApplication allows it. The count
 * callbacks only copy their values into the owner.
 */
package com.talrovik.wsr.android.storage;

import android.content.Context;

import com.talrovik.ag.storage.api.forms.AgUserAndroid;
import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.storage.dao.LauncherCouchRepository;

/**
 * Provides initialise Listener for WsrStorage class
 *
 */
class InitListener implements StorageListener {

	final WsrStorage owner;
	final Context context;
	final AgUserAndroid user;

	InitListener(final WsrStorage owner, final Context context, final AgUserAndroid user) {
		this.owner = owner;
		this.context = context;
		this.user = user;
	}

	@Override
	public void onReady() {
		this.owner.storageService = this.owner.couchManager.storageService;

		this.owner.localStore = new LauncherCouchRepository(this.owner.couchManager.getCouchClient());
		this.owner.initRepositories();

		this.owner.ready = true;

		if (WsrApplication.isOnlineOrNotRequired(this.context)) {
			this.owner.startReplication(this.user);
		}

	}

	@Override
	public void onPendingCount(int count) {
		this.owner.pendingCount = count;

	}

	@Override
	public void onCompletedCount(int count) {
		this.owner.completedCount = count;

	}
}
