/*
 * Runs the set_consolidation_ind stored procedure: five inputs set through write-only setters are
 * bound, four outputs are read back into fields, and a nonzero return code raises
 * DataAccessException. On every exit after the statement is prepared, the temporary table Clob is
 * handed to SearchResultManager before the statement is closed. Results stay in the fields after a
 * run and are read through the getters.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.sif.server.SearchResultManager;

import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public class ExecutionObjectSetConsolidationIndImpl extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectSetConsolidationInd {

    private String parameterRowIdTable = null;

    private String parameterRowIdObject = null;

    /**
     * Sent as an int at position 3; 0 is bound if the setter is never called.
     */
    private int parameterConsolidationIndicator = 0;

    private String parameterUserName = null;

    private String parameterOutErrorMessage = null;

    private int parameterRc = 0;

    private String parameterOutRecordCount = null;

    /**
     * Filled from output 8 and passed to registerTablesToDrop in the finally block; it stays null
     * until a run assigns it.
     */
    private Clob parameterTempTableList = null;

    private String parameterActionTable = null;

    private static Category log = Logger.getLogger(ExecutionObjectSetConsolidationInd.class);

    public ExecutionObjectSetConsolidationIndImpl() {
        setType(ExecutionObjectType.SET_CONSOLIDATION_IND);
    }

    protected void performExecution(Connection connection) throws Exception {
        // The prefix is cmx by default and cmxut on Oracle; on DB2 it is the database name, since
        // that check runs last and overrides.
        String procPrefix = "cmx";

        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE)) {
            procPrefix = "cmxut";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix = procPrefix + ".";

        // There are nine placeholders, with inputs at 1 to 4 and 9 and outputs at 5 to 8, so the
        // action table input sits after the outputs.
        CallableStatement procSetConsolidationInd = connection.prepareCall("{ call " + procPrefix
                + "set_consolidation_ind( ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
        try {

            procSetConsolidationInd.setString(1, parameterRowIdTable);
            log.debug("Parameter RowIdTable = " + parameterRowIdTable);
            procSetConsolidationInd.setString(2, parameterRowIdObject);
            log.debug("Parameter RowIdObject = " + parameterRowIdObject);
            procSetConsolidationInd.setInt(3, parameterConsolidationIndicator);
            log.debug("Parameter ConsolidationIndicator = " + parameterConsolidationIndicator);
            procSetConsolidationInd.setString(4, parameterUserName);
            log.debug("Parameter UserName = " + parameterUserName);
            procSetConsolidationInd.setString(9, parameterActionTable);
            log.debug("Parameter ActionTable = " + parameterActionTable);
            procSetConsolidationInd.registerOutParameter(5, Types.VARCHAR);
            procSetConsolidationInd.registerOutParameter(6, Types.INTEGER);
            procSetConsolidationInd.registerOutParameter(7, Types.VARCHAR);
            // Position 8 is registered as CLOB so that getClob can read the temporary table list.
            procSetConsolidationInd.registerOutParameter(8, Types.CLOB);

            procSetConsolidationInd.execute();

            procSetConsolidationInd.clearWarnings();

            String errorMessage = null;

            parameterOutErrorMessage = procSetConsolidationInd.getString(5);
            log.debug("Out parameter value OutErrorMessage = " + parameterOutErrorMessage);
            parameterRc = procSetConsolidationInd.getInt(6);
            log.debug("Out parameter value Rc = " + parameterRc);
            // The record count comes back as a VARCHAR and is kept as a String, not parsed.
            parameterOutRecordCount = procSetConsolidationInd.getString(7);
            log.debug("Out parameter value OutRecordCount = " + parameterOutRecordCount);
            parameterTempTableList = procSetConsolidationInd.getClob(8);
            log.debug("Out parameter value TempTableList = " + parameterTempTableList);
            errorMessage = parameterOutErrorMessage;

            // All four result fields are set before this check, so on failure getTempTableList
            // still returns the list that the finally block registers.
            if (parameterRc != 0) {
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure SetConsolidationInd.";
                }
                // For example, rc 7 with no message throws code 7, the text Error executing
                // procedure SetConsolidationInd. and cmxut.set_consolidation_ind on Oracle.
                throw new DataAccessException(parameterRc, errorMessage, procPrefix
                        + "set_consolidation_ind", null, false);
            }
        } finally {
            // temporary tables reported by the procedure are dropped later
            SearchResultManager.getInstance().registerTablesToDrop(getConnectionData(),
                    parameterTempTableList);
            try {
                // Closing comes after the table registration in finally; a failure to close is
                // logged at warn level and swallowed.
                procSetConsolidationInd.close();
            } catch (SQLException e) {
                log.warn(
                        "Unable to close callable statement for SetConsolidationInd during cleanup.",
                        e);
            }
        }
    }

    public void setRowIdTable(String parameterRowIdTable) {
        this.parameterRowIdTable = parameterRowIdTable;
    }

    public void setRowIdObject(String parameterRowIdObject) {
        this.parameterRowIdObject = parameterRowIdObject;
    }

    public void setConsolidationIndicator(int parameterConsolidationIndicator) {
        this.parameterConsolidationIndicator = parameterConsolidationIndicator;
    }

    public void setUserName(String parameterUserName) {
        this.parameterUserName = parameterUserName;
    }

    public String getOutErrorMessage() {
        return parameterOutErrorMessage;
    }

    public int getRc() {
        return parameterRc;
    }

    public String getOutRecordCount() {
        return parameterOutRecordCount;
    }

    public Clob getTempTableList() {
        return parameterTempTableList;
    }

    public void setActionTable(String parameterActionTable) {
        this.parameterActionTable = parameterActionTable;
    }
}
