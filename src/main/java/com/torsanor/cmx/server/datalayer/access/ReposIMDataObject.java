package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface definition for the ReposIMDataAccessObject object.
 */
public interface ReposIMDataObject 
  extends DataObject
{

  
  /**
   * Sets the identifying primary key of the ReposIMDataObject data object.
   * @param key String
   */
  public void setPrimaryKey( String key );
  
  /**
   * Gets the data stored in the CreateDate attribute.
   * @return Timestamp
   */
  public Timestamp getCreateDate();

  /**
   * Gets the data stored in the Creator attribute.
   * @return String
   */
  public String getCreator();

  /**
   * Sets the data stored in the Creator attribute.
   * @param value String
   */
  public void setCreator(String value);

  /**
   * Gets the data stored in the LastUpdateDate attribute.
   * @return Timestamp
   */
  public Timestamp getLastUpdateDate();

  /**
   * Gets the data stored in the UpdatedBy attribute.
   * @return String
   */
  public String getUpdatedBy();

  /**
   * Gets the data stored in the ID attribute.
   * @return String
   */
  public String getID();

  /**
   * Gets the data stored in the ObjectName attribute.
   * @return String
   */
  public String getObjectName();

  /**
   * Gets the data stored in the ObjectScope attribute.
   * @return String
   */
  public String getObjectScope();

  /**
   * Gets the data stored in the ObjectType attribute.
   * @return String
   */
  public String getObjectType();

  /**
   * Gets the data stored in the ImProjectID attribute.
   * @return Integer
   */
  public Integer getImProjectID();

}
