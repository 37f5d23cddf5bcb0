package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Data object for one row of C_REPOS_PROCESS_GROUP; the row ID doubles as the primary key, and
 * setPrimaryKey keeps both in step.
 */
public class ReposProcessGroupDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposProcessGroupDataObject
{
  private static Logger log = Logger.getLogger(ReposProcessGroupDataAccessObject.class);
  private String mRowId = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private String mDisplayName = null;
  private String mDescription = null;
  private Integer mSequence = null;
  // Constants for the names of the members (columns).
  public final static String ROWID_PROCESS_GROUP = "ROWID_PROCESS_GROUP";
  public final static String CREATE_DATE = "CREATE_DATE";
  public final static String CREATOR = "CREATOR";
  public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public final static String UPDATED_BY = "UPDATED_BY";
  public final static String PROCESS_GROUP_NAME = "PROCESS_GROUP_NAME";
  public final static String PROCESS_GROUP_DESC = "PROCESS_GROUP_DESC";
  public final static String SEQ = "SEQ";

  /**
   * Every field starts null except the creator, which starts as "CMX".
   */
  public ReposProcessGroupDataAccessObject(DataObjectType objectType)
  {
    super(objectType);
    // Initialize all member fields to null, except the creator.
    mRowId = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mDisplayName = null;
    mDescription = null;
    mSequence = null;
  }

  /**
   * The row ID is applied after the field defaults, so mRowId ends up equal to theRowId.
   */
  public ReposProcessGroupDataAccessObject(DataObjectType objectType, String theRowId)
  {
    this(objectType);
    setPrimaryKey(theRowId);
  }

  public ReposProcessGroupDataAccessObject()
  {
    this(DataObjectType.PROCESS_GROUP);
  }

  public ReposProcessGroupDataAccessObject(String theRowId)
  {
    this(DataObjectType.PROCESS_GROUP, theRowId);
  }

