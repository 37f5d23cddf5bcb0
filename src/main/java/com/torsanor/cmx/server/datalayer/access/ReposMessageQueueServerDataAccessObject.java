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
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/********************************************
 Data access object for table C_REPOS_MQ_SERVER
 ********************************************/
public class ReposMessageQueueServerDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMessageQueueServerDataObject
{
   private static Logger log = Logger.getLogger(ReposMessageQueueServerDataAccessObject.class);


   /**
    * Primary key of this <code>ReposMessageQueueServerDataAccessObject</code> object.
    * This is the unique row id.
    */
   private String mRowId;
   /** MQ type*/
   private String mMessageQueueType;
   /** Display name*/
   private String mDisplayName;
   /** Description*/
   private String mDescription;
   /** Server name*/
   private String mServerName;
   /** Server port*/
   private String mPort;
   /** WebSphere MQ channel*/
   private String mWebSphereMqChannel;
   /** Record creation date*/
   private Timestamp mCreateDate;
   /** Creator Name*/
   private String mCreator;
   /** Last update date*/
   private Timestamp mLastUpdateDate;
   /** Last updated by*/
   private String mUpdatedBy;





   public static final String ROWID_MQ_SERVER = "ROWID_MQ_SERVER";
   public static final String MQ_TYPE = "MQ_TYPE";
   public static final String DISPLAY_NAME = "DISPLAY_NAME";
   public static final String DESCRIPTION = "DESCRIPTION";
   public static final String SERVER_NAME = "SERVER_NAME";
   public static final String PORT = "PORT";
   public static final String WSMQ_CHANNEL = "WSMQ_CHANNEL";
   public static final String CREATE_DATE = "CREATE_DATE";
   public static final String CREATOR = "CREATOR";
   public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
   public static final String UPDATED_BY = "UPDATED_BY";
   public static final String C_REPOS_MQ_SERVER = "C_REPOS_MQ_SERVER";

   public ReposMessageQueueServerDataAccessObject(DataObjectType dataObjectType)
   {
      super(dataObjectType);

      mRowId = null;
      mMessageQueueType = null;
      mDisplayName = null;
      mDescription = null;
      mServerName = null;
      mPort = null;
      mWebSphereMqChannel = null;
      mCreateDate = null;
      // New objects start with "CMX" as the creator. The insert branch of commit replaces it with
      // the modifying user.
      mCreator = "CMX";
      mLastUpdateDate = null;
      mUpdatedBy = null;
   }

   /**
    * Constructor when the full key of this <code>ReposMessageQueueServerDataAccessObject</code> object is known.
    *
    * @param dataObjectType Type of this data object
    * @param primaryKey The key of this object as a <code>String</code>
    *
    */
   public ReposMessageQueueServerDataAccessObject(DataObjectType dataObjectType, String primaryKey)
   {
      this(dataObjectType);
      setPrimaryKey(primaryKey);
   }

   /**
    * Constructor for this <code>ReposMessageQueueServerDataAccessObject</code> object with no
    * key information.
    *
    */
   public ReposMessageQueueServerDataAccessObject()
   {
      // The no-argument form creates a message queue server object with no key, as used before
      // populate or readExternal.
      this(DataObjectType.MESSAGE_QUEUE_SERVER);
   }

   /**
    * Constructor for a SINGLE KEY <code>ReposMessageQueueServerDataAccessObject</code> object
    *
    * @param primaryKey The full key of this object as a <code>String</code>
    */
   public ReposMessageQueueServerDataAccessObject(String primaryKey)
   {
      this(DataObjectType.MESSAGE_QUEUE_SERVER, primaryKey);
   }

   /**
    * Equals operator for comparing <code>ReposMessageQueueServerDataAccessObject</code> objects
    */
   public boolean equals(Object object)
   {
      if(object instanceof ReposMessageQueueServerDataAccessObject)
      {
         ReposMessageQueueServerDataAccessObject objectToCompare = (ReposMessageQueueServerDataAccessObject)object;
         /* one primary key not set?*/
         if(objectToCompare.getPrimaryKey() == null || getPrimaryKey() == null)
         {
            return objectToCompare == this; /* can only be equal if it is the same instance*/
         }

         // Keyed objects compare by key alone. Field values are not compared.
         return objectToCompare.getFullPrimaryKey().equals(getFullPrimaryKey());
      }
      return false;
   }

