package com.torsanor.cmx.server.datalayer.access;

/**
 * Represents a single row in the MessageQueueRuleSystem table, and provides access to its
 * attributes.
 */
public interface ReposMessageQueueRuleSystemDataObject extends DataObject {

	
	/**
	 * Setting the primary key also sets the rule row id in the access object.
	 */
	void setPrimaryKey(String primaryKey);

	
	public String getRowId();
  	public void setRowId(String value);

	public String getSystemRowId();
  	public void setSystemRowId(String value);

	public Integer getSystemUsageTypeIndicator();
  	public void setSystemUsageTypeIndicator(Integer value);
}
