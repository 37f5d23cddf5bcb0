package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data Object class for CleanseGraph table in database.
 * 
 * 
 */
public interface ReposCleanseGraphDataObject extends DataObject {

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
     * Set primary key.
     * @param primaryKey
     */
    public void setPrimaryKey(String primaryKey);
    
    /**
     * Function table Rowid.
     * 
     * @return function rowid.
     */
    public String getFunctionRowid();
    
    /**
     * Set the function rowid.
     * 
     * @param functionRowid  rowid.
     */
    public void setFunctionRowid(String functionRowid);
    
    /**
     * Get the input display X position.
     * 
     * @return the input display X position
     */
    public Integer getInputDisplayX();
    
    /**
     * Set the input display X position.
     * 
     * @param inputDisplayX. The input display X position
     */
    public void setInputDisplayX(Integer inputDisplayX);
    
    /**
     * Get the input display Y position.
     * 
     * @return the input display Y position
     */
    public Integer getInputDisplayY();
    
    /**
     * Set the input display Y position.
     * 
     * @param inputDisplayY. The input display Y position
     */
    public void setInputDisplayY(Integer inputDisplayY);
    
    /**
     * Get the output display X position.
     * 
     * @return the output display X position
     */
    public Integer getOutputDisplayX();
    
    /**
     * Set the output display X position.
     * 
     * @param outputDisplayX. The output display X position
     */
    public void setOutputDisplayX(Integer outputDisplayX);
    
    /**
     * Get the output display Y position.
     * 
     * @return the output display Y position
     */
    public Integer getOutputDisplayY();
    
    /**
     * Set the output display Y position.
     * 
     * @param outputDisplayY. The output display Y position
     */
    public void setOutputDisplayY(Integer outputDisplayY);
    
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
     * @param creator .The creator
     */
    public void setCreator(String creator);
    
    /**
     * Get the last update date.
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
