package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Arrays;

/**
 * Setting for default value of the field. Always set up a default value declared specific fields. Final value can be
 * changed later.
 */
public class DefaultValueSetting extends AbstractSetting {

    /**
     * The type of setting.
     */
    public static final String TYPE = "defaultValue";

    /**
     * A constructor for default value setting.
     *
     * @param settingSname
     *            the name of setting.
     * @param required
     *            is this setting required.
     * @param isArray
     *            is setting an array
     * @param someFields
     *            the fields for value.
     */
    public DefaultValueSetting(final String settingSname, final boolean required, final boolean isArray,
            final Field... someFields) {
        // Arrays.asList gives a fixed-size list backed by the varargs array, so adding to or
        // removing from getFields() throws.
        super(settingSname, required, isArray, Arrays.asList(someFields));
    }

    /**
     * Retrieves the default value.
     *
     * @param column
     *            the column with this setting.
     * @return the default value
     */
    public Object getDefaultValue(final Column column) {
        // The value is looked up in the column's settings under this setting's name. The name must
        // therefore match the key under which the column stores it.
        return column.getSettings().get(getName());
    }

    @Override
    public boolean isValidationSetting() {
        return false;
    }

    @Override
    public String getType() {
        return TYPE;
    }

}
