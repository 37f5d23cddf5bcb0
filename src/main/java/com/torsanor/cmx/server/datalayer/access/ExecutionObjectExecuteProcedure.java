package com.torsanor.cmx.server.datalayer.access;

/**
 * Interface of DataAccessExecutionObject implementations for calling stored procedures in the database.
 */
public interface ExecutionObjectExecuteProcedure extends DataAccessExecutionObjectControl{
	///token of the out parameter which stores the returncode value
	public final static String RETURN_CODE = "RETURN_CODE";
	///token of the out parameter which stores the error message
	public final static String ERR_MSG = "ERR_MSG";
	///token of the out parameter which stores the job run status
	public final static String JOB_RUN_STATUS = "JOB_RUN_STATUS";
	
	// / Sets the name of the procedure to execute.
	public void setProcedure(String procedureName);
	/**
	 * Sets the parameters to be used for the procedure call.
	 */
	public void setParameters(Object[] parameters);
	/**
	 * Returns true if the stored procedure call was executed without an exception. Note that the exit
	 * code of the procedure is not checked.
	 */
	public boolean getExecutionResult();
	/**
	 * Value of the OUT parameter ERR_MSG.
	 */
	public String getOutParamErrMsg();
	/**
	 * Value of the OUT parameter RETURN_CODE.
	 */
	public int getOutParamReturnCode();
	
}
