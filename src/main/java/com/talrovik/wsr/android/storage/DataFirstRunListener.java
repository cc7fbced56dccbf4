/*
 * Follows the first-run pull of all data. Each change event is logged and its counts are forwarded
 * to the manager's progress notifications, and progress events feed the shared unindexed-change
 * counter. Once the replication is stopped, or stopIfUnauthorized returns false, a non-active
 * status starts a one-time view index update recorded in preferences. An active status instead
 * pauses the listener briefly.
 */
package com.talrovik.wsr.android.storage;

import android.util.Log;

import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.replicator.Replication.ChangeEvent;
import com.couchbase.lite.replicator.Replication.ChangeListener;
import com.couchbase.lite.replicator.Replication.ReplicationStatus;
import com.talrovik.wsr.android.util.PreferencesHelper;

/**
 * Data FIRST RUN change listener.
 *
 */
class DataFirstRunListener implements ChangeListener {

    final CouchStorageManager storage;

    DataFirstRunListener(CouchStorageManager couchStorageManager) {
        this.storage = couchStorageManager;
    }

    @Override
    public void changed(ChangeEvent changeEvent) {
        Replication replication = changeEvent.getSource();

        // A failure while building the log message is printed and does not stop the progress
        // updates below.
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

        // The pending count is the smaller of the event's and the replication's change counts. For
        // example, an event count of 120 against 100 on the replication sends 100. The completed
        // notification then receives the replication's total change count.
        storage.notifyPendingCount(
                changeEvent.getChangeCount() > replication.getChangesCount() ? replication.getChangesCount() : changeEvent.getChangeCount()
        );
        storage.notifyCompletedCount(replication.getChangesCount());

        // Only events with no transition whose completed count differs from the total are counted.
        // Every 100th such event starts a view index update.
        if (changeEvent.getTransition() == null && changeEvent.getCompletedChangeCount() != changeEvent.getChangeCount()) {
            if (CouchStorageManager.unindexedChangeCount.incrementAndGet() % 100 == 0) {
                storage.startViewIndexUpdate();
            }
        }

        // If the status is already stopped, stopIfUnauthorized is not called and the block runs.
        // Otherwise the block runs only when that call returns false.
        if (changeEvent.getSource().getStatus() == ReplicationStatus.REPLICATION_STOPPED
                || !storage.stopIfUnauthorized(changeEvent, storage.continuousReplication, "replicatorPullAllDataFirstRun")) {
            // Any status other than active, for example stopped or idle, leads to the one-time
            // index check. An active status leads to the pause.
            if (replication.getStatus() != ReplicationStatus.REPLICATION_ACTIVE) {
                // The "frFlag" preference is written only once, so this index update starts only
                // the first time the pull leaves the active state.
                if (!PreferencesHelper.hasKeyWithPrefix(storage.context, "frFlag")) {
                    PreferencesHelper.putBoolean(storage.context, "frFlag", true);
                    storage.startViewIndexUpdate();
                }
            } else {
                try {
                    // The 45 ms sleep blocks whichever thread delivers this event.
                    Thread.sleep(45L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
