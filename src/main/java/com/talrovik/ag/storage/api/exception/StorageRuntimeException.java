/*
 * Unchecked counterpart of the checked storage error, with the same code, Message and details
 * fields plus a getter for the error code. The single-key constructors build a one-entry HashMap
 * and chain to the form taking a cause and a map.
 */
package com.talrovik.ag.storage.api.exception;

import com.talrovik.ag.storage.api.exception.message.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Unchecked exception carrying an error code, a message and details.
 */
public class StorageRuntimeException extends RuntimeException {

    private final ErrorCode errorCode;
    private final Message exceptionDetails;
    private final Map<String, Object> details;

    public StorageRuntimeException(Throwable cause, ErrorCode errorCode, Message exceptionDetails, Map<String, Object> details) {
        // As in the checked form, no message reaches super, so getMessage reflects the cause or is
        // null.
        super(cause);
        this.errorCode = errorCode;
        this.exceptionDetails = exceptionDetails;
        this.details = details;
    }

    public StorageRuntimeException(ErrorCode errorCode, Message exceptionDetails, String key, Object detail) {
        this(null, errorCode, exceptionDetails, key, detail);
    }

    public StorageRuntimeException(Throwable cause, ErrorCode errorCode, Message exceptionDetails, String key,
        Object detail) {
        this(cause, errorCode, exceptionDetails, singleDetail(key, detail));
    }

    /**
     * A null key is accepted here, because it is put straight into the HashMap without calling
     * toString.
     */
    private static Map<String, Object> singleDetail(String key, Object detail) {
        Map<String, Object> details = new HashMap<>();
        details.put(key, detail);
        return details;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public Map<String, Object> getDetails() {
        return details;
    }

    public Message getExceptionDetails() {
        return exceptionDetails;
    }

    @Override
    public String toString() {
        // Throws NullPointerException if exceptionDetails is null.
        return super.toString() + ", details: " + details
            + ", exceptionDetails: " + exceptionDetails.getText();
    }
}
