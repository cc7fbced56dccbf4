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
 * "unchangeable" setting {@link Setting}.
 */
public class UnchangeableValueSetting extends AbstractValidationSetting {

  public static final String TYPE = "unchangeable";

  private boolean fixedForNonEmptyTablesOnly;

  /**
   * Constructs a new instance.
   *
   * @param name        the name of the setting.
   * @param required    is the setting required.
   * @param array       is the setting an array.
   * @param field       the field.
   */
  public UnchangeableValueSetting(final boolean fixedForNonEmptyTablesOnly, final String name,
                                  final boolean required,
                                  boolean array,
                                  final Field field) {
    // Target fields are fixed to _root and there is no message. fixedForNonEmptyTablesOnly chooses which
    // check validateSettingChange applies.
    super(name, required, array, Collections.singletonList(field), Collections.singletonList("_root"), null);
    this.fixedForNonEmptyTablesOnly = fixedForNonEmptyTablesOnly;
  }

  /**
   * Values are never rejected. This setting only restricts changes to its own value.
   */
  @Override
  protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
    return true;
  }

  @Override
  public String getType() {
    return TYPE;
  }

  /**
   * With the flag set, a change throws DECREASE_SETTINGS_IN_NON_EMPTY_TABLE only on a non-empty
   * table (isEmptyTable false), and an empty table accepts every change. Without the flag, any
   * change throws COLUMN_SETTING_UNMODIFIED whatever isEmptyTable is.
   */
  @Override
  public void validateSettingChange(
      Table table,
      Column column,
      Object oldValue,
      Object newValue,
      boolean isEmptyTable) throws StorageException {

    if (fixedForNonEmptyTablesOnly && !isEmptyTable) {
      if (ruleDecreased(oldValue, newValue)) {
        throw new StorageException(ErrorCode.DECREASE_SETTINGS_IN_NON_EMPTY_TABLE,
            new FormattedMessage("It is not possible to decrease setting limits of non-empty table. Table: {0}, column: {1}, setting: {2}",
                table.getId(), column.getField(), getName()),
            Pair.of("column", column.getField()), Pair.of("setting", getName()));
      }
    } else if (!fixedForNonEmptyTablesOnly) {
      if (ruleDecreased(oldValue, newValue)) {
        throw new StorageException(ErrorCode.COLUMN_SETTING_UNMODIFIED,
            new FormattedMessage("It is not possible to change setting value. Table: {0}, column: {1}, setting: {2}",
                table.getId(), column.getField(), getName()),
            Pair.of("column", column.getField()), Pair.of("setting", getName()));
      }
    }
  }

  /**
   * Every difference counts as a decrease, so null to TRUE and TRUE to FALSE both throw wherever
   * the check runs.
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
