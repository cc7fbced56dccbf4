package com.talrovik.ag.storage.api.entity;

/**
 * Actions on table entries that an {@link EntryAcl} grants.
 */
public enum Action {
    CREATE,
    READ,
    UPDATE,
    DELETE
}
