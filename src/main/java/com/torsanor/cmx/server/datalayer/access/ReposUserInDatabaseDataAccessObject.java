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

/**
* This is the data access object for the "Reposuserindatabase" data object.
*
*/
public class ReposUserInDatabaseDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposUserInDatabaseDataObject
{

    // TODO :-  Write exception messages to a properties file to support multi-languages.
    
    /** An instance of the log4j logging mechanism */
    private static Logger log = Logger.getLogger(ReposUserInDatabaseDataAccessObject.class);
	
    private String mRowId = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mUserName = null;
    private Integer mGroupIndicator = null;
    private String mDescription = null;
    private String mFullName = null;
    private Integer mAdminIndicator = null;

    /** The database column for "rowid_user" */
    public static final String ROWID_USER = "ROWID_USER";

    /** The database column for "create_date" */
    public static final String CREATE_DATE = "CREATE_DATE";

    /** The database column for "creator" */
    public static final String CREATOR = "CREATOR";

    /** The database column for "last_update_date" */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /** The database column for "updated_by" */
    public static final String UPDATED_BY = "UPDATED_BY";

    /** The database column for "user_name" */
    public static final String USER_NAME = "USER_NAME";

    /** The database column for "group_ind" */
    public static final String GROUP_IND = "GROUP_IND";

    /** The database column for "description" */
    public static final String DESCRIPTION = "DESCRIPTION";

    /** The database column for "full_name" */
    public static final String FULL_NAME = "FULL_NAME";

    /** The database column for "admin_ind" */
    public static final String ADMIN_IND = "ADMIN_IND";

    /** The database table name for "c_repos_user" */
    public static final String C_REPOS_USER = "C_REPOS_USER";
	
    /**
    * Creates an instance of <code>ReposUserInDatabaseDataAccessObject</code>.
    */
    public ReposUserInDatabaseDataAccessObject(DataObjectType type)
    {
        super(type);

        mRowId = null;
        mCreateDate = null;
        // A new object starts with this creator; commit replaces it with the modifying user before
        // any insert.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mUserName = null;
        mGroupIndicator = null;
        mDescription = null;
        mFullName = null;
        mAdminIndicator = null;
    }

    /**
    * This method will create an Object based on the primary key.  Additional data can be
    * brought in by using the lazyLoad, fullLoad, or refreshWithClientId method of the data
    * layer.
    *
    * @param primaryKey The primary key for this new object
    */
    public ReposUserInDatabaseDataAccessObject(DataObjectType type, String primaryKey)
    {
        this(type);

        setPrimaryKey(primaryKey);
    }

    /**
    * Creates a new <code>ReposUserInDatabaseDataAccessObject</code>.
    */
    public ReposUserInDatabaseDataAccessObject()
    {
        this(DataObjectType.USER_IN_DATABASE);
    }

    /**
    * This method will create an Object based on the primary key.  Additional data can be
    * brought in by using the lazyLoad, fullLoad, or refreshWithClientId method of the data
    * layer.
    *
    * @param primaryKey The primary key for this new object
    */
    public ReposUserInDatabaseDataAccessObject(String primaryKey)
    {
        this(DataObjectType.USER_IN_DATABASE, primaryKey);
    }

