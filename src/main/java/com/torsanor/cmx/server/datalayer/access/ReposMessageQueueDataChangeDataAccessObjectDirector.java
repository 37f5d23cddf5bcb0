package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for the MESSAGE_QUEUE_DATA_CHANGE data object type, which reads from the single table
 * C_REPOS_MQ_DATA_CHANGE. Bulk delete, insert and update are not offered for this type.
 */
public class ReposMessageQueueDataChangeDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
   private static Logger log = Logger.getLogger(ReposMessageQueueDataChangeDataAccessObjectDirector.class);
   
   public ReposMessageQueueDataChangeDataAccessObjectDirector() {
      super();
   }

   /**
    * Create a default object.
    */
   @Override
   public DataObject createDataObject() {
      return new ReposMessageQueueDataChangeDataAccessObject(DataObjectType.MESSAGE_QUEUE_DATA_CHANGE);
   }

   /**
    * Create a data object of the given type with the given primary key.
    */
   @Override
   public DataObject createDataObject(final String primaryKey) {
      return new ReposMessageQueueDataChangeDataAccessObject(DataObjectType.MESSAGE_QUEUE_DATA_CHANGE, primaryKey);
   }

   @Override
   public DataObjectBulkProcess createDataObjectBulkDelete() {
      // Always throws, so callers must use per-object operations for this type.
      throw new UnsupportedOperationException("Cannot create bulk delete object of the MessageQueueDataChange data object type as bulk delete is not support.");
   }
   
   @Override
   public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
      throw new UnsupportedOperationException("Cannot create bulk insert object of the MessageQueueDataChange data object type as bulk insert is not support.");
   }

   @Override
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
      throw new UnsupportedOperationException("Cannot create bulk update object of the MessageQueueDataChange data object type as bulk update is not support.");
   }
   
   
   @Override
   protected void prepareQuery(SelectStatementBuilder query) {
      // Selects every column of C_REPOS_MQ_DATA_CHANGE, so the loaded object sees whatever columns
      // the table has.
      query.addToSelectList(new SimpleColumn("C_REPOS_MQ_DATA_CHANGE", "*"));
      query.addToFromList(new Table("C_REPOS_MQ_DATA_CHANGE"));
   }

   /**
    * Get the name of a specific table to be part of the message queue data change
    * query.
    * 
    * @param tableNumber the number of the table to get
    * @return the name of the table
    */
   @Override
   protected String getTableName(final int tableNumber) {
      // Table numbers are 1-based. Zero and negatives are rejected before the lookup.
      if (tableNumber < 1) {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      }
      // Only table 1 exists for this type. Any number above 1 falls through to the exception
      // below.
      if (tableNumber == 1) {
         return "C_REPOS_MQ_DATA_CHANGE";
      }
      throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
   }

   /**
    * Load a message queue data change data access object from the query result set.
    * 
    * @param queryResult the query result set
    * @return the message queue data change data access object
    * @throws SQLException if an error occurs while reading data
    * @throws DataAccessException if an error occurs while creating and loading the
    *         message queue data change data access object
    */
   @Override
   protected DataObject loadDataObjectFromResultSet(final ResultSet queryResult) throws SQLException, DataAccessException {
      // The object is created without a primary key and gets its key and fields from the current
      // row of the result set.
      DataAccessObjectForDatabase dataObject = new ReposMessageQueueDataChangeDataAccessObject(DataObjectType.MESSAGE_QUEUE_DATA_CHANGE);
      dataObject.populate(queryResult);

      return (DataObject) dataObject;
   }

}
