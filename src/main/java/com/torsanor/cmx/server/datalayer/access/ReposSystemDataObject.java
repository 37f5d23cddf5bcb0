package com.torsanor.cmx.server.datalayer.access;

/** 
 * Defines the interface for the C_REPOS_SYSTEM table.
 */
public interface ReposSystemDataObject extends DataObject
{
	/**
	 * Setting the primary key also sets the row id that commit writes and matches on.
	 */
	public void setPrimaryKey(String primaryKey);
	public String getRowId();
	public java.sql.Timestamp getCreateDate();
	public String getCreator();
	public void setCreator( String value );
	public java.sql.Timestamp getLastUpdateDate();
	public String getUpdatedBy();
	public String getName();
	public void setName( String value );
	/**
	 * 
	 * @return the <code>String</code> value associated with the short description of the system.
	 */
	public String getDescription();
	public void setDescription( String value );
	/**
	 * 
	 * @return the <code>Integer</code> value associated with whether or not this is the default system.
	 */
	public Integer getDefaultSystemIndicator();
	/**
	 * A setter given a value equal to the current one leaves the object's status unchanged.
	 */
	public void setDefaultSystemIndicator( Integer value );
	/**
	 * 
	 * @return the <code>Integer</code> value associated with whether or not this is smos repository.
	 */
	public Integer getSmosIndicator();
	public void setSmosIndicator( Integer value );
	public java.sql.Timestamp getLastLoadDate();

} // interface ReposSystemDataObject
