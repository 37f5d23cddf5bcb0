package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Interface definition for the ReposJobControlDataAccessObject object.
 */
public interface ReposJobControlDataObject 
  extends DataObject
{


  
  /**
   * Sets the identifying primary key of the ReposJobControlDataObject data object.
   * @param key String
   */
  public void setPrimaryKey( String key );
  
  /**
   * Gets the data stored in the RowId attribute.
   * @return String
   */
  public String getRowId();

  /**
   * Gets the data stored in the OwningTableRowId attribute.
   * @return String
   */
  public String getOwningTableRowId();

  /**
   * Sets the data stored in the OwningTableRowId attribute.
   * @param value String
   */
  public void setOwningTableRowId(String value);

  /**
   * Gets the data stored in the OwningTableDisplayName attribute.
   * @return String
   */
  public String getOwningTableDisplayName();

  /**
   * Sets the data stored in the OwningTableDisplayName attribute.
   * @param value String
   */
  public void setOwningTableDisplayName(String value);

  /**
   * Gets the data stored in the SystemName attribute.
   * @return String
   */
  public String getSystemName();

  /**
   * Sets the data stored in the SystemName attribute.
   * @param value String
   */
  public void setSystemName(String value);

  /**
   * Gets the data stored in the StartRunDateTime attribute.
   * @return Timestamp
   */
  public Timestamp getStartRunDateTime();

  /**
   * Gets the data stored in the EndRunDateTime attribute.
   * @return Timestamp
   */
  public Timestamp getEndRunDateTime();

  /**
   * Sets the data stored in the EndRunDateTime attribute.
   * @param value Timestamp
   */
  public void setEndRunDateTime(Timestamp value);

  /**
   * Gets the data stored in the RunStatus attribute.
   * @return Integer
   */
  public Integer getRunStatus();

  /**
   * Sets the data stored in the RunStatus attribute.
   * @param value Integer
   */
  public void setRunStatus(Integer value);

  /**
   * Gets the data stored in the ReturnCode attribute.
   * @return Integer
   */
  public Integer getReturnCode();

  /**
   * Sets the data stored in the ReturnCode attribute.
   * @param value Integer
   */
  public void setReturnCode(Integer value);

  /**
   * Gets the data stored in the StatusMessage attribute.
   * @return String
   */
  public String getStatusMessage();

  /**
   * Sets the data stored in the StatusMessage attribute.
   * @param value String
   */
  public void setStatusMessage(String value);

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
   * Gets the data stored in the TableObjectRowId attribute.
   * @return String
   */
  public String getTableObjectRowId();

  /**
   * Sets the data stored in the TableObjectRowId attribute.
   * @param value String
   */
  public void setTableObjectRowId(String value);

  /**
   * Gets the data stored in the ObjectTypeCode attribute.
   * @return String
   */
  public String getObjectTypeCode();

  /**
   * Sets the data stored in the ObjectTypeCode attribute.
   * @param value String
   */
  public void setObjectTypeCode(String value);

  /**
   * Gets the data stored in the ObjectFunctionTypeCode attribute.
   * @return String
   */
  public String getObjectFunctionTypeCode();

  /**
   * Sets the data stored in the ObjectFunctionTypeCode attribute.
   * @param value String
   */
  public void setObjectFunctionTypeCode(String value);

  /**
   * Gets the data stored in the ObjectDescription attribute.
   * @return String
   */
  public String getObjectDescription();

  /**
   * Sets the data stored in the ObjectDescription attribute.
   * @param value String
   */
  public void setObjectDescription(String value);

  /**
   * Gets the data stored in the RowidJobGroupControl attribute.
   * @return String
   */
  public String getRowidJobGroupControl();

  /**
   * Sets the data stored in the RowidJobGroupControl attribute.
   * @param value String
   */
  public void setRowidJobGroupControl(String value);

  /**
   * Gets the data stored in the RowidJobGroupItem attribute.
   * @return String
   */
  public String getRowidJobGroupItem();

  /**
   * Sets the data stored in the RowidJobGroupItem attribute.
   * @param value String
   */
  public void setRowidJobGroupItem(String value);

}
