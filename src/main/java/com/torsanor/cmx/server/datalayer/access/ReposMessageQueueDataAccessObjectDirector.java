package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for the MESSAGE_QUEUE data object type. It spans two tables: the queue table and the
 * queue-to-rule relation table.
 */
public class ReposMessageQueueDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
   private static Logger log = Logger.getLogger(ReposMessageQueueDataAccessObjectDirector.class);
   
   public ReposMessageQueueDataAccessObjectDirector() {
      super();
   }

   /**
    * Create a default object.
    */
   @Override
   public DataObject createDataObject() {
      return new ReposMessageQueueDataAccessObject(DataObjectType.MESSAGE_QUEUE);
   }

   /**
    * Create a data object of the given type with the given primary key.
    */
   @Override
   public DataObject createDataObject(final String primaryKey) {
      return new ReposMessageQueueDataAccessObject(DataObjectType.MESSAGE_QUEUE, primaryKey);
   }

   @Override
   public DataObjectBulkProcess createDataObjectBulkDelete() {
      // Always throws, so callers must use per-object operations for this type.
      throw new UnsupportedOperationException("Cannot create bulk delete object of the MessageQueue data object type as bulk delete is not support.");
   }
   
   @Override
   public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
      throw new UnsupportedOperationException("Cannot create bulk insert object of the MessageQueue data object type as bulk insert is not support.");
   }

   @Override
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
      throw new UnsupportedOperationException("Cannot create bulk update object of the MessageQueue data object type as bulk update is not support.");
   }
   
   
   @Override
   protected void prepareQuery(SelectStatementBuilder query) {
      // This is a left outer join on ROWID_MQ_QUEUE, so a queue with no rule relation still yields
      // a row with null relation columns. A queue with several relations yields one row per
      // relation. Unlike the single-table directors, no select-list or from-list entry is added
      // here.
      query.addJoin(new Join(JoinType.LEFT_OUTER, new Table("C_REPOS_MQ_QUEUE"), new Table("C_REPOS_MQ_QUEUE_RULE_REL"), new SimpleColumn("C_REPOS_MQ_QUEUE", "ROWID_MQ_QUEUE"), new SimpleColumn("C_REPOS_MQ_QUEUE_RULE_REL", "ROWID_MQ_QUEUE")));
   }

   /**
    * Get the name of a specific table to be part of the message queue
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
      // Numbers follow the join order: 1 is the queue table on the left side of the join and 2 is
      // the relation table. Anything above 2 is rejected.
      if (tableNumber == 1) {
         return "C_REPOS_MQ_QUEUE";
      }
      if (tableNumber == 2) {
         return "C_REPOS_MQ_QUEUE_RULE_REL";
      }
      throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
   }

   /**
    * Load a message queue data access object from the query result set.
    * 
    * @param queryResult the query result set
    * @return the message queue data access object
    * @throws SQLException if an error occurs while reading data
    * @throws DataAccessException if an error occurs while creating and loading the
    *         message queue data access object
    */
   @Override
   protected DataObject loadDataObjectFromResultSet(final ResultSet queryResult) throws SQLException, DataAccessException {
      // The object is created without a primary key and gets its key and fields from the current
      // row of the result set. That row may be one of several for the same queue.
      DataAccessObjectForDatabase dataObject = new ReposMessageQueueDataAccessObject(DataObjectType.MESSAGE_QUEUE);
      dataObject.populate(queryResult);

      return (DataObject) dataObject;
   }

}
