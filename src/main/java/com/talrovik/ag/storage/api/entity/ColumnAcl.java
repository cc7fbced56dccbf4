/*
 * Holds one table's column-level permissions as a map from column key to the ColumnActions allowed
 * on that column. AgUser.hasAccessToColumn reads it: a key missing from the map leaves that column
 * unrestricted. Identity rests on tableId alone.
 */
package com.talrovik.ag.storage.api.entity;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ColumnAcl extends DbDocument {

    /**
     * Table id
     */
    private String tableId;

    /**
     * Table app id
     */
    private String appId;

    /**
     * Actions
     */
    private Map<String, EnumSet<ColumnAction>> actions = new HashMap<>();

    public ColumnAcl() {
    }

    /**
     * The given map is stored as is, so later changes to it show through getActions.
     */
    public ColumnAcl(String tableId, String appId, Map<String, EnumSet<ColumnAction>> actions) {
        this.tableId = tableId;
        this.appId = appId;
        this.actions = actions;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Map<String, EnumSet<ColumnAction>> getActions() {
        return actions;
    }

    public void setActions(Map<String, EnumSet<ColumnAction>> actions) {
        this.actions = actions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so subclasses never compare equal. Only tableId is compared: two ACLs for
        // one table with different actions are equal, and a HashSet keeps only the first one
        // added.
        if (o == null || getClass() != o.getClass()) return false;

        ColumnAcl that = (ColumnAcl) o;

        if (tableId != null ? !tableId.equals(that.tableId) : that.tableId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing tableId alone, with 0 for a null id.
        return tableId != null ? tableId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ColumnAcl{" +
                "tableId='" + tableId + '\'' +
                ", appId='" + appId + '\'' +
                ", actions=" + actions +
                '}';
    }
}
