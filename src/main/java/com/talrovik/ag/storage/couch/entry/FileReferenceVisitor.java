/*
 * Copies stored file metadata (timestamp, uploader and filename) onto file nodes of an entry that
 * carry an id. Each id is looked up in, and removed from, a caller-supplied index, so it resolves
 * only once. A second node with the same id, or an id absent from the index, is rejected as an
 * invalid column value.
 */
package com.talrovik.ag.storage.couch.entry;

import com.talrovik.ag.storage.api.exception.ErrorCode;
import com.talrovik.ag.storage.api.exception.StorageRuntimeException;
import com.talrovik.ag.storage.api.exception.message.FormattedMessage;
import com.talrovik.ag.storage.api.walker.EntryVisitor;

import java.util.Map;

class FileReferenceVisitor implements EntryVisitor {

    final CouchStorageService service;
    final Map fileIndex;
    final Map entry;

    FileReferenceVisitor(CouchStorageService service, Map fileIndex, Map entry) {
        this.service = service;
        this.fileIndex = fileIndex;
        this.entry = entry;
    }

    @Override
    public Object visit(Object value, String field, Long index, String fieldName) {
        @SuppressWarnings("unchecked")
        Map<String, Object> node = (Map) value;

        if (node.get("id") != null) {
            String id = (String) node.get("id");

            // File can't be added twice to same entry
            if (!fileIndex.containsKey(id)) {
                throw new StorageRuntimeException(ErrorCode.ENTRY_COLUMN_VALUE_INVALID, new FormattedMessage("File can''t be added twice to same entry. File: {0}, entry: {1}", id, entry), "column", field);
            }

            // Removing rather than reading is what makes a repeated id fail the check above on its
            // next visit.
            Map<String, Object> file = (Map) fileIndex.remove(id);

            node.put("timestamp", file.get("timestamp"));
            node.put("uploadedBy", file.get("uploadedBy"));
            node.put("filename", file.get("filename"));
        }

        return value;
    }

}
