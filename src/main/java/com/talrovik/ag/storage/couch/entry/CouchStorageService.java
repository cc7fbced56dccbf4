/*
 * Stores and reads table entries (plain maps) through the table, entry and file-container stores,
 * and keeps linked data in other entries consistent. Each add or update runs the same pipeline:
 * file fields are prepared, default values are applied, referenced documents are loaded to fill
 * pointer and assignment names, then schema, pointer-dependency, row-expression and unique checks
 * run. After that, metadata is stamped and the entry is written. File containers are then tied to
 * the stored id (adds only) and back references in other tables are added or removed. Deletes
 * check the editable expression and referrers first. Keys starting with "_" or "$" are document
 * metadata and survive validation; every other key must be a column field.
 */
package com.talrovik.ag.storage.couch.entry;

import com.talrovik.ag.storage.api.AuditContext;
import com.talrovik.ag.storage.api.exception.EntryException;
import com.talrovik.ag.storage.api.exception.FieldException;
import com.talrovik.ag.storage.api.exception.ReasonException;
import com.talrovik.ag.storage.api.exception.ErrorCode;
import com.talrovik.ag.storage.api.exception.StorageRuntimeException;
import com.talrovik.ag.storage.api.exception.StorageException;
import com.talrovik.ag.storage.api.exception.TextException;
import com.talrovik.ag.storage.api.exception.message.FormattedMessage;
import com.talrovik.ag.storage.api.entity.AgUser;
import com.talrovik.ag.storage.api.entity.Column;
import com.talrovik.ag.storage.api.entity.NamedInputStream;
import com.talrovik.ag.storage.api.entity.RowValidationAction;
import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.api.entity.TableReplicationType;
import com.talrovik.ag.storage.api.entity.datatype.Field;
import com.talrovik.ag.storage.api.forms.EntriesFilter;
import com.talrovik.ag.storage.api.forms.QueryType;
import com.talrovik.ag.storage.api.forms.ViewType;
import com.talrovik.ag.storage.api.service.StorageService;
import com.talrovik.ag.storage.api.walker.EntryWalker;
import com.talrovik.ag.storage.api.validation.EntryValidator;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.util.StreamTransformer;
import com.talrovik.ag.storage.couch.repository.EntryStore;
import com.talrovik.ag.storage.couch.repository.FileContainerService;
import com.talrovik.ag.storage.couch.repository.TableStore;
import com.talrovik.ag.storage.couch.repository.ColumnValueFilter;
import com.talrovik.ag.storage.couch.entry.processor.DefaultValueProcessor;
import com.talrovik.ag.storage.couch.entry.processor.EntryProcessor;
import com.talrovik.ag.storage.couch.entry.processor.ValueResolver;
import com.talrovik.ag.storage.couch.repository.AppNameStreamSource;
import com.talrovik.ag.storage.couch.entity.DatabaseType;
import com.talrovik.ag.storage.couch.entity.FileContainer;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.ektorp.AttachmentInputStream;
import org.ektorp.impl.StdObjectMapperFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of {@code StorageService}
 */
public class CouchStorageService implements StorageService {

    /**
     * Used only for trace-level timing lines; the store calls are not logged otherwise.
     */
    private static final Logger logger = LoggerFactory.getLogger(CouchStorageService.class);
    
    /**
     * Always a DefaultValueProcessor built by the constructor; it runs on every entry during add
     * and update validation, after file fields are prepared and before dependencies are loaded.
     */
    protected final EntryProcessor entryProcessor;
    private final TableStore tableDao;
    private final EntryStore entryDao;
    /**
     * Package-private, like imageResizer, so classes in the same package can reach it through the
     * service instance.
     */
    final FileContainerService fileDao;
    private final AppNameStreamSource archiveDao;
    /**
     * Decides unique-column violations in findUniqueViolations; a false result from matches marks
     * the column as failed.
     */
    private final ColumnValueFilter uniqueResultDao;
    /**
     * Resolves row validation expressions and the table's editable expression; only
     * evaluateExpression calls it.
     */
    private final ValueResolver expressionEvaluator;
    final StreamTransformer imageResizer;
    /**
     * TOUCH_DB changes two paths: file containers are saved one by one (only those with an id),
     * and propagateFileChanges does nothing at all.
     */
    private final DatabaseType databaseType;
    /**
     * Created once in the constructor from the connector's configuration; protected so subclasses
     * can share it.
     */
    protected final ObjectMapper objectMapper;

    /**
     * Only pDb, pUniqueResultDao and pImageResizer are checked for null. pDb is used only to build
     * objectMapper, and entryProcessor is always a new DefaultValueProcessor.
     */
    public CouchStorageService(AttachmentCouchDbConnector pDb, TableStore pTableDao, EntryStore pEntryDao, FileContainerService pFileDao,
            AppNameStreamSource pArchiveDao, ColumnValueFilter pUniqueResultDao, StreamTransformer pImageResizer, 
            ValueResolver pExpressionEvaluator, DatabaseType pDatabaseType) {
        if (pDb == null) {
            throw new IllegalArgumentException("db is null");
        }
        if (pUniqueResultDao == null) {
            throw new IllegalArgumentException("uniqueResultDao is null");
        }
        if (pImageResizer == null) {
            throw new IllegalArgumentException("imageResizer is null");
        }
        entryProcessor = new DefaultValueProcessor();
        // The remaining collaborators are stored as given, even when null; a null store only fails
        // when a method that uses it runs.
        this.tableDao = pTableDao;
        this.entryDao = pEntryDao;
        this.fileDao = pFileDao;
        this.archiveDao = pArchiveDao;
        this.uniqueResultDao = pUniqueResultDao;
        this.expressionEvaluator = pExpressionEvaluator;
        this.imageResizer = pImageResizer;
        this.databaseType = pDatabaseType;

        StdObjectMapperFactory objectMapperFactory = new StdObjectMapperFactory();
        objectMapper = objectMapperFactory.createObjectMapper(pDb);
    }

    /**
     * Returns the field names of all unique columns whose value is rejected, joined with commas,
     * or an empty string when none fail. For example, failures on "code" and "email" give
     * "code,email", which callers pass to EntryException as both arguments. Adds pass a null id;
     * updates pass the entry's own id.
     */
    private String findUniqueViolations(final Map<String, Object> pEntry, final String pEntryId, final Table pTable) {
        List<String> failed = new ArrayList<>();
        for (Column column : pTable.getColumns()) {
            // A column the entry has no key for is checked with a null value.
            if (column.isUnique() && !uniqueResultDao.matches(pTable.getId(), pEntryId, column, pEntry.get(column.getField()))) {
                failed.add(column.getField());
            }
        }
        return StringUtils.join(failed, ",");
    }

    @Override
    @SuppressWarnings("REC_CATCH_EXCEPTION")
    public Table getTableById(final String pTableId) {
        if (pTableId == null) {
            throw new IllegalArgumentException("tableId is null");
        }

        // May return null for an unknown id; requireTableById is the variant that throws instead.
        return tableDao.findTable(pTableId);
    }

    @Override
    @SuppressWarnings("REC_CATCH_EXCEPTION")
    public List<Table> getTablesByIds(final Collection<String> pTableIds) {
        if (pTableIds == null) {
            throw new IllegalArgumentException("ids is null");
        }

        List<Table> result = new ArrayList<>();

        // An empty id collection returns a new empty list without calling the store.
        if (!pTableIds.isEmpty()) {
            result = tableDao.findTablesByIds(pTableIds);
        }

        return result;
    }

    @Override
    public Table getTableByCompanyAndAppIdAndName(final String pCompany, final String pAppId, final String pName) {
        if (pCompany == null) {
            throw new IllegalArgumentException("company is null");
        }
        if (pName == null) {
            throw new IllegalArgumentException("table name is null");
        }
        // pAppId is not checked and is passed on even when null.
        return tableDao.findTableByKey(pCompany, pAppId, pName);
    }

