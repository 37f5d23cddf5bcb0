package com.torsanor.cmx.server.datalayer.access;

/**
 * Provides call to the procedure <code>CleanseOnDb2</code> in the cmx
 * database.
 */
public interface ExecutionObjectCleanseOnDb2 extends DataAccessExecutionObject {
    /**
     * Sets the value of the DatabaseTypeString input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterDatabaseTypeString The input parameter DatabaseTypeString.
     */
    void setDatabaseTypeString(String parameterDatabaseTypeString);

    /**
     * Gets the DatabaseTypeString input parameter value set by the call
     * <markup><code>setDatabaseTypeString</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The DatabaseTypeString input parameter value if one was set by
     * the call to <markup><code>setDatabaseTypeString</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    String getDatabaseTypeString();

    /**
     * Sets the value of the DatabaseServer input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterDatabaseServer The input parameter DatabaseServer.
     */
    void setDatabaseServer(String parameterDatabaseServer);

    /**
     * Gets the DatabaseServer input parameter value set by the call
     * <markup><code>setDatabaseServer</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The DatabaseServer input parameter value if one was set by the
     * call to <markup><code>setDatabaseServer</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    String getDatabaseServer();

    /**
     * Sets the value of the DatabaseName input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterDatabaseName The input parameter DatabaseName.
     */
    void setDatabaseName(String parameterDatabaseName);

    /**
     * Gets the DatabaseName input parameter value set by the call
     * <markup><code>setDatabaseName</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The DatabaseName input parameter value if one was set by the call
     * to <markup><code>setDatabaseName</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    String getDatabaseName();

    /**
     * Sets the value of the Port input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterPort The input parameter Port.
     */
    void setPort(String parameterPort);

    /**
     * Gets the Port input parameter value set by the call
     * <markup><code>setPort</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The Port input parameter value if one was set by the call to
     * <markup><code>setPort</code></markup>, <markup><code>null</code>
     * </markup> otherwise.
     */
    String getPort();

    /**
     * Sets the value of the UserName input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterUserName The input parameter UserName.
     */
    void setUserName(String parameterUserName);

    /**
     * Gets the UserName input parameter value set by the call
     * <markup><code>setUserName</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The UserName input parameter value if one was set by the call to
     * <markup><code>setUserName</code></markup>, <markup><code>null</code>
     * </markup> otherwise.
     */
    String getUserName();

    /**
     * Sets the value of the Password input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterPassword The input parameter Password.
     */
    void setPassword(String parameterPassword);

    /**
     * Gets the Password input parameter value set by the call
     * <markup><code>setPassword</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The Password input parameter value if one was set by the call to
     * <markup><code>setPassword</code></markup>, <markup><code>null</code>
     * </markup> otherwise.
     */
    String getPassword();

    /**
     * Sets the value of the StagingTableRowId input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterStagingTableRowId The input parameter
     * StagingTableRowId.
     */
    void setStagingTableRowId(String parameterStagingTableRowId);

    /**
     * Gets the StagingTableRowId input parameter value set by the call
     * <markup><code>setStagingTableRowId</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The StagingTableRowId input parameter value if one was set by the
     * call to <markup><code>setStagingTableRowId</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    String getStagingTableRowId();

    /**
     * Sets the value of the TableObjectRowId input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterTableObjectRowId The input parameter TableObjectRowId.
     */
    void setTableObjectRowId(String parameterTableObjectRowId);

    /**
     * Gets the TableObjectRowId input parameter value set by the call
     * <markup><code>setTableObjectRowId</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The TableObjectRowId input parameter value if one was set by the
     * call to <markup><code>setTableObjectRowId</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    String getTableObjectRowId();

    /**
     * Sets the value of the InRunSynch input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterInRunSynch The input parameter InRunSynch.
     */
    void setInRunSynch(String parameterInRunSynch);

    /**
     * Gets the InRunSynch input parameter value set by the call
     * <markup><code>setInRunSynch</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The InRunSynch input parameter value if one was set by the call
     * to <markup><code>setInRunSynch</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    String getInRunSynch();

    /**
     * Gets the value of the ErrorMessage output parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The output parameter ErrorMessage available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     */
    String getErrorMessage();

    /**
     * Gets the value of the ErrorCode output parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The output parameter ErrorCode available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     */
    int getErrorCode();

    /**
     * Sets the value of the JobGroupControlRowId input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterJobGroupControlRowId The input parameter
     * JobGroupControlRowId.
     */
    void setJobGroupControlRowId(String parameterJobGroupControlRowId);

    /**
     * Gets the JobGroupControlRowId input parameter value set by the call
     * <markup><code>setJobGroupControlRowId</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The JobGroupControlRowId input parameter value if one was set by
     * the call to <markup><code>setJobGroupControlRowId</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    String getJobGroupControlRowId();

    /**
     * Sets the value of the JobGroupItemRowId input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterJobGroupItemRowId The input parameter JobGroupItemRowId.
     */
    void setJobGroupItemRowId(String parameterJobGroupItemRowId);

    /**
     * Gets the JobGroupItemRowId input parameter value set by the call
     * <markup><code>setJobGroupItemRowId</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The JobGroupItemRowId input parameter value if one was set by the
     * call to <markup><code>setJobGroupItemRowId</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    String getJobGroupItemRowId();
}
