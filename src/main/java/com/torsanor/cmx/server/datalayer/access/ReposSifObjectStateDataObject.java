package com.torsanor.cmx.server.datalayer.access;

/**
 * An object class that represents a ReposSifObjectState in the Repository Subsystem in the database.
 */
public interface ReposSifObjectStateDataObject extends DataObject
{
  /**
   * The key is settable, so an object made without a primary key can be given one later.
   */
  public void setPrimaryKey(String value);
  /**
   * The row id, creation and last-update fields have getters only and cannot be set through this
   * interface.
   */
  public String getRowId();

  public java.sql.Timestamp getCreateDate();

  public String getCreator();

  public void setCreator(String value);

  public java.sql.Timestamp getLastUpdateDate();

  public String getUpdatedBy();

  public String getObjectUid();

  public void setObjectUid(String value);

  public String getChecksum();

  public void setChecksum(String value);

  public String getGeneratedObjectType();

  public void setGeneratedObjectType(String value);

}
