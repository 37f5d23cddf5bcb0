package com.torsanor.cmx.server.datalayer.access;

/**
 * ExecutionObject to the get_cleanse_match_url database procedure.
 *
 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject
 */
public interface ExecutionObjectGetCleanseMatchUrl extends DataAccessExecutionObject
{
	/**
	 * Set the value of the cleanse match server type input parameter for the
	 * execution.
	 *
	 * @param parameterCleanseMatchServerType Value of the CleanseMatchServerType
	 * input parameter.
	 */
	public void setCleanseMatchServerType(String parameterCleanseMatchServerType);

	/**
	 * Get the value of the cleanse match server type input parameter for the
	 * execution.
	 *
	 * @return Value of the CleanseMatchServerType input parameter.
	 */
	public String getCleanseMatchServerType();

	/**
	 * Set the value of the batch online input parameter for the execution.
	 *
	 * @param parameterBatchOnline Value of the BatchOnline input parameter.
	 */
	public void setBatchOnline(String parameterBatchOnline);

	/**
	 * Get the value of the batch online input parameter for the execution.
	 *
	 * @return Value of the BatchOnline input parameter.
	 */
	public String getBatchOnline();

	/**
	 * Get the value of the url output parameter from the last execution.
	 *
	 * @return Value of the Url output parameter.
	 */
	public String getUrl();

	/**
	 * Get the value of the thread count output parameter from the last
	 * execution.
	 *
	 * @return Value of the ThreadCount output parameter.
	 */
	public int getThreadCount();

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
}
