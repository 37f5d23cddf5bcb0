package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 *  Data Access Object Director for the ReposKeyConstraintColumnDataAccessObject data objects.
 */
public class ReposKeyConstraintColumnDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

  private static Logger log = Logger.getLogger(ReposKeyConstraintColumnDataAccessObjectDirector.class);

  /**
   *  Create a data object of this director's type.
   *
   * @return generic data object of the same type as this director maintains
   */
  public DataObject createDataObject() {
    return new ReposKeyConstraintColumnDataAccessObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
  }

  /**
   *  Create a data object of this director's type with the predefined Primary Key value.
   *
   * @param rowId primary key of the new data object
   * @return generic data object of the same type as this director maintains
   */
  public DataObject createDataObject( String rowId ) {
    return new ReposKeyConstraintColumnDataAccessObject(DataObjectType.KEY_CONSTRAINT_COLUMN, rowId);
  }

  /**
   *  Create a bulk processor of this directors type for deleting data.
   *
   * @return <code>DataObjectBulkProcess</code> object for deleting data
   */
  public DataObjectBulkProcess createDataObjectBulkDelete() {
    // This type supports no bulk operations. All three factory methods always throw.
    throw new java.lang.UnsupportedOperationException("Cannot create bulk delete object of the KeyConstraintColumn data object type as bulk delete is not support.");
  }

  /**
   *  Create a bulk processor of this directors type for inserting data.
   *
   * @return <code>DataObjectBulkInsertProcess</code> object for inserting data
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new java.lang.UnsupportedOperationException("Cannot create bulk insert object of the KeyConstraintColumn data object type as bulk insert is not support.");
  }

  /**
   *  Create a bulk processor of this directors type for updating data.
   *
   * @return <code>DataObjectBulkUpdateProcess</code> object for updating data
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new java.lang.UnsupportedOperationException("Cannot create bulk update object of the KeyConstraintColumn data object type as bulk update is not support.");
  }

  /*
   * Selects all columns of the key constraint column table, ordered by sequence.
   */
  protected void prepareQuery(SelectStatementBuilder query) {
    // Selects every column from the single table. Rows come back in ascending SEQ order, so the
    // columns of a constraint are loaded in sequence.
    query.addToSelectList( new SimpleColumn("C_REPOS_KEY_CONSTRAINT_COL","*") );
    query.addToFromList( new Table("C_REPOS_KEY_CONSTRAINT_COL") );
    query.addOrderByAscending( new SimpleColumn("SEQ") );
  }

  /*
   * Returns the name of the table with the given 1-based number.
   */
  protected String getTableName( int tableNumber ) {
    // Only table number 1 exists. Zero, negative numbers and anything above 1 are rejected.
    if( tableNumber < 1 ) {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    if( tableNumber == 1 ) {
      return "C_REPOS_KEY_CONSTRAINT_COL";
    }
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }

  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException {
    // Each result row becomes a new object marked EXISTING by populate. The result set must
    // already be positioned on that row.
    DataAccessObjectForDatabase dataObject = new ReposKeyConstraintColumnDataAccessObject(DataObjectType.KEY_CONSTRAINT_COLUMN);
    dataObject.populate( queryResult );
    return (DataObject)dataObject;
  }

}
