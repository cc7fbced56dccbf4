/*
 * Plain mutable holder pairing a table and a name with an enabled flag; it has no behavior.
 */
package com.talrovik.ag.storage.couch.entry;

import com.talrovik.ag.storage.api.entity.Table;

class TableFieldInfo {

    boolean enabled;
    Table table;
    String name;

    TableFieldInfo(boolean enabled, Table table, String name) {
        this.enabled = enabled;
        this.table = table;
        this.name = name;
    }
}
