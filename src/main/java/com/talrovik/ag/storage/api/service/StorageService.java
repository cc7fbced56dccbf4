/*
 * Declares the storage operations as one contract. Entries, each a map from field name to value
 * belonging to a Table, are added, updated, read and deleted. Files and thumbnails are attached to
 * entries by entry id and column name, and read back as named streams. CouchDB views are queried
 * by key or key range, and users, configuration sets and replication are handled by user, company,
 * app id or set name. Most entry writes take an AuditContext, but the Validate methods take none;
 * overloads differ in whether the table comes as a Table, a string or not at all, and in
 * validation flags.
 */
package com.talrovik.ag.storage.api.service;

import com.talrovik.ag.storage.api.AuditContext;
import com.talrovik.ag.storage.api.exception.EntryException;
import com.talrovik.ag.storage.api.exception.FieldException;
import com.talrovik.ag.storage.api.exception.ReasonException;
import com.talrovik.ag.storage.api.exception.StorageException;
import com.talrovik.ag.storage.api.exception.TextException;
import com.talrovik.ag.storage.api.entity.AgUser;
import com.talrovik.ag.storage.api.entity.NamedInputStream;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.forms.EntriesFilter;
import com.talrovik.ag.storage.api.forms.QueryType;
import com.talrovik.ag.storage.api.forms.ViewType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Storage service
 */
public interface StorageService {
    void addAgUser(AgUser user);

    /**
     * Bulk add. Expression checks and skipping all validation are chosen per call through the
     * validateExpressions and skipValidation flags.
     */
    void addEntries(final Table table, final List<Map<String, Object>> entries, final AgUser user,
            final boolean validateExpressions, final boolean skipValidation, final AuditContext auditContext)
            throws StorageException, EntryException;

    /**
     * Validation-only counterpart of addEntries: the same table, entries, user and
     * validateExpressions inputs, but no AuditContext and no skipValidation flag.
     */
    void addEntriesValidate(Table table, List<Map<String, Object>> entries, AgUser user, boolean validateExpressions)
            throws StorageException, EntryException;

    void addEntry(Table table, Map<String, Object> entry, AgUser user, AuditContext auditContext)
            throws StorageException, EntryException;

    /**
     * Same as the overload above, plus a validateExpressions flag.
     */
    void addEntry(Table table, Map<String, Object> entry, AgUser user, boolean validateExpressions,
            AuditContext auditContext) throws StorageException, EntryException;

    /**
     * Takes the table as a string and, unlike the Table overloads, also declares TextException.
     */
    void addEntry(String table, Map<String, Object> entry, AgUser user, AuditContext auditContext)
            throws StorageException, EntryException, TextException;

    void addEntryValidate(Table table, Map<String, Object> entry, AgUser user, boolean validateExpressions)
            throws StorageException, EntryException;

    /**
     * Files arrive as a Collection of Object, so the signature fixes no file type; uploadedBy is
     * passed apart from the AgUser, and the result is a map.
     */
    Map<String, Object> addFiles(String entryId, String columnName, Collection<Object> files, String uploadedBy, AgUser user)
            throws StorageException, ReasonException, EntryException, TextException;

    /**
     * Takes the same parameters as updateSchema; dependencies and displayNames are typed as
     * ArrayList rather than List, so callers must pass that class.
     */
    Object createSchema(String setName, ArrayList<String> dependencies, ArrayList<String> displayNames,
            String setContent, ViewType viewType);

    /**
     * Differs from the next overload only by the missing userAction flag.
     */
    void deleteEntries(Collection<Map<String, Object>> entries, Table table, boolean enforce, AuditContext auditContext)
            throws StorageException, FieldException;

    /**
     * The userAction flag is the only addition over the preceding overload.
     */
    void deleteEntries(boolean userAction, Collection<Map<String, Object>> entries, Table table, boolean enforce,
            AuditContext auditContext) throws StorageException, FieldException;

    /**
     * Deletes by entry id instead of by entry map, with the same enforce flag and exceptions.
     */
    void deleteEntriesByIds(Collection<String> ids, Table table, boolean enforce, AuditContext auditContext)
            throws StorageException, FieldException;

    /**
     * These two overloads have no enforce flag and declare ReasonException and FieldException but not
     * StorageException.
     */
    void deleteEntryById(String id, AuditContext auditContext) throws ReasonException, FieldException;

