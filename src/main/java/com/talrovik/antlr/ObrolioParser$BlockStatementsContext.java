/*
 * Parse-tree node for a blockStatements match, holding zero or more blockStatement children and no
 * fields of its own, so its only data is its child list. Listener and visitor calls reach the
 * blockStatements callbacks when the Obrolio interfaces are used.
 */
package com.talrovik.antlr;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ObrolioParser$BlockStatementsContext extends ParserRuleContext {
    public List<ObrolioParser$BlockStatementContext> blockStatement() {
        // Returns the blockStatement children in source order, or an empty list when none matched.
        return getRuleContexts(ObrolioParser$BlockStatementContext.class);
    }

    public ObrolioParser$BlockStatementContext blockStatement(int i) {
        // The index counts only blockStatement children: with three of them, blockStatement(2) is
        // the last and blockStatement(3) returns null.
        return getRuleContext(ObrolioParser$BlockStatementContext.class, i);
    }

    public ObrolioParser$BlockStatementsContext(ParserRuleContext parent,
                                               int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_blockStatements;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterBlockStatements(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitBlockStatements(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitBlockStatements(this);
        else return visitor.visitChildren(this);
    }
}
