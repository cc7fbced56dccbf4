/*
 * Starts a column path at the context's own table. validate passes a TableEntry with a null row so
 * that only the schema is checked, and process passes the context's current row, so that the
 * ColumnNode chain reads real cells.
 */
package com.talrovik.antlr.node;

import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;
import com.talrovik.antlr.TableApplicationContext;
import com.talrovik.antlr.TableEntry;

public class TableNode implements AbstractNode<Object, Void> {

    private ColumnNode column;

    public TableNode(ColumnNode column) {
        this.column = column;
    }

    @Override
    public ResultType validate(ApplicationContext context, Void value) {
        // Without assertions enabled, a non-table context fails at the cast that follows, not
        // here.
        assert(context instanceof TableApplicationContext);
        TableApplicationContext tableContext = (TableApplicationContext) context;

        return column.validate(context, new TableEntry(tableContext.getTable(), null));
    }

    @Override
    public Object process(ApplicationContext context, Void value) {
        assert(context instanceof TableApplicationContext);
        TableApplicationContext tableContext = (TableApplicationContext) context;

        return column.process(context, new TableEntry(tableContext.getTable(), tableContext.getEntry()));
    }

}