  /**
   * Overridden so that two data objects are seen to be
   * equal if their contents are equal (and not that
   * their data references are equal). Particularly, equality
   * is determined only by the primary keys being equal.
   * Note that both must have their primary keys set to be guaranteed
   * valid results. If either primary key isn't set, the objects are
   * only equal if the reference equality operator "==" returns true.
   * You should ensure you implement java.lang.Object.hashCode()
   * if you implement java.lang.Object.equals(java.lang.Object) to
   * ensure proper functionality of hashtables.
   */
  public boolean equals(Object anObject)
  {
    // Objects are equal only when both keys are set and the full keys match; otherwise only the
    // same instance is equal, so two unsaved objects with identical contents are not equal.
    if (anObject instanceof ReposProcessGroupDataAccessObject)
    {
      ReposProcessGroupDataAccessObject rhs = (ReposProcessGroupDataAccessObject) anObject;
      // If the primary key is set.
      if (rhs.getPrimaryKey() != null && this.getPrimaryKey() != null)
      {
        // Return true if class of object is the same and primary key is the same.
        return (rhs.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
      }
      else
      {
        // Return true if both objects refer to the same object because the
        // primary key is not set in one of the two objects.
        return (rhs == this);
      }
    }
    else
    {
      // Return false if the classes don't match.
      return false;
    }
  }

  /**
   * Only mSequence can change here: when null it becomes 0. Every other branch reassigns null to a
   * field that is already null.
   */
  public void setToInitialValues()
  {
    if (mRowId == null)
    {
      mRowId = null;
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
    if (mDisplayName == null)
    {
      mDisplayName = null;
    }
    if (mDescription == null)
    {
      mDescription = null;
    }
    if (mSequence == null)
    {
      mSequence = 0;
    }
  }
  // Overridden from DataAccessObject because
  // if there is a creator field it needs to be nulled out.
  public void forceExisting()
  {
    // The superclass runs first, then the creator is cleared, so an object forced to existing
    // carries no creator.
    super.forceExisting();
    // Clear the Creator field.
    mCreator = null;
  }

  /**
   * Returns the full primary key for this object. This is usually
   * just the pure primary key, but for some objects with
   * composite primary keys it may be composed of values of
   * different types. This form of the primary key is immediately
   * suitable for output to XML.
   * @returns The full primary key for the object.
   */
  public String getFullPrimaryKey()
  {
    return this.getPrimaryKey();
  }
  // ConvertableDataObject implementation

  /**
   * XML output is not supported for this object.
   * @param targetDocument The document the element would be created for.
   * @returns Always null.
   */
  public org.w3c.dom.Element toXml(org.w3c.dom.Document targetDocument)
  {
    return null;
  }

  /**
   * Updates the content of the data object from the attributes of the XML
   * element, sets the primary key and marks the object as existing.
   * @param element The XML definition of the data object.
   */
  public void fromXml(org.w3c.dom.Element element)
  {
    // getAttribute returns an empty string for a missing attribute, so an absent or empty
    // attribute both give the else branch.
    String s = element.getAttribute(ReposProcessGroupDataAccessObject.ROWID_PROCESS_GROUP);
    if (s.length() > 0)
    {
      mRowId = s;
    }
    else
    {
      // Set to default value, only if the value is NOT NULL.
      mRowId = null;
    }
    s = element.getAttribute(ReposProcessGroupDataAccessObject.CREATE_DATE);
    if (s.length() > 0)
    {
      mCreateDate = Timestamp.valueOf(s);
    }
    else
    {
      // Set to default value, only if the value is NOT NULL.
      mCreateDate = null;
    }
    // An empty or missing CREATOR falls back to "CMX", matching the constructor default.
    s = element.getAttribute(ReposProcessGroupDataAccessObject.CREATOR);
    if (s.length() > 0)
    {
      mCreator = s;
    }
    else
    {
      // Set to default value, only if the value is NOT NULL.
      mCreator = "CMX";
    }
    s = element.getAttribute(ReposProcessGroupDataAccessObject.LAST_UPDATE_DATE);
    if (s.length() > 0)
    {
      mLastUpdateDate = Timestamp.valueOf(s);
    }
    else
    {
      // Set to default value, only if the value is NOT NULL.
      mLastUpdateDate = null;
    }
    s = element.getAttribute(ReposProcessGroupDataAccessObject.UPDATED_BY);
    if (s.length() > 0)
    {
      mUpdatedBy = s;
    }
    else
    {
      // Set to default value, only if the value is NOT NULL.
      mUpdatedBy = null;
    }
    s = element.getAttribute(ReposProcessGroupDataAccessObject.PROCESS_GROUP_NAME);
    if (s.length() > 0)
    {
      mDisplayName = s;
    }
    else
    {
      // Set to default value, only if the value is NOT NULL.
      mDisplayName = null;
    }
    s = element.getAttribute(ReposProcessGroupDataAccessObject.PROCESS_GROUP_DESC);
    if (s.length() > 0)
    {
      mDescription = s;
    }
    else
    {
      // Set to default value, only if the value is NOT NULL.
      mDescription = null;
    }
    s = element.getAttribute(ReposProcessGroupDataAccessObject.SEQ);
    if (s.length() > 0)
    {
      mSequence = Integer.valueOf(s);
    }
    else
    {
      // Set to default value, only if the value is NOT NULL.
      mSequence = null;
    }
    // Set the primary key.
    super.setPrimaryKey(mRowId.toString());
    // Marked existing without clearing the old status, unlike populate.
    this.markAsExisting();
  }
  // DataAccessObjectForDatabase Implementation

  /**
   * Commit is not supported for this type of object.
   * @throws java.lang.UnsupportedOperationException always.
   */
  public void commit(ConnectionData connectData, Connection externalConnection) throws java.sql.SQLException, DataAccessException
  {
    // Always throws, so this object type is read-only through the database layer.
    throw new java.lang.UnsupportedOperationException("Commit is not supported for this data object");
  }

  /**
   * Using the resultSet, populate this object by getting every field from it
   * and marking this object as EXISTING.
   * @param resultSet Database result set with the necessary data to populate this object.
   * @throws java.sql.SQLException For errors with the database when trying to retrieve the values.
   * @throws DataAccessException For data access errors.
   */
  public void populate(java.sql.ResultSet resultSet) throws java.sql.SQLException, DataAccessException
  {
    // trim is called before wasNull, so a null ROWID_PROCESS_GROUP throws a NullPointerException
    // here and the wasNull branch never runs for it.
    mRowId = resultSet.getString(ReposProcessGroupDataAccessObject.ROWID_PROCESS_GROUP).trim();
    if (resultSet.wasNull())
    {
      mRowId = null;
    }
    mCreateDate = resultSet.getTimestamp(ReposProcessGroupDataAccessObject.CREATE_DATE);
    if (resultSet.wasNull())
    {
      mCreateDate = null;
    }
    mCreator = resultSet.getString(ReposProcessGroupDataAccessObject.CREATOR);
    if (resultSet.wasNull())
    {
      mCreator = null;
    }
    mLastUpdateDate = resultSet.getTimestamp(ReposProcessGroupDataAccessObject.LAST_UPDATE_DATE);
    if (resultSet.wasNull())
    {
      mLastUpdateDate = null;
    }
    mUpdatedBy = resultSet.getString(ReposProcessGroupDataAccessObject.UPDATED_BY);
    if (resultSet.wasNull())
    {
      mUpdatedBy = null;
    }
    mDisplayName = resultSet.getString(ReposProcessGroupDataAccessObject.PROCESS_GROUP_NAME);
    if (resultSet.wasNull())
    {
      mDisplayName = null;
    }
    mDescription = resultSet.getString(ReposProcessGroupDataAccessObject.PROCESS_GROUP_DESC);
    if (resultSet.wasNull())
    {
      mDescription = null;
    }
    // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a null sequence.
    mSequence = new Integer(resultSet.getInt(ReposProcessGroupDataAccessObject.SEQ));
    if (resultSet.wasNull())
    {
      mSequence = null;
    }
    // Check to see if the values are null values for the database.
    if ((mRowId != null) && (mRowId.equals("")))
    {
      mRowId = null;
    }
    if ((mCreator != null) && (mCreator.equals("")))
    {
      mCreator = null;
    }
    if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
    {
      mUpdatedBy = null;
    }
    if ((mDisplayName != null) && (mDisplayName.equals("")))
    {
      mDisplayName = null;
    }
    if ((mDescription != null) && (mDescription.equals("")))
    {
      mDescription = null;
    }
    // Set the primary key.
    this.setPrimaryKey(mRowId.toString());
    // The primary key must be set before marking existing. Clearing the old status last leaves the
    // freshly loaded object with no pending change.
    this.markAsExisting();
    this.clearOldStatus();
  }

  /**
   * Retrieves the array of bytes from the blob and returns it as an array; it
   * will return null if the blob is null.
   * @param blob The Blob to get the data from.
   * @returns An array of bytes containing the data of the blob or null if the blob was null.
   * @throws java.sql.SQLException For errors with the database when trying to perform requested operations.
   */
  private byte[] byteArray(Blob blob) throws java.sql.SQLException
  {
    if (blob == null)
    {
      return null;
    }
    else
    {
      // Blob positions start at 1. The cast to int holds only for blobs up to Integer.MAX_VALUE
      // bytes.
      return blob.getBytes(1, (int) blob.length());
    }
  }

  /**
   * Keeps the superclass key and mRowId identical, since getRowId and getFullPrimaryKey read
   * different copies.
   */
  public void setPrimaryKey(String primaryKey)
  {
    super.setPrimaryKey(primaryKey);
    this.mRowId  = primaryKey;
  }
  // Externalizable implementation.

  public void writeExternal(java.io.ObjectOutput output) throws java.io.IOException
  {
    // The field order here must match readExternal exactly; the superclass state goes first in
    // both.
    super.writeExternal(output);
    output.writeObject(mRowId);
    output.writeObject(mCreateDate);
    output.writeObject(mCreator);
    output.writeObject(mLastUpdateDate);
    output.writeObject(mUpdatedBy);
    output.writeObject(mDisplayName);
    output.writeObject(mDescription);
    // The sequence is written as a presence byte (0 absent, 1 present) followed by the int, e.g.
    // 42 becomes byte 1 then int 42, and null becomes a single byte 0.
    if (mSequence == null)
    {
      output.writeByte(0);
    }
    else
    {
      output.writeByte(1);
      output.writeInt(mSequence.intValue());
    }
  }

  public void readExternal(java.io.ObjectInput input) throws java.io.IOException, java.lang.ClassNotFoundException
  {
    super.readExternal(input);
    mRowId = (String) input.readObject();
    mCreateDate = (Timestamp) input.readObject();
    mCreator = (String) input.readObject();
    mLastUpdateDate = (Timestamp) input.readObject();
    mUpdatedBy = (String) input.readObject();
    mDisplayName = (String) input.readObject();
    mDescription = (String) input.readObject();
    byte b = input.readByte();
    // Any flag other than 1 reads as null and consumes no int.
    if (b == 1)
    {
      mSequence = new Integer(input.readInt());
    }
    else
    {
      mSequence = null;
    }
  }
  // ==================== Get Methods. ====================

  /**
   * Gets the row ID, the primary key of the process group.
   * @return The value of the column.
   */
  public String getRowId()
  {
    return mRowId;
  }

  /**
   * Gets the create timestamp for when the object was created. This value does not
   * change.
   * @return The value of the field.
   */
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }

  /**
   * This value is set the first time the record is saved to the database.
   * @return The value of the field.
   */
  public String getCreator()
  {
    return mCreator;
  }
  // ==================== Set Methods. ============================================

  /**
   * This value is set the first time the record is saved to the database.
   * @param value The new value for the field.
   */
  public void setCreator(String value)
  {
    // The reference check skips equal instances and the null-to-null case. equals then catches
    // equal contents, so markAsChanged fires only on a real change.
    if ((value != mCreator) && ((value == null) || (!value.equals(mCreator))))
    {
      mCreator = value;
      super.markAsChanged();
    }
  }
  // ==================== Get Methods. ====================

  /**
   * Gets the time of the last update to the process group.
   * @return The value of the field.
   */
  public Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }

