/*
 * Builds process group data objects for the generic database layer. It creates empty or keyed
 * objects, adds a select of every column from the single C_REPOS_PROCESS_GROUP table, and turns
 * each result row into an object through populate. Bulk delete, insert and update requests are
 * refused with UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import org.apache.log4j.Logger;

public class ReposProcessGroupDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Logger log = Logger.getLogger(ReposProcessGroupDataAccessObjectDirector.class);
  
  public DataObject createDataObject()
  {
    return new ReposProcessGroupDataAccessObject(DataObjectType.PROCESS_GROUP);
  }

  /**
   * The constructor passes the id to setPrimaryKey, which stores it as both the primary key and
   * the row id.
   */
  public DataObject createDataObject(String id)
  {
    return new ReposProcessGroupDataAccessObject(DataObjectType.PROCESS_GROUP, id);
  }

  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    throw new java.lang.UnsupportedOperationException("Cannot create bulk delete object of the ProcessGroup data object type as bulk delete is not support.");
  }

  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    throw new java.lang.UnsupportedOperationException("Cannot create bulk insert object of the ProcessGroup data object type as bulk insert is not support.");
  }

  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new java.lang.UnsupportedOperationException("Cannot create bulk update object of the ProcessGroup data object type as bulk update is not support.");
  }

  protected void prepareQuery(com.torsanor.util.database.sql.SelectStatementBuilder query)
  {
    query.addToSelectList(new com.torsanor.util.database.sql.SimpleColumn("C_REPOS_PROCESS_GROUP", "*"));
    query.addToFromList(new com.torsanor.util.database.sql.Table("C_REPOS_PROCESS_GROUP"));
  }

  /**
   * Only table 1 exists. For example, 0 gets the "start at 1" message and 2 gets the "no table"
   * message.
   */
  protected String getTableName(int tableNumber)
  {
    if (tableNumber < 1)
    {
      throw new java.lang.IllegalArgumentException("Table numbers must start at 1.");
    }
    if (tableNumber == 1)
    {
      return "C_REPOS_PROCESS_GROUP";
    }
    else
    {
      throw new java.lang.IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
    }
  }

  /**
   * populate reads columns by name, so the SELECT * from prepareQuery must supply each column it
   * asks for.
   */
  protected DataObject loadDataObjectFromResultSet(java.sql.ResultSet rs) throws java.sql.SQLException, DataAccessException
  {
    ReposProcessGroupDataAccessObject theObject = new ReposProcessGroupDataAccessObject(DataObjectType.PROCESS_GROUP);
    theObject.populate(rs);
    return theObject;
  }
}
