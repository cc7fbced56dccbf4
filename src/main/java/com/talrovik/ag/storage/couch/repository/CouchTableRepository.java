package com.talrovik.ag.storage.couch.repository;

import com.talrovik.ag.storage.api.entity.Table;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.entity.CouchDbTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.ektorp.ComplexKey;
import org.ektorp.Options;
import org.ektorp.ViewQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Couch db implementation of {@link TableStore}.
 */
public class CouchTableRepository extends DesignDocRepository<CouchDbTable> implements TableStore {
	/**
	 * Trace timings below are logged through this logger.
	 */
	protected final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Create instance of <code>CouchTableRepository</code>.
	 * 
	 * @param db
	 *            Couch db connector
	 * @param designDocId
	 *            design document id
	 */
	public CouchTableRepository(AttachmentCouchDbConnector db, String designDocId) {
		super(CouchDbTable.class, designDocId, db);
	}

	/** {@inheritDoc} */
	@Override
	public List<Table> findTablesByCompany(String company) {
		long t1 = System.currentTimeMillis();
		// Null rows from the view are dropped, so the list may be empty but is never null.
		List<Table> tables = toTableList(queryView("by_company", company));
		long t2 = System.currentTimeMillis();

		log.trace("findByCompany time {}: {}ms. size: {}", company, (t2 - t1), tables.size());

		return tables;
	}

	/**
	 * Filters only non null entities from given list and returns it as
	 * {@link Table} list.
	 * 
	 * @param tables
	 *            source list
	 * @return {@link Table} list without <code>null</code> values.
	 */
	private List<Table> toTableList(List<CouchDbTable> tables) {
		// Order of the view result is kept; only null elements are skipped.
		List<Table> result = new ArrayList<Table>(tables.size());
		for (CouchDbTable table : tables) {
			if (table != null) {
				result.add(table);
			}
		}

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public Table findTableByKey(String company, String appId, String name) {
		List<Table> tables;

		long t1 = System.currentTimeMillis();
		tables = toTableList(queryView("by_company_and_app_id_and_name", ComplexKey.of(company, appId, name)));
		long t2 = System.currentTimeMillis();

		log.trace("findByCompanyAndAppIdAndName time {}: {}ms ({} {})", company, (t2 - t1), appId, name);

		// When several tables match the key, only the first is returned; no match returns null.
		return tables.size() == 0 ? null : tables.get(0);
	}

	/** {@inheritDoc} */
	@Override
	public List<Table> findTablesByIds(Collection<String> ids) {
		// An empty id collection returns an immutable empty list without querying the database.
		if (ids.isEmpty()) {
			return Collections.emptyList();
		}

		ViewQuery query = new ViewQuery().allDocs().includeDocs(true).keys(ids);
		// Unknown ids do not make the query fail, so the result can be shorter than the id
		// collection.
		query.setIgnoreNotFound(true);

		return toTableList(queryEntities(query));
	}

    /** {@inheritDoc} */
    @Override
    public Table findTable(String tableId) {
        // A null revision loads the current revision of the document.
        return findByIdAndRevision(tableId, null);
    }
    
    /**
     * Finds table document by id and, if given, revision.
     * 
     * @param id    document id
     * @param rev   revision (optional)
     * @return      table document
     */
    public Table findByIdAndRevision(String id, String rev) {
        // Without a revision the current document is loaded; with one, exactly that revision is
        // requested.
        return rev == null? db.find(type, id) : db.find(type, id, new Options().revision(rev));
    }

}
