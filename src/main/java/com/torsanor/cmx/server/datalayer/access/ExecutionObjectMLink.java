/*
 * Declares an operation with settable inputs for a table rowid, a list of record rowids, a group
 * rowid, a match rule, an auto merge indicator, an interaction id and a user name, plus read-only
 * error message and return code outputs.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectMLink
    extends DataAccessExecutionObject
{
    public void setRowidTable(String inString);
    public String getRowidTable();
    public void setRecordRowIdList(String inString);
    public String getRecordRowIdList();
    public void setGroupRowId(String inString);
    public String getGroupRowId();
    public void setMatchRule(String inString);
    public String getMatchRule();
    public void setAutoMergeInd(int inInt);
    public int getAutoMergeInd();
    public void setInteractionId(Long inLong);
    public Long getInteractionId();
    public void setUsername(String inString);
    public String getUsername();
    public String getErrorMessage();
    public int getReturnCode();
}
