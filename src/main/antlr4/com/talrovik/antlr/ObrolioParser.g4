parser grammar ObrolioParser;

// The rule contexts are the ObrolioParser$...Context classes beside the generated parser; the
// build drops the copies the tool nests in ObrolioParser (see pom.xml).
options { tokenVocab = ObrolioLexer; }

@header {
import com.talrovik.antlr.node.*;

import java.util.ArrayList;
import java.util.Collections;
}

blockStatementsOnly
    : blockStatements EOF
    ;

blockStatements
    : blockStatement*
    ;

blockStatement returns [AbstractNode v]
    : statement { $v = $statement.v; }
    ;

statement returns [AbstractNode v]
    : 'if' parExpression '{' blockStatements '}' ( 'else' '{' blockStatements '}' )?
    | statementExpression { $v = $statementExpression.v; }
    ;

parExpression
    : '(' expression ')'
    ;

expressionList returns [List<AbstractNode> v = new ArrayList<>()]
    : expression { $v.add($expression.v); } ( ',' expression { $v.add($expression.v); } )*
    ;

statementExpression returns [AbstractNode v]
    : expression { $v = $expression.v; }
    ;

expression returns [AbstractNode v]
    : e1=expression op=( '+' | '-' ) e2=expression
      { $v = $op.type == PLUS ? new PlusNode($e1.v, $e2.v) : new MinusNode($e1.v, $e2.v); }
    | primary { $v = $primary.v; }
    ;

primary returns [AbstractNode v]
    : '(' expression ')' { $v = $expression.v; }
    | literal { $v = $literal.v; }
    | IDENTIFIER { $v = new IdentifierNode($text); }
    | specialToken { $v = $specialToken.v; }
    ;

literal returns [AbstractNode v]
    : INTEGER_LITERAL
    | FLOAT_LITERAL
    | STRING_LITERAL { $v = new StringLiteralNode($STRING_LITERAL.text); }
    | BOOLEAN_LITERAL
    | NULL_LITERAL { $v = new NullLiteralNode(); }
    ;

specialToken returns [AbstractNode v]
    : actionCall { $v = $actionCall.v; }
    | tableAction { $v = $tableAction.v; }
    ;

actionCall returns [ActionNode v] locals [List<AbstractNode> l = Collections.emptyList()]
    : IDENTIFIER '(' ( expressionList { $l = $expressionList.v; } )? ')'
      { $v = new ActionNode($IDENTIFIER.text, $l); }
    ;

tableAction returns [TableNode v]
    : IDENTIFIER columnAction { $v = new TableNode($columnAction.v); }
    ;

// a column path: each further step follows a pointer column of the step before
columnAction returns [ColumnNode v] locals [ColumnNode c, StringNode s]
    : ( '.' ( IDENTIFIER { $s = new IdentifierNode($IDENTIFIER.text); }
            | STRING_LITERAL { $s = new StringLiteralNode($STRING_LITERAL.text); } )
        { if ($c == null) { $v = $c = new ColumnNode($s); } else { $c = new ColumnNode($s, $c); } }
      )+
      ( complexTypeField { $c.setChildField(new ComplexTypeFieldNode($complexTypeField.v)); } )?
    ;

complexTypeField returns [StringLiteralNode v]
    : '[' STRING_LITERAL ']' { $v = new StringLiteralNode($STRING_LITERAL.text); }
    ;
