package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Row object for the C_REPOS_MET_CHANGE_EXEC table. Every column is optional in memory; a null
 * field is left out of the INSERT and UPDATE column lists, so the database keeps or defaults that
 * column.
 */
public class ReposMetChangeExecutionDataAccessObject
        extends DataAccessObject 
        implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMetChangeExecutionDataObject {
    
    private static Logger log = Logger.getLogger(ReposMetChangeExecutionDataAccessObject.class);
    
    // Member variables to hold column data.
    private String mRowId = null;  // Default is null;
    private Timestamp mCreateDate = null;  // Default is null;
    private String mCreator = null;  // Default is null;
    private Integer mDuration = null;  // Default is null;
    private Integer mExecutionStatusCode = null;  // Default is null;
    private String mErrorDescription = null;  // Default is null;
    private Integer mRollbackStrategy = null;  // Default is null;
    
    // Constants holding field and table names.
    /**
     * Describes the "ROWID_MET_CHANGE_EXEC" field name.
     */
    public static final String ROWID_MET_CHANGE_EXEC = "ROWID_MET_CHANGE_EXEC";

    /**
     * Describes the "CREATE_DATE" field name.
     */
    public static final String CREATE_DATE = "CREATE_DATE";

    /**
     * Describes the "CREATOR" field name.
     */
    public static final String CREATOR = "CREATOR";

    /**
     * Describes the "DURATION_SECONDS" field name.
     */
    public static final String DURATION_SECONDS = "DURATION_SECONDS";

    /**
     * Describes the "EXECUTION_STATUS_CODE" field name.
     */
    public static final String EXECUTION_STATUS_CODE = "EXECUTION_STATUS_CODE";

    /**
     * Describes the "ERROR_DESCRIPTION" field name.
     */
    public static final String ERROR_DESCRIPTION = "ERROR_DESCRIPTION";

    /**
     * Describes the "ROLLBACK_STRATEGY" field name.
     */
    public static final String ROLLBACK_STRATEGY = "ROLLBACK_STRATEGY";

    /**
     * Describes the "C_REPOS_MET_CHANGE_EXEC" table name.
     */
    public static final String C_REPOS_MET_CHANGE_EXEC = "C_REPOS_MET_CHANGE_EXEC";

    public ReposMetChangeExecutionDataAccessObject(DataObjectType objectType) {
        super(objectType);
        mRowId = null;
        // A new object is stamped with the current time, so an insert always sends CREATE_DATE
        // unless the caller clears it first.
        mCreateDate = new Timestamp((new Date()).getTime());
        mCreator = null;
        mDuration = null;
        mExecutionStatusCode = null;
        mErrorDescription = null;
        mRollbackStrategy = null;
    }
    
    public ReposMetChangeExecutionDataAccessObject(DataObjectType objectType, 
            String rowId) {
        this(objectType);
        // This goes through setPrimaryKey, which also copies the key into mRowId, so the row id
        // and the primary key match from the start.
        this.setPrimaryKey(rowId);
    }
    
    public ReposMetChangeExecutionDataAccessObject() {
        this(DataObjectType.MET_CHANGE_EXECUTION);
    }
    
    public ReposMetChangeExecutionDataAccessObject(String rowId) {
        this(DataObjectType.MET_CHANGE_EXECUTION, rowId);
    }
    
    /**
     * Compares this object with another by their full primary keys.
     * If either primary key is null, the objects are equal only if they are
     * the same instance.
     * @param obj the object being compared to this one.
     * @return false if obj is of a different type or has a different primary key,
     * otherwise true.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposMetChangeExecutionDataAccessObject) {
            ReposMetChangeExecutionDataAccessObject dataObject = (ReposMetChangeExecutionDataAccessObject)obj;
            // Objects without a key can't be told apart by content, so each one equals only
            // itself.
            if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
                return (dataObject == this);
            } else {
                return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
        }
        return false;
    }
    
    /**
     * Sets the numeric column variables that are null to zero.
     */
    public void setToInitialValues() {
        // Only the three Integer columns change here; the String and Timestamp lines assign null
        // to null and leave the fields as they were.
        if (mRowId == null) mRowId = null;
        if (mCreateDate == null) mCreateDate = null;
        if (mCreator == null) mCreator = null;
        if (mDuration == null) mDuration = new Integer(0);
        if (mExecutionStatusCode == null) mExecutionStatusCode = new Integer(0);
        if (mErrorDescription == null) mErrorDescription = null;
        if (mRollbackStrategy == null) mRollbackStrategy = new Integer(0);
    }
    
    /**
     * For use when representing the full primary key as a String object.
     * @return String representation of the data object's full primary key.
     */
    public String getFullPrimaryKey() {
        // The key has one column, so the full key is just the row id.
        return getPrimaryKey();
    }
    
    /**
     * XML output is not produced for this data object.
     * @param targetDocument the XML Document that would own the Element.
     * @return always null.
     */
    public Element toXml(Document targetDocument) {
        return null;
    }
    
    /**
     * Sets the data members based on the attributes of the supplied XML
     * Element object.  Only the text attributes are taken over; for the
     * date and number attributes only their presence is checked.
     * @param xmlElement the XML Element object to be parsed for data.
     */
    public void fromXml(Element xmlElement) {
        String columnData;
        columnData = xmlElement.getAttribute("ROWID_MET_CHANGE_EXEC");
        if (columnData.length() > 0) {
            mRowId = columnData;
        } else {
            mRowId = null;
        }
        columnData = xmlElement.getAttribute("CREATE_DATE");
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = new Timestamp((new Date()).getTime());
        }
        columnData = xmlElement.getAttribute("CREATOR");
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            mCreator = null;
        }
        columnData = xmlElement.getAttribute("DURATION_SECONDS");
        if (columnData.length() > 0) {
            mDuration = null;
        } else {
            mDuration = null;
        }
        columnData = xmlElement.getAttribute("EXECUTION_STATUS_CODE");
        if (columnData.length() > 0) {
            mExecutionStatusCode = null;
        } else {
            mExecutionStatusCode = null;
        }
        columnData = xmlElement.getAttribute("ERROR_DESCRIPTION");
        if (columnData.length() > 0) {
            mErrorDescription = columnData;
        } else {
            mErrorDescription = null;
        }
        columnData = xmlElement.getAttribute("ROLLBACK_STRATEGY");
        if (columnData.length() > 0) {
            mRollbackStrategy = null;
        } else {
            mRollbackStrategy = null;
        }
        // Throws NullPointerException when the element has no ROWID_MET_CHANGE_EXEC attribute,
        // because mRowId is null then.
        super.setPrimaryKey(mRowId.toString());
        // The object then counts as already stored, so a later commit does nothing until a setter
        // marks it changed.
        this.markAsExisting();
    }
    
    /**
     * Commits the data object to its datastore depending on the objects
     * status.  If the status is "new", the object is inserted as a new object.
     * If the status is "changed", the object is updated in the datastore.  If
     * The object is deleted and the status changed to "deleted", the object is
     * removed from the datastore.
     */
    public void commit(ConnectionData connectionData, Connection connection) 
            throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());
        // An EXISTING object is skipped, so nothing reaches the database unless a setter or
        // markAsChanged ran first.
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        if (this.getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                    this.getDataAccessObjectDescription(), log);
        }
        // A new object with undefined primary key needs a new primary key assigned.
        if (this.getDataStatus().equals(DataStatus.NEW) &&
                ((mRowId == null) || (keyType == 1 && mRowId.toString().equals("")))) {
            // A key is generated when a NEW object's row id is null. When keyType is 1, an empty
            // row id also gets one. The key has to be set before the column list is built so that
            // ROWID_MET_CHANGE_EXEC goes into the insert.
            this.setPrimaryKey(
                    this.generateNewRowId(connectionData, connection));
        }
        // The statement to be closed afterwards, and its query for error reporting.
        Statement statement = null;
        String query = null;
        try {
            if (this.getDataStatus().equals(DataStatus.NEW)) {
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_MET_CHANGE_EXEC);

                // Empty strings are stored as null.
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mErrorDescription != null && mErrorDescription.equals("")) {
                    mErrorDescription = null;
                }


                // Add the necessary column names.
                if (mRowId != null)
                    insertStatement.addToColumnList(ROWID_MET_CHANGE_EXEC);
                // The column list and the parameter bindings below must test the same fields in
                // the same order. The placeholder positions depend on that.
                if (mCreateDate != null)
                    insertStatement.addToColumnList(CREATE_DATE);
                if (mCreator != null)
                    insertStatement.addToColumnList(CREATOR);
                if (mDuration != null)
                    insertStatement.addToColumnList(DURATION_SECONDS);
                if (mExecutionStatusCode != null)
                    insertStatement.addToColumnList(EXECUTION_STATUS_CODE);
                if (mErrorDescription != null)
                    insertStatement.addToColumnList(ERROR_DESCRIPTION);
                if (mRollbackStrategy != null)
                    insertStatement.addToColumnList(ROLLBACK_STRATEGY);

                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;
                // Placeholders are numbered from 1, as JDBC requires. Each bound column takes the
                // next index.
                int columnIndex = 1;
                logObjectValues();
                // Set the values to go with the columns.
                if (mRowId != null)
                    ps.setString(columnIndex++, mRowId);
                if (mCreateDate != null)
                    ps.setTimestamp(columnIndex++, mCreateDate);
                if (mCreator != null)
                    ps.setString(columnIndex++, mCreator);
                if (mDuration != null)
                    ps.setInt(columnIndex++, mDuration.intValue());
                if (mExecutionStatusCode != null)
                    ps.setInt(columnIndex++, mExecutionStatusCode.intValue());
                if (mErrorDescription != null)
                    ps.setString(columnIndex++, mErrorDescription);
                if (mRollbackStrategy != null)
                    ps.setInt(columnIndex++, mRollbackStrategy.intValue());
                int rowCount = ps.executeUpdate();
                if (rowCount > 0) {
                    // do nothing - everything's fine.
                } else {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }
                // If the row id was empty and got nulled above, this throws NullPointerException
                // after the row is already inserted.
                super.setPrimaryKey(mRowId.toString());
                this.markAsExisting();
            } else if (this.getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_MET_CHANGE_EXEC);

                // The delete matches on the row id only.
                StringBuffer whereClause = new StringBuffer(ROWID_MET_CHANGE_EXEC + " = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                logObjectValues();
                // The key is padded to 14 characters, so the WHERE value has the form the stored
                // key is assumed to have; populate trims it again when reading.
                ps.setString(columnIndex++, this.padString(mRowId, 14));
                int rowCount = ps.executeUpdate();
                if (rowCount > 0) {
                    // do nothing - everything's fine.
                } else {
                    // A delete that matches no row is only logged. The object is still marked null
                    // afterwards.
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                this.markAsNull();
            } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
                // The empty-to-null rule here matches the insert path. A field cleared this way is
                // dropped from the SET list, so the stored column stays as it is instead of being
                // cleared.
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mErrorDescription != null && mErrorDescription.equals("")) {
                    mErrorDescription = null;
                }

                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_MET_CHANGE_EXEC);

                // The WHERE placeholder comes after all SET placeholders. Its value has to be
                // bound last.
                StringBuffer whereClause = new StringBuffer(ROWID_MET_CHANGE_EXEC + " = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());

                // Add the columns and data that are getting updated.
                if (mRowId != null)
                    updateStatement.addColumn(ROWID_MET_CHANGE_EXEC);
                if (mCreateDate != null)
                    updateStatement.addColumn(CREATE_DATE);
                if (mCreator != null)
                    updateStatement.addColumn(CREATOR);
                if (mDuration != null)
                    updateStatement.addColumn(DURATION_SECONDS);
                if (mExecutionStatusCode != null)
                    updateStatement.addColumn(EXECUTION_STATUS_CODE);
                if (mErrorDescription != null)
                    updateStatement.addColumn(ERROR_DESCRIPTION);
                if (mRollbackStrategy != null)
                    updateStatement.addColumn(ROLLBACK_STRATEGY);
                PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                logObjectValues();


                // Set the values to go with the columns
                // that are getting updated.
                if (mRowId != null)
                    ps.setString(columnIndex++, mRowId);
                if (mCreateDate != null)
                    ps.setTimestamp(columnIndex++, mCreateDate);
                if (mCreator != null)
                    ps.setString(columnIndex++, mCreator);
                if (mDuration != null)
                    ps.setInt(columnIndex++, mDuration.intValue());
                if (mExecutionStatusCode != null)
                    ps.setInt(columnIndex++, mExecutionStatusCode.intValue());
                if (mErrorDescription != null)
                    ps.setString(columnIndex++, mErrorDescription);
                if (mRollbackStrategy != null)
                    ps.setInt(columnIndex++, mRollbackStrategy.intValue());

                // Now insert the data to populate the WHERE clause criteria.
                ps.setString(columnIndex++, this.padString(mRowId, 14));
                int rowCount = ps.executeUpdate();
                if (rowCount > 0) {
                    // do nothing - everything's fine.
                } else {
                    // Zero updated rows means no row has this key, and that is treated as a
                    // failure.
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
                this.markAsExisting();
            }
        } catch (SQLException e) {
            // Any SQLException raised while building or running the statement is wrapped together
            // with the query text. The statement is still closed in finally.
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            try {
                if (statement != null)
                    statement.close();
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }
    
    /**
     * Populates the data object from the current row of the supplied result set.
     */
    public void populate(ResultSet data) 
            throws SQLException,
            DataAccessException {
        // trim() runs before the null check, so a NULL row id throws NullPointerException here.
        // Trimming also drops the padding used in the WHERE clauses.
        mRowId = (data.getString(ROWID_MET_CHANGE_EXEC).trim());
        if (data.wasNull()) mRowId = null;
        mCreateDate = (data.getTimestamp(CREATE_DATE));
        if (data.wasNull()) mCreateDate = null;
        mCreator = (data.getString(CREATOR));
        if (data.wasNull()) mCreator = null;
        // getInt returns 0 for SQL NULL. wasNull must be checked right after each read to tell 0
        // apart from a missing value.
        mDuration = new Integer(data.getInt(DURATION_SECONDS));
        if (data.wasNull()) mDuration = null;
        mExecutionStatusCode = new Integer(data.getInt(EXECUTION_STATUS_CODE));
        if (data.wasNull()) mExecutionStatusCode = null;
        mErrorDescription = (data.getString(ERROR_DESCRIPTION));
        if (data.wasNull()) mErrorDescription = null;
        mRollbackStrategy = new Integer(data.getInt(ROLLBACK_STRATEGY));
        if (data.wasNull()) mRollbackStrategy = null;
        // Empty strings become null, as in commit, so the object doesn't look changed just because
        // a column was empty.
        if (mRowId != null && mRowId.equals("")) {
            mRowId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mErrorDescription != null && mErrorDescription.equals("")) {
            mErrorDescription = null;
        }
        this.setPrimaryKey(mRowId.toString());
        this.markAsExisting();
        // The loaded row counts as the baseline state and not as a pending change.
        this.clearOldStatus();
    }
    
    /**
     * Converts an SQL BLOB object to a byte array.
     * @param blob the Blob to be converted.
     * @return the byte array representation of the Blob supplied, or 
     * null if the value was null.
     * @throws SQLException thrown by the Blob if it goes wrong.
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        if(blob == null) {
            return null;
        }
        // Blob positions start at 1. The cast to int cuts off lengths above Integer.MAX_VALUE.
        return blob.getBytes(1L, (int)blob.length());
    }

    /**
     * Sets the primary key for this object, together with the row id.
     * @param primaryKey the String to act as the object's primary key.
     */
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        // The primary key and mRowId are kept the same. This does not mark the object as changed.
        mRowId = primaryKey;
    }

    /**
     * Writes this object to an ObjectOutput stream for file or socket.
     * @param out the stream to write to.
     * @throws IOException if there is a general problem writing to the stream.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // readExternal must read the fields in exactly this order and with the same formats.
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        // The Integer fields are written as a flag byte, 0 for null and 1 for present, followed by
        // the int only when the flag is 1. A present duration of 5 is written as 1 then 5; a null
        // one as just 0.
        if (mDuration == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mDuration.intValue());
        }
        if (mExecutionStatusCode == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mExecutionStatusCode.intValue());
        }
        out.writeObject(mErrorDescription);
        if (mRollbackStrategy == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mRollbackStrategy.intValue());
        }
    }

    /**
     * Reads this object from an ObjectInput stream from file or socket.
     * @param in the stream to read from.
     * @throws IOException if there is a general problem reading from the stream.
     * @throws ClassNotFoundException if a class of an object in the stream
     * cannot be found.
     */
    public void readExternal(ObjectInput in) 
            throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mRowId = (String)(in.readObject());
        mCreateDate = (Timestamp)(in.readObject());
        mCreator = (String)(in.readObject());
        byte isNotNull;
        isNotNull = in.readByte();
        // Any flag other than 1 is read as null.
        mDuration = (isNotNull==1) ? new Integer(in.readInt()) : null;
        isNotNull = in.readByte();
        mExecutionStatusCode = (isNotNull==1) ? new Integer(in.readInt()) : null;
        mErrorDescription = (String)(in.readObject());
        isNotNull = in.readByte();
        mRollbackStrategy = (isNotNull==1) ? new Integer(in.readInt()) : null;
    }
    
    public String getRowId() {
        return mRowId;
    }
    
    public void setRowId(String value) {
        // The reference check handles two nulls and the same instance. The equals check keeps an
        // equal value from marking the object changed.
        if (value != mRowId) {
            if (value == null || !value.equals(mRowId)) {
                mRowId = value;
                this.markAsChanged();
                // String.valueOf turns a null row id into the text "null", which then becomes the
                // primary key.
                super.setPrimaryKey(String.valueOf(value));
            }
        }
    }
    
    public Timestamp getCreateDate() {
        return mCreateDate;
    }
    
    public void setCreateDate(Timestamp value) {
        if (value != mCreateDate) {
            if (value == null || !value.equals(mCreateDate)) {
                mCreateDate = value;
                this.markAsChanged();
            }
        }
    }
    
    public String getCreator() {
        return mCreator;
    }
    
    public void setCreator(String value) {
        if (value != mCreator) {
            if (value == null || !value.equals(mCreator)) {
                mCreator = value;
                this.markAsChanged();
            }
        }
    }
    
    public Integer getDuration() {
        return mDuration;
    }
    
    public void setDuration(Integer value) {
        if (value != mDuration) {
            if (value == null || !value.equals(mDuration)) {
                mDuration = value;
                this.markAsChanged();
            }
        }
    }
    
    public Integer getExecutionStatusCode() {
        return mExecutionStatusCode;
    }
    
    public void setExecutionStatusCode(Integer value) {
        if (value != mExecutionStatusCode) {
            if (value == null || !value.equals(mExecutionStatusCode)) {
                mExecutionStatusCode = value;
                this.markAsChanged();
            }
        }
    }
    
    public String getErrorDescription() {
        return mErrorDescription;
    }
    
    public void setErrorDescription(String value) {
        if (value != mErrorDescription) {
            if (value == null || !value.equals(mErrorDescription)) {
                mErrorDescription = value;
                this.markAsChanged();
            }
        }
    }
    
    public Integer getRollbackStrategy() {
        return mRollbackStrategy;
    }
    
    public void setRollbackStrategy(Integer value) {
        if (value != mRollbackStrategy) {
            if (value == null || !value.equals(mRollbackStrategy)) {
                mRollbackStrategy = value;
                this.markAsChanged();
            }
        }
    }
    
    private void logObjectValues() {
        // The row is only formatted into text when debug logging is on.
        if (this.log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_MET_CHANGE_EXEC);
            sb.append("[ ");
            sb.append(ROWID_MET_CHANGE_EXEC);
            sb.append('=');

            if (mRowId == null) {
                sb.append("null");
            } else {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append(CREATE_DATE);
            sb.append('=');

            if (mCreateDate == null) {
                sb.append("null");
            } else {
                sb.append(mCreateDate.toString());
            }
            sb.append(' ');
            sb.append(CREATOR);
            sb.append('=');

            if (mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(DURATION_SECONDS);
            sb.append('=');

            if (mDuration == null) {
                sb.append("null");
            } else {
                sb.append(mDuration.toString());
            }
            sb.append(' ');
            sb.append(EXECUTION_STATUS_CODE);
            sb.append('=');

            if (mExecutionStatusCode == null) {
                sb.append("null");
            } else {
                sb.append(mExecutionStatusCode.toString());
            }
            sb.append(' ');
            sb.append(ERROR_DESCRIPTION);
            sb.append('=');

            if (mErrorDescription == null) {
                sb.append("null");
            } else {
                sb.append(mErrorDescription.toString());
            }
            sb.append(' ');
            sb.append(ROLLBACK_STRATEGY);
            sb.append('=');

            if (mRollbackStrategy == null) {
                sb.append("null");
            } else {
                sb.append(mRollbackStrategy.toString());
            }
            sb.append(' ');
            sb.append("]");
            this.log.debug(sb.toString());
        }
    }
}
