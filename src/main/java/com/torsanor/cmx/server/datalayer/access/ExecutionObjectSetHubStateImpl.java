/*
 * Runs the set_hub_state stored procedure for one record and reports its result. Callers fill the
 * input fields through the setters. performExecution then picks one of two call shapes: a
 * nine-argument form when a cross-reference row id is set, or otherwise a thirteen-argument form
 * keyed by key type, record key and system row id, with optional period dates. Both forms copy the
 * temp-table list, error text and return code into fields that the getters read back. Both also
 * register the temp tables with SearchResultManager for cleanup and throw DataAccessException when
 * the return code is non-zero.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;
import com.quanotro.sif.server.SearchResultManager;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Category;

/**
 * This is the implementation class for the ExecutionObjectSetHubState Execution Object.
 */
public class ExecutionObjectSetHubStateImpl extends DataAccessExecutionObjectAdapter implements
                                                                                    ExecutionObjectSetHubState
{
    /**
     * The input fields keep whatever the setters stored until performExecution binds them. Nothing
     * resets them after a call, so a reused object sends the previous values for any setter not
     * called again.
     */
    private String    parameterTableRowId      = null;
    private String    parameterKeyType         = null;
    private String    parameterRecordKey       = null;
    private String    parameterSystemRowId     = null;
    /**
     * A non-null value here selects the nine-argument call in performExecution, and null selects
     * the thirteen-argument call. setRowIdXref therefore decides which set of inputs is sent.
     */
    private String    parameterRowIdXref       = null;
    private String    parameterColumnRowIdList = null;
    private String    parameterUsername        = null;
    /**
     * This is bound with setInt, so 0 is sent when setNewState was never called.
     */
    private int       parameterNewState        = 0;
    /**
     * The output fields are written only after execute returns. If the call fails earlier, the
     * getters return what a previous run left, or the initial null and 0.
     */
    private String    parameterTempTables      = null;
    private String    parameterErrorMessage    = null;
    private int       parameterReturnCode      = 0;
    /**
     * A null interaction id is bound as SQL NULL rather than as a number.
     */
    private Long      parameterInteractionId   = null;
    /**
     * Both period dates are read only by performExecution2, and a null date is bound as a NULL
     * TIMESTAMP.
     */
    private Timestamp parameterPeriodStartDate = null;
    private Timestamp parameterPeriodEndDate   = null;

    /**
     * The logger is keyed by the interface class, so debug output appears under
     * ExecutionObjectSetHubState rather than under this implementation.
     */
    private static Category log = Category.getInstance( ExecutionObjectSetHubState.class );

    /**
     * Default constructor.
     */
    public ExecutionObjectSetHubStateImpl()
    {
        // The type is set after the adapter constructor runs, so it overrides any default that
        // constructor assigns.
        super();

        // Make sure we know this to be the specific type of this Execution Object
        setType( ExecutionObjectType.SET_HUB_STATE );
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
     */
    @Override
    protected void performExecution(Connection connection) throws Exception
    {
        // For example, after setRowIdXref("X") this takes performExecution1, and key type, record
        // key, system row id and both period dates are never sent. Leaving the xref null sends
        // them and omits the xref.
        if ( parameterRowIdXref != null )
            performExecution1( connection );
        else
            performExecution2( connection );
    }

    /**
     * Calls set_hub_state with the cross-reference row id.
     */
    protected void performExecution1(Connection connection) throws Exception
    {

        // The schema prefix defaults to cmx. Oracle switches it to cmxsm and DB2 to the
        // connection's database name, and any other type keeps cmx. For a DB2 database named MDB,
        // the call becomes MDB.set_hub_state.
        String procPrefix = "cmx";

        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) )
            procPrefix = "cmxsm";
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
            procPrefix = getConnectionData().getDatabaseName();
        procPrefix = procPrefix + ".";
        // This uses JDBC call escape syntax with nine placeholders. Positions 1 to 4 and 8 to 9
        // are inputs, and 5 to 7 are outputs.
        CallableStatement procSetHubState = connection.prepareCall( "{ call " + procPrefix
                + "set_hub_state( ?, ?, ?, ?, ?, ?, ?, ?, ? )}" );

        // The try block ensures the finally clause closes the statement whether binding, execution
        // or the return-code check fails.
        try
        {
            // Set the parameter values...
            procSetHubState.setString( 1, parameterTableRowId );
            log.debug( "Parameter TableRowId = " + parameterTableRowId );
            procSetHubState.setString( 2, parameterColumnRowIdList );
            log.debug( "Parameter ColumnRowIdList = " + parameterColumnRowIdList );
            procSetHubState.setString( 3, parameterUsername );
            log.debug( "Parameter Username = " + parameterUsername );
            // The new state is the fourth argument here but the seventh in the thirteen-argument
            // form, so the positions are not shared between the two methods.
            procSetHubState.setInt( 4, parameterNewState );
            log.debug( "Parameter NewState = " + parameterNewState );

            // The following parameters may be NULL.
            if ( parameterInteractionId == null )
                procSetHubState.setNull( 8, java.sql.Types.INTEGER );
            else
                procSetHubState.setLong( 8, parameterInteractionId.longValue() );
            // The null case is bound with Types.INTEGER even though a non-null value goes through
            // setLong.
            log.debug( "Parameter InteractionId = " + parameterInteractionId );
            procSetHubState.setString( 9, parameterRowIdXref );
            log.debug( "Parameter RowIdXref = " + parameterRowIdXref );

            // Register the output parameters
            procSetHubState.registerOutParameter( 5, java.sql.Types.VARCHAR );
            // Positions 5 and 6 are text and 7 is an integer. These types must match the getString
            // and getInt reads after execute.
            procSetHubState.registerOutParameter( 6, java.sql.Types.VARCHAR );
            procSetHubState.registerOutParameter( 7, java.sql.Types.INTEGER );

            // A driver-level failure surfaces here as an SQLException rather than through the
            // return code. The finally block still closes the statement.
            procSetHubState.execute();

            // Clear any warnings left by the stored procedure call
            procSetHubState.clearWarnings();
            // The local copy lets the fallback message below be used for the exception without
            // changing parameterErrorMessage. getErrorMessage still returns null when the
            // procedure gave no text.
            String errorMessage = null;

            // Extract the values for the output parameters...
            parameterTempTables = procSetHubState.getString( 5 );
            log.debug( "Out parameter value TempTables = " + parameterTempTables );
            parameterErrorMessage = procSetHubState.getString( 6 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            // Under JDBC, getInt returns 0 for SQL NULL, so a procedure that leaves the return
            // code null is treated as success.
            parameterReturnCode = procSetHubState.getInt( 7 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );
            errorMessage = parameterErrorMessage;

            // The temp tables are registered before the return-code check, so cleanup is recorded
            // even when the procedure reports a failure.
            SearchResultManager.getInstance()
                    .addStateForTempTableCleanup( getConnectionData(), parameterTempTables );

            // Handle any errors encountered in the stored procedure call.  Please
            // note that in this case, errors do not result in an exception, but
            // instead the information is returned as an output parameter from the
            // stored procedure.
            if ( parameterReturnCode != 0 )
            {
                // The fallback is used only when the procedure returned a non-zero code with no
                // text.
                if ( errorMessage == null )
                    errorMessage = "Error executing procedure SetHubState.";
                // The exception carries the return code, the message and the fully qualified
                // procedure name, for example cmxsm.set_hub_state on Oracle.
                throw new DataAccessException( parameterReturnCode, errorMessage, procPrefix
                        + "set_hub_state", null, false );
            }
        }
        finally
        {
            // Always close the callable statement.
            try
            {
                // A failure to close is only logged, so it cannot replace the DataAccessException
                // or SQLException already leaving the try block.
                procSetHubState.close();
            }
            catch ( SQLException closeX )
            {
                log
                        .warn( "Unable to close callable statement for SetHubState during cleanup.",
                               closeX );
            }
        }
    }

    /**
     * Calls set_hub_state with key type, record key, system row id and period dates.
     */
    protected void performExecution2(Connection connection) throws Exception
    {
        // This uses the same prefix rules as performExecution1, computed again for this call.
        String procPrefix = "cmx";

        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) )
            procPrefix = "cmxsm";
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
            procPrefix = getConnectionData().getDatabaseName();
        procPrefix = procPrefix + ".";
        // This has thirteen placeholders. Positions 1 to 7 and 11 to 13 are inputs and 8 to 10 are
        // outputs, so the outputs sit between the two input groups.
        CallableStatement procSetHubState = connection.prepareCall( "{ call " + procPrefix
                + "set_hub_state( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}" );

        try
        {
            // Set the parameter values...
            procSetHubState.setString( 1, parameterTableRowId );
            log.debug( "Parameter TableRowId = " + parameterTableRowId );
            procSetHubState.setString( 2, parameterKeyType );
            log.debug( "Parameter KeyType = " + parameterKeyType );
            procSetHubState.setString( 3, parameterRecordKey );
            log.debug( "Parameter RecordKey = " + parameterRecordKey );
            procSetHubState.setString( 4, parameterSystemRowId );
            log.debug( "Parameter SystemRowId = " + parameterSystemRowId );
            procSetHubState.setString( 5, parameterColumnRowIdList );
            log.debug( "Parameter ColumnRowIdList = " + parameterColumnRowIdList );
            procSetHubState.setString( 6, parameterUsername );
            log.debug( "Parameter Username = " + parameterUsername );
            procSetHubState.setInt( 7, parameterNewState );
            log.debug( "Parameter NewState = " + parameterNewState );

            // The following parameters may be NULL.
            if ( parameterInteractionId == null )
                procSetHubState.setNull( 11, java.sql.Types.INTEGER );
            else
                procSetHubState.setLong( 11, parameterInteractionId.longValue() );
            log.debug( "Parameter InteractionId = " + parameterInteractionId );
            // A null start date is sent as a NULL TIMESTAMP so the argument is still bound.
            if ( parameterPeriodStartDate != null )
                procSetHubState.setTimestamp( 12, parameterPeriodStartDate );
            else
                procSetHubState.setNull( 12, java.sql.Types.TIMESTAMP );
            log.debug( "Parameter PeriodStartDate = " + parameterPeriodStartDate );
            if ( parameterPeriodEndDate != null )
                procSetHubState.setTimestamp( 13, parameterPeriodEndDate );
            else
                procSetHubState.setNull( 13, java.sql.Types.TIMESTAMP );
            log.debug( "Parameter PeriodEndDate = " + parameterPeriodEndDate );

            // Register the output parameters
            procSetHubState.registerOutParameter( 8, java.sql.Types.VARCHAR );
            // Positions 8 and 9 are text and 10 is an integer, matching the reads after execute.
            procSetHubState.registerOutParameter( 9, java.sql.Types.VARCHAR );
            procSetHubState.registerOutParameter( 10, java.sql.Types.INTEGER );

            procSetHubState.execute();

            // Clear any warnings left by the stored procedure call
            procSetHubState.clearWarnings();
            String errorMessage = null;

            // Extract the values for the output parameters...
            parameterTempTables = procSetHubState.getString( 8 );
            log.debug( "Out parameter value TempTables = " + parameterTempTables );
            parameterErrorMessage = procSetHubState.getString( 9 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            // SQL NULL again reads as 0 here, which counts as success.
            parameterReturnCode = procSetHubState.getInt( 10 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );
            // This keeps the stored error text separate from the fallback message used for the
            // exception.
            errorMessage = parameterErrorMessage;

            // As in the nine-argument call, cleanup is registered whether or not the return code
            // signals failure.
            SearchResultManager.getInstance()
                    .addStateForTempTableCleanup( getConnectionData(), parameterTempTables );

            // Handle any errors encountered in the stored procedure call.  Please
            // note that in this case, errors do not result in an exception, but
            // instead the information is returned as an output parameter from the
            // stored procedure.
            if ( parameterReturnCode != 0 )
            {
                if ( errorMessage == null )
                    errorMessage = "Error executing procedure SetHubState.";
                // The thrown exception names the same procedure as the nine-argument form; only
                // the argument count differs.
                throw new DataAccessException( parameterReturnCode, errorMessage, procPrefix
                        + "set_hub_state", null, false );
            }
        }
        finally
        {
            // Always close the callable statement.
            try
            {
                procSetHubState.close();
            }
            catch ( SQLException closeX )
            {
                log
                        .warn( "Unable to close callable statement for SetHubState during cleanup.",
                               closeX );
            }
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setTableRowId(String)
     */
    @Override
    public void setTableRowId(String parameterTableRowId)
    {
        this.parameterTableRowId = parameterTableRowId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setKeyType(String)
     */
    @Override
    public void setKeyType(String parameterKeyType)
    {
        // The key type is sent only by the thirteen-argument call and is ignored while a
        // cross-reference row id is set.
        this.parameterKeyType = parameterKeyType;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setRecordKey(String)
     */
    @Override
    public void setRecordKey(String parameterRecordKey)
    {
        this.parameterRecordKey = parameterRecordKey;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setSystemRowId(String)
     */
    @Override
    public void setSystemRowId(String parameterSystemRowId)
    {
        this.parameterSystemRowId = parameterSystemRowId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setColumnRowIdList(String)
     */
    @Override
    public void setColumnRowIdList(String parameterColumnRowIdList)
    {
        this.parameterColumnRowIdList = parameterColumnRowIdList;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setUsername(String)
     */
    @Override
    public void setUsername(String parameterUsername)
    {
        this.parameterUsername = parameterUsername;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setNewState(int)
     */
    @Override
    public void setNewState(int parameterNewState)
    {
        this.parameterNewState = parameterNewState;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#getTempTables()
     */
    @Override
    public String getTempTables()
    {
        // This returns the temp-table list from the most recent execution that got past execute.
        return parameterTempTables;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#getErrorMessage()
     */
    @Override
    public String getErrorMessage()
    {
        return parameterErrorMessage;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#getReturnCode()
     */
    @Override
    public int getReturnCode()
    {
        // The return code is stored before the exception is thrown, so a caller that catches
        // DataAccessException can still read it here.
        return parameterReturnCode;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setInteractionId(Long)
     */
    @Override
    public void setInteractionId(Long parameterInteractionId)
    {
        this.parameterInteractionId = parameterInteractionId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setPeriodStartDate(Timestamp)
     */
    @Override
    public void setPeriodStartDate(Timestamp parameterPeriodStartDate)
    {
        this.parameterPeriodStartDate = parameterPeriodStartDate;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setPeriodEndDate(Timestamp)
     */
    @Override
    public void setPeriodEndDate(Timestamp parameterPeriodEndDate)
    {
        this.parameterPeriodEndDate = parameterPeriodEndDate;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectSetHubState#setRowIdXref(String)
     */
    @Override
    public void setRowIdXref(String parameterRowIdXref)
    {
        // Setting this to null switches the next execution back to the thirteen-argument call.
        this.parameterRowIdXref = parameterRowIdXref;
    }

}
