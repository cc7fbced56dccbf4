package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.exception.ErrorCode;
import com.talrovik.ag.storage.api.exception.StorageException;
import com.talrovik.ag.storage.api.exception.message.FormattedMessage;
import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.entity.datatype.Field;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * An abstract implementation of setting for data validation.
 */
public abstract class AbstractValidationSetting extends AbstractSetting {

    /**
     * Names of fields in the column which should be checked by this setting. If the only name equals "_root" then the
     * whole column value is considered as the value of single field to check.
     */
    protected List<String> targetFields;

    /**
     * Error message to be used in the case settingValue is violated.
     */
    protected String errorMessage;

    /**
     * Current value of the setting.
     */
    protected Object settingValue;

    /**
     * Constructor for Data type setting with all info.
     *
     * @param aName
     *            the name of setting.
     * @param isRequired
     *            <code>true</code> if setting is required to be specified by an administrator when creating a column for
     *            table, field of validation setting <code>false</code> otherwise
     * @param isArray
     *            is setting an array
     * @param aFields
     *            the array of fields used in this setting.
     * @param someTaragetFields
     *            the name of column fields which should be checked by this validation setting.
     * @param anErrorMessage
     *            the error message to send when detecting unsatisfied setting.
     */
    public AbstractValidationSetting(final String aName, final boolean isRequired, final boolean isArray,
            final List<Field> aFields, final List<String> someTaragetFields, final String anErrorMessage) {
        // aFields describes the inputs of the setting itself. targetFields names the parts of a
        // column value that get checked.
        super(aName, isRequired, isArray, aFields);
        this.targetFields = someTaragetFields;
        this.errorMessage = anErrorMessage;
    }

    /**
     * Some Bean-friendly capabilities
     */
    protected AbstractValidationSetting() {
    }

    @Override
    public boolean isValidationSetting() {
        return true;
    }

    /**
     * The names of column fields whose values must be checked by this setting.
     *
     * @return the list of field names to check by this setting
     */
    public List<String> getTargetFields() {
        return targetFields;
    }

    /**
     * Sets up target fields.
     *
     * @param targetFields
     *            target fields to be used
     */
    public void setTargetFields(final List<String> targetFields) {
        this.targetFields = targetFields;
    }

    /**
     * Sets value for error message to be send when detecting unsatisfied column settingValue.
     *
     * @param anErrorMessage
     *            the error message for the settingValue when column value violates the setting
     */
    public void setErrorMessage(final String anErrorMessage) {
        this.errorMessage = anErrorMessage;
    }

    /**
     * Provides the error message for this setting.
     *
     * @return the error message for this setting
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Returns a current value of the setting.
     *
     * @return settingValue value of the setting
     */
    public Object getSettingValue() {
        return settingValue;
    }

    /**
     * Sets up setting value.
     *
     * @param settingValue
     *            value of the setting
     */
    public void setSettingValue(final Object settingValue) {
        this.settingValue = settingValue;
    }

    /**
     * Checks column's value with a provided settings value.
     *
     * @param columnValue
     *            the column value to check
     * @param settingValue
     *            value of the setting
     * @return <code>true</code> if value is applicable to the setting and <code>false</code> otherwise
     */
    public boolean isColumnValueValid(final Object columnValue, final Object settingValue) {
        // Both arguments are mandatory. A missing column value is rejected with an exception
        // rather than treated as valid.
        if (columnValue == null) {
            throw new IllegalArgumentException("columnValue is null");
        }

        if (settingValue == null) {
            throw new IllegalArgumentException("settingValue is null");
        }

        boolean result = true;

        // A list is checked element by element and fails at the first invalid item, so an empty
        // list passes. Any other value is checked as a single item.
        if (columnValue instanceof List) {
            for (Object value : (List<?>) columnValue) {
                if (!isColumnValueItemValid(value, settingValue)) {
                    result = false;
                    break;
                }
            }
        } else {
            result = isColumnValueItemValid(columnValue, settingValue);
        }

        return result;
    }

