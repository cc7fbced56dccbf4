/*
 * Declares one visit method for each Obrolio rule context, so a single visitor type can turn the
 * whole parse tree into one result type T. Each method takes the context of its rule, and contexts
 * such as TableActionContext call the matching method from accept. An implementation has to supply
 * all fifteen methods, because the interface gives no defaults.
 */
package com.talrovik.antlr;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Visit callbacks for the Obrolio rule contexts. TableActionContext.accept calls visitTableAction
 * only when the visitor implements this interface.
 */
public interface ObrolioVisitor<T> extends ParseTreeVisitor<T> {

    T visitStatement(ObrolioParser$StatementContext ctx);

    T visitPrimary(ObrolioParser$PrimaryContext ctx);

    T visitSpecialToken(ObrolioParser$SpecialTokenContext ctx);

    T visitExpressionList(ObrolioParser$ExpressionListContext ctx);

    T visitTableAction(ObrolioParser$TableActionContext ctx);

    T visitLiteral(ObrolioParser$LiteralContext ctx);

    T visitExpression(ObrolioParser$ExpressionContext ctx);

    T visitBlockStatement(ObrolioParser$BlockStatementContext ctx);

    T visitBlockStatements(ObrolioParser$BlockStatementsContext ctx);

    T visitActionCall(ObrolioParser$ActionCallContext ctx);

    T visitParExpression(ObrolioParser$ParExpressionContext ctx);

    T visitComplexTypeField(ObrolioParser$ComplexTypeFieldContext ctx);

    T visitStatementExpression(ObrolioParser$StatementExpressionContext ctx);

    T visitBlockStatementsOnly(ObrolioParser$BlockStatementsOnlyContext ctx);

    T visitColumnAction(ObrolioParser$ColumnActionContext ctx);
}
