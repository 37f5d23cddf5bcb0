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
 * ReposHmPackageUsageTypeDataAccessObject is a data access object used to access
 * data stored in a database.
 *
 */
public class ReposHmPackageUsageTypeDataAccessObject
	extends DataAccessObject
	implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmPackageUsageTypeDataObject
{
  // Static variables
	private static Logger log = Logger.getLogger(ReposHmPackageUsageTypeDataAccessObject.class);

  // Member variables
  // The rowid of the data object
  private java.lang.String mRowid = null;
  	
  // Type of HM package usage
  private java.lang.String mName = null;
  	
  // Description of the HM package usage
  private java.lang.String mDescription = null;
  	
  // Date and time when this row was created
  private java.sql.Timestamp mCreateDate = null;
  	
  // User who created the row
  private java.lang.String mCreator = null;
  	
  // Date and time when this row was last updated
  private java.sql.Timestamp mLastUpdateDate = null;
  	
  // User who last update the row
  private java.lang.String mUpdatedBy = null;
  	
  
  /**
   * The name of the column ROWID_HM_PKG_USG_TYPE.
   */
  public static final String ROWID_HM_PKG_USG_TYPE = "ROWID_HM_PKG_USG_TYPE";
      
  /**
   * The name of the column HM_PKG_USG_TYPE.
   */
  public static final String HM_PKG_USG_TYPE = "HM_PKG_USG_TYPE";
      
  /**
   * The name of the column HM_PKG_USG_TYPE_DESC.
   */
  public static final String HM_PKG_USG_TYPE_DESC = "HM_PKG_USG_TYPE_DESC";
      
  /**
   * The name of the column CREATE_DATE.
   */
  public static final String CREATE_DATE = "CREATE_DATE";
      
  /**
   * The name of the column CREATOR.
   */
  public static final String CREATOR = "CREATOR";
      
  /**
   * The name of the column LAST_UPDATE_DATE.
   */
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
      
  /**
   * The name of the column UPDATED_BY.
   */
  public static final String UPDATED_BY = "UPDATED_BY";
      
  
  /**
   * Create an empty ReposHmPackageUsageTypeDataAccessObject with the same initial values as a
   * data object of the type HM_PACKAGE_USAGE_TYPE.
   */
  public ReposHmPackageUsageTypeDataAccessObject(DataObjectType dataObjectType)
  {
    // The base class records the data object type before any fields are set, so every later
    // constructor and setter works on a typed object.
    super(dataObjectType);
    
    // Set member variables to default values for the data object type
  	  // Set the member variable mRowid to it initial value
  	  mRowid = null;

	  // Set the member variable mName to it initial value
	  mName = null;

	  // Set the member variable mDescription to it initial value
	  mDescription = null;

	  // Set the member variable mCreateDate to it initial value
	  mCreateDate = null;

	  // Set the member variable mCreator to it initial value
	  mCreator = "CMX";

	  // Set the member variable mLastUpdateDate to it initial value
	  mLastUpdateDate = null;

	  // Set the member variable mUpdatedBy to it initial value
	  mUpdatedBy = null;

	}

  	/**
   	* Create a ReposHmPackageUsageTypeDataAccessObject with a primary key.
   	*
   	* @param dataObjectType The data object type of this data object.
   	* @param rowid The primary key of the ReposHmPackageUsageTypeDataAccessObject
   	*/
	  public ReposHmPackageUsageTypeDataAccessObject(DataObjectType dataObjectType, String rowid )
	  {
	    // Chaining to the typed constructor first sets the defaults, including a creator of "CMX",
	    // and setPrimaryKey then overwrites only mRowid and the base key.
	    this( dataObjectType );
      setPrimaryKey( rowid );
	}
  

  
  /**
   * Create an empty ReposHmPackageUsageTypeDataAccessObject with the same initial values as a
   * data object of the type HM_PACKAGE_USAGE_TYPE.
   */
  public ReposHmPackageUsageTypeDataAccessObject()
  {
    // The no-argument constructor lets Externalizable build an instance before readExternal fills
    // it, and it defaults to the HM_PACKAGE_USAGE_TYPE type.
    this(DataObjectType.HM_PACKAGE_USAGE_TYPE);
  }

