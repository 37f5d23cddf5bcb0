/*
 * Runs the migrate_registry_to_persisted stored procedure with a table rowid and a username and
 * records the message and return code it returns. Setters load the two inputs. performExecution
 * picks a schema prefix from the connection's database type, binds positions 1 and 2, registers
 * positions 3 and 4 as outputs, executes and stores both outputs in fields. A non-zero return code
 * then becomes a DataAccessException. The getters return the inputs and the latest results.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ExecutionObjectMigrateRegistryToPersistedImpl
    extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectMigrateRegistryToPersisted
{
    //
    // private variables
    //

    private String parameterRowidTable = null;
    private String parameterUsername = null;
    private String parameterErrorMessage = null;
    /**
     * Starts at 0, the same value a successful call sets, until output 4 is read.
     */
    private int parameterReturnCode = 0;

    //
    // constants
    //

    private static Logger log = Logger.getLogger(ExecutionObjectMigrateRegistryToPersisted.class);

    //
    // construction
    //

    public ExecutionObjectMigrateRegistryToPersistedImpl()
    {
        super();
        setType(ExecutionObjectType.MIGRATE_REGISTRY_TO_PERSISTED);
    }

    //
    // protected methods
    //

    @Override
    protected boolean executeInTransaction()
    {
        // Returns false only for Oracle connections, and true for every other type.
        return !this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
    }

    @Override
    protected void performExecution(
            Connection conn) throws Exception
    {
        // assemble procedure and parameter name for the respective database

        String procPrefix = "cmx";
        
        // Unlike the merge and unlink calls, the Oracle prefix here is cmxma. DB2 uses the
        // database name and other types use cmx, so a database that is neither Oracle nor DB2
        // calls cmx.migrate_registry_to_persisted.
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
            procPrefix = "cmxma";
        
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
            procPrefix = getConnectionData().getDatabaseName();
        
        // The trailing dot is shared by the call text and the procedure name given to the
        // exception.
        procPrefix = procPrefix + '.';

        // prepare stored procedure
        
        CallableStatement procMigrateRegistryToPersisted = conn.prepareCall(
                "{ call " + procPrefix + "migrate_registry_to_persisted( ?, ?, ?, ? )}");
        
        // Binding, execution and the result check sit inside try so that finally always closes the
        // statement.
        try
        {
            // set in parameters

            procMigrateRegistryToPersisted.setString(1, parameterRowidTable);
            log.debug("Parameter RowidTable = " + parameterRowidTable);

            procMigrateRegistryToPersisted.setString(2, parameterUsername);
            log.debug("Parameter Username = " + parameterUsername);

            // register out parameters

            procMigrateRegistryToPersisted.registerOutParameter(3, java.sql.Types.VARCHAR);
            // Positions 3 and 4 are registered only: 3 returns the message as VARCHAR and 4 the
            // return code as INTEGER.
            procMigrateRegistryToPersisted.registerOutParameter(4, java.sql.Types.INTEGER);

            // execute procedure

            procMigrateRegistryToPersisted.execute();

            // Any warnings from the call are discarded here.
            procMigrateRegistryToPersisted.clearWarnings();

            // get out parameters and return code

            String errorMessage = null;

            // Outputs reach the fields before the return code check, so they stay readable after
            // the exception.
            parameterErrorMessage = procMigrateRegistryToPersisted.getString(3);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);

            // A SQL NULL here is read as 0 by getInt and therefore treated as success.
            parameterReturnCode = procMigrateRegistryToPersisted.getInt(4);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);

            // The default message below changes only this copy; getErrorMessage keeps the raw,
            // possibly null, value.
            errorMessage = parameterErrorMessage;
            
            if (parameterReturnCode != 0)
            {
                // throw data access exception

                if (errorMessage == null)
                    errorMessage = "Error executing procedure MigrateRegistryToPersisted.";
                
                // The exception carries the code, the message and the prefixed procedure name, for
                // example cmxma.migrate_registry_to_persisted on Oracle.
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "migrate_registry_to_persisted", null, false);
            }
        }
        finally
        {
            // dispose procedure
            
            try
            {
                procMigrateRegistryToPersisted.close();
            }
            catch (SQLException e)
            {
                // Logged only, so an exception from the try block is not replaced by a close
                // failure.
                log.warn("Unable to close callable statement for MigrateRegistryToPersisted during cleanup.", e);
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
