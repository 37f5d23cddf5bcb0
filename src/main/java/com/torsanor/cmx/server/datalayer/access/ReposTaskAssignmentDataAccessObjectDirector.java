package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This is the director for the task assignment table.
 *
 */
public class ReposTaskAssignmentDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

   private static Logger log = Logger.getLogger(ReposTaskAssignmentDataAccessObjectDirector.class);

   /**
    * Returns an object with no key, used for new rows.
    */
   public DataObject createDataObject()
   {
      return new ReposTaskAssignmentDataAccessObject(DataObjectType.TASK_ASSIGNMENT);
   }

   /**
   * Creates a data object identified by the primary key specified.
   * @param primaryKey is the primary key to identify the data object.
   * @return is the newly created data object.
   */
   public DataObject createDataObject(String primaryKey)
   {
      return new ReposTaskAssignmentDataAccessObject(DataObjectType.TASK_ASSIGNMENT, primaryKey);
   }

   /**
   * Bulk delete is not supported for this director.
   * @throws UnsupportedOperationException always.
   */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      throw new UnsupportedOperationException("Cannot create bulk delete object of the TaskAssignment data object type as bulk delete is not support.");
   }

   /**
   * Bulk insert is not supported for this director.
   * @throws UnsupportedOperationException always.
   */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw new UnsupportedOperationException("Cannot create bulk insert object of the TaskAssignment data object type as bulk insert is not support.");
   }

   /**
   * Bulk update is not supported for this director.
   * @throws UnsupportedOperationException always.
   */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw new UnsupportedOperationException("Cannot create bulk update object of the TaskAssignment data object type as bulk update is not support.");
   }

   /**
   * Performs the necessary query processing to a select statement builder.
   * @param query is the select statement builder to be processed.
   */
   protected void prepareQuery(SelectStatementBuilder query)
   {
      // The wildcard select means populate receives every column the table currently has.
      query.addToSelectList(new SimpleColumn("C_REPOS_TASK_ASSIGNMENT", "*"));
      // The single FROM table matches table number 1 in getTableName.
      query.addToFromList(new Table("C_REPOS_TASK_ASSIGNMENT"));
   }

   /**
   * Gets the table name for the table number specified.  The table numbers are specific to this class
   * which identifies the table in the resulting query to the table name in the database.
   * @param tableNumber is the table number to be used to look up the table name.
   * @return is the database table name of the table number specified.
   */
   protected String getTableName(int tableNumber)
   {
      // Only table number 1 is valid; anything below 1 or above 1 throws IllegalArgumentException.
      if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
      else if (tableNumber == 1) return "C_REPOS_TASK_ASSIGNMENT";
      else throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
   }

   /**
   * Performs the necessary steps to load a retrieved result set into a data object.
   * @param queryResult is the result set to be loaded into the data object.
   * @return is the data object loaded with values from the result set.
   */
   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
      throws SQLException,DataAccessException
   {
      // A new instance is built for each result set row rather than reused.
      DataAccessObjectForDatabase dataObject = new ReposTaskAssignmentDataAccessObject(DataObjectType.TASK_ASSIGNMENT);
      // Populates from the row the cursor is on now, without advancing it.
      dataObject.populate(queryResult);
      return (DataObject) dataObject;
   }

}
