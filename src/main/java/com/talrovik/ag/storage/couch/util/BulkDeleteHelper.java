package com.talrovik.ag.storage.couch.util;

import com.talrovik.ag.storage.couch.entity.AgCouchDbDocument;

import java.util.Collection;
import java.util.Map;

import org.ektorp.CouchDbConnector;

/**
 * Marks documents as deleted in place, so that a following bulk request deletes them and writes
 * the new revisions back into the same objects.
 */
public final class BulkDeleteHelper {

    private BulkDeleteHelper() {
    }

    @SuppressWarnings("unchecked")
    public static void deleteDocuments(CouchDbConnector db, Collection<?> documents) {
        for (Object document : documents) {
            if (document instanceof Map) {
                ((Map<String, Object>) document).put("_deleted", true);
            } else if (document instanceof AgCouchDbDocument) {
                ((AgCouchDbDocument) document).setDeleted(true);
            } else {
                throw new IllegalArgumentException("cannot delete " + document + " in " + db.getDatabaseName());
            }
        }
    }
}
