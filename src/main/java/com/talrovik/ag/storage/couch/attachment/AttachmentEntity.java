/*
 * Adapts an application Attachment into an Apache HTTP request body, so StdAttachmentConnector can
 * send attachment content with a name and content type. Length and content are read from the
 * wrapped attachment on each call, and writeTo streams that content into the request.
 */
package com.talrovik.ag.storage.couch.attachment;

import com.talrovik.ag.storage.api.entity.Attachment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.annotation.NotThreadSafe;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.util.Args;

/**
 * AttachmentEntity class.
 */
@NotThreadSafe
public class AttachmentEntity extends AbstractHttpEntity implements Cloneable {

    private final Attachment attachment;

    private final String name;

    /**
     * Create attachment entity
     * 
     * @param attachment
     *            attachment supplying the content
     * @param name
     *            name
     * @param contentType
     *            content type
     */
    public AttachmentEntity(Attachment attachment, String name, String contentType) {
        super();
        this.attachment = attachment;
        this.name = name;
        setContentType(contentType);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isRepeatable() {
        // Reports repeatable because getContent asks the wrapped attachment for its stream on
        // every call rather than holding one.
        return true;
    }

    /**
     * Get name
     * 
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * {@inheritDoc}
     */
    public long getContentLength() {
        return attachment.getContentLength();
    }

    /**
     * {@inheritDoc}
     */
    public InputStream getContent() throws IOException {
        return attachment.getInputStream();
    }

    /**
     * {@inheritDoc}
     */
    public void writeTo(final OutputStream outstream) throws IOException {
        Args.notNull(outstream, "Output stream");
        // The input stream is closed in finally even if copying fails, while the output stream is
        // flushed but left open for the caller.
        final InputStream instream = getContent();
        try {
            IOUtils.copy(instream, outstream);
            outstream.flush();
        } finally {
            instream.close();
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isStreaming() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so a clone shares the same Attachment and name.
        return super.clone();
    }
}
