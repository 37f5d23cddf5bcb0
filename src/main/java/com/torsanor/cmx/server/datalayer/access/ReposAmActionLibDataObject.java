/*
 * Declares the accessors of an action library record: a rowid key, audit fields, type, name and
 * description, plus two untyped Sets holding child parameter and action objects, each with its own
 * add method and parent-key update call.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;
import java.util.Set;

/**
 * A specialized view of a data access object.
 */
public interface ReposAmActionLibDataObject extends DataObject {
	public void setPrimaryKey(String key); 

	public String getRowid();
	public void setRowid(String value);

	
	public Timestamp getCreateDate();

	
	public String getCreator();
	public void setCreator(String value);

	
	/**
	 * Create date, last update date and updated-by have getters only, so callers of this interface
	 * cannot set them.
	 */
	public Timestamp getLastUpdateDate();

	
	public String getUpdatedBy();

	
	public String getTypeName();
	public void setTypeName(String value);

	
	public String getName();
	public void setName(String value);

	
	public String getDescription();
	public void setDescription(String value);

	
	public Set getParams();
	public void setParams(Set value);
	public void addParam(ReposAmActionLibParamDataObject object);
	void updateParamParentPrimaryKeys();

	
	public Set getActions();
	public void setActions(Set value);
	public void addAction(ReposAmActionDataObject object);
	void updateActionParentPrimaryKeys();

}
