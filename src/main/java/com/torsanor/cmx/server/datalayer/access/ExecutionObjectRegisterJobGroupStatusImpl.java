/*
 * Runs the database procedure register_job_group_status once per performExecution call and holds
 * its inputs and outputs. A caller sets the run status, status message, job group control row id
 * and commit indicator, then performExecution binds them to a callable statement on the supplied
 * connection. It reads the return code and error message back into fields that the getters expose.
 * A non-zero return code is raised as a DataAccessException. The statement is closed whether the
 * call succeeds or fails.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data Access execution object RegisterJobGroupStatus. For more detailed information about the procedure body,
 * please see the definition of the procedure on the Database Server.
 */

public class ExecutionObjectRegisterJobGroupStatusImpl extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectRegisterJobGroupStatus
{

	/**
	 * Inputs bound at positions 1, 2, 3 and 6; they keep their values across executions, so a
	 * reused object resends them unless reset.
	 */
	private String parameterJobGroupControlRowId = null;
private String parameterRunStatus = null;
private String parameterStatusMessage = null;
/**
 * Filled from out position 4 only after a completed execute; stays 0 before the first run and
 * keeps the previous run's value if execute throws.
 */
private int parameterOutReturnCode = 0;
private String parameterErrorMessage = null;
private int parameterCommitIndicator = 0;


    /**
     * Keyed on the interface class, so log output for this implementation appears under the
     * interface's name.
     */
    private static Logger log = Logger.getLogger(ExecutionObjectRegisterJobGroupStatus.class);

    /**
     * Constructor. The constructor's role is to set the execution object type to the correct value. It should not ,
     * however, do anything else that does not relate to the definition of the procedure objects.
     */
    public ExecutionObjectRegisterJobGroupStatusImpl()
    {
      // The type tag is the only setup done here; all parameters start as null or 0.
      setType(ExecutionObjectType.REGISTER_JOB_GROUP_STATUS);

    }

    /**
     * Method for executing the procedure RegisterJobGroupStatus via callable statement and setting the out parameter values.
     */
    protected void performExecution(Connection connection) throws Exception
    {
        // Schema prefix is "cmx." unless the database type matches Oracle ("cmxut.") or DB2 (the
        // connection's database name, so database SALES gives "SALES.register_job_group_status").
        // The DB2 check runs last, so it wins if both ever matched.
        String procPrefix = "cmx"+".";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
        {
            procPrefix = "cmxut"+".";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            procPrefix = getConnectionData().getDatabaseName()+".";
        }
        // JDBC escape syntax with six placeholders: positions 1 to 3 and 6 are inputs, 4 and 5 are
        // outputs.
        CallableStatement procRegisterJobGroupStatus = connection.prepareCall("{ call "+procPrefix+"register_job_group_status( ?, ?, ?, ?, ?, ? )}");

        try
        {
            procRegisterJobGroupStatus.setString(1,parameterJobGroupControlRowId);
            log.debug("Parameter JobGroupControlRowId = "+parameterJobGroupControlRowId);
            procRegisterJobGroupStatus.setString(2,parameterRunStatus);
            log.debug("Parameter RunStatus = "+parameterRunStatus);
            procRegisterJobGroupStatus.setString(3,parameterStatusMessage);
            log.debug("Parameter StatusMessage = "+parameterStatusMessage);
            
            procRegisterJobGroupStatus.setInt(6,parameterCommitIndicator);
            log.debug("Parameter CommitIndicator = "+parameterCommitIndicator);
 
            // Out positions must be registered before execute or the getInt and getString reads
            // below fail.
            procRegisterJobGroupStatus.registerOutParameter(4, java.sql.Types.INTEGER);

            procRegisterJobGroupStatus.registerOutParameter(5, java.sql.Types.VARCHAR);
            procRegisterJobGroupStatus.execute();
            procRegisterJobGroupStatus.clearWarnings();
            String errorMessage = null;
         
            // Both out values are stored before the return code is checked, so the getters show
            // them even when the exception below is thrown.
            parameterOutReturnCode = procRegisterJobGroupStatus.getInt(4);
            log.debug("Out parameter value OutReturnCode = "+parameterOutReturnCode);
         
            parameterErrorMessage = procRegisterJobGroupStatus.getString(5);
            log.debug("Out parameter value ErrorMessage = "+parameterErrorMessage);
         
            errorMessage = parameterErrorMessage;
            // Any non-zero code is a failure; with code 7 and a null message, the exception
            // carries 7, the fixed text below and the prefixed procedure name.
            if (parameterOutReturnCode != 0)
            {
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure RegisterJobGroupStatus.";
                }
                throw new DataAccessException(parameterOutReturnCode, errorMessage, procPrefix+"register_job_group_status", null, false);
            }

        }
        finally
        {
            try
            {
                // Closing in finally releases the statement on success and on any exception. A
                // failed close is only logged, so it neither hides the original exception nor
                // turns a success into a failure.
                procRegisterJobGroupStatus.close();
            }
            catch (SQLException e)
            {
                log.warn("Unable to close callable statement for RegisterJobGroupStatus during cleanup.", e);
            }
        }
    }


    

/**
 * Setters only store the value; nothing is checked until performExecution binds it.
 */
public void setJobGroupControlRowId(String parameterJobGroupControlRowId)
{
    this.parameterJobGroupControlRowId = parameterJobGroupControlRowId;
}

public String getJobGroupControlRowId()
{
    return parameterJobGroupControlRowId;
}

public void setRunStatus(String parameterRunStatus)
{
    this.parameterRunStatus = parameterRunStatus;
}

public String getRunStatus()
{
    return parameterRunStatus;
}

public void setStatusMessage(String parameterStatusMessage)
{
    this.parameterStatusMessage = parameterStatusMessage;
}

public String getStatusMessage()
{
    return parameterStatusMessage;
}

/**
 * No setter exists because this is an out value, meaningful only after performExecution has run.
 */
public int getOutReturnCode()
{
    return parameterOutReturnCode;
}

public String getErrorMessage()
{
    return parameterErrorMessage;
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
