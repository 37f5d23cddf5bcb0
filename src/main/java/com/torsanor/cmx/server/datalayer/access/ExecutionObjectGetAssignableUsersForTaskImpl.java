package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.DatabaseType;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;

/**
 * Implementation of the ExecutionObject for GetAssignableUsersForTask database
 * procedure. The ExecutionObject is designed to be executed against a JDBC
 * Connection by calling the performExecution method normally via the execute
 * method of the DataAccessManager implementation.
 */
public class ExecutionObjectGetAssignableUsersForTaskImpl extends DataAccessExecutionObjectAdapter implements ExecutionObjectGetAssignableUsersForTask
{
	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#setTaskType
	 */
	private String parameterTaskType = null;

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#setRowidSubjectArea
	 */
	private String parameterRowidSubjectArea = null;

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#getUserNames
	 */
	private String parameterUserNames = null;

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#getErrorMessage
	 */
	private String parameterErrorMessage = null;

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#getReturnCode
	 */
	private int parameterReturnCode = 0;

	/**
	 * Log4j Logger object used to log messages for this class.
	 */
	private static Logger log =
			Logger.getLogger(ExecutionObjectGetAssignableUsersForTask.class);

	/**
	 * Default constructor that will set the ExecutionObjectType on the super
	 * class.
	 */
	public ExecutionObjectGetAssignableUsersForTaskImpl()
	{
		// The type tag marks this object as the get_assignable_users_for_task execution.
		setType(ExecutionObjectType.GET_ASSIGNABLE_USERS_FOR_TASK);
	}

	/**
	 * Calls get_assignable_users_for_task with two inputs and three outputs, and throws
	 * DataAccessException when the return code is nonzero.
	 */
	@Override
	protected void performExecution(Connection connection) throws Exception
	{
		// Setup procedure naming
		String procPrefix = "cmxue";

		// Override procedure naming on a per database basis.
		if (getConnectionData().getDatabaseType().isSameDatabase(DatabaseType.DB2))
		{
			// On DB2 the database name replaces the "cmxue" schema prefix.
			procPrefix = getConnectionData().getDatabaseName();
		}
		procPrefix = procPrefix + ".";

		// Create the procedure object.
		CallableStatement procGetAssignableUsersForTask =
				connection.prepareCall("{ call " + procPrefix + "get_assignable_users_for_task( ?, ?, ?, ?, ? )}");
		// The try starts right after prepareCall so the finally block always closes the prepared
		// statement.
		try
		{
			// Set the input parameters for get_assignable_users_for_task.
			procGetAssignableUsersForTask.setString(1, parameterTaskType);
			log.debug("Parameter TaskType = " + parameterTaskType);
			procGetAssignableUsersForTask.setString(2, parameterRowidSubjectArea);
			log.debug("Parameter RowidSubjectArea = " + parameterRowidSubjectArea);

			// Setup the output parameters for
			// get_assignable_users_for_task.
			procGetAssignableUsersForTask.registerOutParameter(3, Types.VARCHAR);
			// Slots 3 to 5 are, in order, the user names, the error message and the return code;
			// the indices must follow the procedure's parameter order.
			procGetAssignableUsersForTask.registerOutParameter(4, Types.VARCHAR);
			procGetAssignableUsersForTask.registerOutParameter(5, Types.INTEGER);

			// Execute the procedure.
			procGetAssignableUsersForTask.execute();

			// Clear the non-error warnings.
			procGetAssignableUsersForTask.clearWarnings();

			// Prepare storage variable
			String errorMessage;
			
			// Set the parameterUserNames with the value of output parameter
			// UserNames.
			parameterUserNames = procGetAssignableUsersForTask.getString(3);
			// UserNames is stored as the single string the procedure returns; no splitting happens
			// here.
			log.debug("Out parameter value UserNames = " + parameterUserNames);

			// Set the parameterErrorMessage with the value of output parameter
			// ErrorMessage.
			parameterErrorMessage = procGetAssignableUsersForTask.getString(4);
			log.debug("Out parameter value ErrorMessage = " + parameterErrorMessage);

			// Set the parameterReturnCode with the value of output parameter
			// ReturnCode.
			parameterReturnCode = procGetAssignableUsersForTask.getInt(5);
			log.debug("Out parameter value ReturnCode = " + parameterReturnCode);
			// Only this local copy receives the fallback message; getErrorMessage keeps the
			// procedure's own value, which may be null.
			errorMessage = parameterErrorMessage;
			if (parameterReturnCode != 0)
			{
				if (errorMessage == null)
				{
					errorMessage = "Error executing procedure GetAssignableUsersForTask.";
				}
				// The return code and the prefixed procedure name travel with the exception.
				throw new DataAccessException(parameterReturnCode, errorMessage,
						procPrefix + "get_assignable_users_for_task", null, false);
			}
		}
		finally
		{
			// Attempt to close the callable statement because the
			// database connection may be from a pool and not physically
			// closed by the close call.
			try
			{
				// A close failure is logged and swallowed, so an exception already thrown in the
				// try still reaches the caller.
				procGetAssignableUsersForTask.close();
			}
			// Should swallow the exception and log it at the warn level
			// to allow the program to continue. Cleanup failed but the
			// procedure finshed normally.
			catch (SQLException exception)
			{
				log.warn("Unable to close callable statement for GetAssignableUsersForTask during cleanup.", exception);
			}
		}
	}

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#setTaskType
	 */
	@Override
	public void setTaskType(String parameterTaskType)
	{
		this.parameterTaskType = parameterTaskType;
	}

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#getTaskType
	 */
	@Override
	public String getTaskType()
	{
		return this.parameterTaskType;
	}

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#setRowidSubjectArea
	 */
	@Override
	public void setRowidSubjectArea(String parameterRowidSubjectArea)
	{
		this.parameterRowidSubjectArea = parameterRowidSubjectArea;
	}

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#getRowidSubjectArea
	 */
	@Override
	public String getRowidSubjectArea()
	{
		return this.parameterRowidSubjectArea;
	}

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#getUserNames
	 */
	@Override
	public String getUserNames()
	{
		return this.parameterUserNames;
	}

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#getErrorMessage
	 */
	@Override
	public String getErrorMessage()
	{
		return this.parameterErrorMessage;
	}

	/**
	 * @see ExecutionObjectGetAssignableUsersForTask#getReturnCode
	 */
	@Override
	public int getReturnCode()
	{
		return this.parameterReturnCode;
	}
}
