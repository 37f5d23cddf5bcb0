/*
 * Maps one row of C_REPOS_AM_RULE_ACTION, keyed by ROWID_RULE and ROWID_ACTION, to an object that
 * tracks its own data status. populate fills the fields from a result set and fromXml fills them
 * from element attributes, and both leave the object EXISTING. The key setters mark it CHANGED and
 * record the key values the row had before the first change. commit turns the status into an
 * insert, delete or update built with the statement builders, binding parameters in the order the
 * columns were added, then marks the object EXISTING after an insert or update and NULL after a
 * delete. ROWID_RULE doubles as the base-class primary key, and setRowidRule, setPrimaryKey,
 * populate and fromXml keep the two in step.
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
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A data access object that represents a single row from the C_REPOS_AM_RULE_ACTION table.
 */

public class ReposAmRuleActionDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAmRuleActionDataObject {

    private static Logger log = Logger.getLogger(ReposAmRuleActionDataAccessObject.class);

    /**
     * One field per table column; commit leaves a null string field out of the insert or update
     * column list.
     */
    private String mRowidRule = null;
    private String mRowidAction = null;
    private java.sql.Timestamp mCreateDate = null;
    private String mCreator = null;
    private java.sql.Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    // key values the row had before a key setter changed them, used to find the row on update
    private String mOldRowidRule = null;
    /**
     * Together with mOldRowidRule, this holds the pre-change key that the update's WHERE clause
     * needs, because the current key fields may already hold the new values.
     */
    private String mOldRowidAction = null;
    /**
     * True once saveOldKey has captured the key. A successful insert, a successful update and
     * populate reset it to false so the next change captures a fresh key.
     */
    private boolean mOldKeySaved = false;

    /**
     * These names are used as attribute names in fromXml and as labels in logObjectValues; commit
     * and populate spell the column names as literals.
     */
    public static final String ROWID_RULE = "ROWID_RULE";
    public static final String ROWID_ACTION = "ROWID_ACTION";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String C_REPOS_AM_RULE_ACTION = "C_REPOS_AM_RULE_ACTION";

    /**
     * A new object starts with creator "CMX", but an insert replaces it with getModifyingUser
     * before writing.
     */
    public ReposAmRuleActionDataAccessObject(DataObjectType type) {
        super(type);
        mRowidRule = null;
        mRowidAction = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }

    /**
     * The row id goes through setPrimaryKey, so both the base-class key and mRowidRule hold it.
     */
    public ReposAmRuleActionDataAccessObject(DataObjectType type, String rowId) {
        this(type);
        this.setPrimaryKey(rowId);
    }

    /**
     * Externalizable needs this public no-arg constructor to create the instance before
     * readExternal fills it.
     */
    public ReposAmRuleActionDataAccessObject() {
        this(DataObjectType.AM_RULE_ACTION);
    }

    public ReposAmRuleActionDataAccessObject(String rowId) {
        this(DataObjectType.AM_RULE_ACTION, rowId);
    }

    /**
     * If either object has no primary key, only the same instance is equal. Otherwise the full
     * keys are compared, e.g. rule "R1" with action "A1" gives "R1A1" on both sides.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposAmRuleActionDataAccessObject) {
            ReposAmRuleActionDataAccessObject dataObject = (ReposAmRuleActionDataAccessObject)obj;
            if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
                return dataObject == this;
            } else {
                return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            }
        } else {
            return false;
        }
    }

    public void setToInitialValues() {
        if (mRowidRule == null) {
            mRowidRule = null;
        }
        if (mRowidAction == null) {
            mRowidAction = null;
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

    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }

    /**
     * Plain string concatenation of the base-class key and the action id, so a null action appends
     * the text "null", e.g. "R1" plus null gives "R1null".
     */
    public String getFullPrimaryKey() {
        String fullPrimaryKey = this.getPrimaryKey();
        fullPrimaryKey = fullPrimaryKey + mRowidAction;
        return fullPrimaryKey;
    }

