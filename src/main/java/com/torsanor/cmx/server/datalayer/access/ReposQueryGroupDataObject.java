/*
 * Interface for reading and setting a query group's row id, name, description and primary key.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ReposQueryGroupDataObject extends DataObject {
	public void setPrimaryKey(String oKey);

	public String getRowId();
	public void setRowId(String oRowId);

	public String getGroupName();
	public void setGroupName(String oGroupName);

	public String getDescription();
	public void setDescription(String oDescription);
}
