/*
 * Declares the accessors for one database link row; create date, last update date and updated-by
 * have getters only, because the implementing class fills them itself during commit or populate.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

/**
 * DataObject type adapter for accessing the C_REPOS_DBLINK table.
 */
public interface ReposDatabaseLinkDataObject  extends DataObject {

  /**
   * In the implementing class this also sets the link row id, and setLinkRowId in turn updates the
   * primary key.
   */
  public void setPrimaryKey(String primaryKey);
  public String getLinkRowId();
  public void setLinkRowId(String value);
  public Timestamp getCreateDate();
  public String getCreator();
  public void setCreator(String value);
  public Timestamp getLastUpdateDate();
  public String getUpdatedBy();
  public String getLinkName();
  public void setLinkName(String value);
  public String getLinkDescription();
  public void setLinkDescription(String value);
  public String getLinkTypeName();
  public void setLinkTypeName(String value);
}
