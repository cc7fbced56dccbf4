/*
 * Parse-tree node for blockStatementsOnly, which pairs a blockStatements child with the EOF token,
 * so a successful match runs to the end of the input. It keeps no fields; callers read both
 * children through the accessors. Listener and visitor dispatch reaches the blockStatementsOnly
 * callbacks only for Obrolio types.
 */
package com.talrovik.antlr;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ObrolioParser$BlockStatementsOnlyContext extends ParserRuleContext {
    public ObrolioParser$BlockStatementsContext blockStatements() {
        return getRuleContext(ObrolioParser$BlockStatementsContext.class, 0);
    }

    public TerminalNode EOF() {
        // Returns null when no EOF token was matched as a child.
        return getToken(ObrolioParser.EOF, 0);
    }

    public ObrolioParser$BlockStatementsOnlyContext(ParserRuleContext parent,
                                                   int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_blockStatementsOnly;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterBlockStatementsOnly(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        // Non-Obrolio listeners get no call at all on exit, the same as on entry.
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitBlockStatementsOnly(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitBlockStatementsOnly(this);
        else return visitor.visitChildren(this);
    }
}
