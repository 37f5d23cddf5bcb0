/*
 * Calls the start_cleanse procedure under the cmx schema, binding seven input strings from this
 * object's fields and reading back one VARCHAR error message. Callers set the inputs, and then
 * performExecution binds them, runs the call and stores the message so that getErrorMessage
 * returns it afterwards. No return code is read, so performExecution throws only when the driver
 * itself fails; a problem the procedure reports can be seen only through getErrorMessage. The
 * statement is closed in every case.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Implementation of ExecutionObject to execute procedure
 */
public class ExecutionObjectCleanseOnSqlServerImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectCleanseOnSqlServer {

    private String parameterDatabaseServer = null;
    private String parameterDatabaseName = null;
    private String parameterUserName = null;
    private String parameterPassword = null;
    private String parameterStagingTableRowId = null;
    private String parameterTableObjectRowId = null;
    private String parameterInRunSynch = null;
    /**
     * This is null until a call completes, and afterwards holds whatever the procedure returned,
     * which may also be null.
     */
    private String parameterErrorMessage = null;

    /**
     * The logger is keyed on the interface class, so log output appears under the interface's
     * category name.
     */
    private static Logger log = Logger.getLogger(ExecutionObjectCleanseOnSqlServer.class);

    public ExecutionObjectCleanseOnSqlServerImpl() {
        setType(ExecutionObjectType.CLEANSE_ON_SQL_SERVER);
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {

        // The prefix defaults to cmx, but a DB2 connection replaces it with the connection's
        // database name; a dot follows either way, giving for example "cmx.start_cleanse".
        String procPrefix = "cmx"; // SQL SERVER
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";

        // Eight placeholders: positions 1 to 7 are inputs and position 8 is the OUT error message.
        // The setString, registerOutParameter and getString indexes below depend on this order.
        CallableStatement procCleanseOnSqlServer = connection.prepareCall("{ call " + procPrefix + "start_cleanse( " + "?, " //DatabaseServer VARCHAR2        IN,
                + "?, " //DatabaseName VARCHAR2          IN,
                + "?, " //UserName VARCHAR2              IN,
                + "?, " //Password VARCHAR2              IN,
                + "?, " //StagingTableRowId VARCHAR2     IN,
                + "?, " //TableObjectRowId VARCHAR2      IN,
                + "?, " //InRunSynch VARCHAR2            IN,
                + "? " //ErrorMessage VARCHAR2          OUT
                + ")}");

        try {

            // Inputs are bound in the order of the placeholders above, 1 through 7.
            procCleanseOnSqlServer.setString(1, parameterDatabaseServer);
            log.debug("Parameter DatabaseServer = " + parameterDatabaseServer);
            procCleanseOnSqlServer.setString(2, parameterDatabaseName);
            log.debug("Parameter DatabaseName = " + parameterDatabaseName);
            procCleanseOnSqlServer.setString(3, parameterUserName);
            log.debug("Parameter UserName = " + parameterUserName);
            procCleanseOnSqlServer.setString(4, parameterPassword);
            // The password value is masked in the debug log, and null is logged as null.
            log.debug("Parameter Password = " + (parameterPassword == null ? null : "********"));
            procCleanseOnSqlServer.setString(5, parameterStagingTableRowId);
            log.debug("Parameter StagingTableRowId = " + parameterStagingTableRowId);
            procCleanseOnSqlServer.setString(6, parameterTableObjectRowId);
            log.debug("Parameter TableObjectRowId = " + parameterTableObjectRowId);
            procCleanseOnSqlServer.setString(7, parameterInRunSynch);
            log.debug("Parameter InRunSynch = " + parameterInRunSynch);

            // The output must be registered before execute, or the driver cannot return it.
            procCleanseOnSqlServer.registerOutParameter(8, Types.VARCHAR);

            procCleanseOnSqlServer.execute();

            // Clears the statement's warning chain after the call; the out parameter is
            // unaffected.
            procCleanseOnSqlServer.clearWarnings();

            String errorMessage = null;
            // The message is kept in a field so that it outlives the statement, which is closed in
            // the finally block.
            parameterErrorMessage = procCleanseOnSqlServer.getString(8);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            errorMessage = parameterErrorMessage;
        } finally {
            // A close failure is logged and swallowed so that it neither masks an earlier
            // exception nor fails a completed call.
            try {
                procCleanseOnSqlServer.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for CleanseOnSqlServer during cleanup.", e);
            }
        }

    }

    /**
     * The accessors below only store or return fields, and the values are read at the next
     * performExecution.
     */
    @Override
    public void setDatabaseServer(String parameterDatabaseServer) {
        this.parameterDatabaseServer = parameterDatabaseServer;
    }

    @Override
    public String getDatabaseServer() {
        return parameterDatabaseServer;
    }

    @Override
    public void setDatabaseName(String parameterDatabaseName) {
        this.parameterDatabaseName = parameterDatabaseName;
    }

    @Override
    public String getDatabaseName() {
        return parameterDatabaseName;
    }

    @Override
    public void setUserName(String parameterUserName) {
        this.parameterUserName = parameterUserName;
    }

    @Override
    public String getUserName() {
        return parameterUserName;
    }

    @Override
    public void setPassword(String parameterPassword) {
        this.parameterPassword = parameterPassword;
    }

    @Override
    public String getPassword() {
        return parameterPassword;
    }

    @Override
    public void setStagingTableRowId(String parameterStagingTableRowId) {
        this.parameterStagingTableRowId = parameterStagingTableRowId;
    }

    @Override
    public String getStagingTableRowId() {
        return parameterStagingTableRowId;
    }

    @Override
    public void setTableObjectRowId(String parameterTableObjectRowId) {
        this.parameterTableObjectRowId = parameterTableObjectRowId;
    }

    @Override
    public String getTableObjectRowId() {
        return parameterTableObjectRowId;
    }

    @Override
    public void setInRunSynch(String parameterInRunSynch) {
        this.parameterInRunSynch = parameterInRunSynch;
    }

    @Override
    public String getInRunSynch() {
        return parameterInRunSynch;
    }

    @Override
    public String getErrorMessage() {
        return parameterErrorMessage;
    }

}
