/*
 * Parse-tree node for one actionCall match. It exposes the matched IDENTIFIER token and an
 * optional expressionList child by looking them up among its children. It also carries the fields
 * IDENTIFIER, expressionList, l and v, which no code here assigns. Listeners and visitors reach it
 * through enterRule, exitRule and accept, which send the actionCall callbacks only to the
 * Obrolio-specific interfaces.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.AbstractNode;
import com.talrovik.antlr.node.ActionNode;

import java.util.Collections;
import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ObrolioParser$ActionCallContext extends ParserRuleContext {
    public Token IDENTIFIER;
    /**
     * Starts as an immutable empty list, so code that fills it must assign a new list; calling add
     * on this initial value throws UnsupportedOperationException.
     */
    public List<AbstractNode> l = Collections.emptyList();
    public ObrolioParser$ExpressionListContext expressionList;
    public ActionNode v;

    public TerminalNode IDENTIFIER() {
        // Returns null when no such token was matched.
        return getToken(ObrolioParser.IDENTIFIER, 0);
    }

    public ObrolioParser$ExpressionListContext expressionList() {
        // Returns null when this match has no expressionList child.
        return getRuleContext(ObrolioParser$ExpressionListContext.class, 0);
    }

    public ObrolioParser$ActionCallContext(ParserRuleContext parent,
                                          int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_actionCall;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterActionCall(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitActionCall(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitActionCall(this);
        else return visitor.visitChildren(this);
    }
}
