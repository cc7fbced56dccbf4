/*
 * Fills computed and default values into entries column by column. Date-time difference columns
 * are always recomputed from two other fields of the same entry. Other columns receive their
 * type's default value only where the field is null or missing. A single entry follows the same
 * path as a collection by being wrapped in a one-element list.
 */
package com.talrovik.ag.storage.couch.entry.processor;

import com.talrovik.ag.storage.api.datatype.DataTypeDefinitions;
import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.entity.datatype.DataTypeDefinition;
import com.talrovik.ag.storage.api.entity.datatype.setting.DefaultValueSetting;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

public class DefaultValueProcessor implements EntryProcessor {

    @Override
    public void process(Map<String, Object> entry, Table table) {
        this.processTable(Collections.singletonList(entry), table);
    }

    public void processTable(Collection<Map<String, Object>> entries, Table table) {
        for (Column column : table.getColumns()) {
            processColumn(entries, column);
        }
    }

    public void processColumn(Collection<Map<String, Object>> entries, Column column) {
        // The settings name the start and end fields, and the result overwrites any existing
        // value. For example, start 1000 and end 4500 give 3500, and a missing or non-numeric side
        // gives null.
        if ("dateTimeDiff".equals(column.getDataTypeDefinitionId())) {
            String dateTimeFrom = (String) column.getSettings().get("fieldStart");
            String dateTimeTo = (String) column.getSettings().get("fieldEnd");

            for (Map<String, Object> entry : entries) {
                Object value = computeDifference(entry.get(dateTimeFrom), entry.get(dateTimeTo));
                entry.put(column.getField(), value);
            }
        } else {
            // Computed once per column, and the same object is put into every entry that lacks the
            // field.
            Object defaultValue = getDefaultValue(column);

            if (defaultValue == null) {
                return;
            }

            for (Map<String, Object> entry : entries) {
                if (entry.get(column.getField()) == null) {
                    entry.put(column.getField(), defaultValue);
                }
            }
        }
    }

    private Long computeDifference(Object from, Object to) {
        return from instanceof Number && to instanceof Number ?
                ((Number) to).longValue() - ((Number) from).longValue() : null;
    }

    public Object getDefaultValue(Column column) {
        DataTypeDefinition type = DataTypeDefinitions.getDefinition(column.getDataTypeDefinitionId());
        // Array types never get a default, and only the first defaultValue setting of the type is
        // used.
        if (type.isArray()) {
            return null;
        }

        // If definition has a default value setting, compute it and use it
        DefaultValueSetting defaultValueSetting = (DefaultValueSetting) firstOrNull(type.getSettingsByType("defaultValue"));
        if (defaultValueSetting != null) {
            return defaultValueSetting.getDefaultValue(column);
        } else {
            return null;
        }
    }

    private <T> T firstOrNull(List<T> list) {
        return CollectionUtils.isEmpty(list) ? null : list.get(0);
    }

}
