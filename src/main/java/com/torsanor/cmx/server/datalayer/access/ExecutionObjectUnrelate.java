package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution object for the Unrelate stored procedure.
 */
public interface ExecutionObjectUnrelate extends DataAccessExecutionObject
{
    /**
     * Set the TableName parameter of this procedure.
     * 
     * @param tableName - the TableName parameter of this procedure
     */
    public void setTableName(String tableName);

    /**
     * Get the TableName parameter of this procedure.
     * 
     * @return tableName - the TableName parameter of this procedure
     */
    public String getTableName();

    /**
     * Set the UnrelateType parameter of this procedure.
     * 
     * @param unrelateType - the UnrelateType parameter of this procedure
     */
    public void setUnrelateType(String unrelateType);

    /**
     * Get the UnrelateType parameter of this procedure.
     * 
     * @return unrelateType - the UnrelateType parameter of this procedure
     */
    public String getUnrelateType();

    /**
     * Set the RelRowId parameter of this procedure.
     * 
     * @param relRowId - the RelRowId parameter of this procedure
     */
    public void setRelRowId(String relRowId);

    /**
     * Get the RelRowId parameter of this procedure.
     * 
     * @return relRowId - the RelRowId parameter of this procedure
     */
    public String getRelRowId();

    /**
     * Set the RowIdObjectList parameter of this procedure.
     * 
     * @param rowIdObjectList - the RowIdObjectList parameter of this procedure
     */
    public void setRowIdObjectList(String rowIdObjectList);

    /**
     * Get the RowIdObjectList parameter of this procedure.
     * 
     * @return rowIdObjectList - the RowIdObjectList parameter of this procedure
     */
    public String getRowIdObjectList();

    /**
     * Set the Username parameter of this procedure.
     * 
     * @param username - the Username parameter of this procedure
     */
    public void setUsername(String username);

    /**
     * Get the Username parameter of this procedure.
     * 
     * @return username - the Username parameter of this procedure
     */
    public String getUsername();

    //*************************************************************************
    //* Execution resulting values of this execution object.
    //*************************************************************************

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
}