   /**
    * Sets the values of fields to be the initial designated values where applicable.
    */   
   public void setToInitialValues()
   {
      /* set all fields to their initial values*/
      if(mRowId == null)
      {
         mRowId = null;
      }
      if(mMessageQueueType == null)
      {
         mMessageQueueType = null;
      }
      if(mDisplayName == null)
      {
         mDisplayName = null;
      }
      if(mDescription == null)
      {
         mDescription = null;
      }
      if(mServerName == null)
      {
         mServerName = null;
      }
      if(mPort == null)
      {
         mPort = null;
      }
      if(mWebSphereMqChannel == null)
      {
         mWebSphereMqChannel = null;
      }
      if(mCreateDate == null)
      {
         mCreateDate = null;
      }
      if(mCreator == null)
      {
         mCreator = null;
      }
      if(mLastUpdateDate == null)
      {
         mLastUpdateDate = null;
      }
      if(mUpdatedBy == null)
      {
         mUpdatedBy = null;
      }

   }
   /**
    * Forces an object to say it exists and clears the creator.
    */   
   public void forceExisting()
   {
      super.forceExisting();

      // Clearing the creator keeps a forced-existing object from sending a CREATOR value if it is
      // later committed as an update.
      mCreator = null;

   }
   /**
    * Returns the full key of this object as a <code>String</code>, which is the primary key.
    *
    *
    * @return String containing the full primary key of this object
    */
   public String getFullPrimaryKey()
   {
      // The full key is the single row id key, with nothing added to it.
      return getPrimaryKey();
   }
   /* -------- ConvertableDataObject interface ----------- */
   /**
    * XML export is not supported for this object.
    *
    * @param targetDocument Document which would target this Element
    *
    * @return always null
    */
   public Element toXml(Document targetDocument)
   {
      // XML export is not provided for this object, and callers always receive null.
      return null;
   }
   /* -------- ConvertableDataObject interface ----------- */
   /**
    * Sets this object to contain data represented by the specified XML Element object
    *
    * @param sourceElement Element to fill in this object
    *
    */
   public void fromXml(Element sourceElement)
   {
      // DOM getAttribute returns an empty string for a missing attribute, so a missing or empty
      // attribute becomes null below.
      String data = null;
      data = sourceElement.getAttribute(ROWID_MQ_SERVER);
      if(data.length() > 0)
      {
         mRowId = data;
      }
      else
      {
         mRowId = null;
      }
      data = sourceElement.getAttribute(MQ_TYPE);
      if(data.length() > 0)
      {
         mMessageQueueType = data;
      }
      else
      {
         mMessageQueueType = null;
      }
      data = sourceElement.getAttribute(DISPLAY_NAME);
      if(data.length() > 0)
      {
         mDisplayName = data;
      }
      else
      {
         mDisplayName = null;
      }
      data = sourceElement.getAttribute(DESCRIPTION);
      if(data.length() > 0)
      {
         mDescription = data;
      }
      else
      {
         mDescription = null;
      }
      data = sourceElement.getAttribute(SERVER_NAME);
      if(data.length() > 0)
      {
         mServerName = data;
      }
      else
      {
         mServerName = null;
      }
      data = sourceElement.getAttribute(PORT);
      if(data.length() > 0)
      {
         mPort = data;
      }
      else
      {
         mPort = null;
      }
      data = sourceElement.getAttribute(WSMQ_CHANNEL);
      if(data.length() > 0)
      {
         mWebSphereMqChannel = data;
      }
      else
      {
         mWebSphereMqChannel = null;
      }
      // The create date is always null after reading XML, whatever the attribute holds.
      data = sourceElement.getAttribute(CREATE_DATE);
      if(data.length() > 0)
      {
         mCreateDate = null;
      }
      else
      {
         mCreateDate = null;
      }
      // An empty creator falls back to "CMX", the same default the constructor uses.
      data = sourceElement.getAttribute(CREATOR);
      if(data.length() > 0)
      {
         mCreator = data;
      }
      else
      {
         mCreator = "CMX";
      }
      // The last update date is always null after reading XML, whatever the attribute holds.
      data = sourceElement.getAttribute(LAST_UPDATE_DATE);
      if(data.length() > 0)
      {
         mLastUpdateDate = null;
      }
      else
      {
         mLastUpdateDate = null;
      }
      data = sourceElement.getAttribute(UPDATED_BY);
      if(data.length() > 0)
      {
         mUpdatedBy = data;
      }
      else
      {
         mUpdatedBy = null;
      }
      // The element must carry a non-empty row id, since the key is taken from it. The object is
      // then marked existing, not new.
      super.setPrimaryKey(mRowId.toString());
      markAsExisting();
   }
   /* -------- DataAccessObjectForDatabase interface ----------- */
   /**
    * Writes any changes of this object to the database.  If this object has
    * not been changed, it does nothing.
    *
    * @param connectionData Database connection information used to generate a new row id
    *
    * @param targetSqlConnection Connection to use to write to the database
    *
    * @throws DataAccessException If this object has no valid data or the write fails
    * @throws SQLException If an error occurs while committing this object to the database
    */
   public void commit(ConnectionData connectionData, Connection targetSqlConnection) throws SQLException, DataAccessException
   {
      /* commits what is needed*/
      
      log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
      // An unchanged object returns at once without touching the database.
      if(getDataStatus().equals(DataStatus.EXISTING))
      {
         /* doesn't need committing--already exists and hasn't changed*/
         log.debug("Hasn't changed, so doesn't need committing.");
         return;
      }
   
      /* is this data an empty data object?*/
      if(getDataStatus().equals(DataStatus.NULL))
      {
         throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
      }

      if(getDataStatus().equals(DataStatus.NEW))
      {
         /* fill in column values not set automatically*/
         if(mRowId == null || keyType == 1 && mRowId.toString().equals(""))
         {
            /* attempt to get a new suggested key from the database*/
            setPrimaryKey(generateNewRowId(connectionData, targetSqlConnection));
         }
      }
      /* commit the data*/
      PreparedStatement statement = null;
      int count = 0;
      String sqlStatement = null;
      int targetColumnNumber = 0;

      try
      {
         /* fill in column values not set automatically*/
         mLastUpdateDate = new Timestamp(new Date().getTime());

         /* determine which type of committing to do*/
         if(getDataStatus().equals(DataStatus.NEW))
         {
            /* fill in other column values*/
            mCreator = getModifyingUser();
            // On insert, the creator and the updater are both the modifying user. Any earlier
            // creator value, including the "CMX" default, is overwritten.
            mUpdatedBy = getModifyingUser();

            /* create an insert statement builder--let the factory create it so we don't know the specific type*/
            InsertStatementBuilder insertStatementBuilder = getBuilderFactory().createInsertStatementBuilder();
            /* add the table*/
            insertStatementBuilder.setTableToInsertInto(C_REPOS_MQ_SERVER);

            /* make sure there are no EMPTY STRINGS where NULLS should be*/
            if(mRowId != null && mRowId.equals(""))
            {
               mRowId = null;
            }
            if(mMessageQueueType != null && mMessageQueueType.equals(""))
            {
               mMessageQueueType = null;
            }
            if(mDisplayName != null && mDisplayName.equals(""))
            {
               mDisplayName = null;
            }
            if(mDescription != null && mDescription.equals(""))
            {
               mDescription = null;
            }
            if(mServerName != null && mServerName.equals(""))
            {
               mServerName = null;
            }
            if(mPort != null && mPort.equals(""))
            {
               mPort = null;
            }
            if(mWebSphereMqChannel != null && mWebSphereMqChannel.equals(""))
            {
               mWebSphereMqChannel = null;
            }
            if(mCreator != null && mCreator.equals(""))
            {
               mCreator = null;
            }
            if(mUpdatedBy != null && mUpdatedBy.equals(""))
            {
               mUpdatedBy = null;
            }
         /* indicate column names*/
            if(mRowId != null)
            {
               insertStatementBuilder.addToColumnList(ROWID_MQ_SERVER);
            }
            if(mMessageQueueType != null)
            {
               insertStatementBuilder.addToColumnList(MQ_TYPE);
            }
            if(mDisplayName != null)
            {
               insertStatementBuilder.addToColumnList(DISPLAY_NAME);
            }
            if(mDescription != null)
            {
               insertStatementBuilder.addToColumnList(DESCRIPTION);
            }
            if(mServerName != null)
            {
               insertStatementBuilder.addToColumnList(SERVER_NAME);
            }
            if(mPort != null)
            {
               insertStatementBuilder.addToColumnList(PORT);
            }
            if(mWebSphereMqChannel != null)
            {
               insertStatementBuilder.addToColumnList(WSMQ_CHANNEL);
            }
            if(mCreator != null)
            {
               insertStatementBuilder.addToColumnList(CREATOR);
            }
            if(mLastUpdateDate != null)
            {
               insertStatementBuilder.addToColumnList(LAST_UPDATE_DATE);
            }
            if(mUpdatedBy != null)
            {
               insertStatementBuilder.addToColumnList(UPDATED_BY);
            }
            statement = insertStatementBuilder.getPreparedStatement(targetSqlConnection);

            /* keep the sql statement for error reporting*/
            sqlStatement = insertStatementBuilder.getPreparedStatementQuery();

            // Placeholder positions start at 1 in JDBC and advance only for the fields that were
            // added to the column list.
            targetColumnNumber = 1;
            logObjectValues();
            /* create the statement with the correct values to insert*/
            if(mRowId != null)
            {
               statement.setString(targetColumnNumber++, mRowId);
            }
            if(mMessageQueueType != null)
            {
               statement.setString(targetColumnNumber++, mMessageQueueType);
            }
            if(mDisplayName != null)
            {
               statement.setString(targetColumnNumber++, mDisplayName);
            }
            if(mDescription != null)
            {
               statement.setString(targetColumnNumber++, mDescription);
            }
            if(mServerName != null)
            {
               statement.setString(targetColumnNumber++, mServerName);
            }
            if(mPort != null)
            {
               statement.setString(targetColumnNumber++, mPort);
            }
            if(mWebSphereMqChannel != null)
            {
               statement.setString(targetColumnNumber++, mWebSphereMqChannel);
            }
            if(mCreator != null)
            {
               statement.setString(targetColumnNumber++, mCreator);
            }
            if(mLastUpdateDate != null)
            {
               statement.setTimestamp(targetColumnNumber++, mLastUpdateDate);
            }
            if(mUpdatedBy != null)
            {
               statement.setString(targetColumnNumber++, mUpdatedBy);
            }
            count = statement.executeUpdate();

            /* if insertion fails, throw an exception*/
            if(count <= 0)
            {
               throw new DataAccessException("dataObject insert failed: count = " + count, log);
            }

            /* indicate that the data has been committed and is no longer new or changed*/
            super.setPrimaryKey(mRowId.toString());
            markAsExisting();
         }
         else if(getDataStatus().equals(DataStatus.DELETED))
         {
            /* create an delete statement builder--let the factory create it so we don't know the specific type*/
            DeleteStatementBuilder deleteStatementBuilder = getBuilderFactory().createDeleteStatementBuilder();

            /* add the target table*/
            deleteStatementBuilder.setTableToDeleteFrom(C_REPOS_MQ_SERVER);
            StringBuffer where = new StringBuffer(ROWID_MQ_SERVER + " = ?");
            deleteStatementBuilder.getWhereClause().setClause(where.toString());

            statement = deleteStatementBuilder.getPreparedStatement(targetSqlConnection);
            /* keep the sql statement for error reporting*/
            sqlStatement = deleteStatementBuilder.getPreparedStatementQuery();

            targetColumnNumber = 1;
            logObjectValues();

            /* bind the padded row id as the key*/
            statement.setString(targetColumnNumber++, padString(mRowId, 14));

            count = statement.executeUpdate();

            /* if the delete failed, log the information*/
            if(count <= 0)
            {
               log.error("dataObject delete failed: count = " + count);
            }

            /* the data is now null*/
            markAsNull();
         }
         else if(getDataStatus().equals(DataStatus.CHANGED))
         {
            /* make sure there are no EMPTY STRINGS where NULLS should be*/
            if(mRowId != null && mRowId.equals(""))
            {
               mRowId = null;
            }
            if(mMessageQueueType != null && mMessageQueueType.equals(""))
            {
               mMessageQueueType = null;
            }
            if(mDisplayName != null && mDisplayName.equals(""))
            {
               mDisplayName = null;
            }
            if(mDescription != null && mDescription.equals(""))
            {
               mDescription = null;
            }
            if(mServerName != null && mServerName.equals(""))
            {
               mServerName = null;
            }
            if(mPort != null && mPort.equals(""))
            {
               mPort = null;
            }
            if(mWebSphereMqChannel != null && mWebSphereMqChannel.equals(""))
            {
               mWebSphereMqChannel = null;
            }
            if(mCreator != null && mCreator.equals(""))
            {
               mCreator = null;
            }
            if(mUpdatedBy != null && mUpdatedBy.equals(""))
            {
               mUpdatedBy = null;
            }

            /* can't change the creator*/
            mCreator = null;
            /* fill in other column values*/
            mUpdatedBy = getModifyingUser();

            /* create an update statement builder--let the factory create it so we don't know the specific type*/
            UpdateStatementBuilder updateStatementBuilder = getBuilderFactory().createUpdateStatementBuilder();
            /* add the table to update and key info*/
            updateStatementBuilder.setTableToUpdate(C_REPOS_MQ_SERVER);
            StringBuffer where = new StringBuffer(ROWID_MQ_SERVER + " = ?");
            updateStatementBuilder.getWhereClause().setClause(where.toString());

            /* indicate column names*/
            if(mRowId != null)
            {
               updateStatementBuilder.addColumn(ROWID_MQ_SERVER);
            }
            if(mMessageQueueType != null)
            {
               updateStatementBuilder.addColumn(MQ_TYPE);
            }
            if(mDisplayName != null)
            {
               updateStatementBuilder.addColumn(DISPLAY_NAME);
            }
            if(mDescription != null)
            {
               updateStatementBuilder.addColumn(DESCRIPTION);
            }
            else
            {
               updateStatementBuilder.addColumn(DESCRIPTION);
            }

            if(mServerName != null)
            {
               updateStatementBuilder.addColumn(SERVER_NAME);
            }
            if(mPort != null)
            {
               updateStatementBuilder.addColumn(PORT);
            }
            if(mWebSphereMqChannel != null)
            {
               updateStatementBuilder.addColumn(WSMQ_CHANNEL);
            }
            if(mCreator != null)
            {
               updateStatementBuilder.addColumn(CREATOR);
            }
            if(mLastUpdateDate != null)
            {
               updateStatementBuilder.addColumn(LAST_UPDATE_DATE);
            }
            if(mUpdatedBy != null)
            {
               updateStatementBuilder.addColumn(UPDATED_BY);
            }
            statement = updateStatementBuilder.getPreparedStatement(targetSqlConnection);
            /* keep the sql statement for error reporting*/
            sqlStatement = updateStatementBuilder.getPreparedStatementQuery();

            targetColumnNumber = 1;
            logObjectValues();
            /* create the statement with the actual values to write including the primary key for the where clause*/
            if(mRowId != null)
            {
               statement.setString(targetColumnNumber++, mRowId);
            }
            if(mMessageQueueType != null)
            {
               statement.setString(targetColumnNumber++, mMessageQueueType);
            }
            if(mDisplayName != null)
            {
               statement.setString(targetColumnNumber++, mDisplayName);
            }
            if(mDescription != null)
            {
               statement.setString(targetColumnNumber++, mDescription);
            }
            else
            {
               // This pairs with the unconditional DESCRIPTION column above. Without it, every
               // later placeholder would shift one position.
               statement.setNull(targetColumnNumber++, Types.VARCHAR);
            }

            if(mServerName != null)
            {
               statement.setString(targetColumnNumber++, mServerName);
            }
            if(mPort != null)
            {
               statement.setString(targetColumnNumber++, mPort);
            }
            if(mWebSphereMqChannel != null)
            {
               statement.setString(targetColumnNumber++, mWebSphereMqChannel);
            }
            if(mCreator != null)
            {
               statement.setString(targetColumnNumber++, mCreator);
            }
            if(mLastUpdateDate != null)
            {
               statement.setTimestamp(targetColumnNumber++, mLastUpdateDate);
            }
            if(mUpdatedBy != null)
            {
               statement.setString(targetColumnNumber++, mUpdatedBy);
            }

            /* Add the key to the where clause*/
            statement.setString(targetColumnNumber++, padString(mRowId, 14));
            count = statement.executeUpdate();

            /* if the update failed, throw an exception*/
            if(count <= 0)
            {
               throw new DataAccessException("dataObject update failed: count = " + count, log);
            }

            /* set the data to existing and unchanged*/
            markAsExisting();
         }
      }
      catch(SQLException e)
      {
         /* store the raw SQL statement that yielded an exception*/
         throw new DataAccessException("SIP-05001", null, sqlStatement, e);
      }
      finally
      {
         // Closing the statement can fail. That failure is only logged so that it does not replace
         // an exception already being thrown.
         try
         {
            /* close the SQL statement*/
            if(statement != null)
            {
               statement.close();
            }
         }
         catch(SQLException e2)
         {
            /*  cannot throw exception here as it will wipe out other exceptions in progress*/
            log.warn("Failure when trying to close statement during commit", e2);
         }
      }
   }

