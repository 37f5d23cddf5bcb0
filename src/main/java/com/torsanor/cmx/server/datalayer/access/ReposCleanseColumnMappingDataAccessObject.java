/*
 * Holds one row of the C_REPOS_CL_COL_PARAM table in memory and writes it back according to the
 * data status kept by the base class. The row is identified by a map row id, a column row id and a
 * parameter row id. An object is filled from a result set by populate, from XML attributes by
 * fromXml, or through setters that mark it changed; commit then runs an insert, delete or update
 * and moves the status to existing, or to null after a delete. Changing any of the three ids first
 * records the stored ids, so the update's WHERE clause can still find the row. Creator, updater
 * and last update time are filled in by commit from the modifying user and the current time.
 */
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

public class ReposCleanseColumnMappingDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseColumnMappingDataObject {

    private static Logger log = Logger.getLogger(ReposCleanseColumnMappingDataAccessObject.class);

    /**
     * Creates an empty cleanse column mapping of the given type. The creator defaults to "CMX".
     */
    public ReposCleanseColumnMappingDataAccessObject( DataObjectType objectType) {
        super(objectType);
        // initialise all members
        mMapRowid = null;
        mColumnRowid = null;
        mParameterRowid = null;
        mCreateDate = null;
        // The "CMX" default lasts only until commit of a new object replaces it with the modifying
        // user, or until forceExisting clears it.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /**
     * Creates an empty data object with the specified primary key. The object is not populated.
     */
    public ReposCleanseColumnMappingDataAccessObject( DataObjectType objectType, String primaryKey) {
        this(objectType);
        setPrimaryKey(primaryKey);
    }

    /**
     * Externalizable needs this public no-argument constructor to create the instance that
     * readExternal then fills.
     */
    public ReposCleanseColumnMappingDataAccessObject() {
        this(DataObjectType.CLEANSE_COLUMN_MAPPING);
    }

    public ReposCleanseColumnMappingDataAccessObject( String primaryKey) {
        this(DataObjectType.CLEANSE_COLUMN_MAPPING, primaryKey);
    }

    // Public interface
    public boolean equals( Object aDataObject) {
        // Two mappings are equal when both have a primary key and their full keys (map, column and
        // parameter ids joined) match. If either key is null, only the same instance is equal.
        // Objects of any other class, including other implementations of the interface, are never
        // equal.
        if ( aDataObject instanceof ReposCleanseColumnMappingDataAccessObject) {
            ReposCleanseColumnMappingDataAccessObject dataObject = (ReposCleanseColumnMappingDataAccessObject)aDataObject;
            if ( dataObject.getPrimaryKey() != null && getPrimaryKey() != null) {
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            return (dataObject == this);
        }
        return false;
    }

    public void setToInitialValues() {
        if ( mMapRowid == null) {
        	mMapRowid = null;
        }
        if ( mColumnRowid == null) {
        	mColumnRowid = null;
        }
        if ( mParameterRowid == null) {
        	mParameterRowid = null;
        }
        if ( mCreateDate == null) {
        	mCreateDate = null;
        }
        if ( mCreator == null) {
        	mCreator = null;
        }
        if ( mLastUpdateDate == null) {
        	mLastUpdateDate = null;
        }
        if ( mUpdatedBy == null) {
        	mUpdatedBy = null;
        }
    }

    public void forceExisting() {
        super.forceExisting();
        // Drops the "CMX" creator default set by the constructor once the object is treated as
        // already stored.
        mCreator = null;
    }

    /**
     * Returns the full primary key as a string.  This allows there to be primary keys on the table, but also ones
     * that aren't the unique ID in the table.
     */
    public String getFullPrimaryKey() {
        String returnVal = getPrimaryKey();
        // String concatenation turns a null id into the text "null". For example, key "A", column
        // "B" and a null parameter give "ABnull".
        returnVal += mColumnRowid;
        returnVal += mParameterRowid;
        return returnVal;
    }

    // Not implemented; always returns null.
    public Element toXml(Document targetDocument) {
        return null;
    }
    /**
     * Loads the fields from attributes of the same name on the element. An absent or empty
     * attribute gives null, except CREATOR, which falls back to "CMX". Both date attributes are
     * read, but both dates are always set to null. ROWID_CL_TABLE_FUNCTION_MAP must be present,
     * because toString is called on the map id to make it the primary key. The object ends marked
     * as existing, so commit writes nothing until a setter changes it.
     */
    public void fromXml(Element xmlElement) {

        String value_mapRowid;
        String value_columnRowid;
        String value_parameterRowid;
        String value_createDate;
        String value_creator;
        String value_lastUpdateDate;
        String value_updatedBy;

        // Populate member variables with data from the xml element.
        value_mapRowid = xmlElement.getAttribute("ROWID_CL_TABLE_FUNCTION_MAP");
        if ( value_mapRowid.length() > 0) mMapRowid = value_mapRowid;
        else mMapRowid = null;
        value_columnRowid = xmlElement.getAttribute("ROWID_COLUMN");
        if ( value_columnRowid.length() > 0) mColumnRowid = value_columnRowid;
        else mColumnRowid = null;
        value_parameterRowid = xmlElement.getAttribute("ROWID_CL_PARAM");
        if ( value_parameterRowid.length() > 0) mParameterRowid = value_parameterRowid;
        else mParameterRowid = null;
        value_createDate = xmlElement.getAttribute("CREATE_DATE");
        if ( value_createDate.length() > 0) mCreateDate =  null;
        else mCreateDate = null;
        value_creator = xmlElement.getAttribute("CREATOR");
        if ( value_creator.length() > 0) mCreator = value_creator;
        else mCreator = "CMX";
        value_lastUpdateDate = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if ( value_lastUpdateDate.length() > 0) mLastUpdateDate =  null;
        else mLastUpdateDate = null;
        value_updatedBy = xmlElement.getAttribute("UPDATED_BY");
        if ( value_updatedBy.length() > 0) mUpdatedBy = value_updatedBy;
        else mUpdatedBy = null;

        super.setPrimaryKey(mMapRowid.toString());
        markAsExisting();
    }

    /**
     * Writes the pending insert, delete or update of this object to the C_REPOS_CL_COL_PARAM table.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {

        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // EXISTING returns at once, NULL throws, and only NEW, DELETED and CHANGED reach a
        // statement below. A NEW object whose map id is null, or is empty when keyType is 1, first
        // gets a generated row id through setPrimaryKey, which also fills mMapRowid.
        if ( getDataStatus().equals(DataStatus.EXISTING)) {

            // The data doesn't need to be saved because it is already saved.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;

        } else if ( getDataStatus().equals(DataStatus.NULL)) {

            // Throw an exception, because we don't have any valid data to commit.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);

        } else if ( getDataStatus().equals(DataStatus.NEW) &&
            ( (mMapRowid == null) || ((keyType == 1) && mMapRowid.toString().equals("")) )) {

            // A new object without a primary key gets a newly generated row id.
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }

        // Save the table to the database.
        Statement statement = null;
        // Both are declared outside the try so that finally can close whichever prepared statement
        // was built, and the SQLException handler can report the query.
        String query = null;
        try {

            // The timestamp is taken before the branch, so an insert and an update both write the
            // current time to LAST_UPDATE_DATE. A delete also changes it in memory.
            mLastUpdateDate = new Timestamp(new Date().getTime());

            // For an insert, the modifying user becomes both creator and updater, replacing any
            // earlier value, including the "CMX" default.
            if ( this.getDataStatus().equals(DataStatus.NEW)) {
                // update the object
                mCreator = this.getModifyingUser();
                mUpdatedBy = this.getModifyingUser();

                // Only non-null columns are named in the insert, and CREATE_DATE is never among
                // them. Empty strings are turned to null first, so they are left out too.
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto("C_REPOS_CL_COL_PARAM");

                // Correct all empty strings to nulls.

                if ( (mMapRowid != null) && mMapRowid.equals("")) {
                    mMapRowid = null;
                }
                if ( (mColumnRowid != null) && mColumnRowid.equals("")) {
                    mColumnRowid = null;
                }
                if ( (mParameterRowid != null) && mParameterRowid.equals("")) {
                    mParameterRowid = null;
                }
                if ( (mCreator != null) && mCreator.equals("")) {
                    mCreator = null;
                }
                if ( (mUpdatedBy != null) && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                // The binding code below must test the same fields in the same order, because
                // parameter positions follow this column list.
                if ( mMapRowid != null) insertStatement.addToColumnList("ROWID_CL_TABLE_FUNCTION_MAP");
                if ( mColumnRowid != null) insertStatement.addToColumnList("ROWID_COLUMN");
                if ( mParameterRowid != null) insertStatement.addToColumnList("ROWID_CL_PARAM");
                if ( mCreator != null) insertStatement.addToColumnList("CREATOR");
                if ( mLastUpdateDate != null) insertStatement.addToColumnList("LAST_UPDATE_DATE");
                if ( mUpdatedBy != null) insertStatement.addToColumnList("UPDATED_BY");

                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;

                // count is the next 1-based parameter position. With all three ids, creator,
                // timestamp and updater set, the values bind to positions 1 to 6. If the column id
                // is null, the parameter id moves to position 2.
                int count = 1;

                // Write a list to the log of the values we're about to write to the database.
                logObjectValues();

                if ( mMapRowid != null) {
                    ps.setString(count++, mMapRowid);
                }
                if ( mColumnRowid != null) {
                    ps.setString(count++, mColumnRowid);
                }
                if ( mParameterRowid != null) {
                    ps.setString(count++, mParameterRowid);
                }
                if ( mCreator != null) {
                    ps.setString(count++, mCreator);
                }
                if ( mLastUpdateDate != null) {
                    ps.setTimestamp(count++, mLastUpdateDate);
                }
                if ( mUpdatedBy != null) {
                    ps.setString(count++, mUpdatedBy);
                }

                // A row count of zero or less raises DataAccessException before the status is
                // changed.
                int rowCount = ps.executeUpdate();
                if ( rowCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }

                // The map id becomes the base primary key. Clearing mOldKeySaved lets the next key
                // setter record the ids now stored.
                super.setPrimaryKey(mMapRowid.toString());
                mOldKeySaved = false;
                markAsExisting();

            } else if ( this.getDataStatus().equals(DataStatus.DELETED)) {

                // A delete matches on all three ids. Each id is passed through padString with
                // length 14 and bound in the order of the WHERE clause.
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom("C_REPOS_CL_COL_PARAM");

                // Create the where clause.
                StringBuffer whereClause = new StringBuffer( "ROWID_CL_TABLE_FUNCTION_MAP = ?");
                whereClause.append(" AND ROWID_COLUMN = ?");
                whereClause.append(" AND ROWID_CL_PARAM = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());

                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;

                int count = 1;

                // Write a list to the log of the values we're about to write to the database.
                logObjectValues();

                ps.setString(count++, padString(mMapRowid, 14));
                ps.setString(count++, padString(mColumnRowid, 14));
                ps.setString(count++, padString(mParameterRowid, 14));

                // Unlike insert and update, a delete that affects no row is only logged. The
                // object is marked null either way, so a later commit throws.
                int rowCount = ps.executeUpdate();
                if ( rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                markAsNull();

            } else if ( this.getDataStatus().equals(DataStatus.CHANGED)) {
                // update the object
                // Correct all empty strings to nulls.

                if ( (mMapRowid != null) && mMapRowid.equals("")) {
                    mMapRowid = null;
                }
                if ( (mColumnRowid != null) && mColumnRowid.equals("")) {
                    mColumnRowid = null;
                }
                if ( (mParameterRowid != null) && mParameterRowid.equals("")) {
                    mParameterRowid = null;
                }
                if ( (mCreator != null) && mCreator.equals("")) {
                    mCreator = null;
                }
                if ( (mUpdatedBy != null) && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                // update all the special columns to the correct values
                mCreator = null;
                // The creator was just set to null, so the CREATOR column is left out of the SET
                // list and the stored creator is kept.
                mUpdatedBy = this.getModifyingUser();

                // The SET list names the same non-null fields, in the same order, as the bindings
                // below. The three ids are included, so a changed id is written into the row.
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_CL_COL_PARAM");

                // Create the where clause.
                StringBuffer whereClause = new StringBuffer( "ROWID_CL_TABLE_FUNCTION_MAP = ?");
                whereClause.append(" AND ROWID_COLUMN = ?");
                whereClause.append(" AND ROWID_CL_PARAM = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());

                if ( mMapRowid != null) {
                    updateStatement.addColumn("ROWID_CL_TABLE_FUNCTION_MAP");
                }
                if ( mColumnRowid != null) {
                    updateStatement.addColumn("ROWID_COLUMN");
                }
                if ( mParameterRowid != null) {
                    updateStatement.addColumn("ROWID_CL_PARAM");
                }
                if ( mCreator != null) {
                    updateStatement.addColumn("CREATOR");
                }
                if ( mLastUpdateDate != null) {
                    updateStatement.addColumn("LAST_UPDATE_DATE");
                }
                if ( mUpdatedBy != null) {
                    updateStatement.addColumn("UPDATED_BY");
                }

                PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;

                // SET values take the first positions and the three WHERE ids follow. For example,
                // with all ids set, creator null, and timestamp and updater set, SET binds
                // positions 1 to 5 and the WHERE ids bind 6 to 8.
                int count = 1;

                // Write a list to the log of the values we're about to write to the database.
                logObjectValues();

                if ( mMapRowid != null) {
                    ps.setString(count++, mMapRowid);
                }
                if ( mColumnRowid != null) {
                    ps.setString(count++, mColumnRowid);
                }
                if ( mParameterRowid != null) {
                    ps.setString(count++, mParameterRowid);
                }

                if ( mCreator != null) {
                    ps.setString(count++, mCreator);
                }

                if ( mLastUpdateDate != null) {
                    ps.setTimestamp(count++, mLastUpdateDate);
                }
                if ( mUpdatedBy != null) {
                    ps.setString(count++, mUpdatedBy);
                }

                // The WHERE clause binds the ids the row had before a setter changed them, so the
                // update targets the stored row.
                ps.setString(count++, padString(mOldKeySaved ? mOldMapRowid : mMapRowid, 14));
                ps.setString(count++, padString(mOldKeySaved ? mOldColumnRowid : mColumnRowid, 14));
                ps.setString(count++, padString(mOldKeySaved ? mOldParameterRowid : mParameterRowid, 14));

                // When no row matches, an error is raised and mOldKeySaved stays set, so the
                // object still holds the ids the row was stored under.
                int rowCount = ps.executeUpdate();
                if ( rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
                mOldKeySaved = false;
                markAsExisting();
            }

        } catch(SQLException sqle) {
            // Any SQLException from building, binding or executing is wrapped with the code
            // SIP-05001 and the query text. The query is still null if the failure came before the
            // builder produced it.
            throw new DataAccessException( "SIP-05001", null, query, sqle);
        } finally {
            // Closing is attempted on every path. A close failure is only logged, so it cannot
            // replace the commit's own result or exception.
            try {
                if ( statement != null) statement.close();
            } catch ( SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }

    }

    /**
     * Fills every field by column name from the current row of data. The three ids are trimmed and
     * must not be SQL NULL, because trim runs on getString's result before wasNull is checked. Any
     * text field that is empty after reading becomes null. The map id then becomes the primary
     * key, the status is set to existing, and the recorded old key is cleared, so later setters
     * record the ids just loaded.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {

        mMapRowid = data.getString("ROWID_CL_TABLE_FUNCTION_MAP").trim();
        if ( data.wasNull()) mMapRowid = null;

        mColumnRowid = data.getString("ROWID_COLUMN").trim();
        if ( data.wasNull()) mColumnRowid = null;

        mParameterRowid = data.getString("ROWID_CL_PARAM").trim();
        if ( data.wasNull()) mParameterRowid = null;

        mCreateDate = data.getTimestamp("CREATE_DATE");
        if ( data.wasNull()) mCreateDate = null;

        mCreator = data.getString("CREATOR");
        if ( data.wasNull()) mCreator = null;

        mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if ( data.wasNull()) mLastUpdateDate = null;

        mUpdatedBy = data.getString("UPDATED_BY");
        if ( data.wasNull()) mUpdatedBy = null;


        // Correct all empty strings to nulls.
        if ( (mMapRowid != null) && mMapRowid.equals("")) {
            mMapRowid = null;
        }
        if ( (mColumnRowid != null) && mColumnRowid.equals("")) {
            mColumnRowid = null;
        }
        if ( (mParameterRowid != null) && mParameterRowid.equals("")) {
            mParameterRowid = null;
        }
        if ( (mCreator != null) && mCreator.equals("")) {
            mCreator = null;
        }
        if ( (mUpdatedBy != null) && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }

        setPrimaryKey(mMapRowid.toString());
        markAsExisting();
        clearOldStatus();
        mOldKeySaved = false;
    }
    private byte[] byteArray(Blob data) throws SQLException {
        if ( data == null) {
            return null;
        }

        return data.getBytes(1, (int)data.length());
    }

    /**
     * Sets the base key and the map id together. Unlike setMapRowid, it neither marks the object
     * changed nor records the old key; commit and populate use it to assign a key.
     */
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
    	mMapRowid = primaryKey;
    }

    /**
     * Records the ids only on the first key change since mOldKeySaved was last cleared, and later
     * changes leave the record alone. For example, changing the map id from A to B and then to C
     * keeps A, so the update still finds the row stored under A.
     */
    private void saveOldKey() {
        if ( !mOldKeySaved) {
            mOldMapRowid = mMapRowid;
            mOldColumnRowid = mColumnRowid;
            mOldParameterRowid = mParameterRowid;
            mOldKeySaved = true;
        }
    }

    // Externalisable
    /** Save the state of the object to external store */
    public void writeExternal(ObjectOutput out) throws IOException {

        super.writeExternal(out);

        // The fields follow the base state in a fixed order that readExternal must read back the
        // same way. The old-key fields and mOldKeySaved are not written, so a restored object has
        // no recorded key change.
        out.writeObject(mMapRowid);
        out.writeObject(mColumnRowid);
        out.writeObject(mParameterRowid);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    }

    /** Restore the state of the object from external store */
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
        super.readExternal(in);

        // The reads follow the order used by writeExternal. Each cast assumes the value at that
        // position has the matching type.
        mMapRowid = (String)in.readObject();
        mColumnRowid = (String)in.readObject();
        mParameterRowid = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
    }

