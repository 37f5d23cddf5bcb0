/*
 * Runs the merge stored procedure with fifteen placeholders and exposes its results. Twelve
 * positions carry inputs from the fields, and four positions come back as outputs: the uniqueness
 * indicator, the error message, the return code and the temp tables value. Position 14 is both
 * bound and registered, so it works as an in/out parameter. performExecution chooses a schema
 * prefix from the database type, binds and registers the parameters, executes, copies every output
 * into fields (overwriting the temp tables input) and throws a DataAccessException for a non-zero
 * return code. The getters return the set inputs or the latest outputs.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * One instance describes a single merge call; its temp tables field is both sent and replaced
 * during execution, so the order of setter, execution and getter matters.
 */
public class ExecutionObjectMergeImpl
    extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectMerge
{
    //
    // private variables
    //

    private String parameterBasedObjectRowId = null;
    private String parameterSourceRecordRowId = null;
    private String parameterTargetRecordRowId = null;
    private String parameterMatchRule = null;
    /**
     * A primitive int, so it is always bound as a number and defaults to 0 when never set.
     */
    private int parameterAutoMergeIndicator = 0;
    private String parameterPromoteString = null;
    private String parameterJobControlRowId = null;
    /**
     * Boxed so that an unset interaction id can be sent as SQL NULL.
     */
    private Long parameterInteractionId = null;
    private String parameterUsername = null;
    /**
     * Written only by performExecution from output 10; reads 0 before any execution.
     */
    private int parameterMergeIsUniqueIndicator = 0;
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;
    /**
     * Like the auto merge indicator, a primitive that is sent as 0 unless set.
     */
    private int parameterCalledManuallyInd = 0;
    /**
     * Sent as input 14 and then overwritten with the procedure's output at the same position.
     */
    private String parameterTempTables = null;
    private String parameterRowidTask = null;

    //
    // constants
    //

    private static Logger log = Logger.getLogger(ExecutionObjectMerge.class);

    //
    // construction
    //

    public ExecutionObjectMergeImpl()
    {
        super();
        setType(ExecutionObjectType.MERGE);
    }

    //
    // protected methods
    //

    @Override
    protected boolean executeInTransaction()
    {
        // Returns false only for an Oracle connection, and true otherwise.
        return !this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
    }

    @Override
    protected void performExecution(
            Connection conn) throws Exception
    {
        // assemble procedure and parameter name for the respective database

        String procPrefix = "cmx";
        
        // Oracle maps to cmxmm, DB2 to the connection's database name, and every other type to
        // cmx. For example, a DB2 connection whose database name is CMXDB gives CMXDB.merge.
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
            procPrefix = "cmxmm";
        
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
            procPrefix = getConnectionData().getDatabaseName();
        
        // The dot added here is part of both the call text and the procedure name reported on
        // error.
        procPrefix = procPrefix + '.';

        // prepare stored procedure
        
        CallableStatement procMerge = conn.prepareCall(
                "{ call " + procPrefix + "merge( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");
        
        // The try covers binding, execution and the result check, so the statement is closed after
        // any of them fails.
        try
        {
            // set in parameters

            procMerge.setString(1, parameterBasedObjectRowId);
            log.debug("Parameter BasedObjectRowId = " + parameterBasedObjectRowId);

            procMerge.setString(2, parameterSourceRecordRowId);
            log.debug("Parameter SourceRecordRowId = " + parameterSourceRecordRowId);

            procMerge.setString(3, parameterTargetRecordRowId);
            log.debug("Parameter TargetRecordRowId = " + parameterTargetRecordRowId);

            procMerge.setString(4, parameterMatchRule);
            log.debug("Parameter MatchRule = " + parameterMatchRule);

            // setInt binds the current value even when it was never set, so 0 is sent by default.
            procMerge.setInt(5, parameterAutoMergeIndicator);
            log.debug("Parameter AutoMergeIndicator = " + parameterAutoMergeIndicator);

            procMerge.setString(6, parameterPromoteString);
            log.debug("Parameter PromoteString = " + parameterPromoteString);

            procMerge.setString(7, parameterJobControlRowId);
            log.debug("Parameter JobControlRowId = " + parameterJobControlRowId);

            // Position 8 becomes SQL NULL typed INTEGER for a null interaction id, and the long
            // value otherwise.
            if (parameterInteractionId == null)
                procMerge.setNull(8, java.sql.Types.INTEGER);
            else
                procMerge.setLong(8, parameterInteractionId);
            log.debug("Parameter InteractionId = " + parameterInteractionId);

            procMerge.setString(9, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);

            // Binding jumps from 9 to 13 because positions 10 to 12 are outputs and are registered
            // below instead of being set.
            procMerge.setInt(13, parameterCalledManuallyInd);
            log.debug("Parameter CalledManuallyInd = " + parameterCalledManuallyInd);

            // Position 14 is bound here and also registered as VARCHAR output below, so the
            // procedure receives this value and can return a replacement.
            procMerge.setString(14, parameterTempTables);
            log.debug("Parameter TempTables = " + parameterTempTables);

            procMerge.setString(15, parameterRowidTask);
            log.debug("Parameter RowidTask = " + parameterRowidTask);

            // register out parameters

            procMerge.registerOutParameter(10, java.sql.Types.INTEGER);
            // Positions 10, 11 and 12 are outputs only: the uniqueness indicator, the message and
            // the return code.
            procMerge.registerOutParameter(11, java.sql.Types.VARCHAR);
            procMerge.registerOutParameter(12, java.sql.Types.INTEGER);
            procMerge.registerOutParameter(14, java.sql.Types.VARCHAR);

            // execute procedure

            procMerge.execute();

            // Warnings that the call left on the statement are cleared without being checked.
            procMerge.clearWarnings();

            // get out parameters and return code

            String errorMessage = null;

            // All four outputs are copied into fields before the return code is checked, so the
            // getters reflect a failed call too.
            parameterMergeIsUniqueIndicator = procMerge.getInt(10);
            log.debug("Out parameter value MergeIsUniqueIndicator = " + parameterMergeIsUniqueIndicator);

            parameterErrorMessage = procMerge.getString(11);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);

            // getInt gives 0 for SQL NULL, so a null return code passes the check below as
            // success.
            parameterReturnCode = procMerge.getInt(12);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

            // Replaces the caller's temp tables input with the procedure's output; reusing the
            // instance without calling the setter again sends this output as the next input.
            parameterTempTables = procMerge.getString(14);
            log.debug("Out parameter value TempTables = " + parameterTempTables);

            // Only this local copy gets the default text, so the field keeps the raw message,
            // which may be null.
            errorMessage = parameterErrorMessage;
            
            if (parameterReturnCode != 0)
            {
                // throw data access exception

                if (errorMessage == null)
                    errorMessage = "Error executing procedure Merge.";
                
                // The exception carries the return code, the message and the prefixed name, for
                // example cmx.merge on a database that is neither Oracle nor DB2.
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "merge", null, false);
            }
        }
        finally
        {
            // dispose procedure
            
            try
            {
                procMerge.close();
            }
            catch (SQLException e)
            {
                // A close failure is logged and swallowed, so it cannot mask an exception thrown
                // inside the try.
                log.warn("Unable to close callable statement for Merge during cleanup.", e);
            }
        }
    }

    //
    // public methods
    //

    @Override
    public void setBasedObjectRowId(String parameterBasedObjectRowId)
    {
        this.parameterBasedObjectRowId = parameterBasedObjectRowId;
    }

    @Override
    public String getBasedObjectRowId()
    {
        return parameterBasedObjectRowId;
    }

    @Override
    public void setSourceRecordRowId(String parameterSourceRecordRowId)
    {
        this.parameterSourceRecordRowId = parameterSourceRecordRowId;
    }

    @Override
    public String getSourceRecordRowId()
    {
        return parameterSourceRecordRowId;
    }

    @Override
    public void setTargetRecordRowId(String parameterTargetRecordRowId)
    {
        this.parameterTargetRecordRowId = parameterTargetRecordRowId;
    }

    @Override
    public String getTargetRecordRowId()
    {
        return parameterTargetRecordRowId;
    }

    @Override
    public void setMatchRule(String parameterMatchRule)
    {
        this.parameterMatchRule = parameterMatchRule;
    }

    @Override
    public String getMatchRule()
    {
        return parameterMatchRule;
    }

    @Override
    public void setAutoMergeIndicator(int parameterAutoMergeIndicator)
    {
        this.parameterAutoMergeIndicator = parameterAutoMergeIndicator;
    }

    @Override
    public int getAutoMergeIndicator()
    {
        return parameterAutoMergeIndicator;
    }

    @Override
    public void setPromoteString(String parameterPromoteString)
    {
        this.parameterPromoteString = parameterPromoteString;
    }

    @Override
    public String getPromoteString()
    {
        return parameterPromoteString;
    }

    @Override
    public void setJobControlRowId(String parameterJobControlRowId)
    {
        this.parameterJobControlRowId = parameterJobControlRowId;
    }

    @Override
    public String getJobControlRowId()
    {
        return parameterJobControlRowId;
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
    public int getMergeIsUniqueIndicator()
    {
        // Returns the value from output 10 of the last execution, or 0 before any execution.
        return parameterMergeIsUniqueIndicator;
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

    @Override
    public void setCalledManuallyInd(int parameterCalledManuallyInd)
    {
        this.parameterCalledManuallyInd = parameterCalledManuallyInd;
    }

    @Override
    public int getCalledManuallyInd()
    {
        return parameterCalledManuallyInd;
    }

    @Override
    public void setTempTables(String parameterTempTables)
    {
        // A value set here lasts only until the next execution, which overwrites it with output
        // 14.
        this.parameterTempTables = parameterTempTables;
    }

    @Override
    public String getTempTables()
    {
        return parameterTempTables;
    }

    @Override
    public void setRowidTask(String parameterRowidTask)
    {
        this.parameterRowidTask = parameterRowidTask;
    }

    @Override
    public String getRowidTask()
    {
        return parameterRowidTask;
    }
}
