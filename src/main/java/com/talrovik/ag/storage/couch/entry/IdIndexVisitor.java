/*
 * Collects each file node that has an id into a caller-supplied map keyed by that id; a later node
 * with the same id replaces the earlier one, and values are returned unchanged.
 */
package com.talrovik.ag.storage.couch.entry;

import com.talrovik.ag.storage.api.walker.EntryVisitor;

import java.util.Map;

class IdIndexVisitor implements EntryVisitor {

    final CouchStorageService service;
    final Map index;

    IdIndexVisitor(CouchStorageService service, Map index) {
        this.service = service;
        this.index = index;
    }

    @Override
    public Object visit(Object value, String field, Long index, String fieldName) {
        @SuppressWarnings("unchecked")
        Map<String, Object> node = (Map) value;

        if (node.get("id") != null) {
            this.index.put((String) node.get("id"), node);
        }

        return value;
    }

}
