/*
 * Checked exception that may carry an optional message text.
 */
package com.talrovik.ag.storage.api.exception;

public class ReasonException extends Exception {

    public ReasonException() {
    }

    public ReasonException(String message) {
        super(message);
    }
}
