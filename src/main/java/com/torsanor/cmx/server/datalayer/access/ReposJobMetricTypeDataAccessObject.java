/*
 * Holds one row of the C_REPOS_JOB_METRIC_TYPE table as a data object. populate fills the six
 * column fields from a JDBC ResultSet, and fromXml fills them from element attributes.
 * writeExternal and readExternal carry the fields through Java serialization after the superclass
 * state. setPrimaryKey keeps mRowId equal to the superclass key, and both loading paths end by
 * setting that key and marking the object as existing. commit throws, toXml returns null, and the
 * two setters only record changes through markAsChanged.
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
 * Data access object for the C_REPOS_JOB_METRIC_TYPE table. ReposJobMetricType 
 * data object used to retrieve information from the C_REPOS_JOB_METRIC_TYPE table.
 */
public class ReposJobMetricTypeDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposJobMetricTypeDataObject {

    private static Logger log = Logger.getLogger(ReposJobMetricTypeDataAccessObject.class);

    /**
     * Constructor
     */
    public ReposJobMetricTypeDataAccessObject(DataObjectType type) {
        super(type);
        mRowId = null;
        mCreateDate = null;
        // A new object starts with creator "CMX", the same fallback fromXml uses for an empty
        // creator attribute; forceExisting clears it again.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mDescription = null;
    }
    
