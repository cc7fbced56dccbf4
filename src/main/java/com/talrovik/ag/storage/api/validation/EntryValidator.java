/*
 * Checks a normalized entry map against its table's columns and throws StorageException when the
 * data does not fit. validateEntry visits each column in turn. A missing or blank value either
 * fails, if the column is required, or has its key removed from the map. A present value is first
 * checked for shape against the column's data type fields and then against the column's validation
 * settings. Strings in "number" columns are then replaced with doubles in place. Shape checks
 * signal failure with a bare PlainException, which checkColumnDataType wraps with table and column
 * details, while setting failures raise StorageException directly.
 */
package com.talrovik.ag.storage.api.validation;

import com.talrovik.ag.storage.api.datatype.DataTypeDefinitions;
import com.talrovik.ag.storage.api.walker.EntryWalker;
import com.talrovik.ag.storage.api.exception.ErrorCode;
import com.talrovik.ag.storage.api.exception.PlainException;
import com.talrovik.ag.storage.api.exception.StorageException;
import com.talrovik.ag.storage.api.exception.message.FormattedMessage;
import com.talrovik.ag.storage.api.entity.Attachment;
import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.entity.datatype.DataTypeDefinition;
import com.talrovik.ag.storage.api.entity.datatype.Field;
import com.talrovik.ag.storage.api.entity.datatype.setting.AbstractSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.AbstractValidationSetting;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Validator of entry data.
 * 
 */
public class EntryValidator {

	/**
	 * Validates data from given entry by its related table. Raises exception in case of detecting
	 * invalid data.
	 * 
	 * @param entryData
	 *            Normalized entry structured regarding entry's related table structure json
	 * @param table
	 *            Entry related table structure json
	 * @throws StorageException
	 *             In case of detecting invalid data, that doesn't follow table definition
	 */
	public static void validateEntry(final Map<String, Object> entryData, final Table table) throws StorageException {
		// Null arguments are caller errors and surface as unchecked exceptions rather than
		// StorageException.
		if (entryData == null) {
			throw new IllegalArgumentException("entry is null");
		}
		if (table == null) {
			throw new IllegalArgumentException("table is null");
		}
		// Only keys that match a column field are looked at, so extra keys in entryData are left
		// as they are.
		for (Column column : table.getColumns()) {
			Object value = entryData.get(column.getField());
			// Emptiness follows isEmptyValue, so "  ", an empty list or an empty map counts as
			// missing.
			if (!isEmptyValue(value)) {
				validateColumnValue(value, column, table);
				// Conversion runs only after both checks pass, so the map changes only for values
				// that were accepted.
				convertNumberValue(entryData, column, table);
			} else if (column.isRequired()) {
				throw new StorageException(ErrorCode.ENTRY_COLUMN_VALUE_MISSED, new FormattedMessage(
						"Empty value in required column. Table: {0}, column: {1}", table.getId(), column.getField()),
						Pair.of("column", column.getField()), Pair.of("tableId", table.getId()));
			} else {
				// An empty optional value is removed, so the entry keeps no key for it, not even a
				// blank string or empty list.
				entryData.remove(column.getField());
			}

		}

	}

	/**
	 * Numbers and booleans are never empty here, including 0 and false.
	 */
	private static boolean isEmptyValue(final Object value) {
		return value == null || (value instanceof String && StringUtils.isBlank((String) value)) ||
				(value instanceof List<?> && ((List<?>) value).isEmpty())
				|| (value instanceof Map<?, ?> && ((Map<?, ?>) value).isEmpty());
	}

	private static void validateColumnValue(final Object value, final Column column, final Table table)
			throws StorageException {
		// Type checking comes first, so the settings only see values of the expected shape.
		checkColumnDataType(value, column, table);
		validateColumnSettings(value, column, table.getId());

	}

	private static void checkColumnDataType(final Object value, final Column column, final Table table)
			throws StorageException {
		DataTypeDefinition definition = DataTypeDefinitions.getDefinition(column.getDataTypeDefinitionId());
		if (definition == null) {
			// An unknown definition id is a configuration problem and is not turned into a
			// StorageException.
			throw new IllegalStateException("there is no data type with id=" + column.getDataTypeDefinitionId());
		}
		try {
			// The column's required flag is passed down because a field-level required flag is
			// enforced only when the column is required too.
			validateFieldValues(value, column.isRequired(), definition.getFields(), definition.isArray());
		} catch (PlainException ex) {
			throw new StorageException(ex, ErrorCode.ENTRY_COLUMN_VALUE_INVALID, new FormattedMessage(
					"Invalid column value. Table: {0}, column: {1}, value: {2}",
					table.getId(), column.getField(), value), "column", column.getField());
		}
	}

