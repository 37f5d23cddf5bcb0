/*
 * Declares the view of a database type row; row id, dates and updated-by can only be read, while
 * creator, maximum name length and class name can also be set.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposDatabaseTypeDataObject
  extends DataObject {

  // Methods for setting the primary key.
  public void setPrimaryKey(String primaryKey);

  // General attribute access methods
  public String getRowId();
  public Timestamp getCreateDate();
  public String getCreator();
  public void setCreator(String value);
  public Timestamp getLastUpdateDate();
  public String getUpdatedBy();
  public Integer getMaximumObjectNameLength();
  public void setMaximumObjectNameLength(Integer value);
  public String getClassName();
  public void setClassName(String value);
}
