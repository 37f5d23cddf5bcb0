/*
 * Declares what a user merge assignment takes in: a user row id, a table row id, a maximum
 * assignment count, an assignment query and a minimum hub state value. It also declares what it
 * reports: an assigned-record count, an error message and a return code. ExecutionObjectType pairs
 * it with USER_MERGE_ASSIGNMENT.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object for assigning merge records to a user.
 */
public interface ExecutionObjectUserMergeAssignment extends DataAccessExecutionObject
{
    public void setRowIdUser(String parameterRowIdUser);

    public String getRowIdUser();

    public void setRowIdTable(String parameterRowIdTable);
    
    public String getRowIdTable();
    
    public void setMaxAssignment(int parameterMaxAssignment);
    
    public int getMaxAssignment();
    
    public void setAssignmentQuery(String parameterAssignmentQuery);
    
    public String getAssignmentQuery();

    /**
     * This interface offers no setter for this value or the two below, so callers can only read
     * them.
     */
    public int getRecordsAssignedCount() ;

    public String getOutErrorMessage() ;
    
    public int getRc();    
    
    public void setMinHubStateVal(int parameterMinHubStateVal);

    public int getMinHubStateVal();    
}
