/*
 * Supplies log-module data objects and the query pieces for reading C_REPOS_LOG_MODULE through the
 * database director adapter. prepareQuery selects every column of that single table, and
 * loadDataObjectFromResultSet turns the current result row into a populated
 * ReposLogModuleDataAccessObject. Bulk delete, insert and update are not offered, and each factory
 * for them throws UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposLogModuleDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

  private static Logger log = Logger.getLogger(ReposLogModuleDataAccessObjectDirector.class);

  public DataObject createDataObject() {
    return new ReposLogModuleDataAccessObject(DataObjectType.LOG_MODULE);
  }

  public DataObject createDataObject(String rowId) {
    return new ReposLogModuleDataAccessObject(DataObjectType.LOG_MODULE, rowId);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete() {
    throw new UnsupportedOperationException(
        "Cannot create bulk delete object of the LogModule data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException(
        "Cannot create bulk insert object of the LogModule data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException(
        "Cannot create bulk update object of the LogModule data object type as bulk update is not support.");
  }

  protected void prepareQuery(SelectStatementBuilder query) {
    query.addToSelectList(new SimpleColumn("C_REPOS_LOG_MODULE", "*"));
    query.addToFromList(new Table("C_REPOS_LOG_MODULE"));
  }

  /**
   * Only table number 1 exists; a number below 1 or above 1 throws IllegalArgumentException, each
   * with its own message.
   */
  protected String getTableName(int tableNumber) {

    if (tableNumber < 1) {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    if (tableNumber == 1) {
      return ReposLogModuleDataAccessObject.C_REPOS_LOG_MODULE;
    }
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber
        + "\".");
  }

  /**
   * Each call makes a new object, and populate leaves it EXISTING, so committing it unchanged does
   * nothing.
   */
  protected DataObject loadDataObjectFromResultSet(
      ResultSet queryResult) throws SQLException, DataAccessException {
    DataAccessObjectForDatabase dataObject = new ReposLogModuleDataAccessObject(DataObjectType.LOG_MODULE);
    dataObject.populate(queryResult);
    return (DataObject) dataObject;
  }
}
