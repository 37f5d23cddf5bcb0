/*
 * Contract for running the accept_non_match_unique stored procedure: callers set the row ids,
 * assignment indicator and job control row id, and after execution read the accept count, return
 * code, error message and temp table clob.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Clob;

/**
 * Interface for execution objects for procedure AcceptNonMatchUnique.
 *
 */
public interface ExecutionObjectAcceptNonMatchUnique extends DataAccessExecutionObject
{ 
	public void setRowIdTable(String rowIdTable);
	public void setRowIdUser(String rowIdUser);
	public void setAssignmentIndicator(int assignmentIndicator);
	public int getAcceptCount();
	public String getOutErrorMessage();
	public int getRc();
	public Clob getTempTableList();
	public void setJobControlRowId(String jobControlRowId);
}
