package com.torsanor.cmx.server.datalayer.access;

/**
 * Execution Object for StartDeltaMaintenance
 *
 * <pre>
 * PROCEDURE MAINT_DELTA (
 *     JobRowId          IN     VARCHAR2,
 *     LandingTableRowId IN     VARCHAR2,
 *     StagingTableRowId IN     VARCHAR2,
 *     DeltaTableName    OUT    VARCHAR2,
 *     CleanseTableName  OUT    VARCHAR2,
 *     LandingCount      OUT    NUMBER,
 *     DeltaCount        OUT    NUMBER,
 *     ErrorMessage      OUT    VARCHAR2,
 *     ReturnCode        OUT    NUMBER
 * )
 *
 * Calls the following stored procedures:
 *  maint_delta
 *
 * </pre>
 */
public interface ExecutionObjectStartDeltaMaintenance extends DataAccessExecutionObject
{
    /**
     * Set the JobRowId
     *
     * @param newValue The new value of this parameter for executing the
     *                 StartDeltaMaintenance Execution Object.
     */
    public void setJobRowId(String newValue);

    /**
     * Get the JobRowId
     *
     * @return The value of this parameter for the invocation of the StartDeltaMaintenance
     *         Execution Object.
     */
    public String getJobRowId();

    /**
     * Set the LandingTableRowId
     *
     * @param newValue The new value of this parameter for executing the
     *                 StartDeltaMaintenance Execution Object.
     */
    public void setLandingTableRowId(String newValue);

    /**
     * Get the LandingTableRowId
     *
     * @return The value of this parameter for the invocation of the StartDeltaMaintenance
     *         Execution Object.
     */
    public String getLandingTableRowId();

    /**
     * Set the StagingTableRowId
     *
     * @param newValue The new value of this parameter for executing the
     *                 StartDeltaMaintenance Execution Object.
     */
    public void setStagingTableRowId(String newValue);

    /**
     * Get the StagingTableRowId
     *
     * @return The value of this parameter for the invocation of the StartDeltaMaintenance
     *         Execution Object.
     */
    public String getStagingTableRowId();

    /**
     * Get the DeltaTableName.
     *
     * @return The value of this parameter returned from the invocation of the
     *         StartDeltaMaintenance Execution Object.
     */
    public String getDeltaTableName();

    /**
     * Get the CleanseTableName.
     *
     * @return The value of this parameter returned from the invocation of the
     *         StartDeltaMaintenance Execution Object.
     */
    public String getCleanseTableName();

    /**
     * Get the LandingCount.
     *
     * @return The value of this parameter returned from the invocation of the
     *         StartDeltaMaintenance Execution Object.
     */
    public int getLandingCount();

    /**
     * Get the DeltaCount.
     *
     * @return The value of this parameter returned from the invocation of the
     *         StartDeltaMaintenance Execution Object.
     */
    public int getDeltaCount();

    /**
     * Get the ErrorMessage.
     *
     * @return The value of this parameter returned from the invocation of the
     *         StartDeltaMaintenance Execution Object.
     */
    public String getErrorMessage();

    /**
     * Get the ReturnCode.
     *
     * @return The value of this parameter returned from the invocation of the
     *         StartDeltaMaintenance Execution Object.
     */
    public int getReturnCode();
}
