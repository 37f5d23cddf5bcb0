package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface definition for the HM_SANDBOX object.
 */
public interface ReposHmSandboxDataObject 
  extends DataObject
{


  
  /**
   * Sets the identifying primary key of the data object.
   * @param key String
   */
  public void setPrimaryKey(String key);
  
  /**
   * Gets the data stored in the RowidHmSandbox attribute.
   * @return String
   */
  public String getRowid();

  /**
   * Sets the data stored in the RowidHmSandbox attribute.
   * @param value String
   */
  public void setRowid(String value);

  /**
   * Gets the data stored in the Name attribute.
   * @return String
   */
  public String getName();

  /**
   * Sets the data stored in the Name attribute.
   * @param value String
   */
  public void setName(String value);

  /**
   * Gets the data stored in the Description attribute.
   * @return String
   */
  public String getDescription();

  /**
   * Sets the data stored in the Description attribute.
   * @param value String
   */
  public void setDescription(String value);

  /**
   * Gets the data stored in the Status attribute.
   * @return String
   */
  public String getStatus();

  /**
   * Sets the data stored in the Status attribute.
   * @param value String
   */
  public void setStatus(String value);

  /**
   * Gets the data stored in the PromotableIndicator attribute.
   * @return Integer
   */
  public Integer getPromotableIndicator();

  /**
   * Sets the data stored in the PromotableIndicator attribute.
   * @param value Integer
   */
  public void setPromotableIndicator(Integer value);

  /**
   * Gets the data stored in the RowidParent attribute.
   * @return String
   */
  public String getRowidParent();

  /**
   * Sets the data stored in the RowidParent attribute.
   * @param value String
   */
  public void setRowidParent(String value);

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
   * Sets the data stored in the Creator attribute.
   * @param value String
   */
  public void setCreator(String value);

}
