/*
 * Parse-tree node for a columnAction match, which can hold several IDENTIFIER and STRING_LITERAL
 * tokens and an optional complexTypeField child. The single-token fields IDENTIFIER and
 * STRING_LITERAL and the node slots c, s and v are plain public fields that nothing here assigns.
 * The list accessors are therefore the way to see every matched token. Dispatch to listeners and
 * visitors goes to the columnAction callbacks for Obrolio types.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.ColumnNode;
import com.talrovik.antlr.node.StringNode;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ObrolioParser$ColumnActionContext extends ParserRuleContext {
    /**
     * Holds one token at most even when several IDENTIFIER tokens matched; IDENTIFIER() lists all
     * of them.
     */
    public Token IDENTIFIER;
    public Token STRING_LITERAL;
    public ColumnNode c;
    public StringNode s;
    public ColumnNode v;
    public ObrolioParser$ComplexTypeFieldContext complexTypeField;

    public List<TerminalNode> IDENTIFIER() {
        return getTokens(ObrolioParser.IDENTIFIER);
    }

    public TerminalNode IDENTIFIER(int i) {
        // The index counts only IDENTIFIER tokens: with two of them, IDENTIFIER(1) is the second
        // and IDENTIFIER(2) returns null.
        return getToken(ObrolioParser.IDENTIFIER, i);
    }

    public List<TerminalNode> STRING_LITERAL() {
        return getTokens(ObrolioParser.STRING_LITERAL);
    }

    public TerminalNode STRING_LITERAL(int i) {
        return getToken(ObrolioParser.STRING_LITERAL, i);
    }

    public ObrolioParser$ComplexTypeFieldContext complexTypeField() {
        return getRuleContext(ObrolioParser$ComplexTypeFieldContext.class, 0);
    }

    public ObrolioParser$ColumnActionContext(ParserRuleContext parent,
                                            int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_columnAction;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterColumnAction(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitColumnAction(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitColumnAction(this);
        else return visitor.visitChildren(this);
    }
}
