/*
 * Runs the test_fk stored procedure on a child table and column list and a parent table and column
 * list, getting back an error text and a return code. performExecution builds the call under the
 * cmxut prefix, or under the database name on DB2, and binds the four inputs. It stores the two
 * outputs in fields read by the getters and throws DataAccessException on a non-zero return code.
 * executeInTransaction is overridden to return false on Oracle and true on every other database
 * type.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This is the implementation class for the TestFK Execution Object.  For
 * more information about the procedure parameters, see the interface
 * definition.
 */
public class ExecutionObjectTestFKImpl extends DataAccessExecutionObjectAdapter implements
                                                                               ExecutionObjectTestFK
{

    /**
     * The inputs stay set across executions until replaced.
     */
    private String parameterChildTableName   = null;
    private String parameterChildColumnList  = null;
    private String parameterParentTableName  = null;
    private String parameterParentColumnList = null;
    /**
     * These outputs are written only after execute returns and are not cleared beforehand.
     */
    private String parameterErrorMessage     = null;
    private int    parameterReturnCode       = 0;

    /**
     * The logger is keyed by the interface class.
     */
    private static Logger log = Logger.getLogger( ExecutionObjectTestFK.class );

    /**
     * Default constructor
     */
    public ExecutionObjectTestFKImpl()
    {
        // The type is set after the adapter constructor so it overrides any default.
        super();

        // Set the type of this Execution Object
        setType( ExecutionObjectType.TEST_FK );
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#executeInTransaction()
     */
    @Override
    protected boolean executeInTransaction()
    {
        // On Oracle this yields false and on DB2 or any other type it yields true.
        return getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.ORACLE ) == false;
    }

    /**
     *  @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObjectAdapter#performExecution(java.sql.Connection)
     */
    @Override
    protected void performExecution(Connection connection) throws Exception
    {
        // There is no Oracle branch here, so Oracle and every non-DB2 type use cmxut. On DB2, a
        // database named MDB gives MDB.test_fk.
        String procPrefix = "cmxut";
        if ( getConnectionData().getDatabaseType().isSameDatabase( DatabaseType.DB2 ) )
            procPrefix = getConnectionData().getDatabaseName();
        procPrefix = procPrefix + ".";

        // This has six placeholders: 1 to 4 are inputs and 5 to 6 are outputs.
        CallableStatement procTestFK = connection.prepareCall( "{ call " + procPrefix
                + "test_fk( ?, ?, ?, ?, ?, ? )}" );

        try
        {
            // Set the parameter values...
            procTestFK.setString( 1, parameterChildTableName );
            log.debug( "Parameter ChildTableName = " + parameterChildTableName );
            procTestFK.setString( 2, parameterChildColumnList );
            log.debug( "Parameter ChildColumnList = " + parameterChildColumnList );
            procTestFK.setString( 3, parameterParentTableName );
            log.debug( "Parameter ParentTableName = " + parameterParentTableName );
            procTestFK.setString( 4, parameterParentColumnList );
            log.debug( "Parameter ParentColumnList = " + parameterParentColumnList );

            // Register the output parameters
            procTestFK.registerOutParameter( 5, java.sql.Types.VARCHAR );
            // The text at 5 and the integer at 6 must match the getString and getInt reads after
            // execute.
            procTestFK.registerOutParameter( 6, java.sql.Types.INTEGER );

            // Driver errors propagate as SQLException, and the finally block still closes the
            // statement.
            procTestFK.execute();

            // Clear any warnings left by the stored procedure call
            procTestFK.clearWarnings();
            // The local copy keeps the fallback message out of parameterErrorMessage.
            String errorMessage = null;

            // Extract the values for the output parameters...
            parameterErrorMessage = procTestFK.getString( 5 );
            log.debug( "Out parameter value ErrorMessage = " + parameterErrorMessage );
            // Under JDBC, SQL NULL reads as 0, so a null return code counts as success.
            parameterReturnCode = procTestFK.getInt( 6 );
            log.debug( "Out parameter value ReturnCode = " + parameterReturnCode );
            errorMessage = parameterErrorMessage;

            // Handle any errors encountered in the stored procedure call.  Please
            // note that in this case, errors do not result in an exception, but
            // instead the information is returned as an output parameter from the
            // stored procedure.
            if ( parameterReturnCode != 0 )
            {
                // The fallback applies only when a non-zero code arrives with no text.
                if ( errorMessage == null )
                    errorMessage = "Error executing procedure TestFK.";
                // The exception names the qualified procedure, for example cmxut.test_fk.
                throw new DataAccessException( parameterReturnCode, errorMessage, procPrefix
                        + "test_fk", null, false );
            }
        }
        finally
        {
            // Always close the callable statement.
            try
            {
                // A close failure is only logged, so it cannot replace an exception from the try
                // block.
                procTestFK.close();
            }
            catch ( SQLException closeX )
            {
                log.warn( "Unable to close callable statement for TestFK during cleanup.", closeX );
            }
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK#setChildTableName(String)
     */
    @Override
    public void setChildTableName(String parameterChildTableName)
    {
        this.parameterChildTableName = parameterChildTableName;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK#getChildTableName()
     */
    @Override
    public String getChildTableName()
    {
        // The input getters return the last value set, or null.
        return parameterChildTableName;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK#setChildColumnList(String)
     */
    @Override
    public void setChildColumnList(String parameterChildColumnList)
    {
        this.parameterChildColumnList = parameterChildColumnList;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK#getChildColumnList()
     */
    @Override
    public String getChildColumnList()
    {
        return parameterChildColumnList;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK#setParentTableName(String)
     */
    @Override
    public void setParentTableName(String parameterParentTableName)
    {
        this.parameterParentTableName = parameterParentTableName;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK#getParentTableName()
     */
    @Override
    public String getParentTableName()
    {
        return parameterParentTableName;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK#setParentColumnList(String)
     */
    @Override
    public void setParentColumnList(String parameterParentColumnList)
    {
        this.parameterParentColumnList = parameterParentColumnList;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK#getParentColumnList()
     */
    @Override
    public String getParentColumnList()
    {
        return parameterParentColumnList;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK#getErrorMessage()
     */
    @Override
    public String getErrorMessage()
    {
        // This returns the procedure's own text, null if it gave none, never the fallback message.
        return parameterErrorMessage;
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.ExecutionObjectTestFK#getReturnCode()
     */
    @Override
    public int getReturnCode()
    {
        // The return code is stored before the exception is thrown, so it is readable after a
        // failure.
        return parameterReturnCode;
    }
}
