package com.talrovik.ag.storage.api.walker;

/**
 * Action applied to each visited field value.
 */
public interface EntryVisitor {
    /**
     * The return value replaces the walked value only for a root field; for named fields it is
     * ignored.
     */
    Object visit(Object value, String field, Long index, String fieldName);
}