    /**
     * @param pTableId id of required table
     * @return required Table object
     * @throws TextException when table doesn't exist
     */
    protected Table requireTableById(final String pTableId) throws TextException {
        // The id is not checked here; a null id goes straight to the store.
        Table table = tableDao.findTable(pTableId);
        if (table == null) {
            throw new TextException(String.format("table with id=%s doesn't exist", pTableId));
        }
        return table;
    }

    /**
     * Builds a map from file id to its value map for every FILE-type value in the stored entry, so
     * propagateFileChanges can tell kept files from new ones.
     */
    private Map<String, Map<String, Object>> indexFilesById(final Map<String, Object> pOldEntry, final Table pTable) {
        final Map<String, Map<String, Object>> fileMap = new HashMap<>();
        // Index file values by file id so that later it can be checked if value belongs to an existing file or new one
        EntryWalker.walkEntry(pOldEntry, Field.Type.FILE, pTable, new IdIndexVisitor(this, fileMap));
        return fileMap;
    }

    @Override
    @SuppressWarnings("REC_CATCH_EXCEPTION")
    public List<Table> getTablesByCompany(final String pCompany) {
        if (pCompany == null) {
            throw new IllegalArgumentException("company is null");
        }
        return tableDao.findTablesByCompany(pCompany);
    }

    @Override
    public void addEntry(final String pTableId, final Map<String, Object> pEntry, final AgUser pActor, final AuditContext pAuditContext) throws StorageException, EntryException, TextException {
        // An empty id is rejected as well, under the same message.
        if (pTableId == null || pTableId.isEmpty()) {
            throw new IllegalArgumentException("tableId is null");
        }

        // Throws TextException before any validation when no table has this id.
        addEntry(requireTableById(pTableId), pEntry, pActor, pAuditContext);
    }

    @Override
    public void addEntry(final Table pTable, final Map<String, Object> pEntry, final AgUser pActor, final AuditContext pAuditContext)
            throws StorageException, EntryException {
        // Expressions are not validated on this path, so USER-type row actions are skipped.
        addEntry(pTable, pEntry, pActor, false, pAuditContext);
    }

    @Override
    public void addEntry(final Table pTable, final Map<String, Object> pEntry, final AgUser pActor, boolean pValidateExpressions, final AuditContext pAuditContext)
            throws StorageException, EntryException {
        // Wraps the single map in a one-element list; the map itself is still changed in place by
        // validation and metadata stamping, and validation is never skipped here.
        addEntries(pTable, Collections.singletonList(pEntry), pActor, pValidateExpressions, false, pAuditContext);
    }

    @Override
    public void addEntries(final Table pTable, List<Map<String, Object>> pEntries, final AgUser pActor, boolean pValidateExpressions, boolean pSkipValidation, final AuditContext pAuditContext)
            throws StorageException, EntryException {
        // t1 to t4 split the trace log into total time, preparation (validation, metadata,
        // containers), the bulk create, and the per-entry follow-up work.
        long t1 = System.currentTimeMillis();

        // Skipping validation also skips prepareFileFields, default values from entryProcessor,
        // dependency checks and unique checks. Entries are then stored exactly as given, apart
        // from the metadata below.
        if (!pSkipValidation) {
            // Validation
            addEntriesValidate(pTable, pEntries, pActor, pValidateExpressions);
        }

        // Holds one container list per entry at the same index as pEntries; the follow-up loop
        // below relies on that alignment.
        List<List<FileContainer>> containerList = new ArrayList<>(pEntries.size());
        // Metadata
        for (Map<String, Object> entry : pEntries) {
            // These keys are written after validation, so any client values for them are
            // overwritten; $tableId must be set again because addEntriesValidate removes it in its
            // finally block.
            entry.put("$tableId", pTable.getId());
            entry.put("$company", pTable.getCompany());
            if (pTable.getAppId() != null) {
                entry.put("$appId", pTable.getAppId());
            }
            // pActor must not be null; when validation is skipped, its null check never runs.
            entry.put("$createdBy", pActor.getUserId());
            // True only when the table's replication type is ALL; every other type stores false.
            entry.put("$allowReplication", pTable.getReplicationType() == TableReplicationType.ALL);

            // Create file container list
            List<FileContainer> files = collectFileContainers(entry, pTable);
            // Collected before anything is written, so a StorageException from a bad file value
            // stores no entry of the batch.
            containerList.add(files);
        }
        
        long t2 = System.currentTimeMillis();

        // Storage
        entryDao.createEntries(pEntries, pAuditContext);
        
        long t3 = System.currentTimeMillis();
        
        // The loop reads each entry's _id after createEntries, so it relies on the store leaving
        // the id in each map. Back references are diffed against an empty old entry, so every
        // assignment reference of a new entry counts as added.
        for (int i = 0; i < pEntries.size(); i++) {
            // Store file container list to DB
            saveFileContainers(containerList.get(i), (String)pEntries.get(i).get("_id"));

            // Back references
            Map<String, Object> emptyEntry = new HashMap<>();

            updateBackReferences(pTable, pEntries.get(i), emptyEntry);
        }

        long t4 = System.currentTimeMillis();

        logger.trace("addEntries time: {}ms ({}, {}, {}) - {}", t4-t1, t2-t1, t3-t2, t4-t3, pTable.getId());
    }

    /**
     *  Validation only
     */
    @Override
    public void addEntryValidate(final Table pTable, final Map<String, Object> pEntry, final AgUser pActor, boolean pValidateExpressions)
            throws StorageException, EntryException {
        // Single-entry form of addEntriesValidate; the same in-place changes apply to pEntry.
        addEntriesValidate(pTable, Collections.singletonList(pEntry), pActor, pValidateExpressions);
    }

    /**
     * Leaves each entry changed in place: file fields prepared, default values filled, reference
     * names loaded and unknown fields removed. The temporary "_id" placeholder and $tableId are
     * taken out again in the finally block, whether validation passes or throws.
     */
    @Override
    public void addEntriesValidate(final Table pTable, List<Map<String, Object>> pEntries, final AgUser pActor, boolean pValidateExpressions)
            throws StorageException, EntryException {
        if (pTable == null) {
            throw new IllegalArgumentException("table is null");
        }
        if (pActor == null) {
            throw new IllegalArgumentException("actor is null");
        }

        // The try/finally keeps the temporary keys from leaking into the caller's maps when any
        // check below throws.
        try {
            for (Map<String, Object> entry : pEntries) {
                if (entry == null) {
                    throw new IllegalArgumentException("entry is null");
                }
                // Remove file upload objects from form entry
                prepareFileFields(entry, pTable);

                entryProcessor.process(entry, pTable);

                // Force to fail when _id used
                boolean exists = entry.get("_id") != null; // Need this value
                
                // All new entries in one batch share the same placeholder id.
                if(!exists) {
                    entry.put("_id", "new key"); // If not existing yet, just force unique to fail if there is another new
                }
                
                // Needed by fillReferenceNames, which only fills names when the first entry of its
                // list carries this table's id.
                entry.put("$tableId", pTable.getId());
            }
            
            // Loads referenced documents for the whole batch in one store call; fixed-value
            // columns are filled here only where their value is still empty.
            loadDependencies(pTable, pEntries, true);
            
            for (Map<String, Object> entry : pEntries) {
                // Also strips keys that are neither metadata nor column fields from the entry.
                validateEntry(entry, pTable, pValidateExpressions);

                // Unique
                String result = findUniqueViolations(entry, null, pTable);
                if(! result.isEmpty()) {
                    throw new EntryException(result, result);
                }
            }
        } finally {
            // $tableId is removed unconditionally, so a value the caller had set before is gone
            // after this method.
            for (Map<String, Object> entry : pEntries) {
                // Remove key if it was not provided
                if("new key".equals(entry.get("_id"))) {
                    entry.remove("_id");
                }
                entry.remove("$tableId");
            }
        }
    }