  /**
   * Create a ReposHmPackageUsageTypeDataAccessObject with a primary key.
   *
   * @param rowid The primary key of the ReposHmPackageUsageTypeDataAccessObject
   */
  public ReposHmPackageUsageTypeDataAccessObject(String rowid )
  {
    // A rowid given without a type is taken to belong to HM_PACKAGE_USAGE_TYPE.
    this(DataObjectType.HM_PACKAGE_USAGE_TYPE, rowid);
  }
  
  /**
   * Indicates whether the specified object is "equal to" this one.< br>
   * If the specified object and this object have primary keys defined, then the 
   * method compares the primary keys and returns the result of the comparison.
   * If either the primary key of the specified object or this object is not defined, 
   * then the objects are considered equal only if they are the same instance.
   *
   * @param obj The object to compare against
   * @return <code>true</code> if this object is equal to the obj argument; <code>false</code> otherwise. 
   */
  public boolean equals(Object obj)
  {
  	// Equality is based only on the primary key; name, description and audit fields play no part
  	// in it.
  	boolean eq = false;
    
  	// The instanceof test also rejects null, so equals(null) returns false.
  	if (obj instanceof ReposHmPackageUsageTypeDataAccessObject)
  	{
  		// Compare the primary keys of the two objects
  		ReposHmPackageUsageTypeDataAccessObject dataObject = (ReposHmPackageUsageTypeDataAccessObject)obj;
      
      // Check if either object does not have a primary key
      if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) return dataObject == this;
      
  		// Two different instances with the same rowid are equal here even if their other fields
  		// differ.
  		eq = dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
  	}
  	else
  	{
  		// The objects are not equal
  		eq = false;
  	}
  	
