/*
 * Parse-tree node for the tableAction grammar rule. It holds a TableNode in v and the columnAction
 * child, and links the rule to its listener and visitor. enterRule and exitRule call back only
 * listeners that implement ObrolioListener, and accept hands the node to an ObrolioVisitor, or
 * else to the generic child walk.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.TableNode;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ObrolioParser$TableActionContext extends ParserRuleContext {

    public TableNode v;
    public ObrolioParser$ColumnActionContext columnAction;

    public ObrolioParser$ColumnActionContext columnAction() {
        // Gives the first columnAction child, or null when this match has none.
        return getRuleContext(ObrolioParser$ColumnActionContext.class, 0);
    }

    public TerminalNode IDENTIFIER() {
        // Gives the IDENTIFIER token of this match, or null when the match has none.
        return getToken(ObrolioParser.IDENTIFIER, 0);
    }

    public ObrolioParser$TableActionContext(ParserRuleContext parent, int invokingState) {
        super(parent, invokingState);
    }

    public int getRuleIndex() {
        return ObrolioParser.RULE_tableAction;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener) {
            ((ObrolioListener)listener).enterTableAction(this);
        }
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener) {
            ((ObrolioListener)listener).exitTableAction(this);
        }
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor) {
            // The cast is unchecked; the visitor's own type argument decides what is returned.
            return ((ObrolioVisitor<? extends T>)visitor).visitTableAction(this);
        } else {
            // A visitor that is not an ObrolioVisitor just walks the children, and its own
            // aggregation rules decide the result.
            return visitor.visitChildren(this);
        }
    }
}
