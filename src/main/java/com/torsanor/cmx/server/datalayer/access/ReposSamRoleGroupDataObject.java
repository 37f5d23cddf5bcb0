package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Role group data object whose identity is the parent row id together with the role row id.
 */
public interface ReposSamRoleGroupDataObject extends DataObject
{
     
	/**
     * Sets the primary key for this data object.  If this is changed to a different value, then the status
     * of the primary key is changed.
     * @param primaryKey The new primary key to use.
     */
	public void setPrimaryKey(String primaryKey);
     /**
     * Gets the Samrolegrouprowid field value.
     * 
     * @return The Samrolegrouprowid field.
     */
	public String getSamRoleGroupRowId() ;

    /**
     * Sets the Samrolegrouprowid field.
     * 
     * @param param The new value for the field.
	 * 
     */
	public void setSamRoleGroupRowId(String param) ;

     /**
     * Gets the Createdate field value.
     * 
     * @return The Createdate field.
     */
	public Timestamp getCreateDate() ;

     /**
     * Gets the Creator field value.
     * 
     * @return The Creator field.
     */
	public String getCreator() ;

    /**
     * Sets the Creator field.
     * 
     * @param param The new value for the field.
	 * 
     */
	public void setCreator(String param) ;

     /**
     * Gets the Lastupdatedate field value.
     * 
     * @return The Lastupdatedate field.
     */
	public Timestamp getLastUpdateDate() ;

     /**
     * Gets the Updatedby field value.
     * 
     * @return The Updatedby field.
     */
	public String getUpdatedBy() ;

     /**
     * Gets the Samrolerowid field value.
     * 
     * @return The Samrolerowid field.
     */
	public String getSamRoleRowId() ;

    /**
     * Sets the Samrolerowid field.
     * 
     * @param param The new value for the field.
	 * 
     */
	public void setSamRoleRowId(String param) ;

 }