    /**
     * Checks column's item value with a provided settings value. Item is considered as one element out of the array of
     * values of the specific field. Item could be just a plain value if column is not array, and it could be some
     * complex holder, for example in the case of user's files. Complex items must also have names as map.
     *
     * @param columnItemValue
     *            the column single item element value to check
     * @param settingValue
     *            value of the setting
     * @return <code>true</code> if value is applicable to the setting and <code>false</code> otherwise
     */
    private boolean isColumnValueItemValid(final Object columnItemValue, final Object settingValue) {
        boolean result;

        // A single "_root" target means the item itself is the value to check. Otherwise the item
        // must be a map, and each target name is looked up in it.
        if (targetFields.size() == 1 && Field.FIELD_NAME_ROOT.equals(targetFields.get(0))) {
            result = isFieldValueValid(columnItemValue, settingValue);
        } else {
            // An item that is not a map cannot hold named fields, so it fails.
            if (!(columnItemValue instanceof Map)) {
                result = false;
            } else {
                Map<String, Object> columnMapValue = (Map) columnItemValue;
                result = true;

                // Every named target must pass. A missing key yields null, which is passed to
                // isFieldValueValid unchanged. An empty targetFields list lets every map item
                // pass.
                for (String targetField : targetFields) {
                    if (!isFieldValueValid(columnMapValue.get(targetField), settingValue)) {
                        result = false;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Checks the value of the field taking into account the provided setting value.
     *
     * @param fieldValue
     *            the column field value to check
     * @param settingValue
     *            value of the setting
     *
     * @return {@code true} if value is applicable to the setting and {@code false} - otherwise
     */
    protected abstract boolean isFieldValueValid(Object fieldValue, Object settingValue);

    /**
     * Checks if there is a new setting value that can be treated as weakest setting.
     * 
     * @param oldValue
     *            the old setting value
     * @param newValue
     *            the new setting value
     *
     * @return {@code true} if rule is decreased and {@code false} - otherwise
     */
    protected abstract boolean ruleDecreased(Object oldValue, Object newValue);

    /**
     * Checks that a non-fixed setting of a non-empty table is not weakened by the new setting value and throws
     * StorageException otherwise.
     *
     * @param table
     *            table for which validation must be checked
     * @param column
     *            the field for which validation setting must be checked
     * @param oldValue
     *            the old setting value
     * @param newValue
     *            the new setting value
     * @param isEmptyTable
     *            <code>true</code> if table is empty, <code>false</code> - otherwise
     * @throws StorageException
     *             if the table is not empty, the setting is not fixed and the new value decreases the rule
     */
    public void validateSettingChange(final Table table, final Column column, final Object oldValue,
            final Object newValue, final boolean isEmptyTable) throws StorageException {
        // Any change is allowed on an empty table, since no stored value can break the new limit.
        if (!isEmptyTable) {
            // Fixed settings are set by the system and skip this check. Otherwise, a change that
            // ruleDecreased reports throws, naming the table id, the column field and the setting
            // name.
            if (!isFixed() && ruleDecreased(oldValue, newValue)) {
                throw new StorageException(ErrorCode.DECREASE_SETTINGS_IN_NON_EMPTY_TABLE, new FormattedMessage(
                        "It is not possible to decrease setting limits of non-empty table. Table: {0}, column: {1}, setting: {2}",
                        table.getId(), column.getField(), getName()), Pair.of("column", column.getField()),
                        Pair.of("setting", getName()));
            }
        }
    }

    /**
     * Checks for equality for old and new setting values.
     *
     * @param oldValue
     *            the old setting value
     * @param newValue
     *            the new setting value
     *
     * @return true if values are equal
     */
    public boolean isEqualSettingValues(final Object oldValue, final Object newValue) {
        // Equality is derived from ruleDecreased in both directions. For MaxItemsSetting, 5 and 5
        // are equal, but 5 and 3 are not because 5 to 3 is a decrease. For FileExtensionSetting,
        // ruleDecreased is always false, so any two values count as equal.
        return !ruleDecreased(oldValue, newValue) && !ruleDecreased(newValue, oldValue);
    }

    /**
     * Checks passed value, that it is a number.
     *
     * @param value
     *            the value to be checked
     * @return true if value is number
     */
    protected boolean isNumber(final Object value) {
        // null is not a Number, so a null value yields false.
        return value instanceof Number;
    }

    /**
     * Converts value to long if it is a number, and null otherwise.
     *
     * @param value
     *            the value to be converted
     * @return converted value
     */
    protected Long convertValueToLong(final Object value) {
        // Any Number subtype is accepted, and fractions are truncated, so 2.9 gives 2. A
        // non-number or null gives null, which fails if later unboxed or compared.
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    /**
     * Converts value to double if it is a number, and null otherwise.
     *
     * @param value
     *            the value to be converted
     * @return converted double value
     */
    protected Double convertValueToDouble(final Object value) {
        // A non-number or null gives null.
        return value instanceof Number ? ((Number) value).doubleValue() : null;
    }

    @Override
    public String toString() {
        // Calls getType so that the concrete subclass type appears in the text.
        return "AbstractValidationSetting{" + "targetFields=" + targetFields + ", errorMessage='" + errorMessage
                + '\'' + ", settingValue=" + settingValue + ", type=" + getType() + '}';
    }

}
