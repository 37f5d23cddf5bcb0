package com.torsanor.cmx.server.datalayer.access;

import java.sql.Clob;

/**
 * Execution object for the Unmerge stored procedure.
 */
public interface ExecutionObjectUnmerge extends DataAccessExecutionObject {
    /**
     * Set the TableRowId parameter of this procedure.
     * 
     * @param tableRowId -
     *            the TableRowId parameter of this procedure
     */
    public void setTableRowId(String tableRowId);

    /**
     * Get the TableRowId parameter of this procedure.
     * 
     * @return tableRowId - the TableRowId parameter of this procedure
     */
    public String getTableRowId();

    /**
     * Set the SystemRowId parameter of this procedure.
     * 
     * @param systemRowId -
     *            the SystemRowId parameter of this procedure
     */
    public void setSystemRowId(String systemRowId);

    /**
     * Get the SystemRowId parameter of this procedure.
     * 
     * @return systemRowId - the SystemRowId parameter of this procedure
     */
    public String getSystemRowId();

    /**
     * Set the SourceObjectPkey parameter of this procedure.
     * 
     * @param sourceObjectPkey -
     *            the SourceObjectPkey parameter of this procedure
     */
    public void setSourceObjectPkey(String sourceObjectPkey);

    /**
     * Get the SourceObjectPkey parameter of this procedure.
     * 
     * @return sourceObjectPkey - the SourceObjectPkey parameter of this
     *         procedure
     */
    public String getSourceObjectPkey();

    /**
     * Set the TreeUnmergeIndicator parameter of this procedure.
     * 
     * @param treeUnmergeIndicator -
     *            the TreeUnmergeIndicator parameter of this procedure
     */
    public void setTreeUnmergeIndicator(int treeUnmergeIndicator);

    /**
     * Set the JobControlRowId parameter of this procedure.
     * 
     * @param jobControlRowId -
     *            the JobControlRowId parameter of this procedure
     */
    public void setJobControlRowId(String jobControlRowId);

    /**
     * Set the InteractionId parameter of this procedure.
     * 
     * @param interactionId -
     *            the InteractionId parameter of this procedure
     */
    public void setInteractionId(Long interactionId);

    /**
     * Set the Username parameter of this procedure.
     * 
     * @param username -
     *            the Username parameter of this procedure
     */
    public void setUsername(String username);

    /**
     * Get the Username parameter of this procedure.
     * 
     * @return username - the Username parameter of this procedure
     */
    public String getUsername();

    // *************************************************************************
    // * Execution resulting values of this execution object.
    // *************************************************************************

    /**
     * Get the RowIdUnmerged parameter of this procedure.
     * 
     * @return rowIdUnmerged - the RowIdUnmerged parameter of this procedure
     */
    public String getRowIdUnmerged();

    /**
     * Get the TempTableList parameter of this procedure.
     * 
     * @return tempTableList - the TempTableList parameter of this procedure
     */
    public Clob getTempTableList();

    /**
     * Get the ErrorMessage parameter of this procedure.
     * 
     * @return errorMessage - the ErrorMessage parameter of this procedure
     */
    public String getErrorMessage();

    /**
     * Get the ReturnCode parameter of this procedure.
     * 
     * @return returnCode - the ReturnCode parameter of this procedure
     */
    public int getReturnCode();

    /**
     * Get the InteractionId parameter of this procedure.
     * 
     * @return interactionId The InteractionId parameter of this procedure
     */
    public Long getInteractionId();
}
