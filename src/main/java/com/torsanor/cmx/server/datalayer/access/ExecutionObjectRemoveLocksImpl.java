/*
 * Calls the release_locks stored procedure with a lock group and a row lock indicator that callers
 * set beforehand through the setters. performExecution builds the call, binds both values, runs it
 * and closes the statement. No output parameters or return code are read, so a failure surfaces
 * only as an exception from the driver.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ExecutionObjectRemoveLocksImpl extends DataAccessExecutionObjectAdapter implements
        ExecutionObjectRemoveLocks {
    /**
     * Bound as is to the first procedure parameter and stays null until setLockGroup is called;
     * the int indicator likewise sends 0 if never set.
     */
    private String parameterLockGroup = null;

    private int parameterRowLockInd = 0;

    private static Logger log = Logger.getLogger(ExecutionObjectRemoveLocks.class);

    public ExecutionObjectRemoveLocksImpl() {
        setType(ExecutionObjectType.REMOVE_LOCKS);
    }

    protected void performExecution(Connection connection) throws Exception {
        // The schema prefix defaults to cmxlock, and on DB2 the connection's database name
        // replaces it, so a DB2 database MYDB yields MYDB.release_locks.
        String procPrefix = "cmxlock";

        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix = procPrefix + ".";

        CallableStatement procRemoveLocks = connection.prepareCall("{ call " + procPrefix
                + "release_locks( ?, ? )}");
        try {

            procRemoveLocks.setString(1, parameterLockGroup);
            log.debug("Parameter LockGroup = " + parameterLockGroup);
            procRemoveLocks.setInt(2, parameterRowLockInd);
            log.debug("Parameter RowLockInd = " + parameterRowLockInd);

            procRemoveLocks.execute();

            procRemoveLocks.clearWarnings();
        } finally {
            try {
                // Close failures are logged, not thrown, so they cannot replace an exception
                // already leaving the try block.
                procRemoveLocks.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for RemoveLocks during cleanup.", e);
            }
        }
    }

    public void setLockGroup(String parameterLockGroup) {
        this.parameterLockGroup = parameterLockGroup;
    }

    public String getLockGroup() {
        return parameterLockGroup;
    }

    public void setRowLockInd(int parameterRowLockInd) {
        this.parameterRowLockInd = parameterRowLockInd;
    }

    public int getRowLockInd() {
        return parameterRowLockInd;
    }
}
