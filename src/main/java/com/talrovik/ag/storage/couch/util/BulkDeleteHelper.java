package com.talrovik.ag.storage.couch.util;

import java.util.Collection;
import java.util.Map;

import org.ektorp.CouchDbConnector;

/**
 * Marks entries as deleted in place, so that a following bulk request deletes them and writes
 * the new revisions back into the same objects.
 */
public final class BulkDeleteHelper {

    private BulkDeleteHelper() {
    }

    @SuppressWarnings("unchecked")
    public static void deleteDocuments(CouchDbConnector db, Collection<?> documents) {
        for (Object document : documents) {
            ((Map<String, Object>) document).put("_deleted", true);
        }
    }
}
