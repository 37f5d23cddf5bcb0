/*
 * Declares the accessors for one preference row: a primary key with a matching getRowId, create
 * and update timestamps with their users, links to a data source configuration, a user and a
 * parent row, and a name.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * ReposPreferenceDataObject is the interface for data objects that can be
 * represented in the C_REPOS_DS_PREF table.
 * 
 * @see com.torsanor.cmx.server.datalayer.access.DataObject
 */
public interface ReposPreferenceDataObject extends DataObject
{
	/**
	 * No setRowId is declared here, so setting the primary key is this interface's only way to
	 * give the row its id.
	 */
	public void setPrimaryKey(String id);
	
	public String getRowId();
	
	public Timestamp getCreateDate();
	
	public void setCreateDate(Timestamp value);
	
	public String getCreator();
	
	public void setCreator(String value);
	
	public Timestamp getLastUpdateDate();
	
	public void setLastUpdateDate(Timestamp value);
	
	public String getUpdatedBy();
	
	public void setUpdatedBy(String value);
	
	public String getRowidDsConfig();
	
	public void setRowidDsConfig(String value);
	
	public String getRowidUser();
	
	public void setRowidUser(String value);
	
	public String getName();
	
	public void setName(String value);
	
	public String getRowidParent();
	
	public void setRowidParent(String value);
	
}
