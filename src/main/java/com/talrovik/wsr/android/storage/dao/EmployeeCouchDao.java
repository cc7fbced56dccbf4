/*
 * Looks up Employee documents in CouchDB through the views of the EmployeeViews design document,
 * which getDesignDocId supplies to the repository base class. Both lookups run a keyed view query
 * with documents included and return the first match, or null when nothing matches.
 */
package com.talrovik.wsr.android.storage.dao;

import com.talrovik.wsr.android.entity.Employee;
import com.talrovik.wsr.android.storage.dao2.EmployeeDao;
import com.talrovik.wsr.android.storage.viewscouch.EmployeeViews;
import com.talrovik.ag.storage.couch.attachment.AttachmentCouchDbConnector;
import com.talrovik.ag.storage.couch.repository.DesignDocRepository;

import java.util.List;

import org.ektorp.ViewQuery;

public class EmployeeCouchDao extends DesignDocRepository<Employee> implements EmployeeDao
{
	public EmployeeCouchDao(Class<Employee> clazz, AttachmentCouchDbConnector couchDbConnector)
	{
		super(clazz, "", couchDbConnector);
	}

	@Override
	public Employee findByNfcTag(String tag)
	{
		// The tag is lowercased before querying, so keys in byEmployeeTag must be lower case to
		// match, and a null tag throws NullPointerException.
		ViewQuery viewQuery = createKeyedQuery("byEmployeeTag", tag.toLowerCase()).includeDocs(true);
		List<Employee> employees = db.queryView(viewQuery, type);
		return employees.isEmpty() ? null : employees.get(0);
	}

	@Override
	public Employee getById(String employeeId)
	{
		ViewQuery viewQuery = createKeyedQuery("byEmployeeId", employeeId).includeDocs(true);
		List<Employee> employees = db.queryView(viewQuery, type);
		return employees.isEmpty() ? null : employees.get(0);
	}

	@Override
	protected String getDesignDocId()
	{
		return EmployeeViews.DESIGN_DOC;
	}
}
