/*
 * Extends the Ektorp CouchDbConnector with an upload that takes an AttachmentEntity and returns a
 * revision, and a read that joins an attachment's parts using the document's attachment map.
 */
package com.talrovik.ag.storage.couch.attachment;

import java.util.Map;

import org.ektorp.Attachment;
import org.ektorp.AttachmentInputStream;
import org.ektorp.CouchDbConnector;

/**
 * AttachmentCouchDbConnector interface
 */
public interface AttachmentCouchDbConnector extends CouchDbConnector {

    String putAttachment(String docId, String docRevision, AttachmentEntity attachment);

    AttachmentInputStream openAttachments(String docId, String attachmentName, Map<String, Attachment> attachments);
}
