/*
 * Declares an operation with settable inputs for a table rowid, a record rowid list, a group
 * reason, an interaction id and a user name, and read-only group id, error message and return code
 * outputs.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectMLink2
    extends DataAccessExecutionObject
{
    public void setRowidTable(String inString);
    public String getRowidTable();
    public void setRecordRowIdList(String inString);
    public String getRecordRowIdList();
    public void setGroupReason(String inString);
    public String getGroupReason();
    public void setInteractionId(Long inLong);
    public Long getInteractionId();
    public void setUsername(String inString);
    public String getUsername();
    public String getGroupId();
    public String getErrorMessage();
    public int getReturnCode();
}
