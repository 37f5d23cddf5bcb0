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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data access object for one row of C_REPOS_EXT_AUTH. It tracks a data status (new, existing,
 * changed, deleted or null), and commit turns that status into an insert, update or delete.
 */
public class ReposExtAuthDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposExtAuthDataObject {
    private static Logger log = Logger.getLogger(ReposExtAuthDataAccessObject.class);

    /**
     * Constructor
     */
    public ReposExtAuthDataAccessObject(DataObjectType type) {
        // The creator starts as "CMX" for a new object. commit replaces it with the modifying user
        // before inserting, and forceExisting clears it.
        super(type);
        mRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mTemplateInd = null;
        mName = null;
        mJaasLoginModule = null;
        mDescription = null;
    }

    /**
     * Constructor that uses the Row ID instead of System Class ID and/or System ID
     */
    public ReposExtAuthDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        setPrimaryKey(rowId);
    }

    public ReposExtAuthDataAccessObject() {
        this(DataObjectType.EXT_AUTH);
    }

    /**
     * Constructor that uses the Row ID instead of System Class ID and/or System ID
     */
    public ReposExtAuthDataAccessObject(String rowId) {
        this(DataObjectType.EXT_AUTH, rowId);
    }

    /**
     * determine if another object equals this one.
     *
     * @param obj the object to test against
     * @return true if and only if the two objects are equal
     */
    public boolean equals(Object obj) {
        // Objects without a primary key are equal only to themselves. Keyed objects compare by
        // full primary key, so two unsaved instances are never equal.
        if (obj instanceof ReposExtAuthDataAccessObject) {
            ReposExtAuthDataAccessObject dataObject = (ReposExtAuthDataAccessObject) obj;
            if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
                return (dataObject == this);
            }
            return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
        }
        return false;
    }

    /**
     * Set all attributes to be default values.
     *
     */
    public void setToInitialValues() {
        // Only the template indicator gets a real default, zero. Every other null field stays
        // null.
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
        // There is a default value for mTemplateInd.
        if (mTemplateInd == null) {
            mTemplateInd = 0;
        }
        if (mName == null) {
            mName = null;
        }
        if (mJaasLoginModule == null) {
            mJaasLoginModule = null;
        }
        if (mDescription == null) {
            mDescription = null;
        }
    }

    /**
     * Force this object to be marked as an existing object (for instance, if it
     * was thought to be new, but the user knows it isn't).
     *
     */
    public void forceExisting() {
        // The creator is cleared so an existing row is never sent a CREATOR value on a later
        // update.
        super.forceExisting();
        mCreator = null;
    }

    /**
     * Get the full primary key, including all pieces.
     * NOTE: For read/write keys, this precisely equals getPrimaryKey.  For read
     *   only keys, this equals the deep append of the key and all foreign keys.
     *
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    /**
     * Obtain an XML representation of the data object.
     * No representation is produced for this type; always returns null.
     *
     */
    public Element toXml(Document targetDocument) {
        // No XML form is produced for this type; the method always returns null.
        Element element;

        element = null;

        return element;
    }

    /**
     * Load the data from an XML representation of the data object.
     *
     */
    public void fromXml(Element xmlElement) {
        String columnData;

                // getAttribute yields an empty string for a missing attribute, so a missing
                // attribute and an empty one both read as null here.
                columnData = xmlElement.getAttribute("ROWID_EXT_AUTH");
                if (columnData.length() > 0) {
                    mRowId = columnData;
                }
                else {
                    mRowId = null;
                }
                // Dates and the template indicator are never parsed from XML; they always come out
                // null whatever the attribute holds.
                columnData = xmlElement.getAttribute("CREATE_DATE");
                if (columnData.length() > 0) {
                    mCreateDate = null;
                }
                else {
                    mCreateDate = null;
                }
                columnData = xmlElement.getAttribute("CREATOR");
                if (columnData.length() > 0) {
                    mCreator = columnData;
                }
                else {
                    // A missing or empty creator falls back to "CMX", the same default the
                    // constructor uses.
                    mCreator = "CMX";
                }
                columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
                if (columnData.length() > 0) {
                    mLastUpdateDate = null;
                }
                else {
                    mLastUpdateDate = null;
                }
                columnData = xmlElement.getAttribute("UPDATED_BY");
                if (columnData.length() > 0) {
                    mUpdatedBy = columnData;
                }
                else {
                    mUpdatedBy = null;
                }
                columnData = xmlElement.getAttribute("TEMPLATE_IND");
                if (columnData.length() > 0) {
                    mTemplateInd = null;
                }
                else {
                    mTemplateInd = null;
                }
                columnData = xmlElement.getAttribute("EXT_AUTH_NAME");
                if (columnData.length() > 0) {
                    mName = columnData;
                }
                else {
                    mName = null;
                }
                columnData = xmlElement.getAttribute("JAAS_LOGIN_MODULE");
                if (columnData.length() > 0) {
                    mJaasLoginModule = columnData;
                }
                else {
                    mJaasLoginModule = null;
                }
                columnData = xmlElement.getAttribute("EXT_AUTH_DESC");
                if (columnData.length() > 0) {
                    mDescription = columnData;
                }
                else {
                    mDescription = null;
                }
        // Throws NullPointerException if ROWID_EXT_AUTH is missing or empty, because mRowId is
        // null at that point.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

    /**
     * Commit any changes in the data object.
     *
     */
    public void commit(ConnectionData connectionData, Connection connection)
        throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on "
                  + getDataAccessObjectDescription());
        // Unchanged rows are skipped, so calling commit twice in a row causes no extra database
        // work.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                          getDataAccessObjectDescription(), log);
        }
        //
        //   Generate the primary key
        //
    if (getDataStatus().equals(DataStatus.NEW)
     && (mRowId == null || (keyType == 1 && mRowId.toString().equals("")))) {
        // A row id is generated only for a new object whose id is null, or empty when keyType is
        // 1. Otherwise a caller-supplied id is inserted as given.
        setPrimaryKey(generateNewRowId(connectionData, connection));
    }

        PreparedStatement ps = null;
        String query = null;
        try {
                    // The update time is set on every path that writes, including delete, where it
                    // is not used.
                    mLastUpdateDate
                = new java.sql.Timestamp((new java.util.Date()).getTime());
            if (getDataStatus().equals(DataStatus.NEW)) {
                            mCreator = getModifyingUser();
                            mUpdatedBy = getModifyingUser();
                InsertStatementBuilder statementBuilder
                        = getBuilderFactory().createInsertStatementBuilder();
                statementBuilder.setTableToInsertInto("C_REPOS_EXT_AUTH");

                                // Empty strings are turned into null so those columns are left out
                                // of the insert and take the database default or NULL.
                                if (mRowId != null && mRowId.equals("")) {
                                    mRowId = null;
                                }
                                if (mCreator != null && mCreator.equals("")) {
                                    mCreator = null;
                                }
                                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                                    mUpdatedBy = null;
                                }
                                if (mName != null && mName.equals("")) {
                                    mName = null;
                                }
                                if (mJaasLoginModule != null && mJaasLoginModule.equals("")) {
                                    mJaasLoginModule = null;
                                }
                                if (mDescription != null && mDescription.equals("")) {
                                    mDescription = null;
                                }
                                // Columns are added only for non-null fields. The bind loop below
                                // must test the same fields in the same order, or the parameter
                                // positions shift.
                                if (mRowId != null) {
                                    statementBuilder.addToColumnList("ROWID_EXT_AUTH");
                                }
                                if (mCreator != null) {
                    statementBuilder.addToColumnList("CREATOR");
                }
                                if (mLastUpdateDate != null) {
                    statementBuilder.addToColumnList("LAST_UPDATE_DATE");
                }
                                if (mUpdatedBy != null) {
                    statementBuilder.addToColumnList("UPDATED_BY");
                }
                                if (mTemplateInd != null) {
                                    statementBuilder.addToColumnList("TEMPLATE_IND");
                                }
                                if (mName != null) {
                                    statementBuilder.addToColumnList("EXT_AUTH_NAME");
                                }
                                if (mJaasLoginModule != null) {
                                    statementBuilder.addToColumnList("JAAS_LOGIN_MODULE");
                                }
                                if (mDescription != null) {
                                    statementBuilder.addToColumnList("EXT_AUTH_DESC");
                                }
                ps = statementBuilder.getPreparedStatement(connection);
                query = statementBuilder.getPreparedStatementQuery();

                // Parameter indexes are 1-based. For example, if only the row id, creator, update
                // date and updated-by are set, they bind to positions 1 to 4.
                int count = 1;
                                  logObjectValues();
                                if (mRowId != null) {
                                    ps.setString(count++, mRowId);
                }
                                if (mCreator != null) {
                    ps.setString(count++, mCreator);
                }
                                if (mLastUpdateDate != null) {
                    ps.setTimestamp(count++, mLastUpdateDate);
                }
                                if (mUpdatedBy != null) {
                    ps.setString(count++, mUpdatedBy);
                }
                                if (mTemplateInd != null) {
                                    ps.setInt(count++, mTemplateInd.intValue());
                                }
                                if (mName != null) {
                                    ps.setString(count++, mName);
                                }
                                if (mJaasLoginModule != null) {
                                    ps.setString(count++, mJaasLoginModule);
                                }
                                if (mDescription != null) {
                                    ps.setString(count++, mDescription);
                                }
                int rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }
                // The primary key is re-synced after the insert, because the empty-string step
                // above may have changed mRowId.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder statementBuilder
                  = getBuilderFactory().createDeleteStatementBuilder();
                statementBuilder.setTableToDeleteFrom("C_REPOS_EXT_AUTH");
            StringBuffer where = new StringBuffer("ROWID_EXT_AUTH = ?");
            statementBuilder.getWhereClause().setClause(where.toString());
                ps = statementBuilder.getPreparedStatement(connection);
                query = statementBuilder.getPreparedStatementQuery();

                int count = 1;
                logObjectValues();
                // The row id is padded to 14 characters to match how the column stores it. The
                // same padding is used in the update's WHERE clause.
                ps.setString(count++, padString(mRowId, 14));

                int rowCount = ps.executeUpdate();
                // A delete that matches no row is only logged, not thrown, and the object is
                // marked null either way.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                                if (mCreator != null && mCreator.equals("")) {
                                    mCreator = null;
                                }
                                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                                    mUpdatedBy = null;
                                }
                                if (mName != null && mName.equals("")) {
                                    mName = null;
                                }
                                if (mJaasLoginModule != null && mJaasLoginModule.equals("")) {
                                    mJaasLoginModule = null;
                                }
                                if (mDescription != null && mDescription.equals("")) {
                                    mDescription = null;
                                }
                                // CREATOR is never written on update, so the original creator is
                                // kept.
                                mCreator = null;      // Make sure it wasn't changed
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder statementBuilder
                        = getBuilderFactory().createUpdateStatementBuilder();
                statementBuilder.setTableToUpdate("C_REPOS_EXT_AUTH");
            StringBuffer where = new StringBuffer("ROWID_EXT_AUTH = ?");
            statementBuilder.getWhereClause().setClause(where.toString());

                                if (mCreator != null) {
                    statementBuilder.addColumn("CREATOR");
                }
                                if (mLastUpdateDate != null) {
                    statementBuilder.addColumn("LAST_UPDATE_DATE");
                }
                                if (mUpdatedBy != null) {
                    statementBuilder.addColumn("UPDATED_BY");
                }
                                if (mTemplateInd != null) {
                                    statementBuilder.addColumn("TEMPLATE_IND");
                                }
                                if (mName != null) {
                                    statementBuilder.addColumn("EXT_AUTH_NAME");
                                }
                                if (mJaasLoginModule != null) {
                                    statementBuilder.addColumn("JAAS_LOGIN_MODULE");
                                }
                                // EXT_AUTH_DESC is always in the update. A null description is
                                // bound as VARCHAR NULL, which clears the column, while other null
                                // fields are left untouched.
                                if (mDescription != null) {
                                    statementBuilder.addColumn("EXT_AUTH_DESC");
                } else {
                                    statementBuilder.addColumn("EXT_AUTH_DESC");
                }
                ps = statementBuilder.getPreparedStatement(connection);
                query = statementBuilder.getPreparedStatementQuery();

                int count = 1;
                                 logObjectValues();
                                if (mCreator != null) {
                    ps.setString(count++, mCreator);
                }
                                if (mLastUpdateDate != null) {
                    ps.setTimestamp(count++, mLastUpdateDate);
                }
                                if (mUpdatedBy != null) {
                    ps.setString(count++, mUpdatedBy);
                }
                                if (mTemplateInd != null) {
                                    ps.setInt(count++, mTemplateInd.intValue());
                                }
                                if (mName != null) {
                                    ps.setString(count++, mName);
                                }
                                if (mJaasLoginModule != null) {
                                    ps.setString(count++, mJaasLoginModule);
                                }
                                if (mDescription != null) {
                                    ps.setString(count++, mDescription);
                                } else {
                    ps.setNull(count++, Types.VARCHAR);
                }
                // The last parameter is the WHERE row id, bound after all SET columns. The SET
                // columns must keep the same order in both blocks.
                ps.setString(count++, padString(mRowId, 14));

                int rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
                markAsExisting();
            }
        } catch (java.sql.SQLException e) {
            // Every SQL failure is wrapped with code SIP-05001 and the query text that was being
            // run.
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            // The statement is closed even on failure. A close error is only logged so it does not
            // hide the original exception.
            try {
              if (ps != null) {
                ps.close();
              }
            } catch (SQLException e) {
                log.warn ("Failure when trying to close statement during commit", e);
            }
        }
    }

    /**
     * Populate the data object from current position in the result set.
     *
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
            // trim() runs before the wasNull check, so a NULL ROWID_EXT_AUTH throws
            // NullPointerException here instead of becoming null.
            mRowId = data.getString("ROWID_EXT_AUTH").trim();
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
            // getInt returns 0 for SQL NULL, so the wasNull check is what keeps null apart from
            // zero.
            mTemplateInd = data.getInt("TEMPLATE_IND");
        if (data.wasNull()) {
            mTemplateInd = null;
        }
            mName = data.getString("EXT_AUTH_NAME");
        if (data.wasNull()) {
            mName = null;
        }
            mJaasLoginModule = data.getString("JAAS_LOGIN_MODULE");
        if (data.wasNull()) {
            mJaasLoginModule = null;
        }
            mDescription = data.getString("EXT_AUTH_DESC");
        if (data.wasNull()) {
            mDescription = null;
        }
                        // Empty strings read from the database become null, matching how commit
                        // treats them.
                        if (mRowId != null && mRowId.equals("")) {
                            mRowId = null;
                        }
                        if (mCreator != null && mCreator.equals("")) {
                            mCreator = null;
                        }
                        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                            mUpdatedBy = null;
                        }
                        if (mName != null && mName.equals("")) {
                            mName = null;
                        }
                        if (mJaasLoginModule != null && mJaasLoginModule.equals("")) {
                            mJaasLoginModule = null;
                        }
                        if (mDescription != null && mDescription.equals("")) {
                            mDescription = null;
                        }
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        // The old status is cleared so a freshly loaded row counts as unchanged.
        clearOldStatus();
    }

    //
    //   Obtain the byte array from a blob
    //
    private byte[] byteArray(java.sql.Blob argBlob)
        throws java.sql.SQLException {
    if (argBlob == null) {
        return null;
    }
    // Blob offsets are 1-based. The cast to int limits the result to blobs under 2 GB.
    return (argBlob.getBytes(1, (int)argBlob.length()));
    }

    /**
     * Set the default primary key.  NOTE: This does NOT cause a search of the
     * database that writes all appropriate other attributes.  The populate method
     * should be used to load the rest of the object from the result set.
     *
     */
    public void setPrimaryKey(String key) {
        // Updates both the base key and mRowId, keeping the two in sync.
        super.setPrimaryKey(key);
        mRowId = key;
    }

    /**
     * Write the data object to a stream (used during serialization).
     *
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The field order and the null-flag byte must match readExternal exactly. Reordering
        // either side corrupts deserialisation.
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        // An Integer has no null form for writeInt, so a flag byte comes first: 0 means null, 1
        // means a value follows.
        if (mTemplateInd == null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeInt (mTemplateInd.intValue());
        }
        out.writeObject(mName);
        out.writeObject(mJaasLoginModule);
        out.writeObject(mDescription);
    }

    /**
     * Read the data object from a stream (used during serialization).
     *
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        byte isNotNull;
        super.readExternal(in);
        mRowId = (String)in.readObject();
        mCreateDate = (java.sql.Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (java.sql.Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        isNotNull = in.readByte();
        // Any flag other than 1 is read as null.
        if (isNotNull == 1) {
            mTemplateInd = Integer.valueOf(in.readInt ());
        }
        else {
           mTemplateInd = null;
        }
        mName = (String)in.readObject();
        mJaasLoginModule = (String)in.readObject();
        mDescription = (String)in.readObject();
    }

    /**
     * Get the value of the instance variable mRowId.
     *
     * @return the value of the instance variable mRowId.
     */
    public String getRowId() {
        return mRowId;
    }

    /**
     * Get the value of the instance variable mCreateDate.
     *
     * @return the value of the instance variable mCreateDate.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    /**
     * Get the value of the instance variable mCreator.
     *
     * @return the value of the instance variable mCreator.
     */
    public String getCreator() {
        return mCreator;
    }

    /**
     * Set the value of the instance variable mCreator.
     *
     * @param argCreator the new value for the instance variable mCreator.
     */
    public void setCreator(String argCreator) {
        // Reference equality first catches both null and the same object. The object is marked
        // changed only when the value really differs, so setting the same value again does not
        // trigger an update.
        if (argCreator != mCreator
            && (argCreator == null
                || !argCreator.equals(mCreator)) ) {
            mCreator = argCreator;
            markAsChanged();
        }
    }

    /**
     * Get the value of the instance variable mLastUpdateDate.
     *
     * @return the value of the instance variable mLastUpdateDate.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /**
     * Get the value of the instance variable mUpdatedBy.
     *
     * @return the value of the instance variable mUpdatedBy.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * Get the value of the instance variable mTemplateInd.
     *
     * @return the value of the instance variable mTemplateInd.
     */
    public Integer getTemplateInd() {
        return mTemplateInd;
    }

    /**
     * Set the value of the instance variable mTemplateInd.
     *
     * @param argTemplateInd the new value for the instance variable mTemplateInd.
     */
    public void setTemplateInd(Integer argTemplateInd) {
        if (argTemplateInd != mTemplateInd
            && (argTemplateInd == null
                || !argTemplateInd.equals(mTemplateInd)) ) {
            mTemplateInd = argTemplateInd;
            markAsChanged();
        }
    }

    /**
     * Get the value of the instance variable mName.
     *
     * @return the value of the instance variable mName.
     */
    public String getName() {
        return mName;
    }

    /**
     * Set the value of the instance variable mName.
     *
     * @param argName the new value for the instance variable mName.
     */
    public void setName(String argName) {
        if (argName != mName
            && (argName == null
                || !argName.equals(mName)) ) {
            mName = argName;
            markAsChanged();
        }
    }

    /**
     * Get the value of the instance variable mJaasLoginModule.
     *
     * @return the value of the instance variable mJaasLoginModule.
     */
    public String getJaasLoginModule() {
        return mJaasLoginModule;
    }

    /**
     * Set the value of the instance variable mJaasLoginModule.
     *
     * @param argJaasLoginModule the new value for the instance variable mJaasLoginModule.
     */
    public void setJaasLoginModule(String argJaasLoginModule) {
        if (argJaasLoginModule != mJaasLoginModule
            && (argJaasLoginModule == null
                || !argJaasLoginModule.equals(mJaasLoginModule)) ) {
            mJaasLoginModule = argJaasLoginModule;
            markAsChanged();
        }
    }

    /**
     * Get the value of the instance variable mDescription.
     *
     * @return the value of the instance variable mDescription.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Set the value of the instance variable mDescription.
     *
     * @param argDescription the new value for the instance variable mDescription.
     */
    public void setDescription(String argDescription) {
        if (argDescription != mDescription
            && (argDescription == null
                || !argDescription.equals(mDescription)) ) {
            mDescription = argDescription;
            markAsChanged();
        }
    }

            private void logObjectValues() {
            // The string is built only when debug logging is on, so there is no cost otherwise.
            // CREATE_DATE is not included.
            if (log.isDebugEnabled()) {
              StringBuffer sb = new StringBuffer();
              sb.append("C_REPOS_EXT_AUTH");
              sb.append("[ ");
                                  sb.append("ROWID_EXT_AUTH=");
                                  if (mRowId == null) {
                                      sb.append("null");
                                  } else {
                                      sb.append(mRowId.toString());
                                  }
              sb.append(' ');
                                  sb.append("CREATOR=");
                                  if (mCreator == null) {
                                      sb.append("null");
                                  } else {
                                      sb.append(mCreator.toString());
                                  }
              sb.append(' ');
                                  sb.append("LAST_UPDATE_DATE=");
                                  if (mLastUpdateDate == null) {
                                      sb.append("null");
                                  } else {
                                      sb.append(mLastUpdateDate.toString());
                                  }
              sb.append(' ');
                                  sb.append("UPDATED_BY=");
                                  if (mUpdatedBy == null) {
                                      sb.append("null");
                                  } else {
                                      sb.append(mUpdatedBy.toString());
                                  }
              sb.append(' ');
                                  sb.append("TEMPLATE_IND=");
                                  if (mTemplateInd == null) {
                                      sb.append("null");
                                  } else {
                                      sb.append(mTemplateInd.toString());
                                  }
              sb.append(' ');
                                  sb.append("EXT_AUTH_NAME=");
                                  if (mName == null) {
                                      sb.append("null");
                                  } else {
                                      sb.append(mName.toString());
                                  }
              sb.append(' ');
                                  sb.append("JAAS_LOGIN_MODULE=");
                                  if (mJaasLoginModule == null) {
                                      sb.append("null");
                                  } else {
                                      sb.append(mJaasLoginModule.toString());
                                  }
              sb.append(' ');
                                  sb.append("EXT_AUTH_DESC=");
                                  if (mDescription == null) {
                                      sb.append("null");
                                  } else {
                                      sb.append(mDescription.toString());
                                  }
              sb.append(' ');
              sb.append("]");
              log.debug(sb.toString());
            }
          }

