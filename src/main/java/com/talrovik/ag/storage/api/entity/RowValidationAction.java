package com.talrovik.ag.storage.api.entity;

/**
 * An expression the row validator evaluates for each stored row. USER actions run only for
 * changes a user makes.
 */
public class RowValidationAction extends DbDocument {

    public enum Type {
        USER
    }

    private Type type;

    private String expression;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