    void deleteEntryById(String id, Table table, AuditContext auditContext) throws ReasonException, FieldException;

    /**
     * Only this deleteEntryById overload takes enforce and declares StorageException.
     */
    void deleteEntryById(String id, Table table, boolean enforce, AuditContext auditContext)
            throws StorageException, ReasonException, FieldException;

    void deleteFile(String entryId, String columnName, String fileId, AgUser user)
            throws StorageException, ReasonException, EntryException;

    /**
     * The boxed Long return type allows a null result.
     */
    Long findMinEntryCreatedDate(String tableId);

    AgUser getAgUserById(String userId);

    NamedInputStream getConfigurationSetArchiveById(String id);

    List<Map<String, Object>> getEntriesByIds(Collection<String> entryIds);

    /**
     * Unlike the one-argument form, this restricts the lookup to the given table.
     */
    List<Map<String, Object>> getEntriesByIds(Collection<String> entryIds, Table table);

    List<Map<String, Object>> getEntriesByTable(Table table, EntriesFilter filter);

    /**
     * Identifies the table by id and declares TextException, which the Table-based
     * getEntriesByTable does not.
     */
    List<Map<String, Object>> getEntriesByTableId(String tableId, EntriesFilter filter) throws TextException;

    List<Map<String, Object>> getEntriesFromCouchDb(Collection<String> entryIds);

    Map<String, Object> getEntryById(String id);

    Map<String, Object> getEntryById(String entryId, Table ownerTable);

    Map<String, Object> getEntryFromCouchDb(String entryId) throws ReasonException;

    /**
     * Adds a revision argument to the single-argument read, so a specific stored revision can be
     * requested.
     */
    Map<String, Object> getEntryFromCouchDb(String entryId, String revision) throws ReasonException;

    /**
     * Files and thumbnails are both addressed by the owning entry id plus the file id and returned
     * as a NamedInputStream.
     */
    NamedInputStream getFileById(String entryId, String fileId);

    Table getTableByCompanyAndAppIdAndName(String companyId, String appId, String name);

    Table getTableById(String tableId);

    List<Table> getTablesByCompany(String companyId);

    List<Table> getTablesByIds(Collection<String> tableIds);

    NamedInputStream getThumbnailById(String entryId, String fileId);

    void loadDependencies(Table ownerTable, List<Map<String, Object>> entries, boolean fixValue);

    /**
     * Keys are lists of objects, allowing compound view keys; this form takes one key, while the
     * next takes a minimum and maximum key plus offset and limit for paging.
     */
    List<Map<String, Object>> query(String viewName, List<Object> id, QueryType queryType);

    List<Map<String, Object>> query(String viewName, List<Object> idMin, List<Object> idMax, QueryType queryType,
            int offset, int limit);

    Map<String, String> queryConfigurationSetByNameNoCompany(String name);

    Map<String, String> queryConfigurationSets(AgUser user);

    /**
     * Name kept as spelled; it takes a setName where queryConfigurationSets takes only the user.
     */
    Map<String, String> queyConfigurationSet(AgUser user, String setName);

    void replicateConfigurationSetByFilter(String setName);

    void replicateLatestConfiguration(AgUser user, String appId);

    void replicateLocalToServer();

    void replicateServerToLocal(AgUser user, String companyId, String appId);

    boolean resetReplicationCounter();

    void setAppId(String appId);

    void updateEntry(Table table, Map<String, Object> entry, AuditContext auditContext)
            throws StorageException, ReasonException, EntryException;

    void updateEntry(Table table, Map<String, Object> entry, boolean validateExpressions, AuditContext auditContext)
            throws StorageException, ReasonException, EntryException;

    /**
     * This overload and updateEntryValues take no Table and declare TextException, which the
     * Table-based overloads do not.
     */
    void updateEntry(Map<String, Object> entry, AuditContext auditContext)
            throws StorageException, ReasonException, EntryException, TextException;

    /**
     * Validation-only counterpart of updateEntry, with no AuditContext and no ReasonException.
     */
    void updateEntryValidate(Table table, Map<String, Object> entry, boolean validateExpressions)
            throws StorageException, EntryException;

    void updateEntryValues(Map<String, Object> values, AuditContext auditContext)
            throws StorageException, ReasonException, EntryException, TextException;

    Object updateSchema(final String setName, final ArrayList<String> dependencies,
            final ArrayList<String> displayNames, final String setContent, final ViewType viewType);
}
