/*
 * Declares the accessors for the procedure call that starts a job group: a row id and a start date
 * in, and a control row id, return code and error message out.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectRegisterStartJobGroup extends DataAccessExecutionObject
{
	void setJobGroupRowId(String parameterJobGroupRowId);
	String getJobGroupRowId();
	void setStartDate(String parameterStartDate);
	String getStartDate();
	
	String getJobGroupControlRowId();
	int getReturnCode();
	String getErrorMessage();
	
	void setCommitIndicator(int parameterCommitIndicator);
	int getCommitIndicator();

}
