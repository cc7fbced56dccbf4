/*
 * Parse-tree node for a literal, with one accessor for each literal token kind: integer, float,
 * string, boolean and null. Each accessor returns the first child of that kind or null, so a
 * caller can tell which kind matched by checking which accessor is non-null. Only STRING_LITERAL
 * has a label field, and it and the result slot v are left for other code to assign.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.AbstractNode;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ObrolioParser$LiteralContext extends ParserRuleContext {
    public Token STRING_LITERAL;
    public AbstractNode v;

    /**
     * Tokens are matched by type, so an integer literal in this node is returned here and never by
     * FLOAT_LITERAL().
     */
    public TerminalNode INTEGER_LITERAL() {
        return getToken(ObrolioParser.INTEGER_LITERAL, 0);
    }

    public TerminalNode FLOAT_LITERAL() {
        return getToken(ObrolioParser.FLOAT_LITERAL, 0);
    }

    public TerminalNode STRING_LITERAL() {
        return getToken(ObrolioParser.STRING_LITERAL, 0);
    }

    public TerminalNode BOOLEAN_LITERAL() {
        return getToken(ObrolioParser.BOOLEAN_LITERAL, 0);
    }

    public TerminalNode NULL_LITERAL() {
        return getToken(ObrolioParser.NULL_LITERAL, 0);
    }

    public ObrolioParser$LiteralContext(ParserRuleContext parent,
                                       int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_literal;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterLiteral(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitLiteral(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitLiteral(this);
        else return visitor.visitChildren(this);
    }
}
