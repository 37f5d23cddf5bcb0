package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface definition for the <code>HmProfile</code> data object.
 */
public interface ReposHmProfileDataObject extends DataObject {
    /**
     * Set the primary key value.
     */
		public void setPrimaryKey(String s);
                            

//**** rowid HM_PROFILE
	public String getRowid();
	/**
	 * Changing the rowid also changes the primary key.
	 */
	public void setRowid(String rowid);

//**** hm profile name
	public String getName();
	public void setName(String name);

//**** description
	public String getDescription();
	public void setDescription(String description);

//**** create date
	public Timestamp getCreateDate();

//**** creator
	public String getCreator();
	/**
	 * The creator is written only on insert; updates clear it first.
	 */
	public void setCreator(String creator);

//**** last update date
	public Timestamp getLastUpdateDate();

//**** updated by
	public String getUpdatedBy();



} // end interface definition
