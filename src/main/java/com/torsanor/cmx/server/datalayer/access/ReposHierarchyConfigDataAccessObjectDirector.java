/*
 * Lets the generic database director create, query and load hierarchy config objects. It selects
 * every column of the single C_REPOS_HIERARCHY_CONFIG table and turns each result row into a
 * populated object that is already marked existing. Bulk delete, insert and update are refused
 * with UnsupportedOperationException.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposHierarchyConfigDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {

   private static Logger log = Logger.getLogger(ReposHierarchyConfigDataAccessObjectDirector.class);

   public DataObject createDataObject() {
      return new ReposHierarchyConfigDataAccessObject(DataObjectType.HIERARCHY_CONFIG);
   }

   public DataObject createDataObject(String rowId) {
      return new ReposHierarchyConfigDataAccessObject(DataObjectType.HIERARCHY_CONFIG,rowId);
   }

   /**
    * Bulk delete is not supported for this data object type.
    */
   public DataObjectBulkProcess createDataObjectBulkDelete() {
      throw new UnsupportedOperationException("Cannot create bulk delete object of the HierarchyConfig data object type as bulk delete is not support.");
   }

   /**
    * Bulk insert is not supported for this data object type.
    */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
      throw new UnsupportedOperationException("Cannot create bulk insert object of the HierarchyConfig data object type as bulk insert is not support.");
   }

   /**
    * Bulk update is not supported for this data object type.
    */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
      throw new UnsupportedOperationException("Cannot create bulk update object of the HierarchyConfig data object type as bulk update is not support.");
   }

   protected void prepareQuery(SelectStatementBuilder query) {
      // Selects all columns, because populate reads every column of the object by name.
      query.addToSelectList(new SimpleColumn(ReposHierarchyConfigDataAccessObject.C_REPOS_HIERARCHY_CONFIG,"*"));
      query.addToFromList(new Table(ReposHierarchyConfigDataAccessObject.C_REPOS_HIERARCHY_CONFIG));
   }

   protected String getTableName(int tableNumber) {
      // Only table number 1 exists, since the query reads from a single table. Any other number
      // throws, including 0 and negative numbers.
      if(tableNumber < 1) {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      }else if(tableNumber == 1) {
         return ReposHierarchyConfigDataAccessObject.C_REPOS_HIERARCHY_CONFIG;
      }else{
         throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
      }
   }

   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException,DataAccessException {
      // A new object is built for each row, and populate marks it existing with no pending status,
      // so the caller gets an object that needs no commit.
      DataAccessObjectForDatabase dataObject = new ReposHierarchyConfigDataAccessObject(DataObjectType.HIERARCHY_CONFIG);
      dataObject.populate(queryResult);
      return (DataObject)dataObject;
   }

}
