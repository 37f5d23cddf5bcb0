/*
 * Holds one process repository record as a data object that can be filled from a JDBC result row
 * (populate), from XML element attributes (fromXml) or from Java serialization (readExternal). The
 * row id field mirrors the inherited primary key: setPrimaryKey writes both, and populate and
 * fromXml both end by setting the key from the row id and marking the object as existing. Each
 * setter calls markAsChanged only when the new value differs from the stored one. Two objects are
 * equal when their primary keys match, or when they are the same instance if either key is null.
 */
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
 * Implementation of ReposProcessDataObject for a database.
 */
public class ReposProcessDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposProcessDataObject {
  private static Logger log = Logger.getLogger(ReposProcessDataAccessObject.class);

  /**
   * Kept in step with the inherited primary key by setPrimaryKey, and copied into it at the end of
   * populate and fromXml.
   */
  private String mRowId = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private String mDisplayName = null;
  private String mDescription = null;
  private String mProcessGroupRowId = null;
  private Integer mSequence = null;
  private String mHelpUrl = null;

  /**
   * These constants refer to XML elements or column names.  They are used when extracting values from XML.
   */
  public static final String ROWID_PROCESS = "ROWID_PROCESS";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String PROCESS_NAME = "PROCESS_NAME";
  public static final String PROCESS_DESC = "PROCESS_DESC";
  public static final String ROWID_PROCESS_GROUP = "ROWID_PROCESS_GROUP";
  public static final String SEQ = "SEQ";
  public static final String PROCESS_HELP_URL = "PROCESS_HELP_URL";

  public ReposProcessDataAccessObject(DataObjectType objectType) {
    super(objectType);
    mRowId = null;
    mCreateDate = null;
    // A new object starts with the creator "CMX"; forceExisting clears it, and populate replaces
    // it with the stored column value.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mDisplayName = null;
    mDescription = null;
    mProcessGroupRowId = null;
    mSequence = null;
    mHelpUrl = null;
  }

  public ReposProcessDataAccessObject(DataObjectType objectType, String primaryKey) {
    this(objectType);
    // Goes through the overridden setPrimaryKey, so both the base key and mRowId receive the key.
    this.setPrimaryKey(primaryKey);
  }

  /**
   * Public no-argument constructor, which Externalizable needs so that readExternal can fill a
   * fresh instance; the type defaults to PROCESS.
   */
  public ReposProcessDataAccessObject() {
    this(DataObjectType.PROCESS);
  }

  public ReposProcessDataAccessObject(String primaryKey) {
    this(DataObjectType.PROCESS, primaryKey);
  }

