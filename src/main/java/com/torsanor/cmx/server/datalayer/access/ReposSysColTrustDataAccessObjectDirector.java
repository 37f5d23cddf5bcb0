package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The DataAccessDirector for the SysColTrust table in the Repository database.
 *
 */
public class ReposSysColTrustDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{

   /**
    * The logger for the class.
    */
   private static Logger log = Logger.getLogger( ReposSysColTrustDataAccessObjectDirector.class );

   /**
    * Create a new SysColTrust data object that is not initialized from
    * the database, i.e. it is empty.
    * 
    * @return The data object.
    */
   public DataObject createDataObject()
   {
      return new ReposSysColTrustDataAccessObject
          ( DataObjectType.SYS_COL_TRUST );
   }

   /**
    * Create the SysColTrust data object with the specified row id.
    * 
    * @param rowId The row id.
    * @return The data object.
    */
   public DataObject createDataObject(String rowId)
   {
      return new ReposSysColTrustDataAccessObject
           ( DataObjectType.SYS_COL_TRUST, rowId );
   }
   
   /**
    * Create an object that can be used to bulk delete SysColTrust data objects.
    * @return The bulk delete object.
    */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      // Of the three bulk operations, only delete is supported for this type; insert and update
      // throw.
      return new ReposSysColTrustBulkDelete( DataObjectType.SYS_COL_TRUST );
   }

   /**
    * Create an object that can be used to bulk insert SysColTrust data objects.
    * @return The bulk insert object.
    * @throws UnsupportedOperationException The operation is not support.
    */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw new UnsupportedOperationException
          ( "Cannot create bulk insert object of the SysColTrust data object type" +
            " as bulk insert is not support." );
   }

   /**
    * Create an object that can be used to bulk update SysColTrust data objects.
    * @return The bulk update object.
    * @throws UnsupportedOperationException The operation is not support.
    */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw new UnsupportedOperationException
          ( "Cannot create bulk update object of the SysColTrust data object" +
            " type as bulk update is not support." );
   }

   /**
    * Prepare a query for the SysColTrust data object type.
    * @param query The query to prepare.
    */
   protected void prepareQuery( SelectStatementBuilder query )
   {
      // Selecting every column leaves the mapping of columns to fields to the data object's
      // populate method.
      query.addToSelectList
          ( new SimpleColumn
              ( "C_REPOS_SYS_COL_TRUST", "*" ) );

      // The FROM entry has to name the table used in the select list above, or the generated query
      // will not resolve.
      query.addToFromList
          ( new Table("C_REPOS_SYS_COL_TRUST") );

   }

   /**
    * Return the specified table, ie;
    * number 1 is the SysColTrust table.
    * @param tableNumber Returns the specified table number.
    * @return The table name.
    */
   protected String getTableName( int tableNumber )
   {
      // Table numbers start at 1, so zero and negative values are rejected before the lookup.
      if ( tableNumber < 1 )
         throw new IllegalArgumentException( "Table numbers must start at 1." );

      String tableName = null;
      // Only number 1 maps to a table; any higher number leaves the name null and falls through to
      // the exception below.
      if ( tableNumber == 1 )
         tableName = "C_REPOS_SYS_COL_TRUST";

      // An unmatched number is reported as an exception, so callers never receive a null table
      // name.
      if ( tableName == null )
         throw new IllegalArgumentException
             ( "There is no table with the number \"" + tableNumber + "\"." );

      return tableName;
   }

   /**
    * Populate the SysColTrust data object from the query results set.
    * @param queryResult The query result set.
    * @return The populated <code>DataObject</code>.
    * @throws SQLException An error occurred getting data from the result set.
    * @throws DataAccessException An error occurred building the data object.
    */
   protected DataObject loadDataObjectFromResultSet( ResultSet queryResult ) throws SQLException, DataAccessException
   {
   	     // A new, empty object is created for each row so that fields from a previous row cannot
   	     // leak into this one.
   	     DataAccessObjectForDatabase dataObject =
          (DataAccessObjectForDatabase)
            new ReposSysColTrustDataAccessObject ( DataObjectType.SYS_COL_TRUST );

      // The result set must already be positioned on the row to load; populate reads from the
      // current row only.
      dataObject.populate( queryResult );

      return (DataObject) dataObject;
   	
   }

}