    /**
    * Compares this dataObject to the passed dataObject.  If both this and the passed dataObject have
    * non-null primary keys then those primary keys will be compared to determine equality, otherwise
    * this == obj will be returned.
    *
    * @param obj The object that we are comparing this object to.
    */
    public boolean equals(Object obj)
    {
        if(obj instanceof ReposUserInDatabaseDataAccessObject)
        {
            ReposUserInDatabaseDataAccessObject dataObject = (ReposUserInDatabaseDataAccessObject) obj;
            // Two objects that have not been given keys are equal only when they are the same
            // instance.
            if(dataObject.getPrimaryKey() != null && this.getPrimaryKey() != null)
            {
                return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
            else
            {
                return dataObject == this;
            }
        }
        else
        {
            return false;
        }
    }

    /**
    * Sets every member to its initial value if it hasn't been set before.
    */
    public  void setToInitialValues()
    {
        // Only the two indicator fields get a real default of 0 here; every other field stays null
        // when unset.
        if(mRowId == null)
        {
            mRowId = null;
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
        if(mUserName == null)
        {
            mUserName = null;
        }
        if(mGroupIndicator == null)
        {
            mGroupIndicator = 0;
        }
        if(mDescription == null)
        {
            mDescription = null;
        }
        if(mFullName == null)
        {
            mFullName = null;
        }
        if(mAdminIndicator == null)
        {
            mAdminIndicator = 0;
        }
    }

    /**
    * Forces the data access object to be considered as existing.  This method
    * should only be used by things that know what they are doing.
    */
    public  void forceExisting()
    {
        super.forceExisting();
        // An object forced to existing has no creator, so a later update of it never writes
        // CREATOR.
        mCreator = null;
    }

    /**
    * This will always be the same as getPrimaryKey unless it is a compound key (which can't be set
    * using the setPrimarykey method).
    */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }

    /**
    * Converts this dataObject to an xml representation.
    *
    * @param targetDocument The document that the xml elements will be added to.
    *
    * @return Element An Element that represents the payload of this object in xml format.
    */
    public Element toXml(Document targetDocument)
    {
        return null;
    }

    /**
    * Populates all appropriate fields in this dataObject  with the contents of an xml representation of this object.
    *
    * @param xmlElement The Element that holds the payload data of this object in xml format.
    */
    public void fromXml(Element xmlElement)
    {
        // getAttribute returns an empty string for a missing attribute, so an empty value is
        // treated as not set.
        String columnData = xmlElement.getAttribute(ReposUserInDatabaseDataAccessObject.ROWID_USER);
        if(columnData.length() > 0)
        {
            mRowId = columnData;
        }
        else
        {
            mRowId = null;
        }
        columnData = xmlElement.getAttribute(ReposUserInDatabaseDataAccessObject.CREATE_DATE);
        if(columnData.length() > 0)
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }
        columnData = xmlElement.getAttribute(ReposUserInDatabaseDataAccessObject.CREATOR);
        if(columnData.length() > 0)
        {
            mCreator = columnData;
        }
        else
        {
            // A missing creator attribute falls back to the same default the constructor uses.
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute(ReposUserInDatabaseDataAccessObject.LAST_UPDATE_DATE);
        if(columnData.length() > 0)
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute(ReposUserInDatabaseDataAccessObject.UPDATED_BY);
        if(columnData.length() > 0)
        {
            mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }
        columnData = xmlElement.getAttribute(ReposUserInDatabaseDataAccessObject.USER_NAME);
        if(columnData.length() > 0)
        {
            mUserName = columnData;
        }
        else
        {
            mUserName = null;
        }
        columnData = xmlElement.getAttribute(ReposUserInDatabaseDataAccessObject.GROUP_IND);
        if(columnData.length() > 0)
        {
            mGroupIndicator = Integer.valueOf(columnData);
        }
        else
        {
            mGroupIndicator = null;
        }
        columnData = xmlElement.getAttribute(ReposUserInDatabaseDataAccessObject.DESCRIPTION);
        if(columnData.length() > 0)
        {
            mDescription = columnData;
        }
        else
        {
            mDescription = null;
        }
        columnData = xmlElement.getAttribute(ReposUserInDatabaseDataAccessObject.FULL_NAME);
        if(columnData.length() > 0)
        {
            mFullName = columnData;
        }
        else
        {
            mFullName = null;
        }
        columnData = xmlElement.getAttribute(ReposUserInDatabaseDataAccessObject.ADMIN_IND);
        if(columnData.length() > 0)
        {
            mAdminIndicator = Integer.valueOf(columnData);
        }
        else
        {
            mAdminIndicator = null;
        }
        // Throws if the element has no ROWID_USER attribute, because mRowId is then null.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }


    /**
     * Commits the data object to the database, eg, inserts/updates/deletes the database
     * as needed.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException,DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // An unchanged object that is already in the database needs no statement, so commit
        // returns without touching the connection.
        if(getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        if(getDataStatus().equals(DataStatus.NULL))
        {
            // TODO :-  Write exception messages to a properties file to support multi-languages.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        if(getDataStatus().equals(DataStatus.NEW))
        {
            // A new object needs a key before the insert; keyType 1 also treats an empty string
            // key as missing, while other key types only regenerate on null.
            if(mRowId == null || (keyType == 1 && mRowId.toString().equals("")))
            {
                // the key needs to be generated.
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }
        PreparedStatement ps = null;
        String query = null;

        try
        {

        	/* Set Last Update to now */
        	mLastUpdateDate =  new java.sql.Timestamp(new Date().getTime());
        	
            if(getDataStatus().equals(DataStatus.NEW))
            {
                /* Set Creator and Updated By */
            	mCreator = getModifyingUser();
            	mUpdatedBy = getModifyingUser();
            	
                InsertStatementBuilder insertStatement = this.getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_USER);

                // Empty strings are turned into null so that those columns are left out of the
                // INSERT instead of being stored as empty values.
                if(mRowId != null && mRowId instanceof String && (mRowId.equals("")))
                    mRowId = null;
                if(mCreator != null && mCreator instanceof String && (mCreator.equals("")))
                    mCreator = null;
                if(mUpdatedBy != null && mUpdatedBy instanceof String && (mUpdatedBy.equals("")))
                    mUpdatedBy = null;
                if(mUserName != null && mUserName instanceof String && (mUserName.equals("")))
                    mUserName = null;
                if(mDescription != null && mDescription instanceof String && (mDescription.equals("")))
                    mDescription = null;
                if(mFullName != null && mFullName instanceof String && (mFullName.equals("")))
                    mFullName = null;

                if(mRowId != null)
                {
                    insertStatement.addToColumnList(ROWID_USER);
                }
                if(mCreator != null)
                {
                    insertStatement.addToColumnList(CREATOR);
                }
                if(mLastUpdateDate != null)
                {
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                }
                if(mUpdatedBy != null)
                {
                    insertStatement.addToColumnList(UPDATED_BY);
                }
                if(mUserName != null)
                {
                    insertStatement.addToColumnList(USER_NAME);
                }
                if(mGroupIndicator != null)
                {
                    insertStatement.addToColumnList(GROUP_IND);
                }
                if(mDescription != null)
                {
                    insertStatement.addToColumnList(DESCRIPTION);
                }
                if(mFullName != null)
                {
                    insertStatement.addToColumnList(FULL_NAME);
                }
                if(mAdminIndicator != null)
                {
                    insertStatement.addToColumnList(ADMIN_IND);
                }

                ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                int columnIndex = 1;

                logObjectValues();

                if(mRowId != null)
                    ps.setString(columnIndex++, mRowId);
                if(mCreator != null)
                    ps.setString(columnIndex++, mCreator);
                if(mLastUpdateDate != null)
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                if(mUpdatedBy != null)
                    ps.setString(columnIndex++, mUpdatedBy);
                if(mUserName != null)
                    ps.setString(columnIndex++, mUserName);
                if(mGroupIndicator != null)
                    ps.setInt(columnIndex++, mGroupIndicator.intValue());
                if(mDescription != null)
                    ps.setString(columnIndex++, mDescription);
                if(mFullName != null)
                    ps.setString(columnIndex++, mFullName);
                if(mAdminIndicator != null)
                    ps.setInt(columnIndex++, mAdminIndicator.intValue());

                int rowCount = ps.executeUpdate();

                // A zero row count means nothing was inserted; this aborts before the primary key
                // is set and the object is marked existing.
                if(rowCount <= 0)
                {
                    // TODO :-  Write exception messages to a properties file to support multi-languages.
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }

                // Reads mRowId, which the key generation above set through setPrimaryKey when the
                // object had no key.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            }
            else if(getDataStatus().equals(DataStatus.DELETED))
            {
                DeleteStatementBuilder deleteStatement = this.getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_USER);

                StringBuffer whereClause = new StringBuffer("ROWID_USER = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());

                ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                int columnIndex = 1;

                logObjectValues();
                // The key is padded to 14 characters to match the stored ROWID_USER, as in the
                // update path.
                ps.setString(columnIndex++, padString(mRowId, 14));

                int rowCount = ps.executeUpdate();
                if(rowCount <= 0)
                {
                    //Error if nothing deleted.  However, no-op if more than 1 row deleted.
                    log.error("dataObject delete failed: count = " + rowCount);
                }

                // After a delete the object has no valid data; committing it again throws because
                // the status is NULL.
                markAsNull();
            }
            else if(getDataStatus().equals(DataStatus.CHANGED))
            {
                if(mCreator != null && mCreator instanceof String && (mCreator.equals("")))
                    mCreator = null;
                if(mUpdatedBy != null && mUpdatedBy instanceof String && (mUpdatedBy.equals("")))
                    mUpdatedBy = null;
                if(mUserName != null && mUserName instanceof String && (mUserName.equals("")))
                    mUserName = null;
                if(mDescription != null && mDescription instanceof String && (mDescription.equals("")))
                    mDescription = null;
                if(mFullName != null && mFullName instanceof String && (mFullName.equals("")))
                    mFullName = null;

                // The creator is never updated; only the modifying user is recorded.
                mCreator = null;
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder updateStatement = this.getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_USER);

                StringBuffer whereClause = new StringBuffer("ROWID_USER = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());

                if(mCreator != null)
                {
                    updateStatement.addColumn(CREATOR);
                }
                if(mLastUpdateDate != null)
                {
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                }
                if(mUpdatedBy != null)
                {
                    updateStatement.addColumn(UPDATED_BY);
                }
                if(mUserName != null)
                {
                    updateStatement.addColumn(USER_NAME);
                }
                if(mGroupIndicator != null)
                {
                    updateStatement.addColumn(GROUP_IND);
                }
                if(mDescription != null)
                {
                    updateStatement.addColumn(DESCRIPTION);
                }
                else
                {
                    updateStatement.addColumn(DESCRIPTION);
                }
                if(mFullName != null)
                {
                    updateStatement.addColumn(FULL_NAME);
                }
                if(mAdminIndicator != null)
                {
                    updateStatement.addColumn(ADMIN_IND);
                }

                ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                int columnIndex = 1;

                // Parameters are bound in the same order as the columns added above, and the WHERE
                // parameter for ROWID_USER is bound last, after all SET values.
                logObjectValues();

                if(mCreator != null)
                    ps.setString(columnIndex++, mCreator);
                if(mLastUpdateDate != null)
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                if(mUpdatedBy != null)
                    ps.setString(columnIndex++, mUpdatedBy);
                if(mUserName != null)
                    ps.setString(columnIndex++, mUserName);
                if(mGroupIndicator != null)
                    ps.setInt(columnIndex++, mGroupIndicator.intValue());
                // A null description is bound as SQL NULL, so an update always writes DESCRIPTION
                // and can clear it; every other column that is null is left out of the SET list
                // and keeps its stored value.
                if(mDescription != null)
                    ps.setString(columnIndex++, mDescription);
                else
                    ps.setNull(columnIndex++, Types.VARCHAR);
                if(mFullName != null)
                    ps.setString(columnIndex++, mFullName);
                if(mAdminIndicator != null)
                    ps.setInt(columnIndex++, mAdminIndicator.intValue());
                // The key is padded to 14 characters before it is compared, so a row id shorter
                // than that still matches the stored value, which populate trims on read.
                ps.setString(columnIndex++, padString(mRowId, 14));

                int rowCount = ps.executeUpdate();

                if(rowCount <= 0)
                {
                    // TODO :-  Write exception messages to a properties file to support multi-languages.
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }

                markAsExisting();
            }
        }
        catch(SQLException e)
        {
            // Any SQL failure is rethrown with the query text, so the statement that failed is
            // visible to the caller; the statement is still closed in the finally block.
            throw new DataAccessException("SIP-05001", null, query, e);
        }
        finally
        {
			// A failure while closing is only logged, so it never hides the exception from the
			// commit itself.
			try
			{
				if(ps != null)
				{
					ps.close();
				}
			}
			catch(SQLException e)
			{
				log.warn("Failure when trying to close statement during commit", e);
			}
        }
    }

