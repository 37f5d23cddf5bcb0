package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposZdtStatusDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

  private static Logger log = Logger.getLogger(ReposZdtStatusDataAccessObjectDirector.class);

  /**
   *  Creates a new empty data object represent a row from the ZdtStatus
   *  database table<br><br>
   *
   * @return  DataObject instance configured to represent a row from the
   *          ZdtStatus table
   */
  public DataObject createDataObject() {
    // The data object type passed here must match the table this director queries.
    return new ReposZdtStatusDataAccessObject(DataObjectType.ZDT_STATUS);
  }

  /**
   *  Creates a data object with the specified primary key that represents a row
   *  from the ZdtStatus database table<br><br>
   *
   * @param primaryKey The primary key of the table row that the new
   *                   data object should represent
   * @return DataObject instance configured to represent a row from the
   *         ZdtStatus table
   */
  public DataObject createDataObject(String primaryKey) {
    return new ReposZdtStatusDataAccessObject(DataObjectType.ZDT_STATUS, primaryKey);
  }

  /**
   *  Create an empty data object used to bulk delete specific rows of the
   *  ZdtStatus database table<br><br>
   *
   * @return DataObjectBulkProcess instance
   */
  public DataObjectBulkProcess createDataObjectBulkDelete() {
    // Bulk delete, insert and update are all unavailable for this table; each of them throws
    // UnsupportedOperationException instead of returning null.
    throw new UnsupportedOperationException("Cannot create bulk delete object of "
            + "the ZdtStatus data object type as bulk delete is not support.");
  }

  /**
   *  Create an empty data object used to bulk insert specific rows of the
   *  ZdtStatus database table<br><br>
   *
   * @return DataObjectBulkInsertProcess instance
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException("Cannot create bulk insert object of "
            + "the ZdtStatus data object type as bulk insert is not support.");
  }

  /**
   *  Create an empty data object used to bulk update specific columns of
   *  the ZdtStatus database table<br><br>
   *
   * @return DataObjectBulkUpdateProcess instance
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException("Cannot create bulk update object of "
            + "the ZdtStatus data object type as bulk update is not support.");
  }

  /**
   *  This should set the select, from, and where lists of the specified
   *  SelectStatementBuilder for doing a select on the ZdtStatus
   *  database table<br><br>
   *
   * @param query Object to construct select statement
   */
  protected void prepareQuery(SelectStatementBuilder query) {
    // Selects every column with *, so loading must look columns up by name, not by position.
    query.addToSelectList(new SimpleColumn("C_REPOS_ZDT_STATUS", "*"));
    query.addToFromList(new Table("C_REPOS_ZDT_STATUS"));
  }

  /**
   *  Provides the start the name of the specified table based on its table
   *  number for the ZdtStatus database table<br><br>
   *
   * @param tableNum The position of the table whose name we want to retrieve
   * @return Table name for the specified table position
   */
  protected String getTableName(int tableNum) throws IllegalArgumentException {
    // Table numbers are 1-based and only table 1 exists; any value other than 1 throws
    // IllegalArgumentException.
    if (tableNum < 1) {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    } else if (tableNum == 1) {
      return "C_REPOS_ZDT_STATUS";
    }
    throw new IllegalArgumentException("There is no table with the number "
            + "\"" + tableNum + "\".");
  }

  /**
   *  Creates a data object from the data in the specified ResultSet object
   *  that represents a single row from the ZdtStatus database table<br><br>
   *
   * @param queryResult Populated ResultSet object with data from the database
   * @return DataObject instance populated with the appropriate data
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
          throws SQLException, DataAccessException {
    // A new object is made for each row and filled from the row the ResultSet is currently on.
    DataAccessObjectForDatabase dataObject
            = new ReposZdtStatusDataAccessObject(DataObjectType.ZDT_STATUS);
    dataObject.populate(queryResult);
    return (DataObject) dataObject;
  }
}
