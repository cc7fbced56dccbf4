/*
 * Registers one Couchbase Lite map view that indexes tour documents by document id and emits the
 * whole document as the value. buildViews stores the resolved table id in a static field before
 * registering the view, because the map function compares each document's $tableId against that
 * field whenever indexing runs.
 */
package com.talrovik.wsr.android.storage.viewscouch;

import android.util.Log;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.talrovik.wsr.android.entity.Tours;
import com.talrovik.wsr.android.storage.CouchStorageManager;

import java.util.Map;

public class TourViews {
    public static final String DESIGN_DOC;

    final static String TAG = TourViews.class.getName();

    public static final String TABLE_NAME = "TMTours";

    /**
     * Couchbase Lite reindexes the view when this version string changes, so change it together
     * with the map logic.
     */
    private final static String VIEWS_VERSION = "1";
    public final static String BY_TOUR_ID = "byTourId";

    private static String DESIGN_DOC_ID = Tours.class.getSimpleName();

    static String TABLE_ID;

    static {
        DESIGN_DOC = "_design/" + DESIGN_DOC_ID;
    }

    public static void buildViews(Database db) throws Exception  {
        // The map function reads this field at indexing time, not at registration.
        TABLE_ID = CouchStorageManager.appScopedName(TABLE_NAME);
        if (TABLE_ID == null) {
            throw new Exception("Table " + TABLE_NAME + " views can not be created. Table id missing.");
        }
        byTourId(db);
    }

    private static void byTourId(Database db) {
        Log.d(TAG, "Method create/update view : " + BY_TOUR_ID + " on DB : " + db.getName());
        com.couchbase.lite.View typeView = db.getView(String.format("%s/%s", DESIGN_DOC_ID, BY_TOUR_ID));
        typeView.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                Log.i(TAG, "REINDEXING VIEW");
                String key = (String) document.get("_id");
                String table = (String) document.get("$tableId");
                // A document from another table, or one lacking _id or $tableId, emits no row.
                if ((key != null && table != null) && table.equals(TABLE_ID)) {
                    Log.e(TAG, "Tour key:" + key + " , tour val:" + document);
                    emitter.emit(key, document);
                }
            }
        }, VIEWS_VERSION);
    }
}
