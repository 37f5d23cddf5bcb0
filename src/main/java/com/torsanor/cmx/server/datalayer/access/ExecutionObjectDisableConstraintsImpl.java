/*
 * Runs the disable_constraints stored procedure with four input values and stores its four output
 * values in fields that the getters return. The procedure is qualified with the database name on
 * DB2 and with cmxut on every other database. The outputs are stored before the return code is
 * checked, so after a failed run the getters still report the counts and message. A nonzero return
 * code raises a DataAccessException carrying that code and the procedure's message, or a default
 * text when the message is null.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ExecutionObjectDisableConstraintsImpl extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectDisableConstraints
{
    private String parameterTableName = null;
    private String parameterKeyType = null;
    private int parameterAbortOnFailInd = 0;
    private int parameterDisableCount = 0;
    private int parameterFailedCount = 0;
    private String parameterErrorMessage = null;
    private int parameterRC = 0;
    private int parameterSetFKInd = 0;

    /**
     * The logger is keyed on the interface class rather than this implementation.
     */
    private static Logger log = Logger.getLogger(ExecutionObjectDisableConstraints.class);

    public ExecutionObjectDisableConstraintsImpl()
    {
        setType(ExecutionObjectType.DISABLE_CONSTRAINTS);
    }

    protected void performExecution(Connection connection) throws Exception
    {
        // Example: on DB2 with database name MDM the call is MDM.disable_constraints, and
        // elsewhere it is cmxut.disable_constraints.
        String procPrefix = "cmxut";
        if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            procPrefix = this.getConnectionData().getDatabaseName();
            procPrefix += ".";
        }
        else {
            procPrefix += ".";
        }
        // Positions 1 to 3 and 8 are inputs, and positions 4 to 7 are outputs.
        CallableStatement procDisableConstraints = connection.prepareCall(
            "{ call " + procPrefix + "disable_constraints( ?, ?, ?, ?, ?, ?, ?, ? )}");
        try
        {
            procDisableConstraints.setString(1, parameterTableName);
            log.debug("Parameter TableName = " + parameterTableName);
            procDisableConstraints.setString(2, parameterKeyType);
            log.debug("Parameter KeyType = " + parameterKeyType);
            procDisableConstraints.setInt(3, parameterAbortOnFailInd);
            log.debug("Parameter AbortOnFailInd = " + parameterAbortOnFailInd);
            // The set-FK indicator is bound at position 8, after the four output slots, to follow
            // the procedure's parameter order.
            procDisableConstraints.setInt(8, parameterSetFKInd);
            log.debug("Parameter SetFKInd = " + parameterSetFKInd);
            procDisableConstraints.registerOutParameter(4, java.sql.Types.INTEGER);
            procDisableConstraints.registerOutParameter(5, java.sql.Types.INTEGER);
            procDisableConstraints.registerOutParameter(6, java.sql.Types.VARCHAR);
            procDisableConstraints.registerOutParameter(7, java.sql.Types.INTEGER);
            procDisableConstraints.execute();

            procDisableConstraints.clearWarnings();
            String errorMessage = null;

            // The outputs are copied into fields before the return-code check, so they stay
            // readable even when an exception follows.
            parameterDisableCount = procDisableConstraints.getInt(4);
            log.debug("Out parameter value DisableCount = " + parameterDisableCount);
            parameterFailedCount = procDisableConstraints.getInt(5);
            log.debug("Out parameter value FailedCount = " + parameterFailedCount);
            parameterErrorMessage = procDisableConstraints.getString(6);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            parameterRC = procDisableConstraints.getInt(7);
            log.debug("Out parameter value RC = " + parameterRC);
            errorMessage = parameterErrorMessage;
            if (parameterRC != 0)
            {
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure DisableConstraints.";
                }
                // The exception carries the return code, the message and the qualified procedure
                // name.
                throw new DataAccessException(parameterRC, errorMessage, procPrefix + "disable_constraints", null, false);
            }

        }
        finally {
            try
            {
                // A close failure is only logged, so it does not hide an exception from the
                // procedure call.
                procDisableConstraints.close();
            }
            catch (SQLException e) {
                log.warn("Unable to close callable statement for DisableConstraints during cleanup.", e);
            }
        }
    }

    public void setTableName(String parameterTableName)
    {
        this.parameterTableName = parameterTableName;
    }

    public String getTableName()
    {
        return parameterTableName;
    }

    public void setKeyType(String parameterKeyType)
    {
        this.parameterKeyType = parameterKeyType;
    }

    public String getKeyType()
    {
        return parameterKeyType;
    }

    public void setAbortOnFailInd(int parameterAbortOnFailInd)
    {
        this.parameterAbortOnFailInd = parameterAbortOnFailInd;
    }

    public int getAbortOnFailInd()
    {
        return parameterAbortOnFailInd;
    }

    /**
     * Holds 0 until an execution has read the procedure's output.
     */
    public int getDisableCount()
    {
        return parameterDisableCount;
    }

    public int getFailedCount()
    {
        return parameterFailedCount;
    }

    public String getErrorMessage()
    {
        return parameterErrorMessage;
    }

    public int getRC()
    {
        return parameterRC;
    }

    public void setSetFKInd(int parameterSetFKInd)
    {
        this.parameterSetFKInd = parameterSetFKInd;
    }

    public int getSetFKInd()
    {
        return parameterSetFKInd;
    }

}
