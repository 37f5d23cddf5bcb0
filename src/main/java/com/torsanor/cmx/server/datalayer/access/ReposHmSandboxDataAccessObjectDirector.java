package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This object creates ReposHmSandboxDataAccessObject objects.  It is an implementation
 * of a DataAccessObjectDirector for the "HM_SANDBOX" object type.
 */
public class ReposHmSandboxDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  /** Log4j Logger */
  private static Logger log = Logger.getLogger( ReposHmSandboxDataAccessObjectDirector.class );

  /**
   * Constructor
   */
  public ReposHmSandboxDataAccessObjectDirector() { }

  /**
   * Creates a new instance of a HmSandboxDataObject.
   * @return ReposHmSandboxDataAccessObject
   */
  @Override
  public DataObject createDataObject()
  {
    // The object starts without a key, and it is set once a result row is loaded into it.
    return new ReposHmSandboxDataAccessObject( DataObjectType.HM_SANDBOX );
  } // End of createDataObject() API


  /**
   * Factory method used by view objects to create DataObject objects.
   * @param key String - identifies the RowId of the data object to be retrieved
   * @return ReposHmSandboxDataAccessObject
   */
  @Override
  public DataObject createDataObject( String key )
  {
    // The key becomes both the base primary key and the row id of the new object.
    return new ReposHmSandboxDataAccessObject( DataObjectType.HM_SANDBOX, key  );
  } // End of createDataObject( String key ) API


  /**
   * Factory method used to create DataObjectBulkDelete objects.  This method
   * is not supported for HmSandboxDirector objects.
   * @return DataObjectBulkProcess
   */
  @Override
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // Bulk delete is not offered for this type, so callers must delete rows one at a time.
    throw new UnsupportedOperationException(
      "Cannot create bulk delete object of the " +
      "HmSandbox data object type as bulk delete is not support.");
  } // End of createBulkDelete() API

  /**
   * Factory method used to create DataObjectBulkInsert objects.  This method
   * is not supported for HmSandboxDirector objects.
   * @return DataObjectBulkInsertProcess
   */
  @Override
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    // Bulk insert is not offered for this type, so callers must insert rows one at a time.
    throw new UnsupportedOperationException(
      "Cannot create bulk insert object of the " +
      "HmSandbox data object type as bulk insert is not support.");
  } // End of createBulkInsert() API


  /**
   * Factory method used to create DataObjectBulkUpdate objects.  This method
   * is not supported for HmSandboxDirector objects.
   * @return DataObjectBulkUpdateProcess
   */
  @Override
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    // Bulk update is not offered for this type, so callers must update rows one at a time.
    throw new UnsupportedOperationException(
      "Cannot create bulk update object of the " +
      "HmSandbox data object type as bulk update is not support.");
  } // End of createBulkUpdate() API

  /**
   * Prepares a query by adding the object's columns in the select list and the
   * object's tables to the list of tables for the query.
   * @param query SelectStatementBuilder - the select statement builder to be prepared
   */
  @Override
  protected void prepareQuery( SelectStatementBuilder query )
  {
        // Every column is selected, so populate can read any column it needs by name.
        query.addToSelectList(new SimpleColumn(
          "C_REPOS_HM_SANDBOX", "*" ));
        query.addToFromList(new Table(
          "C_REPOS_HM_SANDBOX" ));

    return;
  } // End of prepareQuery( SelectStatementBuilder query )

  /**
   * Gets a table name for a specific table number.
   * @param tableNumber int
   * @return String
   */
  @Override
  protected String getTableName(int tableNumber)
  {
    String result = null;

    // Table numbers are one-based, so zero and negative numbers are rejected here.
    if (tableNumber < 1)
    {
        throw new IllegalArgumentException(
          "Table numbers must start at 1."
          );
    } // end of if
    else if (tableNumber == 1)
    {
        // This type reads from a single table, so 1 is the only valid number.
        result = "C_REPOS_HM_SANDBOX";
    } // end else if
    else
    {
        throw new IllegalArgumentException(
          "There is no table with the number \"" + tableNumber + "\"."
        );
    } // end else

    return result;

  } // End of getTableName( int tableNumber ) API

  /**
   * Loads a data object from the results of a query.
   * @param queryResult ResultSet
   * @return DataObject
   */
  @Override
  protected DataObject loadDataObjectFromResultSet( ResultSet queryResult )
  throws SQLException, DataAccessException
  {
    DataAccessObjectForDatabase dataObject =
      new ReposHmSandboxDataAccessObject( DataObjectType.HM_SANDBOX  );

    // The result set must already be on a row, because populate reads that row and does not
    // advance the cursor.
    dataObject.populate( queryResult );

    return ( DataObject )dataObject;

  } // End of loadDataObjectFromResultSet( ResultSet queryResult ) API

  
}
