/*
 * Declares the inputs and results of a multi-record merge: table rowid, surviving rowid and member
 * rowid list, plus the error message and return code.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectMultiMerge
    extends DataAccessExecutionObject
{
    //
    // public methods
    //

    public void setRowidTable( String rowidTable );

    public String getRowidTable();

    public void setSurvivingRowid( String survivingRowid );

    public String getSurvivingRowid();

    public void setMemberRowIdList( String memberRowIdList );

    public String getMemberRowIdList();

    /**
     * Match rule, column list, value list, interaction id, username and task id can only be
     * written; this interface declares no getters for them.
     */
    public void setMatchRule( String matchRule );

    public void setColList( final String colList );

    public void setValList( final String valList );

    public void setInteractionId( final Long interactionId );

    public void setUsername( final String username );

    public void setTaskId( final String taskId );

    public String getErrorMessage();

    public int getReturnCode();
}
