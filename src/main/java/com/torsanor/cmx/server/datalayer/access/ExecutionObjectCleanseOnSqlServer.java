/*
 * Declares the inputs for the SQL Server variant of the cleanse procedure call: server, database,
 * user, password, staging and table row ids, and the run-synch flag. Its only output is the
 * procedure's error message, and unlike the Oracle variant it declares no return code.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface for ExecutionObject to execute procedure
 */
public interface ExecutionObjectCleanseOnSqlServer extends DataAccessExecutionObject {

    public void setDatabaseServer(String parameterDatabaseServer);

    public String getDatabaseServer();

    public void setDatabaseName(String parameterDatabaseName);

    public String getDatabaseName();

    public void setUserName(String parameterUserName);

    public String getUserName();

    public void setPassword(String parameterPassword);

    public String getPassword();

    public void setStagingTableRowId(String parameterStagingTableRowId);

    public String getStagingTableRowId();

    public void setTableObjectRowId(String parameterTableObjectRowId);

    public String getTableObjectRowId();

    public void setInRunSynch(String parameterInRunSynch);

    public String getInRunSynch();

    /**
     * This is read-only and reflects the error message returned by the most recent execution.
     */
    public String getErrorMessage();

}