  /**
   * Compares this object to another of the same type.  Returns true if the other ProcessDataAccessObject has
   * the same primary key as this one, and otherwise returns false.
   * @param other The other object to which this process is to be compared.
   * @return True if <code>other</code> is a process data access object with the same primary key as this one.
   */
  public boolean equals(Object other) {
    boolean areEqual = false;
    if (other instanceof ReposProcessDataAccessObject) {
      ReposProcessDataAccessObject otherProcess = (ReposProcessDataAccessObject)other;
      // With a missing key on either side, equality falls back to identity, so two new objects
      // with null keys compare false unless they are the same instance.
      if (otherProcess.getPrimaryKey() == null || this.getPrimaryKey() == null) {
        areEqual = (otherProcess == this);
      } else {
        // getFullPrimaryKey returns the plain primary key, so this compares the two key strings.
        areEqual = (otherProcess.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
      }
    }

    return areEqual;
  }

  /**
   * Sets the initial value for all properties.
   */
  public void setToInitialValues() {
    // Of these checks, only the sequence check changes anything: a null sequence becomes 0, and
    // every other null field stays null.
    if (mRowId == null) {
      mRowId = null;
    }
    if (mCreateDate == null) {
      mCreateDate = null;
    }
    if (mCreator == null) {
      mCreator = null;
    }
    if (mLastUpdateDate == null) {
      mLastUpdateDate = null;
    }
    if (mUpdatedBy == null) {
      mUpdatedBy = null;
    }
    if (mDisplayName == null) {
      mDisplayName = null;
    }
    if (mDescription == null) {
      mDescription = null;
    }
    if (mProcessGroupRowId == null) {
      mProcessGroupRowId = null;
    }
    if (mSequence == null) {
      mSequence = 0;
    }
    if (mHelpUrl == null) {
      mHelpUrl = null;
    }
  }

  public void forceExisting() {
    // Clears the "CMX" creator default after the base class marks the object as existing.
    super.forceExisting();
    mCreator = null;
  }

  public String getFullPrimaryKey() {
    return this.getPrimaryKey();
  }

  /**
   * Converts this process to an XML element.
   * @param xmlDocument The document from which this element is created.
   * @return The XML element.
   */
  public Element toXml(Document xmlDocument) {
    return null;
  }

  /**
   * Sets the properties of this object based on an XML element created using the toXml() method.
   * @param xml The XML element.
   */
  public void fromXml(Element xml) {
    String stringValue;

    // DOM getAttribute returns an empty string for a missing attribute, so an empty value is
    // treated as absent and stored as null.
    stringValue = xml.getAttribute(ReposProcessDataAccessObject.ROWID_PROCESS);
    if (stringValue.length() > 0) {
      mRowId = stringValue;
    } else {
      mRowId = null;
    }

    stringValue = xml.getAttribute(ReposProcessDataAccessObject.CREATE_DATE);
    if (stringValue.length() > 0) {
      // Timestamp.valueOf needs the form yyyy-[m]m-[d]d hh:mm:ss[.f...] and throws
      // IllegalArgumentException for anything else.
      mCreateDate = Timestamp.valueOf(stringValue);
    } else {
      mCreateDate = null;
    }

    stringValue = xml.getAttribute(ReposProcessDataAccessObject.CREATOR);
    if (stringValue.length() > 0) {
      mCreator = stringValue;
    } else {
      // A missing creator falls back to "CMX", the same default as the constructor, whereas
      // populate turns an empty creator into null.
      mCreator = "CMX";
    }

    stringValue = xml.getAttribute(ReposProcessDataAccessObject.LAST_UPDATE_DATE);
    if (stringValue.length() > 0) {
      mLastUpdateDate = Timestamp.valueOf(stringValue);
    } else {
      mLastUpdateDate = null;
    }

    stringValue = xml.getAttribute(ReposProcessDataAccessObject.UPDATED_BY);
    if (stringValue.length() > 0) {
      mUpdatedBy = stringValue;
    } else {
      mUpdatedBy = null;
    }

    stringValue = xml.getAttribute(ReposProcessDataAccessObject.PROCESS_NAME);
    if (stringValue.length() > 0) {
      mDisplayName = stringValue;
    } else {
      mDisplayName = null;
    }

    stringValue = xml.getAttribute(ReposProcessDataAccessObject.PROCESS_DESC);
    if (stringValue.length() > 0) {
      mDescription = stringValue;
    } else {
      mDescription = null;
    }

    stringValue = xml.getAttribute(ReposProcessDataAccessObject.ROWID_PROCESS_GROUP);
    if (stringValue.length() > 0) {
      mProcessGroupRowId = stringValue;
    } else {
      mProcessGroupRowId = null;
    }

    stringValue = xml.getAttribute(ReposProcessDataAccessObject.SEQ);
    if (stringValue.length() > 0) {
      // Integer.valueOf throws NumberFormatException if the attribute is not a decimal integer,
      // for example "1.5".
      mSequence = Integer.valueOf(stringValue);
    } else {
      mSequence = null;
    }

    stringValue = xml.getAttribute(ReposProcessDataAccessObject.PROCESS_HELP_URL);
    if (stringValue.length() > 0) {
      mHelpUrl = stringValue;
    } else {
      mHelpUrl = null;
    }

    // Requires a ROWID_PROCESS attribute; without one mRowId is null here and the toString call
    // throws NullPointerException.
    super.setPrimaryKey(mRowId.toString());
    this.markAsExisting();
  }

  public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
    throw new UnsupportedOperationException("Commit is not supported for this data object");
  }

  public void populate(ResultSet data) throws SQLException, DataAccessException {
    mRowId = data.getString("ROWID_PROCESS");
    // Trimming keeps trailing blanks from a fixed-width value, such as "ABC  ", out of the row id
    // and the primary key.
    mRowId = mRowId.trim();
    // wasNull reports only on the most recent getter, so each check has to follow its own get call
    // directly.
    if (data.wasNull()) {
      mRowId = null;
    }
    mCreateDate = data.getTimestamp("CREATE_DATE");
    if (data.wasNull()) {
      mCreateDate = null;
    }
    mCreator = data.getString("CREATOR");
    if (data.wasNull()) {
      mCreator = null;
    }
    mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
    if (data.wasNull()) {
      mLastUpdateDate = null;
    }
    mUpdatedBy = data.getString("UPDATED_BY");
    if (data.wasNull()) {
      mUpdatedBy = null;
    }
    mDisplayName = data.getString("PROCESS_NAME");
    if (data.wasNull()) {
      mDisplayName = null;
    }
    mDescription = data.getString("PROCESS_DESC");
    if (data.wasNull()) {
      mDescription = null;
    }
    mProcessGroupRowId = data.getString("ROWID_PROCESS_GROUP");
    if (data.wasNull()) {
      mProcessGroupRowId = null;
    }
    // getInt returns 0 for SQL NULL, so wasNull is the only way to tell NULL from a stored 0.
    mSequence = data.getInt("SEQ");
    if (data.wasNull()) {
      mSequence = null;
    }
    mHelpUrl = data.getString("PROCESS_HELP_URL");
    if (data.wasNull()) {
      mHelpUrl = null;
    }

    // Empty strings are normalized to null, so an empty column and NULL end up the same; the
    // timestamps and the sequence are not covered by this.
    if (mRowId != null && mRowId.equals("")) {
      mRowId = null;
    }
    if (mCreator != null && mCreator.equals("")) {
      mCreator = null;
    }
    if (mUpdatedBy != null && mUpdatedBy.equals("")) {
      mUpdatedBy = null;
    }
    if (mDisplayName != null && mDisplayName.equals("")) {
      mDisplayName = null;
    }
    if (mDescription != null && mDescription.equals("")) {
      mDescription = null;
    }
    if (mProcessGroupRowId != null && mProcessGroupRowId.equals("")) {
      mProcessGroupRowId = null;
    }
    if (mHelpUrl != null && mHelpUrl.equals("")) {
      mHelpUrl = null;
    }

    // setPrimaryKey also writes mRowId again; the object is then marked as existing and its old
    // status is cleared, as for a freshly loaded row.
    this.setPrimaryKey(mRowId.toString());
    this.markAsExisting();
    this.clearOldStatus();
  }