   /**
    * <code>DataAccessObjectForDatabase</code> interface implementation routine.  When called, this method populates
    * itself with the data currently available in the <code>ResultSet</code> passed in.  The caller
    * is responsible for calling the <i>ResultSet.next()</i> method before calling <code>populate(ResultSet)</code>.<br><br>
    *
    * Columns are read by name; empty strings are stored as null.
    *
    * @param this_result <code>ResultSet</code> that is positioned correctly to being reading data
    *
    * @throws SQLException If an error occurs while searching through the <code>ResultSet</code>
    * @throws DataAccessException If an error occurs while building the structure
    */
   public void populate(ResultSet this_result) throws SQLException, DataAccessException
   {
      /* get the data from all the columns in the row*/

      mRowId = this_result.getString("ROWID_MQ_SERVER").trim();
      if(this_result.wasNull())
      {
         mRowId = null;
      }
      // getString returns null for SQL NULL, so each wasNull check gives the same result. Empty
      // strings are turned into null further down.
      mMessageQueueType = this_result.getString("MQ_TYPE");
      if(this_result.wasNull())
      {
         mMessageQueueType = null;
      }
      mDisplayName = this_result.getString("DISPLAY_NAME");
      if(this_result.wasNull())
      {
         mDisplayName = null;
      }
      mDescription = this_result.getString("DESCRIPTION");
      if(this_result.wasNull())
      {
         mDescription = null;
      }
      mServerName = this_result.getString("SERVER_NAME");
      if(this_result.wasNull())
      {
         mServerName = null;
      }
      mPort = this_result.getString("PORT");
      if(this_result.wasNull())
      {
         mPort = null;
      }
      mWebSphereMqChannel = this_result.getString("WSMQ_CHANNEL");
      if(this_result.wasNull())
      {
         mWebSphereMqChannel = null;
      }
      mCreateDate = this_result.getTimestamp("CREATE_DATE");
      if(this_result.wasNull())
      {
         mCreateDate = null;
      }
      mCreator = this_result.getString("CREATOR");
      if(this_result.wasNull())
      {
         mCreator = null;
      }
      mLastUpdateDate = this_result.getTimestamp("LAST_UPDATE_DATE");
      if(this_result.wasNull())
      {
         mLastUpdateDate = null;
      }
      mUpdatedBy = this_result.getString("UPDATED_BY");
      if(this_result.wasNull())
      {
         mUpdatedBy = null;
      }
      /* Never want to store empty string in database for a NULL column*/
      if(mRowId != null && mRowId.equals(""))
      {
         mRowId = null;
      }
      if(mMessageQueueType != null && mMessageQueueType.equals(""))
      {
         mMessageQueueType = null;
      }
      if(mDisplayName != null && mDisplayName.equals(""))
      {
         mDisplayName = null;
      }
      if(mDescription != null && mDescription.equals(""))
      {
         mDescription = null;
      }
      if(mServerName != null && mServerName.equals(""))
      {
         mServerName = null;
      }
      if(mPort != null && mPort.equals(""))
      {
         mPort = null;
      }
      if(mWebSphereMqChannel != null && mWebSphereMqChannel.equals(""))
      {
         mWebSphereMqChannel = null;
      }
      if(mCreator != null && mCreator.equals(""))
      {
         mCreator = null;
      }
      if(mUpdatedBy != null && mUpdatedBy.equals(""))
      {
         mUpdatedBy = null;
      }
      
      // The row must have a non-empty row id, because it becomes the object's key.
      setPrimaryKey(mRowId.toString());

      // A freshly read row counts as existing and unchanged, so commit skips it until a setter
      // changes something.
      markAsExisting();
      clearOldStatus();
   }

