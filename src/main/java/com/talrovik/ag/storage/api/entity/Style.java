package com.talrovik.ag.storage.api.entity;

/**
 * A custom display style of a column. Its properties are kept as they are read.
 */
public class Style extends DbDocument {
}
