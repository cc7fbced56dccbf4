/*
 * Checks that the time of day of a field value is not earlier than a configured minimum time of
 * day. The field value is read as epoch milliseconds in UTC, and the setting value as milliseconds
 * since midnight. The date part of the field value plays no role. ruleDecreased reports whether a
 * new minimum tightens the rule, and a null old or new value is handled before any numeric check.
 */
package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class MinTimeSetting extends AbstractValidationSetting {

    public static final String TYPE = "minTime";
    public static final String FIELD_NAME_MIN = "_root";

    /**
     * Constructs a new instance.
     *
     * @param name    the name of the setting.
     * @param required is the setting required.
     * @param targetFields names of the column fields to check.
     * @param message the validation message.
     */
    public MinTimeSetting(final String name,
                          final boolean required,
                          final List<String> targetFields,
                          final String message,
                          final Field.Type fieldType) {
        super(name,
                required,
                false,
                Collections.singletonList(new Field(fieldType, FIELD_NAME_MIN)),
                targetFields,
                message
        );
    }

    @Override
    protected boolean isFieldValueValid(Object fieldValue, Object settingValue) {
        if (!isNumber(settingValue)) {
            throw new IllegalArgumentException("settingValue is not a number");
        }

        if (isNumber(fieldValue)) {
            // For example, a field value of 90,000,000 gives a millis-of-day of 3,600,000 (01:00
            // UTC). A minimum of 3,600,000 passes, and 3,600,001 fails.
            final Long millisOfDay = (long) new DateTime(convertValueToLong(fieldValue), DateTimeZone.UTC).getMillisOfDay();
            return convertValueToLong(settingValue)
                    .compareTo(millisOfDay) <= 0;
        }

        // A non-numeric field value is invalid rather than an error.
        return false;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    protected boolean ruleDecreased(Object oldValue, Object newValue) {
        boolean result = true;
        if (oldValue == null && newValue == null) {
            result = false;
        } else if (oldValue == null) {
            result = true;
        } else if (newValue == null) {
            result = false;
        } else {
            if (!isNumber(newValue)) {
                throw new IllegalArgumentException("new settingValue is not a number");
            }
            if (!isNumber(oldValue)) {
                throw new IllegalArgumentException("old settingValue is not a number");
            }

            // A later minimum time is a tightening. Old 3,600,000 and new 7,200,000 gives true,
            // while an equal or earlier new value gives false.
            result = convertValueToLong(oldValue).compareTo(convertValueToLong(newValue)) >= 0 ? false : true;
        }
        return result;
    }
}
