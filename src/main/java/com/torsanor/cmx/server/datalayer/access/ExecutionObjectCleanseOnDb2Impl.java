package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Provides call to the procedure <code>CleanseOnDb2</code> in the cmx
 * database.
 */
public class ExecutionObjectCleanseOnDb2Impl extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectCleanseOnDb2 {

    /*
     * In parameters and their setter methods. 
     */

    /**
     * DatabaseTypeString In parameter for the information object. 
     */
    private String parameterDatabaseTypeString = null;

    /**
     * DatabaseServer In parameter for the information object. 
     */
    private String parameterDatabaseServer = null;

    /**
     * DatabaseName In parameter for the information object. 
     */
    private String parameterDatabaseName = null;

    /**
     * Port In parameter for the information object. 
     */
    private String parameterPort = null;

    /**
     * UserName In parameter for the information object. 
     */
    private String parameterUserName = null;

    /**
     * Password In parameter for the information object. 
     */
    private String parameterPassword = null;

    /**
     * StagingTableRowId In parameter for the information object. 
     */
    private String parameterStagingTableRowId = null;

    /**
     * TableObjectRowId In parameter for the information object. 
     */
    private String parameterTableObjectRowId = null;

    /**
     * InRunSynch In parameter for the information object. 
     */
    private String parameterInRunSynch = null;

    /**
     * JobGroupControlRowId In parameter for the information object. 
     */
    private String parameterJobGroupControlRowId = null;

    /**
     * JobGroupItemRowId In parameter for the information object. 
     */
    private String parameterJobGroupItemRowId = null;

    /**
     * Sets the value of the DatabaseTypeString input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterDatabaseTypeString The input parameter DatabaseTypeString.
     */
    public void setDatabaseTypeString(String parameterDatabaseTypeString) {
        this.parameterDatabaseTypeString = parameterDatabaseTypeString;
    }

    /**
     * Gets the DatabaseTypeString input parameter value set by the call
     * <markup><code>setDatabaseTypeString</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The DatabaseTypeString input parameter value if one was set by
     * the call to <markup><code>setDatabaseTypeString</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getDatabaseTypeString() {
        return this.parameterDatabaseTypeString;
    }

    /**
     * Sets the value of the DatabaseServer input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterDatabaseServer The input parameter DatabaseServer.
     */
    public void setDatabaseServer(String parameterDatabaseServer) {
        this.parameterDatabaseServer = parameterDatabaseServer;
    }

    /**
     * Gets the DatabaseServer input parameter value set by the call
     * <markup><code>setDatabaseServer</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The DatabaseServer input parameter value if one was set by the
     * call to <markup><code>setDatabaseServer</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getDatabaseServer() {
        return this.parameterDatabaseServer;
    }

    /**
     * Sets the value of the DatabaseName input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterDatabaseName The input parameter DatabaseName.
     */
    public void setDatabaseName(String parameterDatabaseName) {
        this.parameterDatabaseName = parameterDatabaseName;
    }

    /**
     * Gets the DatabaseName input parameter value set by the call
     * <markup><code>setDatabaseName</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The DatabaseName input parameter value if one was set by the call
     * to <markup><code>setDatabaseName</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getDatabaseName() {
        return this.parameterDatabaseName;
    }

    /**
     * Sets the value of the Port input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterPort The input parameter Port.
     */
    public void setPort(String parameterPort) {
        this.parameterPort = parameterPort;
    }

    /**
     * Gets the Port input parameter value set by the call
     * <markup><code>setPort</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The Port input parameter value if one was set by the call to
     * <markup><code>setPort</code></markup>, <markup><code>null</code>
     * </markup> otherwise.
     */
    public String getPort() {
        return this.parameterPort;
    }

    /**
     * Sets the value of the UserName input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterUserName The input parameter UserName.
     */
    public void setUserName(String parameterUserName) {
        this.parameterUserName = parameterUserName;
    }

    /**
     * Gets the UserName input parameter value set by the call
     * <markup><code>setUserName</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The UserName input parameter value if one was set by the call to
     * <markup><code>setUserName</code></markup>, <markup><code>null</code>
     * </markup> otherwise.
     */
    public String getUserName() {
        return this.parameterUserName;
    }

    /**
     * Sets the value of the Password input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterPassword The input parameter Password.
     */
    public void setPassword(String parameterPassword) {
        this.parameterPassword = parameterPassword;
    }

