/*
 * Exposes a byte array as an Attachment whose stream and reported content length cover only the
 * first length bytes, so a buffer larger than its content can be passed without trimming.
 */
package com.talrovik.ag.storage.couch.attachment;

import com.talrovik.ag.storage.api.entity.Attachment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Implements {@link Attachment} from byte array
 */
public class BytesAttachment extends Attachment {

    private byte[] bytes;
    private int length;

    public BytesAttachment(byte[] bytes) {
        // Uses the whole array; a null array throws NullPointerException here.
        this(bytes, bytes.length);
    }

    public BytesAttachment(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(bytes, 0, length);
    }

    @Override
    public long getContentLength() {
        return this.length;
    }
}