    /**
    * Populates all appropriate fields in this data access  object  with the contents of a query.
    *
    * @param data The query results that should be used to populate this object.
    */
    public void populate(ResultSet data) throws SQLException,DataAccessException
    {

        // The key is trimmed because it is stored padded to 14 characters; a null ROWID_USER makes
        // trim throw before the wasNull check is reached.
        mRowId = data.getString(ROWID_USER).trim();
        if(data.wasNull())
        {
            mRowId = null;
        }
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if(data.wasNull())
        {
            mCreateDate = null;
        }
        mCreator = data.getString(CREATOR);
        if(data.wasNull())
        {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if(data.wasNull())
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString(UPDATED_BY);
        if(data.wasNull())
        {
            mUpdatedBy = null;
        }
        mUserName = data.getString(USER_NAME);
        if(data.wasNull())
        {
            mUserName = null;
        }
        // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a missing value.
        mGroupIndicator = data.getInt(GROUP_IND);
        if(data.wasNull())
        {
            mGroupIndicator = null;
        }
        mDescription = data.getString(DESCRIPTION);
        if(data.wasNull())
        {
            mDescription = null;
        }
        mFullName = data.getString(FULL_NAME);
        if(data.wasNull())
        {
            mFullName = null;
        }
        mAdminIndicator = data.getInt(ADMIN_IND);
        if(data.wasNull())
        {
            mAdminIndicator = null;
        }

        // Empty strings read from the table are treated like nulls, matching the normalization
        // done before insert and update.
        if(mRowId != null && mRowId instanceof String && (mRowId.equals("")))
            mRowId = null;
        if(mCreator != null && mCreator instanceof String && (mCreator.equals("")))
            mCreator = null;
        if(mUpdatedBy != null && mUpdatedBy instanceof String && (mUpdatedBy.equals("")))
            mUpdatedBy = null;
        if(mUserName != null && mUserName instanceof String && (mUserName.equals("")))
            mUserName = null;
        if(mDescription != null && mDescription instanceof String && (mDescription.equals("")))
            mDescription = null;
        if(mFullName != null && mFullName instanceof String && (mFullName.equals("")))
            mFullName = null;

        // Calling the overriding setPrimaryKey keeps mRowId and the stored primary key in step;
        // both are set from the same value.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        // The object is marked existing with no pending old status, so a commit right after
        // populating does nothing.
        clearOldStatus();

    }

    /**
     * convert the <code>Blob</code> to a <code>byte[]</code>.
     * @param blob the <code>Blob</code> that is to be coverted to a <code>byte[]</code> array
     * @return the <code>Blob</code> as a <code>byte[]</code> array.
     */
    private byte[] byteArray(Blob blob) throws SQLException
    {
        if(blob == null)
        {
            return null;
        }
        // The length is cast to int, so a blob longer than Integer.MAX_VALUE bytes is not read
        // whole; the first byte of a JDBC Blob is at position 1.
        return blob.getBytes(1, (int) blob.length());
    }

    /**
     * Sets the primary key.
     *
     * @param primaryKey The primary key for this object.
     */
    public void setPrimaryKey(String primaryKey)
    {
        super.setPrimaryKey(primaryKey);
        // mRowId is kept in step with the inherited primary key, which is what commit and populate
        // rely on when they read mRowId back.
        mRowId = primaryKey;
    }

    /**
    * Writes the data members to the output stream <code>out</code>, but doesn't change any status
    * variables in this class.  In other words this doesn't mess with the current clientID, etc.  It's
    * job is to provide a full serialization / de-serialization.
    *
    * @param  out  The ObjectOutput stream to write to.
    *
    * @exception  IOException if there is a problem with the write.
    */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mUserName);
        // Integer fields are written as a marker byte, 0 for null and 1 followed by the int value,
        // because writeInt cannot carry null; readExternal must read them back in exactly this
        // order.
        if(mGroupIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mGroupIndicator.intValue());
        }
        out.writeObject(mDescription);
        out.writeObject(mFullName);
        if(mAdminIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mAdminIndicator.intValue());
        }
    }


    /**
    * Reads into the data members from the in stream <code>in</code>, but doesn't change any status
    * variables in this class.  In other words this doesn't mess with the current clientID, etc.  It's
    * job is to provide a full serialization / de-serialization.
    *
    * @param  in  The ObjectInput stream to read from.
    *
    * @exception  IOException if there is a problem with the read.
    */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        mRowId = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mUserName = (String) in.readObject();
        // Fields are read in the same order writeExternal wrote them; any byte other than 1 is
        // read as null and no int follows it.
        byte isNotNull = in.readByte();
        mGroupIndicator = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;
        mDescription = (String) in.readObject();
        mFullName = (String) in.readObject();
        isNotNull = in.readByte();
        mAdminIndicator = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;
    }

    /** Returns the value of the rowId field, or <code>null</code> if it has not been set. 
<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: rowid_user.</i> 
 @return the column as a String.
 
*/
        public String getRowId() {
         return mRowId;
    }

    /** Returns the value of the createDate field, or <code>null</code> if it has not been set. 
<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: create_date.</i> 
 @return the column as a Timestamp.
 
*/
        public Timestamp getCreateDate() {
         return mCreateDate;
    }

    /** Returns the value of the creator field, or <code>null</code> if it has not been set. 
<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: creator.</i> 
 @return the column as a String.
 
*/
        public String getCreator() {
         return mCreator;
    }

    /**
 * setCreator
 *<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: creator</i> 
 @param value - 
 */
    public void setCreator(String value) {
        // The object is marked changed only when the value really differs, using equals with null
        // handled, so setting the same value leaves the status as it is.
        if(!(value == mCreator || (value != null && value.equals(mCreator))))
        {
            mCreator = value;
            markAsChanged();
        }
    }

    /** Returns the value of the lastUpdateDate field, or <code>null</code> if it has not been set. 
<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: last_update_date.</i> 
 @return the column as a Timestamp.
 
*/
        public Timestamp getLastUpdateDate() {
         return mLastUpdateDate;
    }

    /** Returns the value of the updatedBy field, or <code>null</code> if it has not been set. 
<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: updated_by.</i> 
 @return the column as a String.
 
*/
        public String getUpdatedBy() {
         return mUpdatedBy;
    }

    /** Returns the value of the userName field, or <code>null</code> if it has not been set. 
<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: user_name.</i> 
 @return the column as a String.
 
*/
        public String getUserName() {
         return mUserName;
    }

    /**
 * setUserName
 *<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: user_name</i> 
 @param value - 
 */
    public void setUserName(String value) {
        if(!(value == mUserName || (value != null && value.equals(mUserName))))
        {
            mUserName = value;
            markAsChanged();
        }
    }

    /** Returns the value of the groupIndicator field, or <code>null</code> if it has not been set. 
<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: group_ind.</i> 
 @return the column as a Integer.
 
*/
        public Integer getGroupIndicator() {
         return mGroupIndicator;
    }

    /**
 * setGroupIndicator
 *<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: group_ind</i> 
 @param value - 
 */
    public void setGroupIndicator(Integer value) {
        if(!(value == mGroupIndicator || (value != null && value.equals(mGroupIndicator))))
        {
            mGroupIndicator = value;
            markAsChanged();
        }
    }

    /** Returns the value of the description field, or <code>null</code> if it has not been set. 
<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: description.</i> 
 @return the column as a String.
 
*/
        public String getDescription() {
         return mDescription;
    }

    /**
 * setDescription
 *<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: description</i> 
 @param value - 
 */
    public void setDescription(String value) {
        if(!(value == mDescription || (value != null && value.equals(mDescription))))
        {
            mDescription = value;
            markAsChanged();
        }
    }

    /** Returns the value of the fullName field, or <code>null</code> if it has not been set. 
<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: full_name.</i> 
 @return the column as a String.
 
*/
        public String getFullName() {
         return mFullName;
    }

    /**
 * setFullName
 *<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: full_name</i> 
 @param value - 
 */
    public void setFullName(String value) {
        if(!(value == mFullName || (value != null && value.equals(mFullName))))
        {
            mFullName = value;
            markAsChanged();
        }
    }

    /** Returns the value of the adminIndicator field, or <code>null</code> if it has not been set. 
<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: admin_ind.</i> 
 @return the column as a Integer.
 
*/
        public Integer getAdminIndicator() {
         return mAdminIndicator;
    }

    /**
 * setAdminIndicator
 *<br/><i><b>Selector for table</b>: Reposuserindatabase</i> 
<br/><i><b>Selector for field</b>: admin_ind</i> 
 @param value - 
 */
    public void setAdminIndicator(Integer value) {
        if(!(value == mAdminIndicator || (value != null && value.equals(mAdminIndicator))))
        {
            mAdminIndicator = value;
            markAsChanged();
        }
    }

    /**
    * Logs the object's values if debug is enabled in the log.
    */
    private void logObjectValues()
    {
        // The string is built only when debug logging is on, so the work is skipped otherwise.
        if(log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_USER);
            sb.append("[ ");
            sb.append(ROWID_USER);
            sb.append("=");
            if(mRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append(CREATOR);
            sb.append("=");
            if(mCreator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append("=");
            if(mLastUpdateDate == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append("=");
            if(mUpdatedBy == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append(USER_NAME);
            sb.append("=");
            if(mUserName == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUserName.toString());
            }
            sb.append(' ');
            sb.append(GROUP_IND);
            sb.append("=");
            if(mGroupIndicator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mGroupIndicator.toString());
            }
            sb.append(' ');
            sb.append(DESCRIPTION);
            sb.append("=");
            if(mDescription == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDescription.toString());
            }
            sb.append(' ');
            sb.append(FULL_NAME);
            sb.append("=");
            if(mFullName == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mFullName.toString());
            }
            sb.append(' ');
            sb.append(ADMIN_IND);
            sb.append("=");
            if(mAdminIndicator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mAdminIndicator.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
