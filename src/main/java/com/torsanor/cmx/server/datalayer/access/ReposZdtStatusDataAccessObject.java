/*
 * Maps one row of the C_REPOS_ZDT_STATUS table onto a mutable object whose values arrive from a
 * JDBC ResultSet through populate, from XML attributes through fromXml, or from a serialized
 * stream through readExternal. Values leave through commit or writeExternal. The setters compare
 * the old and new value and call markAsChanged only when they differ. commit then reads the data
 * status held by the DataAccessObject superclass and, based on it, does nothing, inserts, deletes
 * or updates, building each statement from the superclass builder factory. The row ID field and
 * the superclass primary key are kept together by setPrimaryKey and setRowId, and equals compares
 * those keys. Column lists and parameter binding walk the fields in one fixed order, so the two
 * must always change together.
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

/**
 * The data access object for repos_zdt_status data.
 *
 * Table Information:
 *    Name          : C_REPOS_ZDT_STATUS
 */

public class ReposZdtStatusDataAccessObject extends DataAccessObject
    implements
    Externalizable,
    DataAccessObjectForDatabase,
    ConvertableDataObject,
    Cloneable,
    ReposZdtStatusDataObject
{
    /**
     * Shared by every instance. It carries the debug traces of commit and of field values, the
     * error logged when a delete matches no rows, and the warning when a statement fails to close.
     * It is also passed into DataAccessException when an insert or update count is zero.
     */
    private static Logger log =
        Logger.getLogger(ReposZdtStatusDataAccessObject.class);

    // fields

    /**
     * CREATE_DATE.
     */
    private Timestamp mCreateDate = null;

    /**
     * CREATOR.
     */
    private String mCreator = null;

    /**
     * LAST_UPDATE_DATE.
     */
    private Timestamp mLastUpdateDate = null;

    /**
     * UPDATED_BY.
     */
    private String mUpdatedBy = null;

    /**
     * ROWID_ZDT_STATUS.
     */
    private String mRowId = null;

    /**
     * REPLICATION_TARGET_IND.
     */
    private Boolean mReplicationTargetInd = null;

    /**
     * ACTIVE_UPGRADE_IND.
     */
    private Boolean mActiveUpgradeInd = null;

    /**
     * GGS_HOME_PATH.
     */
    private String mGgsHomePath = null;

    /**
     * REPLICAT_NUMBER.
     */
    private Integer mReplicatNumber = null;

    /**
     * TRAIL_FILE_SIZE.
     */
    private Integer mTrailFileSize = null;

    /**
     * DISCARD_FILE_SIZE.
     */
    private Integer mDiscardFileSize = null;

    /**
     * LAG_DETECTION_TOKEN.
     */
    private String mLagDetectionToken = null;

    /**
     * ACCEPTABLE_LAG_MINUTES.
     */
    private Integer mAcceptableLagMinutes = null;

    /**
     * LOCAL_ENVIRONMENT_NAME.
     */
    private String mLocalEnvironmentName = null;

    /**
     * LOCAL_SCHEMA_NAME.
     */
    private String mLocalSchemaName = null;

    /**
     * LOCAL_TRAIL_PATH.
     */
    private String mLocalTrailPath = null;

    /**
     * PUMP_RMTHOST.
     */
    private String mPumpRmthost = null;

    /**
     * PUMP_MGRPORT.
     */
    private Integer mPumpMgrport = null;

    /**
     * REMOTE_TRAIL_PATH.
     */
    private String mRemoteTrailPath = null;

    /**
     * REMOTE_ENVIRONMENT_NAME.
     */
    private String mRemoteEnvironmentName = null;

    /**
     * REMOTE_SCHEMA_NAME.
     */
    private String mRemoteSchemaName = null;

    /**
     * EXTRACT_PREFIX.
     */
    private String mExtractPrefix = null;

    /**
     * REPLICAT_PREFIX.
     */
    private String mReplicatPrefix = null;

    /**
     * REGULAR_STREAM_ID.
     */
    private String mRegularStreamId = null;

    /**
     * EVENT_QUEUE_ID.
     */
    private String mEventQueueId = null;

    /**
     * BATCH_DISABLED_IND.
     */
    private Boolean mBatchDisabledInd = null;

    /**
     * DEFAULT_TIMEOUT_MINUTES.
     */
    private Integer mDefaultTimeoutMinutes = null;

    /**
     * WRITE_SIF_API_DISABLED_IND.
     */
    private Boolean mWriteSifApiDisabledInd = null;

    // column names
    /**
     * CREATE_DATE.
     */
    public static final String CREATE_DATE = "CREATE_DATE";

    /**
     * CREATOR.
     */
    public static final String CREATOR = "CREATOR";

    /**
     * LAST_UPDATE_DATE.
     */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /**
     * UPDATED_BY.
     */
    public static final String UPDATED_BY = "UPDATED_BY";

    /**
     * ROWID_ZDT_STATUS.
     */
    public static final String ROWID_ZDT_STATUS = "ROWID_ZDT_STATUS";

    /**
     * REPLICATION_TARGET_IND.
     */
    public static final String REPLICATION_TARGET_IND =
        "REPLICATION_TARGET_IND";

    /**
     * ACTIVE_UPGRADE_IND.
     */
    public static final String ACTIVE_UPGRADE_IND = "ACTIVE_UPGRADE_IND";

    /**
     * GGS_HOME_PATH.
     */
    public static final String GGS_HOME_PATH = "GGS_HOME_PATH";

    /**
     * REPLICAT_NUMBER.
     */
    public static final String REPLICAT_NUMBER = "REPLICAT_NUMBER";

    /**
     * TRAIL_FILE_SIZE.
     */
    public static final String TRAIL_FILE_SIZE = "TRAIL_FILE_SIZE";

    /**
     * DISCARD_FILE_SIZE.
     */
    public static final String DISCARD_FILE_SIZE = "DISCARD_FILE_SIZE";

    /**
     * LAG_DETECTION_TOKEN.
     */
    public static final String LAG_DETECTION_TOKEN = "LAG_DETECTION_TOKEN";

    /**
     * ACCEPTABLE_LAG_MINUTES.
     */
    public static final String ACCEPTABLE_LAG_MINUTES = "ACCEPTABLE_LAG_MINUTES";

    /**
     * LOCAL_ENVIRONMENT_NAME.
     */
    public static final String LOCAL_ENVIRONMENT_NAME = "LOCAL_ENVIRONMENT_NAME";

    /**
     * LOCAL_SCHEMA_NAME.
     */
    public static final String LOCAL_SCHEMA_NAME = "LOCAL_SCHEMA_NAME";

    /**
     * LOCAL_TRAIL_PATH.
     */
    public static final String LOCAL_TRAIL_PATH = "LOCAL_TRAIL_PATH";

    /**
     * PUMP_RMTHOST.
     */
    public static final String PUMP_RMTHOST = "PUMP_RMTHOST";

    /**
     * PUMP_MGRPORT.
     */
    public static final String PUMP_MGRPORT = "PUMP_MGRPORT";

    /**
     * REMOTE_TRAIL_PATH.
     */
    public static final String REMOTE_TRAIL_PATH = "REMOTE_TRAIL_PATH";

    /**
     * REMOTE_ENVIRONMENT_NAME.
     */
    public static final String REMOTE_ENVIRONMENT_NAME = "REMOTE_ENVIRONMENT_NAME";

    /**
     * REMOTE_SCHEMA_NAME.
     */
    public static final String REMOTE_SCHEMA_NAME = "REMOTE_SCHEMA_NAME";

    /**
     * EXTRACT_PREFIX.
     */
    public static final String EXTRACT_PREFIX = "EXTRACT_PREFIX";

    /**
     * REPLICAT_PREFIX.
     */
    public static final String REPLICAT_PREFIX = "REPLICAT_PREFIX";

    /**
     * REGULAR_STREAM_ID.
     */
    public static final String REGULAR_STREAM_ID = "REGULAR_STREAM_ID";

    /**
     * EVENT_QUEUE_ID.
     */
    public static final String EVENT_QUEUE_ID = "EVENT_QUEUE_ID";

    /**
     * BATCH_DISABLED_IND.
     */
    public static final String BATCH_DISABLED_IND = "BATCH_DISABLED_IND";

    /**
     * DEFAULT_TIMEOUT_MINUTES.
     */
    public static final String DEFAULT_TIMEOUT_MINUTES = "DEFAULT_TIMEOUT_MINUTES";

    /**
     * WRITE_SIF_API_DISABLED_IND.
     */
    public static final String WRITE_SIF_API_DISABLED_IND = "WRITE_SIF_API_DISABLED_IND";

    /**
     * The name of the database table.
     */
    public static final String C_REPOS_ZDT_STATUS = "C_REPOS_ZDT_STATUS";

    /**
     * Constructor.
     *
     * Sets every field to its default value.
     */
    public ReposZdtStatusDataAccessObject(DataObjectType dataObjectType)
    {
        // The superclass constructor must run first. Each assignment below sets a default, and
        // fromXml falls back to these same defaults when an attribute is absent, so changing a
        // default here without changing it there makes the two paths disagree.
        super(dataObjectType);
        mCreateDate = null;
        // A fresh object carries a fixed creator string, but commit replaces mCreator with
        // getModifyingUser before an insert, so this default is not what reaches the table on
        // insert.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        // Assigned directly rather than through setPrimaryKey, so the superclass key is left as
        // the superclass constructor set it. Because this row ID is non-null and non-empty, commit
        // on a new object keeps it instead of calling generateNewRowId.
        mRowId = "ZDTSTATUS";
        // The wrapper Booleans start as false rather than null, so an insert from a fresh object
        // includes these indicator columns, bound as 0.
        mReplicationTargetInd = false;
        mActiveUpgradeInd = false;
        mGgsHomePath = null;
        // Default integers are a replicat number of 5 and trail and discard file sizes of 10.
        // Acceptable lag minutes and the pump manager port stay null, so a fresh insert omits
        // those two columns.
        mReplicatNumber = 5;
        mTrailFileSize = 10;
        mDiscardFileSize = 10;
        mLagDetectionToken = null;
        mAcceptableLagMinutes = null;
        // Local and remote environment names start as "A" and "B". Most other strings start null
        // and are left out of a fresh insert.
        mLocalEnvironmentName = "A";
        mLocalSchemaName = null;
        mLocalTrailPath = null;
        mPumpRmthost = null;
        mPumpMgrport = null;
        mRemoteTrailPath = null;
        mRemoteEnvironmentName = "B";
        mRemoteSchemaName = null;
        mExtractPrefix = null;
        mReplicatPrefix = null;
        mRegularStreamId = null;
        mEventQueueId = null;
        mBatchDisabledInd = false;
        // The default timeout starts at 5, and the last indicator starts at false like the others.
        mDefaultTimeoutMinutes = 5;
        mWriteSifApiDisabledInd = false;
    }

    /**
     * Constructor.
     *
     * The primary key is the ROWID, so it is passed to the constructor.
     *
     * @param  rowid the ROWID to associate with this object
     */
    public ReposZdtStatusDataAccessObject(
        DataObjectType dataObjectType,
        String rowid)
    {
        // Delegating first applies every default. Only then does setPrimaryKey overwrite the
        // default row ID with rowid, keeping mRowId and the superclass key equal. A null rowid
        // leaves both null, which lets commit generate a new row ID if the object is committed
        // with status NEW.
        this(dataObjectType);
        setPrimaryKey(rowid);
    }

    /**
     * Constructor with default type.
     */
    public ReposZdtStatusDataAccessObject()
    {
        // Uses the ZDT_STATUS data object type, so callers need not pass a type.
        this(DataObjectType.ZDT_STATUS);
    }

    /**
     * Constructor with specified primary key.
     *
     * @param  rowId row ID for this zdt status.
     */
    public ReposZdtStatusDataAccessObject(String rowId)
    {
        // Same as the two-argument constructor with the ZDT_STATUS type. For example, new
        // ReposZdtStatusDataAccessObject("R1") has both mRowId and the primary key set to "R1".
        this(DataObjectType.ZDT_STATUS,rowId);
    }

    /**
     * Returns true if the passed object shows itself as being the same as this
     * object.
     *
     * @param obj - the object to compare for equality
     *
     * @return true if obj represents the same data.
     */
    public boolean equals(Object obj)
    {
        // Starts false, so a null or differently typed argument compares unequal; instanceof
        // rejects null without a separate check.
        boolean result = false;

        if (obj instanceof ReposZdtStatusDataAccessObject)
        {
            ReposZdtStatusDataAccessObject dataObject =
                (ReposZdtStatusDataAccessObject)obj;

            // Keys are compared only when both sides have one. For example, two objects built with
            // row ID "R1" are equal even if every other field differs.
            if ((dataObject.getPrimaryKey() != null) &&
                (getPrimaryKey() != null))
            {
                result = (dataObject.getFullPrimaryKey()
                    .equals(getFullPrimaryKey()));
            }
            else
            {
                // When either side has no key, an object equals only itself, so two unsaved copies
                // with identical fields are unequal.
                result = (dataObject == this);
            }
        }

        return result;
    }

    /**
     * Set this data object to its initial values.
     *
     * This is useful if you have already been using the object,
     * and need to reset the values for a new row to be inserted.
     */
    public void setToInitialValues()
    {
        // Each check acts only on a null field, so a field that already holds a value keeps it.
        // For this field and the other String, Boolean and Timestamp fields, a null stays null.
        if (mCreateDate == null)
            {
                    mCreateDate = null;
            }

        if (mCreator == null)
            {
                    mCreator = null;
            }

        if (mLastUpdateDate == null)
            {
                    mLastUpdateDate = null;
            }

        if (mUpdatedBy == null)
            {
                    mUpdatedBy = null;
            }

        if (mRowId == null)
            {
                    mRowId = null;
            }

        if (mReplicationTargetInd == null)
            {
                    mReplicationTargetInd = null;
            }

        if (mActiveUpgradeInd == null)
            {
                    mActiveUpgradeInd = null;
            }

        if (mGgsHomePath == null)
            {
                    mGgsHomePath = null;
            }

        // Null Integer fields become 0 here, not the constructor defaults. A null replicat number
        // becomes 0, while a value of 7 is left at 7.
        if (mReplicatNumber == null)
            {
                    mReplicatNumber = 0;
            }

        if (mTrailFileSize == null)
            {
                    mTrailFileSize = 0;
            }

        if (mDiscardFileSize == null)
            {
                    mDiscardFileSize = 0;
            }

        if (mLagDetectionToken == null)
            {
                    mLagDetectionToken = null;
            }

        if (mAcceptableLagMinutes == null)
            {
                    // Acceptable lag minutes also turns from null to 0, so after this call an
                    // insert includes that column with value 0 rather than omitting it.
                    mAcceptableLagMinutes = 0;
            }

        if (mLocalEnvironmentName == null)
            {
                    mLocalEnvironmentName = null;
            }

        if (mLocalSchemaName == null)
            {
                    mLocalSchemaName = null;
            }

        if (mLocalTrailPath == null)
            {
                    mLocalTrailPath = null;
            }

        if (mPumpRmthost == null)
            {
                    mPumpRmthost = null;
            }

        // A null pump manager port becomes 0 and is then bound on insert.
        if (mPumpMgrport == null)
            {
                    mPumpMgrport = 0;
            }

        if (mRemoteTrailPath == null)
            {
                    mRemoteTrailPath = null;
            }

        if (mRemoteEnvironmentName == null)
            {
                    mRemoteEnvironmentName = null;
            }

        if (mRemoteSchemaName == null)
            {
                    mRemoteSchemaName = null;
            }

        if (mExtractPrefix == null)
            {
                    mExtractPrefix = null;
            }

        if (mReplicatPrefix == null)
            {
                    mReplicatPrefix = null;
            }

        if (mRegularStreamId == null)
            {
                    mRegularStreamId = null;
            }

        if (mEventQueueId == null)
            {
                    mEventQueueId = null;
            }

        if (mBatchDisabledInd == null)
            {
                    mBatchDisabledInd = null;
            }

        if (mDefaultTimeoutMinutes == null)
            {
                    // A null default timeout becomes 0, not the constructor's 5.
                    mDefaultTimeoutMinutes = 0;
            }

        if (mWriteSifApiDisabledInd == null)
            {
                    mWriteSifApiDisabledInd = null;
            }

    }

    /**
     * Set it so that this object is Status "Existing" and clear the creator.
     */
    public void forceExisting()
    {
        // The superclass sets the status. The creator is then cleared, so getCreator returns null
        // until populate, fromXml, readExternal or setCreator fills it again.
        super.forceExisting();
        mCreator = null;
    }

    /**
     * Return the full primary key as a string, which is the primary key itself.
     */
    public String getFullPrimaryKey()
    {
        // The key has a single part, and equals relies on this method, so two objects compare by
        // their plain primary key strings.
        return getPrimaryKey();
    }

    /**
     * Returns a XML representation of this data object; this class
     * produces none and returns null.
     *
     * @param  targetDocument the document to which this object belongs
     */
    public Element toXml(Document targetDocument)
    {
        return null;
    }

    /**
     * Populates this data access object with data from the passed in xml.
     *
     * @param  xmlElement the data to populate this object from
     */
    public void fromXml(Element xmlElement)
    {
        // DOM getAttribute returns an empty string when an attribute is absent, so each length
        // test below takes the default branch for a missing or empty attribute. xmlElement must
        // not be null.
        String columnData = null;

        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0)
            {
                mCreateDate = null;
            }
        else
            {
                mCreateDate = null;
            }
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0)
            {
                // String columns copy the attribute text as it is. For example, CREATOR="u1" gives
                // "u1", while a missing CREATOR gives the constructor's default creator.
                mCreator = columnData;
            }
        else
            {
                mCreator = "CMX";
            }
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0)
            {
                mLastUpdateDate = null;
            }
        else
            {
                mLastUpdateDate = null;
            }
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0)
            {
                // An absent UPDATED_BY leaves the field null; commit sets it from getModifyingUser
                // on both insert and update.
                mUpdatedBy = columnData;
            }
        else
            {
                mUpdatedBy = null;
            }
        // Both branches leave mRowId non-null and non-empty, which the closing setPrimaryKey call
        // depends on because it calls toString on the field.
        columnData = xmlElement.getAttribute(ROWID_ZDT_STATUS);
        if (columnData.length() > 0)
            {
                mRowId = columnData;
            }
        else
            {
                mRowId = "ZDTSTATUS";
            }
        columnData = xmlElement.getAttribute(REPLICATION_TARGET_IND);
        if (columnData.length() > 0)
            {
                mReplicationTargetInd = null;
            }
        else
            {
                // A missing indicator attribute gives false, the constructor default; the other
                // indicators below follow the same rule.
                mReplicationTargetInd = false;
            }
        columnData = xmlElement.getAttribute(ACTIVE_UPGRADE_IND);
        if (columnData.length() > 0)
            {
                mActiveUpgradeInd = null;
            }
        else
            {
                mActiveUpgradeInd = false;
            }
        columnData = xmlElement.getAttribute(GGS_HOME_PATH);
        if (columnData.length() > 0)
            {
                mGgsHomePath = columnData;
            }
        else
            {
                mGgsHomePath = null;
            }
        columnData = xmlElement.getAttribute(REPLICAT_NUMBER);
        if (columnData.length() > 0)
            {
                mReplicatNumber = null;
            }
        else
            {
                // A missing REPLICAT_NUMBER gives 5, and missing TRAIL_FILE_SIZE and
                // DISCARD_FILE_SIZE below give 10, matching the constructor.
                mReplicatNumber = 5;
            }
        columnData = xmlElement.getAttribute(TRAIL_FILE_SIZE);
        if (columnData.length() > 0)
            {
                mTrailFileSize = null;
            }
        else
            {
                mTrailFileSize = 10;
            }
        columnData = xmlElement.getAttribute(DISCARD_FILE_SIZE);
        if (columnData.length() > 0)
            {
                mDiscardFileSize = null;
            }
        else
            {
                mDiscardFileSize = 10;
            }
        columnData = xmlElement.getAttribute(LAG_DETECTION_TOKEN);
        if (columnData.length() > 0)
            {
                mLagDetectionToken = columnData;
            }
        else
            {
                mLagDetectionToken = null;
            }
        columnData = xmlElement.getAttribute(ACCEPTABLE_LAG_MINUTES);
        if (columnData.length() > 0)
            {
                mAcceptableLagMinutes = null;
            }
        else
            {
                mAcceptableLagMinutes = null;
            }
        columnData = xmlElement.getAttribute(LOCAL_ENVIRONMENT_NAME);
        if (columnData.length() > 0)
            {
                mLocalEnvironmentName = columnData;
            }
        else
            {
                // A missing local environment name falls back to "A", and the remote one below to
                // "B", as in the constructor.
                mLocalEnvironmentName = "A";
            }
        columnData = xmlElement.getAttribute(LOCAL_SCHEMA_NAME);
        if (columnData.length() > 0)
            {
                mLocalSchemaName = columnData;
            }
        else
            {
                mLocalSchemaName = null;
            }
        columnData = xmlElement.getAttribute(LOCAL_TRAIL_PATH);
        if (columnData.length() > 0)
            {
                mLocalTrailPath = columnData;
            }
        else
            {
                mLocalTrailPath = null;
            }
        columnData = xmlElement.getAttribute(PUMP_RMTHOST);
        if (columnData.length() > 0)
            {
                mPumpRmthost = columnData;
            }
        else
            {
                mPumpRmthost = null;
            }
        columnData = xmlElement.getAttribute(PUMP_MGRPORT);
        if (columnData.length() > 0)
            {
                mPumpMgrport = null;
            }
        else
            {
                mPumpMgrport = null;
            }
        columnData = xmlElement.getAttribute(REMOTE_TRAIL_PATH);
        if (columnData.length() > 0)
            {
                mRemoteTrailPath = columnData;
            }
        else
            {
                mRemoteTrailPath = null;
            }
        columnData = xmlElement.getAttribute(REMOTE_ENVIRONMENT_NAME);
        if (columnData.length() > 0)
            {
                mRemoteEnvironmentName = columnData;
            }
        else
            {
                mRemoteEnvironmentName = "B";
            }
        columnData = xmlElement.getAttribute(REMOTE_SCHEMA_NAME);
        if (columnData.length() > 0)
            {
                mRemoteSchemaName = columnData;
            }
        else
            {
                mRemoteSchemaName = null;
            }
        columnData = xmlElement.getAttribute(EXTRACT_PREFIX);
        if (columnData.length() > 0)
            {
                mExtractPrefix = columnData;
            }
        else
            {
                mExtractPrefix = null;
            }
        columnData = xmlElement.getAttribute(REPLICAT_PREFIX);
        if (columnData.length() > 0)
            {
                mReplicatPrefix = columnData;
            }
        else
            {
                mReplicatPrefix = null;
            }
        columnData = xmlElement.getAttribute(REGULAR_STREAM_ID);
        if (columnData.length() > 0)
            {
                mRegularStreamId = columnData;
            }
        else
            {
                mRegularStreamId = null;
            }
        columnData = xmlElement.getAttribute(EVENT_QUEUE_ID);
        if (columnData.length() > 0)
            {
                mEventQueueId = columnData;
            }
        else
            {
                mEventQueueId = null;
            }
        columnData = xmlElement.getAttribute(BATCH_DISABLED_IND);
        if (columnData.length() > 0)
            {
                mBatchDisabledInd = null;
            }
        else
            {
                mBatchDisabledInd = false;
            }
        columnData = xmlElement.getAttribute(DEFAULT_TIMEOUT_MINUTES);
        if (columnData.length() > 0)
            {
                mDefaultTimeoutMinutes = null;
            }
        else
            {
                // A missing timeout attribute gives 5, matching the constructor.
                mDefaultTimeoutMinutes = 5;
            }
        columnData = xmlElement.getAttribute(WRITE_SIF_API_DISABLED_IND);
        if (columnData.length() > 0)
            {
                mWriteSifApiDisabledInd = null;
            }
        else
            {
                mWriteSifApiDisabledInd = false;
            }
        // The row ID becomes the primary key and the object counts as existing
        super.setPrimaryKey(mRowId.toString());
        // Marking the object EXISTING means a following commit returns at once without SQL until a
        // setter records a change.
        markAsExisting();
    }

    /**
     * Commit this object to the database.
     *
     * @param  connectionData the connection data used to generate row IDs
     * @param  connection the database connection to use.
     */
    public void commit (ConnectionData connectionData, Connection connection)
        throws SQLException, DataAccessException
    {
        // Each commit first logs the status and description at debug level, including commits that
        // return early.
        log.debug("Executing commit (current status = "+getDataStatus()+") on "+
                  getDataAccessObjectDescription());
        // EXISTING means nothing changed since the last load or commit, so no statement is built
        // and mLastUpdateDate is not touched.
        if (getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        else if (getDataStatus().equals(DataStatus.NULL))
        {
            // The delete path sets the NULL status after it runs, so committing a deleted object a
            // second time ends here with an exception.
            throw new DataAccessException("This data object has no valid "
                                          +"data.  It cannot be commited: "
                                          +getDataAccessObjectDescription(),
                                          log);
        }
        else if ((getDataStatus().equals(DataStatus.NEW)) &&
                 ((mRowId == null) ||
                  (keyType == 1 &&
                   mRowId.toString().equals(""))))
        {
            // Only a NEW object whose row ID is null, or empty when keyType is 1, gets a generated
            // ID. The overridden setPrimaryKey stores it in both mRowId and the superclass key
            // before the insert binds it. A failure in generateNewRowId happens before the try
            // below, so its SQLException reaches the caller without the SIP-05001 wrapping.
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }
    // Declared outside the try so the finally block can close whichever statement was prepared and
    // the catch can report the query text. Both stay null if the failure comes before any
    // statement is built.
    Statement statement = null;
    String query = null;
        try
        {
            // The timestamp needs to be set regardless of whether we
            // are doing an insert or update statement
            mLastUpdateDate = new Timestamp(new Date().getTime());
            // The status picks one branch: NEW inserts, DELETED deletes and CHANGED updates. Any
            // other status falls through, and only mLastUpdateDate has been refreshed.
            if (getDataStatus().equals(DataStatus.NEW))
            {
                // On insert, both the creator and the last updater come from getModifyingUser,
                // overwriting any value set through setCreator or the constructor default.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                // The builder comes from the superclass factory, and the columns added to it below
                // decide the placeholders in the generated INSERT.
                InsertStatementBuilder insertStatement =
                    getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_ZDT_STATUS);

            // Null out string fields that are empty strings
               if (mCreator != null && mCreator.equals(""))
                   {
                mCreator = null;
               }
               if (mUpdatedBy != null && mUpdatedBy.equals(""))
                   {
                mUpdatedBy = null;
               }
               if (mRowId != null && mRowId.equals(""))
                   {
                mRowId = null;
               }
               if (mGgsHomePath != null && mGgsHomePath.equals(""))
                   {
                mGgsHomePath = null;
               }
               if (mLagDetectionToken != null && mLagDetectionToken.equals(""))
                   {
                mLagDetectionToken = null;
               }
               if (mLocalEnvironmentName != null && mLocalEnvironmentName.equals(""))
                   {
                mLocalEnvironmentName = null;
               }
               if (mLocalSchemaName != null && mLocalSchemaName.equals(""))
                   {
                mLocalSchemaName = null;
               }
               if (mLocalTrailPath != null && mLocalTrailPath.equals(""))
                   {
                mLocalTrailPath = null;
               }
               if (mPumpRmthost != null && mPumpRmthost.equals(""))
                   {
                mPumpRmthost = null;
               }
               if (mRemoteTrailPath != null && mRemoteTrailPath.equals(""))
                   {
                mRemoteTrailPath = null;
               }
               if (mRemoteEnvironmentName != null && mRemoteEnvironmentName.equals(""))
                   {
                mRemoteEnvironmentName = null;
               }
               if (mRemoteSchemaName != null && mRemoteSchemaName.equals(""))
                   {
                mRemoteSchemaName = null;
               }
               if (mExtractPrefix != null && mExtractPrefix.equals(""))
                   {
                mExtractPrefix = null;
               }
               if (mReplicatPrefix != null && mReplicatPrefix.equals(""))
                   {
                mReplicatPrefix = null;
               }
               if (mRegularStreamId != null && mRegularStreamId.equals(""))
                   {
                mRegularStreamId = null;
               }
               if (mEventQueueId != null && mEventQueueId.equals(""))
                   {
                mEventQueueId = null;
               }
                // Only non-null fields are added to the column list
               if (mCreator != null) {
                   // Column order here sets placeholder order, and the binding block below must
                   // test the same fields in the same order. CREATE_DATE is never added, so the
                   // insert does not supply it.
                   insertStatement.addToColumnList(CREATOR);
               }
               if (mLastUpdateDate != null) {
                   insertStatement.addToColumnList(LAST_UPDATE_DATE);
               }
               if (mUpdatedBy != null) {
                   insertStatement.addToColumnList(UPDATED_BY);
               }
               if (mRowId != null) {
                   // The row ID column is filled from the object, not by the database; an object
                   // still holding the default inserts the key "ZDTSTATUS".
                   insertStatement.addToColumnList(ROWID_ZDT_STATUS);
               }
               if (mReplicationTargetInd != null) {
                   // Indicator columns are added whenever the wrapper is non-null, including when
                   // it holds false.
                   insertStatement.addToColumnList(REPLICATION_TARGET_IND);
               }
               if (mActiveUpgradeInd != null) {
                   insertStatement.addToColumnList(ACTIVE_UPGRADE_IND);
               }
               if (mGgsHomePath != null) {
                   // String columns reach this list only when non-null and non-empty, since the
                   // pass above turned empty strings into null.
                   insertStatement.addToColumnList(GGS_HOME_PATH);
               }
               if (mReplicatNumber != null) {
                   insertStatement.addToColumnList(REPLICAT_NUMBER);
               }
               if (mTrailFileSize != null) {
                   insertStatement.addToColumnList(TRAIL_FILE_SIZE);
               }
               if (mDiscardFileSize != null) {
                   insertStatement.addToColumnList(DISCARD_FILE_SIZE);
               }
               if (mLagDetectionToken != null) {
                   insertStatement.addToColumnList(LAG_DETECTION_TOKEN);
               }
               if (mAcceptableLagMinutes != null) {
                   // A null acceptable lag minutes, as on a fresh object, leaves this column out
                   // of the INSERT entirely.
                   insertStatement.addToColumnList(ACCEPTABLE_LAG_MINUTES);
               }
               if (mLocalEnvironmentName != null) {
                   insertStatement.addToColumnList(LOCAL_ENVIRONMENT_NAME);
               }
               if (mLocalSchemaName != null) {
                   insertStatement.addToColumnList(LOCAL_SCHEMA_NAME);
               }
               if (mLocalTrailPath != null) {
                   insertStatement.addToColumnList(LOCAL_TRAIL_PATH);
               }
               if (mPumpRmthost != null) {
                   insertStatement.addToColumnList(PUMP_RMTHOST);
               }
               if (mPumpMgrport != null) {
                   insertStatement.addToColumnList(PUMP_MGRPORT);
               }
               if (mRemoteTrailPath != null) {
                   insertStatement.addToColumnList(REMOTE_TRAIL_PATH);
               }
               if (mRemoteEnvironmentName != null) {
                   insertStatement.addToColumnList(REMOTE_ENVIRONMENT_NAME);
               }
               if (mRemoteSchemaName != null) {
                   insertStatement.addToColumnList(REMOTE_SCHEMA_NAME);
               }
               if (mExtractPrefix != null) {
                   insertStatement.addToColumnList(EXTRACT_PREFIX);
               }
               if (mReplicatPrefix != null) {
                   insertStatement.addToColumnList(REPLICAT_PREFIX);
               }
               if (mRegularStreamId != null) {
                   insertStatement.addToColumnList(REGULAR_STREAM_ID);
               }
               if (mEventQueueId != null) {
                   insertStatement.addToColumnList(EVENT_QUEUE_ID);
               }
               if (mBatchDisabledInd != null) {
                   insertStatement.addToColumnList(BATCH_DISABLED_IND);
               }
               if (mDefaultTimeoutMinutes != null) {
                   insertStatement.addToColumnList(DEFAULT_TIMEOUT_MINUTES);
               }
               if (mWriteSifApiDisabledInd != null) {
                   insertStatement.addToColumnList(WRITE_SIF_API_DISABLED_IND);
               }
                // The builder turns the column list into a prepared INSERT on the caller's
                // connection. This method closes only the statement and never commits or closes
                // the connection.
                PreparedStatement ps =
                    insertStatement.getPreparedStatement(connection);
                // keep the query for error reporting
                query = insertStatement.getPreparedStatementQuery();
                // Stored so the finally block closes the statement even when binding or execution
                // fails.
                statement = ps;
                // set the values
                int columnIndex = 1;
                // values are only set if they are not null (e.g. - if they were
                // not added to the column list).
                logObjectValues();
                // Placeholder indexes are handed out in column-list order. For example, on a fresh
                // object with a modifying user, CREATOR, LAST_UPDATE_DATE, UPDATED_BY and
                // ROWID_ZDT_STATUS take indexes 1 to 4, and REPLICATION_TARGET_IND takes 5.
                if (mCreator != null)
                 {
                    ps.setString(columnIndex++,mCreator.toString());
                }
                if (mLastUpdateDate != null)
                 {
                    ps.setTimestamp(columnIndex++,mLastUpdateDate);
                }
                if (mUpdatedBy != null)
                 {
                    ps.setString(columnIndex++,mUpdatedBy.toString());
                }
                if (mRowId != null)
                 {
                    ps.setString(columnIndex++,mRowId.toString());
                }
                if (mReplicationTargetInd != null)
                 {
                    // Booleans are bound as 1 or 0, and populate reads any non-zero integer back
                    // as true.
                    ps.setInt(columnIndex++,mReplicationTargetInd.booleanValue() ? 1 : 0);
                }
                if (mActiveUpgradeInd != null)
                 {
                    ps.setInt(columnIndex++,mActiveUpgradeInd.booleanValue() ? 1 : 0);
                }
                if (mGgsHomePath != null)
                 {
                    ps.setString(columnIndex++,mGgsHomePath.toString());
                }
                if (mReplicatNumber != null)
                 {
                    // Integers are bound by value. A null Integer never reaches this point because
                    // its column was not listed.
                    ps.setInt(columnIndex++,mReplicatNumber.intValue());
                }
                if (mTrailFileSize != null)
                 {
                    ps.setInt(columnIndex++,mTrailFileSize.intValue());
                }
                if (mDiscardFileSize != null)
                 {
                    ps.setInt(columnIndex++,mDiscardFileSize.intValue());
                }
                if (mLagDetectionToken != null)
                 {
                    ps.setString(columnIndex++,mLagDetectionToken.toString());
                }
                if (mAcceptableLagMinutes != null)
                 {
                    ps.setInt(columnIndex++,mAcceptableLagMinutes.intValue());
                }
                if (mLocalEnvironmentName != null)
                 {
                    ps.setString(columnIndex++,mLocalEnvironmentName.toString());
                }
                if (mLocalSchemaName != null)
                 {
                    ps.setString(columnIndex++,mLocalSchemaName.toString());
                }
                if (mLocalTrailPath != null)
                 {
                    ps.setString(columnIndex++,mLocalTrailPath.toString());
                }
                if (mPumpRmthost != null)
                 {
                    ps.setString(columnIndex++,mPumpRmthost.toString());
                }
                if (mPumpMgrport != null)
                 {
                    ps.setInt(columnIndex++,mPumpMgrport.intValue());
                }
                if (mRemoteTrailPath != null)
                 {
                    ps.setString(columnIndex++,mRemoteTrailPath.toString());
                }
                if (mRemoteEnvironmentName != null)
                 {
                    ps.setString(columnIndex++,mRemoteEnvironmentName.toString());
                }
                if (mRemoteSchemaName != null)
                 {
                    ps.setString(columnIndex++,mRemoteSchemaName.toString());
                }
                if (mExtractPrefix != null)
                 {
                    ps.setString(columnIndex++,mExtractPrefix.toString());
                }
                if (mReplicatPrefix != null)
                 {
                    ps.setString(columnIndex++,mReplicatPrefix.toString());
                }
                if (mRegularStreamId != null)
                 {
                    ps.setString(columnIndex++,mRegularStreamId.toString());
                }
                if (mEventQueueId != null)
                 {
                    ps.setString(columnIndex++,mEventQueueId.toString());
                }
                if (mBatchDisabledInd != null)
                 {
                    ps.setInt(columnIndex++,mBatchDisabledInd.booleanValue() ? 1 : 0);
                }
                if (mDefaultTimeoutMinutes != null)
                 {
                    ps.setInt(columnIndex++,mDefaultTimeoutMinutes.intValue());
                }
                if (mWriteSifApiDisabledInd != null)
                 {
                    ps.setInt(columnIndex++,mWriteSifApiDisabledInd.booleanValue() ? 1 : 0);
                }
                // Execute the update
                int rowCount = 0;
                // executeUpdate returns the number of rows inserted.
                rowCount = ps.executeUpdate();
                // Zero rows counts as failure and throws, so the status stays NEW and the
                // superclass key is not updated.
                if (rowCount > 0)
                {
                    // It worked as expected; nothing more to do
                }
                else
                {
                    throw new DataAccessException(
                        "dataObject insert failed: count = "+rowCount,log);
                }
                // Runs only after a successful insert. The superclass key is set to the row ID
                // just written, then the status becomes EXISTING so a repeat commit does nothing.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            }
            else if (getDataStatus().equals(DataStatus.DELETED))
            {
                // DELETE QUERY
                DeleteStatementBuilder deleteStatement =
                    getBuilderFactory().createDeleteStatementBuilder();
                // A delete needs only the key, so mRowId is the only field bound in this branch.
                deleteStatement.setTableToDeleteFrom(C_REPOS_ZDT_STATUS);
                // One placeholder, filled below with padString(mRowId, 14). populate stores the
                // row ID trimmed, and both delete and update bind this padded form as the key.
                StringBuffer whereClause = new StringBuffer("ROWID_ZDT_STATUS = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());

                // Set values
                PreparedStatement ps = deleteStatement.getPreparedStatement(connection);

                // keep the query for error reporting
                query = deleteStatement.getPreparedStatementQuery();
                // Assigned so the finally block closes the delete statement.
                statement = ps;
                // JDBC parameter indexes start at 1.
                int columnIndex = 1;
                logObjectValues();
                // Add key for deletion
                ps.setString(columnIndex++,padString(mRowId,14));

                // Execute the update
                int rowCount = 0;
                // executeUpdate returns the number of rows removed.
                rowCount = ps.executeUpdate();
                // Unlike insert and update, deleting zero rows is only logged as an error and the
                // object is still marked NULL, so deleting a row that is already gone does not
                // throw.
                if (rowCount > 0)
                {
                    // It worked as expected; nothing more to do
                }
                else
                {
                    log.error("dataObject delete failed: count = "+rowCount);
                }
                // After this, a further commit throws the no-valid-data exception from the NULL
                // check at the top.
                markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {
                // Null out string fields that are empty strings
               if (mCreator != null && mCreator.equals(""))
                   {
                mCreator = null;
               }
               if (mUpdatedBy != null && mUpdatedBy.equals(""))
                   {
                mUpdatedBy = null;
               }
               if (mRowId != null && mRowId.equals(""))
                   {
                mRowId = null;
               }
               if (mGgsHomePath != null && mGgsHomePath.equals(""))
                   {
                mGgsHomePath = null;
               }
               if (mLagDetectionToken != null && mLagDetectionToken.equals(""))
                   {
                mLagDetectionToken = null;
               }
               if (mLocalEnvironmentName != null && mLocalEnvironmentName.equals(""))
                   {
                mLocalEnvironmentName = null;
               }
               if (mLocalSchemaName != null && mLocalSchemaName.equals(""))
                   {
                mLocalSchemaName = null;
               }
               if (mLocalTrailPath != null && mLocalTrailPath.equals(""))
                   {
                mLocalTrailPath = null;
               }
               if (mPumpRmthost != null && mPumpRmthost.equals(""))
                   {
                mPumpRmthost = null;
               }
               if (mRemoteTrailPath != null && mRemoteTrailPath.equals(""))
                   {
                mRemoteTrailPath = null;
               }
               if (mRemoteEnvironmentName != null && mRemoteEnvironmentName.equals(""))
                   {
                mRemoteEnvironmentName = null;
               }
               if (mRemoteSchemaName != null && mRemoteSchemaName.equals(""))
                   {
                mRemoteSchemaName = null;
               }
               if (mExtractPrefix != null && mExtractPrefix.equals(""))
                   {
                mExtractPrefix = null;
               }
               if (mReplicatPrefix != null && mReplicatPrefix.equals(""))
                   {
                mReplicatPrefix = null;
               }
               if (mRegularStreamId != null && mRegularStreamId.equals(""))
                   {
                mRegularStreamId = null;
               }
               if (mEventQueueId != null && mEventQueueId.equals(""))
                   {
                mEventQueueId = null;
               }
                // UPDATE QUERY
                // the creator column is not updated
                mCreator = null;
                // The updater comes from getModifyingUser. The creator was just cleared, so the
                // CREATOR column keeps the value written at insert.
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement =
                    getBuilderFactory().createUpdateStatementBuilder();
                // Table name for the UPDATE; the WHERE clause set next matches rows by key.
                updateStatement.setTableToUpdate(C_REPOS_ZDT_STATUS);
                StringBuffer whereClause = new StringBuffer("ROWID_ZDT_STATUS = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());
                // mCreator was set to null just above, so this test never adds CREATOR to an
                // update.
                if (mCreator != null) {
                    updateStatement.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    updateStatement.addColumn(UPDATED_BY);
                }
                // The row ID is also written in the SET list using mRowId as it is, while the
                // WHERE placeholder uses the padString form.
                if (mRowId != null) {
                    updateStatement.addColumn(ROWID_ZDT_STATUS);
                }
                if (mReplicationTargetInd != null) {
                    updateStatement.addColumn(REPLICATION_TARGET_IND);
                }
                if (mActiveUpgradeInd != null) {
                    updateStatement.addColumn(ACTIVE_UPGRADE_IND);
                }
                // For GGS_HOME_PATH both branches add the column, so it is always in the SET list.
                // The binding block writes SQL NULL when the field is null, which is how an update
                // clears it. The same holds for each column below that has an else branch.
                if (mGgsHomePath != null) {
                    updateStatement.addColumn(GGS_HOME_PATH);
                }
                else
                {
                    updateStatement.addColumn(GGS_HOME_PATH);
                }
                // REPLICAT_NUMBER has no else branch, so a null field leaves the column out and
                // the stored value is kept. For example, setReplicatNumber(null) then commit
                // leaves that column unchanged, whereas setPumpMgrport(null) then commit writes
                // NULL to PUMP_MGRPORT.
                if (mReplicatNumber != null) {
                    updateStatement.addColumn(REPLICAT_NUMBER);
                }
                if (mTrailFileSize != null) {
                    updateStatement.addColumn(TRAIL_FILE_SIZE);
                }
                if (mDiscardFileSize != null) {
                    updateStatement.addColumn(DISCARD_FILE_SIZE);
                }
                if (mLagDetectionToken != null) {
                    updateStatement.addColumn(LAG_DETECTION_TOKEN);
                }
                else
                {
                    updateStatement.addColumn(LAG_DETECTION_TOKEN);
                }
                // ACCEPTABLE_LAG_MINUTES is always listed, so a null field is written as SQL NULL;
                // setting 0 instead stores 0.
                if (mAcceptableLagMinutes != null) {
                    updateStatement.addColumn(ACCEPTABLE_LAG_MINUTES);
                }
                else
                {
                    updateStatement.addColumn(ACCEPTABLE_LAG_MINUTES);
                }
                // LOCAL_ENVIRONMENT_NAME is listed only when non-null. An empty name was turned
                // into null above, so it too leaves the stored name untouched.
                if (mLocalEnvironmentName != null) {
                    updateStatement.addColumn(LOCAL_ENVIRONMENT_NAME);
                }
                if (mLocalSchemaName != null) {
                    updateStatement.addColumn(LOCAL_SCHEMA_NAME);
                }
                else
                {
                    updateStatement.addColumn(LOCAL_SCHEMA_NAME);
                }
                if (mLocalTrailPath != null) {
                    updateStatement.addColumn(LOCAL_TRAIL_PATH);
                }
                else
                {
                    updateStatement.addColumn(LOCAL_TRAIL_PATH);
                }
                if (mPumpRmthost != null) {
                    updateStatement.addColumn(PUMP_RMTHOST);
                }
                else
                {
                    updateStatement.addColumn(PUMP_RMTHOST);
                }
                if (mPumpMgrport != null) {
                    updateStatement.addColumn(PUMP_MGRPORT);
                }
                else
                {
                    updateStatement.addColumn(PUMP_MGRPORT);
                }
                if (mRemoteTrailPath != null) {
                    updateStatement.addColumn(REMOTE_TRAIL_PATH);
                }
                else
                {
                    updateStatement.addColumn(REMOTE_TRAIL_PATH);
                }
                // REMOTE_ENVIRONMENT_NAME behaves like the local name: null or empty keeps the
                // stored value.
                if (mRemoteEnvironmentName != null) {
                    updateStatement.addColumn(REMOTE_ENVIRONMENT_NAME);
                }
                if (mRemoteSchemaName != null) {
                    updateStatement.addColumn(REMOTE_SCHEMA_NAME);
                }
                else
                {
                    updateStatement.addColumn(REMOTE_SCHEMA_NAME);
                }
                if (mExtractPrefix != null) {
                    updateStatement.addColumn(EXTRACT_PREFIX);
                }
                else
                {
                    updateStatement.addColumn(EXTRACT_PREFIX);
                }
                if (mReplicatPrefix != null) {
                    updateStatement.addColumn(REPLICAT_PREFIX);
                }
                else
                {
                    updateStatement.addColumn(REPLICAT_PREFIX);
                }
                if (mRegularStreamId != null) {
                    updateStatement.addColumn(REGULAR_STREAM_ID);
                }
                else
                {
                    updateStatement.addColumn(REGULAR_STREAM_ID);
                }
                if (mEventQueueId != null) {
                    updateStatement.addColumn(EVENT_QUEUE_ID);
                }
                else
                {
                    updateStatement.addColumn(EVENT_QUEUE_ID);
                }
                // The last three columns are listed only when non-null, so nulls in these fields
                // keep the stored values.
                if (mBatchDisabledInd != null) {
                    updateStatement.addColumn(BATCH_DISABLED_IND);
                }
                if (mDefaultTimeoutMinutes != null) {
                    updateStatement.addColumn(DEFAULT_TIMEOUT_MINUTES);
                }
                if (mWriteSifApiDisabledInd != null) {
                    updateStatement.addColumn(WRITE_SIF_API_DISABLED_IND);
                }

                // Set values
                PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                // keep the query for error reporting
                query = updateStatement.getPreparedStatementQuery();
                // Assigned before binding so the finally block closes the statement if a set call
                // fails.
                statement = ps;
                int columnIndex = 1;
                logObjectValues();
                // Binding must repeat the column-list tests exactly. Columns listed in both
                // branches bind setNull when the field is null, so the placeholder count still
                // matches the SET list.
                if (mCreator != null)
                    {
                        ps.setString(columnIndex++,mCreator.toString());
                    }
                if (mLastUpdateDate != null)
                    {
                        ps.setTimestamp(columnIndex++,mLastUpdateDate);
                    }
                if (mUpdatedBy != null)
                    {
                        ps.setString(columnIndex++,mUpdatedBy.toString());
                    }
                if (mRowId != null)
                    {
                        ps.setString(columnIndex++,mRowId.toString());
                    }
                if (mReplicationTargetInd != null)
                    {
                        ps.setInt(columnIndex++,mReplicationTargetInd.booleanValue() ? 1 : 0);
                    }
                if (mActiveUpgradeInd != null)
                    {
                        ps.setInt(columnIndex++,mActiveUpgradeInd.booleanValue() ? 1 : 0);
                    }
                if (mGgsHomePath != null)
                    {
                        ps.setString(columnIndex++,mGgsHomePath.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                // Integers without an else branch are bound only when present, mirroring the
                // column list.
                if (mReplicatNumber != null)
                    {
                        ps.setInt(columnIndex++,mReplicatNumber.intValue());
                    }
                if (mTrailFileSize != null)
                    {
                        ps.setInt(columnIndex++,mTrailFileSize.intValue());
                    }
                if (mDiscardFileSize != null)
                    {
                        ps.setInt(columnIndex++,mDiscardFileSize.intValue());
                    }
                if (mLagDetectionToken != null)
                    {
                        ps.setString(columnIndex++,mLagDetectionToken.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                if (mAcceptableLagMinutes != null)
                    {
                        ps.setInt(columnIndex++,mAcceptableLagMinutes.intValue());
                    }
                else
                    {
                        // Needed to allow int to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.INTEGER);
                    }
                if (mLocalEnvironmentName != null)
                    {
                        ps.setString(columnIndex++,mLocalEnvironmentName.toString());
                    }
                if (mLocalSchemaName != null)
                    {
                        ps.setString(columnIndex++,mLocalSchemaName.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                if (mLocalTrailPath != null)
                    {
                        ps.setString(columnIndex++,mLocalTrailPath.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                if (mPumpRmthost != null)
                    {
                        ps.setString(columnIndex++,mPumpRmthost.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                if (mPumpMgrport != null)
                    {
                        ps.setInt(columnIndex++,mPumpMgrport.intValue());
                    }
                else
                    {
                        // Needed to allow int to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.INTEGER);
                    }
                if (mRemoteTrailPath != null)
                    {
                        ps.setString(columnIndex++,mRemoteTrailPath.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                if (mRemoteEnvironmentName != null)
                    {
                        ps.setString(columnIndex++,mRemoteEnvironmentName.toString());
                    }
                if (mRemoteSchemaName != null)
                    {
                        ps.setString(columnIndex++,mRemoteSchemaName.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                if (mExtractPrefix != null)
                    {
                        ps.setString(columnIndex++,mExtractPrefix.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                if (mReplicatPrefix != null)
                    {
                        ps.setString(columnIndex++,mReplicatPrefix.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                if (mRegularStreamId != null)
                    {
                        ps.setString(columnIndex++,mRegularStreamId.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                if (mEventQueueId != null)
                    {
                        ps.setString(columnIndex++,mEventQueueId.toString());
                    }
                else
                    {
                        // Needed to allow String to be truly set to null
                        ps.setNull(columnIndex++, java.sql.Types.VARCHAR);
                    }
                if (mBatchDisabledInd != null)
                    {
                        ps.setInt(columnIndex++,mBatchDisabledInd.booleanValue() ? 1 : 0);
                    }
                if (mDefaultTimeoutMinutes != null)
                    {
                        ps.setInt(columnIndex++,mDefaultTimeoutMinutes.intValue());
                    }
                if (mWriteSifApiDisabledInd != null)
                    {
                        ps.setInt(columnIndex++,mWriteSifApiDisabledInd.booleanValue() ? 1 : 0);
                    }
                // The WHERE key is always the last placeholder. For example, with the creator
                // cleared and every other field non-null there are 26 SET columns, so the key goes
                // to index 27.
                ps.setString(columnIndex++,padString(mRowId,14));

                // Execute the statement
                int rowCount = 0;
                // executeUpdate returns the number of rows matched by the key.
                rowCount = ps.executeUpdate();
                // Zero rows means no row has this key. This throws, and the object keeps its
                // CHANGED status because markAsExisting is not reached.
                if (rowCount > 0)
                    {
                        // It worked as expected; nothing more to do
                    }
                else
                    {
                        throw new DataAccessException(
                            "dataObject update failed: count = "+rowCount,log);
                    }
                // The status returns to EXISTING only after a successful update.
                markAsExisting();
            }
        }
        catch (SQLException e)
        {
            // SQL failures from preparing, binding or executing are rethrown as a
            // DataAccessException with code SIP-05001 and the last prepared query. The query is
            // null if the failure came before any statement was prepared.
            throw new DataAccessException("SIP-05001",
                                          null,
                                          query,
                                          e);
        }
        finally
        {
            // Runs on success and failure alike and closes the one prepared statement; the
            // connection is left open for the caller.
            try
            {
                if (statement != null)
                {
                    statement.close();
                }
            }
            catch (SQLException e)
            {
                // A failure to close is only logged, so it cannot replace an exception already
                // leaving the try.
                log.warn("Failure when trying to close statement "+
                         "during commit", e);
            }
        }
    }

    /**
     * Populate this data object with data from the passed in result set.
     *
     * @param result contains data to populate the fields of this object
     * @throws DataAccessException if there is a problem during
     *      the data population
     */
    public void populate(ResultSet result)
        throws SQLException, DataAccessException
    {
        // Columns are read by name, so the result set must contain each column used here. Every
        // read is followed at once by wasNull, because wasNull reports only the most recent read.
        mCreateDate = result.getTimestamp(CREATE_DATE);
        if (result.wasNull())
        {
            mCreateDate = null;
        }
        mCreator = result.getString(CREATOR);
        if (result.wasNull())
        {
            mCreator = null;
        }
        mLastUpdateDate = result.getTimestamp(LAST_UPDATE_DATE);
        if (result.wasNull())
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = result.getString(UPDATED_BY);
        if (result.wasNull())
        {
            mUpdatedBy = null;
        }
        // The row ID is trimmed, so trailing spaces from the database are dropped; for example,
        // "R1  " becomes "R1".
        mRowId = (result.getString(ROWID_ZDT_STATUS)).trim();
        if (result.wasNull())
        {
            mRowId = null;
        }
        // getInt yields 0 for SQL NULL, so the boolean is computed first and then replaced by null
        // when wasNull is true. Any non-zero value, such as 2, reads as true.
        mReplicationTargetInd = (result.getInt(REPLICATION_TARGET_IND) != 0);
        if (result.wasNull())
        {
            mReplicationTargetInd = null;
        }
        mActiveUpgradeInd = (result.getInt(ACTIVE_UPGRADE_IND) != 0);
        if (result.wasNull())
        {
            mActiveUpgradeInd = null;
        }
        mGgsHomePath = result.getString(GGS_HOME_PATH);
        if (result.wasNull())
        {
            mGgsHomePath = null;
        }
        // getInt autoboxes 0 on SQL NULL, and wasNull then replaces it with null, so a stored 0
        // stays 0 while a NULL becomes null.
        mReplicatNumber = result.getInt(REPLICAT_NUMBER);
        if (result.wasNull())
        {
            mReplicatNumber = null;
        }
        mTrailFileSize = result.getInt(TRAIL_FILE_SIZE);
        if (result.wasNull())
        {
            mTrailFileSize = null;
        }
        mDiscardFileSize = result.getInt(DISCARD_FILE_SIZE);
        if (result.wasNull())
        {
            mDiscardFileSize = null;
        }
        // getString already returns null for SQL NULL; the wasNull test keeps the same pattern as
        // the numeric columns.
        mLagDetectionToken = result.getString(LAG_DETECTION_TOKEN);
        if (result.wasNull())
        {
            mLagDetectionToken = null;
        }
        mAcceptableLagMinutes = result.getInt(ACCEPTABLE_LAG_MINUTES);
        if (result.wasNull())
        {
            mAcceptableLagMinutes = null;
        }
        mLocalEnvironmentName = result.getString(LOCAL_ENVIRONMENT_NAME);
        if (result.wasNull())
        {
            mLocalEnvironmentName = null;
        }
        mLocalSchemaName = result.getString(LOCAL_SCHEMA_NAME);
        if (result.wasNull())
        {
            mLocalSchemaName = null;
        }
        mLocalTrailPath = result.getString(LOCAL_TRAIL_PATH);
        if (result.wasNull())
        {
            mLocalTrailPath = null;
        }
        mPumpRmthost = result.getString(PUMP_RMTHOST);
        if (result.wasNull())
        {
            mPumpRmthost = null;
        }
        mPumpMgrport = result.getInt(PUMP_MGRPORT);
        if (result.wasNull())
        {
            mPumpMgrport = null;
        }
        mRemoteTrailPath = result.getString(REMOTE_TRAIL_PATH);
        if (result.wasNull())
        {
            mRemoteTrailPath = null;
        }
        mRemoteEnvironmentName = result.getString(REMOTE_ENVIRONMENT_NAME);
        if (result.wasNull())
        {
            mRemoteEnvironmentName = null;
        }
        mRemoteSchemaName = result.getString(REMOTE_SCHEMA_NAME);
        if (result.wasNull())
        {
            mRemoteSchemaName = null;
        }
        mExtractPrefix = result.getString(EXTRACT_PREFIX);
        if (result.wasNull())
        {
            mExtractPrefix = null;
        }
        mReplicatPrefix = result.getString(REPLICAT_PREFIX);
        if (result.wasNull())
        {
            mReplicatPrefix = null;
        }
        mRegularStreamId = result.getString(REGULAR_STREAM_ID);
        if (result.wasNull())
        {
            mRegularStreamId = null;
        }
        mEventQueueId = result.getString(EVENT_QUEUE_ID);
        if (result.wasNull())
        {
            mEventQueueId = null;
        }
        mBatchDisabledInd = (result.getInt(BATCH_DISABLED_IND) != 0);
        if (result.wasNull())
        {
            mBatchDisabledInd = null;
        }
        mDefaultTimeoutMinutes = result.getInt(DEFAULT_TIMEOUT_MINUTES);
        if (result.wasNull())
        {
            mDefaultTimeoutMinutes = null;
        }
        mWriteSifApiDisabledInd = (result.getInt(WRITE_SIF_API_DISABLED_IND) != 0);
        if (result.wasNull())
        {
            mWriteSifApiDisabledInd = null;
        }
        // Null populated string fields that are empty strings
        if (mCreator != null && mCreator.equals(""))
            {
                mCreator = null;
            }
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
            {
                mUpdatedBy = null;
            }
        if (mRowId != null && mRowId.equals(""))
            {
                mRowId = null;
            }
        if (mGgsHomePath != null && mGgsHomePath.equals(""))
            {
                mGgsHomePath = null;
            }
        if (mLagDetectionToken != null && mLagDetectionToken.equals(""))
            {
                mLagDetectionToken = null;
            }
        if (mLocalEnvironmentName != null && mLocalEnvironmentName.equals(""))
            {
                mLocalEnvironmentName = null;
            }
        if (mLocalSchemaName != null && mLocalSchemaName.equals(""))
            {
                mLocalSchemaName = null;
            }
        if (mLocalTrailPath != null && mLocalTrailPath.equals(""))
            {
                mLocalTrailPath = null;
            }
        if (mPumpRmthost != null && mPumpRmthost.equals(""))
            {
                mPumpRmthost = null;
            }
        if (mRemoteTrailPath != null && mRemoteTrailPath.equals(""))
            {
                mRemoteTrailPath = null;
            }
        if (mRemoteEnvironmentName != null && mRemoteEnvironmentName.equals(""))
            {
                mRemoteEnvironmentName = null;
            }
        if (mRemoteSchemaName != null && mRemoteSchemaName.equals(""))
            {
                mRemoteSchemaName = null;
            }
        if (mExtractPrefix != null && mExtractPrefix.equals(""))
            {
                mExtractPrefix = null;
            }
        if (mReplicatPrefix != null && mReplicatPrefix.equals(""))
            {
                mReplicatPrefix = null;
            }
        if (mRegularStreamId != null && mRegularStreamId.equals(""))
            {
                mRegularStreamId = null;
            }
        if (mEventQueueId != null && mEventQueueId.equals(""))
            {
                mEventQueueId = null;
            }
        // The primary key should be the ROWID
        setPrimaryKey(mRowId.toString());

        // After loading, the object is EXISTING, so commit does nothing until a setter changes a
        // value.
        markAsExisting();

        clearOldStatus();

    }

    /**
     * Produces a byte array representation of a BLOB.
     *
     * @param   blob  the BLOB to convert to a byte array
     * @return  a byte array representation of the BLOB
     * @throws  SQLException if any SQL errors occur
     */
    private byte[] byteArray(Blob blob) throws SQLException
    {
        byte[] b;

        // A null Blob gives a null array instead of an exception.
        if (blob == null)
            {
                b = null;
            }
        else
            {
                // Blob positions start at 1, so this copies from the first byte. The long length
                // is narrowed to int to match the getBytes signature.
                b = blob.getBytes(1, (int) blob.length());
            }
        return b;
    }

    /**
     * Set the primary key on this ReposZdtStatusDataAccessObject.
     * This implementation keeps the raw primary key and the mRowId
     * field in step.
     */
    public void setPrimaryKey(String primaryKey)
    {
        // The superclass copy is set first, then mRowId takes the same value, null included. The
        // two-argument constructor, commit's generated-ID step and populate all go through this
        // override, so none of them leaves the two apart.
        super.setPrimaryKey(primaryKey);

        mRowId = primaryKey;
    }

    // EXTERNALIZABLE METHODS

    /**
     * Externalizable method - serialize this object.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The superclass writes its state first, and readExternal reads in the same order, so any
        // field added or moved here must change there identically.
        super.writeExternal(out); // let superclass do its share

        // Timestamps and Strings go through writeObject, which accepts null, so they need no flag
        // byte.
        out.writeObject(mCreateDate);

        out.writeObject(mCreator);

        out.writeObject(mLastUpdateDate);

        out.writeObject(mUpdatedBy);

        out.writeObject(mRowId);

        // Wrapper Booleans use a flag byte: null writes a single 0, and a value writes 1 followed
        // by 1 or 0. For example, Boolean.FALSE becomes the two bytes 1, 0.
        if(mReplicationTargetInd==null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeByte(mReplicationTargetInd.booleanValue() ? 1 : 0);
        }

        if(mActiveUpgradeInd==null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeByte(mActiveUpgradeInd.booleanValue() ? 1 : 0);
        }

        out.writeObject(mGgsHomePath);

        // Wrapper Integers use the same flag: null writes 0, and a value writes 1 then a 4-byte
        // int. For example, the default 5 takes five bytes: 1 followed by 0, 0, 0, 5.
        if(mReplicatNumber==null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeInt(mReplicatNumber.intValue());
        }

        if(mTrailFileSize==null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeInt(mTrailFileSize.intValue());
        }

        if(mDiscardFileSize==null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeInt(mDiscardFileSize.intValue());
        }

        out.writeObject(mLagDetectionToken);

        if(mAcceptableLagMinutes==null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeInt(mAcceptableLagMinutes.intValue());
        }

        out.writeObject(mLocalEnvironmentName);

        out.writeObject(mLocalSchemaName);

        out.writeObject(mLocalTrailPath);

        out.writeObject(mPumpRmthost);

        if(mPumpMgrport==null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeInt(mPumpMgrport.intValue());
        }

        out.writeObject(mRemoteTrailPath);

        out.writeObject(mRemoteEnvironmentName);

        out.writeObject(mRemoteSchemaName);

        out.writeObject(mExtractPrefix);

        out.writeObject(mReplicatPrefix);

        out.writeObject(mRegularStreamId);

        out.writeObject(mEventQueueId);

        if(mBatchDisabledInd==null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeByte(mBatchDisabledInd.booleanValue() ? 1 : 0);
        }

        if(mDefaultTimeoutMinutes==null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeInt(mDefaultTimeoutMinutes.intValue());
        }

        if(mWriteSifApiDisabledInd==null) {
            out.writeByte(0);
        }
        else {
            out.writeByte(1);
            out.writeByte(mWriteSifApiDisabledInd.booleanValue() ? 1 : 0);
        }

    }

    /**
     * Externalizable method - de-serialize this object.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The superclass reads its share first, matching writeExternal.
        super.readExternal(in); // let superclass do its share
        // Reused flag for each nullable Boolean or Integer. Only a flag of exactly 1 reads the
        // payload; any other value yields null and reads nothing more.
        byte isNotNull;

        // A cast fails with ClassCastException if the stream holds another type at this position,
        // as happens when the write and read orders diverge.
        mCreateDate = (Timestamp)in.readObject();

        mCreator = (String)in.readObject();

        mLastUpdateDate = (Timestamp)in.readObject();

        mUpdatedBy = (String)in.readObject();

        mRowId = (String)in.readObject();

        isNotNull = in.readByte();
        // The payload byte decodes as true when it is non-zero.
        mReplicationTargetInd = isNotNull==1? Boolean.valueOf(in.readByte()!=0) : null;
        isNotNull = in.readByte();
        mActiveUpgradeInd = isNotNull==1? Boolean.valueOf(in.readByte()!=0) : null;

        mGgsHomePath = (String)in.readObject();

        isNotNull = in.readByte();
        mReplicatNumber = isNotNull==1? Integer.valueOf(in.readInt()) : null;
        isNotNull = in.readByte();
        mTrailFileSize = isNotNull==1? Integer.valueOf(in.readInt()) : null;
        isNotNull = in.readByte();
        mDiscardFileSize = isNotNull==1? Integer.valueOf(in.readInt()) : null;

        mLagDetectionToken = (String)in.readObject();

        isNotNull = in.readByte();
        mAcceptableLagMinutes = isNotNull==1? Integer.valueOf(in.readInt()) : null;

        mLocalEnvironmentName = (String)in.readObject();

        mLocalSchemaName = (String)in.readObject();

        mLocalTrailPath = (String)in.readObject();

        mPumpRmthost = (String)in.readObject();

        isNotNull = in.readByte();
        mPumpMgrport = isNotNull==1? Integer.valueOf(in.readInt()) : null;

        mRemoteTrailPath = (String)in.readObject();

        mRemoteEnvironmentName = (String)in.readObject();

        mRemoteSchemaName = (String)in.readObject();

        mExtractPrefix = (String)in.readObject();

        mReplicatPrefix = (String)in.readObject();

        mRegularStreamId = (String)in.readObject();

        mEventQueueId = (String)in.readObject();

        isNotNull = in.readByte();
        mBatchDisabledInd = isNotNull==1? Boolean.valueOf(in.readByte()!=0) : null;

        isNotNull = in.readByte();
        mDefaultTimeoutMinutes = isNotNull==1? Integer.valueOf(in.readInt()) : null;

        isNotNull = in.readByte();
        mWriteSifApiDisabledInd = isNotNull==1? Boolean.valueOf(in.readByte()!=0) : null;

    }

    /**
     * Get the value of create date.
     */
    public Timestamp getCreateDate()
    {
        // There is no setter for the create date, and commit never writes it. Only the
        // constructor, fromXml, populate and readExternal assign it.
        return mCreateDate;
    }

    /**
     * Get the value of creator.
     */
    public String getCreator()
    {
        // Returns null after forceExisting and after an update commit, since both clear the
        // creator.
        return mCreator;
    }

    /**
     * Set the value of creator.
     *
     * @param value the value
     */
    public void setCreator(String value)
    {
        // The reference test skips equals when both sides are the same object or both null. The
        // equals test then catches equal but distinct values, so setCreator("u1") on a field
        // already holding "u1" does not mark the object changed. commit replaces this value on
        // insert and clears it on update.
        if (value != mCreator &&
            (value == null || !(value.equals(mCreator))))
            {
                mCreator =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of last update date.
     */
    public Timestamp getLastUpdateDate()
    {
        // commit stamps this with the current time before running any SQL, so it changes even when
        // the statement then fails.
        return mLastUpdateDate;
    }

    /**
     * Get the value of updated by.
     */
    public String getUpdatedBy()
    {
        // commit sets this from getModifyingUser on insert and update; there is no setter.
        return mUpdatedBy;
    }

    /**
     * Get the value of row id zdt status.
     */
    public String getRowId()
    {
        return mRowId;
    }

    /**
     * Set the value of row id zdt status.
     *
     * @param value the value
     */
    public void setRowId(String value)
    {
        // Unlike setPrimaryKey, this also marks the object changed. The update that commit then
        // runs matches rows by the new row ID, not the one the object was loaded with.
        if (value != mRowId &&
            (value == null || !(value.equals(mRowId))))
            {
                mRowId =  value;
                markAsChanged();
                // The primary key should be set here
                super.setPrimaryKey(String.valueOf(value));
            }
    }

    /**
     * Get the value of replication target ind.
     */
    public Boolean getReplicationTargetInd()
    {
        return mReplicationTargetInd;
    }

    /**
     * Set the value of replication target ind.
     *
     * @param value the value
     */
    public void setReplicationTargetInd(Boolean value)
    {
        // A null indicator is left out of both INSERT and UPDATE, so an update keeps the stored
        // value. Boolean.equals makes setting the same value again a no-op.
        if (value != mReplicationTargetInd &&
            (value == null || !(value.equals(mReplicationTargetInd))))
            {
                mReplicationTargetInd =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of active upgrade ind.
     */
    public Boolean getActiveUpgradeInd()
    {
        return mActiveUpgradeInd;
    }

    /**
     * Set the value of active upgrade ind.
     *
     * @param value the value
     */
    public void setActiveUpgradeInd(Boolean value)
    {
        // Same change test; for example, on a fresh object setActiveUpgradeInd(false) leaves the
        // status untouched because the default is already false.
        if (value != mActiveUpgradeInd &&
            (value == null || !(value.equals(mActiveUpgradeInd))))
            {
                mActiveUpgradeInd =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of ggs home path.
     */
    public String getGgsHomePath()
    {
        return mGgsHomePath;
    }

    /**
     * Set the value of ggs home path.
     *
     * @param value the value
     */
    public void setGgsHomePath(String value)
    {
        // A null or empty path is written as SQL NULL by the next update, because commit turns
        // empty strings into null and always lists this column.
        if (value != mGgsHomePath &&
            (value == null || !(value.equals(mGgsHomePath))))
            {
                mGgsHomePath =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of replicat number.
     */
    public Integer getReplicatNumber()
    {
        return mReplicatNumber;
    }

    /**
     * Set the value of replicat number.
     *
     * @param value the value
     */
    public void setReplicatNumber(Integer value)
    {
        // Integer.equals compares values, so setting a new Integer 5 on a field holding 5 is no
        // change. A null here makes the next update keep the stored number.
        if (value != mReplicatNumber &&
            (value == null || !(value.equals(mReplicatNumber))))
            {
                mReplicatNumber =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of trail file size.
     */
    public Integer getTrailFileSize()
    {
        return mTrailFileSize;
    }

    /**
     * Set the value of trail file size.
     *
     * @param value the value
     */
    public void setTrailFileSize(Integer value)
    {
        // Trail file size follows the same rule: null is omitted from both statements.
        if (value != mTrailFileSize &&
            (value == null || !(value.equals(mTrailFileSize))))
            {
                mTrailFileSize =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of discard file size.
     */
    public Integer getDiscardFileSize()
    {
        return mDiscardFileSize;
    }

    /**
     * Set the value of discard file size.
     *
     * @param value the value
     */
    public void setDiscardFileSize(Integer value)
    {
        // A null keeps the stored discard file size on update and omits it on insert.
        if (value != mDiscardFileSize &&
            (value == null || !(value.equals(mDiscardFileSize))))
            {
                mDiscardFileSize =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of lag detection token.
     */
    public String getLagDetectionToken()
    {
        return mLagDetectionToken;
    }

    /**
     * Set the value of lag detection token.
     *
     * @param value the value
     */
    public void setLagDetectionToken(String value)
    {
        // A null or empty token becomes SQL NULL on the next update.
        if (value != mLagDetectionToken &&
            (value == null || !(value.equals(mLagDetectionToken))))
            {
                mLagDetectionToken =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of acceptable lag minutes.
     */
    public Integer getAcceptableLagMinutes()
    {
        return mAcceptableLagMinutes;
    }

    /**
     * Set the value of acceptable lag minutes.
     *
     * @param value the value
     */
    public void setAcceptableLagMinutes(Integer value)
    {
        // Null and 0 differ. Null is written as SQL NULL on update and omitted on insert, while 0
        // is written as 0.
        if (value != mAcceptableLagMinutes &&
            (value == null || !(value.equals(mAcceptableLagMinutes))))
            {
                mAcceptableLagMinutes =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of local environment name.
     */
    public String getLocalEnvironmentName()
    {
        return mLocalEnvironmentName;
    }

    /**
     * Set the value of local environment name.
     *
     * @param value the value
     */
    public void setLocalEnvironmentName(String value)
    {
        // A null or empty name keeps the stored local environment name on update and omits the
        // column on insert.
        if (value != mLocalEnvironmentName &&
            (value == null || !(value.equals(mLocalEnvironmentName))))
            {
                mLocalEnvironmentName =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of local schema name.
     */
    public String getLocalSchemaName()
    {
        return mLocalSchemaName;
    }

    /**
     * Set the value of local schema name.
     *
     * @param value the value
     */
    public void setLocalSchemaName(String value)
    {
        // A null or empty value clears LOCAL_SCHEMA_NAME on the next update.
        if (value != mLocalSchemaName &&
            (value == null || !(value.equals(mLocalSchemaName))))
            {
                mLocalSchemaName =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of local trail path.
     */
    public String getLocalTrailPath()
    {
        return mLocalTrailPath;
    }

    /**
     * Set the value of local trail path.
     *
     * @param value the value
     */
    public void setLocalTrailPath(String value)
    {
        // A null or empty value clears LOCAL_TRAIL_PATH on the next update.
        if (value != mLocalTrailPath &&
            (value == null || !(value.equals(mLocalTrailPath))))
            {
                mLocalTrailPath =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of pump rmthost.
     */
    public String getPumpRmthost()
    {
        return mPumpRmthost;
    }

    /**
     * Set the value of pump rmthost.
     *
     * @param value the value
     */
    public void setPumpRmthost(String value)
    {
        // A null or empty value clears PUMP_RMTHOST on the next update.
        if (value != mPumpRmthost &&
            (value == null || !(value.equals(mPumpRmthost))))
            {
                mPumpRmthost =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of pump mgrport.
     */
    public Integer getPumpMgrport()
    {
        return mPumpMgrport;
    }

    /**
     * Set the value of pump mgrport.
     *
     * @param value the value
     */
    public void setPumpMgrport(Integer value)
    {
        // A null port is written as SQL NULL on update through setNull with INTEGER.
        if (value != mPumpMgrport &&
            (value == null || !(value.equals(mPumpMgrport))))
            {
                mPumpMgrport =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of remote trail path.
     */
    public String getRemoteTrailPath()
    {
        return mRemoteTrailPath;
    }

    /**
     * Set the value of remote trail path.
     *
     * @param value the value
     */
    public void setRemoteTrailPath(String value)
    {
        // A null or empty value clears REMOTE_TRAIL_PATH on update.
        if (value != mRemoteTrailPath &&
            (value == null || !(value.equals(mRemoteTrailPath))))
            {
                mRemoteTrailPath =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of remote environment name.
     */
    public String getRemoteEnvironmentName()
    {
        return mRemoteEnvironmentName;
    }

    /**
     * Set the value of remote environment name.
     *
     * @param value the value
     */
    public void setRemoteEnvironmentName(String value)
    {
        // A null or empty value keeps the stored remote environment name, as for the local one.
        if (value != mRemoteEnvironmentName &&
            (value == null || !(value.equals(mRemoteEnvironmentName))))
            {
                mRemoteEnvironmentName =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of remote schema name.
     */
    public String getRemoteSchemaName()
    {
        return mRemoteSchemaName;
    }

    /**
     * Set the value of remote schema name.
     *
     * @param value the value
     */
    public void setRemoteSchemaName(String value)
    {
        // A null or empty value clears REMOTE_SCHEMA_NAME on update.
        if (value != mRemoteSchemaName &&
            (value == null || !(value.equals(mRemoteSchemaName))))
            {
                mRemoteSchemaName =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of extract prefix.
     */
    public String getExtractPrefix()
    {
        return mExtractPrefix;
    }

    /**
     * Set the value of extract prefix.
     *
     * @param value the value
     */
    public void setExtractPrefix(String value)
    {
        // A null or empty value clears EXTRACT_PREFIX on update.
        if (value != mExtractPrefix &&
            (value == null || !(value.equals(mExtractPrefix))))
            {
                mExtractPrefix =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of replicat prefix.
     */
    public String getReplicatPrefix()
    {
        return mReplicatPrefix;
    }

    /**
     * Set the value of replicat prefix.
     *
     * @param value the value
     */
    public void setReplicatPrefix(String value)
    {
        // A null or empty value clears REPLICAT_PREFIX on update.
        if (value != mReplicatPrefix &&
            (value == null || !(value.equals(mReplicatPrefix))))
            {
                mReplicatPrefix =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of regular stream id.
     */
    public String getRegularStreamId()
    {
        return mRegularStreamId;
    }

    /**
     * Set the value of regular stream id.
     *
     * @param value the value
     */
    public void setRegularStreamId(String value)
    {
        // A null or empty value clears REGULAR_STREAM_ID on update.
        if (value != mRegularStreamId &&
            (value == null || !(value.equals(mRegularStreamId))))
            {
                mRegularStreamId =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of event queue id.
     */
    public String getEventQueueId()
    {
        return mEventQueueId;
    }

    /**
     * Set the value of event queue id.
     *
     * @param value the value
     */
    public void setEventQueueId(String value)
    {
        // A null or empty value clears EVENT_QUEUE_ID on update.
        if (value != mEventQueueId &&
            (value == null || !(value.equals(mEventQueueId))))
            {
                mEventQueueId =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of batch disabled ind.
     */
    public Boolean getBatchDisabledInd()
    {
        return mBatchDisabledInd;
    }

    /**
     * Set the value of batch disabled ind.
     *
     * @param value the value
     */
    public void setBatchDisabledInd(Boolean value)
    {
        // A null keeps the stored BATCH_DISABLED_IND; a value is bound as 1 or 0.
        if (value != mBatchDisabledInd &&
            (value == null || !(value.equals(mBatchDisabledInd))))
            {
                mBatchDisabledInd =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of default timeout minutes.
     */
    public Integer getDefaultTimeoutMinutes()
    {
        return mDefaultTimeoutMinutes;
    }

    /**
     * Set the value of default timeout minutes.
     *
     * @param value the value
     */
    public void setDefaultTimeoutMinutes(Integer value)
    {
        // A null keeps the stored default timeout on update and omits it on insert.
        if (value != mDefaultTimeoutMinutes &&
            (value == null || !(value.equals(mDefaultTimeoutMinutes))))
            {
                mDefaultTimeoutMinutes =  value;
                markAsChanged();
            }
    }

    /**
     * Get the value of write sif api disabled ind.
     */
    public Boolean getWriteSifApiDisabledInd()
    {
        return mWriteSifApiDisabledInd;
    }

    /**
     * Set the value of write sif api disabled ind.
     *
     * @param value the value
     */
    public void setWriteSifApiDisabledInd(Boolean value)
    {
        // A null keeps the stored indicator; true and false are bound as 1 and 0.
        if (value != mWriteSifApiDisabledInd &&
            (value == null || !(value.equals(mWriteSifApiDisabledInd))))
            {
                mWriteSifApiDisabledInd =  value;
                markAsChanged();
            }
    }

    /**
     * Builds a one-line dump of every field except the create date. Each commit branch calls it
     * just before binding, so the log shows the values about to be sent, for example
     * C_REPOS_ZDT_STATUS[ CREATOR=null LAST_UPDATE_DATE=... ].
     */
    private void logObjectValues()
    {
        // The buffer is built only when debug logging is on, so normal runs skip all of the string
        // work.
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_ZDT_STATUS);
            sb.append("[ ");

              sb.append(CREATOR);
              sb.append("=");
            // Null fields print as the word null rather than failing on toString.
            if (mCreator == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mCreator.toString());
                }
            // Each name=value pair is followed by a space, so the last pair also has a space
            // before the closing bracket.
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
              sb.append(ROWID_ZDT_STATUS);
              sb.append("=");
            if (mRowId == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mRowId.toString());
                }
            sb.append(' ');
              sb.append(REPLICATION_TARGET_IND);
              sb.append("=");
            if (mReplicationTargetInd == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mReplicationTargetInd.toString());
                }
            sb.append(' ');
              sb.append(ACTIVE_UPGRADE_IND);
              sb.append("=");
            if (mActiveUpgradeInd == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mActiveUpgradeInd.toString());
                }
            sb.append(' ');
              sb.append(GGS_HOME_PATH);
              sb.append("=");
            if (mGgsHomePath == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mGgsHomePath.toString());
                }
            sb.append(' ');
              sb.append(REPLICAT_NUMBER);
              sb.append("=");
            if (mReplicatNumber == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mReplicatNumber.toString());
                }
            sb.append(' ');
              sb.append(TRAIL_FILE_SIZE);
              sb.append("=");
            if (mTrailFileSize == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mTrailFileSize.toString());
                }
            sb.append(' ');
              sb.append(DISCARD_FILE_SIZE);
              sb.append("=");
            if (mDiscardFileSize == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mDiscardFileSize.toString());
                }
            sb.append(' ');
              sb.append(LAG_DETECTION_TOKEN);
              sb.append("=");
            if (mLagDetectionToken == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mLagDetectionToken.toString());
                }
            sb.append(' ');
              sb.append(ACCEPTABLE_LAG_MINUTES);
              sb.append("=");
            if (mAcceptableLagMinutes == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mAcceptableLagMinutes.toString());
                }
            sb.append(' ');
              sb.append(LOCAL_ENVIRONMENT_NAME);
              sb.append("=");
            if (mLocalEnvironmentName == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mLocalEnvironmentName.toString());
                }
            sb.append(' ');
              sb.append(LOCAL_SCHEMA_NAME);
              sb.append("=");
            if (mLocalSchemaName == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mLocalSchemaName.toString());
                }
            sb.append(' ');
              sb.append(LOCAL_TRAIL_PATH);
              sb.append("=");
            if (mLocalTrailPath == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mLocalTrailPath.toString());
                }
            sb.append(' ');
              sb.append(PUMP_RMTHOST);
              sb.append("=");
            if (mPumpRmthost == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mPumpRmthost.toString());
                }
            sb.append(' ');
              sb.append(PUMP_MGRPORT);
              sb.append("=");
            if (mPumpMgrport == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mPumpMgrport.toString());
                }
            sb.append(' ');
              sb.append(REMOTE_TRAIL_PATH);
              sb.append("=");
            if (mRemoteTrailPath == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mRemoteTrailPath.toString());
                }
            sb.append(' ');
              sb.append(REMOTE_ENVIRONMENT_NAME);
              sb.append("=");
            if (mRemoteEnvironmentName == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mRemoteEnvironmentName.toString());
                }
            sb.append(' ');
              sb.append(REMOTE_SCHEMA_NAME);
              sb.append("=");
            if (mRemoteSchemaName == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mRemoteSchemaName.toString());
                }
            sb.append(' ');
              sb.append(EXTRACT_PREFIX);
              sb.append("=");
            if (mExtractPrefix == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mExtractPrefix.toString());
                }
            sb.append(' ');
              sb.append(REPLICAT_PREFIX);
              sb.append("=");
            if (mReplicatPrefix == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mReplicatPrefix.toString());
                }
            sb.append(' ');
              sb.append(REGULAR_STREAM_ID);
              sb.append("=");
            if (mRegularStreamId == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mRegularStreamId.toString());
                }
            sb.append(' ');
              sb.append(EVENT_QUEUE_ID);
              sb.append("=");
            if (mEventQueueId == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mEventQueueId.toString());
                }
            sb.append(' ');
              sb.append(BATCH_DISABLED_IND);
              sb.append("=");
            if (mBatchDisabledInd == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mBatchDisabledInd.toString());
                }
            sb.append(' ');
              sb.append(DEFAULT_TIMEOUT_MINUTES);
              sb.append("=");
            if (mDefaultTimeoutMinutes == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mDefaultTimeoutMinutes.toString());
                }
            sb.append(' ');
              sb.append(WRITE_SIF_API_DISABLED_IND);
              sb.append("=");
            if (mWriteSifApiDisabledInd == null)
                {
                    sb.append("null");
                }
            else
                {
                    sb.append(mWriteSifApiDisabledInd.toString());
                }
            sb.append(' ');
            sb.append("]");
            // Emitted as a single debug message so the values for one commit stay together in the
            // log.
            log.debug(sb.toString());
        }
    }
}
