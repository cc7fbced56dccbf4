package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.api.AuditContext;
import com.talrovik.ag.storage.api.forms.EntriesFilter;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Storage of table entries as field maps. The CouchDB implementation treats a document as an entry
 * only if it has $tableId. Temporary rows are documents whose $type is "tempRow" and that lack
 * $tableId. The create, update and delete methods stamp $timestamp and audit info on the given
 * maps before writing them.
 */
public interface EntryStore {

    /**
     * Get entries change.
     *
     * @param tableName   the table name
     * @param entriesFilter The entr filter
     * @return the entries change
     */
  List<Map<String, Object>> findEntries(String tableName, EntriesFilter entriesFilter);

    /**
     * Gets entry.
     *
     * @param docId the doc id
     * @return the entry
     */
  Map<String, Object> findEntry(String docId);

    /**
     * Gets entry.
     *
     * @param docId the doc id
     * @param revision the revision
     * @return the entry
     */
  Map<String, Object> findEntryRevision(String docId, String revision);

    /**
     * Delete entries.
     *
     * @param entries the entries
     * @param auditContext the audit context
     */
  void deleteEntries(Collection<Map<String, Object>> entries, AuditContext auditContext);

    /**
     * Update entries.
     *
     * @param entries the entries
     * @param auditContext the audit context
     * @param isUpdateTimestamp the is update timestamp
     */
  void updateEntries(Collection<Map<String, Object>> entries, AuditContext auditContext, boolean isUpdateTimestamp);


    /**
     * Create entries.
     *
     * @param entries the entries
     * @param auditContext the audit context
     */
  void createEntries(List<Map<String, Object>> entries, AuditContext auditContext);

    /**
     * Update entry.
     *
     * @param entry the entry
     * @param auditContext the audit context
     * @param isUpdateTimestamp the is update timestamp
     */
  void updateEntry(Map<String, Object> entry, AuditContext auditContext, boolean isUpdateTimestamp);

    /**
     * Find by ids.
     *
     * @param entryIds the entry ids
     * @return the list
     */
  List<Map<String, Object>> findByIds(Collection<String> entryIds);

    /**
     * Find by ids including temp.
     *
     * @param entryIds the entry ids
     * @return the list
     */
  List<Map<String, Object>> findByIdsIncludingTemp(Collection<String> entryIds);

    /**
     * Get temp or entry map.
     *
     * @param entryId the entry id
     * @return the map
     */
  Map<String, Object> findTempOrEntry(String entryId);

  /**
   * Returns the $createdOn of the table entry with the lowest timestamp, or null when the table
   * has no entries.
   */
  Long getCreatedOn(String tableId);

  /**
   * Find all entries that refer to id in argument
   *
   * @param ids
   * @return Map of ids and entry id's they are being referred to by
   */
  Map<String, Set<String>> findReferrers(Collection<String> ids);

}
