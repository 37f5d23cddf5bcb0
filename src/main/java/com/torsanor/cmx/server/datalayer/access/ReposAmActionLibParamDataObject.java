/*
 * Declares the accessors for one action library parameter, keyed by parent rowid plus name, with
 * its value, description and audit fields.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * A specialized view of a data access object.
 */
public interface ReposAmActionLibParamDataObject extends DataObject {
	public void setPrimaryKey(String key); 

	/**
	 * The shown implementation sets this together with the primary key, so changing either one
	 * changes the other.
	 */
	public String getRowidParent();
	public void setRowidParent(String value);

	
	public String getName();
	public void setName(String value);

	
	public Timestamp getCreateDate();

	
	public String getCreator();
	public void setCreator(String value);

	
	public Timestamp getLastUpdateDate();

	
	public String getUpdatedBy();

	
	public String getDescription();
	public void setDescription(String value);

	
	public String getValue();
	public void setValue(String value);

}
