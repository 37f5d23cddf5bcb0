package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * ReposHmPackageUsageTypeDataAccessObjectDirector is the data object director class for the hm package usage type
 * data object type.
 *
 */
public class ReposHmPackageUsageTypeDataAccessObjectDirector 
extends DataAccessObjectDirectorForDatabaseAdapter
{
	/**
	 * The logger is declared here but is not used by any of the methods below.
	 */
	private static Logger log = Logger.getLogger(ReposHmPackageUsageTypeDataAccessObjectDirector.class);
  
  /**
   * Creates a new ReposHmPackageUsageTypeDataAccessObject and returns it.
   */
  public DataObject createDataObject() 
  {
    // Objects built here start from the HM_PACKAGE_USAGE_TYPE defaults, which include a creator of
    // "CMX".
    return new ReposHmPackageUsageTypeDataAccessObject(DataObjectType.HM_PACKAGE_USAGE_TYPE);
  }
  
  /**
   * Creates a new ReposHmPackageUsageTypeDataAccessObject and returns it.
   */
  public DataObject createDataObject(String primaryKey) 
  {
    // The primary key is passed through unchanged, with no check for null or empty.
    return new ReposHmPackageUsageTypeDataAccessObject(DataObjectType.HM_PACKAGE_USAGE_TYPE, primaryKey);
  }

  /**
   * Throws an exception as bulk delete is not supported.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete() 
  {
    // Usage types support no bulk processes at all, not even delete, unlike the package director,
    // which supports bulk delete.
    throw new UnsupportedOperationException("Cannot create bulk delete object of the HmPackageUsageType data object type as bulk delete is not support.");
  }
  
  /**
   * Throws an exception as bulk insert is not supported.
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() 
  {
    // Only single-object loading through this director works; bulk insert is refused.
    throw new UnsupportedOperationException("Cannot create bulk insert object of the HmPackageUsageType data object type as bulk insert is not support.");
  }
  
  /**
   * Throws an exception as bulk update is not supported.
   */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() 
  {
    // Bulk update is refused as well, in line with the object's commit, which always throws.
    throw new UnsupportedOperationException("Cannot create bulk update object of the HmPackageUsageType data object type as bulk update is not support.");
  }
  
  /**
   * Adds a list of columns to query
   * 
   * @param query the SQL statement
   */
  protected void prepareQuery(SelectStatementBuilder query) 
  {
    // The select list uses "*", so populate must find every column it reads by name in
    // C_REPOS_HM_PKG_USG_TYPE.
    query.addToSelectList(new SimpleColumn("C_REPOS_HM_PKG_USG_TYPE", "*"));
    // The query draws on this single table, which matches getTableName accepting only table number
    // 1.
    query.addToFromList(new Table("C_REPOS_HM_PKG_USG_TYPE"));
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
      // Table number 1 is the only valid number here; any other number throws
      // IllegalArgumentException.
      return "C_REPOS_HM_PKG_USG_TYPE";
    }
    
    // Throw an exception because the table number is not valid
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
  }
  
  /**
   * Creates a ReposHmPackageUsageTypeDataObject.
   * 
   * @param queryResult The ResultSet to load data from.
   * @return the data object.
   * @throws SQLException Thrown if the data cannot be loaded from the query result.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) 
  throws SQLException, DataAccessException
  {
    // Create an empty data access object
    DataAccessObjectForDatabase dataObject = new ReposHmPackageUsageTypeDataAccessObject(DataObjectType.HM_PACKAGE_USAGE_TYPE);
  
    // Populate the data access object
    dataObject.populate(queryResult);
    
    // Return the data object
    return (DataObject) dataObject;
  }
}
