/*
 * Accessors for the relate procedure call. Nine string inputs are set before execution, and an
 * error message, return key and return code are read afterwards.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ExecutionObjectRelate extends DataAccessExecutionObject
{
	void setTableName(String parameterTableName);
	String getTableName();
	void setRelRowId(String parameterRelRowId);
	String getRelRowId();
	void setSystemRowIdList(String parameterSystemRowIdList);
	String getSystemRowIdList();
	void setKeyList(String parameterKeyList);
	String getKeyList();
	void setKeyType(String parameterKeyType);
	String getKeyType();
	void setRelationShipType(String parameterRelationShipType);
	String getRelationShipType();
	void setColumnRowIdList(String parameterColumnRowIdList);
	String getColumnRowIdList();
	void setColumnDataList(String parameterColumnDataList);
	String getColumnDataList();
	void setUsername(String parameterUsername);
	String getUsername();
	
	/**
	 * Out values with no setters; they are filled by executing the object.
	 */
	String getErrorMessage();
	String getReturnKey();
	int getReturnCode();

}
