package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Collections;
import java.util.List;

/**
 * "maxLen" setting {@link Setting}.
 */
public class TextMaxLengthSetting extends AbstractValidationSetting {

  public static final String TYPE = "maxLen";
  public static final String FIELD_NAME_LEN = "_root";

  /**
   * Constructs a new instance.
   *
   * @param name     the name of the setting.
   * @param required is the setting required.
   * @param array    is the setting an array.
   * @param targetFields names of the column fields to check.
   * @param message  the validation message.
   */
  public TextMaxLengthSetting(final String name,
                              final boolean required,
                              final boolean array,
                              final List<String> targetFields,
                              final String message) {
    super(name,
        required,
        array,
        Collections.singletonList(new Field(Field.Type.INTEGER, FIELD_NAME_LEN)),
        targetFields,
        message);
  }


  @Override
  protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
    if (!isNumber(settingValue)) {
      throw new IllegalArgumentException("settingValue is not a number");
    }
    // Length is counted in UTF-16 chars of toString. Setting 5 accepts "hello" and rejects
    // "hello!".
    return fieldValue.toString().length() <= convertValueToLong(settingValue);
  }

  @Override
  public String getType() {
    return TYPE;
  }


  /**
   * Lowering the maximum tightens the rule: 20 to 10 returns true, while 10 to 20 or an equal
   * value returns false. Adding a maximum counts as tighter; removing it does not.
   */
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

      result = convertValueToLong(oldValue).compareTo(convertValueToLong(newValue)) <= 0 ? false : true;
    }
    return result;
  }
}
