package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * max time setting value means the latest time of day available in the specified table column.
 */
public class MaxTimeSetting extends AbstractValidationSetting {

    /**
     * The type of setting.
     */
    public static final String TYPE = "maxTime";

    /**
     * The value must be set in this field.
     */
    public static final String FIELD_NAME_MAX = Field.FIELD_NAME_ROOT;

    /**
     * Specific constructor for MaxTimeSetting.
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
    public MaxTimeSetting(final String aName, final boolean isRequired, final List<String> targetFields,
            final String anErrorMessage, final Field.Type fieldType) {
        super(aName, isRequired, false, Collections.singletonList(new Field(fieldType, FIELD_NAME_MAX)), targetFields,
                anErrorMessage);
    }

    @Override
    protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
        boolean result = false;

        // The setting value must be a number of milliseconds into the day. Anything else throws
        // before the field is examined.
        if (!isNumber(settingValue)) {
            throw new IllegalArgumentException("settingValue is not a number");
        }

        if (isNumber(fieldValue)) {
            // Only the UTC milliseconds of the day count, from 0 to 86,399,999, and the date is
            // ignored. A setting of 43,200,000 (12:00) allows 11:59 UTC on any day and rejects
            // 12:00:01. Non-number fields are invalid.
            DateTime dateTime = new DateTime(convertValueToLong(fieldValue), DateTimeZone.UTC);
            result = Long.valueOf(dateTime.getMillisOfDay()).compareTo(convertValueToLong(settingValue)) <= 0;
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

                // An earlier latest time is a decrease. For example, old 43,200,000 and new
                // 36,000,000 gives true.
                result = convertValueToLong(oldValue).compareTo(convertValueToLong(newValue)) > 0;
            }
        }

        return result;
    }
}
