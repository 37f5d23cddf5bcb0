/*
 * Calls the stored procedure mlink through a JDBC callable statement with seven inputs set
 * beforehand and two outputs, an error message and a return code. performExecution chooses a
 * schema prefix from the database type, binds inputs one to seven in order, registers outputs
 * eight and nine and executes. It stores both outputs in fields, then throws a DataAccessException
 * if the return code is not 0. Because the fields are filled first, getErrorMessage and
 * getReturnCode still report the failed call's values.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;

public class ExecutionObjectMLinkImpl
    extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectMLink
{
    private String parameterRowidTable = null;
    private String parameterRecordRowIdList = null;
    private String parameterGroupRowId = null;
    private String parameterMatchRule = null;
    /**
     * Defaults to 0 and is always bound with setInt, so an unset indicator reaches the procedure
     * as 0, never as NULL.
     */
    private int parameterAutoMergeInd = 0;
    private Long parameterInteractionId = null;
    private String parameterUsername = null;
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;

    private static org.apache.log4j.Logger log = 
        org.apache.log4j.Logger.getLogger( ExecutionObjectMLink.class );

    public ExecutionObjectMLinkImpl( )
    {
        setType( ExecutionObjectType.MLINK );
    }

    /**
     * Returns false on Oracle and true for any other database type.
     */
    protected boolean executeInTransaction()
    {
        return !getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ); 
    }

    protected void performExecution( Connection theConnection )
        throws Exception
    {
        // The prefix is cmxmm on Oracle, the database name on DB2 and cmx otherwise; on DB2 with a
        // database named PROD the call becomes PROD.mlink( ... ). The prefix also names the
        // procedure in the exception.
        String procPrefix = "cmx";
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) )
        {
            procPrefix = "cmxmm";
        }
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
        {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";

        // Nine placeholders: seven inputs in positions one to seven, then the two outputs.
        java.sql.CallableStatement procMLink = theConnection.prepareCall( "{ call " + procPrefix +
            "mlink( ?, ?, ?, ?, ?, ?, ?, ?, ? )}" );
        try
        {
            procMLink.setString( 1, parameterRowidTable );
            log.debug( "Parameter RowidTable = " + parameterRowidTable );
            procMLink.setString( 2, parameterRecordRowIdList );
            log.debug( "Parameter RecordRowIdList = " + parameterRecordRowIdList );
            procMLink.setString( 3, parameterGroupRowId );
            log.debug( "Parameter GroupRowId = " + parameterGroupRowId );
            procMLink.setString( 4, parameterMatchRule );
            log.debug( "Parameter MatchRule = " + parameterMatchRule );
            procMLink.setInt( 5, parameterAutoMergeInd );
            log.debug( "Parameter AutoMergeInd = " + parameterAutoMergeInd );
            // Null interaction ids are bound as SQL NULL with type INTEGER; others are bound as a
            // long value.
            if ( parameterInteractionId == null )
            {
                procMLink.setNull( 6, java.sql.Types.INTEGER );
            }
            else
            {
                procMLink.setLong( 6, parameterInteractionId.longValue() );
            }
            log.debug( "Parameter InteractionId = " + parameterInteractionId );
            procMLink.setString( 7, parameterUsername );
            log.debug( "Parameter Username = " + parameterUsername );
            // Registration must precede execute for the driver to return these outputs.
            procMLink.registerOutParameter( 8 , java.sql.Types.VARCHAR );
            procMLink.registerOutParameter( 9 , java.sql.Types.INTEGER );
            procMLink.execute( );
            procMLink.clearWarnings();

            String errorMessage = null;
            parameterErrorMessage = procMLink.getString( 8 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            // JDBC getInt returns 0 for SQL NULL, which the check below counts as success.
            parameterReturnCode = procMLink.getInt( 9 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );

            errorMessage = parameterErrorMessage;
            // Any nonzero code throws; for example, code 2 with a null message becomes a
            // DataAccessException carrying 2, the text Error executing procedure MLink. and the
            // prefixed name mlink.
            if ( parameterReturnCode != 0 )
            {
                if ( errorMessage == null )
                {
                    errorMessage = "Error executing procedure MLink.";
                }
                throw new com.torsanor.cmx.server.datalayer.access.DataAccessException(
                    parameterReturnCode, errorMessage,
                    procPrefix + "mlink", null, false );
            }
        }

        finally
        {
            try
            {
                // Runs even after the throw above; close errors are logged so they do not replace
                // that exception.
                procMLink.close( );
            }
            catch( java.sql.SQLException e )
            {
                log.warn( "Unable to close callable statement for MLink during cleanup.", e );
            }
        }
    }

    public void setRowidTable( String inString )
    {
        this.parameterRowidTable = inString;
    }

    public String getRowidTable( )
    {
        return parameterRowidTable;
    }

    public void setRecordRowIdList( String inString )
    {
        this.parameterRecordRowIdList = inString;
    }

    public String getRecordRowIdList( )
    {
        return parameterRecordRowIdList;
    }

    public void setGroupRowId( String inString )
    {
        this.parameterGroupRowId = inString;
    }

    public String getGroupRowId( )
    {
        return parameterGroupRowId;
    }

    public void setMatchRule( String inString )
    {
        this.parameterMatchRule = inString;
    }

    public String getMatchRule( )
    {
        return parameterMatchRule;
    }

    public void setAutoMergeInd( int inInt )
    {
        this.parameterAutoMergeInd = inInt;
    }

    public int getAutoMergeInd( )
    {
        return parameterAutoMergeInd;
    }

    public void setInteractionId( Long inLong )
    {
        this.parameterInteractionId = inLong;
    }

    public Long getInteractionId( )
    {
        return parameterInteractionId;
    }

    public void setUsername( String inString )
    {
        this.parameterUsername = inString;
    }

    public String getUsername( )
    {
        return parameterUsername;
    }

    public String getErrorMessage( )
    {
        return parameterErrorMessage;
    }

    public int getReturnCode( )
    {
        return parameterReturnCode;
    }

}
