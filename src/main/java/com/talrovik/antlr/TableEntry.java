/*
 * Pairs a table with one of its row maps. The row may be null, as when ColumnNode validates
 * against the schema alone or a pointer leads to no row.
 */
package com.talrovik.antlr;

import com.talrovik.ag.storage.api.entity.Table;

import java.util.Map;

public class TableEntry {
    private Table table;
    private Map<String, Object> entry;

    public TableEntry(Table table, Map<String, Object> entry) {
        this.table = table;
        this.entry = entry;
    }

    public Table getTable() {
        return table;
    }

    public Map<String, Object> getEntry() {
        return entry;
    }
}