    // Database table columns
    /**
     * The mapping ID of the cleanse table function mapping.
     */
    public static final String ROWID_CL_TABLE_FUNCTION_MAP = "ROWID_CL_TABLE_FUNCTION_MAP";
    /**
     * The ID of the mapped column.
     */
    public static final String ROWID_COLUMN = "ROWID_COLUMN";
    /**
     * The ID of the cleanse function parameter.
     */
    public static final String ROWID_CL_PARAM = "ROWID_CL_PARAM";
    /**
     * The date on which this mapping was created.
     */
    public static final String CREATE_DATE = "CREATE_DATE";
    /**
     * The name of the user that created this mapping.
     */
    public static final String CREATOR = "CREATOR";
    /**
     * The date the mapping was last updated
     */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    /**
     * The name of the user that last updated the mapping.
     */
    public static final String UPDATED_BY = "UPDATED_BY";
    /**
     *The name of the table where the mapping data is stored
     */
    public static final String C_REPOS_CL_COL_PARAM = "C_REPOS_CL_COL_PARAM";


    // member attributes
    private String mMapRowid;
    private String mColumnRowid;
    private String mParameterRowid;
    private Timestamp mCreateDate;
    private String mCreator;
    private Timestamp mLastUpdateDate;
    private String mUpdatedBy;
    // key values the row had before a key setter changed them, used to find the row on update
    private String mOldMapRowid;
    private String mOldColumnRowid;
    private String mOldParameterRowid;
    /**
     * Set once saveOldKey has captured the stored ids. While it is set, commit binds the old ids
     * in the update's WHERE clause instead of the current ones.
     */
    private boolean mOldKeySaved = false;