  /**
   * Blob positions start at 1, so this reads the whole blob; a null blob gives null.
   */
  private byte[] byteArray(Blob externalizedData) throws SQLException {
    if (externalizedData == null) {
      return null;
    } else {
      return externalizedData.getBytes(1, (int)externalizedData.length());
    }
  }

  public void setPrimaryKey(String newKey) {
    // The base key and mRowId are assigned together so that getRowId and getPrimaryKey return the
    // same value.
    super.setPrimaryKey(newKey);

    mRowId = newKey;
  }

  public void writeExternal(ObjectOutput output) throws IOException {
    // The base class state is written first; readExternal must read the fields back in exactly
    // this order.
    super.writeExternal(output);

    output.writeObject(mRowId);
    output.writeObject(mCreateDate);
    output.writeObject(mCreator);
    output.writeObject(mLastUpdateDate);
    output.writeObject(mUpdatedBy);
    output.writeObject(mDisplayName);
    output.writeObject(mDescription);
    output.writeObject(mProcessGroupRowId);
    // The sequence is written as a flag byte plus an int: 5 is written as byte 1 then int 5, and
    // null as byte 0 alone.
    if (mSequence == null) {
      output.writeByte(0);
    } else {
      output.writeByte(1);
      output.writeInt(mSequence.intValue());
    }
    output.writeObject(mHelpUrl);
  }

  public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    super.readExternal(input);

    mRowId = (String)input.readObject();
    mCreateDate = (Timestamp)input.readObject();
    mCreator = (String)input.readObject();
    mLastUpdateDate = (Timestamp)input.readObject();
    mUpdatedBy = (String)input.readObject();
    mDisplayName = (String)input.readObject();
    mDescription = (String)input.readObject();
    mProcessGroupRowId = (String)input.readObject();
    // Any flag value other than 1 leaves the sequence null.
    byte isNotNull = input.readByte();
    if (isNotNull == 1) {
      mSequence = Integer.valueOf(input.readInt());
    } else {
      mSequence = null;
    }
    mHelpUrl = (String)input.readObject();
  }

  public String getRowId() {
    return mRowId;
  }

  public Timestamp getCreateDate() {
    return mCreateDate;
  }

  public String getCreator() {
    return mCreator;
  }

  public void setCreator(String newValue) {
    // The reference check skips the same instance and the case where both are null; the equals
    // check skips equal content held in a different instance; only a real change is stored and
    // marked. For example, a null value replacing "A" is assigned and marked, while "A" replacing
    // another "A" does nothing.
    if (newValue != mCreator) {
      if (newValue == null || !newValue.equals(mCreator)) {
        mCreator = newValue;
        this.markAsChanged();
      }
    }
  }

  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

  public String getUpdatedBy() {
    return mUpdatedBy;
  }

  public String getDisplayName() {
    return mDisplayName;
  }

  public void setDisplayName(String newValue) {
    if (newValue != mDisplayName) {
      if (newValue == null || !newValue.equals(mDisplayName)) {
        mDisplayName = newValue;
        this.markAsChanged();
      }
    }
  }

  public String getDescription() {
    return mDescription;
  }

  public void setDescription(String newValue) {
    if (newValue != mDescription) {
      if (newValue == null || !newValue.equals(mDescription)) {
        mDescription = newValue;
        this.markAsChanged();
      }
    }
  }

  public String getProcessGroupRowId() {
    return mProcessGroupRowId;
  }

  public void setProcessGroupRowId(String newValue) {
    if (newValue != mProcessGroupRowId) {
      if (newValue == null || !newValue.equals(mProcessGroupRowId)) {
        mProcessGroupRowId = newValue;
        this.markAsChanged();
      }
    }
  }

  public Integer getSequence() {
    return mSequence;
  }

  public void setSequence(Integer newValue) {
    // For Integer, != compares references, so two distinct boxes holding 1000 pass this test but
    // are then caught by equals, and nothing is marked.
    if (newValue != mSequence) {
      if (newValue == null || !newValue.equals(mSequence)) {
        mSequence = newValue;
        this.markAsChanged();
      }
    }
  }

  public String getHelpUrl() {
    return mHelpUrl;
  }

  public void setHelpUrl(String newValue) {
    if (newValue != mHelpUrl) {
      if (newValue == null || !newValue.equals(mHelpUrl)) {
        mHelpUrl = newValue;
        this.markAsChanged();
      }
    }
  }
}
