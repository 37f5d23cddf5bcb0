/*
 * Maps one row of the C_REPOS_JOB_CONTROL table onto a Java object. Its fields are loaded from a
 * JDBC ResultSet by populate, from XML attributes by fromXml or from a stream by readExternal, and
 * commit writes them back. Setters call markAsChanged only when the new value really differs.
 * Commit then picks an insert, update or delete from the data status kept by the DataAccessObject
 * base class. The key lives both in the base class and in mRowId, and the setPrimaryKey override
 * keeps the two equal. Each SQL statement is built by running the same null checks twice, once for
 * the column list and once for the bound values, so those two runs must stay in step.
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
 * One instance serves as both the job-control record and the metric record, through the two
 * data-object interfaces it implements. The metric type and value are carried by populate, fromXml
 * and the Externalizable methods, and they are read through getters only.
 */
@SuppressWarnings("unused")
public class ReposJobControlDataAccessObject extends DataAccessObject implements Externalizable,
    DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposJobControlDataObject,
    ReposJobControlMetricDataObject {

    /**
     * static Logger
     */
    private static Logger log = Logger.getLogger(ReposJobControlDataAccessObject.class);

    /**
     * Holds the ROWID_JOB value. setPrimaryKey assigns it together with the base-class key, and
     * the update and delete branches of commit bind it as the WHERE value.
     */
    private String mRowId = null;
    private String mOwningTableRowId = null;
    private String mOwningTableDisplayName = null;
    private String mSystemName = null;
    private Timestamp mStartRunDateTime = null;
    private Timestamp mEndRunDateTime = null;
    /**
     * An Integer rather than an int, so that a SQL NULL stays apart from 0. populate,
     * writeExternal, commit and the debug log all test it for null before use.
     */
    private Integer mRunStatus = null;
    private Integer mReturnCode = null;
    private String mStatusMessage = null;
    private Timestamp mCreateDate = null;
    /**
     * The constructor starts this at "CMX" and forceExisting clears it. On insert, commit replaces
     * it with the modifying user, and before an update commit sets it to null.
     */
    private String mCreator = null;
    /**
     * commit sets this to the current time before any insert, update or delete statement. There is
     * no setter, so callers only read it.
     */
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mTableObjectRowId = null;
    private String mObjectTypeCode = null;
    private String mObjectFunctionTypeCode = null;
    private String mObjectDescription = null;
    private String mRowidJobGroupControl = null;
    private String mRowidJobGroupItem = null;

    /**
     * The metric type and value are loaded by populate and fromXml and kept by serialization. None
     * of the statements built in commit names their columns.
     */
    private String mJobMetricTypeCode = null;
    private Integer mMetricValue = null;

    // Constants for accessing the column names
    public static final String ROWID_JOB = "ROWID_JOB";
    /**
     * The column names are shared by the SQL builders, the ResultSet lookups in populate, the XML
     * attribute lookups in fromXml and the labels in the debug log. Renaming a constant changes
     * all four at once.
     */
    public static final String ROWID_TABLE = "ROWID_TABLE";
    public static final String TABLE_DISPLAY_NAME = "TABLE_DISPLAY_NAME";
    public static final String SYSTEM_NAME = "SYSTEM_NAME";
    public static final String START_RUN_DATE = "START_RUN_DATE";
    public static final String END_RUN_DATE = "END_RUN_DATE";
    public static final String RUN_STATUS = "RUN_STATUS";
    public static final String RETURN_CODE = "RETURN_CODE";
    public static final String STATUS_MESSAGE = "STATUS_MESSAGE";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_TABLE_OBJECT = "ROWID_TABLE_OBJECT";
    public static final String OBJECT_TYPE_CODE = "OBJECT_TYPE_CODE";
    public static final String OBJECT_FUNCTION_TYPE_CODE = "OBJECT_FUNCTION_TYPE_CODE";
    public static final String OBJECT_DESC = "OBJECT_DESC";
    public static final String ROWID_JOB_GROUP_CONTROL = "ROWID_JOB_GROUP_CONTROL";
    public static final String ROWID_JOB_GROUP_ITEM = "ROWID_JOB_GROUP_ITEM";
    public static final String METRIC_TYPE_CODE = "METRIC_TYPE_CODE";
    public static final String METRIC_VALUE = "METRIC_VALUE";

    // Table name
    public static final String C_REPOS_JOB_CONTROL = "C_REPOS_JOB_CONTROL";

    // Constructor
    public ReposJobControlDataAccessObject(DataObjectType type) {
        // The base class receives the data-object type. Every field below then starts out null,
        // except the creator.
        super(type);

        this.mRowId = null;
        this.mOwningTableRowId = null;
        this.mOwningTableDisplayName = null;
        this.mSystemName = null;
        this.mStartRunDateTime = null;
        this.mEndRunDateTime = null;
        this.mRunStatus = null;
        this.mReturnCode = null;
        this.mStatusMessage = null;
        this.mCreateDate = null;
        // "CMX" stays the creator until commit replaces it with getModifyingUser on insert, or
        // until forceExisting clears it.
        this.mCreator = "CMX";
        this.mLastUpdateDate = null;
        this.mUpdatedBy = null;
        this.mTableObjectRowId = null;
        this.mObjectTypeCode = null;
        this.mObjectFunctionTypeCode = null;
        this.mObjectDescription = null;

        this.mRowidJobGroupControl = null;
        this.mRowidJobGroupItem = null;
        this.mJobMetricTypeCode = null;
        this.mMetricValue = null;
    }

    /*
     * ====================================================================== Constructor.
     * 
     * @param type the Class of this object
     * 
     * @param pk the Primary Key for this object
     * ======================================================================
     */
    public ReposJobControlDataAccessObject(DataObjectType type, String pk) {
        // Calling this(type) first resets every field. setPrimaryKey then copies pk into both the
        // base-class key and mRowId, so getRowId returns pk at once.
        this(type);
        setPrimaryKey(pk);
    }

    /*
     * ====================================================================== Constructor.
     * 
     * ======================================================================
     */
    public ReposJobControlDataAccessObject() {
        // Without an explicit type, the object is a JOB_CONTROL data object.
        this(DataObjectType.JOB_CONTROL);
    }

    /*
     * ====================================================================== Constructor.
     * 
     * @param pk the Primary Key for this object
     * ======================================================================
     */
    public ReposJobControlDataAccessObject(String pk) {
        // Same as the no-argument form, but with the key already set through setPrimaryKey.
        this(DataObjectType.JOB_CONTROL, pk);
    }

    /*
     * ====================================================================== This method determines whether the passed-in object is equal to this object.
     * 
     * @param obj The object to be compared with this object.
     * 
     * @return true If the two objects are the same (have the same primary keys), else false.
     * ======================================================================
     */
    public boolean equals(Object obj) {
        // The passed object has to be of our type.
        if (obj instanceof ReposJobControlDataAccessObject) {
            // When both keys are filled in, only the keys are compared. For example, two objects
            // loaded with key "A1" are equal even if their status messages differ. If either key
            // is null, only the very same instance is equal.
            ReposJobControlDataAccessObject dboObj = (ReposJobControlDataAccessObject) obj;

            // If the primary keys are both filled in, then if they're
            // the same, the objects are the same.
            if (dboObj.getPrimaryKey() != null && this.getPrimaryKey() != null) {
                // getFullPrimaryKey returns getPrimaryKey in this class, so this compares the
                // single ROWID key strings.
                return dboObj.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }

            // If the primary key field(s) are not filled in, then
            // we can only use the object's identity.
            return dboObj == this;
        } else {
            return false;
        }
    }

    /*
     * ====================================================================== This method sets all fields of the object to their initial values.
     * ======================================================================
     */
    @Override
    public void setToInitialValues() {
        // Only the three Integer fields receive a non-null default. RunStatus, ReturnCode and
        // MetricValue become 0 when null, and every other branch leaves its field as it was.
        if (this.mRowId == null) {
            this.mRowId = null;
        }
        if (this.mOwningTableRowId == null) {
            this.mOwningTableRowId = null;
        }
        if (this.mOwningTableDisplayName == null) {
            this.mOwningTableDisplayName = null;
        }
        if (this.mSystemName == null) {
            this.mSystemName = null;
        }
        if (this.mStartRunDateTime == null) {
            this.mStartRunDateTime = null;
        }
        if (this.mEndRunDateTime == null) {
            this.mEndRunDateTime = null;
        }
        if (this.mRunStatus == null) {
            // A run status of 0 set here is written by a later insert or update, because commit
            // adds RUN_STATUS whenever the field is non-null.
            this.mRunStatus = 0;
        }
        if (this.mReturnCode == null) {
            this.mReturnCode = 0;
        }
        if (this.mStatusMessage == null) {
            this.mStatusMessage = null;
        }
        if (this.mCreateDate == null) {
            this.mCreateDate = null;
        }
        if (this.mCreator == null) {
            this.mCreator = null;
        }
        if (this.mLastUpdateDate == null) {
            this.mLastUpdateDate = null;
        }
        if (this.mUpdatedBy == null) {
            this.mUpdatedBy = null;
        }
        if (this.mTableObjectRowId == null) {
            this.mTableObjectRowId = null;
        }
        if (this.mObjectTypeCode == null) {
            this.mObjectTypeCode = null;
        }
        if (this.mObjectFunctionTypeCode == null) {
            this.mObjectFunctionTypeCode = null;
        }
        if (this.mObjectDescription == null) {
            this.mObjectDescription = null;
        }
        if (this.mRowidJobGroupControl == null) {
            this.mRowidJobGroupControl = null;
        }
        if (this.mRowidJobGroupItem == null) {
            this.mRowidJobGroupItem = null;
        }

        if (this.mJobMetricTypeCode == null) {
            this.mJobMetricTypeCode = null;
        }
        if (this.mMetricValue == null) {
            this.mMetricValue = 0;
        }
    }

    /*
     * ====================================================================== Marks the object as already existing and clears the creator.
     * ======================================================================
     */
    public void forceExisting() {
        // The base class marks the object as existing, and then the "CMX" creator set by the
        // constructor is dropped, so mCreator holds null.
        super.forceExisting();

        this.mCreator = null;
    }

    /*
     * ====================================================================== This method returns the full primary key (ROWID).
     * 
     * @return The full primary key (ROWID).
     * ======================================================================
     */
    @Override
    public String getFullPrimaryKey() {
        // The key has a single ROWID column, so the full key is the same string that getPrimaryKey
        // returns, and it may be null.
        String str = null;
        str = this.getPrimaryKey();

        return str;
    }

    /*
     * ====================================================================== This method converts the object to an xml document. It is part of the ConvertableDataObject interface.
     * 
     * @param document The XML document to package the child elements with.
     * 
     * @return The xml element that represents the object.
     * ======================================================================
     */

    public Element toXml(Document document) {
        return null;
    } // End of Method toXml

    /*
     * ====================================================================== This method sets the object's state from an xml element document.
     * 
     * @param xmlElement The element that represents the object.
     * 
     * It is part of the ConvertableDataObject interface.
     * ======================================================================
     */
    public void fromXml(Element xmlElement) {
        // For an attribute that is not present, DOM getAttribute returns an empty string. Each
        // length check therefore treats absent and empty alike and stores null, except for
        // CREATOR, which falls back to "CMX".
        String colStr = null;

        // The attribute names are the same constants used as column names, so an XML element
        // carries one attribute per column.
        colStr = xmlElement.getAttribute(ROWID_JOB);
        if (colStr.length() > 0) {
            this.mRowId = colStr;
        } else {
            this.mRowId = null;
        }

        colStr = xmlElement.getAttribute(ROWID_TABLE);
        if (colStr.length() > 0) {
            this.mOwningTableRowId = colStr;
        } else {
            this.mOwningTableRowId = null;
        }

        colStr = xmlElement.getAttribute(TABLE_DISPLAY_NAME);
        if (colStr.length() > 0) {
            this.mOwningTableDisplayName = colStr;
        } else {
            this.mOwningTableDisplayName = null;
        }

        colStr = xmlElement.getAttribute(SYSTEM_NAME);
        if (colStr.length() > 0) {
            this.mSystemName = colStr;
        } else {
            this.mSystemName = null;
        }

        colStr = xmlElement.getAttribute(START_RUN_DATE);
        if (colStr.length() > 0) {
            this.mStartRunDateTime = null;
        } else {
            this.mStartRunDateTime = null;
        }

        colStr = xmlElement.getAttribute(END_RUN_DATE);
        if (colStr.length() > 0) {
            this.mEndRunDateTime = null;
        } else {
            this.mEndRunDateTime = null;
        }

        colStr = xmlElement.getAttribute(RUN_STATUS);
        if (colStr.length() > 0) {
            this.mRunStatus = null;
        } else {
            this.mRunStatus = null;
        }

        colStr = xmlElement.getAttribute(RETURN_CODE);
        if (colStr.length() > 0) {
            this.mReturnCode = null;
        } else {
            this.mReturnCode = null;
        }

        colStr = xmlElement.getAttribute(STATUS_MESSAGE);
        if (colStr.length() > 0) {
            this.mStatusMessage = colStr;
        } else {
            this.mStatusMessage = null;
        }

        colStr = xmlElement.getAttribute(CREATE_DATE);
        if (colStr.length() > 0) {
            this.mCreateDate = null;
        } else {
            this.mCreateDate = null;
        }

        colStr = xmlElement.getAttribute(CREATOR);
        if (colStr.length() > 0) {
            this.mCreator = colStr;
        } else {
            // An absent CREATOR attribute gives the same "CMX" default that the constructor uses.
            this.mCreator = "CMX";
        }

        colStr = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (colStr.length() > 0) {
            this.mLastUpdateDate = null;
        } else {
            this.mLastUpdateDate = null;
        }

        colStr = xmlElement.getAttribute(UPDATED_BY);
        if (colStr.length() > 0) {
            this.mUpdatedBy = colStr;
        } else {
            this.mUpdatedBy = null;
        }

        colStr = xmlElement.getAttribute(ROWID_TABLE_OBJECT);
        if (colStr.length() > 0) {
            this.mTableObjectRowId = colStr;
        } else {
            this.mTableObjectRowId = null;
        }

        colStr = xmlElement.getAttribute(OBJECT_TYPE_CODE);
        if (colStr.length() > 0) {
            this.mObjectTypeCode = colStr;
        } else {
            this.mObjectTypeCode = null;
        }

        colStr = xmlElement.getAttribute(OBJECT_FUNCTION_TYPE_CODE);
        if (colStr.length() > 0) {
            this.mObjectFunctionTypeCode = colStr;
        } else {
            this.mObjectFunctionTypeCode = null;
        }

        colStr = xmlElement.getAttribute(OBJECT_DESC);
        if (colStr.length() > 0) {
            this.mObjectDescription = colStr;
        } else {
            this.mObjectDescription = null;
        }

        colStr = xmlElement.getAttribute(ROWID_JOB_GROUP_CONTROL);
        if (colStr.length() > 0) {
            this.mRowidJobGroupControl = colStr;
        } else {
            this.mRowidJobGroupControl = null;
        }

        colStr = xmlElement.getAttribute(ROWID_JOB_GROUP_ITEM);
        if (colStr.length() > 0) {
            this.mRowidJobGroupItem = colStr;
        } else {
            this.mRowidJobGroupItem = null;
        }

        colStr = xmlElement.getAttribute(METRIC_TYPE_CODE);
        if (colStr.length() > 0) {
            this.mJobMetricTypeCode = colStr;
        } else {
            this.mJobMetricTypeCode = null;
        }

        colStr = xmlElement.getAttribute(METRIC_VALUE);
        if (colStr.length() > 0) {
            // Integer.valueOf throws NumberFormatException for a non-numeric attribute such as
            // "12a". In that case every field assigned earlier in this method has already changed,
            // and the key and status are left as they were.
            this.mMetricValue = Integer.valueOf(colStr);
        } else {
            this.mMetricValue = null;
        }
        // The ROWID_JOB attribute must be present and non-empty, because mRowId is dereferenced
        // here. The base key is set directly through super, since mRowId already holds the value.
        // Marking the object existing makes a following commit do nothing until a setter changes a
        // field.
        super.setPrimaryKey(this.mRowId.toString());
        markAsExisting();

    } // End of Method fromXml

    /*
     * ====================================================================== This method synchronizes the object with its database entry. It runs an insert, delete, or update statement,
     * as appropriate for the current state of the object.
     * 
     * @param connectionData The ConnectionData object to use for this update.
     * 
     * @param connection The database Connection (always already open/valid)
     * 
     * @throws SQLException If a lower-level SQLException occurs.
     * 
     * @throws DataAccessException If the object could not be updated.
     * ======================================================================
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        // The log line records the status before any branch runs, which shows which statement the
        // commit is about to choose.
        log.debug("Executing commit (current status = " + this.getDataStatus() + ") on "
            + getDataAccessObjectDescription());

        // if nothing changed, there's nothing to do
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            // An EXISTING object has no pending change, so no statement is prepared. Only the NEW,
            // DELETED and CHANGED statuses reach the SQL branches below.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        // NULL is the status that follows a successful delete, so committing such an object again
        // is refused with an exception instead of running SQL.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                + getDataAccessObjectDescription(), log);
        }

        // If this object is new, we need to give it a key (which will also
        // be the ROWID)
        if (getDataStatus().equals(DataStatus.NEW)) {
            // if there's no key (or an empty one with key type 1), make one up
            if ((mRowId == null) || ((this.keyType == 1) && (this.mRowId.toString()
                .equals("")))) {
                // A key is generated only for a NEW object that has no key, or that has an empty
                // key while keyType is 1. The setPrimaryKey override stores the new key in mRowId
                // too, so ROWID_JOB ends up in the insert column list.
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }

        // The statement and query are declared outside the try so that finally can close the
        // statement and the catch block can include the SQL text in its exception.
        PreparedStatement stmt = null;
        int rowcount;
        String query = null;

        try {
            // set the last update date to the current timestamp
            this.mLastUpdateDate = new Timestamp((new Date()).getTime());

            // Each branch below runs only for its matching status. The update-date assignment just
            // above has already run for all three.
            if (getDataStatus().equals(DataStatus.NEW)) {
                // set the creator to the current user
                this.mCreator = getModifyingUser();
                // On insert, both audit columns receive the same modifying user.
                this.mUpdatedBy = getModifyingUser();

                InsertStatementBuilder isb = getBuilderFactory().createInsertStatementBuilder();
                isb.setTableToInsertInto(C_REPOS_JOB_CONTROL);

                // Resetting Empty String column values to null
                if ((this.mRowId != null) && this.mRowId.equals("")) {
                    // An empty string becomes null, so the matching column is left out of the
                    // insert instead of storing an empty value.
                    this.mRowId = null;
                }
                if ((this.mOwningTableRowId != null) && this.mOwningTableRowId.equals("")) {
                    this.mOwningTableRowId = null;
                }
                if ((this.mOwningTableDisplayName != null) && this.mOwningTableDisplayName.equals("")) {
                    this.mOwningTableDisplayName = null;
                }
                if ((this.mSystemName != null) && this.mSystemName.equals("")) {
                    this.mSystemName = null;
                }
                if ((this.mStatusMessage != null) && this.mStatusMessage.equals("")) {
                    this.mStatusMessage = null;
                }
                if ((this.mCreator != null) && this.mCreator.equals("")) {
                    this.mCreator = null;
                }
                if ((this.mUpdatedBy != null) && this.mUpdatedBy.equals("")) {
                    this.mUpdatedBy = null;
                }
                if ((this.mTableObjectRowId != null) && this.mTableObjectRowId.equals("")) {
                    this.mTableObjectRowId = null;
                }
                if ((this.mObjectTypeCode != null) && this.mObjectTypeCode.equals("")) {
                    this.mObjectTypeCode = null;
                }
                if ((this.mObjectFunctionTypeCode != null) && this.mObjectFunctionTypeCode.equals("")) {
                    this.mObjectFunctionTypeCode = null;
                }
                if ((this.mObjectDescription != null) && this.mObjectDescription.equals("")) {
                    this.mObjectDescription = null;
                }
                if ((this.mRowidJobGroupControl != null) && this.mRowidJobGroupControl.equals("")) {
                    this.mRowidJobGroupControl = null;
                }
                if ((this.mRowidJobGroupItem != null) && this.mRowidJobGroupItem.equals("")) {
                    this.mRowidJobGroupItem = null;
                }

                // for each non-null col, add to the columns we are adding to
                if (this.mRowId != null) {
                    // Columns are added in a fixed order. The binding run below repeats the same
                    // conditions in the same order, so the n-th added column receives the n-th
                    // value. CREATE_DATE is never named, so this object never supplies it.
                    isb.addToColumnList(ROWID_JOB);
                }

                if (this.mOwningTableRowId != null) {
                    isb.addToColumnList(ROWID_TABLE);
                }

                if (this.mOwningTableDisplayName != null) {
                    isb.addToColumnList(TABLE_DISPLAY_NAME);
                }

                if (this.mSystemName != null) {
                    isb.addToColumnList(SYSTEM_NAME);
                }

                if (this.mStartRunDateTime != null) {
                    isb.addToColumnList(START_RUN_DATE);
                }

                if (this.mEndRunDateTime != null) {
                    isb.addToColumnList(END_RUN_DATE);
                }

                if (this.mRunStatus != null) {
                    isb.addToColumnList(RUN_STATUS);
                }

                if (this.mReturnCode != null) {
                    isb.addToColumnList(RETURN_CODE);
                }

                if (this.mStatusMessage != null) {
                    isb.addToColumnList(STATUS_MESSAGE);
                }

                if (this.mCreator != null) {
                    isb.addToColumnList(CREATOR);
                }

                if (this.mLastUpdateDate != null) {
                    isb.addToColumnList(LAST_UPDATE_DATE);
                }

                if (this.mUpdatedBy != null) {
                    isb.addToColumnList(UPDATED_BY);
                }

                if (this.mTableObjectRowId != null) {
                    isb.addToColumnList(ROWID_TABLE_OBJECT);
                }

                if (this.mObjectTypeCode != null) {
                    isb.addToColumnList(OBJECT_TYPE_CODE);
                }

                if (this.mObjectFunctionTypeCode != null) {
                    isb.addToColumnList(OBJECT_FUNCTION_TYPE_CODE);
                }

                if (this.mObjectDescription != null) {
                    isb.addToColumnList(OBJECT_DESC);
                }

                if (this.mRowidJobGroupControl != null) {
                    isb.addToColumnList(ROWID_JOB_GROUP_CONTROL);
                }

                if (this.mRowidJobGroupItem != null) {
                    isb.addToColumnList(ROWID_JOB_GROUP_ITEM);
                }

                // create a prepared statement based on our insert statement
                stmt = isb.getPreparedStatement(connection);
                // The query text is kept only for the DataAccessException raised if execution
                // fails.
                query = isb.getPreparedStatementQuery();

                // Worked case: a new object with only mRowId, mSystemName and mRunStatus set, plus
                // the creator, update date and updater filled in above, binds ROWID_JOB=1,
                // SYSTEM_NAME=2, RUN_STATUS=3, CREATOR=4, LAST_UPDATE_DATE=5 and UPDATED_BY=6.
                // This assumes the modifying user is non-empty.
                int colIndex = 1;

                // log/record all of the object's variables
                logObjectValues();

                // set all the columns
                if (this.mRowId != null) {
                    stmt.setString(colIndex++, this.mRowId);
                }

                if (this.mOwningTableRowId != null) {
                    stmt.setString(colIndex++, this.mOwningTableRowId);
                }

                if (this.mOwningTableDisplayName != null) {
                    stmt.setString(colIndex++, this.mOwningTableDisplayName);
                }

                if (this.mSystemName != null) {
                    stmt.setString(colIndex++, this.mSystemName);
                }

                if (this.mStartRunDateTime != null) {
                    stmt.setTimestamp(colIndex++, this.mStartRunDateTime);
                }

                if (this.mEndRunDateTime != null) {
                    stmt.setTimestamp(colIndex++, this.mEndRunDateTime);
                }

                if (this.mRunStatus != null) {
                    // The null check above is required because setInt unboxes the Integer.
                    stmt.setInt(colIndex++, this.mRunStatus);
                }

                if (this.mReturnCode != null) {
                    stmt.setInt(colIndex++, this.mReturnCode);
                }

                if (this.mStatusMessage != null) {
                    stmt.setString(colIndex++, this.mStatusMessage);
                }

                if (this.mCreator != null) {
                    stmt.setString(colIndex++, this.mCreator);
                }

                if (this.mLastUpdateDate != null) {
                    stmt.setTimestamp(colIndex++, this.mLastUpdateDate);
                }

                if (this.mUpdatedBy != null) {
                    stmt.setString(colIndex++, this.mUpdatedBy);
                }

                if (this.mTableObjectRowId != null) {
                    stmt.setString(colIndex++, this.mTableObjectRowId);
                }

                if (this.mObjectTypeCode != null) {
                    stmt.setString(colIndex++, this.mObjectTypeCode);
                }

                if (this.mObjectFunctionTypeCode != null) {
                    stmt.setString(colIndex++, this.mObjectFunctionTypeCode);
                }

                if (this.mObjectDescription != null) {
                    stmt.setString(colIndex++, this.mObjectDescription);
                }

                if (this.mRowidJobGroupControl != null) {
                    stmt.setString(colIndex++, this.mRowidJobGroupControl);
                }

                if (this.mRowidJobGroupItem != null) {
                    stmt.setString(colIndex++, this.mRowidJobGroupItem);
                }

                // Execute Statement
                rowcount = stmt.executeUpdate();

                // make sure we only added one row
                if (rowcount <= 0) {
                    // An insert that affects no row throws here. The finally block still closes
                    // the statement, and the object stays NEW.
                    throw new DataAccessException("dataObject insert failed: count = " + rowcount, log);
                }

                // Update primary, status and set audit columns
                super.setPrimaryKey(this.mRowId.toString());
                // After a successful insert the base key is set from mRowId and the status becomes
                // EXISTING, so a second commit does nothing.
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // The DELETED branch removes the single row whose ROWID_JOB matches this object's
                // key.
                DeleteStatementBuilder dsb = getBuilderFactory().createDeleteStatementBuilder();
                dsb.setTableToDeleteFrom(C_REPOS_JOB_CONTROL);

                // where key = ?
                StringBuffer whereStr = new StringBuffer(ROWID_JOB + " = ?");
                // The WHERE clause has exactly one placeholder, and it is bound below.
                dsb.getWhereClause().setClause(whereStr.toString());

                // create a prepared statement based on our delete statement
                stmt = dsb.getPreparedStatement(connection);
                query = dsb.getPreparedStatementQuery();

                // Index 1 is the only parameter. populate trims ROWID_JOB when it loads a row, and
                // here the key goes through padString with width 14 before it is compared.
                int colIndex = 1;

                // log/record all of the object's variables
                logObjectValues();

                // set the where column: primary key padded to 14 characters
                stmt.setString(colIndex++, padString(this.mRowId, 14));

                // Execute Statement
                rowcount = stmt.executeUpdate();

                // make sure we only deleted one row
                if (rowcount <= 0) {
                    // Unlike insert and update, a delete that matches no row is only logged, and
                    // the object is still marked NULL right after.
                    log.error("dataObject delete failed: count = " + rowcount);
                }

                // Set status to NULL
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Resetting Empty String column values to null
                if ((this.mOwningTableRowId != null) && this.mOwningTableRowId.equals("")) {
                    // ROWID_JOB is not normalized here, because in this branch the key appears
                    // only in the WHERE clause and never as a SET column.
                    this.mOwningTableRowId = null;
                }
                if ((this.mOwningTableDisplayName != null) && this.mOwningTableDisplayName.equals("")) {
                    this.mOwningTableDisplayName = null;
                }
                if ((this.mSystemName != null) && this.mSystemName.equals("")) {
                    this.mSystemName = null;
                }
                if ((this.mStatusMessage != null) && this.mStatusMessage.equals("")) {
                    this.mStatusMessage = null;
                }
                if ((this.mCreator != null) && this.mCreator.equals("")) {
                    this.mCreator = null;
                }
                if ((this.mUpdatedBy != null) && this.mUpdatedBy.equals("")) {
                    this.mUpdatedBy = null;
                }
                if ((this.mTableObjectRowId != null) && this.mTableObjectRowId.equals("")) {
                    this.mTableObjectRowId = null;
                }
                if ((this.mObjectTypeCode != null) && this.mObjectTypeCode.equals("")) {
                    this.mObjectTypeCode = null;
                }
                if ((this.mObjectFunctionTypeCode != null) && this.mObjectFunctionTypeCode.equals("")) {
                    this.mObjectFunctionTypeCode = null;
                }
                if ((this.mObjectDescription != null) && this.mObjectDescription.equals("")) {
                    this.mObjectDescription = null;
                }
                if ((this.mRowidJobGroupControl != null) && this.mRowidJobGroupControl.equals("")) {
                    this.mRowidJobGroupControl = null;
                }
                if ((this.mRowidJobGroupItem != null) && this.mRowidJobGroupItem.equals("")) {
                    this.mRowidJobGroupItem = null;
                }

                // reset Creator on update
                this.mCreator = null;
                // Update status and set audit columns
                this.mUpdatedBy = getModifyingUser();

                // create new update statement builder
                UpdateStatementBuilder usb = getBuilderFactory().createUpdateStatementBuilder();

                // set table we are going to be updating
                usb.setTableToUpdate(C_REPOS_JOB_CONTROL);

                // where key = ?
                StringBuffer whereStr = new StringBuffer(ROWID_JOB + " = ?");
                // The WHERE placeholder comes after every SET placeholder, so the key is bound
                // last.
                usb.getWhereClause().setClause(whereStr.toString());

                // create list of columns we are going to be updating

                if (this.mOwningTableRowId != null) {
                    // Only non-null fields are set, so a setter that clears a field to null leaves
                    // the stored column unchanged. OBJECT_DESC is the one exception. ROWID_JOB,
                    // START_RUN_DATE and CREATE_DATE are never part of an update.
                    usb.addColumn(ROWID_TABLE);
                }

                if (this.mOwningTableDisplayName != null) {
                    usb.addColumn(TABLE_DISPLAY_NAME);
                }

                if (this.mSystemName != null) {
                    usb.addColumn(SYSTEM_NAME);
                }

                if (this.mEndRunDateTime != null) {
                    usb.addColumn(END_RUN_DATE);
                }

                if (this.mRunStatus != null) {
                    usb.addColumn(RUN_STATUS);
                }

                if (this.mReturnCode != null) {
                    usb.addColumn(RETURN_CODE);
                }

                if (this.mStatusMessage != null) {
                    usb.addColumn(STATUS_MESSAGE);
                }

                // mCreator was set to null just above, so this column is not added on updates and
                // the stored creator is kept.
                if (this.mCreator != null) {
                    usb.addColumn(CREATOR);
                }

                if (this.mLastUpdateDate != null) {
                    usb.addColumn(LAST_UPDATE_DATE);
                }

                if (this.mUpdatedBy != null) {
                    usb.addColumn(UPDATED_BY);
                }

                if (this.mTableObjectRowId != null) {
                    usb.addColumn(ROWID_TABLE_OBJECT);
                }

                if (this.mObjectTypeCode != null) {
                    usb.addColumn(OBJECT_TYPE_CODE);
                }

                if (this.mObjectFunctionTypeCode != null) {
                    usb.addColumn(OBJECT_FUNCTION_TYPE_CODE);
                }

                // the description is always updated, so it can be cleared
                usb.addColumn(OBJECT_DESC);

                if (this.mRowidJobGroupControl != null) {
                    usb.addColumn(ROWID_JOB_GROUP_CONTROL);
                }

                if (this.mRowidJobGroupItem != null) {
                    usb.addColumn(ROWID_JOB_GROUP_ITEM);
                }

                // create a prepared statement based on our update statement
                stmt = usb.getPreparedStatement(connection);
                // The query text is kept for the exception message, as in the insert branch.
                query = usb.getPreparedStatementQuery();

                // Worked case: with only mSystemName set among the optional fields and a non-null
                // modifying user, the bindings are SYSTEM_NAME=1, LAST_UPDATE_DATE=2,
                // UPDATED_BY=3, OBJECT_DESC=4 (NULL if unset) and finally the WHERE key=5.
                int colIndex = 1;

                // log/record all of the object's variables
                logObjectValues();

                // set columns
                if (this.mOwningTableRowId != null) {
                    stmt.setString(colIndex++, this.mOwningTableRowId);
                }

                if (this.mOwningTableDisplayName != null) {
                    stmt.setString(colIndex++, this.mOwningTableDisplayName);
                }

                if (this.mSystemName != null) {
                    stmt.setString(colIndex++, this.mSystemName);
                }

                if (this.mEndRunDateTime != null) {
                    stmt.setTimestamp(colIndex++, this.mEndRunDateTime);
                }

                if (this.mRunStatus != null) {
                    stmt.setInt(colIndex++, this.mRunStatus);
                }

                if (this.mReturnCode != null) {
                    stmt.setInt(colIndex++, this.mReturnCode);
                }

                if (this.mStatusMessage != null) {
                    stmt.setString(colIndex++, this.mStatusMessage);
                }

                if (this.mCreator != null) {
                    stmt.setString(colIndex++, this.mCreator);
                }

                if (this.mLastUpdateDate != null) {
                    stmt.setTimestamp(colIndex++, this.mLastUpdateDate);
                }

                if (this.mUpdatedBy != null) {
                    stmt.setString(colIndex++, this.mUpdatedBy);
                }

                if (this.mTableObjectRowId != null) {
                    stmt.setString(colIndex++, this.mTableObjectRowId);
                }

                if (this.mObjectTypeCode != null) {
                    stmt.setString(colIndex++, this.mObjectTypeCode);
                }

                if (this.mObjectFunctionTypeCode != null) {
                    stmt.setString(colIndex++, this.mObjectFunctionTypeCode);
                }

                if (this.mObjectDescription != null) {
                    stmt.setString(colIndex++, this.mObjectDescription);
                } else {
                    // OBJECT_DESC was added to the column list unconditionally, so a null
                    // description must still fill its placeholder as a VARCHAR NULL, or every
                    // later index would shift by one.
                    stmt.setNull(colIndex++, Types.VARCHAR);
                }

                if (this.mRowidJobGroupControl != null) {
                    stmt.setString(colIndex++, this.mRowidJobGroupControl);
                }

                if (this.mRowidJobGroupItem != null) {
                    stmt.setString(colIndex++, this.mRowidJobGroupItem);
                }

                // determine where values
                stmt.setString(colIndex++, padString(this.mRowId, 14));

                // Execute Statement
                rowcount = stmt.executeUpdate();

                // make sure we only updated one row
                if (rowcount <= 0) {
                    // An update that matches no row throws, so markAsExisting is skipped and the
                    // status stays CHANGED for a later commit. The fields changed earlier in this
                    // method, such as the update date, keep their new values.
                    throw new DataAccessException("dataObject update failed: count = " + rowcount, log);
                }
                // A successful update returns the object to EXISTING.
                markAsExisting();
            }
        } catch (SQLException e) {
            // Throw SQLException as DataAcessException for use
            // by interested client applications
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            // make sure we close the statement
            try {
                // This close runs after success, after a thrown DataAccessException and after a
                // wrapped SQLException alike. A failure to close is only logged, so it never
                // replaces the exception already in flight.
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                // only log if there was a problem closing
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    } // End of Method commit

    /*
     * ====================================================================== This method populates the object with data. It is used when retrieving an object from the database.
     * 
     * @param dataRow The ResultSet object (opened query, currently on a valid row) that represents this object's data.
     * 
     * @throws SQLException If a lower-level SQLException occurs.
     * 
     * @throws DataAccessException If the object could not be populated.
     * ======================================================================
     */
    public void populate(ResultSet dataRow) throws SQLException, DataAccessException {
        // Each column is read and then checked with wasNull at once, because wasNull reports on
        // the last column read. Moving a read between a getter and its wasNull check would test
        // the wrong column. The key is trimmed, so a padded value such as "ABC  " is held as
        // "ABC".
        this.mRowId = (dataRow.getString(ROWID_JOB).trim());
        if (dataRow.wasNull()) {
            this.mRowId = null;
        }
        this.mOwningTableRowId = (dataRow.getString(ROWID_TABLE));
        if (dataRow.wasNull()) {
            this.mOwningTableRowId = null;
        }
        this.mOwningTableDisplayName = (dataRow.getString(TABLE_DISPLAY_NAME));
        if (dataRow.wasNull()) {
            this.mOwningTableDisplayName = null;
        }
        this.mSystemName = (dataRow.getString(SYSTEM_NAME));
        if (dataRow.wasNull()) {
            this.mSystemName = null;
        }
        this.mStartRunDateTime = (dataRow.getTimestamp(START_RUN_DATE));
        if (dataRow.wasNull()) {
            this.mStartRunDateTime = null;
        }
        this.mEndRunDateTime = (dataRow.getTimestamp(END_RUN_DATE));
        if (dataRow.wasNull()) {
            this.mEndRunDateTime = null;
        }
        // getInt returns 0 for a SQL NULL, so the wasNull check is what turns that 0 back into
        // null. A stored 0 stays 0.
        this.mRunStatus = dataRow.getInt(RUN_STATUS);
        if (dataRow.wasNull()) {
            this.mRunStatus = null;
        }
        this.mReturnCode = dataRow.getInt(RETURN_CODE);
        if (dataRow.wasNull()) {
            this.mReturnCode = null;
        }
        this.mStatusMessage = (dataRow.getString(STATUS_MESSAGE));
        if (dataRow.wasNull()) {
            this.mStatusMessage = null;
        }
        this.mCreateDate = (dataRow.getTimestamp(CREATE_DATE));
        if (dataRow.wasNull()) {
            this.mCreateDate = null;
        }
        this.mCreator = (dataRow.getString(CREATOR));
        if (dataRow.wasNull()) {
            this.mCreator = null;
        }
        this.mLastUpdateDate = (dataRow.getTimestamp(LAST_UPDATE_DATE));
        if (dataRow.wasNull()) {
            this.mLastUpdateDate = null;
        }
        this.mUpdatedBy = (dataRow.getString(UPDATED_BY));
        if (dataRow.wasNull()) {
            this.mUpdatedBy = null;
        }
        this.mTableObjectRowId = (dataRow.getString(ROWID_TABLE_OBJECT));
        if (dataRow.wasNull()) {
            this.mTableObjectRowId = null;
        }
        this.mObjectTypeCode = (dataRow.getString(OBJECT_TYPE_CODE));
        if (dataRow.wasNull()) {
            this.mObjectTypeCode = null;
        }
        this.mObjectFunctionTypeCode = (dataRow.getString(OBJECT_FUNCTION_TYPE_CODE));
        if (dataRow.wasNull()) {
            this.mObjectFunctionTypeCode = null;
        }
        this.mObjectDescription = (dataRow.getString(OBJECT_DESC));
        if (dataRow.wasNull()) {
            this.mObjectDescription = null;
        }
        this.mRowidJobGroupControl = (dataRow.getString(ROWID_JOB_GROUP_CONTROL));
        if (dataRow.wasNull()) {
            this.mRowidJobGroupControl = null;
        }
        this.mRowidJobGroupItem = (dataRow.getString(ROWID_JOB_GROUP_ITEM));
        if (dataRow.wasNull()) {
            this.mRowidJobGroupItem = null;
        }

        this.mJobMetricTypeCode = (dataRow.getString(METRIC_TYPE_CODE));
        if (dataRow.wasNull()) {
            this.mJobMetricTypeCode = null;
        }
        // The metric value follows the same rule, so null here means the column was NULL, not
        // zero.
        this.mMetricValue = dataRow.getInt(METRIC_VALUE);
        if (dataRow.wasNull()) {
            this.mMetricValue = null;
        }

        // Resetting Empty String column values to null
        if ((this.mRowId != null) && this.mRowId.equals("")) {
            // Empty strings read from the row are stored as null, the same rule commit applies
            // before writing, so callers see "" and NULL alike.
            this.mRowId = null;
        }
        if ((this.mOwningTableRowId != null) && this.mOwningTableRowId.equals("")) {
            this.mOwningTableRowId = null;
        }
        if ((this.mOwningTableDisplayName != null) && this.mOwningTableDisplayName.equals("")) {
            this.mOwningTableDisplayName = null;
        }
        if ((this.mSystemName != null) && this.mSystemName.equals("")) {
            this.mSystemName = null;
        }
        if ((this.mStatusMessage != null) && this.mStatusMessage.equals("")) {
            this.mStatusMessage = null;
        }
        if ((this.mCreator != null) && this.mCreator.equals("")) {
            this.mCreator = null;
        }
        if ((this.mUpdatedBy != null) && this.mUpdatedBy.equals("")) {
            this.mUpdatedBy = null;
        }
        if ((this.mTableObjectRowId != null) && this.mTableObjectRowId.equals("")) {
            this.mTableObjectRowId = null;
        }
        if ((this.mObjectTypeCode != null) && this.mObjectTypeCode.equals("")) {
            this.mObjectTypeCode = null;
        }
        if ((this.mObjectFunctionTypeCode != null) && this.mObjectFunctionTypeCode.equals("")) {
            this.mObjectFunctionTypeCode = null;
        }
        if ((this.mObjectDescription != null) && this.mObjectDescription.equals("")) {
            this.mObjectDescription = null;
        }
        if ((this.mRowidJobGroupControl != null) && this.mRowidJobGroupControl.equals("")) {
            this.mRowidJobGroupControl = null;
        }
        if ((this.mRowidJobGroupItem != null) && this.mRowidJobGroupItem.equals("")) {
            this.mRowidJobGroupItem = null;
        }

        if ((this.mJobMetricTypeCode != null) && this.mJobMetricTypeCode.equals("")) {
            this.mJobMetricTypeCode = null;
        }

        // Setting the key through the override, marking the object EXISTING and then calling
        // clearOldStatus leaves a freshly loaded object that commit skips until a setter changes
        // it.
        setPrimaryKey(this.mRowId.toString());
        markAsExisting();
        clearOldStatus();

    } // End of Method populate

    /*
     * ====================================================================== This method returns a byte array from a blob object.
     * 
     * @param blob Blob object to get the byte array from.
     * 
     * @return the Blob
     * ======================================================================
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        // No blob to return
        if (blob == null) {
            return null;
        }
        // The Blob length is cast to int, and JDBC blob positions start at 1, so the whole content
        // is read in one call.
        return blob.getBytes(1, (int) blob.length());
    }

    /*
     * ====================================================================== Overrides setPrimaryKey to also keep the ROWID field in step.
     * 
     * @param value The primary key (ROWID) to set to the object.
     * ======================================================================
     */
    public void setPrimaryKey(String value) {
        // Every key change goes through here, including the key generated in commit, which keeps
        // mRowId equal to the base key. This method itself calls no markAsChanged.
        super.setPrimaryKey(value);
        this.mRowId = value;
    }

    /*
     * ====================================================================== Writes the object to an OutputStream in serialized format.
     * 
     * @param out the OutputStream to write to.
     * 
     * @throws IOException If the object could not be written.
     * ======================================================================
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Fields are written after the base-class state, in a fixed order that readExternal reads
        // back exactly. Adding, removing or moving a field needs the same change in both methods.
        super.writeExternal(out);
        out.writeObject(this.mRowId);
        out.writeObject(this.mOwningTableRowId);
        out.writeObject(this.mOwningTableDisplayName);
        out.writeObject(this.mSystemName);
        out.writeObject(this.mStartRunDateTime);
        out.writeObject(this.mEndRunDateTime);

        // indicate whether mRunStatus has any data
        if (this.mRunStatus == null) {
            // Integers use a presence byte: 0 means null, and 1 is followed by the int value. For
            // example, a run status of 5 writes 1 and then 5, and a null writes only 0. Strings
            // and timestamps go through writeObject, which handles null itself.
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(this.mRunStatus.intValue());
        }

        // indicate whether mReturnCode has any data
        if (this.mReturnCode == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(this.mReturnCode.intValue());
        }

        out.writeObject(this.mStatusMessage);
        out.writeObject(this.mCreateDate);
        out.writeObject(this.mCreator);
        out.writeObject(this.mLastUpdateDate);
        out.writeObject(this.mUpdatedBy);
        out.writeObject(this.mTableObjectRowId);
        out.writeObject(this.mObjectTypeCode);
        out.writeObject(this.mObjectFunctionTypeCode);
        out.writeObject(this.mObjectDescription);
        out.writeObject(this.mRowidJobGroupControl);
        out.writeObject(this.mRowidJobGroupItem);
        out.writeObject(this.mJobMetricTypeCode);

        // indicate whether mMetricValue has any data
        if (this.mMetricValue == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            // The metric value is written last, so it must also be read last.
            out.writeInt(this.mMetricValue.intValue());
        }

    }

    /*
     * ====================================================================== Reads the object from an InputStream in serialized format.
     * 
     * @param in the InputStream to read from.
     * 
     * @throws IOException If the object could not be read.
     * 
     * @throws ClassNotFoundException If the object is of a version that cannot be read.
     * ======================================================================
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // The read order mirrors writeExternal field for field. The casts throw ClassCastException
        // if the stream was written in a different order.
        super.readExternal(in);
        this.mRowId = (String) (in.readObject());
        this.mOwningTableRowId = (String) (in.readObject());
        this.mOwningTableDisplayName = (String) (in.readObject());
        this.mSystemName = (String) (in.readObject());
        this.mStartRunDateTime = (Timestamp) (in.readObject());
        this.mEndRunDateTime = (Timestamp) (in.readObject());

        // determine whether mRunStatus has any data
        byte isNotNull = in.readByte();
        // Any presence byte other than 1 gives null, and then no int is read, so the next field
        // starts right after that byte.
        this.mRunStatus = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;

        // determine whether mReturnCode has any data
        isNotNull = in.readByte();
        this.mReturnCode = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;

        this.mStatusMessage = (String) (in.readObject());
        this.mCreateDate = (Timestamp) (in.readObject());
        this.mCreator = (String) (in.readObject());
        this.mLastUpdateDate = (Timestamp) (in.readObject());
        this.mUpdatedBy = (String) (in.readObject());
        this.mTableObjectRowId = (String) (in.readObject());
        this.mObjectTypeCode = (String) (in.readObject());
        this.mObjectFunctionTypeCode = (String) (in.readObject());
        this.mObjectDescription = (String) (in.readObject());
        this.mRowidJobGroupControl = (String) (in.readObject());
        this.mRowidJobGroupItem = (String) (in.readObject());
        this.mJobMetricTypeCode = (String) (in.readObject());
        // determine whether mMetricValue has any data
        isNotNull = in.readByte();
        this.mMetricValue = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;

    }

    // Get/Set methods for each database field.
    public String getRowId() {
        // The key column has no setter of its own. It changes only through setPrimaryKey,
        // populate, fromXml or readExternal.
        return this.mRowId;
    }

    public String getOwningTableRowId() {
        return this.mOwningTableRowId;
    }

    public void setOwningTableRowId(String value) {
        // The test is null-aware: the value counts as unchanged when both are null or when they
        // are equal. Setting "T1" over "T1" therefore does not call markAsChanged, and the next
        // commit skips the object.
        if (!((value == this.mOwningTableRowId) || ((value != null) && value.equals(this.mOwningTableRowId)))) {
            this.mOwningTableRowId = value;
            markAsChanged();
        }
    }

    public String getOwningTableDisplayName() {
        return this.mOwningTableDisplayName;
    }

    public void setOwningTableDisplayName(String value) {
        // A changed display name is written by the next update, but setting null here leaves the
        // stored name as it is, because the update adds only non-null columns.
        if (!((value == this.mOwningTableDisplayName) || ((value != null) && value.equals(this.mOwningTableDisplayName)))) {

            this.mOwningTableDisplayName = value;
            markAsChanged();
        }
    }

    public String getSystemName() {
        return this.mSystemName;
    }

    public void setSystemName(String value) {
        // An empty string set here is turned into null by commit, so on update it leaves
        // SYSTEM_NAME as stored.
        if (!((value == this.mSystemName) || ((value != null) && value.equals(this.mSystemName)))) {

            this.mSystemName = value;
            markAsChanged();
        }
    }

    /**
     * There is no setter. The start time comes only from loading, and commit writes START_RUN_DATE
     * on insert only.
     */
    public Timestamp getStartRunDateTime() {
        return this.mStartRunDateTime;
    }

    public Timestamp getEndRunDateTime() {
        return this.mEndRunDateTime;
    }

    public void setEndRunDateTime(Timestamp value) {
        // A new end time is written by the next update. Clearing it to null does not remove the
        // stored END_RUN_DATE.
        if (!((value == this.mEndRunDateTime) || ((value != null) && value.equals(this.mEndRunDateTime)))) {

            this.mEndRunDateTime = value;
            markAsChanged();
        }
    }

    public Integer getRunStatus() {
        return this.mRunStatus;
    }

    public void setRunStatus(Integer value) {
        // Integer.equals compares values, so passing a different Integer instance that holds the
        // same number leaves the status unchanged.
        if (!((value == this.mRunStatus) || ((value != null) && value.equals(this.mRunStatus)))) {

            this.mRunStatus = value;
            markAsChanged();
        }
    }

    public Integer getReturnCode() {
        return this.mReturnCode;
    }

    public void setReturnCode(Integer value) {
        // The same value comparison as for the run status applies. A null set here is skipped by
        // the update, so RETURN_CODE keeps its stored value.
        if (!((value == this.mReturnCode) || ((value != null) && value.equals(this.mReturnCode)))) {

            this.mReturnCode = value;
            markAsChanged();
        }
    }

    public String getStatusMessage() {
        return this.mStatusMessage;
    }

    public void setStatusMessage(String value) {
        // An empty message is stored as given here, but commit turns it into null before writing,
        // so it never clears STATUS_MESSAGE.
        if (!((value == this.mStatusMessage) || ((value != null) && value.equals(this.mStatusMessage)))) {

            this.mStatusMessage = value;
            markAsChanged();
        }
    }

    /**
     * Assigned by populate and readExternal. No statement built in commit names CREATE_DATE.
     */
    public Timestamp getCreateDate() {
        return this.mCreateDate;
    }

    public String getCreator() {
        return this.mCreator;
    }

    public void setCreator(String value) {
        if (!((value == this.mCreator) || ((value != null) && value.equals(this.mCreator)))) {

            this.mCreator = value;
            markAsChanged();
        }
    }

    /**
     * Holds either the loaded value or the time set by the most recent commit that reached a SQL
     * branch.
     */
    public Timestamp getLastUpdateDate() {
        return this.mLastUpdateDate;
    }

    /**
     * On insert and on update, commit overwrites this with the modifying user before writing it.
     */
    public String getUpdatedBy() {
        return this.mUpdatedBy;
    }

    public String getTableObjectRowId() {
        return this.mTableObjectRowId;
    }

    public void setTableObjectRowId(String value) {
        // Only a non-null, non-empty value reaches ROWID_TABLE_OBJECT in an insert or update.
        if (!((value == this.mTableObjectRowId) || ((value != null) && value.equals(this.mTableObjectRowId)))) {

            this.mTableObjectRowId = value;
            markAsChanged();
        }
    }

    public String getObjectTypeCode() {
        return this.mObjectTypeCode;
    }

    public void setObjectTypeCode(String value) {
        // The type code follows the same rule: commit sends an empty or null code nowhere.
        if (!((value == this.mObjectTypeCode) || ((value != null) && value.equals(this.mObjectTypeCode)))) {

            this.mObjectTypeCode = value;
            markAsChanged();
        }
    }

    public String getObjectFunctionTypeCode() {
        return this.mObjectFunctionTypeCode;
    }

    public void setObjectFunctionTypeCode(String value) {
        // Compared with equals, so a case change such as "a" to "A" counts as a change and marks
        // the object changed.
        if (!((value == this.mObjectFunctionTypeCode) || ((value != null) && value
            .equals(this.mObjectFunctionTypeCode)))) {

            this.mObjectFunctionTypeCode = value;
            markAsChanged();
        }
    }

    public String getObjectDescription() {
        return this.mObjectDescription;
    }

    public void setObjectDescription(String value) {
        // OBJECT_DESC is always part of an update, so setting null here does clear the stored
        // description on the next commit, unlike the other setters.
        if (!((value == this.mObjectDescription) || ((value != null) && value.equals(this.mObjectDescription)))) {

            this.mObjectDescription = value;
            markAsChanged();
        }
    }

    public String getRowidJobGroupControl() {
        return this.mRowidJobGroupControl;
    }

    public void setRowidJobGroupControl(String value) {
        // A null or empty group-control row id is left out of both the insert and the update
        // column lists.
        if (!((value == this.mRowidJobGroupControl) || ((value != null) && value.equals(this.mRowidJobGroupControl)))) {

            this.mRowidJobGroupControl = value;
            markAsChanged();
        }
    }

    public String getRowidJobGroupItem() {
        return this.mRowidJobGroupItem;
    }

    public void setRowidJobGroupItem(String value) {
        // Same rule as the group-control row id: only a non-empty value is ever written.
        if (!((value == this.mRowidJobGroupItem) || ((value != null) && value.equals(this.mRowidJobGroupItem)))) {

            this.mRowidJobGroupItem = value;
            markAsChanged();
        }
    }

    /**
     * Read-only here. The value comes from populate, fromXml or readExternal.
     */
    public String getJobMetricTypeCode() {
        return this.mJobMetricTypeCode;
    }

    public Integer getMetricValue() {
        return this.mMetricValue;
    }

    // Log all of the object's key values
    private void logObjectValues() {
        // The buffer is built only when debug logging is on, so commit does the string work only
        // then. CREATE_DATE and the two metric fields are not included in the dump.
        if (log.isDebugEnabled()) {
            StringBuffer buf = new StringBuffer();

            buf.append(C_REPOS_JOB_CONTROL);
            buf.append("[ ");
            buf.append("ROWID_JOB=");
            if (this.mRowId == null) {
                buf.append("null");
            } else {
                buf.append(this.mRowId.toString());
            }
            buf.append(' ');

            buf.append("ROWID_TABLE=");
            if (this.mOwningTableRowId == null) {
                buf.append("null");
            } else {
                buf.append(this.mOwningTableRowId.toString());
            }
            buf.append(' ');

            buf.append("TABLE_DISPLAY_NAME=");
            if (this.mOwningTableDisplayName == null) {
                buf.append("null");
            } else {
                buf.append(this.mOwningTableDisplayName.toString());
            }
            buf.append(' ');

            buf.append("SYSTEM_NAME=");
            if (this.mSystemName == null) {
                buf.append("null");
            } else {
                buf.append(this.mSystemName.toString());
            }
            buf.append(' ');

            buf.append("START_RUN_DATE=");
            if (this.mStartRunDateTime == null) {
                buf.append("null");
            } else {
                buf.append(this.mStartRunDateTime.toString());
            }
            buf.append(' ');

            buf.append("END_RUN_DATE=");
            if (this.mEndRunDateTime == null) {
                buf.append("null");
            } else {
                buf.append(this.mEndRunDateTime.toString());
            }
            buf.append(' ');

            buf.append("RUN_STATUS=");
            if (this.mRunStatus == null) {
                buf.append("null");
            } else {
                buf.append(this.mRunStatus.toString());
            }
            buf.append(' ');

            buf.append("RETURN_CODE=");
            if (this.mReturnCode == null) {
                buf.append("null");
            } else {
                buf.append(this.mReturnCode.toString());
            }
            buf.append(' ');

            buf.append("STATUS_MESSAGE=");
            if (this.mStatusMessage == null) {
                buf.append("null");
            } else {
                buf.append(this.mStatusMessage.toString());
            }
            buf.append(' ');

            buf.append("CREATOR=");
            if (this.mCreator == null) {
                buf.append("null");
            } else {
                buf.append(this.mCreator.toString());
            }
            buf.append(' ');

            buf.append("LAST_UPDATE_DATE=");
            if (this.mLastUpdateDate == null) {
                buf.append("null");
            } else {
                buf.append(this.mLastUpdateDate.toString());
            }
            buf.append(' ');

            buf.append("UPDATED_BY=");
            if (this.mUpdatedBy == null) {
                buf.append("null");
            } else {
                buf.append(this.mUpdatedBy.toString());
            }
            buf.append(' ');

            buf.append("ROWID_TABLE_OBJECT=");
            if (this.mTableObjectRowId == null) {
                buf.append("null");
            } else {
                buf.append(this.mTableObjectRowId.toString());
            }
            buf.append(' ');

            buf.append("OBJECT_TYPE_CODE=");
            if (this.mObjectTypeCode == null) {
                buf.append("null");
            } else {
                buf.append(this.mObjectTypeCode.toString());
            }
            buf.append(' ');

            buf.append("OBJECT_FUNCTION_TYPE_CODE=");
            if (this.mObjectFunctionTypeCode == null) {
                buf.append("null");
            } else {
                buf.append(this.mObjectFunctionTypeCode.toString());
            }
            buf.append(' ');

            buf.append("OBJECT_DESC=");
            if (this.mObjectDescription == null) {
                buf.append("null");
            } else {
                buf.append(this.mObjectDescription.toString());
            }
            buf.append(' ');

            buf.append("ROWID_JOB_GROUP_CONTROL=");
            if (this.mRowidJobGroupControl == null) {
                buf.append("null");
            } else {
                buf.append(this.mRowidJobGroupControl.toString());
            }
            buf.append(' ');

            buf.append("ROWID_JOB_GROUP_ITEM=");
            if (this.mRowidJobGroupItem == null) {
                buf.append("null");
            } else {
                buf.append(this.mRowidJobGroupItem.toString());
            }
            buf.append(' ');

            buf.append("]");
            // One line per call, in column order, with "null" written for each missing value.
            log.debug(buf.toString());
        }
    }

} // End of Class ReposJobControlDataAccessObject
