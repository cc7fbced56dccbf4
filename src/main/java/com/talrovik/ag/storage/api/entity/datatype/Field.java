package com.talrovik.ag.storage.api.entity.datatype;

import java.util.List;
import java.util.Map;

/**
 * Represents a field with a type, an internal name and a required flag.
 */
public class Field {

    /** Name of field with corresponding value considered as minimum value. */
    public static final String FIELD_INTEGER_MIN = "min";

    /** Name of field with corresponding value considered as maximum value. */
    public static final String FIELD_INTEGER_MAX = "max";

    /** Name of field which values must be directly supplied by settings. */
    public static final String FIELD_NAME_ROOT = "_root";

    /** Name of the field, simplified. */
    private String name;

    /** Type of the field. */
    private Type type;

    /** Flag indicating that the field is required and must be populated. */
    private boolean required;

    /** Options for a {@link Type#SELECT} type. */
    private List<String> options;

    /**
     * Map of option lists for a {@link Type#TWO_LEVEL_SELECT} type. The key is the parent value, the list holds the
     * child values.
     */
    private Map<String, List<String>> twoLevelOptions;

    /**
     * Creates a required <code>Field</code> with the specified type and name.
     *
     * @param type the type
     * @param name the name
     */
    public Field(final Type type, final String name) {
        // This form always makes the field required.
        this(type, name, true);
    }

    /**
     * Creates a field with a type, name, and whether the field is required.
     *
     * @param theType the field type
     * @param theName the field name
     * @param theRequired whether the field must be populated
     */
    public Field(final Type theType, final String theName, final boolean theRequired) {
        // options and twoLevelOptions stay null until set. The factory methods below fill them.
        this.name = theName;
        this.type = theType;
        this.required = theRequired;
    }

    /**
     * Creates a required select field with the specified name and options.
     * 
     * @param theName the name of the field
     * @param theOptions selectable options
     * @return {@link Field}
     */
    public static Field createSelectField(final String theName, final List<String> theOptions) {
        // The options list reference is stored as passed, so later changes by the caller show
        // through in the field.
        Field result = new Field(Type.SELECT, theName);
        result.setOptions(theOptions);
        return result;
    }
    
    /**
     * Creates a select field with the specified name, options and required flag.
     *
     * @param theName the name of the field
     * @param required the required flag
     * @param theOptions selectable options
     * @return {@link Field}
     */
    public static Field createSelectField(final String theName, final boolean required, final List<String> theOptions) {
        // Same as the required variant, but the caller chooses whether the field must be
        // populated.
        Field result = new Field(Type.SELECT, theName, required);
        result.setOptions(theOptions);
        return result;
    }

    /**
     * Creates a required multiple-select field with the specified name and options.
     * 
     * @param theName the name of the field
     * @param theOptions selectable options
     * @return {@link Field}
     */
    public static Field createMultipleSelectField(final String theName, final List<String> theOptions) {
        // Multiple-select uses the same options list as SELECT. This variant is always required.
        Field result = new Field(Type.MULTIPLE_SELECT, theName);
        result.setOptions(theOptions);
        return result;
    }

    /**
     * Creates a required two level select field with the specified name and options.
     * 
     * @param theName the name of the field
     * @param theTwoLevelOptions selectable options
     * @return {@link Field}
     */
    public static Field createTwoLevelSelectField(final String theName,
            final Map<String, List<String>> theTwoLevelOptions) {
        // Each key is a parent value, and its list holds the child values allowed under that
        // parent.
        Field result = new Field(Type.TWO_LEVEL_SELECT, theName);
        result.setTwoLevelOptions(theTwoLevelOptions);
        return result;
    }

    /**
     * Retrieves the field name.
     * 
     * @return the name of the field.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name for the field.
     * 
     * @param name the name to be set
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Retrieves the field type.
     * 
     * @return the field type
     */
    public Type getType() {
        return type;
    }

    /**
     * Sets field type.
     * 
     * @param type the type to be set
     */
    public void setType(final Type type) {
        this.type = type;
    }

    /**
     * Indicates if the field is required or not.
     * 
     * @return whether this field is required or not
     */
    public boolean isRequired() {
        return required;
    }

    /**
     * Sets the required indicator for the field.
     * 
     * @param required the required flag to set
     */
    public void setRequired(final boolean required) {
        this.required = required;
    }

    /**
     * The list of options, only needed for the {@link Type#SELECT} and {@link Type#MULTIPLE_SELECT} types.
     *
     * @return the list of options
     */
    public List<String> getOptions() {
        return options;
    }

    /**
     * The list of options, only needed for the {@link Type#SELECT} and {@link Type#MULTIPLE_SELECT}.
     * 
     * @param theOptions list of options
     */
    public void setOptions(final List<String> theOptions) {
        this.options = theOptions;
    }

    /**
     * Retrieves the two level field options.
     * 
     * @return two level options
     */
    public Map<String, List<String>> getTwoLevelOptions() {
        return twoLevelOptions;
    }

    /**
     * Sets up two level options to the field.
     * 
     * @param theTwoLevelOptions options to be set
     */
    public void setTwoLevelOptions(final Map<String, List<String>> theTwoLevelOptions) {
        this.twoLevelOptions = theTwoLevelOptions;
    }

    @Override
    public String toString() {
        // The required flag is not part of this text.
        return "Field{" + "name='" + name + '\'' + ", type=" + type + ", options=" + options + ", twoLevelOptions="
                + twoLevelOptions + '}';
    }

    /**
     * Data type of table column.
     */
    public enum Type {
        /**
         * Type constants are compared by identity in DataTypeDefinition.getFieldsByType. Code
         * matches on these constants, not on their order.
         */
        INTEGER, DECIMAL, BOOLEAN, SELECT, TEXT, DATE, TIME, TIMESTAMP, MULTIPLE_SELECT, FILE, PASSWORD,
        TWO_LEVEL_SELECT, ANY, MAP
    }
}
