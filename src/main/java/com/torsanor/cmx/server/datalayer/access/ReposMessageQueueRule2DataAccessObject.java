/*
 * Maps one row of the C_REPOS_MQ_RULE table to an in-memory object and writes it back. Values come
 * in three ways: populate reads a JDBC ResultSet, fromXml reads DOM attributes, and readExternal
 * reads a Java serialization stream. Each way normalises the fields and puts the key into both
 * mRowId and the base class's primary key. Setters mark the object changed only when a value
 * really differs. commit then turns the inherited data status into one INSERT, DELETE or UPDATE
 * built through the builder factory, binding parameters in the same order the columns were added.
 * The status afterwards decides whether a later commit does nothing, throws, or writes again.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the 28 column values of one message-queue rule row, one field per column, and gets status
 * tracking, key storage and the statement-builder factory from DataAccessObject. The primary key
 * is a single column, ROWID_MQ_RULE, held twice: in the base class and in mRowId. Every path that
 * sets a key writes both copies, and both equals and the SQL WHERE clauses depend on that.
 */
public class ReposMessageQueueRule2DataAccessObject
    extends DataAccessObject
    implements java.io.Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMessageQueueRule2DataObject
    {

    /**
     * One logger shared by all instances. commit writes debug and error lines to it,
     * logObjectValues writes the field dump to it, close failures are warned to it, and it is
     * passed into the DataAccessException constructors that take a logger.
     */
    private static Logger log = Logger.getLogger(ReposMessageQueueRule2DataAccessObject.class);
    /**
     * Local copy of the primary key. setPrimaryKey, setRowId, populate, fromXml and the NEW path
     * of commit all write it together with the base key. commit binds it as the inserted key and
     * as the WHERE value for delete and update.
     */
    private String mRowId = null;
    /**
     * Read from the result set and carried through serialization, but never bound by commit. An
     * insert or update built here never includes CREATE_DATE, so any stored value comes only from
     * what populate reads.
     */
    private java.sql.Timestamp mCreateDate = null;
    /**
     * Starts as "CMX" in the constructor. commit overwrites it with the modifying user on insert
     * and sets it to null before an update, so an update never names the CREATOR column.
     */
    private String mCreator = null;
    /**
     * Overwritten with the current wall-clock time at the start of every commit that gets past the
     * EXISTING and NULL checks. It is therefore always non-null by the time the insert or update
     * column list is built.
     */
    private java.sql.Timestamp mLastUpdateDate = null;
    /**
     * Set from getModifyingUser on both insert and update, just before the statement is built.
     * There is no setter, so this is the only way it changes outside populate, fromXml and
     * deserialization.
     */
    private String mUpdatedBy = null;
    private String mOwningTableRowId = null;
    private String mRuleName = null;
    private String mDescription = null;
    private String mMessagePackageRowId = null;
    /**
     * The seventeen trigger indicators and mAnyColumnIndicator are boxed Integers so that null
     * (unset, or SQL NULL) stays distinct from 0. setToInitialValues turns every null among these
     * eighteen into 0. serialization writes a presence byte before each one.
     */
    private Integer mTriggerOnInsertIndicator = null;
    private Integer mTriggerOnUpdateIndicator = null;
    private Integer mTriggerOnDeleteIndicator = null;
    private Integer mTriggerOnMergeIndicator = null;
    private Integer mTriggerOnUniqueIndicator = null;
    private Integer mTriggerOnUpdateXrefIndicator = null;
    private Integer mTriggerOnMergeUpdateIndicator = null;
    private Integer mTriggerOnUnMergeIndicator = null;
    private Integer mTriggerOnNoActionIndicator = null;
    private Integer mTriggerOnBODeleteIndicator = null;
    private Integer mTriggerOnXrefDeleteIndicator = null;
    private Integer mTriggerOnPendingInsertIndicator = null;
    private Integer mTriggerOnPendingUpdateIndicator = null;
    private Integer mTriggerOnPendingUpdateXrefIndicator = null;
    private Integer mTriggerOnBOStateDeleteIndicator = null;
    private Integer mTriggerOnXrefStateDeleteIndicator = null;
    private Integer mTriggerOnRestoreIndicator = null;
    /**
     * Unlike the seventeen trigger indicators, this one goes into the UPDATE SET list only when
     * non-null, so setting it to null and committing a change leaves the stored value as it is.
     */
    private Integer mAnyColumnIndicator = null;
    /**
     * Like mAnyColumnIndicator, this value is added to an UPDATE only when non-null. An empty
     * string is turned into null before both insert and update, so "" can never be written to
     * ROWID_MQ_QUEUE by commit.
     */
    private String mMessageQueueRowId = null;

    /**
     * Each constant is used at once as the SQL column name for the builders, the ResultSet column
     * label in populate, the XML attribute name in fromXml and the label in the debug dump.
     * Changing one value changes all four uses together.
     */
    public static final String ROWID_MQ_RULE = "ROWID_MQ_RULE";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_TABLE = "ROWID_TABLE";
    public static final String RULE_NAME = "RULE_NAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String ROWID_PACKAGE = "ROWID_PACKAGE";
    public static final String TRIGGER_ON_INSERT_IND = "TRIGGER_ON_INSERT_IND";
    public static final String TRIGGER_ON_UPDATE_IND = "TRIGGER_ON_UPDATE_IND";
    public static final String TRIGGER_ON_DELETE_IND = "TRIGGER_ON_DELETE_IND";
    public static final String TRIGGER_ON_MERGE_IND = "TRIGGER_ON_MERGE_IND";
    public static final String TRIGGER_ON_UNIQUE_IND = "TRIGGER_ON_UNIQUE_IND";
    public static final String TRIGGER_ON_UPDATE_XREF_IND = "TRIGGER_ON_UPDATE_XREF_IND";
    public static final String TRIGGER_ON_MERGE_UPDATE_IND = "TRIGGER_ON_MERGE_UPDATE_IND";
    public static final String TRIGGER_ON_UNMERGE_IND = "TRIGGER_ON_UNMERGE_IND";
    public static final String TRIGGER_ON_NO_ACTION_IND = "TRIGGER_ON_NO_ACTION_IND";
    public static final String TRIGGER_ON_BO_DEL_IND = "TRIGGER_ON_BO_DEL_IND";
    public static final String TRIGGER_ON_XREF_DEL_IND = "TRIGGER_ON_XREF_DEL_IND";
    public static final String TRIGGER_ON_PND_INS_IND = "TRIGGER_ON_PND_INS_IND";
    public static final String TRIGGER_ON_PND_UPD_IND = "TRIGGER_ON_PND_UPD_IND";
    public static final String TRIGGER_ON_PND_UPD_XREF_IND = "TRIGGER_ON_PND_UPD_XREF_IND";
    public static final String TRIGGER_ON_BO_STATE_DEL_IND = "TRIGGER_ON_BO_STATE_DEL_IND";
    public static final String TRIGGER_ON_XREF_STATE_DEL_IND = "TRIGGER_ON_XREF_STATE_DEL_IND";
    public static final String TRIGGER_ON_RESTORE_IND = "TRIGGER_ON_RESTORE_IND";
    public static final String ANY_COLUMN_IND = "ANY_COLUMN_IND";
    public static final String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";
    /**
     * Table name given to the insert, delete and update builders. It is also the prefix of the
     * line logObjectValues writes.
     */
    public static final String C_REPOS_MQ_RULE = "C_REPOS_MQ_RULE";

    /**
     * Every field is set explicitly, so a new object has only mCreator non-null ("CMX").
     * Everything else, the key included, waits for a setter, populate, fromXml or readExternal.
     * The object type is passed to the base constructor before any field is touched.
     */
    public ReposMessageQueueRule2DataAccessObject(DataObjectType objectTypeIn)
        {
        super(objectTypeIn);
        mRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mOwningTableRowId = null;
        mRuleName = null;
        mDescription = null;
        mMessagePackageRowId = null;
        mTriggerOnInsertIndicator = null;
        mTriggerOnUpdateIndicator = null;
        mTriggerOnDeleteIndicator = null;
        mTriggerOnMergeIndicator = null;
        mTriggerOnUniqueIndicator = null;
        mTriggerOnUpdateXrefIndicator = null;
        mTriggerOnMergeUpdateIndicator = null;
        mTriggerOnUnMergeIndicator = null;
        mTriggerOnNoActionIndicator = null;
        mTriggerOnBODeleteIndicator = null;
        mTriggerOnXrefDeleteIndicator = null;
        mTriggerOnPendingInsertIndicator = null;
        mTriggerOnPendingUpdateIndicator = null;
        mTriggerOnPendingUpdateXrefIndicator = null;
        mTriggerOnBOStateDeleteIndicator = null;
        mTriggerOnXrefStateDeleteIndicator = null;
        mTriggerOnRestoreIndicator = null;
        mAnyColumnIndicator = null;
        mMessageQueueRowId = null;
        }

    /**
     * Runs the base constructor first and only then sets the key. The other constructor resets
     * mRowId to null, so doing it in the other order would lose rowIdIn. The overridden
     * setPrimaryKey stores the value in both the base class and mRowId.
     */
    public ReposMessageQueueRule2DataAccessObject(DataObjectType objectTypeIn,String rowIdIn)
        {
        this(objectTypeIn);
        this.setPrimaryKey(rowIdIn);
        }

    /**
     * Uses MESSAGE_QUEUE_RULE2 as the object type, so callers that only need a blank rule object
     * don't have to supply one.
     */
    public ReposMessageQueueRule2DataAccessObject()
        {
        this(DataObjectType.MESSAGE_QUEUE_RULE2);
        }

    /**
     * Same as the keyed constructor but with the fixed MESSAGE_QUEUE_RULE2 type. For example,
     * passing "R1" yields mRowId == "R1" and getPrimaryKey() == "R1".
     */
    public ReposMessageQueueRule2DataAccessObject(String rowIdIn)
        {
        this(DataObjectType.MESSAGE_QUEUE_RULE2, rowIdIn);
        }

    /**
     * Two instances are equal when both have a non-null key and their full keys match as strings.
     * If either key is null, only the same instance counts. For example, two unsaved objects with
     * null keys are equal only to themselves, and two loaded objects both keyed "R1" are equal.
     * Any other type, and null, gives false because instanceof fails.
     */
    public boolean equals (Object object)
        {
        if (object instanceof ReposMessageQueueRule2DataAccessObject)
            {
            ReposMessageQueueRule2DataAccessObject _dao = (ReposMessageQueueRule2DataAccessObject) object;
            if (_dao.getPrimaryKey() == null || this.getPrimaryKey() == null)
                {
                return (_dao == this);
                }
            // Both keys are known to be non-null here, so calling equals on the result of
            // getFullPrimaryKey is reached only with a string on the left.
            return ((_dao.getFullPrimaryKey()).equals(this.getFullPrimaryKey()));
            }
        else
            {
            return false;
            }
        }

    /**
     * Gives defaults to fields that are still null and leaves set values alone. Calling it after a
     * setter or after populate does not overwrite their data.
     */
    public void setToInitialValues()
        {
        if (mRowId == null) mRowId = null;
        if (mCreateDate == null) mCreateDate = null;
        if (mCreator == null)
            {
            mCreator = null;
            } 
        if (mLastUpdateDate == null) mLastUpdateDate = null;
        if (mUpdatedBy == null) mUpdatedBy = null;
        if (mOwningTableRowId == null) mOwningTableRowId = null;
        if (mRuleName == null) mRuleName = null;
        if (mDescription == null) mDescription = null;
        if (mMessagePackageRowId == null) mMessagePackageRowId = null;
        // Each of the eighteen indicators that is still null becomes 0. For example, a value of 1
        // set earlier stays 1, and a null becomes 0. Because commit's INSERT lists only non-null
        // columns, calling this before a first commit makes all eighteen indicator columns appear
        // in the insert with 0 rather than being left out.
        if (mTriggerOnInsertIndicator == null)
            {
            mTriggerOnInsertIndicator = 0;
            } 
        if (mTriggerOnUpdateIndicator == null)
            {
            mTriggerOnUpdateIndicator = 0;
            } 
        if (mTriggerOnDeleteIndicator == null)
            {
            mTriggerOnDeleteIndicator = 0;
            } 
        if (mTriggerOnMergeIndicator == null)
            {
            mTriggerOnMergeIndicator = 0;
            } 
        if (mTriggerOnUniqueIndicator == null)
            {
            mTriggerOnUniqueIndicator = 0;
            } 
        if (mTriggerOnUpdateXrefIndicator == null)
            {
            mTriggerOnUpdateXrefIndicator = 0;
            } 
        if (mTriggerOnMergeUpdateIndicator == null)
            {
            mTriggerOnMergeUpdateIndicator = 0;
            } 
        if (mTriggerOnUnMergeIndicator == null)
            {
            mTriggerOnUnMergeIndicator = 0;
            } 
        if (mTriggerOnNoActionIndicator == null)
            {
            mTriggerOnNoActionIndicator = 0;
            } 
        if (mTriggerOnBODeleteIndicator == null)
            {
            mTriggerOnBODeleteIndicator = 0;
            } 
        if (mTriggerOnXrefDeleteIndicator == null)
            {
            mTriggerOnXrefDeleteIndicator = 0;
            } 
        if (mTriggerOnPendingInsertIndicator == null)
            {
            mTriggerOnPendingInsertIndicator = 0;
            } 
        if (mTriggerOnPendingUpdateIndicator == null)
            {
            mTriggerOnPendingUpdateIndicator = 0;
            } 
        if (mTriggerOnPendingUpdateXrefIndicator == null)
            {
            mTriggerOnPendingUpdateXrefIndicator = 0;
            } 
        if (mTriggerOnBOStateDeleteIndicator == null)
            {
            mTriggerOnBOStateDeleteIndicator = 0;
            } 
        if (mTriggerOnXrefStateDeleteIndicator == null)
            {
            mTriggerOnXrefStateDeleteIndicator = 0;
            } 
        if (mTriggerOnRestoreIndicator == null)
            {
            mTriggerOnRestoreIndicator = 0;
            } 
        if (mAnyColumnIndicator == null)
            {
            mAnyColumnIndicator = 0;
            } 
        if (mMessageQueueRowId == null) mMessageQueueRowId = null;
        }

    /**
     * After the base class forces the existing state, the creator is cleared. Like the update path
     * of commit, this keeps the in-memory CREATOR value null on an object treated as already
     * stored.
     */
    public void forceExisting()
        {
        super.forceExisting();
        mCreator = null;
        }

    /**
     * The key has a single column, so the full key is the same string as getPrimaryKey. equals
     * compares through this method, so a subclass with a compound key would have to change it
     * here.
     */
    public String getFullPrimaryKey()
        {
        String key = (this.getPrimaryKey());
        return (key);
        }

    public Element toXml( Document targetDocument )
        {
        return null;
        }

    /**
     * Reads one attribute per column constant. The DOM getAttribute call returns an empty string
     * when an attribute is absent, so a missing attribute and an empty one both take the else
     * path. For the string columns that means null, and for CREATOR it means the constructor
     * default.
     */
    public void fromXml( Element element )
        {
        String tempString;
        // The key is kept as given, without the trim that populate applies to the same column.
        tempString = element.getAttribute(this.ROWID_MQ_RULE);if (tempString.length() > 0) 
            {
            mRowId = (tempString);
            }
        else
            {
            mRowId = null;
            } 
        tempString = element.getAttribute(this.CREATE_DATE);if (tempString.length() > 0) 
            {
            mCreateDate = null;
            }
        else
            {
            mCreateDate = null;
            } 
        // An empty or missing CREATOR attribute gives "CMX", the same default the constructor
        // sets, rather than null as for the other string columns.
        tempString = element.getAttribute(this.CREATOR);if (tempString.length() > 0) 
            {
            mCreator = (tempString);
            }
        else
            {
            mCreator = "CMX";
            } 
        tempString = element.getAttribute(this.LAST_UPDATE_DATE);if (tempString.length() > 0) 
            {
            mLastUpdateDate = null;
            }
        else
            {
            mLastUpdateDate = null;
            } 
        // UPDATED_BY, ROWID_TABLE, RULE_NAME, DESCRIPTION and ROWID_PACKAGE all follow the same
        // rule: a non-empty attribute is stored as is, and an empty or missing one becomes null.
        tempString = element.getAttribute(this.UPDATED_BY);if (tempString.length() > 0) 
            {
            mUpdatedBy = (tempString);
            }
        else
            {
            mUpdatedBy = null;
            } 
        tempString = element.getAttribute(this.ROWID_TABLE);if (tempString.length() > 0) 
            {
            mOwningTableRowId = (tempString);
            }
        else
            {
            mOwningTableRowId = null;
            } 
        tempString = element.getAttribute(this.RULE_NAME);if (tempString.length() > 0) 
            {
            mRuleName = (tempString);
            }
        else
            {
            mRuleName = null;
            } 
        tempString = element.getAttribute(this.DESCRIPTION);if (tempString.length() > 0) 
            {
            mDescription = (tempString);
            }
        else
            {
            mDescription = null;
            } 
        tempString = element.getAttribute(this.ROWID_PACKAGE);if (tempString.length() > 0) 
            {
            mMessagePackageRowId = (tempString);
            }
        else
            {
            mMessagePackageRowId = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_INSERT_IND);if (tempString.length() > 0) 
            {
            mTriggerOnInsertIndicator = null;
            }
        else
            {
            mTriggerOnInsertIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_UPDATE_IND);if (tempString.length() > 0) 
            {
            mTriggerOnUpdateIndicator = null;
            }
        else
            {
            mTriggerOnUpdateIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_DELETE_IND);if (tempString.length() > 0) 
            {
            mTriggerOnDeleteIndicator = null;
            }
        else
            {
            mTriggerOnDeleteIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_MERGE_IND);if (tempString.length() > 0) 
            {
            mTriggerOnMergeIndicator = null;
            }
        else
            {
            mTriggerOnMergeIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_UNIQUE_IND);if (tempString.length() > 0) 
            {
            mTriggerOnUniqueIndicator = null;
            }
        else
            {
            mTriggerOnUniqueIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_UPDATE_XREF_IND);if (tempString.length() > 0) 
            {
            mTriggerOnUpdateXrefIndicator = null;
            }
        else
            {
            mTriggerOnUpdateXrefIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_MERGE_UPDATE_IND);if (tempString.length() > 0) 
            {
            mTriggerOnMergeUpdateIndicator = null;
            }
        else
            {
            mTriggerOnMergeUpdateIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_UNMERGE_IND);if (tempString.length() > 0) 
            {
            mTriggerOnUnMergeIndicator = null;
            }
        else
            {
            mTriggerOnUnMergeIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_NO_ACTION_IND);if (tempString.length() > 0) 
            {
            mTriggerOnNoActionIndicator = null;
            }
        else
            {
            mTriggerOnNoActionIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_BO_DEL_IND);if (tempString.length() > 0) 
            {
            mTriggerOnBODeleteIndicator = null;
            }
        else
            {
            mTriggerOnBODeleteIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_XREF_DEL_IND);if (tempString.length() > 0) 
            {
            mTriggerOnXrefDeleteIndicator = null;
            }
        else
            {
            mTriggerOnXrefDeleteIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_PND_INS_IND);if (tempString.length() > 0) 
            {
            mTriggerOnPendingInsertIndicator = null;
            }
        else
            {
            mTriggerOnPendingInsertIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_PND_UPD_IND);if (tempString.length() > 0) 
            {
            mTriggerOnPendingUpdateIndicator = null;
            }
        else
            {
            mTriggerOnPendingUpdateIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_PND_UPD_XREF_IND);if (tempString.length() > 0) 
            {
            mTriggerOnPendingUpdateXrefIndicator = null;
            }
        else
            {
            mTriggerOnPendingUpdateXrefIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_BO_STATE_DEL_IND);if (tempString.length() > 0) 
            {
            mTriggerOnBOStateDeleteIndicator = null;
            }
        else
            {
            mTriggerOnBOStateDeleteIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_XREF_STATE_DEL_IND);if (tempString.length() > 0) 
            {
            mTriggerOnXrefStateDeleteIndicator = null;
            }
        else
            {
            mTriggerOnXrefStateDeleteIndicator = null;
            } 
        tempString = element.getAttribute(this.TRIGGER_ON_RESTORE_IND);if (tempString.length() > 0) 
            {
            mTriggerOnRestoreIndicator = null;
            }
        else
            {
            mTriggerOnRestoreIndicator = null;
            } 
        tempString = element.getAttribute(this.ANY_COLUMN_IND);if (tempString.length() > 0) 
            {
            mAnyColumnIndicator = null;
            }
        else
            {
            mAnyColumnIndicator = null;
            } 
        // ROWID_MQ_QUEUE follows the same non-empty-or-null rule as the other string attributes.
        tempString = element.getAttribute(this.ROWID_MQ_QUEUE);if (tempString.length() > 0) 
            {
            mMessageQueueRowId = (tempString);
            }
        else
            {
            mMessageQueueRowId = null;
            } 
        // Precondition: the ROWID_MQ_RULE attribute must be non-empty. Otherwise mRowId is null
        // and toString throws a NullPointerException before the object is marked existing. Once
        // marked existing, a following commit returns at once unless a setter changes something
        // first.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
        }

/**
 * Commit the object to the database
 *
 * @param connectionData ConnectionData needed to get the connection if this is a new object and the primary key is automatically generated.
 * @param connection A java.sql.Connection
 * @exception SQLException Thrown if an SQLException occurs.
 */

    public void commit( ConnectionData connectionData, Connection connection )
        throws SQLException, DataAccessException
        {
        // Logged before any status check, so every call leaves a trace of the status it started
        // from, including the no-op and failing paths.
        log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());

        // An object in the EXISTING state needs no SQL. Returning here also leaves mLastUpdateDate
        // and mUpdatedBy untouched.
        if (this.getDataStatus().equals(DataStatus.EXISTING)) 
            {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
            }
        else if (this.getDataStatus().equals(DataStatus.NULL)) 
            {
            // The NULL status is rejected before any key generation or statement work. Because the
            // DELETED branch below ends with markAsNull, calling commit again on a deleted object
            // lands here and throws.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(),log);
            }
        // Key generation happens only for new rows, and before the try, so an SQLException from
        // generateNewRowId reaches the caller directly rather than being wrapped with a query
        // string.
        if (this.getDataStatus().equals(DataStatus.NEW)) 
            {
            // A missing key always triggers generation. When keyType is 1, an empty-string key
            // does too. For any other keyType an empty string is left as is here, and the
            // normalisation below then turns it into null before the insert.
            if (mRowId == null || (this.keyType==1 && mRowId.toString().equals("")))
                {
                // Goes through the overridden setPrimaryKey, so the generated value lands in both
                // mRowId and the base key before the insert column list reads mRowId.
                setPrimaryKey(generateNewRowId( connectionData, connection ));
                }
            }
        // Declared outside the try so the finally block can close the statement and the catch
        // block can report the SQL text. query stays null if the failure happens before a builder
        // has produced its text.
        PreparedStatement statement = null;
        String query = null;
        try
            {
            // Set before the branch so insert and update both carry the same commit time. In the
            // delete branch it only shows up in the debug dump. The field keeps the new time even
            // if the statement then fails.
            mLastUpdateDate = new java.sql.Timestamp((new java.util.Date()).getTime());
            if (this.getDataStatus().equals(DataStatus.NEW)) 
                {
                // On insert, both audit fields take the modifying user, replacing the "CMX"
                // default the constructor set.
                this.mCreator = getModifyingUser();
                this.mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertBuilder = this.getBuilderFactory().createInsertStatementBuilder();
                insertBuilder.setTableToInsertInto(C_REPOS_MQ_RULE);
                // JDBC parameter indexes start at 1. Each bind below uses the current value and
                // then increments it, so the count of binds must equal the count of columns added.
                int indexHandle=1;
                // Empty strings in the eight String fields are turned into null before the column
                // list is built. Such a field is then left out of the INSERT entirely rather than
                // written as an empty string. Timestamps and Integers are not checked because they
                // cannot be empty strings.
                if (mRowId != null && mRowId.equals(""))
                    {
                    mRowId = null;
                    }
                if (mCreator != null && mCreator.equals(""))
                    {
                    mCreator = null;
                    }
                if (mUpdatedBy != null && mUpdatedBy.equals(""))
                    {
                    mUpdatedBy = null;
                    }
                if (mOwningTableRowId != null && mOwningTableRowId.equals(""))
                    {
                    mOwningTableRowId = null;
                    }
                if (mRuleName != null && mRuleName.equals(""))
                    {
                    mRuleName = null;
                    }
                if (mDescription != null && mDescription.equals(""))
                    {
                    mDescription = null;
                    }
                if (mMessagePackageRowId != null && mMessagePackageRowId.equals(""))
                    {
                    mMessagePackageRowId = null;
                    }
                if (mMessageQueueRowId != null && mMessageQueueRowId.equals(""))
                    {
                    mMessageQueueRowId = null;
                    }
                // Only non-null fields become columns, and the order of these checks must match
                // the order of the setString, setTimestamp and setInt calls below. Adding a column
                // here without a matching bind in the same position shifts every later parameter.
                // CREATE_DATE is never listed.
                if (mRowId != null) insertBuilder.addToColumnList (ROWID_MQ_RULE);
                if (mCreator != null) insertBuilder.addToColumnList (CREATOR);
                if (mLastUpdateDate != null) insertBuilder.addToColumnList (LAST_UPDATE_DATE);
                if (mUpdatedBy != null) insertBuilder.addToColumnList (UPDATED_BY);
                if (mOwningTableRowId != null) insertBuilder.addToColumnList (ROWID_TABLE);
                if (mRuleName != null) insertBuilder.addToColumnList (RULE_NAME);
                if (mDescription != null) insertBuilder.addToColumnList (DESCRIPTION);
                if (mMessagePackageRowId != null) insertBuilder.addToColumnList (ROWID_PACKAGE);
                if (mTriggerOnInsertIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_INSERT_IND);
                if (mTriggerOnUpdateIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_UPDATE_IND);
                if (mTriggerOnDeleteIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_DELETE_IND);
                if (mTriggerOnMergeIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_MERGE_IND);
                if (mTriggerOnUniqueIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_UNIQUE_IND);
                if (mTriggerOnUpdateXrefIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_UPDATE_XREF_IND);
                if (mTriggerOnMergeUpdateIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_MERGE_UPDATE_IND);
                if (mTriggerOnUnMergeIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_UNMERGE_IND);
                if (mTriggerOnNoActionIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_NO_ACTION_IND);
                if (mTriggerOnBODeleteIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_BO_DEL_IND);
                if (mTriggerOnXrefDeleteIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_XREF_DEL_IND);
                if (mTriggerOnPendingInsertIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_PND_INS_IND);
                if (mTriggerOnPendingUpdateIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_PND_UPD_IND);
                if (mTriggerOnPendingUpdateXrefIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_PND_UPD_XREF_IND);
                if (mTriggerOnBOStateDeleteIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_BO_STATE_DEL_IND);
                if (mTriggerOnXrefStateDeleteIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_XREF_STATE_DEL_IND);
                if (mTriggerOnRestoreIndicator != null) insertBuilder.addToColumnList (TRIGGER_ON_RESTORE_IND);
                if (mAnyColumnIndicator != null) insertBuilder.addToColumnList (ANY_COLUMN_IND);
                if (mMessageQueueRowId != null) insertBuilder.addToColumnList (ROWID_MQ_QUEUE);
                // The prepared statement is taken only after the full column list is known,
                // because the builder derives the placeholders from the columns added so far.
                statement = insertBuilder.getPreparedStatement(connection);
                query = insertBuilder.getPreparedStatementQuery();
                // Dumps the values after normalisation, so the log shows exactly what is about to
                // be bound, including the nulls that are being left out.
                logObjectValues ();
                // Worked example: suppose a new object has a generated key, a non-null modifying
                // user, and all eighteen indicators at 0 from setToInitialValues, with the table,
                // rule, description, package and queue ids null. The binds are then the key at 1,
                // creator at 2, timestamp at 3, updated-by at 4, the seventeen trigger indicators
                // at 5 to 21, and ANY_COLUMN_IND at 22.
                if (mRowId != null) statement.setString (indexHandle++, mRowId);
                if (mCreator != null) statement.setString (indexHandle++, mCreator);
                if (mLastUpdateDate != null) statement.setTimestamp (indexHandle++, mLastUpdateDate);
                if (mUpdatedBy != null) statement.setString (indexHandle++, mUpdatedBy);
                if (mOwningTableRowId != null) statement.setString (indexHandle++, mOwningTableRowId);
                if (mRuleName != null) statement.setString (indexHandle++, mRuleName);
                if (mDescription != null) statement.setString (indexHandle++, mDescription);
                if (mMessagePackageRowId != null) statement.setString (indexHandle++, mMessagePackageRowId);
                if (mTriggerOnInsertIndicator != null) statement.setInt (indexHandle++, mTriggerOnInsertIndicator);
                if (mTriggerOnUpdateIndicator != null) statement.setInt (indexHandle++, mTriggerOnUpdateIndicator);
                if (mTriggerOnDeleteIndicator != null) statement.setInt (indexHandle++, mTriggerOnDeleteIndicator);
                if (mTriggerOnMergeIndicator != null) statement.setInt (indexHandle++, mTriggerOnMergeIndicator);
                if (mTriggerOnUniqueIndicator != null) statement.setInt (indexHandle++, mTriggerOnUniqueIndicator);
                if (mTriggerOnUpdateXrefIndicator != null) statement.setInt (indexHandle++, mTriggerOnUpdateXrefIndicator);
                if (mTriggerOnMergeUpdateIndicator != null) statement.setInt (indexHandle++, mTriggerOnMergeUpdateIndicator);
                if (mTriggerOnUnMergeIndicator != null) statement.setInt (indexHandle++, mTriggerOnUnMergeIndicator);
                if (mTriggerOnNoActionIndicator != null) statement.setInt (indexHandle++, mTriggerOnNoActionIndicator);
                if (mTriggerOnBODeleteIndicator != null) statement.setInt (indexHandle++, mTriggerOnBODeleteIndicator);
                if (mTriggerOnXrefDeleteIndicator != null) statement.setInt (indexHandle++, mTriggerOnXrefDeleteIndicator);
                if (mTriggerOnPendingInsertIndicator != null) statement.setInt (indexHandle++, mTriggerOnPendingInsertIndicator);
                if (mTriggerOnPendingUpdateIndicator != null) statement.setInt (indexHandle++, mTriggerOnPendingUpdateIndicator);
                if (mTriggerOnPendingUpdateXrefIndicator != null) statement.setInt (indexHandle++, mTriggerOnPendingUpdateXrefIndicator);
                if (mTriggerOnBOStateDeleteIndicator != null) statement.setInt (indexHandle++, mTriggerOnBOStateDeleteIndicator);
                if (mTriggerOnXrefStateDeleteIndicator != null) statement.setInt (indexHandle++, mTriggerOnXrefStateDeleteIndicator);
                if (mTriggerOnRestoreIndicator != null) statement.setInt (indexHandle++, mTriggerOnRestoreIndicator);
                if (mAnyColumnIndicator != null) statement.setInt (indexHandle++, mAnyColumnIndicator);
                if (mMessageQueueRowId != null) statement.setString (indexHandle++, mMessageQueueRowId);
                // The return value is the number of rows inserted. Anything other than a positive
                // count is turned into a DataAccessException carrying that count, and the object
                // stays NEW.
                int count = statement.executeUpdate();
                if (count > 0)
                    {
                    }
                else
                    {
                    throw new DataAccessException("dataObject insert failed: count = " + count,log);
                    }
                // Re-syncs the base key from mRowId after normalisation and marks the row as
                // stored, so a repeated commit with no further changes becomes a no-op.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
                }
            else if (this.getDataStatus().equals(DataStatus.DELETED)) 
                {
                // Deleting needs only the key. None of the other fields are checked or bound.
                DeleteStatementBuilder deleteBuilder = this.getBuilderFactory().createDeleteStatementBuilder();
                deleteBuilder.setTableToDeleteFrom(C_REPOS_MQ_RULE);
                StringBuffer whereClause = new StringBuffer ();
                // The WHERE clause is the key column compared with a single placeholder. Both
                // delete and update build it this way, and bind it with the same padded key.
                whereClause.append(ROWID_MQ_RULE);whereClause.append(" = ?" );
                deleteBuilder.getWhereClause().setClause(whereClause.toString());
                statement = deleteBuilder.getPreparedStatement(connection);
                query = deleteBuilder.getPreparedStatementQuery();
                int indexHandle=1;
                logObjectValues ();
                // The key is passed through padString with length 14 before it is bound. On the
                // read side, populate trims this column, so the in-memory key and the bound key
                // can differ in trailing characters.
                statement.setString(indexHandle++,padString(mRowId,14));
                int count=statement.executeUpdate();
                // A delete that matches no rows is only logged as an error, not thrown. The caller
                // cannot tell it apart from a successful delete except through the log.
                if(count > 0)
                    {
                    }
                else
                    {
                    log.error("dataObject delete failed: count = " + count);
                    }
                // The status becomes NULL whether or not a row was removed. A later commit on this
                // object therefore throws at the NULL check instead of repeating the delete.
                markAsNull();
                }
            else if (this.getDataStatus().equals(DataStatus.CHANGED)) 
                {
                // The same empty-string-to-null normalisation as on insert. For the columns below
                // that are only updated when non-null, an empty string therefore leaves the stored
                // value alone.
                if (mRowId != null && mRowId.equals(""))
                    {
                    mRowId = null;
                    }
                if (mCreator != null && mCreator.equals(""))
                    {
                    mCreator = null;
                    }
                if (mUpdatedBy != null && mUpdatedBy.equals(""))
                    {
                    mUpdatedBy = null;
                    }
                if (mOwningTableRowId != null && mOwningTableRowId.equals(""))
                    {
                    mOwningTableRowId = null;
                    }
                if (mRuleName != null && mRuleName.equals(""))
                    {
                    mRuleName = null;
                    }
                if (mDescription != null && mDescription.equals(""))
                    {
                    mDescription = null;
                    }
                if (mMessagePackageRowId != null && mMessagePackageRowId.equals(""))
                    {
                    mMessagePackageRowId = null;
                    }
                if (mMessageQueueRowId != null && mMessageQueueRowId.equals(""))
                    {
                    mMessageQueueRowId = null;
                    }
                // Clearing the creator keeps CREATOR out of the SET list, so an update never
                // rewrites who created the row. As a side effect, the in-memory creator reads null
                // after any update.
                mCreator = null;
                // The audit user is refreshed on every update, together with the timestamp set at
                // the top of commit.
                this.mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateBuilder = this.getBuilderFactory().createUpdateStatementBuilder();
                updateBuilder.setTableToUpdate(C_REPOS_MQ_RULE);
                // The UPDATE targets exactly the row whose ROWID_MQ_RULE matches the padded key
                // bound as the last parameter.
                StringBuffer whereClause = new StringBuffer ();
                whereClause.append(ROWID_MQ_RULE);whereClause.append(" = ?" );
                updateBuilder.getWhereClause().setClause(whereClause.toString());
                int indexHandle=1;
                // The key, creator, timestamp, updated-by, owning-table id and rule name are added
                // only when non-null. A null in any of them keeps the stored column value rather
                // than writing NULL.
                if (mRowId != null) updateBuilder.addColumn(ROWID_MQ_RULE);
                if (mCreator != null) updateBuilder.addColumn(CREATOR);
                if (mLastUpdateDate != null) updateBuilder.addColumn(LAST_UPDATE_DATE);
                if (mUpdatedBy != null) updateBuilder.addColumn(UPDATED_BY);
                if (mOwningTableRowId != null) updateBuilder.addColumn(ROWID_TABLE);
                if (mRuleName != null) updateBuilder.addColumn(RULE_NAME);
                // From DESCRIPTION through TRIGGER_ON_RESTORE_IND the column is added on both
                // paths. These nineteen columns (description, package id and the seventeen trigger
                // indicators) therefore always appear in the SET list, and a null field here
                // clears the stored value via setNull below.
                if (mDescription != null)
                    {
                    updateBuilder.addColumn(DESCRIPTION);
                    }
                else
                    {
                    updateBuilder.addColumn(DESCRIPTION);
                    }
                if (mMessagePackageRowId != null)
                    {
                    updateBuilder.addColumn(ROWID_PACKAGE);
                    }
                else
                    {
                    updateBuilder.addColumn(ROWID_PACKAGE);
                    }
                if (mTriggerOnInsertIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_INSERT_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_INSERT_IND);
                    }
                if (mTriggerOnUpdateIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_UPDATE_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_UPDATE_IND);
                    }
                if (mTriggerOnDeleteIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_DELETE_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_DELETE_IND);
                    }
                if (mTriggerOnMergeIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_MERGE_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_MERGE_IND);
                    }
                if (mTriggerOnUniqueIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_UNIQUE_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_UNIQUE_IND);
                    }
                if (mTriggerOnUpdateXrefIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_UPDATE_XREF_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_UPDATE_XREF_IND);
                    }
                if (mTriggerOnMergeUpdateIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_MERGE_UPDATE_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_MERGE_UPDATE_IND);
                    }
                if (mTriggerOnUnMergeIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_UNMERGE_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_UNMERGE_IND);
                    }
                if (mTriggerOnNoActionIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_NO_ACTION_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_NO_ACTION_IND);
                    }
                if (mTriggerOnBODeleteIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_BO_DEL_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_BO_DEL_IND);
                    }
                if (mTriggerOnXrefDeleteIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_XREF_DEL_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_XREF_DEL_IND);
                    }
                if (mTriggerOnPendingInsertIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_PND_INS_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_PND_INS_IND);
                    }
                if (mTriggerOnPendingUpdateIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_PND_UPD_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_PND_UPD_IND);
                    }
                if (mTriggerOnPendingUpdateXrefIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_PND_UPD_XREF_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_PND_UPD_XREF_IND);
                    }
                if (mTriggerOnBOStateDeleteIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_BO_STATE_DEL_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_BO_STATE_DEL_IND);
                    }
                if (mTriggerOnXrefStateDeleteIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_XREF_STATE_DEL_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_XREF_STATE_DEL_IND);
                    }
                if (mTriggerOnRestoreIndicator != null)
                    {
                    updateBuilder.addColumn(TRIGGER_ON_RESTORE_IND);
                    }
                else
                    {
                    updateBuilder.addColumn(TRIGGER_ON_RESTORE_IND);
                    }
                // ANY_COLUMN_IND and ROWID_MQ_QUEUE go back to the conditional rule, so an update
                // can change them but never set them to NULL.
                if (mAnyColumnIndicator != null) updateBuilder.addColumn(ANY_COLUMN_IND);
                if (mMessageQueueRowId != null) updateBuilder.addColumn(ROWID_MQ_QUEUE);
                // The builder produces the SET placeholders first and the WHERE placeholder last.
                // That is why the key for the WHERE clause is bound after every SET value.
                statement = updateBuilder.getPreparedStatement(connection);
                query = updateBuilder.getPreparedStatementQuery();
                // Dumps the values just before binding, after creator has been cleared and the
                // updated-by user refreshed.
                logObjectValues ();
                // These binds follow exactly the same conditions and order as the addColumn calls
                // above. Any change to one list has to be mirrored in the other, or values land in
                // the wrong columns.
                if (mRowId != null) statement.setString(indexHandle++, mRowId);
                if (mCreator != null) statement.setString(indexHandle++, mCreator);
                if (mLastUpdateDate != null) statement.setTimestamp(indexHandle++, mLastUpdateDate);
                if (mUpdatedBy != null) statement.setString(indexHandle++, mUpdatedBy);
                if (mOwningTableRowId != null) statement.setString(indexHandle++, mOwningTableRowId);
                if (mRuleName != null) statement.setString(indexHandle++, mRuleName);
                // For the always-present columns, a null string is bound as VARCHAR NULL and a
                // null indicator as INTEGER NULL. This keeps the placeholder count fixed whatever
                // the field values are.
                if (mDescription != null)
                    {
                    statement.setString(indexHandle++, mDescription);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.VARCHAR);
                    }
                if (mMessagePackageRowId != null)
                    {
                    statement.setString(indexHandle++, mMessagePackageRowId);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.VARCHAR);
                    }
                if (mTriggerOnInsertIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnInsertIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnUpdateIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnUpdateIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnDeleteIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnDeleteIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnMergeIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnMergeIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnUniqueIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnUniqueIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnUpdateXrefIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnUpdateXrefIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnMergeUpdateIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnMergeUpdateIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnUnMergeIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnUnMergeIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnNoActionIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnNoActionIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnBODeleteIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnBODeleteIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnXrefDeleteIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnXrefDeleteIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnPendingInsertIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnPendingInsertIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnPendingUpdateIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnPendingUpdateIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnPendingUpdateXrefIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnPendingUpdateXrefIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnBOStateDeleteIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnBOStateDeleteIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnXrefStateDeleteIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnXrefStateDeleteIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                if (mTriggerOnRestoreIndicator != null)
                    {
                    statement.setInt(indexHandle++, mTriggerOnRestoreIndicator);
                    }
                else
                    {
                    statement.setNull(indexHandle++,Types.INTEGER);
                    }
                // These two binds are skipped on null, in step with the conditional addColumn
                // calls for the same two columns.
                if (mAnyColumnIndicator != null) statement.setInt(indexHandle++, mAnyColumnIndicator);
                if (mMessageQueueRowId != null) statement.setString(indexHandle++, mMessageQueueRowId);
                // Worked example: suppose the key, updated-by, owning-table id, rule name,
                // any-column indicator and queue id are all non-null. The SET list then holds key,
                // timestamp, updated-by, table id, rule name, the nineteen always-present columns,
                // any-column and queue: 26 placeholders. That makes this WHERE value parameter 27.
                statement.setString(indexHandle++,padString(mRowId,14));
                // A count of zero means no row had that key. It raises an exception and the object
                // keeps its CHANGED status, so the same commit can be retried.
                int count = statement.executeUpdate();
                if (count >0)
                    {
                    }
                else
                    {
                    throw new DataAccessException("dataObject update failed: count = " + count,log);
                    }
                // Only a successful update reaches this point and returns the object to EXISTING.
                markAsExisting();
                }

            }
        catch (java.sql.SQLException sqlException)
            {
            // Every SQLException from the three branches is wrapped with the fixed code string and
            // the query text. query is null when the failure came before a builder produced its
            // SQL.
            throw new DataAccessException ("SIP-05001", null, query, sqlException);
            }
        finally
            {
            // The statement is closed whether the commit succeeded or failed. A failure while
            // closing is only warned about, so it never replaces the result or the exception of
            // the commit itself.
            try
                {
                if (statement!= null)
                    {
                    statement.close();
                    }
                }
            catch (SQLException sqlException2)
                {
                log.warn ("Failure when trying to close statement during commit", sqlException2);
                }
            }
        }

    /**
     * Reads columns by label, so the result set must contain all 28 columns named by the
     * constants, in any order. A missing label makes the driver throw an SQLException before the
     * object is marked existing.
     */
    public void populate(ResultSet rset)
        throws SQLException, DataAccessException
        {
        // Only the key is trimmed. That normalises a fixed-width key value, and commit passes the
        // key through padString before using it in a WHERE clause.
        mRowId = rset.getString(ROWID_MQ_RULE).trim();
        // wasNull reports on the most recent getter only, so each check must come directly after
        // its own read. Moving or batching these checks would test the wrong column.
        if (rset.wasNull()) mRowId = null;
        mCreateDate = rset.getTimestamp(CREATE_DATE);
        if (rset.wasNull()) mCreateDate = null;
        mCreator = rset.getString(CREATOR);
        if (rset.wasNull()) mCreator = null;
        mLastUpdateDate = rset.getTimestamp(LAST_UPDATE_DATE);
        if (rset.wasNull()) mLastUpdateDate = null;
        mUpdatedBy = rset.getString(UPDATED_BY);
        if (rset.wasNull()) mUpdatedBy = null;
        mOwningTableRowId = rset.getString(ROWID_TABLE);
        if (rset.wasNull()) mOwningTableRowId = null;
        mRuleName = rset.getString(RULE_NAME);
        if (rset.wasNull()) mRuleName = null;
        mDescription = rset.getString(DESCRIPTION);
        if (rset.wasNull()) mDescription = null;
        mMessagePackageRowId = rset.getString(ROWID_PACKAGE);
        if (rset.wasNull()) mMessagePackageRowId = null;
        // getInt returns 0 for an SQL NULL. The wasNull check right after it is what turns that
        // case into a null Integer; without it, a NULL column and a stored 0 would look the same.
        mTriggerOnInsertIndicator = rset.getInt(TRIGGER_ON_INSERT_IND);
        if (rset.wasNull()) mTriggerOnInsertIndicator = null;
        mTriggerOnUpdateIndicator = rset.getInt(TRIGGER_ON_UPDATE_IND);
        if (rset.wasNull()) mTriggerOnUpdateIndicator = null;
        mTriggerOnDeleteIndicator = rset.getInt(TRIGGER_ON_DELETE_IND);
        if (rset.wasNull()) mTriggerOnDeleteIndicator = null;
        mTriggerOnMergeIndicator = rset.getInt(TRIGGER_ON_MERGE_IND);
        if (rset.wasNull()) mTriggerOnMergeIndicator = null;
        mTriggerOnUniqueIndicator = rset.getInt(TRIGGER_ON_UNIQUE_IND);
        if (rset.wasNull()) mTriggerOnUniqueIndicator = null;
        mTriggerOnUpdateXrefIndicator = rset.getInt(TRIGGER_ON_UPDATE_XREF_IND);
        if (rset.wasNull()) mTriggerOnUpdateXrefIndicator = null;
        mTriggerOnMergeUpdateIndicator = rset.getInt(TRIGGER_ON_MERGE_UPDATE_IND);
        if (rset.wasNull()) mTriggerOnMergeUpdateIndicator = null;
        mTriggerOnUnMergeIndicator = rset.getInt(TRIGGER_ON_UNMERGE_IND);
        if (rset.wasNull()) mTriggerOnUnMergeIndicator = null;
        mTriggerOnNoActionIndicator = rset.getInt(TRIGGER_ON_NO_ACTION_IND);
        if (rset.wasNull()) mTriggerOnNoActionIndicator = null;
        mTriggerOnBODeleteIndicator = rset.getInt(TRIGGER_ON_BO_DEL_IND);
        if (rset.wasNull()) mTriggerOnBODeleteIndicator = null;
        mTriggerOnXrefDeleteIndicator = rset.getInt(TRIGGER_ON_XREF_DEL_IND);
        if (rset.wasNull()) mTriggerOnXrefDeleteIndicator = null;
        mTriggerOnPendingInsertIndicator = rset.getInt(TRIGGER_ON_PND_INS_IND);
        if (rset.wasNull()) mTriggerOnPendingInsertIndicator = null;
        mTriggerOnPendingUpdateIndicator = rset.getInt(TRIGGER_ON_PND_UPD_IND);
        if (rset.wasNull()) mTriggerOnPendingUpdateIndicator = null;
        mTriggerOnPendingUpdateXrefIndicator = rset.getInt(TRIGGER_ON_PND_UPD_XREF_IND);
        if (rset.wasNull()) mTriggerOnPendingUpdateXrefIndicator = null;
        mTriggerOnBOStateDeleteIndicator = rset.getInt(TRIGGER_ON_BO_STATE_DEL_IND);
        if (rset.wasNull()) mTriggerOnBOStateDeleteIndicator = null;
        mTriggerOnXrefStateDeleteIndicator = rset.getInt(TRIGGER_ON_XREF_STATE_DEL_IND);
        if (rset.wasNull()) mTriggerOnXrefStateDeleteIndicator = null;
        mTriggerOnRestoreIndicator = rset.getInt(TRIGGER_ON_RESTORE_IND);
        if (rset.wasNull()) mTriggerOnRestoreIndicator = null;
        mAnyColumnIndicator = rset.getInt(ANY_COLUMN_IND);
        if (rset.wasNull()) mAnyColumnIndicator = null;
        mMessageQueueRowId = rset.getString(ROWID_MQ_QUEUE);
        if (rset.wasNull()) mMessageQueueRowId = null;
        // The same empty-string-to-null rule commit applies before writing, so a loaded object and
        // a freshly set one hold the same representation of "no value".
        if (mRowId!= null && mRowId.equals(""))
            {
            mRowId = null;
            }
        if (mCreator!= null && mCreator.equals(""))
            {
            mCreator = null;
            }
        if (mUpdatedBy!= null && mUpdatedBy.equals(""))
            {
            mUpdatedBy = null;
            }
        if (mOwningTableRowId!= null && mOwningTableRowId.equals(""))
            {
            mOwningTableRowId = null;
            }
        if (mRuleName!= null && mRuleName.equals(""))
            {
            mRuleName = null;
            }
        if (mDescription!= null && mDescription.equals(""))
            {
            mDescription = null;
            }
        if (mMessagePackageRowId!= null && mMessagePackageRowId.equals(""))
            {
            mMessagePackageRowId = null;
            }
        if (mMessageQueueRowId!= null && mMessageQueueRowId.equals(""))
            {
            mMessageQueueRowId = null;
            }
        // Setting the key before markAsExisting leaves the object keyed and in the EXISTING state
        // together, so an immediate commit performs no SQL.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus ();
        }

    private byte[] byteArray(Blob blobIn)
        throws SQLException
        {
        byte[] _ret = null;
        if(blobIn==null)
            {
            _ret = null;
            }
        else
            {
            _ret= blobIn.getBytes(1, (int) blobIn.length());
            }
        return _ret;
        }

    /**
     * Keeps the two copies of the key in step. The constructors, the NEW path of commit and
     * populate all go through here, so any key set this way is what equals compares and what
     * commit binds.
     */
    public void setPrimaryKey(String newValue)
        {
        super.setPrimaryKey(newValue);
        mRowId = newValue;
        }

    /**
     * The base class writes its own state first, then the fields follow in a fixed order that
     * readExternal must match exactly. Reordering, adding or removing a field here without the
     * same change there makes a stream from the other form unreadable.
     */
    public void writeExternal( ObjectOutput out ) throws IOException
        {
        super.writeExternal( out );
        // Strings and timestamps go through writeObject, which carries null itself, so they need
        // no presence flag.
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mOwningTableRowId);
        out.writeObject(mRuleName);
        out.writeObject(mDescription);
        out.writeObject(mMessagePackageRowId);
        // Each indicator is written as a presence byte followed, only when present, by its int
        // value. For example, null takes one byte (0), while 1 takes five bytes: the flag 1 and
        // then the four-byte int 1.
        if (mTriggerOnInsertIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnInsertIndicator);
            }
        if (mTriggerOnUpdateIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnUpdateIndicator);
            }
        if (mTriggerOnDeleteIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnDeleteIndicator);
            }
        if (mTriggerOnMergeIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnMergeIndicator);
            }
        if (mTriggerOnUniqueIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnUniqueIndicator);
            }
        if (mTriggerOnUpdateXrefIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnUpdateXrefIndicator);
            }
        if (mTriggerOnMergeUpdateIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnMergeUpdateIndicator);
            }
        if (mTriggerOnUnMergeIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnUnMergeIndicator);
            }
        if (mTriggerOnNoActionIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnNoActionIndicator);
            }
        if (mTriggerOnBODeleteIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnBODeleteIndicator);
            }
        if (mTriggerOnXrefDeleteIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnXrefDeleteIndicator);
            }
        if (mTriggerOnPendingInsertIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnPendingInsertIndicator);
            }
        if (mTriggerOnPendingUpdateIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnPendingUpdateIndicator);
            }
        if (mTriggerOnPendingUpdateXrefIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnPendingUpdateXrefIndicator);
            }
        if (mTriggerOnBOStateDeleteIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnBOStateDeleteIndicator);
            }
        if (mTriggerOnXrefStateDeleteIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnXrefStateDeleteIndicator);
            }
        if (mTriggerOnRestoreIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mTriggerOnRestoreIndicator);
            }
        if (mAnyColumnIndicator == null)
            {
            out.writeByte(0);
            }
        else
            {
            out.writeByte(1);
            out.writeInt(mAnyColumnIndicator);
            }
        // The queue id is written last as an object, after the eighteen flagged indicators,
        // matching the last read in readExternal.
        out.writeObject(mMessageQueueRowId);
        }

    /**
     * Mirrors writeExternal step by step: base state, nine objects, eighteen flagged ints, then
     * the last object. Only an exact match between the two methods keeps the stream aligned.
     */
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
        {
        super.readExternal( in );
        byte valueNotNull;
        mRowId = (String)in.readObject();
        mCreateDate = (java.sql.Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (java.sql.Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mOwningTableRowId = (String)in.readObject();
        mRuleName = (String)in.readObject();
        mDescription = (String)in.readObject();
        mMessagePackageRowId = (String)in.readObject();
        valueNotNull = in.readByte();
        // Only a flag of exactly 1 makes it read the following int. Any other flag value yields
        // null and reads no further bytes, so the next indicator's flag is read right away.
        mTriggerOnInsertIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnUpdateIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnDeleteIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnMergeIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnUniqueIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnUpdateXrefIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnMergeUpdateIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnUnMergeIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnNoActionIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnBODeleteIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnXrefDeleteIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnPendingInsertIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnPendingUpdateIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnPendingUpdateXrefIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnBOStateDeleteIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnXrefStateDeleteIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mTriggerOnRestoreIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        valueNotNull = in.readByte();
        mAnyColumnIndicator = valueNotNull==1?Integer.valueOf(in.readInt()):null;
        // After this read, the key is held only in mRowId and whatever the base class restored;
        // nothing here calls setPrimaryKey.
        mMessageQueueRowId = (String)in.readObject();
        }

//############################################
// getter and setters
//############################################

    public String getRowId()
        {
        return mRowId;
        }

    /**
     * Changes the key and calls markAsChanged, so a following commit on an existing object takes
     * the UPDATE path. The base key is written through super, skipping the override because mRowId
     * is already assigned.
     */
    public void setRowId(String newValue)
        {
        // The change test used by every setter: the values must differ by reference and also by
        // equals, unless the new value is null. For example, old "A" and a new, distinct "A"
        // counts as no change, old null and new null counts as no change, and old "A" and new null
        // counts as a change.
        if( newValue != mRowId && (newValue == null || !newValue.equals(mRowId)))
            {
            mRowId = (newValue);
            markAsChanged();
            super.setPrimaryKey(String.valueOf(newValue));
            }
        }

    /**
     * Filled only by populate and readExternal. fromXml always leaves it null, and there is no
     * setter.
     */
    public java.sql.Timestamp getCreateDate()
        {
        return mCreateDate;
        }

    public String getCreator()
        {
        return mCreator;
        }

    /**
     * Marks the object changed only when the creator really differs, using the same
     * reference-then-equals test as the other setters.
     */
    public void setCreator(String newValue)
        {
        if( newValue != mCreator && (newValue == null || !newValue.equals(mCreator)))
            {
            mCreator = (newValue);
            markAsChanged();
            }
        }

    /**
     * Reflects the commit time of the last commit that got past the status checks, or the value
     * last loaded.
     */
    public java.sql.Timestamp getLastUpdateDate()
        {
        return mLastUpdateDate;
        }

    /**
     * There is no setter. commit sets this from getModifyingUser on insert and update, and the
     * loaders fill it otherwise.
     */
    public String getUpdatedBy()
        {
        return mUpdatedBy;
        }

    public String getOwningTableRowId()
        {
        return mOwningTableRowId;
        }

    /**
     * Owning-table id setter. Because the UPDATE writes this column only when it is non-null,
     * setting it to null and committing leaves the stored value.
     */
    public void setOwningTableRowId(String newValue)
        {
        if( newValue != mOwningTableRowId && (newValue == null || !newValue.equals(mOwningTableRowId)))
            {
            mOwningTableRowId = (newValue);
            markAsChanged();
            }
        }

    public String getRuleName()
        {
        return mRuleName;
        }

    /**
     * Rule name setter. Like the owning-table id, a null here is left out of an UPDATE, so it
     * cannot clear the stored rule name.
     */
    public void setRuleName(String newValue)
        {
        if( newValue != mRuleName && (newValue == null || !newValue.equals(mRuleName)))
            {
            mRuleName = (newValue);
            markAsChanged();
            }
        }

    public String getDescription()
        {
        return mDescription;
        }

    /**
     * Description setter. DESCRIPTION is always in the UPDATE SET list, so setting null here does
     * clear the stored description on the next commit of an existing row.
     */
    public void setDescription(String newValue)
        {
        if( newValue != mDescription && (newValue == null || !newValue.equals(mDescription)))
            {
            mDescription = (newValue);
            markAsChanged();
            }
        }

    public String getMessagePackageRowId()
        {
        return mMessagePackageRowId;
        }

    /**
     * Package id setter. Like the description, ROWID_PACKAGE is always in the SET list, so a null
     * here is written as NULL by the next update.
     */
    public void setMessagePackageRowId(String newValue)
        {
        if( newValue != mMessagePackageRowId && (newValue == null || !newValue.equals(mMessagePackageRowId)))
            {
            mMessagePackageRowId = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnInsertIndicator()
        {
        return mTriggerOnInsertIndicator;
        }

    /**
     * Integer values are compared with equals, so a new Integer holding 1 is no change when the
     * field already holds 1. This indicator is always in the UPDATE, so a null here is written as
     * NULL.
     */
    public void setTriggerOnInsertIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnInsertIndicator && (newValue == null || !newValue.equals(mTriggerOnInsertIndicator)))
            {
            mTriggerOnInsertIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnUpdateIndicator()
        {
        return mTriggerOnUpdateIndicator;
        }

    /**
     * Same rule as the insert indicator: a real change marks the object changed, and because this
     * column is always in the SET list, null is written through to the row.
     */
    public void setTriggerOnUpdateIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnUpdateIndicator && (newValue == null || !newValue.equals(mTriggerOnUpdateIndicator)))
            {
            mTriggerOnUpdateIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnDeleteIndicator()
        {
        return mTriggerOnDeleteIndicator;
        }

    /**
     * All seventeen trigger-indicator setters share this shape. A real change marks the object
     * changed, and since every trigger column is always in the SET list, a null set here becomes
     * NULL in the row after the next update.
     */
    public void setTriggerOnDeleteIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnDeleteIndicator && (newValue == null || !newValue.equals(mTriggerOnDeleteIndicator)))
            {
            mTriggerOnDeleteIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnMergeIndicator()
        {
        return mTriggerOnMergeIndicator;
        }

    public void setTriggerOnMergeIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnMergeIndicator && (newValue == null || !newValue.equals(mTriggerOnMergeIndicator)))
            {
            mTriggerOnMergeIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnUniqueIndicator()
        {
        return mTriggerOnUniqueIndicator;
        }

    public void setTriggerOnUniqueIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnUniqueIndicator && (newValue == null || !newValue.equals(mTriggerOnUniqueIndicator)))
            {
            mTriggerOnUniqueIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnUpdateXrefIndicator()
        {
        return mTriggerOnUpdateXrefIndicator;
        }

    public void setTriggerOnUpdateXrefIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnUpdateXrefIndicator && (newValue == null || !newValue.equals(mTriggerOnUpdateXrefIndicator)))
            {
            mTriggerOnUpdateXrefIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnMergeUpdateIndicator()
        {
        return mTriggerOnMergeUpdateIndicator;
        }

    public void setTriggerOnMergeUpdateIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnMergeUpdateIndicator && (newValue == null || !newValue.equals(mTriggerOnMergeUpdateIndicator)))
            {
            mTriggerOnMergeUpdateIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnUnMergeIndicator()
        {
        return mTriggerOnUnMergeIndicator;
        }

    public void setTriggerOnUnMergeIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnUnMergeIndicator && (newValue == null || !newValue.equals(mTriggerOnUnMergeIndicator)))
            {
            mTriggerOnUnMergeIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnNoActionIndicator()
        {
        return mTriggerOnNoActionIndicator;
        }

    public void setTriggerOnNoActionIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnNoActionIndicator && (newValue == null || !newValue.equals(mTriggerOnNoActionIndicator)))
            {
            mTriggerOnNoActionIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnBODeleteIndicator()
        {
        return mTriggerOnBODeleteIndicator;
        }

    public void setTriggerOnBODeleteIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnBODeleteIndicator && (newValue == null || !newValue.equals(mTriggerOnBODeleteIndicator)))
            {
            mTriggerOnBODeleteIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnXrefDeleteIndicator()
        {
        return mTriggerOnXrefDeleteIndicator;
        }

    public void setTriggerOnXrefDeleteIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnXrefDeleteIndicator && (newValue == null || !newValue.equals(mTriggerOnXrefDeleteIndicator)))
            {
            mTriggerOnXrefDeleteIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnPendingInsertIndicator()
        {
        return mTriggerOnPendingInsertIndicator;
        }

    public void setTriggerOnPendingInsertIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnPendingInsertIndicator && (newValue == null || !newValue.equals(mTriggerOnPendingInsertIndicator)))
            {
            mTriggerOnPendingInsertIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnPendingUpdateIndicator()
        {
        return mTriggerOnPendingUpdateIndicator;
        }

    public void setTriggerOnPendingUpdateIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnPendingUpdateIndicator && (newValue == null || !newValue.equals(mTriggerOnPendingUpdateIndicator)))
            {
            mTriggerOnPendingUpdateIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnPendingUpdateXrefIndicator()
        {
        return mTriggerOnPendingUpdateXrefIndicator;
        }

    public void setTriggerOnPendingUpdateXrefIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnPendingUpdateXrefIndicator && (newValue == null || !newValue.equals(mTriggerOnPendingUpdateXrefIndicator)))
            {
            mTriggerOnPendingUpdateXrefIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnBOStateDeleteIndicator()
        {
        return mTriggerOnBOStateDeleteIndicator;
        }

    public void setTriggerOnBOStateDeleteIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnBOStateDeleteIndicator && (newValue == null || !newValue.equals(mTriggerOnBOStateDeleteIndicator)))
            {
            mTriggerOnBOStateDeleteIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnXrefStateDeleteIndicator()
        {
        return mTriggerOnXrefStateDeleteIndicator;
        }

    public void setTriggerOnXrefStateDeleteIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnXrefStateDeleteIndicator && (newValue == null || !newValue.equals(mTriggerOnXrefStateDeleteIndicator)))
            {
            mTriggerOnXrefStateDeleteIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getTriggerOnRestoreIndicator()
        {
        return mTriggerOnRestoreIndicator;
        }

    public void setTriggerOnRestoreIndicator(Integer newValue)
        {
        if( newValue != mTriggerOnRestoreIndicator && (newValue == null || !newValue.equals(mTriggerOnRestoreIndicator)))
            {
            mTriggerOnRestoreIndicator = (newValue);
            markAsChanged();
            }
        }

    public Integer getAnyColumnIndicator()
        {
        return mAnyColumnIndicator;
        }

    /**
     * Marks changed on a real change. ANY_COLUMN_IND is updated only when non-null, so setting
     * null here still marks the object changed but leaves the stored value as it was.
     */
    public void setAnyColumnIndicator(Integer newValue)
        {
        if( newValue != mAnyColumnIndicator && (newValue == null || !newValue.equals(mAnyColumnIndicator)))
            {
            mAnyColumnIndicator = (newValue);
            markAsChanged();
            }
        }

    public String getMessageQueueRowId()
        {
        return mMessageQueueRowId;
        }

    /**
     * Queue id setter. As with the any-column indicator, a null is left out of the UPDATE, and an
     * empty string becomes null during commit, so neither clears the stored queue id.
     */
    public void setMessageQueueRowId(String newValue)
        {
        if( newValue != mMessageQueueRowId && (newValue == null || !newValue.equals(mMessageQueueRowId)))
            {
            mMessageQueueRowId = (newValue);
            markAsChanged();
            }
        }


    /**
     * Builds the dump only when debug logging is on, so the string work costs nothing otherwise.
     * It lists every column commit can bind; CREATE_DATE is not included because commit never
     * writes it.
     */
    private void logObjectValues()
        {
        if(log.isDebugEnabled())
            {
            StringBuffer sb = new StringBuffer();
            // Output has the form "C_REPOS_MQ_RULE[ ROWID_MQ_RULE=R1 CREATOR=null ...
            // ROWID_MQ_QUEUE=null ]". Each pair is followed by one space, and null fields print
            // the word null rather than being skipped.
            sb.append(C_REPOS_MQ_RULE);
            sb.append("[ ");
            sb.append(ROWID_MQ_RULE+"=");
            if(mRowId==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mRowId.toString());
                }
            sb.append(' ');
            sb.append(CREATOR+"=");
            if(mCreator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mCreator.toString());
                }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE+"=");
            if(mLastUpdateDate==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mLastUpdateDate.toString());
                }
            sb.append(' ');
            sb.append(UPDATED_BY+"=");
            if(mUpdatedBy==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mUpdatedBy.toString());
                }
            sb.append(' ');
            sb.append(ROWID_TABLE+"=");
            if(mOwningTableRowId==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mOwningTableRowId.toString());
                }
            sb.append(' ');
            sb.append(RULE_NAME+"=");
            if(mRuleName==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mRuleName.toString());
                }
            sb.append(' ');
            sb.append(DESCRIPTION+"=");
            if(mDescription==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mDescription.toString());
                }
            sb.append(' ');
            sb.append(ROWID_PACKAGE+"=");
            if(mMessagePackageRowId==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mMessagePackageRowId.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_INSERT_IND+"=");
            if(mTriggerOnInsertIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnInsertIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_UPDATE_IND+"=");
            if(mTriggerOnUpdateIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnUpdateIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_DELETE_IND+"=");
            if(mTriggerOnDeleteIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnDeleteIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_MERGE_IND+"=");
            if(mTriggerOnMergeIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnMergeIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_UNIQUE_IND+"=");
            if(mTriggerOnUniqueIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnUniqueIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_UPDATE_XREF_IND+"=");
            if(mTriggerOnUpdateXrefIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnUpdateXrefIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_MERGE_UPDATE_IND+"=");
            if(mTriggerOnMergeUpdateIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnMergeUpdateIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_UNMERGE_IND+"=");
            if(mTriggerOnUnMergeIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnUnMergeIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_NO_ACTION_IND+"=");
            if(mTriggerOnNoActionIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnNoActionIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_BO_DEL_IND+"=");
            if(mTriggerOnBODeleteIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnBODeleteIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_XREF_DEL_IND+"=");
            if(mTriggerOnXrefDeleteIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnXrefDeleteIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_PND_INS_IND+"=");
            if(mTriggerOnPendingInsertIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnPendingInsertIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_PND_UPD_IND+"=");
            if(mTriggerOnPendingUpdateIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnPendingUpdateIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_PND_UPD_XREF_IND+"=");
            if(mTriggerOnPendingUpdateXrefIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnPendingUpdateXrefIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_BO_STATE_DEL_IND+"=");
            if(mTriggerOnBOStateDeleteIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnBOStateDeleteIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_XREF_STATE_DEL_IND+"=");
            if(mTriggerOnXrefStateDeleteIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnXrefStateDeleteIndicator.toString());
                }
            sb.append(' ');
            sb.append(TRIGGER_ON_RESTORE_IND+"=");
            if(mTriggerOnRestoreIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mTriggerOnRestoreIndicator.toString());
                }
            sb.append(' ');
            sb.append(ANY_COLUMN_IND+"=");
            if(mAnyColumnIndicator==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mAnyColumnIndicator.toString());
                }
            sb.append(' ');
            sb.append(ROWID_MQ_QUEUE+"=");
            if(mMessageQueueRowId==null)
                {
                sb.append("null");
                }
            else
                {
                sb.append(mMessageQueueRowId.toString());
                }
            sb.append(' ');
            // Closing the bracket after the last pair's trailing space gives the line a fixed end,
            // so pairs with empty-looking values can still be told apart from the end of the dump.
            sb.append("]");
            log.debug((sb.toString()));
            }
        }

    }
