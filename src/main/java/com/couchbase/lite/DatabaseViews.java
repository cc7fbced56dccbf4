package com.couchbase.lite;

import java.util.List;

/**
 * Lists the names of all views of a database; Couchbase Lite 1.4 keeps its store, which knows
 * them, package-private.
 */
public class DatabaseViews {

    public static List<String> getAllViewNames(Database database) {
        return database.getStore().getAllViewNames();
    }
}
