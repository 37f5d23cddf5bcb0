package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for the DatabaseLink type. It builds the objects, selects every column from the single
 * C_REPOS_DBLINK table, and has no bulk operations.
 */
public class ReposDatabaseLinkDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

  private static Logger log  =  Logger.getLogger(ReposDatabaseLinkDataAccessObjectDirector.class);


  /** Creates a new blank DatabaseLink data object. */
  @Override

  public DataObject createDataObject() {
    return new ReposDatabaseLinkDataAccessObject(DataObjectType.DATABASE_LINK);
  }

  /** Creates a new DatabaseLink data object which is connected to the
   * row indicated by the provided primary key. */
  @Override

  public DataObject createDataObject(String primaryKey) {
    return new ReposDatabaseLinkDataAccessObject(DataObjectType.DATABASE_LINK, primaryKey);
  }

  /**
   * Bulk delete is not supported for this type of data object.
   */
  @Override

  public DataObjectBulkProcess createDataObjectBulkDelete() {
    throw new UnsupportedOperationException("Cannot create bulk delete object of "
                                            + "the DatabaseLink data object type as bulk delete is not support.");
  }

  /**
   * Bulk insert is not supported for this type of data object.
   */
  @Override

  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException("Cannot create bulk insert object of "
                                            + "the DatabaseLink data object type as bulk insert is not support.");
  }

  /**
   * Bulk update is not supported for this type of data object.
   */
  @Override

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException("Cannot create bulk update object of "
                                            + "the DatabaseLink data object type as bulk update is not support.");
  }

  /** Adds all columns of C_REPOS_DBLINK to the select list and the table to the from list. */
    @Override

  protected void prepareQuery(SelectStatementBuilder query) {
    // The select uses "*", so populate reads its columns by name and any extra columns in the
    // table are ignored.
    query.addToSelectList(new SimpleColumn(
                          ReposDatabaseLinkDataAccessObject.C_REPOS_DBLINK, "*"));
    query.addToFromList(new Table(ReposDatabaseLinkDataAccessObject.C_REPOS_DBLINK));
  }

  /** Returns the table name of the indicated table.  Table numbers must
   * start at 1.  If <code>tableNumber</code> is less than 1, or greater than
   * the number of tables (only C_REPOS_DBLINK), an IllegalArgumentException is thrown. */
    @Override

  protected String getTableName(int tableNumber) {
    // Only table number 1 is valid here, because this type maps to exactly one table.
    if (tableNumber < 1) {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    } else if (tableNumber == 1) {
      return ReposDatabaseLinkDataAccessObject.C_REPOS_DBLINK;
    } else {
      // only one dataobject associated with DatabaseLink
      throw new IllegalArgumentException("There is no table with the number \""+tableNumber+"\".");
    }
  }

  /** Creates a DatabaseLink data object populated from the current row of
   * <code>queryResult</code>.  The cursor must be on a valid row; it is not moved.
  */
    @Override

  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
      throws SQLException, DataAccessException {
    // populate reads the current row as it is; the caller has to have moved the cursor onto a row
    // first.
    DataAccessObjectForDatabase data = new ReposDatabaseLinkDataAccessObject(DataObjectType.DATABASE_LINK);
    data.populate(queryResult);
    return (DataObject)data;
  }
}
