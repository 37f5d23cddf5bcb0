package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

//******************************************************************************
// This class (DataAccessObject for C_REPOS_KEY_MATCH)
// contains various routines for use in accessing the information in the
// C_REPOS_KEY_MATCH table and storing it into the database.
//******************************************************************************
public class ReposKeyMatchDataAccessObject
      extends DataAccessObject
      implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
                 Cloneable, ReposKeyMatchDataObject
{
   /**
    * One logger is shared by all instances; DataAccessException receives it so that failures in
    * commit are logged by this class.
    */
   private static Logger log = Logger.getLogger(ReposKeyMatchDataAccessObject.class);
//~ Constructors -----------------------------------------------------------------------------------

   public ReposKeyMatchDataAccessObject(DataObjectType objectTypeCode)
   {
      // The constructor sets every column to a fixed default, so a fresh object holds only the
      // creator value "CMX" and an auto-merge indicator of 0.
      super(objectTypeCode);

      // Initialize all data members to their defaults.
      mTableRowId = null;
      mSystemOneRowId = null;
      mSystemTwoRowId = null;
      mCreateDate = null;
      mCreator = "CMX";
      mLastUpdateDate = null;
      mUpdatedBy = null;
      mAutoMergeIndicator = 0;
   }   // end constructor

   /**
    * The key goes through the overridden setPrimaryKey, which also copies it into the ROWID_TABLE
    * field.
    */
   public ReposKeyMatchDataAccessObject(DataObjectType objectTypeCode, String primaryKey)
   {
      this(objectTypeCode);
      setPrimaryKey(primaryKey);
   }

   /**
    * Create a new data access object of the key match type.
    */
   public ReposKeyMatchDataAccessObject()
   {
      // The no-argument form always builds a KEY_MATCH object.
      this(DataObjectType.KEY_MATCH);
   }

   public ReposKeyMatchDataAccessObject(String primaryKey)
   {
      this(DataObjectType.KEY_MATCH, primaryKey);
   }
//~ Methods ----------------------------------------------------------------------------------------

   //------------------------------------------------------------------
   public boolean equals(Object compareToObject)
   {
      // Two objects are equal only when both have a primary key and their combined keys match; if
      // either key is null, only the same instance counts as equal.
      if (compareToObject instanceof ReposKeyMatchDataAccessObject)
      {
         ReposKeyMatchDataAccessObject compareToObj = (ReposKeyMatchDataAccessObject) compareToObject;
         if ((compareToObj.getPrimaryKey() != null) && (getPrimaryKey() != null))
         {
            // The combined key joins ROWID_TABLE with both system row IDs, so objects sharing a
            // table row ID but pairing different systems are not equal.
            return (compareToObj.getFullPrimaryKey().equals(getFullPrimaryKey()));
         }
         else
         {
            return (compareToObj == this);
         }
      }
      else
      {
         return false;
      }
   }   // end method


  //------------------------------------------------------------------
  /**
    * This method makes sure that the object data members
    * that are null (or not set) are set to their default values.
    */
   public void setToInitialValues()
   {
      // If we don't have a valid "ROWID_TABLE" assign a new value to it
      if (mTableRowId == null)
      {
         mTableRowId = null;
      }
      // If we don't have a valid "ROWID_SYSTEM_1" assign a new value to it
      if (mSystemOneRowId == null)
      {
         mSystemOneRowId = null;
      }
      // If we don't have a valid "ROWID_SYSTEM_2" assign a new value to it
      if (mSystemTwoRowId == null)
      {
         mSystemTwoRowId = null;
      }
      // If we don't have a valid "CREATE_DATE" assign a new value to it
      if (mCreateDate == null)
      {
         mCreateDate = null;
      }
      // If we don't have a valid "CREATOR" assign a new value to it
      if (mCreator == null)
      {
         mCreator = null;
      }
      // If we don't have a valid "LAST_UPDATE_DATE" assign a new value to it
      if (mLastUpdateDate == null)
      {
         mLastUpdateDate = null;
      }
      // If we don't have a valid "UPDATED_BY" assign a new value to it
      if (mUpdatedBy == null)
      {
         mUpdatedBy = null;
      }
      // If we don't have a valid "AUTOMERGE_IND" assign a new value to it
      if (mAutoMergeIndicator == null)
      {
         // The auto-merge indicator is the only field here that actually gets a non-null default
         // (0); every other field stays null.
         mAutoMergeIndicator = 0;
      }
   }

  /**
   * Force the data object into a EXISTING state.  This is probably saying
   * that the object has been read from the database, but no elements have
   * been changed.
   * <p>
   * In this object, a set of parameters is the key, not the primary key.
   */
   public void forceExisting()
   {
      // The creator is cleared after the base class switches state, so an existing object carries
      // no creator value into a later update.
      super.forceExisting();

      // The creator is cleared for existing objects.
      mCreator = null;
   }



  /**
    * Calculate and return our true primary key as a combination of all the linked fields.
    *
    * @return the full primary key
    */
   public String getFullPrimaryKey()
   {
      // The base key and both system row IDs are joined with string concatenation, so a null part
      // appears as the text "null". For example, key "A", "B" and null give "ABnull".
      String fullPrimaryKey = getPrimaryKey();

      fullPrimaryKey += mSystemOneRowId;
      fullPrimaryKey += mSystemTwoRowId;

      return (fullPrimaryKey);
   }


  /**
    * Return this object as an XML element.
    *
    * @return XML element
    */
   public Element toXml(Document targetDocument)
   {
      // Xml support is not implemented for the "ReposKeyMatch" data object type.
      return null;
   }   // end toXml


  /**
    * Populate this from an existing XML element.
    *
    * @param xmlElement XML object with the data
    */
   public void fromXml(Element xmlElement)
   {
      String columnData;


      // getAttribute returns an empty string for a missing attribute, so an empty value and a
      // missing one are treated alike.
      columnData = xmlElement.getAttribute("ROWID_TABLE");
      if (columnData.length() > 0)
      {
         mTableRowId = columnData;
      }
      else
      {
         mTableRowId = null;
      }
      columnData = xmlElement.getAttribute("ROWID_SYSTEM_1");
      if (columnData.length() > 0)
      {
         mSystemOneRowId = columnData;
      }
      else
      {
         mSystemOneRowId = null;
      }
      columnData = xmlElement.getAttribute("ROWID_SYSTEM_2");
      if (columnData.length() > 0)
      {
         mSystemTwoRowId = columnData;
      }
      else
      {
         mSystemTwoRowId = null;
      }
      // The date attributes are never parsed; CREATE_DATE ends up null whatever the element holds.
      columnData = xmlElement.getAttribute("CREATE_DATE");
      if (columnData.length() > 0)
      {
         mCreateDate = null;
      }
      else
      {
         mCreateDate = null;
      }
      columnData = xmlElement.getAttribute("CREATOR");
      if (columnData.length() > 0)
      {
         mCreator = columnData;
      }
      else
      {
         // A missing or empty CREATOR falls back to "CMX", the same as the constructor default.
         mCreator = "CMX";
      }
      columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
      if (columnData.length() > 0)
      {
         mLastUpdateDate = null;
      }
      else
      {
         mLastUpdateDate = null;
      }
      columnData = xmlElement.getAttribute("UPDATED_BY");
      if (columnData.length() > 0)
      {
         mUpdatedBy = columnData;
      }
      else
      {
         mUpdatedBy = null;
      }
      // A present AUTOMERGE_IND sets the indicator to null, and only an absent one gives the
      // default of 0.
      columnData = xmlElement.getAttribute("AUTOMERGE_IND");
      if (columnData.length() > 0)
      {
         mAutoMergeIndicator = null;
      }
      else
      {
         mAutoMergeIndicator = 0;
      }

      // This needs a non-empty ROWID_TABLE attribute, because otherwise the field is null and
      // toString throws.
      super.setPrimaryKey(mTableRowId.toString());
      markAsExisting();
   }  // end fromXml

  /**
    * Commit our data to the database.
    *
    * @param dbData database access data
    * @param dbConn active database connection
    */
   public void commit(ConnectionData dbData, Connection dbConn)
      throws SQLException, DataAccessException
   {
      // stmt keeps the prepared statement from whichever branch ran, so the finally block closes
      // it on both success and failure.
      Statement stmt = null;
      // query holds the SQL text so the wrapping DataAccessException can report which statement
      // failed.
      String query = null;


      log.debug("Executing commit (current status = " + getDataStatus() + ") on " +
         getDataAccessObjectDescription());

      //Nothing to do if we didn't change...
      if (getDataStatus().equals(DataStatus.EXISTING))
      {
         log.debug("Hasn't changed, so doesn't need committing.");
      }
      else
      {
         // Make sure we have valid data before attempting to write it to the database.
         if (getDataStatus().equals(DataStatus.NULL))
         {
            throw new DataAccessException(
               "This data object has no valid data.  It cannot be commited: " +
               getDataAccessObjectDescription(), log);
         }

         // If we don't have a row ID for a new object, fill a new value in.
         if ((getDataStatus().equals(DataStatus.NEW)) &&
             ((mTableRowId == null) ||
                ((keyType == 1) &&
                   (mTableRowId.toString().equals("")))))   // empty primary key
         {
            // setPrimaryKey also fills mTableRowId, so the insert below has a key value to write.
            setPrimaryKey(generateNewRowId(dbData, dbConn));
         }

         try
         {
            // Set the last update date to now
            mLastUpdateDate = new Timestamp((new Date()).getTime());

            // On insert, the creator and updater both come from the modifying user, which replaces
            // any creator value set earlier.
            if (getDataStatus().equals(DataStatus.NEW))   // insert
            {
               // Force the owner of all database inserts to be the modifying user
               mCreator = getModifyingUser();
               mUpdatedBy = getModifyingUser();

               // create the base query for an insert ....
               InsertStatementBuilder query_builder =
                  getBuilderFactory().createInsertStatementBuilder();

               query_builder.setTableToInsertInto("C_REPOS_KEY_MATCH");

               // An empty row ID cannot be stored as an empty string in the database.
               if ((mTableRowId != null) && (mTableRowId.equals("")))
               {
                  mTableRowId = null;
               }

               // An empty row ID cannot be stored as an empty string in the database.
               if ((mSystemOneRowId != null) && (mSystemOneRowId.equals("")))
               {
                  mSystemOneRowId = null;
               }

               // An empty row ID cannot be stored as an empty string in the database.
               if ((mSystemTwoRowId != null) && (mSystemTwoRowId.equals("")))
               {
                  mSystemTwoRowId = null;
               }

               // An empty creator cannot be stored as an empty string in the database.
               if ((mCreator != null) && (mCreator.equals("")))
               {
                  mCreator = null;
               }

               // An empty updated by cannot be stored as an empty string in the database.
               if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
               {
                  mUpdatedBy = null;
               }

               // Create the parts of the query where data changes
               // insert all the data values - note that we skip the ones that
               // are null in the query but have to add them next so we track
               // the parameters in the prepared statement
               if (mTableRowId != null)
               {
                  query_builder.addToColumnList("ROWID_TABLE");
               }
               if (mSystemOneRowId != null)
               {
                  query_builder.addToColumnList("ROWID_SYSTEM_1");
               }
               if (mSystemTwoRowId != null)
               {
                  query_builder.addToColumnList("ROWID_SYSTEM_2");
               }
               if (mCreator != null)
               {
                  query_builder.addToColumnList("CREATOR");
               }
               if (mLastUpdateDate != null)
               {
                  query_builder.addToColumnList("LAST_UPDATE_DATE");
               }
               if (mUpdatedBy != null)
               {
                  query_builder.addToColumnList("UPDATED_BY");
               }
               if (mAutoMergeIndicator != null)
               {
                  query_builder.addToColumnList("AUTOMERGE_IND");
               }

               PreparedStatement ps = query_builder.getPreparedStatement(dbConn);
               query = query_builder.getPreparedStatementQuery();
               stmt = ps;

               // JDBC parameter indexes start at 1.
               int queryParamCount = 1;

               logObjectValues();

               // NOTE that null values are never added to the list of columns
               // so if it is null, don't add it to the list of query parameters.
               if (mTableRowId != null)
               {
                  ps.setString(queryParamCount++, mTableRowId);
               }

               if (mSystemOneRowId != null)
               {
                  ps.setString(queryParamCount++, mSystemOneRowId);
               }

               if (mSystemTwoRowId != null)
               {
                  ps.setString(queryParamCount++, mSystemTwoRowId);
               }

               if (mCreator != null)
               {
                  ps.setString(queryParamCount++, mCreator);
               }

               if (mLastUpdateDate != null)
               {
                  ps.setTimestamp(queryParamCount++, mLastUpdateDate);
               }

               if (mUpdatedBy != null)
               {
                  ps.setString(queryParamCount++, mUpdatedBy);
               }

               if (mAutoMergeIndicator != null)
               {
                  ps.setInt(queryParamCount++, mAutoMergeIndicator);
               }

               // A count of zero or less is treated as a failed insert and throws, so the object
               // is not marked as existing.
               int numAffected = ps.executeUpdate();

               if (numAffected <= 0)
               {
                  throw new DataAccessException(
                     "dataObject insert failed: count = " + numAffected, log);
               }

               // Insert done: set a valid primary key and mark the object as existing.
               super.setPrimaryKey(mTableRowId.toString());

               // Set the object status
               markAsExisting();
            }
            else if (getDataStatus().equals(DataStatus.DELETED))   // delete
            {
               // create the base query for a delete ....
               DeleteStatementBuilder query_builder =
                  getBuilderFactory().createDeleteStatementBuilder();
               StringBuffer whereClause;

               query_builder.setTableToDeleteFrom("C_REPOS_KEY_MATCH");

               // A row is identified by all three row IDs together, not by ROWID_TABLE alone.
               whereClause = new StringBuffer("ROWID_TABLE = ?");
               whereClause.append(" AND ROWID_SYSTEM_1 = ?");
               whereClause.append(" AND ROWID_SYSTEM_2 = ?");
               query_builder.getWhereClause().setClause(whereClause.toString());

               PreparedStatement ps = query_builder.getPreparedStatement(dbConn);
               query = query_builder.getPreparedStatementQuery();
               stmt = ps;
               int queryParamCount = 1;

               logObjectValues();

               // Key values are padded to the column width of 14
               ps.setString(queryParamCount++, padString(mTableRowId, 14));
               ps.setString(queryParamCount++, padString(mSystemOneRowId, 14));
               ps.setString(queryParamCount++, padString(mSystemTwoRowId, 14));

               int numAffected = ps.executeUpdate();

               // When no row is deleted, the object is still marked as null and no exception is
               // raised.
               if (numAffected <= 0)
               {
                  // Only logged, the object is marked as null in any case.
                  log.error("dataObject delete failed: count = " + numAffected);
               }

               // Done with delete here, so fall down to mark the object as null

               markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED))   // update
            {
               // create the base query for an update ....
               UpdateStatementBuilder query_builder =
                  getBuilderFactory().createUpdateStatementBuilder();
               StringBuffer whereClause;

               // An empty row ID cannot be stored as an empty string in the database.
               if ((mTableRowId != null) && (mTableRowId.equals("")))
               {
                  mTableRowId = null;
               }

               // An empty row ID cannot be stored as an empty string in the database.
               if ((mSystemOneRowId != null) && (mSystemOneRowId.equals("")))
               {
                  mSystemOneRowId = null;
               }

               // An empty row ID cannot be stored as an empty string in the database.
               if ((mSystemTwoRowId != null) && (mSystemTwoRowId.equals("")))
               {
                  mSystemTwoRowId = null;
               }

               // An empty creator cannot be stored as an empty string in the database.
               if ((mCreator != null) && (mCreator.equals("")))
               {
                  mCreator = null;
               }

               // An empty updated by cannot be stored as an empty string in the database.
               if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
               {
                  mUpdatedBy = null;
               }

               // Do not allow the created by field to change.
               mCreator = null; // do not change the value

               // Updated by has to be the logged in user.
               mUpdatedBy = getModifyingUser();

               query_builder.setTableToUpdate("C_REPOS_KEY_MATCH");

               // The WHERE clause uses the current field values. If a setter changed a row ID, the
               // update targets the row with the new IDs, not the old ones.
               whereClause = new StringBuffer("ROWID_TABLE = ?");
               whereClause.append(" AND ROWID_SYSTEM_1 = ?");
               whereClause.append(" AND ROWID_SYSTEM_2 = ?");
               query_builder.getWhereClause().setClause(whereClause.toString());

               // Create the parts of the query where data changes
               // insert the fields only if not null
               if (mTableRowId != null)
               {
                  query_builder.addColumn("ROWID_TABLE");
               }
               if (mSystemOneRowId != null)
               {
                  query_builder.addColumn("ROWID_SYSTEM_1");
               }
               if (mSystemTwoRowId != null)
               {
                  query_builder.addColumn("ROWID_SYSTEM_2");
               }
               if (mCreator != null)
               {
                  query_builder.addColumn("CREATOR");
               }
               if (mLastUpdateDate != null)
               {
                  query_builder.addColumn("LAST_UPDATE_DATE");
               }
               if (mUpdatedBy != null)
               {
                  query_builder.addColumn("UPDATED_BY");
               }
               if (mAutoMergeIndicator != null)
               {
                  query_builder.addColumn("AUTOMERGE_IND");
               }

               PreparedStatement ps = query_builder.getPreparedStatement(dbConn);
               query = query_builder.getPreparedStatementQuery();
               stmt = ps;
               int queryParamCount = 1;

               logObjectValues();

               // NOTE that null values are never added as columns in the prepared
               // statement so we can't add them here.
               if (mTableRowId != null)
               {
                  ps.setString(queryParamCount++, mTableRowId);
               }

               if (mSystemOneRowId != null)
               {
                  ps.setString(queryParamCount++, mSystemOneRowId);
               }

               if (mSystemTwoRowId != null)
               {
                  ps.setString(queryParamCount++, mSystemTwoRowId);
               }

               if (mCreator != null)
               {
                  ps.setString(queryParamCount++, mCreator);
               }

               if (mLastUpdateDate != null)
               {
                  ps.setTimestamp(queryParamCount++, mLastUpdateDate);
               }

               if (mUpdatedBy != null)
               {
                  ps.setString(queryParamCount++, mUpdatedBy);
               }

               if (mAutoMergeIndicator != null)
               {
                  ps.setInt(queryParamCount++, mAutoMergeIndicator);
               }

               // Create the where clause parts of the query.
               // Key values are padded to the column width of 14
               ps.setString(queryParamCount++, padString(mTableRowId, 14));
               ps.setString(queryParamCount++, padString(mSystemOneRowId, 14));
               ps.setString(queryParamCount++, padString(mSystemTwoRowId, 14));

               // An update that touches no rows throws and leaves the object in the CHANGED state.
               int numAffected = ps.executeUpdate();

               if (numAffected <= 0)
               {
                  throw new DataAccessException(
                     "dataObject update failed: count = " + numAffected, log);
               }

               // Done with update here, so fall down to mark the object as existing
               markAsExisting();
            }
         }
            catch (SQLException e)
         {
            // Every SQL failure inside the write branches is wrapped with the same error code,
            // together with the SQL text.
            throw new DataAccessException("SIP-05001", null, query, e);
         }
         finally
         {
            try
            {
               if (stmt != null)
               {
                  stmt.close();
               }
            }
               catch (SQLException alreadyHandled)
            {
               // A failure to close is only logged, so it cannot hide an exception thrown in the
               // try block.
               log.warn("Failure when trying to close statement during commit", alreadyHandled);
            }
         }
      }   // end else, had to change object
   }   // end commit


   /**
    * Load the object from an existing result set.
    *
    * @exception SQLException on database error
    * @exception DataAccessException on invalid data in the result set
    * @param data valid output result are returned from executing the object's select
    *     routine against a database.
    */
   public void populate(ResultSet data)
      throws SQLException, DataAccessException
   {
      // If the field is null assign a new value to it

      String rowId = data.getString("ROWID_TABLE");
      mTableRowId = (rowId == null) ? null : rowId.trim();
      // trim only runs on a non-null value, so a SQL NULL row ID is read as null.
      if (data.wasNull())
      {
         mTableRowId = null;
      }
      // The row ID columns are trimmed to strip the padding that the write paths add; CREATOR and
      // UPDATED_BY are read as stored.
      rowId = data.getString("ROWID_SYSTEM_1");
      mSystemOneRowId = (rowId == null) ? null : rowId.trim();
      if (data.wasNull())
      {
         mSystemOneRowId = null;
      }
      rowId = data.getString("ROWID_SYSTEM_2");
      mSystemTwoRowId = (rowId == null) ? null : rowId.trim();
      if (data.wasNull())
      {
         mSystemTwoRowId = null;
      }
      mCreateDate = data.getTimestamp("CREATE_DATE");
      if (data.wasNull())
      {
         mCreateDate = null;
      }
      mCreator = data.getString("CREATOR");
      if (data.wasNull())
      {
         mCreator = null;
      }
      mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
      if (data.wasNull())
      {
         mLastUpdateDate = null;
      }
      mUpdatedBy = data.getString("UPDATED_BY");
      if (data.wasNull())
      {
         mUpdatedBy = null;
      }
      // getInt returns 0 for a SQL NULL, so wasNull is needed to tell NULL apart from a real 0.
      mAutoMergeIndicator = data.getInt("AUTOMERGE_IND");

      if (data.wasNull())
      {
         mAutoMergeIndicator = null;
      }

      // An empty row ID is treated as null.
      if ((mTableRowId != null) && (mTableRowId.equals("")))
      {
         mTableRowId = null;
      }

      // An empty row ID is treated as null.
      if ((mSystemOneRowId != null) && (mSystemOneRowId.equals("")))
      {
         mSystemOneRowId = null;
      }

      // An empty row ID is treated as null.
      if ((mSystemTwoRowId != null) && (mSystemTwoRowId.equals("")))
      {
         mSystemTwoRowId = null;
      }

      // An empty creator is treated as null.
      if ((mCreator != null) && (mCreator.equals("")))
      {
         mCreator = null;
      }

      // An empty updated by is treated as null.
      if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
      {
         mUpdatedBy = null;
      }


      // A row with an empty or null ROWID_TABLE fails here, since the field has been set to null.
      setPrimaryKey(mTableRowId.toString());

      // Set the proper object status as we are read directly from the database
      markAsExisting();

      // Set the old data status of all data members if we need to store it.
      clearOldStatus();
   }   // end populate


   /**
    * Set the primary key to this object.
    *
    * @param primaryKey base primary key value (non-null)
    */
   public void setPrimaryKey(String primaryKey)
   {
      // Setting the key always overwrites mTableRowId, keeping the base key and the column value
      // equal.
      super.setPrimaryKey(primaryKey);
      mTableRowId = primaryKey;
   }   // end setPrimaryKey


   //------------------------------------------------------------------
   /**
    * Write the object's values to a stream in externalizable format.
    */
   public void writeExternal(ObjectOutput out)
      throws IOException
   {
      // The fields are written in a fixed order, which readExternal must read back in exactly the
      // same order.
      super.writeExternal(out);
      out.writeObject(mTableRowId);
      out.writeObject(mSystemOneRowId);
      out.writeObject(mSystemTwoRowId);
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
      out.writeObject(mLastUpdateDate);
      out.writeObject(mUpdatedBy);

      // A marker byte tells whether the indicator follows
      if (mAutoMergeIndicator == null)
      {
         // Because a nullable Integer has no primitive form, a flag byte of 0 means absent and 1
         // means an int follows.
         out.writeByte(0);
      }
      else
      {
         out.writeByte(1);
         out.writeInt(mAutoMergeIndicator.intValue());
      }
   }


   //------------------------------------------------------------------
   /**
    * Read the object's values from a stream in externalizable format.
    * This method does not construct the data object.
    *
    * @exception IOException on the read and type conversion errors.
    * @exception ClassNotFoundException on entries without class information
    *     in the stream for embedded objects.
    */
   public void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException
   {
      super.readExternal(in);
      mTableRowId = (String) in.readObject();
      mSystemOneRowId = (String) in.readObject();
      mSystemTwoRowId = (String) in.readObject();
      mCreateDate = (Timestamp) in.readObject();
      mCreator = (String) in.readObject();
      mLastUpdateDate = (Timestamp) in.readObject();
      mUpdatedBy = (String) in.readObject();

      byte isNotNull;

      isNotNull = in.readByte();
      // Any flag value other than 1 reads as null and reads no int after it.
      mAutoMergeIndicator = (isNotNull == 1)
         ? Integer.valueOf(in.readInt()) : null;
   }   // end readExternal

   public String getTableRowId()
   {
      return (mTableRowId);
   }

   public void setTableRowId(String value)
   {
      // A changed value is detected in a null-safe way, so setting the same value does not mark
      // the object as changed.
      if (!((value == mTableRowId) ||
            ((value != null) && value.equals(mTableRowId))))
      {
         mTableRowId = value;
         // Flag the object as changed because a modifiable field has changed.
         markAsChanged();
         // Update the primary key
          super.setPrimaryKey(String.valueOf(value));
      }
   }

   public String getSystemOneRowId()
   {
      return (mSystemOneRowId);
   }

   /**
    * Changing a system row ID does not update the base primary key, unlike setTableRowId.
    */
   public void setSystemOneRowId(String value)
   {
      if (!((value == mSystemOneRowId) ||
            ((value != null) && value.equals(mSystemOneRowId))))
      {
         mSystemOneRowId = value;
         // Flag the object as changed because a modifiable field has changed.
         markAsChanged();
      }
   }

   public String getSystemTwoRowId()
   {
      return (mSystemTwoRowId);
   }

   public void setSystemTwoRowId(String value)
   {
      if (!((value == mSystemTwoRowId) ||
            ((value != null) && value.equals(mSystemTwoRowId))))
      {
         mSystemTwoRowId = value;
         // Flag the object as changed because a modifiable field has changed.
         markAsChanged();
      }
   }

   public Timestamp getCreateDate()
   {
      return (mCreateDate);
   }

   public String getCreator()
   {
      return (mCreator);
   }

   public void setCreator(String value)
   {
      if (!((value == mCreator) ||
            ((value != null) && value.equals(mCreator))))
      {
         mCreator = value;
         // Flag the object as changed because a modifiable field has changed.
         markAsChanged();
      }
   }

   public Timestamp getLastUpdateDate()
   {
      return (mLastUpdateDate);
   }

   public String getUpdatedBy()
   {
      return (mUpdatedBy);
   }

   public Integer getAutoMergeIndicator()
   {
      return (mAutoMergeIndicator);
   }

   public void setAutoMergeIndicator(Integer value)
   {
      if (!((value == mAutoMergeIndicator) ||
            ((value != null) && value.equals(mAutoMergeIndicator))))
      {
         mAutoMergeIndicator = value;
         // Flag the object as changed because a modifiable field has changed.
         markAsChanged();
      }
   }

   private byte[] byteArray(Blob blobInput)
      throws SQLException
   {
      if (blobInput == null)
      {
         return (null);
      }
      else
      {
         // Blob offsets start at 1. Casting the length to int limits the result to 2 GB.
         return (blobInput.getBytes(1, (int) blobInput.length()));
      }
   }

   private void logObjectValues()
   {
      // The string is only built when debug logging is on, so nothing is spent when it is off.
      if (log.isDebugEnabled())
      {
         StringBuffer sb = new StringBuffer();

         sb.append(C_REPOS_KEY_MATCH);
         sb.append("[ ");
         sb.append("ROWID_TABLE=");
         if (mTableRowId == null)
         {
            sb.append("null");
         }
         else
         {
            sb.append(mTableRowId.toString());
         }
         sb.append(' ');
         sb.append("ROWID_SYSTEM_1=");
         if (mSystemOneRowId == null)
         {
            sb.append("null");
         }
         else
         {
            sb.append(mSystemOneRowId.toString());
         }
         sb.append(' ');
         sb.append("ROWID_SYSTEM_2=");
         if (mSystemTwoRowId == null)
         {
            sb.append("null");
         }
         else
         {
            sb.append(mSystemTwoRowId.toString());
         }
         sb.append(' ');
         sb.append("CREATOR=");
         if (mCreator == null)
         {
            sb.append("null");
         }
         else
         {
            sb.append(mCreator.toString());
         }
         sb.append(' ');
         sb.append("LAST_UPDATE_DATE=");
         if (mLastUpdateDate == null)
         {
            sb.append("null");
         }
         else
         {
            sb.append(mLastUpdateDate.toString());
         }
         sb.append(' ');
         sb.append("UPDATED_BY=");
         if (mUpdatedBy == null)
         {
            sb.append("null");
         }
         else
         {
            sb.append(mUpdatedBy.toString());
         }
         sb.append(' ');
         sb.append("AUTOMERGE_IND=");
         if (mAutoMergeIndicator == null)
         {
            sb.append("null");
         }
         else
         {
            sb.append(mAutoMergeIndicator.toString());
         }
         sb.append(' ');
         sb.append("]");
         log.debug(sb.toString());
      }   // end trace log enabled
   }  // end logObjectValues

//~ Instance fields --------------------------------------------------------------------------------

   private String mTableRowId = null;
   private String mSystemOneRowId = null;
   private String mSystemTwoRowId = null;
   private Timestamp mCreateDate = null;
   private String mCreator = null;
   private Timestamp mLastUpdateDate = null;
   private String mUpdatedBy = null;
   private Integer mAutoMergeIndicator = null;

   // Column names of the C_REPOS_KEY_MATCH table
   public static final String ROWID_TABLE = "ROWID_TABLE";
   public static final String ROWID_SYSTEM_1 = "ROWID_SYSTEM_1";
   public static final String ROWID_SYSTEM_2 = "ROWID_SYSTEM_2";
   public static final String CREATE_DATE = "CREATE_DATE";
   public static final String CREATOR = "CREATOR";
   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
   public static final String UPDATED_BY = "UPDATED_BY";
   public static final String AUTOMERGE_IND = "AUTOMERGE_IND";

//~ Static fields/initializers ---------------------------------------------------------------------

// Name of the database table this object accesses.
   public static final String C_REPOS_KEY_MATCH = "C_REPOS_KEY_MATCH";

}   // end DataAccessObject for C_REPOS_KEY_MATCH
