package com.talrovik.ag.storage.couch.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.apache.commons.codec.binary.Base32;
import org.apache.commons.lang3.StringUtils;

/**
 * Document and attachment ids.
 */
public final class IdGenerator {

    private IdGenerator() {
    }

    /**
     * The Base32 text of the UTF-8 bytes, without padding, so that equal texts give equal ids.
     */
    public static String encodeBase32(String text) {
        return StringUtils.stripEnd(new Base32().encodeAsString(text.getBytes(StandardCharsets.UTF_8)), "=");
    }

    public static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
