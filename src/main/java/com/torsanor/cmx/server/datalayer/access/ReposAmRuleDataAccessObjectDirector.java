package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Coordinator for ReposAmRuleDataObjects.
 */
public class ReposAmRuleDataAccessObjectDirector
   extends DataAccessObjectDirectorForDatabaseAdapter
{
   /**
    * Logger shared by all instances of this director.
    */
   private static Logger log = Logger.getLogger(ReposAmRuleDataAccessObjectDirector.class);

   /**
    * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObject()
    */
   public DataObject createDataObject()
   {
      // Both factory methods tag the object as AM_RULE; this one leaves the row id unset, for a
      // record not yet stored.
      return(new ReposAmRuleDataAccessObject(DataObjectType.AM_RULE));
   }

   /**
    * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObject(String)
    */
   public DataObject createDataObject(String rowId)
   {
      // Binds the new object to an existing row by its id.
      return(new ReposAmRuleDataAccessObject(DataObjectType.AM_RULE, rowId));
   }

   /**
    * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkDelete()
    */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      // Bulk delete, insert and update all throw, so callers must process AM rules one object at a
      // time.
      throw(new UnsupportedOperationException
            ("Cannot create bulk delete object of the AmRule data object type as bulk delete is not support."));
   }

   /**
    * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkInsert()
    */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw(new UnsupportedOperationException
            ("Cannot create bulk insert object of the AmRule data object type as bulk insert is not support."));
   }

   /**
    * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirector#createDataObjectBulkUpdate()
    */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw(new UnsupportedOperationException
            ("Cannot create bulk update object of the AmRule data object type as bulk update is not support."));
   }

   /**
    * @param query Setup the query to return all columns from
    *              the given data object type (order by none).
    * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabase#prepareQuery(SelectStatementBuilder)
    */
   protected void prepareQuery(SelectStatementBuilder query)
   {
      // Add columns to obtain.
      query.addToSelectList(new SimpleColumn("C_REPOS_AM_RULE", "*"));

      // Add tables to access.
      query.addToFromList(new Table("C_REPOS_AM_RULE"));
   }

   /**
    * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabase#getTableName(int)
    */
   protected String getTableName(int tableNumber)
   {
      // Table numbers are 1-based, so zero and negative values are rejected before the lookup.
      if(tableNumber < 1)
      {
         throw(new IllegalArgumentException("Table numbers must start at 1."));
      }

      String tableName;

      // Only table 1 exists for this object type, and it is the same table that prepareQuery
      // selects from.
      if(tableNumber == 1)
      {
         tableName = "C_REPOS_AM_RULE";
      }
      else
      {
         // No table with that number.
         throw(new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\"."));
      }

      return(tableName);
   }

   /**
    * @param queryResult The results of the execuated query.
    * @return An instance of ReposAmRuleDataObject populated with the current row of the given result set.
    * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectDirectorForDatabase#loadDataObjectFromResultSet(ResultSet)
    */
   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
      throws SQLException, DataAccessException
   {
      // A fresh object is built for each row, so no state carries over from a previous row; the
      // result set must already be positioned on the row to read.
      DataAccessObjectForDatabase dataObject = new ReposAmRuleDataAccessObject(DataObjectType.AM_RULE);

      dataObject.populate(queryResult);

      // The cast holds because the same object is handed out as a DataObject by both
      // createDataObject methods.
      return((DataObject) dataObject);
   }
}
