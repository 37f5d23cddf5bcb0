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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Data Access Object for data from the C_REPOS_CL_CASE_VALUE table. */
public class ReposCleanseCaseValueDataAccessObject extends DataAccessObject implements Externalizable,
        DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, com.torsanor.cmx.server.datalayer.access.ReposCleanseCaseValueDataObject {
    private static Logger log = Logger.getLogger(ReposCleanseCaseValueDataAccessObject.class);

    private String mFunctionRowid = null;

    private String mCaseValue = null;

    private String mGraphRowid = null;

    private Integer mDefaultValueIndicator = null;

    private Timestamp mCreateDate = null;

    private String mCreator = null;

    private Timestamp mLastUpdateDate = null;

    private String mUpdatedBy = null;

    // key values the row had before a key setter changed them, used to find the row on update
    private String mOldFunctionRowid = null;

    private String mOldCaseValue = null;

    private boolean mOldKeySaved = false;

    /** Constructor. @param aDataObjectType The data object type of the new data object. */
    public ReposCleanseCaseValueDataAccessObject(DataObjectType aDataObjectType) {
        super(aDataObjectType);
        mFunctionRowid = null;
        mCaseValue = null;
        mGraphRowid = null;
        // The indicator defaults to 0 rather than null, so an insert from a fresh object always
        // includes the DEFAULT_VALUE_IND column.
        mDefaultValueIndicator = 0;
        mCreateDate = null;
        // New objects start with "CMX" as creator, but a NEW commit overwrites it with the
        // modifying user, so this value is only seen before the first commit or via getCreator.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    } /* constructor */

    /**
     * Constructor. Sets the Primary Key.
     * @param aDataObjectType The data object type of the new data object.
     * @param anIndexKey The Primary Key.
     */
    public ReposCleanseCaseValueDataAccessObject(DataObjectType aDataObjectType, String anIndexKey) {
        this(aDataObjectType);
        setPrimaryKey(anIndexKey);
    } /* constructor */

    /**
     * Default constructor.
     */
    public ReposCleanseCaseValueDataAccessObject() {
        this(DataObjectType.CLEANSE_CASE_VALUE);
    } /* constructor */

    /**
     * Constructor.
     */
    public ReposCleanseCaseValueDataAccessObject(String anIndexKey) {
        this(DataObjectType.CLEANSE_CASE_VALUE, anIndexKey);
    } /* constructor */

    /**
     * Compares the full primary keys of two objects to decide if they are considered
     * equal or not.  Objects without a primary key are only equal to themselves.
     * @param object The other object to compare.
     * @return True = the objects are equal; False = the objects are unequal.
     */
    public boolean equals(Object object) {
        if (object instanceof ReposCleanseCaseValueDataAccessObject) {
            ReposCleanseCaseValueDataAccessObject otherObject = (ReposCleanseCaseValueDataAccessObject) object;
            // An object without a primary key is equal only to itself, so two unsaved objects with
            // the same case value stay distinct.
            if (otherObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
                return otherObject == this;
            } else {
                // Equality uses the function rowid plus the case value, matching the two columns
                // in the UPDATE and DELETE where clauses.
                return otherObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            } /* if */
        } else {
            return false;
        } /* if */
    } /* equals */

    /** Sets all properties to their initial values. */
    public void setToInitialValues() {
        // Each check only assigns the value the field already has, except the indicator, which
        // becomes 0 when null; nothing else changes here.
        if (mFunctionRowid == null) {
            mFunctionRowid = null;
        } /* if */
        if (mCaseValue == null) {
            mCaseValue = null;
        } /* if */
        if (mGraphRowid == null) {
            mGraphRowid = null;
        } /* if */
        if (mDefaultValueIndicator == null) {
            mDefaultValueIndicator = 0;
        } /* if */
        if (mCreateDate == null) {
            mCreateDate = null;
        } /* if */
        if (mCreator == null) {
            mCreator = null;
        } /* if */
        if (mLastUpdateDate == null) {
            mLastUpdateDate = null;
        } /* if */
        if (mUpdatedBy == null) {
            mUpdatedBy = null;
        } /* if */
    } /* setToInitialValues */

    /** Sets the status to Existing and clears the creator. */
    public void forceExisting() {
        super.forceExisting();
        // Clearing the creator keeps a later CHANGED commit from writing CREATOR, since the update
        // only sets non-null columns.
        mCreator = null;
    } /* forceExisting */

    /** Gets the full primary key: the primary key followed by the case value. */
    public String getFullPrimaryKey() {
        String fullPrimaryKey = getPrimaryKey();
        // String concatenation turns a null case value into the text "null", so a key "ABC" with
        // no case value gives "ABCnull"; a null primary key gives "null" at the front as well.
        fullPrimaryKey += mCaseValue;
        return fullPrimaryKey;
    } /* getFullPrimaryKey */

    /**
     * Gets the XML representation of this object.
     * @param targetDocument The XML document used to create the new Element object.
     * @return The XML representation.
     */
    public Element toXml(Document targetDocument) {
        return null;
    } /* toXML */

    /**
     * Loads this object from the given XML representation.
     * @param xmlElement The XML representation of the object.
     */
    public void fromXml(Element xmlElement) {
        String columnData;
        // DOM getAttribute returns an empty string for a missing attribute, so each length check
        // maps both empty and absent attributes to the field's empty value.
        columnData = xmlElement.getAttribute(ROWID_CL_FUNCTION);
        if (columnData.length() > 0) {
            mFunctionRowid = columnData;
        } else {
            mFunctionRowid = null;
        } /* if */
        columnData = xmlElement.getAttribute(CASE_VALUE);
        if (columnData.length() > 0) {
            mCaseValue = columnData;
        } else {
            mCaseValue = null;
        } /* if */
        columnData = xmlElement.getAttribute(ROWID_CL_GRAPH);
        if (columnData.length() > 0) {
            mGraphRowid = columnData;
        } else {
            mGraphRowid = null;
        } /* if */
        columnData = xmlElement.getAttribute(DEFAULT_VALUE_IND);
        // A non-empty DEFAULT_VALUE_IND attribute sets the indicator to its integer value and an
        // absent one sets it to 0.
        if (columnData.length() > 0) {
            mDefaultValueIndicator = Integer.valueOf(columnData);
        } else {
            mDefaultValueIndicator = 0;
        } /* if */
        columnData = xmlElement.getAttribute(CREATE_DATE);
        // Both branches leave the date null, so XML never supplies CREATE_DATE or
        // LAST_UPDATE_DATE.
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        } /* if */
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            mCreator = "CMX";
        } /* if */
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        } /* if */
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        } /* if */
        // A missing ROWID_CL_FUNCTION attribute leaves the rowid and the primary key null.
        super.setPrimaryKey(mFunctionRowid);
        markAsExisting();
    } /* fromXml */

    /**
     * Saves the state of the database object by committing the correct action or
     * actions to the database.
     * @param connectionData The object with the datastore connection data.
     * @param connection The connection to the datastore.
     * @exception com.torsanor.cmx.server.datalayer.access.DataAccessException An exception during the data access to the datastore.
     * @exception java.sql.SQLException Thrown if an error occurs with the database connection or SQL commands.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws java.sql.SQLException,
            DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        // EXISTING objects are skipped with no database access; NULL objects are rejected because
        // they carry no row to write.
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
        } else if (this.getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                    + getDataAccessObjectDescription(), log);
        } else {
            // A row id is generated only for NEW objects whose function rowid is null, or empty
            // when keyType is 1; setPrimaryKey also copies it into mFunctionRowid.
            if (this.getDataStatus().equals(DataStatus.NEW)
                    && (mFunctionRowid == null || (((keyType == 1) && (mFunctionRowid.toString().equals(""))))))
                setPrimaryKey(generateNewRowId(connectionData, connection));

            java.sql.Statement statementToClose = null;
            String queryString = null;
            try {
                // The update timestamp is taken before the status branches, so inserts, deletes
                // and updates all set it, although deletes never write it.
                mLastUpdateDate = new Timestamp(new Date().getTime());
                if (this.getDataStatus().equals(DataStatus.NEW)) {
                    mCreator = this.getModifyingUser();
                    mUpdatedBy = this.getModifyingUser();
                    InsertStatementBuilder insertStatementBuilder = getBuilderFactory()
                            .createInsertStatementBuilder();
                    insertStatementBuilder.setTableToInsertInto("C_REPOS_CL_CASE_VALUE");
                    // Empty strings become null so that the column is left out of the statement
                    // below instead of storing an empty value.
                    if (mFunctionRowid != null && mFunctionRowid.equals(""))
                        mFunctionRowid = null;
                    if (mCaseValue != null && mCaseValue.equals(""))
                        mCaseValue = null;
                    if (mGraphRowid != null && mGraphRowid.equals(""))
                        mGraphRowid = null;
                    if (mCreator != null && mCreator.equals(""))
                        mCreator = null;
                    if (mUpdatedBy != null && mUpdatedBy.equals(""))
                        mUpdatedBy = null;
                    // The column list and the parameter bindings below must test the same fields
                    // in the same order, or values bind to the wrong placeholders.
                    if (mFunctionRowid != null)
                        insertStatementBuilder.addToColumnList("ROWID_CL_FUNCTION");
                    if (mCaseValue != null)
                        insertStatementBuilder.addToColumnList("CASE_VALUE");
                    if (mGraphRowid != null)
                        insertStatementBuilder.addToColumnList("ROWID_CL_GRAPH");
                    if (mDefaultValueIndicator != null)
                        insertStatementBuilder.addToColumnList("DEFAULT_VALUE_IND");
                    if (mCreator != null)
                        insertStatementBuilder.addToColumnList("CREATOR");
                    if (mLastUpdateDate != null)
                        insertStatementBuilder.addToColumnList("LAST_UPDATE_DATE");
                    if (mUpdatedBy != null)
                        insertStatementBuilder.addToColumnList("UPDATED_BY");
                    java.sql.PreparedStatement ps = insertStatementBuilder.getPreparedStatement(connection);
                    statementToClose = ps;
                    queryString = insertStatementBuilder.getPreparedStatementQuery();
                    // JDBC parameter indexes start at 1 and grow only for non-null fields,
                    // matching the columns added above.
                    int statementIndex = 1;
                    logObjectValues();
                    if (mFunctionRowid != null)
                        ps.setString(statementIndex++, mFunctionRowid);
                    if (mCaseValue != null)
                        ps.setString(statementIndex++, mCaseValue);
                    if (mGraphRowid != null)
                        ps.setString(statementIndex++, mGraphRowid);
                    if (mDefaultValueIndicator != null)
                        ps.setInt(statementIndex++, mDefaultValueIndicator.intValue());
                    if (mCreator != null)
                        ps.setString(statementIndex++, mCreator);
                    if (mLastUpdateDate != null)
                        ps.setTimestamp(statementIndex++, mLastUpdateDate);
                    if (mUpdatedBy != null)
                        ps.setString(statementIndex++, mUpdatedBy);
                    int count = ps.executeUpdate();
                    if (count <= 0)
                        throw new DataAccessException("dataObject insert failed: count = " + count, log);
                    // The primary key is taken again from the stored rowid so the key matches what
                    // was inserted.
                    super.setPrimaryKey(mFunctionRowid.toString());
                    mOldKeySaved = false;
                    markAsExisting();
                } else if (this.getDataStatus().equals(DataStatus.DELETED)) {
                    DeleteStatementBuilder deleteStatementBuilder = getBuilderFactory()
                            .createDeleteStatementBuilder();
                    deleteStatementBuilder.setTableToDeleteFrom("C_REPOS_CL_CASE_VALUE");
                    StringBuffer whereClause = new StringBuffer("ROWID_CL_FUNCTION = ?");
                    whereClause.append(" AND CASE_VALUE = ?");
                    deleteStatementBuilder.getWhereClause().setClause(whereClause.toString());
                    java.sql.PreparedStatement ps = deleteStatementBuilder.getPreparedStatement(connection);
                    statementToClose = ps;
                    queryString = deleteStatementBuilder.getPreparedStatementQuery();
                    int statementIndex = 1;
                    logObjectValues();
                    // The rowid is padded to 14 characters for the where clause, while inserts and
                    // updates write it unpadded.
                    ps.setString(statementIndex++, this.padString(mFunctionRowid, 14));
                    ps.setString(statementIndex++, mCaseValue);
                    int count = ps.executeUpdate();
                    // A delete that removes no rows is only logged, not thrown, and the object is
                    // still marked NULL.
                    if (count <= 0) {
                        log.error("dataObject delete failed: count = " + count);
                    }
                    markAsNull();
                } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
                    if (mFunctionRowid != null && mFunctionRowid.equals(""))
                        mFunctionRowid = null;
                    if (mCaseValue != null && mCaseValue.equals(""))
                        mCaseValue = null;
                    if (mGraphRowid != null && mGraphRowid.equals(""))
                        mGraphRowid = null;
                    if (mCreator != null && mCreator.equals(""))
                        mCreator = null;
                    if (mUpdatedBy != null && mUpdatedBy.equals(""))
                        mUpdatedBy = null;
                    // CREATOR is never part of an update, so the original creator in the row
                    // stays; the modifying user goes to UPDATED_BY.
                    mCreator = null;
                    mUpdatedBy = this.getModifyingUser();
                    UpdateStatementBuilder updateStatementBuilder = getBuilderFactory()
                            .createUpdateStatementBuilder();
                    updateStatementBuilder.setTableToUpdate("C_REPOS_CL_CASE_VALUE");
                    StringBuffer whereClause = new StringBuffer("ROWID_CL_FUNCTION = ?");
                    whereClause.append(" AND CASE_VALUE = ?");
                    updateStatementBuilder.getWhereClause().setClause(whereClause.toString());
                    // The key columns are also set in the SET list to their current values; the
                    // parameters after the SET values bind the where clause.
                    if (mFunctionRowid != null)
                        updateStatementBuilder.addColumn("ROWID_CL_FUNCTION");
                    if (mCaseValue != null)
                        updateStatementBuilder.addColumn("CASE_VALUE");
                    if (mGraphRowid != null)
                        updateStatementBuilder.addColumn("ROWID_CL_GRAPH");
                    if (mDefaultValueIndicator != null)
                        updateStatementBuilder.addColumn("DEFAULT_VALUE_IND");
                    if (mCreator != null)
                        updateStatementBuilder.addColumn("CREATOR");
                    if (mLastUpdateDate != null)
                        updateStatementBuilder.addColumn("LAST_UPDATE_DATE");
                    if (mUpdatedBy != null)
                        updateStatementBuilder.addColumn("UPDATED_BY");
                    java.sql.PreparedStatement ps = updateStatementBuilder.getPreparedStatement(connection);
                    statementToClose = ps;
                    queryString = updateStatementBuilder.getPreparedStatementQuery();
                    int statementIndex = 1;
                    logObjectValues();
                    if (mFunctionRowid != null)
                        ps.setString(statementIndex++, mFunctionRowid);
                    if (mCaseValue != null)
                        ps.setString(statementIndex++, mCaseValue);
                    if (mGraphRowid != null)
                        ps.setString(statementIndex++, mGraphRowid);
                    if (mDefaultValueIndicator != null)
                        ps.setInt(statementIndex++, mDefaultValueIndicator.intValue());
                    if (mCreator != null)
                        ps.setString(statementIndex++, mCreator);
                    if (mLastUpdateDate != null)
                        ps.setTimestamp(statementIndex++, mLastUpdateDate);
                    if (mUpdatedBy != null)
                        ps.setString(statementIndex++, mUpdatedBy);
                    // These two parameters fill the where clause and must come after all SET
                    // values. They bind the key the row had before a key setter changed it.
                    ps.setString(statementIndex++, this.padString(mOldKeySaved ? mOldFunctionRowid : mFunctionRowid, 14));
                    ps.setString(statementIndex++, mOldKeySaved ? mOldCaseValue : mCaseValue);
                    int count = ps.executeUpdate();
                    if (count <= 0)
                        throw new DataAccessException("dataObject update failed: count = " + count, log);
                    mOldKeySaved = false;
                    markAsExisting();
                } /* if */
            } catch (java.sql.SQLException e) {
                // Every SQL failure is rethrown as a DataAccessException carrying the query text,
                // which is null if the statement was never built.
                throw new DataAccessException("SIP-05001", null, queryString, e);
            } finally {
                // The statement is closed on every path; a close failure is only logged so it does
                // not hide an earlier exception.
                try {
                    if (statementToClose != null) {
                        statementToClose.close();
                    } /* if */
                } catch (java.sql.SQLException e) {
                    log.warn("Failure when trying to close statement during commit", e);
                } /* block */
            } /* block */
        } /* if */
    } /* commit */

    /**
     * Loads the current row of the result set into this object.
     * @param resultSet The result set used to populate the object.
     */
    public void populate(ResultSet resultSet) throws java.sql.SQLException, DataAccessException {
        // trim is called before wasNull, so a NULL ROWID_CL_FUNCTION throws a NullPointerException
        // instead of reaching the null check.
        mFunctionRowid = resultSet.getString("ROWID_CL_FUNCTION").trim();
        if (resultSet.wasNull()) {
            mFunctionRowid = null;
        } /* if */
        mCaseValue = resultSet.getString("CASE_VALUE");
        if (resultSet.wasNull()) {
            mCaseValue = null;
        } /* if */
        mGraphRowid = resultSet.getString("ROWID_CL_GRAPH");
        if (resultSet.wasNull()) {
            mGraphRowid = null;
        } /* if */
        // getInt returns 0 for SQL NULL, so wasNull is the only way to tell a stored 0 from a
        // missing value.
        mDefaultValueIndicator = resultSet.getInt("DEFAULT_VALUE_IND");
        if (resultSet.wasNull()) {
            mDefaultValueIndicator = null;
        } /* if */
        mCreateDate = resultSet.getTimestamp("CREATE_DATE");
        if (resultSet.wasNull()) {
            mCreateDate = null;
        } /* if */
        mCreator = resultSet.getString("CREATOR");
        if (resultSet.wasNull()) {
            mCreator = null;
        } /* if */
        mLastUpdateDate = resultSet.getTimestamp("LAST_UPDATE_DATE");
        if (resultSet.wasNull()) {
            mLastUpdateDate = null;
        } /* if */
        mUpdatedBy = resultSet.getString("UPDATED_BY");
        if (resultSet.wasNull()) {
            mUpdatedBy = null;
        } /* if */
        // Empty strings from the row are treated as null, matching how commit handles them.
        if (mFunctionRowid != null && mFunctionRowid.equals(""))
            mFunctionRowid = null;
        if (mCaseValue != null && mCaseValue.equals(""))
            mCaseValue = null;
        if (mGraphRowid != null && mGraphRowid.equals(""))
            mGraphRowid = null;
        if (mCreator != null && mCreator.equals(""))
            mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals(""))
            mUpdatedBy = null;
        setPrimaryKey(mFunctionRowid.toString());
        markAsExisting();
        // The object is marked existing and its old status is cleared, so a freshly loaded row
        // counts as unchanged.
        clearOldStatus();
        mOldKeySaved = false;
    } /* populate */

    /**
     * Utility method to get a byte array from a blob.
     */
    private byte[] byteArray(java.sql.Blob theData) throws SQLException {
        byte[] result = null;
        if (theData != null) {
            // Blob positions start at 1; the length is cast to int, so blobs larger than
            // Integer.MAX_VALUE bytes are not supported.
            result = theData.getBytes(1, (int) theData.length());
        } /* if */
        return result;
    } /* byteArray */

    /** Sets the primary key. @param key The primary key. */
    public void setPrimaryKey(String key) {
        super.setPrimaryKey(key);
        // The primary key and mFunctionRowid are always kept the same; setting one sets the other.
        mFunctionRowid = key;
    } /* setPrimaryKey */

    private void saveOldKey() {
        if (!mOldKeySaved) {
            mOldFunctionRowid = mFunctionRowid;
            mOldCaseValue = mCaseValue;
            mOldKeySaved = true;
        } /* if */
    } /* saveOldKey */

    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        super.writeExternal(objectOutput);
        objectOutput.writeObject(mFunctionRowid);
        objectOutput.writeObject(mCaseValue);
        objectOutput.writeObject(mGraphRowid);
        // A marker byte comes before the indicator because writeInt cannot carry null: 0 means
        // null, 1 means an int follows.
        if (mDefaultValueIndicator == null) {
            objectOutput.writeByte(0);
        } else {
            objectOutput.writeByte(1);
            objectOutput.writeInt(mDefaultValueIndicator.intValue());
        } /* if */
        objectOutput.writeObject(mCreateDate);
        objectOutput.writeObject(mCreator);
        objectOutput.writeObject(mLastUpdateDate);
        objectOutput.writeObject(mUpdatedBy);
    } /* writeExternal */

    /**
     * Fields must be read in exactly the order writeExternal writes them, including the
     * indicator's marker byte.
     */
    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        super.readExternal(objectInput);
        mFunctionRowid = (String) objectInput.readObject();
        mCaseValue = (String) objectInput.readObject();
        mGraphRowid = (String) objectInput.readObject();
        byte isNotNull = objectInput.readByte();
        mDefaultValueIndicator = (isNotNull == 1) ? Integer.valueOf(objectInput.readInt()) : null;
        mCreateDate = (Timestamp) objectInput.readObject();
        mCreator = (String) objectInput.readObject();
        mLastUpdateDate = (Timestamp) objectInput.readObject();
        mUpdatedBy = (String) objectInput.readObject();
    } /* readExternal */

    /** Gets the value for the ROWID_CL_FUNCTION property. */
    public String getFunctionRowid() {
        return mFunctionRowid;
    } /* getFunctionRowid */

    /**
     * Sets the value for the ROWID_CL_FUNCTION property.
     * @param functionRowid The value of the property.
     */
    public void setFunctionRowid(String functionRowid) {
        // Setting the same value, or null over null, changes nothing, so the object is not marked
        // changed.
        if (functionRowid == mFunctionRowid
                || (functionRowid != null && functionRowid.equals(mFunctionRowid))) {
            // do nothing; ok
        } else {
            saveOldKey();
            this.mFunctionRowid = functionRowid;
            markAsChanged();
            // String.valueOf turns a null rowid into the primary key "null" while the field itself
            // stays null.
            super.setPrimaryKey(String.valueOf(functionRowid));
        } /* if */
    } /* setFunctionRowid */

    /** Gets the value for the CASE_VALUE property. */
    public String getCaseValue() {
        return mCaseValue;
    } /* getCaseValue */

    /**
     * Sets the value for the CASE_VALUE property.
     * @param caseValue The value of the property.
     */
    public void setCaseValue(String caseValue) {
        if (caseValue == mCaseValue
                || (caseValue != null && caseValue.equals(mCaseValue))) {
            // do nothing; ok
        } else {
            saveOldKey();
            this.mCaseValue = caseValue;
            markAsChanged();
        } /* if */
    } /* setCaseValue */

    /** Gets the value for the ROWID_CL_GRAPH property. */
    public String getGraphRowid() {
        return mGraphRowid;
    } /* getGraphRowid */

    /**
     * Sets the value for the ROWID_CL_GRAPH property.
     * @param graphRowid The value of the property.
     */
    public void setGraphRowid(String graphRowid) {
        if (graphRowid == mGraphRowid
                || (graphRowid != null && graphRowid.equals(mGraphRowid))) {
            // do nothing; ok
        } else {
            this.mGraphRowid = graphRowid;
            markAsChanged();
        } /* if */
    } /* setGraphRowid */

    /** Gets the value for the DEFAULT_VALUE_IND property. */
    public Integer getDefaultValueIndicator() {
        return mDefaultValueIndicator;
    } /* getDefaultValueIndicator */

    /**
     * Sets the value for the DEFAULT_VALUE_IND property.
     * @param defaultValueIndicator The value of the property.
     */
    public void setDefaultValueIndicator(Integer defaultValueIndicator) {
        if (defaultValueIndicator == mDefaultValueIndicator
                || (defaultValueIndicator != null && defaultValueIndicator.equals(mDefaultValueIndicator))) {
            // do nothing; ok
        } else {
            this.mDefaultValueIndicator = defaultValueIndicator;
            markAsChanged();
        } /* if */
    } /* setDefaultValueIndicator */

    /** Gets the value for the CREATE_DATE property. */
    public Timestamp getCreateDate() {
        return mCreateDate;
    } /* getCreateDate */

    /** Gets the value for the CREATOR property. */
    public String getCreator() {
        return mCreator;
    } /* getCreator */

    /**
     * Sets the value for the CREATOR property.
     * @param creator The value of the property.
     */
    public void setCreator(String creator) {
        if (creator == mCreator
                || (creator != null && creator.equals(mCreator))) {
            // do nothing; ok
        } else {
            this.mCreator = creator;
            markAsChanged();
        } /* if */
    } /* setCreator */

    /** Gets the value for the LAST_UPDATE_DATE property. */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    } /* getLastUpdateDate */

    /** Gets the value for the UPDATED_BY property. */
    public String getUpdatedBy() {
        return mUpdatedBy;
    } /* getUpdatedBy */

    public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";

    public static final String CASE_VALUE = "CASE_VALUE";

    public static final String ROWID_CL_GRAPH = "ROWID_CL_GRAPH";

    public static final String DEFAULT_VALUE_IND = "DEFAULT_VALUE_IND";

    public static final String CREATE_DATE = "CREATE_DATE";

    public static final String CREATOR = "CREATOR";

    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    public static final String UPDATED_BY = "UPDATED_BY";

    public static final String C_REPOS_CL_CASE_VALUE = "C_REPOS_CL_CASE_VALUE";

    /** Logs the current object values to the debugging log channel. */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {
            StringBuffer debugMessage = new StringBuffer();
            debugMessage.append("C_REPOS_CL_CASE_VALUE");
            debugMessage.append("[ ");
            debugMessage.append("ROWID_CL_FUNCTION=");
            if (mFunctionRowid == null) {
                debugMessage.append("null");
            } else {
                debugMessage.append(mFunctionRowid.toString());
            } /* if */
            debugMessage.append(' ');
            debugMessage.append("CASE_VALUE=");
            if (mCaseValue == null) {
                debugMessage.append("null");
            } else {
                debugMessage.append(mCaseValue.toString());
            } /* if */
            debugMessage.append(' ');
            debugMessage.append("ROWID_CL_GRAPH=");
            if (mGraphRowid == null) {
                debugMessage.append("null");
            } else {
                debugMessage.append(mGraphRowid.toString());
            } /* if */
            debugMessage.append(' ');
            debugMessage.append("DEFAULT_VALUE_IND=");
            if (mDefaultValueIndicator == null) {
                debugMessage.append("null");
            } else {
                debugMessage.append(mDefaultValueIndicator.toString());
            } /* if */
            debugMessage.append(' ');
            debugMessage.append("CREATOR=");
            if (mCreator == null) {
                debugMessage.append("null");
            } else {
                debugMessage.append(mCreator.toString());
            } /* if */
            debugMessage.append(' ');
            debugMessage.append("LAST_UPDATE_DATE=");
            if (mLastUpdateDate == null) {
                debugMessage.append("null");
            } else {
                debugMessage.append(mLastUpdateDate.toString());
            } /* if */
            debugMessage.append(' ');
            debugMessage.append("UPDATED_BY=");
            if (mUpdatedBy == null) {
                debugMessage.append("null");
            } else {
                debugMessage.append(mUpdatedBy.toString());
            } /* if */
            debugMessage.append(' ');
            debugMessage.append("]");
            log.debug(debugMessage.toString());
        } /* if */
    } /* logObjectValues */

} /* class ReposCleanseCaseValueDataAccessObject */
