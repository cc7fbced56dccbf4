/*
 * Holds a stored user's identity, company, developer flag, per-app settings and two ACL sets:
 * entry ACLs and column ACLs, each tied to a table id. The access checks run in a fixed order. A
 * developer or a hidden table is always allowed. Next, a table with a null appId is allowed.
 * Otherwise the ACL whose tableId matches the table decides. With no matching ACL, entry and table
 * checks deny while the column check allows. mergeAcls folds further entry ACLs into the set,
 * widening any ACL already held for the same table.
 */
package com.talrovik.ag.storage.api.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AgUser extends DbDocument implements Cloneable {

    /**
     * Document ID
     */
    private String id;

    /**
     * Document revision
     */
    private String revision;

    /**
     * User ID.
     */
    private String userId;

    /**
     * User company
     */
    private String company;

    /**
     * Table ACLs
     */
    private Set<EntryAcl> entryAcls = new HashSet<>();

    /**
     * Column ACLs
     */
    private Set<ColumnAcl> columnAcls = new HashSet<>();

    /**
     * User name
     */
    private String userName;

    /**
     * Determines if user is developer.
     */
    private boolean developer;

    /**
     * User app settings.
     */
    private Map<String, UserAppSettings> appSettings = new HashMap<>();

    /**
     * Not written by toString.
     */
    private String lastUserIp;

    public AgUser() {
    }

    public AgUser(String userId, String company, String userName) {
        this.userId = userId;
        this.company = company;
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLastUserIp() {
        return lastUserIp;
    }

    public void setLastUserIp(String lastUserIp) {
        this.lastUserIp = lastUserIp;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public Set<EntryAcl> getEntryAcls() {
        return entryAcls;
    }

    public void setEntryAcls(Set<EntryAcl> entryAcls) {
        this.entryAcls = entryAcls;
    }

    public Set<ColumnAcl> getColumnAcls() {
        return columnAcls;
    }

    public void setColumnAcls(Set<ColumnAcl> columnAcls) {
        this.columnAcls = columnAcls;
    }

    /**
     * Developer bypasses entry, table and column ACL checks.
     * @return true if user is developer
     */
    public boolean isDeveloper() {
        return developer;
    }

    @Override
    public AgUser clone() {
        // Always throws, so copies of a user cannot be made through clone.
        throw new UnsupportedOperationException();
    }

    public void setDeveloper(boolean developer) {
        this.developer = developer;
    }

    public Map<String, UserAppSettings> getAppSettings() {
        return appSettings;
    }

    public void setAppSettings(Map<String, UserAppSettings> appSettings) {
        this.appSettings = appSettings;
    }

    /**
     * Linear scan by tableId that returns null when nothing matches. EntryAcl equality and hash
     * use only tableId, so a set filled through add holds at most one ACL per table. A null
     * argument throws NullPointerException because equals is called on it.
     */
    public EntryAcl getEntryAclByTableId(String tableId) {
        for (EntryAcl acl : entryAcls) {
            if (tableId.equals(acl.getTableId())) {
                return acl;
            }
        }
        return null;
    }

    /**
     * Collects every ACL with the given appId into a new list, which is empty when none match.
     */
    public List<EntryAcl> getEntryAclsByAppId(String appId) {
        List<EntryAcl> tableAcls = new ArrayList<>();
        for (EntryAcl acl : entryAcls) {
            if (appId.equals(acl.getAppId())) {
                tableAcls.add(acl);
            }
        }
        return tableAcls;
    }

    /**
     * An incoming ACL for a table not yet present is added as the same object, not a copy. One for
     * a known table is unioned into the held ACL. If the list holds two ACLs for one table, the
     * second is merged into the first, which is now in the set. Example: held {READ} with denied
     * {a}, merged with {READ, UPDATE} and denied {b}, gives {READ, UPDATE} with denied {a, b}.
     */
    public void mergeAcls(List<EntryAcl> acls) {
        for (EntryAcl acl : acls) {
            EntryAcl tableAcl = getEntryAclByTableId(acl.getTableId());
            if (tableAcl == null) {
                entryAcls.add(acl);
            } else {
                // merge
                mergeAcls(tableAcl, acl);
            }
        }
    }

    /**
     * Only unions: merging can widen the actions and add denials, but never removes either.
     */
    private void mergeAcls(EntryAcl acl1, EntryAcl acl2) {

        // actions
        acl1.getActions().addAll(acl2.getActions());

        // denied entries
        acl1.getDeniedEntryIds().addAll(acl2.getDeniedEntryIds());

    }

    /**
     * The decision comes from whether the matching table ACL lists CREATE. Denied entry ids play
     * no part, since no entry exists yet.
     */
    public boolean hasCreateEntryAccess(Table table) {
        if (isDeveloper() || table.isHidden()) {
            return true;
        }

        if (table.getAppId() == null) {
            return true;
        }

        for (EntryAcl acl : entryAcls) {
            if (table.getId().equals(acl.getTableId())) {
                return acl.getActions().contains(Action.CREATE);
            }
        }

        return false;

    }

    public boolean hasAccessToEntry(Action action, Table table, Map<String, Object> doc) {
        // Reads the entry id from the document's "_id" key. A value that is not a String throws
        // ClassCastException.
        return hasAccessToEntry(action, table, (String) doc.get("_id"));
    }

    public boolean hasAccessToEntry(Action action, Table table, String entryId) {
        if (isDeveloper() || table.isHidden()) {
            return true;
        }

        // This throw is reached only after the developer/hidden shortcut, so a developer or a
        // hidden table returns true even for CREATE.
        if (action == Action.CREATE) {
            throw new IllegalArgumentException("cannot check access for CREATE action");
        }

        if (table.getAppId() == null) {
            return true;
        }

        for (EntryAcl acl : entryAcls) {
            if (acl.getTableId().equals(table.getId())) {
                // Needs both the action in the ACL and the entry id absent from its denied set.
                // Example: actions {READ, UPDATE} with denied {e7}: UPDATE on e7 gives false,
                // UPDATE on e8 gives true.
                return acl.getActions().contains(action) && !acl.getDeniedEntryIds().contains(entryId);
            }
        }

        return false;
    }


    public boolean hasAccessToTable(Action action, Table table) {
        if (isDeveloper() || table.isHidden()) {
            return true;
        }

        if (table.getAppId() == null) {
            return true;
        }

        // For an app table that is not hidden, DELETE and CREATE are refused here for every
        // non-developer, whatever the ACL says.
        if (action == Action.DELETE || action == Action.CREATE) {
            return false;
        }

        for (EntryAcl acl : entryAcls) {
            if (table.getId().equals(acl.getTableId())) {
                // Any remaining action passes on READ alone, not on the action asked for. Example:
                // UPDATE with an ACL of {READ} returns true.
                return acl.getActions().contains(Action.READ);
            }
        }

        return false;
    }

    /**
     * Same shortcuts as hasAccessToTable, but it tests the exact action requested, CREATE and
     * DELETE included.
     */
    public boolean hasCRUDAccessToTable(Action action, Table table) {
        if (isDeveloper() || table.isHidden()) {
            return true;
        }
        if (table.getAppId() == null) {
            return true;
        }
        for (EntryAcl acl : entryAcls) {
            if (table.getId().equals(acl.getTableId())) {
                return acl.getActions().contains(action);
            }
        }

        return false;
    }

    public boolean hasCRUDAccessToPlugin(Plugin plugin) {
        // Ignores the developer flag and all ACLs: only the user's company and the plugin's
        // company are compared.
        return getCompany().equals(plugin.getCompany());
    }

    /**
     * Column check by column key within the table's ColumnAcl.
     */
    public boolean hasAccessToColumn(ColumnAction action, Table table, String key) {
        if (isDeveloper() || table.isHidden()) {
            return true;
        }

        if (table.getAppId() == null) {
            return true;
        }

        for (ColumnAcl acl : columnAcls) {
            if (table.getId().equals(acl.getTableId())) {
                EnumSet<ColumnAction> actionSet = acl.getActions().get(key);
                // A key absent from the ACL's map is unrestricted. Example: actions {"price":
                // {READ}} allows any action on "name", but only READ on "price".
                return actionSet == null || actionSet.contains(action);
            }
        }

        // Unlike the entry checks, a table with no column ACL grants every column action.
        return true;

    }

    @Override
    public String toString() {
        // appSettings and lastUserIp are left out.
        return "AgUser{" +
                "id='" + id + '\'' +
                ", revision='" + revision + '\'' +
                ", userId='" + userId + '\'' +
                ", company='" + company + '\'' +
                ", entryAcls=" + entryAcls +
                ", columnAcls=" + columnAcls +
                ", userName='" + userName + '\'' +
                ", developer='" + developer + '\'' +
                '}';
    }
}
