/*
 * Logs each change event of the continuous data pull, counts progress events on the static
 * unindexed-change counter in CouchStorageManager, and passes live events to stopIfUnauthorized
 * with the manager's continuous replication. The counter is shared with the other replication
 * listeners, so their events add toward the same 100-event threshold. ViewIndexUpdater sets the
 * counter back to zero after it finishes a pass.
 */
package com.talrovik.wsr.android.storage;

import android.util.Log;

import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.replicator.Replication.ChangeEvent;
import com.couchbase.lite.replicator.Replication.ChangeListener;
import com.couchbase.lite.replicator.Replication.ReplicationStatus;

/**
 * Data CONTINUOUS change listener.
 *
 */
class DataContinuousListener implements ChangeListener {

    final CouchStorageManager storage;

    DataContinuousListener(CouchStorageManager store) {
        this.storage = store;
    }

    @Override
    public void changed(ChangeEvent changeEvent) {
        Replication replication = changeEvent.getSource();

        // Logging has its own try block, so an exception thrown by any getter used to build the
        // message is only printed, and the counting and stop check below still run.
        try {
            Log.i("REPLICATIONCHANGE", "CH.COUNT: " + replication.getChangesCount() + "COMPL.CH.COUNT: " +
                    replication.getCompletedChangesCount() + "ERROR: " + replication.getLastError()
                    + "SOURCE: " + changeEvent.getSource() + "TRANSITION: " + changeEvent.getTransition()
                    + "\nSOURCE:[TO STRING " + changeEvent.getSource().toString() + "STATUS: " + changeEvent.getSource().getStatus()
                    + "HEADERS: " + changeEvent.getSource().getHeaders() + "LAST ERROR: " + changeEvent.getSource().getLastError()
                    + "DOC IDS: " + changeEvent.getSource().getDocIds() + "]");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Only events with no transition whose completed count differs from the total are counted.
        // Every 100th such event starts a view index update.
        if (changeEvent.getTransition() == null && changeEvent.getCompletedChangeCount() != changeEvent.getChangeCount()) {
            // Example: if the shared counter goes from 199 to 200, an index update starts. Events
            // from the other listeners may take the counter past a multiple of 100.
            if (CouchStorageManager.unindexedChangeCount.incrementAndGet() % 100 == 0) {
                storage.startViewIndexUpdate();
            }
        }
        // Because && short-circuits, stopIfUnauthorized is called only while the replication does
        // not yet report stopped. The string names this listener to that call.
        if (changeEvent.getSource().getStatus() != ReplicationStatus.REPLICATION_STOPPED
                && storage.stopIfUnauthorized(changeEvent, storage.continuousReplication, "replicatorPullAllDataContinuous")) {
        }
    }
}
