/*
 * Holds a table's metadata: id, names with translations, company, appId, columns, validation
 * actions, several flags, replication settings, holidays and two long timestamps. The column
 * lookups scan the columns list in order and return the first match. They need the list to be set,
 * as a null list throws. Replication is described twice. When replicationType is set it wins;
 * otherwise the deprecated allowReplication boolean, true by default, decides. Identity is the id.
 */
package com.talrovik.ag.storage.api.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Table extends DbDocument {

    /**
     * Table ID
     */
    private String id;

    /**
     * Table name
     */
    private String name;

    /**
     * Name translation for all locales
     */
    private Map<String, String> nameI18n;

    /**
     * Company name
     */
    private String company;

    /**
     * Application ID
     */
    private String appId;

    /**
     * List of column definitions for the table
     */
    private List<Column> columns;

    /**
     * List of actions to be run by row validator
     */
    private List<RowValidationAction> validationActions;

    /**
     * Determines if table is system table.
     */
    private boolean system;

    /**
     * Determines if content of the table can be erased.
     */
    private boolean noErasableContent;

    /**
     * Big data flag of the table.
     */
    private boolean bigData;

    /**
     * Determines if a row of the table is editable or not.
     */
    private String editableExpression;

    /**
     * Determines if table will be allowed for replication operations.
     */
    @Deprecated
    private boolean allowReplication = true;

    /**
     * Table replication type
     */
    private TableReplicationType replicationType;

    /**
     * Determines if table is hidden; hidden tables bypass ACL checks.
     */
    private boolean hidden;

    /**
     * List of holidays
     */
    private Holidays holidays;

    private long createdOn;

    private long timestamp;

    public Table() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, String> getNameI18n() {
        return nameI18n;
    }

    public void setNameI18n(Map<String, String> nameI18n) {
        this.nameI18n = nameI18n;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * TABLE counts as not allowed: only ALL gives true once a type is set.
     */
    @Deprecated
    public boolean isAllowReplication() {
        if (replicationType != null) {
            return replicationType == TableReplicationType.ALL;
        }
        return allowReplication;
    }

    /**
     * Has no effect on either getter once replicationType is non-null.
     */
    @Deprecated
    public void setAllowReplication(boolean allowReplication) {
        this.allowReplication = allowReplication;
    }

    /**
     * Derived when unset: true maps to ALL and false to NONE. A new Table therefore reports ALL.
     */
    public TableReplicationType getReplicationType() {
        if (replicationType == null) {
            return allowReplication ? TableReplicationType.ALL : TableReplicationType.NONE;
        }
        return replicationType;
    }

    public void setReplicationType(TableReplicationType replicationType) {
        this.replicationType = replicationType;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public List<RowValidationAction> getValidationActions() {
        return validationActions;
    }

    public void setValidationActions(List<RowValidationAction> validationActions) {
        this.validationActions = validationActions;
    }

    public String getEditableExpression() {
        return editableExpression;
    }

    public void setEditableExpression(String editableExpression) {
        this.editableExpression = editableExpression;
    }

    public Holidays getHolidays() {
        return holidays;
    }

    public void setHolidays(Holidays holidays) {
        this.holidays = holidays;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isNoErasableContent() {
        return noErasableContent;
    }

    public void setNoErasableContent(boolean noErasableContent) {
        this.noErasableContent = noErasableContent;
    }

    public boolean isBigData() {
        return bigData;
    }

    public void setBigData(boolean bigData) {
        this.bigData = bigData;
    }

    /**
     * Matches on field or on the deprecated id, so columns whose id differs from field can still
     * be found under the old id.
     */
    public Column getColumnByFieldName(String field) {
        for (Column column : columns) {
            String columnId = column.getId();
            if (column.getField().equals(field) || (columnId != null && columnId.equals(field))) {
                return column;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on the plain name, with no locale lookup.
     */
    public Column getColumnByName(String name) {
        for (Column column : columns) {
            if (column.getName().equals(name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Both comparisons are null-safe, so a null argument matches a column whose value is also
     * null.
     */
    public Column getColumnByFieldAndDataType(String field, String dataTypeDefinitionId) {
        for (Column column : columns) {
            if (equals(column.getField(), field) && equals(column.getDataTypeDefinitionId(), dataTypeDefinitionId)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Two-argument helper: both null counts as equal, only one null as not equal.
     */
    private boolean equals(Object o1, Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    /**
     * Returns a new list in column order, empty when nothing matches. A null argument matches
     * nothing, because columns without a type are skipped.
     */
    public Collection<Column> getColumnsByDataType(String dataTypeDefinitionId) {
        Collection<Column> cols = new ArrayList<>();
        for (Column column : columns) {
            if (column.getDataTypeDefinitionId() != null && column.getDataTypeDefinitionId().equals(dataTypeDefinitionId)) {
                cols.add(column);
            }
        }
        return cols;
    }

    /**
     * Any present translation replaces the name, even an empty one. This differs from
     * getNameByLocale, which falls back to the name. Example: nameI18n {"fr": ""} means
     * findColumn("Price", "fr") skips a column named Price.
     */
    public Column findColumn(String name, String locale) {
        for (Column column : columns) {
            String nameByLocale = column.getName();
            if (locale != null) {
                final Map<String, String> nameI18n = column.getNameI18n();
                if (nameI18n != null && nameI18n.containsKey(locale)) {
                    nameByLocale = nameI18n.get(locale);
                }
            }
            if (nameByLocale.equals(name)) {
                return column;
            }
        }
        return null;
    }

    /**
     * Same fallback rules as Column.getNameByLocale: a null locale, no map, or an empty
     * translation gives the plain name.
     */
    public String getNameByLocale(String locale) {
        String name = getName();
        if (locale == null || nameI18n == null || StringUtils.isEmpty(nameI18n.get(locale))) {
            return name;
        }
        return nameI18n.get(locale);
    }

    @Override
    public boolean equals(Object o) {
        // A table with a null id equals nothing, not even itself.
        return (o instanceof Table && getId() != null) ? getId().equals(((Table) o).getId()) : false;
    }

    @Override
    public int hashCode() {
        // Needs a non-null id, since a null id throws NullPointerException. Give a Table its id
        // before putting it in a hash-based collection.
        return getId().hashCode();
    }

    @Override
    public String toString() {
        // Leaves out columns' siblings such as flags, replicationType, holidays and timestamps,
        // except allowReplication and noErasableContent.
        return "Table{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", company='" + company + '\'' +
                ", appId='" + appId + '\'' +
                ", allowReplication='" + allowReplication + '\'' +
                ", columns=" + columns +
                ", noErasableContent='" + noErasableContent + '\'' +
                '}';
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(long createdOn) {
        this.createdOn = createdOn;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
