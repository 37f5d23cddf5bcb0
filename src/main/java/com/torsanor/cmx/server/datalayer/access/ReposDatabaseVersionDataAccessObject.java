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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The row implementation class for the C_REPOS_DB_RELEASE table of an ORS, representing the
 * ReposDatabaseVersionDataObject object: the release build number (the primary key, as for the
 * master's ReposMasterDatabaseVersionDataAccessObject) with the ORS's connection, debug-log, mode
 * and workflow settings. Indicators declared Boolean are stored as 1 or 0.
 */
public class ReposDatabaseVersionDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
    ReposDatabaseVersionDataObject {

    private static Logger log = Logger.getLogger(ReposDatabaseVersionDataAccessObject.class);

    //- XML attribute and column names ------------------------------------------------------------
    public static final String C_REPOS_DB_RELEASE = "C_REPOS_DB_RELEASE";
    public static final String RELEASE_BUILD_NO = "RELEASE_BUILD_NO";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String DATABASE_HOST = "DATABASE_HOST";
    public static final String DATABASE_PASSWORD = "DATABASE_PASSWORD";
    public static final String CONNECTION_PORT = "CONNECTION_PORT";
    public static final String TNS_NAME = "TNS_NAME";
    public static final String ORACLE_SID = "ORACLE_SID";
    public static final String ENVIRONMENT_ID = "ENVIRONMENT_ID";
    public static final String INTER_SYSTEM_TIME_DELTA_SEC = "INTER_SYSTEM_TIME_DELTA_SEC";
    public static final String COLUMN_LENGTH_IN_BYTES_IND = "COLUMN_LENGTH_IN_BYTES_IND";
    public static final String LOAD_TEMPLATE = "LOAD_TEMPLATE";
    public static final String MTIP_REGENERATION_REQUIRED_IND = "MTIP_REGENERATION_REQUIRED_IND";
    public static final String GLOBAL_NO_LOGGING_IND = "GLOBAL_NO_LOGGING_IND";
    public static final String DEBUG_FILE_PATH = "DEBUG_FILE_PATH";
    public static final String DEBUG_FILE_NAME = "DEBUG_FILE_NAME";
    public static final String DEBUG_IND = "DEBUG_IND";
    public static final String DEBUG_LEVEL = "DEBUG_LEVEL";
    public static final String LOG_FILE_SIZE = "LOG_FILE_SIZE";
    public static final String LOG_FILE_NUMBER = "LOG_FILE_NUMBER";
    public static final String PRODUCTION_MODE_IND = "PRODUCTION_MODE_IND";
    public static final String API_BATCH_INTEROP_IND = "API_BATCH_INTEROP_IND";
    public static final String ZDT_IND = "ZDT_IND";
    public static final String WORKFLOW_ENGINE_NAME = "WORKFLOW_ENGINE_NAME";
    public static final String SECONDARY_WORKFLOW_ENGINE_NAME = "SECONDARY_WORKFLOW_ENGINE_NAME";
    public static final String DATABASE_ID = "DATABASE_ID";
    public static final String CONNECT_URL = "CONNECT_URL";
    public static final String CONNECTION_TYPE = "CONNECTION_TYPE";
    public static final String PROXY_USERNAME = "PROXY_USERNAME";
    public static final String PROXY_PASSWORD = "PROXY_PASSWORD";
    public static final String PROXY_IND = "PROXY_IND";
    public static final String TIMELINE_GRANULARITY = "TIMELINE_GRANULARITY";
    public static final String MRS_URL = "MRS_URL";

    /** The text columns besides the key, creator and updater, in column order. */
    private static final String[] STRING_COLUMNS = {DATABASE_HOST, DATABASE_PASSWORD, CONNECTION_PORT, TNS_NAME,
        ORACLE_SID, LOAD_TEMPLATE, DEBUG_FILE_PATH, DEBUG_FILE_NAME, WORKFLOW_ENGINE_NAME,
        SECONDARY_WORKFLOW_ENGINE_NAME, DATABASE_ID, CONNECT_URL, CONNECTION_TYPE, PROXY_USERNAME, PROXY_PASSWORD,
        MRS_URL};
    /** The integer columns, in column order. */
    private static final String[] INTEGER_COLUMNS = {ENVIRONMENT_ID, INTER_SYSTEM_TIME_DELTA_SEC,
        COLUMN_LENGTH_IN_BYTES_IND, DEBUG_LEVEL, LOG_FILE_SIZE, LOG_FILE_NUMBER, PRODUCTION_MODE_IND,
        API_BATCH_INTEROP_IND, ZDT_IND, PROXY_IND, TIMELINE_GRANULARITY};
    /** The indicator columns read as Boolean, in column order. */
    private static final String[] BOOLEAN_COLUMNS = {MTIP_REGENERATION_REQUIRED_IND, GLOBAL_NO_LOGGING_IND, DEBUG_IND};

    //- instance variables: the column values by column name ----------------------------------------
    private String mDatabaseVersion = null;
    /**
     * Read from rows and XML, but never written by commit.
     */
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    /**
     * A key's position is fixed by its first put. populate and fromXml put all columns in string,
     * integer and Boolean order, while a fresh object takes setter call order.
     */
    private Map<String, Object> mValues = new LinkedHashMap<String, Object>();

    //- Constructors -------------------------------------------------------------------------------

    /** Constructor for use in subclasses; a new object's creator defaults to CMX. */
    public ReposDatabaseVersionDataAccessObject(DataObjectType dataObjectType) {
        super(dataObjectType);
        // A new row starts with the creator CMX. forceExisting and an update clear it, because an
        // existing row's creator is never rewritten.
        mCreator = "CMX";
    }

    /** Constructor for an object identified by its release build number. */
    public ReposDatabaseVersionDataAccessObject(DataObjectType dataObjectType, String primaryKey) {
        this(dataObjectType);
        setPrimaryKey(primaryKey);
    }

    /** Constructor for creating a new object instance. */
    public ReposDatabaseVersionDataAccessObject() {
        this(DataObjectType.DATABASE_VERSION);
    }

    /** Constructor for an object identified by its release build number. */
    public ReposDatabaseVersionDataAccessObject(String primaryKey) {
        this(DataObjectType.DATABASE_VERSION, primaryKey);
    }

    //- Behaviour methods --------------------------------------------------------------------------

    /** Objects are equal when both have a key and the keys are equal; without a key, only itself. */
    public boolean equals(Object object) {
        if (object instanceof ReposDatabaseVersionDataAccessObject) {
            ReposDatabaseVersionDataAccessObject that = (ReposDatabaseVersionDataAccessObject) object;
            if (that.getPrimaryKey() == null || getPrimaryKey() == null) {
                return that == this;
            }
            // The full key is the build number alone, so two objects for the same release compare
            // equal.
            return that.getFullPrimaryKey().equals(getFullPrimaryKey());
        }
        return false;
    }

    /** Reverts the unset indicators to their default of 0; values already set are kept. */
    public void setToInitialValues() {
        // Values are put directly rather than through set, so filling in defaults does not mark
        // the object changed. A new row written afterwards includes these zeros and falses,
        // because they are not null.
        for (String column : INTEGER_COLUMNS) {
            if (mValues.get(column) == null) {
                mValues.put(column, Integer.valueOf(0));
            }
        }
        for (String column : BOOLEAN_COLUMNS) {
            if (mValues.get(column) == null) {
                mValues.put(column, Boolean.FALSE);
            }
        }
    }

    /** Marks the object as existing and clears the creator default that only a new row takes. */
    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }

    /** The key is the release build number alone. */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    /** Sets the release build number, which is the primary key. */
    public void setPrimaryKey(String value) {
        super.setPrimaryKey(value);
        // The field is kept in step with the base key, so delete and the key checks in commit see
        // the same value.
        mDatabaseVersion = value;
    }

    //- ConvertableDataObject interface methods ----------------------------------------------------

    /** XML conversion is not supported, as for the master's version row; always returns null. */
    public Element toXml(Document owningDocument) {
        // Callers get null and must not expect an element from this object.
        return null;
    }

    /** Populates this object from the attributes of an XML element named after the columns. */
    public void fromXml(Element source) {
        mDatabaseVersion = attribute(source, RELEASE_BUILD_NO);
        // Timestamp.valueOf requires the JDBC escape form yyyy-mm-dd hh:mm:ss[.fffffffff] and
        // throws IllegalArgumentException on any other text.
        mCreateDate = attribute(source, CREATE_DATE) == null ? null : Timestamp.valueOf(attribute(source, CREATE_DATE));
        // A missing creator falls back to the same CMX default a new object gets.
        mCreator = attribute(source, CREATOR) == null ? "CMX" : attribute(source, CREATOR);
        mLastUpdateDate = attribute(source, LAST_UPDATE_DATE) == null ? null
            : Timestamp.valueOf(attribute(source, LAST_UPDATE_DATE));
        mUpdatedBy = attribute(source, UPDATED_BY);
        mValues.clear();
        for (String column : STRING_COLUMNS) {
            mValues.put(column, attribute(source, column));
        }
        for (String column : INTEGER_COLUMNS) {
            String value = attribute(source, column);
            // A non-numeric attribute throws NumberFormatException and leaves the object partly
            // populated.
            mValues.put(column, value == null ? null : Integer.valueOf(value));
        }
        for (String column : BOOLEAN_COLUMNS) {
            String value = attribute(source, column);
            // Boolean attributes are numeric, as in the table. "0" reads as false and "5" as true,
            // while "true" throws NumberFormatException.
            mValues.put(column, value == null ? null : Boolean.valueOf(Integer.parseInt(value) != 0));
        }
        // A missing RELEASE_BUILD_NO makes this throw, as the element must name its key.
        super.setPrimaryKey(mDatabaseVersion.toString());
        // An object read from XML counts as existing, so commit writes nothing until a setter
        // changes it.
        markAsExisting();
    }

    private static String attribute(Element source, String name) {
        // DOM getAttribute returns "" for an absent attribute, so an empty value and a missing one
        // both become null.
        String value = source.getAttribute(name);
        return value.length() > 0 ? value : null;
    }

    //- DataAccessObjectForDatabase interface methods ----------------------------------------------

    /**
     * Writes the object's changes: an insert for a new row, a delete for a deleted one, and an
     * update of the columns that hold a value, found by the release build number, for a changed
     * one.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        // An unchanged row is never written.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } else if (getDataStatus().equals(DataStatus.NULL)) {
            // A null object has no row data to write, so the commit is refused.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                + getDataAccessObjectDescription(), log);
        } else if (mDatabaseVersion == null || mDatabaseVersion.equals("")) {
            throw new DataAccessException("The release build number of " + C_REPOS_DB_RELEASE
                + " is not set, so the row cannot be written: " + getDataAccessObjectDescription(), log);
        }
        PreparedStatement statement = null;
        String query = null;
        try {
            // One clock reading serves the whole commit. It is taken before the status branch, so
            // a delete also updates the field although it writes no columns.
            mLastUpdateDate = new Timestamp(new Date().getTime());
            if (getDataStatus().equals(DataStatus.NEW)) {
                // On insert the creator becomes the modifying user and replaces the CMX default. A
                // null user leaves CREATOR out of the insert.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                Map<String, Object> values = columnValues(true);
                InsertStatementBuilder builder = getBuilderFactory().createInsertStatementBuilder();
                builder.setTableToInsertInto(C_REPOS_DB_RELEASE);
                for (String column : values.keySet()) {
                    builder.addToColumnList(column);
                }
                statement = builder.getPreparedStatement(connection);
                query = builder.getPreparedStatementQuery();
                int itemNum = bind(statement, 1, values);
                logObjectValues(values);
                int rowCount = statement.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }
                // bind returns the next free position, so the count is one less. Starting at 1
                // with six values bound, it returns 7 and six columns are logged.
                log.debug("Inserted " + (itemNum - 1) + " columns");
                super.setPrimaryKey(mDatabaseVersion);
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder builder = getBuilderFactory().createDeleteStatementBuilder();
                builder.setTableToDeleteFrom(C_REPOS_DB_RELEASE);
                builder.getWhereClause().setClause(RELEASE_BUILD_NO + " = ?");
                statement = builder.getPreparedStatement(connection);
                query = builder.getPreparedStatementQuery();
                // The delete is matched on the build number field, not on the base key.
                statement.setString(1, mDatabaseVersion);
                int rowCount = statement.executeUpdate();
                if (rowCount <= 0) {
                    // A delete that matches no row is only logged, and the object still becomes
                    // null. A failed insert or update throws instead.
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // The creator of the row is kept: an update never writes it.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
                Map<String, Object> values = columnValues(false);
                UpdateStatementBuilder builder = getBuilderFactory().createUpdateStatementBuilder();
                builder.setTableToUpdate(C_REPOS_DB_RELEASE);
                builder.getWhereClause().setClause(RELEASE_BUILD_NO + " = ?");
                for (String column : values.keySet()) {
                    builder.addColumn(column);
                }
                statement = builder.getPreparedStatement(connection);
                query = builder.getPreparedStatementQuery();
                int itemNum = bind(statement, 1, values);
                // The WHERE placeholder comes after every SET placeholder, so it takes the
                // position bind returned. With four columns bound at 1 to 4, bind returns 5 and
                // the key goes to 5. The row is found by the key as last set, while
                // RELEASE_BUILD_NO among the values carries mDatabaseVersion. After
                // setDatabaseVersion, the update therefore renames the stored build number.
                statement.setString(itemNum, getPrimaryKey());
                logObjectValues(values);
                int rowCount = statement.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
                // The base key is moved to the build number just written, so later updates find
                // the row under its new value.
                super.setPrimaryKey(mDatabaseVersion);
                markAsExisting();
            }
        } catch (SQLException sqle) {
            // query is still null when preparing the statement failed, so the wrapped error then
            // carries no query text.
            throw new DataAccessException("SIP-05001", null, query, sqle);
        } finally {
            try {
                // statement stays null when the failure came before it was prepared.
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException sqle) {
                log.warn("Failure when trying to close statement during commit", sqle);
            }
        }
    }

    /** The columns to write with their values, leaving out those without a value. */
    private Map<String, Object> columnValues(boolean insert) {
        // A LinkedHashMap keeps keySet and values in the same order. The builder's column list is
        // taken from keySet and bind walks values, so each placeholder gets its own column's
        // value.
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        values.put(RELEASE_BUILD_NO, mDatabaseVersion);
        if (insert) {
            values.put(CREATOR, mCreator);
        }
        values.put(LAST_UPDATE_DATE, mLastUpdateDate);
        values.put(UPDATED_BY, mUpdatedBy);
        // The order of the values is RELEASE_BUILD_NO, then CREATOR on insert only, then
        // LAST_UPDATE_DATE and UPDATED_BY, then the other columns in the order they were first put
        // into mValues. CREATE_DATE is never written here.
        values.putAll(mValues);
        // The loop walks a copy because removing entries from the map being iterated would throw
        // ConcurrentModificationException. Columns holding null or "" are dropped, so an update
        // leaves their stored values in place rather than clearing them. Setting DATABASE_HOST to
        // null on an existing row does mark the object changed, but its old host stays in the
        // table.
        for (Map.Entry<String, Object> entry : new LinkedHashMap<String, Object>(values).entrySet()) {
            if (entry.getValue() == null || "".equals(entry.getValue())) {
                values.remove(entry.getKey());
            }
        }
        return values;
    }

    /** Binds the values from the given position on; returns the next position. */
    private static int bind(PreparedStatement statement, int itemNum, Map<String, Object> values) throws SQLException {
        for (Object value : values.values()) {
            if (value instanceof Integer) {
                statement.setInt(itemNum++, ((Integer) value).intValue());
            } else if (value instanceof Boolean) {
                // Boolean indicators are stored as 1 for true and 0 for false.
                statement.setInt(itemNum++, ((Boolean) value).booleanValue() ? 1 : 0);
            } else if (value instanceof Timestamp) {
                statement.setTimestamp(itemNum++, (Timestamp) value);
            } else {
                // Every other value must be a String; any other type makes the cast throw
                // ClassCastException.
                statement.setString(itemNum++, (String) value);
            }
        }
        return itemNum;
    }

    /** Populates this object from the current row of a result set and marks it as existing. */
    public void populate(ResultSet row) throws SQLException, DataAccessException {
        // trim() runs before wasNull(), so a row without a build number throws here.
        mDatabaseVersion = row.getString(RELEASE_BUILD_NO).trim();
        // An empty build number is kept as null, the same as a missing one.
        if (row.wasNull() || mDatabaseVersion.equals("")) {
            mDatabaseVersion = null;
        }
        mCreateDate = row.getTimestamp(CREATE_DATE);
        mCreator = emptyAsNull(row.getString(CREATOR));
        mLastUpdateDate = row.getTimestamp(LAST_UPDATE_DATE);
        mUpdatedBy = emptyAsNull(row.getString(UPDATED_BY));
        mValues.clear();
        for (String column : STRING_COLUMNS) {
            mValues.put(column, emptyAsNull(row.getString(column)));
        }
        for (String column : INTEGER_COLUMNS) {
            // getInt returns 0 for SQL NULL, so wasNull is what tells an unset column from a
            // stored 0.
            int value = row.getInt(column);
            mValues.put(column, row.wasNull() ? null : Integer.valueOf(value));
        }
        for (String column : BOOLEAN_COLUMNS) {
            int value = row.getInt(column);
            // Any nonzero stored value reads as true, for example 2. A later commit writes it back
            // as 1.
            mValues.put(column, row.wasNull() ? null : Boolean.valueOf(value != 0));
        }
        // Going through setPrimaryKey also sets the build number field again from the value just
        // read.
        setPrimaryKey(mDatabaseVersion.toString());
        markAsExisting();
        clearOldStatus();
    }

    private static String emptyAsNull(String value) {
        return value == null || value.equals("") ? null : value;
    }

    //- Externalizable interface methods -----------------------------------------------------------

    /** Writes the fields after the base class's state; readExternal reads them in this order. */
    public void writeExternal(ObjectOutput stream) throws IOException {
        // The base class's state comes first, matching readExternal.
        super.writeExternal(stream);
        stream.writeObject(mDatabaseVersion);
        stream.writeObject(mCreateDate);
        stream.writeObject(mCreator);
        stream.writeObject(mLastUpdateDate);
        stream.writeObject(mUpdatedBy);
        // A copy of the map is written, so the stream keeps its insertion order and with it the
        // column order used by commit.
        stream.writeObject(new LinkedHashMap<String, Object>(mValues));
    }

    /** Reads the fields that writeExternal wrote. */
    @SuppressWarnings("unchecked")
    public void readExternal(ObjectInput stream) throws IOException, ClassNotFoundException {
        super.readExternal(stream);
        mDatabaseVersion = (String) stream.readObject();
        mCreateDate = (Timestamp) stream.readObject();
        mCreator = (String) stream.readObject();
        mLastUpdateDate = (Timestamp) stream.readObject();
        mUpdatedBy = (String) stream.readObject();
        // The fields must be read in the order writeExternal wrote them. The map read back is the
        // LinkedHashMap that was written.
        mValues = (Map<String, Object>) stream.readObject();
    }

    //- Column Attribute Accessors -----------------------------------------------------------------

    private Object get(String column) {
        return mValues.get(column);
    }

    /** Stores a column's value and marks the object changed when the value differs. */
    private void set(String column, Object value) {
        Object current = mValues.get(column);
        // A value equal to the current one, or null over null, leaves the status alone. Any real
        // change, including to null, marks the object changed.
        if (value != current && (value == null || !value.equals(current))) {
            mValues.put(column, value);
            markAsChanged();
        }
    }

    /** The value of "RELEASE_BUILD_NO". */
    public String getDatabaseVersion() {
        return mDatabaseVersion;
    }

    /** Sets "RELEASE_BUILD_NO", the primary key. */
    public void setDatabaseVersion(String value) {
        // Only the field changes here, not the base key, so a changed row is still found by its
        // old key until commit aligns them.
        if (value != mDatabaseVersion && (value == null || !value.equals(mDatabaseVersion))) {
            mDatabaseVersion = value;
            markAsChanged();
        }
    }

    /** The time the row was created. */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    /** The user who created the row. */
    public String getCreator() {
        return mCreator;
    }

    /** Sets the user who created the row; it is written on insert only. */
    public void setCreator(String value) {
        // The creator is written by an insert only. An update clears it before building the
        // statement.
        if (value != mCreator && (value == null || !value.equals(mCreator))) {
            mCreator = value;
            markAsChanged();
        }
    }

    /** The time the row was last updated. */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /** The user who last updated the row. */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /** The value of "DATABASE_HOST". */
    public String getDatabaseHost() {
        return (String) get(DATABASE_HOST);
    }

    /** Sets "DATABASE_HOST". */
    public void setDatabaseHost(String value) {
        set(DATABASE_HOST, value);
    }

    /** The value of "DATABASE_PASSWORD". */
    public String getDatabasePassword() {
        return (String) get(DATABASE_PASSWORD);
    }

    /** Sets "DATABASE_PASSWORD". */
    public void setDatabasePassword(String value) {
        set(DATABASE_PASSWORD, value);
    }

    /** The value of "CONNECTION_PORT". */
    public String getConnectionPort() {
        return (String) get(CONNECTION_PORT);
    }

    /** Sets "CONNECTION_PORT". */
    public void setConnectionPort(String value) {
        set(CONNECTION_PORT, value);
    }

    /** The value of "TNS_NAME". */
    public String getTnsName() {
        return (String) get(TNS_NAME);
    }

    /** Sets "TNS_NAME". */
    public void setTnsName(String value) {
        set(TNS_NAME, value);
    }

    /** The value of "ORACLE_SID". */
    public String getOracleSid() {
        return (String) get(ORACLE_SID);
    }

    /** Sets "ORACLE_SID". */
    public void setOracleSid(String value) {
        set(ORACLE_SID, value);
    }

    /** The value of "ENVIRONMENT_ID". */
    public Integer getEnvironmentId() {
        return (Integer) get(ENVIRONMENT_ID);
    }

    /** Sets "ENVIRONMENT_ID". */
    public void setEnvironmentId(Integer value) {
        set(ENVIRONMENT_ID, value);
    }

    /** The value of "INTER_SYSTEM_TIME_DELTA_SEC". */
    public Integer getInterSystemTimeDeltaSeconds() {
        return (Integer) get(INTER_SYSTEM_TIME_DELTA_SEC);
    }

    /** Sets "INTER_SYSTEM_TIME_DELTA_SEC". */
    public void setInterSystemTimeDeltaSeconds(Integer value) {
        set(INTER_SYSTEM_TIME_DELTA_SEC, value);
    }

    /** The value of "COLUMN_LENGTH_IN_BYTES_IND". */
    public Integer getColumnLengthInBytesIndicator() {
        return (Integer) get(COLUMN_LENGTH_IN_BYTES_IND);
    }

    /** Sets "COLUMN_LENGTH_IN_BYTES_IND". */
    public void setColumnLengthInBytesIndicator(Integer value) {
        set(COLUMN_LENGTH_IN_BYTES_IND, value);
    }

    /** The value of "LOAD_TEMPLATE". */
    public String getLoadTemplate() {
        return (String) get(LOAD_TEMPLATE);
    }

    /** Sets "LOAD_TEMPLATE". */
    public void setLoadTemplate(String value) {
        set(LOAD_TEMPLATE, value);
    }

    /** The value of "MTIP_REGENERATION_REQUIRED_IND". */
    public Boolean getMtipRegenerationRequiredIndicator() {
        return (Boolean) get(MTIP_REGENERATION_REQUIRED_IND);
    }

    /** Sets "MTIP_REGENERATION_REQUIRED_IND". */
    public void setMtipRegenerationRequiredIndicator(Boolean value) {
        set(MTIP_REGENERATION_REQUIRED_IND, value);
    }

    /** The value of "GLOBAL_NO_LOGGING_IND". */
    public Boolean getGlobalNoLoggingIndicator() {
        return (Boolean) get(GLOBAL_NO_LOGGING_IND);
    }

    /** Sets "GLOBAL_NO_LOGGING_IND". */
    public void setGlobalNoLoggingIndicator(Boolean value) {
        set(GLOBAL_NO_LOGGING_IND, value);
    }

    /** The value of "DEBUG_FILE_PATH". */
    public String getDebugFilePath() {
        return (String) get(DEBUG_FILE_PATH);
    }

    /** Sets "DEBUG_FILE_PATH". */
    public void setDebugFilePath(String value) {
        set(DEBUG_FILE_PATH, value);
    }

    /** The value of "DEBUG_FILE_NAME". */
    public String getDebugFileName() {
        return (String) get(DEBUG_FILE_NAME);
    }

    /** Sets "DEBUG_FILE_NAME". */
    public void setDebugFileName(String value) {
        set(DEBUG_FILE_NAME, value);
    }

    /** The value of "DEBUG_IND". */
    public Boolean getDebugIndicator() {
        return (Boolean) get(DEBUG_IND);
    }

    /** Sets "DEBUG_IND". */
    public void setDebugIndicator(Boolean value) {
        set(DEBUG_IND, value);
    }

    /** The value of "DEBUG_LEVEL". */
    public Integer getDebugLevel() {
        return (Integer) get(DEBUG_LEVEL);
    }

    /** Sets "DEBUG_LEVEL". */
    public void setDebugLevel(Integer value) {
        set(DEBUG_LEVEL, value);
    }

    /** The value of "LOG_FILE_SIZE". */
    public Integer getLogFileSize() {
        return (Integer) get(LOG_FILE_SIZE);
    }

    /** Sets "LOG_FILE_SIZE". */
    public void setLogFileSize(Integer value) {
        set(LOG_FILE_SIZE, value);
    }

    /** The value of "LOG_FILE_NUMBER". */
    public Integer getLogFileNumber() {
        return (Integer) get(LOG_FILE_NUMBER);
    }

    /** Sets "LOG_FILE_NUMBER". */
    public void setLogFileNumber(Integer value) {
        set(LOG_FILE_NUMBER, value);
    }

    /** The value of "PRODUCTION_MODE_IND". */
    public Integer getProductionModeIndicator() {
        return (Integer) get(PRODUCTION_MODE_IND);
    }

    /** Sets "PRODUCTION_MODE_IND". */
    public void setProductionModeIndicator(Integer value) {
        set(PRODUCTION_MODE_IND, value);
    }

    /** The value of "API_BATCH_INTEROP_IND". */
    public Integer getApiBatchInteropInd() {
        return (Integer) get(API_BATCH_INTEROP_IND);
    }

    /** Sets "API_BATCH_INTEROP_IND". */
    public void setApiBatchInteropInd(Integer value) {
        set(API_BATCH_INTEROP_IND, value);
    }

    /** The value of "ZDT_IND". */
    public Integer getZdtInd() {
        return (Integer) get(ZDT_IND);
    }

    /** Sets "ZDT_IND". */
    public void setZdtInd(Integer value) {
        set(ZDT_IND, value);
    }

    /** The value of "WORKFLOW_ENGINE_NAME". */
    public String getWorkflowEngineName() {
        return (String) get(WORKFLOW_ENGINE_NAME);
    }

    /** Sets "WORKFLOW_ENGINE_NAME". */
    public void setWorkflowEngineName(String value) {
        set(WORKFLOW_ENGINE_NAME, value);
    }

    /** The value of "SECONDARY_WORKFLOW_ENGINE_NAME". */
    public String getSecondaryWorkflowEngineName() {
        return (String) get(SECONDARY_WORKFLOW_ENGINE_NAME);
    }

    /** Sets "SECONDARY_WORKFLOW_ENGINE_NAME". */
    public void setSecondaryWorkflowEngineName(String value) {
        set(SECONDARY_WORKFLOW_ENGINE_NAME, value);
    }

    /** The value of "DATABASE_ID". */
    public String getDatabaseId() {
        return (String) get(DATABASE_ID);
    }

    /** Sets "DATABASE_ID". */
    public void setDatabaseId(String value) {
        set(DATABASE_ID, value);
    }

    /** The value of "CONNECT_URL". */
    public String getConnectUrl() {
        return (String) get(CONNECT_URL);
    }

    /** Sets "CONNECT_URL". */
    public void setConnectUrl(String value) {
        set(CONNECT_URL, value);
    }

    /** The value of "CONNECTION_TYPE". */
    public String getConnectionType() {
        return (String) get(CONNECTION_TYPE);
    }

    /** Sets "CONNECTION_TYPE". */
    public void setConnectionType(String value) {
        set(CONNECTION_TYPE, value);
    }

    /** The value of "PROXY_USERNAME". */
    public String getProxyUsername() {
        return (String) get(PROXY_USERNAME);
    }

    /** Sets "PROXY_USERNAME". */
    public void setProxyUsername(String value) {
        set(PROXY_USERNAME, value);
    }

    /** The value of "PROXY_PASSWORD". */
    public String getProxyPassword() {
        return (String) get(PROXY_PASSWORD);
    }

    /** Sets "PROXY_PASSWORD". */
    public void setProxyPassword(String value) {
        set(PROXY_PASSWORD, value);
    }

    /** The value of "PROXY_IND". */
    public Integer getProxyIndicator() {
        return (Integer) get(PROXY_IND);
    }

    /** Sets "PROXY_IND". */
    public void setProxyIndicator(Integer value) {
        set(PROXY_IND, value);
    }

    /** The value of "TIMELINE_GRANULARITY". */
    public Integer getTimelineGranularity() {
        return (Integer) get(TIMELINE_GRANULARITY);
    }

    /** Sets "TIMELINE_GRANULARITY". */
    public void setTimelineGranularity(Integer value) {
        set(TIMELINE_GRANULARITY, value);
    }

    /** The value of "MRS_URL". */
    public String getMrsUrl() {
        return (String) get(MRS_URL);
    }

    /** Sets "MRS_URL". */
    public void setMrsUrl(String value) {
        set(MRS_URL, value);
    }

    /** Logs the values to be written when debug logging is on. */
    private void logObjectValues(Map<String, Object> values) {
        if (log.isDebugEnabled()) {
            StringBuilder text = new StringBuilder(C_REPOS_DB_RELEASE).append("[ ");
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // Both DATABASE_PASSWORD and PROXY_PASSWORD end in PASSWORD, so neither value
                // reaches the debug log.
                boolean secret = entry.getKey().endsWith("PASSWORD");
                text.append(entry.getKey()).append('=').append(secret ? "****" : entry.getValue()).append(' ');
            }
            log.debug(text.append(']').toString());
        }
    }
}
