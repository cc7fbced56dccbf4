/*
 * Parse-tree node for specialToken, whose children can include an actionCall or a tableAction;
 * through it, a primary reaches those two rule types. The label fields actionCall and tableAction
 * mirror the accessors but nothing here assigns them, and v is an AbstractNode slot. Dispatch goes
 * to the specialToken callbacks for Obrolio listeners and visitors.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.AbstractNode;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ObrolioParser$SpecialTokenContext extends ParserRuleContext {
    public ObrolioParser$ActionCallContext actionCall;
    public ObrolioParser$TableActionContext tableAction;
    public AbstractNode v;

    public ObrolioParser$ActionCallContext actionCall() {
        // Returns null when no actionCall child exists; tableAction() works the same way for its
        // type.
        return getRuleContext(ObrolioParser$ActionCallContext.class, 0);
    }

    public ObrolioParser$TableActionContext tableAction() {
        return getRuleContext(ObrolioParser$TableActionContext.class, 0);
    }

    public ObrolioParser$SpecialTokenContext(ParserRuleContext parent,
                                            int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_specialToken;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterSpecialToken(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitSpecialToken(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitSpecialToken(this);
        else return visitor.visitChildren(this);
    }
}
