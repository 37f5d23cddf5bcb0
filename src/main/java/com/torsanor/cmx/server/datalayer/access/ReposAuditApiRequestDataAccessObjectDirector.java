package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <P>ReposAuditApiRequestDataAccessObjectDirector class handles loading
 * {@link ReposAuditApiRequestDataAccessObject}s.  Bulk processing is not supported.</P>
 */
public class ReposAuditApiRequestDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter {
   private static Logger log = Logger.getLogger(ReposAuditApiRequestDataAccessObjectDirector.class);

   /****************************************************************************************************************
    ****************************************************************************************************************
    * Data Object Director methods
    *****/
   /**
    * <P>Creates an empty data object for use.  Use this method
    * instead of constructing the data object directly, as it allows
    * subclasses of the data object to be constructed by the director,
    * rather than hard-coding the type of object that will be returned.</P>
    *
    * @return A DataObject ready for use.
    */
   public DataObject createDataObject() {
      // The director always creates objects of the AUDIT_API_REQUEST type.
      return new ReposAuditApiRequestDataAccessObject(DataObjectType.AUDIT_API_REQUEST);
   }

   /**
    * <P>Creates an empty data object for use.  Use this method
    * instead of constructing the data object directly, as it allows
    * subclasses of the data object to be constructed by the director,
    * rather than hard-coding the type of object that will be returned.
    * This method will create the data object as being associated with
    * a particular primary key value.</P>
    *
    * @param pk A primary key value to associate with the object.
    * @return A DataAccessObject ready for use.
    */
   public DataObject createDataObject(String pk) {
      return new ReposAuditApiRequestDataAccessObject(DataObjectType.AUDIT_API_REQUEST, pk);
   }

   /**
    * <P>Bulk delete is not supported for this data object type.</P>
    *
    * @return Never returns.
    * @throws UnsupportedOperationException Always.
    */
   public DataObjectBulkProcess createDataObjectBulkDelete() {
      throw new UnsupportedOperationException("Cannot create bulk delete object of the AuditApiRequest data object type as bulk delete is not support.");
   }

   /**
    * <P>Bulk insert is not supported for this data object type.</P>
    *
    * @return Never returns.
    * @throws UnsupportedOperationException Always.
    */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert(){
      throw new UnsupportedOperationException("Cannot create bulk insert object of the AuditApiRequest data object type as bulk insert is not support.");
   }

   /**
    * <P>Bulk update is not supported for this data object type.</P>
    *
    * @return Never returns.
    * @throws UnsupportedOperationException Always.
    */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate(){
      throw new UnsupportedOperationException("Cannot create bulk update object of the AuditApiRequest data object type as bulk update is not support.");
   }

   /**
    * <P>Prepare the query for the type of data object loaded by this
    * director so that it loads the correct data objects.</P>
    *
    * @param query The query to prepare.
    */
   protected void prepareQuery(SelectStatementBuilder query){
      // All columns are selected, because populate reads every column of this table by name.
      query.addToSelectList(new SimpleColumn("C_REPOS_AUDIT_API_REQUEST", "*"));
      query.addToFromList(new Table("C_REPOS_AUDIT_API_REQUEST"));
   }

   /**
    * <P>Gets the name of a table that is used in the query.  Only one
    * table is used by this director.</P>
    *
    * @param order The table number (begins at 1, not 0).
    * @return The table name.
    */
   protected String getTableName(int order){
      // Table numbers are 1-based. Only 1 is valid, and any other number throws.
      if ( order < 1 ) {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      }

      if ( order == 1 ) {
         return "C_REPOS_AUDIT_API_REQUEST";
      }

      throw new IllegalArgumentException("There is no table with the number \"" + order + "\".");
   }

   /**
    * <P>Loads a data object from the result set, using the "populate" method
    * of the data object.</P>
    *
    * @param rs The ResultSet to load the data object from (should only be positioned for use, with the next() method already having been used).
    * @return The DataObject that has been loaded.
    * @throws SQLException When there is an error processing the provided result set object.
    * @throws DataAccessException When there is an exception raised by the database operation or database-specific issue.
    */
   protected DataObject loadDataObjectFromResultSet(ResultSet rs) throws SQLException, DataAccessException{
      // A fresh object is made for each row. populate leaves it EXISTING, with its key taken from
      // ROWID_AUDIT.
      DataAccessObjectForDatabase xdata = new ReposAuditApiRequestDataAccessObject(DataObjectType.AUDIT_API_REQUEST);
      xdata.populate(rs);
      return (DataObject) xdata;
   }

}
