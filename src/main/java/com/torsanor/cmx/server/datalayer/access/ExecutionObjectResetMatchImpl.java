/*
 * Runs the reset_match stored procedure with four caller-set inputs, reads an error message and
 * return code back into fields, and throws DataAccessException when the code is nonzero. The
 * setters must be called before execution, and the getters for the two results only mean something
 * after it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

public class ExecutionObjectResetMatchImpl extends DataAccessExecutionObjectAdapter implements
        ExecutionObjectResetMatch {

    private String parameterInRowidTable = null;

    private String parameterInUserName = null;

    /**
     * Written only by performExecution, this field keeps the last run's value, including when that
     * run failed.
     */
    private String parameterOutErrorMessage = null;

    private int parameterRc = 0;

    private String parameterInJobGrpCtrl = null;

    private String parameterInJobGrpItem = null;

    private static Logger log = Logger.getLogger(ExecutionObjectResetMatch.class);

    public ExecutionObjectResetMatchImpl() {
        setType(ExecutionObjectType.RESET_MATCH);
    }

    protected void performExecution(Connection connection) throws Exception {
        // The prefix is cmx by default, cmxma on Oracle, and the database name on DB2, since that
        // check comes last; the trailing dot joins it to reset_match.
        String procPrefix = "cmx";

        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxma";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix = procPrefix + ".";

        // There are six placeholders: 1, 2, 5 and 6 are inputs, 3 is the VARCHAR message and 4 is
        // the INTEGER code.
        CallableStatement procResetMatch = connection.prepareCall("{ call " + procPrefix
                + "reset_match( ?, ?, ?, ?, ?, ? )}");
        try {

            procResetMatch.setString(1, parameterInRowidTable);
            log.debug("Parameter InRowidTable = " + parameterInRowidTable);
            procResetMatch.setString(2, parameterInUserName);
            log.debug("Parameter InUserName = " + parameterInUserName);
            procResetMatch.setString(5, parameterInJobGrpCtrl);
            log.debug("Parameter InJobGrpCtrl = " + parameterInJobGrpCtrl);
            procResetMatch.setString(6, parameterInJobGrpItem);
            log.debug("Parameter InJobGrpItem = " + parameterInJobGrpItem);
            // Registration has to come before execute, or reading positions 3 and 4 afterwards
            // fails.
            procResetMatch.registerOutParameter(3, Types.VARCHAR);
            procResetMatch.registerOutParameter(4, Types.INTEGER);

            procResetMatch.execute();

            procResetMatch.clearWarnings();

            String errorMessage = null;

            parameterOutErrorMessage = procResetMatch.getString(3);
            log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
            parameterRc = procResetMatch.getInt(4);
            log.debug("Out parameter value Rc = " + parameterRc);
            errorMessage = parameterOutErrorMessage;

            // A return code of 0 means success. Any other value, such as -1 with a null message,
            // throws with code -1, the text Error executing procedure ResetMatch. and the
            // procedure name.
            if (parameterRc != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure ResetMatch.";
                }
                throw new DataAccessException(parameterRc, errorMessage, procPrefix + "reset_match",
                        null, false);
            }
        } finally {
            try {
                // The statement is closed in finally whether or not the call threw; a close
                // failure is logged at warn level rather than rethrown.
                procResetMatch.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for ResetMatch during cleanup.", e);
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

    /**
     * The job group control and item values are bound to positions 5 and 6, after the two output
     * slots.
     */
    public void setInJobGrpCtrl(String parameterInJobGrpCtrl) {
        this.parameterInJobGrpCtrl = parameterInJobGrpCtrl;
    }

    public String getInJobGrpCtrl() {
        return parameterInJobGrpCtrl;
    }

    public void setInJobGrpItem(String parameterInJobGrpItem) {
        this.parameterInJobGrpItem = parameterInJobGrpItem;
    }

    public String getInJobGrpItem() {
        return parameterInJobGrpItem;
    }
}
