/*
 * Turns each new file node of an entry into a stored file container. A node without an "id" must
 * carry an Attachment under "file". For such a node the visitor builds a storage id from the
 * filename and chooses how to store the content from the column's data type. It then appends the
 * container to the caller's shared list and rewrites the node to hold the container id and size
 * instead of the raw attachment. Nodes that already have an id pass through untouched.
 */
package com.talrovik.ag.storage.couch.entry;

import com.talrovik.ag.storage.api.entity.Attachment;
import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.exception.ErrorCode;
import com.talrovik.ag.storage.api.exception.LimitException;
import com.talrovik.ag.storage.api.exception.LimitType;
import com.talrovik.ag.storage.api.exception.StorageRuntimeException;
import com.talrovik.ag.storage.api.exception.message.FormattedMessage;
import com.talrovik.ag.storage.api.walker.EntryVisitor;
import com.talrovik.ag.storage.couch.attachment.AttachmentEntity;
import com.talrovik.ag.storage.couch.entity.FileContainer;
import com.talrovik.ag.storage.couch.util.IdGenerator;
import com.talrovik.ag.storage.couch.util.MimeTypes;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

class FileFieldVisitor implements EntryVisitor {

    final CouchStorageService service;
    final Map entry;
    final Table table;
    /**
     * Shared with the caller, which receives every container created while this visitor walks the
     * entry.
     */
    final List containers;

    FileFieldVisitor(CouchStorageService service, Map entry, Table table, List containers) {
        this.service = service;
        this.entry = entry;
        this.table = table;
        this.containers = containers;
    }

    @Override
    public Object visit(Object value, String field, Long index, String fieldName) {
        @SuppressWarnings("unchecked")
        Map<String, Object> node = (Map) value;

        if (node.get("id") == null) {
            if (!(node.get("file") instanceof Attachment)) {
                throw new StorageRuntimeException(ErrorCode.ENTRY_COLUMN_VALUE_INVALID, new FormattedMessage("Attachment does not have content. Entry: {0}", entry), "column", field);
            }

            String filename = (String) node.get("filename");

            // Derived from the filename, so equal names give equal ids; the same id later keys the
            // attachment inside the container.
            String id = IdGenerator.encodeBase32(filename);

            // Fall back to a random id for overly long names
            if (id.length() > 200) {
                id = IdGenerator.randomId();
            }

            FileContainer container;
            String mimeType = MimeTypes.getMimeType(filename);

            Column column = table.getColumnByFieldName(field);

            Attachment attachment = (Attachment) node.get("file");

            // Pictures and signatures get a second thumbnail attachment, while audio and video are
            // stored plainly. Documents also pass whether the table is a document bundle, and any
            // other column type is rejected with attachments disabled.
            if ("pictures".equals(column.getDataTypeDefinitionId()) || "signature".equals(column.getDataTypeDefinitionId())) {
                byte[] content = null;

                // The whole stream is read into memory because the thumbnail is later made from
                // these bytes; the stream is closed even when reading fails.
                InputStream in = null;
                try {
                    in = attachment.getInputStream();
                    content = IOUtils.toByteArray(in);
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                } finally {
                    IOUtils.closeQuietly(in);
                }

                String thumbnailName = "$thumbnail." + MimeTypes.getExtension(filename);

                AttachmentEntity originalAttachment = new AttachmentEntity(attachment, id, mimeType);
                AttachmentEntity thumbnailAttachmentEntity = new AttachmentEntity(new ResizedAttachment(this, content, content, mimeType, filename, field), thumbnailName, mimeType);

                // The "replicate" setting counts only when it is exactly Boolean.TRUE; a missing
                // or non-Boolean value means false.
                container = this.service.fileDao.createThumbnailedFile(originalAttachment,
                        thumbnailAttachmentEntity, filename, service.copyScalarValues(entry), column, Boolean.TRUE.equals(column.getSettings().get("replicate")));
            } else if ("audio".equals(column.getDataTypeDefinitionId())) {
                container = this.service.fileDao.createFile(new AttachmentEntity(attachment, id, mimeType), filename, service.copyScalarValues(entry), column, false,
                        Boolean.TRUE.equals(column.getSettings().get("replicate")));
            } else if ("video".equals(column.getDataTypeDefinitionId())) {
                container = this.service.fileDao.createFile(new AttachmentEntity(attachment, id, mimeType), filename, service.copyScalarValues(entry), column, false,
                        Boolean.TRUE.equals(column.getSettings().get("replicate")));
            } else if ("documents".equals(column.getDataTypeDefinitionId())) {
                container = this.service.fileDao.createFile(new AttachmentEntity(attachment, id, mimeType), filename, service.copyScalarValues(entry), column,
                        this.service.isDocumentBundle(table), Boolean.TRUE.equals(column.getSettings().get("replicate")));
            } else {
                throw new LimitException(entry, column, LimitType.ATTACHMENT_DISABLED, 0L, 0L);
            }

            containers.add(container);

            // From here the node has an id, so visitors acting only on id-less nodes treat it as
            // stored; the size is read from the attachment filed under the generated id.
            node.put("id", container.getId());
            node.put("size", container.getAttachments().get(id).getContentLength());

            node.remove("file");
        }

        return value;
    }

}
