/*
 * Bulk process that can also queue column increments; setting plain values is not part of this
 * contract and is offered by DataObjectBulkUpdateAdapter.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SimpleColumn;

public interface DataObjectBulkUpdateProcess extends DataObjectBulkProcess
{
	public abstract void addIncrementColumn(SimpleColumn column, int incrementBy);
	public abstract void addIncrementColumn(String columnName, int incrementBy);
}
