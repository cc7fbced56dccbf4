package com.talrovik.ag.storage.api.entity;

/**
 * Actions on a column's values that a {@link ColumnAcl} grants.
 */
public enum ColumnAction {
    READ,
    UPDATE
}
