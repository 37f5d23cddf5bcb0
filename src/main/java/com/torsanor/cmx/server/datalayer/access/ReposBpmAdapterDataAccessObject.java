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

public class ReposBpmAdapterDataAccessObject extends DataAccessObject  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposBpmAdapterDataObject
  {
  private static Logger log = Logger.getLogger(ReposBpmAdapterDataAccessObject.class);

  // Data members
  private String mRowId = null;
  private String mName = null;
  private String mDescription = null;
  private String mMergeTaskGeneratorClass = null;
  private String mBPMAdapterClass = null;
  private byte[] mBPMAdapterJar = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;

  // Column and table names
  public static final String ROWID_BPM_ADAPTER = "ROWID_BPM_ADAPTER";
  public static final String NAME = "NAME";
  public static final String DESCRIPTION = "DESCRIPTION";
  public static final String MERGE_TASK_GENERATOR_CLASS = "MERGE_TASK_GENERATOR_CLASS";
  public static final String BPM_ADAPTER_CLASS = "BPM_ADAPTER_CLASS";
  public static final String BPM_ADAPTER_JAR = "BPM_ADAPTER_JAR";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String C_REPOS_BPM_ADAPTER = "C_REPOS_BPM_ADAPTER";


/**
 * Construct a new ReposBpmAdapterDataAccessObject associated with the specified
 * dataObjectType, and with uninitialized data.
 *
 * @param dataObjectType The type of the object.
 */
    public ReposBpmAdapterDataAccessObject(DataObjectType dataObjectType)
      {
      super(dataObjectType);

      mRowId = null;
      mName = null;
      mDescription = null;
      mMergeTaskGeneratorClass = null;
      mBPMAdapterClass = null;
      mBPMAdapterJar = null;
      mCreateDate = null;
      // New objects default the creator to "CMX"; commit replaces it with the modifying user on
      // insert.
      mCreator = "CMX";
      mLastUpdateDate = null;
      mUpdatedBy = null;
      }


/**
 * Construct a new ReposBpmAdapterDataAccessObject associated with the specified primary
 * key, and with uninitialized data.
 *
 * @param dataObjectType The type of the object.
 * @param primaryKey The primary key.
 */
    public ReposBpmAdapterDataAccessObject(DataObjectType dataObjectType, String primaryKey)
      {
      this(dataObjectType);
      setPrimaryKey(primaryKey);
      }


/**
 * Construct a new ReposBpmAdapterDataAccessObject, and with uninitialized data.
 *
 */
    public ReposBpmAdapterDataAccessObject()
      {
      this(DataObjectType.BPM_ADAPTER);
      }


/**
 * Construct a new ReposBpmAdapterDataAccessObject associated with the specified primary
 * key, and with uninitialized data.
 *
 * @param primaryKey The primary key.
 */
    public ReposBpmAdapterDataAccessObject(String primaryKey)
      {
      this(DataObjectType.BPM_ADAPTER, primaryKey);
      }


/**
 * Checks to see if two data objects are equal.  The check will first see if they
 *  are of the same class.  It then will check the two objects' primary keys.
 *
 *
 * @param object The other data access object to check against.
 * @return 'true' if the data object is equal, 'false' otherwise.
 */
    public boolean equals(Object object)
      {
      if(object instanceof ReposBpmAdapterDataAccessObject)
        {
        ReposBpmAdapterDataAccessObject other = (ReposBpmAdapterDataAccessObject) object;

        // Objects without a key are equal only to themselves; two unsaved objects with identical
        // data are still different.
        if( (other.getPrimaryKey() == null) || getPrimaryKey() == null )
          {
          return other == this; // Check for the same object
          }
        else
          {
          return other.getFullPrimaryKey().equals(getFullPrimaryKey());
          }
        }
      return false;
      }


/**
 * Sets the data in this data object to it's initial values.
 * (Used with derived data objects).
 */
  public void setToInitialValues()
    {
    if( mRowId == null )
      {
      mRowId = null;
      }
    if( mName == null )
      {
      mName = null;
      }
    if( mDescription == null )
      {
      mDescription = null;
      }
    if( mMergeTaskGeneratorClass == null )
      {
      mMergeTaskGeneratorClass = null;
      }
    if( mBPMAdapterClass == null )
      {
      mBPMAdapterClass = null;
      }
    if( mBPMAdapterJar == null )
      {
      mBPMAdapterJar = null;
      }
    if( mCreateDate == null )
      {
      mCreateDate = null;
      }
    if( mCreator == null )
      {
      mCreator = null;
      }
    if( mLastUpdateDate == null )
      {
      mLastUpdateDate = null;
      }
    if( mUpdatedBy == null )
      {
      mUpdatedBy = null;
      }
    }


/**
 * Forces the data object to exist in the database.  This is useful
 * when the data object is constructed from a unique identifier stored elsewhere.
 * (Used with derived data objects).
 */
  public void forceExisting()
    {
    super.forceExisting();
    // With the creator cleared, a later update leaves the CREATOR column unchanged.
    mCreator = null;
    }


/**
 * Returns a unique identifer for these objects, as follows: <id>
 *
 *
 * @return The full primary key string.
 */
    public String getFullPrimaryKey()
      {
      return getPrimaryKey();
      }


/**
 * XML output isn't supported for this data object.
 *
 *
 * @param outputDoc The document into which the nodes for this data item would be added.
 * @return Always null.
 */

    public Element toXml(Document outputDoc)
      {
      return null;
      }


/**
 * Sets the data in this data object from the attributes of the specified XML element.
 *
 *
 * @param inputElement The element containing the data items.
 */

    public void fromXml(Element inputElement)
      {
      String value = inputElement.getAttribute(ROWID_BPM_ADAPTER);
      // getAttribute returns an empty string for a missing attribute, so an absent value and an
      // empty one both become null.
      if (value.length() > 0)
        mRowId = value;
      else
        {
        mRowId = null;
        }

      value = inputElement.getAttribute(NAME);
      if (value.length() > 0)
        mName = value;
      else
        {
        mName = null;
        }

      value = inputElement.getAttribute(DESCRIPTION);
      if (value.length() > 0)
        mDescription = value;
      else
        {
        mDescription = null;
        }

      value = inputElement.getAttribute(MERGE_TASK_GENERATOR_CLASS);
      if (value.length() > 0)
        mMergeTaskGeneratorClass = value;
      else
        {
        mMergeTaskGeneratorClass = null;
        }

      value = inputElement.getAttribute(BPM_ADAPTER_CLASS);
      if (value.length() > 0)
        mBPMAdapterClass = value;
      else
        {
        mBPMAdapterClass = null;
        }

      value = inputElement.getAttribute(BPM_ADAPTER_JAR);
      if (value.length() > 0)
        mBPMAdapterJar = null;
      else
        {
        mBPMAdapterJar = null;
        }

      value = inputElement.getAttribute(CREATE_DATE);
      if (value.length() > 0)
        mCreateDate = null;
      else
        {
        mCreateDate = null;
        }

      value = inputElement.getAttribute(CREATOR);
      if (value.length() > 0)
        mCreator = value;
      else
        {
        // A missing creator falls back to "CMX", the same default the constructor uses.
        mCreator = "CMX";
        }

      value = inputElement.getAttribute(LAST_UPDATE_DATE);
      if (value.length() > 0)
        mLastUpdateDate = null;
      else
        {
        mLastUpdateDate = null;
        }

      value = inputElement.getAttribute(UPDATED_BY);
      if (value.length() > 0)
        mUpdatedBy = value;
      else
        {
        mUpdatedBy = null;
        }

      // Get the primary key back from the data items.
      // Tell that this is from the database.

      String fullPrimaryKey = mRowId.toString();

      super.setPrimaryKey(fullPrimaryKey);
      // Objects built from XML are treated as already stored, so commit does nothing until a
      // setter marks them changed.
      markAsExisting();
      }


/**
 * Saves this data to a database, and updates the status of the object.
 *
 * @param connectionData The connectionData object.
 * @param con The database connection to the data.
 * @throws SQLException If any of the SQL operations fail.
 * @throws DataAccessException If any of the data access operations fail.
 */
    public void commit(ConnectionData connectionData, Connection con)
        throws SQLException, DataAccessException
      {
      log.debug("Executing commit (current status = " +  getDataStatus() +  ") on " + getDataAccessObjectDescription());

      // Objects read from the database or already committed are skipped, so calling commit twice
      // issues at most one statement.
      if( getDataStatus().equals(DataStatus.EXISTING) ) // hasn't changed, so just return
        {
        // Don't need to do anything, as it hasn't changed.
        log.debug("Hasn't changed, so doesn't need committing.");
        return;
        }
      else if(getDataStatus().equals(DataStatus.NULL))
        {
        // A NULL status means the object was deleted or never filled; committing it is an error
        // rather than a no-op.
        throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

      // It is a MODIFIED or NEW or DELETED, so make needed changes to database.

      // If this is a new object, and we have to generate the primary key ourselves,
      //  then make the new primary key.

      if(getDataStatus().equals(DataStatus.NEW))
        {
        // Do we need to generate it?
				if( (mRowId == null) ||
            (keyType == 1 && mRowId.toString().equals("")) )
          {
          // setPrimaryKey also copies the key into mRowId, which the insert below relies on to
          // fill ROWID_BPM_ADAPTER.
          setPrimaryKey(generateNewRowId(connectionData, con));
          }
        }

      PreparedStatement statement = null;
      String query = null;

      try
        {

        // Do running update so that it always updates it.

        {
        // The timestamp is refreshed before the status branch, so inserts and updates both write
        // it; a delete also changes the field, though it is not sent.
        mLastUpdateDate = new Timestamp(new Date().getTime());
        }

        if(getDataStatus().equals(DataStatus.NEW))
          {

          // The creator and updated by should be set to the modifying user.

          mCreator = getModifyingUser();
          // On insert both audit columns take the modifying user, replacing the "CMX" default set
          // by the constructor.
          mUpdatedBy = getModifyingUser();

          InsertStatementBuilder insertBuilder = getBuilderFactory().createInsertStatementBuilder();
          insertBuilder.setTableToInsertInto("C_REPOS_BPM_ADAPTER");

          // Make sure the blank string is null.

          if( mRowId != null && mRowId.equals("") )
            {
            mRowId = null;
            }
          if( mName != null && mName.equals("") )
            {
            mName = null;
            }
          if( mDescription != null && mDescription.equals("") )
            {
            mDescription = null;
            }
          if( mMergeTaskGeneratorClass != null && mMergeTaskGeneratorClass.equals("") )
            {
            mMergeTaskGeneratorClass = null;
            }
          if( mBPMAdapterClass != null && mBPMAdapterClass.equals("") )
            {
            mBPMAdapterClass = null;
            }
          if( mCreator != null && mCreator.equals("") )
            {
            mCreator = null;
            }
          if( mUpdatedBy != null && mUpdatedBy.equals("") )
            {
            mUpdatedBy = null;
            }

          // Only non-null fields become columns, so null values fall back to whatever the table
          // supplies; CREATE_DATE is never written by this object.
          if( mRowId != null )
            {
            insertBuilder.addToColumnList("ROWID_BPM_ADAPTER");
            }
          if( mName != null )
            {
            insertBuilder.addToColumnList("NAME");
            }
          if( mDescription != null )
            {
            insertBuilder.addToColumnList("DESCRIPTION");
            }
          if( mMergeTaskGeneratorClass != null )
            {
            insertBuilder.addToColumnList("MERGE_TASK_GENERATOR_CLASS");
            }
          if( mBPMAdapterClass != null )
            {
            insertBuilder.addToColumnList("BPM_ADAPTER_CLASS");
            }
          if( mBPMAdapterJar != null )
            {
            insertBuilder.addToColumnList("BPM_ADAPTER_JAR");
            }
          if( mCreator != null )
            {
            insertBuilder.addToColumnList("CREATOR");
            }
          if( mLastUpdateDate != null )
            {
            insertBuilder.addToColumnList("LAST_UPDATE_DATE");
            }
          if( mUpdatedBy != null )
            {
            insertBuilder.addToColumnList("UPDATED_BY");
            }

          statement = insertBuilder.getPreparedStatement(con);
          query = insertBuilder.getPreparedStatementQuery();

          // Placeholders are bound in exactly the order the columns were added above, so both null
          // checks for a field must stay in step; adding a column in one list without its bind
          // shifts every later value into the wrong column.
          int columnIndex = 1;

          logObjectValues();
          
          if( mRowId != null )
            {
            statement.setString(  columnIndex++, mRowId);
            }
          if( mName != null )
            {
            statement.setString(  columnIndex++, mName);
            }
          if( mDescription != null )
            {
            statement.setString(  columnIndex++, mDescription);
            }
          if( mMergeTaskGeneratorClass != null )
            {
            statement.setString(  columnIndex++, mMergeTaskGeneratorClass);
            }
          if( mBPMAdapterClass != null )
            {
            statement.setString(  columnIndex++, mBPMAdapterClass);
            }
          if( mBPMAdapterJar != null )
            {
            statement.setBytes( columnIndex++, mBPMAdapterJar);
            }
          if( mCreator != null )
            {
            statement.setString(  columnIndex++, mCreator);
            }
          if( mLastUpdateDate != null )
            {
            statement.setTimestamp( columnIndex++, mLastUpdateDate);
            }
          if( mUpdatedBy != null )
            {
            statement.setString(  columnIndex++, mUpdatedBy);
            }

          int updateCount = statement.executeUpdate();
          // A zero count means no row was written; the object stays NEW so the commit can be
          // retried.
          if(updateCount <= 0)
              {
              throw new DataAccessException("dataObject insert failed: count = " + updateCount, log);
              }
          else // update was successful, so update the status of this object
              {
              // mRowId is non-null here because a key was generated or supplied earlier in this
              // call.
              String primaryKey = mRowId.toString();
              super.setPrimaryKey(primaryKey);
              markAsExisting();
              }
          }
        else if( getDataStatus().equals( DataStatus.DELETED ) )
          {
          DeleteStatementBuilder deleteBuilder = getBuilderFactory().createDeleteStatementBuilder();
          deleteBuilder.setTableToDeleteFrom("C_REPOS_BPM_ADAPTER");
          StringBuffer whereClause = new StringBuffer("ROWID_BPM_ADAPTER = ?");
          deleteBuilder.getWhereClause().setClause(whereClause.toString());
          statement = deleteBuilder.getPreparedStatement(con);
          query = deleteBuilder.getPreparedStatementQuery();

          int columnIndex = 1;

          logObjectValues();
          
          {
            // The single placeholder is the row id from the WHERE clause, padded the same way as
            // in the update.
            statement.setString( columnIndex++, padString(mRowId, 14));
          }

          // ExecuteUpdate
          int updateCount = statement.executeUpdate();

          // Get the number updated

          if(updateCount <= 0)
            {
            log.error("dataObject delete failed: count = "  +updateCount);
            // We tried to delete it, but it wasn't found.  It's still "deleted".
            }

          // If it was deleted, then set it all back to NULL.

          markAsNull();
          }
        else if( getDataStatus().equals( DataStatus.CHANGED ) )
          {
          // Make sure the blank string is null.

          if( mRowId != null && mRowId.equals("") )
            {
            mRowId = null;
            }
          if( mName != null && mName.equals("") )
            {
            mName = null;
            }
          if( mDescription != null && mDescription.equals("") )
            {
            mDescription = null;
            }
          if( mMergeTaskGeneratorClass != null && mMergeTaskGeneratorClass.equals("") )
            {
            mMergeTaskGeneratorClass = null;
            }
          if( mBPMAdapterClass != null && mBPMAdapterClass.equals("") )
            {
            mBPMAdapterClass = null;
            }
          if( mCreator != null && mCreator.equals("") )
            {
            mCreator = null;
            }
          if( mUpdatedBy != null && mUpdatedBy.equals("") )
            {
            mUpdatedBy = null;
            }

          // The creator isn't updated; updated by is set to the modifying user.
          mCreator = null;
          mUpdatedBy = getModifyingUser();

          UpdateStatementBuilder updateBuilder = getBuilderFactory().createUpdateStatementBuilder();
          updateBuilder.setTableToUpdate("C_REPOS_BPM_ADAPTER");
          StringBuffer whereClause = new StringBuffer();
          whereClause.append("ROWID_BPM_ADAPTER" + " = ?");

          updateBuilder.getWhereClause().setClause(whereClause.toString());

          if( mRowId != null )
            {
            updateBuilder.addColumn("ROWID_BPM_ADAPTER");
            }
          if( mName != null )
            {
            updateBuilder.addColumn("NAME");
            }
          // DESCRIPTION, MERGE_TASK_GENERATOR_CLASS and BPM_ADAPTER_CLASS are added whether or not
          // they hold a value, so clearing one of them writes NULL to the row; the other columns
          // are left untouched when null.
          if( mDescription != null )
            {
            updateBuilder.addColumn("DESCRIPTION");
            }
          else
            {
            updateBuilder.addColumn("DESCRIPTION");
            }
          if( mMergeTaskGeneratorClass != null )
            {
            updateBuilder.addColumn("MERGE_TASK_GENERATOR_CLASS");
            }
          else
            {
            updateBuilder.addColumn("MERGE_TASK_GENERATOR_CLASS");
            }
          if( mBPMAdapterClass != null )
            {
            updateBuilder.addColumn("BPM_ADAPTER_CLASS");
            }
          else
            {
            updateBuilder.addColumn("BPM_ADAPTER_CLASS");
            }
          if( mBPMAdapterJar != null )
            {
            updateBuilder.addColumn("BPM_ADAPTER_JAR");
            }
          if( mCreator != null )
            {
            updateBuilder.addColumn("CREATOR");
            }
          if( mLastUpdateDate != null )
            {
            updateBuilder.addColumn("LAST_UPDATE_DATE");
            }
          if( mUpdatedBy != null )
            {
            updateBuilder.addColumn("UPDATED_BY");
            }

          statement = updateBuilder.getPreparedStatement(con);
          query = updateBuilder.getPreparedStatementQuery();

          int columnIndex = 1;

          logObjectValues();
          
          // Binds follow the column order from the builder above, and the row id for the WHERE
          // placeholder is bound last, after every SET column. For example, with only NAME, the
          // three always-present text columns, LAST_UPDATE_DATE and UPDATED_BY set, the SET binds
          // take indexes 1 to 6 and the key takes 7.
          if( mRowId != null )
            {
            statement.setString(  columnIndex++, mRowId);
            }
          if( mName != null )
            {
            statement.setString(  columnIndex++, mName);
            }
          if( mDescription != null )
            {
            statement.setString(  columnIndex++, mDescription);
            }
          else
            {
            // Each always-present column must consume an index even when empty, or the WHERE value
            // would be bound to the wrong placeholder.
            statement.setNull( columnIndex++, Types.VARCHAR ); // Reset the value to null
            }
          if( mMergeTaskGeneratorClass != null )
            {
            statement.setString(  columnIndex++, mMergeTaskGeneratorClass);
            }
          else
            {
            statement.setNull( columnIndex++, Types.VARCHAR ); // Reset the value to null
            }
          if( mBPMAdapterClass != null )
            {
            statement.setString(  columnIndex++, mBPMAdapterClass);
            }
          else
            {
            statement.setNull( columnIndex++, Types.VARCHAR ); // Reset the value to null
            }
          if( mBPMAdapterJar != null )
            {
            statement.setBytes( columnIndex++, mBPMAdapterJar);
            }
          if( mCreator != null )
            {
            statement.setString(  columnIndex++, mCreator);
            }
          if( mLastUpdateDate != null )
            {
            statement.setTimestamp( columnIndex++, mLastUpdateDate);
            }
          if( mUpdatedBy != null )
            {
            statement.setString(  columnIndex++, mUpdatedBy);
            }

          // The key is passed through padString with width 14 here and in the delete, so both
          // statements match the stored key the same way.
          statement.setString(  columnIndex++, padString(mRowId, 14));
          
          // ExecuteUpdate

          int updateCount = statement.executeUpdate();

          // Zero rows means the key matched nothing; the status stays CHANGED and the caller gets
          // an exception.
          if(updateCount <= 0)
              {
              throw new DataAccessException("dataObject update failed: count = "  +updateCount, log);
              }
          else // update was successful, so update the status of this object
              {
              markAsExisting();
              }
        }
      } // try end
        catch(SQLException e)
          {
				  // The failing SQL text is kept in the exception; query is null if the failure
				  // came before a statement was built.
				  throw new DataAccessException("SIP-05001", null, query,  e);
          }

      finally
        {
	      // good practice - use finally block to close db resources
		    try
			    {
		        // Closing failures are only logged, so they never hide the exception or result of
		        // the commit itself.
		        if(statement != null)
	              statement.close();
		      }
          catch(SQLException e) { log.warn("Failure when trying to close statement during commit", e); }
	      }
      }


/**
 * Fills the data element using the current contents of the result set, which
 * must have been retrieved with SELECT * ...  This can be slower
 * than when specific columns are read.
 *
 * @param rs The result set.  The cursor will not be moved.
 * @throws SQLException If any of the required database operations fail.
 */
    public void populate(ResultSet rs)
        throws SQLException, DataAccessException
      {
      // trim is applied before the null check, so the key column must be non-null in every row
      // read here; trimming also removes any padding stored with the key.
      mRowId = rs.getString(  ROWID_BPM_ADAPTER ).trim();
      if( rs.wasNull() )
        {
        mRowId = null;
        }

      mName = rs.getString(  NAME );
      if( rs.wasNull() )
        {
        mName = null;
        }

      mDescription = rs.getString(  DESCRIPTION );
      if( rs.wasNull() )
        {
        mDescription = null;
        }

      mMergeTaskGeneratorClass = rs.getString(  MERGE_TASK_GENERATOR_CLASS );
      if( rs.wasNull() )
        {
        mMergeTaskGeneratorClass = null;
        }

      mBPMAdapterClass = rs.getString(  BPM_ADAPTER_CLASS );
      if( rs.wasNull() )
        {
        mBPMAdapterClass = null;
        }

      // byteArray returns null for a null Blob, and the wasNull check below then confirms it.
      mBPMAdapterJar = byteArray(rs.getBlob(BPM_ADAPTER_JAR));
      if( rs.wasNull() )
        {
        mBPMAdapterJar = null;
        }

      mCreateDate = rs.getTimestamp(  CREATE_DATE );
      if( rs.wasNull() )
        {
        mCreateDate = null;
        }

      mCreator = rs.getString(  CREATOR );
      if( rs.wasNull() )
        {
        mCreator = null;
        }

      mLastUpdateDate = rs.getTimestamp(  LAST_UPDATE_DATE );
      if( rs.wasNull() )
        {
        mLastUpdateDate = null;
        }

      mUpdatedBy = rs.getString(  UPDATED_BY );
      if( rs.wasNull() )
        {
        mUpdatedBy = null;
        }

      // Make sure the blank string is null.

      if( mRowId != null && mRowId.equals("") )
        {
        mRowId = null;
        }
      if( mName != null && mName.equals("") )
        {
        mName = null;
        }
      if( mDescription != null && mDescription.equals("") )
        {
        mDescription = null;
        }
      if( mMergeTaskGeneratorClass != null && mMergeTaskGeneratorClass.equals("") )
        {
        mMergeTaskGeneratorClass = null;
        }
      if( mBPMAdapterClass != null && mBPMAdapterClass.equals("") )
        {
        mBPMAdapterClass = null;
        }
      if( mCreator != null && mCreator.equals("") )
        {
        mCreator = null;
        }
      if( mUpdatedBy != null && mUpdatedBy.equals("") )
        {
        mUpdatedBy = null;
        }

      // Get the primary key back from the data items.  Tell it that it is existing.

      setPrimaryKey(mRowId.toString());
      markAsExisting();

      // Clearing the old status follows markAsExisting so the object carries no earlier state from
      // before it was populated.
      clearOldStatus();
      }


    /**
     * Reads the whole Blob into memory; the length is cast to int, so contents over
     * Integer.MAX_VALUE bytes cannot be held.
     */
    private byte[] byteArray (Blob inputBlob)
      throws SQLException
      {
      if (inputBlob == null)
        return (null);
      // Blob positions start at 1, not 0.
      return (inputBlob.getBytes(1, (int)inputBlob.length()));
      } // byteArray


/**
 * Sets the primary key, and the row id to the same value.
 *
 * @param primaryKey The primary key.
 */
    public void setPrimaryKey(String primaryKey)
      {
      // Keeps the key held in the base class and mRowId the same; other code in this class assumes
      // they match.
      super.setPrimaryKey(primaryKey);
      mRowId = primaryKey;
      }

/**
 * Writes the class object to the specified output stream.
 *
 * @param os The ObjectOutput stream to write to.
 * @throws IOException If there is an I/O problem writing to the stream.
 */
  public void writeExternal(ObjectOutput os)
    throws IOException
    {
    // Field order must match readExternal exactly, after the base class data.
    super.writeExternal(os);  // DataAccessObject

    os.writeObject(mRowId);
    os.writeObject(mName);
    os.writeObject(mDescription);
    os.writeObject(mMergeTaskGeneratorClass);
    os.writeObject(mBPMAdapterClass);
    os.writeObject(mBPMAdapterJar);
    os.writeObject(mCreateDate);
    os.writeObject(mCreator);
    os.writeObject(mLastUpdateDate);
    os.writeObject(mUpdatedBy);
    }


/**
 * Reads the data into the class object from the specified input stream.
 *
 * @param is The ObjectInput stream to read from.
 */
  public void readExternal(ObjectInput is)
    throws IOException, ClassNotFoundException
    {
    // Fields are read in the order writeExternal wrote them; changing one order without the other
    // corrupts every later field.
    super.readExternal(is);  // DataAccessObject

    mRowId = (String)is.readObject();
    mName = (String)is.readObject();
    mDescription = (String)is.readObject();
    mMergeTaskGeneratorClass = (String)is.readObject();
    mBPMAdapterClass = (String)is.readObject();
    mBPMAdapterJar = (byte[])is.readObject();
    mCreateDate = (java.sql.Timestamp)is.readObject();
    mCreator = (String)is.readObject();
    mLastUpdateDate = (java.sql.Timestamp)is.readObject();
    mUpdatedBy = (String)is.readObject();
    }


    public String getRowId()
      {
      return mRowId;
      }


    public void setRowId(String value)
      {
        // Setting an equal value returns early, so the status is not changed to CHANGED for a
        // no-op.
        if ((value == mRowId) || (value != null && value.equals(mRowId))) return;

        mRowId = value;
        markAsChanged();
        // The row id is the key value, so the key changes with it.
        super.setPrimaryKey(String.valueOf(value));
      }

    public String getName()
      {
      return mName;
      }


    public void setName(String value)
      {
        if ((value == mName) || (value != null && value.equals(mName))) return;

        mName = value;
        markAsChanged();
      }

    public String getDescription()
      {
      return mDescription;
      }


    public void setDescription(String value)
      {
        if ((value == mDescription) || (value != null && value.equals(mDescription))) return;

        mDescription = value;
        markAsChanged();
      }

    public String getMergeTaskGeneratorClass()
      {
      return mMergeTaskGeneratorClass;
      }


    public void setMergeTaskGeneratorClass(String value)
      {
        if ((value == mMergeTaskGeneratorClass) || (value != null && value.equals(mMergeTaskGeneratorClass))) return;

        mMergeTaskGeneratorClass = value;
        markAsChanged();
      }

    public String getBPMAdapterClass()
      {
      return mBPMAdapterClass;
      }


    public void setBPMAdapterClass(String value)
      {
        if ((value == mBPMAdapterClass) || (value != null && value.equals(mBPMAdapterClass))) return;

        mBPMAdapterClass = value;
        markAsChanged();
      }

    public byte[] getBPMAdapterJar()
      {
      return mBPMAdapterJar;
      }


    public void setBPMAdapterJar(byte[] value)
      {
        if ((value == mBPMAdapterJar) || (value != null && value.equals(mBPMAdapterJar))) return;

        mBPMAdapterJar = value;
        markAsChanged();
      }

    public Timestamp getCreateDate()
      {
      return mCreateDate;
      }


    public String getCreator()
      {
      return mCreator;
      }


    public void setCreator(String value)
      {
        if ((value == mCreator) || (value != null && value.equals(mCreator))) return;

        mCreator = value;
        markAsChanged();
      }

    public Timestamp getLastUpdateDate()
      {
      return mLastUpdateDate;
      }


    public String getUpdatedBy()
      {
      return mUpdatedBy;
      }


    private void logObjectValues()
      {
      // The string is built only when debug logging is on, so commits pay nothing for it
      // otherwise.
      if( log.isDebugEnabled() )
        {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(C_REPOS_BPM_ADAPTER);
        stringBuffer.append("[ ");

        stringBuffer.append(ROWID_BPM_ADAPTER);
        stringBuffer.append('=');
        if( mRowId == null )
          {
          stringBuffer.append("null");
          }
        else
          {
          stringBuffer.append(mRowId.toString());
          }
        stringBuffer.append(' ');
        stringBuffer.append(NAME);
        stringBuffer.append('=');
        if( mName == null )
          {
          stringBuffer.append("null");
          }
        else
          {
          stringBuffer.append(mName.toString());
          }
        stringBuffer.append(' ');
        stringBuffer.append(DESCRIPTION);
        stringBuffer.append('=');
        if( mDescription == null )
          {
          stringBuffer.append("null");
          }
        else
          {
          stringBuffer.append(mDescription.toString());
          }
        stringBuffer.append(' ');
        stringBuffer.append(MERGE_TASK_GENERATOR_CLASS);
        stringBuffer.append('=');
        if( mMergeTaskGeneratorClass == null )
          {
          stringBuffer.append("null");
          }
        else
          {
          stringBuffer.append(mMergeTaskGeneratorClass.toString());
          }
        stringBuffer.append(' ');
        stringBuffer.append(BPM_ADAPTER_CLASS);
        stringBuffer.append('=');
        if( mBPMAdapterClass == null )
          {
          stringBuffer.append("null");
          }
        else
          {
          stringBuffer.append(mBPMAdapterClass.toString());
          }
        stringBuffer.append(' ');
        stringBuffer.append(BPM_ADAPTER_JAR);
        stringBuffer.append('=');
        if( mBPMAdapterJar == null )
          {
          stringBuffer.append("null");
          }
        else
          {
          // A byte array prints only as its type and identity, not its contents, which keeps large
          // jars out of the log.
          stringBuffer.append(mBPMAdapterJar.toString());
          }
        stringBuffer.append(' ');
        stringBuffer.append(CREATOR);
        stringBuffer.append('=');
        if( mCreator == null )
          {
          stringBuffer.append("null");
          }
        else
          {
          stringBuffer.append(mCreator.toString());
          }
        stringBuffer.append(' ');
        stringBuffer.append(LAST_UPDATE_DATE);
        stringBuffer.append('=');
        if( mLastUpdateDate == null )
          {
          stringBuffer.append("null");
          }
        else
          {
          stringBuffer.append(mLastUpdateDate.toString());
          }
        stringBuffer.append(' ');
        stringBuffer.append(UPDATED_BY);
        stringBuffer.append('=');
        if( mUpdatedBy == null )
          {
          stringBuffer.append("null");
          }
        else
          {
          stringBuffer.append(mUpdatedBy.toString());
          }
        stringBuffer.append(' ');
        stringBuffer.append("]");

        log.debug(stringBuffer.toString());
        }
      }

}
