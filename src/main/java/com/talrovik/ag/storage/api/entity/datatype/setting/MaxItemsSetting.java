package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Collections;
import java.util.List;

/**
 * Max items setting defines maximum number of array or select elements allowed to be added to this array.
 */
public class MaxItemsSetting extends AbstractValidationSetting {

    /**
     * The type of setting.
     */
    public static final String TYPE = "maxItems";

    /**
     * The value must be set in this field.
     */
    public static final String FIELD_NAME_MAX = Field.FIELD_NAME_ROOT;

    /**
     * Specific constructor for MaxItemsSetting.
     *
     * @param aName
     *            the name of setting.
     * @param isRequired
     *            <code>true</code> if setting is required to be specified by an administrator when creating a column for
     *            table, field of validation setting <code>false</code> otherwise
     * @param anErrorMessage
     *            the error message to send when detecting unsatisfied setting.
     */
    public MaxItemsSetting(final String aName, final boolean isRequired, final String anErrorMessage) {
        // targetFields is empty because the overridden isColumnValueValid checks the whole value
        // and never reads target fields.
        super(aName, isRequired, false, Collections.singletonList(new Field(Field.Type.INTEGER, FIELD_NAME_MAX)),
                Collections.<String>emptyList(), anErrorMessage);
    }

    /**
     * Sets fixed value of setting.
     *
     * @param value
     *            fixed value to be set
     * @return the current setting
     */
    public MaxItemsSetting setFixedSettingValue(final int value) {
        // Marking the setting fixed makes validateSettingChange skip its check. The value is
        // stored boxed as Integer.
        setFixed(true);
        setSettingValue(Integer.valueOf(value));
        return this;
    }

    @Override
    public boolean isColumnValueValid(final Object columnValue, final Object settingValue) {
        if (columnValue == null) {
            throw new IllegalArgumentException("columnValue is null");
        }

        if (settingValue == null) {
            throw new IllegalArgumentException("settingValue is null");
        }

        // A non-number limit throws, even when the column value is not a list.
        if (!isNumber(settingValue)) {
            throw new IllegalArgumentException("settingValue is not a number");
        }

        boolean result = false;

        // Only a List can pass, and any other column value is invalid. With a limit of 3, a 3-item
        // list passes and a 4-item list fails. A limit of 2.9 truncates to 2.
        if (columnValue instanceof List) {
            List<?> listValue = (List) columnValue;
            result = listValue.size() <= convertValueToLong(settingValue);
        }

        return result;
    }

    @Override
    protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
        // the number of items is checked in isColumnValueValid
        return true;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected boolean ruleDecreased(Object oldValue, Object newValue) {
        boolean result = false;

        // If both values are null, there is no decrease. Adding a limit where there was none
        // counts as a decrease, but removing one does not.
        if (oldValue != null || newValue != null) {
            // still new value is not null
            if (oldValue == null) {
                result = true;
            } else if (newValue != null) {
                if (!isNumber(newValue)) {
                    throw new IllegalArgumentException("new settingValue is not a number");
                }

                if (!isNumber(oldValue)) {
                    throw new IllegalArgumentException("old settingValue is not a number");
                }

                // A lower item count is a decrease. For example, old 5 and new 3 gives true.
                result = convertValueToLong(oldValue).compareTo(convertValueToLong(newValue)) > 0;
            }
        }

        return result;
    }
}
