/*
 * The "setColor" action receives arguments already checked as strings, or null, and picks a row
 * update by argument count. With one argument it goes to updateHallRow with a field id. With two
 * it goes to updateColorRow with a row id and a field id. Any other count does nothing.
 */
package com.talrovik.antlr.actions;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.antlr.ResultType;
import com.talrovik.antlr.TableApplicationContext;

import java.util.List;

public class SetColorActionHandler extends TableActionHandler<Void> {

    @Override
    public ResultType validate(TableApplicationContext tableContext, List<ResultType> arguments) {
        // TODO: Implement method
        return null;
    }

    @Override
    public Void execute(TableApplicationContext tableContext, List<Object> arguments) {

        // Example: setColor("r1", "status") takes the two-argument case, and setColor() falls
        // through to default and returns null.
        switch (arguments.size()) {
            case 1:
                // A null argument passes validateString, so the String cast that follows gives
                // null instead of throwing.
                ValidationHelper.validateString(arguments.get(0));
                updateHallRow(tableContext, (String) arguments.get(0));
                break;
            case 2:
                ValidationHelper.validateString(arguments.get(0));
                ValidationHelper.validateString(arguments.get(1));
                updateColorRow(tableContext, (String) arguments.get(0), (String) arguments.get(1));
                break;
            default:
                break;
        }

        return null;
    }

    private void updateHallRow(TableApplicationContext context, String fieldId) {
        context.getEntry();
    }

    private void updateColorRow(TableApplicationContext context, String rowId, String fieldId) {
        context.getEntry();
        // is the field correct?
        Column field = context.getTable().getColumnByFieldName(fieldId);
        if (field == null) {
            // An unknown field name stops execution with an unchecked exception.
            throw new RuntimeException();
        }

    }

}