    public String getMapRowid() {
        return mMapRowid;
    }

    /**
     * Does nothing when the value equals the current one, including when both are null. Otherwise
     * it records the old ids, stores the value, marks the object changed and sets the base primary
     * key, where String.valueOf turns null into the text "null".
     */
    public void setMapRowid( String value) {
        if ( (value != mMapRowid && (value == null || !value.equals(mMapRowid)))) {
            saveOldKey();
            mMapRowid = value;
            markAsChanged();
	        super.setPrimaryKey(String.valueOf(value));
        }
    }

    public String getColumnRowid() {
        return mColumnRowid;
    }

    /**
     * Uses the same change test as setMapRowid. The old ids are recorded first because the column
     * id is part of the update's WHERE clause. The base primary key is left unchanged.
     */
    public void setColumnRowid( String value) {
        if ( (value != mColumnRowid && (value == null || !value.equals(mColumnRowid)))) {
            saveOldKey();
            mColumnRowid = value;
            markAsChanged();
        }
    }

    public String getParameterRowid() {
        return mParameterRowid;
    }

    /**
     * Like setColumnRowid, it records the old ids before the change and leaves the base primary
     * key unchanged.
     */
    public void setParameterRowid( String value) {
        if ( (value != mParameterRowid && (value == null || !value.equals(mParameterRowid)))) {
            saveOldKey();
            mParameterRowid = value;
            markAsChanged();
        }
    }

