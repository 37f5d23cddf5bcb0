/*
 * Holds one C_REPOS_PROCESS_TOOL_REL row, keyed by its ROWID_PROCESS value, and fills it from a
 * JDBC ResultSet, from an XML element or from Java externalization. Both populate and fromXml set
 * every field, copy the process row id into the primary key and mark the object as existing, so
 * either must run before equals or getFullPrimaryKey can compare by key. The five editable columns
 * have setters that call markAsChanged only when the value really differs. Nothing is written
 * back: commit throws and toXml returns null. The overridden setPrimaryKey keeps the primary key
 * and mRowId in step.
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

public class ReposProcessToolRelDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposProcessToolRelDataObject {

    private static Logger log = Logger.getLogger(ReposProcessToolRelDataAccessObject.class);

    /**
     * Holds ROWID_PROCESS; setPrimaryKey and fromXml keep it equal to the inherited primary key.
     */
    private String mRowId = null;
    private String mRowIdTool = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    /**
     * An Integer rather than an int so that a SQL NULL in SEQ stays distinct from 0.
     */
    private Integer mSequence = null;
    private String mDisplayName = null;
    private String mDescription = null;
    private String mPrompt = null;

    /**
     * These names are the XML attribute names read by fromXml; populate reads the same names as
     * ResultSet column labels.
     */
    public static final String ROWID_PROCESS = "ROWID_PROCESS";
    public static final String ROWID_TOOL = "ROWID_TOOL";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String SEQ = "SEQ";
    public static final String STEP_NAME = "STEP_NAME";
    public static final String STEP_DESC = "STEP_DESC";
    public static final String STEP_PROMPT = "STEP_PROMPT";

    public ReposProcessToolRelDataAccessObject(DataObjectType aType) {
        super(aType);

        mRowId = null;
        mRowIdTool = null;
        mCreateDate = null;
        // A new object gets "CMX" as its creator; forceExisting clears it, and populate overwrites
        // it with the stored value.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mSequence = null;
        mDisplayName = null;
        mDescription = null;
        mPrompt = null;
    }

    public ReposProcessToolRelDataAccessObject(DataObjectType aType, String aPrimaryKey) {
        this(aType);
        setPrimaryKey(aPrimaryKey);
    }

    public ReposProcessToolRelDataAccessObject() {
        this(DataObjectType.PROCESS_TOOL_REL);
    }

    public ReposProcessToolRelDataAccessObject(String aPrimaryKey) {
        this(DataObjectType.PROCESS_TOOL_REL, aPrimaryKey);
    }

    /**
     * When both objects have a primary key they are equal if their keys match, so two separately
     * loaded copies of one row compare equal; if either key is null, only the same instance is
     * equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposProcessToolRelDataAccessObject) {
            ReposProcessToolRelDataAccessObject dataObject = (ReposProcessToolRelDataAccessObject) obj;
            if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
                return (dataObject == this);
            } else {
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
        } else {
            return false;
        }
    }

    /**
     * Only mSequence can change here: a null sequence becomes 0, while every other field keeps
     * whatever value it had, null included.
     */
    public void setToInitialValues() {
        if (mRowId == null) mRowId = null;
        if (mRowIdTool == null) mRowIdTool = null;
        if (mCreateDate == null) mCreateDate = null;
        if (mCreator == null) mCreator = null;
        if (mLastUpdateDate == null) mLastUpdateDate = null;
        if (mUpdatedBy == null) mUpdatedBy = null;
        if (mSequence == null) mSequence = Integer.valueOf(0);
        if (mDisplayName == null) mDisplayName = null;
        if (mDescription == null) mDescription = null;
        if (mPrompt == null) mPrompt = null;
    }

    /**
     * Clears the "CMX" creator default so that an object treated as already stored does not carry
     * a creator it was never loaded with.
     */
    public void forceExisting() {
        super.forceExisting();

        mCreator = null;
    }

    /**
     * The key has one column, so the full key is simply the primary key, that is the ROWID_PROCESS
     * value.
     */
    public String getFullPrimaryKey() {
        String fullPrimaryKey = null;

        fullPrimaryKey = getPrimaryKey();

        return fullPrimaryKey;
    }


    // ConvertableDataObject Interface Methods

    public Element toXml(Document targetDocument) {
        // Returns no element, so callers get null instead of an XML form of this row.
        return null;
    }

    /**
     * Missing attributes come back from getAttribute as "", which maps to null. CREATE_DATE and
     * LAST_UPDATE_DATE are always left null, whatever the XML holds.
     */
    public void fromXml(Element xmlElement) {
        String columnData = null;

        columnData = xmlElement.getAttribute(ROWID_PROCESS);
        // DOM getAttribute returns "" when the attribute is absent, so this single length check
        // covers both a missing and an empty value.
        if (columnData.length() > 0) {
            mRowId = columnData;
        } else {
            mRowId = null;
        }

        columnData = xmlElement.getAttribute(ROWID_TOOL);
        if (columnData.length() > 0) {
            mRowIdTool = columnData;
        } else {
            mRowIdTool = null;
        }

        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            // Timestamp.valueOf expects the form yyyy-mm-dd hh:mm:ss[.fffffffff] and throws
            // IllegalArgumentException for anything else.
            mCreateDate = Timestamp.valueOf(columnData);
        } else {
            mCreateDate = null;
        }

        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            // An absent creator falls back to "CMX", the same default the constructor sets.
            mCreator = "CMX";
        }

        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = Timestamp.valueOf(columnData);
        } else {
            mLastUpdateDate = null;
        }

        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }

        columnData = xmlElement.getAttribute(SEQ);
        if (columnData.length() > 0) {
            // Integer.valueOf turns "3" into 3 and throws NumberFormatException for text that is
            // not a whole number.
            mSequence = Integer.valueOf(columnData);
        } else {
            mSequence = null;
        }

        columnData = xmlElement.getAttribute(STEP_NAME);
        if (columnData.length() > 0) {
            mDisplayName = columnData;
        } else {
            mDisplayName = null;
        }

        columnData = xmlElement.getAttribute(STEP_DESC);
        if (columnData.length() > 0) {
            mDescription = columnData;
        } else {
            mDescription = null;
        }

        columnData = xmlElement.getAttribute(STEP_PROMPT);
        if (columnData.length() > 0) {
            mPrompt = columnData;
        } else {
            mPrompt = null;
        }

        // The ROWID_PROCESS attribute must be non-empty here, since mRowId supplies the key;
        // calling super.setPrimaryKey sets the key without assigning mRowId a second time.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }


    // Using Connections

    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        // Every call fails, so rows of this type can be read but never saved through this object.
        throw new UnsupportedOperationException("Commit is not supported for this data object");
    }

    public void populate(ResultSet data) throws SQLException, DataAccessException {
        // Only the process row id is trimmed, so a value such as "ABC  " enters the key as "ABC".
        mRowId = data.getString("ROWID_PROCESS").trim();
        if (data.wasNull()) mRowId = null;

        mRowIdTool = data.getString("ROWID_TOOL");
        if (data.wasNull()) mRowIdTool = null;

        mCreateDate = data.getTimestamp("CREATE_DATE");
        if (data.wasNull()) mCreateDate = null;

        mCreator = data.getString("CREATOR");
        if (data.wasNull()) mCreator = null;

        mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if (data.wasNull()) mLastUpdateDate = null;

        mUpdatedBy = data.getString("UPDATED_BY");
        if (data.wasNull()) mUpdatedBy = null;

        // getInt returns 0 for SQL NULL, so the wasNull check right after it is what turns a NULL
        // SEQ into null rather than 0.
        mSequence = Integer.valueOf(data.getInt("SEQ"));
        if (data.wasNull()) mSequence = null;

        mDisplayName = data.getString("STEP_NAME");
        if (data.wasNull()) mDisplayName = null;

        mDescription = data.getString("STEP_DESC");
        if (data.wasNull()) mDescription = null;

        mPrompt = data.getString("STEP_PROMPT");
        if (data.wasNull()) mPrompt = null;

        // Empty strings are turned into null, so code using this object sees one form of "no
        // value" whether the column was NULL or "".
        if (mRowId != null && mRowId.equals("")) {
            mRowId = null;
        }

        if (mRowIdTool != null && mRowIdTool.equals("")) {
            mRowIdTool = null;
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

        if (mPrompt != null && mPrompt.equals("")) {
            mPrompt = null;
        }

        // Sets the key first, then marks the object as existing, then clears the old status, so a
        // freshly loaded row does not start out flagged as new or changed.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

    /**
     * JDBC Blob positions start at 1, so this reads the whole blob; the length is cast to int
     * before the read.
     */
    private byte[] byteArray(Blob aBlob) throws SQLException {
        if (aBlob == null) {
            return null;
        } else {
            return (aBlob.getBytes(1, (int)aBlob.length()));
        }
    }


    // Special Methods

    public void setPrimaryKey(String aValue) {
        // Overrides the base version so that assigning a key also updates mRowId, keeping getRowId
        // and getPrimaryKey in agreement.
        super.setPrimaryKey(aValue);
        mRowId = aValue;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);

        // The fields are written in a fixed order, and readExternal must read them back in exactly
        // this order after the superclass data.
        out.writeObject(mRowId);
        out.writeObject(mRowIdTool);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        // A marker byte stands in for the nullable Integer: 0 means null, and 1 means an int
        // follows, so a sequence of 5 is written as byte 1 then int 5.
        if (mSequence == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mSequence.intValue());
        }
        out.writeObject(mDisplayName);
        out.writeObject(mDescription);
        out.writeObject(mPrompt);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);

        mRowId = (String) in.readObject();
        mRowIdTool = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        byte isNotNull = in.readByte();
        // Reads the int only when the marker is 1, mirroring writeExternal; any other marker
        // leaves the sequence null.
        mSequence = ((isNotNull == 1) ? Integer.valueOf(in.readInt()) : null);
        mDisplayName = (String) in.readObject();
        mDescription = (String) in.readObject();
        mPrompt = (String) in.readObject();
    }


    // Column Access Methods


    public String getRowId() {
        return mRowId;
    }


    public String getRowIdTool() {
        return mRowIdTool;
    }


    public Timestamp getCreateDate() {
        return mCreateDate;
    }


    public String getCreator() {
        return mCreator;
    }

    /**
     * The identity test skips the case where both values are null or are the same instance; equals
     * then skips an equal value held in a different String, so markAsChanged fires only on a real
     * change, e.g. going from "CMX" to "ADMIN".
     */
    public void setCreator(String aValue) {
        if (aValue != mCreator) {
            if (aValue == null || !aValue.equals(mCreator)) {
                mCreator = aValue;
                markAsChanged();
            }
        }
    }


    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }


    public String getUpdatedBy() {
        return mUpdatedBy;
    }


    public Integer getSequence() {
        return mSequence;
    }

    /**
     * Same change test as setCreator, so setting 2 when the sequence is already 2 does not mark
     * the object as changed.
     */
    public void setSequence(Integer aValue) {
        if (aValue != mSequence) {
            if (aValue == null || !aValue.equals(mSequence)) {
                mSequence = aValue;
                markAsChanged();
            }
        }
    }


    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Marks the object as changed only when the new step name differs from the current one.
     */
    public void setDisplayName(String aValue) {
        if (aValue != mDisplayName) {
            if (aValue == null || !aValue.equals(mDisplayName)) {
                mDisplayName = aValue;
                markAsChanged();
            }
        }
    }


    public String getDescription() {
        return mDescription;
    }

    /**
     * Marks the object as changed only when the new step description differs from the current one.
     */
    public void setDescription(String aValue) {
        if (aValue != mDescription) {
            if (aValue == null || !aValue.equals(mDescription)) {
                mDescription = aValue;
                markAsChanged();
            }
        }
    }


    public String getPrompt() {
        return mPrompt;
    }

    /**
     * Marks the object as changed only when the new step prompt differs from the current one.
     */
    public void setPrompt(String aValue) {
        if (aValue != mPrompt) {
            if (aValue == null || !aValue.equals(mPrompt)) {
                mPrompt = aValue;
                markAsChanged();
            }
        }
    }

}
