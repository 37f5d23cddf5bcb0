/*
 * Holds one tool record in fields that match the column constants below. It loads from a JDBC row
 * (populate), from XML attributes (fromXml) or from Java object streams (readExternal). Loading
 * from a row or from XML ends by setting the primary key to the row id and marking the object as
 * existing, and populate also clears the old status. Setters call markAsChanged only when the new
 * value differs from the current one. The setPrimaryKey override keeps mRowId equal to the key,
 * and writeExternal and readExternal must handle the fields in the same order.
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

//CHECKSTYLE:OFF
public class ReposToolDataAccessObject extends DataAccessObject
  implements Externalizable,
             DataAccessObjectForDatabase,
             ConvertableDataObject,
             Cloneable,
             ReposToolDataObject {

  //--------------------------------------------------------------------------------------------------------------------
  // Constants
  //--------------------------------------------------------------------------------------------------------------------
  /** Log4j Logger */
  private static Logger log = Logger.getLogger(ReposToolDataAccessObject.class);

  //--------------------------------------------------------------------------------------------------------------------
  // Member Variables
  //--------------------------------------------------------------------------------------------------------------------
  private  String mRowId = null;
  private  Timestamp mCreateDate = null;
  private  String mCreator = null;
  private  Timestamp mLastUpdateDate = null;
  private  String mUpdatedBy = null;
  private  String mDisplayName = null;
  private  String mDescription = null;
  private  String mOwningWorkbenchRowId = null;
  /**
   * Kept as an Integer so that a missing SEQ value can be told apart from 0; writeExternal carries
   * the null case with a flag byte.
   */
  private  Integer mSequence = null;
  private  String mProgrammaticName = null;
  private  String mHelpUrl = null;
  private  String mVbComponentId = null;
  private  String mJavaComponentId = null;
  private  String mRelatedTools = null;
  private  String mLicenseFeature = null;

  //--------------------------------------------------------------------------------------------------------------------
  // Constants
  //--------------------------------------------------------------------------------------------------------------------
  public static final String ROWID_TOOL = "ROWID_TOOL";
  /**
   * These names serve both as column labels in populate and as attribute names in fromXml, each
   * one matching the field declared in the same position above.
   */
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String TOOL_NAME = "TOOL_NAME";
  public static final String TOOL_DESC = "TOOL_DESC";
  public static final String ROWID_WORKBENCH = "ROWID_WORKBENCH";
  public static final String SEQ = "SEQ";
  public static final String TOOL_PROG_NAME = "TOOL_PROG_NAME";
  public static final String TOOL_HELP_URL = "TOOL_HELP_URL";
  public static final String VB_COMPONENT_ID = "VB_COMPONENT_ID";
  public static final String JAVA_COMPONENT_ID = "JAVA_COMPONENT_ID";
  public static final String RELATED_TOOL = "RELATED_TOOL";
  public static final String LICENSE_FEATURE = "LICENSE_FEATURE";

  //--------------------------------------------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------------------------------------------
  public ReposToolDataAccessObject(DataObjectType dataObjectType) {
    super(dataObjectType);
    mRowId = null;
    mCreateDate = null;
    // New objects start with "CMX" as creator; fromXml falls back to the same value when the
    // CREATOR attribute is empty, and forceExisting clears it to null.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mDisplayName = null;
    mDescription = null;
    mOwningWorkbenchRowId = null;
    mSequence = null;
    mProgrammaticName = null;
    mHelpUrl = null;
    mVbComponentId = null;
    mJavaComponentId = null;
    mRelatedTools = null;
    mLicenseFeature = null;
  }

  public ReposToolDataAccessObject(DataObjectType dataObjectType, String primaryKey) {
    this(dataObjectType);
    // This goes through the overridden setPrimaryKey, so mRowId is set to the same key as the base
    // class.
    setPrimaryKey(primaryKey);
  }

  public ReposToolDataAccessObject() {
    // Object streams use this no-argument constructor before readExternal fills the fields, and it
    // fixes the type to TOOL.
    this(DataObjectType.TOOL);
  }

  public ReposToolDataAccessObject(String primaryKey) {
    this(DataObjectType.TOOL, primaryKey);
  }



  //--------------------------------------------------------------------------------------------------------------------
  // Methods in Object
  //--------------------------------------------------------------------------------------------------------------------
  public boolean equals(Object obj) {
    if (obj instanceof ReposToolDataAccessObject) {
      ReposToolDataAccessObject dataObject = (ReposToolDataAccessObject) obj;
      // Two objects are equal by full primary key only when both have one; if either key is null,
      // only the same instance counts as equal. Example: two objects built with key "T1" are
      // equal, while two new objects with no key are not.
      if ((dataObject.getPrimaryKey() != null) && (this.getPrimaryKey() != null)) {
        return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
      } else {
        return (dataObject == this);
      }
    }
    return false;
  }



  //--------------------------------------------------------------------------------------------------------------------
  // Methods in DataAccessObject
  //--------------------------------------------------------------------------------------------------------------------
  /**
   * This method is called in cases where the developer has a set of data values for an object
   * and wants to completely set the object's initial values before sending the object
   * off to further processing.
   *
   */
  public void setToInitialValues() {

    // Only mSequence gets a default here: a null sequence becomes 0, while every other branch
    // assigns null to a field that is already null, so those fields keep their current values.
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
    if (mOwningWorkbenchRowId == null) {
      mOwningWorkbenchRowId = null;
    }
    if (mSequence == null) {
      // 0 is the starting sequence; a sequence that was already set, such as 5, is left unchanged.
      mSequence = 0;
    }
    if (mProgrammaticName == null) {
      mProgrammaticName = null;
    }
    if (mHelpUrl == null) {
      mHelpUrl = null;
    }
    if (mVbComponentId == null) {
      mVbComponentId = null;
    }
    if (mJavaComponentId == null) {
      mJavaComponentId = null;
    }
    if (mRelatedTools == null) {
      mRelatedTools = null;
    }
    if (mLicenseFeature == null) {
      mLicenseFeature = null;
    }
  }

  public void forceExisting() {
    // The base class marks the object as existing first, then the creator is cleared, so the "CMX"
    // default from the constructor does not stay on it.
    super.forceExisting();
    mCreator = null;
  }

  /**
   * This method returns the fully delineated primary key, which is the standard
   * primary key the object is currently designated with.
   */
  public String getFullPrimaryKey() {
    // The row id is the whole key for a tool, so the full key is the same as getPrimaryKey, and
    // equals compares this value.
    return this.getPrimaryKey();
  }



  //--------------------------------------------------------------------------------------------------------------------
  // Methods in ConvertableDataObject
  //--------------------------------------------------------------------------------------------------------------------
  public Element toXml(Document document) {
    // TODO: Implement this com.torsanor.cmx.server.datalayer.ConvertableDataObject method
    return null;
  }

  /**
   * Every attribute overwrites its field, so a value set earlier is replaced by null when its
   * attribute is absent or empty.
   */
  public void fromXml(Element element) {
    String valueStr;

    // DOM getAttribute returns an empty string for an absent attribute, so each block below treats
    // absent and empty alike.
    valueStr = element.getAttribute(ReposToolDataAccessObject.ROWID_TOOL);
    if (valueStr.length() > 0) {
      mRowId = valueStr;
    } else { 
      mRowId = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.CREATE_DATE);
    if (valueStr.length() > 0) {
      // Timestamp.valueOf accepts only the JDBC escape form yyyy-mm-dd hh:mm:ss with optional
      // fractional seconds and throws IllegalArgumentException for other text, leaving the later
      // fields unread.
      mCreateDate = Timestamp.valueOf(valueStr);
    } else { 
      mCreateDate = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.CREATOR);
    if (valueStr.length() > 0) {
      mCreator = valueStr;
    } else { 
      // An empty CREATOR attribute gives the same default as the constructor rather than null.
      mCreator = "CMX";
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.LAST_UPDATE_DATE);
    if (valueStr.length() > 0) {
      mLastUpdateDate = Timestamp.valueOf(valueStr);
    } else { 
      mLastUpdateDate = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.UPDATED_BY);
    if (valueStr.length() > 0) {
      mUpdatedBy = valueStr;
    } else { 
      mUpdatedBy = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.TOOL_NAME);
    if (valueStr.length() > 0) {
      mDisplayName = valueStr;
    } else { 
      mDisplayName = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.TOOL_DESC);
    if (valueStr.length() > 0) {
      mDescription = valueStr;
    } else { 
      mDescription = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.ROWID_WORKBENCH);
    if (valueStr.length() > 0) {
      mOwningWorkbenchRowId = valueStr;
    } else { 
      mOwningWorkbenchRowId = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.SEQ);
    if (valueStr.length() > 0) {
      // A non-numeric SEQ attribute makes Integer.valueOf throw NumberFormatException, and the
      // fields after it then keep their earlier values.
      mSequence = Integer.valueOf(valueStr);
    } else { 
      mSequence = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.TOOL_PROG_NAME);
    if (valueStr.length() > 0) {
      mProgrammaticName = valueStr;
    } else { 
      mProgrammaticName = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.TOOL_HELP_URL);
    if (valueStr.length() > 0) {
      mHelpUrl = valueStr;
    } else { 
      mHelpUrl = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.VB_COMPONENT_ID);
    if (valueStr.length() > 0) {
      mVbComponentId = valueStr;
    } else { 
      mVbComponentId = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.JAVA_COMPONENT_ID);
    if (valueStr.length() > 0) {
      mJavaComponentId = valueStr;
    } else { 
      mJavaComponentId = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.RELATED_TOOL);
    if (valueStr.length() > 0) {
      mRelatedTools = valueStr;
    } else { 
      mRelatedTools = null;
    }

    valueStr = element.getAttribute(ReposToolDataAccessObject.LICENSE_FEATURE);
    if (valueStr.length() > 0) {
      mLicenseFeature = valueStr;
    } else { 
      mLicenseFeature = null;
    }

    // A missing or empty ROWID_TOOL attribute leaves mRowId and the primary key null.
    super.setPrimaryKey(mRowId);

    // This runs after the key is set, so an object read from XML counts as an existing record
    // rather than a new one.
    markAsExisting();

  }



  //--------------------------------------------------------------------------------------------------------------------
  // Methods in DataAccessObjectForDatabase
  //--------------------------------------------------------------------------------------------------------------------
  public void commit(ConnectionData dbConnectionData,
                     Connection connection) throws java.sql.SQLException,
                                               DataAccessException {

    // Commits are not supported, so every attempt fails
    throw new UnsupportedOperationException("Commit is not supported for this data object");
    
  }

    public void populate(ResultSet resultSet) throws java.sql.SQLException,
                                                   DataAccessException {
    // Each getter is followed at once by wasNull, which reports only on the column read most
    // recently, so each check must stay right after its getter.
    mRowId = resultSet.getString("ROWID_TOOL").trim();
    if (resultSet.wasNull()) {
      mRowId = null;
    }

    mCreateDate = resultSet.getTimestamp("CREATE_DATE");
    if (resultSet.wasNull()) {
      mCreateDate = null;
    }

    mCreator = resultSet.getString("CREATOR");
    if (resultSet.wasNull()) {
      mCreator = null;
    }

    mLastUpdateDate = resultSet.getTimestamp("LAST_UPDATE_DATE");
    if (resultSet.wasNull()) {
      mLastUpdateDate = null;
    }

    mUpdatedBy = resultSet.getString("UPDATED_BY");
    if (resultSet.wasNull()) {
      mUpdatedBy = null;
    }

    mDisplayName = resultSet.getString("TOOL_NAME");
    if (resultSet.wasNull()) {
      mDisplayName = null;
    }

    mDescription = resultSet.getString("TOOL_DESC");
    if (resultSet.wasNull()) {
      mDescription = null;
    }

    mOwningWorkbenchRowId = resultSet.getString("ROWID_WORKBENCH");
    if (resultSet.wasNull()) {
      mOwningWorkbenchRowId = null;
    }

    // getInt returns 0 for SQL NULL, so without the wasNull check a null SEQ would load as 0
    // instead of null.
    mSequence = resultSet.getInt("SEQ");
    if (resultSet.wasNull()) {
      mSequence = null;
    }

    mProgrammaticName = resultSet.getString("TOOL_PROG_NAME");
    if (resultSet.wasNull()) {
      mProgrammaticName = null;
    }

    mHelpUrl = resultSet.getString("TOOL_HELP_URL");
    if (resultSet.wasNull()) {
      mHelpUrl = null;
    }

    mVbComponentId = resultSet.getString("VB_COMPONENT_ID");
    if (resultSet.wasNull()) {
      mVbComponentId = null;
    }

    mJavaComponentId = resultSet.getString("JAVA_COMPONENT_ID");
    if (resultSet.wasNull()) {
      mJavaComponentId = null;
    }

    mRelatedTools = resultSet.getString("RELATED_TOOL");
    if (resultSet.wasNull()) {
      mRelatedTools = null;
    }

    mLicenseFeature = resultSet.getString("LICENSE_FEATURE");
    if (resultSet.wasNull()) {
      mLicenseFeature = null;
    }

    // convert empty strings to nulls
    if ((mRowId != null) && (mRowId.equals(""))) {
      mRowId = null;
    }
    // Only String fields are checked here; the two Timestamps and mSequence cannot hold an empty
    // string.
    if ((mCreator != null) && (mCreator.equals(""))) {
      mCreator = null;
    }
    if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
      mUpdatedBy = null;
    }
    if ((mDisplayName != null) && (mDisplayName.equals(""))) {
      mDisplayName = null;
    }
    if ((mDescription != null) && (mDescription.equals(""))) {
      mDescription = null;
    }
    if ((mOwningWorkbenchRowId != null) && (mOwningWorkbenchRowId.equals(""))) {
      mOwningWorkbenchRowId = null;
    }
    if ((mProgrammaticName != null) && (mProgrammaticName.equals(""))) {
      mProgrammaticName = null;
    }
    if ((mHelpUrl != null) && (mHelpUrl.equals(""))) {
      mHelpUrl = null;
    }
    if ((mVbComponentId != null) && (mVbComponentId.equals(""))) {
      mVbComponentId = null;
    }
    if ((mJavaComponentId != null) && (mJavaComponentId.equals(""))) {
      mJavaComponentId = null;
    }
    if ((mRelatedTools != null) && (mRelatedTools.equals(""))) {
      mRelatedTools = null;
    }
    if ((mLicenseFeature != null) && (mLicenseFeature.equals(""))) {
      mLicenseFeature = null;
    }

    // This calls the overridden setPrimaryKey, which writes the key back into mRowId so the key
    // and the row id stay equal.
    setPrimaryKey(mRowId.toString());

    markAsExisting();

    

    // Clear the internal marker of old status
    this.clearOldStatus();

    
    }

  private byte[] byteArray(Blob blob) throws SQLException {
    if(blob == null) {
      return null;
    }
    // Blob positions start at 1, so this reads the whole blob from its first byte; the long length
    // is cast to int for getBytes. A null Blob gives null.
    return blob.getBytes(1L, (int) blob.length());
  }



  //--------------------------------------------------------------------------------------------------------------------
  // Methods
  //--------------------------------------------------------------------------------------------------------------------
  /**
   * This overridden method exists to ensure the export primary key is always equal to the
   * RowId primary key.
   *
   * @param primaryKey The primary key string
   */
  public void setPrimaryKey(String primaryKey) {
    super.setPrimaryKey(primaryKey);
    // This is assigned after the base key so both hold the same value; passing null clears both.
    this.mRowId = primaryKey;
  }

  public void writeExternal(ObjectOutput out) throws IOException {
    // The base class state is written first, and readExternal reads it first; every field after it
    // must keep this exact order in both methods.
    super.writeExternal(out);
    out.writeObject(mRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mDisplayName);
    out.writeObject(mDescription);
    out.writeObject(mOwningWorkbenchRowId);
    // writeInt cannot carry a null Integer, so a flag byte comes first: null writes only 0, while
    // a sequence of 7 writes 1 and then the int 7.
    if (mSequence == null) {
      out.writeByte(0);
      } else {
      out.writeByte(1);
      out.writeInt(mSequence);
    }
    out.writeObject(mProgrammaticName);
    out.writeObject(mHelpUrl);
    out.writeObject(mVbComponentId);
    out.writeObject(mJavaComponentId);
    out.writeObject(mRelatedTools);
    out.writeObject(mLicenseFeature);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    super.readExternal(in);
    // Each cast must match the type written at the same position in writeExternal; a stream with a
    // different field order fails with ClassCastException or reads shifted values.
    this.mRowId = (String) in.readObject();
    this.mCreateDate = (Timestamp) in.readObject();
    this.mCreator = (String) in.readObject();
    this.mLastUpdateDate = (Timestamp) in.readObject();
    this.mUpdatedBy = (String) in.readObject();
    this.mDisplayName = (String) in.readObject();
    this.mDescription = (String) in.readObject();
    this.mOwningWorkbenchRowId = (String) in.readObject();
    // This reads the flag byte from writeExternal: 1 means an int follows, and any other value
    // leaves mSequence null and reads nothing more for it.
    byte isNotNull = in.readByte();
    this.mSequence = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
    this.mProgrammaticName = (String) in.readObject();
    this.mHelpUrl = (String) in.readObject();
    this.mVbComponentId = (String) in.readObject();
    this.mJavaComponentId = (String) in.readObject();
    this.mRelatedTools = (String) in.readObject();
    this.mLicenseFeature = (String) in.readObject();
  }

  /**
   * Row ID
   *
   * @return the requested value of this object.
   */
  public String getRowId() {
    // mRowId matches the primary key whenever the key was set through setPrimaryKey, populate or
    // fromXml.
    return mRowId;
  }

  /**
   * Create Date
   *
   * @return the requested value of this object.
   */
  public Timestamp getCreateDate() {
    return mCreateDate;
  }

  /**
   * Creator
   *
   * @return the requested value of this object.
   */
  public String getCreator() {
    return mCreator;
  }

  /**
   * Creator
   *
   * @param value the requested value of this object.
   */
  public void setCreator(final String value) {
    // The update is skipped when value is the same reference as the current creator or equal to
    // it, so markAsChanged fires only on a real change. Example: current "CMX" and new "CMX" does
    // nothing; current "CMX" and new null assigns null and marks the object changed; both null
    // counts as the same reference and does nothing.
    if ((value != mCreator) && ((value == null) || !value.equals(mCreator))) {
      mCreator = value;
      markAsChanged();
    }
  }

  /**
   * Last Update Date
   *
   * @return the requested value of this object.
   */
  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

  /**
   * Updated By
   *
   * @return the requested value of this object.
   */
  public String getUpdatedBy() {
    return mUpdatedBy;
  }

  /**
   * Display Name
   *
   * @return the requested value of this object.
   */
  public String getDisplayName() {
    return mDisplayName;
  }

  /**
   * Display Name
   *
   * @param value the requested value of this object.
   */
  public void setDisplayName(final String value) {
    // This uses the same change test as setCreator: only a value that differs by equals, or a
    // switch to or from null, is assigned and calls markAsChanged.
    if ((value != mDisplayName) && ((value == null) || !value.equals(mDisplayName))) {
      mDisplayName = value;
      markAsChanged();
    }
  }

  /**
   * Description
   *
   * @return the requested value of this object.
   */
  public String getDescription() {
    return mDescription;
  }

  /**
   * Description
   *
   * @param value the requested value of this object.
   */
  public void setDescription(final String value) {
    if ((value != mDescription) && ((value == null) || !value.equals(mDescription))) {
      mDescription = value;
      markAsChanged();
    }
  }

  /**
   * Owning Workbench Row ID
   *
   * @return the requested value of this object.
   */
  public String getOwningWorkbenchRowId() {
    return mOwningWorkbenchRowId;
  }

  /**
   * Owning Workbench Row ID
   *
   * @param value the requested value of this object.
   */
  public void setOwningWorkbenchRowId(final String value) {
    if ((value != mOwningWorkbenchRowId) && ((value == null) || !value.equals(mOwningWorkbenchRowId))) {
      mOwningWorkbenchRowId = value;
      markAsChanged();
    }
  }

  /**
   * Sequence
   *
   * @return the requested value of this object.
   */
  public Integer getSequence() {
    // Stays null unless set, loaded, or defaulted to 0 by setToInitialValues.
    return mSequence;
  }

  /**
   * Sequence
   *
   * @param value the requested value of this object.
   */
  public void setSequence(final Integer value) {
    // After the reference check, Integer values are compared with equals, so setting 3 when the
    // sequence is already 3 does not mark the object changed, even if the two Integer instances
    // differ.
    if ((value != mSequence) && ((value == null) || !value.equals(mSequence))) {
      mSequence = value;
      markAsChanged();
    }
  }

  /**
   * Programmatic Name
   *
   * @return the requested value of this object.
   */
  public String getProgrammaticName() {
    return mProgrammaticName;
  }

  /**
   * Programmatic Name
   *
   * @param value the requested value of this object.
   */
  public void setProgrammaticName(final String value) {
    if ((value != mProgrammaticName) && ((value == null) || !value.equals(mProgrammaticName))) {
      mProgrammaticName = value;
      markAsChanged();
    }
  }

  /**
   * Help Url
   *
   * @return the requested value of this object.
   */
  public String getHelpUrl() {
    return mHelpUrl;
  }

  /**
   * Help Url
   *
   * @param value the requested value of this object.
   */
  public void setHelpUrl(final String value) {
    if ((value != mHelpUrl) && ((value == null) || !value.equals(mHelpUrl))) {
      mHelpUrl = value;
      markAsChanged();
    }
  }

  /**
   * VB Component ID
   *
   * @return the requested value of this object.
   */
  public String getVbComponentId() {
    return mVbComponentId;
  }

  /**
   * VB Component ID
   *
   * @param value the requested value of this object.
   */
  public void setVbComponentId(final String value) {
    if ((value != mVbComponentId) && ((value == null) || !value.equals(mVbComponentId))) {
      mVbComponentId = value;
      markAsChanged();
    }
  }

  /**
   * Java Component ID
   *
   * @return the requested value of this object.
   */
  public String getJavaComponentId() {
    return mJavaComponentId;
  }

  /**
   * Java Component ID
   *
   * @param value the requested value of this object.
   */
  public void setJavaComponentId(final String value) {
    if ((value != mJavaComponentId) && ((value == null) || !value.equals(mJavaComponentId))) {
      mJavaComponentId = value;
      markAsChanged();
    }
  }

  /**
   * Related Tool List
   *
   * @return the requested value of this object.
   */
  public String getRelatedTools() {
    return mRelatedTools;
  }

  /**
   * Related Tool List
   *
   * @param value the requested value of this object.
   */
  public void setRelatedTools(final String value) {
    if ((value != mRelatedTools) && ((value == null) || !value.equals(mRelatedTools))) {
      mRelatedTools = value;
      markAsChanged();
    }
  }

  /**
   * License Feature
   *
   * @return the requested value of this object.
   */
  public String getLicenseFeature() {
    return mLicenseFeature;
  }

  /**
   * License Feature
   *
   * @param value the requested value of this object.
   */
  public void setLicenseFeature(final String value) {
    // As in the other setters, setting an unchanged license feature leaves the changed state
    // untouched.
    if ((value != mLicenseFeature) && ((value == null) || !value.equals(mLicenseFeature))) {
      mLicenseFeature = value;
      markAsChanged();
    }
  }

}
