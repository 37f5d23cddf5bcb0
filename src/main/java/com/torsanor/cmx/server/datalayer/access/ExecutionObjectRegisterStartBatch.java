/*
 * Lists the accessors for the procedure call that registers a batch start. Inputs are set before
 * execution, and the results are read afterwards.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectRegisterStartBatch extends DataAccessExecutionObject
{
	void setTableRowId(String parameterTableRowId);
	String getTableRowId();
	void setAction(String parameterAction);
	String getAction();
	void setStartDate(String parameterStartDate);
	String getStartDate();
	
	/**
	 * These three have no setters: they are out values that exist only after the object has been
	 * executed.
	 */
	String getJobControlRowId();
	int getReturnCode();
	String getErrorMessage();
	
	void setJobGroupControlRowId(String parameterJobGroupControlRowId);
	String getJobGroupControlRowId();
	void setJobGroupItemRowId(String parameterJobGroupItemRowId);
	String getJobGroupItemRowId();
	void setRowidTableObject(String parameterRowidTableObject);
	String getRowidTableObject();
	void setCommitIndicator(int parameterCommitIndicator);
	int getCommitIndicator();

}
