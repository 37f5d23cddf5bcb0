package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Implementation of the Execution Object for the TEST_UNIQUE stored procedure.
 *
 * <pre>
 * PROCEDURE TEST_UNIQUE(
 *   p_TableName         IN    VARCHAR2,
 *   p_ColumnList        IN    VARCHAR2,
 *   p_ErrorText         OUT   VARCHAR2,
 *   p_ReturnCode        OUT   NUMBER
 * );
 * </pre>
 */
public class ExecutionObjectTestUniqueImpl extends DataAccessExecutionObjectAdapter implements
                                                                                   ExecutionObjectTestUnique
{

    private String parameterTableName     = null;
    private String parameterColumnList    = null;
    private String parameterErrorMessage  = null;
    private int    parameterReturnCode    = 0;

    private static Logger log = Logger.getLogger( ExecutionObjectTestUnique.class );

    /**
     * Default constructor
     */
    public ExecutionObjectTestUniqueImpl()
    {
        super();

        // Set the type of this Execution Object
        setType( ExecutionObjectType.TEST_UNIQUE );
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#executeInTransaction()
     */
    @Override
    protected boolean executeInTransaction()
    {
        // As with TestFK, Oracle runs this call outside a transaction and all other databases run
        // it inside one.
        return getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) == false;
    }

    /**
     *  @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
     */
    @Override
    protected void performExecution(Connection connection) throws Exception
    {
        // The schema is cmxut except on DB2, where the connection's database name is used. For
        // example, "cmxut.test_unique".
        String procPrefix = "cmxut";
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
            procPrefix = getConnectionData().getDatabaseName();
        procPrefix = procPrefix + ".";

        // Four positional placeholders: TableName and ColumnList in, ErrorText and ReturnCode out
        // at 3 and 4.
        CallableStatement procTestUnique = connection.prepareCall( "{ call " + procPrefix
                + "test_unique( ?, ?, ?, ? )}"                     );

        try
        {
            // Set the parameter values...
            procTestUnique.setString( 1, parameterTableName );
            log.debug( "Parameter TableName = " + parameterTableName );
            procTestUnique.setString( 2, parameterColumnList );
            log.debug( "Parameter ColumnList = " + parameterColumnList );

            // Register the output parameters
            procTestUnique.registerOutParameter( 3, java.sql.Types.VARCHAR );
            procTestUnique.registerOutParameter( 4, java.sql.Types.INTEGER );

            procTestUnique.execute();

            // Clear any warnings left by the stored procedure call
            procTestUnique.clearWarnings();
            String errorMessage = null;

            // Extract the values for the output parameters...
            parameterErrorMessage = procTestUnique.getString( 3 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            // A SQL NULL return code reads as 0 and counts as success.
            parameterReturnCode = procTestUnique.getInt( 4 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );
            errorMessage = parameterErrorMessage;

            // Handle any errors encountered in the stored procedure call.  Please
            // note that in this case, errors do not result in an exception, but
            // instead the information is returned as an output parameter from the
            // stored procedure.
            if ( parameterReturnCode != 0 )
            {
                if ( errorMessage == null )
                    errorMessage = "Error executing procedure TestUnique.";
                throw new DataAccessException( parameterReturnCode, errorMessage, procPrefix
                        + "test_unique", null, false );
            }
        }
        finally
        {
            // Always close the callable statement.
            try
            {
                // A close failure is logged and swallowed so that it does not replace an error
                // from the call.
                procTestUnique.close();
            }
            catch ( SQLException closeX )
            {
                log.warn( "Unable to close callable statement for TestUnique during cleanup.", closeX );
            }
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique#setTableName(String)
     */
    @Override
    public void setTableName(String parameterTableName)
    {
        this.parameterTableName = parameterTableName;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique#getTableName()
     */
    @Override
    public String getTableName()
    {
        return parameterTableName;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique#setColumnList(String)
     */
    @Override
    public void setColumnList(String parameterColumnList)
    {
        this.parameterColumnList = parameterColumnList;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique#getColumnList()
     */
    @Override
    public String getColumnList()
    {
        return parameterColumnList;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique#getErrorMessage()
     */
    @Override
    public String getErrorMessage()
    {
        return parameterErrorMessage;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestUnique#getReturnCode()
     */
    @Override
    public int getReturnCode()
    {
        return parameterReturnCode;
    }
}
