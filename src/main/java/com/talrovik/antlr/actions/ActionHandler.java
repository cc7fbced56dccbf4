/*
 * Contract for a named action: validate reports the result type from the argument types, and
 * execute computes the result from the argument values.
 */
package com.talrovik.antlr.actions;

import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;

import java.util.List;

public interface ActionHandler<T> {

    ResultType validate(ApplicationContext context, List<ResultType> arguments);

    T execute(ApplicationContext context, List<Object> arguments);
}
