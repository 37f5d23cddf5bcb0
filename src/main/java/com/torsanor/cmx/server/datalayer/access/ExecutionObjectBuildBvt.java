package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Build the BVT
 */
public interface ExecutionObjectBuildBvt extends DataAccessExecutionObject
{
	
	/**
	 * The name of the temporary table containing matching objects
	 */
	public void setRowIdTable( String rowIdTable );
	
	/**
	 * Gets the name of the temporary table containing matching objects
	 */
	public String getRowIdTable();

	/**
	 * A comma separated string containing the rowid objects. this serves the same purpose as the
	 * getListTableName except the table isn't used.
	 */
	public void setGroupIdList( String groupIdList );

	/**
	 * Get the group id list
	 */
	public String getGroupIdList();

	/**
	 * The name of the user we are calling the procedure to build the bvt as
	 */
	public void setUserName( String userName );

	/**
	 * Gets the user name
	 */
	public String getUserName();

	
	/**
	 * Returns tha Best Version of the Truth
	 */
	public String getBvt();
	
	/**
	 * Gets the lineage
	 */
	public String getLineage();
	
	/**
	 * Get the count of the number of items returned in the bvt
	 */
	public int getBvtCount();


	/**
	 * The error message (if any) resulting from the build bvt
	 */
	public String getOutErrorMessage();

	/**
	 * The return code resulting from the build bvt
	 */
	public int getRc();

	/**
	 * Should we include the pending objects?
	 */
	public void setIncludePending( int includePending );

	/**
	 * Get should we include the pending data?
	 */
	public int getIncludePending();

	/**
	 * Should the pending data use the xref table?
	 */
	public void setUseXref( int useXref );

	/**
	 * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectBuildBvt#setUseXref( int )
	 */
	public int getUseXref();

	/**
	 * What is the effective date for the bvt? 
	 */
	public void setEffectiveDate( Timestamp effectiveDate );

	/**
	 * Get the effective date
	 */
	public Timestamp getEffectiveDate();


	/**
	 * What is the history date for this bvt?
	 */
	public void setHistoryDate( Timestamp historyDate );


	/**
	 * Gets the history date
	 */
	public Timestamp getHistoryDate();


}
