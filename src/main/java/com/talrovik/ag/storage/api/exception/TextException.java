/*
 * Checked exception holding at most a plain message, no cause.
 */
package com.talrovik.ag.storage.api.exception;

public class TextException extends Exception {

    public TextException() {

    }

    public TextException(String message) {
        super(message);
    }

}
