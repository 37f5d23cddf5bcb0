package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for TABLE_OBJECT_TABLE data objects. Unlike the view-based director, it reads the base
 * table C_REPOS_TABLE_OBJECT directly.
 */
public class ReposTableObjectTableDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
  /** Logging switch for this class. */
  private static Logger log = Logger.getLogger(ReposTableObjectTableDataAccessObjectDirector.class);

  // Override methods.

  /**
   * Create an empty data object of the ReposTableObjectTable type.
   * @return An empty DataObject of type TABLE_OBJECT_TABLE.
   */
  public DataObject createDataObject() {
    // The object starts empty with no primary key and carries its type explicitly, the same as the
    // view-based director.
    return new ReposTableObjectTableDataAccessObject(DataObjectType.TABLE_OBJECT_TABLE);
  }

  /**
   * Create a data object representing the unique data object that contains
   * the given primary key.  This object must already held the be already existing
   * data object with the above described state.
   * @param internalPrimaryKey A specific primary key for an persisted ReposTableObjectTable
   * data object that must currently exist.
   * @return A DataObject of type TABLE_OBJECT_TABLE containing data that matches the primary key.
   */
  public DataObject createDataObject(String internalPrimaryKey) {
    // The key is handed to the data object as given; nothing here checks that the row exists.
    return new ReposTableObjectTableDataAccessObject(DataObjectType.TABLE_OBJECT_TABLE, internalPrimaryKey);
  }

  /**
   * @exception UnsupportedOperationException to indicate that objects of type
   * ReposTableObjectTable do not allow bulk delete.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete() {
    // Callers that process several objects have to commit them one at a time, because each bulk
    // factory throws instead of returning null.
    throw new UnsupportedOperationException(
      "Cannot create bulk delete object of the TableObjectTable data object type as bulk delete is not support.");
  }

  /**
   * @exception UnsupportedOperationException to indicate that objects of type
   * ReposTableObjectTable do not allow bulk insert.
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException(
      "Cannot create bulk insert object of the TableObjectTable data object type as bulk insert is not support.");
  }

  /**
   * @exception UnsupportedOperationException to indicate that objects of type
   * ReposTableObjectTable do not allow bulk update.
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException(
      "Cannot create bulk update object of the TableObjectTable data object type as bulk update is not support.");
  }

  /**
   * Prepare the query that will be used to draw broader collections
   * of table objects.
   */
  protected void prepareQuery(SelectStatementBuilder query) {
    // This query has no ORDER BY, so the row order depends on the database. Callers that need an
    // order must sort the results themselves.
    query.addToSelectList(new SimpleColumn("C_REPOS_TABLE_OBJECT", "*"));
    query.addToFromList(new Table("C_REPOS_TABLE_OBJECT"));
  }

  /**
   * For a given table number, specify the primary table within that number grouping.
   * This is usually only significant for multi-table objectw
   * @param tableNumber The number of table, generally the order of the table
   * beginning with 1, specifying the target table.
   * @return The name of the table.
   * @exception IllegalArgumentException Thrown when a table number is specified that
   * does not exist for this data object type. 
   */
  protected String getTableName(int tableNumber) {
    // Only table number 1 is valid here. Zero and negative numbers are rejected in a separate
    // branch with their own message.
    if(tableNumber < 1) {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    } else if(tableNumber == 1) {
      return "C_REPOS_TABLE_OBJECT";
    } else {
      throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
  }

  /**
   * Use the values of the given result set, from a query a collection of ReposTableObjectTable
   * objects to build a ReposTableObjectTableDataAccessObject and populate it with the values from the
   * given result set.
   * @param queryResult A row returned by a data object select query.
   * @exception SQLException All SQLExceptions are pushed up to the
   * data access object's <code>populate</code> method no matter what
   * where they occur in the population process.
   * @exception DataAccessException Thrown when the data object cannot be populated.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
    throws SQLException, DataAccessException {
    // A fresh object is built for each row so that no state carries over from one row to the next.
    DataAccessObjectForDatabase dataObject = new ReposTableObjectTableDataAccessObject(DataObjectType.TABLE_OBJECT_TABLE);
    dataObject.populate(queryResult);
    return (DataObject)dataObject;
  }
}
