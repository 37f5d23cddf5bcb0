package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface called ReposComponentInstanceDataObject.
 */
public interface ReposComponentInstanceDataObject extends DataObject
{
  /**
   * Override the setPrimaryKey method to make it public.
   * @param id The Primary Key value
   */ 
  void setPrimaryKey (String id);

  /**
   * Get the value of the column defined in the overriding subclass as a String.
   * @return the value of the rowId
   */
  String getRowId ();

  /**
   * Set the value of the column defined in the overriding subclass as a String.
   * @param rowId The new value of rowId
   */
  void setRowId (String rowId);

  /**
   * Get the value of the column defined in the overriding subclass as a String.
   * @return the value of the instanceName
   */
  String getInstanceName ();

  /**
   * Set the value of the column defined in the overriding subclass as a String.
   * @param instanceName The new value of instanceName
   */
  void setInstanceName (String instanceName);

  /**
   * Get the value of the column defined in the overriding subclass as a String.
   * @return the value of the typeName
   */
  String getTypeName ();

  /**
   * Set the value of the column defined in the overriding subclass as a String.
   * @param typeName The new value of typeName
   */
  void setTypeName (String typeName);

  /**
   * Get the value of the column defined in the overriding subclass as an array of byte.
   * @return the value of the configData
   */
  byte[] getConfigData ();

  /**
   * Set the value of the column defined in the overriding subclass as an array of byte.
   * @param configData The new value of configData
   */
  void setConfigData (byte[] configData);

  /**
   * Get the value of the column defined in the overriding subclass as a Timestamp.
   * @return the value of the createDate
   */
  Timestamp getCreateDate ();

  /**
   * Get the value of the column defined in the overriding subclass as a String.
   * @return the value of the creator
   */
  String getCreator ();

  /**
   * Set the value of the column defined in the overriding subclass as a String.
   * @param creator The new value of creator
   */
  void setCreator (String creator);

  /**
   * Get the value of the column defined in the overriding subclass as a Timestamp.
   * @return the value of the lastUpdateDate
   */
  Timestamp getLastUpdateDate ();

  /**
   * Get the value of the column defined in the overriding subclass as a String.
   * @return the value of the updatedBy
   */
  String getUpdatedBy ();

}
