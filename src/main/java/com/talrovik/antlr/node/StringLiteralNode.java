/*
 * Literal whose first and last characters are dropped; text shorter than two characters throws.
 */
package com.talrovik.antlr.node;

public class StringLiteralNode extends IdentifierNode {

    public StringLiteralNode(String value) {
        super(value.substring(1, value.length()-1));
    }

}
