package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposWorkflowEngineDataAccessObjectDirector
      extends DataAccessObjectDirectorForDatabaseAdapter {   

   private static Logger log = Logger.getLogger(ReposWorkflowEngineDataAccessObjectDirector.class);
   
   /**
    *  Creates a new empty data object represent a row from the WorkflowEngine
    *  database table<br><br>
    *
    * @return  DataObject instance configured to represent a row from the
    *          WorkflowEngine table
   */
   public DataObject createDataObject() {
      // Objects created here start with no key, so they are treated as new rows to insert.
      return new ReposWorkflowEngineDataAccessObject(DataObjectType.WORKFLOW_ENGINE);
   }

   /**
    *  Creates a data object with the specified primary key that represents a row
    *  from the WorkflowEngine database table<br><br>
    *
    * @param primaryKey The primary key of the table row that the new
    *                   data object should represent
    * @return DataObject instance configured to represent a row from the
    *         WorkflowEngine table
   */
   public DataObject createDataObject(String primaryKey) {
      // Builds an object that refers to the row with the given key.
      return new ReposWorkflowEngineDataAccessObject(DataObjectType.WORKFLOW_ENGINE, primaryKey);
   }

   /**
    *  Create an empty data object used to bulk delete specific rows of the
    *  WorkflowEngine database table<br><br>
    *
    * @return DataObjectBulkProcess instance
   */
   public DataObjectBulkProcess createDataObjectBulkDelete() {
      // Bulk delete, insert and update are all unavailable for this table; each of them throws
      // UnsupportedOperationException instead of returning null.
      throw new UnsupportedOperationException(
            "Cannot create bulk delete object of " +
            "the WorkflowEngine data object type as bulk delete is not support.");
   }

   /**
    *  Create an empty data object used to bulk insert specific rows of the
    *  WorkflowEngine database table<br><br>
    *
    * @return DataObjectBulkInsertProcess instance
   */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
      throw new UnsupportedOperationException(
            "Cannot create bulk insert object of " +
            "the WorkflowEngine data object type as bulk insert is not support.");
   }

   /**
    *  Create an empty data object used to bulk update specific columns of
    *  the WorkflowEngine database table<br><br>
    *
    * @return DataObjectBulkUpdateProcess instance
   */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
      throw new UnsupportedOperationException(
            "Cannot create bulk update object of " +
            "the WorkflowEngine data object type as bulk update is not support.");
   }

   /**
    *  This should set the select, from, and where lists of the specified
    *  SelectStatementBuilder for doing a select on the WorkflowEngine
    *  database table<br><br>
    *
    * @param statement Object to construct select statement
   */
   protected void prepareQuery(SelectStatementBuilder statement) {      
      // Selects every column with *, so loading must look columns up by name, not by position.
      statement.addToSelectList(new SimpleColumn("C_REPOS_WORKFLOW_ENGINE", "*"));
      statement.addToFromList(new Table("C_REPOS_WORKFLOW_ENGINE"));
   }

   /**
    *  Provides the status the name of the specified table based on its table
    *  number for the WorkflowEngine database table<br><br>
    *
    * @param tableNum The position of the table whose name we want to retrieve
    * @return Table name for the specified table position
   */
   protected String getTableName(int tableNum) throws IllegalArgumentException {
      // Table numbers are 1-based and only table 1 exists; 0, negative values and anything above 1
      // all throw IllegalArgumentException.
      if (tableNum < 1) {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      }
      else if (tableNum == 1) {
         return "C_REPOS_WORKFLOW_ENGINE";
      }
      throw new IllegalArgumentException("There is no table with the number " +
                                         "\"" + tableNum +"\".");
   }

   /**
    *  Creates a data object from the data in the specified ResultSet object
    *  that represents a single row from the WorkflowEngine database table<br><br>
    *
    * @param data Populated ResultSet object with data from the database
    * @return DataObject instance populated with the appropriate data
   */
   protected DataObject loadDataObjectFromResultSet(ResultSet data)
         throws SQLException, DataAccessException {      
      // A new object is made for each row, so no state carries over from one row to the next.
      DataAccessObjectForDatabase dataObject =
            new ReposWorkflowEngineDataAccessObject(DataObjectType.WORKFLOW_ENGINE);      
      // populate fills this object from the current row of the ResultSet.
      dataObject.populate(data);
      return (DataObject) dataObject;
   }
}
