/*
 * Parse-tree node for parExpression, whose one child rule is an expression. It has no label or
 * result fields, so its value lives only in that child. Listener and visitor dispatch goes to the
 * parExpression callbacks for Obrolio types.
 */
package com.talrovik.antlr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ObrolioParser$ParExpressionContext extends ParserRuleContext {
    public ObrolioParser$ExpressionContext expression() {
        // Returns the first expression child, or null when none exists; any other tokens in this
        // match are reachable only through the child list.
        return getRuleContext(ObrolioParser$ExpressionContext.class, 0);
    }

    public ObrolioParser$ParExpressionContext(ParserRuleContext parent,
                                             int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_parExpression;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterParExpression(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitParExpression(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitParExpression(this);
        else return visitor.visitChildren(this);
    }
}
