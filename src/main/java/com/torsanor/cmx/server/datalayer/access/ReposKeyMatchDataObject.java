/*
 * Declares the accessors of a record holding a table row id, a row id for each of two systems,
 * creator, creation and last-update audit values, and an integer auto-merge indicator. Only the
 * row ids, the creator and the indicator have setters; the dates and the last updater are
 * read-only here.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.Timestamp;

public interface ReposKeyMatchDataObject extends DataObject {

  public void setPrimaryKey(String primaryKey);

  public String getTableRowId();

  public void setTableRowId(String rowIdTable1);

  public String getSystemOneRowId();

  public void setSystemOneRowId(String rowIdSystem1);

  public String getSystemTwoRowId();

  public void setSystemTwoRowId(String rowIdSystem2);

  public Timestamp getCreateDate();

  public String getCreator();

  public void setCreator(String creator);

  /**
   * 
   * @return date field
   */
  public Timestamp getLastUpdateDate();

  /**
   * Who last updated this row
   */
  public String getUpdatedBy();

  /**
   * Determines if the "automerge" function should be applied.
   */
  public Integer getAutoMergeIndicator();

  public void setAutoMergeIndicator(Integer autoMergeIndicator);

}
