package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Provides call to the procedure <code>CalcPeriodForList</code> in the cmx
 * database.
 */
public class ExecutionObjectCalcPeriodForListImpl extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectCalcPeriodForList {

    /*
     * In parameters and their setter methods. 
     */

    /**
     * RowidBo In parameter for the information object. 
     */
    private String parameterRowidBo = null;

    /**
     * RowidTableName In parameter for the information object. 
     */
    private String parameterRowidTableName = null;

    /**
     * MinHubStateVal In parameter for the information object. 
     */
    private int parameterMinHubStateVal = 1;

    /**
     * Sets the value of the RowidBo input parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @param parameterRowidBo The input parameter RowidBo.
     */
    public void setRowidBo(String parameterRowidBo) {
        this.parameterRowidBo = parameterRowidBo;
    }

    /**
     * Gets the RowidBo input parameter value set by the call
     * <markup><code>setRowidBo</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The RowidBo input parameter value if one was set by the call to
     * <markup><code>setRowidBo</code></markup>, <markup><code>null</code>
     * </markup> otherwise.
     */
    public String getRowidBo() {
        return this.parameterRowidBo;
    }

    /**
     * Sets the value of the RowidTableName input parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @param parameterRowidTableName The input parameter RowidTableName.
     */
    public void setRowidTableName(String parameterRowidTableName) {
        this.parameterRowidTableName = parameterRowidTableName;
    }

    /**
     * Gets the RowidTableName input parameter value set by the call
     * <markup><code>setRowidTableName</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The RowidTableName input parameter value if one was set by the
     * call to <markup><code>setRowidTableName</code></markup>,
     * <markup><code>null</code></markup> otherwise.
     */
    public String getRowidTableName() {
        return this.parameterRowidTableName;
    }

    /**
     * Sets the value of the MinHubStateVal input parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @param parameterMinHubStateVal The input parameter MinHubStateVal.
     */
    public void setMinHubStateVal(int parameterMinHubStateVal) {
        this.parameterMinHubStateVal = parameterMinHubStateVal;
    }

    /**
     * Gets the MinHubStateVal input parameter value set by the call
     * <markup><code>setMinHubStateVal</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The MinHubStateVal input parameter value if one was set by the
     * call to <markup><code>setMinHubStateVal</code></markup>,
     * <markup><code>1</code></markup> otherwise.
     */
    public int getMinHubStateVal() {
        return this.parameterMinHubStateVal;
    }

    /*
     * Out parameters and their getter methods. 
     */

    /**
     * PeriodsTableName Out parameter for the information object. 
     */
    private String parameterPeriodsTableName = null;

    /**
     * Gets the value of the PeriodsTableName output parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The output parameter PeriodsTableName available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     */
    public String getPeriodsTableName() {
        return this.parameterPeriodsTableName;
    }

    /**
     * ErrorMessage Out parameter for the information object. 
     */
    private String parameterErrorMessage = null;

    /**
     * Gets the value of the ErrorMessage output parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The output parameter ErrorMessage available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     */
    public String getErrorMessage() {
        return this.parameterErrorMessage;
    }

    /**
     * ReturnCode Out parameter for the information object. 
     */
    private int parameterReturnCode = 0;

    /**
     * Gets the value of the ReturnCode output parameter for
     * <markup><code>CalcPeriodForList</code></markup>.
     * 
     * @return The output parameter ReturnCode available after calling
     * <markup><code>execute</code></markup> for
     * <markup><code>CalcPeriodForList</code></markup>.
     */
    public int getReturnCode() {
        return this.parameterReturnCode;
    }

    /**
     * Log4j logger for this class. 
     */
    private static Logger log = Logger.getLogger(ExecutionObjectCalcPeriodForList.class);

    /**
     * Default no-argument constructor. 
     */
    public ExecutionObjectCalcPeriodForListImpl() {
        this.setType(ExecutionObjectType.CALC_PERIOD_FOR_LIST);
    }

    /**
     * Performs the actual execution of the call to the procedure
     * <code>CalcPeriodForList</code> in the cmx database.
     * 
     * @param cn JDBC connection to the cmx database.
     * @exception Exception Thrown by any problems encountered during execution.
     */
    protected void performExecution(Connection cn) throws Exception {
        // The default schema here is "cmxbv", and Oracle gets no special case. Only DB2 swaps in
        // the connection's database name.
        String procPrefix = "cmxbv";
        if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2)) {
            procPrefix = this.getConnectionData().getDatabaseName();
        }

        // The dot is appended once, so both the call string and the exception text read
        // "<prefix>.calc_period_for_rowid_list".
        procPrefix += ".";
        // There are six placeholders. Indexes 1 to 3 are inputs, in the order bound below, and 4
        // to 6 are outputs.
        CallableStatement procCalcPeriodForList = cn.prepareCall("{ call "
                + procPrefix
                + "calc_period_for_rowid_list( ?, ?, ?, ?, ?, ? )}");
        try {
            procCalcPeriodForList.setString(1, this.parameterRowidBo);
            log.debug("Parameter RowidBo = " + this.parameterRowidBo);
            procCalcPeriodForList.setString(2, this.parameterRowidTableName);
            log.debug("Parameter RowidTableName = " + this.parameterRowidTableName);
            // MinHubStateVal defaults to 1 when setMinHubStateVal was never called, so 1 is sent
            // in that case.
            procCalcPeriodForList.setInt(3, this.parameterMinHubStateVal);
            log.debug("Parameter MinHubStateVal = " + this.parameterMinHubStateVal);
            // Index 4 returns the periods table name, 5 the error text and 6 the return code. All
            // three must be registered before execute.
            procCalcPeriodForList.registerOutParameter(4, Types.VARCHAR);
            procCalcPeriodForList.registerOutParameter(5, Types.VARCHAR);
            procCalcPeriodForList.registerOutParameter(6, Types.INTEGER);
            procCalcPeriodForList.execute();

            // Warnings are cleared before the out parameters are read, so they do not linger on
            // the statement.
            procCalcPeriodForList.clearWarnings();
            String errorMessage = null;
            // Out values are stored before the return-code check, so callers can still read them
            // after an exception.
            this.parameterPeriodsTableName = procCalcPeriodForList.getString(4);
            log.debug("Out parameter value PeriodsTableName = " + this.parameterPeriodsTableName);
            this.parameterErrorMessage = procCalcPeriodForList.getString(5);
            log.debug("Out parameter value ErrorMessage = " + this.parameterErrorMessage);
            this.parameterReturnCode = procCalcPeriodForList.getInt(6);
            log.debug("Out parameter value ReturnCode = " + this.parameterReturnCode);
            errorMessage = this.parameterErrorMessage;
            // Only a non-zero return code raises an exception. A message that comes back with code
            // 0 is kept but ignored.
            if (this.parameterReturnCode != 0) {
                // A fixed fallback text is used when the procedure gives no message, so the
                // exception is never without a description.
                if (errorMessage == null) {
                    errorMessage = "Error executing procedure CalcPeriodForList.";
                }
                throw new DataAccessException(this.parameterReturnCode, errorMessage, procPrefix
                        + "calc_period_for_rowid_list", null, false);
            }
        } finally {
            // A close failure is logged rather than thrown, so it cannot replace an exception from
            // the try block.
            try {
                procCalcPeriodForList.close();
            } catch (SQLException e) {
                log.warn("Unable to close callable statement for CalcPeriodForList during cleanup.",
                        e);
            }
        }
    }
}
