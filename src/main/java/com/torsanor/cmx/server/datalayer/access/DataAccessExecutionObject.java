package com.torsanor.cmx.server.datalayer.access;

/**
 * The name under which an execution object is logged and reported.
 */
public interface DataAccessExecutionObject
{
	/**
	 * Gets the name of the procedure in the database for the Data Layer
	 */
	String getProcedureName();
	
	/**
	 * Gets the type of the procedure
	 */
	ExecutionObjectType getType();
}
