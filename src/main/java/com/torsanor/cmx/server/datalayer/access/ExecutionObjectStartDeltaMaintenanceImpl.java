/*
 * Runs the maint_delta stored procedure, passing a job row id, a landing table row id and a
 * staging table row id. It gets back delta and cleanse table names, landing and delta counts, an
 * error text and a return code. Callers set the three inputs, then performExecution binds them,
 * executes the call and copies every output into fields read by the getters. It throws
 * DataAccessException when the return code is non-zero, and the statement is closed on every path.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This is the implementation class for the StartDeltaMaintenance Execution Object.
 * For more information on the input and output parameters for the called
 * procedure, see the Interface documentation.
 */
public class ExecutionObjectStartDeltaMaintenanceImpl extends DataAccessExecutionObjectAdapter
        implements ExecutionObjectStartDeltaMaintenance
{
    /**
     * The inputs persist across executions until the setters replace them.
     */
    private String parameterJobRowId          = null;
    private String parameterLandingTableRowId = null;
    private String parameterStagingTableRowId = null;
    /**
     * These output fields stay null or 0 until an execute succeeds, and they keep the last run's
     * values afterwards.
     */
    private String parameterDeltaTableName    = null;
    private String parameterCleanseTableName  = null;
    private int    parameterLandingCount      = 0;
    private int    parameterDeltaCount        = 0;
    private String parameterErrorMessage      = null;
    private int    parameterReturnCode        = 0;

    /**
     * The logger is keyed by the interface class, not by this implementation.
     */
    private static Logger log = Logger.getLogger( ExecutionObjectStartDeltaMaintenance.class );

    /**
     * Default constructor.
     */
    public ExecutionObjectStartDeltaMaintenanceImpl()
    {
        // The type is set after the adapter constructor so it overrides any default set there.
        super();

        // Make sure we know this to be the specific type of this Execution Object
        setType( ExecutionObjectType.START_DELTA_MAINTENANCE );
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
     */
    @Override
    protected void performExecution(Connection connection) throws Exception
    {
        // The prefix defaults to cmx. Oracle uses cmxld and DB2 uses the connection's database
        // name, so on Oracle the call is cmxld.maint_delta.
        String procPrefix = "cmx";

        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) )
            procPrefix = "cmxld";
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
            procPrefix = getConnectionData().getDatabaseName();
        procPrefix = procPrefix + ".";
        // This has nine placeholders: positions 1 to 3 are inputs and 4 to 9 are outputs, in the
        // order of the procedure signature in the interface.
        CallableStatement procStartDeltaMaintenance = connection.prepareCall( "{ call "
                + procPrefix + "maint_delta( ?, ?, ?, ?, ?, ?, ?, ?, ? )}" );

        try
        {
            // Set the parameter values...
            procStartDeltaMaintenance.setString( 1, parameterJobRowId );
            log.debug( "Parameter JobRowId = " + parameterJobRowId );
            procStartDeltaMaintenance.setString( 2, parameterLandingTableRowId );
            log.debug( "Parameter LandingTableRowId = " + parameterLandingTableRowId );
            procStartDeltaMaintenance.setString( 3, parameterStagingTableRowId );
            log.debug( "Parameter StagingTableRowId = " + parameterStagingTableRowId );

            // Register the output parameters
            procStartDeltaMaintenance.registerOutParameter( 4, java.sql.Types.VARCHAR );
            // The registered SQL types must match the reads after execute: text at 4, 5 and 8, and
            // integers at 6, 7 and 9.
            procStartDeltaMaintenance.registerOutParameter( 5, java.sql.Types.VARCHAR );
            procStartDeltaMaintenance.registerOutParameter( 6, java.sql.Types.INTEGER );
            procStartDeltaMaintenance.registerOutParameter( 7, java.sql.Types.INTEGER );
            procStartDeltaMaintenance.registerOutParameter( 8, java.sql.Types.VARCHAR );
            procStartDeltaMaintenance.registerOutParameter( 9, java.sql.Types.INTEGER );

            // Driver errors surface as SQLException here, and the procedure's own failures arrive
            // only through the return code.
            procStartDeltaMaintenance.execute();

            // Clear any warnings left by the stored procedure call
            procStartDeltaMaintenance.clearWarnings();
            // The local copy lets the fallback message feed the exception while getErrorMessage
            // still reports the procedure's own text.
            String errorMessage = null;

            // Extract the values for the output parameters...
            parameterDeltaTableName = procStartDeltaMaintenance.getString( 4 );
            log.debug( "Out parameter value DeltaTableName = " + parameterDeltaTableName );
            parameterCleanseTableName = procStartDeltaMaintenance.getString( 5 );
            log
                    .debug( "Out parameter value CleanseTableName = "
                            + parameterCleanseTableName );
            // Under JDBC, getInt returns 0 for SQL NULL, so a missing count reads as zero.
            parameterLandingCount = procStartDeltaMaintenance.getInt( 6 );
            log.debug( "Out parameter value LandingCount = " + parameterLandingCount );
            parameterDeltaCount = procStartDeltaMaintenance.getInt( 7 );
            log.debug( "Out parameter value DeltaCount = " + parameterDeltaCount );
            parameterErrorMessage = procStartDeltaMaintenance.getString( 8 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            // A null return code also reads as 0, which is treated as success.
            parameterReturnCode = procStartDeltaMaintenance.getInt( 9 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );
            errorMessage = parameterErrorMessage;

            // Handle any errors encountered in the stored procedure call.  Please
            // note that in this case, errors do not result in an exception, but
            // instead the information is returned as an output parameter from the
            // stored procedure.
            if ( parameterReturnCode != 0 )
            {
                // The fallback applies only when a non-zero code comes back with no text.
                if ( errorMessage == null )
                    errorMessage = "Error executing procedure StartDeltaMaintenance.";
                // The return code and message are stored before this throw, so the getters still
                // show them after the exception.
                throw new DataAccessException( parameterReturnCode, errorMessage, procPrefix
                        + "maint_delta", null, false );
            }
        }
        finally
        {
            // Always close the callable statement.
            try
            {
                // A close failure is logged as a warning rather than thrown, so it cannot mask an
                // exception from the try block.
                procStartDeltaMaintenance.close();
            }
            catch ( SQLException closeX )
            {
                log
                        .warn( "Unable to close callable statement for StartDeltaMaintenance during cleanup.",
                               closeX );
            }
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#setJobRowId(String)
     */
    @Override
    public void setJobRowId(String parameterJobRowId)
    {
        this.parameterJobRowId = parameterJobRowId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#getJobRowId()
     */
    @Override
    public String getJobRowId()
    {
        // The input getters return what was last set, null if nothing was set.
        return parameterJobRowId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#setLandingTableRowId(String)
     */
    @Override
    public void setLandingTableRowId(String parameterLandingTableRowId)
    {
        this.parameterLandingTableRowId = parameterLandingTableRowId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#getLandingTableRowId()
     */
    @Override
    public String getLandingTableRowId()
    {
        return parameterLandingTableRowId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#setStagingTableRowId(String)
     */
    @Override
    public void setStagingTableRowId(String parameterStagingTableRowId)
    {
        this.parameterStagingTableRowId = parameterStagingTableRowId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#getStagingTableRowId()
     */
    @Override
    public String getStagingTableRowId()
    {
        return parameterStagingTableRowId;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#getDeltaTableName()
     */
    @Override
    public String getDeltaTableName()
    {
        // This returns null until an execution has passed execute.
        return parameterDeltaTableName;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#getCleanseTableName()
     */
    @Override
    public String getCleanseTableName()
    {
        return parameterCleanseTableName;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#getLandingCount()
     */
    @Override
    public int getLandingCount()
    {
        return parameterLandingCount;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#getDeltaCount()
     */
    @Override
    public int getDeltaCount()
    {
        return parameterDeltaCount;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#getErrorMessage()
     */
    @Override
    public String getErrorMessage()
    {
        return parameterErrorMessage;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectStartDeltaMaintenance#getReturnCode()
     */
    @Override
    public int getReturnCode()
    {
        // This is non-zero after a reported failure, because it is stored before the exception is
        // thrown.
        return parameterReturnCode;
    }

}
