/*
 * Supplies the generic director base with what it needs for database version rows. prepareQuery
 * selects all columns of the single table, getTableName accepts only table number 1, and
 * loadDataObjectFromResultSet hands each result row to a new object's populate. The create methods
 * build objects with or without a primary key and run no query. Bulk delete, insert and update
 * each throw UnsupportedOperationException, so callers can only create and load single objects.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposDatabaseVersionDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {
  private static Logger log =
    Logger.getLogger(ReposDatabaseVersionDataAccessObjectDirector.class);
  public ReposDatabaseVersionDataAccessObjectDirector() {
  }

  public DataObject createDataObject() {
    return new com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataAccessObject(DataObjectType.DATABASE_VERSION);
  }

  public DataObject createDataObject(String primaryKey) {
    return new com.torsanor.cmx.server.datalayer.access.ReposDatabaseVersionDataAccessObject(DataObjectType.DATABASE_VERSION,
                                                                                       primaryKey);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete() {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the DatabaseVersion data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the DatabaseVersion data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException("Cannot create bulk update object of the DatabaseVersion data object type as bulk update is not support.");
  }

  protected void prepareQuery(SelectStatementBuilder query) {
    query.addToSelectList(new SimpleColumn("C_REPOS_DB_RELEASE", "*"));
    query.addToFromList(new Table("C_REPOS_DB_RELEASE"));
  }

  /**
   * Only number 1 is valid; 0 and negatives fail with the start-at-1 message, and 2 or more fail
   * with the number quoted in the message.
   */
  protected String getTableName(int number) {
    if (number < 1) {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }

    if (number == 1) {
      return "C_REPOS_DB_RELEASE";
    }

    throw new IllegalArgumentException("There is no table with the number \"" +
                                       number + "\".");
  }

  protected DataObject loadDataObjectFromResultSet(ResultSet results) throws SQLException,
                                                                             DataAccessException {
    // The object is built with the DATABASE_VERSION type before populate runs, matching the type
    // both create methods use.
    DataAccessObjectForDatabase result = new ReposDatabaseVersionDataAccessObject(DataObjectType.DATABASE_VERSION);
    result.populate(results);
    return (DataObject) result;
  }

}