    public java.sql.Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * Marks the object changed but records no old key, because CREATOR is not in the WHERE clause.
     * On an update the value does not reach the database, because commit nulls the creator for a
     * CHANGED object.
     */
    public void setCreator( String value) {
        if ( (value != mCreator && (value == null || !value.equals(mCreator)))) {
            mCreator = value;
            markAsChanged();
        }
    }

    /**
     * Only commit sets this value, to the current time, besides loading from a row or a stream.
     */
    public java.sql.Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }



    /** Occaisonally useful for debugging.  Write a list of all the object values to the log. */
    private void logObjectValues() {
        // The string is built only when debug logging is on. CREATE_DATE is not included.
        if ( log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append("C_REPOS_CL_COL_PARAM");
            sb.append("[ ");
            sb.append("ROWID_CL_TABLE_FUNCTION_MAP=");
            if ( mMapRowid == null) {
                sb.append("null");
            } else {
                sb.append(mMapRowid.toString());
            }
            sb.append(' ');
            sb.append("ROWID_COLUMN=");
            if ( mColumnRowid == null) {
                sb.append("null");
            } else {
                sb.append(mColumnRowid.toString());
            }
            sb.append(' ');
            sb.append("ROWID_CL_PARAM=");
            if ( mParameterRowid == null) {
                sb.append("null");
            } else {
                sb.append(mParameterRowid.toString());
            }
            sb.append(' ');
            sb.append("CREATOR=");
            if ( mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE=");
            if ( mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append("UPDATED_BY=");
            if ( mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
