/*
 * Wraps one call of the database procedure register_job_group, which records the start of a job
 * group. Inputs are the job group row id and start date at positions 1 and 2, and the commit
 * indicator at position 6. Outputs are the new job group control row id at 3, the return code at 4
 * and the error message at 5. performExecution binds the inputs, runs the call, copies the outputs
 * into fields for the getters and throws a DataAccessException when the code is non-zero.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data Access execution object RegisterStartJobGroup. For more detailed information about the procedure body,
 * please see the definition of the procedure on the Database Server.
 */

public class ExecutionObjectRegisterStartJobGroupImpl extends DataAccessExecutionObjectAdapter
    implements ExecutionObjectRegisterStartJobGroup
{

	/**
	 * Inputs keep their values after execution, so one object can be run again with the same or
	 * updated arguments.
	 */
	private String parameterJobGroupRowId = null;
private String parameterStartDate = null;
/**
 * Out value from position 3; holds the previous run's value if a later execute throws before
 * reaching the read.
 */
private String parameterJobGroupControlRowId = null;
private int parameterReturnCode = 0;
private String parameterErrorMessage = null;
private int parameterCommitIndicator = 0;


    /**
     * Logger uses the interface class as its category.
     */
    private static Logger log = Logger.getLogger(ExecutionObjectRegisterStartJobGroup.class);

    /**
     * Constructor. The constructor's role is to set the execution object type to the correct value. It should not ,
     * however, do anything else that does not relate to the definition of the procedure objects.
     */
    public ExecutionObjectRegisterStartJobGroupImpl()
    {
      // Constructor only tags the type; parameters keep their null and 0 defaults.
      setType(ExecutionObjectType.REGISTER_START_JOB_GROUP);

    }

    /**
     * Method for executing the procedure RegisterStartJobGroup via callable statement and setting the out parameter values.
     */
    protected void performExecution(Connection connection) throws Exception
    {
        // "cmx." is the default prefix, Oracle switches it to "cmxut.", and DB2 replaces it with
        // the connection's database name.
        String procPrefix = "cmx"+".";
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.ORACLE))
        {
            procPrefix = "cmxut"+".";
        }
        if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
        {
            procPrefix = getConnectionData().getDatabaseName()+".";
        }
        // The procedure called is register_job_group, and the same name is used in the exception
        // below, though the class and log texts say RegisterStartJobGroup.
        CallableStatement procRegisterStartJobGroup = connection.prepareCall("{ call "+procPrefix+"register_job_group( ?, ?, ?, ?, ?, ? )}");

        try
        {
            procRegisterStartJobGroup.setString(1,parameterJobGroupRowId);
            log.debug("Parameter JobGroupRowId = "+parameterJobGroupRowId);
            procRegisterStartJobGroup.setString(2,parameterStartDate);
            log.debug("Parameter StartDate = "+parameterStartDate);
            
            // Position 6 is bound before the out registrations; JDBC needs each index handled once
            // before execute, not in order.
            procRegisterStartJobGroup.setInt(6,parameterCommitIndicator);
            log.debug("Parameter CommitIndicator = "+parameterCommitIndicator);
 
            // Types registered here must match the getter used for each position after execute.
            procRegisterStartJobGroup.registerOutParameter(3, java.sql.Types.VARCHAR);

            procRegisterStartJobGroup.registerOutParameter(4, java.sql.Types.INTEGER);

            procRegisterStartJobGroup.registerOutParameter(5, java.sql.Types.VARCHAR);
            procRegisterStartJobGroup.execute();
            procRegisterStartJobGroup.clearWarnings();
            String errorMessage = null;
         
            // All three outputs are read before the failure test, so getters reflect the
            // procedure's answer even when an exception follows.
            parameterJobGroupControlRowId = procRegisterStartJobGroup.getString(3);
            log.debug("Out parameter value JobGroupControlRowId = "+parameterJobGroupControlRowId);
         
            parameterReturnCode = procRegisterStartJobGroup.getInt(4);
            log.debug("Out parameter value ReturnCode = "+parameterReturnCode);
         
            parameterErrorMessage = procRegisterStartJobGroup.getString(5);
            log.debug("Out parameter value ErrorMessage = "+parameterErrorMessage);
         
            errorMessage = parameterErrorMessage;
            // Non-zero means failure; a null message from the procedure is replaced by the fixed
            // text so the exception always has one.
            if (parameterReturnCode != 0)
            {
                if (errorMessage == null)
                {
                    errorMessage = "Error executing procedure RegisterStartJobGroup.";
                }
                throw new DataAccessException(parameterReturnCode, errorMessage, procPrefix+"register_job_group", null, false);
            }

        }
        finally
        {
            try
            {
                // Closing in finally releases the statement on every path; a close failure is
                // logged rather than thrown, so it cannot replace an earlier exception.
                procRegisterStartJobGroup.close();
            }
            catch (SQLException e)
            {
                log.warn("Unable to close callable statement for RegisterStartJobGroup during cleanup.", e);
            }
        }
    }


    

/**
 * Setters store values only; binding happens in performExecution.
 */
public void setJobGroupRowId(String parameterJobGroupRowId)
{
    this.parameterJobGroupRowId = parameterJobGroupRowId;
}

public String getJobGroupRowId()
{
    return parameterJobGroupRowId;
}

public void setStartDate(String parameterStartDate)
{
    this.parameterStartDate = parameterStartDate;
}

public String getStartDate()
{
    return parameterStartDate;
}

public String getJobGroupControlRowId()
{
    return parameterJobGroupControlRowId;
}

/**
 * Returns 0 both before any execution and after a successful one.
 */
public int getReturnCode()
{
    return parameterReturnCode;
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
