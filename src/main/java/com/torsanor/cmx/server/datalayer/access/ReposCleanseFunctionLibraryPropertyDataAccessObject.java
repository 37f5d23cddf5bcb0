/*
 * Maps one row of the C_REPOS_CL_FUNCTION_LIB_PROP table, a named property value tied to a library
 * row id, onto an object. The object can be loaded from a JDBC ResultSet, read from XML
 * attributes, streamed with Externalizable, and written back. The row is identified by
 * ROWID_CL_FUNCTION_LIB together with PROPERTY_NAME: the inherited primary key holds the row id,
 * and getFullPrimaryKey appends the name for equals. Setters mark the object changed through the
 * inherited status, and commit picks insert, delete or update from that status. Loading through
 * populate or fromXml marks the object existing, so commit sends nothing until a setter runs.
 */
package com.torsanor.cmx.server.datalayer.access;

import java.sql.SQLException;

public class ReposCleanseFunctionLibraryPropertyDataAccessObject extends com.torsanor.cmx.server.datalayer.access.DataAccessObject implements java.io.Externalizable, com.torsanor.cmx.server.datalayer.access.DataAccessObjectForDatabase, com.torsanor.cmx.server.datalayer.ConvertableDataObject, Cloneable, com.torsanor.cmx.server.datalayer.access.ReposCleanseFunctionLibraryPropertyDataObject {
    /**
     * Shared by all instances; commit traces its status here and logObjectValues writes field
     * values only when debug is enabled.
     */
    private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposCleanseFunctionLibraryPropertyDataAccessObject.class);
    // attributes
    private String mLibraryRowid = null;
    /**
     * Property name, the second half of the row's identity; update and delete match on it, and
     * getFullPrimaryKey appends it.
     */
    private String mName = null;
    private String mValue = null;
    /**
     * Only populate and readExternal assign this; commit never includes CREATE_DATE in its column
     * lists.
     */
    private java.sql.Timestamp mCreateDate = null;
    private String mCreator = null;
    /**
     * commit sets this to the current time before every write, so any value read earlier is
     * replaced.
     */
    private java.sql.Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;

    // constants
    public static final String ROWID_CL_FUNCTION_LIB = "ROWID_CL_FUNCTION_LIB";
    public static final String PROPERTY_NAME = "PROPERTY_NAME";
    public static final String PROPERTY_VALUE = "PROPERTY_VALUE";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    /**
     * Table name, also used by the director's SELECT and by the debug log prefix.
     */
    public static final String C_REPOS_CL_FUNCTION_LIB_PROP = "C_REPOS_CL_FUNCTION_LIB_PROP";

    // constructor starter methods
    public ReposCleanseFunctionLibraryPropertyDataAccessObject(com.torsanor.cmx.server.datalayer.access.DataObjectType dataObjectType) {
        super(dataObjectType);

        /*
        Setup up the initial default values.
        */
        mLibraryRowid = null;
        mName = null;
        mValue = null;
        mCreateDate = null;
        // A new object starts with creator "CMX"; an insert replaces it with the modifying user,
        // and forceExisting clears it.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    public ReposCleanseFunctionLibraryPropertyDataAccessObject(com.torsanor.cmx.server.datalayer.access.DataObjectType dataObjectType, String primaryKey) {
        this(dataObjectType);
        // The overridden setPrimaryKey also copies the key into mLibraryRowid, so this constructor
        // pre-fills the library row id.
        setPrimaryKey(primaryKey);
    }

    public ReposCleanseFunctionLibraryPropertyDataAccessObject() {
        this(com.torsanor.cmx.server.datalayer.access.DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY);
    }

    public ReposCleanseFunctionLibraryPropertyDataAccessObject(String primaryKey) {
        this(com.torsanor.cmx.server.datalayer.access.DataObjectType.CLEANSE_FUNCTION_LIBRARY_PROPERTY, primaryKey);
    }

    /**
     * Two objects are equal when both have a primary key and their row id plus name strings match;
     * for example, row id "R1" with name "colour" compares as "R1colour".
     */
    public boolean equals(Object object) {
        if (object instanceof ReposCleanseFunctionLibraryPropertyDataAccessObject) {
            ReposCleanseFunctionLibraryPropertyDataAccessObject dataObject = (ReposCleanseFunctionLibraryPropertyDataAccessObject)object;
            // With no key on either side, only the same instance is equal, so unsaved objects
            // never match each other.
            if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
                return (dataObject == this);
            } else {
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
        }
        return false;
    }

    public void setToInitialValues() {
        if (mLibraryRowid == null) {
            mLibraryRowid = null;
        }
        if (mName == null) {
            mName = null;
        }
        if (mValue == null) {
            mValue = null;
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
     * Internal helper function used to set the status of an object whose data has been loaded
     * from the data storage repository.  Also clears the creator.
     */
    public void forceExisting() {
        super.forceExisting();
        // Clearing the creator here means an update keeps CREATOR out of its SET list.
        mCreator=null;
    }

    public String getFullPrimaryKey() {
        // String concatenation turns a null name into the text "null", so row id "R1" with no name
        // gives "R1null".
        String primaryKey = getPrimaryKey();
        primaryKey += mName;
        return primaryKey;
    }

    public org.w3c.dom.Element toXml(org.w3c.dom.Document targetDocument) {
        return null;
    }

    public void fromXml(org.w3c.dom.Element xmlElement) {
        // DOM getAttribute returns an empty string for an absent attribute, so every empty value
        // is stored as null rather than "".
        String text = xmlElement.getAttribute(ROWID_CL_FUNCTION_LIB);
        if (text.length() > 0) mLibraryRowid = text; else mLibraryRowid = null;
        text = xmlElement.getAttribute(PROPERTY_NAME);
        if (text.length() > 0) mName = text; else mName = null;
        text = xmlElement.getAttribute(PROPERTY_VALUE);
        if (text.length() > 0) mValue = text; else mValue = null;
        text = xmlElement.getAttribute(CREATE_DATE);
        if (text.length() > 0) mCreateDate = null; else mCreateDate = null;
        text = xmlElement.getAttribute(CREATOR);
        // A missing creator attribute falls back to the same "CMX" default the constructor uses.
        if (text.length() > 0) mCreator = text; else mCreator = "CMX";
        text = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (text.length() > 0) mLastUpdateDate = null; else mLastUpdateDate = null;
        text = xmlElement.getAttribute(UPDATED_BY);
        if (text.length() > 0) mUpdatedBy = text; else mUpdatedBy = null;
        // The element must carry a non-empty ROWID_CL_FUNCTION_LIB attribute, since toString is
        // called on the row id here.
        super.setPrimaryKey(mLibraryRowid.toString());

        // Existing status means a following commit returns without SQL until a setter marks a
        // change.
        markAsExisting();
    }

    /**
     * This method is used to save the object into the data storage repository.
     *
     * @throws SQLException Thrown in the event of an error from the SQL statement execution.
     * @throws DataAccessException Thrown if any exceptions occur while building the SQL statement.
     */
    public void commit(
        com.torsanor.cmx.server.datalayer.ConnectionData connectionData,
        java.sql.Connection connection
    ) throws
        java.sql.SQLException,
        com.torsanor.cmx.server.datalayer.access.DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        /*
        If we already matched the database then this is an null action.
        */
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        /*
        Setup the statement and its query text.
        */
        java.sql.Statement statement = null;
        // Kept outside the try so the SQLException handler can report the text of whichever
        // statement failed.
        String statementQuery = null;

        /*
        Better make sure we have data to save
        */
        if (getDataStatus().equals(DataStatus.NULL)) {
            // A NULL status is reached after a delete commits, so committing a deleted object
            // again throws here.
            throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        /*
        Checks to do if this is the first time that we have acted on this object.
        */
        if (getDataStatus().equals(DataStatus.NEW)) {
             // A new object with no row id, or with an empty one when keyType is 1, gets a
             // generated id; setPrimaryKey stores it into mLibraryRowid before the insert uses it.
             if ((mLibraryRowid == null) || ((1 == keyType) && (mLibraryRowid.toString().equals("")))) {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }

        /*
        Now handle the states that cause data to be written to the database.
        */
        try {
            // The timestamp is taken once, before branching, so an insert and an update both carry
            // the time of this call.
            mLastUpdateDate = new java.sql.Timestamp((new java.util.Date()).getTime());
            if (getDataStatus().equals(DataStatus.NEW)) {
                // On insert, both the creator and the updater become the modifying user, replacing
                // the "CMX" default.
                mCreator = this.getModifyingUser();
                mUpdatedBy = this.getModifyingUser();
                com.torsanor.util.database.sql.InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto("C_REPOS_CL_FUNCTION_LIB_PROP");
                // Empty strings become null so that the column is left out of the insert and the
                // database receives no value for it.
                if ((mLibraryRowid != null) && (mLibraryRowid.equals(""))) mLibraryRowid = null;
                if ((mName != null) && (mName.equals(""))) mName = null;
                if ((mValue != null) && (mValue.equals(""))) mValue = null;
                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }
                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                    mUpdatedBy = null;
                }
                // The column list holds only non-null fields, and the binding below tests the same
                // fields in the same order; if the two diverge, values land in the wrong
                // placeholders.
                if (mLibraryRowid != null) {
                    insertStatement.addToColumnList(ROWID_CL_FUNCTION_LIB);
                }
                if (mName != null) {
                    insertStatement.addToColumnList(PROPERTY_NAME);
                }
                if (mValue != null) {
                    insertStatement.addToColumnList(PROPERTY_VALUE);
                }
                if (mCreator != null) {
                    insertStatement.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    insertStatement.addToColumnList(UPDATED_BY);
                }
                java.sql.PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                statementQuery = insertStatement.getPreparedStatementQuery();
                statement = ps;
                // JDBC parameters are 1-based; with a null name, the row id binds at 1, the value
                // at 2, the creator at 3, the timestamp at 4 and the updater at 5.
                int columnIndex = 1;
                logObjectValues();
                if (mLibraryRowid != null) {
                    ps.setString(columnIndex++, mLibraryRowid.toString());
                }
                if (mName != null) {
                    ps.setString(columnIndex++, mName.toString());
                }
                if (mValue != null) {
                    ps.setString(columnIndex++, mValue.toString());
                }
                if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator.toString());
                }
                if (mLastUpdateDate != null) {
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    ps.setString(columnIndex++, mUpdatedBy.toString());
                }
                int rowCount = ps.executeUpdate();
                // Zero affected rows is treated as a failed insert and raised, leaving the status
                // NEW.
                if (rowCount <= 0) {
                    throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }
                // The key is re-applied from the row id actually inserted, which may have been
                // generated above.
                super.setPrimaryKey(mLibraryRowid.toString());

                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                com.torsanor.util.database.sql.DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom("C_REPOS_CL_FUNCTION_LIB_PROP");
                // Deletion matches on the row id and the name, the same pair that identifies the
                // row in updates.
                StringBuffer whereClause = new StringBuffer(ROWID_CL_FUNCTION_LIB).append(" = ?");
                whereClause.append(" AND ").append(PROPERTY_NAME).append(" = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                java.sql.PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                statementQuery = deleteStatement.getPreparedStatementQuery();
                statement = ps;

                int columnIndex = 1;
                logObjectValues();
                // The row id is passed through padString with width 14 before binding, the same as
                // in the update's WHERE clause.
                ps.setString(columnIndex++, padString(mLibraryRowid, 14));
                ps.setString(columnIndex++, mName);
                int rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    // A delete that matches no row is only logged, and the object still moves to
                    // NULL below.
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                // After this, the object holds no valid data, and a further commit throws.
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                if ((mLibraryRowid != null) && (mLibraryRowid.equals(""))) mLibraryRowid = null;
                if ((mName != null) && (mName.equals(""))) mName = null;
                if ((mValue != null) && (mValue.equals(""))) mValue = null;
                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }
                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                    mUpdatedBy = null;
                }
                // Creator is forced to null so that updates never rewrite CREATOR; whatever
                // setCreator stored is dropped here.
                mCreator = null;
                // The updater always becomes the modifying user, so UPDATED_BY is in every SET
                // list.
                mUpdatedBy = this.getModifyingUser();
                com.torsanor.util.database.sql.UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_CL_FUNCTION_LIB_PROP");
                StringBuffer whereClause = new StringBuffer(ROWID_CL_FUNCTION_LIB).append(" = ?");
                whereClause.append(" AND ").append(PROPERTY_NAME).append(" = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());
                // The SET list includes the key columns whenever they are non-null, so they are
                // written back with their current values.
                if (mLibraryRowid != null) {
                    updateStatement.addColumn(ROWID_CL_FUNCTION_LIB);
                }
                if (mName != null) {
                    updateStatement.addColumn(PROPERTY_NAME);
                }
                if (mValue != null) {
                    updateStatement.addColumn(PROPERTY_VALUE);
                }
                if (mCreator != null) {
                    updateStatement.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    updateStatement.addColumn(UPDATED_BY);
                }
                java.sql.PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                statementQuery = updateStatement.getPreparedStatementQuery();
                statement = ps;

                // Parameters bind the SET values first and the WHERE values last; for example,
                // with no creator the SET values take 1 to 5, and the row id and name take 6 and
                // 7.
                int columnIndex = 1;
                logObjectValues();
                if (mLibraryRowid != null) {
                    ps.setString(columnIndex++, mLibraryRowid.toString());
                }
                if (mName != null) {
                    ps.setString(columnIndex++, mName.toString());
                }
                if (mValue != null) {
                    ps.setString(columnIndex++, mValue.toString());
                }
                if (mCreator != null) {
                    ps.setString(columnIndex++, mCreator.toString());
                }
                if (mLastUpdateDate != null) {
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    ps.setString(columnIndex++, mUpdatedBy.toString());
                }
                // WHERE values come from the current fields, so the row matched is the one with
                // the object's present row id and name.
                ps.setString(columnIndex++, padString(mLibraryRowid, 14));
                ps.setString(columnIndex++, mName);
                int rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    // Unlike delete, an update that matches no row throws and leaves the status
                    // CHANGED.
                    throw new com.torsanor.cmx.server.datalayer.access.DataAccessException("dataObject update failed: count = " + rowCount, log);
                }

                markAsExisting();
            }

        } catch (java.sql.SQLException s) {
            // Every SQL failure in the writes is rethrown with the code SIP-05001 and the query
            // text, if one had been built.
            throw new DataAccessException("SIP-05001", null, statementQuery, s);
        } finally {
            // The statement is closed on every path; a failure to close is only logged, so it
            // cannot hide the original exception.
            try {
                if (statement != null) {
                    statement.close();
                    statement = null;
                }
            } catch (java.sql.SQLException s2) {
                log.warn("Failure when trying to close statement during commit", s2);
            }
        }
    }

    /**
     * This method is used to populate the object from data storage repository.
     * @param data Contains the data received from query execution.
     *
     * @throws SQLException Thrown in the event of an error from the SQL statement execution.
     * @throws DataAccessException Thrown if any exceptions occur while building the SQL statement.
     */
    public void populate(java.sql.ResultSet data) throws java.sql.SQLException, com.torsanor.cmx.server.datalayer.access.DataAccessException {
        // The row id is trimmed before use; the other strings are kept as the driver returns them.
        mLibraryRowid = data.getString(ROWID_CL_FUNCTION_LIB).trim();
        // wasNull is checked right after each get, because it reports only the most recent column
        // read.
        if (data.wasNull()) {
            mLibraryRowid = null;
        }
        mName = data.getString(PROPERTY_NAME);
        if (data.wasNull()) {
            mName = null;
        }
        mValue = data.getString(PROPERTY_VALUE);
        if (data.wasNull()) {
            mValue = null;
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
        // The same empty-to-null rule as commit, so an empty string loaded from the database
        // behaves like an absent value.
        if ((mLibraryRowid != null) && (mLibraryRowid.equals(""))) mLibraryRowid = null;
        if ((mName != null) && (mName.equals(""))) mName = null;
        if ((mValue != null) && (mValue.equals(""))) mValue = null;
        if ((mCreator != null) && (mCreator.equals(""))) {
            mCreator = null;
        }
        if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
            mUpdatedBy = null;
        }
        // Routing through setPrimaryKey keeps the inherited key and mLibraryRowid identical.
        setPrimaryKey(mLibraryRowid.toString());

        // The object is marked existing and the inherited clearOldStatus is called, so a fresh
        // load commits nothing.
        markAsExisting();
        clearOldStatus();
    }

    private byte[] byteArray(java.sql.Blob blob) throws java.sql.SQLException {
        if (blob == null) return null;
        return blob.getBytes(1, (int)blob.length());
    }

    /**
     * Unlike setLibraryRowid, this changes both values without marking the object changed.
     */
    public void setPrimaryKey(String primaryKeyValue) {
        super.setPrimaryKey(primaryKeyValue);
        mLibraryRowid = primaryKeyValue;
    }

    /**
     * The field order written here must match the order readExternal reads, after the superclass
     * state.
     */
    public void writeExternal(java.io.ObjectOutput out) throws java.io.IOException {
        super.writeExternal(out);
        out.writeObject(mLibraryRowid);
        out.writeObject(mName);
        out.writeObject(mValue);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    }

    public void readExternal(java.io.ObjectInput in) throws java.io.IOException, java.lang.ClassNotFoundException  {
        super.readExternal(in);
        mLibraryRowid = (String)in.readObject();
        mName = (String)in.readObject();
        mValue = (String)in.readObject();
        mCreateDate = (java.sql.Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (java.sql.Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
    }

    public String getLibraryRowid() {
        return mLibraryRowid;
    }

    /**
     * The reference test skips an identical instance, and equals skips an equal string; only a
     * real change marks the object CHANGED and updates the key. String.valueOf turns a null row id
     * into the key "null".
     */
    public void setLibraryRowid(String neWvALUE) {
        if (neWvALUE != mLibraryRowid) {
            if ((neWvALUE == null) || (!neWvALUE.equals(mLibraryRowid))) {
                mLibraryRowid = neWvALUE;
                markAsChanged();
                super.setPrimaryKey(String.valueOf(neWvALUE));
            }
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * The name is part of the row's identity but not of the inherited key, so this setter leaves
     * the primary key alone.
     */
    public void setName(String neWvALUE) {
        if (neWvALUE != mName) {
            if ((neWvALUE == null) || (!neWvALUE.equals(mName))) {
                mName = neWvALUE;
                markAsChanged();
            }
        }
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String neWvALUE) {
        if (neWvALUE != mValue) {
            if ((neWvALUE == null) || (!neWvALUE.equals(mValue))) {
                mValue = neWvALUE;
                markAsChanged();
            }
        }
    }

    public java.sql.Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * Marks the object changed, but commit replaces the creator on insert and clears it on update,
     * so the value given here is not written.
     */
    public void setCreator(String neWvALUE) {
        if (neWvALUE != mCreator) {
            if ((neWvALUE == null) || (!neWvALUE.equals(mCreator))) {
                mCreator = neWvALUE;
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

    /**
     * Lists every field that commit writes, in the same order, and omits CREATE_DATE; string
     * building is skipped unless debug is enabled.
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {
            StringBuffer msg = new StringBuffer();
            msg.append(C_REPOS_CL_FUNCTION_LIB_PROP);
            msg.append("[ ");
            msg.append(ROWID_CL_FUNCTION_LIB).append('=');
            if (mLibraryRowid == null) {
                msg.append("null");
            } else {
                msg.append(mLibraryRowid.toString());
            }
            msg.append(' ');
            msg.append(PROPERTY_NAME).append('=');
            if (mName == null) {
                msg.append("null");
            } else {
                msg.append(mName.toString());
            }
            msg.append(' ');
            msg.append(PROPERTY_VALUE).append('=');
            if (mValue == null) {
                msg.append("null");
            } else {
                msg.append(mValue.toString());
            }
            msg.append(' ');
            msg.append(CREATOR).append('=');
            if (mCreator == null) {
                msg.append("null");
            } else {
                msg.append(mCreator.toString());
            }
            msg.append(' ');
            msg.append(LAST_UPDATE_DATE).append('=');
            if (mLastUpdateDate == null) {
                msg.append("null");
            } else {
                msg.append(mLastUpdateDate.toString());
            }
            msg.append(' ');
            msg.append(UPDATED_BY).append('=');
            if (mUpdatedBy == null) {
                msg.append("null");
            } else {
                msg.append(mUpdatedBy.toString());
            }
            msg.append(' ');
            msg.append("]");
            log.debug(msg.toString());
        }
    }
}
