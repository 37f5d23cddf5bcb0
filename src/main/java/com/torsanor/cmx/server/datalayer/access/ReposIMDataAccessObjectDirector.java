package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This object creates ReposIMDataAccessObject objects.  It is an implementation
 * of a DataAccessObjectDirector for the "IM" object type.
 */
public class ReposIMDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  /** Log4j Logger */
  private static Logger log = Logger.getLogger( ReposIMDataAccessObjectDirector.class );

  /**
   * Constructor
   */
  public ReposIMDataAccessObjectDirector() { }

  /**
   * Creates a new instance of a ImDataObject.
   * @return ReposIMDataAccessObject
   */
  @Override
  public DataObject createDataObject()
  {
    // The object starts without a key, and it is set once a result row is loaded into it.
    return new ReposIMDataAccessObject( DataObjectType.IM );
  } // End of createDataObject() API


  /**
   * Factory method used by view objects to create DataObject objects.
   * @param key String - identifies the RowId of the data object to be retrieved
   * @return ReposIMDataAccessObject
   */
  @Override
  public DataObject createDataObject( String key )
  {
    // The key becomes both the base primary key and mID, through setPrimaryKey.
    return new ReposIMDataAccessObject( DataObjectType.IM, key  );
  } // End of createDataObject( String key ) API


  /**
   * Factory method used to create DataObjectBulkDelete objects.  This method
   * is not supported for ImDirector objects.
   * @return DataObjectBulkProcess
   */
  @Override
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    // Bulk delete is not offered for this type, so callers must delete rows one at a time.
    throw new UnsupportedOperationException(
      "Cannot create bulk delete object of the " +
      "IM data object type as bulk delete is not support.");
  } // End of createBulkDelete() API

  /**
   * Factory method used to create DataObjectBulkInsert objects.  This method
   * is not supported for ImDirector objects.
   * @return DataObjectBulkInsertProcess
   */
  @Override
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    // Bulk insert is not offered for this type, so callers must insert rows one at a time.
    throw new UnsupportedOperationException(
      "Cannot create bulk insert object of the " +
      "IM data object type as bulk insert is not support.");
  } // End of createBulkInsert() API


  /**
   * Factory method used to create DataObjectBulkUpdate objects.  This method
   * is not supported for ImDirector objects.
   * @return DataObjectBulkUpdateProcess
   */
  @Override
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    // Bulk update is not offered for this type; note that commit also throws on these objects.
    throw new UnsupportedOperationException(
      "Cannot create bulk update object of the " +
      "IM data object type as bulk update is not support.");
  } // End of createBulkUpdate() API

  /**
   * Prepares a query by adding the object's columns in the select list and the
   * object's tables to the list of tables for the query.
   * @param query SelectStatementBuilder - the select statement builder to be prepared
   */
  @Override
  protected void prepareQuery( SelectStatementBuilder query )
  {
        // Every column is selected, so the column names that populate reads are all present.
        query.addToSelectList(new SimpleColumn(
          "C_REPOS_IM", "*" ));
        query.addToFromList(new Table(
          "C_REPOS_IM" ));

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
        result = "C_REPOS_IM";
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
      new ReposIMDataAccessObject( DataObjectType.IM );

    // The result set must already be on a row, and populate reads IM_ID by name from it.
    dataObject.populate( queryResult );

    return ( DataObject )dataObject;

  } // End of loadDataObjectFromResultSet( ResultSet queryResult ) API

  
}
