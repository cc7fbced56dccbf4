package com.talrovik.wsr.android.storage;

import android.util.Log;

import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.replicator.Replication.ChangeEvent;
import com.couchbase.lite.replicator.Replication.ChangeListener;
import com.couchbase.lite.replicator.Replication.ReplicationStatus;

/**
 * Tables CONTINUOUS change listener.
 *
 */
class TablesContinuousListener implements ChangeListener {

    final CouchStorageManager storage;

    TablesContinuousListener(CouchStorageManager storage) {
        this.storage = storage;
    }

    /**
     * Unlike the first-run listener, this one reports no pending or completed counts; it only
     * feeds the shared counter.
     */
    @Override
    public void changed(ChangeEvent changeEven) {
        Replication replication = changeEven.getSource();
        // Logging is wrapped in a try, so a failure while building the log text does not stop the
        // counting below.
        try {
            Log.i("REPLICATIONCHANGE", "CH.COUNT: " + replication.getChangesCount() + "COMPL.CH.COUNT: " +
                    replication.getCompletedChangesCount() + "ERROR: " + replication.getLastError()
                    + "SOURCE: " + changeEven.getSource() + "TRANSITION: " + changeEven.getTransition()
                    + "\nSOURCE:[TO STRING " + changeEven.getSource().toString() + "STATUS: " + changeEven.getSource().getStatus()
                    + "HEADERS: " + changeEven.getSource().getHeaders() + "LAST ERROR: " + changeEven.getSource().getLastError()
                    + "DOC IDS: " + changeEven.getSource().getDocIds() + "]");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only events with no transition whose completed count differs from the total are counted.
        // Every 100th such event starts a view index update.
        if (changeEven.getTransition() == null && changeEven.getCompletedChangeCount() != changeEven.getChangeCount()) {
            if (CouchStorageManager.unindexedChangeCount.incrementAndGet() % 100 == 0) {
                storage.startViewIndexUpdate();
            }
        }
        if (changeEven.getSource().getStatus() != ReplicationStatus.REPLICATION_STOPPED
                && storage.stopIfUnauthorized(changeEven, storage.continuousReplication, "replicatorPullAllTablesContinuous")) {
        }
    }
}
