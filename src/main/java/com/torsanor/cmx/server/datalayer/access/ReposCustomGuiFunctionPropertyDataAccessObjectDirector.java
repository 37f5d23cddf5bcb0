/*
 * Supplies the generic database layer with what it needs for custom GUI function property rows:
 * new data objects, the select list and table for queries, and one populated object for each
 * result row. Queries read every column of the single table C_REPOS_CUST_GUI_FUNC_PROP, and each
 * row is turned into an object by that object's populate method, which leaves it marked existing.
 * Bulk delete, insert and update are not offered and throw UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposCustomGuiFunctionPropertyDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

  private static Logger log = Logger.getLogger(ReposCustomGuiFunctionPropertyDataAccessObjectDirector.class);

  public ReposCustomGuiFunctionPropertyDataAccessObjectDirector() {
  }

  public DataObject createDataObject()  {
     return new ReposCustomGuiFunctionPropertyDataAccessObject(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY);
  }

  public DataObject createDataObject(String primaryKey) {
     return new ReposCustomGuiFunctionPropertyDataAccessObject(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY,primaryKey);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete() {
     throw new UnsupportedOperationException("Cannot create bulk delete object of the CustomGuiFunctionProperty data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
     throw new UnsupportedOperationException("Cannot create bulk insert object of the CustomGuiFunctionProperty data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
     throw new UnsupportedOperationException("Cannot create bulk update object of the CustomGuiFunctionProperty data object type as bulk update is not support.");
  }

  /**
   * Selects every column of the table, so populate can read the three columns by name.
   */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    query.addToSelectList(new SimpleColumn(ReposCustomGuiFunctionPropertyDataAccessObject.C_REPOS_CUST_GUI_FUNC_PROP,"*"));
    query.addToFromList(new Table(ReposCustomGuiFunctionPropertyDataAccessObject.C_REPOS_CUST_GUI_FUNC_PROP));
  }

  /**
   * Numbering starts at 1, and this type has only table 1; 0 or any higher number throws
   * IllegalArgumentException.
   */
  protected String getTableName(int tableNumber)
  {
    if(tableNumber < 1)
    {throw new IllegalArgumentException("Table numbers must start at 1.");}
    if(tableNumber == 1)
    {return ReposCustomGuiFunctionPropertyDataAccessObject.C_REPOS_CUST_GUI_FUNC_PROP;}
    throw new IllegalArgumentException("There is no table with the number \"" + tableNumber +"\".");
  }

  /**
   * Each row becomes a fresh object whose populate call sets its fields and primary key and marks
   * it existing.
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
  {
    DataAccessObjectForDatabase dataObject;
    dataObject = new ReposCustomGuiFunctionPropertyDataAccessObject(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY);
    dataObject.populate(queryResult);
    return (DataObject) dataObject;
  }

}