    /**
     * Runs in this order: EntryValidator schema checks, pointer dependency checks, row validation
     * actions (USER actions only when pValidateActions is true), then removal of unknown keys. The
     * first failing check throws, and the key removal happens only for entries that pass.
     */
    private void validateEntry(final Map<String, Object> pEntry, final Table pTable, boolean pValidateActions) throws StorageException {
        EntryValidator.validateEntry(pEntry, pTable);
        // Reference dependency. Be sure that column value is correct according to dependencies
        for (Column column : pTable.getColumns()) {
            // For a pointer column with dependsOnColumns, each dependency names a field of this
            // entry ("category") and a field of the referenced entry ("item"). For example, with
            // country {id:"c1"} here and city pointing at an entry whose country is {id:"c2"}, the
            // ids differ and the entry is rejected.
            if ("pointer".equals(column.getDataTypeDefinitionId())) {
                List<Map<String,String>> deps = (List<Map<String, String>>)column.getSettings().get("dependsOnColumns");
                if(deps != null) {
                    for (Map<String, String> dep : deps) {
                        Object dependencyColumnValue = pEntry.get(dep.get("category"));
                        // When this entry has no value in the dependency column, the dependency is
                        // not checked.
                        if(dependencyColumnValue != null) {
                            String dependencyValue = (String)((Map)dependencyColumnValue).get("id");
                            // Current value
                            Object currentReference = pEntry.get(column.getField());
                            // An empty pointer value is not checked against its dependencies.
                            if(currentReference != null) {
                                String currentId = (String)((Map)currentReference).get("id");
                                // Could be temp entry; a missing one has no dependency value
                                Map<String,Object> currentEntry = MapUtils.emptyIfNull(entryDao.findTempOrEntry(currentId));
                                // Not really temp, otherwise column already contains dependency column value assigned
                                if(!"tempRow".equals(currentEntry.get("$type"))) {
                                    // If we don't get dependency value then it definitely does not exist
                                    Object dependencyEntryColumnValue = currentEntry.get(dep.get("item"));
                                    if(dependencyEntryColumnValue != null) {
                                        String depColValue = (String)((Map)dependencyEntryColumnValue).get("id");
                                        // Check if dependency value correct
                                        if(!depColValue.equals(dependencyValue)) {
                                            throw new StorageException(ErrorCode.ENTRY_COLUMN_VALUE_INVALID, new FormattedMessage("Entry is not valid because it does not past dependency record. Table: {0}, column: {1}, entry: {2}, dependency: {3}", pTable.getId(), column.getField(), pEntry.get("_id"), dep.get("item")), StorageException.singleDetail(column.getField(), "dependsOnColumns"));
                                        }
                                    } else {
                                        // There is no dependency value assigned
                                        throw new StorageException(ErrorCode.ENTRY_COLUMN_VALUE_INVALID, new FormattedMessage("Entry is not valid because dependency record does not exist. Table: {0}, column: {1}, entry: {2}, dependency: {3}", pTable.getId(), column.getField(), pEntry.get("_id"), dep.get("item")), StorageException.singleDetail(column.getField(), "dependsOnColumns"));
                                    }
                                }
                            }                    
                        }
                    }
                }
            }
        }
        
        // Row expressions run after the dependency checks, so they see the entry with reference
        // names already filled.
        validateRowActions(pValidateActions, pTable, pEntry);
        
        // Remove inconsistent fields
        for (Iterator<Map.Entry<String, Object>> it = pEntry.entrySet().iterator(); it.hasNext();) {
            String field = it.next().getKey();
            if (!field.startsWith("_") && !field.startsWith("$") && pTable.getColumnByFieldName(field) == null) {
                // "visible" and "selected" flags of old rows are removed as well
                if(field.equals("visible") || field.equals("selected")) {
                    it.remove();
                } else {
                    it.remove();
                }
            }
        }
    }
    
    /**
     * Actions not of type USER run on every validation; USER actions run only when pUserAction is
     * true. Each expression must evaluate to true or integer 1, and the first one that does not
     * throws EXPRESSION_VALIDATION_FAILED with the table id and expression as details.
     */
    private void validateRowActions(boolean pUserAction, final Table pTable, final Map<String, Object> pEntry) throws StorageException {
        if(pTable.getValidationActions() != null && !pTable.getValidationActions().isEmpty()) {
            for (RowValidationAction action : pTable.getValidationActions()) {
                if(action.getType() != RowValidationAction.Type.USER || pUserAction) {
                    if(!evaluateExpression(action.getExpression(), pTable, pEntry)) {
                        throw new StorageException(ErrorCode.EXPRESSION_VALIDATION_FAILED, new FormattedMessage("Validation expression failed. Table: {0}, expression: {1}, entry: {2}", pTable.getId(), action.getExpression(), pEntry), Pair.of("tableId", pTable.getId()), Pair.of("expression", action.getExpression()));
                    }
                }
            }
        }
    }

    /**
     * Ties the new entry's file containers, plus the stored thumbnail containers they name, to the
     * document id by writing it into their security fields and file owner. They are then saved,
     * one by one for TOUCH_DB or in one call otherwise. An empty list makes no store call.
     */
    private void saveFileContainers(List<FileContainer> pContainers, String pDocId) {
        if (!pContainers.isEmpty()) {
            List<String> thumbIds = new ArrayList<>();
            for (FileContainer container : pContainers) {
                if (container.getThumbnailId() != null) {
                    thumbIds.add(container.getThumbnailId());
                }
            }
            // Copied so that adding the thumbnail containers does not change the caller's list.
            Collection<FileContainer> containers = new ArrayList<>(pContainers);
            if (!thumbIds.isEmpty()) {
                containers.addAll(fileDao.findFiles(thumbIds));
            }

            for (FileContainer container : containers) {
                if (container.getSecurityFields() != null) {
                    container.getSecurityFields().put("_id", pDocId);
                }
                if (container.getFileOwner() != null) {
                    container.getFileOwner().setRowId(pDocId);
                }
            }

            if (databaseType == DatabaseType.TOUCH_DB) {
                for (FileContainer container : containers) {
                    // Only containers that already have an id are updated on this path.
                    if (container.getId() != null) {
                        fileDao.updateFile(container );
                    }
                }
            } else {
                fileDao.updateFiles(containers);
            }
        }
    }

