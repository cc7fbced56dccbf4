/*
 * Assembles a data type definition step by step: the constructor creates it with empty field and
 * setting lists, and each add method appends to those lists and returns the builder so calls can
 * be chained before getDefinition hands the instance over.
 */
package com.talrovik.ag.storage.api.datatype;

import com.talrovik.ag.storage.api.entity.datatype.DataTypeDefinition;
import com.talrovik.ag.storage.api.entity.datatype.Field;
import com.talrovik.ag.storage.api.entity.datatype.Field.Type;
import com.talrovik.ag.storage.api.entity.datatype.setting.AbstractSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for building {@link DataTypeDefinition}.
 */
public class DataTypeDefinitionBuilder {

    /**
     * getDefinition returns this same instance, so additions made after that call still change it.
     */
    private DataTypeDefinition definition;

    public DataTypeDefinitionBuilder(boolean predefined, String id, boolean array) {
        definition = new DataTypeDefinition(predefined);
        definition.setId(id);
        // The lists are created up front so the add methods can append without null checks.
        definition.setFields(new ArrayList<Field>());
        definition.setSettings(new ArrayList<AbstractSetting>());
        definition.setArray(array);
    }

    /**
     * Shorthand for a definition that is not an array.
     */
    public DataTypeDefinitionBuilder(boolean predefined, String id) {
        this(predefined, id, false);
    }

    public DataTypeDefinitionBuilder addField(Field field) {
        definition.getFields().add(field);
        return this;
    }

    /**
     * Fields added without a required flag default to required.
     */
    public DataTypeDefinitionBuilder addField(Type type, String name) {
        return addField(type, name, true);
    }

    public DataTypeDefinitionBuilder addField(Type type, String name, boolean required) {
        return addField(new Field(type, name, required));
    }

    public DataTypeDefinitionBuilder addSelectField(String name, List<String> options) {
        Field f = new Field(Type.SELECT, name);
        f.setOptions(options);
        return addField(f);
    }

    public DataTypeDefinitionBuilder addSetting(AbstractSetting setting) {
        definition.getSettings().add(setting);
        return this;
    }

    public DataTypeDefinition getDefinition() {
        return definition;
    }
}
