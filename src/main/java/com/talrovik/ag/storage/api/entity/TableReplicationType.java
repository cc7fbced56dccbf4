/*
 * Replication modes of a table, written to JSON as lowercase strings. fromValue reads them back,
 * and any unmatched value, null included, becomes ALL. Table falls back to its deprecated flag
 * when no mode is set.
 */
package com.talrovik.ag.storage.api.entity;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum TableReplicationType {

    NONE("none"),
    TABLE("table"),
    ALL("all");

    private final String value;

    TableReplicationType(String v) {
        value = v;
    }

    @JsonValue
    public String value() {
        return value;
    }

    @JsonCreator
    public static TableReplicationType fromValue(String v) {
        for (TableReplicationType type : TableReplicationType.values()) {
            if (type.value.equals(v)) {
                return type;
            }
        }
        return ALL;
    }

}
