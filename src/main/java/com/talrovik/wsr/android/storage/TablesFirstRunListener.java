/*
 * Follows the first-run pull of table documents and reports its progress counts to the storage
 * manager, feeding progress events into the shared unindexed-change counter. Once the replication
 * is stopped, or stopIfUnauthorized returns false, a non-active status starts pullTableChannels
 * for the user given at construction. An active status makes the listener sleep for 45 ms instead.
 */
package com.talrovik.wsr.android.storage;

import android.util.Log;

import com.couchbase.lite.replicator.Replication;
import com.couchbase.lite.replicator.Replication.ChangeEvent;
import com.couchbase.lite.replicator.Replication.ChangeListener;
import com.couchbase.lite.replicator.Replication.ReplicationStatus;
import com.talrovik.ag.storage.api.forms.AgUserAndroid;

import java.net.MalformedURLException;

/**
 * Tables FIRST RUN change listener.
 *
 */
class TablesFirstRunListener implements ChangeListener {

    final CouchStorageManager storage;
    /**
     * This is the replication passed to stopIfUnauthorized. Inside changed, a local variable of
     * the same name holds the event's source, and that source is used for logging, counts and
     * status.
     */
    final Replication replication;
    final AgUserAndroid user;

    TablesFirstRunListener(CouchStorageManager couchStorageManager, Replication pullReplication, AgUserAndroid agUserAndroid) {
        this.storage = couchStorageManager;
        this.replication = pullReplication;
        this.user = agUserAndroid;
    }

    @Override
    public void changed(ChangeEvent changeEvent) {
        Replication replication = changeEvent.getSource();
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
        // The pending count is capped at the replication's change count. For example, an event
        // count of 50 against 40 sends 40, and the completed notification receives that same total
        // of 40.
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
        // A stopped status skips stopIfUnauthorized and always enters the block. Otherwise the
        // block is entered only when that call returns false.
        if (changeEvent.getSource().getStatus() == ReplicationStatus.REPLICATION_STOPPED
                || !storage.stopIfUnauthorized(changeEvent, this.replication, "replicatorPullAllTablesFirstRun")) {
            // No flag guards this call, so each event that reaches here with a non-active status
            // calls pullTableChannels again.
            if (replication.getStatus() != ReplicationStatus.REPLICATION_ACTIVE) {
                try {
                    storage.pullTableChannels(user);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // The 45 ms sleep holds up whichever thread delivers this event.
                    Thread.sleep(45L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