    public Element toXml(Document targetDocument) {
        return null;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so each missing or empty
     * attribute becomes null here. Creator falls back to "CMX" instead.
     */
    public void fromXml(Element xmlElement) {
        String columnData;
        columnData = xmlElement.getAttribute(ROWID_RULE);
        if (columnData.length() > 0) {
            mRowidRule = columnData;
        } else {
            mRowidRule = null;
        }
        columnData = xmlElement.getAttribute(ROWID_ACTION);
        if (columnData.length() > 0) {
            mRowidAction = columnData;
        } else {
            mRowidAction = null;
        }
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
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
        // ROWID_RULE must be present and non-empty, or mRowidRule is null and this call throws
        // NullPointerException.
        super.setPrimaryKey(mRowidRule.toString());
        // Marked EXISTING, so a following commit writes nothing unless a setter changes a field.
        this.markAsExisting();
    }

    /**
     * Dispatches on the data status. EXISTING returns at once and NULL throws. NEW inserts,
     * DELETED deletes and CHANGED updates, each through a single prepared statement that is closed
     * in the finally block.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + getDataAccessObjectDescription());
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            // Unchanged, so there is nothing to do.
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        if (this.getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        if (this.getDataStatus().equals(DataStatus.NEW)) {
            // A rowid is generated for a NEW object with no rule id or with an empty one.
            // setPrimaryKey also copies the new id into mRowidRule.
            if (mRowidRule == null || mRowidRule.toString().equals("")) {
                // generate key
                this.setPrimaryKey(this.generateNewRowId(connectionData, connection));
            }
        }
        // ps is declared outside the try so finally can close it. query is kept so a wrapped
        // SQLException can carry the SQL text.
        PreparedStatement ps = null;
        String query = null;
        int rowCount = 0;
        int columnIndex = 1;

        try {
            // The timestamp is taken before branching, so both insert and update write the current
            // time into LAST_UPDATE_DATE.
            mLastUpdateDate = new Timestamp((new Date()).getTime());
            if (this.getDataStatus().equals(DataStatus.NEW)) {
                // Insert.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto("C_REPOS_AM_RULE_ACTION");

                // Null string fields should be null.
                if (mRowidRule != null && mRowidRule.equals("")) {
                    mRowidRule = null;
                }
                if (mRowidAction != null && mRowidAction.equals("")) {
                    mRowidAction = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                // Add to column list as needed.
                if (mRowidRule != null) {
                    insertStatement.addToColumnList("ROWID_RULE");
                }
                if (mRowidAction != null) {
                    insertStatement.addToColumnList("ROWID_ACTION");
                }
                if (mCreator != null) {
                    insertStatement.addToColumnList("CREATOR");
                }
                if (mLastUpdateDate != null) {
                    insertStatement.addToColumnList("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null) {
                    insertStatement.addToColumnList("UPDATED_BY");
                }

                // The prepared statement is built only after the column list is complete, so the
                // binding below must test the same fields in the same order to land on the right
                // placeholders.
                ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();

                // add as needed
                columnIndex = 1;
                logObjectValues();

                // When a field is null its placeholder does not exist and later indexes shift
                // down. With mRowidAction null, rule binds at 1, creator at 2, the timestamp at 3
                // and updatedBy at 4.
                if (mRowidRule != null) {
                    ps.setString(columnIndex++, mRowidRule);
                }
                if (mRowidAction != null) {
                    ps.setString(columnIndex++, mRowidAction);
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

                // A count of zero or less throws before markAsExisting, so the object stays NEW.
                rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }
                // mRowidRule is non-null here because the NEW branch above generated a row id when
                // it was null or empty.
                super.setPrimaryKey(mRowidRule.toString());
                // The row now exists under its current key, so any recorded old key no longer
                // applies.
                mOldKeySaved = false;
                this.markAsExisting();
            } else if (this.getDataStatus().equals(DataStatus.DELETED)) {
                // Delete.
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom("C_REPOS_AM_RULE_ACTION");

                // The delete matches both key columns using their current values, not the saved
                // old key.
                StringBuffer whereClause = new StringBuffer();
                whereClause.append("ROWID_RULE = ?");
                whereClause.append(" AND ROWID_ACTION = ?");

                deleteStatement.getWhereClause().setClause(whereClause.toString());

                ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();

                columnIndex = 1;
                logObjectValues();

                // Both key values pass through padString with width 14 before binding, here and in
                // the update's WHERE clause. The insert binds them unpadded.
                ps.setString(columnIndex++, padString(mRowidRule, 14));

                ps.setString(columnIndex++, padString(mRowidAction, 14));

                rowCount = ps.executeUpdate();
                // A delete that matches no row is only logged, and the object is still marked NULL
                // below.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                this.markAsNull();
            } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
                // Update

                // Null string fields should be null.
                if (mRowidRule != null && mRowidRule.equals("")) {
                    mRowidRule = null;
                }
                if (mRowidAction != null && mRowidAction.equals("")) {
                    mRowidAction = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }
                // Clearing creator keeps CREATOR out of the SET list, so an update never
                // overwrites the stored creator. It also clears the value held in memory.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_AM_RULE_ACTION");

                StringBuffer whereClause = new StringBuffer();
                whereClause.append("ROWID_RULE = ?");
                whereClause.append(" AND ROWID_ACTION = ?");

                updateStatement.getWhereClause().setClause(whereClause.toString());

                // Add to column list as needed.
                if (mRowidRule != null) {
                    updateStatement.addColumn("ROWID_RULE");
                }
                if (mRowidAction != null) {
                    updateStatement.addColumn("ROWID_ACTION");
                }
                if (mCreator != null) {
                    updateStatement.addColumn("CREATOR");
                }
                if (mLastUpdateDate != null) {
                    updateStatement.addColumn("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null) {
                    updateStatement.addColumn("UPDATED_BY");
                }

                ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();

                columnIndex = 1;
                logObjectValues();

                // Creator is null at this point, so at most four SET placeholders exist. With all
                // four bound, the two WHERE keys bind at 5 and 6.
                if (mRowidRule != null) {
                    ps.setString(columnIndex++, mRowidRule);
                }
                if (mRowidAction != null) {
                    ps.setString(columnIndex++, mRowidAction);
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

                // The where clause uses the key values the row had before a key setter changed
                // them, so the update targets the original row.
                ps.setString(columnIndex++, padString(mOldKeySaved ? mOldRowidRule : mRowidRule, 14));

                ps.setString(columnIndex++, padString(mOldKeySaved ? mOldRowidAction : mRowidAction, 14));

                // On zero rows this throws while status and the saved old key stay as they were,
                // so the same WHERE values apply if commit is called again.
                rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
                mOldKeySaved = false;
                this.markAsExisting();
            }
        } catch (SQLException e) {
            // Every SQLException from the three branches is rethrown as DataAccessException with
            // the query text. query is still null if the failure came before a builder produced
            // it.
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            // The close failure is only logged, so it never replaces an exception already thrown
            // from the try block.
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }

    /**
     * Each wasNull check must follow its own get, because wasNull reports only the last column
     * read. The two key columns are also trimmed.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        mRowidRule = data.getString("ROWID_RULE").trim();
        if (data.wasNull()) {
            mRowidRule = null;
        }
        mRowidAction = data.getString("ROWID_ACTION").trim();
        if (data.wasNull()) {
            mRowidAction = null;
        }
        mCreateDate = data.getTimestamp("CREATE_DATE");
        if (data.wasNull()) {
            mCreateDate = null;
        }
        mCreator = data.getString("CREATOR");
        if (data.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
        if (data.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString("UPDATED_BY");
        if (data.wasNull()) {
            mUpdatedBy = null;
        }

        // Null string fields should be null.
        if (mRowidRule != null && mRowidRule.equals("")) {
            mRowidRule = null;
        }
        if (mRowidAction != null && mRowidAction.equals("")) {
            mRowidAction = null;
        }
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }
        // ROWID_RULE must come back non-null and non-empty, since an empty value was turned into
        // null just above and toString would then throw NullPointerException.
        setPrimaryKey(mRowidRule.toString());
        this.markAsExisting();
        // After loading, the object counts as freshly read: no old status and no saved key.
        this.clearOldStatus();
        mOldKeySaved = false;
    }

    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        long blobSize = blob.length();
        return blob.getBytes(1, (int)blobSize);
    }

    /* column ROWID_RULE is setting the primary key. */
    public void setPrimaryKey(String primaryKey) {
        // Sets the key without saveOldKey or markAsChanged, so a row loaded or constructed with
        // this key does not become CHANGED.
        super.setPrimaryKey(primaryKey);
        mRowidRule = primaryKey;
    }

    /**
     * Only the first call after a reset records values. For example, with key R1/A1,
     * setRowidAction("A2") then setRowidAction("A3") keep old key R1/A1, which the update's WHERE
     * clause then uses.
     */
    private void saveOldKey() {
        if (!mOldKeySaved) {
            mOldRowidRule = mRowidRule;
            mOldRowidAction = mRowidAction;
            mOldKeySaved = true;
        }
    }

    /**
     * readExternal must read the fields in exactly this order. The old-key fields are not written,
     * so a deserialized object starts with no saved key.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mRowidRule);
        out.writeObject(mRowidAction);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mRowidRule = (String)in.readObject();
        mRowidAction = (String)in.readObject();
        mCreateDate = (java.sql.Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (java.sql.Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
    }

    public String getRowidRule() {
        return mRowidRule;
    }

    /**
     * Skips identical references and equal strings; otherwise saves the old key before
     * overwriting. The base key gets String.valueOf(value), so a null rule sets the primary key to
     * the text "null".
     */
    public void setRowidRule(String value) {
        if (value != mRowidRule) {
            if (value == null || !value.equals(mRowidRule)) {
                saveOldKey();
                mRowidRule = value;
                markAsChanged();
                // Setting ROWID_RULE also sets the primary key.
                super.setPrimaryKey(String.valueOf(value));
            }

        }
    }

    public String getRowidAction() {
        return mRowidAction;
    }

    /**
     * ROWID_ACTION is part of the row key, so it records the old key like setRowidRule, but it
     * leaves the base-class primary key alone.
     */
    public void setRowidAction(String value) {
        if (value != mRowidAction) {
            if (value == null || !value.equals(mRowidAction)) {
                saveOldKey();
                mRowidAction = value;
                markAsChanged();
            }
        }
    }

    public java.sql.Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * Creator is not a key column, so no old key is saved; a change only marks the object CHANGED.
     */
    public void setCreator(String value) {
        if (value != mCreator) {
            if (value == null || !value.equals(mCreator)) {
                mCreator = value;
                markAsChanged();
            }
        }
    }

    public java.sql.Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
     * Builds the text only when debug logging is on and lists the five columns commit can write,
     * printing "null" for unset fields.
     */
    private void logObjectValues() {
        if (log.isDebugEnabled()) {
            // Method used to easily log the values of this object if debugging.
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_AM_RULE_ACTION);
            sb.append("[ ");
            sb.append(ROWID_RULE + "=");
            if (mRowidRule == null) {
                sb.append("null");
            } else {
                sb.append(mRowidRule.toString());
            }
            sb.append(' ');
            sb.append(ROWID_ACTION + "=");
            if (mRowidAction == null) {
                sb.append("null");
            } else {
                sb.append(mRowidAction.toString());
            }
            sb.append(' ');
            sb.append(CREATOR + "=");
            if (mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE + "=");
            if (mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append(UPDATED_BY + "=");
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
}
