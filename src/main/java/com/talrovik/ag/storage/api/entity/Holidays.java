package com.talrovik.ag.storage.api.entity;

/**
 * The holidays of a table. Its properties are kept as they are read.
 */
public class Holidays extends DbDocument {
}