   private byte[] byteArray(Blob data) throws SQLException
   {
      if(data == null)
      {
         return null;
      }
      return data.getBytes(1, (int)data.length());
   }

   /**
    * Resets the key of this dataObject and the row id field.
    *
    * @param primaryKey: new primary key of this <code>dataAccessObject</code> as a <code>String</code>
    */   
   public void setPrimaryKey(String primaryKey)
   {
      // Both the inherited key and mRowId are set, and the object's status is not changed.
      // setRowId, by contrast, marks the object changed.
      super.setPrimaryKey(primaryKey);

      mRowId = primaryKey;
   }


   /**
    * The fields are written in a fixed order after the superclass data. readExternal must read
    * them in exactly the same order and with the same types.
    */
   public void writeExternal( ObjectOutput out ) throws IOException
   {
      /* have superclass write data*/
      super.writeExternal(out);

      out.writeObject(mRowId);
      out.writeObject(mMessageQueueType);
      out.writeObject(mDisplayName);
      out.writeObject(mDescription);
      out.writeObject(mServerName);
      out.writeObject(mPort);
      out.writeObject(mWebSphereMqChannel);
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
      out.writeObject(mLastUpdateDate);
      out.writeObject(mUpdatedBy);
   }

   /**
    * The read order mirrors writeExternal field by field, and the casts assume the same types were
    * written.
    */
   public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
   {
      /* have superclass read data*/
      super.readExternal(in);

      /* read data of this subclass*/
      mRowId = (String)in.readObject();
      mMessageQueueType = (String)in.readObject();
      mDisplayName = (String)in.readObject();
      mDescription = (String)in.readObject();
      mServerName = (String)in.readObject();
      mPort = (String)in.readObject();
      mWebSphereMqChannel = (String)in.readObject();
      mCreateDate = (Timestamp)in.readObject();
      mCreator = (String)in.readObject();
      mLastUpdateDate = (Timestamp)in.readObject();
      mUpdatedBy = (String)in.readObject();

   }

