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
 * Represents a single row in the cmx repository table 'C_REPOS_WORKBENCH'.<br>
 *
 */
public class ReposWorkbenchDataAccessObject extends DataAccessObject
   implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
              Cloneable, ReposWorkbenchDataObject {

   private static Logger log = Logger.getLogger(ReposWorkbenchDataAccessObject.class);


// ---------- Primary Key Columns ----------

  /**
   * Data member for the table column 'ROWID_WORKBENCH'<br><br>
   *
   * Primary key
  */
  private String mRowId = null;

 /**
  * Data member for the table column 'CREATE_DATE'<br><br>
  *
  * Standard audit column
 */
 private java.sql.Timestamp mCreateDate = null;

 /**
  * Data member for the table column 'CREATOR'<br><br>
  *
  * Standard audit column
 */
 private String mCreator = null;

 /**
  * Data member for the table column 'LAST_UPDATE_DATE'<br><br>
  *
  * Standard audit column
 */
 private java.sql.Timestamp mLastUpdateDate = null;

 /**
  * Data member for the table column 'UPDATED_BY'<br><br>
  *
  * Standard audit column
 */
 private String mUpdatedBy = null;

 /**
  * Data member for the table column 'WORKBENCH_NAME'<br><br>
  *
 */
 private String mDisplayName = null;

 /**
  * Data member for the table column 'WORKBENCH_DESC'<br><br>
  *
 */
 private String mDescription = null;

 /**
  * Data member for the table column 'SEQ'<br><br>
  *
 */
 private Integer mSequence = null;

 /**
  * Data member for the table column 'WORKBENCH_HELP_URL'<br><br>
  *
  * Url of the help target
 */
 private String mHelpUrl = null;


// ---------- Table Column Constants ----------

public static final String ROWID_WORKBENCH = "ROWID_WORKBENCH";

public static final String CREATE_DATE = "CREATE_DATE";

public static final String CREATOR = "CREATOR";

public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

public static final String UPDATED_BY = "UPDATED_BY";

public static final String WORKBENCH_NAME = "WORKBENCH_NAME";

public static final String WORKBENCH_DESC = "WORKBENCH_DESC";

public static final String SEQ = "SEQ";

public static final String WORKBENCH_HELP_URL = "WORKBENCH_HELP_URL";



/**
 *
 * Creates an instance of this object with the specified data object type,
 * and all of the required members initialized.  The primary key is set
 * to <code>null</code> which assumes that will be inserting this object
 * into the database.
 *
 * @param dataObjectType DataObjectType for this abstract data object
 *
 */
public ReposWorkbenchDataAccessObject(DataObjectType dataObjectType) {
   super(dataObjectType);
   mRowId = null;
   mCreateDate = null;
   // A new object starts with the creator "CMX"; forceExisting and populate replace it, and every
   // other column stays null until set or loaded.
   mCreator = "CMX";
   mLastUpdateDate = null;
   mUpdatedBy = null;
   mDisplayName = null;
   mDescription = null;
   mSequence = null;
   mHelpUrl = null;
}

/**
 *
 * Creates an instance of this object with the specified data object type
 * and specified primary key, and all of the required members initialized.
 *
 * @param dataObjectType DataObjectType for this abstract data object
 * @param rowId Primary key for this data accesser
 *
 */
public ReposWorkbenchDataAccessObject(DataObjectType dataObjectType, String rowId) {
   // The no-key constructor runs first so the defaults are in place before setPrimaryKey writes
   // both the base key and mRowId.
   this(dataObjectType);
   setPrimaryKey(rowId);
}

/**
 *
 * Creates an instance of this object with the data object type of WORKBENCH,
 * and all of the required members initialized.  The primary key is set
 * to <code>null</code> which assumes that will be inserting this object
 * into the database.
 *
 */
public ReposWorkbenchDataAccessObject() {
   this(DataObjectType.WORKBENCH);
}

/**
 *
 * Creates an instance of this object with the data object type of WORKBENCH,
 * and the specified primary key and all of the required members initialized.
 *
 * @param rowId Primary key for this data accesser
 *
 */
public ReposWorkbenchDataAccessObject(String rowId) {
   this(DataObjectType.WORKBENCH, rowId);
}

   /**
   *
   * Determines if two data object instances represent the same underlying object
   *
   * @param object The object to compare for equality
   * @return <code>true</code> if the specified object is the same as this object
   *
   */
   public boolean equals(Object object) {
      // Any other type is never equal, even with the same key.
      if (object instanceof ReposWorkbenchDataAccessObject) {
         ReposWorkbenchDataAccessObject dataObject =
               (ReposWorkbenchDataAccessObject) object;
         // An unsaved object has no key to compare, so it is equal only to itself; two new objects
         // with equal fields are still different.
         if ((dataObject.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) {
            //  if this is a new data object, then only return true if the primary key
            //  data member points to the identical object
            return (dataObject == this);
         }
         else return (dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
      }
      return false;
   }

   /**
   *
   * This method sets all data members that are specified as non-null at the
   * database level to their object type's default value if they were
   * previously left null.  Numeric values get initialized to 0, the
   * remaining members are left as they are.<p><p>
   *
   * This is useful if you intend to load only some fields the representative
   * database table, but need the other values to get sent the database server
   * with their "default" values rather than their values being excluded and
   * causing an error since they are not allowed to be null.
   *
   */
   public void setToInitialValues() {
    if (mRowId == null) { mRowId = null; }
    if (mCreateDate == null) { mCreateDate = null; }
    if (mCreator == null) { mCreator = null; }
    if (mLastUpdateDate == null) { mLastUpdateDate = null; }
    if (mUpdatedBy == null) { mUpdatedBy = null; }
    if (mDisplayName == null) { mDisplayName = null; }
    if (mDescription == null) { mDescription = null; }
    // SEQ is the only column given a default here: a null sequence becomes 0, and every other null
    // field stays null.
    if (mSequence == null) { mSequence = 0; }
    if (mHelpUrl == null) { mHelpUrl = null; }
   }

   /**
   *
   * Sets the existing status of this object to <code>true</code>.  This is
   * useful when you need to have this object treat the data as already
   * existing in the database even though it hasn't been "committed" to
   * the database yet.
   * <br><br>
   * Please use with extreme caution as if you use this incorrectly, the
   * system may end up doing a SQL update statement when it should call
   * an insert!!! Only use this method when you're certain this object
   * should be considered an &quot;old&quot;, existing object.
   *
   */
  public void forceExisting() {
    // The base class marks the row as existing first; then the creator is dropped, so the "CMX"
    // default is never sent for a row that is already stored.
    super.forceExisting();
    //  The creator is not known for an existing row, so it is cleared
   mCreator = null;
   }

   /**
   *
   * Returns the full primary key value for this object.  This is useful when
   * you have a database table that uses a composite primary key (a primary key
   * that consists of mulitple columns).  If this method returns the primary
   * key as a single string, then the parsing of the concatenated, composite
   * primary key values becomes the responsibility of each subclass, or the
   * using object, instead of the base DataaAccessObject class.  You would call
   * this method to get the complete primary key of the object.<p><p>
   *
   * <code>getFullPrimaryKey()</code> should ALWAYS uniquely represent the row in
   * the database that this object points to - by default returns
   * the same value as <code>getPrimaryKey()</code>.
   *
   * @return <code>String</code> representing the full and complete primary key value
   *
   */
   public String getFullPrimaryKey() {
      // The key is a single column, so the full key is the same as getPrimaryKey().
      return getPrimaryKey();
   }

   /**
   *
   * XML conversion is not provided for this object, so no element is created.
   *
   * @param targetDocument The XML <code>Document</code> object that this element
   *        would belong to
   * @return Always <code>null</code>
   *
   */
   public Element toXml(Document targetDocument) {
      return null;
   }

   /**
   *
   * Initializes this object from an XML representation of it.  This assumes
   * the object already existed when it was retrieved and converted to the XML
   * format (regardless of how the XML data is laid out).
   *
   * @param xmlElement The XML <code>Element</code> object to get data from
   *
   */
   public void fromXml(Element xmlElement) {
    String columnData;
    // An absent attribute comes back as an empty string, so the length test treats missing and
    // empty alike and maps both to null.
    columnData = xmlElement.getAttribute(ROWID_WORKBENCH);
    if (columnData.length() > 0) {
      mRowId = columnData;
    }
    else {
      mRowId = null;
    }
    columnData = xmlElement.getAttribute(CREATE_DATE);
    if (columnData.length() > 0) {
      mCreateDate = java.sql.Timestamp.valueOf(columnData);
    }
    else {
      mCreateDate = null;
    }
    columnData = xmlElement.getAttribute(CREATOR);
    if (columnData.length() > 0) {
      mCreator = columnData;
    }
    else {
      // A missing or empty CREATOR falls back to "CMX", as in the constructor.
      mCreator = "CMX";
    }
    columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
    if (columnData.length() > 0) {
      mLastUpdateDate = java.sql.Timestamp.valueOf(columnData);
    }
    else {
      mLastUpdateDate = null;
    }
    columnData = xmlElement.getAttribute(UPDATED_BY);
    if (columnData.length() > 0) {
      mUpdatedBy = columnData;
    }
    else {
      mUpdatedBy = null;
    }
    columnData = xmlElement.getAttribute(WORKBENCH_NAME);
    if (columnData.length() > 0) {
      mDisplayName = columnData;
    }
    else {
      mDisplayName = null;
    }
    columnData = xmlElement.getAttribute(WORKBENCH_DESC);
    if (columnData.length() > 0) {
      mDescription = columnData;
    }
    else {
      mDescription = null;
    }
    columnData = xmlElement.getAttribute(SEQ);
    if (columnData.length() > 0) {
      mSequence = Integer.valueOf(columnData);
    }
    else {
      mSequence = null;
    }
    columnData = xmlElement.getAttribute(WORKBENCH_HELP_URL);
    if (columnData.length() > 0) {
      mHelpUrl = columnData;
    }
    else {
      mHelpUrl = null;
    }
    // Throws NullPointerException when ROWID_WORKBENCH is missing or empty, because mRowId is null
    // at this point.
    super.setPrimaryKey(mRowId.toString());
    // The object is marked as already stored, so later saves treat it as an existing row.
    markAsExisting();
   }

   /**
   *
   * Committing is not supported for this data object; this method always
   * throws an <code>UnsupportedOperationException</code>.
   *
   * @param connectionData Connection data for the target database
   * @param conn SQL Connection object to the target database
   * @throws SQLException Declared by the interface
   * @throws DataAccessException Declared by the interface
   *
   */
   public void commit(ConnectionData connectionData, Connection conn)
      throws SQLException, DataAccessException {
      throw new UnsupportedOperationException(
         "Commit is not supported for this data object");
   }

   /**
   *
   * This initializes this object based on data from the specified
   * ResultSet<p>
   *
   * @param data The ResultSet object that contains the data to be used to
   *        populate the object
   * @throws SQLException Thrown if a SQL error occurs
   * @throws DataAccessException Thrown if some other data access error occurs
   *
   */
   public void populate(ResultSet data) throws SQLException, DataAccessException {
  // trim() runs before wasNull(), so a NULL ROWID_WORKBENCH throws NullPointerException here,
  // before the null check below is reached.
  mRowId = data.getString(ROWID_WORKBENCH).trim();
  if (data.wasNull()) {mRowId = null;}
  mCreateDate = data.getTimestamp(CREATE_DATE);
  if (data.wasNull()) {mCreateDate = null;}
  mCreator = data.getString(CREATOR);
  if (data.wasNull()) {mCreator = null;}
  mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
  if (data.wasNull()) {mLastUpdateDate = null;}
  mUpdatedBy = data.getString(UPDATED_BY);
  if (data.wasNull()) {mUpdatedBy = null;}
  mDisplayName = data.getString(WORKBENCH_NAME);
  if (data.wasNull()) {mDisplayName = null;}
  mDescription = data.getString(WORKBENCH_DESC);
  if (data.wasNull()) {mDescription = null;}
  // getInt returns 0 for SQL NULL, so wasNull() is needed to tell a real 0 from a missing
  // sequence.
  mSequence = data.getInt(SEQ);
  if (data.wasNull()) {mSequence = null;}
  mHelpUrl = data.getString(WORKBENCH_HELP_URL);
  if (data.wasNull()) {mHelpUrl = null;}
      // Empty strings are stored as null so that the getters never return an empty string.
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
      if (mHelpUrl != null && mHelpUrl.equals("")) {
        mHelpUrl = null;
      }

      // An empty row id was nulled above, so this throws NullPointerException for a row whose key
      // is empty.
      setPrimaryKey(mRowId.toString());
      markAsExisting();
      // Setting the key and marking the row existing happen before the old status is cleared, so a
      // freshly loaded row starts out clean.
      clearOldStatus();
   }

   private byte[] byteArray(Blob blob) throws SQLException {
      if (blob == null) return null;
      // Blob positions start at 1. The length is cast to int, so a blob of 2 GB or more cannot be
      // read whole.
      return blob.getBytes(1, (int) blob.length());
   }


   /** Sets the primary key for this object based on the value of the
    *  specified String.  The format of the String is completely underfined,
    *  it can be any encoding schema as long as the subclass defines
    *  getFullPrimaryKey() to recreate the key values as a single string
    *  from its composite parts.
    *  <code>setPrimaryKey(String)</code> should be considered a special purpose
    *  method (a hook to set primary keys members within subclasses).
    *  Generally objects should only set their primary key value
    *  when an object is inserted into a database
    *
    * @param primaryKey The Primary key of the object
    */
    public void setPrimaryKey(String primaryKey) {
      super.setPrimaryKey(primaryKey);
      // Keeps mRowId and the base key the same value.
      mRowId = primaryKey;
   }

   /**
    * The field order here must match readExternal exactly; adding or reordering a field breaks
    * objects already serialized.
    */
   public void writeExternal(ObjectOutput out) throws IOException {
      super.writeExternal(out);
      out.writeObject(mRowId);
      out.writeObject(mCreateDate);
      out.writeObject(mCreator);
      out.writeObject(mLastUpdateDate);
      out.writeObject(mUpdatedBy);
      out.writeObject(mDisplayName);
      out.writeObject(mDescription);
      // Integer is written as a flag byte and then an int; for example 5 becomes bytes 1 then 5,
      // and null becomes a single 0 with no int after it.
      if (mSequence == null) {
         out.writeByte(0);
      }
      else {
         out.writeByte(1);
         out.writeInt(mSequence.intValue());
      }
      out.writeObject(mHelpUrl);
   }

   /**
    * Reads fields in the same order writeExternal wrote them, after the base class state.
    */
   public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      super.readExternal(in);
      mRowId = (String) in.readObject();
      mCreateDate = (java.sql.Timestamp) in.readObject();
      mCreator = (String) in.readObject();
      mLastUpdateDate = (java.sql.Timestamp) in.readObject();
      mUpdatedBy = (String) in.readObject();
      mDisplayName = (String) in.readObject();
      mDescription = (String) in.readObject();
      byte isNotNull = in.readByte();
      // Any flag value other than 1 reads as null and no int is consumed.
      if (isNotNull == 1) {
         mSequence = Integer.valueOf(in.readInt());
      }
      else {
         mSequence = null;
      }
      mHelpUrl = (String) in.readObject();
   }

   public String getRowId() {
      return mRowId;
   }

   public java.sql.Timestamp getCreateDate() {
      return mCreateDate;
   }

   public String getCreator() {
      return mCreator;
   }

   public void setCreator(String value) {
      // The identity check skips both-null and same-instance cases. The equals check then marks
      // the object changed only on a real change, so setting the same value does not cause an
      // update.
      if (value != mCreator) {
            if (value == null || !value.equals(mCreator)) {
               mCreator = value;
               markAsChanged();
            }
      }
   }

   public java.sql.Timestamp getLastUpdateDate() {
      return mLastUpdateDate;
   }

   public String getUpdatedBy() {
      return mUpdatedBy;
   }

   public String getDisplayName() {
      return mDisplayName;
   }

   public void setDisplayName(String value) {
      if (value != mDisplayName) {
            if (value == null || !value.equals(mDisplayName)) {
               mDisplayName = value;
               markAsChanged();
            }
      }
   }

   public String getDescription() {
      return mDescription;
   }

   public void setDescription(String value) {
      if (value != mDescription) {
            if (value == null || !value.equals(mDescription)) {
               mDescription = value;
               markAsChanged();
            }
      }
   }

   public Integer getSequence() {
      return mSequence;
   }

   public void setSequence(Integer value) {
      if (value != mSequence) {
            if (value == null || !value.equals(mSequence)) {
               mSequence = value;
               markAsChanged();
            }
      }
   }

   public String getHelpUrl() {
      return mHelpUrl;
   }

   public void setHelpUrl(String value) {
      if (value != mHelpUrl) {
            if (value == null || !value.equals(mHelpUrl)) {
               mHelpUrl = value;
               markAsChanged();
            }
      }
   }

}