	private static void validateFieldValues(final Object value, final boolean required, final List<Field> fields,
			final boolean isArray)
			throws PlainException {
		// For array types, each element must match the same field list on its own.
		if (isArray) {
			if (!(value instanceof List)) {
				throw new PlainException();
			}
			@SuppressWarnings("unchecked")
			// checked by instanceof
			List<Object> valueList = (List<Object>) value;
			for (Object valueObject : valueList) {
				validateObjectValue(valueObject, required, fields);
			}
		} else {
			validateObjectValue(value, required, fields);
		}
	}

	private static void validateObjectValue(final Object value, final boolean required, final List<Field> fields)
			throws PlainException {
		// A single field named "_root" means the value is a plain scalar of that field's type.
		// Otherwise the value must be a map in which every key names a declared field, so
		// {"title":"x","extra":1} fails on "extra" when only title is declared. Declared fields
		// that are absent from the map are not visited.
		if (fields.size() == 1 && "_root".equals(fields.get(0).getName())) {
			validateFieldValue(value, required, fields.get(0));
		} else if (value instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) value;
			for (Object key : map.keySet()) {
				Field field = findField((String) key, fields);
				if (field == null) {
					throw new PlainException();
				}
				validateFieldValue(map.get(key), required, field);
			}
		} else {
			throw new PlainException();
		}

	}

	/**
	 * Linear scan with exact, case-sensitive matching, returning the first hit or null.
	 */
	private static Field findField(final String fieldName, final Collection<Field> fields) {
		for (Field field : fields) {
			if (field.getName().equals(fieldName)) {
				return field;
			}
		}
		return null;
	}

	private static void validateFieldValue(final Object value, final boolean required, final Field field)
			throws PlainException {
		// A null or blank value fails only when both the column and the field are required, and
		// otherwise skips the type check entirely.
		if (value == null || StringUtils.isBlank(value.toString())) {
			if (required && field.isRequired()) {
				throw new PlainException();
			}
		} else {
			Field.Type fieldType = field.getType();
			switch (fieldType) {
			case ANY:
				// any value are acceptable
				break;
			case INTEGER:
				validateInteger(value);
				break;
			case MULTIPLE_SELECT:
				validateMultipleSelect(value, field);
				break;
			case DECIMAL:
				validateDecimal(value);
				break;
			case SELECT:
				validateSelect(value, field);
				break;
			case TEXT:
			case PASSWORD:
				validateText(value);
				break;
			case TIME:
				validateTime(value);
				break;
			case DATE:
				validateDate(value);
				break;
			case TIMESTAMP:
				validateTimestamp(value);
				break;
			case BOOLEAN:
				validateBoolean(value);
				break;
			case TWO_LEVEL_SELECT:
				validateTwoLevelSelect(value);
				break;
			case FILE:
				validateFile(value);
				break;
			case MAP:
				validateMap(value);
				break;
			default:
				// This escapes the PlainException wrapping and reaches the caller unchanged.
				throw new IllegalStateException("unsupported field type: " + fieldType);
			}
		}
	}

	/**
	 * Both "category" and "item" must be strings, and other keys are ignored.
	 */
	private static void validateTwoLevelSelect(final Object jsonValue) throws PlainException {
		if (!(jsonValue instanceof Map)) {
			throw new PlainException();
		}
		@SuppressWarnings("unchecked")
		// checked by instanceof
		Map<String, Object> valueJson = (Map<String, Object>) jsonValue;
		validateText(valueJson.get("category"));
		validateText(valueJson.get("item"));
	}

	private static void validateFile(final Object jsonValue) throws PlainException {
		if (!(jsonValue instanceof Map)) {
			throw new PlainException();
		}
		@SuppressWarnings("unchecked")
		// checked by instanceof
		Map<String, Object> valueJson = (Map<String, Object>) jsonValue;
		// Two shapes are accepted. One is a reference to a stored file by string id, and when "id"
		// is set no other key is examined. The other is a new upload, which needs an integral
		// timestamp, string filename and uploadedBy, and an Attachment under "file".
		if (valueJson.get("id") != null) {
			validateText(valueJson.get("id"));
		} else if (valueJson.get("timestamp") instanceof Long || valueJson.get("timestamp") instanceof Integer) {
			validateText(valueJson.get("filename"));
			validateText(valueJson.get("uploadedBy"));
			if (!(valueJson.get("file") instanceof Attachment)) {
				throw new PlainException();
			}

		} else {
			throw new PlainException();
		}
	}

	private static void validateMultipleSelect(final Object jsonValue, final Field field) throws PlainException {
		if (!(jsonValue instanceof List)) {
			throw new PlainException();
		}
		@SuppressWarnings("unchecked")
		// checked by instanceof
		List<Object> valueJson = (List<Object>) jsonValue;
		for (Object item : valueJson) {
			validateText(item);
			// An empty options list accepts any strings, and an empty value list passes trivially.
			if (!field.getOptions().isEmpty() && !field.getOptions().contains(item)) {
				throw new PlainException();
			}
		}
	}

	private static void validateTime(final Object jsonValue) throws PlainException {
		validateInteger(jsonValue);
		long longValue = toLong(jsonValue);
		// time of day in milliseconds must be within one day
		if (longValue < 0 || 86400000L <= longValue) {
			throw new PlainException();
		}
	}

	private static void validateDate(final Object jsonValue) throws PlainException {
		validateInteger(jsonValue);
		// The value must fall exactly on midnight UTC. For example, 86400000 (1970-01-02T00:00Z)
		// passes, but 86400001 fails.
		DateTime date = new DateTime(toLong(jsonValue), DateTimeZone.UTC);
		if (!date.equals(date.withTimeAtStartOfDay())) {
			throw new PlainException();
		}
	}

	private static void validateTimestamp(final Object jsonValue) throws PlainException {
		// Only the integral type is checked; any epoch value, negative included, is accepted.
		validateInteger(jsonValue);
		// accept any time
	}

	private static void validateSelect(final Object value, final Field field) throws PlainException {
		validateText(value);
		// The cast cannot fail because validateText has just confirmed a String.
		String selected = (String) value;
		if (!field.getOptions().isEmpty() && !field.getOptions().contains(selected)) {
			throw new PlainException();
		}
	}

	private static void validateText(final Object value) throws PlainException {
		if (!(value instanceof String)) {
			throw new PlainException();
		}
	}

	private static void validateMap(final Object value) throws PlainException {
		if (!(value instanceof Map<?, ?>)) {
			throw new PlainException();
		}
	}

	private static void validateBoolean(final Object value) throws PlainException {
		if (!(value instanceof Boolean)) {
			throw new PlainException();
		}
	}

	private static void validateDecimal(final Object value) throws PlainException {
		boolean ok = true;

		// String which is valid as double number.
		if (value instanceof String) {
			// The pattern allows an optional minus, digits, an optional fraction and an optional
			// exponent with an explicit sign. So "1e+5" passes, while "1e5", ".5" and "+1" fail.
			ok = value.toString().matches("-?[0-9]+(\\.[0-9]+)?([Ee][+-][0-9]+)?");
		}

		// Also number can't have more than 15 digits to keep precision
		if (ok && value != null) {
			Double decimal;
			if (value instanceof Number) {
				decimal = ((Number) value).doubleValue();
			} else {
				decimal = new Double(value.toString());
			}

			int num_digits = new DecimalFormat("#.###############").format(Math.abs(decimal)).replace(".", "").length();

			// A 16-character result is allowed below 1 because the leading "0" is counted. For
			// example, 0.123456789012345 gives 16 and passes.
			ok = num_digits <= 15 || (num_digits == 16 && Math.abs(decimal) < 1d);

		}

		if (!ok) {
			throw new PlainException();
		}
	}

	private static void validateInteger(final Object value) throws PlainException {
		// Only Integer and Long are integral here; Short, Byte and BigInteger are rejected.
		if (!(value instanceof Integer || value instanceof Long)) {
			throw new PlainException();
		}
	}

	/**
	 * Every caller runs validateInteger first, so the else branch is not reached from this class.
	 */
	private static Long toLong(final Object intOrLong) {
		final long value;
		if (intOrLong instanceof Integer) {
			value = ((Integer) intOrLong).longValue();
		} else if (intOrLong instanceof Long) {
			value = (Long) intOrLong;
		} else {
			throw new IllegalArgumentException("value is not integer or long");
		}
		return value;
	}

	/**
	 * Validates all column settings with provided column value.
	 * 
	 * @param columnValue Value of the column that should be check
	 * @param column Column that should be check
	 * @param tableId Table id in which column value place. Only for diagnostic purpose
	 * @throws StorageException In case validation is failed
	 */
	public static void validateColumnSettings(final Object columnValue, final Column column, final String tableId)
			throws StorageException {
		DataTypeDefinition definition = DataTypeDefinitions.getDefinition(column.getDataTypeDefinitionId());
		Map<String, Object> settings = column.getSettings();
		// A fixed value on the setting takes precedence over the column's own setting stored under
		// the setting's name.
		for (AbstractValidationSetting setting : EntryWalker.getValidationSettings(definition)) {
			Object settingValue;
			if (setting.getSettingValue() != null) {
				settingValue = setting.getSettingValue();
			} else {

				settingValue = settings.get(setting.getName());
			}
			if (!isEmptyValue(settingValue)) {
				// A root setting whose value is false is treated as switched off, and its check is
				// skipped.
				if (!isDisabledSetting(settingValue, setting)) {
					checkSettingValue(columnValue, setting, settingValue, column.getField(), tableId);
				}
			} else if (setting.isRequired()) {
				throw new IllegalStateException(String.format(
						"no value for required setting with name '%s' related to column '%s'",
						setting.getName(), column.getField()));
			}
		}
	}

	private static boolean isDisabledSetting(final Object settingValue, final AbstractSetting setting) {
		return EntryWalker.isRootSetting(setting) && Boolean.FALSE.equals(settingValue);
	}

	private static void checkSettingValue(final Object columnValue, final AbstractValidationSetting setting,
			final Object settingValue, final String columnField, final String tableId) throws StorageException {
		// The setting alone decides whether the value is acceptable; all details go into the
		// exception for diagnostics.
		if (!setting.isColumnValueValid(columnValue, settingValue)) {
			throw new StorageException(
					ErrorCode.ENTRY_COLUMN_VALUE_INVALID,
					new FormattedMessage(
							"Column value is not accepted by the setting. "
									+ "Table: {0}, column: {1}, setting: {2}, value: {3}, setting value: {4}",
							tableId, columnField, setting.getName(), columnValue, settingValue),
									Pair.of("column", columnField), Pair.of("setting", setting.getName()), Pair.of(
											"settingValue", settingValue), Pair.of("columnValue", columnValue));
		}
	}

	private static void convertNumberValue(final Map<String, Object> entry, final Column column, final Table table)
			throws StorageException {
		// Only columns with data type id "number" are converted, and all others are left
		// untouched.
		if (column.getDataTypeDefinitionId().equals("number")) {
			Object value = entry.get(column.getField());
			// decode instance of string into double; infinity and NaN are rejected
			try {
				if (value instanceof String) {
					// The string is parsed with BigDecimal, then narrowed to double. Very large
					// input such as "1e+400" becomes Infinity and is rejected below.
					Double number = new BigDecimal(value.toString()).doubleValue();
					if (number.isInfinite() || number.isNaN()) {
						// The exception is thrown here so that infinite values share the catch
						// block and error message used for unparsable strings.
						throw new NumberFormatException();
					} else {
						entry.put(column.getField(), number);
					}
				} else if (value instanceof Double) {
					// Double values stay in place after the check, and Integer or Long values are
					// not touched at all.
					Double number = (Double) value;
					if (number.isInfinite() || number.isNaN()) {
						throw new NumberFormatException();
					}
				}

			} catch (NumberFormatException ex) {
				throw new StorageException(ex, ErrorCode.ENTRY_COLUMN_VALUE_INVALID, new FormattedMessage(
						"Value is not a number. Table: {0}, column: {1}, value: {2}",
						table.getId(), column.getField(), value),
						Pair.of("column", column.getField()), Pair.of("value", value));
			}

		}
	}

}
