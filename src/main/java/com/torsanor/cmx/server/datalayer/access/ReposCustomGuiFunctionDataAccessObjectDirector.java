/*
 * Builds and loads custom GUI function data objects for the single table C_REPOS_CUST_GUI_FUNC.
 * The create methods return a new object, either unkeyed or keyed by a row id. prepareQuery asks a
 * supplied select builder for every column of that table, and loadDataObjectFromResultSet fills a
 * new object from a result row through populate. Bulk delete, insert and update throw
 * UnsupportedOperationException, so the objects are committed individually.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposCustomGuiFunctionDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  /** Standard Logging handler */
  private static Logger log = Logger.getLogger (ReposCustomGuiFunctionDataAccessObjectDirector.class);

  public DataObject createDataObject ()
  {
    return new ReposCustomGuiFunctionDataAccessObject (DataObjectType.CUSTOM_GUI_FUNCTION);
  }

  public DataObject createDataObject (String rowId)
  {
    // The two-argument constructor calls setPrimaryKey, which sets both the stored key and the
    // function id field to rowId.
    return new ReposCustomGuiFunctionDataAccessObject (DataObjectType.CUSTOM_GUI_FUNCTION, rowId);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete ()
  {
    throw new UnsupportedOperationException ("Cannot create bulk delete object of the CustomGuiFunction data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert ()
  {
    throw new UnsupportedOperationException ("Cannot create bulk insert object of the CustomGuiFunction data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate ()
  {
    throw new UnsupportedOperationException ("Cannot create bulk update object of the CustomGuiFunction data object type as bulk update is not support.");
  }

  /**
   * A wildcard column is used because populate reads each column by its name constant, such as
   * ROWID_CUST_FUNCTION.
   */
  protected void prepareQuery (SelectStatementBuilder query)
  {
    //declare the columns
    query.addToSelectList (new SimpleColumn ("C_REPOS_CUST_GUI_FUNC", "*") );

    //declare the table
    query.addToFromList (new Table ("C_REPOS_CUST_GUI_FUNC"));
  }

  /**
   * Only table number 1 is valid and it maps to C_REPOS_CUST_GUI_FUNC; below 1 or above 1 throws
   * IllegalArgumentException.
   */
  protected String getTableName (int tableNumber)
  {
    if (tableNumber < 1) throw new IllegalArgumentException ("Table numbers must start at 1.");
    if (tableNumber == 1) return "C_REPOS_CUST_GUI_FUNC";
    throw new IllegalArgumentException ("There is no table with the number \"" + tableNumber + "\"."); 
  }

  protected DataObject loadDataObjectFromResultSet (ResultSet queryResult) throws SQLException, DataAccessException
  {
    // populate trims the row id, turns empty strings into null, copies the jar blob into bytes and
    // marks the object existing, so commit does nothing until a setter changes a value.
    DataAccessObjectForDatabase dataObject = new ReposCustomGuiFunctionDataAccessObject (DataObjectType.CUSTOM_GUI_FUNCTION);
    dataObject.populate (queryResult);
    return (DataObject) dataObject;
  }

}
