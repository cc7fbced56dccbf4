package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.api.entity.Table;

import java.util.Collection;
import java.util.List;

/**
 * Read-only lookups of table definitions: by document id, by a set of ids, by app, or by a key and
 * value within an app.
 */
public interface TableStore {

    /**
     * Gets table.
     *
     * @param docId the doc id
     * @return the table
     */
    public Table findTable(String docId);

    /**
     * Gets table defs.
     *
     * @param appId the app id
     * @param key the key
     * @param value the value
     * @return the table defs
     */
    public Table findTableByKey(String appId, String key, String value);

    /**
     * Find tables by app.
     *
     * @param appId the app id
     * @return the list
     */
    public List<Table> findTablesByApp(String appId);

    /**
     * Find tables by ids.
     *
     * @param ids the ids
     * @return the list
     */
    public List<Table> findTablesByIds(Collection<String> ids);
    
}