  /**
   * Gets the user name for the last update of the process group.
   * @return The value of the field.
   */
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }

  /**
   * Gets the name to be displayed with the UI for this process group.
   * @return The value of the field.
   */
  public String getDisplayName()
  {
    return mDisplayName;
  }
  // ==================== Set Methods. ============================================

  /**
   * Sets the name to be displayed with the UI for this process group.
   * @param value The new value for the field.
   */
  public void setDisplayName(String value)
  {
    if ((value != mDisplayName) && ((value == null) || (!value.equals(mDisplayName))))
    {
      mDisplayName = value;
      super.markAsChanged();
    }
  }
  // ==================== Get Methods. ====================

  /**
   * Gets the description for the process group.
   * @return The value of the field.
   */
  public String getDescription()
  {
    return mDescription;
  }
  // ==================== Set Methods. ============================================

  /**
   * Sets the description for the process group.
   * @param value The new value for the field.
   */
  public void setDescription(String value)
  {
    if ((value != mDescription) && ((value == null) || (!value.equals(mDescription))))
    {
      mDescription = value;
      super.markAsChanged();
    }
  }
  // ==================== Get Methods. ====================

  /**
   * Gets the sequence number of the process group.
   * @return The value of the column.
   */
  public Integer getSequence()
  {
    return mSequence;
  }
  // ==================== Set Methods. ============================================

  /**
   * Sets the sequence number of the process group.
   * @param value The new value for the column.
   */
  public void setSequence(Integer value)
  {
    // Integer values are compared with equals, so a new Integer with the same value does not mark
    // the object changed.
    if ((value != mSequence) && ((value == null) || (!value.equals(mSequence))))
    {
      mSequence = value;
      super.markAsChanged();
    }
  }
}
