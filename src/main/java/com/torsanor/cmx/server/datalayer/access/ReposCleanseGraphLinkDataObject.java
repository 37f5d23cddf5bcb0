package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data Object class for CleanseGraphLink table in database.
 * 
 * 
 */
public interface ReposCleanseGraphLinkDataObject extends DataObject {

	/**
	 * Set primary key.
	 * 
	 * @param primaryKey
	 *            Primary key.
	 */
	public void setPrimaryKey(String primaryKey);

	/**
	 * Rowid.
	 * 
	 * @return rowid primary key.
	 */
    public String getRowid();

	/**
	 * Set rowid.
	 * 
	 * @param rowid
	 *            Primary key.
	 */
	public void setRowid(String rowid);

	/**
	 * Get graph rowid.
	 * 
	 * @return the graph rowid
	 */
	public String getGraphRowid();
	
	/**
	 * Set the graph rowid.
	 * 
	 * @param graphRowid. The graph rowid
	 */
	public void setGraphRowid(String graphRowid);
	
	/**
	 * Get the source component row id.
	 * 
	 * @return the source component row id
	 */
	public String getSourceComponentRowId();
	
	/**
	 * Set the source component row id.
	 * 
	 * @param sourceComponentRowId  The source component row id
	 */
	public void setSourceComponentRowId(String sourceComponentRowId);
	
	/**
	 * Get the source output row id.
	 * 
	 * @return the source output row id
	 */
	public String getSourceOutputRowId();

	/**
	 * Set the source output row id.
	 * 
	 * @param sourceOutputRowId  The source output row id
	 */
	public void setSourceOutputRowId(String sourceOutputRowId);
	
	/**
	 * Get the target component row id.
	 * 
	 * @return the target component row id
	 */
	public String getTargetComponentRowId();
	
	/**
	 * Set the target component row id.
	 * 
	 * @param targetComponentRowId  The target component row id
	 */
	public void setTargetComponentRowId(String targetComponentRowId);
	
	/**
	 * Get the target input row id.
	 * 
	 * @return the target input row id
	 */
	public String getTargetInputRowId();
	
	/**
	 * Set the target input row id.
	 * 
	 * @param targetInputRowId
	 *            the target input row id
	 */
	public void setTargetInputRowId(String targetInputRowId);
	

	/**
	 * Get the creation date.
	 * 
	 * @return the creation date
	 */
	public Timestamp getCreateDate();
	
	/**
	 * Get the creator.
	 * 
	 * @return the creator
	 */
	public String getCreator();
	
	/**
	 * Set the creator.
	 * 
	 * @param creator. The creator
	 */
	public void setCreator(String creator);
	
	/**
	 * Get the last update date.
	 * 
	 * @return the last update date
	 */
	public Timestamp getLastUpdateDate();
	
	/**
	 * Get the updated by.
	 * 
	 * @return the updated by
	 */
	public String getUpdatedBy();
}
