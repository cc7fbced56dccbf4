/*
 * Parse-tree node for one blockStatement match, whose single child rule is a statement. The
 * statement field is a label and v is a result slot; neither is assigned here, so both stay null
 * until other code sets them. enterRule, exitRule and accept forward to the blockStatement
 * callbacks only for Obrolio listeners and visitors.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.AbstractNode;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ObrolioParser$BlockStatementContext extends ParserRuleContext {
    public ObrolioParser$StatementContext statement;
    public AbstractNode v;

    public ObrolioParser$StatementContext statement() {
        return getRuleContext(ObrolioParser$StatementContext.class, 0);
    }

    public ObrolioParser$BlockStatementContext(ParserRuleContext parent,
                                              int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_blockStatement;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterBlockStatement(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitBlockStatement(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // Any other visitor skips the blockStatement callback and walks the children, here the
        // statement, in order.
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitBlockStatement(this);
        else return visitor.visitChildren(this);
    }
}
