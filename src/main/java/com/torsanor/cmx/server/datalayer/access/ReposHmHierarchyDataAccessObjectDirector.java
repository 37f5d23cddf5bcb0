/*
 * Builds hierarchy data objects for a generic director: it creates empty or keyed objects, builds
 * a SELECT over C_RBO_HIERARCHY, and turns each result row into an object by calling populate. All
 * three bulk operations always throw UnsupportedOperationException, so rows are handled one object
 * at a time.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * DataAccessObjectDirector used for the HmHierarchy data object.
 *
 */
public class ReposHmHierarchyDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
	private static Logger log = Logger.getLogger(ReposHmHierarchyDataAccessObjectDirector.class); 
	
  public DataObject createDataObject()
  {
    return new ReposHmHierarchyDataAccessObject(DataObjectType.HM_HIERARCHY);
  }

  public DataObject createDataObject(String primaryKey)
  {
    return new ReposHmHierarchyDataAccessObject(DataObjectType.HM_HIERARCHY, primaryKey);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    throw new UnsupportedOperationException("Cannot create bulk delete object of the HmHierarchy data object type as bulk delete is not support.");
  }
  
  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
    throw new UnsupportedOperationException( "Cannot create bulk insert object of the HmHierarchy data object type as bulk insert is not support." );
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
    throw new UnsupportedOperationException( "Cannot create bulk update object of the HmHierarchy data object type as bulk update is not support." );
  }

  protected void prepareQuery(SelectStatementBuilder query)
  {
    // Selects every column, because populate reads each of its columns by name from the result.
    query.addToSelectList(new SimpleColumn("C_RBO_HIERARCHY", "*"));
    query.addToFromList(new Table("C_RBO_HIERARCHY"));
  }


  /**
   * Only one table exists, numbered from 1. Zero and negative numbers throw one message, and 2 or
   * more throw another naming the number.
   */
  protected String getTableName(int tableNumber)
  {
    if (tableNumber<1)
    {
      throw new IllegalArgumentException("Table numbers must start at 1.");
    }
    if (tableNumber==1)
    {
      return "C_RBO_HIERARCHY";
    }
    throw new IllegalArgumentException("There is no table with the number \""+ tableNumber + "\".");
  }


  protected DataObject loadDataObjectFromResultSet(ResultSet r)
    throws SQLException, DataAccessException
  {
    // A fresh object per row; populate sets its key from ROWID_OBJECT and marks it existing before
    // it is returned.
    DataAccessObjectForDatabase dataObject = new ReposHmHierarchyDataAccessObject(DataObjectType.HM_HIERARCHY);
    dataObject.populate(r);
    return (DataObject) dataObject;
  }
}
