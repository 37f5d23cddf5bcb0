/*
 * Runs the stored procedure calc_cell_ots_trust through a JDBC callable statement and keeps its
 * float output for getTrust. Callers set the four inputs with the setters before execution.
 * performExecution binds them as parameters one to four in that fixed order, registers parameter
 * five as the output, executes, and copies the output into parameterTrust. The procedure's schema
 * prefix depends on the database type of the connection data, and the statement is closed whether
 * or not the call succeeds.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;

public class ExecutionObjectGetOtsTrustScoreImpl
    extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectGetOtsTrustScore
{
    private String parameterRowIdColumn = null;
    private String parameterRowIdObject = null;
    private java.sql.Timestamp parameterCurrentDate = null;
    private String parameterOtsString = null;
    /**
     * Stays 0 until a call completes; a call that fails before the output is read leaves the value
     * from any earlier run.
     */
    private float parameterTrust = 0;

    private static org.apache.log4j.Logger log = 
        org.apache.log4j.Logger.getLogger( ExecutionObjectGetOtsTrustScore.class );

    public ExecutionObjectGetOtsTrustScoreImpl( )
    {
        setType( ExecutionObjectType.GET_OTS_TRUST_SCORE );
    }

    protected void performExecution( Connection theConnection )
        throws Exception
    {
        // Builds the schema prefix: cmx by default and on Oracle, the connection's database name
        // on DB2; for example a DB2 database named SALES yields SALES.calc_cell_ots_trust.
        String procPrefix = "cmx";
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) )
        {
            procPrefix = "cmx";
        }
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
        {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";

        java.sql.CallableStatement procGetOtsTrustScore = theConnection.prepareCall( "{ call " + procPrefix +
            "calc_cell_ots_trust( ?, ?, ?, ?, ? )}" );
        try
        {
            procGetOtsTrustScore.setString( 1, parameterRowIdColumn );
            log.debug( "Parameter RowIdColumn = " + parameterRowIdColumn );
            procGetOtsTrustScore.setString( 2, parameterRowIdObject );
            log.debug( "Parameter RowIdObject = " + parameterRowIdObject );
            procGetOtsTrustScore.setTimestamp( 3, parameterCurrentDate );
            log.debug( "Parameter CurrentDate = " + parameterCurrentDate );
            procGetOtsTrustScore.setString( 4, parameterOtsString );
            log.debug( "Parameter OtsString = " + parameterOtsString );
            // The output must be registered before execute, or the driver cannot return it.
            procGetOtsTrustScore.registerOutParameter( 5 , java.sql.Types.FLOAT );
            procGetOtsTrustScore.execute( );
            procGetOtsTrustScore.clearWarnings();

            String errorMessage = null;
            // JDBC getFloat returns 0 when the output is SQL NULL, so a null score cannot be told
            // apart from a real 0.
            parameterTrust = procGetOtsTrustScore.getFloat( 5 );
            log.debug( "Out parameter value Trust = " + parameterTrust );
        }

        finally
        {
            try
            {
                // Closing in finally releases the statement even when binding or execution throws;
                // a close failure is logged rather than thrown, so it cannot replace the original
                // exception.
                procGetOtsTrustScore.close( );
            }
            catch( java.sql.SQLException e )
            {
                log.warn( "Unable to close callable statement for GetOtsTrustScore during cleanup.", e );
            }
        }
    }

    public void setRowIdColumn( String inString )
    {
        this.parameterRowIdColumn = inString;
    }

    public String getRowIdColumn( )
    {
        return parameterRowIdColumn;
    }

    public void setRowIdObject( String inString )
    {
        this.parameterRowIdObject = inString;
    }

    public String getRowIdObject( )
    {
        return parameterRowIdObject;
    }

    public void setCurrentDate( java.sql.Timestamp inDate )
    {
        this.parameterCurrentDate = inDate;
    }

    public java.sql.Timestamp getCurrentDate( )
    {
        return parameterCurrentDate;
    }

    public void setOtsString( String inString )
    {
        this.parameterOtsString = inString;
    }

    public String getOtsString( )
    {
        return parameterOtsString;
    }

    public float getTrust( )
    {
        return parameterTrust;
    }

}
