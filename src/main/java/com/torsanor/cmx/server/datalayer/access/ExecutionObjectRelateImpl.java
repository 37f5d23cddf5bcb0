/*
 * Calls the database procedure relate with nine string inputs at positions 1 to 9. It reads three
 * outputs: the error message at 10, a return key at 11 and the return code at 12. Unlike the
 * register procedures, it has no commit indicator and no Oracle-specific prefix. performExecution
 * binds every field in position order, executes, stores the outputs for the getters and turns a
 * non-zero code into a DataAccessException. The statement is closed in a finally block.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data Access execution object Relate. For more detailed information about the procedure body,
 * please see the definition of the procedure on the Database Server.
 */

public class ExecutionObjectRelateImpl extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectRelate
{

	/**
	 * The nine input fields are declared in bind order 1 to 9; the three out fields follow in
	 * order 10 to 12.
	 */
	private String parameterTableName = null;
private String parameterRelRowId = null;
private String parameterSystemRowIdList = null;
private String parameterKeyList = null;
private String parameterKeyType = null;
private String parameterRelationShipType = null;
private String parameterColumnRowIdList = null;
private String parameterColumnDataList = null;
private String parameterUsername = null;
private String parameterErrorMessage = null;
/**
 * Out value from position 11; null until an execute completes.
 */
private String parameterReturnKey = null;
private int parameterReturnCode = 0;


    /**
     * Logger is registered under the interface class.
     */
    private static Logger log = Logger.getLogger(ExecutionObjectRelate.class);

    /**
     * Constructor. The constructor's role is to set the execution object type to the correct value. It should not ,
     * however, do anything else that does not relate to the definition of the procedure objects.
     */
    public ExecutionObjectRelateImpl()
    {
      // Sets only the type tag; all parameters start null or 0.
      setType(ExecutionObjectType.RELATE);

    }

    /**
     * Method for executing the procedure Relate via callable statement and setting the out parameter values.
     */
    protected void performExecution(Connection connection) throws Exception
    {
        // Default prefix is "cmxrt.", used for Oracle too since there is no Oracle branch. Only
        // DB2 substitutes the connection's database name, giving for database HUB the call
        // HUB.relate.
        String procPrefix = "cmxrt"+".";

        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            procPrefix = getConnectionData().getDatabaseName()+".";
        }
        // Twelve placeholders: 1 to 9 are inputs, and 10 to 12 are outputs registered below.
        CallableStatement procRelate = connection.prepareCall("{ call "+procPrefix+"relate( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");

        try
        {
            procRelate.setString(1,parameterTableName);
            log.debug("Parameter TableName = "+parameterTableName);
            procRelate.setString(2,parameterRelRowId);
            log.debug("Parameter RelRowId = "+parameterRelRowId);
            procRelate.setString(3,parameterSystemRowIdList);
            log.debug("Parameter SystemRowIdList = "+parameterSystemRowIdList);
            procRelate.setString(4,parameterKeyList);
            log.debug("Parameter KeyList = "+parameterKeyList);
            procRelate.setString(5,parameterKeyType);
            log.debug("Parameter KeyType = "+parameterKeyType);
            procRelate.setString(6,parameterRelationShipType);
            log.debug("Parameter RelationShipType = "+parameterRelationShipType);
            procRelate.setString(7,parameterColumnRowIdList);
            log.debug("Parameter ColumnRowIdList = "+parameterColumnRowIdList);
            procRelate.setString(8,parameterColumnDataList);
            log.debug("Parameter ColumnDataList = "+parameterColumnDataList);
            procRelate.setString(9,parameterUsername);
            log.debug("Parameter Username = "+parameterUsername);
 
            // Here the error message comes first and the return code last, the reverse of the
            // register procedures; the reads after execute follow the same order.
            procRelate.registerOutParameter(10, java.sql.Types.VARCHAR);

            procRelate.registerOutParameter(11, java.sql.Types.VARCHAR);

            procRelate.registerOutParameter(12, java.sql.Types.INTEGER);
            procRelate.execute();
            // Warnings gathered on the statement are discarded without being examined.
            procRelate.clearWarnings();
            String errorMessage = null;
         
            // Outputs are copied before the failure check, so a caller catching the exception can
            // still read the error message and return key.
            parameterErrorMessage = procRelate.getString(10);
            log.debug("Out parameter value ErrorMessage = "+parameterErrorMessage);
         
            parameterReturnKey = procRelate.getString(11);
            log.debug("Out parameter value ReturnKey = "+parameterReturnKey);
         
            parameterReturnCode = procRelate.getInt(12);
            log.debug("Out parameter value ReturnCode = "+parameterReturnCode);
         
            errorMessage = parameterErrorMessage;
            // Any non-zero code throws; a null message is replaced by the fixed text, so for code
            // 3 with no message the exception carries 3, the fixed text and the prefixed name
            // "relate".
            if (parameterReturnCode != 0)
            {
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure Relate.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix+"relate", null, false);
            }

        }
        finally
        {
            try
            {
                // Runs on every path. A close failure is logged at warn level and swallowed,
                // leaving any earlier exception to propagate unchanged.
                procRelate.close();
            }
            catch (SQLException e)
            {
                log.warn("Unable to close callable statement for Relate during cleanup.", e);
            }
        }
    }


    

/**
 * Setters only store the value; each is bound as a string at its fixed position on the next
 * execution.
 */
public void setTableName(String parameterTableName)
{
    this.parameterTableName = parameterTableName;
}

public String getTableName()
{
    return parameterTableName;
}

public void setRelRowId(String parameterRelRowId)
{
    this.parameterRelRowId = parameterRelRowId;
}

public String getRelRowId()
{
    return parameterRelRowId;
}

public void setSystemRowIdList(String parameterSystemRowIdList)
{
    this.parameterSystemRowIdList = parameterSystemRowIdList;
}

public String getSystemRowIdList()
{
    return parameterSystemRowIdList;
}

public void setKeyList(String parameterKeyList)
{
    this.parameterKeyList = parameterKeyList;
}

public String getKeyList()
{
    return parameterKeyList;
}

public void setKeyType(String parameterKeyType)
{
    this.parameterKeyType = parameterKeyType;
}

public String getKeyType()
{
    return parameterKeyType;
}

public void setRelationShipType(String parameterRelationShipType)
{
    this.parameterRelationShipType = parameterRelationShipType;
}

public String getRelationShipType()
{
    return parameterRelationShipType;
}

public void setColumnRowIdList(String parameterColumnRowIdList)
{
    this.parameterColumnRowIdList = parameterColumnRowIdList;
}

public String getColumnRowIdList()
{
    return parameterColumnRowIdList;
}

public void setColumnDataList(String parameterColumnDataList)
{
    this.parameterColumnDataList = parameterColumnDataList;
}

public String getColumnDataList()
{
    return parameterColumnDataList;
}

public void setUsername(String parameterUsername)
{
    this.parameterUsername = parameterUsername;
}

public String getUsername()
{
    return parameterUsername;
}

public String getErrorMessage()
{
    return parameterErrorMessage;
}

/**
 * Out value, valid only after performExecution has run.
 */
public String getReturnKey()
{
    return parameterReturnKey;
}

public int getReturnCode()
{
    return parameterReturnCode;
}


}
