/*
 * Parse-tree node for complexTypeField, holding at most the one STRING_LITERAL token that the
 * accessor looks up. It also has a label field for that token and a StringLiteralNode slot v,
 * neither of which is assigned here. Listener and visitor dispatch reaches the complexTypeField
 * callbacks only for Obrolio types, while other visitors walk the children.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.StringLiteralNode;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ObrolioParser$ComplexTypeFieldContext extends ParserRuleContext {
    public Token STRING_LITERAL;
    public StringLiteralNode v;

    public TerminalNode STRING_LITERAL() {
        // Looks up the first STRING_LITERAL child and returns null when none exists; the result
        // does not depend on the STRING_LITERAL field.
        return getToken(ObrolioParser.STRING_LITERAL, 0);
    }

    public ObrolioParser$ComplexTypeFieldContext(ParserRuleContext parent,
                                                int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_complexTypeField;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        // Other listener types receive no callback.
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterComplexTypeField(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitComplexTypeField(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        // The cast is unchecked. A ObrolioVisitor with a different result type fails at the
        // caller's assignment, not here.
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitComplexTypeField(this);
        else return visitor.visitChildren(this);
    }
}
