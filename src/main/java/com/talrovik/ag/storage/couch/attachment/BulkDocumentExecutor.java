/*
 * Sends CouchDB bulk writes to the database's _bulk_docs endpoint with an all-or-nothing flag. The
 * reply goes to BulkResultHandler, which writes ids and revisions back onto the submitted
 * documents.
 */
package com.talrovik.ag.storage.couch.attachment;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Collection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.ektorp.DocumentOperationResult;
import org.ektorp.http.RestTemplate;
import org.ektorp.http.URI;
import org.ektorp.impl.BulkDocumentBean;
import org.ektorp.impl.EntityCollectionBulkExecutor;

/**
 * Bulk document executor class
 */
public class BulkDocumentExecutor extends EntityCollectionBulkExecutor {

    /** Constructor */
    public BulkDocumentExecutor() {
        super();
    }

    /** constructor
     * @param uri URI
     * @param restTemplate REST template
     * @param om object mapper
     */
    public BulkDocumentExecutor(URI uri, RestTemplate restTemplate, ObjectMapper om) {
        super(uri, restTemplate, om);
    }

    /** {@inheritDoc} */
    public List<DocumentOperationResult> executeBulk(Collection<?> documents, boolean allOrNothing) {
        // BulkDocumentBean carries allOrNothing into the request body; the same documents
        // collection goes to the handler so results can be matched to it by position.
        BulkDocumentBean bulkDocuments = new BulkDocumentBean(documents, allOrNothing);

        HttpEntity request = createHttpEntity(bulkDocuments);
        return restTemplate.post(dbURI.append("_bulk_docs").toString(), request, new BulkResultHandler(documents,
                objectMapper));
    }
}
