/*
 * Gives typed access to the five string columns of a task data row.
 */
package com.torsanor.cmx.server.datalayer.access;

public interface ReposTaskDataDataObject extends DataObject
{
  // Sets the primary key of the underlying data object.
  public void setPrimaryKey(String value);

  /**
   * In the implementation, setRowId also updates the primary key.
   */
  public String getRowId();
  public void   setRowId(String value);

  public String getRowidTask();
  public void   setRowidTask(String value);

  public String getRowidTable();
  public void   setRowidTable(String value);

  public String getRowidObject();
  public void   setRowidObject(String value);

  public String getRowidXref();
  public void   setRowidXref(String value);
}
