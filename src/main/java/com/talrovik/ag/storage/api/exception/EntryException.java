package com.talrovik.ag.storage.api.exception;

/**
 * An entry is refused because of the value of a named field.
 */
public class EntryException extends FieldException {

    public EntryException(String fieldName, String message) {
        super(fieldName, message);
    }
}
