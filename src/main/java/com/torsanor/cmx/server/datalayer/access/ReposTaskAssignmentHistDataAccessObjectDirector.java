package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for C_REPOS_TASK_ASSIGNMENT_HIST, typed TASK_ASSIGNMENT_HIST. It supports single-object
 * reads only; every bulk operation throws.
 */
public class ReposTaskAssignmentHistDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

   private static Logger log = Logger.getLogger(ReposTaskAssignmentHistDataAccessObjectDirector.class);

   /**
    * Returns a history object with no key.
    */
   public DataObject createDataObject()
   {
      return new ReposTaskAssignmentHistDataAccessObject(DataObjectType.TASK_ASSIGNMENT_HIST);
   }

   /**
   * Creates a data object identified by the primary key specified.
   * @param primaryKey is the primary key to identify the data object.
   * @return is the newly created data object.
   */
   public DataObject createDataObject(String primaryKey)
   {
      return new ReposTaskAssignmentHistDataAccessObject(DataObjectType.TASK_ASSIGNMENT_HIST, primaryKey);
   }

   /**
   * Bulk delete is not supported for this director.
   * @throws UnsupportedOperationException always.
   */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      throw new UnsupportedOperationException("Cannot create bulk delete object of the TaskAssignmentHist data object type as bulk delete is not support.");
   }

   /**
   * Bulk insert is not supported for this director.
   * @throws UnsupportedOperationException always.
   */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw new UnsupportedOperationException("Cannot create bulk insert object of the TaskAssignmentHist data object type as bulk insert is not support.");
   }

   /**
   * Bulk update is not supported for this director.
   * @throws UnsupportedOperationException always.
   */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw new UnsupportedOperationException("Cannot create bulk update object of the TaskAssignmentHist data object type as bulk update is not support.");
   }

   /**
   * Performs the necessary query processing to a select statement builder.
   * @param query is the select statement builder to be processed.
   */
   protected void prepareQuery(SelectStatementBuilder query)
   {
      // Selects all columns so the history-only columns reach populate along with the task
      // columns.
      query.addToSelectList(new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_HIST", "*"));
      // The only table in the query, numbered 1 for getTableName.
      query.addToFromList(new Table("C_REPOS_TASK_ASSIGNMENT_HIST"));
   }

   /**
   * Gets the table name for the table number specified.  The table numbers are specific to this class
   * which identifies the table in the resulting query to the table name in the database.
   * @param tableNumber is the table number to be used to look up the table name.
   * @return is the database table name of the table number specified.
   */
   protected String getTableName(int tableNumber)
   {
      // Table 1 is the only valid number; every other value throws IllegalArgumentException.
      if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
      else if (tableNumber == 1) return "C_REPOS_TASK_ASSIGNMENT_HIST";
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
      // Each result set row gets its own history object.
      DataAccessObjectForDatabase dataObject = new ReposTaskAssignmentHistDataAccessObject(DataObjectType.TASK_ASSIGNMENT_HIST);
      // Reads the row the cursor is on now; the caller advances the cursor.
      dataObject.populate(queryResult);
      return (DataObject) dataObject;
   }

}
