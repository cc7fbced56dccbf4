/*
 * Subtracts one Long expression from another. validate and process check the same rule, first on
 * static types and then on runtime values.
 */
package com.talrovik.antlr.node;

import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;

public class MinusNode implements AbstractNode<Object, Void> {

    private AbstractNode expr1;
    private AbstractNode expr2;

    public MinusNode(AbstractNode expr1, AbstractNode expr2) {
        this.expr1 = expr1;
        this.expr2 = expr2;
    }

    @Override
    public ResultType validate(ApplicationContext context, Void value) {

        // Both sides are validated left to right before either is checked, so an error inside
        // expr1 shows up first.
        ResultType result1 = expr1.validate(context, null);
        ResultType result2 = expr2.validate(context, null);

        // A null literal has a null instance type and so fails here. Column paths and now() report
        // Long and pass.
        if (!Long.class.equals(result1.getInstanceType()) || !Long.class.equals(result2.getInstanceType())) {
            throw new RuntimeException();
        }

        // TODO: calculate type based on dateTime settings
        return new ResultType(Long.class, "dateTime");
    }

    @Override
    public Object process(ApplicationContext context, Void value) {
        Object result1 = expr1.process(context, null);
        Object result2 = expr2.process(context, null);
        // Checked again at runtime because a column path can give null or a non-Long cell even
        // though it validated as Long.
        if (!(result1 instanceof Long) || !(result2 instanceof Long)) {
            throw new RuntimeException();
        }
        // Example: 5000L and 2000L give 3000L. Long overflow wraps silently.
        return ((Long)result1) - ((Long)result2);
    }

}
