package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The <code>DataAccessObjectDirector</code> for the C_REPOS_SUBJECT_AREA table in the Repository database.
 */
public class ReposSubjectAreaDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

   /**
    * The Logger for the class.
    */
   private static Logger log = Logger.getLogger( ReposSubjectAreaDataAccessObjectDirector.class );
   
   /**
    * Create a new SubjectArea data object that is not initialized from
    * the database, i.e. it is empty.
    * 
    * @return The data object.
    */
   public DataObject createDataObject()
   {
      
      return new ReposSubjectAreaDataAccessObject
          ( DataObjectType.SUBJECT_AREA );

   }

   /**
    * Create the SubjectArea data object with the specified row id.
    * 
    * @param rowId The row id.
    * @return The data object.
    */
   public DataObject createDataObject(String rowId)
   {
      return new ReposSubjectAreaDataAccessObject
           ( DataObjectType.SUBJECT_AREA, rowId );
   }
   
   /**
    * Create an object that can be used to bulk delete SubjectArea data objects.
    * @return The bulk delete object.
    * @throws UnsupportedOperationException The operation is not support.
    */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      // Only single-object access is available for subject areas; all three bulk operations throw
      // instead of returning a process.
      throw new UnsupportedOperationException
          ( "Cannot create bulk delete object of the SubjectArea data object type as bulk" +
            " delete is not support." );
   }

   /**
    * Create an object that can be used to bulk insert SubjectArea data objects.
    * @return The bulk insert object.
    * @throws UnsupportedOperationException The operation is not support.
    */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw new UnsupportedOperationException
          ( "Cannot create bulk insert object of the SubjectArea data object type as bulk" +
            " insert is not support." );
   }

   /**
    * Create an object that can be used to bulk update SubjectArea data objects.
    * @return The bulk update object.
    * @throws UnsupportedOperationException The operation is not support.
    */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw new UnsupportedOperationException
          ( "Cannot create bulk update object of the SubjectArea data object type as bulk" +
            " update is not support." );
   }

   /**
    * Prepare a query for the SubjectArea data object type.
    * @param query The query to prepare.
    */
   protected void prepareQuery( SelectStatementBuilder query )
   {
      // Selecting every column of the table leaves the row layout to the data object's populate
      // method, so a column added to the table reaches it without any change here.
      query.addToSelectList
          ( new SimpleColumn
              ( "C_REPOS_SUBJECT_AREA", "*" ) );

      // The select list above names this table, so the FROM entry must name the same table or the
      // generated statement will not resolve.
      query.addToFromList
          ( new Table("C_REPOS_SUBJECT_AREA") );

   }

   /**
    * Return the specified table, ie;
    * number 1 is the SubjectArea table.
    * @param tableNumber Returns the specified table number.
    * @return The table name.
    */
   protected String getTableName( int tableNumber )
   {
      // Table numbers are one-based, so zero and negative numbers are rejected before the lookup.
      if ( tableNumber < 1 )
         throw new IllegalArgumentException( "Table numbers must start at 1." );

      String tableName = null;
      // This director maps a single table, so only number 1 resolves; 2 or any higher number falls
      // through with a null name.
      if ( tableNumber == 1 )
         tableName = "C_REPOS_SUBJECT_AREA";

      // A null name here means the number matched no table, and the caller gets an exception
      // rather than a null return.
      if ( tableName == null )
         throw new IllegalArgumentException
             ( "There is no table with the number \"" + tableNumber + "\"." );

      return tableName;
   }

   /**
    * Populate the SubjectArea data object from the query results set.
    * @param queryResult The query result set.
    * @return The populated <code>DataObject</code>.
    * @throws SQLException An error occurred getting data from the result set.
    * @throws DataAccessException An error occurred building the data object.
    */
   protected DataObject loadDataObjectFromResultSet( ResultSet queryResult ) throws SQLException, DataAccessException
   {
      // A fresh, empty object is built for each row so that no values carry over from an earlier
      // row of the same result set.
      DataAccessObjectForDatabase dataObject =
          (DataAccessObjectForDatabase)
              new ReposSubjectAreaDataAccessObject ( DataObjectType.SUBJECT_AREA );

      // The data object reads the current row itself; the cursor must already be positioned on a
      // row before this call.
      dataObject.populate( queryResult );

      return (DataObject) dataObject;
   }   
   

}
