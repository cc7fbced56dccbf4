/*
 * Parse-tree node for statement, which can hold a parExpression, any number of blockStatements
 * children and a statementExpression child. Only statementExpression has a label field; the others
 * are reached through accessors that search the child list, and v is an AbstractNode slot that
 * nothing here assigns. Because blockStatement children hold a statement, this node and the
 * blockStatement contexts nest inside each other for nested blocks.
 */
package com.talrovik.antlr;

import com.talrovik.antlr.node.AbstractNode;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ObrolioParser$StatementContext extends ParserRuleContext {
    public ObrolioParser$StatementExpressionContext statementExpression;
    public AbstractNode v;

    public ObrolioParser$ParExpressionContext parExpression() {
        return getRuleContext(ObrolioParser$ParExpressionContext.class, 0);
    }

    public List<ObrolioParser$BlockStatementsContext> blockStatements() {
        // One match can hold several blockStatements children, in source order. With two of them,
        // blockStatements(0) is the first and blockStatements(2) returns null.
        return getRuleContexts(ObrolioParser$BlockStatementsContext.class);
    }

    public ObrolioParser$BlockStatementsContext blockStatements(int i) {
        return getRuleContext(ObrolioParser$BlockStatementsContext.class, i);
    }

    public ObrolioParser$StatementExpressionContext statementExpression() {
        return getRuleContext(ObrolioParser$StatementExpressionContext.class, 0);
    }

    public ObrolioParser$StatementContext(ParserRuleContext parent,
                                         int invokingState) {
        super(parent, invokingState);
    }

    @Override
    public int getRuleIndex() {
        return ObrolioParser.RULE_statement;
    }

    @Override
    public void enterRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).enterStatement(this);
    }

    @Override
    public void exitRule(ParseTreeListener listener) {
        if (listener instanceof ObrolioListener)
            ((ObrolioListener) listener).exitStatement(this);
    }

    @Override
    public <T> T accept(ParseTreeVisitor<? extends T> visitor) {
        if (visitor instanceof ObrolioVisitor)
            return ((ObrolioVisitor<? extends T>) visitor).visitStatement(this);
        else return visitor.visitChildren(this);
    }
}
