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
 * Provides data access methods for the C_REPOS_HM_REL_OBJECT_FKS table.
 */
public class ReposHmRelObjectFksDataAccessObject extends DataAccessObject implements Externalizable,
        DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposHmRelObjectFksDataObject {
    /**
     * This is the logging Object for class ReposHmRelObjectFksDataAccessObject.
     */
    private static Logger log = Logger.getLogger(ReposHmRelObjectFksDataAccessObject.class);

    // Private variables for table fields

    /** Field for the ROWID_RELATIONSHIP_OBJECT field. */
    private String mRowidRelationshipObject = null;

    /** Field for the SEQ field. */
    private Integer mSeq = null;

    /** Field for the ROWID_TABLE field. */
    private String mRowidTable = null;

    /** Field for the ROWID_KEY_CONSTRAINT field. */
    private String mRowidKeyConstraint = null;

    /** Field for the CREATE_DATE field. */
    private Timestamp mCreateDate = null;

    /** Field for the CREATOR field. */
    private String mCreator = null;

    /** Field for the LAST_UPDATE_DATE field. */
    private Timestamp mLastUpdateDate = null;

    /** Field for the UPDATED_BY field. */
    private String mUpdatedBy = null;

    // Field name constants.
    /** The name of the ROWID_RELATIONSHIP_OBJECT field. */
    public static final String ROWID_RELATIONSHIP_OBJECT = "ROWID_RELATIONSHIP_OBJECT";

    /** The name of the SEQ field. */
    public static final String SEQ = "SEQ";

    /** The name of the ROWID_TABLE field. */
    public static final String ROWID_TABLE = "ROWID_TABLE";

    /** The name of the ROWID_KEY_CONSTRAINT field. */
    public static final String ROWID_KEY_CONSTRAINT = "ROWID_KEY_CONSTRAINT";

    /** The name of the CREATE_DATE field. */
    public static final String CREATE_DATE = "CREATE_DATE";

    /** The name of the CREATOR field. */
    public static final String CREATOR = "CREATOR";

    /** The name of the LAST_UPDATE_DATE field. */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /** The name of the UPDATED_BY field. */
    public static final String UPDATED_BY = "UPDATED_BY";

    // Name of table that this class is for.
    /** The name of the database table that this class is for. */
    public static final String C_REPOS_HM_REL_OBJECT_FKS = "C_REPOS_HM_REL_OBJECT_FKS";

    /**
     * This constructor explicitly takes a type that is derived from this one.
     */
    public ReposHmRelObjectFksDataAccessObject(DataObjectType type) {
        // Every field starts null except the creator, which defaults to "CMX" until commit
        // overwrites it with the modifying user.
        super(type);
        // Initialize table fields to their default values.
        mRowidRelationshipObject = null;
        mSeq = null;
        mRowidTable = null;
        mRowidKeyConstraint = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /**
     * This constructor explicitly takes a type that is derived from this one, and a creation key.
     * As the creation key is for one field out of two needed to uniquely identify the record, this
     * is probably only useful if the key is the first key in the table.
     */
    public ReposHmRelObjectFksDataAccessObject(DataObjectType type, String rowId) {
        // The key is applied after the defaults, so setPrimaryKey also fills the
        // ROWID_RELATIONSHIP_OBJECT field with rowId.
        this(type);
        this.setPrimaryKey(rowId);
    }

    /**
     * Constructor using no database connection which creates an empty DataAccessObject.
     */
    public ReposHmRelObjectFksDataAccessObject() {
        this(DataObjectType.HM_REL_OBJECT_FKS);
    }

    /**
     * Constructor using no database connection which creates an empty DataAccessObject and takes the
     * necessary primary key parts to use as a user-supplied key. As the creation key is for one field
     * out of two needed to uniquely identify the record, this is probably only useful if the key is the first
     * key in the table.
     */

    public ReposHmRelObjectFksDataAccessObject(String rowId) {
        this(DataObjectType.HM_REL_OBJECT_FKS, rowId);
    }

    /**
     * Compares this object with the target object to see if they are equal.  In general (and in this
     * class) this means comparing the primary keys.  If either primary key is missing,
     * then the object references are compared.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposHmRelObjectFksDataAccessObject) {
            ReposHmRelObjectFksDataAccessObject dataObject = (ReposHmRelObjectFksDataAccessObject) obj;
            // Objects without a key are equal only to themselves, so two unsaved objects never
            // compare equal even if all their fields match.
            if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
                return dataObject == this;
            } else {
                // Equality uses the combined key of rowid and sequence, so two rows sharing a
                // rowid but with different SEQ values are not equal.
                return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
        } else {
            return false;
        }
    }

    /**
     * This method primarily takes care of not leaving any null objects or collections showing
     * as having "CHANGED" status right after object creation.
     */
    public void setToInitialValues() {
        // Only SEQ gets a real default (0); the other branches assign null to a field that is
        // already null and change nothing.
        if (mRowidRelationshipObject == null) {
            mRowidRelationshipObject = null;
        }
        if (mSeq == null) {
            mSeq = 0;
        }
        if (mRowidTable == null) {
            mRowidTable = null;
        }
        if (mRowidKeyConstraint == null) {
            mRowidKeyConstraint = null;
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
    } // end of setToInitialValues()

    /**
     * Set this object to be committed as an existing (non-new) record.  If used improperly, this method
     * has the potential to cause problems.  This method is primarily useful for when data is being loaded
     * into the database for the first time, and the initial data has certain values expected for some fields.
     */
    public void forceExisting() {
        // The creator is cleared after the status change so that a later update leaves the stored
        // CREATOR column alone.
        super.forceExisting();
        // Set autoset values back to null to avoid them being updated.
        mCreator = null;
    }

    /**
     * Get the full primary key of this object (in some cases across multiple tables).  The full
     * primary key is a normalized, String based form of the primary key used to reference this object.
     * This form of the primary key is not cached, and is generated on request.
     */
    public String getFullPrimaryKey() {
        String fullPrimaryKey = getPrimaryKey();
        // The sequence is appended with no separator, so rowid "A1" with seq 23 and rowid "A12"
        // with seq 3 both give "A123". A null seq appends the text "null".
        fullPrimaryKey += mSeq;
        return fullPrimaryKey;
    } // end of getFullPrimaryKey()

    /**
     * Create an XML element to represent this object.
     */
    public Element toXml(Document targetDocument) {
        // No XML form is produced; callers receive null.
        return null;
    }

    /**
     * Read in this object's data from an XML element.  <b>WARNING</b>: For speed reasons, this method is
     * <b>not</b> implemented using reflection, and therefore all changes you make to this class
     * must also be also made to this method - it does not currently support all the data types you might
     * need (and you may well even have to add one yourself).  In general, your best bet is to override
     * this method.
     */
    public void fromXml(Element xmlElement) {
        String columnData;

        columnData = xmlElement.getAttribute(ROWID_RELATIONSHIP_OBJECT);
        // getAttribute returns an empty string for a missing attribute, so absent and empty
        // attributes are both treated as null.
        if (columnData.length() > 0) {
            mRowidRelationshipObject = columnData;
        } else {
            mRowidRelationshipObject = null;
        }
        // SEQ, CREATE_DATE and LAST_UPDATE_DATE always end up null when read from XML, whatever
        // the attribute holds.
        columnData = xmlElement.getAttribute(SEQ);
        if (columnData.length() > 0) {
            mSeq = null; // not implemented data type yet!!!
        } else {
            mSeq = null; // not implemented data type yet!!!
        }
        columnData = xmlElement.getAttribute(ROWID_TABLE);
        if (columnData.length() > 0) {
            mRowidTable = columnData;
        } else {
            mRowidTable = null;
        }
        columnData = xmlElement.getAttribute(ROWID_KEY_CONSTRAINT);
        if (columnData.length() > 0) {
            mRowidKeyConstraint = columnData;
        } else {
            mRowidKeyConstraint = null;
        }
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = null; // not implemented data type yet!!!
        } else {
            mCreateDate = null; // not implemented data type yet!!!
        }
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            // A missing CREATOR attribute falls back to the same "CMX" default the constructor
            // uses.
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = null; // not implemented data type yet!!!
        } else {
            mLastUpdateDate = null; // not implemented data type yet!!!
        }
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }
        // Set key values, and mark this object as existing.
        super.setPrimaryKey(mRowidRelationshipObject.toString());
        markAsExisting();
    } // end of fromXml(Element)

    /**
     * Commit the current object to the database.  This checks the status of the object and inserts it,
     * updates it, or deletes it as indicated.
     *
     * @param     connectionData The connection data used to generate a new row id.
     * @param     connection     The database connection to use.
     * @exception SQLException If anything does wrong when dealing with the database.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException,
            DataAccessException {
        log.debug("Executing commit (current status = " + this.getDataStatus() + ") on "
                + this.getDataAccessObjectDescription());
        // An EXISTING object has no pending changes, so nothing is sent to the database.
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        } else if (this.getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                    + this.getDataAccessObjectDescription(), log);
        } else {
            if (this.getDataStatus().equals(DataStatus.NEW)) {
                // A new row receives a generated rowid when it has none. Because && binds tighter
                // than ||, an empty rowid is replaced only when keyType is 1.
                if (mRowidRelationshipObject == null || keyType == 1
                        && mRowidRelationshipObject.toString().equals("")) {
                    this.setPrimaryKey(generateNewRowId(connectionData, connection));
                }
            } // end of if-block
            Statement statement = null;
            String query = null;
            try {
                // The timestamp is set before the status is checked, so inserts and updates both
                // write LAST_UPDATE_DATE.
                mLastUpdateDate = new Timestamp(new java.util.Date().getTime());
                if (this.getDataStatus().equals(DataStatus.NEW)) {
                    // Set the audit columns to the modifying user.
                    mCreator = this.getModifyingUser();
                    mUpdatedBy = this.getModifyingUser();
                    // Insert this object into the database.
                    InsertStatementBuilder insertStatement = this.getBuilderFactory()
                            .createInsertStatementBuilder();
                    insertStatement.setTableToInsertInto(C_REPOS_HM_REL_OBJECT_FKS);
                    // Convert empty Strings to null entries.
                    if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals("")) {
                        mRowidRelationshipObject = null;
                    }
                    if (mRowidTable != null && mRowidTable.equals("")) {
                        mRowidTable = null;
                    }
                    if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals("")) {
                        mRowidKeyConstraint = null;
                    }
                    if (mCreator != null && mCreator.equals("")) {
                        mCreator = null;
                    }
                    if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                        mUpdatedBy = null;
                    }
                    // Add columns to the insert statement.
                    if (mRowidRelationshipObject != null) {
                        insertStatement.addToColumnList(ROWID_RELATIONSHIP_OBJECT);
                    }
                    if (mSeq != null) {
                        insertStatement.addToColumnList(SEQ);
                    }
                    if (mRowidTable != null) {
                        insertStatement.addToColumnList(ROWID_TABLE);
                    }
                    if (mRowidKeyConstraint != null) {
                        insertStatement.addToColumnList(ROWID_KEY_CONSTRAINT);
                    }
                    if (mCreator != null) {
                        insertStatement.addToColumnList(CREATOR);
                    }
                    if (mLastUpdateDate != null) {
                        insertStatement.addToColumnList(LAST_UPDATE_DATE);
                    }
                    if (mUpdatedBy != null) {
                        insertStatement.addToColumnList(UPDATED_BY);
                    }
                    PreparedStatement ps = insertStatement.getPreparedStatement(connection);
                    query = insertStatement.getPreparedStatementQuery();
                    statement = ps;
                    int columnIndex = 1;
                    logObjectValues();
                    // These parameters follow the column-list order above, one index per non-null
                    // field.
                    if (mRowidRelationshipObject != null) {
                        ps.setString(columnIndex++, mRowidRelationshipObject);
                    }
                    if (mSeq != null) {
                        ps.setInt(columnIndex++, mSeq.intValue());
                    }
                    if (mRowidTable != null) {
                        ps.setString(columnIndex++, mRowidTable);
                    }
                    if (mRowidKeyConstraint != null) {
                        ps.setString(columnIndex++, mRowidKeyConstraint);
                    }
                    if (mCreator != null) {
                        ps.setString(columnIndex++, mCreator);
                    }
                    if (mLastUpdateDate != null) {
                        ps.setTimestamp(columnIndex++, mLastUpdateDate);
                    }
                    if (mUpdatedBy != null) {
                        ps.setString(columnIndex++, mUpdatedBy);
                    }
                    int rowCount = ps.executeUpdate();
                    if (rowCount <= 0) {
                        throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                    }
                    // Set key values, and mark this object as existing.
                    super.setPrimaryKey(mRowidRelationshipObject.toString());
                    markAsExisting();
                } else if (this.getDataStatus().equals(DataStatus.DELETED)) {
                    // Delete this object from the database.
                    DeleteStatementBuilder deleteStatement = this.getBuilderFactory()
                            .createDeleteStatementBuilder();
                    deleteStatement.setTableToDeleteFrom(C_REPOS_HM_REL_OBJECT_FKS);
                    StringBuffer whereClause = new StringBuffer(ROWID_RELATIONSHIP_OBJECT + " = ?");
                    whereClause.append(" AND " + SEQ + " = ?");
                    deleteStatement.getWhereClause().setClause(whereClause.toString());
                    PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
                    query = deleteStatement.getPreparedStatementQuery();
                    statement = ps;
                    int columnIndex = 1;
                    logObjectValues();
                    // The WHERE rowid is padded to 14 characters, which matches the trim in
                    // populate and suggests a fixed-width column. mSeq must not be null at this
                    // point.
                    ps.setString(columnIndex++, padString(mRowidRelationshipObject, 14));
                    ps.setInt(columnIndex++, mSeq.intValue());
                    int rowCount = ps.executeUpdate();
                    // A delete that matches no row is only logged, and the object still becomes
                    // NULL. An update that matches no row throws instead.
                    if (rowCount <= 0) {
                        log.error("dataObject delete failed: count = " + rowCount);
                    }
                    this.markAsNull();
                } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
                    // Convert empty Strings to null entries.
                    if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals("")) {
                        mRowidRelationshipObject = null;
                    }
                    if (mRowidTable != null && mRowidTable.equals("")) {
                        mRowidTable = null;
                    }
                    if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals("")) {
                        mRowidKeyConstraint = null;
                    }
                    if (mCreator != null && mCreator.equals("")) {
                        mCreator = null;
                    }
                    if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                        mUpdatedBy = null;
                    }
                    // Leave the creator untouched and record the modifying user.
                    mCreator = null;
                    mUpdatedBy = this.getModifyingUser();
                    // Update this object in the database.
                    UpdateStatementBuilder updateStatement = this.getBuilderFactory()
                            .createUpdateStatementBuilder();
                    updateStatement.setTableToUpdate(C_REPOS_HM_REL_OBJECT_FKS);
                    StringBuffer whereClause = new StringBuffer(ROWID_RELATIONSHIP_OBJECT + " = ?");
                    whereClause.append(" AND " + SEQ + " = ?");
                    updateStatement.getWhereClause().setClause(whereClause.toString());
                    // Add columns to the update statement.
                    if (mRowidRelationshipObject != null) {
                        updateStatement.addColumn(ROWID_RELATIONSHIP_OBJECT);
                    }
                    if (mSeq != null) {
                        updateStatement.addColumn(SEQ);
                    }
                    if (mRowidTable != null) {
                        updateStatement.addColumn(ROWID_TABLE);
                    }
                    if (mRowidKeyConstraint != null) {
                        updateStatement.addColumn(ROWID_KEY_CONSTRAINT);
                    }
                    if (mCreator != null) {
                        updateStatement.addColumn(CREATOR);
                    }
                    if (mLastUpdateDate != null) {
                        updateStatement.addColumn(LAST_UPDATE_DATE);
                    }
                    if (mUpdatedBy != null) {
                        updateStatement.addColumn(UPDATED_BY);
                    }
                    PreparedStatement ps = updateStatement.getPreparedStatement(connection);
                    query = updateStatement.getPreparedStatementQuery();
                    statement = ps;
                    int columnIndex = 1;
                    logObjectValues();
                    if (mRowidRelationshipObject != null) {
                        ps.setString(columnIndex++, mRowidRelationshipObject);
                    }
                    if (mSeq != null) {
                        ps.setInt(columnIndex++, mSeq.intValue());
                    }
                    if (mRowidTable != null) {
                        ps.setString(columnIndex++, mRowidTable);
                    }
                    if (mRowidKeyConstraint != null) {
                        ps.setString(columnIndex++, mRowidKeyConstraint);
                    }
                    if (mCreator != null) {
                        ps.setString(columnIndex++, mCreator);
                    }
                    if (mLastUpdateDate != null) {
                        ps.setTimestamp(columnIndex++, mLastUpdateDate);
                    }
                    if (mUpdatedBy != null) {
                        ps.setString(columnIndex++, mUpdatedBy);
                    }
                    // The WHERE parameters come after all SET parameters, so they take the last
                    // two indexes.
                    ps.setString(columnIndex++, padString(mRowidRelationshipObject, 14));
                    ps.setInt(columnIndex++, mSeq.intValue());
                    int rowCount = ps.executeUpdate();
                    if (rowCount <= 0) {
                        throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                    }
                    // Mark this object as existing.
                    markAsExisting();
                } // end of else-if block
            } // end of try block
            catch (SQLException e) {
                // Any SQLException from any branch is wrapped together with the query text, which
                // stays null if building the statement failed.
                throw new DataAccessException("SIP-05001", null, query, e);
            } // end of catch block
            finally {
                // The statement is closed even on failure, and a failure to close is only logged
                // so it cannot hide the original exception.
                try {
                    if (statement != null) {
                        statement.close();
                    }
                } // end of try block
                catch (SQLException e) {
                    log.warn("Failure when trying to close statement during commit", e);
                } // end of catch block
            } // end of finally block
        } // end of else-if block
    } // end of commit()

    /**
     * Populate this object with data from a database ResultSet.
     *
     * @param     data         The data source.
     * @exception SQLException When grabbing data from the ResultSet.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        // trim() is called before the wasNull check, so a NULL rowid throws a NullPointerException
        // here rather than becoming null.
        mRowidRelationshipObject = data.getString(ROWID_RELATIONSHIP_OBJECT).trim();
        if (data.wasNull()) {
            mRowidRelationshipObject = null;
        }
        // getInt returns 0 for NULL, so wasNull is what tells a real 0 apart from a missing SEQ.
        mSeq = data.getInt(SEQ);
        if (data.wasNull()) {
            mSeq = null;
        }
        mRowidTable = data.getString(ROWID_TABLE);
        if (data.wasNull()) {
            mRowidTable = null;
        }
        mRowidKeyConstraint = data.getString(ROWID_KEY_CONSTRAINT);
        if (data.wasNull()) {
            mRowidKeyConstraint = null;
        }
        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) {
            mCreateDate = null;
        }
        mCreator = data.getString(CREATOR);
        if (data.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull()) {
            mUpdatedBy = null;
        }
        // Convert empty Strings to null entries.
        if (mRowidRelationshipObject != null && mRowidRelationshipObject.equals("")) {
            mRowidRelationshipObject = null;
        }
        if (mRowidTable != null && mRowidTable.equals("")) {
            mRowidTable = null;
        }
        if (mRowidKeyConstraint != null && mRowidKeyConstraint.equals("")) {
            mRowidKeyConstraint = null;
        }
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }
        // Set key values, and mark this object as existing.
        this.setPrimaryKey(mRowidRelationshipObject.toString());
        markAsExisting();
        clearOldStatus();
    } // end of populate()

    /**
     * Extract the bytes of data from a Blob, returning null if the Blob is null.
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        } else {
            // Blob positions start at 1. The cast to int limits the length to Integer.MAX_VALUE
            // bytes.
            return blob.getBytes(1, (int) blob.length());
        } // end of else-if block
    } // end of byteArray()

    /**
     * Set the primary key (used for caching) for this object.  In general the object will use one long
     * value, two strings, or one string with a separator character between them as their primary
     * key.
     */
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        // This sets the field directly without markAsChanged, unlike setRowidRelationshipObject.
        mRowidRelationshipObject = primaryKey;
    } // end of setPrimaryKey()

    ////
    //
    //    Externalizable Interface
    //
    ////

    /**
     * Write this object out in a serialized form.
     * @param     out The stream this object should be written to.
     * @exception IOException When writing to the stream goes wrong.
     * @see       readExternal [from interface Externalizable]
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mRowidRelationshipObject);
        // Never set the base type of a null value:
        if (mSeq == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1); // use a byte as a boolean
            out.writeInt(mSeq.intValue());
        } // end of else-if block
        out.writeObject(mRowidTable);
        out.writeObject(mRowidKeyConstraint);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    } // end of writeExternal()

    /**
     * Read this object in from a serialized form.
     * @param     in    The stream this object should be read from.
     * @exception IOException            When reading from the stream goes wrong.
     * @exception ClassNotFoundException If trying to instantiate a new object from a definition which
     *                                   doesn't exist
     * @see       writeExternal [from interface Externalizable]
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mRowidRelationshipObject = (String) in.readObject();
        byte isNotNull;
        isNotNull = in.readByte(); // use a byte as a boolean
        // Only a flag of 1 means a value follows. Any other byte gives null and reads nothing
        // more.
        mSeq = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
        mRowidTable = (String) in.readObject();
        mRowidKeyConstraint = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
    } // end of readExternal()

    ////
    //
    //   Public Retrieval Methods
    //
    ////

    /** Get the value of the RowidRelationshipObject field.
     * @return the value of the RowidRelationshipObject field.
     */
    public String getRowidRelationshipObject() {
        return mRowidRelationshipObject;
    }

    /** Set the value of the RowidRelationshipObject field. */
    public void setRowidRelationshipObject(String value) {
        // The reference check skips identical objects, and the equals check skips equal strings,
        // so only a real change marks the object CHANGED.
        if (value != mRowidRelationshipObject) {
            if (value == null || !value.equals(mRowidRelationshipObject)) {
                mRowidRelationshipObject = value;
                markAsChanged();
                // String.valueOf turns a null into the key text "null", while the field itself
                // stays null.
                super.setPrimaryKey(String.valueOf(value));
            } // end of if block
        } // end of if block
    } // end of setRowidRelationshipObject()

    /** Get the value of the Seq field.
     * @return the value of the Seq field.
     */
    public Integer getSeq() {
        return mSeq;
    }

    /** Set the value of the Seq field. */
    public void setSeq(Integer value) {
        if (value != mSeq) {
            if (value == null || !value.equals(mSeq)) {
                mSeq = value;
                markAsChanged();
            } // end of if block
        } // end of if block
    } // end of setSeq()

    /** Get the value of the RowidTable field.
     * @return the value of the RowidTable field.
     */
    public String getRowidTable() {
        return mRowidTable;
    }

    /** Set the value of the RowidTable field. */
    public void setRowidTable(String value) {
        if (value != mRowidTable) {
            if (value == null || !value.equals(mRowidTable)) {
                mRowidTable = value;
                markAsChanged();
            } // end of if block
        } // end of if block
    } // end of setRowidTable()

    /** Get the value of the RowidKeyConstraint field.
     * @return the value of the RowidKeyConstraint field.
     */
    public String getRowidKeyConstraint() {
        return mRowidKeyConstraint;
    }

    /** Set the value of the RowidKeyConstraint field. */
    public void setRowidKeyConstraint(String value) {
        if (value != mRowidKeyConstraint) {
            if (value == null || !value.equals(mRowidKeyConstraint)) {
                mRowidKeyConstraint = value;
                markAsChanged();
            } // end of if block
        } // end of if block
    } // end of setRowidKeyConstraint()

    /** Get the value of the CreateDate field.
     * @return the value of the CreateDate field.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    /** Get the value of the Creator field.
     * @return the value of the Creator field.
     */
    public String getCreator() {
        return mCreator;
    }

    /** Set the value of the Creator field. */
    public void setCreator(String value) {
        if (value != mCreator) {
            if (value == null || !value.equals(mCreator)) {
                mCreator = value;
                markAsChanged();
            } // end of if block
        } // end of if block
    } // end of setCreator()

    /** Get the value of the LastUpdateDate field.
     * @return the value of the LastUpdateDate field.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /** Get the value of the UpdatedBy field.
     * @return the value of the UpdatedBy field.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * Log the object values to the standard logging output device
     */
    private void logObjectValues() {
        // The string is built only when debug logging is on. CREATE_DATE is not included.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();

            sb.append(C_REPOS_HM_REL_OBJECT_FKS);
            sb.append("[ ");
            sb.append(ROWID_RELATIONSHIP_OBJECT);
            sb.append('=');
            if (mRowidRelationshipObject == null) {
                sb.append("null");
            } else {
                sb.append(mRowidRelationshipObject.toString());
            }
            sb.append(' ');
            sb.append(SEQ);
            sb.append('=');
            if (mSeq == null) {
                sb.append("null");
            } else {
                sb.append(mSeq.toString());
            }
            sb.append(' ');
            sb.append(ROWID_TABLE);
            sb.append('=');
            if (mRowidTable == null) {
                sb.append("null");
            } else {
                sb.append(mRowidTable.toString());
            }
            sb.append(' ');
            sb.append(ROWID_KEY_CONSTRAINT);
            sb.append('=');
            if (mRowidKeyConstraint == null) {
                sb.append("null");
            } else {
                sb.append(mRowidKeyConstraint.toString());
            }
            sb.append(' ');
            sb.append(CREATOR);
            sb.append('=');
            if (mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append('=');
            if (mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append('=');
            if (mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
} // end of ReposHmRelObjectFksDataAccessObject
