package com.talrovik.ag.storage.couch.util;

import org.apache.commons.lang3.StringUtils;

/**
 * Helpers for slash-separated paths.
 */
public final class PathUtils {

    private PathUtils() {
    }

    /**
     * "image/png" gives "png".
     */
    public static String stripFirstSegment(String path) {
        return StringUtils.substringAfter(path, "/");
    }
}
