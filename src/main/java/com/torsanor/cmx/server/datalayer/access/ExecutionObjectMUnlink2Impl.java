/*
 * Runs the unlink_request stored procedure with a table rowid, a record rowid list, an optional
 * interaction id and a username, then captures the error message and return code the procedure
 * sends back. Callers fill the inputs through the setters before performExecution runs.
 * performExecution builds the call text with a schema prefix chosen from the connection's database
 * type, binds the fields, executes, stores the outputs in fields and turns a non-zero return code
 * into a DataAccessException. After execution the results are read through getErrorMessage and
 * getReturnCode.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Inputs and outputs live in mutable fields, so one instance carries the state of one call, and
 * each execution overwrites the outputs.
 */
public class ExecutionObjectMUnlink2Impl
    extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectMUnlink2
{
    //
    // private variables
    //

    private String parameterRowidTable = null;
    private String parameterRecordRowIdList = null;
    /**
     * A null interaction id is sent as SQL NULL rather than as a number.
     */
    private Long parameterInteractionId = null;
    private String parameterUsername = null;
    /**
     * Filled only from the out parameters after execution; until then the message reads null and
     * the return code 0.
     */
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;

    //
    // constants
    //

    private static Logger log = Logger.getLogger(ExecutionObjectMUnlink2.class);

    //
    // construction
    //

    public ExecutionObjectMUnlink2Impl()
    {
        super();
        setType(ExecutionObjectType.MUNLINK2);
    }

    //
    // protected methods
    //

    @Override
    protected boolean executeInTransaction()
    {
        // Returns false only when the connection's database type matches Oracle, and true for
        // every other type.
        return !this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
    }

    @Override
    protected void performExecution(
            Connection conn) throws Exception
    {
        // assemble procedure and parameter name for the respective database

        String procPrefix = "cmx";
        
        // Oracle uses the fixed prefix cmxmm, DB2 uses the connection's database name, and any
        // other type keeps cmx. For example, a database that is neither Oracle nor DB2 yields {
        // call cmx.unlink_request( ?, ?, ?, ?, ?, ? )}.
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
            procPrefix = "cmxmm";
        
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
            procPrefix = getConnectionData().getDatabaseName();
        
        // The dot is added once here, so both the call text and the procedure name in the
        // exception carry it.
        procPrefix = procPrefix + '.';

        // prepare stored procedure
        
        CallableStatement procMUnlink2 = conn.prepareCall(
                "{ call " + procPrefix + "unlink_request( ?, ?, ?, ?, ?, ? )}");
        
        // All work after prepareCall sits in this try, so the statement is closed whether binding,
        // execution or the return-code check fails.
        try
        {
            // set in parameters

            procMUnlink2.setString(1, parameterRowidTable);
            log.debug("Parameter RowidTable = " + parameterRowidTable);

            procMUnlink2.setString(2, parameterRecordRowIdList);
            log.debug("Parameter RecordRowIdList = " + parameterRecordRowIdList);

            // Placeholder 3 gets SQL NULL typed INTEGER when no interaction id is set, and the
            // long value otherwise.
            if (parameterInteractionId == null)
                procMUnlink2.setNull(3, java.sql.Types.INTEGER);
            else
                procMUnlink2.setLong(3, parameterInteractionId);
            log.debug("Parameter InteractionId = " + parameterInteractionId);

            procMUnlink2.setString(4, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);

            // register out parameters

            procMUnlink2.registerOutParameter(5, java.sql.Types.VARCHAR);
            // Placeholders 5 and 6 are outputs only: the message as VARCHAR and the return code as
            // INTEGER.
            procMUnlink2.registerOutParameter(6, java.sql.Types.INTEGER);

            // execute procedure

            procMUnlink2.execute();

            // Warnings the call left on the statement are discarded, not inspected.
            procMUnlink2.clearWarnings();

            // get out parameters and return code

            String errorMessage = null;

            // The outputs are stored in the fields before the return code is tested, so
            // getErrorMessage and getReturnCode still show the failing call's values after the
            // exception is thrown.
            parameterErrorMessage = procMUnlink2.getString(5);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);

            // JDBC getInt yields 0 for SQL NULL, so a return code left null by the procedure
            // counts as success.
            parameterReturnCode = procMUnlink2.getInt(6);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

            // The local copy lets the default text below go into the exception while the field
            // keeps the procedure's raw, possibly null, message.
            errorMessage = parameterErrorMessage;
            
            if (parameterReturnCode != 0)
            {
                // throw data access exception

                if (errorMessage == null)
                    errorMessage = "Error executing procedure MUnlink2.";
                
                // The exception carries the procedure's code, the message and the prefixed
                // procedure name, for example cmxmm.unlink_request on Oracle.
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "unlink_request", null, false);
            }
        }
        finally
        {
            // dispose procedure
            
            try
            {
                procMUnlink2.close();
            }
            catch (SQLException e)
            {
                // A close failure is only logged, so it never replaces an exception that is
                // already leaving the try block.
                log.warn("Unable to close callable statement for MUnlink2 during cleanup.", e);
            }
        }
    }

    //
    // public methods
    //

    @Override
    public void setRowidTable(String parameterRowidTable)
    {
        this.parameterRowidTable = parameterRowidTable;
    }

    @Override
    public String getRowidTable()
    {
        return parameterRowidTable;
    }

    @Override
    public void setRecordRowIdList(String parameterRecordRowIdList)
    {
        this.parameterRecordRowIdList = parameterRecordRowIdList;
    }

    @Override
    public String getRecordRowIdList()
    {
        return parameterRecordRowIdList;
    }

    @Override
    public void setInteractionId(Long parameterInteractionId)
    {
        this.parameterInteractionId = parameterInteractionId;
    }

    @Override
    public Long getInteractionId()
    {
        return parameterInteractionId;
    }

    @Override
    public void setUsername(String parameterUsername)
    {
        this.parameterUsername = parameterUsername;
    }

    @Override
    public String getUsername()
    {
        return parameterUsername;
    }

    /**
     * Returns null until an execution has read output 5.
     */
    @Override
    public String getErrorMessage()
    {
        return parameterErrorMessage;
    }

    @Override
    public int getReturnCode()
    {
        return parameterReturnCode;
    }
}
