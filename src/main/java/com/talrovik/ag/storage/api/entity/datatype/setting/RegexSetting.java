package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Regular expression validation setting {@link Setting}.
 */

public class RegexSetting extends AbstractValidationSetting {

  public static final String TYPE = "regex";

  /**
   * The regular expression.
   */
  private String regex;

  /**
   * Constructs a new instance.
   *
   * @param name    the name of the setting.
   * @param required is the setting required.
   * @param regex   the regular expression.
   * @param targetFields names of the column fields to check.
   * @param message the validation message.
   * @param fields  the fields.
   */
  public RegexSetting(final String name,
                      final boolean required,
                      final String regex,
                      final List<String> targetFields,
                      final String message,
                      final List<Field> fields) {
    super(name,
        required,
        false,
        fields,
        targetFields,
        message);
    this.regex = regex;
  }

  /**
   * Fixes the value to TRUE, which ruleDecreased treats as enabled.
   */
  public RegexSetting setFixedSettingValue() {
    this.setFixed(true);
    this.setSettingValue(Boolean.TRUE);
    return this;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  public String getRegex() {
    return regex;
  }

  public void setRegex(String regex) {
    this.regex = regex;
  }

  @Override
  protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
    // Setting values are substituted into the pattern first. String.matches then requires the
    // whole field text to match, not a substring.
    return valueToString(fieldValue).matches(prepareRegex(settingValue));
  }

  /**
   * Numbers are formatted with an English decimal point, no grouping, no minimum integer digits
   * and the default three fraction digits. 1234.5 becomes "1234.5", 0.5 becomes ".5", and 1.23456
   * becomes "1.235".
   */
  private String valueToString(Object value) {
    if (value instanceof Number) {
      Double number = ((Number) value).doubleValue();
      DecimalFormat format = (DecimalFormat) NumberFormat.getInstance(Locale.ENGLISH);
      format.setGroupingUsed(false);
      format.setMinimumIntegerDigits(0);
      return format.format(number);
    } else {
      return value.toString();
    }
  }

  /**
   * Prepares the regex with the setting values as parameters.
   *
   * @param settingValue the setting values.
   * @return the regex with the parameters.
   */
  private String prepareRegex(final Object settingValue) {
    String result;
    // A single _root field takes the whole setting value: "\d{1,${_root}}" with setting 3 becomes
    // "\d{1,3}". Otherwise the value must be a Map with a non-null entry for every field name.
    // Values serve as replaceAll replacement text, so a $ or \ in them is interpreted.
    if (getFields().size() == 1 && "_root".equals(getFields().get(0).getName())) {
      result = regex.replaceAll(String.format("\\$\\{%s\\}", "_root"), settingValue.toString());
    } else if (settingValue instanceof Map) {
      final Map map = (Map) settingValue;
      result = regex;
      for (final Field field : getFields()) {
        if (map.get(field.getName()) != null) {
          result = result.replaceAll(String.format("\\$\\{%s\\}", field.getName()), map.get(field.getName()).toString());
        } else {
          throw new IllegalArgumentException("settingValue doesn't contain values for all setting fields");
        }
      }
    } else {
      throw new IllegalArgumentException("settingValue is not a Map");
    }
    return result;
  }

  /**
   * null and FALSE both count as disabled. Enabling counts as tighter, disabling does not, and any
   * other change of value counts as tighter.
   */
  @Override
  protected boolean ruleDecreased(final Object oldValue, final Object newValue) {
    boolean result = true;
    if (isDisabled(oldValue) && isDisabled(newValue)) {
      result = false;
    } else if (isDisabled(oldValue)) {
      result = true;
    } else if (isDisabled(newValue)) {
      result = false;
    } else {
      result = oldValue.equals(newValue) ? false : true;
    }
    return result;
  }

  private boolean isDisabled(Object value) {
    return value == null || Boolean.FALSE.equals(value);
  }

  @Override
  public String toString() {
    return "RegexSetting{" +
        "regex='" + regex + '\'' +
        '}';
  }
}
