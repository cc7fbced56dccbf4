package com.talrovik.ag.storage.api.entity.datatype;

import com.talrovik.ag.storage.api.entity.datatype.setting.AbstractSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.AbstractValidationSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * A <code>DataTypeDefinition</code> describes a data type of a column: its fields, its settings and whether it is an
 * array.
 */
public class DataTypeDefinition {

    /**
     * the identifier / id.
     */
    private String id;

    /**
     * typically the fields that included in this definition.
     */
    private List<Field> fields;

    /**
     * the list of Settings associated with this Data type.
     */
    private List<AbstractSetting> settings;

    /**
     * describes whether this data type definition is a list or not.
     */
    private boolean array;

    /**
     * describes whether this data type definition is active or not.
     */
    private final boolean active;

    /**
     * Creates the data type definition.
     * 
     * @param active
     *            is data type definition active
     */
    public DataTypeDefinition(final boolean active) {
        // active is fixed at construction and has no setter.
        this.active = active;
    }

    /**
     * Returns <code>true</code> if this data type definition is active and <code>false</code> otherwise.
     * 
     * @return <code>true</code> if this data type definition is active and <code>false</code> otherwise
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Retrieves the id.
     * 
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     * 
     * @param id
     *            the attribute value to be associated with id
     */
    public void setId(final String id) {
        this.id = id;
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
     * @param fields
     *            the attribute value to be associated with fields
     */
    public void setFields(final List<Field> fields) {
        this.fields = fields;
    }

    /**
     * Retrieves the settings.
     * 
     * @return the settings
     */
    public List<AbstractSetting> getSettings() {
        return settings;
    }

    /**
     * Sets the settings.
     * 
     * @param settings
     *            the attribute value to be associated with settings
     */
    public void setSettings(final List<AbstractSetting> settings) {
        this.settings = settings;
    }

    /**
     * Indicates whether this type is an array or not.
     *
     * @return boolean flag for datatype array defentition
     */
    public boolean isArray() {
        return array;
    }

    /**
     * Mutator for array flag.
     *
     * @param isArray
     *            boolean flag for datatype array definition
     */
    public void setArray(final boolean isArray) {
        this.array = isArray;
    }

    /**
     * Retrieves the setting by name.
     * 
     * @param name
     *            the name
     * @return the setting by name
     */
    public AbstractSetting getSettingByName(final String name) {
        // Returns the first setting whose name matches, so later duplicates are never reached.
        // Null means no match. The settings list must be set before calling.
        AbstractSetting result = null;

        for (AbstractSetting setting : settings) {
            // equals is called on the argument, so a null name throws NullPointerException.
            // Settings with a null name never match.
            if (name.equals(setting.getName())) {
                result = setting;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the <code>Field</code> in this <code>DataTypeDefinition</code> whose name is given.
     *
     * @param name the name to search for
     * @return the field if there is one whose name is given, or <code>null</code> otherwise
     */
    public Field getFieldByName(final String name) {
        // Fails early with a clear message instead of silently matching nothing.
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }

        Field result = null;

        // The first match wins. The fields list must be set before calling.
        for (Field field : fields) {
            if (name.equals(field.getName())) {
                result = field;
                break;
            }
        }

        return result;
    }

    /**
     * Retrieves the fields with same type.
     * 
     * @param type
     *            the field type
     * @return the fields by type
     */
    public List<Field> getFieldsByType(final Field.Type type) {
        List<Field> result = new ArrayList<Field>();

        for (Field field : fields) {
            // Identity comparison is enough for enum constants. A null type matches only fields
            // whose type is null.
            if (field.getType() == type) {
                result.add(field);
            }
        }

        return result;
    }

    /**
     * Retrieves the fields' names with same type.
     * 
     * @param type
     *            the type
     * @return the field names by type
     */
    public List<String> getFieldNamesByType(final Field.Type type) {
        List<String> result = new ArrayList<String>();

        // Reuses getFieldsByType, so both methods apply the same filter and keep the same field
        // order.
        for (Field field : getFieldsByType(type)) {
            result.add(field.getName());
        }

        return result;
    }

    /**
     * Retrieves settings with the same type.
     * 
     * @param type
     *            the type
     * @return the settings by type
     */
    public List<AbstractSetting> getSettingsByType(final String type) {
        List<AbstractSetting> result = new ArrayList<AbstractSetting>();

        for (AbstractSetting setting : settings) {
            // Types are compared by string value, which each subclass supplies through getType. A
            // setting whose getType returns null throws here.
            if (setting.getType().equals(type)) {
                result.add(setting);
            }
        }

        return result;
    }

    /**
     * Returns all the validation settings of this data type definition.
     *
     * @return all the validation settings of this data type definition
     */
    public List<AbstractValidationSetting> getValidationSettings() {
        // The full settings count is an upper bound on the capacity, since only validation
        // subclasses are kept.
        List<AbstractValidationSetting> result = new ArrayList<AbstractValidationSetting>(settings.size());

        for (AbstractSetting setting : settings) {
            // Selection is by class, not by isValidationSetting().
            if (setting instanceof AbstractValidationSetting) {
                result.add((AbstractValidationSetting) setting);
            }
        }

        return result;
    }

    @Override
    public String toString() {
        // The active flag is not included in this text.
        return "DataTypeDefinition{" + "id='" + id + '\'' + ", fields=" + fields + ", settings=" + settings
                + ", array=" + array + '}';
    }
}
