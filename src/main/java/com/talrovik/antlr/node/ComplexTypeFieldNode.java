/*
 * Names a field inside a complex-typed column value, for use as ColumnNode's childField. The name
 * is a StringLiteralNode, so its outer two characters have already been stripped.
 */
package com.talrovik.antlr.node;

import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;

public class ComplexTypeFieldNode implements AbstractNode<Object, Void> {

    private StringLiteralNode name;

    public ComplexTypeFieldNode(StringLiteralNode name) {
        this.name = name;
    }

    @Override
    public ResultType validate(ApplicationContext context, Void value) {
        // TODO: Implement method
        return null;
    }

    @Override
    public Object process(ApplicationContext context, Void value) {
        // TODO: Implement method
        return null;
    }

}
