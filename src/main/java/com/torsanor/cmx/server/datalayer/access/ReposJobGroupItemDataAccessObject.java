/*
 * Maps one row of the C_REPOS_JOB_GROUP_ITEMS table to an object that can be loaded, edited and
 * written back. Fields hold the column values: populate fills them from a ResultSet, fromXml from
 * element attributes, and readExternal from a stream, and each of these paths marks the object as
 * existing. Setters mark it changed only when a value really differs. commit then dispatches on
 * the inherited data status to an insert, a delete or an update, each built through the builder
 * factory, with parameters bound in the same order and under the same null tests as the columns
 * were added.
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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The primary key held by the superclass is the item's ROWID; getFullPrimaryKey appends the job
 * group rowid to it, and equals compares that combined value.
 */
public class ReposJobGroupItemDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposJobGroupItemDataObject {

    /**
     * Shared by all instances; it traces commits at debug level and is passed into
     * DataAccessException when a commit fails.
     */
    private static Logger log = Logger.getLogger(ReposJobGroupItemDataAccessObject.class);
    /**
     * Mirrors the superclass primary key: setPrimaryKey and setRowid update both, so the two stay
     * in step.
     */
    private String mRowid;
    private String mRowidJobGroup;
    /**
     * Boxed so that null can mean "leave this column out" in the insert and update statements.
     */
    private Integer mLevel;
    private String mRowidTableObject;
    private String mExecParam;
    /**
     * Only ever filled from a result set or a stream; commit never writes CREATE_DATE.
     */
    private Timestamp mCreateDate;
    /**
     * Starts as "CMX" for a new object, becomes the modifying user on insert, and is nulled before
     * an update so the column is not rewritten.
     */
    private String mCreator;
    private Timestamp mLastUpdateDate;
    private String mUpdatedBy;
    /**
     * Column names, also used as the XML attribute names read by fromXml and as labels in the
     * debug log.
     */
    public static final String ROWID_JOB_GROUP_ITEM = "ROWID_JOB_GROUP_ITEM";
    public static final String ROWID_JOB_GROUP = "ROWID_JOB_GROUP";
    public static final String ITEM_LEVEL = "ITEM_LEVEL";
    public static final String ROWID_TABLE_OBJECT = "ROWID_TABLE_OBJECT";
    public static final String BATCH_EXECUTION_PARAM = "BATCH_EXECUTION_PARAM";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String C_REPOS_JOB_GROUP_ITEMS = "C_REPOS_JOB_GROUP_ITEMS";

    /**
     * Every column field starts null except the creator, which defaults to "CMX".
     */
    public ReposJobGroupItemDataAccessObject(DataObjectType dataObjectType) {
        super(dataObjectType);

        this.mRowid = null;
        this.mRowidJobGroup = null;
        this.mLevel = null;
        this.mRowidTableObject = null;
        this.mExecParam = null;
        this.mCreateDate = null;

        this.mCreator = "CMX";

        this.mLastUpdateDate = null;
        this.mUpdatedBy = null;
    }

    /**
     * Goes through the overridden setPrimaryKey, so mRowid is set to the key as well.
     */
    public ReposJobGroupItemDataAccessObject(DataObjectType dataObjectType, String key) {
        this(dataObjectType);
        this.setPrimaryKey(key);
    }

    public ReposJobGroupItemDataAccessObject() {
        this(DataObjectType.JOB_GROUP_ITEM);
    }

    public ReposJobGroupItemDataAccessObject(String key) {
        this(DataObjectType.JOB_GROUP_ITEM, key);
    }

