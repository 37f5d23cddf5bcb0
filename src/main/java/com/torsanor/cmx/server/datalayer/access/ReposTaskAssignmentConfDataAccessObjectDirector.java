package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Director for the C_REPOS_TASK_ASSIGNMENT_CONF table. It supports single-object reads only; every
 * bulk operation throws.
 */
public class ReposTaskAssignmentConfDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

   private static Logger log = Logger.getLogger(ReposTaskAssignmentConfDataAccessObjectDirector.class);

   /**
    * Returns an object with no row id, for a new row or for loading later.
    */
   public DataObject createDataObject()
   {
      return new ReposTaskAssignmentConfDataAccessObject(DataObjectType.TASK_ASSIGNMENT_CONF);
   }

   /**
   * Creates a data object identified by the row id specified.
   * @param rowId is the row id to identify the data object.
   * @return is the newly created data object.
   */
   public DataObject createDataObject(String rowId)
   {
      return new ReposTaskAssignmentConfDataAccessObject(DataObjectType.TASK_ASSIGNMENT_CONF, rowId);
   }

   /**
   * Bulk delete is not supported for this director.
   * @throws UnsupportedOperationException always.
   */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      throw new UnsupportedOperationException("Cannot create bulk delete object of the TaskAssignmentConf data object type as bulk delete is not support.");
   }

   /**
   * Bulk insert is not supported for this director.
   * @throws UnsupportedOperationException always.
   */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw new UnsupportedOperationException("Cannot create bulk insert object of the TaskAssignmentConf data object type as bulk insert is not support.");
   }

   /**
   * Bulk update is not supported for this director.
   * @throws UnsupportedOperationException always.
   */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw new UnsupportedOperationException("Cannot create bulk update object of the TaskAssignmentConf data object type as bulk update is not support.");
   }

   /**
   * Performs the necessary query processing to a select statement builder.
   * @param query is the select statement builder to be processed.
   */
   protected void prepareQuery(SelectStatementBuilder query)
   {
      // Selects every column of the table, so populate must be able to read any column the table
      // holds.
      query.addToSelectList(new SimpleColumn("C_REPOS_TASK_ASSIGNMENT_CONF", "*"));
      // The only FROM entry, which is why getTableName knows only table number 1.
      query.addToFromList(new Table("C_REPOS_TASK_ASSIGNMENT_CONF"));
   }

   /**
   * Gets the table name for the table number specified.  The table numbers are specific to this class
   * which identifies the table in the resulting query to the table name in the database.
   * @param tableNumber is the table number to be used to look up the table name.
   * @return is the database table name of the table number specified.
   */
   protected String getTableName(int tableNumber)
   {
      // Table numbers are 1-based and only 1 exists, so 0 and 2 both throw.
      if (tableNumber < 1) throw new IllegalArgumentException("Table numbers must start at 1.");
      else if (tableNumber == 1) return "C_REPOS_TASK_ASSIGNMENT_CONF";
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
      // A fresh object per row keeps rows of one result set from sharing state.
      DataAccessObjectForDatabase dataObject = new ReposTaskAssignmentConfDataAccessObject(DataObjectType.TASK_ASSIGNMENT_CONF);
      // Reads the current row only; the caller positions the cursor first.
      dataObject.populate(queryResult);
      return (DataObject) dataObject;
   }


}
