/*
 * Column value filter whose matches accepts every value for any table, row and column, so no value
 * is filtered out.
 */
package com.talrovik.wsr.android.storage;

import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.couch.repository.ColumnValueFilter;

class ColumnFilter implements ColumnValueFilter {

    final CouchStorageManager storage;

    ColumnFilter(CouchStorageManager storage) {
        this.storage = storage;
    }

    @Override
    public boolean matches(String tableId, String rowKey, Column column, Object value) {
        return true;
    }
}
