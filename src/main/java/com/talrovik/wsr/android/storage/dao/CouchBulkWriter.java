/*
 * Writes entries to CouchDB through an entry store bound to the EntryViews design document and the
 * LAUNCHER deployment target. For a bulk, it creates each map as its own document with db.create.
 */
package com.talrovik.wsr.android.storage.dao;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.ektorp.DocumentOperationResult;

import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.deployment.DeploymentTarget;
import com.talrovik.ag.storage.couch.repository.ChangeNotifier;
import com.talrovik.ag.storage.couch.repository.CouchEntryStore;
import com.talrovik.wsr.android.storage.viewscouch.EntryViews;

public class CouchBulkWriter extends CouchEntryStore
{

	public CouchBulkWriter(AttachmentCouchDbConnector localDbConnector, ChangeNotifier changeNotifier)
	{
		super(localDbConnector, EntryViews.DESIGN_DOC, DeploymentTarget.LAUNCHER, changeNotifier);
	}

	@Override
	protected List<DocumentOperationResult> executeBulk(List<Map<String, Object>> bulk)
	{
		for (Map<String, Object> map : bulk)
		{
			db.create(map);
		}

		// No per-document results are collected, so the returned list is always empty whatever was
		// written.
		return Collections.emptyList();
	}

}
