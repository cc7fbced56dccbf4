package com.talrovik.ag.storage.api.exception;

/**
 * Exception related to a named field.
 */
public class FieldException extends Exception {

    private final String fieldName;

    /**
     * Keeps the name of the field the message refers to.
     */
    public FieldException(String fieldName, String message) {
        super(message);
        this.fieldName = fieldName;
    }

}