    /**
     * Constructor
     */
    public ReposJobMetricTypeDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        // Goes through the overridden setPrimaryKey, so mRowId also receives rowId.
        setPrimaryKey(rowId);
    }
    
    /**
     * Constructor
     */
    public ReposJobMetricTypeDataAccessObject() {
        // Externalizable needs a public no-argument constructor; readExternal then overwrites the
        // fields it sets.
        this(DataObjectType.JOB_METRIC_TYPE);
    }
    
    /**
     * Constructor
     */
    public ReposJobMetricTypeDataAccessObject(String rowId) {
        this(DataObjectType.JOB_METRIC_TYPE, rowId);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposJobMetricTypeDataAccessObject) {
            ReposJobMetricTypeDataAccessObject dataObject =
                       (ReposJobMetricTypeDataAccessObject) obj;
            // If either side has no key yet, only the same instance is equal; otherwise the keys
            // are compared, so two separately loaded objects with key "A" are equal.
            if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
                return dataObject == this;
            } else {        
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
        } else {
            return false;
        }
    }
    
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject#setToInitialValues()
     */
    public void setToInitialValues() {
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
        if (mDescription == null) {
            mDescription = null;
        }
    }
    
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject#forceExisting()
     */
    public void forceExisting() {
        super.forceExisting();
        // Runs after the superclass step and removes the "CMX" creator default set by the
        // constructor.
        mCreator = null;
    }
    
    /**
     * Get a string that can be used to uniquely identify the data object.
     * @return a string that can be used to uniquely identify the data object.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }
    
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#toXml(org.w3c.dom.Document)
     */
    public Element toXml(Document targetDocument) {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.ConvertableDataObject#fromXml(org.w3c.dom.Element)
     */
    public void fromXml(Element xmlElement) {
        String columnData;
        
        // DOM getAttribute gives an empty string for a missing attribute, so a missing or empty
        // attribute is stored as null.
        columnData = xmlElement.getAttribute(METRIC_TYPE_CODE);
        if (columnData.length() > 0) {
            mRowId = columnData;
        } else {
            mRowId = null;
        }
        
        // Both branches store null, so the create date is never taken from XML; the last update
        // date below is handled the same way.
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            // An empty creator falls back to "CMX", matching the constructor default.
            mCreator = "CMX";
        }
        
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }
        
        columnData = xmlElement.getAttribute(METRIC_TYPE_DESC);
        if (columnData.length() > 0) {
            mDescription = columnData;
        } else {
            mDescription = null;
        }
        
        // The code attribute must be non-empty: a null mRowId makes toString throw
        // NullPointerException before markAsExisting runs. Calling super directly skips
        // re-assigning mRowId, which is already set.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }
    
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectForDatabase#commit(com.torsanor.cmx.server.datalayer.ConnectionData, java.sql.Connection)
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        throw new UnsupportedOperationException("Commit is not supported for this data object");
    }
    
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectForDatabase#populate(java.sql.ResultSet)
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        // Trailing and leading spaces are trimmed from the code, so "ABC  " becomes "ABC". trim
        // runs before wasNull, so a SQL NULL code throws NullPointerException here.
        mRowId = data.getString(METRIC_TYPE_CODE).trim();
        if (data.wasNull()) {
            mRowId = null;
        }
        // wasNull refers only to the most recent get, so each check must directly follow its own
        // read.
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) {
            mCreateDate = null;
        }
        mCreator = data.getString(CREATOR);
        if (data.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull()) {
            mUpdatedBy = null;
        }
        mDescription = data.getString(METRIC_TYPE_DESC);
        if (data.wasNull()) {
            mDescription = null;
        }
        
        // Empty strings become null for the four text fields, so an empty description is reported
        // as null; the timestamps need no such step.
        if (mRowId != null) {
            if (mRowId.equals("")) {
                mRowId = null;
            }
        }
        if (mCreator != null) {
            if (mCreator.equals("")) {
                mCreator = null;
            }
        }
        if (mUpdatedBy != null) {
            if (mUpdatedBy.equals("")) {
                mUpdatedBy = null;
            }
        }
        if (mDescription != null) {
            if (mDescription.equals("")) {
                mDescription = null;
            }
        }
        // The key comes from mRowId, which must be non-null here. clearOldStatus runs last, after
        // the key and existing flag are set.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }
    
    /**
     * Converts a Blob into a byte array.  Null is returned for a null Blob.
     * @param blob a Blob returned from an SQL query.
     * @return a byte array containing the data in the Blob, or null if the 
     * Blob is null.
     * @throws SQLException if there is a problem accessing the database.
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        // A null Blob yields null rather than an exception.
        if (blob == null) {
            return null;
        } else {
            // Blob positions are 1-based; the length is cast to int, so only content within int
            // range can be read.
            return blob.getBytes(1, (int)blob.length());
        }
    }
    
    /* (non-Javadoc)
     * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject#setPrimaryKey(java.lang.String)
     */
    public void setPrimaryKey(String primaryKey) {
        // The superclass key is set first, then mirrored into mRowId, so getRowId and
        // getPrimaryKey agree.
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }
    
    /* (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The write order defines the stream layout: superclass state, then the six fields in this
        // exact order, which readExternal must repeat.
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mDescription);
    }
    
    /* (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        // Each cast must match the type written at the same position, or a ClassCastException
        // results.
        mRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mDescription = (String)in.readObject();
    }
    
    // Getters and Setters
    public String getRowId() { return mRowId; }
    public Timestamp getCreateDate() { return mCreateDate; }
    public String getCreator() { return mCreator; }
    public void setCreator(String value) { 
        // Marks a change only when the value really differs. The reference test covers both-null
        // and same-instance cases, and equals covers equal strings, so setting "X" over "X" does
        // nothing. Setting null over "X" passes the value == null test, which also keeps equals
        // from being called on null.
        if (value != mCreator && (value == null || !value.equals(mCreator))) {
            mCreator = value;
            markAsChanged();
        }
    }
    public Timestamp getLastUpdateDate() { return mLastUpdateDate; }
    public String getUpdatedBy() { return mUpdatedBy; }
    public String getDescription() { return mDescription; }
    public void setDescription(String value) { 
        // Uses the same difference test as setCreator, so an unchanged description never marks the
        // object as changed.
        if (value != mDescription && (value == null || !value.equals(mDescription))) {
            mDescription = value;
            markAsChanged();
        }
    }
    
    /** The rowId column. */
    private String mRowId = null;
    
    /** The createDate column. */
    private Timestamp mCreateDate = null;
    
    /** The creator column. */
    private String mCreator = null;
    
    /** The lastUpdateDate column. */
    private Timestamp mLastUpdateDate = null;
    
    /** The updatedBy column. */
    private String mUpdatedBy = null;
    
    /** The description column. */
    private String mDescription = null;
    
    /** The C_REPOS_JOB_METRIC_TYPE.METRIC_TYPE_CODE column. */
    public static final String METRIC_TYPE_CODE = "METRIC_TYPE_CODE" ;

    /** The C_REPOS_JOB_METRIC_TYPE.CREATE_DATE column. */
    public static final String CREATE_DATE = "CREATE_DATE" ;

    /** The C_REPOS_JOB_METRIC_TYPE.CREATOR column. */
    public static final String CREATOR = "CREATOR" ;

    /** The C_REPOS_JOB_METRIC_TYPE.LAST_UPDATE_DATE column. */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE" ;

    /** The C_REPOS_JOB_METRIC_TYPE.UPDATED_BY column. */
    public static final String UPDATED_BY = "UPDATED_BY" ;

    /** The C_REPOS_JOB_METRIC_TYPE.METRIC_TYPE_DESC column. */
    public static final String METRIC_TYPE_DESC = "METRIC_TYPE_DESC" ;

}
