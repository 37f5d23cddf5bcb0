package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Creates and queries ReposProcessDataAccessObjects.
 */
public class ReposProcessDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
  /** The log4j logger for this class. */
  private static Logger log = Logger.getLogger(ReposProcessDataAccessObjectDirector.class);

  /**
   * Creates a new instance of ReposProcessDataAccessObjectDirector.
   */
  public ReposProcessDataAccessObjectDirector() {
  }

  /**
   * Creates a new, blank process data object.
   * @return A new, blank process data object.
   */
  public DataObject createDataObject() {
    // Every blank object built here carries the PROCESS type, matching the type the no-argument
    // process constructor uses.
    return new ReposProcessDataAccessObject(DataObjectType.PROCESS);
  }

  /**
   * Creates a process data object with the given primary key.
   * @param primaryKey The primary key.
   * @return The new process data object.
   */
  public DataObject createDataObject(String primaryKey) {
    // The key is seeded on the new object and also becomes its row id; nothing is read from the
    // database here.
    return new ReposProcessDataAccessObject(DataObjectType.PROCESS, primaryKey);
  }

  /**
   * Creates a bulk delete process. This method is currently not implemented.
   * @return Always throws an exception.
   * @throws UnsupportedOperationException Always thrown.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete() throws UnsupportedOperationException {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the Process data object type as bulk delete is not support.");
  }

  /**
   * Creates a bulk insert process. This method is currently not implemented.
   * @return Always throws an exception.
   * @throws UnsupportedOperationException Always thrown.
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() throws UnsupportedOperationException {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the Process data object type as bulk insert is not support.");
  }

  /**
   * Creates a bulk update process. This method is currently not implemented.
   * @return Always throws an exception.
   * @throws UnsupportedOperationException Always thrown.
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() throws UnsupportedOperationException {
    throw new UnsupportedOperationException("Cannot create bulk update object of the Process data object type as bulk update is not support.");
  }

  /**
   * Builds a select list and from list for a query on the process tables.
   * @param query Select statement builder containing the original query.
   * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#prepareQuery(SelectStatementBuilder)
   */
  protected void prepareQuery(SelectStatementBuilder query) {
    // Selects every column of C_REPOS_PROCESS, which covers all the columns that populate reads by
    // name.
    query.addToSelectList(new SimpleColumn("C_REPOS_PROCESS", "*"));
    // The from list holds only this table, so there is no join and each row yields one process.
    query.addToFromList(new Table("C_REPOS_PROCESS"));
  }

  /**
   * Gets the name of the process tables.
   * @param tableNumber The number of the table whose name is to be returned.
   * @return Table names.
   * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#getTableName(int)
   */
  protected String getTableName(int tableNumber) {
    // Table numbers are 1-based; zero and negative numbers are rejected.
    if (tableNumber < 1) {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    } else if (tableNumber == 1) {
      // C_REPOS_PROCESS is the only table for this type, so any number above 1 is rejected.
      return "C_REPOS_PROCESS";
    } else {
      throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
  }

  /**
   * @param queryResult The result of executing a query on the process tables.
   * @throws SQLException Thrown if there is an error in reading the query results.
   * @throws DataAccessException Thrown if there is an error in loading the process data.
   * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabaseAdapter#loadDataObjectFromResultSet(ResultSet)
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
    // A new object is built for each row, and populate marks it as existing with its status
    // cleared.
    DataAccessObjectForDatabase dataObject = new ReposProcessDataAccessObject(DataObjectType.PROCESS);
    dataObject.populate(queryResult);
    return (DataObject)dataObject;
  }
}
