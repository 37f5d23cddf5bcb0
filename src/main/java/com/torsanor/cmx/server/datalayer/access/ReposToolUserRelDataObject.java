/*
 * Defines the accessors that callers use on a tool-user relation record; the timestamps and
 * updater are read-only, and ReposToolUserRelDataAccessObject supplies the implementation.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ReposToolUserRelDataObject extends DataObject
{
	public void setPrimaryKey(String primaryKey);
	public String getRowId();
	public String getToolRowId();
	public void setToolRowId(String value);
	public String getUserRowId();
	public void setUserRowId(String value);
	public java.sql.Timestamp getCreateDate();
	public java.lang.String getCreator();
	public void setCreator(java.lang.String creator);
	public java.sql.Timestamp getLastUpdateDate();
	public java.lang.String getUpdatedBy();
}
