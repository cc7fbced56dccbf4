/*
 * Validation setting whose value is a list of allowed options: a field value passes when it
 * matches some option, and an absent or empty list accepts anything. A change to the setting runs
 * the superclass checks first, then validates each new option against the column and rewraps the
 * first failure with this setting's details. ruleDecreased reports whether a change narrows what
 * is accepted.
 */
package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.entity.datatype.Field;
import com.talrovik.ag.storage.api.exception.ErrorCode;
import com.talrovik.ag.storage.api.exception.StorageException;
import com.talrovik.ag.storage.api.exception.message.FormattedMessage;
import com.talrovik.ag.storage.api.validation.EntryValidator;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

public class ValuesListSetting extends AbstractValidationSetting
{
    public static final String TYPE = "valuesList";
    /**
     * Detail keys under which the rethrown error carries the rejected option and the setting named
     * in the underlying error's details.
     */
    public static final String ERROR_FAILED_VALUE = "failedValue";
    public static final String ERROR_FAILED_SETTING = "failedSetting";

    public ValuesListSetting(String name, boolean required, List<Field> fields, List<String> targetFields, String errorMessage)
    {
        super(name, required, true, fields, targetFields, errorMessage);
    }

    @Override
    protected boolean isFieldValueValid(Object value, Object settingValue)
    {
        // A null or empty list means no restriction. Example: options [1, 2.5] accept Integer 1
        // and Double 1.0, since both compare as 1.0, but reject the String "1".
        List values = (List) settingValue;
        if (values == null || values.isEmpty())
        {
            return true;
        }

        for (Object o : values)
        {
            if (equals(o, value))
            {
                return true;
            }
        }
        return false;
    }

    private boolean equals(Object v1, Object v2)
    {
        // Numbers of different types are matched by doubleValue, so 3 and 3L count as the same
        // option; other values use the first argument's equals.
        if (v1 instanceof Number && v2 instanceof Number)
        {
            return ((Number) v1).doubleValue() == ((Number) v2).doubleValue();
        }
        return v1.equals(v2);
    }

    @Override
    public String getType()
    {
        return TYPE;
    }

    /**
     * Checks that every option of the new setting value can be set for the column of the table.
     */
    @Override
    public void validateSettingChange(Table table, Column column, Object oldValue, Object newValue, boolean isEmptyTable)
            throws StorageException
    {
        super.validateSettingChange(table, column, oldValue, newValue, isEmptyTable);

        if (!isEmpty(newValue))
        {
            // Options are checked one by one, and the first option the column rejects aborts the
            // change; the cause is kept, and its "setting" detail is copied under
            // ERROR_FAILED_SETTING.
            for (Object value : ((Collection) newValue))
            {
                try
                {
                    EntryValidator.validateColumnSettings(value, column, table.getId());
                }
                catch (StorageException e)
                {
                    throw new StorageException(e, ErrorCode.TABLE_COLUMN_SETTING_VALUE_INVALID,
                            new FormattedMessage("Setting option in table can''t be changed. Base reason: {0}",
                            e.getExceptionDetails()),
                            Pair.of("column", (Object) column.getField()),
                            Pair.of("setting", (Object) getName()),
                            Pair.of(ERROR_FAILED_SETTING, e.getDetails().get("setting")),
                            Pair.of(ERROR_FAILED_VALUE, value));
                }
            }
        }
    }

    @Override
    protected boolean ruleDecreased(Object oldValue, Object newValue)
    {
        boolean result = false;
        // Decreased means the accepted set shrinks. Both empty gives false. Old empty and new
        // non-empty gives true, since an unrestricted setting becomes restricted. New empty gives
        // false, since everything is accepted again. Otherwise the result is true once an old
        // option has no equal in the new list: [1, 2] to [2, 3] is true, and [1] to [1, 2] is
        // false.
        if (!(isEmpty(oldValue) && isEmpty(newValue)))
        {
            if (isEmpty(oldValue))
            {
                return true;
            }
            else if (isEmpty(newValue))
            {
                return false;
            }

            // isEmpty treats any non-null value that is not a Collection as non-empty, so such a
            // value reaches these checks and is rejected.
            if (!(newValue instanceof Collection))
            {
                throw new IllegalArgumentException("new settingValue is not a list");
            }

            if (!(oldValue instanceof Collection))
            {
                throw new IllegalArgumentException("old settingValue is not a list");
            }

            Collection oldValues = (Collection) oldValue;
            Collection newValues = (Collection) newValue;

            for (Object own : oldValues)
            {
                boolean found = false;
                for (Object other : newValues)
                {
                    if (equals(own, other))
                    {
                        found = true;
                        break;
                    }
                }

                if (!found)
                {
                    return true;
                }
            }
        }
        return result;
    }

    private boolean isEmpty(Object value)
    {
        return (value == null) || (value instanceof Collection && ((Collection) value).isEmpty());
    }
}