   /* access methods: row id*/
   public String getRowId()
   {
      return mRowId;
   }
   /**
    * Setting a value equal to the current one, or null over null, returns early so the object is
    * not marked changed. The same pattern is used by every setter below.
    */
   public void setRowId(String value)
   {
      if(value != mRowId)
      {
         if(value == null)
         {
            if(mRowId == null)
            {
               return;
            }
         }
         else
         {
            if(value.equals(mRowId))
            {
               return;
            }
         }
         mRowId  = value;
         // A real change marks the object changed, and the inherited key is kept in step with the
         // row id.
         markAsChanged();
         /* always update the abstract key*/
         super.setPrimaryKey(String.valueOf(value));
      }
   }
   /* access methods: mq type*/
   public String getMessageQueueType()
   {
      return mMessageQueueType;
   }
   public void setMessageQueueType(String value)
   {
      if(value != mMessageQueueType)
      {
         if(value == null)
         {
            if(mMessageQueueType == null)
            {
               return;
            }
         }
         else
         {
            if(value.equals(mMessageQueueType))
            {
               return;
            }
         }
         mMessageQueueType  = value;
         markAsChanged();
      }
   }
   /* access methods: display name*/
   public String getDisplayName()
   {
      return mDisplayName;
   }
   public void setDisplayName(String value)
   {
      if(value != mDisplayName)
      {
         if(value == null)
         {
            if(mDisplayName == null)
            {
               return;
            }
         }
         else
         {
            if(value.equals(mDisplayName))
            {
               return;
            }
         }
         mDisplayName  = value;
         markAsChanged();
      }
   }
   /* access methods: description*/
   public String getDescription()
   {
      return mDescription;
   }
   public void setDescription(String value)
   {
      if(value != mDescription)
      {
         if(value == null)
         {
            if(mDescription == null)
            {
               return;
            }
         }
         else
         {
            if(value.equals(mDescription))
            {
               return;
            }
         }
         mDescription  = value;
         markAsChanged();
      }
   }
   /* access methods: server name*/
   public String getServerName()
   {
      return mServerName;
   }
   public void setServerName(String value)
   {
      if(value != mServerName)
      {
         if(value == null)
         {
            if(mServerName == null)
            {
               return;
            }
         }
         else
         {
            if(value.equals(mServerName))
            {
               return;
            }
         }
         mServerName  = value;
         markAsChanged();
      }
   }
   /* access methods: port*/
   public String getPort()
   {
      return mPort;
   }
   public void setPort(String value)
   {
      if(value != mPort)
      {
         if(value == null)
         {
            if(mPort == null)
            {
               return;
            }
         }
         else
         {
            if(value.equals(mPort))
            {
               return;
            }
         }
         mPort  = value;
         markAsChanged();
      }
   }
   /* access methods: WebSphere MQ channel*/
   public String getWebSphereMqChannel()
   {
      return mWebSphereMqChannel;
   }
   public void setWebSphereMqChannel(String value)
   {
      if(value != mWebSphereMqChannel)
      {
         if(value == null)
         {
            if(mWebSphereMqChannel == null)
            {
               return;
            }
         }
         else
         {
            if(value.equals(mWebSphereMqChannel))
            {
               return;
            }
         }
         mWebSphereMqChannel  = value;
         markAsChanged();
      }
   }
   /* access methods: create date*/
   public Timestamp getCreateDate()
   {
      return mCreateDate;
   }
   /* access methods: creator*/
   public String getCreator()
   {
      return mCreator;
   }
   /* access methods: creator*/
   public void setCreator(String value)
   {
      if(value != mCreator)
      {
         if(value == null)
         {
            if(mCreator == null)
            {
               return;
            }
         }
         else
         {
            if(value.equals(mCreator))
            {
               return;
            }
         }
         mCreator  = value;
         markAsChanged();
      }
   }
   /* access methods: last update date*/
   public Timestamp getLastUpdateDate()
   {
      return mLastUpdateDate;
   }
   /* access methods: updated by*/
   public String getUpdatedBy()
   {
      return mUpdatedBy;
   }


