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
 * Class used for data access to the HM_BO_CLASS data object type.
 */
public class ReposHmBoClassDataAccessObject 
	extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase,
		ConvertableDataObject, Cloneable, ReposHmBoClassDataObject
{
    private static Logger log = Logger.getLogger( ReposHmBoClassDataAccessObject.class );
	
	private String mRowid;
	private String mCode;
	private String mDisplayName;
	private String mDescription;
	private String mSettings;
	private Boolean mActiveIndicator;
	private Timestamp mCreateDate;
	private String mCreator;
	private Timestamp mLastUpdateDate;
	private String mUpdatedBy;

    // Column names in the database
	
	public static final String ROWID_OBJECT = "ROWID_OBJECT";
	public static final String BO_CLASS_CODE = "BO_CLASS_CODE";
	public static final String DISPLAY_NAME = "DISPLAY_NAME";
	public static final String BO_CLASS_DESC = "BO_CLASS_DESC";
	public static final String SETTINGS = "SETTINGS";
	public static final String ACTIVE_IND = "ACTIVE_IND";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	
    /**
     * Instantiates a new object.  The object is marked as newly created and requiring
     * a database INSERT when it is committed.
     */
    public ReposHmBoClassDataAccessObject(DataObjectType type)
    {
        // Create a new object.
        // Call the parent class' constructor and pass in our DataObjectType.
        super(type);

		// Initialise the member variables; the creator defaults to "CMX".
		
		mRowid = null;
		mCode = null;
		mDisplayName = null;
		mDescription = null;
		mSettings = null;
		mActiveIndicator = null;
		mCreateDate = null;
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
    }
    /**
     * Instantiates an object representing a new or empty row in the database table.
     */
    public ReposHmBoClassDataAccessObject(DataObjectType type, String primaryKey)
    {
        this(type);
        // Sets the primary key and the row id.
        setPrimaryKey(primaryKey);
    }

	/**
	* Constructs a new object of the forced type.
	*/
	public ReposHmBoClassDataAccessObject()
	{
		this(DataObjectType.HM_BO_CLASS);
	}
	
	/**
	 * Constructs a new object for the forced type, 
	 * and with the primary key provided.
	 */
	public ReposHmBoClassDataAccessObject(String primaryKey)
	{
		this(DataObjectType.HM_BO_CLASS, primaryKey);
	}

	/**
	 * Two objects with a key are equal when their keys match; if either key is null, only the same
	 * instance counts as equal.
	 */
	public boolean equals(Object o)
	{
		if (o instanceof ReposHmBoClassDataAccessObject) {
			ReposHmBoClassDataAccessObject data = (ReposHmBoClassDataAccessObject) o;
			if (data.getPrimaryKey() == null || getPrimaryKey() == null)
				return (data == this);
			return (data.getFullPrimaryKey().equals(getFullPrimaryKey()));
		} else
			return false;
	}
    /**
     * Sets all columns that are not set to their initial values.
     */
    public void setToInitialValues()
    {
		// Every field already holds its initial value when null, so this leaves the object
		// unchanged, including a null creator.
		if (mRowid == null)
			mRowid = null;
		if (mCode == null)
			mCode = null;
		if (mDisplayName == null)
			mDisplayName = null;
		if (mDescription == null)
			mDescription = null;
		if (mSettings == null)
			mSettings = null;
		if (mActiveIndicator == null)
			mActiveIndicator = null;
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
    * Marks the object as existing and clears the creator.
    */
    public void forceExisting()
    {
        // Objects loaded as existing rows carry no default creator, so the "CMX" set by the
        // constructor is dropped here.
        super.forceExisting();
		mCreator = null;
    }


	public String getFullPrimaryKey()
	{
		return getPrimaryKey();
	}

    /**
     * This is not yet implemented and is here as a stub in order to satisfy the interface.
     */
    public Element toXml( Document documentFactoryObject )
    {
    	return null;
    }
	
    /**
     * Sets the values of this data object from the attributes of an xml element
     * and marks the object as existing.
     */
     public void fromXml( Element xmlRepresentation )
     {
		String retrieved;
		
		// getAttribute returns an empty string for a missing attribute, so an absent or empty
		// attribute is stored as null.
		retrieved = xmlRepresentation.getAttribute(ROWID_OBJECT);
		if (retrieved.length() > 0)
			mRowid = retrieved;
		else
			mRowid = null;
		retrieved = xmlRepresentation.getAttribute(BO_CLASS_CODE);
		if (retrieved.length() > 0)
			mCode = retrieved;
		else
			mCode = null;
		retrieved = xmlRepresentation.getAttribute(DISPLAY_NAME);
		if (retrieved.length() > 0)
			mDisplayName = retrieved;
		else
			mDisplayName = null;
		retrieved = xmlRepresentation.getAttribute(BO_CLASS_DESC);
		if (retrieved.length() > 0)
			mDescription = retrieved;
		else
			mDescription = null;
		retrieved = xmlRepresentation.getAttribute(SETTINGS);
		if (retrieved.length() > 0)
			mSettings = retrieved;
		else
			mSettings = null;
		// The active flag and the dates are never read from the attribute; they become null
		// whatever the element holds.
		retrieved = xmlRepresentation.getAttribute(ACTIVE_IND);
		if (retrieved.length() > 0)
			mActiveIndicator = null;
		else
			mActiveIndicator = null;
		retrieved = xmlRepresentation.getAttribute(CREATE_DATE);
		if (retrieved.length() > 0)
			mCreateDate = null;
		else
			mCreateDate = null;
		// A missing creator falls back to "CMX", the same default the constructor sets.
		retrieved = xmlRepresentation.getAttribute(CREATOR);
		if (retrieved.length() > 0)
			mCreator = retrieved;
		else
			mCreator = "CMX";
		retrieved = xmlRepresentation.getAttribute(LAST_UPDATE_DATE);
		if (retrieved.length() > 0)
			mLastUpdateDate = null;
		else
			mLastUpdateDate = null;
		retrieved = xmlRepresentation.getAttribute(UPDATED_BY);
		if (retrieved.length() > 0)
			mUpdatedBy = retrieved;
		else
			mUpdatedBy = null;
         // The row id becomes the primary key, so an element without ROWID_OBJECT throws a
         // NullPointerException here.
         super.setPrimaryKey(mRowid.toString());
         markAsExisting();
     }

	/**
     * Commit is not supported for this data object.
     */
     public void commit(ConnectionData connDetails, Connection connection )
         throws SQLException, DataAccessException
     {
         throw new UnsupportedOperationException( 
             "Commit is not supported for this data object" );
     }

	/**
     * @precondition None.
     * 
     * @postcondition The object is marked as loaded from the database and is locked
     * if the SQL statement loaded it with a lock.
     */
    public void populate(ResultSet data)
        throws SQLException,
        DataAccessException
    {
		// trim() runs before wasNull() is checked, so a null ROWID_OBJECT throws a
		// NullPointerException rather than reaching the null branch.
		mRowid = data.getString(ROWID_OBJECT);
		mRowid= mRowid.trim();
		if (data.wasNull())
			mRowid = null;
		mCode = data.getString(BO_CLASS_CODE);
		if (data.wasNull())
			mCode = null;
		mDisplayName = data.getString(DISPLAY_NAME);
		if (data.wasNull())
			mDisplayName = null;
		mDescription = data.getString(BO_CLASS_DESC);
		if (data.wasNull())
			mDescription = null;
		mSettings = data.getString(SETTINGS);
		if (data.wasNull())
			mSettings = null;
		// Any nonzero column value reads as true; a SQL NULL is read as 0 by getInt, and wasNull
		// then turns it into null.
		mActiveIndicator = ! (data.getInt(ACTIVE_IND) == 0);
		if (data.wasNull())
			mActiveIndicator = null;
		mCreateDate = data.getTimestamp(CREATE_DATE);
		if (data.wasNull())
			mCreateDate = null;
		mCreator = data.getString(CREATOR);
		if (data.wasNull())
			mCreator = null;
		mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
		if (data.wasNull())
			mLastUpdateDate = null;
		mUpdatedBy = data.getString(UPDATED_BY);
		if (data.wasNull())
			mUpdatedBy = null;

		// Empty strings are stored as null so that a blank column and a missing value look the
		// same to callers.
		if (mRowid != null && mRowid.equals("")) 
			mRowid = null;
		if (mCode != null && mCode.equals("")) 
			mCode = null;
		if (mDisplayName != null && mDisplayName.equals("")) 
			mDisplayName = null;
		if (mDescription != null && mDescription.equals("")) 
			mDescription = null;
		if (mSettings != null && mSettings.equals("")) 
			mSettings = null;
		if (mCreator != null && mCreator.equals("")) 
			mCreator = null;
		if (mUpdatedBy != null && mUpdatedBy.equals("")) 
			mUpdatedBy = null;

        // The primary key is taken from the row id, and the object is then marked as an unchanged
        // existing row.
        setPrimaryKey(mRowid.toString());
        markAsExisting();
        clearOldStatus();
    }



    /**
     * This method converts a blob to a byte array.
     * @param blob
     * @return the blob as a byte array.
     */
	private byte[] byteArray(Blob blob) throws SQLException
	{
		if (blob == null) return null;
		// Blob positions start at 1; the cast to int limits a blob to Integer.MAX_VALUE bytes.
		return blob.getBytes(1, (int)blob.length());
	}


	 /**
     * Sets the primary key and keeps the row id in step with it.
     */
    public void setPrimaryKey(String key)
    {
        super.setPrimaryKey(key);
		// The row id is kept equal to the primary key, which is the value equals() compares.
		mRowid = key;
	}



    /**
     * Writes state information about this object out to stream.
     */
    public void writeExternal(ObjectOutput sto) throws IOException
    {
        super.writeExternal(sto);
		sto.writeObject( mRowid );
		sto.writeObject( mCode );
		sto.writeObject( mDisplayName );
		sto.writeObject( mDescription );
		sto.writeObject( mSettings );
		// A marker byte comes first: 0 means null and nothing follows; 1 means a second byte holds
		// the value (1 true, 0 false).
		if (mActiveIndicator == null) {
			sto.writeByte( 0 );
		} else {
			sto.writeByte( 1 );
			sto.writeByte( mActiveIndicator.booleanValue() ? 1 : 0 );
		}
		sto.writeObject( mCreateDate );
		sto.writeObject( mCreator );
		sto.writeObject( mLastUpdateDate );
		sto.writeObject( mUpdatedBy );
    }
    
    /**
     * Reads state information about this object from stream.
     */
    public void readExternal (ObjectInput sti)
        throws IOException, ClassNotFoundException
    {
        // Fields must be read in exactly the order writeExternal writes them, starting with the
        // parent's state.
        super.readExternal(sti);
		mRowid = (String) sti.readObject();
		mCode = (String) sti.readObject();
		mDisplayName = (String) sti.readObject();
		mDescription = (String) sti.readObject();
		mSettings = (String) sti.readObject();
		byte isnotnull = sti.readByte();
		// Only a marker of 1 is followed by a value byte; any other marker gives null without
		// reading further.
		mActiveIndicator = (isnotnull==1) ? Boolean.valueOf(sti.readByte() != 0) : null;
		mCreateDate = (Timestamp) sti.readObject();
		mCreator = (String) sti.readObject();
		mLastUpdateDate = (Timestamp) sti.readObject();
		mUpdatedBy = (String) sti.readObject();     
    }
		

	// Data Accessors
	
    /**
     *  This Row Identifier.
     */
	public String getRowid()
	{
        return mRowid; 
    }
    /**
     * This method sets the value of This Row Identifier.
     *  param value
     */
	public void setRowid(String value)
	{
        // The object is marked as changed only when the value really differs; a reference check
        // covers two nulls, and equals covers a non-null new value.
        if (value != mRowid && (value == null || ! value.equals(mRowid)) ) {
			mRowid = value;
			markAsChanged();
			// String.valueOf turns a null row id into the text "null" in the primary key, while
			// the field itself stays null.
			super.setPrimaryKey(String.valueOf(value));
		}
    }
    /**
     *  The business object class code.
     */
	public String getCode()
	{
        return mCode; 
    }    /**
     * This method sets the value of the business object class code.
     *  param value
     */
	public void setCode(String value)
	{
        if (value != mCode && (value == null || ! value.equals(mCode)) ) {
			mCode = value;
			markAsChanged();
		}
	}    /**
     *  The display name.
     */
	public String getDisplayName()
	{
        return mDisplayName; 
    }    /**
     * This method sets the value of the display name.
     *  param value
     */
	public void setDisplayName(String value)
	{
        if (value != mDisplayName && (value == null || ! value.equals(mDisplayName)) ) {
			mDisplayName = value;
			markAsChanged();
		}
	}    /**
     *  The description.
     */
	public String getDescription()
	{
        return mDescription; 
    }    /**
     * This method sets the value of the description.
     *  param value
     */
	public void setDescription(String value)
	{
        if (value != mDescription && (value == null || ! value.equals(mDescription)) ) {
			mDescription = value;
			markAsChanged();
		}
	}    /**
     *  The settings.
     */
	public String getSettings()
	{
        return mSettings; 
    }    /**
     * This method sets the value of the settings.
     *  param value
     */
	public void setSettings(String value)
	{
        if (value != mSettings && (value == null || ! value.equals(mSettings)) ) {
			mSettings = value;
			markAsChanged();
		}
	}    /**
     *  Identifies if the record is active (1) or not (0)..
     */
	public Boolean getActiveIndicator()
	{
        return mActiveIndicator; 
    }    /**
     * This method sets the value of Identifies if the record is active (1) or not (0)..
     *  param value
     */
	public void setActiveIndicator(Boolean value)
	{
        if (value != mActiveIndicator && (value == null || ! value.equals(mActiveIndicator)) ) {
			mActiveIndicator = value;
			markAsChanged();
		}
	}    /**
     *  The date and time record is created..
     */
	public Timestamp getCreateDate()
	{
        return mCreateDate; 
    }    /**
     *  The ID of the user that created the record..
     */
	public String getCreator()
	{
        return mCreator; 
    }    /**
     * This method sets the value of The ID of the user that created the record..
     *  param value
     */
	public void setCreator(String value)
	{
        if (value != mCreator && (value == null || ! value.equals(mCreator)) ) {
			mCreator = value;
			markAsChanged();
		}
	}    /**
     *  The date and time record was last updated..
     */
	public Timestamp getLastUpdateDate()
	{
        return mLastUpdateDate; 
    }    /**
     *  The ID of the user that last updated the record..
     */
	public String getUpdatedBy()
	{
        return mUpdatedBy; 
    }
	}
