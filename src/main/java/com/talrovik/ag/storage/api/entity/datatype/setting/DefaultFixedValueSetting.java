package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.datatype.Field;

/**
 * Setting for default value of the field. Always set up a predefined fixed default value. Final value can be changed
 * later.
 */
public class DefaultFixedValueSetting extends DefaultValueSetting {

    /**
     * A constructor for default value fixed setting.
     *
     * @param settingName
     *            the name of setting.
     * @param aDefaultValue
     *            the default value to use.
     * @param someFields
     *            the fields for value.
     */
    public DefaultFixedValueSetting(final String settingName, final Object aDefaultValue, final Field... someFields) {
        // Always not required and not an array. The fixed flag is left unset here.
        super(settingName, false, false, someFields);
        this.defaultValue = aDefaultValue;
    }

    @Override
    public boolean isValidationSetting() {
        return false;
    }

    private Object defaultValue;

    @Override
    public String getType() {
        return DefaultValueSetting.TYPE;
    }

    @Override
    public Object getDefaultValue(final Column column) {
        // Ignores the column and always returns the value given to the constructor, whereas the
        // parent reads it from the column settings.
        return defaultValue;
    }
}
