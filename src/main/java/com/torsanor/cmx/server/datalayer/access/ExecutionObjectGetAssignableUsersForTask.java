package com.torsanor.cmx.server.datalayer.access;

/**
 * ExecutionObject to the get_assignable_users_for_task database procedure.
 *
 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject
 */
public interface ExecutionObjectGetAssignableUsersForTask extends DataAccessExecutionObject
{
	/**
	 * Set the value of the task type input parameter for the execution.
	 *
	 * @param parameterTaskType Value of the TaskType input parameter.
	 */
	public void setTaskType(String parameterTaskType);

	/**
	 * Get the value of the task type input parameter for the execution.
	 *
	 * @return Value of the TaskType input parameter.
	 */
	public String getTaskType();

	/**
	 * Set the value of the rowid subject area input parameter for the
	 * execution.
	 *
	 * @param parameterRowidSubjectArea Value of the RowidSubjectArea input
	 * parameter.
	 */
	public void setRowidSubjectArea(String parameterRowidSubjectArea);

	/**
	 * Get the value of the rowid subject area input parameter for the
	 * execution.
	 *
	 * @return Value of the RowidSubjectArea input parameter.
	 */
	public String getRowidSubjectArea();

	/**
	 * Get the value of the user names output parameter from the last
	 * execution.
	 *
	 * @return Value of the UserNames output parameter.
	 */
	public String getUserNames();

	/**
	 * Get the value of the error message output parameter from the last
	 * execution.
	 *
	 * @return Value of the ErrorMessage output parameter.
	 */
	public String getErrorMessage();

	/**
	 * Get the value of the return code output parameter from the last
	 * execution.
	 *
	 * @return Value of the ReturnCode output parameter.
	 */
	public int getReturnCode();
}
