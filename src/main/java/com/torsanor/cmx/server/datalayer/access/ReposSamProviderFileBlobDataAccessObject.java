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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of a data access object for instances of the
 * ReposSamProviderFileBlob data object model.
 */
public class ReposSamProviderFileBlobDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase,
               ConvertableDataObject, Cloneable,
               ReposSamProviderFileBlobDataObject  {

    /**
     * Initialize static logger
     */

    private static Logger log =
        Logger.getLogger(ReposSamProviderFileBlobDataAccessObject.class);

    /***** Private Data Fields *****/

    /**
     * Data fields for all the columns of the C_REPOS_SAM_PROVIDER_FILE
     * table.
     */
    private String mRowId = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mFileName = null;
    private String mFileDesc = null;
    private byte[] mFileData = null;

    /***** Column name constants *****/

    /**
     *  Names of the columns that this object stores data for.
     */

    /**
     * Column name constant for the ROWID_SAM_PROVIDER_FILE column.
     */
    public static final String ROWID_SAM_PROVIDER_FILE =
            "ROWID_SAM_PROVIDER_FILE";

    /**
     * Column name constant for the CREATE_DATE column.
     */
    public static final String CREATE_DATE =
            "CREATE_DATE";

    /**
     * Column name constant for the CREATOR column.
     */
    public static final String CREATOR =
            "CREATOR";

    /**
     * Column name constant for the LAST_UPDATE_DATE column.
     */
    public static final String LAST_UPDATE_DATE =
            "LAST_UPDATE_DATE";

    /**
     * Column name constant for the UPDATED_BY column.
     */
    public static final String UPDATED_BY =
            "UPDATED_BY";

    /**
     * Column name constant for the SAM_PROVIDER_FILE_NAME column.
     */
    public static final String SAM_PROVIDER_FILE_NAME =
            "SAM_PROVIDER_FILE_NAME";

    /**
     * Column name constant for the SAM_PROVIDER_FILE_DESC column.
     */
    public static final String SAM_PROVIDER_FILE_DESC =
            "SAM_PROVIDER_FILE_DESC";

    /**
     * Column name constant for the PROVIDER_FILE column.
     */
    public static final String PROVIDER_FILE =
            "PROVIDER_FILE";

    /**
     * Name of the database table that this data object stores data for.
     */
    public static final String C_REPOS_SAM_PROVIDER_FILE =
            "C_REPOS_SAM_PROVIDER_FILE";

    /***** Constructors *****/

    /**
     * Constructor taking the data objects type and the value for the
     * primary key.
     */
    public ReposSamProviderFileBlobDataAccessObject(DataObjectType objectType,
                                                 String primaryKey) {
        this(objectType);
        setPrimaryKey(primaryKey);
    }

    /**
     * Constructor taking the data object's type.
     */
    public ReposSamProviderFileBlobDataAccessObject(DataObjectType objectType) {
        super(objectType);

        /* Initialize the fields of this object to empty values */

        mRowId = null;
        mCreateDate = null;
        // New objects default the creator to "CMX" until commit replaces it with the modifying
        // user.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mFileName = null;
        mFileDesc = null;
        mFileData = null;
    }

    /**
     * Default constructor, creates an instance of this object in the
     * default mode, SAM_PROVIDER_FILE_BLOB.
     */
    public ReposSamProviderFileBlobDataAccessObject() {
        this(DataObjectType.SAM_PROVIDER_FILE_BLOB);
    }

    /**
     * Constructor taking the objects primary key.
     */
    public ReposSamProviderFileBlobDataAccessObject(String rowId) {
        this(DataObjectType.SAM_PROVIDER_FILE_BLOB, rowId);
    }

    /**
     * Two data objects are equal if they have have the same object
     * type and their primary keys are equal.
     */
    public boolean equals(Object obj) {
        ReposSamProviderFileBlobDataAccessObject p;
        if (obj instanceof ReposSamProviderFileBlobDataAccessObject) {
            p = (ReposSamProviderFileBlobDataAccessObject) obj;
            // Objects without a primary key are equal only to themselves, so unsaved instances do
            // not all compare equal.
            if (p.getPrimaryKey() != null && this.getPrimaryKey() != null)
                return p.getFullPrimaryKey().equals(
                            this.getFullPrimaryKey());
            else // Need to handle default instances
                return (p == this); // only equals if references are to self
        }
        else
            return false;
    }

    /***** Behavior *****/

    /**
     * Reset the data of the object to the initial values.
     */
    public void setToInitialValues() {
        if (mRowId == null) mRowId = null;
        if (mCreateDate == null) mCreateDate = null;
        if (mCreator == null) mCreator = null;
        if (mLastUpdateDate == null) mLastUpdateDate = null;
        if (mUpdatedBy == null) mUpdatedBy = null;
        if (mFileName == null) mFileName = null;
        if (mFileDesc == null) mFileDesc = null;
        if (mFileData == null) mFileData = null;
    }

    public void forceExisting() {
        super.forceExisting();

        // An object forced to EXISTING drops the default creator, so a later update does not write
        // it.
        mCreator = null;
    }

    /**
     * The default primary key of the data object.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    /***** Conversion to XML *****/

    /**
     * Conversion to XML is not supported for this object; always
     * returns null.
     *
     * @param targetDocument the XML document to which the data belongs.
     */
    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
     * Converts an XML element in DOM 2 format and updates the data
     * values of this object.  The data object will then be in EXISTING status.
     *
     * @param element the XML element in DOM 2 format that holds the
     * data.
     */
    public void fromXml(Element element) {

        String v;

        // Attribute ROWID_SAM_PROVIDER_FILE
        v = element.getAttribute(ROWID_SAM_PROVIDER_FILE);
        if (v.length() > 0) { // has a value
            mRowId = v;
        }
        else {
            mRowId = null;
        }

        // Attribute CREATE_DATE
        v = element.getAttribute(CREATE_DATE);
        if (v.length() > 0) { // has a value
            mCreateDate = null;
        }
        else {
            mCreateDate = null;
        }

        // Attribute CREATOR
        v = element.getAttribute(CREATOR);
        if (v.length() > 0) { // has a value
            mCreator = v;
        }
        else {
            mCreator = "CMX";
        }

        // Attribute LAST_UPDATE_DATE
        v = element.getAttribute(LAST_UPDATE_DATE);
        if (v.length() > 0) { // has a value
            mLastUpdateDate = null;
        }
        else {
            mLastUpdateDate = null;
        }

        // Attribute UPDATED_BY
        v = element.getAttribute(UPDATED_BY);
        if (v.length() > 0) { // has a value
            mUpdatedBy = v;
        }
        else {
            mUpdatedBy = null;
        }

        // Attribute SAM_PROVIDER_FILE_NAME
        v = element.getAttribute(SAM_PROVIDER_FILE_NAME);
        if (v.length() > 0) { // has a value
            mFileName = v;
        }
        else {
            mFileName = null;
        }

        // Attribute SAM_PROVIDER_FILE_DESC
        v = element.getAttribute(SAM_PROVIDER_FILE_DESC);
        if (v.length() > 0) { // has a value
            mFileDesc = v;
        }
        else {
            mFileDesc = null;
        }

        // Attribute PROVIDER_FILE
        v = element.getAttribute(PROVIDER_FILE);
        if (v.length() > 0) { // has a value
            mFileData = null;
        }
        else {
            mFileData = null;
        }

        // Set the primary key by force to be the value from the object
        super.setPrimaryKey(mRowId.toString());

        // Mark the data object status as being existing.
        markAsExisting();
    }

    /***** Database I/O *****/

    /**
     * Commits the changes made to this data object to the CMX repository
     * database using the given connection.
     * <p>NEW objects are inserted, DELETED objects are removed and
     * CHANGED objects are updated.  EXISTING objects need no commit,
     * and NULL objects cannot be committed.
     */
    
    public void commit(ConnectionData connData, Connection conn)
        throws SQLException, DataAccessException
    {
        log.debug("Executing commit" +
            " (current status = " + this.getDataStatus() + ")" +
            " on " + this.getDataAccessObjectDescription());

        if (this.getDataStatus().equals(DataStatus.EXISTING)) {

            // Has not changed, so does not need to be committed.

            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        if (this.getDataStatus().equals(DataStatus.NULL)) {

            // Does not have any data, so cannot be committed.

            throw new DataAccessException(
                "This data object has no valid data.  It cannot be commited: " +
                this.getDataAccessObjectDescription(), log);
        }

        // The row id is checked here, before the try block, so a failure while generating it
        // reaches the caller without the query text attached below.
        if (this.getDataStatus().equals(DataStatus.NEW) &&
            (mRowId == null  ||  (keyType == 1 &&
             mRowId.toString().equals("")))) {
            // A NEW object without a row id, or with an empty one when keyType is 1, gets a
            // generated id before any statement is built; setPrimaryKey also copies it into
            // mRowId, which the insert then writes as its key column.
            this.setPrimaryKey(generateNewRowId(connData, conn));
        }

        Statement s = null; // Saved reference to statement
        String query = null; // Saved reference to query (String)
        try {

            /***** Set the last updated value *****/

            mLastUpdateDate = new Timestamp(System.currentTimeMillis());

            /***** Insert, or New, case *****/
            if (this.getDataStatus().equals(DataStatus.NEW)) {

                /***** 1. Fill in any default values *****/

                mCreator = getModifyingUser();
                // Both creator and updater of a new row are the modifying user, replacing the
                // "CMX" set by the constructor or any value passed to setCreator.
                mUpdatedBy = getModifyingUser();

                /***** 2. Create the SQL statement *****/

                InsertStatementBuilder insertStatement =
                    this.getBuilderFactory().createInsertStatementBuilder();

                /***** 3. Tell the object what table to insert into *****/

                insertStatement.setTableToInsertInto(C_REPOS_SAM_PROVIDER_FILE);

                /***** 4. Add the columns to the insert statement *****/

                if (mRowId != null && mRowId.equals("")) mRowId = null;
                // Empty strings become null so that they leave the column list and the database
                // default or NULL applies, rather than an empty value.
                if (mCreator != null && mCreator.equals("")) mCreator = null;
                if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
                if (mFileName != null && mFileName.equals("")) mFileName = null;
                if (mFileDesc != null && mFileDesc.equals("")) mFileDesc = null;
                // Columns are added only for non-null fields, and the parameters below are bound
                // in this same order and with the same tests; the two lists must be changed
                // together or the values bind to the wrong columns.
                if (mRowId != null)
                    insertStatement.addToColumnList(ROWID_SAM_PROVIDER_FILE);
                if (mCreator != null)
                    insertStatement.addToColumnList(CREATOR);
                if (mLastUpdateDate != null)
                    insertStatement.addToColumnList(LAST_UPDATE_DATE);
                if (mUpdatedBy != null)
                    insertStatement.addToColumnList(UPDATED_BY);
                if (mFileName != null)
                    insertStatement.addToColumnList(SAM_PROVIDER_FILE_NAME);
                if (mFileDesc != null)
                    insertStatement.addToColumnList(SAM_PROVIDER_FILE_DESC);
                if (mFileData != null)
                    insertStatement.addToColumnList(PROVIDER_FILE);
                PreparedStatement ps =
                    insertStatement.getPreparedStatement(conn);
                s = ps;

                query = insertStatement.getPreparedStatementQuery();

                // JDBC parameter indexes start at 1; with row id, creator and date set, they take
                // 1, 2 and 3.
                int sqlParameter = 1; // Parameter for prepared statement

                /***** 5. Execute the insert statement. *****/

                logObjectValues();

                if (mRowId != null)
                     ps.setString(sqlParameter++, mRowId);
                if (mCreator != null)
                     ps.setString(sqlParameter++, mCreator);
                if (mLastUpdateDate != null)
                     ps.setTimestamp(sqlParameter++, mLastUpdateDate);
                if (mUpdatedBy != null)
                     ps.setString(sqlParameter++, mUpdatedBy);
                if (mFileName != null)
                     ps.setString(sqlParameter++, mFileName);
                if (mFileDesc != null)
                     ps.setString(sqlParameter++, mFileDesc);
                // Store binary object
                if (mFileData != null)
                     ps.setBytes(sqlParameter++, mFileData);

                // No row inserted counts as failure and is raised, unlike the delete case below,
                // which only logs it.
                int count = ps.executeUpdate();

                /***** 6. Test insert statement return status. *****/

                if (count > 0) {
                    // Insert successful, so continue
                }
                else {
                    throw new DataAccessException(
                        "dataObject insert failed: count = " + count, log);
                }

                /***** 7. Set the primary key from the row id *****/
                super.setPrimaryKey(mRowId.toString());

                /***** 8. Mark object as being values like the database *****/
                markAsExisting();
            }
            else

            /***** Delete case *****/
            if (this.getDataStatus().equals(DataStatus.DELETED)) {

                // Get the delete statement and fill out as appropriate for this
                // object's primary key(s).

                DeleteStatementBuilder deleteStatement =
                    this.getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_SAM_PROVIDER_FILE);

                StringBuffer whereStatement =
                    new StringBuffer(ROWID_SAM_PROVIDER_FILE + " = ?");

                deleteStatement.getWhereClause().setClause(
                    whereStatement.toString());

                PreparedStatement ps =
                    deleteStatement.getPreparedStatement(conn);
                s = ps;
                query = deleteStatement.getPreparedStatementQuery();

                int sqlParameter = 1; // Parameter for prepared statement

                logObjectValues();

                // The row id is padded to 14 characters so the bound value matches the stored key
                // exactly; populate trims it again when reading.
                ps.setString(sqlParameter++, padString(mRowId, 14));

                int count = ps.executeUpdate();

                if (count > 0) {
                    // Delete successful, so continue
                }
                else {
                    // A delete that matches no row is only logged, and the object is still marked
                    // NULL, so committing a row already removed does not fail.
                    log.error("dataObject delete failed: count = " + count);
                }
                // After deletion the object holds no valid data, and a further commit throws.
                markAsNull();
            }
            else

            /***** Update case *****/
            if (this.getDataStatus().equals(DataStatus.CHANGED)) {

                /***** 0. Fill in any default values *****/

                if (mCreator != null && mCreator.equals("")) mCreator = null;
                if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
                if (mFileName != null && mFileName.equals("")) mFileName = null;
                if (mFileDesc != null && mFileDesc.equals("")) mFileDesc = null;

                // Current values

                mCreator = null;
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder updateStatement =
                    this.getBuilderFactory().createUpdateStatementBuilder();

                updateStatement.setTableToUpdate(C_REPOS_SAM_PROVIDER_FILE);

                StringBuffer whereStatement =
                    new StringBuffer(ROWID_SAM_PROVIDER_FILE + " = ?");

                updateStatement.getWhereClause().setClause(
                    whereStatement.toString());

                // As with the insert, the column list and the bound parameters must use the same
                // null tests in the same order, with the row id for the where clause always last.
                if (mCreator != null)
                    updateStatement.addColumn(CREATOR);
                if (mLastUpdateDate != null)
                    updateStatement.addColumn(LAST_UPDATE_DATE);
                if (mUpdatedBy != null)
                    updateStatement.addColumn(UPDATED_BY);
                if (mFileName != null)
                    updateStatement.addColumn(SAM_PROVIDER_FILE_NAME);
                if (mFileDesc != null)
                    updateStatement.addColumn(SAM_PROVIDER_FILE_DESC);
                if (mFileData != null)
                    updateStatement.addColumn(PROVIDER_FILE);

                PreparedStatement ps =
                    updateStatement.getPreparedStatement(conn);
                s = ps;
                query = updateStatement.getPreparedStatementQuery();

                int sqlParameter = 1; // Parameter for prepared statement

                logObjectValues();

                if (mCreator != null)
                     ps.setString(sqlParameter++, mCreator);
                if (mLastUpdateDate != null)
                     ps.setTimestamp(sqlParameter++, mLastUpdateDate);
                if (mUpdatedBy != null)
                     ps.setString(sqlParameter++, mUpdatedBy);
                if (mFileName != null)
                     ps.setString(sqlParameter++, mFileName);
                if (mFileDesc != null)
                     ps.setString(sqlParameter++, mFileDesc);
                // Update stored binary file
                if (mFileData != null)
                     ps.setBytes(sqlParameter++, mFileData);

                // The where clause parameter comes after all column values, so its index depends
                // on how many fields were non-null.
                ps.setString(sqlParameter++, padString(mRowId, 14));

                int count = ps.executeUpdate();

                if (count > 0) {
                    // Update successful, so continue
                }
                else {
                    // An update that matches no row is raised, so a missing row is reported
                    // instead of the object being marked EXISTING.
                    throw new DataAccessException(
                        "dataObject update failed: count = " + count, log);
                }

                markAsExisting();
            }
        }
        catch (SQLException e) {
            // Every SQL failure is wrapped with the query text, which is null if the failure
            // happened before a statement was built.
            throw new DataAccessException("SIP-05001", null, query, e);
        }
        finally {
            // The statement is closed on every path; a failure to close is only logged so it does
            // not hide the original exception.
            try { if (s != null) s.close(); }
            catch (SQLException e) {
                log.warn(
                    "Failure when trying to close statement during commit",
                    e);
            }
        }
    }

    /**
     * Fills the data in the object with values stored in the record of the
     * corresponding table in the database.
     */
    public void populate(ResultSet data)
        throws SQLException, DataAccessException
    {
        /* Populate the fields of this object with the values in the database */

        mRowId = data.getString(ROWID_SAM_PROVIDER_FILE);
        mRowId = mRowId.trim();
        // wasNull refers to the last column read, so each check must come straight after its
        // getter.
        if (data.wasNull()) mRowId = null;
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) mCreateDate = null;
        mCreator = data.getString(CREATOR);
        if (data.wasNull()) mCreator = null;
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull()) mLastUpdateDate = null;
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull()) mUpdatedBy = null;
        mFileName = data.getString(SAM_PROVIDER_FILE_NAME);
        if (data.wasNull()) mFileName = null;
        mFileDesc = data.getString(SAM_PROVIDER_FILE_DESC);
        if (data.wasNull()) mFileDesc = null;

        // Get stored blob object, convert to byte array
        Blob blob = data.getBlob(PROVIDER_FILE);

        // The blob is read fully into memory; a null blob gives a null array.
        mFileData = byteArray(blob);
        // This wasNull refers to the PROVIDER_FILE read just above.
        if (data.wasNull())
            mFileData = null;

        // Empty strings from the database are held as null, matching how commit treats them.
        if (mRowId != null && mRowId.equals("")) mRowId = null;
        if (mCreator != null && mCreator.equals("")) mCreator = null;
        if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;
        if (mFileName != null && mFileName.equals("")) mFileName = null;
        if (mFileDesc != null && mFileDesc.equals("")) mFileDesc = null;

        // Set the primary key to be the value from the object
        setPrimaryKey(mRowId.toString());

        // Mark the data object status as being existing.
        markAsExisting();

        // Replace the data in the old data object with the data
        // in this newly populated object.
        clearOldStatus();

    }

   /**
     * Construct byte array from database blob object
     */
    private byte[] byteArray(Blob blob) throws SQLException {

        if (blob == null)
            return null;
        else
        {
            // The length is cast to int, so a blob over Integer.MAX_VALUE bytes does not fit; blob
            // positions start at 1, so this reads the whole value.
            int blobLen = (int) blob.length();

            return blob.getBytes(1, blobLen);
        }
    }

    /***** Utility Methods *****/

    /**
     * Sets the primary key and keeps the row id in step with it.
     */
    public void setPrimaryKey(String key) {
        super.setPrimaryKey(key);
        // The row id follows the primary key, so the insert and where clauses always use the key
        // last set.
        mRowId = key;
    }

    /***** Externalizable Implementation *****/

    /**
     * Called when this object is being externalized as part of its
     * serialization.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The superclass state is written first; readExternal must read the same fields in the
        // same order.
        super.writeExternal(out);

        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mFileName);
        out.writeObject(mFileDesc);
        out.writeObject(mFileData);
    }

    /**
     * Called when this object is being restored as part of its
     * deserialization.
     */
    public void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        super.readExternal(in);

        // Fields are read in exactly the order writeExternal wrote them.
        mRowId = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mFileName = (String) in.readObject();
        mFileDesc = (String) in.readObject();
        mFileData = (byte[]) in.readObject();
    }

    /***** Accessor *****/

    public String getRowId() {
        return mRowId;
    };

    public Timestamp getCreateDate() {
        return mCreateDate;
    };

    public String getCreator() {
        return mCreator;
    };

    public void setCreator(String value) {
        // The object is marked changed only when the value really differs; null and equal strings
        // count as no change.
        if (value != mCreator && (value == null || !value.equals(mCreator))) {
            mCreator = value;

            markAsChanged();
        }
    };

    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    };

    public String getUpdatedBy() {
        return mUpdatedBy;
    };

    public String getFileName() {
        return mFileName;
    };

    public void setFileName(String value) {
        if (value != mFileName && (value == null || !value.equals(mFileName))) {
            mFileName = value;

            markAsChanged();
        }
    };

    public String getFileDesc() {
        return mFileDesc;
    };

    public void setFileDesc(String value) {
        if (value != mFileDesc && (value == null || !value.equals(mFileDesc))) {
            mFileDesc = value;

            markAsChanged();
        }
    };

    public byte[] getFileData() {
        return mFileData;
    };

    public void setFileData(byte[] value) {
        // Arrays are compared by reference here, so a different array with the same bytes still
        // marks the object changed.
        if (value != mFileData && (value == null || !value.equals(mFileData))) {
            mFileData = value;

            markAsChanged();
        }
    };

	private void logObjectValues() {
		// Log the objects values
		if (log.isDebugEnabled())
        {
			StringBuffer sb = new StringBuffer();
			sb.append(C_REPOS_SAM_PROVIDER_FILE).append("[ ");
			sb.append(ROWID_SAM_PROVIDER_FILE).append("=");
			 if (mRowId == null)
				sb.append("null");
			else
				sb.append (mRowId.toString());
			sb.append(' ');
			sb.append(CREATOR).append("=");
			 if (mCreator == null)
				sb.append("null");
			else
				sb.append (mCreator.toString());
			sb.append(' ');
			sb.append(LAST_UPDATE_DATE).append("=");
			 if (mLastUpdateDate == null)
				sb.append("null");
			else
				sb.append (mLastUpdateDate.toString());
			sb.append(' ');
			sb.append(UPDATED_BY).append("=");
			 if (mUpdatedBy == null)
				sb.append("null");
			else
				sb.append (mUpdatedBy.toString());
			sb.append(' ');
			sb.append(SAM_PROVIDER_FILE_NAME).append("=");
			 if (mFileName == null)
				sb.append("null");
			else
				sb.append (mFileName.toString());
			sb.append(' ');	
			sb.append(SAM_PROVIDER_FILE_DESC).append("=");
			 if (mFileDesc == null)
				sb.append("null");
			else
				sb.append (mFileDesc.toString());
			sb.append(' ');			
			sb.append(PROVIDER_FILE).append("=");
			 if (mFileData == null)
				sb.append("null");
			else
				sb.append (mFileData.toString());
			sb.append(' ');
			sb.append("]");				
			log.debug(sb.toString());
		}

	}
}
