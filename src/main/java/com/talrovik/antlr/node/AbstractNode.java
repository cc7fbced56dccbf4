/*
 * Node of the expression tree: validate gives the static ResultType and process gives the runtime
 * value; S is the input a parent passes down.
 */
package com.talrovik.antlr.node;

import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;

public interface AbstractNode<T, S> {

    ResultType validate(ApplicationContext context, S value);

    T process(ApplicationContext context, S value);
}
