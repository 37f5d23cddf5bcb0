/*
 * Lets a bulk process name its insert columns, either as SimpleColumn objects or as plain column
 * names.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SimpleColumn;

public interface DataObjectBulkInsertProcess extends DataObjectBulkProcess
{
	public void addInsertColumn( SimpleColumn column );

	public void addInsertColumn( String columnName );
}
