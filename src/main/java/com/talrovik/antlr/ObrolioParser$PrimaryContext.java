/*
 * Parse-tree node for primary, which can hold an expression, a literal, an IDENTIFIER token or a
 * specialToken child. Each accessor searches the children for its kind and returns null when that
 * kind is absent, so a caller tells the matched alternative by which one is non-null. The label
 * fields expression, literal and specialToken and the node slot v are separate from the accessors,
 * and nothing here assigns them.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.AbstractNode;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ObrolioParser$PrimaryContext extends ParserRuleContext {
    public ObrolioParser$ExpressionContext expression;
    public ObrolioParser$LiteralContext literal;
    public ObrolioParser$SpecialTokenContext specialToken;
    public AbstractNode v;

    public ObrolioParser$ExpressionContext expression() {
        return getRuleContext(ObrolioParser$ExpressionContext.class, 0);
    }

    public ObrolioParser$LiteralContext literal() {
        return getRuleContext(ObrolioParser$LiteralContext.class, 0);
    }

    public TerminalNode IDENTIFIER() {
        // IDENTIFIER has no label field here, so this accessor is the only typed way to reach that
        // token.
        return getToken(ObrolioParser.IDENTIFIER, 0);
    }

    public ObrolioParser$SpecialTokenContext specialToken() {
        return getRuleContext(ObrolioParser$SpecialTokenContext.class, 0);
    }

    public ObrolioParser$PrimaryContext(ParserRuleContext parent,
                                       int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_primary;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterPrimary(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitPrimary(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitPrimary(this);
        else return visitor.visitChildren(this);
    }
}
