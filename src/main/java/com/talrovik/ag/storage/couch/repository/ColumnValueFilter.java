package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.api.entity.Column;

/**
 * Filter deciding whether a column value matches some condition.
 *
 */
public interface ColumnValueFilter {

    /**
     * Determines whether value of column at specified table, entry and column matches some defined
     * condition.
     *
     * @param tableId table id
     * @param entryId entry id, null for a new entry
     * @param column column information
     * @param value the value to match
     *
     * @return <code>true</code> value matches defined condition, <code>false</code> otherwise
     */
    boolean matches(String tableId, String entryId, Column column, Object value);
}
