package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data object view of a BPM adapter row: name, description, the merge task generator and adapter
 * class names, the adapter jar as raw bytes, and audit fields. Create date, last update date and
 * updated by have getters only, so callers cannot set them through this interface; the creator has
 * both. The row id can be set either with setPrimaryKey or with setRowId, and both take a String.
 */
public interface ReposBpmAdapterDataObject extends DataObject {
	

	/**
	 * This method is defined so we can set the ID of the column in the database.
	 *
	 * @param setKey The Value of the Column is being set
	 **/
	public void setPrimaryKey(String setKey);

	/**
	* This method is defined so we can get the ID of the column in the database
	*
	* @return Returns the value of the specified Column
	**/
	public String getRowId();

	/**
	* This method is defined so we can set the Row ID of the column in the database
	*
	* @param setRowId Row ID of the Column is being set
	**/
	public void setRowId(String setRowId);
	 
	/**
	 * Get the name
	 * @return name
	 */
	public String getName();
	 
	/**
	 * Set the name
	 * @param setName the name to set
	 */
	public void setName(String setName);
	    

	/**
	* This method is used for set the description for Bpm Adapter
	*
	* @param description
	**/
	public void setDescription(String description);
	

	/**
	* This method is defined so that we can get the description for the Bpm Adapter
	*
	* @return description
	**/
	public String getDescription();

	/**
	 * @return the mergeTaskGeneratorClass
	 */
	public String getMergeTaskGeneratorClass();

	/**
	 * @param mergeTaskGeneratorClass the mergeTaskGeneratorClass to set
	 */
	public void setMergeTaskGeneratorClass(String mergeTaskGeneratorClass);

	/**
	 * @return the bPMAdapterClass
	 */
	public String getBPMAdapterClass();

	/**
	 * @param bpmAdapterClass the bPMAdapterClass to set
	 */
	public void setBPMAdapterClass(String bpmAdapterClass);

	/**
	 * @return the bPMAdapterJar
	 */
	public byte[] getBPMAdapterJar();

	/**
	 * @param bpmAdapterJar the bPMAdapterJar to set
	 */
	public void setBPMAdapterJar(byte[] bpmAdapterJar);
	

	/**
	* This method is defined so that we can get the CreateDate for the Bpm Adapter
	*
	* @return CreateDate
	**/
	public Timestamp getCreateDate();


	/**
	* This method is defined so that we can set the Creator for the Bpm Adapter
	*
	* @param setCreator
	**/
	public void setCreator(String setCreator);
	

	/**
	* This method is defined so that we can get the Creator for the Bpm Adapter
	*
	* @return Creator
	**/
	public String getCreator();


	/**
	* This method is defined so that we can get the LastUpdateDate for the Bpm Adapter
	*
	* @return LastUpdateDate
	**/
	public Timestamp getLastUpdateDate();

	/**
	* This method is defined so that we can get the UpdatedBy for the Bpm Adapter
	*
	* @return UpdatedBy
	**/
	public String getUpdatedBy();
}
