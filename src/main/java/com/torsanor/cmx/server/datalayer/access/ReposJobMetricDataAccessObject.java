package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Data object for one C_REPOS_JOB_METRIC row, keyed on ROWID_JOB; it writes itself with commit and
 * its status decides whether that is an insert, update or delete.
 */
public class ReposJobMetricDataAccessObject extends DataAccessObject 
		implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposJobMetricDataObject {

	/**
	 * Logger
	 */
	private static Logger log = Logger.getLogger(ReposJobMetricDataAccessObject.class);

	/**
	 * Row identifier
	 */
	private String mRowId = null;

	/**
	 * Job metric type code
	 */
	private String mJobMetricTypeCode = null;

	/**
	 * Metric value
	 */
	private Integer mMetricValue = null;

	/**
	 * Record creation date
	 */
	private Timestamp mCreateDate = null;

	/**
	 * Record originator
	 */
	private String mCreator = null;

	/**
	 * Record last modify date
	 */
	private Timestamp mLastUpdateDate = null;

	/**
	 * Record last modified by user
	 */
	private String mUpdatedBy = null;

	/*
	 * ROWID_JOB
	 */
	public static final String ROWID_JOB = "ROWID_JOB";

	/*
	 * METRIC_TYPE_CODE
	 */
	public static final String METRIC_TYPE_CODE = "METRIC_TYPE_CODE";

	/*
	 * METRIC_VALUE
	 */
	public static final String METRIC_VALUE = "METRIC_VALUE";

	/*
	 * CREATE_DATE
	 */
	public static final String CREATE_DATE = "CREATE_DATE";

	/*
	 * CREATOR
	 */
	public static final String CREATOR = "CREATOR";

	/*
	 * LAST_UPDATE_DATE
	 */
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

	/*
	 * UPDATED_BY
	 */
	public static final String UPDATED_BY = "UPDATED_BY";

	/*
	 * C_REPOS_JOB_METRIC
	 */
	public static final String C_REPOS_JOB_METRIC = "C_REPOS_JOB_METRIC";

	/*
	 * Primary key is ROWID_JOB
	 */

    /**
     * Construct the associated element.
     *
     * @param type The data object type of the new data object.
     */
    public ReposJobMetricDataAccessObject (DataObjectType type) {

        super(type);

        mRowId = null;
        mJobMetricTypeCode = null;
        mMetricValue = null;
        mCreateDate = null;
        // A new object starts with the creator "CMX"; commit replaces this with the modifying user
        // on insert.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;

    }

    /**
     * Construct the associated element.
     *
     * @param type The data object type of the new data object.
     * @param primaryKey The primary key of the data object.
     */
    public ReposJobMetricDataAccessObject (DataObjectType type, String primaryKey) {

        this(type);

        // This routes through the overridden setPrimaryKey, so mRowId is set to the same value as
        // the key.
        this.setPrimaryKey(primaryKey);
    }

    /**
     * Class constructor
     */
    public ReposJobMetricDataAccessObject() {
        this(DataObjectType.JOB_METRIC);
    }

    /**
     * Class constructor - takes primary key
     * @param primaryKey
     */
    public ReposJobMetricDataAccessObject(String primaryKey) {
    	this(DataObjectType.JOB_METRIC, primaryKey);
    }

    /**
     * Compare the two data objects by examining if the given
     * object is equal on the primary key of this one.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposJobMetricDataAccessObject) {
            ReposJobMetricDataAccessObject other = (ReposJobMetricDataAccessObject) obj;

            if ((other.getPrimaryKey() == null) || (this.getPrimaryKey() == null)) {
                // With no key on either side, two objects are equal only when they are the same
                // instance.
                return other == this;
            }
            else {
                // Two objects with the same ROWID_JOB are equal even if their other fields differ.
                return other.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
        }
        else {
            return false;
        }
    }

    /**
     * @see com.torsanor.cmx.server.datalayer.access.DataObject#setToInitialValues()
     */
    public void setToInitialValues() {
        //  set attributes to initial values
        if (mRowId == null) {
            mRowId = null;
        }

        if (mJobMetricTypeCode == null) {
            mJobMetricTypeCode = null;
        }

        if (mMetricValue == null) {
            // Of all the fields, only a missing metric value is given a real initial value, 0; the
            // others stay null.
            mMetricValue = 0;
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
     * Forces this object to have the EXISTING status
     */
    public void forceExisting() {
    	super.forceExisting();
        // Clearing the creator means a later update never writes CREATOR; commit clears it again
        // anyway before an update.
        mCreator = null;
    }

    /**
     * Gets the primary key
     * @return the primary key
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    /**
     * XML export is not supported for this object.
     *
     * @param targetDocument The document into which the new element would be placed.
     * @return Always null.
     */
    public org.w3c.dom.Element toXml(org.w3c.dom.Document targetDocument) {
        // Always returns null, so callers must not expect an element back.
        return null;
    }

    /**
     * Set this object using the data in the XML element which is generated
     * by an external data transfer process.
     *
     * @param xmlElement The XML element with the new data.
     */
    public void fromXml(org.w3c.dom.Element xmlElement) {
        String data;

        data = xmlElement.getAttribute(ROWID_JOB);
        // getAttribute returns an empty string for a missing attribute, so an empty value is read
        // as absent.
        if (data.length() > 0) {
            mRowId = data;
        }
        else {
            mRowId = null;
        }

        data = xmlElement.getAttribute(METRIC_TYPE_CODE);
        if (data.length() > 0) {
            mJobMetricTypeCode = data;
        }
        else {
            mJobMetricTypeCode = null;
        }

        data = xmlElement.getAttribute(METRIC_VALUE);
        if (data.length() > 0) {
            mMetricValue = Integer.valueOf(data);
        }
        else {
            mMetricValue = null;
        }

        data = xmlElement.getAttribute(CREATE_DATE);
        if (data.length() > 0) {
            mCreateDate = null;
        }
        else {
            mCreateDate = null;
        }

        data = xmlElement.getAttribute(CREATOR);
        if (data.length() > 0) {
            mCreator = data;
        }
        else {
            // If no creator is given, it falls back to "CMX", the same as the constructor default.
            mCreator = "CMX";
        }

        data = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (data.length() > 0) {
            mLastUpdateDate = null;
        }
        else {
            mLastUpdateDate = null;
        }

        data = xmlElement.getAttribute(UPDATED_BY);
        if (data.length() > 0) {
            mUpdatedBy = data;
        }
        else {
            mUpdatedBy = null;
        }

        // ROWID_JOB must be present and non-empty; if not, mRowId is null and this line throws
        // NullPointerException.
        super.setPrimaryKey(mRowId.toString());
        this.markAsExisting();
    }

    /**
     * Perform the SQL for the object.
     *
     * @param connectionData The instance of the connection data object which
     * provides some of the information for the database connection.
     * @param connection The database connection object that is actually
     * connected to the database.
     * @exception SQLException Problem performing the SQL statements to insert,
     * update or delete the underlying database data.
     */
    public void commit(ConnectionData connectionData, Connection connection)
    		throws SQLException, DataAccessException {
        java.sql.PreparedStatement ps = null;     //  prepared statement
        String sql = null;  //  SQL statement
        int count;      //  number of rows touched
        int columnIndex;

        log.debug("Executing commit (current status = "
        		+ this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());

        // Only NEW, DELETED and CHANGED lead to SQL; an unchanged object returns at once.
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            //  Hasn't changed. Nothing to do.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        if (this.getDataStatus().equals(DataStatus.NULL)) {
            //  Problem:  Invalid status.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        if (this.getDataStatus().equals(DataStatus.NEW)
        		&& ((mRowId == null) || ((keyType == 1) && (mRowId.toString().equals(""))))) {
            this.setPrimaryKey(this.generateNewRowId(connectionData, connection));
        }

        try {
            // Every insert and update stamps LAST_UPDATE_DATE with the current time, so this
            // column is always written.
            mLastUpdateDate = (new Timestamp((new Date()).getTime()));

            if (this.getDataStatus().equals(DataStatus.NEW)) {
                //  new data object (insert)
                mCreator = this.getModifyingUser();
                mUpdatedBy = this.getModifyingUser();

                //  insert the new data
                com.torsanor.util.database.sql.InsertStatementBuilder isb =
                		this.getBuilderFactory().createInsertStatementBuilder();
                isb.setTableToInsertInto(C_REPOS_JOB_METRIC);

                //  Empty strings are converted to null.
                if ((mRowId != null) && (mRowId.equals(""))) {
                    mRowId = null;
                }

                if ((mJobMetricTypeCode != null) && (mJobMetricTypeCode.equals(""))) {
                    mJobMetricTypeCode = null;
                }

                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }

                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                    mUpdatedBy = null;
                }

                // The column list and the bound values below must use the same null checks in the
                // same order; otherwise parameters shift onto the wrong columns.
                if (mRowId != null) {
                    isb.addToColumnList(ROWID_JOB);
                }

                if (mJobMetricTypeCode != null) {
                    isb.addToColumnList(METRIC_TYPE_CODE);
                }

                if (mMetricValue != null) {
                    isb.addToColumnList(METRIC_VALUE);
                }

                if (mCreator != null) {
                    isb.addToColumnList(CREATOR);
                }

                if (mLastUpdateDate != null) {
                    isb.addToColumnList(LAST_UPDATE_DATE);
                }

                if (mUpdatedBy != null) {
                    isb.addToColumnList(UPDATED_BY);
                }

                // CREATE_DATE is never written here, so its value comes from the table itself.
                ps = isb.getPreparedStatement(connection);
                sql = isb.getPreparedStatementQuery();
                columnIndex = 1;

                logObjectValues();

                if (mRowId != null) {
                    ps.setString(columnIndex++, mRowId);
                }

                if (mJobMetricTypeCode != null) {
                    ps.setString(columnIndex++, mJobMetricTypeCode);
                }

                if (mMetricValue != null) {
                    ps.setInt(columnIndex++, mMetricValue.intValue());
                }

                if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator);
                }

                if (mLastUpdateDate != null) {
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }

                if (mUpdatedBy != null) {
                    ps.setString(columnIndex++, mUpdatedBy);
                }

                count = ps.executeUpdate();

                if (count > 0) {
                    //  successful completion
                }
                else {
                    //  Problem:  Insert failed.
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }

                //  Mark as existing.
                super.setPrimaryKey(mRowId.toString());
                this.markAsExisting();
            } else if (this.getDataStatus().equals(DataStatus.DELETED)) {
                //  deleted data object (delete)
                com.torsanor.util.database.sql.DeleteStatementBuilder dsb =
                		this.getBuilderFactory().createDeleteStatementBuilder();
                dsb.setTableToDeleteFrom(C_REPOS_JOB_METRIC);
                //  Set where clause values.
                StringBuffer whereClause = new StringBuffer(ROWID_JOB + " = ?");

                dsb.getWhereClause().setClause(whereClause.toString());

                ps = dsb.getPreparedStatement(connection);
                sql = dsb.getPreparedStatementQuery();
                columnIndex = 1;

                logObjectValues();

                // The key is padded to 14 characters to match the stored width of ROWID_JOB; the
                // update below uses the same width.
                ps.setString(columnIndex++, padString(mRowId, 14));

                count = ps.executeUpdate();

                if (count > 0) {
                    //  successful completion
                }
                else {
                    //  Problem:  Delete failed.
                    log.error("dataObject delete failed: count = " + count);
                }

                // After a delete the object holds no valid data, so a second commit throws.
                this.markAsNull();
            } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
                //  changed data object (update)
                com.torsanor.util.database.sql.UpdateStatementBuilder usb =
                		this.getBuilderFactory().createUpdateStatementBuilder();
                usb.setTableToUpdate(C_REPOS_JOB_METRIC);

                StringBuffer whereClause = new StringBuffer(ROWID_JOB + " = ?");

                usb.getWhereClause().setClause(whereClause.toString());

                //  Empty strings are converted to null.
                if ((mJobMetricTypeCode != null) && (mJobMetricTypeCode.equals(""))) {
                    mJobMetricTypeCode = null;
                }

                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }

                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                    mUpdatedBy = null;
                }

                /* Cannot update the create user */
                mCreator = null;

                /* Update the last update user */
                mUpdatedBy = this.getModifyingUser();

                if (mJobMetricTypeCode != null) {
                    usb.addColumn(METRIC_TYPE_CODE);
                }

                if (mMetricValue != null) {
                    usb.addColumn(METRIC_VALUE);
                }

                if (mCreator != null) {
                    usb.addColumn(CREATOR);
                }

                if (mLastUpdateDate != null) {
                    usb.addColumn(LAST_UPDATE_DATE);
                }

                if (mUpdatedBy != null) {
                    usb.addColumn(UPDATED_BY);
                }

                ps = usb.getPreparedStatement(connection);
                sql = usb.getPreparedStatementQuery();
                columnIndex = 1;

                logObjectValues();

                if (mJobMetricTypeCode != null) {
                    ps.setString(columnIndex++, mJobMetricTypeCode);
                }

                if (mMetricValue != null) {
                    ps.setInt(columnIndex++, mMetricValue.intValue());
                }

                if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator);
                }

                if (mLastUpdateDate != null) {
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }

                if (mUpdatedBy != null) {
                    ps.setString(columnIndex++, mUpdatedBy);
                }

                // The key is bound last because the WHERE placeholder comes after every SET
                // column.
                ps.setString(columnIndex++, padString(mRowId, 14));

                count = ps.executeUpdate();

                if (count > 0) {
                    //  Mark as existing.
                    this.markAsExisting();
                }
                else {
                    //  Problem:  Update failed.
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }
            }
        }
        catch (SQLException ex) {
            // The SQL text, if any was built, goes into the exception to help diagnosis.
            throw new DataAccessException("SIP-05001", null, sql, ex);
        }
        finally {
            try {
                if (ps != null) {
                    // A failure while closing is only logged, so it never hides an exception
                    // thrown earlier.
                    ps.close();
                }
            }
            catch (SQLException ex) {
                //  Just log. Nothing to do.
                log.warn("Failure when trying to close statement during commit", ex);
            }
        }
    }

    /**
     * Perform simple data object initialization.
     *
     * @param data The set of query results with the new data that is associated with this data object.
     * @exception SQLException A problem occurred while getting the information from the result set.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        mRowId = data.getString(ROWID_JOB);
        // A NULL ROWID_JOB throws NullPointerException here before the wasNull check, so every
        // loaded row must have a key.
        mRowId = mRowId.trim();
        if (data.wasNull()) {
            mRowId = null;
        }

        mJobMetricTypeCode = data.getString(METRIC_TYPE_CODE);
        if (data.wasNull()) {
            mJobMetricTypeCode = null;
        }

        // getInt returns 0 for SQL NULL, so wasNull is what tells a real zero apart from a missing
        // value.
        mMetricValue = data.getInt(METRIC_VALUE);
        if (data.wasNull()) {
            mMetricValue = null;
        }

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

        //  Convert empty strings to null.
        if ((mRowId != null) && (mRowId.equals(""))) {
            mRowId = null;
        }

        if ((mJobMetricTypeCode != null) && (mJobMetricTypeCode.equals(""))) {
            mJobMetricTypeCode = null;
        }

        if ((mCreator != null) && (mCreator.equals(""))) {
            mCreator = null;
        }

        if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
            mUpdatedBy = null;
        }

        this.setPrimaryKey(mRowId.toString());
        this.markAsExisting();
        // A loaded object starts clean: it is EXISTING with no earlier status to go back to.
        this.clearOldStatus();
    }

    /**
     * Reads the contents of the given blob into a byte array.
     *
     * @param blob The binary data object.
     * @return The blob's bytes, or null if the blob is null.
     */
    private byte[] byteArray(java.sql.Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        else {
            // Blob positions start at 1; the length is cast to int, so this only works for blobs
            // under 2 GB.
            return blob.getBytes(1, (int) blob.length());
        }
    }

    /**
     * Set the new primary key.  Also sets the row identifier.
     * @param value
     */
    public void setPrimaryKey(String value) {
        super.setPrimaryKey(value);

        // The key and mRowId are always set together; setting the key does not mark the object as
        // changed.
        mRowId = value;
    }

    /**
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The field order here must match readExternal exactly, or deserialisation fails.
        super.writeExternal(out);

        out.writeObject(mRowId);

        out.writeObject(mJobMetricTypeCode);

        if (mMetricValue == null) {
            // The flag byte is 0 for null and 1 for a value; for example a metric of 7 is written
            // as byte 1 and then int 7.
            out.writeByte(0);
        }
        else  {
            out.writeByte(1);
            out.writeInt(mMetricValue);
        }

        out.writeObject(mCreateDate);

        out.writeObject(mCreator);

        out.writeObject(mLastUpdateDate);

        out.writeObject(mUpdatedBy);
    }

    /**
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);

        mRowId = (String) in.readObject();

        mJobMetricTypeCode = (String) in.readObject();

        byte flag;

        flag = in.readByte();
        // Any flag other than 1 reads as null and no int is read after it.
        mMetricValue = flag == 1 ? Integer.valueOf(in.readInt()) : null;

        mCreateDate = (Timestamp) in.readObject();

        mCreator = (String) in.readObject();

        mLastUpdateDate = (Timestamp) in.readObject();

        mUpdatedBy = (String) in.readObject();
    }

    /*
     * Getters and setters
     */
	
    /**
     * Getter for the row identifier
     * @return the row identifier
     */
    public String getRowId() {
        return this.mRowId;
    }

    /**
     * Getter for the job metric type code
     * @return the job metric type code
     */
    public String getJobMetricTypeCode() {
        return this.mJobMetricTypeCode;
    }

    /**
     * Setter for the job metric type code
     * @param value the new job metric type code
     */
    public void setJobMetricTypeCode(String value) {
        // Changing the type code marks the object as changed, but only when the new value differs;
        // null to null is not a change.
        if ((value != mJobMetricTypeCode) && ((value == null) || (! value.equals(mJobMetricTypeCode)))) {
            this.mJobMetricTypeCode = value;
            this.markAsChanged();
        }
    }

    /**
     * Getter for the metric value
     * @return the metric value
     */
    public Integer getMetricValue() {
        return this.mMetricValue;
    }

    /**
     * Setter for the metric value
     * @param value the new metric value
     */
    public void setMetricValue(Integer value) {
        if ((value != mMetricValue) && ((value == null) || (! value.equals(mMetricValue)))) {
            this.mMetricValue = value;
            this.markAsChanged();
        }
    }

    /**
     * Getter for the record creation date
     * @return the record creation date
     */
    public Timestamp getCreateDate() {
        return this.mCreateDate;
    }

    /**
     * Getter for the record originator
     * @return the record originator
     */
    public String getCreator() {
        return this.mCreator;
    }

    /**
     * Setter for the record originator
     * @param value the new record originator
     */
    public void setCreator(String value) {
        if ((value != mCreator) && ((value == null) || (! value.equals(mCreator)))) {
            this.mCreator = value;
            this.markAsChanged();
        }
    }

    /**
     * Getter for the record last modify date
     * @return the record last modify date
     */
    public Timestamp getLastUpdateDate() {
        return this.mLastUpdateDate;
    }

    /**
     * Returns the record last modified by user value.
     *
     * @return Value.
     */
    public String getUpdatedBy() {
        return this.mUpdatedBy;
    }

    /**
     * Log information to indicate the values of the information in this object.
     */
    private void logObjectValues() {
        StringBuffer sb;

        // The log text is only built when debug logging is on, so there is no cost otherwise.
        if (log.isDebugEnabled()) {
            sb = new StringBuffer();
            sb.append(C_REPOS_JOB_METRIC);
            sb.append("[ ");
            sb.append(ROWID_JOB);
            sb.append('=');
            if (mRowId == null) {
                sb.append("null");
            }
            else {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append(METRIC_TYPE_CODE);
            sb.append('=');
            if (mJobMetricTypeCode == null) {
                sb.append("null");
            }
            else {
                sb.append(mJobMetricTypeCode.toString());
            }
            sb.append(' ');
            sb.append(METRIC_VALUE);
            sb.append('=');
            if (mMetricValue == null) {
                sb.append("null");
            }
            else {
                sb.append(mMetricValue.toString());
            }
            sb.append(' ');
            sb.append(CREATOR);
            sb.append('=');
            if (mCreator == null) {
                sb.append("null");
            }
            else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append('=');
            if (mLastUpdateDate == null) {
                sb.append("null");
            }
            else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append('=');
            if (mUpdatedBy == null) {
                sb.append("null");
            }
            else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
