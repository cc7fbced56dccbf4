package com.talrovik.ag.storage.api.entity;

/**
 * An action run when a column value is set. Its properties are kept as they are read.
 */
public class ValueSetAction extends DbDocument {
}
