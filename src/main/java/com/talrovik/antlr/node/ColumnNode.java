/*
 * Resolves a column path such as a.b, where each pointer column leads into the table named in its
 * settings. validate walks the table schemas with null rows and gives the type of the last column.
 * process walks real rows, loading each referenced row by id, and gives the last column's cell
 * value. The chain is built by the two-argument constructor, which links each new node as its
 * parent's childColumn.
 */
package com.talrovik.antlr.node;

import com.talrovik.ag.storage.api.datatype.DataTypeDefinitions;
import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.datatype.DataTypeDefinition;
import com.talrovik.antlr.ApplicationContext;
import com.talrovik.antlr.ResultType;
import com.talrovik.antlr.TableApplicationContext;
import com.talrovik.antlr.TableEntry;

import java.util.Map;

import org.apache.commons.lang3.NotImplementedException;

public class ColumnNode implements AbstractNode<Object, TableEntry> {

    /**
     * The column name is a StringNode, so process on it gives the plain field name.
     */
    private StringNode name;

    private ColumnNode childColumn;
    private ComplexTypeFieldNode childField;

    public ColumnNode(StringNode name) {
        this.name = name;
    }

    /**
     * Attaches this node as the parent's child and replaces any earlier child. For a.b, build a
     * first, then ColumnNode(b, a).
     */
    public ColumnNode(StringNode name, ColumnNode parent) {
        this.name = name;
        parent.setChildColumn(this);
    }

    public ColumnNode getChildColumn() {
        return childColumn;
    }

    public void setChildColumn(ColumnNode childColumn) {
        this.childColumn = childColumn;
    }

    public ComplexTypeFieldNode getChildField() {
        return childField;
    }

    public void setChildField(ComplexTypeFieldNode childField) {
        this.childField = childField;
    }

    @Override
    public ResultType validate(ApplicationContext context, TableEntry value) {

        assert(context instanceof TableApplicationContext);
        TableApplicationContext tableContext = (TableApplicationContext) context;

        String fieldName = name.process(context, null);
        // Names are looked up in the table of the current step, which is the context table first
        // and then each pointer's target table.
        Column column = value.getTable().getColumnByFieldName(fieldName);
        if (column == null) {
            // An unknown column name stops the path with an unchecked exception.
            throw new RuntimeException();
        }
        DataTypeDefinition definition = DataTypeDefinitions.getDefinition(column.getDataTypeDefinitionId());
        ResultType result;

        if (childColumn != null) {
            // Only pointer columns can be followed. The target table id comes from the column
            // settings under reference.category.
            if (!column.getDataTypeDefinitionId().equals("pointer")) {
                throw new RuntimeException();
            }
            Map<String,Object> reference = (Map<String,Object>) column.getSettings().get("reference");
            String tableId = (String)reference.get("category");
            // Recurses with the target table and a null row, so only schema checks are done.
            // Example: column a is a pointer whose reference.category is t2, and column b in t2
            // has definition id "number"; then a.b gives Long "number".
            result = childColumn.validate(context, new TableEntry(tableContext.getTable(tableId), null));
        } else if (childField != null) {
            throw new NotImplementedException("ColumnNode.process wasn't fully implemented");
        } else {
            // A leaf column always reports Long as its instance type, whatever its definition id,
            // which lets PlusNode and MinusNode accept any column.
            result = new ResultType(Long.class, definition.getId());
        }
        return result;
    }

    @Override
    public Object process(ApplicationContext context, TableEntry value) {

        assert(context instanceof TableApplicationContext);
        TableApplicationContext tableContext = (TableApplicationContext) context;

        Object result;

        // A missing row gives null at once, without checking the column, so a row missing anywhere
        // along the path makes the whole path null.
        if (value.getEntry() == null) {
            result = null;
        } else {
            String fieldName = name.process(context, null);
            Column column = value.getTable().getColumnByFieldName(fieldName);
            if (column == null) {
                throw new RuntimeException();
            }

            if (childColumn != null) {
                if (!column.getDataTypeDefinitionId().equals("pointer")) {
                    throw new RuntimeException();
                }
                // A pointer cell is a map whose "id" entry holds the referenced row id. An empty
                // cell gives the next step no entry, so the path yields null.
                Map<String,Object> valueMap = (Map<String,Object>) value.getEntry().get(fieldName);
                // The settings reference and row id are read for each row; only the row lookup
                // goes to storage.
                String rowId = valueMap == null ? null : (String)valueMap.get("id");
                Map<String,Object> reference = (Map<String,Object>) column.getSettings().get("reference");
                String tableId = (String)reference.get("category");
                // With a null rowId no storage call is made, and the child gets a null row, so it
                // returns null.
                result = childColumn.process(context, new TableEntry(tableContext.getTable(tableId), rowId == null ? null : tableContext.getEntry(rowId)));
            } else if (childField != null) {
                // TODO: Implement complex type resolving
                throw new NotImplementedException("ColumnNode.process wasn't fully implemented");
            } else {
                // Returns the raw cell value, which is null when the row has no key for this
                // field.
                result = value.getEntry().get(fieldName);
            }
        }
        return result;
    }

}
