package com.talrovik.ag.storage.couch.util;

import java.net.URLConnection;

import org.apache.commons.io.FilenameUtils;

/**
 * Content types of files, guessed from their names.
 */
public final class MimeTypes {

    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private MimeTypes() {
    }

    /**
     * "photo.png" gives "image/png"; unknown names give "application/octet-stream".
     */
    public static String getMimeType(String filename) {
        String mimeType = URLConnection.guessContentTypeFromName(filename);
        return mimeType == null ? DEFAULT_MIME_TYPE : mimeType;
    }

    /**
     * "photo.png" gives "png".
     */
    public static String getExtension(String filename) {
        return FilenameUtils.getExtension(filename);
    }
}
