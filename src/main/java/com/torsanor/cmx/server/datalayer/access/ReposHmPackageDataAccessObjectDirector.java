package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * ReposHmPackageDataAccessObjectDirector is the data object director class for the hm package
 * data object type.
 *
 */
public class ReposHmPackageDataAccessObjectDirector 
extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Logger log = Logger.getLogger(ReposHmPackageDataAccessObjectDirector.class);
  
  /**
   * Creates a new ReposHmPackageDataAccessObject and returns it.
   */
  public DataObject createDataObject() 
  {
    // Objects built here start from the HM_PACKAGE type defaults, so they belong to the same type
    // that prepareQuery and getTableName serve.
    return new ReposHmPackageDataAccessObject(DataObjectType.HM_PACKAGE);
  }
  
  /**
   * Creates a new ReposHmPackageDataAccessObject and returns it.
   */
  public DataObject createDataObject(String primaryKey) 
  {
    // The primary key passed in is handed to the data access object unchanged; no check for null
    // or empty is made here.
    return new ReposHmPackageDataAccessObject(DataObjectType.HM_PACKAGE, primaryKey);
  }

  /**
   * Creates a bulk delete process for the hm package data object type.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete() 
  {
    // Bulk delete is the only bulk process this director supports; asking for bulk insert or bulk
    // update throws instead.
    return new ReposHmPackageBulkDelete(DataObjectType.HM_PACKAGE);
  }
  
  /**
   * Throws an exception as bulk insert is not supported.
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() 
  {
    throw new UnsupportedOperationException("Cannot create bulk insert object of the HmPackage data object type as bulk insert is not support.");
  }
  
  /**
   * Throws an exception as bulk update is not supported.
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() 
  {
    throw new UnsupportedOperationException("Cannot create bulk update object of the HmPackage data object type as bulk update is not support.");
  }
  
  /**
   * Adds a list of columns to query
   * 
   * @param query the SQL statement
   */
  protected void prepareQuery(SelectStatementBuilder query) 
  {
    // The select list uses "*" on this table, so the query returns every column C_REPOS_HM_PKG
    // has, and the loading code reads the columns it needs by name.
    query.addToSelectList(new SimpleColumn("C_REPOS_HM_PKG", "*"));
    // The query draws on this single table with no joins, which matches getTableName knowing only
    // table number 1.
    query.addToFromList(new Table("C_REPOS_HM_PKG"));
  }
  
  /**
   * Returns the table name to which the table number corresponds
   *
   * @param tableNumber The table number
   * @return the table name to which the table number corresponds
   *
   * @throws IllegalArgumentException Thrown if the table number is less than or equal to zero or 
   *                                  is greater than the number of tables managed by this director.
   */
  protected String getTableName(int tableNumber)
  {
    // Check if the table number is valid
    if (tableNumber < 1)
    {
      // Throw an exception because the table number is not valid
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    
    // Return the database table name
    if (tableNumber == 1)
    {
      // Table number 1 is the only valid number here, because this director manages exactly one
      // table; 0, negative numbers and 2 or above all throw IllegalArgumentException.
      return "C_REPOS_HM_PKG";
    }
    
    // Throw an exception because the table number is not valid
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }
  
  /**
   * Creates a ReposHmPackageDataObject.
   * 
   * @param queryResult The ResultSet to load data from.
   * @return the data object.
   * @throws SQLException Thrown if the data cannot be loaded from the query result.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
  throws SQLException, DataAccessException
  {
    // Create an empty data access object
    DataAccessObjectForDatabase dataObject = new ReposHmPackageDataAccessObject(DataObjectType.HM_PACKAGE);
  
    // Populate the data access object
    dataObject.populate(queryResult);
    
    // Return the data object
    return (DataObject) dataObject;
  }
}
