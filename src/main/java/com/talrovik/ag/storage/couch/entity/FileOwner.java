/*
 * Links a stored file to its table, row and column. The fields are filled either through the
 * setters or from an entry map via the two-argument constructor.
 */
package com.talrovik.ag.storage.couch.entity;

import java.util.Map;

/**
 * The row and column a stored file belongs to; kept inside its {@link FileContainer}.
 */
public class FileOwner {

    private String tableId;

    private String rowId;

    private String columnField;

    public FileOwner() {
    }

    /**
     * Takes "$tableId" and "_id" from the entry map, which must not be null. A missing key gives
     * null, and a non-String value throws ClassCastException.
     */
    public FileOwner(String columnField, Map<String, Object> entry) {
        this.columnField = columnField;
        this.tableId = (String) entry.get("$tableId");
        this.rowId = (String) entry.get("_id");
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getRowId() {
        return rowId;
    }

    public void setRowId(String rowId) {
        this.rowId = rowId;
    }

    public String getColumnField() {
        return columnField;
    }

    public void setColumnField(String columnField) {
        this.columnField = columnField;
    }
}
