/*
 * Collects the columns for a bulk insert of one data object type, in the order added and with
 * duplicates kept, alongside the type and query criteria held by the parent adapter.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SimpleColumn;

import java.util.ArrayList;
import java.util.List;

public abstract class DataObjectBulkInsertProcessAdapter extends DataObjectBulkProcessAdapter implements DataObjectBulkInsertProcess
{
	private List insertColumns = new ArrayList(10);
	
	protected List getInsertColumns()
	{
		// Returns a fresh copy, so callers can reorder or clear it without touching the adapter's
		// own list; the SimpleColumn objects themselves are shared.
		return new ArrayList(insertColumns);
	}
	
	public DataObjectBulkInsertProcessAdapter(DataObjectType type)
	{
		super(type);
	}
	
	public void addInsertColumn(SimpleColumn column)
	{
		insertColumns.add(column);
	}
	
	public void addInsertColumn(String columnName)
	{
		addInsertColumn(new SimpleColumn(columnName));
	}
}
