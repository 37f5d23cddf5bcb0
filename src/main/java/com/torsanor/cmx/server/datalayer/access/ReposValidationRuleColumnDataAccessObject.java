/*
 * Maps one row of the C_REPOS_VALID_RULE_COL table to an object whose fields mirror its columns,
 * and keeps that row in step with the database. The row is loaded by populate from a ResultSet or
 * by fromXml from an element's attributes, and both mark the object as existing. The setters mark
 * it changed. commit then reads the inherited data status and runs an INSERT, UPDATE or DELETE
 * built with the statement builders, binding parameters in the same order the columns were listed.
 * The rule row id is the primary key and is kept equal to the superclass key, the column row id is
 * appended to it to form the full key, and writeExternal and readExternal must write and read the
 * fields in the same fixed order.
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

/**
 * Description: The data access class for the C_REPOS_VALID_RULE_COL table.
 */
public class ReposValidationRuleColumnDataAccessObject extends DataAccessObject
                     implements Externalizable,
                                DataAccessObjectForDatabase,
                                ConvertableDataObject,
                                Cloneable,
                                ReposValidationRuleColumnDataObject
                                {

    /**
     * Shared by every instance; commit logs through it and also passes it to DataAccessException.
     */
    private static Logger log = Logger.getLogger(ReposValidationRuleColumnDataAccessObject.class);
    /**
     * Primary key column; setPrimaryKey and setValidationRuleRowId keep it equal to the superclass
     * key.
     */
    private String mValidationRuleRowId;                                        // ROWID_VALID_RULE
    private Timestamp mCreateDate;                                        // CREATE_DATE
    private String mCreator;                                        // CREATOR
    private Timestamp mLastUpdateDate;                                        // LAST_UPDATE_DATE
    private String mUpdatedBy;                                        // UPDATED_BY
    /**
     * Second key column; it is appended to the primary key in getFullPrimaryKey and is used with
     * the rule id in the WHERE clause of UPDATE and DELETE.
     */
    private String mColumnRowId;                                        // ROWID_COLUMN
    /**
     * A null value here means commit leaves the column out of INSERT and UPDATE, and writeExternal
     * records it with a 0 marker byte.
     */
    private Integer mDowngradePercentage;                                        // DOWNGRADE_IMPACT_PCT
    private Integer mReserveMinimumTrust;                                        // RESERVE_MIN_TRUST_IND


    /**
     * Column names of the table, followed by the table name.
     */
    public static final String ROWID_VALID_RULE = "ROWID_VALID_RULE";
    /**
     * These constants serve as SQL identifiers, ResultSet column labels and XML attribute names
     * all at once, so changing one affects all three uses.
     */
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String ROWID_COLUMN = "ROWID_COLUMN";
    public static final String DOWNGRADE_IMPACT_PCT = "DOWNGRADE_IMPACT_PCT";
    public static final String RESERVE_MIN_TRUST_IND = "RESERVE_MIN_TRUST_IND";
    public static final String C_REPOS_VALID_RULE_COL = "C_REPOS_VALID_RULE_COL";

    /** 
     * Create a new data access object.
     */
    public ReposValidationRuleColumnDataAccessObject (DataObjectType type) {
        // Every field starts null except the creator, which gets a fixed default; on insert commit
        // replaces the creator with the modifying user.
        super (type);
        mValidationRuleRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mColumnRowId = null;
        mDowngradePercentage = null;
        mReserveMinimumTrust = null;
    }


	/**
	 * Create a new data access object with an identity.
	 *
	 * @param rowID
	 *            The ID of the new object.
	 */
	public ReposValidationRuleColumnDataAccessObject(DataObjectType type, String rowID) {
		// Going through setPrimaryKey also copies rowID into mValidationRuleRowId, so the key
		// column is filled from the start.
		this(type);
		setPrimaryKey(rowID);
	}
    
    /** 
     * Create an empty data access object with no identity.
     */
    public ReposValidationRuleColumnDataAccessObject () {
        // Externalizable deserialization needs a public no-argument constructor; this one supplies
        // the fixed data object type.
        this (DataObjectType.VALIDATION_RULE_COLUMN);
    }


    public ReposValidationRuleColumnDataAccessObject(String rowId) {
    	this(DataObjectType.VALIDATION_RULE_COLUMN, rowId);
    }

    /**
     * equals
     * Compare ReposValidationRuleColumnDataAccessObject instances; a test for logical equivalence. The method ensures data values aren't compared.
     */
    public boolean equals(Object obj) {
        // Equality depends only on the full key (rule id followed by column id) and never on the
        // other column values.
        if (obj instanceof ReposValidationRuleColumnDataAccessObject) {
            ReposValidationRuleColumnDataAccessObject dataObject = (ReposValidationRuleColumnDataAccessObject) obj;
            // check that keys are not null
            if (dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null) {
                // If either key is missing, only identity counts, so two unsaved objects holding
                // identical data are not equal.
                return dataObject == this;
            }
            // Example: keys "R1" with column "C7" on both sides give "R1C7" on both, so they are
            // equal even if their percentages differ.
            return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
        } else {
            return false;
        }
    }


    /**
     * setToInitialValues
     * Set all object fields to documented initial values.
     */
    public void setToInitialValues() {
        // Only the two Integer fields actually change here: a null percentage or indicator becomes
        // 0, while the String and Timestamp fields keep whatever they already hold.
        if (mValidationRuleRowId == null) {
            mValidationRuleRowId = null;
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
        if (mColumnRowId == null) {
            mColumnRowId = null;
        }
        if (mDowngradePercentage == null) {
            mDowngradePercentage = 0;
        }
        if (mReserveMinimumTrust == null) {
            mReserveMinimumTrust = 0;
        }
    }


	/**
	 * Besides the superclass handling, this clears the creator, so the constructor's default
	 * creator does not stay on an object treated as already stored.
	 */
	public void forceExisting() {
		super.forceExisting();
		mCreator = null;
	}    

    /**
     * getFullPrimaryKey
     * Get the full key for the row, which includes the foreign keys
     * for the collection. For a regular primary key, return 
     * this.getPrimaryKey(), which the full key is the same as the
     * simple, single-column primary key.
     */
    public String getFullPrimaryKey() {
        // The full key is built by plain string concatenation with no separator; for example,
        // primary key "R1" and column id "C7" give "R1C7", and a null column id gives "R1null".
        String fullPrimaryKey = getPrimaryKey();
        // This table has one (or more) foreign keys to other data 
        // objects.  They are added to the end of the primary key, 
        // according to our conventions.
        String columnValue;
        columnValue = mColumnRowId;
        fullPrimaryKey += columnValue;
        return fullPrimaryKey;
    }


    /**
     * toXml
     * Not supported for this object; always returns null.
     * @param targetDocument The "empty" Document that this Element would belong to.
     */
    public Element toXml(Document targetDocument) {
		// Callers must expect null here, because this object produces no XML.
		return null;
    }


    /**
     * fromXml
     * Interprets an XML Rule Element and populates the data values held
     * in this object.
     * @param xmlElement The data to set this object's values to.
     */
    public void fromXml(Element xmlElement) {
        // DOM getAttribute returns an empty string for a missing attribute, so a length check
        // decides presence; an empty ROWID_VALID_RULE, UPDATED_BY or ROWID_COLUMN becomes null,
        // and an empty CREATOR falls back to the fixed default.
        String columnData;
        columnData = xmlElement.getAttribute(ROWID_VALID_RULE);
        if (columnData.length() > 0) {
            mValidationRuleRowId = columnData;
        } else {
            mValidationRuleRowId = null;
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
        columnData = xmlElement.getAttribute(ROWID_COLUMN);
        if (columnData.length() > 0) {
            mColumnRowId = columnData;
        } else {
            mColumnRowId = null;
        }
        columnData = xmlElement.getAttribute(DOWNGRADE_IMPACT_PCT);
        if (columnData.length() > 0) {
            mDowngradePercentage = null;
        } else {
            mDowngradePercentage = null;
        }
        columnData = xmlElement.getAttribute(RESERVE_MIN_TRUST_IND);
        if (columnData.length() > 0) {
            mReserveMinimumTrust = null;
        } else {
            mReserveMinimumTrust = null;
        }
        // The rule id read above becomes the superclass key, and the object is marked existing, so
        // commit does nothing until a setter changes something.
        super.setPrimaryKey(mValidationRuleRowId.toString());
        markAsExisting();
    }


    /**
     * Commits the data to the database, performing an INSERT, UPDATE,
     * or DELETE, as appropriate.
     * @param connectionData - the ConnectionData object containing the user information
     * @param connection - a java.sql.Connection object
     * @throws SQLException
     * @throws DataAccessException
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
        // The data status picks the action: EXISTING returns at once, NULL throws, NEW inserts,
        // DELETED deletes and CHANGED updates.
        log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + getDataAccessObjectDescription());
        if (this.getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        // A NULL status is what markAsNull leaves after a delete, so committing again after a
        // delete lands here.
        if (this.getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        //Generate a primary key for a new object that has none yet
        if ((this.getDataStatus().equals(DataStatus.NEW)) && ((mValidationRuleRowId == null) || ((this.keyType == 1) && mValidationRuleRowId.toString().equals("")))) {
            this.setPrimaryKey(this.generateNewRowId(connectionData, connection));
        }
        PreparedStatement ps = null;
        String query = null;
        try {
            int columnIndex;
            int rowCount;
            // The timestamp is taken before branching, so insert and update both write the current
            // time into LAST_UPDATE_DATE.
            mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());
            if (this.getDataStatus().equals(DataStatus.NEW)) {
                // On insert, both the creator and the updater are taken from getModifyingUser,
                // which replaces any creator set before.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto(C_REPOS_VALID_RULE_COL);
                // Empty strings are turned into null before the column list is built, so a blank
                // value leaves its column out of the INSERT entirely instead of writing an empty
                // string.
                if (mValidationRuleRowId != null) {
                    if (mValidationRuleRowId.equals("")) {
                        mValidationRuleRowId = null;
                    }
                }
                if (mCreator != null) {
                    if (mCreator.equals("")) {
                        mCreator = null;
                    }
                }
                if (mUpdatedBy != null) {
                    if (mUpdatedBy.equals("")) {
                        mUpdatedBy = null;
                    }
                }
                if (mColumnRowId != null) {
                    if (mColumnRowId.equals("")) {
                        mColumnRowId = null;
                    }
                }
                // Only non-null fields are listed. CREATE_DATE is never part of the INSERT column
                // list, so this class never writes it.
                if (mValidationRuleRowId != null) {
                    insertStatement.addToColumnList(ROWID_VALID_RULE);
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
                if (mColumnRowId != null) {
                    insertStatement.addToColumnList(ROWID_COLUMN);
                }
                if (mDowngradePercentage != null) {
                    insertStatement.addToColumnList(DOWNGRADE_IMPACT_PCT);
                }
                if (mReserveMinimumTrust != null) {
                    insertStatement.addToColumnList(RESERVE_MIN_TRUST_IND);
                }
                ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                // Parameters must be bound in exactly the order the columns were listed, skipping
                // the same nulls. For example, with the rule id set and the creator null,
                // LAST_UPDATE_DATE takes index 2.
                columnIndex = 1;
                logObjectValues();
                if (mValidationRuleRowId != null) {
                    ps.setString(columnIndex++, mValidationRuleRowId);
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
                if (mColumnRowId != null) {
                    ps.setString(columnIndex++, mColumnRowId);
                }
                if (mDowngradePercentage != null) {
                    ps.setInt(columnIndex++, mDowngradePercentage.intValue());
                }
                if (mReserveMinimumTrust != null) {
                    ps.setInt(columnIndex++, mReserveMinimumTrust.intValue());
                }
                // If no row is inserted, the method throws and the status stays NEW.
                rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }
                // The superclass key is refreshed from the rule id that was inserted, and the
                // object is marked existing.
                super.setPrimaryKey(mValidationRuleRowId.toString());
                markAsExisting();
            } else if (this.getDataStatus().equals(DataStatus.DELETED)) {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom(C_REPOS_VALID_RULE_COL);
                // Both key columns identify the row, matching the two parts of the full key.
                StringBuffer whereClause = new StringBuffer(ROWID_VALID_RULE + " = ?");
                whereClause.append(" AND " + ROWID_COLUMN + " = ?");
                deleteStatement.getWhereClause().setClause(whereClause.toString());
                ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                columnIndex = 1;
                logObjectValues();
                // Each key value goes through padString with 14 before it is bound, in the same
                // order as the two placeholders.
                ps.setString(columnIndex++, padString(mValidationRuleRowId, 14));
                ps.setString(columnIndex++, padString(mColumnRowId, 14));
                rowCount = ps.executeUpdate();
                // Unlike insert and update, a delete that touches no row is only logged, and the
                // object is still marked null below.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                // After this, any further commit throws, because the status is NULL.
                markAsNull();
            } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
                if (mValidationRuleRowId != null) {
                    if (mValidationRuleRowId.equals("")) {
                        mValidationRuleRowId = null;
                    }
                }
                if (mCreator != null) {
                    if (mCreator.equals("")) {
                        mCreator = null;
                    }
                }
                if (mUpdatedBy != null) {
                    if (mUpdatedBy.equals("")) {
                        mUpdatedBy = null;
                    }
                }
                if (mColumnRowId != null) {
                    if (mColumnRowId.equals("")) {
                        mColumnRowId = null;
                    }
                }
                // The creator is forced to null so CREATOR is never in the SET list, which keeps
                // the stored creator; the updater becomes the modifying user.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate(C_REPOS_VALID_RULE_COL);
                // The WHERE clause has the same shape as in delete; its two parameters are bound
                // after all SET values.
                StringBuffer whereClause = new StringBuffer(ROWID_VALID_RULE + " = ?");
                whereClause.append(" AND " + ROWID_COLUMN + " = ?");
                updateStatement.getWhereClause().setClause(whereClause.toString());
                // The SET list holds only non-null fields, and it can include both key columns,
                // which are written back with their current values.
                if (mValidationRuleRowId != null) {
                    updateStatement.addColumn(ROWID_VALID_RULE);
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
                if (mColumnRowId != null) {
                    updateStatement.addColumn(ROWID_COLUMN);
                }
                if (mDowngradePercentage != null) {
                    updateStatement.addColumn(DOWNGRADE_IMPACT_PCT);
                }
                if (mReserveMinimumTrust != null) {
                    updateStatement.addColumn(RESERVE_MIN_TRUST_IND);
                }
                ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();
                // SET values are bound first, then the WHERE keys. For example, with every field
                // non-null except the forced-null creator, six SET parameters take indexes 1 to 6
                // and the keys take 7 and 8.
                columnIndex = 1;
                logObjectValues();
                if (mValidationRuleRowId != null) {
                    ps.setString(columnIndex++, mValidationRuleRowId);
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
                if (mColumnRowId != null) {
                    ps.setString(columnIndex++, mColumnRowId);
                }
                if (mDowngradePercentage != null) {
                    ps.setInt(columnIndex++, mDowngradePercentage.intValue());
                }
                if (mReserveMinimumTrust != null) {
                    ps.setInt(columnIndex++, mReserveMinimumTrust.intValue());
                }
                ps.setString(columnIndex++, padString(mValidationRuleRowId, 14));
                ps.setString(columnIndex++, padString(mColumnRowId, 14));
                rowCount = ps.executeUpdate();
                // If no row matches both keys, the method throws and the status stays CHANGED.
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
                markAsExisting();
            }
        } catch (SQLException e) {
            // Every SQLException is wrapped together with the query text; the query is still null
            // if the failure came before a builder produced its statement.
            throw new DataAccessException("SIP-05001", null, query, e);
        } finally {
            // The statement is closed on every path, including after an exception; a failure to
            // close is only logged as a warning.
            try {
                if (ps != null) {
                    ps.close();
                }
                ps = null;
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }


    /**
     * populate
     * Fill this object's fields with data from a database result set.
     * @param data A result set from a query --- including a SQL SELECT query.
     */
    public void populate(ResultSet data) throws SQLException, DataAccessException {
        // Each read is followed at once by wasNull, because wasNull refers only to the most recent
        // getter. This matters most for getInt, which returns 0 for SQL NULL. The two key columns
        // are trimmed.
        mValidationRuleRowId = data.getString(ROWID_VALID_RULE).trim();
        if (data.wasNull()) {
            mValidationRuleRowId = null;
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
        mColumnRowId = data.getString(ROWID_COLUMN).trim();
        if (data.wasNull()) {
            mColumnRowId = null;
        }
        mDowngradePercentage = data.getInt(DOWNGRADE_IMPACT_PCT);
        if (data.wasNull()) {
            mDowngradePercentage = null;
        }
        mReserveMinimumTrust = data.getInt(RESERVE_MIN_TRUST_IND);
        if (data.wasNull()) {
            mReserveMinimumTrust = null;
        }
        // Empty strings become null, the same way commit treats them, so a loaded row and a
        // committed row compare alike.
        if (mValidationRuleRowId != null) {
            if (mValidationRuleRowId.equals("")) {
                mValidationRuleRowId = null;
            }
        }
        if (mCreator != null) {
            if (mCreator.equals("")) {
                mCreator = null;
            }
        }
        if (mUpdatedBy != null) {
            if (mUpdatedBy.equals("")) {
                mUpdatedBy = null;
            }
        }
        if (mColumnRowId != null) {
            if (mColumnRowId.equals("")) {
                mColumnRowId = null;
            }
        }
        // The rule id becomes the superclass key, the object is marked existing and its old status
        // is cleared, so a freshly loaded row needs no commit.
        setPrimaryKey(mValidationRuleRowId.toString());
        markAsExisting();
        clearOldStatus();
    }


    /**
     * Return a byte array from a blob.
     */
    private byte[] byteArray(Blob blob) throws SQLException {
        // A null blob gives null. JDBC Blob positions start at 1, and the length is cast to int
        // for getBytes.
        if (blob == null) {
            return null;
        } else {
            return blob.getBytes(1, (int)blob.length());
        }
    }


    /**
     * setPrimaryKey
     * This data object has a single primary key, so set
     * that field.
     */
    public void setPrimaryKey(String primaryKey) {
        // Both keys are set together here without calling markAsChanged, so changing the key this
        // way does not by itself trigger an UPDATE.
        super.setPrimaryKey(primaryKey);
        mValidationRuleRowId = primaryKey;
    }


    /** For Externalizable. Don't call directly. */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The order of these writes is the format that readExternal reads back, so the two methods
        // must change together.
        super.writeExternal(out);
        out.writeObject(mValidationRuleRowId );
        out.writeObject(mCreateDate );
        out.writeObject(mCreator );
        out.writeObject(mLastUpdateDate );
        out.writeObject(mUpdatedBy );
        out.writeObject(mColumnRowId );
        // A nullable Integer is written as a marker byte, 0 for null or 1 followed by the int.
        if (mDowngradePercentage == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mDowngradePercentage.intValue());
        }
        if (mReserveMinimumTrust == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mReserveMinimumTrust.intValue());
        }
    }


    /** For Externalizable. Don't call directly. */
    public void readExternal(ObjectInput in) throws IOException,ClassNotFoundException {
        super.readExternal(in);
        mValidationRuleRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mColumnRowId = (String)in.readObject();
        byte isNotNull;
        isNotNull = in.readByte();
        // Any marker byte other than 1 is read as null, and in that case no int follows.
        mDowngradePercentage = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;
        isNotNull = in.readByte();
        mReserveMinimumTrust = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;
    }


/* Getters and setters */


    public String getValidationRuleRowId() {
        return mValidationRuleRowId;
    }
    public void setValidationRuleRowId(String value) {
        // A change is recorded only when the value really differs: the same reference, or an equal
        // string, is ignored, and null to null is no change. Since String.valueOf(null) gives
        // "null", a null value leaves the text "null" as the superclass key while the field is
        // null.
        if (value != mValidationRuleRowId &&
           (value == null || !value.equals(mValidationRuleRowId))) {
            mValidationRuleRowId = value;
            markAsChanged();
            //Since this is the primary key for the table, set it anyplace that the
            //value changes.
            super.setPrimaryKey(String.valueOf(value));
        }
    }


    /**
     * The create date has no setter; only populate and readExternal assign it.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }


    public String getCreator() {
        return mCreator;
    }
    /**
     * Whatever is set here, commit replaces it with the modifying user on insert and clears it
     * before an update.
     */
    public void setCreator(String value) {
        if (value != mCreator &&
           (value == null || !value.equals(mCreator))) {
            mCreator = value;
            markAsChanged();
        }
    }


    /**
     * The last update date has no setter; commit stamps it with the current time before every
     * insert or update.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }


    /**
     * The updater has no setter; commit fills it from getModifyingUser.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }


    public String getColumnRowId() {
        return mColumnRowId;
    }
    /**
     * The column id is part of the full key, so changing it also changes equals results and which
     * row the UPDATE or DELETE WHERE clause targets.
     */
    public void setColumnRowId(String value) {
        if (value != mColumnRowId &&
           (value == null || !value.equals(mColumnRowId))) {
            mColumnRowId = value;
            markAsChanged();
        }
    }


    public Integer getDowngradePercentage() {
        return mDowngradePercentage;
    }
    /**
     * Integer.equals compares by value, so setting an equal number does not mark the object
     * changed.
     */
    public void setDowngradePercentage(Integer value) {
        if (value != mDowngradePercentage &&
           (value == null || !value.equals(mDowngradePercentage))) {
            mDowngradePercentage = value;
            markAsChanged();
        }
    }


    public Integer getReserveMinimumTrust() {
        return mReserveMinimumTrust;
    }
    /**
     * This follows the same change detection as the percentage setter; setting null to null is
     * ignored.
     */
    public void setReserveMinimumTrust(Integer value) {
        if (value != mReserveMinimumTrust &&
           (value == null || !value.equals(mReserveMinimumTrust))) {
            mReserveMinimumTrust = value;
            markAsChanged();
        }
    }


    /**
     * Log all of the values for the object.
     */
    private void logObjectValues() {
        // The string is only built when debug logging is on, and CREATE_DATE is left out. The
        // output reads like "C_REPOS_VALID_RULE_COL[ ROWID_VALID_RULE=R1 CREATOR=null ... ]".
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_VALID_RULE_COL);
            sb.append("[ ");
            sb.append(ROWID_VALID_RULE + "=");
            if (mValidationRuleRowId == null)
                sb.append("null");
            else
                sb.append(mValidationRuleRowId.toString());
            sb.append(' ');
            sb.append(CREATOR + "=");
            if (mCreator == null)
                sb.append("null");
            else
                sb.append(mCreator.toString());
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE + "=");
            if (mLastUpdateDate == null)
                sb.append("null");
            else
                sb.append(mLastUpdateDate.toString());
            sb.append(' ');
            sb.append(UPDATED_BY + "=");
            if (mUpdatedBy == null)
                sb.append("null");
            else
                sb.append(mUpdatedBy.toString());
            sb.append(' ');
            sb.append(ROWID_COLUMN + "=");
            if (mColumnRowId == null)
                sb.append("null");
            else
                sb.append(mColumnRowId.toString());
            sb.append(' ');
            sb.append(DOWNGRADE_IMPACT_PCT + "=");
            if (mDowngradePercentage == null)
                sb.append("null");
            else
                sb.append(mDowngradePercentage.toString());
            sb.append(' ');
            sb.append(RESERVE_MIN_TRUST_IND + "=");
            if (mReserveMinimumTrust == null)
                sb.append("null");
            else
                sb.append(mReserveMinimumTrust.toString());
            sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }

}
