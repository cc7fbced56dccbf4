/*
 * Checks that a numeric field value is at least a configured minimum, and reports whether a change
 * to that minimum tightens the rule. The constructor gives the superclass one setting field named
 * _root, of the caller's type. setFixedSettingValue can pin the limit. isFieldValueValid requires
 * a numeric setting value, and ruleDecreased treats null as no limit.
 */
package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Collections;
import java.util.List;

/**
 * "minValue" setting {@link Setting}.
 */
public class MinValueSetting extends AbstractValidationSetting {

  public static final String TYPE = "minValue";
  public static final String FIELD_NAME_MIN = "_root";

  /**
   * Passes nothing to the superclass, so any state beyond the superclass defaults must be set
   * afterwards.
   */
  public MinValueSetting() {
  }

  /**
   * Constructs a new instance.
   *
   * @param name    the name of the setting.
   * @param required is the setting required.
   * @param targetFields names of the column fields to check.
   * @param message the validation message.
   */
  public MinValueSetting(final String name,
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

  /**
   * Marks the setting as fixed and stores the limit, returning this for chaining.
   */
  public MinValueSetting setFixedSettingValue(final double value) {
    this.setFixed(true);
    this.setSettingValue(value);
    return this;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
    if (!isNumber(settingValue)) {
      throw new IllegalArgumentException("settingValue is not a number");
    }

    final Double setValue = convertValueToDouble(settingValue);
    // A non-number field value is rejected before conversion. The bound is inclusive: with minimum
    // 5, a field value of 5 passes and 4.9 fails.
    return isNumber(fieldValue) && setValue <= convertValueToDouble(fieldValue);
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

      // Only a higher minimum tightens. Old 5 and new 8 gives compareTo -1, so the result is true.
      // Old 8 and new 5 gives false.
      result = convertValueToDouble(oldValue).compareTo(convertValueToDouble(newValue)) >= 0 ? false : true;
    }
    return result;
  }
}