   private void logObjectValues()
   {
      // The log text is built only when debug logging is on, so the commit pays nothing for it
      // otherwise.
      if(log.isDebugEnabled())
      {
         StringBuffer strBuf = new StringBuffer();

         // CREATE_DATE is not printed, matching the commit, which never writes that column.
         strBuf.append("C_REPOS_MQ_SERVER");

         strBuf.append("[ ");

         strBuf.append("ROWID_MQ_SERVER=");
         if(mRowId == null)
         {
            strBuf.append("null");
         }
         else
         {
            strBuf.append(mRowId.toString());
         }
         strBuf.append(' ');
         strBuf.append("MQ_TYPE=");
         if(mMessageQueueType == null)
         {
            strBuf.append("null");
         }
         else
         {
            strBuf.append(mMessageQueueType.toString());
         }
         strBuf.append(' ');
         strBuf.append("DISPLAY_NAME=");
         if(mDisplayName == null)
         {
            strBuf.append("null");
         }
         else
         {
            strBuf.append(mDisplayName.toString());
         }
         strBuf.append(' ');
         strBuf.append("DESCRIPTION=");
         if(mDescription == null)
         {
            strBuf.append("null");
         }
         else
         {
            strBuf.append(mDescription.toString());
         }
         strBuf.append(' ');
         strBuf.append("SERVER_NAME=");
         if(mServerName == null)
         {
            strBuf.append("null");
         }
         else
         {
            strBuf.append(mServerName.toString());
         }
         strBuf.append(' ');
         strBuf.append("PORT=");
         if(mPort == null)
         {
            strBuf.append("null");
         }
         else
         {
            strBuf.append(mPort.toString());
         }
         strBuf.append(' ');
         strBuf.append("WSMQ_CHANNEL=");
         if(mWebSphereMqChannel == null)
         {
            strBuf.append("null");
         }
         else
         {
            strBuf.append(mWebSphereMqChannel.toString());
         }
         strBuf.append(' ');
         strBuf.append("CREATOR=");
         if(mCreator == null)
         {
            strBuf.append("null");
         }
         else
         {
            strBuf.append(mCreator.toString());
         }
         strBuf.append(' ');
         strBuf.append("LAST_UPDATE_DATE=");
         if(mLastUpdateDate == null)
         {
            strBuf.append("null");
         }
         else
         {
            strBuf.append(mLastUpdateDate.toString());
         }
         strBuf.append(' ');
         strBuf.append("UPDATED_BY=");
         if(mUpdatedBy == null)
         {
            strBuf.append("null");
         }
         else
         {
            strBuf.append(mUpdatedBy.toString());
         }
         strBuf.append(' ');

         strBuf.append("]");
      
         log.debug(strBuf.toString());
      }
   }
}
