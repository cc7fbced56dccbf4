/*
 * Stores table entries as CouchDB map documents and reads them back. Each write stamps $createdOn,
 * $timestamp and an $info audit block into the maps in place, sends them in a bulk request, then
 * passes the maps, the per-document results and a platform-prefixed create, update or delete
 * comment to the ChangeNotifier. Reads go by id or revision, by the by_tableId_and_timestamp view,
 * by an all-docs key lookup, or by the find_referrers view. A document counts as an entry only
 * when it has $tableId, and a temp row is one whose $type is tempRow.
 */
package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.api.AuditContext;
import com.talrovik.ag.storage.api.forms.EntriesFilter;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.deployment.DeploymentTarget;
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

import org.apache.commons.collections4.ListUtils;
import org.ektorp.ComplexKey;
import org.ektorp.DocumentOperationResult;
import org.ektorp.Options;
import org.ektorp.ViewQuery;
import org.ektorp.ViewResult;
import org.ektorp.ViewResult.Row;
import org.ektorp.impl.StdObjectMapperFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CouchEntryStore extends DesignDocRepository<Map> implements EntryStore {

    private static final Logger logger = LoggerFactory.getLogger(CouchEntryStore.class);
    private final DeploymentTarget platform;
    private final ChangeNotifier changeNotifier;
    private final ObjectMapper mapper;

    public CouchEntryStore(AttachmentCouchDbConnector db, String designDocId, DeploymentTarget platform,
                           ChangeNotifier changeNotifier) {
        super(Map.class, designDocId, db);
        this.platform = platform;
        this.changeNotifier = changeNotifier;
        this.mapper = new StdObjectMapperFactory().createObjectMapper(db);
    }
    @Override
    public void createEntries(List<Map<String, Object>> objects, AuditContext auditContext) {
        // An empty list skips stamping, the bulk write and the notification. Otherwise stamping
        // runs before the write, so the stored documents carry the timestamps and audit block, and
        // the notifier receives the same maps.
        if (!objects.isEmpty()) {
            stampCreation(objects, auditContext);
            List<DocumentOperationResult> res = executeBulk(objects);
            changeNotifier.notifyChanged(objects, res, platform.name() + " create");
        }
    }

    /**
     * Overridable; createEntries writes through this method, while updateEntries calls
     * db.executeBulk directly.
     */
    protected List<DocumentOperationResult> executeBulk(List<Map<String, Object>> objects) {
        return db.executeBulk(objects);
    }

    protected void stampCreation(List<Map<String, Object>> objects, AuditContext auditContext) {
        for (Map<String, Object> rec : objects) {
            // The clock is read once per record, so a new $createdOn and $timestamp share one
            // value. An existing $createdOn is kept, so re-submitted records keep their creation
            // time.
            long now = System.currentTimeMillis();
            if (rec.get("$createdOn") == null) {
                rec.put("$createdOn", now);
            }
            rec.put("$timestamp", now);
            addAuditInfo(rec, auditContext);
        }
    }

    /**
     * Replaces any earlier $info block instead of merging, so each write records only the latest
     * platform, user name, source and its own clock read.
     */
    protected void addAuditInfo(Map<String, Object> rec, AuditContext auditContext) {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("platform", platform);
        info.put("actor", auditContext.getUserName());
        info.put("comment", auditContext.getSource());
        info.put("time", System.currentTimeMillis());
        rec.put("$info", info);
    }

    @Override
    public Map<String, Object> findEntry(String docId) {
        return findEntryRevision(docId, null);
    }

    @Override
    public Map<String, Object> findEntryRevision(String docId, String revision) {
        // A null revision reads the current document; otherwise Options.revision fetches that
        // specific revision.
        Map<String, Object> item = revision == null ? ((Map<String, Object>)this.db.find(this.type, docId)) : ((Map<String, Object>)this.db.find(this.type, docId, (new Options()).revision(revision)));
        // Documents without $tableId are reported as absent, so this lookup returns only entries.
        return item != null && item.get("$tableId") != null ? item : null;
    }

    @Override
    public Map<String, Object> findTempOrEntry(String rowId) {
        Map<String, Object> entry = this.db.find(this.type, rowId);
        // Keeps a document that has $tableId or whose $type is tempRow. For example, {$type:
        // tempRow} without $tableId is returned, while a document with neither becomes null.
        if (entry == null || entry.get("$tableId") == null && !"tempRow".equals(entry.get("$type"))) {
            entry = null;
        }

        return entry;
    }

    @Override
    public void updateEntry(Map<String, Object> entry, AuditContext auditContext, boolean isUpdateTimestamp) {
        updateEntries(Collections.singletonList(entry), auditContext, isUpdateTimestamp);
    }

    @Override
    public void updateEntries(Collection<Map<String, Object>> objects, AuditContext auditContext, boolean isUpdateTimestamp) {
        if (!objects.isEmpty()) {
            // Copied into a list because ListUtils.partition needs a List, and the argument may be
            // any Collection.
            ArrayList<Map<String, Object>> list = new ArrayList(objects);

            // Sends at most 500 documents per bulk call and notifies once per chunk. For example,
            // 1200 entries give writes of 500, 500 and 200, with three notifications.
            for (List<Map<String, Object>> partition : ListUtils.partition(list, 500)) {
                for (Map<String, Object> rec : partition) {
                    if (rec.get("$createdOn") == null) {
                        rec.put("$createdOn", System.currentTimeMillis());
                    }

                    // The timestamp is set only when it is missing or the caller asks for it, so a
                    // false flag keeps stored timestamps unchanged.
                    if (rec.get("$timestamp") == null || isUpdateTimestamp) {
                        rec.put("$timestamp", System.currentTimeMillis());
                    }

                    addAuditInfo(rec, auditContext);
                }

                List<DocumentOperationResult> res = this.db.executeBulk(partition);
                changeNotifier.notifyChanged(partition, res, this.platform.name() + " update");
            }
        }

    }

    @Override
    public void deleteEntries(Collection<Map<String, Object>> objects, AuditContext auditContext) {
        // Every record is stamped before deletion, so the audit block and $timestamp go with the
        // deleted document. An empty collection still reaches the notifier, with an empty result
        // list.
        Iterator iterator = objects.iterator();

        while (iterator.hasNext()) {
            Map<String, Object> rec = (Map) iterator.next();
            rec.put("$timestamp", System.currentTimeMillis());
            addAuditInfo(rec, auditContext);
        }

        // executeBulkOperations marks the documents deleted through BulkDeleteHelper and then runs
        // the bulk write.
        List<DocumentOperationResult> res = executeBulkOperations(objects);
        changeNotifier.notifyChanged(objects, res, platform.name() + " delete");
    }

    @Override
    public List<Map<String, Object>> findEntries(String tableId, EntriesFilter entriesFilter) {
        Integer limit = null;
        Long startTimestamp = null;
        Long endTimestamp = null;
        if (entriesFilter != null) {
            startTimestamp = entriesFilter.getStartTimestamp();
            endTimestamp = entriesFilter.getEndTimestamp();
            limit = entriesFilter.getLimit();
        }
        // The query runs newest first, from [tableId, end] down to [tableId, start]; start 100 and
        // end 200 cover keys [t,200] to [t,100]. A missing end uses the empty object, which
        // collates after any timestamp. A missing start uses the bare [tableId], which collates
        // before every [tableId, x]. Either open bound therefore reaches that end of the table.
        ViewQuery query = createQuery("by_tableId_and_timestamp")
                .startKey(
                        ComplexKey.of(tableId, endTimestamp !=null ? endTimestamp : ComplexKey.emptyObject())
                ).endKey((startTimestamp != null ? ComplexKey.of(tableId, startTimestamp) : ComplexKey.of(tableId))).descending(true).includeDocs(true);
        // The limit applies to the descending rows, so it keeps the newest ones. filterEntries may
        // then drop rows, leaving fewer than the limit.
        if (limit != null) {
            query.limit(limit);
        }
        return filterEntries(queryEntities(query), false);
    }

    @Override
    public Long getCreatedOn(String tableId) {
        // The query runs ascending from [tableId] to [tableId, {}] with limit 1, taking the row
        // with the smallest timestamp key in the table. That row's $createdOn is the result, and
        // an empty table gives null.
        ViewQuery query = createQuery("by_tableId_and_timestamp")
                .startKey(
                        ComplexKey.of(tableId ))
                .endKey((ComplexKey.of(tableId, ComplexKey.emptyObject())))
                .descending(false)
                .limit(1);

        List<Map> entries = queryEntities(query);
        Long result = null;
        if (!entries.isEmpty()) {
            Map<String, Object> row = entries.get(0);
            result = (Long) row.get("$createdOn");
        }
        return result;
    }

    /**
     * Skips null entries and keeps input order. With isTemp false, only maps with $tableId
     * survive; with isTemp true, maps whose $type is tempRow are kept as well. The nested loops
     * return the list once the iterator is exhausted, and each kept map is added once.
     */
    protected List<Map<String, Object>> filterEntries(List<Map> entities, boolean isTemp) {
        List<Map<String, Object>> result = new ArrayList();
        Iterator iterator = entities.iterator();

        while (true) {
            Map en;
            do {
                do {
                    do {
                        if (!iterator.hasNext()) {
                            return result;
                        }

                        en = (Map) iterator.next();
                    } while (en == null);

                    if (en.get("$tableId") != null) {
                        result.add(en);
                        break;
                    }
                } while (!isTemp);
            } while (en.get("$tableId") != null || !"tempRow".equals(en.get("$type")));

            result.add(en);
        }
    }

    @Override
    public List<Map<String, Object>> findByIds(Collection<String> entryIds) {
        return queryByIds(entryIds, false);
    }

    public List<Map<String, Object>> queryByIds(Collection<String> entryIds, boolean isTemp) {
        List<Map<String, Object>> results;
        // Empty ids return an immutable empty list without querying.
        if (entryIds.isEmpty()) {
            results = Collections.emptyList();
        } else {
            // An all-docs lookup with included documents. Ignoring not-found keeps missing ids
            // from failing the query, and filterEntries removes null and non-entry documents.
            ViewQuery query = (new ViewQuery()).allDocs().includeDocs(true).keys(entryIds);
            query.setIgnoreNotFound(true);
            results = filterEntries(queryEntities(query), isTemp);
        }

        return results;
    }

    @Override
    public List<Map<String, Object>> findByIdsIncludingTemp(Collection<String> entryIds) {
        return queryByIds(entryIds, true);
    }

    @Override
    public Map<String, Set<String>> findReferrers(Collection<String> ids) {
        long start = System.currentTimeMillis();
        // Rows are grouped by key into sets of emitting document ids. For example, rows (a,x),
        // (a,y) and (b,x) give {a:[x,y], b:[x]}. Ids with no rows are absent from the map, not
        // mapped to empty sets.
        ViewQuery query = createQuery("find_referrers");
        query.keys(ids);
        query.setIgnoreNotFound(true);
        ViewResult viewResult = this.db.queryView(query);
        Map<String, Set<String>> result = new HashMap();
        Iterator iterator = viewResult.iterator();

        while (iterator.hasNext()) {
            Row row = (Row) iterator.next();
            String key = row.getKey();
            if (!result.containsKey(key)) {
                result.put(key, new HashSet());
            }

            result.get(key).add(row.getId());
        }

        long end = System.currentTimeMillis();
        // Elapsed time is logged at trace level only.
        logger.trace("getReferredToIds time: {}ms", end - start);
        return result;
    }
}
