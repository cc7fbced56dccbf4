package com.talrovik.ag.storage.couch.entry.processor;

import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.exception.StorageException;

import java.util.Map;

/**
 * Resolves a value for the given table and entry.
 *
 */
public interface ValueResolver {

    /**
     * Returns the value of the expression for this table and entry.
     */
    Object resolve(String expression, Table table, Map<String, Object> entry) throws StorageException;
}