  	return eq;
  }

  /**
	 * Sets the data object to its initial values.
	 */
	public void setToInitialValues()
	{
  
  		// Each branch reassigns null to a field that is already null, so this method leaves every
  		// field, including mCreator, as it was.
  		if (mRowid == null)
  		{
    			mRowid = null;
  		}
  
  		if (mName == null)
  		{
    			mName = null;
  		}
  
  		if (mDescription == null)
  		{
    			mDescription = null;
  		}
  
  		if (mCreateDate == null)
  		{
    			mCreateDate = null;
  		}
  
  		if (mCreator == null)
  		{
    			mCreator = null;
  		}
  
  		if (mLastUpdateDate == null)
  		{
    			mLastUpdateDate = null;
  		}
  
  		if (mUpdatedBy == null)
  		{
    			mUpdatedBy = null;
  		}
  
  		
	}

  /**
   * Sets the status of the object to existing even if the changed flag is not set.
   */
  public void forceExisting()
  {
    // Call the super method
    super.forceExisting();
	// When an object is forced to existing, its creator is cleared after the base class status
	// change.
	mCreator = null;

    
  }
  
  /**
   * Returns the full primary key including any additional parameters.
   *
   * @return the full primary key value.
   */
  public String getFullPrimaryKey()
  {
    // Get the original primary key
    String fullPrimaryKey = getPrimaryKey();
    
    // The full key is the same as the plain primary key, since this type adds no extra key parts.
    return fullPrimaryKey;
  }

	/**
   * Creates an XML element containing the data object.
   *
   * @param targetDocument The document which the XML element is part of
   */
  public Element toXml(Document targetDocument)
  {
    // No XML element is produced for this type; callers get null, not an element.
    return null;
  }


	/**
   * Populates the data object using an XML element.
   *
   * @param xmlElement The XML element to populate from
   */
  public void fromXml(Element xmlElement)
  {
    
				// Get the XML data for the ROWID_HM_PKG_USG_TYPE column
				String columnData = "";
				// getAttribute returns an empty string for a missing attribute, so a length of
				// zero means the attribute was absent or blank, and the field is set to null.
				columnData = xmlElement.getAttribute("ROWID_HM_PKG_USG_TYPE");

				// Check if the rowid is set
				if (columnData.length() > 0)
    				{
      					// Populate the ROWID_HM_PKG_USG_TYPE column
      					mRowid = columnData;
    				}
				else mRowid = null;
			
				// Get the XML data for the HM_PKG_USG_TYPE column
				
				columnData = xmlElement.getAttribute("HM_PKG_USG_TYPE");

				// Check if the value is set
				if (columnData.length() > 0)
    				{
      					// Populate the HM_PKG_USG_TYPE column
      					mName = columnData;
    				}
				else mName = null;
			
				// Get the XML data for the HM_PKG_USG_TYPE_DESC column
				
				columnData = xmlElement.getAttribute("HM_PKG_USG_TYPE_DESC");

				// Check if the value is set
				if (columnData.length() > 0)
    				{
      					// Populate the HM_PKG_USG_TYPE_DESC column
      					mDescription = columnData;
    				}
				else mDescription = null;
			
				// Get the XML data for the CREATE_DATE column
				
				columnData = xmlElement.getAttribute("CREATE_DATE");

				// The create date is not taken from the XML data
				if (columnData.length() > 0)
    				{
      					// Both branches set the create date to null, so any date supplied in the
      					// XML is discarded.
      					mCreateDate = null;
    				}
				else mCreateDate = null;
			
				// Get the XML data for the CREATOR column
				
				columnData = xmlElement.getAttribute("CREATOR");

				// Check if the value is set
				if (columnData.length() > 0)
    				{
      					// Populate the CREATOR column
      					mCreator = columnData;
    				}
				else mCreator = "CMX";
			
				// Get the XML data for the LAST_UPDATE_DATE column
				
				columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");

				// The last update date is not taken from the XML data
				if (columnData.length() > 0)
    				{
      					// Both branches set the last update date to null, so any date supplied in
      					// the XML is discarded.
      					mLastUpdateDate = null;
    				}
				else mLastUpdateDate = null;
			
				// Get the XML data for the UPDATED_BY column
				
				columnData = xmlElement.getAttribute("UPDATED_BY");

				// Check if the value is set
				if (columnData.length() > 0)
    				{
      					// Populate the UPDATED_BY column
      					mUpdatedBy = columnData;
    				}
				else mUpdatedBy = null;
			
				

    // Set the primary key and set the object as existing
    super.setPrimaryKey(mRowid.toString());
    // The primary key above comes from mRowid, so an element without a ROWID_HM_PKG_USG_TYPE
    // attribute leaves mRowid null and ends in a NullPointerException before this point is
    // reached.
    markAsExisting();
  }

  /**
   * Committing is not supported for this data object; this method always throws.
   * 
   * @param connectionData The connection data to connect with.
   * @param connection The connection to commit to.
   * @throws UnsupportedOperationException Always thrown.
   */
	public void commit(ConnectionData connectionData, Connection connection)
	throws SQLException, DataAccessException
	{
    	    // Saves are refused for this type, so rows can only be read, not written through this
    	    // object.
    	    throw new UnsupportedOperationException("Commit is not supported for this data object");
		
	}
  
  
  
  
  /**
   * Populates the data object from a ResultSet.
   *
   * @param data The next row in the ResultSet to
   *             populate the data object from.
   * @throws SQLException Thrown if the object cannot be
   *                      populated from the ResultSet.
   * @throws DataAccessException Thrown if the data in any
   *                             column is not valid.
   */
  public void populate(ResultSet data)
  throws SQLException, DataAccessException
  {
		// Get field values

      
      			// Get the value of the ROWID_HM_PKG_USG_TYPE column from the ResultSet
      			mRowid = data.getString("ROWID_HM_PKG_USG_TYPE").trim();
      			  		
  		// Check if the value of the column is null
  		if (data.wasNull()) mRowid = null;
  
      
      			// Get the value of the HM_PKG_USG_TYPE column from the ResultSet
      			mName = data.getString("HM_PKG_USG_TYPE");
      			  		
  		// Check if the value of the column is null
  		if (data.wasNull()) mName = null;
  
      
      			// Get the value of the HM_PKG_USG_TYPE_DESC column from the ResultSet
      			mDescription = data.getString("HM_PKG_USG_TYPE_DESC");
      			  		
  		// Check if the value of the column is null
  		if (data.wasNull()) mDescription = null;
  
      
      			// Get the value of the createDate column from the ResultSet
      			mCreateDate = data.getTimestamp("CREATE_DATE");
      			  		
  		// Check if the value of the column is null
  		if (data.wasNull()) mCreateDate = null;
  
      
      			// Get the value of the creator column from the ResultSet
      			mCreator = data.getString("CREATOR");
      			  		
  		// Check if the value of the column is null
  		if (data.wasNull()) mCreator = null;
  
      
      			// Get the value of the lastUpdateDate column from the ResultSet
      			mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
      			  		
  		// Check if the value of the column is null
  		if (data.wasNull()) mLastUpdateDate = null;
  
      
      			// Get the value of the updatedBy column from the ResultSet
      			mUpdatedBy = data.getString("UPDATED_BY");
      			  		
  		// Check if the value of the column is null
  		if (data.wasNull()) mUpdatedBy = null;
  
      
      		// Set the member variables to null if they are empty string
      			if ((mRowid != null) && mRowid.equals(""))
      			{
        			// The value in the column is an empty string, thus set
        			// the member variable to null
        			mRowid = null;
      			}
      
      			// Empty strings from the database are stored as null, so callers only have to
      			// check for null and never for "".
      			if ((mName != null) && mName.equals(""))
      			{
        			// The value in the column is an empty string, thus set
        			// the member variable to null
        			mName = null;
      			}
      
      			// This follows the same rule: an empty description is held as null.
      			if ((mDescription != null) && mDescription.equals(""))
      			{
        			// The value in the column is an empty string, thus set
        			// the member variable to null
        			mDescription = null;
      			}
      
      			// This follows the same rule: an empty creator is held as null, not as the "CMX"
      			// default.
      			if ((mCreator != null) && mCreator.equals(""))
      			{
        			// The value in the column is an empty string, thus set
        			// the member variable to null
        			mCreator = null;
      			}
      
      			// This follows the same rule: an empty updated-by value is held as null.
      			if ((mUpdatedBy != null) && mUpdatedBy.equals(""))
      			{
        			// The value in the column is an empty string, thus set
        			// the member variable to null
        			mUpdatedBy = null;
      			}
      
      

    // Set the primary key and set the object as existing
    setPrimaryKey(mRowid.toString());
    // The object is marked as existing only after its key is set; clearOldStatus, called after
    // this, depends on that key being in place.
    markAsExisting();
    
    // Clear the old status of the object.
    // This can only be done after the primary key has been set.
    clearOldStatus();
  }

  /**
	 * Returns a Java byte array of the data in specified BLOB.
	 *
	 * @param blob the BLOB to convert
	 * @return a byte array of the data in the specified BLOB or null if the BLOB is null
	 * @throws SQLException Thrown if the data cannot be retrieved from the BLOB
	 */
	private byte[] byteArray(Blob blob)
	throws SQLException
	{
		// Check if the blob is null
		if (blob == null)
		{
			// Return null because the blob is null
			return null;
		}

    // Convert the blob to a byte array
    byte[] byteArray = blob.getBytes(1, (int) blob.length());
    
    // Return the byte array
    return byteArray;
	}
  
  /**
   * Sets the primary key of this data object.
   * 
   * @param primaryKey the primary key
   */
  public void setPrimaryKey(String primaryKey)
  {
    // The base class key and mRowid are kept in step, so getPrimaryKey and getRowid return the
    // same value.
    super.setPrimaryKey(primaryKey);
    
    // Set the fields of the primary key
    mRowid = primaryKey;
    
  }

  

	/**
   * Serializes the data object to an ObjectOutput stream.
	 * 
	 * @param out The stream to send the data to.
	 * @throws IOException Thrown if the data cannot be written to the stream.
   * @see java.io.Serializable
   */
  public void writeExternal(ObjectOutput out)
  throws IOException
  {
    // Write the parent class's data
    super.writeExternal(out);
    
    // The order of writes must match readExternal exactly, one object per field, because the
    // stream holds no field names.
    out.writeObject(mRowid);
    // This keeps the same order that readExternal reads back.
    out.writeObject(mName);
    // This keeps the same order that readExternal reads back.
    out.writeObject(mDescription);
    // This keeps the same order that readExternal reads back.
    out.writeObject(mCreateDate);
    // This keeps the same order that readExternal reads back.
    out.writeObject(mCreator);
    // This keeps the same order that readExternal reads back.
    out.writeObject(mLastUpdateDate);
    // This is the last field written; adding a field means adding it at the same position in both
    // methods.
    out.writeObject(mUpdatedBy);
    
  }
  
	/**
   * Deserializes the data object from an ObjectInput stream.
	 * 
	 * @param in The stream to read the data from.
	 * @throws IOException Thrown if an error occurs reading data from the stream.
   * @see java.io.Serializable
   */
  public void readExternal(ObjectInput in)
  throws IOException, java.lang.ClassNotFoundException
  {
    // Read the parent class's data
    super.readExternal(in);
    
    // Reads occur in the order writeExternal wrote them, beginning with the rowid.
    mRowid = (java.lang.String)in.readObject();
    	
    // The name is read second.
    mName = (java.lang.String)in.readObject();
    	
    // The description is read third.
    mDescription = (java.lang.String)in.readObject();
    	
    // The create date is read fourth, as a Timestamp.
    mCreateDate = (java.sql.Timestamp)in.readObject();
    	
    // The creator is read fifth.
    mCreator = (java.lang.String)in.readObject();
    	
    // The last update date is read sixth, as a Timestamp.
    mLastUpdateDate = (java.sql.Timestamp)in.readObject();
    	
    // The updated-by value is read last; a stream written in any other order would fail with a
    // ClassCastException or load wrong values.
    mUpdatedBy = (java.lang.String)in.readObject();
    	
  }


	/**
   * RowId of the hm package usage type.  Primary key
   * 
   * @return the value of the rowid column.
   */
  public String getRowid()
  {
    // Return the value of the column mRowid
    return mRowid;
  }

  
  	/**
 	 * RowId of the hm package usage type.  Primary key
 	 * 
 	 * @param value the new value for the rowid column.
 	 */
	public void setRowid(String value)
	{
	  // Check if the value to set is different
	  if ((value != mRowid) && ((value == null) || (! value.equals(mRowid))))
	  {
	    // Set the value
	    mRowid = value;
	    
	    // Set the status
	    markAsChanged();

	    // String.valueOf turns a null rowid into the text "null", so the base key then holds that
	    // string while mRowid holds null.
	    super.setPrimaryKey(String.valueOf(value));
	  }
	}

	/**
   * Type of HM package usage
   * 
   * @return the value of the name column.
   */
  public String getName()
  {
    // Return the value of the column mName
    return mName;
  }

  
  	/**
 	 * Type of HM package usage
 	 * 
 	 * @param value the new value for the name column.
 	 */
	public void setName(String value)
	{
	  // Check if the value to set is different
	  if ((value != mName) && ((value == null) || (! value.equals(mName))))
	  {
	    // Set the value
	    mName = value;
	    
	    // Set the status
	    markAsChanged();

	    
	  }
	}

	/**
   * Description of the HM package usage
   * 
   * @return the value of the description column.
   */
  public String getDescription()
  {
    // Return the value of the column mDescription
    return mDescription;
  }

  
  	/**
 	 * Description of the HM package usage
 	 * 
 	 * @param value the new value for the description column.
 	 */
	public void setDescription(String value)
	{
	  // Check if the value to set is different
	  if ((value != mDescription) && ((value == null) || (! value.equals(mDescription))))
	  {
	    // Set the value
	    mDescription = value;
	    
	    // Set the status
	    markAsChanged();

	    
	  }
	}

	/**
   * Date and time when this row was created
   * 
   * @return the value of the createDate column.
   */
  public Timestamp getCreateDate()
  {
    // Return the value of the column mCreateDate
    return mCreateDate;
  }

  /**
   * User who created the row
   * 
   * @return the value of the creator column.
   */
  public String getCreator()
  {
    // Return the value of the column mCreator
    return mCreator;
  }

  
  	/**
 	 * User who created the row
 	 * 
 	 * @param value the new value for the creator column.
 	 */
	public void setCreator(String value)
	{
	  // Check if the value to set is different
	  if ((value != mCreator) && ((value == null) || (! value.equals(mCreator))))
	  {
	    // Set the value
	    mCreator = value;
	    
	    // Set the status
	    markAsChanged();

	    
	  }
	}

	/**
   * Date and time when this row was last updated
   * 
   * @return the value of the lastUpdateDate column.
   */
  public Timestamp getLastUpdateDate()
  {
    // Return the value of the column mLastUpdateDate
    return mLastUpdateDate;
  }

  /**
   * User who last update the row
   * 
   * @return the value of the updatedBy column.
   */
  public String getUpdatedBy()
  {
    // Return the value of the column mUpdatedBy
    return mUpdatedBy;
  }

  
}
