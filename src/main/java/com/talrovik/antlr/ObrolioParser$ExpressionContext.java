/*
 * Parse-tree node for the recursive expression rule. A match can hold nested expression children
 * and a primary child, plus the label fields op, e1, e2 and primary and a node slot v, none of
 * which is assigned here. Visitors that are not Obrolio types fall back to visiting each child, so
 * they descend into the nested expressions.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.AbstractNode;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ObrolioParser$ExpressionContext extends ParserRuleContext {
    /**
     * Operator token label; nothing here assigns it, so it is null unless other code sets it.
     */
    public Token op;

    public ObrolioParser$ExpressionContext e1;

    public ObrolioParser$ExpressionContext e2;

    public ObrolioParser$PrimaryContext primary;

    public AbstractNode v;


    public List<ObrolioParser$ExpressionContext> expression() {
        // Returns only direct expression children, in source order. For a match with two nested
        // expressions this returns both, and expression(2) on the same node returns null; deeper
        // nesting is reached through each child.
        return getRuleContexts(ObrolioParser$ExpressionContext.class);
    }

    public ObrolioParser$ExpressionContext expression(int i) {
        return getRuleContext(ObrolioParser$ExpressionContext.class, i);
    }

    public ObrolioParser$PrimaryContext primary() {
        return getRuleContext(ObrolioParser$PrimaryContext.class, 0);
    }

    public ObrolioParser$ExpressionContext(ParserRuleContext parent,
                                          int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_expression;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterExpression(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitExpression(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitExpression(this);
        else return visitor.visitChildren(this);
    }
}
