/*
 * Registers two Couchbase Lite map views over target-services-per-room documents, one keyed by
 * document id and one by the nested target service id. buildViews stores the resolved table id in
 * a static field before registering the views. Both map functions read that field whenever
 * indexing runs, so it must be set first. Each view emits the whole document as its value and
 * skips documents whose $tableId belongs to another table.
 */
package com.talrovik.wsr.android.storage.viewscouch;

import android.util.Log;

import com.couchbase.lite.Database;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.talrovik.wsr.android.entity.TargetServicesPerRoom;
import com.talrovik.wsr.android.storage.CouchStorageManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class TargetServicesPerRoomViews {
    /**
     * The full "_design/" path is used here only in log messages; view names are built from
     * DESIGN_DOC_ID without the prefix.
     */
    public static final String DESIGN_DOC;

    final static String TAG = TargetServicesPerRoomViews.class.getName();

    public static final String TABLE_NAME = "TMTargetServicesPerRoom";

    /**
     * Couchbase Lite rebuilds a view's index when this string changes, so change it whenever a map
     * function's logic changes.
     */
    private final static String VIEWS_VERSION = "1";
    public final static String BY_TARGET_SERVICE_PER_ROOM = "byTargetServicePerRoomId";
    public final static String BY_TARGET_SERVICE = "byTargetServiceId";

    private static String DESIGN_DOC_ID = TargetServicesPerRoom.class.getSimpleName();


    /**
     * Stays null until buildViews runs.
     */
    static String TABLE_ID;

    static {
        DESIGN_DOC = "_design/" + DESIGN_DOC_ID;
    }

    public static void buildViews(Database db) throws Exception  {
        TABLE_ID = CouchStorageManager.appScopedName(TABLE_NAME);
        // With a null id no document could ever match the filter, so registration stops here.
        if (TABLE_ID == null) {
            throw new Exception("Table " + TABLE_NAME + " views can not be created. Table id missing.");
        }
        byTargetServicePerRoomId(db);
        byTargetServiceId(db);
    }

    private static void byTargetServicePerRoomId(Database db) {
        Log.d(TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_TARGET_SERVICE_PER_ROOM + " on DB : " + db.getName());
        com.couchbase.lite.View typeView = db.getView(String.format("%s/%s", DESIGN_DOC_ID, BY_TARGET_SERVICE_PER_ROOM));
        typeView.setMap(new Mapper() {
            @Override
            public void map(Map<String, Object> document, Emitter emitter) {
                Log.i(TAG, "REINDEXING VIEW");
                String key = (String) document.get("_id");
                String table = (String) document.get("$tableId");
                // A document from another table, or one lacking _id or $tableId, emits no row.
                if ((key != null && table != null) && table.equals(TABLE_ID)) {
                    emitter.emit(key, document);
                }
            }
        }, VIEWS_VERSION);
    }

    private static void byTargetServiceId(Database db) {
        Log.d(TAG, "Method create/update view : " + DESIGN_DOC + "/" + BY_TARGET_SERVICE + " on DB : " + db.getName());
        com.couchbase.lite.View typeView = db.getView(String.format("%s/%s", DESIGN_DOC_ID, BY_TARGET_SERVICE));
        typeView.setMap(new Mapper() {
            @Override
            public void map(final Map<String, Object> document, Emitter emitter) {
                Log.i(TAG, "REINDEXING VIEW");
                // With {"targetService":{"id":"ts1"}} and a matching $tableId the row key is
                // "ts1", so several documents can share one key.
                LinkedHashMap targetService = (LinkedHashMap) document.get("targetService");
                if (targetService != null) {
                    String targetServiceId = (String) targetService.get("id");
                    String table = (String) document.get("$tableId");
                    if ((targetServiceId != null && table != null) && table.equals(TABLE_ID)) {
                        emitter.emit(targetServiceId, document);
                    }
                }
            }
        }, VIEWS_VERSION);
    }
}
