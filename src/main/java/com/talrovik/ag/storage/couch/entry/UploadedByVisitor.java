/*
 * Records the given uploader on each new file node, one without an id. Values that are not maps,
 * and nodes that already have an id, are returned unchanged, so earlier uploaders are kept.
 */
package com.talrovik.ag.storage.couch.entry;

import com.talrovik.ag.storage.api.walker.EntryVisitor;

import java.util.Map;

class UploadedByVisitor implements EntryVisitor {

    final CouchStorageService service;
    final String uploadedBy;

    UploadedByVisitor(CouchStorageService service, String uploadedBy) {
        this.service = service;
        this.uploadedBy = uploadedBy;
    }

    @Override
    public Object visit(Object value, String field, Long index, String fieldName) {
        if (value instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, Object> node = (Map) value;

            if (node.get("id") == null) {
                node.put("uploadedBy", uploadedBy);
            }
        }

        return value;
    }

}
