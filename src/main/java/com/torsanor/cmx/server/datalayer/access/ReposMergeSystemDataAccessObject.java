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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data Access Object for persistent data objects of the type: MERGE_SYSTEM.<br>
 * <br>
 * A data object support class for data access objects for data objects of type MERGE_SYSTEM.<br>
 * This class should not be subclassed, but rather instantiated directly and populated<br>
 * to persist data.<br>
 */
public class ReposMergeSystemDataAccessObject
    extends DataAccessObject
    implements
    	Externalizable,
    	DataAccessObjectForDatabase,
    	ConvertableDataObject,
    	Cloneable,
    	ReposMergeSystemDataObject
{
    /**
     * Logger for use by this class.
     */
    private static Logger log = Logger.getLogger(ReposMergeSystemDataAccessObject.class);

	/**
	 * Persistent property: ROWID_SYSTEM.
	 */
	private String mRowId = null;

	/**
	 * Persistent property: SYSTEM_NAME.
	 */
	private String mName = null;

	/**
	 * Persistent property: QUEUED.
	 */
	private Integer mQueuedRecordsCount = null;

	/**
	 * Constant value: ROWID_SYSTEM.
	 */
	public static final String ROWID_SYSTEM = "ROWID_SYSTEM";

	/**
	 * Constant value: SYSTEM_NAME.
	 */
	public static final String SYSTEM_NAME = "SYSTEM_NAME";

	/**
	 * Constant value: QUEUED.
	 */
	public static final String QUEUED = "QUEUED";

	/**
	 * Creates a new Merge System data access object instance.
	 * @param objectType the type of data object the data access object represents
	 */
	public ReposMergeSystemDataAccessObject (DataObjectType objectType)
	{
		// The superclass records the object type before the fields are cleared.
		super (objectType);

		// Initialize persistent properties
		mRowId = null;
		// All properties start as null, meaning "not loaded" rather than empty or zero.
		mName = null;
		// A null count is distinct from 0; setToInitialValues later turns null into 0.
		mQueuedRecordsCount = null;
	}

	/**
	 * Creates a new Merge System data access object instance
	 * with the specified primary key value.
	 * @param objectType the type of data object the data access object represents
	 * @param primaryKey the full primary key value for this data object
	 */
	public ReposMergeSystemDataAccessObject
		(DataObjectType objectType, String primaryKey)
	{
		// The type is set up first so that setPrimaryKey runs on a fully built object.
		this( objectType );
		// This also copies the key into mRowId, because setPrimaryKey is overridden below.
		setPrimaryKey ( primaryKey );
	}

	/**
	 * Creates a new Merge System data access object instance as the default type.
	 */
	public ReposMergeSystemDataAccessObject()
	{
		// Uses MERGE_SYSTEM when no type is given.
		this(DataObjectType.MERGE_SYSTEM);
	}

	/**
	 * Creates a new Merge System data access object instance of the default type
	 * with the specified primary key value.
	 * @param primaryKey the full primary key value for this data object
	 */
	public ReposMergeSystemDataAccessObject(String primaryKey)
	{
		// Uses MERGE_SYSTEM with the given key.
		this(DataObjectType.MERGE_SYSTEM, primaryKey);
	}

	/**
	 * Determines if a specified object is equal to this one.
	 * Two Merge System objects are equal if both have primary keys
	 * and their full primary keys are equal; otherwise they are
	 * equal only if they are the same instance.
	 */
	public boolean equals (Object obj)
	{
		// Objects of any other class, and null, are never equal.
		if( obj instanceof ReposMergeSystemDataAccessObject )
		{
			ReposMergeSystemDataAccessObject dataObject = (ReposMergeSystemDataAccessObject)obj;

			// Keys are compared only when both objects have one; unsaved objects without a key
			// match only themselves.
			if((dataObject.getPrimaryKey() != null)
					&& (getPrimaryKey () != null))
			{
				// The full key here is just the primary key, so equal row ids make equal objects.
				return
					(dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() ));
			}
			else
			{
		   		// Identity check when either key is missing.
		   		return (dataObject == this);
			}
		}
	    else
	    {
			// Any other class never compares equal.
			return false;
	    }
	}

	/**
	 * Sets the Merge System object to the initial values.
	 */
	@Override
    public void setToInitialValues ()
	{
		// Initialize persistent properties
		if(mRowId == null)
		{
			// The row id and name stay null; only a missing count gets a default.
			mRowId = null;
		}
		// The name has no default, so a null name stays null.
		if(mName == null)
		{
			mName = null;
		}
		// Only a null count is replaced; a loaded value, for example 5, is kept as is.
		if(mQueuedRecordsCount == null)
		{
			// A missing queued count becomes 0 so callers can read a number.
			mQueuedRecordsCount = 0;
		}
	}
	
	/**
	 * Gets the full primary key value for this data object.
	 * @return the full primary key value for this data object
	 */
	@Override
    public String getFullPrimaryKey()
	{
	    // The object has a single key column, so the full key is just the primary key.
	    return getPrimaryKey();
	}

	/**
	 * Gets the SYSTEM data object as an xml element.
	 * Not implemented.
	 * @param targetDocument the target document for the element
	 * @return the SYSTEM data object as an xml element
	 */
	@Override
    public Element toXml(Document targetDocument)
	{
	    // Callers always get null here and must handle it.
	    return null;
	}

	/**
	 * Populates the properties of this data object instance
	 * from the attributes of the supplied Element.
	 * @param xmlElement an XML representation of a SYSTEM data object
	 */
	@Override
    public void fromXml (Element xmlElement)
	{
		// Get the system column from the xmlElement
		String columnData = xmlElement.getAttribute(ROWID_SYSTEM);
		// getAttribute gives an empty string for a missing attribute, so empty is stored as null.
		if(columnData.length() > 0)
		{
			mRowId = columnData;
		}
		else
		{
			mRowId = null;
		}
		// Get the system column from the xmlElement
		columnData = xmlElement.getAttribute(SYSTEM_NAME);
		// A blank SYSTEM_NAME is stored as null, the same way as the row id.
		if(columnData.length() > 0)
		{
			mName = columnData;
		}
		else
		{
			mName = null;
		}
		// Get the numeric queued records column from the xmlElement
		columnData = xmlElement.getAttribute(QUEUED);
		// Both branches leave the count null, so QUEUED is never read from XML.
		if(columnData.length() > 0)
		{
			mQueuedRecordsCount = null;
		}
		else
		{
			mQueuedRecordsCount = null;
		}
		
		// Set the primary key
		super.setPrimaryKey ( mRowId.toString() );
		
        // Mark the persistent data object as existing
        markAsExisting();
	}

	/**
	 * Commits this data object to the database.
	 * Note that this method is only provided because you may access a DataAccessObject in your code.
	 * @param connectionData the connection data to use to commit this data object
	 * @param dbConnection the database connection to use for this data object's commit
	 * @throws SQLException Generic database error occurred.
     * @throws DataAccessException if there is a error committing the data access object
	 */
	@Override
    public void commit ( ConnectionData connectionData, Connection dbConnection)
		throws SQLException, DataAccessException
	{
        // Currently there is no commit operation for queries
		throw new UnsupportedOperationException("Commit is not supported for this data object");
	}

	/**
	 * Populates the data object with the values of the current row from
	 * a JDBC ResultSet.
	 * @param data resultSet to populate data from
	 * @throws SQLException if there is an error reading data through the ResultSet
	 * @throws DataAccessException if there is an error populating the data access object from the result set
	 */
	@Override
    public void populate ( ResultSet data )
		throws SQLException, DataAccessException
	{
    	// trim is called before the wasNull check, so a SQL NULL row id throws here before that
    	// check is reached.
    	mRowId = data.getString ( ROWID_SYSTEM ).trim();
		if(data.wasNull())
		{
			mRowId = null;
		}
		mName = data.getString ( SYSTEM_NAME );
		if(data.wasNull())
		{
			mName = null;
		}
		// getInt returns 0 for SQL NULL, so wasNull is what separates a true 0 from a missing
		// value.
		mQueuedRecordsCount = data.getInt ( QUEUED );
		if(data.wasNull())
		{
			mQueuedRecordsCount = null;
		}
        // Empty strings are turned into null so that "" and SQL NULL behave the same.
        if( (mRowId != null) && mRowId.equals("") )
        {
            mRowId = null;
        }
        if( (mName != null) && mName.equals("") )
        {
            mName = null;
        }
		// Throws NullPointerException if ROWID_SYSTEM was null or blank, so every row read must
		// carry a row id.
		setPrimaryKey ( mRowId.toString() );
        // The row came from the database, so the object is marked as existing and its old status
        // is cleared to start from a clean state.
        markAsExisting();
        clearOldStatus();
	}
	
	/**
	 * Converts a Blob to a byte array for commit to the database.
	 * @param blob the blob data to convert
	 * @return the byte array equivalent of the blob
	 * @throws SQLException if an error occurs reading the blob data
	 */
	private byte[] byteArray (Blob blob)
		throws SQLException
	{
		if(blob == null)
		{
			return null;
		}
		else
		{
            // Blob positions start at 1; lengths over Integer.MAX_VALUE overflow the int cast.
            return blob.getBytes(1L, (int)blob.length());
		}
	}

	/**
	 * Sets this data access object's primary key value.
	 * Overridden from superclass.
	 * @param primaryKey  the primary key value for a data object
	 */
	@Override
    public void setPrimaryKey (String primaryKey)
	{
		super.setPrimaryKey ( primaryKey );
		// Keeps mRowId in step with the key so that getRowId and getFullPrimaryKey agree.
		mRowId = primaryKey;
	}
	
	/**
	 * Writes the values of this object's fields to an object output stream,
	 * defining the contents of the Externalizable SystemDataObject.
	 * @param out the stream to serialize object data to
	 * @throws IOException Returned if an error occurs writing to the stream
	 */
	@Override
    public void writeExternal (ObjectOutput out)
		throws IOException
	{
		// The superclass state is written first; readExternal must read in exactly the same order.
		super.writeExternal (out);
		out.writeObject (mRowId);
		out.writeObject (mName);
		// A flag byte comes before the count, 0 for null and 1 for a value, so a null count can be
		// rebuilt on read.
		if(mQueuedRecordsCount == null)
		{
			out.writeByte (0);
		}
		else
		{
			out.writeByte (1);
			out.writeInt (mQueuedRecordsCount);
		}
	}
	
	/**
	 * Reads and sets the values of this object's fields from an object input stream,
	 * defining the contents of the Externalizable SystemDataObject.
	 * Note that null values are set according to the data type of the field.
	 * @param in the stream to load object data from
	 * @throws IOException Returned if an error occurs reading from the stream
	 * @throws ClassNotFoundException Returned if the class of the object stored in the stream cannot be determined
	 */
	@Override
    public void readExternal (ObjectInput in)
		throws IOException, ClassNotFoundException
	{
		// Mirrors writeExternal: superclass state, row id, name, then the flag byte and the count.
		super.readExternal (in);
		mRowId = (String)in.readObject ();
		mName = (String)in.readObject ();
		byte isNotNull = in.readByte ();
		// Any flag other than 1 gives null, and the int is read only when the flag says one was
		// written.
		mQueuedRecordsCount = (isNotNull == 1) ? Integer.valueOf (in.readInt ()) : null;
	}

    /**
     * Gets this merge system object's rowid.
     * @return Value of ROWID_SYSTEM
     */
    public String getRowId()
    {
        return mRowId;
    }

    /**
     * Gets this merge system object's name.
     * @return Value of SYSTEM_NAME
     */
     public String getName()
     {
         return mName;
     }

    /**
     * Gets this merge system object's number of records to merge.
     * @return Value of QUEUED
     */
	public Integer getQueuedRecordsCount()
	{
		return mQueuedRecordsCount;
	}
}
