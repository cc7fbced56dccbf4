package com.talrovik.ag.storage.api.entity;

import java.io.InputStream;

/**
 * Subclasses supply the content stream and may override the length.
 */
public abstract class Attachment {

    /**
     * Return attachment input stream
     *
     * @return InputStream
     */
    public abstract InputStream getInputStream();

    /**
     * Return length of attachment, -1 if unknown.
     *
     * @return length of attachment, -1 if unknown
     */
    public long getContentLength() {
        // Callers must treat -1 as an unknown size.
        return -1;
    }

}
