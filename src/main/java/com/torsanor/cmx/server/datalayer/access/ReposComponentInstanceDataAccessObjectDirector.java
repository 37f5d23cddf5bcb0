/*
 * Builds and loads component-instance data objects for the single table
 * C_REPOS_COMPONENT_INSTANCE. The create methods return a new object, either unkeyed or keyed by a
 * given row id. prepareQuery fills a supplied select builder with every column of that table, and
 * loadDataObjectFromResultSet turns a result row into a new object through its populate method.
 * Bulk delete, insert and update all throw UnsupportedOperationException, so callers must handle
 * these objects one at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposComponentInstanceDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  /** Standard Logging handler */
  private static Logger log = Logger.getLogger (ReposComponentInstanceDataAccessObjectDirector.class);

  public DataObject createDataObject ()
  {
    // The object starts without a primary key; its fields are left for the caller or populate to
    // set.
    return new ReposComponentInstanceDataAccessObject (DataObjectType.COMPONENT_INSTANCE);
  }

  public DataObject createDataObject (String rowId)
  {
    // The constructor taking rowId sets it as the new object's primary key.
    return new ReposComponentInstanceDataAccessObject (DataObjectType.COMPONENT_INSTANCE, rowId);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete ()
  {
    throw new UnsupportedOperationException ("Cannot create bulk delete object of the ComponentInstance data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert ()
  {
    throw new UnsupportedOperationException ("Cannot create bulk insert object of the ComponentInstance data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate ()
  {
    throw new UnsupportedOperationException ("Cannot create bulk update object of the ComponentInstance data object type as bulk update is not support.");
  }

  /**
   * Selecting C_REPOS_COMPONENT_INSTANCE.* makes every column available to populate by name
   * without listing them here.
   */
  protected void prepareQuery (SelectStatementBuilder query)
  {
    //declare the columns
    query.addToSelectList (new SimpleColumn ("C_REPOS_COMPONENT_INSTANCE", "*") );

    //declare the table
    query.addToFromList (new Table ("C_REPOS_COMPONENT_INSTANCE"));
  }

  /**
   * Table numbers start at 1 and only table 1 exists: 1 gives C_REPOS_COMPONENT_INSTANCE, while 0
   * or 2 throw IllegalArgumentException with different messages.
   */
  protected String getTableName (int tableNumber)
  {
    if (tableNumber < 1) throw new IllegalArgumentException ("Table numbers must start at 1.");
    if (tableNumber == 1) return "C_REPOS_COMPONENT_INSTANCE";
    throw new IllegalArgumentException ("There is no table with the number \"" + tableNumber + "\"."); 
  }

  protected DataObject loadDataObjectFromResultSet (ResultSet queryResult) throws SQLException, DataAccessException
  {
    // A new object is made on each call, so objects loaded from different rows share no field
    // values.
    DataAccessObjectForDatabase dataObject = new ReposComponentInstanceDataAccessObject (DataObjectType.COMPONENT_INSTANCE);
    dataObject.populate (queryResult);
    return (DataObject) dataObject;
  }

}
