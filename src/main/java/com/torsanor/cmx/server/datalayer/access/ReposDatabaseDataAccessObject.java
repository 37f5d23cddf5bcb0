/*
 * Maps one row of the C_REPOS_DATABASE table onto a mutable object that can be filled from a JDBC
 * ResultSet, an XML element or an object stream, edited through change-tracking setters and
 * written back by commit. Each setter that really alters a value calls markAsChanged, and commit
 * reads the inherited DataStatus to choose an INSERT, UPDATE or DELETE, or to do nothing for an
 * EXISTING row. The row id is kept both in mRowId and in the inherited primary key, and
 * setPrimaryKey keeps the two in step. Statement builders produce positional placeholders, so each
 * column list and its bindings must test the same fields in the same order.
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
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Executes create, read, update, and delete SQL statements for C_REPOS_DATABASE table to
 * persist and retrieve data to the database.
 * @see ReposDatabaseDataObject interface, a description of all attributes.
 */
public class ReposDatabaseDataAccessObject
    extends DataAccessObject
    implements Externalizable,
               DataAccessObjectForDatabase,
               ConvertableDataObject,
               Cloneable,
               ReposDatabaseDataObject
{
    /**
     * Log4j logging object.
     */
    private static Logger log = Logger.getLogger(ReposDatabaseDataAccessObject.class);

    // Record's primary key
    private String mRowId = null; 

    // Dates
    private Timestamp mCreateDate = null; 

    // Users
    private String mCreator = null; 
    /**
     * Overwritten with the JVM's current time inside commit before the status branches, so any
     * earlier value is discarded and the field is never null when the INSERT or UPDATE column list
     * is built; LAST_UPDATE_DATE is therefore always among the written columns. No setter exists
     * for it, so callers can only read it.
     */
    private Timestamp mLastUpdateDate = null; 
    /**
     * Assigned from getModifyingUser on both the insert and the update path of commit, so the
     * value written to UPDATED_BY is always the modifying user at commit time (or nothing, when
     * that user is an empty string that the empty-to-null pass removes). No setter exists for it.
     */
    private String mUpdatedBy = null; 

    // Fields
    private String mDatabaseHost = null; 
    /**
     * Like every String attribute here, an empty string is turned into null by commit before
     * writing and by populate after reading, and fromXml stores an empty attribute as null, so an
     * empty value and a missing value are written, read and compared in the same way.
     */
    private String mDatabaseName = null; 
    private String mDatabaseServer = null; 
    private String mDisplayName = null; 
    private String mStatus = null; 
    /**
     * The six Integer attributes use null for an unset value. setToInitialValues turns a null into
     * 0, populate maps a SQL NULL (which getInt reports as 0) back to null through wasNull, and
     * writeExternal stores each one as a presence byte followed by the int only when a value
     * exists.
     */
    private Integer mMasterDatabaseIndicator = null; 
    private String mVersionType = null; 
    private String mDatabaseType = null; 
    private String mMachineId = null; 
    private Integer mSessionTimeout = null; 
    private String mViewPrefix = null; 
    private Integer mGetListLimit = null; 
    private Integer mLookupLimit = null; 
    /**
     * The only attribute that an UPDATE writes even when it is null: commit binds SQL NULL for it,
     * so clearing it through setNullDisplay clears the stored column, while any other attribute
     * set to null is simply left out of the UPDATE and keeps its stored value.
     */
    private String mNullDisplay = null; 
    private Integer mDefaultPageSize = null; 
    private String mConnectUrl = null; 
    private String mConnectProperties = null; 
    private String mUserName = null; 
    private Integer mGenerateNumericKeysIndicator = null; 
    /**
     * Written to the object stream with writeObject and bound with setString exactly like the
     * other String attributes; logObjectValues is the only place that handles it differently,
     * printing whether it is null but never its content.
     */
    private String mPassword = null; 
    private String mDatabaseId = null; 
    private String mConnectionType = null; 
    /**
     * The last attribute in every list (insert columns, update SET list, bindings, serialization
     * and the log line); in an UPDATE its placeholder, when present, comes immediately before the
     * key placeholder of the WHERE clause.
     */
    private String mDdmConnectUrl = null; 

    /**
     * Column names.
     */
    public static final String ROWID_DATABASE = "ROWID_DATABASE";
    /**
     * Each constant serves four uses at once: the SQL column name given to the statement builders,
     * the column label read by populate, the XML attribute name read by fromXml and the label
     * printed by logObjectValues, so changing one value changes all four.
     */
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String DATABASE_HOST = "DATABASE_HOST";
    public static final String DATABASE_NAME = "DATABASE_NAME";
    public static final String DATABASE_SERVER = "DATABASE_SERVER";
    /**
     * The column name does not match the field it fills: DATABASE_DESC is read into and written
     * from mDisplayName, just as DATABASE_STATUS pairs with mStatus.
     */
    public static final String DATABASE_DESC = "DATABASE_DESC";
    public static final String DATABASE_STATUS = "DATABASE_STATUS";
    public static final String MASTER_IND = "MASTER_IND";
    public static final String VERSION_TYPE = "VERSION_TYPE";
    /**
     * Read into and written from mDatabaseType.
     */
    public static final String DATABASE_TYPE_STR = "DATABASE_TYPE_STR";
    public static final String MACHINE_ID = "MACHINE_ID";
    public static final String SESSION_TIMEOUT = "SESSION_TIMEOUT";
    public static final String VIEW_PREFIX = "VIEW_PREFIX";
    public static final String GETLIST_LIMIT = "GETLIST_LIMIT";
    public static final String LOOKUP_LIMIT = "LOOKUP_LIMIT";
    public static final String NULL_DISPLAY = "NULL_DISPLAY";
    public static final String DEFAULT_PAGE_SIZE = "DEFAULT_PAGE_SIZE";
    public static final String CONNECT_URL = "CONNECT_URL";
    public static final String CONNECT_PROPERTIES = "CONNECT_PROPERTIES";
    public static final String USER_NAME = "USER_NAME";
    /**
     * Read into and written from mGenerateNumericKeysIndicator, not a field named after the
     * column.
     */
    public static final String DEFAULT_NUMERIC_IND = "DEFAULT_NUMERIC_IND";
    public static final String PASSWORD = "PASSWORD";
    public static final String DATABASE_ID = "DATABASE_ID";
    public static final String CONNECTION_TYPE = "CONNECTION_TYPE";
    public static final String DDM_CONNECT_URL = "DDM_CONNECT_URL";

    /**
     * Table name.
     */
    public static final String C_REPOS_DATABASE = "C_REPOS_DATABASE";

    /**
     * Construct a <c>ReposDatabaseDataAccessObject</c> of the given type.
     *
     * @param indicator <c>DataObjectType</c> of this dataAccessObject.
     */
    public ReposDatabaseDataAccessObject(DataObjectType indicator)
    {
        // The superclass receives the object type before any attribute is assigned; the
        // assignments that follow give every attribute a known starting value, which the keyed
        // constructors then build on.
        super(indicator);
        
        // Zero & null values assigned where defined, not in entity beans.
        mRowId = null; 
        mCreateDate = null; 
        // The creator is the one attribute that does not start as null; fromXml falls back to the
        // same literal when the attribute is absent, commit replaces it with the modifying user
        // for an insert, and forceExisting clears it.
        mCreator = "CMX"; 
        mLastUpdateDate = null; 
        mUpdatedBy = null; 
        mDatabaseHost = null; 
        mDatabaseName = null; 
        mDatabaseServer = null; 
        mDisplayName = null; 
        mStatus = null; 
        mMasterDatabaseIndicator = null; 
        mVersionType = null; 
        mDatabaseType = null; 
        mMachineId = null; 
        mSessionTimeout = null; 
        mViewPrefix = null; 
        mGetListLimit = null; 
        mLookupLimit = null; 
        mNullDisplay = null; 
        mDefaultPageSize = null; 
        mConnectUrl = null; 
        mConnectProperties = null; 
        mUserName = null; 
        mGenerateNumericKeysIndicator = null; 
        mPassword = null; 
        mDatabaseId = null; 
        mConnectionType = null; 
        mDdmConnectUrl = null; 
    } 

    /**
     * Constructor for the loading of objects.  This is used to construct objects
     * when the calling application already knows the primary key (most cases).
     *
     * @param indicator <c>DataObjectType</c> of this dataAccessObject.
     * @param primaryKey Primary Key of the data instance to be loaded.
     */
    public ReposDatabaseDataAccessObject(DataObjectType indicator, String primaryKey)
    {
        // Chaining first resets every attribute, including mRowId, so the key must be applied
        // afterwards; this class's setPrimaryKey then writes it to both the inherited key and
        // mRowId, e.g. constructing with the key "101" leaves getRowId() and getPrimaryKey() both
        // returning "101".
        this(indicator);
        setPrimaryKey(primaryKey);
    }

    /**
     * Construct a <c>ReposDatabaseDataAccessObject</c> from
     * data sources with DataObjectType set with default value.
     */
    public ReposDatabaseDataAccessObject()
    {
        // Fixes the object type to DataObjectType.DATABASE when the caller does not supply one;
        // the other attributes get the same starting values as in the typed constructor.
        this(DataObjectType.DATABASE);
    } 

    /**
     * Construct a <c>ReposDatabaseDataAccessObject</c> from
     * data sources with DataObjectType set with default value.
     * @param primaryKey Primary Key of the data instance to be loaded.
     */
    public ReposDatabaseDataAccessObject(String primaryKey)
    {
        // Same as the typed keyed constructor, with the type fixed to DataObjectType.DATABASE, so
        // the key ends up in both the inherited key and mRowId.
        this(DataObjectType.DATABASE, primaryKey);
    } 

    /**
     * Compare if two instances are equal.
     * @param obj Object to compare.
     * @return true if both primary keys are equal, or if both refer to the
     *  same instance when either primary key is null.
     */
    public boolean equals(Object obj)
    {
        // Only instances of this class or its subclasses can match; any other type falls to the
        // false branch, and so does null, because instanceof is false for a null reference.
        if (obj instanceof ReposDatabaseDataAccessObject)
        {
            ReposDatabaseDataAccessObject dataObject =
                (ReposDatabaseDataAccessObject)obj;
            // A null key on either side means keys cannot decide, so identity is used instead: a
            // newly built object without a key equals only itself, even when another object holds
            // identical attribute values.
            if (dataObject.getPrimaryKey() == null ||
                getPrimaryKey() == null)
            {
                return (dataObject == this);
            }
            // With both keys present, equality depends on the full key alone, e.g. two objects
            // loaded from the row keyed "101" are equal even if one of them carries unsaved edits.
            return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
        }
        else
        {
            // Reached for null and for objects of unrelated types.
            return false;
        }
    }
        
    /**
     * Sets all attributes which are NULL to the initial (default) value.
     */
    public void setToInitialValues()
    {
    	// Only the six Integer attributes actually change here: a null one becomes 0, e.g. a null
    	// session timeout reads back as 0 afterwards and is then bound as 0 by commit instead of
    	// being left out. Null String and Timestamp attributes stay null, and no status is marked
    	// changed.
    	if (mRowId == null) { mRowId = null; }
    	if (mCreateDate == null) { mCreateDate = null; }
    	if (mCreator == null) { mCreator = null; }
    	if (mLastUpdateDate == null) { mLastUpdateDate = null; }
    	if (mUpdatedBy == null) { mUpdatedBy = null; }
    	if (mDatabaseHost == null) { mDatabaseHost = null; }
    	if (mDatabaseName == null) { mDatabaseName = null; }
    	if (mDatabaseServer == null) { mDatabaseServer = null; }
    	if (mDisplayName == null) { mDisplayName = null; }
    	if (mStatus == null) { mStatus = null; }
    	if (mMasterDatabaseIndicator == null) { mMasterDatabaseIndicator = 0; }
    	if (mVersionType == null) { mVersionType = null; }
    	if (mDatabaseType == null) { mDatabaseType = null; }
    	if (mMachineId == null) { mMachineId = null; }
    	if (mSessionTimeout == null) { mSessionTimeout = 0; }
    	if (mViewPrefix == null) { mViewPrefix = null; }
    	if (mGetListLimit == null) { mGetListLimit = 0; }
    	if (mLookupLimit == null) { mLookupLimit = 0; }
    	if (mNullDisplay == null) { mNullDisplay = null; }
    	if (mDefaultPageSize == null) { mDefaultPageSize = 0; }
    	if (mConnectUrl == null) { mConnectUrl = null; }
    	if (mConnectProperties == null) { mConnectProperties = null; }
    	if (mUserName == null) { mUserName = null; }
    	if (mGenerateNumericKeysIndicator == null) { mGenerateNumericKeysIndicator = 0; }
    	if (mPassword == null) { mPassword = null; }
    	if (mDatabaseId == null) { mDatabaseId = null; }
    	if (mConnectionType == null) { mConnectionType = null; }
    	if (mDdmConnectUrl == null) { mDdmConnectUrl = null; }
    	
    }

    /**
     * Forces the dataAccessObject into the existing state.
     * Extending classes should be sure to call this from their implementation.
     */
    public void forceExisting()
    {
        // The superclass status change runs first; after this getCreator returns null until the
        // creator is set again or the row is reloaded, which matches what the update path of
        // commit does to the creator anyway.
        super.forceExisting();
        // If DataStatus was forced from NEW to EXISTING, allow changes in
        // CREATOR.  In other words, set to null to prevent attempting
        // WHERE original CREATOR equal new CREATOR.
        mCreator = null;
    } 

    /**
     * Returns the inherited primary key unchanged, since this table is keyed by the single
     * ROWID_DATABASE column used in every WHERE clause here; equals compares objects through this
     * value.
     */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }

    public org.w3c.dom.Element toXml(org.w3c.dom.Document targetDocument)
    {
        // TODO:  Implement this method.
        return null;
    } 

    /**
     * Takes a dom element and builds attributes.
     */
    public void fromXml(org.w3c.dom.Element xmlElement)
    {
        // Temp holder
        String columnData;

        // ROWID_DATABASE
        columnData = xmlElement.getAttribute(ROWID_DATABASE);
        // DOM getAttribute returns an empty string for an attribute that is not present, so
        // emptiness is the only absence signal here: an attribute left out and one present with an
        // empty value are both stored as null.
        if (columnData.length() > 0) {
            mRowId = columnData;
        } else { 
            mRowId = null; 
        } 

        // CREATE_DATE
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            // A present CREATE_DATE is read in the Timestamp string form. LAST_UPDATE_DATE is
            // read the same way, and every Integer attribute below is read as a decimal number.
            mCreateDate = Timestamp.valueOf(columnData);
        } else { 
            mCreateDate = null; 
        } 

        // CREATOR
        columnData = xmlElement.getAttribute(CREATOR);
        // Unlike every other attribute, an absent CREATOR does not become null but falls back to
        // the same literal the constructor assigns.
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else { 
            mCreator = "CMX"; 
        } 

        // LAST_UPDATE_DATE
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = Timestamp.valueOf(columnData);
        } else { 
            mLastUpdateDate = null; 
        } 

        // UPDATED_BY
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else { 
            mUpdatedBy = null; 
        } 

        // DATABASE_HOST
        columnData = xmlElement.getAttribute(DATABASE_HOST);
        if (columnData.length() > 0) {
            mDatabaseHost = columnData;
        } else { 
            mDatabaseHost = null; 
        } 

        // DATABASE_NAME
        columnData = xmlElement.getAttribute(DATABASE_NAME);
        if (columnData.length() > 0) {
            mDatabaseName = columnData;
        } else { 
            mDatabaseName = null; 
        } 

        // DATABASE_SERVER
        columnData = xmlElement.getAttribute(DATABASE_SERVER);
        if (columnData.length() > 0) {
            mDatabaseServer = columnData;
        } else { 
            mDatabaseServer = null; 
        } 

        // DATABASE_DESC
        columnData = xmlElement.getAttribute(DATABASE_DESC);
        if (columnData.length() > 0) {
            mDisplayName = columnData;
        } else { 
            mDisplayName = null; 
        } 

        // DATABASE_STATUS
        columnData = xmlElement.getAttribute(DATABASE_STATUS);
        if (columnData.length() > 0) {
            mStatus = columnData;
        } else { 
            mStatus = null; 
        } 

        // MASTER_IND
        columnData = xmlElement.getAttribute(MASTER_IND);
        // Integer.valueOf throws NumberFormatException for text that is not a decimal integer,
        // e.g. "1.0" or " 1"; the attributes read before this point have already been overwritten
        // when that happens.
        if (columnData.length() > 0) {
            mMasterDatabaseIndicator = Integer.valueOf(columnData);
        } else { 
            mMasterDatabaseIndicator = null; 
        } 

        // VERSION_TYPE
        columnData = xmlElement.getAttribute(VERSION_TYPE);
        if (columnData.length() > 0) {
            mVersionType = columnData;
        } else { 
            mVersionType = null; 
        } 

        // DATABASE_TYPE_STR
        columnData = xmlElement.getAttribute(DATABASE_TYPE_STR);
        if (columnData.length() > 0) {
            mDatabaseType = columnData;
        } else { 
            mDatabaseType = null; 
        } 

        // MACHINE_ID
        columnData = xmlElement.getAttribute(MACHINE_ID);
        if (columnData.length() > 0) {
            mMachineId = columnData;
        } else { 
            mMachineId = null; 
        } 

        // SESSION_TIMEOUT
        columnData = xmlElement.getAttribute(SESSION_TIMEOUT);
        if (columnData.length() > 0) {
            mSessionTimeout = Integer.valueOf(columnData);
        } else { 
            mSessionTimeout = null; 
        } 

        // VIEW_PREFIX
        columnData = xmlElement.getAttribute(VIEW_PREFIX);
        if (columnData.length() > 0) {
            mViewPrefix = columnData;
        } else { 
            mViewPrefix = null; 
        } 

        // GETLIST_LIMIT
        columnData = xmlElement.getAttribute(GETLIST_LIMIT);
        if (columnData.length() > 0) {
            mGetListLimit = Integer.valueOf(columnData);
        } else { 
            mGetListLimit = null; 
        } 

        // LOOKUP_LIMIT
        columnData = xmlElement.getAttribute(LOOKUP_LIMIT);
        if (columnData.length() > 0) {
            mLookupLimit = Integer.valueOf(columnData);
        } else { 
            mLookupLimit = null; 
        } 

        // NULL_DISPLAY
        columnData = xmlElement.getAttribute(NULL_DISPLAY);
        if (columnData.length() > 0) {
            mNullDisplay = columnData;
        } else { 
            mNullDisplay = null; 
        } 

        // DEFAULT_PAGE_SIZE
        columnData = xmlElement.getAttribute(DEFAULT_PAGE_SIZE);
        if (columnData.length() > 0) {
            mDefaultPageSize = Integer.valueOf(columnData);
        } else { 
            mDefaultPageSize = null; 
        } 

        // CONNECT_URL
        columnData = xmlElement.getAttribute(CONNECT_URL);
        if (columnData.length() > 0) {
            mConnectUrl = columnData;
        } else { 
            mConnectUrl = null; 
        } 

        // CONNECT_PROPERTIES
        columnData = xmlElement.getAttribute(CONNECT_PROPERTIES);
        if (columnData.length() > 0) {
            mConnectProperties = columnData;
        } else { 
            mConnectProperties = null; 
        } 

        // USER_NAME
        columnData = xmlElement.getAttribute(USER_NAME);
        if (columnData.length() > 0) {
            mUserName = columnData;
        } else { 
            mUserName = null; 
        } 

        // DEFAULT_NUMERIC_IND
        columnData = xmlElement.getAttribute(DEFAULT_NUMERIC_IND);
        if (columnData.length() > 0) {
            mGenerateNumericKeysIndicator = Integer.valueOf(columnData);
        } else { 
            mGenerateNumericKeysIndicator = null; 
        } 

        // PASSWORD
        columnData = xmlElement.getAttribute(PASSWORD);
        if (columnData.length() > 0) {
            mPassword = columnData;
        } else { 
            mPassword = null; 
        } 

        // DATABASE_ID
        columnData = xmlElement.getAttribute(DATABASE_ID);
        if (columnData.length() > 0) {
            mDatabaseId = columnData;
        } else { 
            mDatabaseId = null; 
        } 

        // CONNECTION_TYPE
        columnData = xmlElement.getAttribute(CONNECTION_TYPE);
        if (columnData.length() > 0) {
            mConnectionType = columnData;
        } else { 
            mConnectionType = null; 
        } 

        // DDM_CONNECT_URL
        columnData = xmlElement.getAttribute(DDM_CONNECT_URL);
        if (columnData.length() > 0) {
            mDdmConnectUrl = columnData;
        } else { 
            mDdmConnectUrl = null; 
        } 

        // The superclass setter is called directly because mRowId already holds the key read
        // above; markAsExisting then records the object as matching a stored row, so a commit
        // straight after fromXml issues no SQL until a setter marks a change.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    } 

    /**
     * Executes the SQL command which inserts, updates, or deletes a row
     * from the database, depending on the adapter's current
     * <c>DataStatus</c>.
     *
     * @param connectionData Database connection information.
     * @param connection Database connection to use.
     */
    public void commit(ConnectionData connectionData, Connection connection)
        throws SQLException, DataAccessException
    {
        // commit routes on getDataStatus: EXISTING returns at once, NULL throws, NEW inserts,
        // DELETED deletes and CHANGED updates. A NEW object whose mRowId is null (or, when keyType
        // is 1, empty) gets a key from generateNewRowId through setPrimaryKey before any SQL is
        // built, so mRowId is set when the column list is made. The caller owns the connection:
        // only the statement is closed here and no transaction commit or rollback is issued.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // If not changed, there is nothing to do.
        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } 

        // If this entbean has no data, it cannot be commited.
        if (getDataStatus().equals(DataStatus.NULL))
        {
            // Unlike the EXISTING case, which is silently skipped, an object in the NULL status is
            // reported as an error rather than ignored.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        
        // If this is a newly added record without a key, or with an empty numeric key
        if (getDataStatus().equals(DataStatus.NEW) && (mRowId == null || (keyType == 1 && mRowId.toString().equals(""))))
        {
            // Create a new primary key
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }

        // Create and populate the prepared statement
        Statement statement = null;
        // Declared outside the try so the catch block can attach the SQL text of whichever
        // statement failed; it stays null when the failure comes before a builder has produced its
        // query.
        String query = null;
        // The update date is stamped before the status branches, so it is also set on the DELETE
        // path, where it is not written; on the insert and update paths it guarantees
        // LAST_UPDATE_DATE is always included.
        try
        {
            // Set last update date to now
            mLastUpdateDate = new Timestamp(new Date().getTime());
            
            // SIP:  Handle New case
            if (getDataStatus().equals(DataStatus.NEW))
            {
                // Set the creator and updatedBy to the modifying user
                mCreator = getModifyingUser();
                // Both audit users come from getModifyingUser before the empty-to-null pass below,
                // so an empty modifying user ends up null and its column is left out of the
                // INSERT.
                mUpdatedBy = getModifyingUser();

                // Create and populate INSERT statement
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_DATABASE);

                // Make sure all non valid values are set to null
                if ( (mRowId != null) && (mRowId.equals("")) )
                {
                    // After this pass every remaining null attribute is simply left out of the
                    // INSERT column list, so such a column receives whatever the table supplies
                    // for an omitted column; the Integer attributes are not part of this pass
                    // because they cannot hold an empty string.
                    mRowId = null;
                }
                if ( (mCreator != null) && (mCreator.equals("")) )
                {
                    mCreator = null;
                }
                if ( (mUpdatedBy != null) && (mUpdatedBy.equals("")) )
                {
                    mUpdatedBy = null;
                }
                if ( (mDatabaseHost != null) && (mDatabaseHost.equals("")) )
                {
                    mDatabaseHost = null;
                }
                if ( (mDatabaseName != null) && (mDatabaseName.equals("")) )
                {
                    mDatabaseName = null;
                }
                if ( (mDatabaseServer != null) && (mDatabaseServer.equals("")) )
                {
                    mDatabaseServer = null;
                }
                if ( (mDisplayName != null) && (mDisplayName.equals("")) )
                {
                    mDisplayName = null;
                }
                if ( (mStatus != null) && (mStatus.equals("")) )
                {
                    mStatus = null;
                }
                if ( (mVersionType != null) && (mVersionType.equals("")) )
                {
                    mVersionType = null;
                }
                if ( (mDatabaseType != null) && (mDatabaseType.equals("")) )
                {
                    mDatabaseType = null;
                }
                if ( (mMachineId != null) && (mMachineId.equals("")) )
                {
                    mMachineId = null;
                }
                if ( (mViewPrefix != null) && (mViewPrefix.equals("")) )
                {
                    mViewPrefix = null;
                }
                if ( (mNullDisplay != null) && (mNullDisplay.equals("")) )
                {
                    mNullDisplay = null;
                }
                if ( (mConnectUrl != null) && (mConnectUrl.equals("")) )
                {
                    mConnectUrl = null;
                }
                if ( (mConnectProperties != null) && (mConnectProperties.equals("")) )
                {
                    mConnectProperties = null;
                }
                if ( (mUserName != null) && (mUserName.equals("")) )
                {
                    mUserName = null;
                }
                if ( (mPassword != null) && (mPassword.equals("")) )
                {
                    mPassword = null;
                }
                if ( (mDatabaseId != null) && (mDatabaseId.equals("")) )
                {
                    mDatabaseId = null;
                }
                if ( (mConnectionType != null) && (mConnectionType.equals("")) )
                {
                    mConnectionType = null;
                }
                if ( (mDdmConnectUrl != null) && (mDdmConnectUrl.equals("")) )
                {
                    mDdmConnectUrl = null;
                }
                
                // Each non-null attribute adds one column, and the binding block below repeats the
                // same tests in the same order so that the nth column gets the nth value.
                // CREATE_DATE is not among the columns listed, so the INSERT never supplies it.
                // Example: with only the key, creator, update date, updated-by and database name
                // set, five columns are listed and DATABASE_NAME is parameter 5.
                if (mRowId != null)
                {
                    insertStatement.addToColumnList(ROWID_DATABASE);
                }
                if (mCreator != null)
                {
                    insertStatement.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null)
                {
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                    insertStatement.addToColumnList(UPDATED_BY);
                }
                if (mDatabaseHost != null)
                {
                    insertStatement.addToColumnList(DATABASE_HOST);
                }
                if (mDatabaseName != null)
                {
                    insertStatement.addToColumnList(DATABASE_NAME);
                }
                if (mDatabaseServer != null)
                {
                    insertStatement.addToColumnList(DATABASE_SERVER);
                }
                if (mDisplayName != null)
                {
                    insertStatement.addToColumnList(DATABASE_DESC);
                }
                if (mStatus != null)
                {
                    insertStatement.addToColumnList(DATABASE_STATUS);
                }
                if (mMasterDatabaseIndicator != null)
                {
                    insertStatement.addToColumnList(MASTER_IND);
                }
                if (mVersionType != null)
                {
                    insertStatement.addToColumnList(VERSION_TYPE);
                }
                if (mDatabaseType != null)
                {
                    insertStatement.addToColumnList(DATABASE_TYPE_STR);
                }
                if (mMachineId != null)
                {
                    insertStatement.addToColumnList(MACHINE_ID);
                }
                if (mSessionTimeout != null)
                {
                    insertStatement.addToColumnList(SESSION_TIMEOUT);
                }
                if (mViewPrefix != null)
                {
                    insertStatement.addToColumnList(VIEW_PREFIX);
                }
                if (mGetListLimit != null)
                {
                    insertStatement.addToColumnList(GETLIST_LIMIT);
                }
                if (mLookupLimit != null)
                {
                    insertStatement.addToColumnList(LOOKUP_LIMIT);
                }
                if (mNullDisplay != null)
                {
                    insertStatement.addToColumnList(NULL_DISPLAY);
                }
                if (mDefaultPageSize != null)
                {
                    insertStatement.addToColumnList(DEFAULT_PAGE_SIZE);
                }
                if (mConnectUrl != null)
                {
                    insertStatement.addToColumnList(CONNECT_URL);
                }
                if (mConnectProperties != null)
                {
                    insertStatement.addToColumnList(CONNECT_PROPERTIES);
                }
                if (mUserName != null)
                {
                    insertStatement.addToColumnList(USER_NAME);
                }
                if (mGenerateNumericKeysIndicator != null)
                {
                    insertStatement.addToColumnList(DEFAULT_NUMERIC_IND);
                }
                if (mPassword != null)
                {
                    insertStatement.addToColumnList(PASSWORD);
                }
                if (mDatabaseId != null)
                {
                    insertStatement.addToColumnList(DATABASE_ID);
                }
                if (mConnectionType != null)
                {
                    insertStatement.addToColumnList(CONNECTION_TYPE);
                }
                if (mDdmConnectUrl != null)
                {
                    insertStatement.addToColumnList(DDM_CONNECT_URL);
                }

                // The statement is requested only once the column list is complete, and the
                // bindings below fill its placeholders by position.
                PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                // Recording the statement here lets the finally block close it even when binding
                // or execution throws.
                statement = ps;
                
                // JDBC parameter indexes start at 1; every binding post-increments the counter, so
                // after the last one it is one more than the number of placeholders filled.
                int columnIndex = 1;

                // Log the object values
                logObjectValues();

                // Same tests in the same order as the column list above; an attribute added to one
                // block but not to the other shifts every later value into the wrong column, or
                // leaves a placeholder unbound.
                if (mRowId != null)
                {
                    ps.setString(columnIndex++, mRowId);
                }
                if (mCreator != null)
                {
                    ps.setString(columnIndex++, mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    ps.setString(columnIndex++, mUpdatedBy);
                }
                if (mDatabaseHost != null)
                {
                    ps.setString(columnIndex++, mDatabaseHost);
                }
                if (mDatabaseName != null)
                {
                    ps.setString(columnIndex++, mDatabaseName);
                }
                if (mDatabaseServer != null)
                {
                    ps.setString(columnIndex++, mDatabaseServer);
                }
                if (mDisplayName != null)
                {
                    ps.setString(columnIndex++, mDisplayName);
                }
                if (mStatus != null)
                {
                    ps.setString(columnIndex++, mStatus);
                }
                // The null test is required here and not only for the column list: setInt unboxes
                // the Integer, and unboxing a null would throw NullPointerException.
                if (mMasterDatabaseIndicator != null)
                {
                    ps.setInt(columnIndex++, mMasterDatabaseIndicator);
                }
                if (mVersionType != null)
                {
                    ps.setString(columnIndex++, mVersionType);
                }
                if (mDatabaseType != null)
                {
                    ps.setString(columnIndex++, mDatabaseType);
                }
                if (mMachineId != null)
                {
                    ps.setString(columnIndex++, mMachineId);
                }
                if (mSessionTimeout != null)
                {
                    ps.setInt(columnIndex++, mSessionTimeout);
                }
                if (mViewPrefix != null)
                {
                    ps.setString(columnIndex++, mViewPrefix);
                }
                if (mGetListLimit != null)
                {
                    ps.setInt(columnIndex++, mGetListLimit);
                }
                if (mLookupLimit != null)
                {
                    ps.setInt(columnIndex++, mLookupLimit);
                }
                if (mNullDisplay != null)
                {
                    ps.setString(columnIndex++, mNullDisplay);
                }
                if (mDefaultPageSize != null)
                {
                    ps.setInt(columnIndex++, mDefaultPageSize);
                }
                if (mConnectUrl != null)
                {
                    ps.setString(columnIndex++, mConnectUrl);
                }
                if (mConnectProperties != null)
                {
                    ps.setString(columnIndex++, mConnectProperties);
                }
                if (mUserName != null)
                {
                    ps.setString(columnIndex++, mUserName);
                }
                if (mGenerateNumericKeysIndicator != null)
                {
                    ps.setInt(columnIndex++, mGenerateNumericKeysIndicator);
                }
                if (mPassword != null)
                {
                    ps.setString(columnIndex++, mPassword);
                }
                if (mDatabaseId != null)
                {
                    ps.setString(columnIndex++, mDatabaseId);
                }
                if (mConnectionType != null)
                {
                    ps.setString(columnIndex++, mConnectionType);
                }
                if (mDdmConnectUrl != null)
                {
                    ps.setString(columnIndex++, mDdmConnectUrl);
                }

                // Execute the statement
                int rowCount = ps.executeUpdate();
                // Zero affected rows throws before markAsExisting, so the status stays NEW; a key
                // generated above stays in mRowId, so a retry skips key generation and inserts
                // with the same key.
                if (rowCount <= 0)
                {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }

                // Update Primary Key (if it hasn't been supplied)
                super.setPrimaryKey(mRowId.toString());

                // Indicate this object is now existing in database
                markAsExisting();

            }
            // SIP:  Handle Delete case
            else if (getDataStatus().equals(DataStatus.DELETED))
            {
				// Create and populate DELETE statement
				DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
				deleteStatement.setTableToDeleteFrom(C_REPOS_DATABASE);
				StringBuffer whereClause = new StringBuffer();
				// The row is found by ROWID_DATABASE alone, so the DELETE has exactly one
				// placeholder.
				whereClause.append(ROWID_DATABASE);
				whereClause.append(" = ?");
				deleteStatement.getWhereClause().setClause(whereClause.toString());
                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;

                // Log the object values
                logObjectValues();
				// The key is passed through padString with a width of 14 before binding, the same
				// treatment the UPDATE gives its WHERE value; populate stores the key trimmed, so
				// mRowId itself holds the unpadded form.
				ps.setString(columnIndex++, padString(mRowId, 14));
                
                // Execute the statement
                int rowCount = ps.executeUpdate();
                // Unlike insert and update, a delete that affects no rows only logs an error and
                // continues to markAsNull, so deleting a row that is already gone does not throw.
                if (rowCount <= 0)
                {
                    log.error("dataObject delete failed: count = " + rowCount);
                }

                // Get rid of the data
                markAsNull();
            }
            // SIP:  Changed
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {
                // Make sure all non valid values are set to null
                if ( (mCreator != null) && (mCreator.equals("")) )
                {
                    // Same empty-to-null pass as the insert path, except that mRowId is not
                    // included, since on this path it only feeds the WHERE clause.
                    mCreator = null;
                }
                if ( (mUpdatedBy != null) && (mUpdatedBy.equals("")) )
                {
                    mUpdatedBy = null;
                }
                if ( (mDatabaseHost != null) && (mDatabaseHost.equals("")) )
                {
                    mDatabaseHost = null;
                }
                if ( (mDatabaseName != null) && (mDatabaseName.equals("")) )
                {
                    mDatabaseName = null;
                }
                if ( (mDatabaseServer != null) && (mDatabaseServer.equals("")) )
                {
                    mDatabaseServer = null;
                }
                if ( (mDisplayName != null) && (mDisplayName.equals("")) )
                {
                    mDisplayName = null;
                }
                if ( (mStatus != null) && (mStatus.equals("")) )
                {
                    mStatus = null;
                }
                if ( (mVersionType != null) && (mVersionType.equals("")) )
                {
                    mVersionType = null;
                }
                if ( (mDatabaseType != null) && (mDatabaseType.equals("")) )
                {
                    mDatabaseType = null;
                }
                if ( (mMachineId != null) && (mMachineId.equals("")) )
                {
                    mMachineId = null;
                }
                if ( (mViewPrefix != null) && (mViewPrefix.equals("")) )
                {
                    mViewPrefix = null;
                }
                if ( (mNullDisplay != null) && (mNullDisplay.equals("")) )
                {
                    mNullDisplay = null;
                }
                if ( (mConnectUrl != null) && (mConnectUrl.equals("")) )
                {
                    mConnectUrl = null;
                }
                if ( (mConnectProperties != null) && (mConnectProperties.equals("")) )
                {
                    mConnectProperties = null;
                }
                if ( (mUserName != null) && (mUserName.equals("")) )
                {
                    mUserName = null;
                }
                if ( (mPassword != null) && (mPassword.equals("")) )
                {
                    mPassword = null;
                }
                if ( (mDatabaseId != null) && (mDatabaseId.equals("")) )
                {
                    mDatabaseId = null;
                }
                if ( (mConnectionType != null) && (mConnectionType.equals("")) )
                {
                    mConnectionType = null;
                }
                if ( (mDdmConnectUrl != null) && (mDdmConnectUrl.equals("")) )
                {
                    mDdmConnectUrl = null;
                }
                // SIP:  Changed Case -protect CREATOR attribute,
                //  making it impossible to change after initial INSERT.
                mCreator = null;
                //  N.B.  No prior existence test is performed;  if row
                //  does not exist for the key, this will result in an error
                mUpdatedBy = getModifyingUser();

                // Create and execute UPDATE statement
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_DATABASE);
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_DATABASE);
                whereClause.append(" = ?");
                // The WHERE clause holds the only placeholder outside the SET list; in an UPDATE
                // it follows every SET placeholder, which is why the key is bound last below.
                updateStatement.getWhereClause().setClause(whereClause.toString());

                // A null attribute means leave the stored column unchanged, not write NULL,
                // because it never enters the SET list. The creator was just cleared, so CREATOR
                // never appears here and an insert's creator cannot be overwritten.
                if (mCreator != null)
                {
                    updateStatement.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null)
                {
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null)
                {
                    updateStatement.addColumn(UPDATED_BY);
                }
                if (mDatabaseHost != null)
                {
                    updateStatement.addColumn(DATABASE_HOST);
                }
                if (mDatabaseName != null)
                {
                    updateStatement.addColumn(DATABASE_NAME);
                }
                if (mDatabaseServer != null)
                {
                    updateStatement.addColumn(DATABASE_SERVER);
                }
                if (mDisplayName != null)
                {
                    updateStatement.addColumn(DATABASE_DESC);
                }
                if (mStatus != null)
                {
                    updateStatement.addColumn(DATABASE_STATUS);
                }
                if (mMasterDatabaseIndicator != null)
                {
                    updateStatement.addColumn(MASTER_IND);
                }
                if (mVersionType != null)
                {
                    updateStatement.addColumn(VERSION_TYPE);
                }
                if (mDatabaseType != null)
                {
                    updateStatement.addColumn(DATABASE_TYPE_STR);
                }
                if (mMachineId != null)
                {
                    updateStatement.addColumn(MACHINE_ID);
                }
                if (mSessionTimeout != null)
                {
                    updateStatement.addColumn(SESSION_TIMEOUT);
                }
                if (mViewPrefix != null)
                {
                    updateStatement.addColumn(VIEW_PREFIX);
                }
                if (mGetListLimit != null)
                {
                    updateStatement.addColumn(GETLIST_LIMIT);
                }
                if (mLookupLimit != null)
                {
                    updateStatement.addColumn(LOOKUP_LIMIT);
                }
                if (mNullDisplay != null)
                {
                    // NULL_DISPLAY is added on both branches, so it is always in the SET list; the
                    // binding block mirrors this with setNull when the value is null, keeping the
                    // placeholder count and the bound values aligned.
                    updateStatement.addColumn(NULL_DISPLAY);
                }
                else
                {
                    // SIP:  Since null is allowed for this attribute, we are
                    // always going to update this attribute
                    updateStatement.addColumn(NULL_DISPLAY);
                }
                if (mDefaultPageSize != null)
                {
                    updateStatement.addColumn(DEFAULT_PAGE_SIZE);
                }
                if (mConnectUrl != null)
                {
                    updateStatement.addColumn(CONNECT_URL);
                }
                if (mConnectProperties != null)
                {
                    updateStatement.addColumn(CONNECT_PROPERTIES);
                }
                if (mUserName != null)
                {
                    updateStatement.addColumn(USER_NAME);
                }
                if (mGenerateNumericKeysIndicator != null)
                {
                    updateStatement.addColumn(DEFAULT_NUMERIC_IND);
                }
                if (mPassword != null)
                {
                    updateStatement.addColumn(PASSWORD);
                }
                if (mDatabaseId != null)
                {
                    updateStatement.addColumn(DATABASE_ID);
                }
                if (mConnectionType != null)
                {
                    updateStatement.addColumn(CONNECTION_TYPE);
                }
                if (mDdmConnectUrl != null)
                {
                    updateStatement.addColumn(DDM_CONNECT_URL);
                }

                // As on the insert path, the statement is requested only after the SET list is
                // final, and it is recorded so the finally block can close it.
                PreparedStatement ps =
                    updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;
                
                int columnIndex = 1;

                // Log the object values
                logObjectValues();

                // Bindings follow the SET list's tests in order. Example: with only the update
                // date, updated-by and display name set (and every Integer attribute null), those
                // take parameters 1 to 3, NULL_DISPLAY takes 4 as a value or SQL NULL, and the key
                // takes 5.
                if (mCreator != null)
                {
                    ps.setString(columnIndex++, mCreator);
                }
                if (mLastUpdateDate != null)
                {
                    ps.setTimestamp(columnIndex++, mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                {
                    ps.setString(columnIndex++, mUpdatedBy);
                }
                if (mDatabaseHost != null)
                {
                    ps.setString(columnIndex++, mDatabaseHost);
                }
                if (mDatabaseName != null)
                {
                    ps.setString(columnIndex++, mDatabaseName);
                }
                if (mDatabaseServer != null)
                {
                    ps.setString(columnIndex++, mDatabaseServer);
                }
                if (mDisplayName != null)
                {
                    ps.setString(columnIndex++, mDisplayName);
                }
                if (mStatus != null)
                {
                    ps.setString(columnIndex++, mStatus);
                }
                if (mMasterDatabaseIndicator != null)
                {
                    ps.setInt(columnIndex++, mMasterDatabaseIndicator);
                }
                if (mVersionType != null)
                {
                    ps.setString(columnIndex++, mVersionType);
                }
                if (mDatabaseType != null)
                {
                    ps.setString(columnIndex++, mDatabaseType);
                }
                if (mMachineId != null)
                {
                    ps.setString(columnIndex++, mMachineId);
                }
                if (mSessionTimeout != null)
                {
                    ps.setInt(columnIndex++, mSessionTimeout);
                }
                if (mViewPrefix != null)
                {
                    ps.setString(columnIndex++, mViewPrefix);
                }
                if (mGetListLimit != null)
                {
                    ps.setInt(columnIndex++, mGetListLimit);
                }
                if (mLookupLimit != null)
                {
                    ps.setInt(columnIndex++, mLookupLimit);
                }
                if (mNullDisplay != null)
                {
                    ps.setString(columnIndex++, mNullDisplay);
                }
                else
                {
                    // SIP:  Since null is allowed for this attribute, we are
                    // always going to update this attribute
                    ps.setNull(columnIndex++, Types.VARCHAR);
                }
                if (mDefaultPageSize != null)
                {
                    ps.setInt(columnIndex++, mDefaultPageSize);
                }
                if (mConnectUrl != null)
                {
                    ps.setString(columnIndex++, mConnectUrl);
                }
                if (mConnectProperties != null)
                {
                    ps.setString(columnIndex++, mConnectProperties);
                }
                if (mUserName != null)
                {
                    ps.setString(columnIndex++, mUserName);
                }
                if (mGenerateNumericKeysIndicator != null)
                {
                    ps.setInt(columnIndex++, mGenerateNumericKeysIndicator);
                }
                if (mPassword != null)
                {
                    ps.setString(columnIndex++, mPassword);
                }
                if (mDatabaseId != null)
                {
                    ps.setString(columnIndex++, mDatabaseId);
                }
                if (mConnectionType != null)
                {
                    ps.setString(columnIndex++, mConnectionType);
                }
                if (mDdmConnectUrl != null)
                {
                    ps.setString(columnIndex++, mDdmConnectUrl);
                }
				// Fills the WHERE placeholder, which comes after all SET placeholders; the padded
				// key matches what the DELETE binds.
				ps.setString(columnIndex++, padString(mRowId, 14));
        
                // Execute the statement
                int rowCount = ps.executeUpdate();
                // A zero count means no row has this key; it throws before markAsExisting, so the
                // object stays CHANGED with its edits intact for another attempt.
                if (rowCount <= 0)
                {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }

                // Mark the dataAccessObject as existing
                markAsExisting();
            }
        }
        catch (SQLException otherSEx)
        {
            // Any SQLException from building, binding or executing is rethrown as a
            // DataAccessException carrying the fixed code, the query text if one was produced, and
            // the original exception as its cause.
            throw new DataAccessException("SIP-05001", null, query, otherSEx);
        }
        finally 
        {
            // Runs after success and after any exception, so every statement built here is
            // released; the connection is left open for the caller.
            try
            {
                if (statement != null)
                {
                    statement.close();
                }
            }
            catch (SQLException sEx)
            {
                // A close failure is only logged, so it cannot replace the commit's own exception
                // or undo a successful write.
                log.warn("Failure when trying to close statement during commit", sEx);
            }
        }
    } 

    /**
     * Populate this <c>ReposDatabase</c> with data from the <c>ResultSet</c>
     * which must be pointing to the  desired row with the correct data columns
     * in place.
     *
     * @param data <c>ResultSet</c> containing data
     * from database.
     */
    public void populate(ResultSet data) 
        throws SQLException, DataAccessException  
    {
        
        // Row ID
        mRowId = data.getString(ROWID_DATABASE).trim();
        // The stored key is trimmed, so mRowId holds the bare value without any padding. Each
        // wasNull check must directly follow its own getter, because wasNull reports only on the
        // most recently read column.
        if (data.wasNull()) { mRowId = null; };

        // CREATE_DATE
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) { mCreateDate = null; };

        // CREATOR
        mCreator = data.getString(CREATOR);
        if (data.wasNull()) { mCreator = null; };

        // LAST_UPDATE_DATE
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull()) { mLastUpdateDate = null; };

        // UPDATED_BY
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull()) { mUpdatedBy = null; };

        // DatabaseHost
        mDatabaseHost = data.getString(DATABASE_HOST);
        if (data.wasNull()) { mDatabaseHost = null; };

        // DatabaseName
        mDatabaseName = data.getString(DATABASE_NAME);
        if (data.wasNull()) { mDatabaseName = null; };

        // DatabaseServer
        mDatabaseServer = data.getString(DATABASE_SERVER);
        if (data.wasNull()) { mDatabaseServer = null; };

        // DisplayName
        mDisplayName = data.getString(DATABASE_DESC);
        if (data.wasNull()) { mDisplayName = null; };

        // Status
        mStatus = data.getString(DATABASE_STATUS);
        if (data.wasNull()) { mStatus = null; };

        // MasterDatabaseIndicator
        mMasterDatabaseIndicator = data.getInt(MASTER_IND);
        // getInt returns 0 for SQL NULL, so this wasNull test is what keeps a missing value apart
        // from a real 0, e.g. a NULL MASTER_IND loads as null, not 0.
        if (data.wasNull()) { mMasterDatabaseIndicator = null; };

        // VersionType
        mVersionType = data.getString(VERSION_TYPE);
        if (data.wasNull()) { mVersionType = null; };

        // DatabaseType
        mDatabaseType = data.getString(DATABASE_TYPE_STR);
        if (data.wasNull()) { mDatabaseType = null; };

        // MachineId
        mMachineId = data.getString(MACHINE_ID);
        if (data.wasNull()) { mMachineId = null; };

        // SessionTimeout
        mSessionTimeout = data.getInt(SESSION_TIMEOUT);
        if (data.wasNull()) { mSessionTimeout = null; };

        // ViewPrefix
        mViewPrefix = data.getString(VIEW_PREFIX);
        if (data.wasNull()) { mViewPrefix = null; };

        // GetListLimit
        mGetListLimit = data.getInt(GETLIST_LIMIT);
        if (data.wasNull()) { mGetListLimit = null; };

        // LookupLimit
        mLookupLimit = data.getInt(LOOKUP_LIMIT);
        if (data.wasNull()) { mLookupLimit = null; };

        // NullDisplay
        mNullDisplay = data.getString(NULL_DISPLAY);
        if (data.wasNull()) { mNullDisplay = null; };

        // DefaultPageSize
        mDefaultPageSize = data.getInt(DEFAULT_PAGE_SIZE);
        if (data.wasNull()) { mDefaultPageSize = null; };

        // ConnectUrl
        mConnectUrl = data.getString(CONNECT_URL);
        if (data.wasNull()) { mConnectUrl = null; };

        // ConnectProperties
        mConnectProperties = data.getString(CONNECT_PROPERTIES);
        if (data.wasNull()) { mConnectProperties = null; };

        // UserName
        mUserName = data.getString(USER_NAME);
        if (data.wasNull()) { mUserName = null; };

        // GenerateNumericKeysIndicator
        mGenerateNumericKeysIndicator = data.getInt(DEFAULT_NUMERIC_IND);
        if (data.wasNull()) { mGenerateNumericKeysIndicator = null; };

        // Password
        mPassword = data.getString(PASSWORD);
        if (data.wasNull()) { mPassword = null; };

        // DatabaseId
        mDatabaseId = data.getString(DATABASE_ID);
        if (data.wasNull()) { mDatabaseId = null; };

        // ConnectionType
        mConnectionType = data.getString(CONNECTION_TYPE);
        if (data.wasNull()) { mConnectionType = null; };

        // DdmConnectUrl
        mDdmConnectUrl = data.getString(DDM_CONNECT_URL);
        if (data.wasNull()) { mDdmConnectUrl = null; };

        // Empty strings become null after loading, the same rule commit applies before writing, so
        // callers see an empty column and a NULL column the same way.
        if ((mRowId != null) && (mRowId.equals("")))
        {
            mRowId = null;
        }
        if ((mCreator != null) && (mCreator.equals("")))
        {
            mCreator = null;
        }
        if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
        {
            mUpdatedBy = null;
        }
        if ((mDatabaseHost != null) && (mDatabaseHost.equals("")))
        {
            mDatabaseHost = null;
        }
        if ((mDatabaseName != null) && (mDatabaseName.equals("")))
        {
            mDatabaseName = null;
        }
        if ((mDatabaseServer != null) && (mDatabaseServer.equals("")))
        {
            mDatabaseServer = null;
        }
        if ((mDisplayName != null) && (mDisplayName.equals("")))
        {
            mDisplayName = null;
        }
        if ((mStatus != null) && (mStatus.equals("")))
        {
            mStatus = null;
        }
        if ((mVersionType != null) && (mVersionType.equals("")))
        {
            mVersionType = null;
        }
        if ((mDatabaseType != null) && (mDatabaseType.equals("")))
        {
            mDatabaseType = null;
        }
        if ((mMachineId != null) && (mMachineId.equals("")))
        {
            mMachineId = null;
        }
        if ((mViewPrefix != null) && (mViewPrefix.equals("")))
        {
            mViewPrefix = null;
        }
        if ((mNullDisplay != null) && (mNullDisplay.equals("")))
        {
            mNullDisplay = null;
        }
        if ((mConnectUrl != null) && (mConnectUrl.equals("")))
        {
            mConnectUrl = null;
        }
        if ((mConnectProperties != null) && (mConnectProperties.equals("")))
        {
            mConnectProperties = null;
        }
        if ((mUserName != null) && (mUserName.equals("")))
        {
            mUserName = null;
        }
        if ((mPassword != null) && (mPassword.equals("")))
        {
            mPassword = null;
        }
        if ((mDatabaseId != null) && (mDatabaseId.equals("")))
        {
            mDatabaseId = null;
        }
        if ((mConnectionType != null) && (mConnectionType.equals("")))
        {
            mConnectionType = null;
        }
        if ((mDdmConnectUrl != null) && (mDdmConnectUrl.equals("")))
        {
            mDdmConnectUrl = null;
        }


        // Update Primary Key (if it hasn't been supplied)
        setPrimaryKey(mRowId.toString());

        // Mark the dataAccessObject as existing and 
        // reset it's oldObject status
        markAsExisting();
        // After this, a commit returns without issuing SQL until a setter marks a change.
        clearOldStatus();
    } 

    /**
     * Helper method to convert a Blob to byte array.
     * @return byte[] of blob content or null if blob was null.
     * @throws SQLException on data I/O error.
     */
    private byte[] byteArray(Blob blob) throws SQLException
    {
        if (blob == null)
        {
            return null;
        }
        return blob.getBytes(1, (int)blob.length());
    }

    /** 
     * Helper method to set the Primary Key safely.  
     * This call sets both the inherited primary key and mRowId.
     *
     * @param primaryKey Primary key of data to be loaded.
     */ 
    public void setPrimaryKey(String primaryKey)
    {
        // Both copies of the key change together here. The constructors and the key generated in
        // commit go through this method, while fromXml and the insert path call the superclass
        // setter directly because mRowId already holds the key.
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    } 
	
    /**
     * The object implements the writeExternal method to save its contents
     * by calling the methods of DataOutput for its primitive values or
     * calling the writeObject method of ObjectOutput for objects, strings,
     * and arrays.
     *
     * @param out the stream to write the object to
     * @exception IOException Includes any I/O exceptions that may occur
     * @serialData Overriding methods should use this tag to describe
     * the data layout of this Externalizable object.
     * List the sequence of element types and, if possible,
     * relate the element to a public/protected field and/or
     * method of this Externalizable class.
     */
    public void writeExternal(ObjectOutput out) throws IOException 
    {
        // The superclass writes its state first and readExternal reads it first; the fields then
        // follow in a fixed order with no version marker, so adding, removing or moving a field
        // needs the same change in readExternal.
        super.writeExternal(out);
        // Strings and Timestamps go through writeObject, which can write a null reference itself;
        // the Integer attributes use a presence byte instead, written with the primitive methods.
        out.writeObject(mRowId);

        out.writeObject(mCreateDate);

        out.writeObject(mCreator);

        out.writeObject(mLastUpdateDate);

        out.writeObject(mUpdatedBy);

        out.writeObject(mDatabaseHost);

        out.writeObject(mDatabaseName);

        out.writeObject(mDatabaseServer);

        out.writeObject(mDisplayName);

        out.writeObject(mStatus);

        // MasterDatabaseIndicator
        if (mMasterDatabaseIndicator == null)
        {
            // 0 marks a null Integer and nothing follows; 1 is followed by the four-byte int from
            // writeInt.
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mMasterDatabaseIndicator);
        }

        out.writeObject(mVersionType);

        out.writeObject(mDatabaseType);

        out.writeObject(mMachineId);

        // SessionTimeout
        if (mSessionTimeout == null)
        {
            // Example: a session timeout of 30 is written as byte 1 then int 30, while a null one
            // is the single byte 0.
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mSessionTimeout);
        }

        out.writeObject(mViewPrefix);

        // GetListLimit
        if (mGetListLimit == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mGetListLimit);
        }

        // LookupLimit
        if (mLookupLimit == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mLookupLimit);
        }

        out.writeObject(mNullDisplay);

        // DefaultPageSize
        if (mDefaultPageSize == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mDefaultPageSize);
        }

        out.writeObject(mConnectUrl);

        out.writeObject(mConnectProperties);

        out.writeObject(mUserName);

        // GenerateNumericKeysIndicator
        if (mGenerateNumericKeysIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mGenerateNumericKeysIndicator);
        }

        out.writeObject(mPassword);

        out.writeObject(mDatabaseId);

        out.writeObject(mConnectionType);

        out.writeObject(mDdmConnectUrl);

    }
	
    /**
     * The object implements the readExternal method to restore its
     * contents by calling the methods of DataInput for primitive
     * types and readObject for objects, strings and arrays.  The
     * readExternal method must read the values in the same sequence
     * and with the same types as were written by writeExternal.
     *
     * @param in the stream to read data from in order to restore the object
     * @exception IOException if I/O errors occur
     * @exception ClassNotFoundException If the class for an object being
     * restored cannot be found.
     */
    public void readExternal(ObjectInput in) 
        throws IOException, ClassNotFoundException 
    {
        // Reads in exactly writeExternal's order; any difference in order or type would make a
        // cast fail or put values into the wrong fields.
        super.readExternal(in);
        mRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mDatabaseHost = (String)in.readObject();
        mDatabaseName = (String)in.readObject();
        mDatabaseServer = (String)in.readObject();
        mDisplayName = (String)in.readObject();
        mStatus = (String)in.readObject();

        // MasterDatabaseIndicator
        byte isNotNull = in.readByte();
        // Only a presence byte of exactly 1 causes an int to be read; any other byte yields null
        // and nothing more is consumed, matching the 0 that writeExternal writes for null.
        mMasterDatabaseIndicator = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;

        mVersionType = (String)in.readObject();
        mDatabaseType = (String)in.readObject();
        mMachineId = (String)in.readObject();

        // SessionTimeout
        isNotNull = in.readByte();
        mSessionTimeout = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;

        mViewPrefix = (String)in.readObject();

        // GetListLimit
        isNotNull = in.readByte();
        mGetListLimit = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;

        // LookupLimit
        isNotNull = in.readByte();
        mLookupLimit = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;

        mNullDisplay = (String)in.readObject();

        // DefaultPageSize
        isNotNull = in.readByte();
        mDefaultPageSize = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;

        mConnectUrl = (String)in.readObject();
        mConnectProperties = (String)in.readObject();
        mUserName = (String)in.readObject();

        // GenerateNumericKeysIndicator
        isNotNull = in.readByte();
        mGenerateNumericKeysIndicator = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;

        mPassword = (String)in.readObject();
        mDatabaseId = (String)in.readObject();
        mConnectionType = (String)in.readObject();
        mDdmConnectUrl = (String)in.readObject();
    }

    /**
     * Returns ROWID_DATABASE.
     * 
     * @return <c>String</c>.
     */
    public String getRowId()
    {
        // Returns the key as held here, trimmed when it came from populate; it equals the
        // inherited primary key whenever the key was last set through setPrimaryKey.
        return mRowId;
    }

    /**
     * Returns CREATE_DATE.
     * @return <c>java.sql.Timestamp</c>.
     */
    public Timestamp getCreateDate()
    {
        // Filled only by populate, fromXml or readExternal; commit never writes CREATE_DATE and
        // does not set this field, so after an insert it keeps its earlier value until the row is
        // reloaded.
        return mCreateDate;
    }

    /**
     * Returns Creator.
     * 
     * @return <c>String</c>.
     */
    public String getCreator()
    {
        // May return null after forceExisting or after an update commit, because both clear the
        // creator.
        return mCreator;
    }

    /**
     * Sets Creator on persistent object.
     * @param value The value to set.
     */
    public void setCreator(String value)
    {
    	// The identity test skips the work when both are the same object, including both null;
    	// otherwise a null or unequal new value is stored and marked changed. Example: current
    	// "A", new "A" in another String object, is equal, so the status is untouched; current
    	// "A", new null, clears the value and marks it changed.
    	if (value != mCreator &&
                (value == null || !value.equals(mCreator)))
    	{
            // On an existing row the new creator is never written, because the update path of
            // commit clears the creator before building its SET list; it only reaches the database
            // through an INSERT, and even there commit replaces it with the modifying user.
            mCreator = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns LastUpdateDate.
     * 
     * @return <c>java.sql.Timestamp</c>.
     */
    public Timestamp getLastUpdateDate()
    {
        // Holds the JVM clock time taken by the last commit that built a statement, not a time
        // read from the database.
        return mLastUpdateDate;
    }

    /**
     * Returns UpdatedBy.
     * 
     * @return <c>String</c>.
     */
    public String getUpdatedBy()
    {
        // Holds the modifying user after a commit that inserted or updated.
        return mUpdatedBy;
    }

    /**
     * Returns DatabaseHost.
     * 
     * @return <c>String</c>.
     */
    public String getDatabaseHost()
    {
        return mDatabaseHost;
    }

    /**
     * Sets DatabaseHost on persistent object.
     * @param value The value to set.
     */
    public void setDatabaseHost(String value)
    {
    	// markAsChanged is reached only when the value really differs, so calling this repeatedly
    	// with the same host leaves an EXISTING object untouched and its commit free of SQL.
    	if (value != mDatabaseHost &&
                (value == null || !value.equals(mDatabaseHost)))
    	{
            mDatabaseHost = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns DatabaseName.
     * 
     * @return <c>String</c>.
     */
    public String getDatabaseName()
    {
        return mDatabaseName;
    }

    /**
     * Sets DatabaseName on persistent object.
     * @param value The value to set.
     */
    public void setDatabaseName(String value)
    {
    	// Setting null marks the object changed, but the UPDATE leaves null attributes out, so the
    	// stored DATABASE_NAME keeps its old value.
    	if (value != mDatabaseName &&
                (value == null || !value.equals(mDatabaseName)))
    	{
            mDatabaseName = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns DatabaseServer.
     * 
     * @return <c>String</c>.
     */
    public String getDatabaseServer()
    {
        return mDatabaseServer;
    }

    /**
     * Sets DatabaseServer on persistent object.
     * @param value The value to set.
     */
    public void setDatabaseServer(String value)
    {
    	// An empty string passes the change test and marks the object changed, yet commit turns it
    	// into null and so leaves the column out of both INSERT and UPDATE.
    	if (value != mDatabaseServer &&
                (value == null || !value.equals(mDatabaseServer)))
    	{
            mDatabaseServer = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns DisplayName.
     * 
     * @return <c>String</c>.
     */
    public String getDisplayName()
    {
        return mDisplayName;
    }

    /**
     * Sets DisplayName on persistent object.
     * @param value The value to set.
     */
    public void setDisplayName(String value)
    {
    	// Feeds the DATABASE_DESC column.
    	if (value != mDisplayName &&
                (value == null || !value.equals(mDisplayName)))
    	{
            mDisplayName = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns Status.
     * 
     * @return <c>String</c>.
     */
    public String getStatus()
    {
        return mStatus;
    }

    /**
     * Sets Status on persistent object.
     * @param value The value to set.
     */
    public void setStatus(String value)
    {
    	// Feeds the DATABASE_STATUS column.
    	if (value != mStatus &&
                (value == null || !value.equals(mStatus)))
    	{
            mStatus = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns MasterDatabaseIndicator.
     * 
     * @return <c>Integer</c>.
     */
    public Integer getMasterDatabaseIndicator()
    {
        return mMasterDatabaseIndicator;
    }

    /**
     * Sets MasterDatabaseIndicator on persistent object.
     * @param value The value to set.
     */
    public void setMasterDatabaseIndicator(Integer value)
    {
    	// Boxed values are compared with equals after the identity test, so a distinct Integer
    	// object holding the same number, e.g. 1000 and 1000, counts as no change.
    	if (value != mMasterDatabaseIndicator &&
                (value == null || !value.equals(mMasterDatabaseIndicator)))
    	{
            mMasterDatabaseIndicator = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns VersionType.
     * 
     * @return <c>String</c>.
     */
    public String getVersionType()
    {
        return mVersionType;
    }

    /**
     * Sets VersionType on persistent object.
     * @param value The value to set.
     */
    public void setVersionType(String value)
    {
    	// Empty and null are treated alike by commit, as for the other String attributes.
    	if (value != mVersionType &&
                (value == null || !value.equals(mVersionType)))
    	{
            mVersionType = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns DatabaseType.
     * 
     * @return <c>String</c>.
     */
    public String getDatabaseType()
    {
        return mDatabaseType;
    }

    /**
     * Sets DatabaseType on persistent object.
     * @param value The value to set.
     */
    public void setDatabaseType(String value)
    {
    	// Feeds the DATABASE_TYPE_STR column.
    	if (value != mDatabaseType &&
                (value == null || !value.equals(mDatabaseType)))
    	{
            mDatabaseType = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns MachineId.
     * 
     * @return <c>String</c>.
     */
    public String getMachineId()
    {
        return mMachineId;
    }

    /**
     * Sets MachineId on persistent object.
     * @param value The value to set.
     */
    public void setMachineId(String value)
    {
    	// A value equal to the current one, by identity or by equals, leaves the status unchanged.
    	if (value != mMachineId &&
                (value == null || !value.equals(mMachineId)))
    	{
            mMachineId = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns SessionTimeout.
     * 
     * @return <c>Integer</c>.
     */
    public Integer getSessionTimeout()
    {
        return mSessionTimeout;
    }

    /**
     * Sets SessionTimeout on persistent object.
     * @param value The value to set.
     */
    public void setSessionTimeout(Integer value)
    {
    	// A null here is dropped from the UPDATE, so it cannot clear a stored timeout;
    	// setToInitialValues would instead turn it into 0, which is written.
    	if (value != mSessionTimeout &&
                (value == null || !value.equals(mSessionTimeout)))
    	{
            mSessionTimeout = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns ViewPrefix.
     * 
     * @return <c>String</c>.
     */
    public String getViewPrefix()
    {
        return mViewPrefix;
    }

    /**
     * Sets ViewPrefix on persistent object.
     * @param value The value to set.
     */
    public void setViewPrefix(String value)
    {
    	// Only a differing value marks the object changed.
    	if (value != mViewPrefix &&
                (value == null || !value.equals(mViewPrefix)))
    	{
            mViewPrefix = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns GetListLimit.
     * 
     * @return <c>Integer</c>.
     */
    public Integer getGetListLimit()
    {
        return mGetListLimit;
    }

    /**
     * Sets GetListLimit on persistent object.
     * @param value The value to set.
     */
    public void setGetListLimit(Integer value)
    {
    	// As with the other Integer setters, null marks a change but leaves the stored column as
    	// it is on an update.
    	if (value != mGetListLimit &&
                (value == null || !value.equals(mGetListLimit)))
    	{
            mGetListLimit = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns LookupLimit.
     * 
     * @return <c>Integer</c>.
     */
    public Integer getLookupLimit()
    {
        return mLookupLimit;
    }

    /**
     * Sets LookupLimit on persistent object.
     * @param value The value to set.
     */
    public void setLookupLimit(Integer value)
    {
    	// Same change test as setGetListLimit.
    	if (value != mLookupLimit &&
                (value == null || !value.equals(mLookupLimit)))
    	{
            mLookupLimit = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns NullDisplay.
     * 
     * @return <c>String</c>.
     */
    public String getNullDisplay()
    {
        return mNullDisplay;
    }

    /**
     * Sets NullDisplay on persistent object.
     * @param value The value to set.
     */
    public void setNullDisplay(String value)
    {
    	// The one setter whose null reaches the database: the UPDATE always includes NULL_DISPLAY
    	// and binds SQL NULL for it.
    	if (value != mNullDisplay &&
                (value == null || !value.equals(mNullDisplay)))
    	{
            mNullDisplay = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns DefaultPageSize.
     * 
     * @return <c>Integer</c>.
     */
    public Integer getDefaultPageSize()
    {
        return mDefaultPageSize;
    }

    /**
     * Sets DefaultPageSize on persistent object.
     * @param value The value to set.
     */
    public void setDefaultPageSize(Integer value)
    {
    	// Same change test as the other Integer setters.
    	if (value != mDefaultPageSize &&
                (value == null || !value.equals(mDefaultPageSize)))
    	{
            mDefaultPageSize = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns ConnectUrl.
     * 
     * @return <c>String</c>.
     */
    public String getConnectUrl()
    {
        return mConnectUrl;
    }

    /**
     * Sets ConnectUrl on persistent object.
     * @param value The value to set.
     */
    public void setConnectUrl(String value)
    {
    	// An empty URL is stored as given but becomes null at commit time.
    	if (value != mConnectUrl &&
                (value == null || !value.equals(mConnectUrl)))
    	{
            mConnectUrl = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns ConnectProperties.
     * 
     * @return <c>String</c>.
     */
    public String getConnectProperties()
    {
        return mConnectProperties;
    }

    /**
     * Sets ConnectProperties on persistent object.
     * @param value The value to set.
     */
    public void setConnectProperties(String value)
    {
    	// Only a differing value marks the object changed.
    	if (value != mConnectProperties &&
                (value == null || !value.equals(mConnectProperties)))
    	{
            mConnectProperties = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns UserName.
     * 
     * @return <c>String</c>.
     */
    public String getUserName()
    {
        return mUserName;
    }

    /**
     * Sets UserName on persistent object.
     * @param value The value to set.
     */
    public void setUserName(String value)
    {
    	// Only a differing value marks the object changed.
    	if (value != mUserName &&
                (value == null || !value.equals(mUserName)))
    	{
            mUserName = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns GenerateNumericKeysIndicator.
     * 
     * @return <c>Integer</c>.
     */
    public Integer getGenerateNumericKeysIndicator()
    {
        return mGenerateNumericKeysIndicator;
    }

    /**
     * Sets GenerateNumericKeysIndicator on persistent object.
     * @param value The value to set.
     */
    public void setGenerateNumericKeysIndicator(Integer value)
    {
    	// Feeds the DEFAULT_NUMERIC_IND column.
    	if (value != mGenerateNumericKeysIndicator &&
                (value == null || !value.equals(mGenerateNumericKeysIndicator)))
    	{
            mGenerateNumericKeysIndicator = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns Password.
     * 
     * @return <c>String</c>.
     */
    public String getPassword()
    {
        return mPassword;
    }

    /**
     * Sets Password on persistent object.
     * @param value The value to set.
     */
    public void setPassword(String value)
    {
    	// Marks a change like the other setters; the new value reaches the log only as a masked
    	// marker.
    	if (value != mPassword &&
                (value == null || !value.equals(mPassword)))
    	{
            mPassword = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns DatabaseId.
     * 
     * @return <c>String</c>.
     */
    public String getDatabaseId()
    {
        return mDatabaseId;
    }

    /**
     * Sets DatabaseId on persistent object.
     * @param value The value to set.
     */
    public void setDatabaseId(String value)
    {
    	// Only a differing value marks the object changed.
    	if (value != mDatabaseId &&
                (value == null || !value.equals(mDatabaseId)))
    	{
            mDatabaseId = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns ConnectionType.
     * 
     * @return <c>String</c>.
     */
    public String getConnectionType()
    {
        return mConnectionType;
    }

    /**
     * Sets ConnectionType on persistent object.
     * @param value The value to set.
     */
    public void setConnectionType(String value)
    {
    	// Only a differing value marks the object changed.
    	if (value != mConnectionType &&
                (value == null || !value.equals(mConnectionType)))
    	{
            mConnectionType = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * Returns DdmConnectUrl.
     * 
     * @return <c>String</c>.
     */
    public String getDdmConnectUrl()
    {
        return mDdmConnectUrl;
    }

    /**
     * Sets DdmConnectUrl on persistent object.
     * @param value The value to set.
     */
    public void setDdmConnectUrl(String value)
    {
    	// Comes last in every column list, so adding a new attribute after it also means placing
    	// its column and binding after this one.
    	if (value != mDdmConnectUrl &&
                (value == null || !value.equals(mDdmConnectUrl)))
    	{
            mDdmConnectUrl = value;
            
            // Mark the dataAccessObject as changed
            markAsChanged();
        }
    }

    /**
     * 
     * This method builds a string from all
     * the attributes and values of this object
     * and logs the string at debug level.
     * This is used for troubleshooting purposes.
     * The output stream may be the log file.
     * 
     */
    private void logObjectValues()
    {
        // Checking the level first skips building the string entirely when debug is off; commit
        // calls this after each statement is prepared and before any value is bound.
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_DATABASE);
            sb.append("[ ");
            sb.append(ROWID_DATABASE);
            sb.append("=");
            // Null attributes print as null, so on the insert and update paths the line shows
            // which columns are left out, apart from NULL_DISPLAY, which an UPDATE always
            // includes.
            if (mRowId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            // CREATE_DATE is not printed, matching its absence from the INSERT and UPDATE column
            // lists.
            sb.append(CREATOR);
            sb.append("=");
            if (mCreator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append("=");
            if (mLastUpdateDate == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append("=");
            if (mUpdatedBy == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append(DATABASE_HOST);
            sb.append("=");
            if (mDatabaseHost == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDatabaseHost.toString());
            }
            sb.append(' ');
            sb.append(DATABASE_NAME);
            sb.append("=");
            if (mDatabaseName == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDatabaseName.toString());
            }
            sb.append(' ');
            sb.append(DATABASE_SERVER);
            sb.append("=");
            if (mDatabaseServer == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDatabaseServer.toString());
            }
            sb.append(' ');
            sb.append(DATABASE_DESC);
            sb.append("=");
            if (mDisplayName == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDisplayName.toString());
            }
            sb.append(' ');
            sb.append(DATABASE_STATUS);
            sb.append("=");
            if (mStatus == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mStatus.toString());
            }
            sb.append(' ');
            sb.append(MASTER_IND);
            sb.append("=");
            if (mMasterDatabaseIndicator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mMasterDatabaseIndicator.toString());
            }
            sb.append(' ');
            sb.append(VERSION_TYPE);
            sb.append("=");
            if (mVersionType == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mVersionType.toString());
            }
            sb.append(' ');
            sb.append(DATABASE_TYPE_STR);
            sb.append("=");
            if (mDatabaseType == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDatabaseType.toString());
            }
            sb.append(' ');
            sb.append(MACHINE_ID);
            sb.append("=");
            if (mMachineId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mMachineId.toString());
            }
            sb.append(' ');
            sb.append(SESSION_TIMEOUT);
            sb.append("=");
            if (mSessionTimeout == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mSessionTimeout.toString());
            }
            sb.append(' ');
            sb.append(VIEW_PREFIX);
            sb.append("=");
            if (mViewPrefix == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mViewPrefix.toString());
            }
            sb.append(' ');
            sb.append(GETLIST_LIMIT);
            sb.append("=");
            if (mGetListLimit == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mGetListLimit.toString());
            }
            sb.append(' ');
            sb.append(LOOKUP_LIMIT);
            sb.append("=");
            if (mLookupLimit == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mLookupLimit.toString());
            }
            sb.append(' ');
            sb.append(NULL_DISPLAY);
            sb.append("=");
            if (mNullDisplay == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mNullDisplay.toString());
            }
            sb.append(' ');
            sb.append(DEFAULT_PAGE_SIZE);
            sb.append("=");
            if (mDefaultPageSize == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDefaultPageSize.toString());
            }
            sb.append(' ');
            sb.append(CONNECT_URL);
            sb.append("=");
            if (mConnectUrl == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mConnectUrl.toString());
            }
            sb.append(' ');
            sb.append(CONNECT_PROPERTIES);
            sb.append("=");
            if (mConnectProperties == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mConnectProperties.toString());
            }
            sb.append(' ');
            sb.append(USER_NAME);
            sb.append("=");
            if (mUserName == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mUserName.toString());
            }
            sb.append(' ');
            sb.append(DEFAULT_NUMERIC_IND);
            sb.append("=");
            if (mGenerateNumericKeysIndicator == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mGenerateNumericKeysIndicator.toString());
            }
            sb.append(' ');
            sb.append(PASSWORD);
            sb.append("=");
            if (mPassword == null)
            {
                sb.append("null");
            }
            else
            {
                // Never write the password itself to the log
                sb.append("****");
            }
            sb.append(' ');
            sb.append(DATABASE_ID);
            sb.append("=");
            if (mDatabaseId == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDatabaseId.toString());
            }
            sb.append(' ');
            sb.append(CONNECTION_TYPE);
            sb.append("=");
            if (mConnectionType == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mConnectionType.toString());
            }
            sb.append(' ');
            sb.append(DDM_CONNECT_URL);
            sb.append("=");
            if (mDdmConnectUrl == null)
            {
                sb.append("null");
            }
            else
            {
                sb.append(mDdmConnectUrl.toString());
            }
            sb.append(' ');
            // Every pair is followed by a space, including the last, so the line reads
            // C_REPOS_DATABASE[ ROWID_DATABASE=... CREATOR=... ] with one space before the closing
            // bracket.
            sb.append("]");
            log.debug(sb.toString());
        }
    } 
}
