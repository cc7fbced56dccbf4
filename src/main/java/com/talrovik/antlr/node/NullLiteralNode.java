/*
 * The null literal: validate reports a ResultType with null class and null data type, so
 * Plus/Minus and setValue's number check reject it; process returns null.
 */
package com.talrovik.antlr.node;

import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;

public class NullLiteralNode implements AbstractNode<Void, Void> {

    @Override
    public ResultType validate(ApplicationContext context, Void value) {
        return new ResultType(null, null);
    }

    @Override
    public Void process(ApplicationContext context, Void value) {
        return null;
    }

}
