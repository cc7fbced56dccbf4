package com.talrovik.antlr;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/** 
 * This interface defines a complete listener for a parse tree produced by
 * {@link ObrolioParser}.
 */
public interface ObrolioListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#blockStatementsOnly}.
	 * @param ctx the parse tree
	 */
	void enterBlockStatementsOnly(ObrolioParser$BlockStatementsOnlyContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#blockStatementsOnly}.
	 * @param ctx the parse tree
	 */
	void exitBlockStatementsOnly(ObrolioParser$BlockStatementsOnlyContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#blockStatements}.
	 * @param ctx the parse tree
	 */
	void enterBlockStatements(ObrolioParser$BlockStatementsContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#blockStatements}.
	 * @param ctx the parse tree
	 */
	void exitBlockStatements(ObrolioParser$BlockStatementsContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#blockStatement}.
	 * @param ctx the parse tree
	 */
	void enterBlockStatement(ObrolioParser$BlockStatementContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#blockStatement}.
	 * @param ctx the parse tree
	 */
	void exitBlockStatement(ObrolioParser$BlockStatementContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#statement}.
	 * @param ctx the parse tree
	 */
	void enterStatement(ObrolioParser$StatementContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#statement}.
	 * @param ctx the parse tree
	 */
	void exitStatement(ObrolioParser$StatementContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#parExpression}.
	 * @param ctx the parse tree
	 */
	void enterParExpression(ObrolioParser$ParExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#parExpression}.
	 * @param ctx the parse tree
	 */
	void exitParExpression(ObrolioParser$ParExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#expressionList}.
	 * @param ctx the parse tree
	 */
	void enterExpressionList(ObrolioParser$ExpressionListContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#expressionList}.
	 * @param ctx the parse tree
	 */
	void exitExpressionList(ObrolioParser$ExpressionListContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#statementExpression}.
	 * @param ctx the parse tree
	 */
	void enterStatementExpression(ObrolioParser$StatementExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#statementExpression}.
	 * @param ctx the parse tree
	 */
	void exitStatementExpression(ObrolioParser$StatementExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#expression}.
	 * @param ctx the parse tree
	 */
	void enterExpression(ObrolioParser$ExpressionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#expression}.
	 * @param ctx the parse tree
	 */
	void exitExpression(ObrolioParser$ExpressionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#primary}.
	 * @param ctx the parse tree
	 */
	void enterPrimary(ObrolioParser$PrimaryContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#primary}.
	 * @param ctx the parse tree
	 */
	void exitPrimary(ObrolioParser$PrimaryContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#literal}.
	 * @param ctx the parse tree
	 */
	void enterLiteral(ObrolioParser$LiteralContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#literal}.
	 * @param ctx the parse tree
	 */
	void exitLiteral(ObrolioParser$LiteralContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#specialToken}.
	 * @param ctx the parse tree
	 */
	void enterSpecialToken(ObrolioParser$SpecialTokenContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#specialToken}.
	 * @param ctx the parse tree
	 */
	void exitSpecialToken(ObrolioParser$SpecialTokenContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#actionCall}.
	 * @param ctx the parse tree
	 */
	void enterActionCall(ObrolioParser$ActionCallContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#actionCall}.
	 * @param ctx the parse tree
	 */
	void exitActionCall(ObrolioParser$ActionCallContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#tableAction}.
	 * @param ctx the parse tree
	 */
	void enterTableAction(ObrolioParser$TableActionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#tableAction}.
	 * @param ctx the parse tree
	 */
	void exitTableAction(ObrolioParser$TableActionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#columnAction}.
	 * @param ctx the parse tree
	 */
	void enterColumnAction(ObrolioParser$ColumnActionContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#columnAction}.
	 * @param ctx the parse tree
	 */
	void exitColumnAction(ObrolioParser$ColumnActionContext ctx);
	/**
	 * Enter a parse tree produced by {@link ObrolioParser#complexTypeField}.
	 * @param ctx the parse tree
	 */
	void enterComplexTypeField(ObrolioParser$ComplexTypeFieldContext ctx);
	/**
	 * Exit a parse tree produced by {@link ObrolioParser#complexTypeField}.
	 * @param ctx the parse tree
	 */
	void exitComplexTypeField(ObrolioParser$ComplexTypeFieldContext ctx);
}
