/*
 * Holds one table's entry-level permissions: the actions granted on its entries, plus the entry
 * ids excluded from them. The defaults are an empty action set and an empty TreeSet, so a new ACL
 * grants nothing. Equality and hash use only tableId, so a HashSet of them, as in AgUser, keeps at
 * most one per table. AgUser.mergeAcls writes into the sets returned by the getters.
 */
package com.talrovik.ag.storage.api.entity;

import java.util.EnumSet;
import java.util.Set;
import java.util.TreeSet;

public class EntryAcl extends DbDocument {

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
    private EnumSet<Action> actions = EnumSet.noneOf(Action.class);

    /**
     * Denied entries ids
     */
    private Set<String> deniedEntryIds = new TreeSet<>();


    public EntryAcl() {
    }

    public EntryAcl(String tableId, String appId, EnumSet<Action> actions,
                    Set<String> deniedEntryIds) {
        this.tableId = tableId;
        this.appId = appId;
        this.actions = actions;
        // Both sets are kept by reference, so mergeAcls mutates the caller's sets.
        this.deniedEntryIds = deniedEntryIds;
    }

    /**
     * Gives the ACL its own fresh, empty denied-id set.
     */
    public EntryAcl(String tableId, String appId, EnumSet<Action> actions) {
        this(tableId, appId, actions, new TreeSet<String>());
    }


    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public EnumSet<Action> getActions() {
        return actions;
    }

    public void setActions(EnumSet<Action> actions) {
        this.actions = actions;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public Set<String> getDeniedEntryIds() {
        return deniedEntryIds;
    }

    public void setDeniedEntryIds(Set<String> deniedEntryIds) {
        this.deniedEntryIds = deniedEntryIds;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, unlike ColumnAcl's getClass check. Only tableId is compared.
        if (!(o instanceof EntryAcl)) return false;

        EntryAcl tableAcl = (EntryAcl) o;

        if (tableId != null ? !tableId.equals(tableAcl.tableId) : tableAcl.tableId != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since only tableId is hashed.
        return tableId != null ? tableId.hashCode() : 0;
    }


    @Override
    public String toString() {
        return "EntryAcl{" +
                "tableId='" + tableId + '\'' +
                ", appId='" + appId + '\'' +
                ", actions=" + actions +
                ", deniedEntryIds=" + deniedEntryIds +
                '}';
    }

}
