/*
 * Parses a CouchDB _bulk_docs reply and walks it alongside the submitted documents, relying on the
 * reply listing results in submission order. Successes get their id (if unset) and revision
 * written onto the matching document, while failures are collected into the returned list.
 */
package com.talrovik.ag.storage.couch.attachment;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.ektorp.DocumentOperationResult;
import org.ektorp.http.HttpResponse;
import org.ektorp.impl.BulkOperationResponseHandler;
import org.ektorp.util.Documents;

/**
 * Bulk result handler
 */
public class BulkResultHandler extends BulkOperationResponseHandler {
    /**
     * Kept here as well so success can iterate the submitted documents.
     */
    private final Collection<?> dlist;

    private final ObjectMapper om;

    /**
     * Create bulk result handler
     * 
     * @param docs
     *            list of documents
     * @param om
     *            object mapper
     */
    public BulkResultHandler(Collection<?> docs, ObjectMapper om) {
        super(docs, om);
        dlist = docs;
        this.om = om;
    }

    /**
     * {@inheritDoc}
     */
    @edu.umd.cs.findbugs.annotations.SuppressWarnings("SF_SWITCH_NO_DEFAULT")
    public List<DocumentOperationResult> success(HttpResponse hr) throws IOException {
        List<Map<String, Object>> jsonList = om.readValue(hr.getContent(),
                om.getTypeFactory().constructCollectionType(List.class,
                        om.getTypeFactory().constructMapType(Map.class, String.class, Object.class)));
        List<DocumentOperationResult> result = new ArrayList<DocumentOperationResult>();
        // With no documents the reply is still parsed, but nothing is written back; only errors
        // are reported.
        Iterator<?> iter = dlist == null ? null : dlist.iterator();
        // Example: documents A, B, C with reply ok, conflict, ok give A and C their new revisions
        // and return one result, for B.
        for (Map<String, Object> node : jsonList) {
            String docId = (String) node.get("id");
            if (node.get("error") != null) {
                result.add(errorResult(node, iter, docId));
            } else {
                assignIdAndRevision((String) node.get("rev"), iter, docId);
            }
        }
        return result;
    }

    private void assignIdAndRevision(String rev, Iterator<?> iter, String docId) {
        if (iter != null) {
            Object doc = iter.next();
            if (Documents.getId(doc) == null) {
                Documents.setId(doc, docId);
            }
            Documents.setRevision(doc, rev);
        }
    }

    private DocumentOperationResult errorResult(Map<String, Object> node, Iterator<?> iter, String docId) {
        String error = (String) node.get("error");
        String reason = (String) node.get("reason");
        // Advancing past the failed document keeps the iterator aligned with the reply, so the
        // next success updates the right document.
        if (iter != null) {
            iter.next();
        }
        return DocumentOperationResult.newInstance(docId, error, reason);
    }
}
