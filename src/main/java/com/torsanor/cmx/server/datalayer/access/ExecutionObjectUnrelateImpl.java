package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Implementation of ExecutionObjectUnrelate.
 */
public class ExecutionObjectUnrelateImpl extends DataAccessExecutionObjectAdapter
                                         implements ExecutionObjectUnrelate
{
    //*************************************************************************
    //* Parameters that form the input and output of this execution object.
    //*************************************************************************

    /** Stored procedure parameter input value */
    private String parameterTableName = null;

    /** Stored procedure parameter input value */
    private String parameterUnrelateType = null;

    /** Stored procedure parameter input value */
    private String parameterRelRowId = null;

    /** Stored procedure parameter input value */
    private String parameterRowIdObjectList = null;

    /** Stored procedure parameter input value */
    private String parameterUsername = null;

    /** Stored procedure parameter output value */
    private String parameterErrorMessage = null;

    /** Stored procedure parameter output value */
    private int parameterReturnCode = 0;

    private static Logger log = Logger.getLogger(ExecutionObjectUnrelate.class);

    /**
     * Instantiate object.
     */
    public ExecutionObjectUnrelateImpl()
    {
        // Marks this object as the UNRELATE type for callers that dispatch on getType().
        setType(ExecutionObjectType.UNRELATE);
    }

    /**
     * Perform the execution of this execution object. The resulting values of
     * this execution object will become available after that.
     * This method is called by execute().
     */
    protected void performExecution(Connection connection)
           throws Exception
    {         
        // procedure prefix is cmxrt, except on DB2 where the
        // current database name is used.
        String procPrefix = "cmxrt";
        // Every database other than DB2 uses the cmxrt prefix. DB2 uses the current database name
        // instead.
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            procPrefix =  getConnectionData().getDatabaseName();
        }
        // The dot is appended once after the prefix is chosen, for example giving
        // "cmxrt.unrelate".
        procPrefix += ".";

        // The call has seven placeholders: five inputs followed by two outputs. The binds below
        // must follow this order.
        CallableStatement procUnrelate =
            connection.prepareCall("{ call " + procPrefix + "unrelate( ?, ?, ?, ?, ?, ?, ? )}");

        try
        {
            //input binds (must be bound in same sequence as parameter list)

            procUnrelate.setString(1, parameterTableName);
            log.debug("Parameter TableName = " + parameterTableName);

            procUnrelate.setString(2, parameterUnrelateType);
            log.debug("Parameter UnrelateType = " + parameterUnrelateType);

            procUnrelate.setString(3, parameterRelRowId);
            log.debug("Parameter RelRowId = " + parameterRelRowId);

            procUnrelate.setString(4, parameterRowIdObjectList);
            log.debug("Parameter RowIdObjectList = " + parameterRowIdObjectList);

            procUnrelate.setString(5, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);

            //output binds (must be bound in same sequence as parameter list)

            procUnrelate.registerOutParameter(6, java.sql.Types.VARCHAR);

            // Output 7 is the return code. Zero means success, and any other value raises a
            // DataAccessException below.
            procUnrelate.registerOutParameter(7, java.sql.Types.INTEGER);

            //execute the procedure
            procUnrelate.execute();
            procUnrelate.clearWarnings();

            String errorMessage = null;

            //handle out binds
            parameterErrorMessage = procUnrelate.getString(6);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            // A local copy is kept so a default text can be substituted without changing what
            // getErrorMessage() returns.
            errorMessage = parameterErrorMessage;

            // The outputs are stored before the check, so the getters still show them after an
            // exception.
            parameterReturnCode = procUnrelate.getInt(7);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

            //handle return code
            if (parameterReturnCode != 0)
            {
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure Unrelate.";
                }
                // The exception carries the return code and the fully prefixed procedure name, for
                // example "cmxrt.unrelate".
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "unrelate", null, false);
            }
        }
        finally
        {
            //clean up call
            try
            {
                // A failure to close is only logged, so it cannot replace an exception already
                // propagating from the try block.
                procUnrelate.close();
            }
            catch (SQLException e)
            {
                // Ignore and continue.
                log.warn("Unable to close callable statement for Unrelate during cleanup.", e);
            }
        }
    }

    //*************************************************************************
    //* Setters for input parameters of this execution object.
    //*************************************************************************

    /**
     * Set the TableName parameter of this procedure.
     * 
     * @param parameterTableName - the TableName parameter of this procedure
     */
    public void setTableName(String parameterTableName)
    {
        this.parameterTableName = parameterTableName;
    }

    /**
     * Get the TableName parameter of this procedure.
     * 
     * @return tableName - the TableName parameter of this procedure
     */
    public String getTableName()
    {
        return parameterTableName;
    }

    /**
     * Set the UnrelateType parameter of this procedure.
     * 
     * @param parameterUnrelateType - the UnrelateType parameter of this procedure
     */
    public void setUnrelateType(String parameterUnrelateType)
    {
        this.parameterUnrelateType = parameterUnrelateType;
    }

    /**
     * Get the UnrelateType parameter of this procedure.
     * 
     * @return unrelateType - the UnrelateType parameter of this procedure
     */
    public String getUnrelateType()
    {
        return parameterUnrelateType;
    }

    /**
     * Set the RelRowId parameter of this procedure.
     * 
     * @param parameterRelRowId - the RelRowId parameter of this procedure
     */
    public void setRelRowId(String parameterRelRowId)
    {
        this.parameterRelRowId = parameterRelRowId;
    }

    /**
     * Get the RelRowId parameter of this procedure.
     * 
     * @return relRowId - the RelRowId parameter of this procedure
     */
    public String getRelRowId()
    {
        return parameterRelRowId;
    }

    /**
     * Set the RowIdObjectList parameter of this procedure.
     * 
     * @param parameterRowIdObjectList - the RowIdObjectList parameter of this procedure
     */
    public void setRowIdObjectList(String parameterRowIdObjectList)
    {
        this.parameterRowIdObjectList = parameterRowIdObjectList;
    }

    /**
     * Get the RowIdObjectList parameter of this procedure.
     * 
     * @return rowIdObjectList - the RowIdObjectList parameter of this procedure
     */
    public String getRowIdObjectList()
    {
        return parameterRowIdObjectList;
    }

    /**
     * Set the Username parameter of this procedure.
     * 
     * @param parameterUsername - the Username parameter of this procedure
     */
    public void setUsername(String parameterUsername)
    {
        this.parameterUsername = parameterUsername;
    }

    /**
     * Get the Username parameter of this procedure.
     * 
     * @return username - the Username parameter of this procedure
     */
    public String getUsername()
    {
        return parameterUsername;
    }

    //*************************************************************************
    //* Getters for the output of this execution object the fill in after
    //* execution.
    //*************************************************************************

    /**
     * Get the ErrorMessage parameter of this procedure.
     * 
     * @return errorMessage - the ErrorMessage parameter of this procedure
     */
    public String getErrorMessage()
    {
        return parameterErrorMessage;
    }

    /**
     * Get the ReturnCode parameter of this procedure.
     * 
     * @return returnCode - the ReturnCode parameter of this procedure
     */
    public int getReturnCode()
    {
        return parameterReturnCode;
    }
}
