package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This director creates, loads and queries key match objects for the C_REPOS_KEY_MATCH table.
 */
public class ReposKeyMatchDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
   private static Logger log = Logger.getLogger(ReposKeyMatchDataAccessObjectDirector.class);

  //------------------------------------------------------------------
  /**
    * Create an empty stub version of the data object this is the head
    * of the broker for.
    *
    * @return stub data object
    */
  public DataObject createDataObject()
   {
      // The stub is built without a key, so its equality falls back to instance identity until a
      // key is set.
      return (new ReposKeyMatchDataAccessObject(DataObjectType.KEY_MATCH));
   }

  //------------------------------------------------------------------
  /**
    * Create an empty data object with primary key set.
    *
    * @return empty object with primary key data
    */
  public DataObject createDataObject(String primaryKey)
   {
      return (new ReposKeyMatchDataAccessObject(DataObjectType.KEY_MATCH, primaryKey));
   }


  //------------------------------------------------------------------
  /**
    * Create an bulk delete script generator.
    *
    * @return bulk delete script generator
    */
  public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      // Of the bulk operations, only bulk delete is supported for this type.
      return (new ReposKeyMatchBulkDelete(DataObjectType.KEY_MATCH));
   }

  //------------------------------------------------------------------
  /**
    * Bulk insert is not supported for this data object type.
    *
    * @throws UnsupportedOperationException always
    */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw new UnsupportedOperationException("Cannot create bulk insert object of the " +
         "KeyMatch data object type as bulk insert is not support.");
   }


  //------------------------------------------------------------------
  /**
    * Bulk update is not supported for this data object type.
    *
    * @throws UnsupportedOperationException always
    */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw new UnsupportedOperationException("Cannot create bulk update object of the " +
         "KeyMatch data object type as bulk update is not support.");
   }


  //------------------------------------------------------------------
  /**
    * This method is called in order to set up how the data object
    * will find the correct table information when used to create a
    * query ("select").
    *
    * @param query query creator to populate (no result set information)
    */
   protected void prepareQuery(SelectStatementBuilder query)
   {
      // Selecting all columns means populate looks columns up by name, so the order of columns in
      // the table does not matter.
      query.addToSelectList(new SimpleColumn("C_REPOS_KEY_MATCH", "*"));
      query.addToFromList(new Table("C_REPOS_KEY_MATCH"));
   }

   //------------------------------------------------------------------
   /**
    * Determine the name of the table with the input table number.
    *
    * @param tableNumber from prepareQuery call
    */
   protected String getTableName(int tableNumber)
   {
      // Only table number 1 exists, because prepareQuery adds a single table.
      if (tableNumber < 1)
      {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      }
      if (tableNumber == 1)
      {
         return "C_REPOS_KEY_MATCH";
      }
      throw new IllegalArgumentException("There is no table with the number " +
                                         "\"" + tableNumber + "\".");
   }

  /**
    * Implement the abstract method from the parent using your data object.
    *
    * @param queryResult result set currently pointed at data to load
    * @return the key match data object
    */
   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
      throws SQLException, DataAccessException
   {
      DataAccessObjectForDatabase object;
      // populate marks the new object as existing and fails if ROWID_TABLE is null.
      object = new ReposKeyMatchDataAccessObject(DataObjectType.KEY_MATCH);
      object.populate(queryResult);
      return ((DataObject) object);
   }

}   // end ReposKeyMatchDataAccessObjectDirector
