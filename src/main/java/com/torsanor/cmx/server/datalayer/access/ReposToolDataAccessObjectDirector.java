/*
 * Supplies tool data objects to the database layer. It creates empty or keyed objects of type
 * TOOL, builds a query that selects every column of C_REPOS_TOOL, and turns each result row into a
 * populated object. Bulk delete, insert and update are not offered, and each of their factories
 * throws UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

//CHECKSTYLE:OFF
public class ReposToolDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

  private static Logger log = Logger.getLogger(ReposToolDataAccessObjectDirector.class);



  public ReposToolDataAccessObjectDirector() {
  }

  public DataObject createDataObject() {
    return new ReposToolDataAccessObject(DataObjectType.TOOL);
  }

  public DataObject createDataObject(String primaryKey) {
    // The keyed object also takes that key as its row id through the setPrimaryKey override.
    return new ReposToolDataAccessObject(DataObjectType.TOOL, primaryKey);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete() {
    throw new UnsupportedOperationException(
      "Cannot create bulk delete object of the Tool data object type as bulk delete is not support."
      );
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException(
      "Cannot create bulk insert object of the Tool data object type as bulk insert is not support."
      );
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException(
      "Cannot create bulk update object of the Tool data object type as bulk update is not support."
      );
  }


  protected void prepareQuery(SelectStatementBuilder query) {
    // Select all columns of the tool table.
    query.addToSelectList(new SimpleColumn("C_REPOS_TOOL", "*"));
    query.addToFromList(new Table("C_REPOS_TOOL"));
  }

  protected String getTableName(int tablePosition) {
    // Positions count from 1 and there is only one table: 1 gives C_REPOS_TOOL, 0 or less fails,
    // and 2 or more fails with the number in the message.
    if (tablePosition < 1)
      throw new IllegalArgumentException("Table numbers must start at 1.");
    if (tablePosition == 1)
      return "C_REPOS_TOOL";
    throw new IllegalArgumentException("There is no table with the number \""+tablePosition+"\".");
  }

  protected DataObject loadDataObjectFromResultSet(ResultSet resultSet) throws SQLException,
                                                                            DataAccessException {
    // A new object is made for each row; populate fills it and marks it existing, so query results
    // are not treated as new records.
    DataAccessObjectForDatabase dataObject = new ReposToolDataAccessObject(DataObjectType.TOOL);
    dataObject.populate(resultSet);
    return (DataObject) dataObject;
  }

}
