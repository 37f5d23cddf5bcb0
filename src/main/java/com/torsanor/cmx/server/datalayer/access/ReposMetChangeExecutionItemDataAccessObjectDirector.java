/*
 * Supplies data objects for the C_REPOS_MET_CHANGE_EXEC_ITEM table, one table only. It creates
 * empty or row-id objects of the MET_CHANGE_EXECUTION_ITEM type and builds the select query. It
 * turns each fetched row into a populated object. Bulk delete, insert and update all throw
 * UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposMetChangeExecutionItemDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
   // For log file
   @SuppressWarnings("unused")
   private static Logger log = Logger.getLogger(ReposMetChangeExecutionItemDataAccessObjectDirector.class);

   /**
    * Returns a new object of the MET_CHANGE_EXECUTION_ITEM type with no row id set.
    */
   public DataObject createDataObject()
   {
      return new ReposMetChangeExecutionItemDataAccessObject(DataObjectType.MET_CHANGE_EXECUTION_ITEM);
   }

   /**
    * Creates a object of the MetChangeExecutionItem type for the row with the passed in row id.
    *
    * @return A object of the MetChangeExecutionItem type for the passed in row id.
    */
   public DataObject createDataObject(String rowId)
   {
      return new ReposMetChangeExecutionItemDataAccessObject(DataObjectType.MET_CHANGE_EXECUTION_ITEM, rowId);
   }

   /**
    * All three bulk factories fail at once, so bulk processing is not available for this type.
    */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      throw new UnsupportedOperationException(
            "Cannot create bulk delete object of the MetChangeExecutionItem data object type as bulk delete is not support.");
   }

   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw new UnsupportedOperationException(
            "Cannot create bulk insert object of the MetChangeExecutionItem data object type as bulk insert is not support.");
   }

   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw new UnsupportedOperationException(
            "Cannot create bulk update object of the MetChangeExecutionItem data object type as bulk update is not support.");
   }

   protected void prepareQuery(SelectStatementBuilder query)
   {
      // Selects every column of the item table and sorts by ROWID_MET_CHANGE_EXEC, then SEQ, so
      // the items of one change execution come out together in sequence order.
      query.addToSelectList(new SimpleColumn("C_REPOS_MET_CHANGE_EXEC_ITEM", "*"));
      query.addToFromList(new Table("C_REPOS_MET_CHANGE_EXEC_ITEM"));
      query.addOrderByAscending(new SimpleColumn("ROWID_MET_CHANGE_EXEC"));
      query.addOrderByAscending(new SimpleColumn("SEQ"));
   }

   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException, DataAccessException
   {
      // Each row gets a fresh object filled from the result set's current row. The cast holds
      // because the concrete class is also returned as a DataObject by createDataObject.
      DataAccessObjectForDatabase dataObject = new ReposMetChangeExecutionItemDataAccessObject(DataObjectType.MET_CHANGE_EXECUTION_ITEM);
      dataObject.populate(queryResult);
      return (DataObject) dataObject;
   }

   protected String getTableName(int tableNumber)
   {
      // Only table number 1 exists: for example 0 is rejected as below the start, and 2 as
      // unknown.
      if (tableNumber < 1)
         throw new IllegalArgumentException("Table numbers must start at 1.");
      else if (tableNumber == 1)
         return "C_REPOS_MET_CHANGE_EXEC_ITEM";
      else
         throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
   }

}
