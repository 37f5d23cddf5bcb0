/*
 * Contract shared by bulk processes: a fixed data object type plus settable query criteria.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface DataObjectBulkProcess
{
	public abstract DataObjectType getDataObjectType();
	public abstract void setQueryCriteria(QueryCriteria queryCriteria);
}
