/*
 * Calls a named action. It evaluates its children in order and passes their results to the handler
 * that the context holds under the name. validate and process follow the same path, one with types
 * and one with values.
 */
package com.talrovik.antlr.node;

import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;

import java.util.ArrayList;
import java.util.List;

public class ActionNode implements AbstractNode<Object, Void> {

    /**
     * The empty list is replaced by the constructor argument, which is stored by reference.
     */
    private List<AbstractNode> children = new ArrayList<>();
    private String name;

    public ActionNode(String name, List<AbstractNode> children) {
        this.name = name;
        this.children = children;
    }

    @Override
    public ResultType validate(ApplicationContext context, Void value) {

        List<ResultType> params = new ArrayList<>(children.size());

        for (AbstractNode node : children) {
            // Argument types are gathered left to right, so position i in params matches child i.
            params.add(node.validate(context, null));
        }

        // The handler is looked up on each call; the map in TableApplicationContext gives null for
        // an unknown name.
        return context.getActionHandler(name).validate(context, params);
    }

    @Override
    public Object process(ApplicationContext context, Void value) {

        List<Object> params = new ArrayList<>(children.size());

        for (AbstractNode node : children) {
            // Children are fully evaluated before the handler runs, so their side effects happen
            // first and in order.
            params.add(node.process(context, null));
        }

        return context.getActionHandler(name).execute(context, params);
    }

}
