/*
 * Creates and loads task data objects for the C_REPOS_TASK_DATA table. The base adapter calls
 * prepareQuery to build the select, and loadDataObjectFromResultSet turns each result row into a
 * populated ReposTaskDataDataAccessObject. Bulk processing is not offered for this type.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposTaskDataDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Logger log =
    Logger.getLogger(ReposTaskDataDataAccessObjectDirector.class);

  public DataObject createDataObject()
  {
    // The new object has every column null and no primary key.
    return new ReposTaskDataDataAccessObject(DataObjectType.TASK_DATA);
  }

  public DataObject createDataObject(String rowId)
  {
    // The constructor passes rowId through setPrimaryKey, so it becomes both the primary key and
    // the ROWID_TASK_DATA value.
    return new ReposTaskDataDataAccessObject(DataObjectType.TASK_DATA, rowId);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // All three bulk factories throw, so callers must commit objects one at a time.
    throw new UnsupportedOperationException(
      "Cannot create bulk delete object of the TaskData data object type " +
      "as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new UnsupportedOperationException(
      "Cannot create bulk insert object of the TaskData data object type " +
      "as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException(
      "Cannot create bulk update object of the TaskData data object type " +
      "as bulk update is not support.");
  }

  /**
   * Selecting "*" returns every column, so populate can read each one by name.
   */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    //Add the list of columns to be returned.
    query.addToSelectList(new SimpleColumn("C_REPOS_TASK_DATA", "*"));
    //Add the list of tables to be queried.
    query.addToFromList(new Table("C_REPOS_TASK_DATA"));
  }

  protected String getTableName(int tableNumber)
  {
    // Only table number 1 is valid: 0 and 2 both throw, with different messages.
    if (tableNumber < 1)
      throw new IllegalArgumentException("Table numbers must start at 1.");
    else if (tableNumber == 1)
      return "C_REPOS_TASK_DATA";
    else
      throw new IllegalArgumentException("There is no table with the number " +
      "\"" + tableNumber + "\".");
  }

  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
    throws SQLException, DataAccessException
  {
    DataAccessObjectForDatabase dataObject =
      new ReposTaskDataDataAccessObject(DataObjectType.TASK_DATA);
    // Populate marks the object as existing and clears its old status, so its next commit does
    // nothing unless a setter changes a value.
    dataObject.populate(queryResult);
    return (DataObject)dataObject;
  }
}
