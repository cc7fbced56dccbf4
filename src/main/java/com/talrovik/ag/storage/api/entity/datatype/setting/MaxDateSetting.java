package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * max date settings value means the latest date available for date in the specified table column.
 */
public class MaxDateSetting extends AbstractValidationSetting {

    /**
     * The type of setting.
     */
    public static final String TYPE = "maxDate";

    /**
     * The value must be set in this field.
     */
    public static final String FIELD_NAME_MAX = Field.FIELD_NAME_ROOT;

    /**
     * Specific constructor for MaxDateSetting
     *
     * @param aName
     *            the name of setting.
     * @param isRequired
     *            <code>true</code> if setting is required to be specified by an administrator when creating a column for
     *            table, field of validation setting <code>false</code> otherwise
     * @param targetFields
     *            the name of column fields which should be checked by this validation setting.
     * @param anErrorMessage
     *            the error message to send when detecting unsatisfied setting.
     * @param fieldType
     *            the type of targeted field
     */
    public MaxDateSetting(final String aName, final boolean isRequired, final List<String> targetFields,
            final String anErrorMessage, final Field.Type fieldType) {
        // A single setting field "_root", whose type is supplied by the caller.
        super(aName, isRequired, false, Collections.singletonList(new Field(fieldType, FIELD_NAME_MAX)), targetFields,
                anErrorMessage);
    }

    @Override
    protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
        boolean result = false;

        // The setting value must be a number, compared as epoch milliseconds. Anything else throws
        // before the field is examined.
        if (!isNumber(settingValue)) {
            throw new IllegalArgumentException("settingValue is not a number");
        }

        if (isNumber(fieldValue)) {
            // The field is truncated to midnight UTC, so any time on the limit day passes. With
            // the setting at midnight UTC of day D, 23:59 on D becomes midnight of D, which is
            // equal and valid. Non-number fields, including null, are invalid.
            DateTime dateTime = new DateTime(convertValueToLong(fieldValue), DateTimeZone.UTC).withTimeAtStartOfDay();
            result = Long.valueOf(dateTime.getMillis()).compareTo(convertValueToLong(settingValue)) <= 0;
        }

        return result;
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

                // A smaller maximum is a decrease. For example, old 1000 and new 900 gives true.
                result = convertValueToLong(oldValue).compareTo(convertValueToLong(newValue)) > 0;
            }
        }

        return result;
    }
}
