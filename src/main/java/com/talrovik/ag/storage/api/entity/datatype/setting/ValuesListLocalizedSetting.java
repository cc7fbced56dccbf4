/*
 * Checks that a field value is one of the keys of a map held as the setting value. ruleDecreased
 * treats a null or empty map as no restriction. It then reports a tightening only when the new map
 * drops a key that the old map had. validateSettingChange only passes its arguments on to the
 * superclass.
 */
package com.talrovik.ag.storage.api.entity.datatype.setting;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.entity.datatype.Field;
import com.talrovik.ag.storage.api.exception.StorageException;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * "ValuesListLocalized" setting {@link Setting}.
 */
public class ValuesListLocalizedSetting extends AbstractValidationSetting {

    public static final String TYPE = "valuesListLocalized";

    /**
     * Constructs a new instance.
     *
     * @param name    the name of the setting.
     * @param required is the setting required.
     * @param fields  the fields.
     * @param targetFields names of the column fields to check.
     * @param message the validation message.
     */
    public ValuesListLocalizedSetting(final String name,
                                      final boolean required,
                                      final List<Field> fields,
                                      final List<String> targetFields,
                                      final String message) {
        super(name,
                required,
                false,
                fields,
                targetFields,
                message);
    }

    @Override
    protected boolean isFieldValueValid(final Object fieldValue, final Object settingValue) {
        // A non-null setting value that is not a Map makes this cast throw ClassCastException. A
        // null or empty map rejects every field value. The lookup uses the field value itself as
        // the key, so the key type must match, for example a String value against String keys.
        final Map map = (Map) settingValue;
        return map != null && !map.isEmpty() && map.containsKey(fieldValue);
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void validateSettingChange(
            Table table,
            Column column,
            Object oldValue,
            Object newValue,
            boolean isEmptyTable) throws StorageException {
        // Adds no rule of its own, and all change checks come from the superclass.
        super.validateSettingChange(table, column, oldValue, newValue, isEmptyTable);
    }

    @Override
    protected boolean ruleDecreased(Object oldValue, Object newValue) {
        boolean result = true;
        // An empty map counts the same as null here, so moving between null and an empty map is
        // never a tightening.
        if (isEmpty(oldValue) && isEmpty(newValue)) {
            result = false;
        } else if (isEmpty(oldValue)) {
            // Going from no entries to some entries restricts the allowed values, so it counts as
            // a tightening.
            result = true;
        } else if (isEmpty(newValue)) {
            // Removing every entry lifts the restriction, so it is not a tightening.
            result = false;
        } else {
            // Both values must be maps once neither is empty, and any other type throws
            // IllegalArgumentException.
            if (!(newValue instanceof Map)) {
                throw new IllegalArgumentException("new settingValue is not a list");
            }
            if (!(oldValue instanceof Map)) {
                throw new IllegalArgumentException("old settingValue is not a list");
            }

            final Set oldValueList = ((Map) oldValue).keySet();
            final Set newValueList = ((Map) newValue).keySet();

            // Only the keys are compared, so changing the value stored for a key is ignored. Old
            // keys {a,b} and new keys {a,b,c} give false, and new keys {a} give true.
            result = newValueList.containsAll(oldValueList) ? false : true;
        }
        return result;
    }

    /**
     * Treats null and an empty Map alike. A non-Map value is not empty, so it reaches the type
     * checks in ruleDecreased.
     */
    private boolean isEmpty(Object value) {
        return value == null || (value instanceof Map && (((Map) value).isEmpty()));
    }
}
