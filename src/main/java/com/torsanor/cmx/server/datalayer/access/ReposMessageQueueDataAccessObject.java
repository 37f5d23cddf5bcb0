package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The C_REPOS_MQ_QUEUE data access class.
 */
@SuppressWarnings("unused")
public class ReposMessageQueueDataAccessObject extends DataAccessObject
        implements java.io.Externalizable,
        DataAccessObjectForDatabase,
        ConvertableDataObject,
        Cloneable,
        ReposMessageQueueDataObject,
        ReposMessageQueueToRuleDetailsDataObject {

    /**
     * The Log4J logging package responsible for handling any Log messages made from this object.
     */
    private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposMessageQueueDataAccessObject.class);

    /**
     * A String variable representing the ROWID_MQ_QUEUE for this data access object.
     */
    private java.lang.String mRowId = null;
    /**
     * A String variable representing the ROWID_MQ_SERVER for this data access object.
     */
    private java.lang.String mMessageQueueServerRowId = null;
    /**
     * A String variable representing the MQ_NAME for this data access object.
     */
    private java.lang.String mQueueName = null;
    /**
     * A String variable representing the DISPLAY_NAME for this data access object.
     */
    private java.lang.String mDisplayName = null;
    /**
     * A String variable representing the DESCRIPTION for this data access object.
     */
    private java.lang.String mDescription = null;
    /**
     * A String variable representing the WSMQ_QUEUE_MANAGER for this data access object.
     */
    private java.lang.String mWebSphereMqQueueManager = null;
    /**
     * A Integer variable representing the MQ_RULE_IND for this data access object.
     */
    private java.lang.Integer mMessageQueueRuleIndicator = null;
    /**
     * A Timestamp variable representing the CREATE_DATE for this data access object.
     */
    private java.sql.Timestamp mCreateDate = null;
    /**
     * A String variable representing the CREATOR for this data access object.
     */
    private java.lang.String mCreator = null;
    /**
     * A Timestamp variable representing the LAST_UPDATE_DATE for this data access object.
     */
    private java.sql.Timestamp mLastUpdateDate = null;
    /**
     * A String variable representing the UPDATED_BY for this data access object.
     */
    private java.lang.String mUpdatedBy = null;
    /**
     * A Integer variable representing the USE_LEGACY_XML_IND for this data access object.
     */
    private java.lang.Integer mUseLegacyXmlIndicator = null;
    /**
     * A String variable representing the ROWID_DATABASE for this data access object.
     */
    private java.lang.String mDatabaseRowId = null;
    /**
     * A String variable representing the ROWID_MQ_RULE for this data access object.
     */
    private java.lang.String mMessageQueueRuleRowId = null;

    // Database field names
    /**
     * Database field name for the ROWID_MQ_QUEUE field.
     */
    public static final String ROWID_MQ_QUEUE = "ROWID_MQ_QUEUE";
    /**
     * Database field name for the ROWID_MQ_SERVER field.
     */
    public static final String ROWID_MQ_SERVER = "ROWID_MQ_SERVER";
    /**
     * Database field name for the MQ_NAME field.
     */
    public static final String MQ_NAME = "MQ_NAME";
    /**
     * Database field name for the DISPLAY_NAME field.
     */
    public static final String DISPLAY_NAME = "DISPLAY_NAME";
    /**
     * Database field name for the DESCRIPTION field.
     */
    public static final String DESCRIPTION = "DESCRIPTION";
    /**
     * Database field name for the WSMQ_QUEUE_MANAGER field.
     */
    public static final String WSMQ_QUEUE_MANAGER = "WSMQ_QUEUE_MANAGER";
    /**
     * Database field name for the MQ_RULE_IND field.
     */
    public static final String MQ_RULE_IND = "MQ_RULE_IND";
    /**
     * Database field name for the CREATE_DATE field.
     */
    public static final String CREATE_DATE = "CREATE_DATE";
    /**
     * Database field name for the CREATOR field.
     */
    public static final String CREATOR = "CREATOR";
    /**
     * Database field name for the LAST_UPDATE_DATE field.
     */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    /**
     * Database field name for the UPDATED_BY field.
     */
    public static final String UPDATED_BY = "UPDATED_BY";
    /**
     * Database field name for the USE_LEGACY_XML_IND field.
     */
    public static final String USE_LEGACY_XML_IND = "USE_LEGACY_XML_IND";
    /**
     * Database field name for the ROWID_DATABASE field.
     */
    public static final String ROWID_DATABASE = "ROWID_DATABASE";
    /**
     * Database field name for the ROWID_MQ_RULE field.
     */
    public static final String ROWID_MQ_RULE = "ROWID_MQ_RULE";

    // Other variables
    /**
     * Referes to the table in the database where this data is extracted from and inserted to.
     */
    public static final String C_REPOS_MQ_QUEUE = "C_REPOS_MQ_QUEUE";

    /**
     * Initializes a new instance of the ReposMessageQueueDataAccessObject class.
     */
    public ReposMessageQueueDataAccessObject(DataObjectType passedInDataObjectType) {
        super(passedInDataObjectType);
        // Every field starts null except the creator, which defaults to "CMX" until a commit or a
        // load replaces it.
        mRowId = null;
        mMessageQueueServerRowId = null;
        mQueueName = null;
        mDisplayName = null;
        mDescription = null;
        mWebSphereMqQueueManager = null;
        mMessageQueueRuleIndicator = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mUseLegacyXmlIndicator = null;
        mDatabaseRowId = null;
        mMessageQueueRuleRowId = null;
    }

    /**
     * Initializes a new instance of the ReposMessageQueueDataAccessObject class.
     */
    public ReposMessageQueueDataAccessObject(DataObjectType passedInDataObjectType, String passedInPrimaryKey) {
        this(passedInDataObjectType);
        setPrimaryKey(passedInPrimaryKey);
    }

    /**
     * Initializes a new instance of the ReposMessageQueueDataAccessObject class.
     */
    public ReposMessageQueueDataAccessObject() {
        this(DataObjectType.MESSAGE_QUEUE);
    }

    /**
     * Initializes a new instance of the ReposMessageQueueDataAccessObject class.
     */
    public ReposMessageQueueDataAccessObject(String passedInPrimaryKey) {
        this(DataObjectType.MESSAGE_QUEUE, passedInPrimaryKey);
    }

    /**
     * Checks to see if this objects equals another.  Two objects that both have a primary key are equal
     * when their full primary keys match; otherwise only the same instance is equal.
     */
    public boolean equals(Object object) {
        if (object instanceof ReposMessageQueueDataAccessObject) {
            ReposMessageQueueDataAccessObject otherDataObject = (ReposMessageQueueDataAccessObject) object;
            // Two objects are equal by key only when both have a primary key. An object without a
            // key equals only itself, so two unsaved objects are never equal even when their
            // fields match.
            if ((otherDataObject.getPrimaryKey() != null) && (getPrimaryKey() != null)) {
                return otherDataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            } else {
                return otherDataObject == this;
            }
        } else {
            return false;
        }
    }

    /**
     * Ensures that any initial null values are initialized to some default state.
     * Null indicators are set to 0; the other fields stay null.
     */
    public void setToInitialValues() {
        if (mRowId == null) {
            mRowId = null;
        }
        if (mMessageQueueServerRowId == null) {
            mMessageQueueServerRowId = null;
        }
        if (mQueueName == null) {
            mQueueName = null;
        }
        if (mDisplayName == null) {
            mDisplayName = null;
        }
        if (mDescription == null) {
            mDescription = null;
        }
        if (mWebSphereMqQueueManager == null) {
            mWebSphereMqQueueManager = null;
        }
        // Only the two indicator fields receive a real default, 0. The other branches assign null
        // to fields that are already null, so they change nothing.
        if (mMessageQueueRuleIndicator == null) {
            mMessageQueueRuleIndicator = 0;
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
        if (mUseLegacyXmlIndicator == null) {
            mUseLegacyXmlIndicator = 0;
        }
        if (mDatabaseRowId == null) {
            mDatabaseRowId = null;
        }
        if (mMessageQueueRuleRowId == null) {
            mMessageQueueRuleRowId = null;
        }
    }

    /**
     * Clears the creator data member to null when forcing this data object to the existing state.
     */
    public void forceExisting() {
        // Clearing the creator means a later update will not write CREATOR, which keeps the stored
        // creator unchanged.
        super.forceExisting();
        mCreator = null;
    }

    /**
     * Returns the full primary key of this data object, which here is just the primary key.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    /**
     * XML export is not supported by this class; always returns null.
     */
    public Element toXml(Document document) {
        return null;
    }

    /**
     * Populates this data object from the attributes of an XML element.
     */
    public void fromXml(Element xmlDataElement) {
        // DOM getAttribute returns an empty string for a missing attribute, so an absent attribute
        // and an empty one are both read as null here.
        String columnData = xmlDataElement.getAttribute(ROWID_MQ_QUEUE);
        if (columnData.length() > 0) {
            mRowId = String.valueOf(columnData);
        } else {
            mRowId = null;
        }
        columnData = xmlDataElement.getAttribute(ROWID_MQ_SERVER);
        if (columnData.length() > 0) {
            mMessageQueueServerRowId = String.valueOf(columnData);
        } else {
            mMessageQueueServerRowId = null;
        }
        columnData = xmlDataElement.getAttribute(MQ_NAME);
        if (columnData.length() > 0) {
            mQueueName = String.valueOf(columnData);
        } else {
            mQueueName = null;
        }
        columnData = xmlDataElement.getAttribute(DISPLAY_NAME);
        if (columnData.length() > 0) {
            mDisplayName = String.valueOf(columnData);
        } else {
            mDisplayName = null;
        }
        columnData = xmlDataElement.getAttribute(DESCRIPTION);
        if (columnData.length() > 0) {
            mDescription = String.valueOf(columnData);
        } else {
            mDescription = null;
        }
        columnData = xmlDataElement.getAttribute(WSMQ_QUEUE_MANAGER);
        if (columnData.length() > 0) {
            mWebSphereMqQueueManager = String.valueOf(columnData);
        } else {
            mWebSphereMqQueueManager = null;
        }
        columnData = xmlDataElement.getAttribute(MQ_RULE_IND);
        if (columnData.length() > 0) {
            mMessageQueueRuleIndicator = null;
        } else {
            mMessageQueueRuleIndicator = null;
        }
        columnData = xmlDataElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        // A missing creator attribute falls back to "CMX", the same default the constructor uses.
        columnData = xmlDataElement.getAttribute(CREATOR);
        if (columnData.length() > 0) {
            mCreator = String.valueOf(columnData);
        } else {
            mCreator = "CMX";
        }
        columnData = xmlDataElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        columnData = xmlDataElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = String.valueOf(columnData);
        } else {
            mUpdatedBy = null;
        }
        columnData = xmlDataElement.getAttribute(USE_LEGACY_XML_IND);
        if (columnData.length() > 0) {
            mUseLegacyXmlIndicator = null;
        } else {
            mUseLegacyXmlIndicator = null;
        }
        columnData = xmlDataElement.getAttribute(ROWID_DATABASE);
        if (columnData.length() > 0) {
            mDatabaseRowId = String.valueOf(columnData);
        } else {
            mDatabaseRowId = null;
        }
        columnData = xmlDataElement.getAttribute(ROWID_MQ_RULE);
        if (columnData.length() > 0) {
            mMessageQueueRuleRowId = String.valueOf(columnData);
        } else {
            mMessageQueueRuleRowId = null;
        }
        // The row id attribute must be present, because the primary key is taken from it. The
        // object is then marked as existing, so it is treated as already stored and a later commit
        // does nothing unless a field changes.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

    /**
     * Will save the data in this data object to the database.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws java.sql.SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // Ignore existing rows.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        // Throw an error if the data status is null.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        // If the data is new, obtain a new primary key to be inserted into the database.
        if (getDataStatus().equals(DataStatus.NEW) && (mRowId == null || (keyType == 1 && mRowId.toString().equals("")))) {
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }
        String query = null;
        java.sql.Statement stmt = null;
        try {
            // The last-update time is set on every path past this point, including delete. It is
            // taken from the local clock rather than the database.
            mLastUpdateDate = new java.sql.Timestamp(new java.util.Date().getTime());
            // Insert, delete or update depending on the data status.
            if (getDataStatus().equals(DataStatus.NEW)) {
                // Set data object values for a "NEW" entry
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                // Insert the new object
                com.torsanor.util.database.sql.InsertStatementBuilder statement = getBuilderFactory().createInsertStatementBuilder();
                statement.setTableToInsertInto(C_REPOS_MQ_QUEUE);

                // Deal with any data that is automatically blank
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }
                if (mMessageQueueServerRowId != null && mMessageQueueServerRowId.equals("")) {
                    mMessageQueueServerRowId = null;
                }
                if (mQueueName != null && mQueueName.equals("")) {
                    mQueueName = null;
                }
                if (mDisplayName != null && mDisplayName.equals("")) {
                    mDisplayName = null;
                }
                if (mDescription != null && mDescription.equals("")) {
                    mDescription = null;
                }
                if (mWebSphereMqQueueManager != null && mWebSphereMqQueueManager.equals("")) {
                    mWebSphereMqQueueManager = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                if (mRowId != null) {
                    statement.addToColumnList(ROWID_MQ_QUEUE);
                }
                if (mMessageQueueServerRowId != null) {
                    statement.addToColumnList(ROWID_MQ_SERVER);
                }
                if (mQueueName != null) {
                    statement.addToColumnList(MQ_NAME);
                }
                if (mDisplayName != null) {
                    statement.addToColumnList(DISPLAY_NAME);
                }
                if (mDescription != null) {
                    statement.addToColumnList(DESCRIPTION);
                }
                if (mWebSphereMqQueueManager != null) {
                    statement.addToColumnList(WSMQ_QUEUE_MANAGER);
                }
                if (mMessageQueueRuleIndicator != null) {
                    statement.addToColumnList(MQ_RULE_IND);
                }
                if (mCreator != null) {
                    statement.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    statement.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    statement.addToColumnList(UPDATED_BY);
                }
                if (mUseLegacyXmlIndicator != null) {
                    statement.addToColumnList(USE_LEGACY_XML_IND);
                }

                // The binding order below must match the order in which columns were added to the
                // insert list. Each value is bound only under the same null test as its column.
                java.sql.PreparedStatement stmtInsertObject = statement.getPreparedStatement(connection);
                query = statement.getPreparedStatementQuery();
                stmt = stmtInsertObject;

                // Placeholder indexes in JDBC start at 1. The counter advances only for fields
                // that were actually added, so that null fields leave no gaps in the numbering.
                int count = 1;
                logObjectValues();

                if (mRowId != null) {
                    stmtInsertObject.setString(count++, mRowId);
                }
                if (mMessageQueueServerRowId != null) {
                    stmtInsertObject.setString(count++, mMessageQueueServerRowId);
                }
                if (mQueueName != null) {
                    stmtInsertObject.setString(count++, mQueueName);
                }
                if (mDisplayName != null) {
                    stmtInsertObject.setString(count++, mDisplayName);
                }
                if (mDescription != null) {
                    stmtInsertObject.setString(count++, mDescription);
                }
                if (mWebSphereMqQueueManager != null) {
                    stmtInsertObject.setString(count++, mWebSphereMqQueueManager);
                }
                if (mMessageQueueRuleIndicator != null) {
                    stmtInsertObject.setInt(count++, mMessageQueueRuleIndicator.intValue());
                }
                if (mCreator != null) {
                    stmtInsertObject.setString(count++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    stmtInsertObject.setTimestamp(count++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    stmtInsertObject.setString(count++, mUpdatedBy);
                }
                if (mUseLegacyXmlIndicator != null) {
                    stmtInsertObject.setInt(count++, mUseLegacyXmlIndicator.intValue());
                }
                // A count of zero or less means no row was written, and the object stays NEW. The
                // status is set to EXISTING only after a successful insert.
                int insertedCount = stmtInsertObject.executeUpdate();
                if (insertedCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + insertedCount, log);
                }
                // Set the internal primary key
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // Delete the object.
                com.torsanor.util.database.sql.DeleteStatementBuilder statement = getBuilderFactory().createDeleteStatementBuilder();
                statement.setTableToDeleteFrom(C_REPOS_MQ_QUEUE);

                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_MQ_QUEUE).append(" = ?");
                statement.getWhereClause().setClause(whereClause.toString());
                java.sql.PreparedStatement stmtDeleteObject = statement.getPreparedStatement(connection);
                query = statement.getPreparedStatementQuery();
                stmt = stmtDeleteObject;

                int count = 1;
                logObjectValues();
                // The row id is padded to 14 characters, so it matches the stored key form in the
                // WHERE clause.
                stmtDeleteObject.setString(count++, padString(mRowId, 14));
                int deleteCount = stmtDeleteObject.executeUpdate();
                // A delete that matches no row is only logged, not thrown. Either way the object
                // is then marked as null and can no longer be committed.
                if (deleteCount <= 0) {
                    log.error("dataObject delete failed: count = " + deleteCount);
                }
                // Set the data status to null since this is a deleted entry.
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // Deal with any data that is automatically blank
                if (mRowId != null && mRowId.equals("")) {
                    mRowId = null;
                }
                if (mMessageQueueServerRowId != null && mMessageQueueServerRowId.equals("")) {
                    mMessageQueueServerRowId = null;
                }
                if (mQueueName != null && mQueueName.equals("")) {
                    mQueueName = null;
                }
                if (mDisplayName != null && mDisplayName.equals("")) {
                    mDisplayName = null;
                }
                if (mDescription != null && mDescription.equals("")) {
                    mDescription = null;
                }
                if (mWebSphereMqQueueManager != null && mWebSphereMqQueueManager.equals("")) {
                    mWebSphereMqQueueManager = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                // Update the changed object.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
                com.torsanor.util.database.sql.UpdateStatementBuilder statement = getBuilderFactory().createUpdateStatementBuilder();
                statement.setTableToUpdate(C_REPOS_MQ_QUEUE);

                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_MQ_QUEUE).append(" = ?");
                statement.getWhereClause().setClause(whereClause.toString());
                if (mRowId != null) {
                    statement.addColumn(ROWID_MQ_QUEUE);
                }
                if (mMessageQueueServerRowId != null) {
                    statement.addColumn(ROWID_MQ_SERVER);
                }
                if (mQueueName != null) {
                    statement.addColumn(MQ_NAME);
                }
                if (mDisplayName != null) {
                    statement.addColumn(DISPLAY_NAME);
                }
                // DESCRIPTION is added to the SET list whether or not it has a value, so clearing
                // the description writes NULL to the row. The other nullable fields are simply
                // left out when null, which leaves their stored values unchanged.
                if (mDescription != null) {
                    statement.addColumn(DESCRIPTION);
                } else {
                    statement.addColumn(DESCRIPTION);
                }
                if (mWebSphereMqQueueManager != null) {
                    statement.addColumn(WSMQ_QUEUE_MANAGER);
                }
                if (mMessageQueueRuleIndicator != null) {
                    statement.addColumn(MQ_RULE_IND);
                }
                if (mCreator != null) {
                    statement.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    statement.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    statement.addColumn(UPDATED_BY);
                }
                if (mUseLegacyXmlIndicator != null) {
                    statement.addColumn(USE_LEGACY_XML_IND);
                }

                // The columns added above and the values bound below must use the same null tests
                // in the same order. Placeholders are numbered by position, so if one list skips a
                // field the other does not, every later value lands in the wrong column.
                java.sql.PreparedStatement stmtUpdateObject = statement.getPreparedStatement(connection);
                query = statement.getPreparedStatementQuery();
                stmt = stmtUpdateObject;
                int count = 1;
                logObjectValues();

                if (mRowId != null) {
                    stmtUpdateObject.setString(count++, mRowId);
                }
                if (mMessageQueueServerRowId != null) {
                    stmtUpdateObject.setString(count++, mMessageQueueServerRowId);
                }
                if (mQueueName != null) {
                    stmtUpdateObject.setString(count++, mQueueName);
                }
                if (mDisplayName != null) {
                    stmtUpdateObject.setString(count++, mDisplayName);
                }
                // This branch binds an explicit SQL NULL, which keeps the placeholder count equal
                // to the column list built above.
                if (mDescription != null) {
                    stmtUpdateObject.setString(count++, mDescription);
                } else {
                    stmtUpdateObject.setNull(count++, Types.VARCHAR);
                }
                if (mWebSphereMqQueueManager != null) {
                    stmtUpdateObject.setString(count++, mWebSphereMqQueueManager);
                }
                if (mMessageQueueRuleIndicator != null) {
                    stmtUpdateObject.setInt(count++, mMessageQueueRuleIndicator.intValue());
                }
                if (mCreator != null) {
                    stmtUpdateObject.setString(count++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    stmtUpdateObject.setTimestamp(count++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    stmtUpdateObject.setString(count++, mUpdatedBy);
                }
                if (mUseLegacyXmlIndicator != null) {
                    stmtUpdateObject.setInt(count++, mUseLegacyXmlIndicator.intValue());
                }
                // The WHERE placeholder is bound last because it follows every SET column in the
                // statement. The row id is padded to 14 characters before comparison, so the key
                // matches the stored column form.
                stmtUpdateObject.setString(count++, padString(mRowId, 14));

                int updateCount = stmtUpdateObject.executeUpdate();
                // An update that touches no rows is an error, so the object keeps its CHANGED
                // status and is not marked as existing.
                if (updateCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + updateCount, log);
                }
                markAsExisting();
            }
        } catch (java.sql.SQLException sqlException) {
            // Any SQL failure during insert, delete or update is wrapped together with the query
            // text that was being run. The query is left null if the failure happened before a
            // statement was prepared.
            throw new DataAccessException("SIP-05001", null, query, sqlException);
        } finally {
            // The statement is closed on every path. A failure while closing is only logged, so it
            // cannot hide an exception thrown earlier.
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException exception) {
                log.warn("Failure when trying to close statement during commit", exception);
            }
        }
    }

    /**
     * Uses an existing ResultSet to populate values in this data object.
     */
    public void populate(ResultSet rset)
            throws java.sql.SQLException, DataAccessException {
        // The row id is trimmed, so fixed-width padding from the column does not end up in the
        // primary key. The delete and update statements pad it back to 14 characters.
        mRowId = rset.getString(ROWID_MQ_QUEUE).trim();
        if (rset.wasNull()) {
            mRowId = null;
        }
        mMessageQueueServerRowId = rset.getString(ROWID_MQ_SERVER);
        if (rset.wasNull()) {
            mMessageQueueServerRowId = null;
        }
        mQueueName = rset.getString(MQ_NAME);
        if (rset.wasNull()) {
            mQueueName = null;
        }
        mDisplayName = rset.getString(DISPLAY_NAME);
        if (rset.wasNull()) {
            mDisplayName = null;
        }
        mDescription = rset.getString(DESCRIPTION);
        if (rset.wasNull()) {
            mDescription = null;
        }
        mWebSphereMqQueueManager = rset.getString(WSMQ_QUEUE_MANAGER);
        if (rset.wasNull()) {
            mWebSphereMqQueueManager = null;
        }
        // getInt returns 0 for SQL NULL, so wasNull is needed to tell a stored 0 apart from a
        // missing value.
        mMessageQueueRuleIndicator = rset.getInt(MQ_RULE_IND);
        if (rset.wasNull()) {
            mMessageQueueRuleIndicator = null;
        }
        mCreateDate = rset.getTimestamp(CREATE_DATE);
        if (rset.wasNull()) {
            mCreateDate = null;
        }
        mCreator = rset.getString(CREATOR);
        if (rset.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = rset.getTimestamp(LAST_UPDATE_DATE);
        if (rset.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = rset.getString(UPDATED_BY);
        if (rset.wasNull()) {
            mUpdatedBy = null;
        }
        mUseLegacyXmlIndicator = rset.getInt(USE_LEGACY_XML_IND);
        if (rset.wasNull()) {
            mUseLegacyXmlIndicator = null;
        }
        mDatabaseRowId = rset.getString(ROWID_DATABASE);
        if (rset.wasNull()) {
            mDatabaseRowId = null;
        }
        mMessageQueueRuleRowId = rset.getString(ROWID_MQ_RULE);
        if (rset.wasNull()) {
            mMessageQueueRuleRowId = null;
        }
        // Treat empty strings as null
        if (mRowId != null && mRowId.equals("")) {
            mRowId = null;
        }
        if (mMessageQueueServerRowId != null && mMessageQueueServerRowId.equals("")) {
            mMessageQueueServerRowId = null;
        }
        if (mQueueName != null && mQueueName.equals("")) {
            mQueueName = null;
        }
        if (mDisplayName != null && mDisplayName.equals("")) {
            mDisplayName = null;
        }
        if (mDescription != null && mDescription.equals("")) {
            mDescription = null;
        }
        if (mWebSphereMqQueueManager != null && mWebSphereMqQueueManager.equals("")) {
            mWebSphereMqQueueManager = null;
        }
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }
        if (mDatabaseRowId != null && mDatabaseRowId.equals("")) {
            mDatabaseRowId = null;
        }
        if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals("")) {
            mMessageQueueRuleRowId = null;
        }
        // Set the internal primary key
        setPrimaryKey(mRowId.toString());
        // Set the extract flags
        markAsExisting();
        clearOldStatus();
    }

    /**
     * Convert a Blob into a byte array
     */
    private byte[] byteArray(java.sql.Blob blob)
            throws java.sql.SQLException {
        if (blob == null) return null;
        // Blob positions start at 1. The cast to int limits the result to blobs of up to
        // Integer.MAX_VALUE bytes.
        return blob.getBytes(1L, (int) blob.length());
    }

    /**
     * Sets the primary key for this object.
     */
    public void setPrimaryKey(String key) {
        super.setPrimaryKey(key);
        // The superclass key and the row id field are always set together, so the key used for
        // equality and the WHERE column stay in step.
        mRowId = key;
    }

    /**
     * Writes the data members of this class to a serial stream; each Integer is preceded by a byte
     * telling whether it is present.
     */
    public void writeExternal(java.io.ObjectOutput objectOutput)
            throws java.io.IOException {
        // The superclass state is written first. readExternal must read the same fields in exactly
        // this order.
        super.writeExternal(objectOutput);

        objectOutput.writeObject(mRowId);
        objectOutput.writeObject(mMessageQueueServerRowId);
        objectOutput.writeObject(mQueueName);
        objectOutput.writeObject(mDisplayName);
        objectOutput.writeObject(mDescription);
        objectOutput.writeObject(mWebSphereMqQueueManager);
        // A nullable Integer is written as a marker byte followed by the value only when one is
        // present. For example, null becomes the single byte 0, and 5 becomes the byte 1 followed
        // by the int 5.
        if (mMessageQueueRuleIndicator == null) {
            objectOutput.writeByte(0);
        } else {
            objectOutput.writeByte(1);
            objectOutput.writeInt(mMessageQueueRuleIndicator.intValue());
        }

        objectOutput.writeObject(mCreateDate);
        objectOutput.writeObject(mCreator);
        objectOutput.writeObject(mLastUpdateDate);
        objectOutput.writeObject(mUpdatedBy);
        if (mUseLegacyXmlIndicator == null) {
            objectOutput.writeByte(0);
        } else {
            objectOutput.writeByte(1);
            objectOutput.writeInt(mUseLegacyXmlIndicator.intValue());
        }

        objectOutput.writeObject(mDatabaseRowId);
        objectOutput.writeObject(mMessageQueueRuleRowId);
    }

    /**
     * Reads values for this object from a serial stream.
     */
    public void readExternal(java.io.ObjectInput objectInput)
            throws java.io.IOException, ClassNotFoundException {
        super.readExternal(objectInput);

        mRowId = (String) objectInput.readObject();
        mMessageQueueServerRowId = (String) objectInput.readObject();
        mQueueName = (String) objectInput.readObject();
        mDisplayName = (String) objectInput.readObject();
        mDescription = (String) objectInput.readObject();
        mWebSphereMqQueueManager = (String) objectInput.readObject();
        // The marker byte written by writeExternal decides whether an int follows. Any byte other
        // than 1 gives null and reads nothing further.
        byte isNull = objectInput.readByte();
        mMessageQueueRuleIndicator = (isNull == 1 ? Integer.valueOf(objectInput.readInt()) : null);
        mCreateDate = (java.sql.Timestamp) objectInput.readObject();
        mCreator = (String) objectInput.readObject();
        mLastUpdateDate = (java.sql.Timestamp) objectInput.readObject();
        mUpdatedBy = (String) objectInput.readObject();
        isNull = objectInput.readByte();
        mUseLegacyXmlIndicator = (isNull == 1 ? Integer.valueOf(objectInput.readInt()) : null);
        mDatabaseRowId = (String) objectInput.readObject();
        mMessageQueueRuleRowId = (String) objectInput.readObject();
    }

    /**
     * Gets the ROWID_MQ_QUEUE field for this data object.
     * This field is String JavaDataType in real-time.
     */
    public String getRowId() {
        return mRowId;
    }

    /**
     * Sets the ROWID_MQ_QUEUE field for this data access object.
     */
    public void setRowId(String data) {
        // The first test catches the same reference, including both values being null. The second
        // catches equal strings. The status changes only when the value really differs.
        if (data != mRowId && (data == null || !data.equals(mRowId))) {
            mRowId = data;
            markAsChanged();
            // String.valueOf turns a null row id into the text "null" for the superclass key,
            // while the row id field itself stays null.
            super.setPrimaryKey(String.valueOf(data));
        }
    }

    /**
     * Gets the ROWID_MQ_SERVER field for this data object.
     * This field is String JavaDataType in real-time.
     */
    public String getMessageQueueServerRowId() {
        return mMessageQueueServerRowId;
    }

    /**
     * Sets the ROWID_MQ_SERVER field for this data access object.
     */
    public void setMessageQueueServerRowId(String data) {
        if (data != mMessageQueueServerRowId && (data == null || !data.equals(mMessageQueueServerRowId))) {
            mMessageQueueServerRowId = data;
            markAsChanged();
        }
    }

    /**
     * Gets the MQ_NAME field for this data object.
     * This field is String JavaDataType in real-time.
     */
    public String getQueueName() {
        return mQueueName;
    }

    /**
     * Sets the MQ_NAME field for this data access object.
     */
    public void setQueueName(String data) {
        if (data != mQueueName && (data == null || !data.equals(mQueueName))) {
            mQueueName = data;
            markAsChanged();
        }
    }

    /**
     * Gets the DISPLAY_NAME field for this data object.
     * This field is String JavaDataType in real-time.
     */
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Sets the DISPLAY_NAME field for this data access object.
     */
    public void setDisplayName(String data) {
        if (data != mDisplayName && (data == null || !data.equals(mDisplayName))) {
            mDisplayName = data;
            markAsChanged();
        }
    }

    /**
     * Gets the DESCRIPTION field for this data object.
     * This field is String JavaDataType in real-time.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Sets the DESCRIPTION field for this data access object.
     */
    public void setDescription(String data) {
        if (data != mDescription && (data == null || !data.equals(mDescription))) {
            mDescription = data;
            markAsChanged();
        }
    }

    /**
     * Gets the WSMQ_QUEUE_MANAGER field for this data object.
     * This field is String JavaDataType in real-time.
     */
    public String getWebSphereMqQueueManager() {
        return mWebSphereMqQueueManager;
    }

    /**
     * Sets the WSMQ_QUEUE_MANAGER field for this data access object.
     */
    public void setWebSphereMqQueueManager(String data) {
        if (data != mWebSphereMqQueueManager && (data == null || !data.equals(mWebSphereMqQueueManager))) {
            mWebSphereMqQueueManager = data;
            markAsChanged();
        }
    }

    /**
     * Gets the MQ_RULE_IND field for this data object.
     * This field is Integer JavaDataType in real-time.
     */
    public Integer getMessageQueueRuleIndicator() {
        return mMessageQueueRuleIndicator;
    }

    /**
     * Sets the MQ_RULE_IND field for this data access object.
     */
    public void setMessageQueueRuleIndicator(Integer data) {
        if (data != mMessageQueueRuleIndicator && (data == null || !data.equals(mMessageQueueRuleIndicator))) {
            mMessageQueueRuleIndicator = data;
            markAsChanged();
        }
    }

    /**
     * Gets the CREATE_DATE field for this data object.
     * This field is Timestamp JavaDataType in real-time.
     */
    public java.sql.Timestamp getCreateDate() {
        return mCreateDate;
    }

    /**
     * Gets the CREATOR field for this data object.
     * This field is String JavaDataType in real-time.
     */
    public String getCreator() {
        return mCreator;
    }

    /**
     * Sets the CREATOR field for this data access object.
     */
    public void setCreator(String data) {
        if (data != mCreator && (data == null || !data.equals(mCreator))) {
            mCreator = data;
            markAsChanged();
        }
    }

    /**
     * Gets the LAST_UPDATE_DATE field for this data object.
     * This field is Timestamp JavaDataType in real-time.
     */
    public java.sql.Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /**
     * Gets the UPDATED_BY field for this data object.
     * This field is String JavaDataType in real-time.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * Gets the USE_LEGACY_XML_IND field for this data object.
     * This field is Integer JavaDataType in real-time.
     */
    public Integer getUseLegacyXmlIndicator() {
        return mUseLegacyXmlIndicator;
    }

    /**
     * Sets the USE_LEGACY_XML_IND field for this data access object.
     */
    public void setUseLegacyXmlIndicator(Integer data) {
        if (data != mUseLegacyXmlIndicator && (data == null || !data.equals(mUseLegacyXmlIndicator))) {
            mUseLegacyXmlIndicator = data;
            markAsChanged();
        }
    }

    /**
     * Gets the ROWID_DATABASE field for this data object.
     * This field is String JavaDataType in real-time.
     */
    public String getDatabaseRowId() {
        return mDatabaseRowId;
    }

    /**
     * Sets the ROWID_DATABASE field for this data access object.
     */
    public void setDatabaseRowId(String data) {
        if (data != mDatabaseRowId && (data == null || !data.equals(mDatabaseRowId))) {
            mDatabaseRowId = data;
            markAsChanged();
        }
    }

    /**
     * Gets the ROWID_MQ_RULE field for this data object.
     * This field is String JavaDataType in real-time.
     */
    public String getMessageQueueRuleRowId() {
        return mMessageQueueRuleRowId;
    }

    /**
     * Sets the ROWID_MQ_RULE field for this data access object.
     */
    public void setMessageQueueRuleRowId(String data) {
        if (data != mMessageQueueRuleRowId && (data == null || !data.equals(mMessageQueueRuleRowId))) {
            mMessageQueueRuleRowId = data;
            markAsChanged();
        }
    }

    /**
     * Logs the values of any fields that have values associated with them.
     */
    private void logObjectValues() {
        // The message is built only when debug logging is on, so commits with debug off pay no
        // cost for the string building. CREATE_DATE, ROWID_DATABASE and ROWID_MQ_RULE are not
        // included in the output.
        if (log.isDebugEnabled()) {
            StringBuffer message = new StringBuffer();
            message.append(C_REPOS_MQ_QUEUE);
            message.append("[ ");
            message.append(ROWID_MQ_QUEUE).append('=');
            if (mRowId == null) {
                message.append("null");
            } else {
                message.append(mRowId.toString());
            }
            message.append(' ');
            message.append(ROWID_MQ_SERVER).append('=');
            if (mMessageQueueServerRowId == null) {
                message.append("null");
            } else {
                message.append(mMessageQueueServerRowId.toString());
            }
            message.append(' ');
            message.append(MQ_NAME).append('=');
            if (mQueueName == null) {
                message.append("null");
            } else {
                message.append(mQueueName.toString());
            }
            message.append(' ');
            message.append(DISPLAY_NAME).append('=');
            if (mDisplayName == null) {
                message.append("null");
            } else {
                message.append(mDisplayName.toString());
            }
            message.append(' ');
            message.append(DESCRIPTION).append('=');
            if (mDescription == null) {
                message.append("null");
            } else {
                message.append(mDescription.toString());
            }
            message.append(' ');
            message.append(WSMQ_QUEUE_MANAGER).append('=');
            if (mWebSphereMqQueueManager == null) {
                message.append("null");
            } else {
                message.append(mWebSphereMqQueueManager.toString());
            }
            message.append(' ');
            message.append(MQ_RULE_IND).append('=');
            if (mMessageQueueRuleIndicator == null) {
                message.append("null");
            } else {
                message.append(mMessageQueueRuleIndicator.toString());
            }
            message.append(' ');
            message.append(CREATOR).append('=');
            if (mCreator == null) {
                message.append("null");
            } else {
                message.append(mCreator.toString());
            }
            message.append(' ');
            message.append(LAST_UPDATE_DATE).append('=');
            if (mLastUpdateDate == null) {
                message.append("null");
            } else {
                message.append(mLastUpdateDate.toString());
            }
            message.append(' ');
            message.append(UPDATED_BY).append('=');
            if (mUpdatedBy == null) {
                message.append("null");
            } else {
                message.append(mUpdatedBy.toString());
            }
            message.append(' ');
            message.append(USE_LEGACY_XML_IND).append('=');
            if (mUseLegacyXmlIndicator == null) {
                message.append("null");
            } else {
                message.append(mUseLegacyXmlIndicator.toString());
            }
            message.append(' ');
            message.append("]");
            log.debug(message.toString());
        }
    }
}
