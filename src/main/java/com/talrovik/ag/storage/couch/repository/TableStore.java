package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.api.entity.Table;

import java.util.Collection;
import java.util.List;

/**
 * Read-only lookups of table definitions: by document id, by a set of ids, by company, or by
 * company, app id and name.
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
     * @param company the company
     * @param appId the app id
     * @param name the table name
     * @return the table defs
     */
    public Table findTableByKey(String company, String appId, String name);

    /**
     * Find tables by company.
     *
     * @param company the company
     * @return the list
     */
    public List<Table> findTablesByCompany(String company);

    /**
     * Find tables by ids.
     *
     * @param ids the ids
     * @return the list
     */
    public List<Table> findTablesByIds(Collection<String> ids);
    
}
