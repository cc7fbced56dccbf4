/*
 * Lists the two database kinds, TOUCH_DB and COUCH_DB.
 */
package com.talrovik.ag.storage.couch.entity;

/**
 * Database type.
 */
public enum DatabaseType {

    TOUCH_DB, COUCH_DB;

}
