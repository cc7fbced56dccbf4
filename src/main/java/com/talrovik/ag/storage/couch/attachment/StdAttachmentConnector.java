/*
 * Extends Ektorp's standard connector so attachments are stored in parts of at most 19 MB and read
 * back as one stream, and so bulk writes go through BulkDocumentExecutor. putAttachment and both
 * createAttachment overloads end in uploadChunks, which PUTs each part in turn and chains each
 * returned revision into the next PUT. openAttachments joins the parts through
 * AttachmentPartEnumeration.
 */
package com.talrovik.ag.storage.couch.attachment;

import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.ektorp.Attachment;
import org.ektorp.AttachmentInputStream;
import org.ektorp.CouchDbInstance;
import org.ektorp.DocumentOperationResult;
import org.ektorp.http.URI;
import org.ektorp.impl.StdCouchDbConnector;
import org.ektorp.util.Exceptions;

/** Attachment connector class
 *
 */
public class StdAttachmentConnector extends StdCouchDbConnector implements AttachmentCouchDbConnector {


    /** Constructor
     * @param path path
     * @param client CouchDB instance
     */
    public StdAttachmentConnector(String path, CouchDbInstance client) {
        super(path, client);
        // Replaces the default bulk executor so bulk results update ids and revisions through
        // BulkResultHandler.
        setCollectionBulkExecutor(new BulkDocumentExecutor(dbURI, restTemplate, objectMapper));
    }

    /** {@inheritDoc} */
    @Override
    public String putAttachment(String docId, String docRevision, AttachmentEntity attachment) {

        try {
            // A missing content type header is passed on as null; an IOException from opening the
            // content is rethrown unchecked.
            String contentType = attachment.getContentType() != null ? attachment.getContentType().getValue() : null;
            return uploadChunks(docId, docRevision, attachment.getName(), attachment.getContent(), contentType);
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
    }

    /** Uploads the stream in 19 MB parts named id, id.1, id.2, ... and returns the last revision. */
    private String uploadChunks(String docId, String docRevision, String attachmentId,
                                InputStream attachmentDataStream, String contentType) {
        assertDocIdHasValue(docId);
        // 19 × 1024 × 1024 = 19,922,944 bytes; the one buffer is refilled for every part, which
        // works because each PUT completes before the next read.
        final byte[] buffer = new byte[19 * 1024 * 1024];
        int i = 0;
        try {
            String revision = docRevision;
            while (true) {
                String id = attachmentId;
                if (i != 0) {
                    id += "." + i;
                }
                // IOUtils.read fills the buffer unless the stream ends first, so a short count
                // marks the last part. A 45 MB stream gives full parts id and id.1 and a 7 MB part
                // id.2, while a stream of exactly 38 MB ends with a zero-byte part id.2.
                int cnt = IOUtils.read(attachmentDataStream, buffer);
                URI uri = dbURI.append(docId).append(id);
                // CouchDB needs the document's current revision to change it, so each later part
                // uses the revision returned for the one before; a null starting revision sends no
                // rev parameter.
                if (revision != null) {
                    uri.param("rev", revision);
                }
                AttachmentEntity entity =
                        new AttachmentEntity(new BytesAttachment(buffer, cnt), id, contentType);
                DocumentOperationResult dr = restTemplate.put(uri.toString(), entity, revisionHandler);
                revision = dr.getRevision();
                if (cnt < buffer.length) {
                    break;
                }
                i++;
            }
            return revision;
        } catch (IOException e) {
            throw Exceptions.propagate(e);
        }
    }

    /** {@inheritDoc} */

    @Override
    public String createAttachment(String docId, AttachmentInputStream attachmentData) {
        return createAttachment(docId, null, attachmentData);
    }

    /** {@inheritDoc} */

    @Override
    public String createAttachment(String docId, String docRevision, AttachmentInputStream attachmentData) {
        // The stream's own id becomes the base part name.
        return uploadChunks(docId, docRevision, attachmentData.getId(), attachmentData, attachmentData.getContentType());
    }

    /** {@inheritDoc} */
    @Override
    public AttachmentInputStream openAttachments(String docId, String attachmentName,  //NOSONAR
                                                 Map<String, Attachment> attachments) {
        // SequenceInputStream opens the first part as it is built and each later part only once
        // the previous one is exhausted. The length is the sum of all part lengths, and the
        // content type comes from the base part.
        AttachmentPartEnumeration e = new AttachmentPartEnumeration(this, docId, attachmentName, attachments.keySet());
        SequenceInputStream in = new SequenceInputStream(e);
        Attachment attachment = attachments.get(attachmentName);
        long length = 0;
        for (String name : e.attachmentNames) {
            length += attachments.get(name).getContentLength();
        }
        return new AttachmentInputStream(attachmentName, in, attachment.getContentType(), length);
    }

}
