/*
 * Declares the read and write contract for one validation rule record held as a DataObject. The
 * create date, last update date and updated-by values expose only getters, so callers cannot set
 * them through this interface.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposValidationRule2DataObject extends DataObject {
	void setPrimaryKey(String parameter);
	String getRowId();
	void setRowId(String parameter);
	Timestamp getCreateDate();
	String getCreator();
	void setCreator(String parameter);
	Timestamp getLastUpdateDate();
	String getUpdatedBy();
	Integer getValidRuleTypeRowId();
	void setValidRuleTypeRowId(Integer parameter);
	String getBaseObjectId();
	void setBaseObjectId(String parameter);
	String getSqlWhereClause();
	void setSqlWhereClause(String parameter);
	Integer getExecutionSequence();
	void setExecutionSequence(Integer parameter);
	public String getName();
	public void setName(String parameter);
}
