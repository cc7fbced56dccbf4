/*
 * Static type of an expression as found by validate: the Java class its runtime value will have, a
 * data type id such as "dateTime" or "text", and an optional known literal value.
 */
package com.talrovik.antlr;

public class ResultType  {
    private Class instanceType;
    private String dataType;
    private String initialValue;

    public ResultType(Class instanceType, String dataType) {
        // Leaves initialValue null, which handlers take to mean that no literal value is known at
        // validation time.
        this(instanceType, dataType, null);
    }

    public ResultType(Class instanceType, String dataType, String initialValue) {
        this.instanceType = instanceType;
        this.dataType = dataType;
        this.initialValue = initialValue;
    }

    public Class getInstanceType() {
        return instanceType;
    }

    public String getDataType() {
        return dataType;
    }

    public String getInitialValue() {
        return initialValue;
    }
}
