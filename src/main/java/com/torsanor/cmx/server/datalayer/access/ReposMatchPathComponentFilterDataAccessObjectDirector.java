package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for MatchPathComponentFilter objects
 *
 * <p>
 * Class name:  ReposMatchPathComponentFilterDataAccessObjectDirector
 *
 * <p>
 * Database table: C_REPOS_MATCH_PATH_COMP_FILTER
 *
 */
public class ReposMatchPathComponentFilterDataAccessObjectDirector
     extends DataAccessObjectDirectorForDatabaseAdapter
{
  private static Logger log =
    Logger.getLogger(ReposMatchPathComponentFilterDataAccessObjectDirector.class);


  /**
   * Create a default data object that contains no data.
   */
  public DataObject createDataObject()
  {
    // The object is empty, with no key, so two such objects are equal only if they are the same
    // instance.
    return new ReposMatchPathComponentFilterDataAccessObject(
      DataObjectType.MATCH_PATH_COMPONENT_FILTER);
  }

  /**
   * Create a DataObject containing data by the specified primary key.
   * @param fullPrimaryKey
   */
  public DataObject createDataObject(String fullPrimaryKey)
  {
    // The argument is used as the primary key only. The filter column id is not split out of a
    // concatenated full key.
    return new ReposMatchPathComponentFilterDataAccessObject(
      DataObjectType.MATCH_PATH_COMPONENT_FILTER,fullPrimaryKey);
  }

  /**
   * Creates a DataObjectBulkProcess object that performs bulk
   * delete operations on the type of objects managed by this
   * director.
   *
   * @return A DataObjectBulkProcess object that performs bulk
   *         delete operations on the type of objects managed by this director.
   */
  public DataObjectBulkProcess createDataObjectBulkDelete()
  {
    return new ReposMatchPathComponentFilterBulkDelete(
      DataObjectType.MATCH_PATH_COMPONENT_FILTER);
  }

  /**
   * Creates a DataObjectBulkInsertProcess object that performs bulk
   * insert operations on the type of objects managed by this
   * director.
   *
   * @return A DataObjectBulkInsertProcess object that performs bulk
   *         insert operations on the type of objects managed by this
   *         director.
   * @throws UnsupportedOperationException Always, for
   * MatchPathComponentFilter (no bulk insert required)
   */
  public DataObjectBulkInsertProcess createDataObjectBulkInsert()
  {
    // This director supports only bulk delete. Callers must not ask for a bulk insert object.
    throw new UnsupportedOperationException(
      "Cannot create bulk insert object of the MatchPathComponentFilter " +
      "data object type as bulk insert is not support.");
  }

  /**
  * Creates a DataObjectBulkUpdateProcess object that performs bulk
  * update operations on the type of objects managed by this
  * director.
  *
  * @return A DataObjectBulkUpdateProcess object that performs bulk
  *         update operations on the type of objects managed by this
  *         director.
  * @throws UnsupportedOperationException Always, for MatchPathComponentFilter
  * (no bulk updates required)
  */
  public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
  {
    throw new UnsupportedOperationException(
      "Cannot create bulk update object of the MatchPathComponentFilter" +
      " data object type as bulk update is not support.");
  }

  /**
   * Prepares the query to retrieve match path component filters.
   *
   * @param query The query to prepare.
   */
  protected void prepareQuery(SelectStatementBuilder query)
  {
    // Selects every column, which populate needs because it reads all eight columns by name.
    query.addToSelectList(new SimpleColumn("C_REPOS_MATCH_PATH_COMP_FILTER",
                                           "*"));
    query.addToFromList(new Table("C_REPOS_MATCH_PATH_COMP_FILTER"));

  }

  /**
   * @see DataAccessObjectDirectorForDatabaseAdapter
   */
  protected String getTableName( int tableNumber )
  {
    // There is only one table, and valid table numbers start at 1, so 1 is the only accepted
    // value.
    if ( tableNumber < 1 )
    {
      throw new IllegalArgumentException(
    "Table numbers must start at 1.");
    }
    else if ( tableNumber == 1 )
    {
    return "C_REPOS_MATCH_PATH_COMP_FILTER";
    }
    else
    {
      throw new IllegalArgumentException(
       "There is no table with the number " +
          "\"" + tableNumber + "\"." );
    }
}

  /**
   * Creates a DataObject instance from the given result set.
   *
   * @param queryResult The result set from which the data object is created.
   * @return a DataObject instance from the given result set.
   * @throws SQLException
   * @throws DataAccessException
   */
  protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
    throws SQLException, DataAccessException
  {
    DataAccessObjectForDatabase dataObject =
      new ReposMatchPathComponentFilterDataAccessObject(DataObjectType.
      MATCH_PATH_COMPONENT_FILTER);


    // populate marks the new object as existing, so committing it unchanged does nothing.
    dataObject.populate(queryResult);
    return (DataObject)dataObject;
  }
}
