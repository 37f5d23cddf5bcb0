/*
 * Declares the accessors for a repository table object: a primary key setter, a read-only row id,
 * and get/set pairs for the name, owning table row id, description, public indicator, parameter
 * and two type codes. Every column value is a String except the valid indicator.
 */
package com.torsanor.cmx.server.datalayer.access;

/**
 * Data object interface for repository table objects.
 */
public interface ReposTableObjectDataObject extends DataObject {
  // **************************************************************
  // Data Methods of the Object

  public void setPrimaryKey(String newPrimaryKey);

  /**
   * No row id setter is declared, so setPrimaryKey is the only key-changing method this interface
   * offers.
   */
  public String getRowId();

  // **************************************************************
  // Column Data Methods of the Object

  public String getObjectName();

  public void setObjectName(String newValue);

  public String getOwningTableRowId();

  public void setOwningTableRowId(String newValue);

  public String getDescription();

  public void setDescription(String newValue);

  public String getPublicIndicator();

  public void setPublicIndicator(String newValue);

  public String getParameter();

  public void setParameter(String newValue);

  public String getObjectTypeCode();

  public void setObjectTypeCode(String newValue);

  public String getObjectFunctionTypeCode();

  public void setObjectFunctionTypeCode(String newValue);

  /**
   * The one non-String column, held as an Integer, so it can be null.
   */
  public Integer getValidIndicator();

  public void setValidIndicator(Integer newValue);
}
