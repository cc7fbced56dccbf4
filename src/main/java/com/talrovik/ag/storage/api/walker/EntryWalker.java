package com.talrovik.ag.storage.api.walker;

import com.talrovik.ag.storage.api.datatype.DataTypeDefinitions;
import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.entity.datatype.DataTypeDefinition;
import com.talrovik.ag.storage.api.entity.datatype.Field.Type;
import com.talrovik.ag.storage.api.entity.datatype.setting.AbstractSetting;
import com.talrovik.ag.storage.api.entity.datatype.setting.AbstractValidationSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Walks on entry's column fields according to their data type
 * definitions.
 */
public class EntryWalker {

    /**
     * Predefined root field name.
     */
    public static final String ROOT_NAME = "_root";

    /**
     * Checks if this setting is a root setting. Root setting has exactly one
     * field with name _root.
     */
    public static boolean isRootSetting(AbstractSetting setting) {
        // Both null checks throw rather than return false, so callers must pass a setting with a
        // field list.
        if (setting == null) {
            throw new IllegalArgumentException("setting is null");
        }
        if (setting.getFields() == null) {
            throw new IllegalArgumentException("setting.field is null");
        }
        // An empty field list, or a single field with another name, is not a root setting.
        return setting.getFields().size() == 1 && ROOT_NAME.equals(setting.getFields().get(0).getName());
    }

    /**
     * Extract all validation settings from dataTypeDefinition.
     */
    public static List<AbstractValidationSetting> getValidationSettings(DataTypeDefinition dataTypeDefinition) {
        if (dataTypeDefinition == null) {
            throw new IllegalArgumentException("dataTypeDefinition is null");
        }
        List<AbstractValidationSetting> result;
        // A definition without settings yields an empty list, not null.
        if (dataTypeDefinition.getSettings() == null) {
            result = new ArrayList<>();
        } else {
            result = new ArrayList<>(dataTypeDefinition.getSettings().size());
            for (AbstractSetting setting : dataTypeDefinition.getSettings()) {
                // The cast relies on isValidationSetting being true only for
                // AbstractValidationSetting instances.
                if (setting.isValidationSetting()) {
                    result.add((AbstractValidationSetting) setting);
                }
            }
        }
        return result;
    }

    /**
     * Walks on entry data, calls action.visit(value, field, index,
     * fieldName) on each value of column field by
     * column data type definition fields with fieldType.
     *
     * @param entry     entry; every column with a non-null value is walked and
     *                  its value replaced by the walk result
     *
     * @param fieldType data type definitions fields type, see {@link Type}.
     * @param table     entry table
     * @param action    action to apply on every value (including undefined values with value == null)
     */
    public static void walkEntry(Map<String, Object> entry, Type fieldType, Table table, EntryVisitor action) {
        if (entry == null) {
            throw new IllegalArgumentException("entry is null");
        }
        if (fieldType == null) {
            throw new IllegalArgumentException("fieldType is null");
        }
        if (table == null || table.getColumns() == null) {
            throw new IllegalArgumentException("table or table columns is null");
        }
        if (action == null) {
            throw new IllegalArgumentException("action is null");
        }
        // Only the table's columns are walked; entry keys with no matching column stay untouched.
        for (Column column : table.getColumns()) {
            // Missing and null column values are skipped, so walkColumnValue never gets null from
            // here.
            if (entry.get(column.getField()) == null) {
                continue;
            }
            // The entry is changed in place; for non-root fields the stored value is the same
            // object as before.
            entry.put(column.getField(), walkColumnValue(entry.get(column.getField()), fieldType, column, action));
        }
    }

    /**
     * Walks on column value, calls action.visit(value, field, index, fieldName) on column field defined by
     * column dataTypeDefinition element with fieldType.
     */
    public static Object walkColumnValue(
        Object columnValue,
        Type fieldType,
        Column column,
        EntryVisitor action
    ) {
        if (columnValue == null) {
            throw new IllegalArgumentException("columnValue is null");
        }
        if (fieldType == null) {
            throw new IllegalArgumentException("fieldType is null");
        }
        if (column == null) {
            throw new IllegalArgumentException("column is null");
        }
        if (action == null) {
            throw new IllegalArgumentException("action is null");
        }
        Object result;
        // An unknown definition id throws below instead of skipping the column.
        DataTypeDefinition dataTypeDefinition = DataTypeDefinitions.getDefinition(column.getDataTypeDefinitionId());
        if (dataTypeDefinition == null) {
            throw new IllegalArgumentException("there is no data type definition with id = "
                + column.getDataTypeDefinitionId());
        }
        if (dataTypeDefinition.isArray()) {
            // Array definitions require a List value; each element is walked with its position as
            // the index.
            if (!(columnValue instanceof List<?>)) {
                throw new IllegalArgumentException("column value is not a list");
            }
            List<?> list = (List<?>) columnValue;
            List resultList = new ArrayList<>(list.size());
            // The counter is long to match the visitor's Long index, while get needs it cast back
            // to int.
            for (long i = 0; i < list.size(); i++) {
                // Null elements stay null at their position and are not visited, so result
                // positions match input positions.
                if (list.get((int) i) == null) {
                    resultList.add(null);
                } else {
                    resultList.add(
                        walkField(
                            list.get((int) i),
                            fieldType,
                            dataTypeDefinition,
                            column.getField(),
                            i,
                            action
                        )
                    );
                }
            }
            result = resultList;
        } else {
            // Non-array values are walked with a null index.
            result = walkField(columnValue, fieldType, dataTypeDefinition, column.getField(), null, action);
        }
        return result;
    }

    /**
     * Processes action.visit over all fields with fieldType.
     *
     * @return the visit result for a root field, otherwise the given value.
     */
    private static Object walkField(
        Object value,
        Type fieldType,
        DataTypeDefinition dataTypeDefinition,
        String field,
        Long index,
        EntryVisitor action
    ) {
        // With no field of this type nothing is visited and the value is returned as is.
        List<String> fieldNames = dataTypeDefinition.getFieldNamesByType(fieldType);
        // A single field named _root stands for the whole value: the visitor sees it all and its
        // result replaces it.
        if (fieldNames.size() == 1 && ROOT_NAME.equals(fieldNames.get(0))) {
            value = action.visit(value, field, index, ROOT_NAME);
        } else {
            // Named fields are read from a map value; visit results are dropped, so changes must
            // be made inside the map.
            if (value instanceof Map<?, ?>) {
                Map<String, Object> valueMap = (Map<String, Object>) value;
                for (String fieldName : fieldNames) {
                    action.visit(valueMap.get(fieldName), field, index, fieldName);
                }
            } else {
                // A value that is not a map still gets one visit per field, each with null, so
                // visitors can react to undefined fields.
                for (String fieldName : fieldNames) {
                    action.visit(null, field, index, fieldName);
                }
            }
        }
        return value;
    }

}
