/*
 * Maps one row of the C_REPOS_CO_CS_CONFIG table to a data object that holds a row id, a type
 * string, a byte payload and audit columns, and writes the row back. Rows are loaded by populate
 * from a ResultSet or by fromXml from element attributes, and both paths leave the object marked
 * existing. The setters mark the object changed. commit then issues an INSERT, UPDATE or DELETE
 * chosen by the inherited data status, building the column list and binding parameters in one
 * fixed field order. The row id field and the inherited primary key are kept in step through
 * setPrimaryKey, and writeExternal and readExternal carry the same fields through serialization.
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

public class ReposCoCsConfigDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCoCsConfigDataObject {

    private static Logger log = Logger.getLogger(ReposCoCsConfigDataAccessObject.class);

    /**
     * Row id of the table, kept equal to the inherited primary key by setPrimaryKey, setRowId and
     * both load paths.
     */
    private String mRowId;
    private String mType;
    /**
     * Raw CONFIG_DATA payload; populate reads it from a Blob and commit binds it with setBytes.
     */
    private byte[] mData;
    /**
     * Set only by populate or deserialization; commit leaves the CREATE_DATE column out of both
     * its INSERT and its UPDATE.
     */
    private Timestamp mCreateDate;
    /**
     * Defaults to "CMX" for a new object; commit replaces it with the modifying user on insert and
     * clears it on update, so the stored creator is not rewritten.
     */
    private String mCreator;
    /**
     * Stamped with the current time by every commit that gets past the status checks.
     */
    private Timestamp mLastUpdateDate;
    private String mUpdatedBy;

    /**
     * These names serve three uses: ResultSet labels in populate, XML attribute names in fromXml,
     * and SQL column names in commit.
     */
    public static final String ROWID_CONFIG = "ROWID_CONFIG";
    public static final String CONFIG_TYPE = "CONFIG_TYPE";
    public static final String CONFIG_DATA = "CONFIG_DATA";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";

    /**
     * The table that commit writes to and that the director reads from.
     */
    public static final String C_REPOS_CO_CS_CONFIG = "C_REPOS_CO_CS_CONFIG";

    /**
     * Every field starts null except the creator, which defaults to "CMX".
     */
    public ReposCoCsConfigDataAccessObject(DataObjectType type) {
        super(type);
        mRowId = null;
        mType = null;
        mData = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /**
     * Goes through setPrimaryKey so that the inherited key and mRowId start equal.
     */
    public ReposCoCsConfigDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        setPrimaryKey(rowId);
    }

    /**
     * The no-type constructors use the CO_CS_CONFIG object type.
     */
    public ReposCoCsConfigDataAccessObject() {
        this(DataObjectType.CO_CS_CONFIG);
    }

    public ReposCoCsConfigDataAccessObject(String rowId) {
        this(DataObjectType.CO_CS_CONFIG, rowId);
    }

    /**
     * Objects of any other class, and null, compare unequal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposCoCsConfigDataAccessObject) {
            // if both objects have non null primary keys then
            // objects are the same if the primary keys are equivalent
            ReposCoCsConfigDataAccessObject dataObject = (ReposCoCsConfigDataAccessObject) obj;
            if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
                // otherwise, they are the same if they are the same object.
                return dataObject == this;
            }
            return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
        } else {
            return false;
        }
    }

    public void setToInitialValues() {
        if (mRowId == null) {
            mRowId = null;
        }
        if (mType == null) {
            mType = null;
        }
        if (mData == null) {
            mData = null;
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

    }

    /**
     * After the superclass handling, the creator is cleared so the "CMX" default from the
     * constructor does not stay on an object treated as an existing row.
     */
    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }

    /**
     * The key is a single column, so the full key is the plain primary key.
     */
    public String getFullPrimaryKey() {
        String fullPrimaryKey;
        fullPrimaryKey = getPrimaryKey();
        return fullPrimaryKey;
    }

    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
     * Each field is read from the attribute of the same name, and an empty attribute counts as
     * absent (getAttribute gives an empty string for a missing one). The ROWID_CONFIG attribute
     * must be present, because the row id becomes the primary key at the end.
     */
    public void fromXml(Element xmlElement) {
        String columnData;
        columnData = xmlElement.getAttribute(ROWID_CONFIG);
        if (columnData.length() > 0) {
            mRowId = columnData;
        } else {
            mRowId = null;
        }
        columnData = xmlElement.getAttribute(CONFIG_TYPE);
        if (columnData.length() > 0) {
            mType = columnData;
        } else {
            mType = null;
        }
        columnData = xmlElement.getAttribute(CONFIG_DATA);
        if (columnData.length() > 0) {
            mData = null;
        } else {
            mData = null;
        }
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        // A missing creator falls back to the same "CMX" default that the constructor uses.
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0) {
            mCreator = columnData;
        } else {
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0) {
            mUpdatedBy = columnData;
        } else {
            mUpdatedBy = null;
        }
        // Only the inherited key is set here because mRowId already holds the value; the object is
        // then marked existing as a loaded row.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
    }

    /**
     * Dispatches on the data status. EXISTING returns without any SQL and NULL is rejected; NEW,
     * DELETED and CHANGED become an INSERT, a DELETE or an UPDATE. Once built, the statement is
     * always closed, and any SQLException is rethrown as a DataAccessException that carries the
     * query text.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            // Doesn't need committing
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        if (getDataStatus().equals(DataStatus.NEW)) {
            // A new object with no row id gets a generated one, and when keyType is 1 an empty
            // string also counts as missing. setPrimaryKey writes the new id into mRowId as well.
            if ((mRowId == null) || ((keyType == 1) && (mRowId.toString()).equals(""))) {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }
        {
        Statement s = null;
        String q = null;
        try {
             // Set before the status branch, so inserts and updates both carry it and it is
             // non-null when the column lists are built.
             mLastUpdateDate = new Timestamp(new Date().getTime());
            if (getDataStatus().equals(DataStatus.NEW)) {
                // On insert, both audit user columns take the modifying user, replacing the "CMX"
                // default.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_CO_CS_CONFIG);
                {
                    // Empty strings become null so that the column is left out of the INSERT
                    // instead of being written as an empty value.
                    if ((mRowId != null) && (mRowId.equals(""))) {
                        mRowId = null;
                    }
                }
                {
                    if ((mType != null) && (mType.equals(""))) {
                        mType = null;
                    }
                }
                {
                    if ((mCreator != null) && (mCreator.equals(""))) {
                        mCreator = null;
                    }
                }
                {
                    if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                        mUpdatedBy = null;
                    }
                }
                {
                    // A column is listed only when its field is non-null, and the binding code
                    // below must test the same fields in the same order or values land on the
                    // wrong columns. For example, with type and data null and a modifying user
                    // set, the columns are ROWID_CONFIG, CREATOR, LAST_UPDATE_DATE and UPDATED_BY,
                    // bound as parameters 1 to 4.
                    if (mRowId != null) {
                        insertStatement.addToColumnList(ROWID_CONFIG);
                    }
                }
                {
                    if (mType != null) {
                        insertStatement.addToColumnList(CONFIG_TYPE);
                    }
                }
                {
                    if (mData != null) {
                        insertStatement.addToColumnList(CONFIG_DATA);
                    }
                }
                {
                    if (mCreator != null) {
                        insertStatement.addToColumnList(CREATOR);
                    }
                }
                {
                    if (mLastUpdateDate != null) {
                        insertStatement.addToColumnList(LAST_UPDATE_DATE);
                    }
                }
                {
                    if (mUpdatedBy != null) {
                        insertStatement.addToColumnList(UPDATED_BY);
                    }
                }
                s = insertStatement.getPreparedStatement(connection);
                q = insertStatement.getPreparedStatementQuery();
                // Advanced after each bind so that it always points at the next placeholder.
                int parameterIndex = 1;
                int rowCount;
                logObjectValues();
                {
                    if (mRowId != null) {
                        ((PreparedStatement) s).setString(parameterIndex++, mRowId);
                    }
                }
                {
                    if (mType != null) {
                        ((PreparedStatement) s).setString(parameterIndex++, mType);
                    }
                }
                {
                    if (mData != null) {
                        ((PreparedStatement) s).setBytes(parameterIndex++, mData);
                    }
                }
                {
                    if (mCreator != null) {
                        ((PreparedStatement) s).setString(parameterIndex++, mCreator);
                    }
                }
                {
                    if (mLastUpdateDate != null) {
                        ((PreparedStatement) s).setTimestamp(parameterIndex++, mLastUpdateDate);
                    }
                }
                {
                    if (mUpdatedBy != null) {
                        ((PreparedStatement) s).setString(parameterIndex++, mUpdatedBy);
                    }
                }
                // The insert must report at least one row; only then does the object take its row
                // id as primary key and become existing.
                rowCount = ((PreparedStatement) s).executeUpdate();
                if (rowCount > 0) {
                    super.setPrimaryKey(mRowId.toString());
                    markAsExisting();
                } else {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_CO_CS_CONFIG);
                // Deletes by row id alone; the single placeholder is bound to the row id passed
                // through padString with 14.
                StringBuffer whereClause = new StringBuffer("ROWID_CONFIG = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                s = deleteStatement.getPreparedStatement(connection);
                q = deleteStatement.getPreparedStatementQuery();
                int parameterIndex = 1;
                int rowCount;
                logObjectValues();
                {
                    ((PreparedStatement) s).setString(parameterIndex++, padString(mRowId, 14));
                }
                rowCount = ((PreparedStatement) s).executeUpdate();
                // A delete that matched no row is logged, not thrown, and the object is marked
                // null either way.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                {
                    // Same empty-to-null normalization as the insert path.
                    if ((mRowId != null) && (mRowId.equals(""))) {
                        mRowId = null;
                    }
                }
                {
                    if ((mType != null) && (mType.equals(""))) {
                        mType = null;
                    }
                }
                {
                    if ((mCreator != null) && (mCreator.equals(""))) {
                        mCreator = null;
                    }
                }
                {
                    if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                        mUpdatedBy = null;
                    }
                }
                // Clearing the creator keeps CREATOR out of the SET list so the stored value
                // survives; only UPDATED_BY takes the modifying user.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_CO_CS_CONFIG);
                StringBuffer whereClause = new StringBuffer("ROWID_CONFIG = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());
                {
                    // SET columns follow the same non-null rule as the insert, so the row id
                    // itself is rewritten when present, and the WHERE row id is bound after all of
                    // them. With type set, data null and a modifying user, the SET list is
                    // ROWID_CONFIG, CONFIG_TYPE, LAST_UPDATE_DATE and UPDATED_BY on parameters 1
                    // to 4, and the WHERE value takes parameter 5.
                    if (mRowId != null) {
                        updateStatement.addColumn(ROWID_CONFIG);
                    }
                }
                {
                    if (mType != null) {
                        updateStatement.addColumn(CONFIG_TYPE);
                    }
                }
                {
                    if (mData != null) {
                        updateStatement.addColumn(CONFIG_DATA);
                    }
                }
                {
                    if (mCreator != null) {
                        updateStatement.addColumn(CREATOR);
                    }
                }
                {
                    if (mLastUpdateDate != null) {
                        updateStatement.addColumn(LAST_UPDATE_DATE);
                    }
                }
                {
                    if (mUpdatedBy != null) {
                        updateStatement.addColumn(UPDATED_BY);
                    }
                }
                s = updateStatement.getPreparedStatement(connection);
                q = updateStatement.getPreparedStatementQuery();
                int parameterIndex = 1;
                int rowCount;
                logObjectValues();
                {
                    if (mRowId != null) {
                        ((PreparedStatement) s).setString(parameterIndex++, mRowId);
                    }
                }
                {
                    if (mType != null) {
                        ((PreparedStatement) s).setString(parameterIndex++, mType);
                    }
                }
                {
                    if (mData != null) {
                        ((PreparedStatement) s).setBytes(parameterIndex++, mData);
                    }
                }
                {
                    if (mCreator != null) {
                        ((PreparedStatement) s).setString(parameterIndex++, mCreator);
                    }
                }
                {
                    if (mLastUpdateDate != null) {
                        ((PreparedStatement) s).setTimestamp(parameterIndex++, mLastUpdateDate);
                    }
                }
                {
                    if (mUpdatedBy != null) {
                        ((PreparedStatement) s).setString(parameterIndex++, mUpdatedBy);
                    }
                }
                {
                    ((PreparedStatement) s).setString(parameterIndex++, padString(mRowId, 14));
                }
                // An update that touched no row throws before markAsExisting, so the object's
                // status stays as it was.
                rowCount = ((PreparedStatement) s).executeUpdate();
                if (rowCount > 0) {
                    markAsExisting();
                } else {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
            }
        } catch (SQLException ex) {
            // q is still null if the failure came before any statement was built.
            throw new DataAccessException("SIP-05001", null, q, ex);
        } finally {
            // A failure to close is only logged, so it does not replace the result or exception of
            // the main statement.
            try {
                if (s != null) {
                    s.close();
                }
            } catch (SQLException sqlex) {
                log.warn("Failure when trying to close statement during commit", sqlex);
            }
        }
        }
    }

    /**
     * Fills every field from the current ResultSet row by column label, then marks the object
     * existing and clears the old status, so a freshly loaded object has nothing to commit. Fields
     * are assigned directly instead of through the setters, which would mark the object changed.
     * ROWID_CONFIG must be non-null because it is trimmed and used as the key.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        mRowId = data.getString(ROWID_CONFIG).trim();
        // wasNull refers to the most recent getter call, so each check must directly follow its
        // own read.
        if (data.wasNull()) {
            mRowId = null;
        }
        mType = data.getString(CONFIG_TYPE);
        if (data.wasNull()) {
            mType = null;
        }
        mData = byteArray(data.getBlob(CONFIG_DATA));
        // The Blob is converted before wasNull is asked, but wasNull still reflects getBlob,
        // because reading bytes from the Blob is not a ResultSet read.
        if (data.wasNull()) {
            mData = null;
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
        {
            // Empty strings become null to match commit; since the row id was trimmed, a key of
            // only spaces also counts as empty.
            if ((mRowId != null) && (mRowId.equals(""))) {
                mRowId = null;
            }
        }
        {
            if ((mType != null) && (mType.equals(""))) {
                mType = null;
            }
        }
        {
            if ((mCreator != null) && (mCreator.equals(""))) {
                mCreator = null;
            }
        }
        {
            if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                mUpdatedBy = null;
            }
        }
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        clearOldStatus();
    }

    /**
     * Copies the whole Blob into memory. Blob positions start at 1, and the length is narrowed to
     * int, so the payload must fit in an int length.
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) return null;
        return blob.getBytes(1, (int) blob.length());
    }

    /**
     * Keeps mRowId and the inherited key in step without itself marking the object changed, unlike
     * setRowId.
     */
    public void setPrimaryKey(String primaryKey) {
        super.setPrimaryKey(primaryKey);
        mRowId = primaryKey;
    }

    /**
     * Superclass state goes first, then the seven fields in a fixed order that readExternal must
     * read back in exactly the same order.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mType);
        out.writeObject(mData);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    }

    /**
     * The casts throw ClassCastException if the stream was written in a different field order.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mRowId = (String) in.readObject();
        mType = (String) in.readObject();
        mData = (byte[]) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
    }

    public String getRowId() {
        return mRowId;
    }

    /**
     * The value is assigned and the object marked changed only when it differs: the identity test
     * covers both-null and same-instance cases, and equals covers distinct but equal strings. The
     * inherited key is also updated, so equals and getFullPrimaryKey see the new id.
     */
    public void setRowId(String value) {
        if ((value != mRowId) && ((value == null) || (!value.equals(mRowId)))) {
            mRowId = value;
            markAsChanged();
            super.setPrimaryKey(String.valueOf(value));
        }
    }

    public String getType() {
        return mType;
    }

    public void setType(String value) {
        if ((value != mType) && ((value == null) || (!value.equals(mType)))) {
            mType = value;
            markAsChanged();
        }
    }

    public byte[] getData() {
        return mData;
    }

    /**
     * Arrays are compared by reference here, so a new array with the same bytes still marks the
     * object changed.
     */
    public void setData(byte[] value) {
        if ((value != mData) && ((value == null) || (!value.equals(mData)))) {
            mData = value;
            markAsChanged();
        }
    }

    /**
     * There is no setter; the value comes only from populate or deserialization.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * commit replaces the creator on insert and clears it on update, so a value set here is not
     * what reaches the database.
     */
    public void setCreator(String value) {
        if ((value != mCreator) && ((value == null) || (!value.equals(mCreator)))) {
            mCreator = value;
            markAsChanged();
        }
    }

    /**
     * Set by commit to the time of the latest write, or loaded by populate.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /**
     * Set by commit to the modifying user on both insert and update.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * Builds one debug line listing the written columns in binding order, and only when debug
     * logging is on, so the string building is skipped otherwise. The payload is printed with the
     * array's default toString, which shows its type and identity hash rather than its bytes.
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_CO_CS_CONFIG);
            sb.append("[ ");
            sb.append(ROWID_CONFIG);
            sb.append('=');
            if (mRowId == null) {
                sb.append("null");
            } else {
                sb.append((mRowId.toString()));
            }
            sb.append(' ');
            sb.append(CONFIG_TYPE);
            sb.append('=');
            if (mType == null) {
                sb.append("null");
            } else {
                sb.append((mType.toString()));
            }
            sb.append(' ');
            sb.append(CONFIG_DATA);
            sb.append('=');
            if (mData == null) {
                sb.append("null");
            } else {
                sb.append((mData.toString()));
            }
            sb.append(' ');
            sb.append(CREATOR);
            sb.append('=');
            if (mCreator == null) {
                sb.append("null");
            } else {
                sb.append((mCreator.toString()));
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append('=');
            if (mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append((mLastUpdateDate.toString()));
            }
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append('=');
            if (mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append((mUpdatedBy.toString()));
            }
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }

}
