package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.Collections;

/**
 * "presetValue" setting {@link Setting}.
 */
public class PresetValueSetting extends AbstractSetting {

  public static final String TYPE = "presetValue";

  /**
   * name of the column this setting refers to
   */
  private String targetField;

  /**
   * Constructs a new instance.
   *
   * @param name        the name of the setting.
   * @param required    is the setting required.
   * @param targetField name of the column to change
   */
  public PresetValueSetting(final String name,
                            final boolean required,
                            final String targetField,
                            final Field field) {
    // This is not a validation setting, so it has no targets or message. targetField is stored apart
    // from the single field.
    super(name, required, false, Collections.singletonList(field));
    this.targetField = targetField;
  }

  public String getTargetField() {
    return targetField;
  }

  public void setTargetField(String targetField) {
    this.targetField = targetField;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  /**
   * Returning false keeps this setting out of value validation.
   */
  @Override
  public boolean isValidationSetting() {
    return false;
  }

  @Override
  public String toString() {
    return "PresetValueSetting{" +
        "targetField='" + targetField + '\'' +
        '}';
  }

}
