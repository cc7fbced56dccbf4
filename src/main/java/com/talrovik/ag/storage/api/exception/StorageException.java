/*
 * Checked storage error carrying an error code, a Message for readable text and a map of named
 * details. Every constructor chains down to the form taking a cause and a map; the others first
 * turn pairs, a single key and value, or nothing into a new HashMap. Details is therefore non-null
 * unless a caller passes null directly. The static helpers build such maps for callers.
 */
package com.talrovik.ag.storage.api.exception;

import com.talrovik.ag.storage.api.exception.message.Message;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Checked exception carrying an error code, a message and details.
 */
public class StorageException extends Exception {

    private final ErrorCode errorCode;
    private final Message exceptionDetails;
    private final Map<String, Object> details;

    public StorageException(ErrorCode errorCode, Message exceptionDetails, Map<String, Object> details) {
        this(null, errorCode, exceptionDetails, details);
    }

    public StorageException(
        Throwable cause, ErrorCode errorCode, Message exceptionDetails, Map<String, Object> details
    ) {
        // No message is passed to the superclass, so getMessage is the cause's toString, or null
        // without a cause, never the exceptionDetails text.
        super(cause);
        this.errorCode = errorCode;
        this.exceptionDetails = exceptionDetails;
        this.details = details;
    }

    public StorageException(ErrorCode errorCode, Message exceptionDetails, Pair... details) {
        // Passing no pairs yields an empty details map.
        this(null, errorCode, exceptionDetails, details);
    }

    public StorageException(Throwable cause, ErrorCode errorCode, Message exceptionDetails, Pair... details) {
        this(cause, errorCode, exceptionDetails, toMap(details));
    }

    public StorageException(
        Throwable cause, ErrorCode errorCode, Message exceptionDetails,
        String key, Object detail
    ) {
        this(cause, errorCode, exceptionDetails, singleDetail(key, detail));
    }

    public StorageException(ErrorCode errorCode, Message exceptionDetails) {
        this(null, errorCode, exceptionDetails);
    }

    public StorageException(Throwable cause, ErrorCode errorCode, Message exceptionDetails) {
        this(cause, errorCode, exceptionDetails, new HashMap<>());
    }

    public static Map<String, Object> singleDetail(String key, Object detail) {
        return toMap(Pair.of(key, detail));
    }

    public Map<String, Object> getDetails() {
        return details;
    }

    public Message getExceptionDetails() {
        return exceptionDetails;
    }

    /**
     * Builds a two-entry map keyed "column" and "setting".
     */
    public static Map<String, Object> columnSettingDetails(String column, String setting) {
        return StorageException.toMap(Pair.of("column", column), Pair.of("setting", setting));
    }

    /**
     * Keys are converted with toString, so a null key throws NullPointerException; a repeated key
     * keeps the last value, e.g. pairs (a,1),(a,2) give {a=2}.
     */
    public static Map<String, Object> toMap(Pair... details) {
        Map<String, Object> map = new HashMap<>();
        for (Pair detail : details) {
            map.put(detail.getKey().toString(), detail.getValue());
        }
        return map;
    }

    @Override
    public String toString() {
        // Requires exceptionDetails to be non-null, since getText is called on it.
        return super.toString() + ", details: " + details
            + ", exceptionDetails: " + exceptionDetails.getText();
    }
}