//*****************************************************************************************************************
//*****************************************************************************************************************
//*****************************************************************************************************************
//          Attributes for table C_REPOS_EXT_AUTH
//*****************************************************************************************************************
//*****************************************************************************************************************
//*****************************************************************************************************************
      /** The value of the column ROWID_EXT_AUTH in the table C_REPOS_EXT_AUTH */
      private String mRowId;
      /** Static definition - the column name of mRowId */
      public static final String ROWID_EXT_AUTH   = "ROWID_EXT_AUTH";
      /** The value of the column CREATE_DATE in the table C_REPOS_EXT_AUTH */
      private java.sql.Timestamp mCreateDate;
      /** Static definition - the column name of mCreateDate */
      public static final String CREATE_DATE   = "CREATE_DATE";
      /** The value of the column CREATOR in the table C_REPOS_EXT_AUTH */
      private String mCreator;
      /** Static definition - the column name of mCreator */
      public static final String CREATOR   = "CREATOR";
      /** The value of the column LAST_UPDATE_DATE in the table C_REPOS_EXT_AUTH */
      private java.sql.Timestamp mLastUpdateDate;
      /** Static definition - the column name of mLastUpdateDate */
      public static final String LAST_UPDATE_DATE   = "LAST_UPDATE_DATE";
      /** The value of the column UPDATED_BY in the table C_REPOS_EXT_AUTH */
      private String mUpdatedBy;
      /** Static definition - the column name of mUpdatedBy */
      public static final String UPDATED_BY   = "UPDATED_BY";
      /** The value of the column TEMPLATE_IND in the table C_REPOS_EXT_AUTH */
      private Integer mTemplateInd;
      /** Static definition - the column name of mTemplateInd */
      public static final String TEMPLATE_IND   = "TEMPLATE_IND";
      /** The value of the column EXT_AUTH_NAME in the table C_REPOS_EXT_AUTH */
      private String mName;
      /** Static definition - the column name of mName */
      public static final String EXT_AUTH_NAME   = "EXT_AUTH_NAME";
      /** The value of the column JAAS_LOGIN_MODULE in the table C_REPOS_EXT_AUTH */
      private String mJaasLoginModule;
      /** Static definition - the column name of mJaasLoginModule */
      public static final String JAAS_LOGIN_MODULE   = "JAAS_LOGIN_MODULE";
      /** The value of the column EXT_AUTH_DESC in the table C_REPOS_EXT_AUTH */
      private String mDescription;
      /** Static definition - the column name of mDescription */
      public static final String EXT_AUTH_DESC   = "EXT_AUTH_DESC";

      /** Static definition - the table name that these attributes are associated with */
      public static final String C_REPOS_EXT_AUTH   = "C_REPOS_EXT_AUTH";
//*****************************************************************************************************************
//*****************************************************************************************************************
//*****************************************************************************************************************
//             End of attributes for table C_REPOS_EXT_AUTH
//*****************************************************************************************************************
//*****************************************************************************************************************
//*****************************************************************************************************************
}
