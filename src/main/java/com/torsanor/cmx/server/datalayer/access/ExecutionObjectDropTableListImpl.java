/*
 * Calls the drop_table_in_list stored procedure with a table-list string and reads back an error
 * message and a return code. The return code and message are stored in fields that the getters
 * return. A nonzero code raises a DataAccessException. On Oracle it runs outside a transaction,
 * and on other databases inside one.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ExecutionObjectDropTableListImpl extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectDropTableList
{
    private String parameterTableList = null;
    private String parameterErrorMessage = null;
    private int parameterReturnCode = 0;

    private static Logger log = Logger.getLogger(ExecutionObjectDropTableList.class);

    public ExecutionObjectDropTableListImpl()
    {
        setType(ExecutionObjectType.DROP_TABLE_LIST);
    }

    protected boolean executeInTransaction()
    {
        // Only Oracle reports false here, so only Oracle runs without a transaction.
        return !getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE);
    }

    protected void performExecution(Connection connection) throws Exception
    {
        // The prefix is cmxut on Oracle, the database name on DB2, and cmx otherwise, and a dot is
        // added after each; for example, DB2 database MDM gives MDM.drop_table_in_list.
        String procPrefix = "cmx";
        if ( this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
        {
            procPrefix = "cmxut";
        }
        if (this.getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            procPrefix = getConnectionData().getDatabaseName();
        }
        procPrefix += ".";
        CallableStatement procDropTableList = connection.prepareCall(
            "{ call " + procPrefix + "drop_table_in_list( ?, ?, ? )}");
        try
        {
            procDropTableList.setString(1, parameterTableList);
            log.debug("Parameter TableList = " + parameterTableList);
            procDropTableList.registerOutParameter(2, java.sql.Types.VARCHAR);
            procDropTableList.registerOutParameter(3, java.sql.Types.INTEGER);
            procDropTableList.execute();

            procDropTableList.clearWarnings();
            String errorMessage = null;

            // The outputs are stored before the return-code check, so the getters still report
            // them after a failed run.
            parameterErrorMessage = procDropTableList.getString(2);
            log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);
            parameterReturnCode = procDropTableList.getInt(3);
            log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
            errorMessage = parameterErrorMessage;
            if (parameterReturnCode != 0)
            {
                // A null message from the procedure is replaced by a fixed text, so the exception
                // always carries a message.
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure DropTableList.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix + "drop_table_in_list", null, false);
            }

        }
        finally {
            try
            {
                // A close failure is only logged, so it does not replace an exception from the
                // procedure call.
                procDropTableList.close();
            }
            catch (SQLException e) {
                log.warn("Unable to close callable statement for DropTableList during cleanup.", e);
            }
        }
    }

    public void setTableList(String parameterTableList)
    {
        this.parameterTableList = parameterTableList;
    }

    public String getTableList()
    {
        return parameterTableList;
    }

    public String getErrorMessage()
    {
        return parameterErrorMessage;
    }

    public int getReturnCode()
    {
        return parameterReturnCode;
    }

}
