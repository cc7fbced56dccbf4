package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.List;

/**
 * Abstraction for implementing the concept of Data Type Settings.
 */
public abstract class AbstractSetting {

    /**
     * The setting name.
     */
    private String name;

    /**
     * The fields to be used in this setting.
     */
    private List<Field> fields;

    /**
     * Specifies if the setting must be provided and cannot be null.
     */
    private boolean required;

    /**
     * Specifies if the setting is an array of fields or not.
     */
    private boolean array;

    /**
     * Specifies if the setting is a fixed setting, as opposed to a custom setting.
     * Fixed settings have hard coded values provided by the system and can not be changed by user.
     * Do not confuse with required setting, which means that a setting must be provided.
     */
    private boolean fixed;

    /**
     * Constructor for Data type setting with all info.
     * 
     * @param aName
     *            the name of setting.
     * @param isRequired
     *            is the setting being required.
     * @param isArray
     *            is setting an array
     * @param aFields
     *            the array of fields used in this setting.
     */
    protected AbstractSetting(final String aName, final boolean isRequired, final boolean isArray,
            final List<Field> aFields) {
        // fixed is not a constructor argument. It starts false and only setFixed changes it.
        this.name = aName;
        this.fields = aFields;
        this.required = isRequired;
        this.array = isArray;
    }

    /**
     * Some Bean-friendly capabilities
     */
    protected AbstractSetting() {
    }

    /**
     * Retrieves the setting name.
     *
     * @return the name of setting.
     */
    public String getName() {
        return name;
    }

    /**
     * Mutator for name.
     *
     * @param aName
     *            the value to be associated with name
     */
    public void setName(final String aName) {
        this.name = aName;
    }

    /**
     * Retrieves the fields.
     *
     * @return the fields
     */
    public List<Field> getFields() {
        return fields;
    }

    /**
     * Sets the fields.
     *
     * @param someFields
     *            the value to be associated with fields
     */
    public void setFields(final List<Field> someFields) {
        this.fields = someFields;
    }

    /**
     * Retrieves the required.
     *
     * @return the required
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Sets the required.
     *
     * @param isRequired
     *            the value to be associated with required
     */
    public void setRequired(final boolean isRequired) {
        this.required = isRequired;
    }

    /**
     * Indicates whether it is an array or not.
     *
     * @return array
     */
    public boolean isArray() {
        return array;
    }

    /**
     * Sets the array.
     *
     * @param isArray
     *            the value to be associated with array
     */
    public void setArray(final boolean isArray) {
        this.array = isArray;
    }

    /**
     * Retrieves field with given name.
     *
     * @param name
     *            field name
     * @return the field with given name.
     */
    public Field getFieldByName(final String name) {
        Field result = null;

        // Reads through getFields() rather than the field, so subclasses that build their fields
        // on demand, such as FileExtensionSetting, are searched too. The first match wins, null
        // means none, and a null name throws.
        for (Field field : getFields()) {
            if (name.equals(field.getName())) {
                result = field;
                break;
            }
        }

        return result;
    }

    /**
     * Indicates whether this setting is fixed or not.
     *
     * @return <code>true</code> if this setting is fixed or <code>false</code> otherwise
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * Sets up fixed flag for this setting.
     *
     * @param isFixed
     *            the flag to be set for this setting, where {@code true} means is fixed type and {@code false} -
     *            otherwise.
     */
    public void setFixed(final boolean isFixed) {
        this.fixed = isFixed;
    }

    /**
     * Returns the type corresponding to the setting, which is used to identify the kind of Setting.
     *
     * @return the setting identifier
     */
    public abstract String getType();

    /**
     * Returns <code>true</code> if this setting validates column values and <code>false</code> otherwise.
     *
     * @return <code>true</code> if this setting validates column values and <code>false</code> otherwise.
     */
    public abstract boolean isValidationSetting();

    /**
     * Checks if the setting value can be applied for given table perspective. Base implementation always return
     * <code>true</code>.
     * 
     * @param settingValue
     *            the setting value to check
     * @param tbl
     *            the table perspective
     * 
     * @return <code>true</code> if the setting value valid, <code>false</code> - otherwise
     */
    public boolean isSettingValueValid(final Object settingValue, final Table tbl) {
        // Subclasses override this to reject values for a given table. With this default, every
        // value passes.
        return true;
    }

    @Override
    public String toString() {
        // Uses getFields() for the same reason as getFieldByName. The array and fixed flags are
        // left out.
        return "AbstractSetting{" + "name='" + name + '\'' + ", fields=" + getFields() + ", required=" + required + '}';
    }
}
