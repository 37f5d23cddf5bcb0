/*
 * Runs the munlink stored procedure for a table rowid, a record rowid list, a group rowid, an
 * optional interaction id and a username, and keeps the message and return code the procedure
 * sends back. Setters load the inputs. performExecution picks a schema prefix from the
 * connection's database type, binds the five inputs, registers two outputs, executes and copies
 * the outputs into fields. A non-zero return code is raised as a DataAccessException after those
 * fields are set. The getters then report both the inputs and the results.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * One instance holds the inputs of a single munlink call and, after execution, its outputs;
 * executing again overwrites the outputs.
 */
public class ExecutionObjectMUnlinkImpl
    extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectMUnlink
{
    //
    // private variables
    //

    private String parameterRowidTable = null;
    private String parameterRecordRowIdList = null;
    /**
     * Sent as the third string argument, so it sits between the record list and the interaction
     * id.
     */
    private String parameterGroupRowId = null;
    /**
     * Kept as a boxed Long so that the unset state can be sent as SQL NULL.
     */
    private Long parameterInteractionId = null;
    private String parameterUsername = null;
    private String parameterErrorMessage = null;
    /**
     * Starts at 0, which is the same value a successful call leaves, so a 0 alone does not show
     * that execution took place.
     */
    private int parameterReturnCode = 0;

    //
    // constants
    //

    private static Logger log = Logger.getLogger(ExecutionObjectMUnlink.class);

    //
    // construction
    //

    public ExecutionObjectMUnlinkImpl()
    {
        super();
        setType(ExecutionObjectType.MUNLINK);
    }

    //
    // protected methods
    //

    @Override
    protected boolean executeInTransaction()
    {
        // False for Oracle connections only; every other database type returns true.
        return !this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
    }

    @Override
    protected void performExecution(
            Connection conn) throws Exception
    {
        // assemble procedure and parameter name for the respective database

        String procPrefix = "cmx";
        
        // The Oracle prefix is the fixed cmxmm and the DB2 prefix is the database name from the
        // connection data; any other type falls back to cmx.
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
            procPrefix = "cmxmm";
        
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
            procPrefix = getConnectionData().getDatabaseName();
        
        // Appending the dot here gives, for example, cmx.munlink, which is used both in the call
        // and in the error's procedure name.
        procPrefix = procPrefix + '.';

        // prepare stored procedure
        
        CallableStatement procMUnlink = conn.prepareCall(
                "{ call " + procPrefix + "munlink( ?, ?, ?, ?, ?, ?, ? )}");
        
        // The try covers everything after prepareCall, so the finally block always closes the
        // statement.
        try
        {
            // set in parameters

            procMUnlink.setString(1, parameterRowidTable);
            log.debug("Parameter RowidTable = " + parameterRowidTable);

            procMUnlink.setString(2, parameterRecordRowIdList);
            log.debug("Parameter RecordRowIdList = " + parameterRecordRowIdList);

            // The group rowid is bound as a plain string, and null is passed through to setString
            // as it is.
            procMUnlink.setString(3, parameterGroupRowId);
            log.debug("Parameter GroupRowId = " + parameterGroupRowId);

            // Placeholder 4 is set to SQL NULL typed INTEGER when the interaction id is null,
            // otherwise to its long value.
            if (parameterInteractionId == null)
                procMUnlink.setNull(4, java.sql.Types.INTEGER);
            else
                procMUnlink.setLong(4, parameterInteractionId);
            log.debug("Parameter InteractionId = " + parameterInteractionId);

            procMUnlink.setString(5, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);

            // register out parameters

            procMUnlink.registerOutParameter(6, java.sql.Types.VARCHAR);
            // Positions 6 and 7 are registered only, never bound: 6 carries the message and 7 the
            // return code.
            procMUnlink.registerOutParameter(7, java.sql.Types.INTEGER);

            // execute procedure

            procMUnlink.execute();

            // Statement warnings from the call are cleared without being read.
            procMUnlink.clearWarnings();

            // get out parameters and return code

            String errorMessage = null;

            // The fields are written before the return code is checked, so the failing call's
            // message and code stay readable after the throw.
            parameterErrorMessage = procMUnlink.getString(6);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);

            // Per JDBC, getInt gives 0 when the value is SQL NULL, and that is taken as success by
            // the check below.
            parameterReturnCode = procMUnlink.getInt(7);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

            // The default text replaces only the local copy, so getErrorMessage still returns null
            // when the procedure sent no message.
            errorMessage = parameterErrorMessage;
            
            if (parameterReturnCode != 0)
            {
                // throw data access exception

                if (errorMessage == null)
                    errorMessage = "Error executing procedure MUnlink.";
                
                // The thrown exception names the prefixed procedure, for example cmxmm.munlink on
                // Oracle, together with the code and message.
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "munlink", null, false);
            }
        }
        finally
        {
            // dispose procedure
            
            try
            {
                procMUnlink.close();
            }
            catch (SQLException e)
            {
                // A close failure is only logged; an exception already in flight from the try
                // block is the one that propagates.
                log.warn("Unable to close callable statement for MUnlink during cleanup.", e);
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
    public void setGroupRowId(String parameterGroupRowId)
    {
        this.parameterGroupRowId = parameterGroupRowId;
    }

    @Override
    public String getGroupRowId()
    {
        return parameterGroupRowId;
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
