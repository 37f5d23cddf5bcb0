/*
 * Holds one relationship type record in memory and moves it between a JDBC result row, an XML
 * element and Java externalization streams. populate and fromXml overwrite every field, set the
 * inherited primary key from the row id and mark the object as existing. The setters call
 * markAsChanged only when the new value really differs. setPrimaryKey and setRowid keep the row id
 * and the inherited key in step. commit throws and toXml returns null, so this class can load and
 * carry a record but can't store or export it.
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

import org.apache.log4j.Logger;

public class ReposHmRelationshipTypeDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmRelationshipTypeDataObject {

    private static Logger log = Logger.getLogger(ReposHmRelationshipTypeDataAccessObject.class);



    /**
     * Each field holds one column; a null means the column is SQL NULL or missing, and the Integer
     * and Boolean wrappers keep that apart from 0 or false.
     */
    private String mRowid = null;
    private String mCode = null;
    private String mDisplayName = null;
    private String mDescription = null;
    private Integer mDirectionIndicator = null;
    private String mSettings = null;
    private String mRowidBoClass1 = null;
    private String mRowidBoClass2 = null;
    private Integer mForeignKeyRelIndicator = null;
    private java.sql.Timestamp mRelStartDate = null;
    private java.sql.Timestamp mRelEndDate = null;
    private Boolean mActiveIndicator = null;
    private java.sql.Timestamp mCreateDate = null;
    private String mCreator = null;
    private java.sql.Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;

    /**
     * Each constant is used both as a result-set column label in populate and as an XML attribute
     * name in fromXml, so renaming one changes both formats.
     */
    public static final String ROWID_OBJECT = "ROWID_OBJECT"; // field name
    public static final String REL_TYPE_CODE = "REL_TYPE_CODE"; // field name
    public static final String DISPLAY_NAME = "DISPLAY_NAME"; // field name
    public static final String REL_TYPE_DESC = "REL_TYPE_DESC"; // field name
    public static final String DIRECTION_IND = "DIRECTION_IND"; // field name
    public static final String SETTINGS = "SETTINGS"; // field name
    public static final String ROWID_BO_CLASS1 = "ROWID_BO_CLASS1"; // field name
    public static final String ROWID_BO_CLASS2 = "ROWID_BO_CLASS2"; // field name
    public static final String FK_REL_IND = "FK_REL_IND"; // field name
    public static final String REL_START_DATE = "REL_START_DATE"; // field name
    public static final String REL_END_DATE = "REL_END_DATE"; // field name
    public static final String ACTIVE_IND = "ACTIVE_IND"; // field name
    public static final String CREATE_DATE = "CREATE_DATE"; // field name
    public static final String CREATOR = "CREATOR"; // field name
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE"; // field name
    public static final String UPDATED_BY = "UPDATED_BY"; // field name

    /**
     * Every field starts null except the two relationship dates, which take the current time, and
     * the creator, which starts as "CMX".
     */
    public ReposHmRelationshipTypeDataAccessObject(DataObjectType pDataObjectType) {
        super(pDataObjectType);

        mRowid = null;
        mCode = null;
        mDisplayName = null;
        mDescription = null;
        mDirectionIndicator = null;
        mSettings = null;
        mRowidBoClass1 = null;
        mRowidBoClass2 = null;
        mForeignKeyRelIndicator = null;
        // The clock is read twice, so the start and end dates are separate objects and can differ
        // by a millisecond.
        mRelStartDate = new java.sql.Timestamp(new java.util.Date().getTime());
        mRelEndDate = new java.sql.Timestamp(new java.util.Date().getTime());
        mActiveIndicator = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;

    }

    /**
     * The defaults above are set first, and then setPrimaryKey sets both the inherited key and
     * mRowid.
     */
    public ReposHmRelationshipTypeDataAccessObject(DataObjectType pDataObjectType, String pRowId) {
        this(pDataObjectType);
        setPrimaryKey(pRowId);
    }

    /**
     * Externalizable needs a public no-argument constructor, which creates the object before
     * readExternal fills it.
     */
    public ReposHmRelationshipTypeDataAccessObject() {
        this(DataObjectType.HM_RELATIONSHIP_TYPE);
    }

    public ReposHmRelationshipTypeDataAccessObject(String pRowId) {
        this(DataObjectType.HM_RELATIONSHIP_TYPE, pRowId);
    }

    /**
     * Two keyed objects are equal when their full keys match, whatever their other fields hold; if
     * either one has no key, only identity counts. Example: two objects built with row id "A" but
     * different codes are equal, while two keyless objects with identical fields are not.
     */
    public boolean equals(Object pObject) {
        if (pObject instanceof ReposHmRelationshipTypeDataAccessObject) {
          ReposHmRelationshipTypeDataAccessObject lDataObject = (ReposHmRelationshipTypeDataAccessObject) pObject;
          if ((lDataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
              return lDataObject == this; // exact match instead of logical comparison (we have no primary keys)
          }
          return (lDataObject.getFullPrimaryKey().equals(getFullPrimaryKey())); // same key => same data
        }
        return false;
    }

    /**
     * Only the two integer indicators can change here: a null direction or foreign-key indicator
     * becomes 0. Every other branch assigns null to a field that is already null, and a value that
     * is already set is never overwritten.
     */
    public void setToInitialValues() {
        if (mRowid == null) {
            mRowid = null;
        }
        if (mCode == null) {
            mCode = null;
        }
        if (mDisplayName == null) {
            mDisplayName = null;
        }
        if (mDescription == null) {
            mDescription = null;
        }
        if (mDirectionIndicator == null) {
            mDirectionIndicator = 0;
        }
        if (mSettings == null) {
            mSettings = null;
        }
        if (mRowidBoClass1 == null) {
            mRowidBoClass1 = null;
        }
        if (mRowidBoClass2 == null) {
            mRowidBoClass2 = null;
        }
        if (mForeignKeyRelIndicator == null) {
            mForeignKeyRelIndicator = 0;
        }
        if (mRelStartDate == null) {
            mRelStartDate = null;
        }
        if (mRelEndDate == null) {
            mRelEndDate = null;
        }
        if (mActiveIndicator == null) {
            mActiveIndicator = null;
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

    }

    /**
     * Clears the creator after the base class marks the object as existing, so the "CMX" default
     * from the constructor is not kept on such an object.
     */
    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }

    /**
     * The key has one part, so the full key is the primary key; equals compares this value.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    public org.w3c.dom.Element toXml(org.w3c.dom.Document targetDocument) {
        // Not implemented
        return null;
    }

    /**
     * An attribute that is missing or empty maps to null, except the creator, which falls back to
     * "CMX". The last update date ends up null whatever the attribute holds. The two relationship
     * dates become the current time when their attribute is empty.
     */
    public void fromXml(org.w3c.dom.Element xmlElement) {
        String lCharacterData;

        lCharacterData = xmlElement.getAttribute(ROWID_OBJECT);
        if (lCharacterData.length() > 0) {
          mRowid = lCharacterData;
        } else {
          mRowid = null;
        }
        lCharacterData = xmlElement.getAttribute(REL_TYPE_CODE);
        if (lCharacterData.length() > 0) {
          mCode = lCharacterData;
        } else {
          mCode = null;
        }
        lCharacterData = xmlElement.getAttribute(DISPLAY_NAME);
        if (lCharacterData.length() > 0) {
          mDisplayName = lCharacterData;
        } else {
          mDisplayName = null;
        }
        lCharacterData = xmlElement.getAttribute(REL_TYPE_DESC);
        if (lCharacterData.length() > 0) {
          mDescription = lCharacterData;
        } else {
          mDescription = null;
        }
        lCharacterData = xmlElement.getAttribute(DIRECTION_IND);
        if (lCharacterData.length() > 0) {
          // Integer.valueOf throws NumberFormatException on non-numeric text such as "x".
          mDirectionIndicator = Integer.valueOf(lCharacterData);
        } else {
          mDirectionIndicator = null;
        }
        lCharacterData = xmlElement.getAttribute(SETTINGS);
        if (lCharacterData.length() > 0) {
          mSettings = lCharacterData;
        } else {
          mSettings = null;
        }
        lCharacterData = xmlElement.getAttribute(ROWID_BO_CLASS1);
        if (lCharacterData.length() > 0) {
          mRowidBoClass1 = lCharacterData;
        } else {
          mRowidBoClass1 = null;
        }
        lCharacterData = xmlElement.getAttribute(ROWID_BO_CLASS2);
        if (lCharacterData.length() > 0) {
          mRowidBoClass2 = lCharacterData;
        } else {
          mRowidBoClass2 = null;
        }
        lCharacterData = xmlElement.getAttribute(FK_REL_IND);
        if (lCharacterData.length() > 0) {
          mForeignKeyRelIndicator = Integer.valueOf(lCharacterData);
        } else {
          mForeignKeyRelIndicator = null;
        }
        lCharacterData = xmlElement.getAttribute(REL_START_DATE);
        if (lCharacterData.length() > 0) {
          // Timestamp.valueOf accepts only the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...] and
          // throws IllegalArgumentException on any other text.
          mRelStartDate = java.sql.Timestamp.valueOf(lCharacterData);
        } else {
          mRelStartDate = new java.sql.Timestamp(new java.util.Date().getTime());
        }
        lCharacterData = xmlElement.getAttribute(REL_END_DATE);
        if (lCharacterData.length() > 0) {
          mRelEndDate = java.sql.Timestamp.valueOf(lCharacterData);
        } else {
          mRelEndDate = new java.sql.Timestamp(new java.util.Date().getTime());
        }
        lCharacterData = xmlElement.getAttribute(ACTIVE_IND);
        if (lCharacterData.length() > 0) {
          // Only "true", in any letter case, gives true; other non-empty text such as "1" or "yes"
          // gives false.
          mActiveIndicator = Boolean.valueOf(lCharacterData);
        } else {
          mActiveIndicator = null;
        }
        lCharacterData = xmlElement.getAttribute(CREATE_DATE);
        if (lCharacterData.length() > 0) {
          mCreateDate = java.sql.Timestamp.valueOf(lCharacterData);
        } else {
          mCreateDate = null;
        }
        lCharacterData = xmlElement.getAttribute(CREATOR);
        if (lCharacterData.length() > 0) {
          mCreator = lCharacterData;
        } else {
          mCreator = "CMX";
        }
        lCharacterData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (lCharacterData.length() > 0) {
          mLastUpdateDate = null;
        } else {
          mLastUpdateDate = null;
        }
        lCharacterData = xmlElement.getAttribute(UPDATED_BY);
        if (lCharacterData.length() > 0) {
          mUpdatedBy = lCharacterData;
        } else {
          mUpdatedBy = null;
        }

        // The ROWID_OBJECT attribute has to be present and non-empty, or mRowid is null and
        // toString throws NullPointerException. The base setter is called directly because mRowid
        // already holds the value.
        super.setPrimaryKey(mRowid.toString());
        // Unlike populate, this path does not call clearOldStatus afterwards.
        markAsExisting();
    }

   /**
    * Commit is not supported; always throws.
    */
    public void commit(ConnectionData pConnectionData, Connection pDatabaseConnection)
                 throws SQLException, DataAccessException {
        throw new UnsupportedOperationException("Commit is not supported for this data object");
    }

    /**
     * Reads each column by label from the current row, so the caller must have placed the cursor
     * on a row first. wasNull is checked after each read because getInt returns 0 for SQL NULL and
     * the wrapper fields must stay null instead.
     */
    public void populate(ResultSet pDataFromDatabase)
             throws SQLException, DataAccessException {

        // trim runs before the wasNull check, so a NULL ROWID_OBJECT (getString returns null)
        // throws NullPointerException right away. Padding is removed, so "AB  " is stored as "AB".
        mRowid = pDataFromDatabase.getString(ROWID_OBJECT).trim();
        if (pDataFromDatabase.wasNull()) {
            mRowid = null;
        }
        mCode = pDataFromDatabase.getString(REL_TYPE_CODE);
        if (pDataFromDatabase.wasNull()) {
            mCode = null;
        }
        mDisplayName = pDataFromDatabase.getString(DISPLAY_NAME);
        if (pDataFromDatabase.wasNull()) {
            mDisplayName = null;
        }
        mDescription = pDataFromDatabase.getString(REL_TYPE_DESC);
        if (pDataFromDatabase.wasNull()) {
            mDescription = null;
        }
        mDirectionIndicator = pDataFromDatabase.getInt(DIRECTION_IND);
        if (pDataFromDatabase.wasNull()) {
            mDirectionIndicator = null;
        }
        mSettings = pDataFromDatabase.getString(SETTINGS);
        if (pDataFromDatabase.wasNull()) {
            mSettings = null;
        }
        mRowidBoClass1 = pDataFromDatabase.getString(ROWID_BO_CLASS1);
        if (pDataFromDatabase.wasNull()) {
            mRowidBoClass1 = null;
        }
        mRowidBoClass2 = pDataFromDatabase.getString(ROWID_BO_CLASS2);
        if (pDataFromDatabase.wasNull()) {
            mRowidBoClass2 = null;
        }
        mForeignKeyRelIndicator = pDataFromDatabase.getInt(FK_REL_IND);
        if (pDataFromDatabase.wasNull()) {
            mForeignKeyRelIndicator = null;
        }
        mRelStartDate = pDataFromDatabase.getTimestamp(REL_START_DATE);
        if (pDataFromDatabase.wasNull()) {
            mRelStartDate = null;
        }
        mRelEndDate = pDataFromDatabase.getTimestamp(REL_END_DATE);
        if (pDataFromDatabase.wasNull()) {
            mRelEndDate = null;
        }
        // ACTIVE_IND is read as a number: 0 gives false, any other value such as 1 or -1 gives
        // true, and NULL gives null through the wasNull check.
        mActiveIndicator = pDataFromDatabase.getInt(ACTIVE_IND) != 0;
        if (pDataFromDatabase.wasNull()) {
            mActiveIndicator = null;
        }
        mCreateDate = pDataFromDatabase.getTimestamp(CREATE_DATE);
        if (pDataFromDatabase.wasNull()) {
            mCreateDate = null;
        }
        mCreator = pDataFromDatabase.getString(CREATOR);
        if (pDataFromDatabase.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = pDataFromDatabase.getTimestamp(LAST_UPDATE_DATE);
        if (pDataFromDatabase.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = pDataFromDatabase.getString(UPDATED_BY);
        if (pDataFromDatabase.wasNull()) {
            mUpdatedBy = null;
        }

        // Empty strings become null, so a blank column and a NULL column look the same; numeric,
        // date and Boolean fields are not touched. Only the row id was trimmed, so a row id of "
        // " becomes null here while other whitespace-only values stay as they are.
        if (mRowid != null && mRowid.equals("")) {
            mRowid = null;
        }
        if (mCode != null && mCode.equals("")) {
            mCode = null;
        }
        if (mDisplayName != null && mDisplayName.equals("")) {
            mDisplayName = null;
        }
        if (mDescription != null && mDescription.equals("")) {
            mDescription = null;
        }
        if (mSettings != null && mSettings.equals("")) {
            mSettings = null;
        }
        if (mRowidBoClass1 != null && mRowidBoClass1.equals("")) {
            mRowidBoClass1 = null;
        }
        if (mRowidBoClass2 != null && mRowidBoClass2.equals("")) {
            mRowidBoClass2 = null;
        }
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }

        // Goes through the overriding setPrimaryKey, which writes the same value back into mRowid.
        // A blank row id that was set to null just above throws NullPointerException here.
        setPrimaryKey(mRowid.toString());
        markAsExisting();
        // Called last, after the object has been marked as existing; fromXml leaves out this step.
        clearOldStatus();
    }

    /**
     * A null Blob gives null. Blob positions start at 1, so the read begins at 1l and takes the
     * whole length, cast to int.
     */
    private byte[] byteArray(Blob pData) throws SQLException {
        if (pData == null) {
            return null;
        }
        return pData.getBytes(1l, (int) pData.length());
    }

    /**
     * Keeps the inherited key and mRowid in step. Unlike setRowid, it does not skip equal values
     * and does not call markAsChanged, so setting a key is not recorded as an edit.
     */
    public void setPrimaryKey(String pPrimaryKey) {
        super.setPrimaryKey(pPrimaryKey);
        mRowid = pPrimaryKey;
    }

    /**
     * The base class state is written first, then the 16 fields in the fixed order marked 0 to 15,
     * and readExternal must read them in exactly that order. writeObject handles null objects, but
     * writeInt can't, so each wrapper gets a presence byte first: a direction of 2 writes 1 and
     * then the int 2, and null writes only 0.
     */
    public void writeExternal(ObjectOutput pOut) throws IOException {
        super.writeExternal(pOut);
        pOut.writeObject(mRowid); // 0
        pOut.writeObject(mCode); // 1
        pOut.writeObject(mDisplayName); // 2
        pOut.writeObject(mDescription); // 3
        if (mDirectionIndicator == null) {
          pOut.writeByte(0);
        } else {
          pOut.writeByte(1);
          pOut.writeInt(mDirectionIndicator); // 4
        }
        pOut.writeObject(mSettings); // 5
        pOut.writeObject(mRowidBoClass1); // 6
        pOut.writeObject(mRowidBoClass2); // 7
        if (mForeignKeyRelIndicator == null) {
          pOut.writeByte(0);
        } else {
          pOut.writeByte(1);
          pOut.writeInt(mForeignKeyRelIndicator); // 8
        }
        pOut.writeObject(mRelStartDate); // 9
        pOut.writeObject(mRelEndDate); // 10
        if (mActiveIndicator == null) {
          pOut.writeByte(0);
        } else {
          pOut.writeByte(1);
          // The Boolean is written as a second byte: 1 for true, 0 for false.
          pOut.writeByte(mActiveIndicator.booleanValue() ? 1 : 0); // 11
        }
        pOut.writeObject(mCreateDate); // 12
        pOut.writeObject(mCreator); // 13
        pOut.writeObject(mLastUpdateDate); // 14
        pOut.writeObject(mUpdatedBy); // 15

    }
    /**
     * Mirrors writeExternal step by step: a field added to one method must go in at the same
     * position in the other, or every later read goes out of line.
     */
    public void readExternal(ObjectInput pIn) throws IOException, ClassNotFoundException {
        super.readExternal(pIn);

        mRowid = ((String) pIn.readObject()); // 0
        mCode = ((String) pIn.readObject()); // 1
        mDisplayName = ((String) pIn.readObject()); // 2
        mDescription = ((String) pIn.readObject()); // 3
        byte lIsNotNull = pIn.readByte();
        // Only a presence byte of exactly 1 is followed by a read of the value; any other byte
        // gives null and reads nothing more.
        mDirectionIndicator = lIsNotNull == 1 ? Integer.valueOf(pIn.readInt()) : null; // 4
        mSettings = ((String) pIn.readObject()); // 5
        mRowidBoClass1 = ((String) pIn.readObject()); // 6
        mRowidBoClass2 = ((String) pIn.readObject()); // 7
        lIsNotNull = pIn.readByte();
        mForeignKeyRelIndicator = lIsNotNull == 1 ? Integer.valueOf(pIn.readInt()) : null; // 8
        mRelStartDate = ((java.sql.Timestamp) pIn.readObject()); // 9
        mRelEndDate = ((java.sql.Timestamp) pIn.readObject()); // 10
        lIsNotNull = pIn.readByte();
        // Any non-zero value byte is read as true.
        mActiveIndicator = lIsNotNull == 1 ? Boolean.valueOf(pIn.readByte() != 0) : null; // 11
        mCreateDate = ((java.sql.Timestamp) pIn.readObject()); // 12
        mCreator = ((String) pIn.readObject()); // 13
        mLastUpdateDate = ((java.sql.Timestamp) pIn.readObject()); // 14
        mUpdatedBy = ((String) pIn.readObject()); // 15

    }

    

    public String getRowid() {
        return mRowid;
    }

    /**
     * Returns early on the same reference or an equal value, so setting the current value again
     * marks nothing as changed. Unlike the other setters, it also updates the inherited key
     * through String.valueOf, so a null row id makes the key the four-letter string "null" while
     * mRowid stays null.
     */
    public void setRowid(String pValue) {
        if ((pValue == mRowid) || (pValue != null && pValue.equals(mRowid))) {
          return;
        }
        mRowid = pValue;
        markAsChanged();
        super.setPrimaryKey( String.valueOf(pValue));
    }

    public String getCode() {
        return mCode;
    }

    /**
     * The setters below share one pattern: nothing happens for an equal value, and otherwise the
     * field is assigned and markAsChanged is called.
     */
    public void setCode(String pValue) {
        if ((pValue == mCode) || (pValue != null && pValue.equals(mCode))) {
          return;
        }
        mCode = pValue;
        markAsChanged();
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String pValue) {
        if ((pValue == mDisplayName) || (pValue != null && pValue.equals(mDisplayName))) {
          return;
        }
        mDisplayName = pValue;
        markAsChanged();
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String pValue) {
        if ((pValue == mDescription) || (pValue != null && pValue.equals(mDescription))) {
          return;
        }
        mDescription = pValue;
        markAsChanged();
    }

    public Integer getDirectionIndicator() {
        return mDirectionIndicator;
    }

    public void setDirectionIndicator(Integer pValue) {
        // Integer.equals compares values, so setting a separately boxed 500 over a stored 500 does
        // nothing, even though the reference check alone would fail.
        if ((pValue == mDirectionIndicator) || (pValue != null && pValue.equals(mDirectionIndicator))) {
          return;
        }
        mDirectionIndicator = pValue;
        markAsChanged();
    }

    public String getSettings() {
        return mSettings;
    }

    public void setSettings(String pValue) {
        if ((pValue == mSettings) || (pValue != null && pValue.equals(mSettings))) {
          return;
        }
        mSettings = pValue;
        markAsChanged();
    }

    public String getRowidBoClass1() {
        return mRowidBoClass1;
    }

    public void setRowidBoClass1(String pValue) {
        if ((pValue == mRowidBoClass1) || (pValue != null && pValue.equals(mRowidBoClass1))) {
          return;
        }
        mRowidBoClass1 = pValue;
        markAsChanged();
    }

    public String getRowidBoClass2() {
        return mRowidBoClass2;
    }

    public void setRowidBoClass2(String pValue) {
        if ((pValue == mRowidBoClass2) || (pValue != null && pValue.equals(mRowidBoClass2))) {
          return;
        }
        mRowidBoClass2 = pValue;
        markAsChanged();
    }

    public Integer getForeignKeyRelIndicator() {
        return mForeignKeyRelIndicator;
    }

    public void setForeignKeyRelIndicator(Integer pValue) {
        if ((pValue == mForeignKeyRelIndicator) || (pValue != null && pValue.equals(mForeignKeyRelIndicator))) {
          return;
        }
        mForeignKeyRelIndicator = pValue;
        markAsChanged();
    }

    public java.sql.Timestamp getRelStartDate() {
        return mRelStartDate;
    }

    public void setRelStartDate(java.sql.Timestamp pValue) {
        // Timestamp.equals also compares nanoseconds, so a time that differs only in its nanos
        // counts as a change.
        if ((pValue == mRelStartDate) || (pValue != null && pValue.equals(mRelStartDate))) {
          return;
        }
        mRelStartDate = pValue;
        markAsChanged();
    }

    public java.sql.Timestamp getRelEndDate() {
        return mRelEndDate;
    }

    public void setRelEndDate(java.sql.Timestamp pValue) {
        if ((pValue == mRelEndDate) || (pValue != null && pValue.equals(mRelEndDate))) {
          return;
        }
        mRelEndDate = pValue;
        markAsChanged();
    }

    public Boolean getActiveIndicator() {
        return mActiveIndicator;
    }

    public void setActiveIndicator(Boolean pValue) {
        if ((pValue == mActiveIndicator) || (pValue != null && pValue.equals(mActiveIndicator))) {
          return;
        }
        mActiveIndicator = pValue;
        markAsChanged();
    }

    /**
     * The create date, last update date and updater have no setters; only the constructor,
     * populate, fromXml and readExternal assign them.
     */
    public java.sql.Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * Can replace the "CMX" default from the constructor or fromXml; setting null after
     * forceExisting has already cleared the creator changes nothing.
     */
    public void setCreator(String pValue) {
        if ((pValue == mCreator) || (pValue != null && pValue.equals(mCreator))) {
          return;
        }
        mCreator = pValue;
        markAsChanged();
    }

    public java.sql.Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }
}
