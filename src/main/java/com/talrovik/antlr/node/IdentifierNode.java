/*
 * String leaf node: process gives the stored text, and validate reports String "text" with that
 * same text as initialValue.
 */
package com.talrovik.antlr.node;

import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;

public class IdentifierNode implements StringNode {

    private String value;

    public IdentifierNode(String value) {
        this.value = value;
    }

    @Override
    public ResultType validate(ApplicationContext context, Void value) {
        // kind of cheating: return initialValue in resultType
        return new ResultType(String.class, "text", this.value);
    }

    @Override
    public String process(ApplicationContext context, Void value) {
        return this.value;
    }

}
