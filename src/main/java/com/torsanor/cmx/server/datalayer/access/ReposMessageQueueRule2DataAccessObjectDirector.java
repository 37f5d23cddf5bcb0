package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for the MESSAGE_QUEUE_RULE2 data object type, which reads from the single table
 * C_REPOS_MQ_RULE. Bulk delete, insert and update are not offered for this type.
 */
public class ReposMessageQueueRule2DataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
   private static Logger log = Logger.getLogger(ReposMessageQueueRule2DataAccessObjectDirector.class);
   
   public ReposMessageQueueRule2DataAccessObjectDirector() {
      super();
   }

   /**
    * Create a default object.
    */
   @Override
   public DataObject createDataObject() {
      return new ReposMessageQueueRule2DataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE2);
   }

   /**
    * Create a data object of the given type with the given primary key.
    */
   @Override
   public DataObject createDataObject(final String primaryKey) {
      return new ReposMessageQueueRule2DataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE2, primaryKey);
   }

   @Override
   public DataObjectBulkProcess createDataObjectBulkDelete() {
      // Always throws, so callers must use per-object operations for this type.
      throw new UnsupportedOperationException("Cannot create bulk delete object of the MessageQueueRule2 data object type as bulk delete is not support.");
   }
   
   @Override
   public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
      throw new UnsupportedOperationException("Cannot create bulk insert object of the MessageQueueRule2 data object type as bulk insert is not support.");
   }

   @Override
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
      throw new UnsupportedOperationException("Cannot create bulk update object of the MessageQueueRule2 data object type as bulk update is not support.");
   }
   
   
   @Override
   protected void prepareQuery(SelectStatementBuilder query) {
      // Selects every column of C_REPOS_MQ_RULE, so the loaded object sees whatever columns the
      // table has.
      query.addToSelectList(new SimpleColumn("C_REPOS_MQ_RULE", "*"));
      query.addToFromList(new Table("C_REPOS_MQ_RULE"));
   }

   /**
    * Get the name of a specific table to be part of the message queue rule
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
         return "C_REPOS_MQ_RULE";
      }
      throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
   }

   /**
    * Load a message queue rule data access object from the query result set.
    * 
    * @param queryResult the query result set
    * @return the message queue rule data access object
    * @throws SQLException if an error occurs while reading data
    * @throws DataAccessException if an error occurs while creating and loading the
    *         message queue rule data access object
    */
   @Override
   protected DataObject loadDataObjectFromResultSet(final ResultSet queryResult) throws SQLException, DataAccessException {
      // The object is created without a primary key and gets its key and fields from the current
      // row of the result set.
      DataAccessObjectForDatabase dataObject = new ReposMessageQueueRule2DataAccessObject(DataObjectType.MESSAGE_QUEUE_RULE2);
      dataObject.populate(queryResult);

      return (DataObject) dataObject;
   }

}
