/*
 * Checks that a numeric field value does not exceed a configured maximum, and reports whether a
 * change to that maximum tightens the rule. The constructor gives the superclass one setting field
 * named _root, of the caller's type. isFieldValueValid requires a numeric setting value and
 * compares both values as doubles. ruleDecreased compares the old and new limits, with separate
 * cases for null.
 */
package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Collections;
import java.util.List;

/**
 * "maxValue" setting {@link Setting}.
 */
public class MaxValueSetting extends AbstractValidationSetting {

  public static final String TYPE = "maxValue";
  public static final String FIELD_NAME_MAX = "_root";

  /**
   * Constructs a new instance.
   *
   * @param name    the name of the setting.
   * @param required is the setting required.
   * @param targetFields names of the column fields to check.
   * @param message the validation message.
   */
  public MaxValueSetting(final String name,
                         final boolean required,
                         final List<String> targetFields,
                         final String message,
                         final Field.Type fieldType) {
    super(name,
        required,
        false,
        Collections.singletonList(new Field(fieldType, FIELD_NAME_MAX)),
        targetFields,
        message);
  }

  /**
   * Marks the setting as fixed and stores the limit, returning this so the call can be chained
   * after the constructor.
   */
  public MaxValueSetting setFixedSettingValue(final double value) {
    this.setFixed(true);
    this.setSettingValue(value);
    return this;
  }

  @Override
  protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
    if (!isNumber(settingValue)) {
      throw new IllegalArgumentException("settingValue is not a number");
    }

    final Double setValue = Double.valueOf(settingValue.toString());
    // The && stops a non-number field value from being parsed, and such a value is invalid. The
    // bound is inclusive: with limit 10, a field value of 10 passes and 10.5 fails.
    return isNumber(fieldValue) && setValue >= Double.valueOf(fieldValue.toString());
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

      // Only a lower maximum counts as tightening: old 10 and new 5 gives true, while old 5 and
      // new 10, or equal limits, give false.
      result = convertValueToDouble(oldValue).compareTo(convertValueToDouble(newValue)) <= 0 ? false : true;
    }
    return result;
  }
}
