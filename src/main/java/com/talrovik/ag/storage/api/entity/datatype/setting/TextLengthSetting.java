package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Collections;
import java.util.List;

/**
 * "len" setting {@link Setting}.
 */
public class TextLengthSetting extends AbstractValidationSetting {

  public static final String TYPE = "len";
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
  public TextLengthSetting(final String name,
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

    // Length is counted in UTF-16 chars of toString, and fieldValue must not be null. Setting 3
    // accepts "abc" and 123 and rejects "abcd".
    return fieldValue.toString().length() <= convertValueToLong(settingValue);
  }

  @Override
  public String getType() {
    return TYPE;
  }

  /**
   * Unlike the maximum length rule, any change counts as tighter, removal included: 10 to 20
   * returns true. Only equal values, such as 10 to 10, or both null return false.
   */
  @Override
  protected boolean ruleDecreased(Object oldValue, Object newValue) {
    boolean result = true;
    if (oldValue == null && newValue == null) {
      result = false;
    } else if (oldValue == null) {
      result = true;
    } else if (newValue == null) {
      result = true;
    } else {
      if (!isNumber(newValue)) {
        throw new IllegalArgumentException("new settingValue is not a number");
      }
      if (!isNumber(oldValue)) {
        throw new IllegalArgumentException("old settingValue is not a number");
      }

      result = convertValueToLong(oldValue).compareTo(convertValueToLong(newValue)) == 0 ? false : true;
    }
    return result;
  }

}
