package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution Object for the TEST_FK stored procedure.
 *
 * <pre>
 * PROCEDURE TEST_FK(
 *   p_ChildTableName    IN    VARCHAR2,
 *   p_ChildColumnList   IN    VARCHAR2,
 *   p_ParentTableName   IN    VARCHAR2,
 *   p_ParentColumnList  IN    VARCHAR2,
 *   p_ErrorText         OUT   VARCHAR2,
 *   p_ReturnCode        OUT   NUMBER
 * )
 * </pre>
 */
public interface ExecutionObjectTestFK extends DataAccessExecutionObject
{
    /**
     * Set the ChildTableName parameter value
     *
     * @param newValue The new value of this parameter as used during execution
     *                 of the TestFK Execution Object
     */
    public void setChildTableName(String newValue);

    /**
     * Get the ChildTableName parameter value
     *
     * @return The current ChildTableName value
     */
    public String getChildTableName();

    /**
     * Set the ChildColumnList parameter value
     *
     * @param newValue The new value of this parameter as used during execution
     *                 of the TestFK Execution Object
     */
    public void setChildColumnList(String newValue);

    /**
     * Get the ChildColumnList parameter value
     *
     * @return The current ChildColumnList value
     */
    public String getChildColumnList();

    /**
     * Set the ParentTableName parameter value
     *
     * @param newValue The new value of this parameter as used during execution
     *                 of the TestFK Execution Object
     */
    public void setParentTableName(String newValue);

    /**
     * Get the ParentTableName parameter value
     *
     * @return The current ParentTableName value
     */
    public String getParentTableName();

    /**
     * Set the ParentColumnList parameter value
     *
     * @param newValue The new value of this parameter as used during execution
     *                 of the TestFK Execution Object
     */
    public void setParentColumnList(String newValue);

    /**
     * Get the ParentColumnList parameter value
     *
     * @return The current ParentColumnList value
     */
    public String getParentColumnList();

    /**
     * Get the ErrorText.
     *
     * @return The value of this parameter returned from the invocation of the
     *         TestFK Execution Object.
     */
    public String getErrorMessage();

    /**
     * Get the ReturnCode.
     *
     * @return The value of this parameter returned from the invocation of the
     *         TestFK Execution Object.
     */
    public int getReturnCode();
}
