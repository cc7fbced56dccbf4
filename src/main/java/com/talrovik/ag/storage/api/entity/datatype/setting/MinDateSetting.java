/*
 * Checks that a date field value, held as epoch milliseconds, is not earlier than a configured
 * minimum date in milliseconds. The field value is cut to midnight UTC of its own day before the
 * comparison. ruleDecreased reports whether a new minimum tightens the rule. Adding a limit where
 * there was none counts as tightening, and removing one does not.
 */
package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * "minDate" setting {@link Setting}.
 */
public class MinDateSetting extends AbstractValidationSetting {

  public static final String TYPE = "minDate";
  public static final String FIELD_NAME_MIN = "_root";

  /**
   * Constructs a new instance.
   *
   * @param name the name of the setting.
   * @param required is the setting required.
   * @param targetFields names of the column fields to check.
   * @param message the validation message.
   */
  public MinDateSetting(final String name,
                        final boolean required,
                        final List<String> targetFields,
                        final String message,
                        final Field.Type fieldType) {
    super(name,
        required,
        false,
        Collections.singletonList(new Field(fieldType, FIELD_NAME_MIN)),
        targetFields,
        message);
  }

  @Override
  protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
    if (!isNumber(settingValue)) {
      throw new IllegalArgumentException("settingValue is not a number");
    }

    if (isNumber(fieldValue)) {
      // For example, a field value of 90,000,000 (01:00 UTC on the second day) becomes 86,400,000.
      // A minimum of 86,400,000 passes, but a minimum of 90,000,000 fails, even though it equals
      // the untruncated value.
      final Long startOfDay = new DateTime(convertValueToLong(fieldValue), DateTimeZone.UTC).withTimeAtStartOfDay().getMillis();
      return convertValueToLong(settingValue)
          .compareTo(startOfDay) <= 0;
    }

    // A non-numeric field value is invalid and never throws. Only a non-numeric setting value
    // throws.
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

      // Raising the minimum tightens the rule. Old 100 and new 200 gives compareTo -1, so the
      // result is true. Equal or lower values give false.
      result = convertValueToLong(oldValue).compareTo(convertValueToLong(newValue)) >= 0 ? false : true;
    }
    return result;
  }
}
