package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Data Access Object Director for the HmRelationship data object type.
 */
public class ReposHmRelationshipDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
   private static Logger log = Logger.getLogger(ReposHmRelationshipDataAccessObjectDirector.class);

   /**
    * Creates an empty ReposHmRelationshipDataAccessObject.  populate should be called on this object before doing anything else.
    */
   public DataObject createDataObject()
   {
      // The director creates an object without a key. Its populate or a setter must fill it before
      // it is used.
      return new ReposHmRelationshipDataAccessObject(DataObjectType.HM_RELATIONSHIP);
   }

   /**
    * Creates an empty ReposHmRelationshipDataAccessObject whose primary key has been populated.
    */
   public DataObject createDataObject(String primaryKey)
   {
      return new ReposHmRelationshipDataAccessObject(DataObjectType.HM_RELATIONSHIP, primaryKey);
   }

   /**
    * Bulk delete is not supported for this data object type; always throws UnsupportedOperationException.
    */
   public DataObjectBulkProcess createDataObjectBulkDelete()
   {
      // All three bulk operations are unsupported, so rows of this type must be written one at a
      // time through commit.
      throw new UnsupportedOperationException("Cannot create bulk delete object of the HmRelationship data object type as bulk delete is not support.");
   }

   /**
    * Bulk insert is not supported for this data object type; always throws UnsupportedOperationException.
    */
   public DataObjectBulkInsertProcess createDataObjectBulkInsert()
   {
      throw new UnsupportedOperationException("Cannot create bulk insert object of the HmRelationship data object type as bulk insert is not support.");
   }

   /**
    * Bulk update is not supported for this data object type; always throws UnsupportedOperationException.
    */
   public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
   {
      throw new UnsupportedOperationException("Cannot create bulk update object of the HmRelationship data object type as bulk update is not support.");
   }

   /**
    * Puts together the query statement for ReposHmRelationshipDataAccessObject.
    * <p/>
    * This <em>always</em> selects all columns.
    *
    * @param query the query object to add columns and tables to
    */
   protected void prepareQuery(SelectStatementBuilder query)
   {
      // SELECT * is used, so populate reads columns by name. Adding extra table columns does not
      // break loading.
      query.addToSelectList(new SimpleColumn(ReposHmRelationshipDataAccessObject.C_REPOS_HM_RELATIONSHIP, "*"));
      query.addToFromList(new Table(ReposHmRelationshipDataAccessObject.C_REPOS_HM_RELATIONSHIP));
   }

   /**
    * Only table number 1, C_REPOS_HM_RELATIONSHIP, exists. Zero, negative and higher numbers throw
    * IllegalArgumentException.
    */
   protected String getTableName(int tableNumber)
   {
      if (tableNumber < 1)
      {
         throw new IllegalArgumentException("Table numbers must start at 1.");
      } else if (tableNumber == 1)
      {
         return ReposHmRelationshipDataAccessObject.C_REPOS_HM_RELATIONSHIP;
      } else
      {
         throw new IllegalArgumentException("There is no table with the number \"" + tableNumber + "\".");
      }
   }

   /**
    * Loads a ReposHmRelationshipDataAccessObject from the result set.
    *
    * @param queryResult a result set positioned at the beginning of a database row
    */
   protected DataObject loadDataObjectFromResultSet(ResultSet queryResult)
      throws SQLException, DataAccessException
   {
      DataAccessObjectForDatabase dataObject = new ReposHmRelationshipDataAccessObject(DataObjectType.HM_RELATIONSHIP);
      // populate marks the object EXISTING, so objects loaded here need no commit until they are
      // modified.
      dataObject.populate(queryResult);
      return (DataObject)dataObject;
   }
}
