/*
 * Type for nodes that take no input and give a String.
 */
package com.talrovik.antlr.node;

public interface StringNode extends AbstractNode<String, Void> {

}
