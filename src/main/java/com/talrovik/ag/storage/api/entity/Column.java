/*
 * Describes one table column: its data type definition id and settings, its display name and
 * per-locale names, and its field name, mirrored into the deprecated id. It also holds visibility,
 * required and unique flags, custom styles and on-set actions. Visibility never reads or stores as
 * null: both accessor and mutator fall back to VISIBLE. The nested enum maps JSON strings to
 * constants. equals and hashCode cover the type id, settings, name, translations, id, field,
 * required and unique. They leave out visibility, the deprecated hidden flag, styles and actions.
 */
package com.talrovik.ag.storage.api.entity;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public class Column extends DbDocument {


    /**
     * Data Type Definition ID
     */
    private String dataTypeDefinitionId;

    /**
     * Data Type specific attributes
     */
    private Map<String, Object> settings;

    /**
     * Column visible name
     */
    private String name;

    /**
     * Column internal name
     */
    @Deprecated
    private String id;

    /**
     * Column field name
     */
    private String field;

    /**
     * Name translation for all locales
     */
    private Map<String, String> nameI18n;

    /**
     * Determines if column is hidden in table
     */
    @Deprecated
    private boolean hidden;

    /**
     * Determines if column is visible, invisible or hidden in table
     */
    private Visibility visibility = Visibility.VISIBLE;


    /**
     * Determines if column is required
     */
    private boolean required;

    /**
     * Determines if column value must be unique
     */
    private boolean unique;

    /**
     * No default, so the getter returns null until a list is set.
     */
    private List<Style> customStyles;

    private List<ValueSetAction> onSetActions;


    public Column() {
    }

    /**
     * Copies field into the deprecated id so getId and getField agree. Visibility stays VISIBLE
     * and required and unique stay false.
     */
    public Column(String name, String field, String dataTypeDefinitionId, Map<String, Object> settings) {
        this.dataTypeDefinitionId = dataTypeDefinitionId;
        this.settings = settings;
        this.name = name;
        this.field = field;
        this.id = field;
    }

    public String getDataTypeDefinitionId() {
        return dataTypeDefinitionId;
    }

    public void setDataTypeDefinitionId(String dataTypeDefinitionId) {
        this.dataTypeDefinitionId = dataTypeDefinitionId;
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    public void setSettings(Map<String, Object> settings) {
        this.settings = settings;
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

    public List<ValueSetAction> getOnSetActions() {
        return onSetActions;
    }

    public void setOnSetActions(List<ValueSetAction> onSetActions) {
        this.onSetActions = onSetActions;
    }

    public List<Style> getCustomStyles() {
        return customStyles;
    }

    public void setCustomStyles(List<Style> customStyles) {
        this.customStyles = customStyles;
    }

    /**
     * @deprecated use getField instead
     */
    @Deprecated
    public String getId() {
        return id;
    }

    /**
     * @deprecated use setField instead field and id must be equals
     */
    @Deprecated
    public void setId(String id) {
        this.id = id;
    }

    public String getField() {
        return field;
    }

    /**
     * Changes only field: id keeps its old value. Both take part in equals, and
     * Table.getColumnByFieldName matches on either one.
     */
    public void setField(String field) {
        this.field = field;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    /**
     * {@link Visibility}
     */
    public Visibility getVisibility() {
        // Never returns null: a null field reads as VISIBLE.
        return ObjectUtils.defaultIfNull(visibility, Visibility.VISIBLE);
    }

    /**
     * {@link Visibility}
     *
     * @param visibility column visibility
     */
    public void setVisibility(Visibility visibility) {
        // Passing null stores VISIBLE, so setVisibility(null) resets the column to visible.
        this.visibility = ObjectUtils.defaultIfNull(visibility, Visibility.VISIBLE);
    }

    /*
   Old version of visibility
   @deprecated use visibility instead
    */
    @Deprecated
    public boolean isHidden() {
        // Independent of visibility: neither flag updates the other.
        return hidden;
    }

    @Deprecated
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


    /**
     * Falls back to the plain name when the locale is null, there is no translation map, or the
     * translation is null or empty. Example: nameI18n {"de": ""} with locale "de" returns name.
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
        if (this == o) return true;
        // Uses instanceof, so a subclass instance can equal a plain Column.
        if (!(o instanceof Column)) return false;

        Column column = (Column) o;

        if (dataTypeDefinitionId != null ? !dataTypeDefinitionId.equals(column.dataTypeDefinitionId) : column.dataTypeDefinitionId != null)
            return false;
        if (field != null ? !field.equals(column.field) : column.field != null) return false;
        if (id != null ? !id.equals(column.id) : column.id != null) return false;
        if (name != null ? !name.equals(column.name) : column.name != null) return false;
        if (required != column.required) return false;
        if (settings != null ? !settings.equals(column.settings) : column.settings != null) return false;
        if (nameI18n != null ? !nameI18n.equals(column.nameI18n) : column.nameI18n != null) return false;
        if (unique != column.unique) return false;
        return true;

    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, so equal columns hash alike.
        int result = dataTypeDefinitionId != null ? dataTypeDefinitionId.hashCode() : 0;
        result = 31 * result + (settings != null ? settings.hashCode() : 0);
        result = 31 * result + (nameI18n != null ? nameI18n.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (required ? 1 : 0);
        result = 31 * result + (field != null ? field.hashCode() : 0);
        result = 31 * result + (unique ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Column{" +
                "dataTypeDefinitionId='" + dataTypeDefinitionId + '\'' +
                ", settings=" + settings +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", required=" + required +
                ", unique=" + unique +
                ", field='" + field + '\'' +
                '}';
    }

    public enum Visibility {

        VISIBLE("visible"),
        INVISIBLE("invisible"),
        HIDDEN("hidden");

        private final String value;

        Visibility(String v) {
            value = v;
        }

        @JsonValue
        public String value() {
            return value;
        }

        /**
         * Unknown values fall back to {@link #VISIBLE}.
         */
        @JsonCreator
        public static Visibility fromValue(String v) {
            for (Visibility visible : Visibility.values()) {
                // The comparison calls equals on the constant's string, so a null input matches
                // nothing and also yields VISIBLE instead of throwing.
                if (visible.value.equals(v)) {
                    return visible;
                }
            }
            return VISIBLE;
        }
    }
}
