/*
 * Maps one row of the C_REPOS_MQ_RULE table onto a mutable object and writes it back according to
 * its data status. Values arrive through populate from a JDBC result set, through fromXml, through
 * readExternal or through the setters, which mark the object changed only when a value really
 * differs. commit reads the status kept by the DataAccessObject base class and chooses an insert,
 * a delete or an update. It builds the statement with the shared builder factory and binds values
 * in exactly the order the columns were listed, mostly skipping null fields. The primary key is
 * held both by the base class and in mRowId, and the setPrimaryKey override keeps the two aligned.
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
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * Provide database access logic for the data object for 
 * C_REPOS_MQ_RULE.
 */
public  class ReposMessageQueueRuleDataAccessObject
                                               extends DataAccessObject 
										       implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
										                       ReposMessageQueueRuleDataObject, 
										                       ReposMessageQueueRuleIOSystemDataObject, 
										                       ReposMessageQueueRuleListeningColumnDataObject
{

    /**
     * A single logger is shared by every instance. commit uses it for progress and delete-count
     * messages, the finally block for close warnings, and logObjectValues for its debug dump. It
     * is also passed into the DataAccessException objects thrown from commit.
     */
    private static Logger log = Logger.getLogger(ReposMessageQueueRuleDataAccessObject.class);

    /**
     * Holds the text of the row's primary key and is kept equal to the superclass key by the
     * setPrimaryKey override. commit generates a new value when the object is NEW and this field
     * is null, or when keyType is 1 and the field is empty.
     */
    private String mRowId = null;
    /**
     * populate, fromXml and readExternal are the only places that assign this field. commit never
     * adds CREATE_DATE to an insert or update, so the value held here never reaches the table.
     */
    private Timestamp mCreateDate = null;
    /**
     * The constructor starts this at "CMX". commit replaces it with the modifying user on insert.
     * Before an update it sets the field to null, so CREATOR drops out of the SET list and the
     * object no longer holds a creator afterwards.
     */
    private String mCreator = null;
    /**
     * Every commit that gets past the status checks overwrites this with the current time. Because
     * of that, the insert and update statements always include LAST_UPDATE_DATE.
     */
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mOwningTableRowId = null;
    private String mRuleName = null;
    private String mDescription = null;
    private String mMessagePackageRowId = null;
    /**
     * The indicator fields are nullable Integers. A null means the column is left out of an insert
     * or update, and setToInitialValues turns each null into 0. populate has to restore null for
     * SQL NULL itself, because getInt alone reports such a column as 0.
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
    private Integer mAnyColumnIndicator = null;
    /**
     * This is the last column commit writes. Like the other string columns, an empty string here
     * is turned into null before any statement is built.
     */
    private String mMessageQueueRowId = null;
    /**
     * populate, fromXml, readExternal and the setters all fill this field and the two below it,
     * and writeExternal serializes them. commit never writes any of the three to C_REPOS_MQ_RULE.
     */
    private String mSystemRowId = null;
    private Integer mSystemUsageTypeIndicator = null;
    private String mListeningColumnRowId = null;

    /**
     * These constants hold the column names of C_REPOS_MQ_RULE. Inside this class, ROWID_MQ_RULE
     * is read only to build the delete and update WHERE clauses, and C_REPOS_MQ_RULE only to
     * prefix the debug dump. commit, populate and fromXml spell the same names as literals, so
     * renaming a column means changing both places.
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
    public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    public static final String SYSTEM_USAGE_TYPE_IND = "SYSTEM_USAGE_TYPE_IND";
    public static final String ROWID_COLUMN = "ROWID_COLUMN";
    /**
     * Holds the table name, which logObjectValues prints at the start of its line. The insert,
     * update and delete builders receive the same name as a separate string literal.
     */
    public static final String C_REPOS_MQ_RULE = "C_REPOS_MQ_RULE";

    /**
     * Initialize the object.
     */
    public ReposMessageQueueRuleDataAccessObject(DataObjectType type)
    {
        // The object type goes to the base class before any field is touched. Each column field is
        // then reset explicitly, so a fresh instance holds null everywhere except the creator.
        super(type);

        mRowId = null;
        mCreateDate = null;
        // Default creator for a new object. commit overwrites it with the modifying user on
        // insert, and fromXml falls back to the same text when the CREATOR attribute is empty.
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
        mSystemRowId = null;
        mSystemUsageTypeIndicator = null;
        mListeningColumnRowId = null;

    }

    /**
     * The basic constructor runs first and nulls mRowId. Only then does the overridden
     * setPrimaryKey store rowId in both the base class and mRowId. In the reverse order, the field
     * reset would wipe the key from mRowId again.
     */
    public ReposMessageQueueRuleDataAccessObject(DataObjectType type, String rowId)
    {
        this(type);
        setPrimaryKey(rowId);
    }

    /**
     * Binds the MESSAGE_QUEUE_RULE object type. Externalizable needs a public no-argument
     * constructor: it creates the instance this way and then calls readExternal to fill it.
     */
    public ReposMessageQueueRuleDataAccessObject()
    {
        this(DataObjectType.MESSAGE_QUEUE_RULE);
    }

    /**
     * Shortcut that pairs the MESSAGE_QUEUE_RULE type with a known key. The key passes through
     * setPrimaryKey, so mRowId and the base-class key start out equal.
     */
    public ReposMessageQueueRuleDataAccessObject(String rowId)
    {
        this(DataObjectType.MESSAGE_QUEUE_RULE, rowId);
    }

    /**
     * Two instances are equal when both have a primary key and their full keys match. If either
     * key is null, only the very same instance counts as equal. Example: two objects loaded with
     * key "ABC" compare equal, while two new objects without keys do not. Any other type,
     * including null, gives false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposMessageQueueRuleDataAccessObject)
        {
            ReposMessageQueueRuleDataAccessObject dataObject = (ReposMessageQueueRuleDataAccessObject) obj;
            if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null)
                return (dataObject == this);
            return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
        }
        return false;
    }

    /**
     * Every null indicator, including the system usage type, is filled with 0, and values already
     * set stay as they are. Example: a null mTriggerOnMergeIndicator becomes 0, while a value of 1
     * stays 1. The string and timestamp fields keep their current values. Fields are assigned
     * directly rather than through the setters, so markAsChanged is not called and the data status
     * stays the same.
     */
    @Override
    public void setToInitialValues()
    {
        if (mRowId == null)
            mRowId = null;

        if (mCreateDate == null)
            mCreateDate = null;

        if (mCreator == null)
            mCreator = null;

        if (mLastUpdateDate == null)
            mLastUpdateDate = null;

        if (mUpdatedBy == null)
            mUpdatedBy = null;

        if (mOwningTableRowId == null)
            mOwningTableRowId = null;

        if (mRuleName == null)
            mRuleName = null;

        if (mDescription == null)
            mDescription = null;

        if (mMessagePackageRowId == null)
            mMessagePackageRowId = null;

        // After this fill, a NEW object lists every indicator column in its insert, each with 0
        // unless a setter chose another value.
        if (mTriggerOnInsertIndicator == null)
            mTriggerOnInsertIndicator = 0;

        if (mTriggerOnUpdateIndicator == null)
            mTriggerOnUpdateIndicator = 0;

        if (mTriggerOnDeleteIndicator == null)
            mTriggerOnDeleteIndicator = 0;

        if (mTriggerOnMergeIndicator == null)
            mTriggerOnMergeIndicator = 0;

        if (mTriggerOnUniqueIndicator == null)
            mTriggerOnUniqueIndicator = 0;

        if (mTriggerOnUpdateXrefIndicator == null)
            mTriggerOnUpdateXrefIndicator = 0;

        if (mTriggerOnMergeUpdateIndicator == null)
            mTriggerOnMergeUpdateIndicator = 0;

        if (mTriggerOnUnMergeIndicator == null)
            mTriggerOnUnMergeIndicator = 0;

        if (mTriggerOnNoActionIndicator == null)
            mTriggerOnNoActionIndicator = 0;

        if (mTriggerOnBODeleteIndicator == null)
            mTriggerOnBODeleteIndicator = 0;

        if (mTriggerOnXrefDeleteIndicator == null)
            mTriggerOnXrefDeleteIndicator = 0;

        if (mTriggerOnPendingInsertIndicator == null)
            mTriggerOnPendingInsertIndicator = 0;

        if (mTriggerOnPendingUpdateIndicator == null)
            mTriggerOnPendingUpdateIndicator = 0;

        if (mTriggerOnPendingUpdateXrefIndicator == null)
            mTriggerOnPendingUpdateXrefIndicator = 0;

        if (mTriggerOnBOStateDeleteIndicator == null)
            mTriggerOnBOStateDeleteIndicator = 0;

        if (mTriggerOnXrefStateDeleteIndicator == null)
            mTriggerOnXrefStateDeleteIndicator = 0;

        if (mTriggerOnRestoreIndicator == null)
            mTriggerOnRestoreIndicator = 0;

        if (mAnyColumnIndicator == null)
            mAnyColumnIndicator = 0;

        if (mMessageQueueRowId == null)
            mMessageQueueRowId = null;

        if (mSystemRowId == null)
            mSystemRowId = null;

        if (mSystemUsageTypeIndicator == null)
            mSystemUsageTypeIndicator = 0;

        if (mListeningColumnRowId == null)
            mListeningColumnRowId = null;

    }

    /**
     * The superclass marks the object as existing. The creator is then cleared, so the object
     * drops the constructor's "CMX" or any loaded creator value. Being existing, a later commit
     * returns at once unless a setter marks it changed.
     */
    @Override
    public void forceExisting()
    {
        super.forceExisting();
        mCreator = null;
    }

    /**
     * The table has a single key column, so the full key is just the plain primary key. equals
     * compares objects by this value.
     */
    @Override
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    }

    /**
     * XML export is not supported; always returns null.
    */
    @Override
    public Element toXml(Document targetDocument)
    {
       return null;
    }

    /**
     * Populate the data in this object based on the XML data passed in.
    */
    @Override
    public void fromXml(Element xmlElement)
    {
        // Each attribute is read with DOM getAttribute, which returns an empty string when the
        // attribute is missing. The length checks therefore send both missing and empty string
        // attributes to null. Assignment runs in column order, so an exception partway through
        // leaves earlier fields changed and later ones as they were.
        String columnData = null;
        columnData = xmlElement.getAttribute("ROWID_MQ_RULE");
        if (columnData.length() > 0)
            mRowId = columnData;
        else
            mRowId = null;

        columnData = xmlElement.getAttribute("CREATE_DATE");
        if (columnData.length() > 0)
            mCreateDate = null;
        else
            mCreateDate = null;

        // CREATOR falls back to "CMX" instead of null, which matches the constructor's default.
        // Any non-empty attribute value is taken as written.
        columnData = xmlElement.getAttribute("CREATOR");
        if (columnData.length() > 0)
            mCreator = columnData;
        else
            mCreator = "CMX";

        columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
        if (columnData.length() > 0)
            mLastUpdateDate = null;
        else
            mLastUpdateDate = null;

        columnData = xmlElement.getAttribute("UPDATED_BY");
        if (columnData.length() > 0)
            mUpdatedBy = columnData;
        else
            mUpdatedBy = null;

        // Row id references are copied as plain text with no check that the referenced rows exist;
        // an empty attribute becomes null.
        columnData = xmlElement.getAttribute("ROWID_TABLE");
        if (columnData.length() > 0)
            mOwningTableRowId = columnData;
        else
            mOwningTableRowId = null;

        columnData = xmlElement.getAttribute("RULE_NAME");
        if (columnData.length() > 0)
            mRuleName = columnData;
        else
            mRuleName = null;

        columnData = xmlElement.getAttribute("DESCRIPTION");
        if (columnData.length() > 0)
            mDescription = columnData;
        else
            mDescription = null;

        columnData = xmlElement.getAttribute("ROWID_PACKAGE");
        if (columnData.length() > 0)
            mMessagePackageRowId = columnData;
        else
            mMessagePackageRowId = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_INSERT_IND");
        if (columnData.length() > 0)
            mTriggerOnInsertIndicator = null;
        else
            mTriggerOnInsertIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_UPDATE_IND");
        if (columnData.length() > 0)
            mTriggerOnUpdateIndicator = null;
        else
            mTriggerOnUpdateIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_DELETE_IND");
        if (columnData.length() > 0)
            mTriggerOnDeleteIndicator = null;
        else
            mTriggerOnDeleteIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_MERGE_IND");
        if (columnData.length() > 0)
            mTriggerOnMergeIndicator = null;
        else
            mTriggerOnMergeIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_UNIQUE_IND");
        if (columnData.length() > 0)
            mTriggerOnUniqueIndicator = null;
        else
            mTriggerOnUniqueIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_UPDATE_XREF_IND");
        if (columnData.length() > 0)
            mTriggerOnUpdateXrefIndicator = null;
        else
            mTriggerOnUpdateXrefIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_MERGE_UPDATE_IND");
        if (columnData.length() > 0)
            mTriggerOnMergeUpdateIndicator = null;
        else
            mTriggerOnMergeUpdateIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_UNMERGE_IND");
        if (columnData.length() > 0)
            mTriggerOnUnMergeIndicator = null;
        else
            mTriggerOnUnMergeIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_NO_ACTION_IND");
        if (columnData.length() > 0)
            mTriggerOnNoActionIndicator = null;
        else
            mTriggerOnNoActionIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_BO_DEL_IND");
        if (columnData.length() > 0)
            mTriggerOnBODeleteIndicator = null;
        else
            mTriggerOnBODeleteIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_XREF_DEL_IND");
        if (columnData.length() > 0)
            mTriggerOnXrefDeleteIndicator = null;
        else
            mTriggerOnXrefDeleteIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_PND_INS_IND");
        if (columnData.length() > 0)
            mTriggerOnPendingInsertIndicator = null;
        else
            mTriggerOnPendingInsertIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_PND_UPD_IND");
        if (columnData.length() > 0)
            mTriggerOnPendingUpdateIndicator = null;
        else
            mTriggerOnPendingUpdateIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_PND_UPD_XREF_IND");
        if (columnData.length() > 0)
            mTriggerOnPendingUpdateXrefIndicator = null;
        else
            mTriggerOnPendingUpdateXrefIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_BO_STATE_DEL_IND");
        if (columnData.length() > 0)
            mTriggerOnBOStateDeleteIndicator = null;
        else
            mTriggerOnBOStateDeleteIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_XREF_STATE_DEL_IND");
        if (columnData.length() > 0)
            mTriggerOnXrefStateDeleteIndicator = null;
        else
            mTriggerOnXrefStateDeleteIndicator = null;

        columnData = xmlElement.getAttribute("TRIGGER_ON_RESTORE_IND");
        if (columnData.length() > 0)
            mTriggerOnRestoreIndicator = null;
        else
            mTriggerOnRestoreIndicator = null;

        columnData = xmlElement.getAttribute("ANY_COLUMN_IND");
        if (columnData.length() > 0)
            mAnyColumnIndicator = null;
        else
            mAnyColumnIndicator = null;

        columnData = xmlElement.getAttribute("ROWID_MQ_QUEUE");
        if (columnData.length() > 0)
            mMessageQueueRowId = columnData;
        else
            mMessageQueueRowId = null;

        columnData = xmlElement.getAttribute("ROWID_SYSTEM");
        if (columnData.length() > 0)
            mSystemRowId = columnData;
        else
            mSystemRowId = null;

        // SYSTEM_USAGE_TYPE_IND is parsed with Integer.valueOf, so "7" becomes 7. Text that is not
        // a number throws NumberFormatException before ROWID_COLUMN is read and before the key is
        // set. A missing attribute leaves the field null.
        columnData = xmlElement.getAttribute("SYSTEM_USAGE_TYPE_IND");
        if (columnData.length() > 0)
            mSystemUsageTypeIndicator = Integer.valueOf(columnData);
        else
            mSystemUsageTypeIndicator = null;

        columnData = xmlElement.getAttribute("ROWID_COLUMN");
        if (columnData.length() > 0)
            mListeningColumnRowId = columnData;
        else
            mListeningColumnRowId = null;

       // The element must carry a non-empty ROWID_MQ_RULE attribute, because mRowId.toString() is
       // called here. Once the object is marked existing, a later commit does nothing until a
       // setter marks it changed.
       super.setPrimaryKey(mRowId.toString());
       markAsExisting();

    }

    /**
     * Method: commit
     *
     *    Attempts to store data to database in response to requested data hierarchy operation.
     */
    @Override
    public void commit(ConnectionData connectionData, Connection connection)
       throws SQLException, DataAccessException
    {
        // The data status selects one action. EXISTING returns without work, NULL throws, NEW
        // inserts, DELETED deletes and CHANGED updates. A status outside these falls through every
        // branch and only refreshes mLastUpdateDate.
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // does this object need to be changed in the database?
        if (this.getDataStatus().equals(DataStatus.EXISTING))
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // is this a fake data object, or is it illegitimate? (AKA: It null) 
        if (this.getDataStatus().equals(DataStatus.NULL))
        {
            // After a successful delete the object is marked null, so committing the same object a
            // second time ends up here.
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
        }

        // does this object need it's unique ID set?
        if (getDataStatus().equals(DataStatus.NEW) && (mRowId == null || (keyType == 1 && mRowId.toString().equals(""))))
        {
            // Key generation runs before the try block, so an SQLException from it propagates
            // directly instead of being wrapped with a query. setPrimaryKey stores the new key
            // both in the base class and in mRowId, and the insert then binds it as ROWID_MQ_RULE.
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }

        // ps and query are declared outside the try so that the catch can report the query and the
        // finally can close the statement. query stays null if the failure comes before a builder
        // has produced the statement.
        PreparedStatement ps = null;
        String query = null;
        try
        {
            // The timestamp is taken once per commit from the local clock. Insert and update both
            // send it as LAST_UPDATE_DATE, but the delete branch never uses it.
            mLastUpdateDate = new Timestamp((new Date()).getTime());

            // is this a new object?
            if (getDataStatus().equals(DataStatus.NEW))
            {
                // Both audit columns receive the modifying user, which replaces the constructor's
                // "CMX". If that user is an empty string, the normalisation below turns it into
                // null and the column is left out.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto("C_REPOS_MQ_RULE");

                // empty strings are stored as null
                if (mRowId != null && mRowId.equals("")) mRowId = null;
                // Normalisation runs before the column list is built, so the list and the binding
                // block both see the same nulls. An empty string is therefore omitted from the
                // insert rather than stored as empty text. Integer and Timestamp fields have no
                // empty form and are not touched.
                if (mCreator != null && mCreator.equals("")) mCreator = null;
                if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
                if (mOwningTableRowId != null && mOwningTableRowId.equals("")) mOwningTableRowId = null;
                if (mRuleName != null && mRuleName.equals("")) mRuleName = null;
                if (mDescription != null && mDescription.equals("")) mDescription = null;
                if (mMessagePackageRowId != null && mMessagePackageRowId.equals("")) mMessagePackageRowId = null;

                if (mMessageQueueRowId != null && mMessageQueueRowId.equals("")) mMessageQueueRowId = null;

                // Only non-null fields become columns, so every omitted column takes whatever the
                // table itself supplies. The order of these checks fixes the placeholder order and
                // must stay identical to the binding block below. CREATE_DATE, ROWID_SYSTEM,
                // SYSTEM_USAGE_TYPE_IND and ROWID_COLUMN are never listed.
                if (mRowId != null) insertStatement.addToColumnList("ROWID_MQ_RULE");
                if (mCreator != null) insertStatement.addToColumnList("CREATOR");
                if (mLastUpdateDate != null) insertStatement.addToColumnList("LAST_UPDATE_DATE");
                if (mUpdatedBy != null) insertStatement.addToColumnList("UPDATED_BY");
                if (mOwningTableRowId != null) insertStatement.addToColumnList("ROWID_TABLE");
                if (mRuleName != null) insertStatement.addToColumnList("RULE_NAME");
                if (mDescription != null) insertStatement.addToColumnList("DESCRIPTION");
                if (mMessagePackageRowId != null) insertStatement.addToColumnList("ROWID_PACKAGE");
                if (mTriggerOnInsertIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_INSERT_IND");
                if (mTriggerOnUpdateIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_UPDATE_IND");
                if (mTriggerOnDeleteIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_DELETE_IND");
                if (mTriggerOnMergeIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_MERGE_IND");
                if (mTriggerOnUniqueIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_UNIQUE_IND");
                if (mTriggerOnUpdateXrefIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_UPDATE_XREF_IND");
                if (mTriggerOnMergeUpdateIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_MERGE_UPDATE_IND");
                if (mTriggerOnUnMergeIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_UNMERGE_IND");
                if (mTriggerOnNoActionIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_NO_ACTION_IND");
                if (mTriggerOnBODeleteIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_BO_DEL_IND");
                if (mTriggerOnXrefDeleteIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_XREF_DEL_IND");
                if (mTriggerOnPendingInsertIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_PND_INS_IND");
                if (mTriggerOnPendingUpdateIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_PND_UPD_IND");
                if (mTriggerOnPendingUpdateXrefIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_PND_UPD_XREF_IND");
                if (mTriggerOnBOStateDeleteIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_BO_STATE_DEL_IND");
                if (mTriggerOnXrefStateDeleteIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_XREF_STATE_DEL_IND");
                if (mTriggerOnRestoreIndicator != null) insertStatement.addToColumnList("TRIGGER_ON_RESTORE_IND");
                if (mAnyColumnIndicator != null) insertStatement.addToColumnList("ANY_COLUMN_IND");
                if (mMessageQueueRowId != null) insertStatement.addToColumnList("ROWID_MQ_QUEUE");

                // The builder prepares the statement on the caller's connection. The query text is
                // kept so that the catch block can include it in a wrapped error.
                ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();

                // Placeholders are numbered from 1 and the index only moves forward for fields
                // that are bound. Example: with mRowId, mCreator and mLastUpdateDate set and
                // mUpdatedBy null, mOwningTableRowId binds at index 4. That matches its fourth
                // place in the column list.
                int columnIndex = 1;

                // The dump runs after normalisation and after the audit fields are set, so the
                // debug line shows the values about to be bound.
                logObjectValues();

                // Each condition here repeats the matching column-list check. A field that is null
                // is neither listed nor bound, so the count of placeholders and bound values stays
                // equal.
                if (mRowId != null) ps.setString(columnIndex++, mRowId);
                if (mCreator != null) ps.setString(columnIndex++, mCreator);
                if (mLastUpdateDate != null) ps.setTimestamp(columnIndex++, mLastUpdateDate);
                if (mUpdatedBy != null) ps.setString(columnIndex++, mUpdatedBy);
                if (mOwningTableRowId != null) ps.setString(columnIndex++, mOwningTableRowId);
                if (mRuleName != null) ps.setString(columnIndex++, mRuleName);
                if (mDescription != null) ps.setString(columnIndex++, mDescription);
                if (mMessagePackageRowId != null) ps.setString(columnIndex++, mMessagePackageRowId);
                // Indicators are bound with setInt. Auto-unboxing never meets a null here, because
                // each field is checked just before it is bound.
                if (mTriggerOnInsertIndicator != null) ps.setInt(columnIndex++, mTriggerOnInsertIndicator);
                if (mTriggerOnUpdateIndicator != null) ps.setInt(columnIndex++, mTriggerOnUpdateIndicator);
                if (mTriggerOnDeleteIndicator != null) ps.setInt(columnIndex++, mTriggerOnDeleteIndicator);
                if (mTriggerOnMergeIndicator != null) ps.setInt(columnIndex++, mTriggerOnMergeIndicator);
                if (mTriggerOnUniqueIndicator != null) ps.setInt(columnIndex++, mTriggerOnUniqueIndicator);
                if (mTriggerOnUpdateXrefIndicator != null) ps.setInt(columnIndex++, mTriggerOnUpdateXrefIndicator);
                if (mTriggerOnMergeUpdateIndicator != null) ps.setInt(columnIndex++, mTriggerOnMergeUpdateIndicator);
                if (mTriggerOnUnMergeIndicator != null) ps.setInt(columnIndex++, mTriggerOnUnMergeIndicator);
                if (mTriggerOnNoActionIndicator != null) ps.setInt(columnIndex++, mTriggerOnNoActionIndicator);
                if (mTriggerOnBODeleteIndicator != null) ps.setInt(columnIndex++, mTriggerOnBODeleteIndicator);
                if (mTriggerOnXrefDeleteIndicator != null) ps.setInt(columnIndex++, mTriggerOnXrefDeleteIndicator);
                if (mTriggerOnPendingInsertIndicator != null) ps.setInt(columnIndex++, mTriggerOnPendingInsertIndicator);
                if (mTriggerOnPendingUpdateIndicator != null) ps.setInt(columnIndex++, mTriggerOnPendingUpdateIndicator);
                if (mTriggerOnPendingUpdateXrefIndicator != null) ps.setInt(columnIndex++, mTriggerOnPendingUpdateXrefIndicator);
                if (mTriggerOnBOStateDeleteIndicator != null) ps.setInt(columnIndex++, mTriggerOnBOStateDeleteIndicator);
                if (mTriggerOnXrefStateDeleteIndicator != null) ps.setInt(columnIndex++, mTriggerOnXrefStateDeleteIndicator);
                if (mTriggerOnRestoreIndicator != null) ps.setInt(columnIndex++, mTriggerOnRestoreIndicator);
                if (mAnyColumnIndicator != null) ps.setInt(columnIndex++, mAnyColumnIndicator);
                if (mMessageQueueRowId != null) ps.setString(columnIndex++, mMessageQueueRowId);

                // An insert that reports zero or fewer rows throws DataAccessException before
                // markAsExisting runs. The object therefore keeps its NEW status, and a later
                // commit tries the insert again using the key already generated.
                int rowCount = ps.executeUpdate();
                if (rowCount <= 0)
                {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }

                // if we got here, then we're happy!
                super.setPrimaryKey(mRowId.toString());
                // Only after the row count check is the object marked existing, which makes a
                // repeated commit a no-op.
                markAsExisting();

            }
                 // is this object scheduled for deletion?
            else if (getDataStatus().equals(DataStatus.DELETED))
            {

                // The delete touches a single row chosen by ROWID_MQ_RULE, with the key as its
                // only parameter.
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom("C_REPOS_MQ_RULE");

                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_MQ_RULE + " = ?");

                deleteStatement.getWhereClause().setClause(whereClause.toString());

                ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();

                int columnIndex = 1;


                logObjectValues();

                // The key is bound through padString with 14 rather than as stored. populate trims
                // the key when it loads it, and this padded form is the value compared with the
                // column.
                ps.setString(columnIndex++, padString(mRowId, 14));
                int rowCount = ps.executeUpdate();

                // A delete that matches no row is only logged, never thrown. The object is still
                // marked null afterwards, so callers cannot tell from this method whether a row
                // was actually removed.
                if (rowCount <= 0)
                {
                    log.error("dataObject delete failed: count = " + rowCount);
                }

                // Once marked null, any further commit on this object throws through the NULL
                // status check at the top.
                markAsNull();

            }
                 // no, but has the object been modified and needs updating?
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {
                // empty strings are stored as null
                if (mRowId != null && mRowId.equals("")) mRowId = null;
                // The update branch repeats the normalisation because it builds its own column
                // list from the same null checks as the insert.
                if (mCreator != null && mCreator.equals("")) mCreator = null;
                if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
                if (mOwningTableRowId != null && mOwningTableRowId.equals("")) mOwningTableRowId = null;
                if (mRuleName != null && mRuleName.equals("")) mRuleName = null;
                if (mDescription != null && mDescription.equals("")) mDescription = null;
                if (mMessagePackageRowId != null && mMessagePackageRowId.equals("")) mMessagePackageRowId = null;

                if (mMessageQueueRowId != null && mMessageQueueRowId.equals("")) mMessageQueueRowId = null;

                // we do not update creator or create timestamp
                mCreator = null;
                // Because mCreator is cleared first, CREATOR never joins the SET list, and the
                // object holds no creator after an update. UPDATED_BY always gets the modifying
                // user, unless that user is null.
                mUpdatedBy = getModifyingUser();


                // The WHERE clause has one parameter, ROWID_MQ_RULE, and it is bound after every
                // SET value.
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_MQ_RULE");

                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_MQ_RULE + " = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());

                // ROWID_MQ_RULE itself appears in the SET list whenever mRowId is set. The key is
                // written back with the same value that the WHERE clause matches on.
                if (mRowId != null) updateStatement.addColumn("ROWID_MQ_RULE");
                if (mCreator != null) updateStatement.addColumn("CREATOR");
                if (mLastUpdateDate != null) updateStatement.addColumn("LAST_UPDATE_DATE");
                if (mUpdatedBy != null) updateStatement.addColumn("UPDATED_BY");
                if (mOwningTableRowId != null) updateStatement.addColumn("ROWID_TABLE");
                if (mRuleName != null) updateStatement.addColumn("RULE_NAME");

                // DESCRIPTION is the only column always in the SET list. A null description is
                // sent as SQL NULL below, so clearing it in the object clears it in the table. For
                // every other field, a null simply leaves that column unchanged.
                if (mDescription != null)
                    updateStatement.addColumn("DESCRIPTION");
                else
                {
                    updateStatement.addColumn("DESCRIPTION");
                }

                if (mMessagePackageRowId != null) updateStatement.addColumn("ROWID_PACKAGE");
                if (mTriggerOnInsertIndicator != null) updateStatement.addColumn("TRIGGER_ON_INSERT_IND");
                if (mTriggerOnUpdateIndicator != null) updateStatement.addColumn("TRIGGER_ON_UPDATE_IND");
                if (mTriggerOnDeleteIndicator != null) updateStatement.addColumn("TRIGGER_ON_DELETE_IND");
                if (mTriggerOnMergeIndicator != null) updateStatement.addColumn("TRIGGER_ON_MERGE_IND");
                if (mTriggerOnUniqueIndicator != null) updateStatement.addColumn("TRIGGER_ON_UNIQUE_IND");
                if (mTriggerOnUpdateXrefIndicator != null) updateStatement.addColumn("TRIGGER_ON_UPDATE_XREF_IND");
                if (mTriggerOnMergeUpdateIndicator != null) updateStatement.addColumn("TRIGGER_ON_MERGE_UPDATE_IND");
                if (mTriggerOnUnMergeIndicator != null) updateStatement.addColumn("TRIGGER_ON_UNMERGE_IND");
                if (mTriggerOnNoActionIndicator != null) updateStatement.addColumn("TRIGGER_ON_NO_ACTION_IND");
                if (mTriggerOnBODeleteIndicator != null) updateStatement.addColumn("TRIGGER_ON_BO_DEL_IND");
                if (mTriggerOnXrefDeleteIndicator != null) updateStatement.addColumn("TRIGGER_ON_XREF_DEL_IND");
                if (mTriggerOnPendingInsertIndicator != null) updateStatement.addColumn("TRIGGER_ON_PND_INS_IND");
                if (mTriggerOnPendingUpdateIndicator != null) updateStatement.addColumn("TRIGGER_ON_PND_UPD_IND");
                if (mTriggerOnPendingUpdateXrefIndicator != null) updateStatement.addColumn("TRIGGER_ON_PND_UPD_XREF_IND");
                if (mTriggerOnBOStateDeleteIndicator != null) updateStatement.addColumn("TRIGGER_ON_BO_STATE_DEL_IND");
                if (mTriggerOnXrefStateDeleteIndicator != null) updateStatement.addColumn("TRIGGER_ON_XREF_STATE_DEL_IND");
                if (mTriggerOnRestoreIndicator != null) updateStatement.addColumn("TRIGGER_ON_RESTORE_IND");
                if (mAnyColumnIndicator != null) updateStatement.addColumn("ANY_COLUMN_IND");
                if (mMessageQueueRowId != null) updateStatement.addColumn("ROWID_MQ_QUEUE");

                ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();

                // SET placeholders come first and the WHERE key comes last. Example: with ten SET
                // columns bound, the key for the WHERE clause binds at index 11.
                int columnIndex = 1;

                logObjectValues();

                if (mRowId != null) ps.setString(columnIndex++, mRowId);
                if (mCreator != null) ps.setString(columnIndex++, mCreator);
                if (mLastUpdateDate != null) ps.setTimestamp(columnIndex++, mLastUpdateDate);
                if (mUpdatedBy != null) ps.setString(columnIndex++, mUpdatedBy);
                if (mOwningTableRowId != null) ps.setString(columnIndex++, mOwningTableRowId);
                if (mRuleName != null) ps.setString(columnIndex++, mRuleName);

                // This binds to the DESCRIPTION column that is always listed, using setNull with
                // VARCHAR when there is no text. Binding nothing here would shift every later
                // placeholder by one.
                if (mDescription != null)
                    ps.setString(columnIndex++, mDescription);
                else
                    ps.setNull(columnIndex++, Types.VARCHAR);

                if (mMessagePackageRowId != null) ps.setString(columnIndex++, mMessagePackageRowId);
                if (mTriggerOnInsertIndicator != null) ps.setInt(columnIndex++, mTriggerOnInsertIndicator);
                if (mTriggerOnUpdateIndicator != null) ps.setInt(columnIndex++, mTriggerOnUpdateIndicator);
                if (mTriggerOnDeleteIndicator != null) ps.setInt(columnIndex++, mTriggerOnDeleteIndicator);
                if (mTriggerOnMergeIndicator != null) ps.setInt(columnIndex++, mTriggerOnMergeIndicator);
                if (mTriggerOnUniqueIndicator != null) ps.setInt(columnIndex++, mTriggerOnUniqueIndicator);
                if (mTriggerOnUpdateXrefIndicator != null) ps.setInt(columnIndex++, mTriggerOnUpdateXrefIndicator);
                if (mTriggerOnMergeUpdateIndicator != null) ps.setInt(columnIndex++, mTriggerOnMergeUpdateIndicator);
                if (mTriggerOnUnMergeIndicator != null) ps.setInt(columnIndex++, mTriggerOnUnMergeIndicator);
                if (mTriggerOnNoActionIndicator != null) ps.setInt(columnIndex++, mTriggerOnNoActionIndicator);
                if (mTriggerOnBODeleteIndicator != null) ps.setInt(columnIndex++, mTriggerOnBODeleteIndicator);
                if (mTriggerOnXrefDeleteIndicator != null) ps.setInt(columnIndex++, mTriggerOnXrefDeleteIndicator);
                if (mTriggerOnPendingInsertIndicator != null) ps.setInt(columnIndex++, mTriggerOnPendingInsertIndicator);
                if (mTriggerOnPendingUpdateIndicator != null) ps.setInt(columnIndex++, mTriggerOnPendingUpdateIndicator);
                if (mTriggerOnPendingUpdateXrefIndicator != null) ps.setInt(columnIndex++, mTriggerOnPendingUpdateXrefIndicator);
                if (mTriggerOnBOStateDeleteIndicator != null) ps.setInt(columnIndex++, mTriggerOnBOStateDeleteIndicator);
                if (mTriggerOnXrefStateDeleteIndicator != null) ps.setInt(columnIndex++, mTriggerOnXrefStateDeleteIndicator);
                if (mTriggerOnRestoreIndicator != null) ps.setInt(columnIndex++, mTriggerOnRestoreIndicator);
                if (mAnyColumnIndicator != null) ps.setInt(columnIndex++, mAnyColumnIndicator);
                if (mMessageQueueRowId != null) ps.setString(columnIndex++, mMessageQueueRowId);

                // The key for the WHERE clause is bound last and passes through padString in the
                // same way as in the delete.
                ps.setString(columnIndex++, padString(mRowId, 14));
                int rowCount = ps.executeUpdate();

                // Unlike the delete, an update that matches no row throws. The status stays
                // CHANGED, so the object can be committed again, although mCreator has already
                // been cleared.
                if (rowCount <= 0)
                {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }

                // if we got here, then we're happy!
                markAsExisting();
            }

        }
        catch (SQLException sqle)
        {
            // Any SQLException raised while preparing, binding or executing is rethrown as
            // DataAccessException with code "SIP-05001" and the query text. A DataAccessException
            // thrown inside the try is not caught here and passes through unchanged.
            throw new DataAccessException("SIP-05001", null, query, sqle);
        }
        finally
        {
            // The statement is closed on every path, including throws that happen after it was
            // prepared. A failure to close is logged as a warning and never replaces the exception
            // already in flight.
            try
            {
                if (ps != null) ps.close();
            }
            catch (SQLException ignore)
            {
                log.warn("Failure when trying to close statement during commit", ignore);
            }
        }
    }

    /**
     * Method: populate
     *
     *    Loads the values from the current row of the result set.
     */
    @Override
    public void populate(ResultSet data)
       throws SQLException, DataAccessException
    {
        // Reads only the current row; the caller must position the cursor first. The key is
        // trimmed as it is read. Each wasNull check has to follow its own get call directly,
        // because wasNull reports on the column read most recently.
        mRowId = data.getString("ROWID_MQ_RULE").trim();
        if (data.wasNull())
            mRowId = null;

        // getTimestamp already returns null for SQL NULL. The wasNull check here keeps the same
        // pattern as every other column.
        mCreateDate = data.getTimestamp("CREATE_DATE");
        if (data.wasNull())
            mCreateDate = null;

        mCreator = data.getString("CREATOR");
        if (data.wasNull())
            mCreator = null;

        mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if (data.wasNull())
            mLastUpdateDate = null;

        mUpdatedBy = data.getString("UPDATED_BY");
        if (data.wasNull())
            mUpdatedBy = null;

        mOwningTableRowId = data.getString("ROWID_TABLE");
        if (data.wasNull())
            mOwningTableRowId = null;

        mRuleName = data.getString("RULE_NAME");
        if (data.wasNull())
            mRuleName = null;

        mDescription = data.getString("DESCRIPTION");
        if (data.wasNull())
            mDescription = null;

        mMessagePackageRowId = data.getString("ROWID_PACKAGE");
        if (data.wasNull())
            mMessagePackageRowId = null;

        // getInt returns 0 for SQL NULL. Without the wasNull check, a NULL indicator would read
        // back as 0 and be written as 0 by the next update.
        mTriggerOnInsertIndicator = data.getInt("TRIGGER_ON_INSERT_IND");
        if (data.wasNull())
            mTriggerOnInsertIndicator = null;

        mTriggerOnUpdateIndicator = data.getInt("TRIGGER_ON_UPDATE_IND");
        if (data.wasNull())
            mTriggerOnUpdateIndicator = null;

        mTriggerOnDeleteIndicator = data.getInt("TRIGGER_ON_DELETE_IND");
        if (data.wasNull())
            mTriggerOnDeleteIndicator = null;

        mTriggerOnMergeIndicator = data.getInt("TRIGGER_ON_MERGE_IND");
        if (data.wasNull())
            mTriggerOnMergeIndicator = null;

        mTriggerOnUniqueIndicator = data.getInt("TRIGGER_ON_UNIQUE_IND");
        if (data.wasNull())
            mTriggerOnUniqueIndicator = null;

        mTriggerOnUpdateXrefIndicator = data.getInt("TRIGGER_ON_UPDATE_XREF_IND");
        if (data.wasNull())
            mTriggerOnUpdateXrefIndicator = null;

        mTriggerOnMergeUpdateIndicator = data.getInt("TRIGGER_ON_MERGE_UPDATE_IND");
        if (data.wasNull())
            mTriggerOnMergeUpdateIndicator = null;

        mTriggerOnUnMergeIndicator = data.getInt("TRIGGER_ON_UNMERGE_IND");
        if (data.wasNull())
            mTriggerOnUnMergeIndicator = null;

        mTriggerOnNoActionIndicator = data.getInt("TRIGGER_ON_NO_ACTION_IND");
        if (data.wasNull())
            mTriggerOnNoActionIndicator = null;

        mTriggerOnBODeleteIndicator = data.getInt("TRIGGER_ON_BO_DEL_IND");
        if (data.wasNull())
            mTriggerOnBODeleteIndicator = null;

        mTriggerOnXrefDeleteIndicator = data.getInt("TRIGGER_ON_XREF_DEL_IND");
        if (data.wasNull())
            mTriggerOnXrefDeleteIndicator = null;

        mTriggerOnPendingInsertIndicator = data.getInt("TRIGGER_ON_PND_INS_IND");
        if (data.wasNull())
            mTriggerOnPendingInsertIndicator = null;

        mTriggerOnPendingUpdateIndicator = data.getInt("TRIGGER_ON_PND_UPD_IND");
        if (data.wasNull())
            mTriggerOnPendingUpdateIndicator = null;

        mTriggerOnPendingUpdateXrefIndicator = data.getInt("TRIGGER_ON_PND_UPD_XREF_IND");
        if (data.wasNull())
            mTriggerOnPendingUpdateXrefIndicator = null;

        mTriggerOnBOStateDeleteIndicator = data.getInt("TRIGGER_ON_BO_STATE_DEL_IND");
        if (data.wasNull())
            mTriggerOnBOStateDeleteIndicator = null;

        mTriggerOnXrefStateDeleteIndicator = data.getInt("TRIGGER_ON_XREF_STATE_DEL_IND");
        if (data.wasNull())
            mTriggerOnXrefStateDeleteIndicator = null;

        mTriggerOnRestoreIndicator = data.getInt("TRIGGER_ON_RESTORE_IND");
        if (data.wasNull())
            mTriggerOnRestoreIndicator = null;

        mAnyColumnIndicator = data.getInt("ANY_COLUMN_IND");
        if (data.wasNull())
            mAnyColumnIndicator = null;

        mMessageQueueRowId = data.getString("ROWID_MQ_QUEUE");
        if (data.wasNull())
            mMessageQueueRowId = null;

        // The result set must contain ROWID_SYSTEM, SYSTEM_USAGE_TYPE_IND and ROWID_COLUMN, even
        // though commit never writes them. If a label is absent, the driver throws SQLException
        // and the rest of the row is not loaded.
        mSystemRowId = data.getString("ROWID_SYSTEM");
        if (data.wasNull())
            mSystemRowId = null;

        mSystemUsageTypeIndicator = data.getInt("SYSTEM_USAGE_TYPE_IND");
        if (data.wasNull())
            mSystemUsageTypeIndicator = null;

        mListeningColumnRowId = data.getString("ROWID_COLUMN");
        if (data.wasNull())
            mListeningColumnRowId = null;

        // Empty strings become null only after every column has been read, which keeps each
        // wasNull check next to its get. A loaded object then holds the same null form that
        // commit's normalisation produces.
        if (mRowId != null && mRowId.equals(""))
            mRowId = null;

        if (mCreator != null && mCreator.equals(""))
            mCreator = null;

        if (mUpdatedBy != null && mUpdatedBy.equals(""))
            mUpdatedBy = null;

        if (mOwningTableRowId != null && mOwningTableRowId.equals(""))
            mOwningTableRowId = null;

        if (mRuleName != null && mRuleName.equals(""))
            mRuleName = null;

        if (mDescription != null && mDescription.equals(""))
            mDescription = null;

        if (mMessagePackageRowId != null && mMessagePackageRowId.equals(""))
            mMessagePackageRowId = null;

        if (mMessageQueueRowId != null && mMessageQueueRowId.equals(""))
            mMessageQueueRowId = null;

        if (mSystemRowId != null && mSystemRowId.equals(""))
            mSystemRowId = null;

        if (mListeningColumnRowId != null && mListeningColumnRowId.equals(""))
            mListeningColumnRowId = null;

        // populate our unique ID as well
        setPrimaryKey(mRowId.toString());

        // The key was already synced through setPrimaryKey. The object is marked existing so that
        // a commit does nothing until a setter records a real change, and clearOldStatus is called
        // last.
        markAsExisting();
        clearOldStatus();
    }

    /**
     * Returns null for a null Blob; otherwise it returns all bytes starting at position 1, since
     * JDBC Blob positions are 1-based. The long length is cast to int, so the whole Blob is
     * fetched in a single call.
     */
    private byte[] byteArray(Blob blob)
       throws SQLException
    {
        if (blob == null)
            return null;
        return blob.getBytes(1, (int) blob.length());
    }

    /**
     * Keeps mRowId equal to the base-class key. The constructors, commit's key generation, fromXml
     * and populate all pass through this override. Unlike setRowId, it never calls markAsChanged,
     * so loading or generating a key does not change the data status.
     */
    @Override
    public void setPrimaryKey(String primaryKey)
    {
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }


    /**
     * Base-class state is written first, then each field in a fixed order that readExternal must
     * follow exactly. Strings and timestamps go through writeObject, which handles null by itself.
     * Each Integer is written as a presence byte, followed by an int only when a value is present.
     * Example: a null indicator costs one byte 0, while the value 1 writes byte 1 and then the
     * four-byte int 1.
     */
    @Override
    public void writeExternal(ObjectOutput out)
       throws IOException
    {
        super.writeExternal(out);

        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mOwningTableRowId);
        out.writeObject(mRuleName);
        out.writeObject(mDescription);
        out.writeObject(mMessagePackageRowId);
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
        // The string fields resume here, between the trigger indicators and the system usage type.
        // This position has to match the read order in readExternal.
        out.writeObject(mMessageQueueRowId);
        out.writeObject(mSystemRowId);
        if (mSystemUsageTypeIndicator == null)
        {
            out.writeByte(0);
        }
        else
        {
            out.writeByte(1);
            out.writeInt(mSystemUsageTypeIndicator);
        }
        out.writeObject(mListeningColumnRowId);


    }

    @Override
    public void readExternal(ObjectInput in)
       throws IOException, ClassNotFoundException
    {
        // Fields are read in exactly the order they were written. Adding, removing or reordering a
        // field on only one side shifts every later value. Each cast throws ClassCastException if
        // the stream holds some other type at that position.
        super.readExternal(in);

        byte isNotNull;

        mRowId = (String) in.readObject();
        mCreateDate = (java.sql.Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (java.sql.Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mOwningTableRowId = (String) in.readObject();
        mRuleName = (String) in.readObject();
        mDescription = (String) in.readObject();
        mMessagePackageRowId = (String) in.readObject();
        
        // Only a presence byte of 1 causes an int to be read. Any other byte gives null without
        // consuming an int, which matches the single 0 byte written for a null.
        isNotNull = in.readByte();
        mTriggerOnInsertIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnUpdateIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnDeleteIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnMergeIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnUniqueIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnUpdateXrefIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnMergeUpdateIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnUnMergeIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnNoActionIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnBODeleteIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnXrefDeleteIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnPendingInsertIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnPendingUpdateIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnPendingUpdateXrefIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnBOStateDeleteIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnXrefStateDeleteIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mTriggerOnRestoreIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;
        
        isNotNull = in.readByte();
        mAnyColumnIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;

        mMessageQueueRowId = (String) in.readObject();
        mSystemRowId = (String) in.readObject();
        
        isNotNull = in.readByte();
        // Presence byte and int for the system usage type sit between the two system strings and
        // the listening column id, as in writeExternal.
        mSystemUsageTypeIndicator = (isNotNull == 1) ? (Integer) in.readInt() : null;

        mListeningColumnRowId = (String) in.readObject();


    }

    @Override
    public String getRowId()
    {
        // Returns the key field directly. After populate it holds the trimmed key, and after a
        // commit that generated a key it holds the generated value.
        return mRowId;
    }

    /**
     * The value is assigned and the object marked changed only when it differs by null-safe
     * equality. The base-class key is updated through super directly, not through this class's
     * setPrimaryKey, so the assignment to mRowId is not repeated.
     */
    @Override
    public void setRowId(String value)
    {
        // did the value change?
           if ( !(    (value == null && mRowId == null)
                   || (value != null && value.equals(mRowId))   ) )
           {
            mRowId = value;
            this.markAsChanged();
            super.setPrimaryKey(String.valueOf(value));
        }

    }

    /**
     * This class assigns the creation and last-update timestamps only internally: populate,
     * fromXml and readExternal set both, and commit refreshes the last-update time.
     */
    @Override
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    @Override
    public String getCreator()
    {
        return mCreator;
    }

    /**
     * Marks the object changed only on a real difference. commit replaces the creator with the
     * modifying user on insert and clears it before an update, so a value set here never reaches
     * the table through commit.
     */
    @Override
    public void setCreator(String value)
    {
        // did the value change?
           if ( !(    (value == null && mCreator == null)
                   || (value != null && value.equals(mCreator))   ) )
           {
            mCreator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    @Override
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    /**
     * Returns the owning table's row id exactly as it was loaded or set; populate turns an empty
     * string into null.
     */
    @Override
    public String getOwningTableRowId()
    {
        return mOwningTableRowId;
    }

    /**
     * Assigning an equal value, or null over null, leaves the status untouched. Changing a value
     * to null does mark the object changed, but commit then leaves ROWID_TABLE out of the update,
     * so the column keeps its old value.
     */
    @Override
    public void setOwningTableRowId(String value)
    {
        // did the value change?
           if ( !(    (value == null && mOwningTableRowId == null)
                   || (value != null && value.equals(mOwningTableRowId))   ) )
           {
            mOwningTableRowId = value;
            this.markAsChanged();
        }

    }

    @Override
    public String getRuleName()
    {
        return mRuleName;
    }

    /**
     * The check is case-sensitive, because String.equals is used. Renaming "Rule" to "rule" counts
     * as a change and triggers an update on the next commit.
     */
    @Override
    public void setRuleName(String value)
    {
        // did the value change?
           if ( !(    (value == null && mRuleName == null)
                   || (value != null && value.equals(mRuleName))   ) )
           {
            mRuleName = value;
            this.markAsChanged();
        }

    }

    @Override
    public String getDescription()
    {
        return mDescription;
    }

    /**
     * Description is the one column where a null set here takes effect: the next update sends SQL
     * NULL for it. An empty string is treated the same way, since commit turns it into null first.
     */
    @Override
    public void setDescription(String value)
    {
        // did the value change?
           if ( !(    (value == null && mDescription == null)
                   || (value != null && value.equals(mDescription))   ) )
           {
            mDescription = value;
            this.markAsChanged();
        }

    }

    @Override
    public String getMessagePackageRowId()
    {
        return mMessagePackageRowId;
    }

    /**
     * An empty string marks the object changed, but commit turns it into null, so ROWID_PACKAGE is
     * then left out of the update and keeps its stored value.
     */
    @Override
    public void setMessagePackageRowId(String value)
    {
        // did the value change?
           if ( !(    (value == null && mMessagePackageRowId == null)
                   || (value != null && value.equals(mMessagePackageRowId))   ) )
           {
            mMessagePackageRowId = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnInsertIndicator()
    {
        return mTriggerOnInsertIndicator;
    }

    /**
     * Integer.equals compares values, so setting a fresh Integer 1 over a stored 1 is not a change
     * and leaves the status alone.
     */
    @Override
    public void setTriggerOnInsertIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnInsertIndicator == null)
                   || (value != null && value.equals(mTriggerOnInsertIndicator))   ) )
           {
            mTriggerOnInsertIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnUpdateIndicator()
    {
        return mTriggerOnUpdateIndicator;
    }

    @Override
    public void setTriggerOnUpdateIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnUpdateIndicator == null)
                   || (value != null && value.equals(mTriggerOnUpdateIndicator))   ) )
           {
            mTriggerOnUpdateIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnDeleteIndicator()
    {
        return mTriggerOnDeleteIndicator;
    }

    @Override
    public void setTriggerOnDeleteIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnDeleteIndicator == null)
                   || (value != null && value.equals(mTriggerOnDeleteIndicator))   ) )
           {
            mTriggerOnDeleteIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnMergeIndicator()
    {
        return mTriggerOnMergeIndicator;
    }

    /**
     * Follows the same pattern as the other indicator setters. A null stored here drops
     * TRIGGER_ON_MERGE_IND from the next update instead of writing NULL.
     */
    @Override
    public void setTriggerOnMergeIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnMergeIndicator == null)
                   || (value != null && value.equals(mTriggerOnMergeIndicator))   ) )
           {
            mTriggerOnMergeIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnUniqueIndicator()
    {
        return mTriggerOnUniqueIndicator;
    }

    @Override
    public void setTriggerOnUniqueIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnUniqueIndicator == null)
                   || (value != null && value.equals(mTriggerOnUniqueIndicator))   ) )
           {
            mTriggerOnUniqueIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnUpdateXrefIndicator()
    {
        return mTriggerOnUpdateXrefIndicator;
    }

    @Override
    public void setTriggerOnUpdateXrefIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnUpdateXrefIndicator == null)
                   || (value != null && value.equals(mTriggerOnUpdateXrefIndicator))   ) )
           {
            mTriggerOnUpdateXrefIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnMergeUpdateIndicator()
    {
        return mTriggerOnMergeUpdateIndicator;
    }

    @Override
    public void setTriggerOnMergeUpdateIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnMergeUpdateIndicator == null)
                   || (value != null && value.equals(mTriggerOnMergeUpdateIndicator))   ) )
           {
            mTriggerOnMergeUpdateIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnUnMergeIndicator()
    {
        return mTriggerOnUnMergeIndicator;
    }

    @Override
    public void setTriggerOnUnMergeIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnUnMergeIndicator == null)
                   || (value != null && value.equals(mTriggerOnUnMergeIndicator))   ) )
           {
            mTriggerOnUnMergeIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnNoActionIndicator()
    {
        return mTriggerOnNoActionIndicator;
    }

    /**
     * Only a value that differs marks the object changed. Nothing here restricts the range, so any
     * int is stored and later bound with setInt.
     */
    @Override
    public void setTriggerOnNoActionIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnNoActionIndicator == null)
                   || (value != null && value.equals(mTriggerOnNoActionIndicator))   ) )
           {
            mTriggerOnNoActionIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnBODeleteIndicator()
    {
        return mTriggerOnBODeleteIndicator;
    }

    @Override
    public void setTriggerOnBODeleteIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnBODeleteIndicator == null)
                   || (value != null && value.equals(mTriggerOnBODeleteIndicator))   ) )
           {
            mTriggerOnBODeleteIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnXrefDeleteIndicator()
    {
        return mTriggerOnXrefDeleteIndicator;
    }

    @Override
    public void setTriggerOnXrefDeleteIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnXrefDeleteIndicator == null)
                   || (value != null && value.equals(mTriggerOnXrefDeleteIndicator))   ) )
           {
            mTriggerOnXrefDeleteIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnPendingInsertIndicator()
    {
        return mTriggerOnPendingInsertIndicator;
    }

    @Override
    public void setTriggerOnPendingInsertIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnPendingInsertIndicator == null)
                   || (value != null && value.equals(mTriggerOnPendingInsertIndicator))   ) )
           {
            mTriggerOnPendingInsertIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnPendingUpdateIndicator()
    {
        return mTriggerOnPendingUpdateIndicator;
    }

    @Override
    public void setTriggerOnPendingUpdateIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnPendingUpdateIndicator == null)
                   || (value != null && value.equals(mTriggerOnPendingUpdateIndicator))   ) )
           {
            mTriggerOnPendingUpdateIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnPendingUpdateXrefIndicator()
    {
        return mTriggerOnPendingUpdateXrefIndicator;
    }

    @Override
    public void setTriggerOnPendingUpdateXrefIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnPendingUpdateXrefIndicator == null)
                   || (value != null && value.equals(mTriggerOnPendingUpdateXrefIndicator))   ) )
           {
            mTriggerOnPendingUpdateXrefIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnBOStateDeleteIndicator()
    {
        return mTriggerOnBOStateDeleteIndicator;
    }

    @Override
    public void setTriggerOnBOStateDeleteIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnBOStateDeleteIndicator == null)
                   || (value != null && value.equals(mTriggerOnBOStateDeleteIndicator))   ) )
           {
            mTriggerOnBOStateDeleteIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnXrefStateDeleteIndicator()
    {
        return mTriggerOnXrefStateDeleteIndicator;
    }

    @Override
    public void setTriggerOnXrefStateDeleteIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnXrefStateDeleteIndicator == null)
                   || (value != null && value.equals(mTriggerOnXrefStateDeleteIndicator))   ) )
           {
            mTriggerOnXrefStateDeleteIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getTriggerOnRestoreIndicator()
    {
        return mTriggerOnRestoreIndicator;
    }

    /**
     * After setToInitialValues this field is at least 0, so passing 0 then counts as no change and
     * the status stays the same.
     */
    @Override
    public void setTriggerOnRestoreIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mTriggerOnRestoreIndicator == null)
                   || (value != null && value.equals(mTriggerOnRestoreIndicator))   ) )
           {
            mTriggerOnRestoreIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getAnyColumnIndicator()
    {
        return mAnyColumnIndicator;
    }

    /**
     * Same change check as the trigger indicators. ANY_COLUMN_IND is written by both insert and
     * update whenever this field is non-null.
     */
    @Override
    public void setAnyColumnIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mAnyColumnIndicator == null)
                   || (value != null && value.equals(mAnyColumnIndicator))   ) )
           {
            mAnyColumnIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public String getMessageQueueRowId()
    {
        return mMessageQueueRowId;
    }

    /**
     * An empty string marks the object changed, but commit turns it into null, so ROWID_MQ_QUEUE
     * is then left out of the statement.
     */
    @Override
    public void setMessageQueueRowId(String value)
    {
        // did the value change?
           if ( !(    (value == null && mMessageQueueRowId == null)
                   || (value != null && value.equals(mMessageQueueRowId))   ) )
           {
            mMessageQueueRowId = value;
            this.markAsChanged();
        }

    }

    @Override
    public String getSystemRowId()
    {
        return mSystemRowId;
    }

    /**
     * Marks the object changed and so causes an update on the next commit. commit does not include
     * ROWID_SYSTEM, so the new value stays in memory and in serialized copies only.
     */
    @Override
    public void setSystemRowId(String value)
    {
        // did the value change?
           if ( !(    (value == null && mSystemRowId == null)
                   || (value != null && value.equals(mSystemRowId))   ) )
           {
            mSystemRowId = value;
            this.markAsChanged();
        }

    }

    @Override
    public Integer getSystemUsageTypeIndicator()
    {
        return mSystemUsageTypeIndicator;
    }

    /**
     * Change tracking works as for the other indicators. SYSTEM_USAGE_TYPE_IND is not among the
     * columns commit writes, so only populate, fromXml and readExternal bring a stored value back.
     */
    @Override
    public void setSystemUsageTypeIndicator(Integer value)
    {
        // did the value change?
           if ( !(    (value == null && mSystemUsageTypeIndicator == null)
                   || (value != null && value.equals(mSystemUsageTypeIndicator))   ) )
           {
            mSystemUsageTypeIndicator = value;
            this.markAsChanged();
        }

    }

    @Override
    public String getListeningColumnRowId()
    {
        return mListeningColumnRowId;
    }

    /**
     * The new value is kept in the object and serialized by writeExternal. commit does not write
     * ROWID_COLUMN, although populate reads it from the result set.
     */
    @Override
    public void setListeningColumnRowId(String value)
    {
        // did the value change?
           if ( !(    (value == null && mListeningColumnRowId == null)
                   || (value != null && value.equals(mListeningColumnRowId))   ) )
           {
            mListeningColumnRowId = value;
            this.markAsChanged();
        }

    }

    /**
     * Logs the object's values in String form to the Logger
     */
    private void logObjectValues()
    {
        // Returns before building anything when debug logging is off, so commit pays no
        // string-building cost on normal runs.
        if (log.isDebugEnabled() == false)
            return;

        StringBuffer sb = new StringBuffer();

        // Builds a single line: the table name, then NAME=value pairs in commit's column order,
        // with nulls printed as the word null, closed by "]". Example: "C_REPOS_MQ_RULE[
        // ROWID_MQ_RULE=null CREATOR=CMX ... ]". CREATE_DATE and the system and listening-column
        // fields are not shown.
        sb.append(C_REPOS_MQ_RULE);
        sb.append("[ ");
        sb.append("ROWID_MQ_RULE="); if (mRowId == null) sb.append ( "null" ); else sb.append ( mRowId.toString() ); sb.append(' ');
        sb.append("CREATOR="); if (mCreator == null) sb.append ( "null" ); else sb.append ( mCreator.toString() ); sb.append(' ');
        sb.append("LAST_UPDATE_DATE="); if (mLastUpdateDate == null) sb.append ( "null" ); else sb.append ( mLastUpdateDate.toString() ); sb.append(' ');
        sb.append("UPDATED_BY="); if (mUpdatedBy == null) sb.append ( "null" ); else sb.append ( mUpdatedBy.toString() ); sb.append(' ');
        sb.append("ROWID_TABLE="); if (mOwningTableRowId == null) sb.append ( "null" ); else sb.append ( mOwningTableRowId.toString() ); sb.append(' ');
        sb.append("RULE_NAME="); if (mRuleName == null) sb.append ( "null" ); else sb.append ( mRuleName.toString() ); sb.append(' ');
        sb.append("DESCRIPTION="); if (mDescription == null) sb.append ( "null" ); else sb.append ( mDescription.toString() ); sb.append(' ');
        sb.append("ROWID_PACKAGE="); if (mMessagePackageRowId == null) sb.append ( "null" ); else sb.append ( mMessagePackageRowId.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_INSERT_IND="); if (mTriggerOnInsertIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnInsertIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_UPDATE_IND="); if (mTriggerOnUpdateIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnUpdateIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_DELETE_IND="); if (mTriggerOnDeleteIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnDeleteIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_MERGE_IND="); if (mTriggerOnMergeIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnMergeIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_UNIQUE_IND="); if (mTriggerOnUniqueIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnUniqueIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_UPDATE_XREF_IND="); if (mTriggerOnUpdateXrefIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnUpdateXrefIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_MERGE_UPDATE_IND="); if (mTriggerOnMergeUpdateIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnMergeUpdateIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_UNMERGE_IND="); if (mTriggerOnUnMergeIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnUnMergeIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_NO_ACTION_IND="); if (mTriggerOnNoActionIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnNoActionIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_BO_DEL_IND="); if (mTriggerOnBODeleteIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnBODeleteIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_XREF_DEL_IND="); if (mTriggerOnXrefDeleteIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnXrefDeleteIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_PND_INS_IND="); if (mTriggerOnPendingInsertIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnPendingInsertIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_PND_UPD_IND="); if (mTriggerOnPendingUpdateIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnPendingUpdateIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_PND_UPD_XREF_IND="); if (mTriggerOnPendingUpdateXrefIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnPendingUpdateXrefIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_BO_STATE_DEL_IND="); if (mTriggerOnBOStateDeleteIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnBOStateDeleteIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_XREF_STATE_DEL_IND="); if (mTriggerOnXrefStateDeleteIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnXrefStateDeleteIndicator.toString() ); sb.append(' ');
        sb.append("TRIGGER_ON_RESTORE_IND="); if (mTriggerOnRestoreIndicator == null) sb.append ( "null" ); else sb.append ( mTriggerOnRestoreIndicator.toString() ); sb.append(' ');
        sb.append("ANY_COLUMN_IND="); if (mAnyColumnIndicator == null) sb.append ( "null" ); else sb.append ( mAnyColumnIndicator.toString() ); sb.append(' ');
        sb.append("ROWID_MQ_QUEUE="); if (mMessageQueueRowId == null) sb.append ( "null" ); else sb.append ( mMessageQueueRowId.toString() ); sb.append(' ');
        sb.append("]");

        // The dump is written at debug level through the shared class logger, matching the check
        // that guards the whole method.
        log.debug ( sb.toString() );
    }
}
