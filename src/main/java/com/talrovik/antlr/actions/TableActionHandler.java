/*
 * Base class for actions that need a table context. The final overrides of the generic
 * ActionHandler methods cast the context to TableApplicationContext and pass it to the abstract
 * overloads, which subclasses implement.
 */
package com.talrovik.antlr.actions;

import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;
import com.talrovik.antlr.TableApplicationContext;

import java.util.List;

public abstract class TableActionHandler<T> implements ActionHandler<T> {

    @Override
    public final ResultType validate(ApplicationContext context, List<ResultType> arguments) {
        // assert runs only when assertions are enabled; otherwise a non-table context fails at the
        // cast with a ClassCastException.
        assert(context instanceof TableApplicationContext);
        return validate((TableApplicationContext) context, arguments);
    }

    @Override
    public final T execute(ApplicationContext context, List<Object> arguments) {
        assert(context instanceof TableApplicationContext);
        return execute((TableApplicationContext) context, arguments);
    }


    public abstract ResultType validate(TableApplicationContext context, List<ResultType> arguments);

    public abstract T execute(TableApplicationContext context, List<Object> arguments);

}
