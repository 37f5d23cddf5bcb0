package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface of DataAccessExecutionObject implementations that execute the EndDeltaMaintenance procedure.
 * 
 */
public interface ExecutionObjectEndDeltaMaintenance extends DataAccessExecutionObject{
	/**
	 * Sets the JobRowId parameter for the procedure call.
	 */
	public void setJobRowId(String jobRowId);
	/**
	 * Returns the JobRowId parameter for the procedure call.
	 */
	public String getJobRowId();

	/**
	 * Sets the StagingTableRowId parameter for the procedure call.
	 */
	public void setStagingTableRowId(String stagingTableRowId);
	/**
	 * Returns the StagingTableRowId parameter for the procedure call.
	 */
	public String getStagingTableRowId();

	/**
	 * Sets the LandingTableRowId parameter for the procedure call.
	 */
	public void setLandingTableRowId(String landingTableRowId);
	/**
	 * Returns the LandingTableRowId parameter for the procedure call.
	 */
	public String getLandingTableRowId();

	/**
	 * Sets the DeltaTableName parameter for the procedure call.
	 */
	public void setDeltaTableName(String deltaTableName);
	/**
	 * Returns the DeltaTableName parameter for the procedure call.
	 */
	public String getDeltaTableName();
	
	/**
	 * Returns the StagedCount out parameter for the procedure call.
	 */
	public int getStagedCount();

	/**
	 * Returns the RejectedCount out parameter for the procedure call.
	 */
	public int getRejectedCount();

	/**
	 * Returns the ErrorMessage out parameter for the procedure call.
	 */
	public String getErrorMessage();

	/**
	 * Returns the ReturnCode out parameter for the procedure call.
	 */
	public int getReturnCode();

}
