package com.torsanor.cmx.server.datalayer.access;

/**
 * Performs a backfill operation 
 */
public interface ExecutionObjectBackfill extends DataAccessExecutionObject
{

	/**
	 * The name of the table to backfill
	 */
	void setTableName( String tableName );

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill#setTableName( String )
	 */
	String getTableName();

	/**
	 * The name of the object table ( C_, W_ etc. ) containing the rowids to backfill
	 */
	void setRowidObjectTable( String rowidObjectTable );

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill#setRowidObjectTable( String )
	 */
	String getRowidObjectTable();

	/**
	 * The error message (if any) resulting from the backfill.
	 */
	String getErrorMessage();

	/**
	 * The return code resulting from the backfill
	 */
	int getReturnCode();


	/**
	 * Indicates to the backfill procedure what kind of operation this is.
	 */
	void setUsageType( String usageType );


	/**
	 * Returns the usage type.
	 *
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBackfill#setUsageType( String )
	 */
	public String getUsageType();

}
