/*
 * Calls the database procedure register_start_batch with ten positional parameters and keeps the
 * results in fields. Seven inputs go to positions 1 to 3 and 7 to 10. Three outputs come back from
 * positions 4 to 6: the job control row id, the return code and the error message.
 * performExecution binds, executes, copies out the outputs and raises a DataAccessException on a
 * non-zero return code. The callable statement is closed in a finally block.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data Access execution object RegisterStartBatch. For more detailed information about the procedure body,
 * please see the definition of the procedure on the Database Server.
 */

public class ExecutionObjectRegisterStartBatchImpl extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectRegisterStartBatch
{

	/**
	 * Parameter positions do not follow field order: fields for inputs 7 to 10 are declared after
	 * the out fields for positions 4 to 6.
	 */
	private String parameterTableRowId = null;
private String parameterAction = null;
private String parameterStartDate = null;
/**
 * Row id produced by the procedure from out position 4; null until a successful execute has run.
 */
private String parameterJobControlRowId = null;
private int parameterReturnCode = 0;
private String parameterErrorMessage = null;
private String parameterJobGroupControlRowId = null;
private String parameterJobGroupItemRowId = null;
private String parameterRowidTableObject = null;
private int parameterCommitIndicator = 0;


    /**
     * Logger is keyed on the interface class rather than this implementation.
     */
    private static Logger log = Logger.getLogger(ExecutionObjectRegisterStartBatch.class);

    /**
     * Constructor. The constructor's role is to set the execution object type to the correct value. It should not ,
     * however, do anything else that does not relate to the definition of the procedure objects.
     */
    public ExecutionObjectRegisterStartBatchImpl()
    {
      // Only the type tag is set here; every parameter starts null or 0.
      setType(ExecutionObjectType.REGISTER_START_BATCH);

    }

    /**
     * Method for executing the procedure RegisterStartBatch via callable statement and setting the out parameter values.
     */
    protected void performExecution(Connection connection) throws Exception
    {
        // Prefix selection matches the other register procedures: "cmx." by default, "cmxut." for
        // Oracle, and the connection's database name for DB2, which is checked last and so takes
        // precedence.
        String procPrefix = "cmx"+".";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
        {
            procPrefix = "cmxut"+".";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            procPrefix = getConnectionData().getDatabaseName()+".";
        }
        // Ten placeholders; a change to the procedure's signature must be mirrored here and in
        // every index below.
        CallableStatement procRegisterStartBatch = connection.prepareCall("{ call "+procPrefix+"register_start_batch( ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )}");

        try
        {
            procRegisterStartBatch.setString(1,parameterTableRowId);
            log.debug("Parameter TableRowId = "+parameterTableRowId);
            procRegisterStartBatch.setString(2,parameterAction);
            log.debug("Parameter Action = "+parameterAction);
            procRegisterStartBatch.setString(3,parameterStartDate);
            log.debug("Parameter StartDate = "+parameterStartDate);
            
            // Positions 4 to 6 are skipped here because they are registered as outputs below.
            procRegisterStartBatch.setString(7,parameterJobGroupControlRowId);
            log.debug("Parameter JobGroupControlRowId = "+parameterJobGroupControlRowId);
            procRegisterStartBatch.setString(8,parameterJobGroupItemRowId);
            log.debug("Parameter JobGroupItemRowId = "+parameterJobGroupItemRowId);
            procRegisterStartBatch.setString(9,parameterRowidTableObject);
            log.debug("Parameter RowidTableObject = "+parameterRowidTableObject);
            procRegisterStartBatch.setInt(10,parameterCommitIndicator);
            log.debug("Parameter CommitIndicator = "+parameterCommitIndicator);
 
            // Registering 4 as VARCHAR, 5 as INTEGER and 6 as VARCHAR must match the getString,
            // getInt and getString calls after execute.
            procRegisterStartBatch.registerOutParameter(4, java.sql.Types.VARCHAR);

            procRegisterStartBatch.registerOutParameter(5, java.sql.Types.INTEGER);

            procRegisterStartBatch.registerOutParameter(6, java.sql.Types.VARCHAR);
            procRegisterStartBatch.execute();
            // Clears warnings the driver collected on this statement; they are never read.
            procRegisterStartBatch.clearWarnings();
            String errorMessage = null;
         
            // Stored before the return code is tested, so a failed call still leaves whatever row
            // id the procedure returned in the field.
            parameterJobControlRowId = procRegisterStartBatch.getString(4);
            log.debug("Out parameter value JobControlRowId = "+parameterJobControlRowId);
         
            parameterReturnCode = procRegisterStartBatch.getInt(5);
            log.debug("Out parameter value ReturnCode = "+parameterReturnCode);
         
            parameterErrorMessage = procRegisterStartBatch.getString(6);
            log.debug("Out parameter value ErrorMessage = "+parameterErrorMessage);
         
            errorMessage = parameterErrorMessage;
            // Code 0 means success. Any other value, for example -1 with a null message, throws
            // with that code, the fixed text and the prefixed procedure name.
            if (parameterReturnCode != 0)
            {
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure RegisterStartBatch.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix+"register_start_batch", null, false);
            }

        }
        finally
        {
            try
            {
                // Close runs on every path. A close SQLException is logged as a warning and
                // swallowed, so an exception from the try block still propagates.
                procRegisterStartBatch.close();
            }
            catch (SQLException e)
            {
                log.warn("Unable to close callable statement for RegisterStartBatch during cleanup.", e);
            }
        }
    }


    

/**
 * Plain setters; values are sent unchanged on the next performExecution and kept for later runs.
 */
public void setTableRowId(String parameterTableRowId)
{
    this.parameterTableRowId = parameterTableRowId;
}

public String getTableRowId()
{
    return parameterTableRowId;
}

public void setAction(String parameterAction)
{
    this.parameterAction = parameterAction;
}

public String getAction()
{
    return parameterAction;
}

public void setStartDate(String parameterStartDate)
{
    this.parameterStartDate = parameterStartDate;
}

public String getStartDate()
{
    return parameterStartDate;
}

/**
 * Valid only after performExecution; there is no setter since the procedure supplies it.
 */
public String getJobControlRowId()
{
    return parameterJobControlRowId;
}

public int getReturnCode()
{
    return parameterReturnCode;
}

public String getErrorMessage()
{
    return parameterErrorMessage;
}

public void setJobGroupControlRowId(String parameterJobGroupControlRowId)
{
    this.parameterJobGroupControlRowId = parameterJobGroupControlRowId;
}

public String getJobGroupControlRowId()
{
    return parameterJobGroupControlRowId;
}

public void setJobGroupItemRowId(String parameterJobGroupItemRowId)
{
    this.parameterJobGroupItemRowId = parameterJobGroupItemRowId;
}

public String getJobGroupItemRowId()
{
    return parameterJobGroupItemRowId;
}

public void setRowidTableObject(String parameterRowidTableObject)
{
    this.parameterRowidTableObject = parameterRowidTableObject;
}

public String getRowidTableObject()
{
    return parameterRowidTableObject;
}

public void setCommitIndicator(int parameterCommitIndicator)
{
    this.parameterCommitIndicator = parameterCommitIndicator;
}

public int getCommitIndicator()
{
    return parameterCommitIndicator;
}


}
