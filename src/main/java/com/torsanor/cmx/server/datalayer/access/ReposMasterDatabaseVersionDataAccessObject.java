package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The row implementation class for the C_REPOS_DB_RELEASE table representing
 * the ReposMasterDatabaseVersionDataAccessObject object.
 */
public class ReposMasterDatabaseVersionDataAccessObject
	extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
	ReposMasterDatabaseVersionDataObject
    {
    //
    // Instance Variables
    //
    private static Logger log = Logger.getLogger(ReposMasterDatabaseVersionDataAccessObject.class);
    private String mDatabaseVersion = null; // C_REPOS_DB_RELEASE.RELEASE_BUILD_NO
    private Timestamp mCreateDate = null; // C_REPOS_DB_RELEASE.CREATE_DATE
    private String mCreator = null; // C_REPOS_DB_RELEASE.CREATOR
    private Timestamp mLastUpdateDate = null; // C_REPOS_DB_RELEASE.LAST_UPDATE_DATE
    private String mUpdatedBy = null; // C_REPOS_DB_RELEASE.UPDATED_BY

    //
    // XML Attribute Names
    //
    public static final String RELEASE_BUILD_NO = "RELEASE_BUILD_NO";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";


    //
    // Constructors
    //

    public ReposMasterDatabaseVersionDataAccessObject(DataObjectType dataObjectType)
        {
        super(dataObjectType);
        // The database version starts empty; it also serves as the primary key, so it is filled by
        // setPrimaryKey, fromXml or populate.
        mDatabaseVersion = null;
        mCreateDate = null;
        // A new object defaults its creator to "CMX"; forceExisting clears it again for rows that
        // already exist.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        }

    public ReposMasterDatabaseVersionDataAccessObject(DataObjectType dataObjectType, String primaryKey)
        {
        // Delegates so the creator default is applied before the key is stored.
        this(dataObjectType);
        setPrimaryKey(primaryKey);
        }

    public ReposMasterDatabaseVersionDataAccessObject()
        {
        this(DataObjectType.MASTER_DATABASE_VERSION);
        }

    public ReposMasterDatabaseVersionDataAccessObject(String primaryKey)
        {
        this(DataObjectType.MASTER_DATABASE_VERSION, primaryKey);
        }

    //
    // Instance Methods
    //

    public boolean equals(Object object)
        {
        // Objects of any other class, and null, are never equal to this one.
        if (object instanceof ReposMasterDatabaseVersionDataAccessObject)
            {
            ReposMasterDatabaseVersionDataAccessObject that = (ReposMasterDatabaseVersionDataAccessObject)object;
            // Without a key on both sides, only the same instance counts as equal.
            if (that.getPrimaryKey() == null || getPrimaryKey() == null)
                return (that == this);
            return that.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
        return false;
        }

    public void setToInitialValues()
        {
        // Each field is assigned null only when it is already null, so calling this leaves every
        // current value unchanged.
        if (mDatabaseVersion == null)
            mDatabaseVersion = null;
        if (mCreateDate == null)
            mCreateDate = null;
        if (mCreator == null)
            mCreator = null;
        if (mLastUpdateDate == null)
            mLastUpdateDate = null;
        if (mUpdatedBy == null)
            mUpdatedBy = null;
        }

    /**
    	Mark the object as existing and insure that no data is placed in the fields that should not be on an
		existing object.
    **/
    public void forceExisting()
    	{
    	// An existing row must not carry the "CMX" creator default that the constructor set for
    	// new objects.
    	super.forceExisting();
        mCreator = null;
    	}

    /**
    Gets a key that uniquely identifies this object within the database.
    @return A unique key for this object.
    */
    public String getFullPrimaryKey()
        {
        // The key is the release build number alone, with no prefix or table qualifier.
        return getPrimaryKey();
        }

    public Element toXml(Document owningDocument)
        {
        // @TODO: Not implemented
        return null;
        }

    public void fromXml(Element source)
        {
    		String value;
        // getAttribute yields an empty string for a missing attribute, so length 0 is treated as
        // "no value".
        value = source.getAttribute(RELEASE_BUILD_NO);
        if (value.length() > 0)
            mDatabaseVersion = value;
        else
            mDatabaseVersion = null;
        // Both branches leave the create date null; the attribute text is never parsed into a
        // timestamp.
        value = source.getAttribute(CREATE_DATE);
        if (value.length() > 0)
            mCreateDate = null;
        else
            mCreateDate = null;
        value = source.getAttribute(CREATOR);
        // A missing creator falls back to the same "CMX" default the constructor uses.
        if (value.length() > 0)
            mCreator = value;
        else
            mCreator = "CMX";
        value = source.getAttribute(LAST_UPDATE_DATE);
        // As with the create date, the last update date always ends up null here.
        if (value.length() > 0)
            mLastUpdateDate = null;
        else
            mLastUpdateDate = null;
        value = source.getAttribute(UPDATED_BY);
        if (value.length() > 0)
            mUpdatedBy = value;
        else
            mUpdatedBy = null;

    		// Throws NullPointerException when RELEASE_BUILD_NO is absent, because the version was
    		// set to null above.
    		super.setPrimaryKey(mDatabaseVersion.toString());

        // Objects read from XML are treated as already stored rows.
        markAsExisting();
        }

    ///////////////////////////////////////////////////////////////////////
    // Database Access
    ///////////////////////////////////////////////////////////////////////

    /**
        Write the object's data members to the database.
    * @param connectionData Connection information
    * @param connection A connection to the database to use for writing the record.
    */
    public void commit(ConnectionData connectionData, Connection connection)
    	throws SQLException, DataAccessException
        {
        // Rows of this table are only read through this class; writing any change throws.
        throw new UnsupportedOperationException("Commit is not supported for this data object");
        }

    public void populate(ResultSet row)
    	throws SQLException, DataAccessException
        {
        // trim() runs before wasNull(), so a SQL NULL build number throws NullPointerException
        // here.
        mDatabaseVersion = row.getString("RELEASE_BUILD_NO").trim();
        if (row.wasNull())
            mDatabaseVersion = null;
        mCreateDate = row.getTimestamp("CREATE_DATE");
        if (row.wasNull())
            mCreateDate = null;
        mCreator = row.getString("CREATOR");
        if (row.wasNull())
            mCreator = null;
        mLastUpdateDate = row.getTimestamp("LAST_UPDATE_DATE");
        if (row.wasNull())
            mLastUpdateDate = null;
        mUpdatedBy = row.getString("UPDATED_BY");
        if (row.wasNull())
            mUpdatedBy = null;
        
        // Empty strings are normalised to null so callers only need a null check.
        if (mDatabaseVersion != null && mDatabaseVersion.equals(""))
            mDatabaseVersion = null;
        if (mCreator != null && mCreator.equals(""))
            mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
            mUpdatedBy = null;

    		// The trimmed build number becomes the primary key; a blank value makes this line
    		// throw.
    		setPrimaryKey(mDatabaseVersion.toString());
        markAsExisting();
        // Clearing the old status after marking as existing leaves a freshly loaded row unchanged.
        clearOldStatus();
        }

    private byte[] byteArray(Blob blob) throws SQLException
        {
        if (blob == null)
            return null;
        return blob.getBytes(1, (int)blob.length());
        }

    public void setPrimaryKey(String value)
        {
        // Keeps the base key and the version field equal, since they hold the same value.
        super.setPrimaryKey(value);
        mDatabaseVersion = value;
        }


    ///////////////////////////////////////////////////////////////////////
    //
    // Externizable
    //
    ///////////////////////////////////////////////////////////////////////

    public void writeExternal(ObjectOutput stream) throws IOException
        {
        // Field order must match readExternal exactly; adding a field means changing both methods
        // in step.
        super.writeExternal(stream);
        stream.writeObject(mDatabaseVersion);
        stream.writeObject(mCreateDate);
        stream.writeObject(mCreator);
        stream.writeObject(mLastUpdateDate);
        stream.writeObject(mUpdatedBy);
        }

    public void readExternal(ObjectInput stream) throws IOException, ClassNotFoundException
        {
        super.readExternal(stream);
        mDatabaseVersion = (String)stream.readObject();
        mCreateDate = (Timestamp)stream.readObject();
        mCreator = (String)stream.readObject();
        mLastUpdateDate = (Timestamp)stream.readObject();
        mUpdatedBy = (String)stream.readObject();
        }


    ///////////////////////////////////////////////////////////////////////
    // Column Attribute Accessors
    ///////////////////////////////////////////////////////////////////////

    /**
    		Gets the value of the "RELEASE_BUILD_NO" attribute.		
    * @return String 	The value of the column for this row, or null if there is no value.
    */
    public String getDatabaseVersion()
        {
        return mDatabaseVersion;
        }
    /**
    		Sets the value of the "RELEASE_BUILD_NO" attribute.		
    * @param value 	The value of the column for this row.
    */
    public void setDatabaseVersion(String value)
        {
        // The object is marked changed only on a real change: a different reference that is also
        // not equal, including a change to or from null.
        if (value != mDatabaseVersion && (value == null || !value.equals(mDatabaseVersion)))
            {
            mDatabaseVersion = value;
            markAsChanged();

            // Update the primary key immediately
		    super.setPrimaryKey(String.valueOf(value));
            }
        }
    /**
    * Get the timestamp when an object was created
    * @return The timestamp when the record was created
    */
    public Timestamp getCreateDate()
        {
        return mCreateDate;
        }
    /**
    * Get the user who created the record.
    * @return The user who created the record.
    */
    public String getCreator()
        {
        return mCreator;
        }
    /**
    * Set the creator of the record
    * @param value The user who created the record.
    */
    public void setCreator(String value)
        {
        // Same change test as setDatabaseVersion, but the primary key is not touched.
        if (value != mCreator && (value == null || !value.equals(mCreator)))
            {
            mCreator = value;
            markAsChanged();
            }
        }
    /**
    * Get the timestamp when an object was last updated
    * @return The timestamp when the record was last updated.
    */
    public Timestamp getLastUpdateDate()
        {
        return mLastUpdateDate;
        }
    /**
    * Get the user who updated the record.
    * @return The user who updated the record.
    */
    public String getUpdatedBy()
        {
        return mUpdatedBy;
        }
    }
