/*
 * Runs the start_cleanse stored procedure through a JDBC callable statement, passing fourteen
 * positional parameters taken from this object's fields. Callers fill the inputs through the
 * setters and then performExecution is called with an open connection. Once execute returns, the
 * procedure's error message and return code are copied into fields that the getters expose. A
 * non-zero return code becomes a DataAccessException, and the statement is closed whether the call
 * succeeds or throws.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class ExecutionObjectCleanseOnOracleImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectCleanseOnOracle {

    /**
     * Defaults to "Oracle", so unlike the other inputs it is bound as a non-null value unless
     * setDatabaseTypeString replaces it.
     */
    private String parameterDatabaseTypeString = "Oracle";
    private String parameterDatabaseServer = null;
    private String parameterDatabaseName = null;
    private String parameterPort = null;
    private String parameterTnsName = null;
    private String parameterUserName = null;
    private String parameterPassword = null;
    private String parameterStagingTableRowId = null;
    private String parameterTableObjectRowId = null;
    private String parameterInRunSynch = null;
    /**
     * Output fields start as null and 0 and are overwritten only after execute returns, so if
     * execute throws they keep the values from the previous run.
     */
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;
    private String parameterJobGroupControlRowId = null;
    private String parameterJobGroupItemRowId = null;

    /**
     * The logger is keyed on the interface class, so this class's debug and warn output appears
     * under the interface's category name.
     */
    private static Logger log = Logger.getLogger(ExecutionObjectCleanseOnOracle.class);

    public ExecutionObjectCleanseOnOracleImpl() {
        // Tags the object as CLEANSE_ON_ORACLE through the inherited setType.
        setType(ExecutionObjectType.CLEANSE_ON_ORACLE);
    }

    @Override
    protected void performExecution(Connection connection) throws Exception {

        // The schema prefix defaults to cmxcl, but a DB2 connection replaces it with the
        // connection's database name; a dot is appended in both cases, giving
        // "cmxcl.start_cleanse" or, for a DB2 database named SALES, "SALES.start_cleanse".
        String procPrefix = "cmxcl"; // ORACLE
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";

        // JDBC escape syntax lets the driver translate this into its native procedure call. The
        // placeholder order fixes every index used below, so adding or moving a parameter means
        // renumbering each setString, registerOutParameter and getter index to match.
        CallableStatement procCleanseOnOracle = connection.prepareCall("{ call " + procPrefix + "start_cleanse( " + "?, " //DatabaseTypeString VARCHAR2  IN,
                + "?, " //DatabaseServer VARCHAR2        IN,
                + "?, " //DatabaseName VARCHAR2          IN,
                + "?, " //Port VARCHAR2                  IN,
                + "?, " //TnsName VARCHAR2               IN,
                + "?, " //UserName VARCHAR2              IN,
                + "?, " //Password VARCHAR2              IN,
                + "?, " //StagingTableRowId VARCHAR2     IN,
                + "?, " //TableObjectRowId VARCHAR2      IN,
                + "?, " //InRunSynch VARCHAR2            IN,
                + "?, " //ErrorMessage VARCHAR2         OUT,
                + "?, " //ReturnCode NUMBER(38,0)       OUT,
                + "?, " //JobGroupControlRowId VARCHAR2  IN,
                + "? " //JobGroupItemRowId VARCHAR2     IN
                + ")}");

        // The try block ensures the finally clause closes the statement even when binding,
        // execution or the return-code check throws.
        try {

            // Inputs are bound to positions 1 to 10 and 13 to 14; positions 11 and 12 are the
            // procedure's outputs and are registered separately.
            procCleanseOnOracle.setString(1, parameterDatabaseTypeString);
            log.debug("Parameter DatabaseTypeString = " + parameterDatabaseTypeString);
            procCleanseOnOracle.setString(2, parameterDatabaseServer);
            log.debug("Parameter DatabaseServer = " + parameterDatabaseServer);
            procCleanseOnOracle.setString(3, parameterDatabaseName);
            log.debug("Parameter DatabaseName = " + parameterDatabaseName);
            procCleanseOnOracle.setString(4, parameterPort);
            log.debug("Parameter Port = " + parameterPort);
            procCleanseOnOracle.setString(5, parameterTnsName);
            log.debug("Parameter TnsName = " + parameterTnsName);
            procCleanseOnOracle.setString(6, parameterUserName);
            log.debug("Parameter UserName = " + parameterUserName);
            procCleanseOnOracle.setString(7, parameterPassword);
            // Only a placeholder is logged for the password, never its value, and null is logged
            // as null so an unset password can still be told apart.
            log.debug("Parameter Password = " + (parameterPassword == null ? null : "********"));
            procCleanseOnOracle.setString(8, parameterStagingTableRowId);
            log.debug("Parameter StagingTableRowId = " + parameterStagingTableRowId);
            procCleanseOnOracle.setString(9, parameterTableObjectRowId);
            log.debug("Parameter TableObjectRowId = " + parameterTableObjectRowId);
            procCleanseOnOracle.setString(10, parameterInRunSynch);
            log.debug("Parameter InRunSynch = " + parameterInRunSynch);
            // The index jumps from 10 to 13 because positions 11 and 12 hold the OUT parameters
            // ErrorMessage and ReturnCode.
            procCleanseOnOracle.setString(13, parameterJobGroupControlRowId);
            log.debug("Parameter JobGroupControlRowId = " + parameterJobGroupControlRowId);
            procCleanseOnOracle.setString(14, parameterJobGroupItemRowId);
            log.debug("Parameter JobGroupItemRowId = " + parameterJobGroupItemRowId);

            // Out parameters must be registered before execute. ReturnCode is registered and read
            // as INTEGER, although the placeholder comment lists NUMBER(38,0).
            procCleanseOnOracle.registerOutParameter(11, Types.VARCHAR);
            procCleanseOnOracle.registerOutParameter(12, Types.INTEGER);

            procCleanseOnOracle.execute();

            // Clears the SQLWarning chain the call left on the statement; the out parameter values
            // are not affected.
            procCleanseOnOracle.clearWarnings();

            String errorMessage = null;
            // Both outputs are stored in fields before the return code is checked, so
            // getErrorMessage and getReturnCode still report them when the exception below is
            // thrown.
            parameterErrorMessage = procCleanseOnOracle.getString(11);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            parameterReturnCode = procCleanseOnOracle.getInt(12);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
            errorMessage = parameterErrorMessage;
            // Any non-zero code counts as failure. The procedure's message is used when present,
            // otherwise a fixed fallback; for example, code 5 with a null message throws with
            // "Error executing procedure CleanseOnOracle." and the name "cmxcl.start_cleanse".
            if (parameterReturnCode != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure CleanseOnOracle.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "start_cleanse", null, false);
            }
        } finally {
            // A close failure is only logged, so it cannot hide an exception from the try block or
            // turn a successful call into a failure.
            try {
                procCleanseOnOracle.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for CleanseOnOracle during cleanup.", e);
            }
        }

    }

    /**
     * The accessors below only store or return fields; a value set here is used the next time
     * performExecution runs.
     */
    @Override
    public void setDatabaseTypeString(String parameterDatabaseTypeString) {
        this.parameterDatabaseTypeString = parameterDatabaseTypeString;
    }

    @Override
    public String getDatabaseTypeString() {
        return parameterDatabaseTypeString;
    }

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
    public void setPort(String parameterPort) {
        this.parameterPort = parameterPort;
    }

    @Override
    public String getPort() {
        return parameterPort;
    }

    @Override
    public void setTnsName(String parameterTnsName) {
        this.parameterTnsName = parameterTnsName;
    }

    @Override
    public String getTnsName() {
        return parameterTnsName;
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

    /**
     * ErrorMessage and ReturnCode have getters only, because they are written solely from the
     * procedure's out parameters.
     */
    @Override
    public String getErrorMessage() {
        return parameterErrorMessage;
    }

    @Override
    public int getReturnCode() {
        return parameterReturnCode;
    }

    @Override
    public void setJobGroupControlRowId(String parameterJobGroupControlRowId) {
        this.parameterJobGroupControlRowId = parameterJobGroupControlRowId;
    }

    @Override
    public String getJobGroupControlRowId() {
        return parameterJobGroupControlRowId;
    }

    @Override
    public void setJobGroupItemRowId(String parameterJobGroupItemRowId) {
        this.parameterJobGroupItemRowId = parameterJobGroupItemRowId;
    }

    @Override
    public String getJobGroupItemRowId() {
        return parameterJobGroupItemRowId;
    }

}
