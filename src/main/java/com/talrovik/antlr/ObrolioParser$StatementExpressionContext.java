/*
 * Parse-tree node for statementExpression, which wraps one expression child and carries an
 * expression label field and an AbstractNode slot v, neither assigned here. The accessor and the
 * label are separate: expression() searches the child list on each call, while the field holds
 * whatever reference was stored in it. Listener and visitor dispatch reaches the
 * statementExpression callbacks only for Obrolio types.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.AbstractNode;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ObrolioParser$StatementExpressionContext extends ParserRuleContext {
    public ObrolioParser$ExpressionContext expression;

    public AbstractNode v;

    public ObrolioParser$ExpressionContext expression() {
        return getRuleContext(ObrolioParser$ExpressionContext.class, 0);
    }

    public ObrolioParser$StatementExpressionContext(ParserRuleContext parent,
                                                   int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_statementExpression;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        // Other listener types get no rule-specific callback here or in exitRule.
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterStatementExpression(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitStatementExpression(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // The cast is unchecked. A ObrolioVisitor with a different result type fails at the
        // caller's assignment, not here.
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitStatementExpression(this);
        else return visitor.visitChildren(this);
    }
}