    /**
     * Two objects that both have a primary key are equal when their full keys match, for example
     * key "A1" in group "G1" on both sides gives "A1G1". If either key is null, only the same
     * instance counts as equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof ReposJobGroupItemDataAccessObject) {
            ReposJobGroupItemDataAccessObject rsz = (ReposJobGroupItemDataAccessObject) obj;
            if (rsz.getPrimaryKey() != null && this.getPrimaryKey() != null) {
                return rsz.getFullPrimaryKey().equals(this.getFullPrimaryKey());
            } else {
                return (rsz == this);
            }
        } else {
            return false;
        }
    }

    /**
     * The only field this can change is the level, which becomes 0 when unset; every other field
     * keeps whatever value it already has.
     */
    public void setToInitialValues() {
        if (this.mRowid == null) {
            this.mRowid = null;
        }
        if (this.mRowidJobGroup == null) {
            this.mRowidJobGroup = null;
        }
        if (this.mLevel == null) {
            this.mLevel = new Integer(0);
        }
        if (this.mRowidTableObject == null) {
            this.mRowidTableObject = null;
        }
        if (this.mExecParam == null) {
            this.mExecParam = null;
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
    }

    /**
     * Besides the status change made by the superclass, this drops the "CMX" default set by the
     * constructor.
     */
    @Override()
    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }

    /**
     * Plain string concatenation, so a null job group appends the text "null": key "A1" with no
     * group gives "A1null".
     */
    public String getFullPrimaryKey() {
        String key = this.getPrimaryKey();

        key += this.mRowidJobGroup;

        return key;
    }