    /**
     * Gets the Password input parameter value set by the call
     * <markup><code>setPassword</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The Password input parameter value if one was set by the call to
     * <markup><code>setPassword</code></markup>, <markup><code>null</code>
     * </markup> otherwise.
     */
    public String getPassword() {
        return this.parameterPassword;
    }

    /**
     * Sets the value of the StagingTableRowId input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterStagingTableRowId The input parameter
     * StagingTableRowId.
     */
    public void setStagingTableRowId(String parameterStagingTableRowId) {
        this.parameterStagingTableRowId = parameterStagingTableRowId;
    }

    /**
     * Gets the StagingTableRowId input parameter value set by the call
     * <markup><code>setStagingTableRowId</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The StagingTableRowId input parameter value if one was set by the
     * call to <markup><code>setStagingTableRowId</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getStagingTableRowId() {
        return this.parameterStagingTableRowId;
    }

    /**
     * Sets the value of the TableObjectRowId input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterTableObjectRowId The input parameter TableObjectRowId.
     */
    public void setTableObjectRowId(String parameterTableObjectRowId) {
        this.parameterTableObjectRowId = parameterTableObjectRowId;
    }

    /**
     * Gets the TableObjectRowId input parameter value set by the call
     * <markup><code>setTableObjectRowId</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The TableObjectRowId input parameter value if one was set by the
     * call to <markup><code>setTableObjectRowId</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getTableObjectRowId() {
        return this.parameterTableObjectRowId;
    }

    /**
     * Sets the value of the InRunSynch input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterInRunSynch The input parameter InRunSynch.
     */
    public void setInRunSynch(String parameterInRunSynch) {
        this.parameterInRunSynch = parameterInRunSynch;
    }

    /**
     * Gets the InRunSynch input parameter value set by the call
     * <markup><code>setInRunSynch</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The InRunSynch input parameter value if one was set by the call
     * to <markup><code>setInRunSynch</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getInRunSynch() {
        return this.parameterInRunSynch;
    }

    /*
     * Out parameters and their getter methods. 
     */

    /**
     * ErrorMessage Out parameter for the information object. 
     */
    private String parameterErrorMessage = null;

    /**
     * Gets the value of the ErrorMessage output parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The output parameter ErrorMessage available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     */
    public String getErrorMessage() {
        return this.parameterErrorMessage;
    }

    /**
     * ErrorCode Out parameter for the information object. 
     */
    private int parameterErrorCode = 0;

    /**
     * Gets the value of the ErrorCode output parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The output parameter ErrorCode available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     */
    public int getErrorCode() {
        return this.parameterErrorCode;
    }

    /**
     * Sets the value of the JobGroupControlRowId input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterJobGroupControlRowId The input parameter
     * JobGroupControlRowId.
     */
    public void setJobGroupControlRowId(String parameterJobGroupControlRowId) {
        this.parameterJobGroupControlRowId = parameterJobGroupControlRowId;
    }

    /**
     * Gets the JobGroupControlRowId input parameter value set by the call
     * <markup><code>setJobGroupControlRowId</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The JobGroupControlRowId input parameter value if one was set by
     * the call to <markup><code>setJobGroupControlRowId</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getJobGroupControlRowId() {
        return this.parameterJobGroupControlRowId;
    }

    /**
     * Sets the value of the JobGroupItemRowId input parameter for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @param parameterJobGroupItemRowId The input parameter JobGroupItemRowId.
     */
    public void setJobGroupItemRowId(String parameterJobGroupItemRowId) {
        this.parameterJobGroupItemRowId = parameterJobGroupItemRowId;
    }

    /**
     * Gets the JobGroupItemRowId input parameter value set by the call
     * <markup><code>setJobGroupItemRowId</code></markup> for
     * <markup><code>CleanseOnDb2</code></markup>.
     * 
     * @return The JobGroupItemRowId input parameter value if one was set by the
     * call to <markup><code>setJobGroupItemRowId</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getJobGroupItemRowId() {
        return this.parameterJobGroupItemRowId;
    }

    /**
     * Log4j logger for this class. 
     */
    private static Logger log = Logger.getLogger(ExecutionObjectCleanseOnDb2.class);

    /**
     * Default no-argument constructor. 
     */
    public ExecutionObjectCleanseOnDb2Impl() {
        // The type tag is fixed at construction, so each instance reports itself as a
        // CLEANSE_ON_DB2 call.
        this.setType(ExecutionObjectType.CLEANSE_ON_DB2);
    }

