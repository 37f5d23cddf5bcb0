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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data Access Object class representing the C_REPOS_SAM_PROVIDER table in the data store.
 */
public class ReposSamProviderDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
        Cloneable, ReposSamProviderFileDataObject,
        ReposSamProviderDataObject, ReposSamProviderTypeDataObject {

    /** Logging object for this class. */
    private static Logger log = Logger.getLogger(ReposSamProviderDataAccessObject.class);

    // bean property definitions
    private String mRowId;
    private Timestamp mCreateDate;
    private String mCreator;
    private Timestamp mLastUpdateDate;
    private String mUpdatedBy;
    private String mFileRowid;
    private String mTypeCode;
    private String mName;
    private String mDescription;
    private String mFactoryClassName;
    private Integer mInternal;
    private Integer mEnabled;
    private Integer mSeq;
    private String mTypeDescription;
    private String mFileName;
    private String mFileDesc;
    private byte[] mFileData;

    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String ROWID_SAM_PROVIDER = "ROWID_SAM_PROVIDER";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String CREATE_DATE = "CREATE_DATE";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String CREATOR = "CREATOR";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String UPDATED_BY = "UPDATED_BY";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String ROWID_SAM_PROVIDER_FILE = "ROWID_SAM_PROVIDER_FILE";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String SAM_PROVIDER_TYPE_CODE = "SAM_PROVIDER_TYPE_CODE";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String PROVIDER_NAME = "PROVIDER_NAME";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String PROVIDER_DESC = "PROVIDER_DESC";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String PROVIDER_FACTORY_CLASS_NAME = "PROVIDER_FACTORY_CLASS_NAME";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String INTERNAL_IND = "INTERNAL_IND";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String ENABLED_IND = "ENABLED_IND";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String SEQ = "SEQ";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String SAM_PROVIDER_TYPE_DESC = "SAM_PROVIDER_TYPE_DESC";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String SAM_PROVIDER_FILE_NAME = "SAM_PROVIDER_FILE_NAME";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String SAM_PROVIDER_FILE_DESC = "SAM_PROVIDER_FILE_DESC";
    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String PROVIDER_FILE = "PROVIDER_FILE";

    /** Constant to make usage of C_REPOS_SAM_PROVIDER more maintainable. */
    public static final String C_REPOS_SAM_PROVIDER = "C_REPOS_SAM_PROVIDER";

    /** Constructor. */
    public ReposSamProviderDataAccessObject(DataObjectType dataObjectType) {
        super(dataObjectType);
        mRowId = null;
        mCreateDate = null;
        // New objects start with "CMX" as creator; a commit of a NEW row overwrites it with the
        // modifying user.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mFileRowid = null;
        mTypeCode = null;
        mName = null;
        mDescription = null;
        mFactoryClassName = null;
        mInternal = null;
        mEnabled = null;
        mSeq = null;
        mTypeDescription = null;
        mFileName = null;
        mFileDesc = null;
        mFileData = null;
    }

    /** Constructor that takes the primary key for the object. */
    public ReposSamProviderDataAccessObject(DataObjectType dataObjectType, String primaryKey) {
        this(dataObjectType);
        setPrimaryKey(primaryKey);
    }

    /** Constructor using the SAM provider data object type. */
    public ReposSamProviderDataAccessObject() {
        this(DataObjectType.SAM_PROVIDER);
    }

    /** Constructor using the SAM provider data object type and the given primary key. */
    public ReposSamProviderDataAccessObject(String primaryKey) {
        this(DataObjectType.SAM_PROVIDER,primaryKey);
    }

    /**
     * Implementation of the equals() method.
     */
    public boolean equals(Object obj) {

        // Objects with keys compare by full key; if either key is null, only the same instance is
        // equal, so two unsaved objects are never equal.
        if (obj instanceof ReposSamProviderDataAccessObject) {
            ReposSamProviderDataAccessObject object = (ReposSamProviderDataAccessObject) obj;
            if (object.getPrimaryKey()==null || this.getPrimaryKey() == null) {
                return (object == this);
            } else {
                return (object.getFullPrimaryKey().equals(this.getFullPrimaryKey()));
            }
        } else {
            return false;
        }
    }

    /** Sets this object to its initial values. */
    public void setToInitialValues() {

        // initialize this object for saving as a new row.
        if (mRowId == null) {
            mRowId = null;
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
        if (mFileRowid == null) {
            mFileRowid = null;
        }
        if (mTypeCode == null) {
            mTypeCode = null;
        }
        if (mName == null) {
            mName = null;
        }
        if (mDescription == null) {
            mDescription = null;
        }
        if (mFactoryClassName == null) {
            mFactoryClassName = null;
        }
        if (mInternal == null) {
            mInternal = 0;
        }
        if (mEnabled == null) {
            mEnabled = 0;
        }
        if (mSeq == null) {
            mSeq = 0;
        }
        if (mTypeDescription == null) {
            mTypeDescription = null;
        }
        if (mFileName == null) {
            mFileName = null;
        }
        if (mFileDesc == null) {
            mFileDesc = null;
        }
        if (mFileData == null) {
            mFileData = null;
        }
    }

    /** Forces this into existing (not changed) state, ignoring true state. */
    public void forceExisting() {
        super.forceExisting();

        // The creator is cleared so an object forced to existing carries no creator into a later
        // update.
        mCreator = null;
    }

    /** Gets the full primary key for this object.  This method should be overridden
     * if the primary key is not simple.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    /**
     * Converts this to XML.
     * @param document the document from which to create the element.
     * @return always null; XML conversion is not supported.
     */
    public Element toXml(Document document) {
        return null;
    }

    /** Parses this from an input stream containing XML.
     * @param element the DOM element needed to create this object.
     */
    public void fromXml(Element element) {
        // read all simple properties from attributes
        String value = element.getAttribute(ROWID_SAM_PROVIDER);
        if (value.length() > 0) {
            mRowId = value;
        } else {
            mRowId = null;
        }
        value = element.getAttribute(CREATE_DATE);
        if (value.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        value = element.getAttribute(CREATOR);
        // A missing creator attribute falls back to "CMX", the same default the constructor sets.
        if (value.length() > 0) {
            mCreator = value;
        } else {
            mCreator = "CMX";
        }
        value = element.getAttribute(LAST_UPDATE_DATE);
        if (value.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        value = element.getAttribute(UPDATED_BY);
        if (value.length() > 0) {
            mUpdatedBy = value;
        } else {
            mUpdatedBy = null;
        }
        value = element.getAttribute(ROWID_SAM_PROVIDER_FILE);
        if (value.length() > 0) {
            mFileRowid = value;
        } else {
            mFileRowid = null;
        }
        value = element.getAttribute(SAM_PROVIDER_TYPE_CODE);
        if (value.length() > 0) {
            mTypeCode = value;
        } else {
            mTypeCode = null;
        }
        value = element.getAttribute(PROVIDER_NAME);
        if (value.length() > 0) {
            mName = value;
        } else {
            mName = null;
        }
        value = element.getAttribute(PROVIDER_DESC);
        if (value.length() > 0) {
            mDescription = value;
        } else {
            mDescription = null;
        }
        value = element.getAttribute(PROVIDER_FACTORY_CLASS_NAME);
        if (value.length() > 0) {
            mFactoryClassName = value;
        } else {
            mFactoryClassName = null;
        }
        value = element.getAttribute(INTERNAL_IND);
        if (value.length() > 0) {
            mInternal = null;
        } else {
            mInternal = null;
        }
        value = element.getAttribute(ENABLED_IND);
        if (value.length() > 0) {
            mEnabled = null;
        } else {
            mEnabled = null;
        }
        value = element.getAttribute(SEQ);
        if (value.length() > 0) {
            mSeq = null;
        } else {
            mSeq = null;
        }
        value = element.getAttribute(SAM_PROVIDER_TYPE_DESC);
        if (value.length() > 0) {
            mTypeDescription = value;
        } else {
            mTypeDescription = null;
        }
        value = element.getAttribute(SAM_PROVIDER_FILE_NAME);
        if (value.length() > 0) {
            mFileName = value;
        } else {
            mFileName = null;
        }
        value = element.getAttribute(SAM_PROVIDER_FILE_DESC);
        if (value.length() > 0) {
            mFileDesc = value;
        } else {
            mFileDesc = null;
        }
        value = element.getAttribute(PROVIDER_FILE);
        if (value.length() > 0) {
            mFileData = null;
        } else {
            mFileData = null;
        }

        // A missing ROWID_SAM_PROVIDER attribute leaves mRowId null and this line throws a
        // NullPointerException.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

    /** Commits the row to the database.
     * The caller should be sure to know whether the connection is set
     * to auto commit or not.  Transactions should be committed or rolled
     * back as necessary depending on the context of the work to be done.
     * @param connectionData the connection data object that holds the database
     * and connection descriptions.
     * @param connection the database connection.
     * @throws SQLException thrown on severe database problem -- this should
     *                      result in the connection being rolled back and closed.
     * @throws DataAccessException thrown on other database problem -- this
     *                             does not necessitate rolling back or closing.
     */
    public void commit(ConnectionData connectionData, Connection connection)
        throws SQLException, DataAccessException {

        log.debug("Executing commit (current status = " + getDataStatus() +
                  ") on " + getDataAccessObjectDescription());
        // Unchanged objects return without touching the database; an object in the NULL state
        // cannot be written and throws.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } else if (getDataStatus().equals(DataStatus.NULL)) {
            String errorMsg = "This data object has no valid data.  It cannot be commited: " +
                              getDataAccessObjectDescription();
            throw new DataAccessException(errorMsg, log);
        }

        // special handling for assigned keys.
        if (getDataStatus().equals(DataStatus.NEW)) {
            // A NEW row gets a generated key when it has none; an empty key counts as missing only
            // when keyType is 1, so with any other keyType an empty key is kept, then nulled below
            // and left out of the insert.
            if (mRowId == null || (keyType == 1 &&
                                   mRowId.toString().equals(""))) {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }

        String preparedStatementQuery = null;
        PreparedStatement preparedStatement = null;

        // now perform the database manipulation
        try {
            // The update stamp is set before the branch, so insert and update both write the
            // current time; for a delete it only shows in the log.
            mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());

            // if a new row, insert it
            if (getDataStatus().equals(DataStatus.NEW)) {
                // On insert the modifying user replaces any creator held on the object, including
                // the "CMX" default set by the constructor.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                InsertStatementBuilder builder = getBuilderFactory().createInsertStatementBuilder();
                builder.setTableToInsertInto(C_REPOS_SAM_PROVIDER);

                // avoid inserting zero length strings
                if (mRowId!=null && mRowId.equals("")) {
                    mRowId = null;
                }
                if (mCreator!=null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy!=null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                if (mFileRowid!=null && mFileRowid.equals("")) {
                    mFileRowid = null;
                }
                if (mTypeCode!=null && mTypeCode.equals("")) {
                    mTypeCode = null;
                }
                if (mName!=null && mName.equals("")) {
                    mName = null;
                }
                if (mDescription!=null && mDescription.equals("")) {
                    mDescription = null;
                }
                if (mFactoryClassName!=null && mFactoryClassName.equals("")) {
                    mFactoryClassName = null;
                }

                // add columns and the values to insert with this statement
                if (mRowId != null) {
                    builder.addToColumnList(ROWID_SAM_PROVIDER);
                }
                if (mCreator != null) {
                    builder.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    builder.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    builder.addToColumnList(UPDATED_BY);
                }
                if (mFileRowid != null) {
                    builder.addToColumnList(ROWID_SAM_PROVIDER_FILE);
                }
                if (mTypeCode != null) {
                    builder.addToColumnList(SAM_PROVIDER_TYPE_CODE);
                }
                if (mName != null) {
                    builder.addToColumnList(PROVIDER_NAME);
                }
                if (mDescription != null) {
                    builder.addToColumnList(PROVIDER_DESC);
                }
                if (mFactoryClassName != null) {
                    builder.addToColumnList(PROVIDER_FACTORY_CLASS_NAME);
                }
                if (mInternal != null) {
                    builder.addToColumnList(INTERNAL_IND);
                }
                if (mEnabled != null) {
                    builder.addToColumnList(ENABLED_IND);
                }
                if (mSeq != null) {
                    builder.addToColumnList(SEQ);
                }
                preparedStatement = builder.getPreparedStatement(connection);
                preparedStatementQuery = builder.getPreparedStatementQuery();

                // insert the attribs into the query
                int paramNum = 1;
                logObjectValues();

                if (mRowId != null) {
                    preparedStatement.setString(paramNum++, mRowId);
                }
                if (mCreator != null) {
                    preparedStatement.setString(paramNum++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    preparedStatement.setTimestamp(paramNum++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    preparedStatement.setString(paramNum++, mUpdatedBy);
                }
                if (mFileRowid != null) {
                    preparedStatement.setString(paramNum++, mFileRowid);
                }
                if (mTypeCode != null) {
                    preparedStatement.setString(paramNum++, mTypeCode);
                }
                if (mName != null) {
                    preparedStatement.setString(paramNum++, mName);
                }
                if (mDescription != null) {
                    preparedStatement.setString(paramNum++, mDescription);
                }
                if (mFactoryClassName != null) {
                    preparedStatement.setString(paramNum++, mFactoryClassName);
                }
                if (mInternal != null) {
                    preparedStatement.setInt(paramNum++, mInternal);
                }
                if (mEnabled != null) {
                    preparedStatement.setInt(paramNum++, mEnabled);
                }
                if (mSeq != null) {
                    preparedStatement.setInt(paramNum++, mSeq);
                }
                int count = preparedStatement.executeUpdate();
                if (count > 0) {
                } else {
                    String errorText = "dataObject insert failed: count = " + count;
                    throw new DataAccessException(errorText, log);
                }

                // The key is re-read from mRowId after the insert, so a NEW row whose key was
                // empty and nulled above fails here with a NullPointerException after the row was
                // written.
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) { // delete row
                DeleteStatementBuilder builder = getBuilderFactory().createDeleteStatementBuilder();
                builder.setTableToDeleteFrom(C_REPOS_SAM_PROVIDER);
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_SAM_PROVIDER + " = ?");
                builder.getWhereClause().setClause(whereClause.toString());
                preparedStatement = builder.getPreparedStatement(connection);
                preparedStatementQuery = builder.getPreparedStatementQuery();

                // insert the attribs into the query
                int paramNum = 1;
                logObjectValues();

                // The key is padded to 14 characters before matching, and the same padding is used
                // by the update, so both compare against the stored width of the key column.
                preparedStatement.setString(paramNum++, padString(mRowId,14));

                int count = preparedStatement.executeUpdate();
                if (count > 0) {
                } else { // no changes means no rows updated
                    String errorText = "dataObject delete failed: count = " + count;
                    log.error(errorText);
                }
                // After a delete the object holds no valid data, so a later commit throws instead
                // of writing again.
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) { // change row
                if (mCreator!=null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy!=null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                if (mFileRowid!=null && mFileRowid.equals("")) {
                    mFileRowid = null;
                }
                if (mTypeCode!=null && mTypeCode.equals("")) {
                    mTypeCode = null;
                }
                if (mName!=null && mName.equals("")) {
                    mName = null;
                }
                if (mDescription!=null && mDescription.equals("")) {
                    mDescription = null;
                }
                if (mFactoryClassName!=null && mFactoryClassName.equals("")) {
                    mFactoryClassName = null;
                }
                // The creator is dropped on every update so CREATOR is never rewritten after the
                // insert; a value set through setCreator is therefore never saved on update.
                mCreator = null;
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder builder = getBuilderFactory().createUpdateStatementBuilder();
                builder.setTableToUpdate(C_REPOS_SAM_PROVIDER);
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_SAM_PROVIDER + " = ?");
                builder.getWhereClause().setClause(whereClause.toString());

                // Each column is added here only when its value is non-null, and the bind block
                // below tests the same fields in the same order; the two lists must match one for
                // one or values land in the wrong columns.
                if (mCreator != null) {
                    builder.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    builder.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    builder.addColumn(UPDATED_BY);
                }
                if (mFileRowid != null) {
                    builder.addColumn(ROWID_SAM_PROVIDER_FILE);
                }
                if (mTypeCode != null) {
                    builder.addColumn(SAM_PROVIDER_TYPE_CODE);
                }
                if (mName != null) {
                    builder.addColumn(PROVIDER_NAME);
                }
                if (mDescription != null) {
                    builder.addColumn(PROVIDER_DESC);
                }
                if (mFactoryClassName != null) {
                    builder.addColumn(PROVIDER_FACTORY_CLASS_NAME);
                } else {
                    builder.addColumn(PROVIDER_FACTORY_CLASS_NAME);
                }
                if (mInternal != null) {
                    builder.addColumn(INTERNAL_IND);
                }
                if (mEnabled != null) {
                    builder.addColumn(ENABLED_IND);
                }
                if (mSeq != null) {
                    builder.addColumn(SEQ);
                }
                preparedStatement = builder.getPreparedStatement(connection);
                preparedStatementQuery = builder.getPreparedStatementQuery();

                // insert the attribs into the query
                int paramNum = 1;
                logObjectValues();

                if (mCreator != null) {
                    preparedStatement.setString(paramNum++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    preparedStatement.setTimestamp(paramNum++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    preparedStatement.setString(paramNum++, mUpdatedBy);
                }
                if (mFileRowid != null) {
                    preparedStatement.setString(paramNum++, mFileRowid);
                }
                if (mTypeCode != null) {
                    preparedStatement.setString(paramNum++, mTypeCode);
                }
                if (mName != null) {
                    preparedStatement.setString(paramNum++, mName);
                }
                if (mDescription != null) {
                    preparedStatement.setString(paramNum++, mDescription);
                }
                if (mFactoryClassName != null) {
                    preparedStatement.setString(paramNum++, mFactoryClassName);
                } else {
                    preparedStatement.setNull(paramNum++, java.sql.Types.VARCHAR);
                }
                if (mInternal != null) {
                    preparedStatement.setInt(paramNum++, mInternal);
                }
                if (mEnabled != null) {
                    preparedStatement.setInt(paramNum++, mEnabled);
                }
                if (mSeq != null) {
                    preparedStatement.setInt(paramNum++, mSeq);
                }
                // The key binds last because the WHERE placeholder comes after every SET
                // placeholder; moving this line shifts every parameter by one.
                preparedStatement.setString(paramNum++, padString(mRowId,14));

                int count = preparedStatement.executeUpdate();
                if (count > 0) {
                } else { // no changes means no rows updated
                    String errorText = "dataObject update failed: count = " + count;
                    throw new DataAccessException(errorText, log);
                }
                markAsExisting();
           }

        } catch(SQLException exception) {
            String errorText = "SIP-05001";
            throw new DataAccessException(errorText, null, preparedStatementQuery, exception);
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException sqlException) {
                log.warn("Failure when trying to close statement during commit",sqlException);
            }
        }
    }

    /**
     * Populates this object with data.
     * @param resultSet the result set with the data to populate this.
     */
    public void populate(ResultSet resultSet) throws SQLException, DataAccessException {
        // trim() runs before the wasNull check, so a null ROWID_SAM_PROVIDER throws a
        // NullPointerException here rather than setting the key to null.
        mRowId = resultSet.getString(ROWID_SAM_PROVIDER).trim();
        if (resultSet.wasNull()) {
            mRowId = null;
        }
        mCreateDate = resultSet.getTimestamp(CREATE_DATE);
        if (resultSet.wasNull()) {
            mCreateDate = null;
        }
        mCreator = resultSet.getString(CREATOR);
        if (resultSet.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = resultSet.getTimestamp(LAST_UPDATE_DATE);
        if (resultSet.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = resultSet.getString(UPDATED_BY);
        if (resultSet.wasNull()) {
            mUpdatedBy = null;
        }
        mFileRowid = resultSet.getString(ROWID_SAM_PROVIDER_FILE);
        if (resultSet.wasNull()) {
            mFileRowid = null;
        }
        mTypeCode = resultSet.getString(SAM_PROVIDER_TYPE_CODE);
        if (resultSet.wasNull()) {
            mTypeCode = null;
        }
        mName = resultSet.getString(PROVIDER_NAME);
        if (resultSet.wasNull()) {
            mName = null;
        }
        mDescription = resultSet.getString(PROVIDER_DESC);
        if (resultSet.wasNull()) {
            mDescription = null;
        }
        mFactoryClassName = resultSet.getString(PROVIDER_FACTORY_CLASS_NAME);
        if (resultSet.wasNull()) {
            mFactoryClassName = null;
        }
        // getInt returns 0 for SQL NULL, so wasNull is needed to tell a stored 0 from a missing
        // value.
        mInternal = resultSet.getInt(INTERNAL_IND);
        if (resultSet.wasNull()) {
            mInternal = null;
        }
        mEnabled = resultSet.getInt(ENABLED_IND);
        if (resultSet.wasNull()) {
            mEnabled = null;
        }
        mSeq = resultSet.getInt(SEQ);
        if (resultSet.wasNull()) {
            mSeq = null;
        }
        mTypeDescription = resultSet.getString(SAM_PROVIDER_TYPE_DESC);
        if (resultSet.wasNull()) {
            mTypeDescription = null;
        }
        mFileName = resultSet.getString(SAM_PROVIDER_FILE_NAME);
        if (resultSet.wasNull()) {
            mFileName = null;
        }
        mFileDesc = resultSet.getString(SAM_PROVIDER_FILE_DESC);
        if (resultSet.wasNull()) {
            mFileDesc = null;
        }
        // byteArray already returns null for a null blob; the wasNull check after it covers
        // drivers that return an empty blob instead.
        mFileData = byteArray(resultSet.getBlob(PROVIDER_FILE));
        if (resultSet.wasNull()) {
            mFileData = null;
        }

        // avoid zero length strings
        if (mRowId!=null && mRowId.equals("")) {
            mRowId = null;
        }
        if (mCreator!=null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy!=null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }
        if (mFileRowid!=null && mFileRowid.equals("")) {
            mFileRowid = null;
        }
        if (mTypeCode!=null && mTypeCode.equals("")) {
            mTypeCode = null;
        }
        if (mName!=null && mName.equals("")) {
            mName = null;
        }
        if (mDescription!=null && mDescription.equals("")) {
            mDescription = null;
        }
        if (mFactoryClassName!=null && mFactoryClassName.equals("")) {
            mFactoryClassName = null;
        }
        if (mTypeDescription!=null && mTypeDescription.equals("")) {
            mTypeDescription = null;
        }
        if (mFileName!=null && mFileName.equals("")) {
            mFileName = null;
        }
        if (mFileDesc!=null && mFileDesc.equals("")) {
            mFileDesc = null;
        }

        // The key is set through setPrimaryKey, which also writes mRowId, so both always hold the
        // same value after populate.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        // A freshly read row is marked existing and its old status cleared, so it needs no commit
        // until a setter changes a field.
        clearOldStatus();
    }

    // Needed by populate(), for "blob" support.
    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        // Blob positions start at 1; a blob longer than Integer.MAX_VALUE bytes overflows the int
        // cast.
        return blob.getBytes(1,(int) blob.length());
    }

    /** Sets the primary key value and the row id field.
     */
    public void setPrimaryKey(String keyValue) {
        super.setPrimaryKey(keyValue);
        mRowId = keyValue;
    }

    /**
     * Writes this object to a stream.
     * @see java.io.Externalizable
     */
    public void writeExternal(ObjectOutput out) throws java.io.IOException {

        // The write order here must match readExternal exactly, field for field.
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mFileRowid);
        out.writeObject(mTypeCode);
        out.writeObject(mName);
        out.writeObject(mDescription);
        out.writeObject(mFactoryClassName);
        // Each nullable Integer is written as a flag byte, 0 for null or 1 followed by the int, so
        // null survives the round trip; for example 5 is written as byte 1 then int 5.
        if (mInternal == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mInternal);
        }
        if (mEnabled == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mEnabled);
        }
        if (mSeq == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mSeq);
        }
        out.writeObject(mTypeDescription);
        out.writeObject(mFileName);
        out.writeObject(mFileDesc);
        out.writeObject(mFileData);
    }

    /**
     * Reads this object from the stream.
     * @see java.io.Externalizable
     */
    public void readExternal(ObjectInput in) throws java.io.IOException,
        ClassNotFoundException {

        super.readExternal(in);
        mRowId = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mFileRowid = (String) in.readObject();
        mTypeCode = (String) in.readObject();
        mName = (String) in.readObject();
        mDescription = (String) in.readObject();
        mFactoryClassName = (String) in.readObject();
        byte flag = in.readByte();
        // Any flag other than 1 reads as null and no int is consumed, which matches what
        // writeExternal writes for null.
        mInternal = (flag==1)?(Integer) in.readInt():null;
        flag = in.readByte();
        mEnabled = (flag==1)?(Integer) in.readInt():null;
        flag = in.readByte();
        mSeq = (flag==1)?(Integer) in.readInt():null;
        mTypeDescription = (String) in.readObject();
        mFileName = (String) in.readObject();
        mFileDesc = (String) in.readObject();
        mFileData = (byte[]) in.readObject();
    }

    /**
     * Gets "Row ID" field value.
     * @return row id field value.
     */
    public String getRowId() {
        return mRowId;
    }

    /**
     * Gets "Create Date" field value.
     * @return create date field value.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    /**
     * Gets "Creator" field value.
     * @return creator field value.
     */
    public String getCreator() {
        return mCreator;
    }

    /**
     * Sets "Creator" field value.
     */
    public void setCreator(String _creator) {
        // The field is marked changed only when the new value differs, so setting the same value
        // again does not force a commit.
        if (_creator != mCreator && (_creator == null || !_creator.equals(mCreator))) {
            mCreator = _creator;
            markAsChanged();
        }
    }

    /**
     * Gets "Last Update Date" field value.
     * @return last update date field value.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /**
     * Gets "Updated By" field value.
     * @return updated by field value.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * Gets "Sam Provider File Row ID" field value.
     * @return sam provider file row id field value.
     */
    public String getFileRowid() {
        return mFileRowid;
    }

    /**
     * Sets "Sam Provider File Row ID" field value.
     */
    public void setFileRowid(String _fileRowid) {
        if (_fileRowid != mFileRowid && (_fileRowid == null || !_fileRowid.equals(mFileRowid))) {
            mFileRowid = _fileRowid;
            markAsChanged();
        }
    }

    /**
     * Gets "Sam Provider Type Code" field value.
     * @return sam provider type code field value.
     */
    public String getTypeCode() {
        return mTypeCode;
    }

    /**
     * Sets "Sam Provider Type Code" field value.
     */
    public void setTypeCode(String _typeCode) {
        if (_typeCode != mTypeCode && (_typeCode == null || !_typeCode.equals(mTypeCode))) {
            mTypeCode = _typeCode;
            markAsChanged();
        }
    }

    /**
     * Gets "Provider Name" field value.
     * @return provider name field value.
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets "Provider Name" field value.
     */
    public void setName(String _name) {
        if (_name != mName && (_name == null || !_name.equals(mName))) {
            mName = _name;
            markAsChanged();
        }
    }

    /**
     * Gets "Provider Desc" field value.
     * @return provider desc field value.
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * Sets "Provider Desc" field value.
     */
    public void setDescription(String _description) {
        if (_description != mDescription && (_description == null || !_description.equals(mDescription))) {
            mDescription = _description;
            markAsChanged();
        }
    }

    /**
     * Gets "Provider Factory Class Name" field value.
     * @return provider factory class name field value.
     */
    public String getFactoryClassName() {
        return mFactoryClassName;
    }

    /**
     * Sets "Provider Factory Class Name" field value.
     */
    public void setFactoryClassName(String _factoryClassName) {
        if (_factoryClassName != mFactoryClassName && (_factoryClassName == null || !_factoryClassName.equals(mFactoryClassName))) {
            mFactoryClassName = _factoryClassName;
            markAsChanged();
        }
    }

    /**
     * Gets "Internal Ind" field value.
     * @return internal ind field value.
     */
    public Integer getInternal() {
        return mInternal;
    }

    /**
     * Sets "Internal Ind" field value.
     */
    public void setInternal(Integer _internal) {
        if (_internal != mInternal && (_internal == null || !_internal.equals(mInternal))) {
            mInternal = _internal;
            markAsChanged();
        }
    }

    /**
     * Gets "Enabled Ind" field value.
     * @return enabled ind field value.
     */
    public Integer getEnabled() {
        return mEnabled;
    }

    /**
     * Sets "Enabled Ind" field value.
     */
    public void setEnabled(Integer _enabled) {
        if (_enabled != mEnabled && (_enabled == null || !_enabled.equals(mEnabled))) {
            mEnabled = _enabled;
            markAsChanged();
        }
    }

    /**
     * Gets "Seq" field value.
     * @return seq field value.
     */
    public Integer getSeq() {
        return mSeq;
    }

    /**
     * Sets "Seq" field value.
     */
    public void setSeq(Integer _seq) {
        if (_seq != mSeq && (_seq == null || !_seq.equals(mSeq))) {
            mSeq = _seq;
            markAsChanged();
        }
    }

    /**
     * Gets "Sam Provider Type Desc" field value.
     * @return sam provider type desc field value.
     */
    public String getTypeDescription() {
        return mTypeDescription;
    }

    /**
     * Sets "Sam Provider Type Desc" field value.
     */
    public void setTypeDescription(String _typeDescription) {
        if (_typeDescription != mTypeDescription && (_typeDescription == null || !_typeDescription.equals(mTypeDescription))) {
            mTypeDescription = _typeDescription;
            markAsChanged();
        }
    }

    /**
     * Gets "Sam Provider File Name" field value.
     * @return sam provider file name field value.
     */
    public String getFileName() {
        return mFileName;
    }

    /**
     * Sets "Sam Provider File Name" field value.
     */
    public void setFileName(String _fileName) {
        if (_fileName != mFileName && (_fileName == null || !_fileName.equals(mFileName))) {
            mFileName = _fileName;
            markAsChanged();
        }
    }

    /**
     * Gets "Sam Provider File Desc" field value.
     * @return sam provider file desc field value.
     */
    public String getFileDesc() {
        return mFileDesc;
    }

    /**
     * Sets "Sam Provider File Desc" field value.
     */
    public void setFileDesc(String _fileDesc) {
        if (_fileDesc != mFileDesc && (_fileDesc == null || !_fileDesc.equals(mFileDesc))) {
            mFileDesc = _fileDesc;
            markAsChanged();
        }
    }

    /**
     * Gets "Provider File" field value.
     * @return provider file field value.
     */
    public byte[] getFileData() {
        return mFileData;
    }

    /**
     * Sets "Provider File" field value.
     */
    public void setFileData(byte[] _fileData) {
        // Arrays compare by identity with equals, so a new array with the same bytes still marks
        // the object changed.
        if (_fileData != mFileData && (_fileData == null || !_fileData.equals(mFileData))) {
            mFileData = _fileData;
            markAsChanged();
        }
    }

    /**
     * The log line leaves out the dates, type description and file fields, including the file
     * bytes, so large blobs never reach the log.
     */
    private void logObjectValues() {
        // The string is built only when debug logging is on, so commits pay nothing for it
        // otherwise.
        if (log.isDebugEnabled()) {
            StringBuffer buf = new StringBuffer();
            buf.append(C_REPOS_SAM_PROVIDER);
            buf.append("[ ");
            buf.append(ROWID_SAM_PROVIDER + "=");
            if (mRowId==null) {
                buf.append("null");
            } else {
                buf.append(mRowId.toString());
            }
            buf.append(' ');
            buf.append(CREATOR + "=");
            if (mCreator==null) {
                buf.append("null");
            } else {
                buf.append(mCreator.toString());
            }
            buf.append(' ');
            buf.append(LAST_UPDATE_DATE + "=");
            if (mLastUpdateDate==null) {
                buf.append("null");
            } else {
                buf.append(mLastUpdateDate.toString());
            }
            buf.append(' ');
            buf.append(UPDATED_BY + "=");
            if (mUpdatedBy==null) {
                buf.append("null");
            } else {
                buf.append(mUpdatedBy.toString());
            }
            buf.append(' ');
            buf.append(ROWID_SAM_PROVIDER_FILE + "=");
            if (mFileRowid==null) {
                buf.append("null");
            } else {
                buf.append(mFileRowid.toString());
            }
            buf.append(' ');
            buf.append(SAM_PROVIDER_TYPE_CODE + "=");
            if (mTypeCode==null) {
                buf.append("null");
            } else {
                buf.append(mTypeCode.toString());
            }
            buf.append(' ');
            buf.append(PROVIDER_NAME + "=");
            if (mName==null) {
                buf.append("null");
            } else {
                buf.append(mName.toString());
            }
            buf.append(' ');
            buf.append(PROVIDER_DESC + "=");
            if (mDescription==null) {
                buf.append("null");
            } else {
                buf.append(mDescription.toString());
            }
            buf.append(' ');
            buf.append(PROVIDER_FACTORY_CLASS_NAME + "=");
            if (mFactoryClassName==null) {
                buf.append("null");
            } else {
                buf.append(mFactoryClassName.toString());
            }
            buf.append(' ');
            buf.append(INTERNAL_IND + "=");
            if (mInternal==null) {
                buf.append("null");
            } else {
                buf.append(mInternal.toString());
            }
            buf.append(' ');
            buf.append(ENABLED_IND + "=");
            if (mEnabled==null) {
                buf.append("null");
            } else {
                buf.append(mEnabled.toString());
            }
            buf.append(' ');
            buf.append(SEQ + "=");
            if (mSeq==null) {
                buf.append("null");
            } else {
                buf.append(mSeq.toString());
            }
            buf.append(' ');
            buf.append("]");
            log.debug(buf.toString());
        }
    }

}
