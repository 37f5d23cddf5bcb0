package com.torsanor.cmx.server.datalayer.access;

/**
 * ExecutionObject to the generate_constraints database procedure.
 *
 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject
 */
public interface ExecutionObjectGenerateConstraints extends DataAccessExecutionObject
{
	/**
	 * Set the value of the table name input parameter for the execution.
	 *
	 * @param parameterTableName Value of the TableName input parameter.
	 */
	public void setTableName(String parameterTableName);

	/**
	 * Get the value of the table name input parameter for the execution.
	 *
	 * @return Value of the TableName input parameter.
	 */
	public String getTableName();

	/**
	 * Set the value of the key type input parameter for the execution.
	 *
	 * @param parameterKeyType Value of the KeyType input parameter.
	 */
	public void setKeyType(String parameterKeyType);

	/**
	 * Get the value of the key type input parameter for the execution.
	 *
	 * @return Value of the KeyType input parameter.
	 */
	public String getKeyType();

	/**
	 * Set the value of the abort on fail indicator input parameter for the
	 * execution.
	 *
	 * @param parameterAbortOnFailInd Value of the AbortOnFailInd input
	 * parameter.
	 */
	public void setAbortOnFailInd(int parameterAbortOnFailInd);

	/**
	 * Get the value of the abort on fail indicator input parameter for the
	 * execution.
	 *
	 * @return Value of the AbortOnFailInd input parameter.
	 */
	public int getAbortOnFailInd();

	/**
	 * Get the value of the create constraint count returned from the last
	 * execution.
	 *
	 * @return Value of the CreateCount output parameter.
	 */
	public int getCreateCount();

	/**
	 * Get the value of the failed constraint count returned from the last
	 * execution.
	 *
	 * @return Value of the FailedCount output parameter.
	 */
	public int getFailedCount();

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
	 * @return Value of the RC output parameter.
	 */
	public int getRC();

	/**
	 * Set the indicator controlling whether the engine should set the 
	 * foreign key (XREF keytype only) constraints or not.
	 *
	 * @param parameterSetFKInd Value indicating the engine should set the foreign
	 * 					key constraints (1) or not (0).
	 */
	public void setSetFKInd(int parameterSetFKInd);

	/**
	 * Get the indicator controlling whether the engine should set the 
	 * foreign key (XREF keytype only) constraints or not.
	 *
	 * @return Value indicating the engine should set the foreign
	 * 					key constraints (1) or not (0).
	 */
	public int getSetFKInd();
}
