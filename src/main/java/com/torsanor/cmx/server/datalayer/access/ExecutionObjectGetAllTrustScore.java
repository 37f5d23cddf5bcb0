package com.torsanor.cmx.server.datalayer.access;

/**
 * ExecutionObject to the get_all_trust_score database procedure.
 * 
 * @see com.torsanor.cmx.server.datalayer.access.DataAccessExecutionObject
 */
public interface ExecutionObjectGetAllTrustScore extends DataAccessExecutionObject
{
	/**
	 * Set the value of the row id column list input parameter for the
	 * execution.
	 *
	 * @param parameterRowIdColumnList Value of the RowIdColumnList input
	 * parameter.
	 */
	public void setRowIdColumnList(String parameterRowIdColumnList);

	/**
	 * Get the value of the row id column list input parameter for the
	 * execution.
	 *
	 * @return Value of the RowIdColumnList input parameter.
	 */
	public String getRowIdColumnList();

	/**
	 * Set the value of the row id object input parameter for the execution.
	 *
	 * @param parameterRowIdObject Value of the RowIdObject input parameter.
	 */
	public void setRowIdObject(String parameterRowIdObject);

	/**
	 * Get the value of the row id object input parameter for the execution.
	 *
	 * @return Value of the RowIdObject input parameter.
	 */
	public String getRowIdObject();

	/**
	 * Set the value of the row id xref input parameter for the execution.
	 *
	 * @param parameterRowIdXref Value of the RowIdXref input parameter.
	 */
	public void setRowIdXref(String parameterRowIdXref);

	/**
	 * Get the value of the row id xref input parameter for the execution.
	 *
	 * @return Value of the RowIdXref input parameter.
	 */
	public String getRowIdXref();

	/**
	 * Get the value of the base object trust list output parameter from the
	 * last execution.
	 *
	 * @return Value of the BaseObjectTrustList output parameter.
	 */
	public String getBaseObjectTrustList();

	/**
	 * Get the value of the xref trust list output parameter from the last
	 * execution.
	 *
	 * @return Value of the XrefTrustList output parameter.
	 */
	public String getXrefTrustList();

	/**
	 * Get the value of the error message output parameter from the last
	 * execution.
	 *
	 * @return Value of the OutErrorMessage output parameter.
	 */
	public String getOutErrorMessage();

	/**
	 * Get the value of the procedure return code from the last execution.
	 *
	 * @return Value of the Rc output parameter.
	 */
	public int getRc();
}
