package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposWorkbenchDataAccessObjectDirector
      extends DataAccessObjectDirectorForDatabaseAdapter {

   private static Logger log = Logger.getLogger(ReposWorkbenchDataAccessObjectDirector.class);

   /**
    *  Creates a new empty data object represent a row from the Workbench
    *  database table<br><br>
    *
    * @return  DataObject instance configured to represent a row from the
    *          Workbench table
   */
   public DataObject createDataObject() {
      // Objects created here start with no key, so they are treated as new rows to insert.
      return new ReposWorkbenchDataAccessObject(DataObjectType.WORKBENCH);
   }

   /**
    *  Creates a data object with the specified primary key that represents a row
    *  from the Workbench database table<br><br>
    *
    * @param primaryKey The primary key of the table row that the new
    *                   data object should represent
    * @return DataObject instance configured to represent a row from the
    *         Workbench table
   */
   public DataObject createDataObject(String primaryKey) {
      // The key is set through the constructor, which also copies it into the row id field.
      return new ReposWorkbenchDataAccessObject(DataObjectType.WORKBENCH, primaryKey);
   }

   /**
    *  Create an empty data object used to bulk delete specific rows of the
    *  Workbench database table<br><br>
    *
    * @return DataObjectBulkProcess instance
   */
   public DataObjectBulkProcess createDataObjectBulkDelete() {
      // Bulk delete is not available for this table; callers get an UnsupportedOperationException
      // rather than null.
      throw new UnsupportedOperationException(
            "Cannot create bulk delete object of " +
            "the Workbench data object type as bulk delete is not support.");
   }

   /**
    *  Create an empty data object used to bulk insert specific rows of the
    *  Workbench database table<br><br>
    *
    * @return DataObjectBulkInsertProcess instance
   */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert() {
      throw new UnsupportedOperationException(
            "Cannot create bulk insert object of " +
            "the Workbench data object type as bulk insert is not support.");
   }

   /**
    *  Create an empty data object used to bulk update specific columns of
    *  the Workbench database table<br><br>
    *
    * @return DataObjectBulkUpdateProcess instance
   */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate() {
      throw new UnsupportedOperationException(
            "Cannot create bulk update object of " +
            "the Workbench data object type as bulk update is not support.");
   }

   /**
    *  This should set the select, from, and where lists of the specified
    *  SelectStatementBuilder for doing a select on the Workbench
    *  database table<br><br>
    *
    * @param statement Object to construct select statement
   */
   protected void prepareQuery(SelectStatementBuilder statement) {
      // Selects every column with *, so populate relies on looking columns up by name rather than
      // by position.
      statement.addToSelectList(new SimpleColumn("C_REPOS_WORKBENCH", "*"));
      statement.addToFromList(new Table("C_REPOS_WORKBENCH"));
   }

   /**
    *  Provides the status the name of the specified table based on its table
    *  number for the Workbench database table<br><br>
    *
    * @param tableNum The position of the table whose name we want to retrieve
    * @return Table name for the specified table position
   */
   protected String getTableName(int tableNum) throws IllegalArgumentException {
      // Table numbers are 1-based and only table 1 exists, so any value other than 1 throws.
      if (tableNum < 1) {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      }
      else if (tableNum == 1) {
         return "C_REPOS_WORKBENCH";
      }
      throw new IllegalArgumentException("There is no table with the number " +
                                         "\"" + tableNum +"\".");
   }

   /**
    *  Creates a data object from the data in the specified ResultSet object
    *  that represents a single row from the Workbench database table<br><br>
    *
    * @param data Populated ResultSet object with data from the database
    * @return DataObject instance populated with the appropriate data
   */
   protected DataObject loadDataObjectFromResultSet(ResultSet data)
         throws SQLException, DataAccessException {
      // A fresh object is made for each row; populate sets its key and marks it as existing.
      DataAccessObjectForDatabase dataObject =
            new ReposWorkbenchDataAccessObject(DataObjectType.WORKBENCH);
      dataObject.populate(data);
      return (DataObject) dataObject;
   }
}
