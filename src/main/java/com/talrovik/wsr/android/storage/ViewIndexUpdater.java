/*
 * Refreshes the index of every view in storage.database in turn, then sets the shared
 * unindexed-change counter that the replication listeners increment back to zero. It logs the
 * elapsed seconds at the start and at the end.
 */
package com.talrovik.wsr.android.storage;

import android.util.Log;

import com.couchbase.lite.DatabaseViews;

class ViewIndexUpdater implements Runnable {
    final CouchStorageManager storage;

    ViewIndexUpdater(CouchStorageManager storage) {
        this.storage = storage;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // The start entry is taken right after startTime is set, so it shows roughly 0. At the
        // end, 2500 ms would show as 2.5.
        Log.w("speedOptimization", "view indexing START: " + (System.currentTimeMillis() - startTime + 0D) / 1000F);
        try {
            Log.i(CouchStorageManager.TAG, "START updateViewIndexes");
            for (String viewName : DatabaseViews.getAllViewNames(storage.database)) {
                try {
                    // A view that fails is printed and skipped, so the remaining views are still
                    // indexed and the counter is still reset.
                    storage.database.getView(viewName).updateIndex();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            CouchStorageManager.unindexedChangeCount.set(0);
            Log.i(CouchStorageManager.TAG, "END updateViewIndexes");
            Log.w("speedOptimization", "view indexing END: " + (System.currentTimeMillis() - startTime + 0D) / 1000F);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
