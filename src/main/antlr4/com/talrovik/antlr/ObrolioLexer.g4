lexer grammar ObrolioLexer;

// the token types the rule contexts read: four punctuation tokens, then IDENTIFIER = 5 .. NULL_LITERAL = 10
tokens {
    LPAREN, RPAREN, COMMA, DOT,
    IDENTIFIER, INTEGER_LITERAL, FLOAT_LITERAL, BOOLEAN_LITERAL, STRING_LITERAL, NULL_LITERAL
}

LPAREN : '(' ;
RPAREN : ')' ;
COMMA : ',' ;
DOT : '.' ;
PLUS : '+' ;
MINUS : '-' ;
LBRACE : '{' ;
RBRACE : '}' ;
LBRACK : '[' ;
RBRACK : ']' ;

IF : 'if' ;
ELSE : 'else' ;
BOOLEAN_LITERAL : 'true' | 'false' ;
NULL_LITERAL : 'null' ;
IDENTIFIER : [a-zA-Z_] [a-zA-Z_0-9]* ;
FLOAT_LITERAL : [0-9]+ '.' [0-9]+ ;
INTEGER_LITERAL : [0-9]+ ;
STRING_LITERAL : '"' ~["\r\n]* '"' ;

WS : [ \t\r\n]+ -> skip ;
