/*
 * The "setValue" action writes a value into one field of the current row. validate checks the
 * argument types before execution, using the literal field name when the first argument is a
 * literal. execute checks again on the real values and then puts the value into the context's row
 * map.
 */
package com.talrovik.antlr.actions;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.antlr.ResultType;
import com.talrovik.antlr.TableApplicationContext;

import java.util.List;

public class SetValueActionHandler extends TableActionHandler<Void> {

    @Override
    public ResultType validate(TableApplicationContext tableContext, List<ResultType> arguments) {
        // Exactly two arguments: a field name and a value.
        if (arguments.size() != 2) {
            throw new RuntimeException();
        }

        if (!String.class.equals(arguments.get(0).getInstanceType())) {
            throw new RuntimeException();
        }

        ResultType valueType = arguments.get(1);

        Table table = tableContext.getTable();
        // Only an IdentifierNode or StringLiteralNode argument carries its text here; any other
        // String expression leaves it null.
        String fieldId = arguments.get(0).getInitialValue();
        // With no known field name, the column checks are left to execute.
        if (fieldId != null) {
            Column column = table.getColumnByFieldName(fieldId);
            if (column == null) {
                throw new RuntimeException();
            }
            // Only a "number" column that receives a Long-typed value passes. For example,
            // setValue("price", now()) passes on a number column, while a text column or a null
            // literal value throws.
            if (!"number".equals(column.getDataTypeDefinitionId()) ||
                !Long.class.equals(valueType.getInstanceType())) {
                throw new RuntimeException();
            }
        }

        return null;
    }

    @Override
    public Void execute(TableApplicationContext tableContext, List<Object> arguments) {
        if (arguments.size() != 2) {
            throw new RuntimeException();
        }

        // A null field name passes this check, because validateString accepts null.
        ValidationHelper.validateString(arguments.get(0));

        String fieldId = (String) arguments.get(0);
        Object fieldValue = arguments.get(1);

        Column field = tableContext.getTable().getColumnByFieldName(fieldId);
        if (field == null) {
            throw new RuntimeException();
        }

        // The value is stored without a type check, and the row map shared with the context
        // changes in place.
        tableContext.getEntry().put(fieldId, fieldValue);

        return null;
    }

}
