package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data object for one row of the custom library table, keyed by its row id.
 */
public interface ReposCustomLibraryDataObject extends DataObject {

	/**
	 * Setting the key also sets the row id, so the two always match.
	 */
	public void setPrimaryKey(String temp);

	/**
	 * * Contains the row id of the database record.
  	 */
	public String getRowId();

	/**
	 * * Contains the row id of the database record.
  	 */
	public void setRowId(String temp);

	/**
	 * description of the library.
  	 */
	public String getDescription();

	/**
	 * description of the library.
  	 */
	public void setDescription(String temp);

	/**
	 * byte[] of the jar file.
  	 */
	public byte[] getJarBlob();

	/**
	 * byte[] of the jar file.
  	 */
	public void setJarBlob(byte[] temp);

	/**
	 * Date that the record was created.
  	 */
	public Timestamp getCreateDate();

	/**
	 * Date that the record was created.
  	 */
	public void setCreateDate(Timestamp temp);

	/**
	 * Date that the record was last updated. Automatically set by the application on update/insert.
  	 */
	public Timestamp getLastUpdateDate();

	/**
	 * Name of the user who added this record.
  	 */
	public String getCreator();

	/**
	 * Name of the user who added this record.
  	 */
	public void setCreator(String temp);

	/**
	 * Name of the user who last updated this record.
  	 */
	public String getUpdatedBy();

	/**
	 * Name of the user who last updated this record.
  	 */
	public void setUpdatedBy(String temp);

	/**
	 * Flag indicating the type of library.
	 */
    public Integer getTypeInd();
    
    /**
     * Flag indicating the type of library.
     */
    public void setTypeInd(Integer temp);
}
