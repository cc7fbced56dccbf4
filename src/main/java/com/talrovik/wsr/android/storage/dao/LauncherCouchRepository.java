/*
 * Builds a CouchEntryStore for the launcher deployment target. The constructor passes the given
 * connection, the entry views design document and a change notifier from CouchStorageManager to
 * the superclass, and also keeps the connection in a field of its own.
 */
package com.talrovik.wsr.android.storage.dao;

import com.talrovik.wsr.android.storage.CouchStorageManager;
import com.talrovik.wsr.android.storage.dao2.BaseDao;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.deployment.DeploymentTarget;
import com.talrovik.ag.storage.couch.repository.CouchEntryStore;
import com.talrovik.wsr.android.storage.viewscouch.EntryViews;

/**
 * Entry store for the launcher deployment target. Changes go to the change notifier from
 * CouchStorageManager.
 */
public class LauncherCouchRepository extends CouchEntryStore implements BaseDao {
    private AttachmentCouchDbConnector couchConnection;

    public LauncherCouchRepository(AttachmentCouchDbConnector couchConnection) {
        super(couchConnection, EntryViews.DESIGN_DOC, DeploymentTarget.LAUNCHER, CouchStorageManager.createChangeNotifier());
        this.couchConnection =couchConnection;
    }
}
