package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;
import java.util.Set;

/**
 * ReposAmActionDataObject data object is used to store an 
 * action whose parameters are held as ReposAmActionParamDataObject objects.
 */
public interface ReposAmActionDataObject extends DataObject
{
   /**
       * This allows the factory director to set the primary key to the one provided.
       *
       * @param primaryKey The primary key to set.
       */
   void setPrimaryKey(String primaryKey);

   /**
    * The value encapsulated by the current primary key field for this type.
    *
    * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
    */
   String getRowid();

   /**
    * The value encapsulated by the current primary key field for this type.
    *
    * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
    */
   void setRowid( String rowid );

	/**
	 * The value for the createDate field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	Timestamp getCreateDate();

	/**
	 * The value for the creator field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	String getCreator();

	/**
	 * The value for the creator field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	void setCreator(String creator);

	/**
	 * The value for the lastUpdateDate field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	Timestamp getLastUpdateDate();

	/**
	 * The value for the updatedBy field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	String getUpdatedBy();

	/**
	 * The value for the rowidParent field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	String getRowidParent();

	/**
	 * The value for the rowidParent field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	void setRowidParent(String rowidParent);

	/**
	 * The value for the typeName field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	String getTypeName();

	/**
	 * The value for the typeName field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	void setTypeName(String typeName);

	/**
	 * The value for the name field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	String getName();

	/**
	 * The value for the name field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	void setName(String name);

	/**
	 * The value for the description field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	String getDescription();

	/**
	 * The value for the description field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	void setDescription(String description);

	/**
	 * The value for the dedupIndicator field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	Boolean getDedupIndicator();

	/**
	 * The value for the dedupIndicator field.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	void setDedupIndicator(Boolean dedupIndicator);

	/**
	 * Gets the set of action param objects that are related
	 * to this action object.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	Set getParams();

	/**
	 * Sets the set of action param objects that are related to this
	 * action object.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	void setParams(Set rowidParams);

	/**
	 * Adds an action param object to the set of action param 
	 * objects that are related to this action object.
	 *
	 * Table:C_REPOS_AM_ACTION - Repository Access Control/User Service
	 */
	void addParam(ReposAmActionParamDataObject param);

	/**
	 * Sets the rowidParent of all the action param objects to the primary key
	 * of this action entity.
	 */
	void updateParamParentPrimaryKeys();
	
}
