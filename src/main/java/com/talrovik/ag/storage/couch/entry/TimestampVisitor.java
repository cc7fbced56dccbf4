/*
 * Stamps each new file node, one without an id, with the current time in epoch milliseconds; nodes
 * with an id keep their stored timestamp. Every visited value is cast to a map.
 */
package com.talrovik.ag.storage.couch.entry;

import com.talrovik.ag.storage.api.walker.EntryVisitor;

import java.util.Map;

class TimestampVisitor implements EntryVisitor {

    final CouchStorageService service;

    TimestampVisitor(CouchStorageService service) {
        this.service = service;
    }

    @Override
    public Object visit(Object value, String field, Long index, String fieldName) {
        @SuppressWarnings("unchecked")
        Map<String, Object> node = (Map) value;

        if (node.get("id") == null) {
            node.put("timestamp", System.currentTimeMillis());
        }

        return value;
    }

}