    /**
     * Keeps two-way assignment links in step. For each assignment column of type "other" whose
     * related column in the source table links back to this table, the ids added or removed since
     * pOldEntry are collected. The affected entries are then loaded, and a back-reference cell
     * {id, name} is added or removed in each. The changed entries are written in one call with an
     * audit context that has no actor.
     */
    private void updateBackReferences(final Table pTable, final Map<String, Object> pNewEntry, final Map<String, Object> pOldEntry) {
        String entryId = (String) pNewEntry.get("_id");

        // Prepare changes that should be applied to back references
        final Map<String, List<TableFieldInfo>> dependencies = new HashMap<>();
        for (Column column : pTable.getColumnsByDataType("assignment")) {
            String backField = (String) column.getSettings().get("relatedColumnName");
            if (backField != null) {
                Object type = column.getSettings().get("type");
                if ("other".equals(type)) {
                    String sourceTableId = (String) column.getSettings().get("tableId");
                    // A type "other" column with a relatedColumnName must also carry a tableId
                    // setting, or getTableById rejects the null id.
                    Table sourceTable = getTableById(sourceTableId);
                    if (sourceTable != null) {
                        Column sourceColumn = sourceTable.getColumnByFieldAndDataType(backField, "assignment");
                        // Only a real two-way link counts. For example, column "projects" in table
                        // A points to table B with relatedColumnName "members"; B's "members" must
                        // be an assignment column whose tableId is A.
                        if ((sourceColumn != null) && pTable.getId().equals(sourceColumn.getSettings().get("tableId"))) {
                            // Assume assignment type is other and assignment is linked
                            collectBackReferenceChanges(sourceTable, sourceColumn,
                                    (List<Map<String, Object>>) pNewEntry.get(column.getField()),
                                    (List<Map<String, Object>>) pOldEntry.get(column.getField()), dependencies);
                        }
                    }
                }
            }
        }

        // Load entries whose back references change
        List<Map<String, Object>> entries = entryDao.findByIds(dependencies.keySet());

        for (Map<String, Object> entry : entries) {
            // Remove / add back reference where required
            for (TableFieldInfo info : dependencies.get(entry.get("_id").toString())) {
                List<Map<String, Object>> backRefs = (List<Map<String, Object>>) entry.get(info.name);
                // For an addition, a cell that already holds this entry's id is left alone, so
                // saving the same entry again does not add a duplicate back reference.
                if (info.enabled) {
                    if (backRefs == null) {
                        backRefs = new ArrayList<>();
                    } else {
                        boolean found = false;
                        for (Map<String, Object> backRef : backRefs) {
                            if (entryId.equals(backRef.get("id"))) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            // Entry already has back reference
                            continue;
                        }
                    }
                    // Add back reference
                    Map<String, Object> newCell = new HashMap<>();
                    newCell.put("id", entryId);

                    Column column = info.table.getColumnByFieldName(info.name);
                    // The cell name is read from the new entry's field named by the back column's
                    // nameColumnField. For example, with "title" the cell becomes {id: entryId,
                    // name: value of pNewEntry.title}.
                    String backName = (String)column.getSettings().get("nameColumnField");
                    newCell.put("name", pNewEntry.get(backName));

                    backRefs.add(newCell);
                    // Put back because the list may have been created just above.
                    entry.put(info.name, backRefs);

                } else {
                    // Remove back reference
                    if (backRefs != null) {
                        // Removes every cell with this entry's id, not just the first.
                        for (Iterator<Map<String, Object>> it = backRefs.iterator(); it.hasNext();) {
                            Map<String, Object> backRef = it.next();
                            if (entryId.equals(backRef.get("id"))) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }

        entryDao.updateEntries(entries, new AuditContext(null, "back references update"), true);
    }

    /**
     * Splits the change into removals and additions by set difference. For example, old refs [a,
     * b] and new refs [b, c] give common [b], so a loses its back reference and c gains one. Each
     * id receives one TableFieldInfo per linked column.
     */
    private void collectBackReferenceChanges(final Table pSourceTable, final Column pSourceColumn, List<Map<String, Object>> pNewRefs, List<Map<String, Object>> pOldRefs, final Map<String, List<TableFieldInfo>> pDependencies) {
        List<String> oldRefs = extractIds(pOldRefs);
        List<String> newRefs = extractIds(pNewRefs);
        List<String> commonRefs = new ArrayList<>(oldRefs);
        // find intersection between lists
        commonRefs.retainAll(newRefs);
        // remove intersection for both lists
        oldRefs.removeAll(commonRefs);

        newRefs.removeAll(commonRefs);
        // oldRefs contains ids to delete their backReferences, newRefs - to add

        for (String id : oldRefs) {
            List<TableFieldInfo> infos = getOrCreateBackRefs(id, pDependencies);
            infos.add(new TableFieldInfo(false, pSourceTable, pSourceColumn.getField()));
        }
        for (String id : newRefs) {
            List<TableFieldInfo> infos = getOrCreateBackRefs(id, pDependencies);
            infos.add(new TableFieldInfo(true, pSourceTable, pSourceColumn.getField()));
        }
    }

    /**
     * Returns the existing change list for the id, or registers and returns a new empty one.
     */
    private List<TableFieldInfo> getOrCreateBackRefs(String pEntryId, Map<String, List<TableFieldInfo>> pDependencies) {
        List<TableFieldInfo> infos;
        if (!pDependencies.containsKey(pEntryId)) {
            infos = new ArrayList<>();
            pDependencies.put(pEntryId, infos);
        } else {
            infos = pDependencies.get(pEntryId);
        }
        return infos;
    }

    /**
     * Returns an immutable empty list for null or empty input and a new mutable list otherwise;
     * each reference must hold its id as a String.
     */
    private List<String> extractIds(List<Map<String, Object>> pRefs) {
        List<String> result;
        if (pRefs == null || pRefs.isEmpty()) {
            result = Collections.emptyList();
        } else {
            result = new ArrayList<>(pRefs.size());
            for (Map<String, Object> ref : pRefs) {
                result.add((String)ref.get("id"));
            }
        }
        return result;
    }

    private void prepareFileFields(final Map<String, Object> pEntry, final Table pTable) {
        // Walks every FILE-type value with a TimestampVisitor bound to this service; add and
        // update validation both call it before default values are applied.
        EntryWalker.walkEntry(pEntry, Field.Type.FILE, pTable, new TimestampVisitor(this));
    }

    /**
     * The column settings must contain a "reference" map, or this throws; pointer columns without
     * one cannot have their names filled.
     */
    private String getReferenceItem(Map<String, Object> pSettings) {
        Map<String, Object> reference = (Map<String, Object>) pSettings.get("reference");
        return (String) reference.get("item");
    }

    /**
     * FileFieldVisitor appends one container per file value it accepts. Its unchecked
     * StorageRuntimeException is rethrown as the checked StorageException with the same error code
     * and details.
     */
    private List<FileContainer> collectFileContainers(final Map<String, Object> pEntry, final Table pTable) throws StorageException {
        final ArrayList<FileContainer> containers = new ArrayList<>();

        try {
            EntryWalker.walkEntry(pEntry, Field.Type.FILE, pTable, new FileFieldVisitor(this, pEntry, pTable, containers));
        } catch(StorageRuntimeException e) {
            throw new StorageException(e, e.getErrorCode(), e.getExceptionDetails(), e.getDetails());
        }

        return containers;
    }

    boolean isDocumentBundle(Table pTable) {
        // True only for a system table whose appId is "system" and whose name is exactly "System:
        // Data Imports".
        return pTable.isSystem() && "system".equals(pTable.getAppId()) && pTable.getName().equals("System: Data Imports");
    }
    
    /**
     * Return map containing only scalar properties in document
     */
    final Map<String, Object> copyScalarValues(Map<String, Object> pDoc) {
        // Shallow: values are not copied, and null values count as scalar and are kept. For
        // example, {a:1, b:[..], c:{..}, d:null} gives {a:1, d:null}.
        Map<String, Object> result = new HashMap<>();
        for(String key : pDoc.keySet()) {
            if(!(pDoc.get(key) instanceof List) && !(pDoc.get(key) instanceof Map)) {
                result.put(key, pDoc.get(key));
            }
        }
        return result;
    }

    @Override
    public void deleteEntryById(final String pEntryId, final AuditContext pAuditContext) throws ReasonException, FieldException {
        if (pEntryId == null || pEntryId.isEmpty()) {
            throw new IllegalArgumentException("entryId is null or empty");
        }

        // Throws ReasonException when no entry has this id; the stored entry must then carry a
        // $tableId.
        Map<String, Object> entry = getEntryFromCouchDb(pEntryId);

        String tableId = entry.get("$tableId").toString();
        try {
            // Enforce is false, so the editable expression is not checked on this path.
            deleteSingleEntry(entry, tableDao.findTable(tableId), false, pAuditContext);
        } catch (StorageException e) {
            // With enforce off, assertEditable cannot fail, so any StorageException is surfaced as
            // an IllegalStateException instead of a checked exception.
            throw new IllegalStateException("AgValidation should not be thrown because validation is disabled");
        }
    }

    @Override
    public void deleteEntries(final Collection<Map<String, Object>> pEntries, final Table pTable, boolean pEnforce, final AuditContext pAuditContext) throws StorageException, FieldException {
        deleteEntries(false, pEntries, pTable, pEnforce, pAuditContext);
    }

    /**
     * Every entry must belong to pTable and, when pEnforce is set, pass the editable expression,
     * before any store call. Unless pUserAction is true, deletion is refused while an entry
     * outside the batch still refers to one inside it. For example, deleting A and B together is
     * allowed when only B refers to A, but refused when C also refers to A.
     */
    @Override
    public void deleteEntries(boolean pUserAction, final Collection<Map<String, Object>> pEntries, final Table pTable, boolean pEnforce, final AuditContext pAuditContext) throws StorageException, FieldException {
        if (pTable == null) {
            throw new IllegalArgumentException("table is null");
        }
        Set<String> entryIds = new HashSet<>();
        for(Map<String, Object> entry : pEntries) {
            assertEditable(pEnforce, pTable, entry);
            
            if (!pTable.getId().equals(entry.get("$tableId"))) {
                throw new IllegalArgumentException("incorrect table");
            }
            // Duplicate ids collapse in the set, so they count once in the referrer check.
            entryIds.add((String) entry.get("_id"));
        }
        
        if(!pUserAction) {
            // Maps each referenced id of the batch to the ids of entries that refer to it.
            Map<String, Set<String>> referred = entryDao.findReferrers(entryIds);

            for (Map.Entry<String, Set<String>> entry : referred.entrySet()) {
                for (String id : entry.getValue()) {
                    if (!entryIds.contains(id)) {
                        // The FieldException is keyed by the referenced entry's id, not by the
                        // referrer's.
                        throw new FieldException(entry.getKey(), String.format("entry with id=%s is referred by another entry", entry.getKey()));
                    }
                }
            }
        }
        // Delete entries
        entryDao.deleteEntries(pEntries, pAuditContext);
    }

    private void deleteSingleEntry(final Map<String, Object> pEntry, final Table pTable, boolean pEnforce, final AuditContext pAuditContext) throws StorageException, FieldException {
        deleteEntries(Collections.singletonList(pEntry), pTable, pEnforce, pAuditContext);
    }

    @Override
    public void deleteEntryById(final String pEntryId, final Table pTable, final AuditContext pAuditContext) throws ReasonException, FieldException {
        try {
            // Same as the four-argument form but without the editable check, so a StorageException
            // is turned into an IllegalStateException.
            deleteEntryById(pEntryId, pTable, false, pAuditContext);
        } catch (StorageException e) {
            throw new IllegalStateException("AgValidation should not be thrown because validation is disabled");
        }
    }

    @Override
    public void deleteEntryById(final String pEntryId, final Table pTable, boolean pEnforce, final AuditContext pAuditContext) throws StorageException, ReasonException, FieldException {
        if (pEntryId == null || pEntryId.isEmpty()) {
            throw new IllegalArgumentException("entryId is null or empty");
        }

        // Throws ReasonException when the entry does not exist; that it belongs to pTable is
        // checked inside deleteEntries.
        Map<String, Object> entry = getEntryFromCouchDb(pEntryId);

        deleteSingleEntry(entry, pTable, pEnforce, pAuditContext);
    }

    @Override
    public void deleteEntriesByIds(final Collection<String> pEntryIds, final Table pTable, boolean pEnforce, final AuditContext pAuditContext) throws StorageException, FieldException {
        // pEntryIds must not be null; an empty collection deletes nothing but still reaches
        // deleteEntries with an empty list.
        List<Map<String, Object>> entries = getEntriesFromCouchDb(pEntryIds);
        for(Map<String, Object> entry : entries) {
            if(!pTable.getId().equals(entry.get("$tableId"))) {
                throw new IllegalArgumentException("incorrect table");
            }
        }
        deleteEntries(entries, pTable, pEnforce, pAuditContext);
    }

    @Override
    public Map<String, Object> getEntryFromCouchDb(final String pEntryId) throws ReasonException {
        return getEntryFromCouchDb(pEntryId, null);
    }

    @Override
    public Map<String, Object> getEntryFromCouchDb(final String pEntryId, final String pRevision) throws ReasonException {
        if (pEntryId == null || pEntryId.isEmpty()) {
            throw new IllegalArgumentException("entryId is null or empty");
        }
        Map<String, Object> result = entryDao.findEntryRevision(pEntryId, pRevision);
        if (result == null) {
            throw new ReasonException("entry with id=" + pEntryId + " doesn't exist");
        }

        return result;
    }

    @Override
    public List<Map<String, Object>> getEntriesFromCouchDb(final Collection<String> pEntryIds) {
        if (pEntryIds == null) {
            throw new IllegalArgumentException("ids is null");
        }
        List<Map<String, Object>> result = new ArrayList<>();

        // An empty collection returns a new empty list without calling the store.
        if (!pEntryIds.isEmpty()) {
            result = entryDao.findByIds(pEntryIds);
        }

        return result;
    }

    @Override
    @SuppressWarnings("REC_CATCH_EXCEPTION")
    public List<Map<String, Object>> getEntriesByTableId(final String pTableId, final EntriesFilter pFilter) throws TextException {
        if (pTableId == null || pTableId.isEmpty()) {
            throw new IllegalArgumentException("tableId is null or empty");
        }

        // Throws TextException when the table id is unknown, before any entry lookup.
        return getEntriesByTable(requireTableById(pTableId), pFilter);
    }

    @Override
    public List<Map<String, Object>> getEntriesByTable(final Table pTable, final EntriesFilter pFilter) {
        if (pTable == null) {
            throw new IllegalArgumentException("table is null");
        }

        long t1 = System.currentTimeMillis();

        // The filter is passed through unchecked, including when it is null.
        List<Map<String, Object>> result = entryDao.findEntries(pTable.getId(), pFilter);

        long t2 = System.currentTimeMillis();

        logger.trace("getEntriesByTable time: {}ms ({}). size: {}", t2-t1, pTable.getId(), result.size());        

        return result;
    }

    @Override
    public Long findMinEntryCreatedDate(String pTableId) {
        // The table id is not checked here.
        return entryDao.getCreatedOn(pTableId);
    }

    /**
     * Fills display values in the first entry of pEntries from the documents that follow it, all
     * looked up by _id. Pointer values get "value" from the referenced document's reference item,
     * and assignment cells get "name" from nameColumnField. A column with fixValue true is only
     * filled when pFixValue is true and its current value is missing. For example, fixValue true
     * with pFixValue false never refills.
     */
    private void fillReferenceNames(List<Map<String, Object>> pEntries, Table pTable, boolean pFixValue) {
        if (!pEntries.isEmpty()) {
            // Only the first entry is changed; the others serve only as lookup targets.
            Map<String, Object> firstEntry = pEntries.get(0);
            // Only entries that belong to pTable are filled
            if (pTable.getId().equals(firstEntry.get("$tableId"))) {
                Map<String, Object> indexes = new HashMap<>();
                for (Map<String, Object> entry : pEntries) {
                    // The first entry is indexed too, under its own _id.
                    indexes.put((String) entry.get("_id"), entry);
                }
                for (Column column : pTable.getColumns()) {
                    Object value = firstEntry.get(column.getField());
                    if (value != null) {
                        if ("pointer".equals(column.getDataTypeDefinitionId())) {
                            Map<String, Object> pointer = (Map<String, Object>) value;
                            String id = (String) pointer.get("id");
                            Object pointerValue = pointer.get("value");
                            if (!Boolean.TRUE.equals(MapUtils.emptyIfNull(column.getSettings()).get("fixValue")) || (pFixValue && pointerValue == null)) {
                                Map<String, Object> entry = (Map<String, Object>) indexes.get(id);
                                // A reference whose document was not loaded keeps its current
                                // value.
                                if (entry != null) {
                                    String item = getReferenceItem(column.getSettings());
                                    if ("_id".equals(item)) {
                                        pointer.put("value", entry.get("_id"));
                                    } else {
                                        pointer.put("value", entry.get(item));
                                    }
                                }
                            }
                        } else if ("assignment".equals(column.getDataTypeDefinitionId())) {
                            List<Map<String, Object>> assignments = (List<Map<String, Object>>) value;
                            String nameField = (String)column.getSettings().get("nameColumnField");
                            for (Map<String, Object> assignment : assignments) {
                                // Every assignment cell must carry an id; a missing one fails on
                                // toString.
                                String id = assignment.get("id").toString();
                                Object name = assignment.get("name");                                

                                // Filling when fixed to false or when fixed to true but name is empty
                                if (!Boolean.TRUE.equals(MapUtils.emptyIfNull(column.getSettings()).get("fixValue")) || (pFixValue && name == null)) {
                                    Map<String, Object> entry = (Map<String, Object>) indexes.get(id);
                                    // Fill back reference names only for back link
                                    if (column.getSettings().get("backNameColumnField") != null || "_id".equals(nameField)) {
                                        if (entry != null) {
                                            assignment.put("name", entry.get(nameField));
                                        }
                                    } else if (assignments.size() > 0) {
                                        // Fill back reference names only if no other option
                                        entry = (Map<String, Object>) indexes.get(id);
                                        if (entry != null) {
                                            assignment.put("name", entry.get(nameField));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    @SuppressWarnings("REC_CATCH_EXCEPTION")
    public Map<String, Object> getEntryById(final String pEntryId) {
        // Unlike getEntryFromCouchDb, an unknown id returns null here instead of throwing.
        if (pEntryId == null || pEntryId.isEmpty()) {
            throw new IllegalArgumentException("entryId is null or empty");
        }

        final long t1 = System.currentTimeMillis();

        Map<String, Object> result = entryDao.findEntry(pEntryId);
        
        final long t2 = System.currentTimeMillis();

        // The trace line shows the entry's table id, or an empty string when nothing was found.
        logger.trace("getEntryById time: {}ms ({})", t2-t1, (result != null) ? result.get("$tableId") : "");
        
        return result;
    }

    @Override
    public Map<String, Object> getEntryById(final String pEntryId, Table pTable) {
        Map<String, Object> result = getEntryById(pEntryId);

        // A null pTable turns the ownership check off, and a null result is returned as is.
        if (result != null && pTable != null && !pTable.getId().equals(result.get("$tableId"))) {
            throw new IllegalArgumentException("Entry belongs to incorrect table: " + pEntryId + ", expected table: " + pTable.getId());
        }
        return result;
    }

    @Override
    public List<Map<String, Object>> getEntriesByIds(final Collection<String> pEntryIds, Table pTable) {
        List<Map<String, Object>> result = getEntriesByIds(pEntryIds);

        // Every entry is checked against pTable; the first foreign one throws, and null maps in
        // the result are skipped.
        for (Map<String, Object> map : result) {
            if (map != null && pTable != null && !pTable.getId().equals(map.get("$tableId"))) {
                throw new IllegalArgumentException("Entry belongs to incorrect table: " + map.get("$tableId") + ", expected table: " + pTable.getId());
            }
        }
        return result;
    }

    @Override
    public List<Map<String, Object>> getEntriesByIds(final Collection<String> pEntryIds) {
        // Null or empty ids give an immutable empty list without calling the store.
        return pEntryIds == null || pEntryIds.isEmpty()
                ? Collections.<Map<String, Object>>emptyList()
                : entryDao.findByIds(pEntryIds);
    }

    @Override
    public void loadDependencies(Table pTable, List<Map<String, Object>> pEntries, boolean pFixedValue) {
        // Each entry gets a list holding itself plus the documents it references, keyed by its
        // position in pEntries, since new entries share one placeholder _id.
        // findByIdsIncludingTemp also returns temp rows, so references to unsaved rows are
        // resolved.
        Map<String, List<Map<String, Object>>> byDocId = new HashMap<>();
        // Maps each referenced id to the keys of the entries that refer to it; one store call then
        // serves the whole batch.
        Map<String, Set<String>> byDependencyId = new HashMap<>();
        for (Map<String, Object> entry : pEntries) {
            List<Map<String, Object>> entries = new ArrayList<>();
            entries.add(entry);
            // Keys are the running positions "0", "1", ... For example, two entries that both
            // point at document d7 give {"d7": {"0", "1"}}, and d7 is appended to both lists after
            // the fetch.
            String key = String.valueOf(byDocId.size());
            collectDependencyIds(pTable, entry, key, byDependencyId, pFixedValue);
            byDocId.put(key, entries);
        }
        // Temp rows are included, so references to rows not saved yet still resolve.
        List<Map<String, Object>> dependencies = entryDao.findByIdsIncludingTemp(byDependencyId.keySet());
        for(Map<String, Object> doc : dependencies) {
            Set<String> docIds = byDependencyId.get(doc.get("_id").toString());
            for(String docId : docIds) {
                byDocId.get(docId).add(doc);
            }
        }
        // Each list holds its entry first, followed by the documents it references, matching what
        // fillReferenceNames expects.
        for (List<Map<String, Object>> entry : byDocId.values()) {
            fillReferenceNames(entry, pTable, pFixedValue);
        }
    }
    
    /**
     * This builds a map from referenced id to the keys (pKey) of the entries that refer to it. The
     * fixValue rule matches fillReferenceNames, so only values that will be filled cause a lookup.
     */
    private void collectDependencyIds(Table pTable, Map<String, Object> pEntry, String pKey, final Map<String, Set<String>> pIds, boolean pFixedValue) {
        for (Column column : pTable.getColumns()) {
            Object value = pEntry.get(column.getField());
            if (value != null) {
                if ("pointer".equals(column.getDataTypeDefinitionId())) {
                    Map<String, Object> pointer = (Map<String, Object>) value;
                    String refId = (String) pointer.get("id");
                    Object pointerValue = pointer.get("value");
                    // Same fixValue rule as fillReferenceNames: a fixed column is only looked up
                    // when pFixedValue is true and its value is still empty.
                    if (!Boolean.TRUE.equals(MapUtils.emptyIfNull(column.getSettings()).get("fixValue")) || (pFixedValue && pointerValue == null)) {
                        if (!pIds.containsKey(refId)) {
                            pIds.put(refId, new HashSet<String>());
                        }
                        pIds.get(refId).add(pKey);
                    }
                } else if ("assignment".equals(column.getDataTypeDefinitionId())) {
                    List<Map<String, Object>> assignments = (List<Map<String, Object>>) value;
                    for (Map<String, Object> assignment : assignments) {
                        // Each assignment cell must carry an id; its name is only looked up under
                        // the same fixValue rule.
                        String refId = assignment.get("id").toString();
                        Object name = assignment.get("name");
                        if (!Boolean.TRUE.equals(MapUtils.emptyIfNull(column.getSettings()).get("fixValue")) ||
                                (pFixedValue && name == null)) {
                            if (!pIds.containsKey(refId)) {
                                pIds.put(refId, new HashSet<String>());
                            }
                            pIds.get(refId).add(pKey);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the attachment does not exist. Otherwise the stream is named by the file
     * container's name. Failing that, it uses the filename recorded in the entry's file columns or
     * in file maps nested in assignment names, and when neither exists, the attachment id.
     */
    @Override
    public NamedInputStream getFileById(final String pEntryId, String pId) {
        NamedInputStream result = null;
        String fileName = null;  
        if (pId == null || pId.isEmpty()) {
            throw new IllegalArgumentException("fileId is null or empty");
        }   
        
        // Container and entry lookups only happen once the attachment itself has been found.
        AttachmentInputStream input = fileDao.openFile(pId);

        if (input != null) {
            List<FileContainer> containers = fileDao.findFiles(Collections.singletonList(pId));
            
            if (!containers.isEmpty()) {
                fileName = containers.get(0).getFileName();
            }
            
            // Covers both a missing container and a container without a name.
            if(StringUtils.isEmpty(fileName)) {
                // Fall back to the attachment id, then look for the file name in the entry
                fileName = input.getId();
               
                if(StringUtils.isNotEmpty(pEntryId)) {
                    try {
                        Map<String, Object> entry = getEntryFromCouchDb(pEntryId);
                        if(entry != null) {
                            // The entry must carry a $tableId; getTableById rejects a null id, and
                            // only ReasonException is caught below.
                            Table table = getTableById((String)entry.get("$tableId"));

                            // The label lets the first match in any column stop both loops at
                            // once; that match wins even when its filename is null.
                            columns:
                            for (Column column : table.getColumns()) {
                                if ("pictures".equals(column.getDataTypeDefinitionId()) || "audio".equals(column.getDataTypeDefinitionId())
                                        || "video".equals(column.getDataTypeDefinitionId()) || "documents".equals(column.getDataTypeDefinitionId())
                                        || "signature".equals(column.getDataTypeDefinitionId())) {
                                    List<Map<String, Object>> array = (List<Map<String, Object>>) entry.get(column.getField());
                                    if (array != null) {
                                        for (Map<String, Object> map : array) {
                                            if (pId.equals(map.get("id"))) {
                                                fileName = (String) map.get("filename");
                                                break columns;
                                            }
                                        }
                                    }
                                } else if ("assignment".equals(column.getDataTypeDefinitionId())) {
                                    List<Map<String, Object>> array = (List<Map<String, Object>>) entry.get(column.getField());
                                    if (array != null) {
                                        for (Map<String, Object> map : array) {
                                            // Here an assignment's name is a list of file maps,
                                            // each checked for the requested id.
                                            if(map.get("name") instanceof List) {
                                                for(Object obj : (List)map.get("name")) {
                                                    if(obj instanceof Map) {
                                                        Map name = (Map)obj;
                                                        if (pId.equals(name.get("id"))) {
                                                            fileName = (String) name.get("filename");
                                                            break columns;
                                                        }
                                                    }
                                                }
                                            } 
                                        }
                                    }
                                }
                            }
                            
                        }
                    } catch(ReasonException e) {
                        // Entry not found: keep the attachment id as name
                    }  
                }
            }
            // The stream is handed to the caller unread, who then owns it.
            result = new NamedInputStream(fileName, input);
        }

        return result;
    }

    @Override
    public NamedInputStream getThumbnailById(final String pEntryId, String pId) {
        if (pId == null || pId.isEmpty()) {
            throw new IllegalArgumentException("fileId is null or empty");
        }   
        NamedInputStream result = null;
        
        // The name is the attachment's own id; no container or entry lookup is made for
        // thumbnails.
        final AttachmentInputStream inputStream = fileDao.openThumbnail(pId);

        if (inputStream != null) {
            result = new NamedInputStream(inputStream.getId(), inputStream);
        }
        return result;
    }

    @Override
    public void updateEntry(final Map<String, Object> pEntry, AuditContext pAuditContext) throws StorageException, ReasonException, EntryException, TextException {
        // The entry must carry a $tableId; TextException is thrown when that table does not exist.
        Table table = requireTableById(pEntry.get("$tableId").toString());
        updateEntry(table, pEntry, pAuditContext);
    }

    @Override
    public void updateEntry(final Table pTable, final Map<String, Object> pEntry, AuditContext pAuditContext) throws StorageException, ReasonException, EntryException {
        // Expressions are off, so USER row actions and the editable expression are not checked.
        updateEntry(pTable, pEntry, false, pAuditContext);
    }

    /**
     * Validates first, then loads the stored entry (ReasonException if it is gone), applies file
     * changes, copies metadata and writes. Back references are then adjusted from the difference
     * between the old and new assignment values. File containers are walked but, unlike
     * addEntries, not saved on this path.
     */
    @Override
    public void updateEntry(final Table pTable, final Map<String, Object> pEntry, boolean pValidateExpressions, AuditContext pAuditContext) throws StorageException, ReasonException, EntryException {

        long t1 = System.currentTimeMillis();
        
        updateEntryValidate(pTable, pEntry, pValidateExpressions);
        // Read after validation; its _rev is copied into the new entry below so the write targets
        // the stored revision.
        Map<String, Object> oldEntry = getEntryFromCouchDb(pEntry.get("_id").toString());

        // Removes removed files
        propagateFileChanges(pEntry, oldEntry, pTable);

        // Metadata
        pEntry.put("_rev", oldEntry.get("_rev"));
        // Company and appId always come from the table; $tableId is not rewritten because
        // updateEntryValidate already required it to equal pTable's id.
        pEntry.put("$company", pTable.getCompany());
        if (pTable.getAppId() != null) {
            pEntry.put("$appId", pTable.getAppId());
        }
        // Creation fields are taken from the stored document, so client values for them are
        // overwritten.
        pEntry.put("$createdBy", oldEntry.get("$createdBy"));
        pEntry.put("$createdOn", oldEntry.get("$createdOn"));

        // Recomputed on every update, so a change to the table's replication type reaches the
        // entry on its next save.
        pEntry.put("$allowReplication", pTable.getReplicationType()== TableReplicationType.ALL);

        // The returned list is not kept; only the visitor's walk over the file values happens
        // here.
        collectFileContainers(pEntry, pTable);

        // Storage
        entryDao.updateEntry(pEntry, pAuditContext, true);

        // Unlike addEntries, the diff uses the stored entry, so only changed assignment ids touch
        // other entries.
        updateBackReferences(pTable, pEntry, oldEntry);
        
        long t2 = System.currentTimeMillis();

        logger.trace("updateEntry time: {}ms ({})", t2-t1, pTable.getId());        
        
    }

    /**
     * Rejects the call unless the entry has a non-empty _id and $tableId and that table id equals
     * pTable's. It then runs the same preparation and checks as addEntriesValidate, without any
     * placeholder id. Changes made to pEntry stay when this throws.
     */
    @Override
    public void updateEntryValidate(Table pTable, Map<String, Object> pEntry, boolean pValidateExpressions) throws StorageException, EntryException {
        if (pEntry == null) {
            throw new IllegalArgumentException("entry is null");
        }
        if (StringUtils.isEmpty((String) pEntry.get("_id"))) {
            throw new IllegalArgumentException("entry._id is null or empty");
        }
        if (StringUtils.isEmpty((String) pEntry.get("$tableId"))) {
            throw new IllegalArgumentException("entry.tableId is null or empty");
        }
        // pTable must not be null.
        if (!pTable.getId().equals(pEntry.get("$tableId").toString())) {
            throw new IllegalArgumentException("incorrect table");
        }

        // Remove file upload objects from form entry
        prepareFileFields(pEntry, pTable);

        entryProcessor.process(pEntry, pTable);

        // Fixed-value columns keep their stored names on update, because pFixedValue is false
        // here.
        loadDependencies(pTable, Collections.singletonList(pEntry), false);
        
        validateEntry(pEntry, pTable, pValidateExpressions);

        // Unique
        String result = findUniqueViolations(pEntry, (String) pEntry.get("_id"), pTable);
        
        if(! result.isEmpty()) {
            throw new EntryException(result, result);
        }

        // The editable expression is checked only when expressions are validated, and only after
        // every other check has passed.
        assertEditable(pValidateExpressions, pTable, pEntry);
    }

    /**
     * Does nothing when pEnforce is false or the table has no editable expression; otherwise the
     * expression must evaluate to true or integer 1.
     */
    private void assertEditable(boolean pEnforce, Table pTable, Map<String, Object> pEntry) throws StorageException {
        if(pEnforce && StringUtils.isNotEmpty(pTable.getEditableExpression())) {
            
            if(!evaluateExpression(pTable.getEditableExpression(), pTable, pEntry)) {
                throw new StorageException(ErrorCode.ENTRY_NOT_EDITABLE, new FormattedMessage("Entry can''t be updated because it is not editable according to expression. Table: {0}, entry: {1}", pTable.getId(), pEntry.get("_id")));
            }
        }
    }
    
    /**
     * Evaluates the expression; it holds when the result is {@code true} or {@code 1}
     */
    @SneakyThrows
    private boolean evaluateExpression(String pExpression, Table pTable, Map<String, Object> pEntry) {
        // A StorageException from the resolver passes through unchanged; any other exception
        // becomes EXPRESSION_VALIDATION_INVALID_ARGUMENT with its message in the details.
        // @SneakyThrows lets the checked exception leave a method that declares none. For example,
        // Integer 1 counts as true, but Long 1 and the string "true" do not.
        Object result;
        try {
            result = expressionEvaluator.resolve(pExpression, pTable, pEntry);
        } catch(StorageException e) {
            throw e;
        } catch(Exception e) {
            throw new StorageException(e, ErrorCode.EXPRESSION_VALIDATION_INVALID_ARGUMENT, new FormattedMessage("Expression can''t be evaluated. Table: {0}, expression: {1}, entry: {2}", pTable.getId(), pExpression, pEntry), Pair.of("tableId", pTable.getId()), Pair.of("expression", pExpression), Pair.of("details", e.getMessage()));
        }
        
        return Boolean.TRUE.equals(result) || (result instanceof Integer && (Integer)result == 1);
    }

    @Override
    public void updateEntryValues(final Map<String, Object> pEntry, AuditContext pAuditContext) throws StorageException, ReasonException, EntryException, TextException {
        if (pEntry == null) {
            throw new IllegalArgumentException("entry is null");
        }
        if (pEntry.get("_id") == null || pEntry.get("_id").toString().isEmpty()) {
            throw new IllegalArgumentException("entry._id is null or empty");
        }
        if (pEntry.get("$tableId") == null || pEntry.get("$tableId").toString().isEmpty()) {
            throw new IllegalArgumentException("entry.tableId is null or empty");
        }
        String entryId = pEntry.get("_id").toString();
        // Throws TextException for an unknown table and ReasonException for a missing entry, both
        // before anything is changed.
        Table table = requireTableById(pEntry.get("$tableId").toString());
        // Original entry
        Map<String, Object> oldEntry = getEntryFromCouchDb(entryId);

        // Set old column value if new one is missing
        for (Column column : table.getColumns()) {
            String field = column.getField();
            if (!pEntry.containsKey(field) && oldEntry.containsKey(field)) {
                pEntry.put(field, oldEntry.get(field));
            }
        }
        // Goes through the full update with expressions off.
        updateEntry(table, pEntry, pAuditContext);
    }

    /**
     * Does nothing for TOUCH_DB. Otherwise the stored file values are indexed by id and
     * FileReferenceVisitor walks the new file values against that index. Its runtime exception is
     * rethrown as a checked StorageException with the same code and details.
     */
    private void propagateFileChanges(final Map<String, Object> pNewEntry, final Map<String, Object> pOldEntry, final Table pTable) throws StorageException {
        if (databaseType != DatabaseType.TOUCH_DB) {
            final Map<String, Map<String, Object>> oldFiles = indexFilesById(pOldEntry, pTable);
            
            try {
                EntryWalker.walkEntry(pNewEntry, Field.Type.FILE, pTable, new FileReferenceVisitor(this, oldFiles, pNewEntry));
            } catch (StorageRuntimeException e) {
                throw new StorageException(e, e.getErrorCode(), e.getExceptionDetails(), e.getDetails());
            }
        }
    }

    @Override
    public Map<String, Object> addFiles(final String pEntryId, final String pColumnName, Collection<Object> pFiles, final String pUploadedBy, final AgUser pActor) throws StorageException, ReasonException, EntryException, TextException {
        // The entry must exist; getEntryById returns null for an unknown id, and the next line
        // reads from the result.
        Map<String, Object> entry = getEntryById(pEntryId);
        Table table = getTableById((String) entry.get("$tableId"));
        // The column value must be a list when present; a missing one is created and put into the
        // entry.
        List<Object> columnValue = (List<Object>) entry.get(pColumnName);
        if(columnValue == null) {
            columnValue = new ArrayList<>();
            entry.put(pColumnName, columnValue);
        }
        columnValue.addAll(pFiles);
        // Record the uploader on the new files
        setFilesUploadedBy(entry, table, pUploadedBy);
        // Full validation and storage run with expressions off; the entry is then read back so the
        // caller sees the stored state.
        updateEntry(entry, new AuditContext(pActor, "add file"));
        return getEntryById(pEntryId);
    }

    @Override
    public void deleteFile(final String pEntryId, final String pColumnName, final String pFileId, final AgUser pActor) throws StorageException, ReasonException, EntryException {
        // The entry must exist, and the column must hold a non-null list.
        Map<String, Object> result = getEntryById(pEntryId);
        Table table = getTableById((String) result.get("$tableId"));

        boolean deleted = false;
        List<Object> values = (List<Object>) result.get(pColumnName);

        // Only the first value with a matching id is removed.
        for (Iterator<Object> it = values.iterator(); it.hasNext();) {
            Object value = it.next();
            if (value instanceof Map && pFileId.equals(((Map) value).get("id"))) {
                deleted = true;
                it.remove();
                break;
            }
        }

        // When no file matches, nothing is written.
        if (deleted) {
            updateEntry(table, result, new AuditContext(pActor, "delete file"));
        }
    }

    /**
     * Only columns with a non-null value are walked.
     */
    private void setFilesUploadedBy(final Map<String, Object> pEntry, final Table pTable, final String pUploadedBy) {
        for (Column column : pTable.getColumns()) {
            if (pEntry.get(column.getField()) != null) {
                setFileUploadedBy(pEntry.get(column.getField()), column, pUploadedBy);
            }
        }
    }

    private void setFileUploadedBy(final Object pFileValue, Column pColumn, final String pUploadedBy) {
        // UploadedByVisitor is applied to each FILE value inside this one column's value.
        EntryWalker.walkColumnValue(pFileValue, Field.Type.FILE, pColumn, new UploadedByVisitor(this, pUploadedBy));
    }
    
    /**
     * Every method from here through the paged query overload throws
     * UnsupportedOperationException, whatever its arguments.
     */
    @Override
    public List<Map<String, Object>> query(String pSql, List<Object> pArgs, QueryType pType) {
        throw new UnsupportedOperationException("method should not be called");
    }
    
    @Override
    public Object createSchema(String pTableId, ArrayList<String> pColumns, ArrayList<String> pKeys, String pExpression, ViewType pType) {
        throw new UnsupportedOperationException("method should not be called");
    }    

    @Override
    public Object updateSchema(String pTableId, ArrayList<String> pColumns, ArrayList<String> pKeys, String pExpression, ViewType pType) {
        throw new UnsupportedOperationException("method should not be called");
    }    

    @Override
    public void replicateLocalToServer() {
        throw new UnsupportedOperationException("method should not be called");
    }
    
    @Override
    public void replicateServerToLocal(AgUser agUser, String company, String appId) {
        throw new UnsupportedOperationException("method should not be called");
    }    
    
    @Override
    public void replicateLatestConfiguration(AgUser agUser, String pBundleId) {
        throw new UnsupportedOperationException("method should not be called");
    }    
    
    @Override
    public boolean resetReplicationCounter() {
        throw new UnsupportedOperationException("method should not be called");
    }

    @Override
    public Map<String, String> queryConfigurationSets(AgUser agUser) {
        throw new UnsupportedOperationException("method should not be called");
    }

    @Override
    public void addAgUser(AgUser agUser) {
        throw new UnsupportedOperationException("method should not be called");
    }

    @Override
    public AgUser getAgUserById(String pAgUserId) {
        throw new UnsupportedOperationException("method should not be called");
    }

    @Override
    public void replicateConfigurationSetByFilter(String pFilter) {
        throw new UnsupportedOperationException("method should not be called");
    }

    @Override
    public Map<String, String> queryConfigurationSetByNameNoCompany(String pAppId) {
        throw new UnsupportedOperationException("method should not be called");
    }

    @Override
    public Map<String, String> queyConfigurationSet(AgUser agUser, String appId) {
        throw new UnsupportedOperationException("method should not be called");
    }

    @Override
    public void setAppId(String appId) {
        throw new UnsupportedOperationException("method should not be called");
    }

    @Override
    public List<Map<String, Object>> query(String pSql, List<Object> pArgs, List<Object> pColumnList, QueryType pType, int pPageIndex, int pPageSize) {
        throw new UnsupportedOperationException("method should not be called");
    }

    /**
     * The one working method in this group; it returns whatever the archive source yields for the
     * id, without checks.
     */
    @Override
    public NamedInputStream getConfigurationSetArchiveById(String pId) {
        return archiveDao.openAppNameStream(pId);
    }
}
