package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution Object for the TEST_UNIQUE stored procedure.
 *
 * <pre>
 * PROCEDURE TEST_UNIQUE(
 *   p_TableName         IN    VARCHAR2,
 *   p_ColumnList        IN    VARCHAR2,
 *   p_ErrorText         OUT   VARCHAR2,
 *   p_ReturnCode        OUT   NUMBER
 * );
 * </pre>
 */
public interface ExecutionObjectTestUnique extends DataAccessExecutionObject
{
    /**
     * Set the TableName parameter value
     *
     * @param newValue The new value of this parameter as used during execution
     *                 of the TestUnique Execution Object
     */
    public void setTableName(String newValue);

    /**
     * Get the TableName parameter value
     *
     * @return The current TableName value
     */
    public String getTableName();

    /**
     * Set the ColumnList parameter value
     *
     * @param newValue The new value of this parameter as used during execution
     *                 of the TestUnique Execution Object
     */
    public void setColumnList(String newValue);

    /**
     * Get the ColumnList parameter value
     *
     * @return The current ColumnList value
     */
    public String getColumnList();

    /**
     * Get the ErrorText.
     *
     * @return The value of this parameter returned from the invocation of the
     *         TestUnique Execution Object.
     */
    public String getErrorMessage();

    /**
     * Get the ReturnCode.
     *
     * @return The value of this parameter returned from the invocation of the
     *         TestUnique Execution Object.
     */
    public int getReturnCode();
}
