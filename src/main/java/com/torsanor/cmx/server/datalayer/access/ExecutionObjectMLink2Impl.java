/*
 * Calls the stored procedure link_request through a JDBC callable statement, passing five inputs
 * set beforehand and reading back three outputs: a group id, an error message and a return code.
 * performExecution picks a schema prefix from the database type, binds inputs one to five in
 * order, registers outputs six to eight and executes. It stores the outputs in fields for the
 * getters, then throws a DataAccessException when the return code is not 0. Because the outputs
 * are stored before that check, the getters still report them after a failure.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.Connection;

public class ExecutionObjectMLink2Impl
    extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectMLink2
{
    private String parameterRowidTable = null;
    private String parameterRecordRowIdList = null;
    private String parameterGroupReason = null;
    private Long parameterInteractionId = null;
    private String parameterUsername = null;
    private String parameterGroupId = null;
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;

    private static org.apache.log4j.Logger log = 
        org.apache.log4j.Logger.getLogger( ExecutionObjectMLink2.class );

    public ExecutionObjectMLink2Impl( )
    {
        setType( ExecutionObjectType.MLINK2 );
    }

    /**
     * Returns false on Oracle and true for every other database type.
     */
    protected boolean executeInTransaction()
    {
        return !getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ); 
    }

    protected void performExecution( Connection theConnection )
        throws Exception
    {
        // The prefix is cmxmm on Oracle, the connection's database name on DB2 and cmx otherwise;
        // on Oracle the call text becomes cmxmm.link_request( ... ), and the same prefixed name
        // goes into any exception.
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

        java.sql.CallableStatement procMLink2 = theConnection.prepareCall( "{ call " + procPrefix +
            "link_request( ?, ?, ?, ?, ?, ?, ?, ? )}" );
        try
        {
            procMLink2.setString( 1, parameterRowidTable );
            log.debug( "Parameter RowidTable = " + parameterRowidTable );
            procMLink2.setString( 2, parameterRecordRowIdList );
            log.debug( "Parameter RecordRowIdList = " + parameterRecordRowIdList );
            procMLink2.setString( 3, parameterGroupReason );
            log.debug( "Parameter GroupReason = " + parameterGroupReason );
            // A null interaction id is bound as SQL NULL typed INTEGER; otherwise it is bound as a
            // long.
            if ( parameterInteractionId == null )
            {
                procMLink2.setNull( 4, java.sql.Types.INTEGER );
            }
            else
            {
                procMLink2.setLong( 4, parameterInteractionId.longValue() );
            }
            log.debug( "Parameter InteractionId = " + parameterInteractionId );
            procMLink2.setString( 5, parameterUsername );
            log.debug( "Parameter Username = " + parameterUsername );
            // Outputs six to eight must be registered before execute so the driver can return
            // them.
            procMLink2.registerOutParameter( 6 , java.sql.Types.VARCHAR );
            procMLink2.registerOutParameter( 7 , java.sql.Types.VARCHAR );
            procMLink2.registerOutParameter( 8 , java.sql.Types.INTEGER );
            procMLink2.execute( );
            procMLink2.clearWarnings();

            String errorMessage = null;
            parameterGroupId = procMLink2.getString( 6 );
            log.debug( "Out parameter value GroupId = " + parameterGroupId );
            parameterErrorMessage = procMLink2.getString( 7 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            // JDBC getInt yields 0 for SQL NULL, so a null return code is treated as success by
            // the check below.
            parameterReturnCode = procMLink2.getInt( 8 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );

            errorMessage = parameterErrorMessage;
            if ( parameterReturnCode != 0 )
            {
                // Falls back to a fixed message when the procedure gives none; for example, return
                // code 3 with a null message throws with code 3 and the text Error executing
                // procedure MLink2.
                if ( errorMessage == null )
                {
                    errorMessage = "Error executing procedure MLink2.";
                }
                throw new com.torsanor.cmx.server.datalayer.access.DataAccessException(
                    parameterReturnCode, errorMessage,
                    procPrefix + "link_request", null, false );
            }
        }

        finally
        {
            try
            {
                // Runs in finally even when the exception above is thrown; a close failure is only
                // logged, so the original exception still propagates.
                procMLink2.close( );
            }
            catch( java.sql.SQLException e )
            {
                log.warn( "Unable to close callable statement for MLink2 during cleanup.", e );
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

    public void setGroupReason( String inString )
    {
        this.parameterGroupReason = inString;
    }

    public String getGroupReason( )
    {
        return parameterGroupReason;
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

    public String getGroupId( )
    {
        return parameterGroupId;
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