    /**
     * Performs the actual execution of the call to the procedure
     * <code>CleanseOnDb2</code> in the cmx database.
     * 
     * @param cn JDBC connection to the cmx database.
     * @exception Exception Thrown by any problems encountered during execution.
     */
    protected void performExecution(Connection cn) throws Exception {
        // The default schema is "cmx". On DB2 the connection's database name is used instead, and
        // no other type changes it.
        String procPrefix = "cmx";
        if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = this.getConnectionData().getDatabaseName();
        }

        // The dot is appended once, so both the call and the exception text use
        // "<prefix>.start_cleanse".
        procPrefix += ".";
        // There are thirteen placeholders. Indexes 1 to 9 and 12 to 13 are inputs, and 10 and 11
        // are outputs in the middle of the list. Any new parameter must keep these positions
        // aligned with the procedure.
        CallableStatement procCleanseOnDb2 = cn.prepareCall("{ call "
                + procPrefix
                + "start_cleanse( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
        // The finally block closes the statement on every path, including a non-zero error code.
        try {
            // The connection details (type string, server, database name, port, user and password)
            // are passed to the procedure as ordinary string inputs. They are taken from this
            // object's setters, not from the JDBC connection.
            procCleanseOnDb2.setString(1, this.parameterDatabaseTypeString);
            log.debug("Parameter DatabaseTypeString = " + this.parameterDatabaseTypeString);
            procCleanseOnDb2.setString(2, this.parameterDatabaseServer);
            log.debug("Parameter DatabaseServer = " + this.parameterDatabaseServer);
            procCleanseOnDb2.setString(3, this.parameterDatabaseName);
            log.debug("Parameter DatabaseName = " + this.parameterDatabaseName);
            procCleanseOnDb2.setString(4, this.parameterPort);
            log.debug("Parameter Port = " + this.parameterPort);
            procCleanseOnDb2.setString(5, this.parameterUserName);
            log.debug("Parameter UserName = " + this.parameterUserName);
            // The password is bound but never written to the log. The debug line prints a fixed
            // mask in its place.
            procCleanseOnDb2.setString(6, this.parameterPassword);
            log.debug("Parameter Password = ********");
            procCleanseOnDb2.setString(7, this.parameterStagingTableRowId);
            log.debug("Parameter StagingTableRowId = " + this.parameterStagingTableRowId);
            procCleanseOnDb2.setString(8, this.parameterTableObjectRowId);
            log.debug("Parameter TableObjectRowId = " + this.parameterTableObjectRowId);
            procCleanseOnDb2.setString(9, this.parameterInRunSynch);
            log.debug("Parameter InRunSynch = " + this.parameterInRunSynch);
            // The job-group ids go in slots 12 and 13, after the two out parameters, not right
            // after InRunSynch.
            procCleanseOnDb2.setString(12, this.parameterJobGroupControlRowId);
            log.debug("Parameter JobGroupControlRowId = " + this.parameterJobGroupControlRowId);
            procCleanseOnDb2.setString(13, this.parameterJobGroupItemRowId);
            log.debug("Parameter JobGroupItemRowId = " + this.parameterJobGroupItemRowId);
            // Slot 10 returns the error text and 11 the numeric error code. Both are registered
            // before execute so they can be read afterwards.
            procCleanseOnDb2.registerOutParameter(10, Types.VARCHAR);
            procCleanseOnDb2.registerOutParameter(11, Types.INTEGER);
            procCleanseOnDb2.execute();

            // Call warnings are cleared before the out values are read, so they do not stay on the
            // statement.
            procCleanseOnDb2.clearWarnings();
            String errorMessage = null;
            // The out values are stored in fields first, so getErrorMessage and getErrorCode still
            // work after this method throws.
            this.parameterErrorMessage = procCleanseOnDb2.getString(10);
            log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage);
            this.parameterErrorCode = procCleanseOnDb2.getInt(11);
            log.debug("Out parameter value ErrorCode = " + this.parameterErrorCode);
            errorMessage = this.parameterErrorMessage;
            // This procedure reports failure through ErrorCode rather than a ReturnCode, and any
            // non-zero value is treated as failure.
            if (this.parameterErrorCode != 0) {
                // A null message is replaced with a fixed text, so the exception always has a
                // description.
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure CleanseOnDb2.";
                }
                // The error code and the prefixed procedure name are carried into the exception,
                // so the failing schema can be identified.
                throw new DataAccessException(this.parameterErrorCode, errorMessage, procPrefix
                        + "start_cleanse", null, false);
            }
        } finally {
            // A close error is only logged, so it never hides a failure raised inside the try
            // block.
            try {
                procCleanseOnDb2.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for CleanseOnDb2 during cleanup.",
                        e);
            }
        }
    }
}
