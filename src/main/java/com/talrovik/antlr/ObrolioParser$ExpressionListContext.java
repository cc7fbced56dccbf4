/*
 * Parse-tree node for expressionList, whose expression children are read in source order through
 * the accessors. Unlike the other label fields, v starts as its own mutable ArrayList, so code can
 * append AbstractNode values to it directly. The expression field holds a single context, not the
 * list. Dispatch goes to the expressionList callbacks for Obrolio listeners and visitors.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.AbstractNode;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ObrolioParser$ExpressionListContext extends ParserRuleContext {
    /**
     * Each context gets a fresh list, so nodes added to one context's initial list are not seen by
     * another.
     */
    public List<AbstractNode> v = new ArrayList<>();
    public ObrolioParser$ExpressionContext expression;

    public ObrolioParser$ExpressionListContext(ParserRuleContext parent,
                                              int invokingState) {
        super(parent, invokingState);
    }

    public List<ObrolioParser$ExpressionContext> expression() {
        return getRuleContexts(ObrolioParser$ExpressionContext.class);
    }

    public ObrolioParser$ExpressionContext expression(int i) {
        return getRuleContext(ObrolioParser$ExpressionContext.class, i);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_expressionList;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterExpressionList(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitExpressionList(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitExpressionList(this);
        else return visitor.visitChildren(this);
    }
}
