/*
 * Creates, queries and loads database type objects for the generic director base. prepareQuery
 * selects every column of the one table, getTableName maps table number 1 to that table, and
 * loadDataObjectFromResultSet turns each result row into a populated object. The create methods
 * build empty or keyed objects without touching the database, while bulk delete, insert and update
 * each throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposDatabaseTypeDataAccessObjectDirector
    extends DataAccessObjectDirectorForDatabaseAdapter {
  private static Logger log =
    Logger.getLogger(ReposDatabaseTypeDataAccessObjectDirector.class);
  public ReposDatabaseTypeDataAccessObjectDirector() {
  }

  public DataObject createDataObject() {
    return new com.torsanor.cmx.server.datalayer.access.ReposDatabaseTypeDataAccessObject(DataObjectType.DATABASE_TYPE);
  }

  public DataObject createDataObject(String primaryKey) {
    // The key is stored through the object's setPrimaryKey, so the returned object also reports it
    // as its row id.
    return new com.torsanor.cmx.server.datalayer.access.ReposDatabaseTypeDataAccessObject(DataObjectType.DATABASE_TYPE,
                                                                                       primaryKey);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete() {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the DatabaseType data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the DatabaseType data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException("Cannot create bulk update object of the DatabaseType data object type as bulk update is not support.");
  }

  protected void prepareQuery(SelectStatementBuilder query) {
    query.addToSelectList(new SimpleColumn("C_REPOS_DATABASE_TYPE", "*"));
    query.addToFromList(new Table("C_REPOS_DATABASE_TYPE"));
  }

  /**
   * Table numbers start at 1 and this type has a single table, so 0, negatives and any number from
   * 2 upward are rejected with IllegalArgumentException.
   */
  protected String getTableName(int number) {
    if (number < 1) {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }

    if (number == 1) {
      return "C_REPOS_DATABASE_TYPE";
    }

    throw new IllegalArgumentException("There is no table with the number \"" +
                                       number + "\".");
  }

  /**
   * Each row gets a new object filled by populate, which also sets its key and marks it as
   * existing.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet results) throws SQLException,
                                                                             DataAccessException {
    DataAccessObjectForDatabase result = new ReposDatabaseTypeDataAccessObject(DataObjectType.DATABASE_TYPE);
    result.populate(results);
    return (DataObject) result;
  }

}
