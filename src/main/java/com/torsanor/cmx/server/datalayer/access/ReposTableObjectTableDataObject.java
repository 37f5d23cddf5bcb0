/*
 * Declares accessors for a stored table object row: a primary key setter, a read-only row id,
 * audit values, and get/set pairs for the name, owning table row id, description, public
 * indicator, parameter and two type codes. The columns match ReposTableObjectDataObject, minus the
 * valid indicator and plus the audit values.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * Data object interface for the database object C_REPOS_TABLE_OBJECT
 */
public interface ReposTableObjectTableDataObject extends DataObject {
  // **************************************************************
  // Data Methods of the Object

  public void setPrimaryKey(String newPrimaryKey);

  public String getRowId();

  // **************************************************************
  // Column Data Methods of the Object

  public Timestamp getCreateDate();

  /**
   * Creator is the only audit value with a setter; the create date, last update date and
   * updated-by values are read-only here.
   */
  public String getCreator();

  public void setCreator(String newValue);

  public Timestamp getLastUpdateDate();

  public String getUpdatedBy();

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
}
