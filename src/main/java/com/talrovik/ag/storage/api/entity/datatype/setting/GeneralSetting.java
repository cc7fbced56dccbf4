package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Arrays;
import java.util.List;

/**
 * A general setting which does not validate column values.
 */
public class GeneralSetting extends AbstractSetting {

    /**
     * Specific constructor for GeneralSetting.
     *
     * @param settingSname
     *            the name of setting.
     * @param isReqired
     *            is the setting required
     * @param isArray
     *            is the setting an array
     * @param someFields
     *            the list of fields for value
     */
    public GeneralSetting(final String settingSname, final boolean isReqired, final boolean isArray,
            final List<Field> someFields) {
        // The list is stored as passed.
        super(settingSname, isReqired, isArray, someFields);
    }

    /**
     * Specific constructor for GeneralSetting.
     *
     * @param settingName
     *            the name of setting.
     * @param isRequired
     *            is the setting required.
     * @param isArray
     *            is the setting an array
     * @param someFields
     *            the fields for value
     */
    public GeneralSetting(final String settingName, final boolean isRequired, final boolean isArray,
            final Field... someFields) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this(settingName, isRequired, isArray, Arrays.asList(someFields));
    }

    @Override
    public String getType() {
        // The type "general" is a literal here, not a TYPE constant, so getSettingsByType callers
        // must pass the same string.
        return "general";
    }

    @Override
    public boolean isValidationSetting() {
        // This class is not an AbstractValidationSetting, so getValidationSettings never returns
        // it.
        return false;
    }
}
