package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.entity.datatype.Field;
import com.talrovik.ag.storage.api.exception.ErrorCode;
import com.talrovik.ag.storage.api.exception.StorageException;
import com.talrovik.ag.storage.api.exception.message.FormattedMessage;

import java.util.Collections;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * "columnRef" setting {@link Setting}.
 */
public class RefColumnTypeSetting extends AbstractValidationSetting {

  public static final String TYPE = "columnRef";

  private String expectedDataType;

  /**
   * Constructs a new instance.
   *
   * @param name             the name of the setting.
   * @param required         is the setting required.
   * @param expectedDataType the data type definition id the referenced column must have.
   */
  public RefColumnTypeSetting(final String expectedDataType,
                              final String name,
                              final boolean required,
                              final Field field) {
    // Target fields are fixed to _root and the message is null.
    super(name, required, false, Collections.singletonList(field), Collections.singletonList("_root"), null);
    this.expectedDataType = expectedDataType;
  }

  @Override
  protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
    // always true, the referenced column is checked against the table in isSettingValueValid
    return true;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  /**
   * This is valid only when the setting value is a String naming a column of the table whose data
   * type definition id equals expectedDataType. A non-String, null or unknown column gives false.
   */
  @Override
  public boolean isSettingValueValid(Object settingValue, final Table table) {
    if (settingValue instanceof String) {
      final Column column = table.getColumnByFieldName((String) settingValue);
      if (column != null) {
        return expectedDataType.equals(column.getDataTypeDefinitionId());
      }
    }

    return false;
  }

  /**
   * On a non-empty table (isEmptyTable false), any change of the referenced column throws
   * COLUMN_SETTING_UNMODIFIED. On an empty table, no check is made.
   */
  @Override
  public void validateSettingChange(
      Table table,
      Column column,
      Object oldValue,
      Object newValue,
      boolean isEmptyTable) throws StorageException {
    if (!isEmptyTable && ruleDecreased(oldValue, newValue)) {
      throw new StorageException(ErrorCode.COLUMN_SETTING_UNMODIFIED,
          new FormattedMessage("It is not possible to change setting value of non-empty table. Table: {0}, column: {1}, setting: {2}",
              table.getId(), column.getField(), getName()),
          Pair.of("column", column.getField()), Pair.of("setting", getName()));
    }
  }

  /**
   * Every difference counts as a decrease, null to a value included. ObjectUtils.equals treats two
   * nulls as equal.
   */
  @Override
  protected boolean ruleDecreased(final Object oldValue, final Object newValue) {
    return !isEqualSettingValues(oldValue, newValue);
  }

  @Override
  public boolean isEqualSettingValues(final Object oldValue, final Object newValue) {
    return ObjectUtils.equals(oldValue, newValue);
  }
}