    public Element toXml(Document doc) {
        return null;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so an empty or absent
     * attribute becomes null, except CREATOR, which falls back to "CMX". ITEM_LEVEL, CREATE_DATE
     * and LAST_UPDATE_DATE end up null whatever the element holds.
     */
    public void fromXml(Element dta) {
        String tmp;

        tmp = dta.getAttribute(ROWID_JOB_GROUP_ITEM);

        if (tmp.length() > 0) {
            this.mRowid = tmp;
        } else {
            this.mRowid = null;
        }

        tmp = dta.getAttribute(ROWID_JOB_GROUP);

        if (tmp.length() > 0) {
            this.mRowidJobGroup = tmp;
        } else {
            this.mRowidJobGroup = null;
        }

        tmp = dta.getAttribute(ITEM_LEVEL);

        if (tmp.length() > 0) {
            this.mLevel = null;
        } else {
            this.mLevel = null;
        }

        tmp = dta.getAttribute(ROWID_TABLE_OBJECT);

        if (tmp.length() > 0) {
            this.mRowidTableObject = tmp;
        } else {
            this.mRowidTableObject = null;
        }

        tmp = dta.getAttribute(BATCH_EXECUTION_PARAM);

        if (tmp.length() > 0) {
            this.mExecParam = tmp;
        } else {
            this.mExecParam = null;
        }

        tmp = dta.getAttribute(CREATE_DATE);

        if (tmp.length() > 0) {
            this.mCreateDate = null;
        } else {
            this.mCreateDate = null;
        }

        tmp = dta.getAttribute(CREATOR);

        if (tmp.length() > 0) {
            this.mCreator = tmp;
        } else {
            this.mCreator = "CMX";
        }

        tmp = dta.getAttribute(LAST_UPDATE_DATE);

        if (tmp.length() > 0) {
            this.mLastUpdateDate = null;
        } else {
            this.mLastUpdateDate = null;
        }

        tmp = dta.getAttribute(UPDATED_BY);

        if (tmp.length() > 0) {
            this.mUpdatedBy = tmp;
        } else {
            this.mUpdatedBy = null;
        }



        // A non-empty ROWID_JOB_GROUP_ITEM attribute is required here because mRowid is
        // dereferenced. Marking the object as existing makes the next commit a no-op until a
        // setter changes a field.
        super.setPrimaryKey(mRowid.toString());
        markAsExisting();
    }

    /**
     * Each status takes one path: EXISTING returns at once, NULL throws, NEW inserts, DELETED
     * deletes and CHANGED updates. Any SQLException is wrapped in a DataAccessException that
     * carries the statement text, and the statement is closed in every case.
     */
    public void commit(ConnectionData connData, Connection dbcon) throws SQLException, DataAccessException {

        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        // A new rowid is generated only for a NEW object whose rowid is null, or empty when
        // keyType is 1. setPrimaryKey stores it in mRowid too, so the insert below includes it.
        if ((getDataStatus().equals(DataStatus.NEW)) &&
                (mRowid == null || (keyType == 1 && (mRowid.toString()).equals("")))) {

            setPrimaryKey(generateNewRowId(connData, dbcon));
        }



        // Declared outside the try so that the catch can report the SQL text and the finally block
        // can close the statement.
        PreparedStatement sql = null;
        String tsql = null;


        try {

            // Stamped before the branch, so it is set even on delete, though only the insert and
            // update write it.
            this.mLastUpdateDate = new java.sql.Timestamp((new java.util.Date()).getTime());

            if (getDataStatus().equals(DataStatus.NEW)) {

                // On insert the creator and the updater are both the current modifying user, which
                // replaces the "CMX" default.
                this.mCreator = this.getModifyingUser();
                this.mUpdatedBy = this.getModifyingUser();

                InsertStatementBuilder ibuild = this.getBuilderFactory().createInsertStatementBuilder();

                ibuild.setTableToInsertInto(C_REPOS_JOB_GROUP_ITEMS);

                // Empty strings are turned into null so that they are left out of the column list
                // rather than inserted as empty values.
                if (mRowid != null && mRowid.equals("")) {
                    mRowid = null;
                }
                if (mRowidJobGroup != null && mRowidJobGroup.equals("")) {
                    mRowidJobGroup = null;
                }
                if (mRowidTableObject != null && mRowidTableObject.equals("")) {
                    mRowidTableObject = null;
                }
                if (mExecParam != null && mExecParam.equals("")) {
                    mExecParam = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                // The column list and the parameter bindings below must use the same null tests in
                // the same order. For example, with the table object and exec param null, six
                // columns are listed and qpos ends at 7. CREATE_DATE is never included.
                if (mRowid != null) {
                    ibuild.addToColumnList(ROWID_JOB_GROUP_ITEM);
                }
                if (mRowidJobGroup != null) {
                    ibuild.addToColumnList(ROWID_JOB_GROUP);
                }
                if (mLevel != null) {
                    ibuild.addToColumnList(ITEM_LEVEL);
                }
                if (mRowidTableObject != null) {
                    ibuild.addToColumnList(ROWID_TABLE_OBJECT);
                }
                if (mExecParam != null) {
                    ibuild.addToColumnList(BATCH_EXECUTION_PARAM);
                }
                if (mCreator != null) {
                    ibuild.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    ibuild.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    ibuild.addToColumnList(UPDATED_BY);
                }

                sql = ibuild.getPreparedStatement(dbcon);
                tsql = ibuild.getPreparedStatementQuery();
                int qpos = 1;

                logObjectValues();

                if (mRowid != null) {
                    sql.setString(qpos++, mRowid);
                }
                if (mRowidJobGroup != null) {
                    sql.setString(qpos++, mRowidJobGroup);
                }
                if (mLevel != null) {
                    sql.setInt(qpos++, mLevel.intValue());
                }
                if (mRowidTableObject != null) {
                    sql.setString(qpos++, mRowidTableObject);
                }
                if (mExecParam != null) {
                    sql.setString(qpos++, mExecParam);
                }
                if (mCreator != null) {
                    sql.setString(qpos++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    sql.setTimestamp(qpos++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    sql.setString(qpos++, mUpdatedBy);
                }



                // An insert that reports no affected rows is treated as a failure and thrown.
                int count = sql.executeUpdate();

                if (count <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }

                //now that this info is in the database, we will pretend it is an official "primary key".
                super.setPrimaryKey(mRowid.toString());
                // Once inserted, the rowid becomes the primary key and the status becomes
                // EXISTING, so a repeat commit does nothing.
                markAsExisting();
            } else if (getDataStatus().equals(DataStatus.DELETED)) {
                // The delete matches on both the item rowid and the job group rowid, the same pair
                // that getFullPrimaryKey combines.
                DeleteStatementBuilder dbuild = this.getBuilderFactory().createDeleteStatementBuilder();

                dbuild.setTableToDeleteFrom(C_REPOS_JOB_GROUP_ITEMS);

                StringBuffer qcls = new StringBuffer(ROWID_JOB_GROUP_ITEM + " = ?");

                qcls.append(" AND " + ROWID_JOB_GROUP + " = ?");

                dbuild.getWhereClause().setClause(qcls.toString());

                sql = dbuild.getPreparedStatement(dbcon);
                tsql = dbuild.getPreparedStatementQuery();
                int qpos = 1;

                logObjectValues();
                // Both key values go through padString with width 14 before binding, as in the
                // update's WHERE clause.
                sql.setString(qpos++, padString(mRowid, 14));
                sql.setString(qpos++, padString(mRowidJobGroup, 14));

                // A delete that removes no rows is only logged, not thrown. The object is marked
                // NULL either way, so any later commit on it throws.
                int count = sql.executeUpdate();

                if (count <= 0) {
                    log.error("dataObject delete failed: count = " + count);
                }

                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {

                // Same empty-to-null rule as the insert, so that blank strings drop out of the SET
                // list.
                if (mRowid != null && mRowid.equals("")) {
                    mRowid = null;
                }
                if (mRowidJobGroup != null && mRowidJobGroup.equals("")) {
                    mRowidJobGroup = null;
                }
                if (mRowidTableObject != null && mRowidTableObject.equals("")) {
                    mRowidTableObject = null;
                }
                if (mExecParam != null && mExecParam.equals("")) {
                    mExecParam = null;
                }
                if (mCreator != null && mCreator.equals("")) {
                    mCreator = null;
                }
                if (mUpdatedBy != null && mUpdatedBy.equals("")) {
                    mUpdatedBy = null;
                }

                // Nulling the creator keeps CREATOR out of the SET list, so the stored creator is
                // not overwritten. The updater becomes the current modifying user.
                this.mCreator = null;
                this.mUpdatedBy = this.getModifyingUser();


                UpdateStatementBuilder ubuild = this.getBuilderFactory().createUpdateStatementBuilder();

                ubuild.setTableToUpdate(C_REPOS_JOB_GROUP_ITEMS);

                // The WHERE clause has two placeholders; they come after all the SET placeholders
                // in the binding order.
                StringBuffer qcls = new StringBuffer(ROWID_JOB_GROUP_ITEM + " = ?");

                qcls.append(" AND " + ROWID_JOB_GROUP + " = ?");

                ubuild.getWhereClause().setClause(qcls.toString());

                if (mRowid != null) {
                    ubuild.addColumn(ROWID_JOB_GROUP_ITEM);
                }
                if (mRowidJobGroup != null) {
                    ubuild.addColumn(ROWID_JOB_GROUP);
                }
                if (mLevel != null) {
                    ubuild.addColumn(ITEM_LEVEL);
                }
                if (mRowidTableObject != null) {
                    ubuild.addColumn(ROWID_TABLE_OBJECT);
                }
                // BATCH_EXECUTION_PARAM is always in the SET list, so a null exec param clears the
                // column through setNull. Any other null field is simply left out and keeps its
                // stored value.
                if (mExecParam != null) {
                    ubuild.addColumn(BATCH_EXECUTION_PARAM);
                } else {
                    ubuild.addColumn(BATCH_EXECUTION_PARAM);
                }
                if (mCreator != null) {
                    ubuild.addColumn(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    ubuild.addColumn(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    ubuild.addColumn(UPDATED_BY);
                }


                sql = ubuild.getPreparedStatement(dbcon);
                tsql = ubuild.getPreparedStatementQuery();
                int qpos = 1;

                logObjectValues();

                // Bindings follow the addColumn order above; each non-null field consumes one
                // placeholder, starting at 1.
                if (mRowid != null) {
                    sql.setString(qpos++, mRowid);
                }
                if (mRowidJobGroup != null) {
                    sql.setString(qpos++, mRowidJobGroup);
                }
                if (mLevel != null) {
                    sql.setInt(qpos++, mLevel.intValue());
                }
                if (mRowidTableObject != null) {
                    sql.setString(qpos++, mRowidTableObject);
                }
                if (mExecParam != null) {
                    sql.setString(qpos++, mExecParam);
                } else {
                    sql.setNull(qpos++, java.sql.Types.VARCHAR);
                }
                if (mCreator != null) {
                    sql.setString(qpos++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    sql.setTimestamp(qpos++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    sql.setString(qpos++, mUpdatedBy);
                }

                // For example, with rowid, group, level, exec param, update date and updater in
                // the SET list and the table object and creator null, the SET uses placeholders 1
                // to 6 and these key values bind at 7 and 8.
                sql.setString(qpos++, padString(mRowid, 14));
                sql.setString(qpos++, padString(mRowidJobGroup, 14));


                int count = sql.executeUpdate();

                // If the update hits no row, it throws before markAsExisting, so the status stays
                // CHANGED and the commit can be retried.
                if (count <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }
                markAsExisting();
            }

        } catch (SQLException se) {
            // tsql is still null if the failure happens before a statement was built.
            throw new DataAccessException("SIP-05001", null, tsql, se);
        } finally {
            // A failure to close is only logged, so it never replaces the exception already
            // propagating from the try or catch.
            try {
                if (sql != null) {
                    sql.close();
                }
            } catch (SQLException closeSqe) {
                log.warn("Failure when trying to close statement during commit", closeSqe);
            }
        }


    }

    /**
     * Reads every column by name, so the query must select all of them. The key columns are
     * trimmed so that trailing spaces do not reach the primary key. It ends with the status
     * EXISTING and the old status cleared.
     */
    public void populate(ResultSet rslt) throws SQLException, DataAccessException {

        mRowid = rslt.getString(ROWID_JOB_GROUP_ITEM);
        mRowid = mRowid.trim();
        if (rslt.wasNull()) {
            mRowid = null;
        }
        mRowidJobGroup = rslt.getString(ROWID_JOB_GROUP);
        mRowidJobGroup = mRowidJobGroup.trim();
        if (rslt.wasNull()) {
            mRowidJobGroup = null;
        }
        // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 apart from a missing
        // level.
        mLevel = rslt.getInt(ITEM_LEVEL);
        if (rslt.wasNull()) {
            mLevel = null;
        }
        mRowidTableObject = rslt.getString(ROWID_TABLE_OBJECT);
        if (rslt.wasNull()) {
            mRowidTableObject = null;
        }
        mExecParam = rslt.getString(BATCH_EXECUTION_PARAM);
        if (rslt.wasNull()) {
            mExecParam = null;
        }
        mCreateDate = rslt.getTimestamp(CREATE_DATE);
        if (rslt.wasNull()) {
            mCreateDate = null;
        }
        mCreator = rslt.getString(CREATOR);
        if (rslt.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = rslt.getTimestamp(LAST_UPDATE_DATE);
        if (rslt.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = rslt.getString(UPDATED_BY);
        if (rslt.wasNull()) {
            mUpdatedBy = null;
        }
        // Empty strings become null, matching the rule commit applies before building its column
        // lists.
        if (mRowid != null && mRowid.equals("")) {
            mRowid = null;
        }
        if (mRowidJobGroup != null && mRowidJobGroup.equals("")) {
            mRowidJobGroup = null;
        }
        if (mRowidTableObject != null && mRowidTableObject.equals("")) {
            mRowidTableObject = null;
        }
        if (mExecParam != null && mExecParam.equals("")) {
            mExecParam = null;
        }
        if (mCreator != null && mCreator.equals("")) {
            mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
            mUpdatedBy = null;
        }

        // The overridden setPrimaryKey stores the rowid again in mRowid, alongside the superclass
        // key.
        setPrimaryKey(mRowid.toString());
        markAsExisting();
        clearOldStatus();
    }

    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        }
        return blob.getBytes(1, (int) blob.length());
    }

    /**
     * Unlike setRowid, this sets both keys without marking the object as changed.
     */
    public void setPrimaryKey(String key) {
        super.setPrimaryKey(key);
        this.mRowid = key;
    }

    /**
     * The write order must match readExternal exactly. The level is written as a flag byte
     * followed by the int, so a level of 3 writes byte 1 then int 3, and null writes only byte 0.
     */
    public void writeExternal(ObjectOutput out) throws IOException {

        super.writeExternal(out);
        out.writeObject(mRowid);
        out.writeObject(mRowidJobGroup);
        if (mLevel == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mLevel.intValue());
        }
        out.writeObject(mRowidTableObject);
        out.writeObject(mExecParam);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    }

    /**
     * Any flag byte other than 1 reads back as a null level without consuming an int.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

        super.readExternal(in);
        mRowid = (String) in.readObject();
        mRowidJobGroup = (String) in.readObject();
        byte bt = in.readByte();
        mLevel = (bt == 1) ? new Integer(in.readInt()) : null;
        mRowidTableObject = (String) in.readObject();
        mExecParam = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
    }

    public String getRowid() {
        return mRowid;
    }

    /**
     * The reference test handles both-null and same-instance without calling equals. Only a real
     * change marks the object as changed. The superclass key goes through String.valueOf, so a
     * null rowid becomes the text "null" there while mRowid stays null.
     */
    public void setRowid(String value) {

        if (value != mRowid && (value == null || !value.equals(mRowid))) {
            mRowid = value;
            markAsChanged();
            super.setPrimaryKey(String.valueOf(value));
        }
    }

    public String getRowidJobGroup() {
        return mRowidJobGroup;
    }

    public void setRowidJobGroup(String value) {

        if (value != mRowidJobGroup && (value == null || !value.equals(mRowidJobGroup))) {
            mRowidJobGroup = value;
            markAsChanged();
        }
    }

    public Integer getLevel() {
        return mLevel;
    }

    /**
     * Integers are compared with equals, so setting an equal value held in a different Integer
     * instance does not mark the object as changed.
     */
    public void setLevel(Integer value) {

        if (value != mLevel && (value == null || !value.equals(mLevel))) {
            mLevel = value;
            markAsChanged();
        }
    }

    public String getRowidTableObject() {
        return mRowidTableObject;
    }

    public void setRowidTableObject(String value) {

        if (value != mRowidTableObject && (value == null || !value.equals(mRowidTableObject))) {
            mRowidTableObject = value;
            markAsChanged();
        }
    }

    public String getExecParam() {
        return mExecParam;
    }

    public void setExecParam(String value) {

        if (value != mExecParam && (value == null || !value.equals(mExecParam))) {
            mExecParam = value;
            markAsChanged();
        }
    }

    /**
     * Creation date, last update date and updater have no setters; they change only through
     * populate, fromXml, readExternal and commit.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    public void setCreator(String value) {

        if (value != mCreator && (value == null || !value.equals(mCreator))) {
            mCreator = value;
            markAsChanged();
        }
    }

    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }


    /**
     * Logs the object's values if debug is enabled
     */
    private void logObjectValues() {

        // The string is built only when debug logging is on. It is called just before parameter
        // binding, so the log shows the values about to be sent; CREATE_DATE is not included.
        if (log.isDebugEnabled()) {

            StringBuffer l = new StringBuffer();
            l.append(C_REPOS_JOB_GROUP_ITEMS + "[ ");
            l.append(ROWID_JOB_GROUP_ITEM + "=");
            if (mRowid == null) {
                l.append("null");
            } else {
                l.append(mRowid.toString());
            }
            l.append(" ");
            l.append(ROWID_JOB_GROUP + "=");
            if (mRowidJobGroup == null) {
                l.append("null");
            } else {
                l.append(mRowidJobGroup.toString());
            }
            l.append(" ");

            l.append(ITEM_LEVEL + "=");
            if (mLevel == null) {
                l.append("null");
            } else {
                l.append(mLevel.toString());
            }
            l.append(" ");

            l.append(ROWID_TABLE_OBJECT + "=");
            if (mRowidTableObject == null) {
                l.append("null");
            } else {
                l.append(mRowidTableObject.toString());
            }
            l.append(" ");

            l.append(BATCH_EXECUTION_PARAM + "=");
            if (mExecParam == null) {
                l.append("null");
            } else {
                l.append(mExecParam.toString());
            }
            l.append(" ");

            l.append(CREATOR + "=");
            if (mCreator == null) {
                l.append("null");
            } else {
                l.append(mCreator.toString());
            }
            l.append(" ");

            l.append(LAST_UPDATE_DATE + "=");
            if (mLastUpdateDate == null) {
                l.append("null");
            } else {
                l.append(mLastUpdateDate.toString());
            }
            l.append(" ");

            l.append(UPDATED_BY + "=");
            if (mUpdatedBy == null) {
                l.append("null");
            } else {
                l.append(mUpdatedBy.toString());
            }
            l.append(" ");

            l.append("]");

            log.debug(l.toString());
        }
    }
}
