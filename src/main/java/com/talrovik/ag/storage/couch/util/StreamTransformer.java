package com.talrovik.ag.storage.couch.util;

import com.talrovik.ag.storage.couch.exception.CouchStorageException;

import java.io.InputStream;

/**
 * Turns a stream into another one, such as an image scaled to fit in a box.
 */
public interface StreamTransformer {

    /**
     * @param inputStream the content to transform
     * @param format the format of the content, e.g. "png"
     * @param maxWidth the width the result fits in
     * @param maxHeight the height the result fits in
     */
    InputStream transform(InputStream inputStream, String format, int maxWidth, int maxHeight) throws CouchStorageException;
}
