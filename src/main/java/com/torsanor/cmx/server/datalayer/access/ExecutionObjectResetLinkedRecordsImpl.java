/*
 * Runs the reset_links stored procedure. Callers set the eight input values, and performExecution
 * binds them with two output slots, executes, copies the error message and return code into
 * fields, and throws DataAccessException when the code is nonzero. The schema prefix depends on
 * the connection's database type. The fields act as both request and result, so an instance holds
 * the outcome of its last run and the getters are meaningful only after execution.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class ExecutionObjectResetLinkedRecordsImpl extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectResetLinkedRecords {

    /**
     * Input fields default to null and the two int options to 0, which is what gets bound when a
     * setter is never called.
     */
    private String parameterInRowidTable = null;

    private String parameterInUserName = null;

    /**
     * The result fields are written only by performExecution; before a run they read null and 0.
     */
    private String parameterOutErrorMessage = null;

    private int parameterRc = 0;

    private String parameterInJobGroupControl = null;

    private String parameterInJobGroupItem = null;

    private int parameterResetConsolidatedRecords = 0;

    private int parameterResetManualRecords = 0;

    private String parameterScope = null;

    private String parameterScopeContent = null;

    private static Logger log = Logger.getLogger(ExecutionObjectResetLinkedRecords.class);

    public ExecutionObjectResetLinkedRecordsImpl() {
        setType(ExecutionObjectType.RESET_LINKED_RECORDS);
    }

    protected void performExecution(Connection connection) throws Exception {
        // The prefix is cmx by default and cmxma on Oracle. The DB2 check runs second, so there
        // the database name wins; for example, a DB2 database SALES gives SALES.reset_links.
        String procPrefix = "cmx";

        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxma";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix = procPrefix + ".";

        // There are ten placeholders: positions 1, 2 and 5 to 10 are inputs, and 3 and 4 are
        // outputs, so the binding below must keep this numbering rather than the field order.
        CallableStatement procResetLinkedRecords = connection.prepareCall("{ call " + procPrefix
                + "reset_links( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
        try {

            procResetLinkedRecords.setString(1, parameterInRowidTable);
            log.debug("Parameter InRowidTable = " + parameterInRowidTable);
            procResetLinkedRecords.setString(2, parameterInUserName);
            log.debug("Parameter InUserName = " + parameterInUserName);
            procResetLinkedRecords.setString(5, parameterInJobGroupControl);
            log.debug("Parameter InJobGroupControl = " + parameterInJobGroupControl);
            procResetLinkedRecords.setString(6, parameterInJobGroupItem);
            log.debug("Parameter InJobGroupItem = " + parameterInJobGroupItem);
            procResetLinkedRecords.setInt(7, parameterResetConsolidatedRecords);
            log.debug("Parameter ResetConsolidatedRecords = " + parameterResetConsolidatedRecords);
            procResetLinkedRecords.setInt(8, parameterResetManualRecords);
            log.debug("Parameter ResetManualRecords = " + parameterResetManualRecords);
            procResetLinkedRecords.setString(9, parameterScope);
            log.debug("Parameter Scope = " + parameterScope);
            procResetLinkedRecords.setString(10, parameterScopeContent);
            log.debug("Parameter ScopeContent = " + parameterScopeContent);
            // Outputs are registered before execute so the driver can return the VARCHAR message
            // and the INTEGER code.
            procResetLinkedRecords.registerOutParameter(3, Types.VARCHAR);
            procResetLinkedRecords.registerOutParameter(4, Types.INTEGER);

            procResetLinkedRecords.execute();

            // Any warnings left on the statement are discarded without being logged.
            procResetLinkedRecords.clearWarnings();

            String errorMessage = null;

            // The fields are assigned before the return code is checked, so getRc and
            // getOutErrorMessage still report the failure after the exception below.
            parameterOutErrorMessage = procResetLinkedRecords.getString(3);
            log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
            parameterRc = procResetLinkedRecords.getInt(4);
            log.debug("Out parameter value Rc = " + parameterRc);
            errorMessage = parameterOutErrorMessage;

            // Only a nonzero code is an error. For example, rc 3 with a null message throws with
            // code 3, the fallback text and the name cmxma.reset_links on Oracle.
            if (parameterRc != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure ResetLinkedRecords.";
                }
                throw new DataAccessException(parameterRc, errorMessage, procPrefix
                        + "reset_links", null, false);
            }
        } finally {
            try {
                // Close runs in finally on both success and failure; a close error is only logged,
                // so it cannot hide the procedure's own exception.
                procResetLinkedRecords.close();
            } catch (SQLException e) {
                log.warn(
                        "Unable to close callable statement for ResetLinkedRecords during cleanup.",
                        e);
            }
        }
    }

    public void setInRowidTable(String parameterInRowidTable) {
        this.parameterInRowidTable = parameterInRowidTable;
    }

    public String getInRowidTable() {
        return parameterInRowidTable;
    }

    public void setInUserName(String parameterInUserName) {
        this.parameterInUserName = parameterInUserName;
    }

    public String getInUserName() {
        return parameterInUserName;
    }

    public String getOutErrorMessage() {
        return parameterOutErrorMessage;
    }

    public int getRc() {
        return parameterRc;
    }

    public void setInJobGroupControl(String parameterInJobGroupControl) {
        this.parameterInJobGroupControl = parameterInJobGroupControl;
    }

    public String getInJobGroupControl() {
        return parameterInJobGroupControl;
    }

    public void setInJobGroupItem(String parameterInJobGroupItem) {
        this.parameterInJobGroupItem = parameterInJobGroupItem;
    }

    public String getInJobGroupItem() {
        return parameterInJobGroupItem;
    }

    public void setResetConsolidatedRecords(int parameterResetConsolidatedRecords) {
        this.parameterResetConsolidatedRecords = parameterResetConsolidatedRecords;
    }

    public int getResetConsolidatedRecords() {
        return parameterResetConsolidatedRecords;
    }

    public void setResetManualRecords(int parameterResetManualRecords) {
        this.parameterResetManualRecords = parameterResetManualRecords;
    }

    public int getResetManualRecords() {
        return parameterResetManualRecords;
    }

    public void setScope(String parameterScope) {
        this.parameterScope = parameterScope;
    }

    public String getScope() {
        return parameterScope;
    }

    public void setScopeContent(String parameterScopeContent) {
        this.parameterScopeContent = parameterScopeContent;
    }

    public String getScopeContent() {
        return parameterScopeContent;
    }
}
