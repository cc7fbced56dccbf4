package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.List;
import java.util.regex.Pattern;

/**
 * "phoneNumber" setting {@link Setting}.
 */
public class PhoneNumberSetting extends AbstractValidationSetting {

  public static final String TYPE = "phoneNumber";
  private static final Pattern INVALID_CHARS = Pattern.compile("[A-Za-z,.*#;/]");

  /**
   * Constructs a new instance.
   *
   * @param name    the name of the setting.
   * @param required is the setting required.
   * @param targetFields names of the column fields to check.
   * @param message the validation message.
   * @param fields  the fields.
   */
  public PhoneNumberSetting(final String name,
                            final boolean required,
                            final List<String> targetFields,
                            final String message,
                            final List<Field> fields) {
    super(name,
        required,
        false,
        fields,
        targetFields,
        message);
    // There is no configurable parameter. The setting value is always TRUE and fixed, leaving only
    // the enabled state.
    this.setFixed(true);
    this.setSettingValue(Boolean.TRUE);

  }

  @Override
  protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
    // The setting value is ignored. fieldValue must not be null, since toString is called on it.
    return validatePhone(fieldValue.toString());
  }

  public static boolean validatePhone(String phone) {
    boolean isValid = false;
    final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    try {
      // DE is the default region for numbers written without a + country code. A number the
      // library accepts is still rejected if the raw text contains letters or any of , . * # ; /.
      final Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(phone, "DE");
      if (phoneUtil.isValidNumber(phoneNumber) && !INVALID_CHARS.matcher(phone).find()) {
        isValid = true;
      }
    } catch (final NumberParseException e) {
      // error while parsing, isValid is false;
    }
    return isValid;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  /**
   * Phone validation has no limit to tighten, so a change never counts as a decrease.
   */
  @Override
  protected boolean ruleDecreased(Object oldValue, Object newValue) {
    return false;
  }
}
