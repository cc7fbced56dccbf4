/*
 * Thumbnail attachment that keeps the original image bytes and resizes them each time its stream
 * is requested, using the image resizer of the owning visitor's service.
 */
package com.talrovik.ag.storage.couch.entry;

import com.talrovik.ag.storage.api.exception.ErrorCode;
import com.talrovik.ag.storage.api.exception.StorageRuntimeException;
import com.talrovik.ag.storage.api.exception.message.FormattedMessage;
import com.talrovik.ag.storage.couch.attachment.BytesAttachment;
import com.talrovik.ag.storage.couch.util.PathUtils;
import com.talrovik.ag.storage.couch.exception.CouchStorageException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

class ResizedAttachment extends BytesAttachment {

    final FileFieldVisitor owner;
    final byte[] imageBytes;
    final String mimeType;
    final String fileName;
    final String fieldName;

    ResizedAttachment(FileFieldVisitor owner, byte[] bytes, byte[] imageBytes, String mimeType, String fileName, String fieldName) {
        // The superclass receives bytes separately from imageBytes; only imageBytes feed the
        // resized stream.
        super(bytes);

        this.owner = owner;
        this.imageBytes = imageBytes;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.fieldName = fieldName;
    }

    /**
     * Each call builds a fresh stream and runs the resizer again; a resizer failure is reported as
     * an invalid value of the visitor's column, naming the file.
     */
    @Override
    public InputStream getInputStream() {
        try {
            return this.owner.service.imageResizer.transform(new ByteArrayInputStream(imageBytes), PathUtils.stripFirstSegment(mimeType),  80, 50);
        } catch (CouchStorageException e) {
            throw new StorageRuntimeException(e, ErrorCode.ENTRY_COLUMN_VALUE_INVALID, new FormattedMessage("Image can''t be resized. File: {0}", fileName), "column", fieldName);
        }
    }

}
