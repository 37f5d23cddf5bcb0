/*
 * Maps one row of the table C_REPOS_MATCH_RULE_COMPONENT onto a mutable object whose data status,
 * kept by the DataAccessObject base class, decides what commit sends to the database. Field values
 * arrive through populate from a JDBC ResultSet, through fromXml from DOM element attributes, or
 * through the setters, which call markAsChanged only when the new value really differs. commit
 * then issues an INSERT, UPDATE or DELETE built with the statement builders, listing mostly just
 * the columns whose fields are non-null and binding parameters in exactly that order, and moves
 * the status on afterwards. The overridden setPrimaryKey keeps the base class key and the row id
 * field in step, and writeExternal and readExternal carry every field in one fixed order.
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
 * Implements {@link ReposMatchRuleComponentDataObject ReposMatchRuleComponentDataObject} for {@link DataAccessObject
 * DataAccessObject}.  This object is for accessing and persisting a single row in the
 * table <TT>c_repos_match_rule_component</TT>.
 *
 * @see ReposMatchRuleComponentDataObject
 * @see DataObject
 * @see DataAccessObject
 */
public class ReposMatchRuleComponentDataAccessObject extends DataAccessObject implements Externalizable,
        DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMatchRuleComponentDataObject {
    /**
     * Create a new match rule component object with default values.
     *
     * @param type specifies which type of data object this is (see {@link DataObjectType
     *        DataObjectType}).
     */
    public ReposMatchRuleComponentDataAccessObject(DataObjectType type) {
        // Runs the base constructor for the given type, then sets defaults: the row id, dates,
        // updater, foreign row ids, weight adjustment and segment value start as null, the creator
        // as "CMX", the five Integer indicators as 0 and mSubType as false. Because the indicators
        // and mSubType are non-null, an insert of an otherwise untouched object still writes those
        // six columns, each as 0.
        super(type);
        mMatchRuleComponentRowId = null;
        mCreateDate = null;
        // The "CMX" creator lasts only until commit inserts the row, where it is replaced by the
        // modifying user, or until forceExisting clears it.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mMatchColumnRowId = null;
        mMatchRuleRowId = null;
        mMatchWeightAdjustment = null;
        mSegmentMatchIndicator = 0;
        mSegmentMatchValue = null;
        mSegmentMatchWithFullDataIndicator = 0;
        mNullMatchIndicator = 0;
        mAntiMatchIndicator = 0;
        mSubstringMatchIndicator = 0;
        mUsedInRuleIndicator = 0;
        mSubType = false;
    }


    /**
     * Creates a new {@link ReposMatchRuleComponentDataAccessObject ReposMatchRuleComponentDataAccessObject} of the
     * given type and sets its primary key.
     *
     * @param type a constant indicating which type of data object this is (see {@link DataObjectType DataObjectType}).
     * @param primaryKey the primary key for this object.
     */
    public ReposMatchRuleComponentDataAccessObject(DataObjectType type, String primaryKey) {
        this(type);
        // Goes through this class's setPrimaryKey override, so both the base class key and
        // mMatchRuleComponentRowId hold primaryKey afterwards; no markAs call is made, so the data
        // status is whatever the base constructor set.
        setPrimaryKey(primaryKey);
    }


    /**
     * Create a new {@link ReposMatchRuleComponentDataAccessObject ReposMatchRuleComponentDataAccessObject} with
     * object type set to {@link DataObjectType#MATCH_RULE_COMPONENT DataObjectType.MATCH_RULE_COMPONENT}.
     */
    public ReposMatchRuleComponentDataAccessObject() {
        // Uses the typed constructor, so the defaults are identical and only the type is fixed to
        // MATCH_RULE_COMPONENT.
        this(DataObjectType.MATCH_RULE_COMPONENT);
    }


    /**
     * Creates a new {@link ReposMatchRuleComponentDataAccessObject ReposMatchRuleComponentDataAccessObject} with
     * the given primary key and type
     * {@link DataObjectType#MATCH_RULE_COMPONENT DataObjectType.MATCH_RULE_COMPONENT}.
     *
     * @param primaryKey the primary key for this object.
     */
    public ReposMatchRuleComponentDataAccessObject(String primaryKey) {
        this(DataObjectType.MATCH_RULE_COMPONENT, primaryKey);
    }


    ////////////////////////////////////////////////////////////
    // Public operations
    ////////////////////////////////////////////////////////////

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param object the reference object with which to compare.
     *
     * @return <code>true</code> if this object is the same as the object argument; <code>false</code> otherwise.
     */
    public boolean equals(Object object) {
        // A null argument fails instanceof as well, so equals(null) is false; an instance of a
        // subclass can pass this test.
        if (!(object instanceof ReposMatchRuleComponentDataAccessObject)) {
            return false;
        }

        ReposMatchRuleComponentDataAccessObject dataObject = (ReposMatchRuleComponentDataAccessObject) object;
        // If either side has no key yet, only identity counts: two unsaved objects with identical
        // field values are still unequal, while an object always equals itself.
        if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
            return (dataObject == this);
        }

        // With both keys present the full keys are compared, and since getFullPrimaryKey returns
        // the single key unchanged, two instances both keyed "K1" are equal even if every other
        // field differs.
        return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
    }


    /**
     * Sets the indicator attributes that are still NULL to their default value of 0.
     */
    public void setToInitialValues() {
        // Leaves the data status untouched, as no markAs call is made. Only the branches for the
        // five Integer indicators change anything; each other branch assigns the field the value
        // it already holds.
        if (mMatchRuleComponentRowId == null) {
            mMatchRuleComponentRowId = null;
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
        if (mMatchColumnRowId == null) {
            mMatchColumnRowId = null;
        }
        if (mMatchRuleRowId == null) {
            mMatchRuleRowId = null;
        }
        if (mMatchWeightAdjustment == null) {
            mMatchWeightAdjustment = null;
        }
        // A null indicator, such as one read from SQL NULL by populate, becomes 0, while a value
        // already present, for example 2, is kept; so after this call none of the five indicators
        // is null.
        if (mSegmentMatchIndicator == null) {
            mSegmentMatchIndicator = 0;
        }
        if (mSegmentMatchValue == null) {
            mSegmentMatchValue = null;
        }
        if (mSegmentMatchWithFullDataIndicator == null) {
            mSegmentMatchWithFullDataIndicator = 0;
        }
        if (mNullMatchIndicator == null) {
            mNullMatchIndicator = 0;
        }
        if (mAntiMatchIndicator == null) {
            mAntiMatchIndicator = 0;
        }
        if (mSubstringMatchIndicator == null) {
            mSubstringMatchIndicator = 0;
        }
        if (mUsedInRuleIndicator == null) {
            mUsedInRuleIndicator = 0;
        }
        if (mSubType == null) {
            mSubType = null;
        }

    }


    /**
     * Applies the base class behaviour and clears the creator.
     */
    public void forceExisting() {
        // The base class decides the resulting status; afterwards getCreator returns null until
        // setCreator, fromXml, populate or an insert in commit assigns it again.
        super.forceExisting();
        mCreator = null;
    }


    ////////////////////////////////////////////////////////////
    // Operations From base class DataAccessObject
    ////////////////////////////////////////////////////////////

    /**
     * Get a string containing the full primary key for this data object.  In the case of an object with a 'double
     * keyed' object (i.e. primary key consists of two separate fields), this method will return a string containing
     * both concatenated together.
     *
     * @return a string containing the full primary key for this object.
     */
    public String getFullPrimaryKey() {
        // The key here is a single column, so no concatenation happens and the result is exactly
        // getPrimaryKey(), null included for an object without a key.
        String result;

        result = getPrimaryKey();

        return result;
    }


    ////////////////////////////////////////////////////////////
    // Operations from interface ConvertableDataObject
    ////////////////////////////////////////////////////////////

    /**
     * Not supported for this object; always returns <code>null</code>.
     *
     * @param document the document to add an element to.
     *
     * @return always <code>null</code>.
     */
    public Element toXml(Document document) {
        return null;
    }


    /**
     * Initialize this object from the given XML element.
     *
     * @param element an XML element that represents this object.
     */
    public void fromXml(Element element) {

        // DOM getAttribute returns an empty string for a missing attribute, so each length() > 0
        // test treats missing and empty attributes alike and falls back to the field's default,
        // which for most string fields is null.
        String strAttr = element.getAttribute(ROWID_MATCH_RULE_COMP);
        if (strAttr.length() > 0) {
            mMatchRuleComponentRowId = strAttr;
        } else {
            mMatchRuleComponentRowId = null;
        }
        strAttr = element.getAttribute(CREATE_DATE);
        if (strAttr.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        // A missing creator attribute restores the same "CMX" default the constructor uses, unlike
        // the updater, which falls back to null.
        strAttr = element.getAttribute(CREATOR);
        if (strAttr.length() > 0) {
            mCreator = strAttr;
        } else {
            mCreator = "CMX";
        }
        strAttr = element.getAttribute(LAST_UPDATE_DATE);
        if (strAttr.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        strAttr = element.getAttribute(UPDATED_BY);
        if (strAttr.length() > 0) {
            mUpdatedBy = strAttr;
        } else {
            mUpdatedBy = null;
        }
        strAttr = element.getAttribute(ROWID_MATCH_COLUMN);
        if (strAttr.length() > 0) {
            mMatchColumnRowId = strAttr;
        } else {
            mMatchColumnRowId = null;
        }
        strAttr = element.getAttribute(ROWID_MATCH_RULE);
        if (strAttr.length() > 0) {
            mMatchRuleRowId = strAttr;
        } else {
            mMatchRuleRowId = null;
        }
        strAttr = element.getAttribute(MATCH_WEIGHT_ADJUSTMENT);
        if (strAttr.length() > 0) {
            mMatchWeightAdjustment = strAttr;
        } else {
            mMatchWeightAdjustment = null;
        }
        // Numeric indicators are parsed with Integer.valueOf, so "2" gives 2 and a missing
        // attribute gives 0; text that is not a plain decimal integer throws
        // NumberFormatException, leaving the fields before this one already overwritten while the
        // primary key is not updated.
        strAttr = element.getAttribute(SEGMENT_MATCH_IND);
        if (strAttr.length() > 0) {
            mSegmentMatchIndicator = Integer.valueOf(strAttr);
        } else {
            mSegmentMatchIndicator = 0;
        }
        strAttr = element.getAttribute(SEGMENT_MATCH_VALUE);
        if (strAttr.length() > 0) {
            mSegmentMatchValue = strAttr;
        } else {
            mSegmentMatchValue = null;
        }
        strAttr = element.getAttribute(SEGMENT_MATCH_FULL_IND);
        if (strAttr.length() > 0) {
            mSegmentMatchWithFullDataIndicator = Integer.valueOf(strAttr);
        } else {
            mSegmentMatchWithFullDataIndicator = 0;
        }
        strAttr = element.getAttribute(NULL_MATCH_IND);
        if (strAttr.length() > 0) {
            mNullMatchIndicator = Integer.valueOf(strAttr);
        } else {
            mNullMatchIndicator = 0;
        }
        strAttr = element.getAttribute(ANTI_MATCH_IND);
        if (strAttr.length() > 0) {
            mAntiMatchIndicator = Integer.valueOf(strAttr);
        } else {
            mAntiMatchIndicator = 0;
        }
        strAttr = element.getAttribute(SUBSTRING_MATCH_IND);
        if (strAttr.length() > 0) {
            mSubstringMatchIndicator = Integer.valueOf(strAttr);
        } else {
            mSubstringMatchIndicator = 0;
        }
        strAttr = element.getAttribute(USED_IN_RULE_IND);
        if (strAttr.length() > 0) {
            mUsedInRuleIndicator = Integer.valueOf(strAttr);
        } else {
            mUsedInRuleIndicator = 0;
        }
        strAttr = element.getAttribute(SUBTYPE_COL_RULE_IND);
        if (strAttr.length() > 0) {
            // Accepts both numeric and word forms: "1" and "true" in any letter case, per
            // Boolean.valueOf, give true, while "0", "false", "yes" or "2" all give false; a
            // missing attribute also gives false rather than null.
            mSubType = Boolean.valueOf(strAttr.equals("1") || Boolean.valueOf(strAttr).booleanValue());
        } else {
            mSubType = false;
        }

        // Calls the base setPrimaryKey directly because the row id field was already filled above;
        // marking the object existing then means a commit straight after fromXml returns without
        // touching the database until a setter changes a value.
        super.setPrimaryKey(mMatchRuleComponentRowId.toString());
        markAsExisting(); /* created from XML, so no longer new */
    }


    ////////////////////////////////////////////////////////////
    // Operations from interface DataAccessObjectForDatabase
    ////////////////////////////////////////////////////////////

    /**
     * Persist this object's data to the database.
     *
     * @param connectionData database connection information.
     * @param connection database connection.
     *
     * @throws SQLException if the persistence operation fails.
     * @throws DataAccessException if the persistence operation fails.
     */
    public void commit(ConnectionData connectionData, Connection connection)
    throws SQLException, DataAccessException {
        // Dispatches on the data status: EXISTING returns at once, NULL throws, NEW inserts,
        // DELETED deletes and CHANGED updates, each successful write moving the status on.
        if (log.isDebugEnabled()) {
            log.debug("Executing commit (current status = " + getDataStatus() + ") on "
                + getDataAccessObjectDescription());
        }

        // An EXISTING object has no pending changes, so it returns before any statement is
        // prepared and before mLastUpdateDate is refreshed.
        if (getDataStatus().equals(DataStatus.EXISTING)) {
            // no changes, so no need to call database, just return

            if (log.isDebugEnabled()) {
                log.debug("Hasn't changed, so doesn't need committing.");
            }

            return;
        }


        // A NULL object, for example one already deleted by an earlier commit, cannot be written,
        // and the exception carries the object description.
        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                + getDataAccessObjectDescription(), log);
        }


        if (getDataStatus().equals(DataStatus.NEW)) {
            // A key is generated only for new objects whose row id is null, or, when keyType is 1,
            // an empty string; the generated value goes through setPrimaryKey, so the row id field
            // is filled before the column list below is built. A non-empty key already held is
            // used as is.
            if (  (mMatchRuleComponentRowId == null)
                || ((keyType == 1) && (mMatchRuleComponentRowId.toString().equals(""))  )  ) {
                setPrimaryKey(generateNewRowId(connectionData, connection));
            }
        }

        // ps is declared outside the try so the finally block can close it whichever branch
        // prepared it.
        PreparedStatement ps = null;
        int rowCount = 0;
        int i;
        String sql = null;

        try {
            // Stamped on every path past the status checks, so LAST_UPDATE_DATE is never null in
            // the insert or update column lists below and both always write it with the current
            // time.
            mLastUpdateDate = new Timestamp((new Date()).getTime());
            if (getDataStatus().equals(DataStatus.NEW)) {

                // new item, so save it in the database
                mCreator = getModifyingUser();
                // Both the creator and the updater of a new row become the modifying user,
                // replacing whatever creator was held, including the "CMX" default.
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();
                // The table name is given as a literal equal to the C_REPOS_MATCH_RULE_COMPONENT
                // constant.
                insert.setTableToInsertInto("C_REPOS_MATCH_RULE_COMPONENT");

                // Empty strings are turned into null before the column list is built, so a field
                // holding "" is left out of the INSERT altogether instead of being written as an
                // empty value; these checks must stay ahead of the addToColumnList calls.
                if ((mMatchRuleComponentRowId != null) && (mMatchRuleComponentRowId.equals(""))) {
                    mMatchRuleComponentRowId = null;
                }
                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }
                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                    mUpdatedBy = null;
                }
                if ((mMatchColumnRowId != null) && (mMatchColumnRowId.equals(""))) {
                    mMatchColumnRowId = null;
                }
                if ((mMatchRuleRowId != null) && (mMatchRuleRowId.equals(""))) {
                    mMatchRuleRowId = null;
                }
                if ((mMatchWeightAdjustment != null) && (mMatchWeightAdjustment.equals(""))) {
                    mMatchWeightAdjustment = null;
                }
                if ((mSegmentMatchValue != null) && (mSegmentMatchValue.equals(""))) {
                    mSegmentMatchValue = null;
                }

                // Each column is added only when its field is non-null, and the binding block
                // below repeats the same tests in the same order; the n-th column added must
                // receive the n-th parameter, so any column added or moved here has to be mirrored
                // there.
                if (mMatchRuleComponentRowId != null) {
                    insert.addToColumnList("ROWID_MATCH_RULE_COMP");
                }
                if (mCreator != null) {
                    insert.addToColumnList("CREATOR");
                }
                if (mLastUpdateDate != null) {
                    insert.addToColumnList("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null) {
                    insert.addToColumnList("UPDATED_BY");
                }
                if (mMatchColumnRowId != null) {
                    insert.addToColumnList("ROWID_MATCH_COLUMN");
                }
                if (mMatchRuleRowId != null) {
                    insert.addToColumnList("ROWID_MATCH_RULE");
                }
                if (mMatchWeightAdjustment != null) {
                    insert.addToColumnList("MATCH_WEIGHT_ADJUSTMENT");
                }
                if (mSegmentMatchIndicator != null) {
                    insert.addToColumnList("SEGMENT_MATCH_IND");
                }
                if (mSegmentMatchValue != null) {
                    insert.addToColumnList("SEGMENT_MATCH_VALUE");
                }
                if (mSegmentMatchWithFullDataIndicator != null) {
                    insert.addToColumnList("SEGMENT_MATCH_FULL_IND");
                }
                if (mNullMatchIndicator != null) {
                    insert.addToColumnList("NULL_MATCH_IND");
                }
                if (mAntiMatchIndicator != null) {
                    insert.addToColumnList("ANTI_MATCH_IND");
                }
                if (mSubstringMatchIndicator != null) {
                    insert.addToColumnList("SUBSTRING_MATCH_IND");
                }
                if (mUsedInRuleIndicator != null) {
                    insert.addToColumnList("USED_IN_RULE_IND");
                }
                if (mSubType != null) {
                    insert.addToColumnList("SUBTYPE_COL_RULE_IND");
                }

                // The prepared statement is built only after the column list is complete, and sql
                // is kept so a failure can be reported with the query text.
                ps = insert.getPreparedStatement(connection);
                sql = insert.getPreparedStatementQuery();
                // JDBC parameter indexes start at 1, and i advances only when a value is bound,
                // which keeps it in step with the skipped columns.
                i = 1;

                logObjectValues();

                // Example: a fresh default object with a generated key and a non-empty modifying
                // user binds ROWID 1, CREATOR 2, LAST_UPDATE_DATE 3, UPDATED_BY 4, skips the two
                // foreign row ids, weight adjustment and segment value because they are null, then
                // binds SEGMENT_MATCH_IND 5, SEGMENT_MATCH_FULL_IND 6, NULL_MATCH_IND 7,
                // ANTI_MATCH_IND 8, SUBSTRING_MATCH_IND 9, USED_IN_RULE_IND 10 and
                // SUBTYPE_COL_RULE_IND 11.
                if (mMatchRuleComponentRowId != null) {
                    ps.setString(i++, mMatchRuleComponentRowId);
                }
                if (mCreator != null) {
                    ps.setString(i++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    ps.setTimestamp(i++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    ps.setString(i++, mUpdatedBy);
                }
                if (mMatchColumnRowId != null) {
                    ps.setString(i++, mMatchColumnRowId);
                }
                if (mMatchRuleRowId != null) {
                    ps.setString(i++, mMatchRuleRowId);
                }
                if (mMatchWeightAdjustment != null) {
                    ps.setString(i++, mMatchWeightAdjustment);
                }
                if (mSegmentMatchIndicator != null) {
                    ps.setInt(i++, mSegmentMatchIndicator.intValue());
                }
                if (mSegmentMatchValue != null) {
                    ps.setString(i++, mSegmentMatchValue);
                }
                if (mSegmentMatchWithFullDataIndicator != null) {
                    ps.setInt(i++, mSegmentMatchWithFullDataIndicator.intValue());
                }
                if (mNullMatchIndicator != null) {
                    ps.setInt(i++, mNullMatchIndicator.intValue());
                }
                if (mAntiMatchIndicator != null) {
                    ps.setInt(i++, mAntiMatchIndicator.intValue());
                }
                if (mSubstringMatchIndicator != null) {
                    ps.setInt(i++, mSubstringMatchIndicator.intValue());
                }
                if (mUsedInRuleIndicator != null) {
                    ps.setInt(i++, mUsedInRuleIndicator.intValue());
                }
                if (mSubType != null) {
                    // The Boolean is stored in an integer column, true as 1 and false as 0;
                    // populate reads it back with any non-zero value meaning true.
                    ps.setInt(i++, mSubType.booleanValue() ? 1 : 0);
                }

                // A zero row count is treated as a failed insert and thrown, so the status stays
                // NEW and a later commit would try the insert again.
                rowCount = ps.executeUpdate();
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
                }

                // The base key is set straight from the row id field, which by now holds the
                // generated or supplied key, and the object becomes EXISTING so repeated commits
                // do nothing.
                super.setPrimaryKey(mMatchRuleComponentRowId.toString());
                markAsExisting();

            } else if (getDataStatus().equals(DataStatus.DELETED)) {

                // Deletes by row id alone; none of the other fields take part, and no empty-string
                // clean-up is done on this path.
                DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();
                delete.setTableToDeleteFrom("C_REPOS_MATCH_RULE_COMPONENT");
                StringBuffer whereBuf = new StringBuffer();
                whereBuf.append("ROWID_MATCH_RULE_COMP = ?");
                delete.getWhereClause().setClause(whereBuf.toString());

                ps = delete.getPreparedStatement(connection);
                sql = delete.getPreparedStatementQuery();
                i = 1;

                logObjectValues();

                // populate trims the key when it reads it, and here the key is passed through
                // padString with a width of 14 before being bound to the single WHERE parameter;
                // the update path binds its WHERE key the same way.
                ps.setString(i++, padString(mMatchRuleComponentRowId, 14));

                rowCount = ps.executeUpdate();
                // A delete that matches no row is only logged, not thrown, so the object is still
                // marked NULL below as if the row had been removed.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }
                // After this any further commit on the object throws, because the NULL status is
                // rejected above.
                markAsNull();

            } else if (getDataStatus().equals(DataStatus.CHANGED)) {

                // Same empty-string clean-up as for inserts, so "" in a string field is handled
                // like null when the SET list is built below.
                if ((mMatchRuleComponentRowId != null) && (mMatchRuleComponentRowId.equals(""))) {
                    mMatchRuleComponentRowId = null;
                }
                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }
                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                    mUpdatedBy = null;
                }
                if ((mMatchColumnRowId != null) && (mMatchColumnRowId.equals(""))) {
                    mMatchColumnRowId = null;
                }
                if ((mMatchRuleRowId != null) && (mMatchRuleRowId.equals(""))) {
                    mMatchRuleRowId = null;
                }
                if ((mMatchWeightAdjustment != null) && (mMatchWeightAdjustment.equals(""))) {
                    mMatchWeightAdjustment = null;
                }
                if ((mSegmentMatchValue != null) && (mSegmentMatchValue.equals(""))) {
                    mSegmentMatchValue = null;
                }

                // Clearing the creator keeps CREATOR out of the SET list, so an update never
                // rewrites who created the row; as a side effect getCreator returns null after any
                // update commit.
                mCreator = null;
                // Only the updater changes to the modifying user; together with the timestamp
                // stamped above, UPDATED_BY and LAST_UPDATE_DATE are always in the SET list.
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder update = getBuilderFactory().createUpdateStatementBuilder();
                update.setTableToUpdate("C_REPOS_MATCH_RULE_COMPONENT");
                StringBuffer whereBuf = new StringBuffer();
                whereBuf.append("ROWID_MATCH_RULE_COMP = ?");
                // The one placeholder in the WHERE clause comes after all SET placeholders in the
                // prepared statement, which is why the key is bound last below.
                update.getWhereClause().setClause(whereBuf.toString());


                // The key column is also part of the SET list whenever the row id is non-null,
                // writing back the same value the WHERE clause matches on.
                if (mMatchRuleComponentRowId != null) {
                    update.addColumn("ROWID_MATCH_RULE_COMP");
                }
                if (mCreator != null) {
                    update.addColumn("CREATOR");
                }
                if (mLastUpdateDate != null) {
                    update.addColumn("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null) {
                    update.addColumn("UPDATED_BY");
                }
                if (mMatchColumnRowId != null) {
                    update.addColumn("ROWID_MATCH_COLUMN");
                }
                if (mMatchRuleRowId != null) {
                    update.addColumn("ROWID_MATCH_RULE");
                }
                // Unlike the other nullable columns, the weight adjustment and the segment value
                // are always in the SET list; when null they are bound with setNull, so clearing
                // them through a setter clears the database column, while a null indicator or
                // foreign row id just leaves its column as it is.
                if (mMatchWeightAdjustment != null) {
                    update.addColumn("MATCH_WEIGHT_ADJUSTMENT");
                } else {
                    update.addColumn("MATCH_WEIGHT_ADJUSTMENT");
                }
                if (mSegmentMatchIndicator != null) {
                    update.addColumn("SEGMENT_MATCH_IND");
                }
                if (mSegmentMatchValue != null) {
                    update.addColumn("SEGMENT_MATCH_VALUE");
                } else {
                    update.addColumn("SEGMENT_MATCH_VALUE");
                }
                if (mSegmentMatchWithFullDataIndicator != null) {
                    update.addColumn("SEGMENT_MATCH_FULL_IND");
                }
                if (mNullMatchIndicator != null) {
                    update.addColumn("NULL_MATCH_IND");
                }
                if (mAntiMatchIndicator != null) {
                    update.addColumn("ANTI_MATCH_IND");
                }
                if (mSubstringMatchIndicator != null) {
                    update.addColumn("SUBSTRING_MATCH_IND");
                }
                if (mUsedInRuleIndicator != null) {
                    update.addColumn("USED_IN_RULE_IND");
                }
                if (mSubType != null) {
                    update.addColumn("SUBTYPE_COL_RULE_IND");
                }

                ps = update.getPreparedStatement(connection);
                sql = update.getPreparedStatementQuery();
                i = 1;

                logObjectValues();

                // The binding tests mirror the SET list tests one for one. Example for a loaded
                // row with every field set: ROWID 1, LAST_UPDATE_DATE 2, UPDATED_BY 3,
                // ROWID_MATCH_COLUMN 4, ROWID_MATCH_RULE 5, weight 6, SEGMENT_MATCH_IND 7, segment
                // value 8, full indicator 9, null 10, anti 11, substring 12, used 13, subtype 14
                // and the WHERE key 15, with CREATOR skipped because it was cleared above.
                if (mMatchRuleComponentRowId != null) {
                    ps.setString(i++, mMatchRuleComponentRowId);
                }
                if (mCreator != null) {
                    ps.setString(i++, mCreator);
                }
                if (mLastUpdateDate != null) {
                    ps.setTimestamp(i++, mLastUpdateDate);
                }
                if (mUpdatedBy != null) {
                    ps.setString(i++, mUpdatedBy);
                }
                if (mMatchColumnRowId != null) {
                    ps.setString(i++, mMatchColumnRowId);
                }
                if (mMatchRuleRowId != null) {
                    ps.setString(i++, mMatchRuleRowId);
                }
                if (mMatchWeightAdjustment != null) {
                    ps.setString(i++, mMatchWeightAdjustment);
                } else {
                    // Typed as VARCHAR to match the string bound in the non-null case.
                    ps.setNull(i++, java.sql.Types.VARCHAR);
                }
                if (mSegmentMatchIndicator != null) {
                    ps.setInt(i++, mSegmentMatchIndicator.intValue());
                }
                if (mSegmentMatchValue != null) {
                    ps.setString(i++, mSegmentMatchValue);
                } else {
                    ps.setNull(i++, java.sql.Types.VARCHAR);
                }
                if (mSegmentMatchWithFullDataIndicator != null) {
                    ps.setInt(i++, mSegmentMatchWithFullDataIndicator.intValue());
                }
                if (mNullMatchIndicator != null) {
                    ps.setInt(i++, mNullMatchIndicator.intValue());
                }
                if (mAntiMatchIndicator != null) {
                    ps.setInt(i++, mAntiMatchIndicator.intValue());
                }
                if (mSubstringMatchIndicator != null) {
                    ps.setInt(i++, mSubstringMatchIndicator.intValue());
                }
                if (mUsedInRuleIndicator != null) {
                    ps.setInt(i++, mUsedInRuleIndicator.intValue());
                }
                if (mSubType != null) {
                    ps.setInt(i++, mSubType.booleanValue() ? 1 : 0);
                }
                // Bound at whatever index i has reached, so it always lands on the WHERE
                // placeholder; in the example above that is index 15.
                ps.setString(i++, padString(mMatchRuleComponentRowId, 14));

                rowCount = ps.executeUpdate();
                // Zero updated rows, as when no row has that key, is thrown as a failure and the
                // status stays CHANGED.
                if (rowCount <= 0) {
                    throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
                }
                markAsExisting();
            }

        } catch (SQLException e) {
            // Every SQLException from the statement work is rethrown as a DataAccessException with
            // the message code string and the query text, which is still null if the failure came
            // before a statement was prepared.
            throw new DataAccessException("SIP-05001", null, sql, e);
        } finally {
            // The statement is closed on success and failure alike; a failure while closing is
            // only logged, so it does not replace the original exception or result.
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                log.warn("Failure when trying to close statement during commit", e);
            }
        }
    }   // end commit


    /**
     * Reads data from the database for populating this object.
     *
     * @param resultSet the result set to read from.
     *
     * @throws SQLException if a database-access error occurs.
     * @throws DataAccessException if a data access error occurs.
     */
    public void populate(ResultSet resultSet)
    throws SQLException, DataAccessException {

        // The key is trimmed on read, which matters because update and delete later pass it
        // through padString before matching.
        mMatchRuleComponentRowId = resultSet.getString("ROWID_MATCH_RULE_COMP").trim();
        if (resultSet.wasNull()) {
            mMatchRuleComponentRowId = null;
        }
        // Each wasNull check applies to the column read just before it, so every read must stay
        // directly followed by its own check.
        mCreateDate = resultSet.getTimestamp("CREATE_DATE");
        if (resultSet.wasNull()) {
            mCreateDate = null;
        }
        mCreator = resultSet.getString("CREATOR");
        if (resultSet.wasNull()) {
            mCreator = null;
        }
        mLastUpdateDate = resultSet.getTimestamp("LAST_UPDATE_DATE");
        if (resultSet.wasNull()) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = resultSet.getString("UPDATED_BY");
        if (resultSet.wasNull()) {
            mUpdatedBy = null;
        }
        mMatchColumnRowId = resultSet.getString("ROWID_MATCH_COLUMN");
        if (resultSet.wasNull()) {
            mMatchColumnRowId = null;
        }
        mMatchRuleRowId = resultSet.getString("ROWID_MATCH_RULE");
        if (resultSet.wasNull()) {
            mMatchRuleRowId = null;
        }
        mMatchWeightAdjustment = resultSet.getString("MATCH_WEIGHT_ADJUSTMENT");
        if (resultSet.wasNull()) {
            mMatchWeightAdjustment = null;
        }
        // JDBC getInt returns 0 for SQL NULL, so without the wasNull check a NULL indicator could
        // not be told apart from a stored 0; here it becomes null instead.
        mSegmentMatchIndicator = resultSet.getInt("SEGMENT_MATCH_IND");
        if (resultSet.wasNull()) {
            mSegmentMatchIndicator = null;
        }
        mSegmentMatchValue = resultSet.getString("SEGMENT_MATCH_VALUE");
        if (resultSet.wasNull()) {
            mSegmentMatchValue = null;
        }
        mSegmentMatchWithFullDataIndicator = resultSet.getInt("SEGMENT_MATCH_FULL_IND");
        if (resultSet.wasNull()) {
            mSegmentMatchWithFullDataIndicator = null;
        }
        mNullMatchIndicator = resultSet.getInt("NULL_MATCH_IND");
        if (resultSet.wasNull()) {
            mNullMatchIndicator = null;
        }
        mAntiMatchIndicator = resultSet.getInt("ANTI_MATCH_IND");
        if (resultSet.wasNull()) {
            mAntiMatchIndicator = null;
        }
        mSubstringMatchIndicator = resultSet.getInt("SUBSTRING_MATCH_IND");
        if (resultSet.wasNull()) {
            mSubstringMatchIndicator = null;
        }
        mUsedInRuleIndicator = resultSet.getInt("USED_IN_RULE_IND");
        if (resultSet.wasNull()) {
            mUsedInRuleIndicator = null;
        }
        // Any non-zero stored value reads as true and 0 as false; SQL NULL, which getInt also
        // returns as 0, is turned into null by the check below.
        mSubType = (resultSet.getInt("SUBTYPE_COL_RULE_IND") == 0 ? false : true);
        if (resultSet.wasNull()) {
            mSubType = null;
        }

        // Empty strings from the database are stored as null, the same normalization commit
        // applies, so a later commit treats them as absent.
        if ((mMatchRuleComponentRowId != null) && (mMatchRuleComponentRowId.equals(""))) {
            mMatchRuleComponentRowId = null;
        }
        if ((mCreator != null) && (mCreator.equals(""))) {
            mCreator = null;
        }
        if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
            mUpdatedBy = null;
        }
        if ((mMatchColumnRowId != null) && (mMatchColumnRowId.equals(""))) {
            mMatchColumnRowId = null;
        }
        if ((mMatchRuleRowId != null) && (mMatchRuleRowId.equals(""))) {
            mMatchRuleRowId = null;
        }
        if ((mMatchWeightAdjustment != null) && (mMatchWeightAdjustment.equals(""))) {
            mMatchWeightAdjustment = null;
        }
        if ((mSegmentMatchValue != null) && (mSegmentMatchValue.equals(""))) {
            mSegmentMatchValue = null;
        }

        // The key is set first, then the object is marked EXISTING and the base class's
        // clearOldStatus is called, so a freshly loaded object commits nothing until a setter
        // changes a value.
        setPrimaryKey(mMatchRuleComponentRowId.toString());
        markAsExisting();
        clearOldStatus();
    }   // end populate


    /**
     * Converts a blob object into a byte array.
     *
     * @param blob the blob object to convert.
     *
     * @return the converted byte array.
     *
     * @throws SQLException if the blob cannot be read.
     */
    private byte[] byteArray(Blob blob)
    throws SQLException {
        return ((blob == null) ? null : blob.getBytes(1, (int) blob.length()));
    }


    /**
     * Sets the primary key for this object.
     *
     * @param newKey the new primary key for this object.
     */
    public void setPrimaryKey(String newKey) {
        // Keeps the base key and the row id field equal; unlike setMatchRuleComponentRowId it does
        // not mark the object changed, which is why commit can assign a generated key without
        // altering the NEW status.
        super.setPrimaryKey(newKey);
        mMatchRuleComponentRowId = newKey;
    }


    /**
     * Save the contents of this object to the specified object output stream.
     *
     * @param out the output stream to store the object on.
     *
     * @throws IOException if an I/O error occurs.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        // The base class state is written first and readExternal reads it first; the field order
        // after that must stay identical in both methods.
        super.writeExternal(out);
        out.writeObject(mMatchRuleComponentRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mMatchColumnRowId);
        out.writeObject(mMatchRuleRowId);
        out.writeObject(mMatchWeightAdjustment);
        // Integer indicators are written as a presence byte followed by the value only when
        // present: 3 is written as byte 1 then int 3, null as a single byte 0.
        if (mSegmentMatchIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mSegmentMatchIndicator.intValue());
        }
        out.writeObject(mSegmentMatchValue);
        if (mSegmentMatchWithFullDataIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mSegmentMatchWithFullDataIndicator.intValue());
        }
        if (mNullMatchIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mNullMatchIndicator.intValue());
        }
        if (mAntiMatchIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mAntiMatchIndicator.intValue());
        }
        if (mSubstringMatchIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mSubstringMatchIndicator.intValue());
        }
        if (mUsedInRuleIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mUsedInRuleIndicator.intValue());
        }
        // mSubType takes two bytes when set, a presence byte 1 and then 1 for true or 0 for false;
        // when null, only the byte 0 is written.
        if (mSubType == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mSubType.booleanValue() ? 1 : 0);
        }
    }


    /**
     * Restore the contents of this object from the specified object input stream.
     *
     * @param in the input stream to restore data from.
     *
     * @throws IOException if an I/O error occurs.
     * @throws ClassNotFoundException if a required class cannot be found.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // Reads back exactly what writeExternal wrote, in the same order; the casts assume the
        // stream came from writeExternal of this class.
        super.readExternal(in);
        mMatchRuleComponentRowId = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mMatchColumnRowId = (String) in.readObject();
        mMatchRuleRowId = (String) in.readObject();
        mMatchWeightAdjustment = (String) in.readObject();
        // Only a presence byte of 1 causes the int to be read; any other value gives null and
        // consumes nothing more, matching the single 0 byte written for null.
        byte booleanFlag = in.readByte();
        mSegmentMatchIndicator = ((booleanFlag == 1) ? Integer.valueOf(in.readInt()) : null);
        mSegmentMatchValue = (String) in.readObject();
        booleanFlag = in.readByte();
        mSegmentMatchWithFullDataIndicator = ((booleanFlag == 1) ? Integer.valueOf(in.readInt()) : null);
        booleanFlag = in.readByte();
        mNullMatchIndicator = ((booleanFlag == 1) ? Integer.valueOf(in.readInt()) : null);
        booleanFlag = in.readByte();
        mAntiMatchIndicator = ((booleanFlag == 1) ? Integer.valueOf(in.readInt()) : null);
        booleanFlag = in.readByte();
        mSubstringMatchIndicator = ((booleanFlag == 1) ? Integer.valueOf(in.readInt()) : null);
        booleanFlag = in.readByte();
        mUsedInRuleIndicator = ((booleanFlag == 1) ? Integer.valueOf(in.readInt()) : null);
        booleanFlag = in.readByte();
        // A stored value byte of 0 gives false and any other byte true.
        mSubType = ((booleanFlag == 1) ? Boolean.valueOf((in.readByte() == 0) ? false : true) : null);
    }


    ////////////////////////////////////////////////////////////
    // ReposMatchRuleComponentDataObject interface
    ////////////////////////////////////////////////////////////
    public String getMatchRuleComponentRowId() {
        return mMatchRuleComponentRowId;
    }


    /**
     * Equal values, null included, leave the status alone; a different value marks the object
     * changed and also updates the base key through String.valueOf.
     */
    public void setMatchRuleComponentRowId(String newRuleRowId) {
        if ((newRuleRowId == mMatchRuleComponentRowId)
            || ((newRuleRowId != null) && (newRuleRowId.equals(mMatchRuleComponentRowId)))) {
            // no change, do nothing
        } else {
            mMatchRuleComponentRowId = newRuleRowId;
            markAsChanged();
            super.setPrimaryKey(String.valueOf(newRuleRowId));
        }
    }


    public Timestamp getCreateDate() {
        return mCreateDate;
    }


    public String getCreator() {
        return mCreator;
    }


    public void setCreator(String newCreator) {
        // Like every setter here, it compares by reference first, which covers two nulls, then by
        // equals, and calls markAsChanged only on a real change; commit still overwrites the
        // creator on insert and clears it on update.
        if ((newCreator == mCreator) || ((newCreator != null) && (newCreator.equals(mCreator)))) {
            // no change, do nothing
        } else {
            mCreator = newCreator;
            markAsChanged();
        }
    }


    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }


    public String getUpdatedBy() {
        return mUpdatedBy;
    }


    public String getMatchColumnRowId() {
        return mMatchColumnRowId;
    }


    public void setMatchColumnRowId(String newColumnRowId) {
        if ((newColumnRowId == mMatchColumnRowId)
            || ((newColumnRowId != null) && (newColumnRowId.equals(mMatchColumnRowId)))) {
            // no change, do nothing
        } else {
            mMatchColumnRowId = newColumnRowId;
            markAsChanged();
        }
    }


    public String getMatchRuleRowId() {
        return mMatchRuleRowId;
    }


    public void setMatchRuleRowId(String newRuleRowId) {
        if ((newRuleRowId == mMatchRuleRowId)
            || ((newRuleRowId != null) && (newRuleRowId.equals(mMatchRuleRowId)))) {
            // no change, do nothing
        } else {
            mMatchRuleRowId = newRuleRowId;
            markAsChanged();
        }
    }


    public String getMatchWeightAdjustment() {
        return mMatchWeightAdjustment;
    }


    public void setMatchWeightAdjustment(String newAdjustment) {
        if ((newAdjustment == mMatchWeightAdjustment)
            || ((newAdjustment != null) && (newAdjustment.equals(mMatchWeightAdjustment)))) {
            // no change, do nothing
        } else {
            mMatchWeightAdjustment = newAdjustment;
            markAsChanged();
        }
    }


    public Integer getSegmentMatchIndicator() {
        return mSegmentMatchIndicator;
    }


    public void setSegmentMatchIndicator(Integer newIndicator) {
        // Integer.equals compares values, so passing a different Integer instance holding the same
        // number, for example a new 1 while 1 is held, counts as no change.
        if ((newIndicator == mSegmentMatchIndicator) ||
           ((newIndicator != null) && (newIndicator.equals(mSegmentMatchIndicator)))) {
            // no change, do nothing
        } else {
            mSegmentMatchIndicator = newIndicator;
            markAsChanged();
        }
    }


    public String getSegmentMatchValue() {
        return mSegmentMatchValue;
    }


    public void setSegmentMatchValue(String newValue) {
        // Setting "" where null is held counts as a change and marks the object changed, though
        // commit later treats "" as null.
        if ((newValue == mSegmentMatchValue)
            || ((newValue != null) && (newValue.equals(mSegmentMatchValue)))) {
            // no change, do nothing
        } else {
            mSegmentMatchValue = newValue;
            markAsChanged();
        }
    }


    public Integer getSegmentMatchWithFullDataIndicator() {
        return mSegmentMatchWithFullDataIndicator;
    }


    public void setSegmentMatchWithFullDataIndicator(Integer newIndicator) {
        if ((newIndicator == mSegmentMatchWithFullDataIndicator)
           || ((newIndicator != null) && (newIndicator.equals(mSegmentMatchWithFullDataIndicator)))) {
            // no change, do nothing
        } else {
            mSegmentMatchWithFullDataIndicator = newIndicator;
            markAsChanged();
        }
    }


    public Integer getNullMatchIndicator() {
        return mNullMatchIndicator;
    }


    public void setNullMatchIndicator(Integer newIndicator) {
        if ((newIndicator == mNullMatchIndicator)
            || ((newIndicator != null) && (newIndicator.equals(mNullMatchIndicator)))) {
            // no change, do nothing
        } else {
            mNullMatchIndicator = newIndicator;
            markAsChanged();
        }
    }


    public Integer getAntiMatchIndicator() {
        return mAntiMatchIndicator;
    }


    public void setAntiMatchIndicator(Integer newIndicator) {
        if ((newIndicator == mAntiMatchIndicator)
            || ((newIndicator != null) && (newIndicator.equals(mAntiMatchIndicator)))) {
            // no change, do nothing
        } else {
            mAntiMatchIndicator = newIndicator;
            markAsChanged();
        }
    }


    public Integer getSubstringMatchIndicator() {
        return mSubstringMatchIndicator;
    }


    public void setSubstringMatchIndicator(Integer newIndicator) {
        if ((newIndicator == mSubstringMatchIndicator)
            || ((newIndicator != null) && (newIndicator.equals(mSubstringMatchIndicator)))) {
            // no change, do nothing
        } else {
            mSubstringMatchIndicator = newIndicator;
            markAsChanged();
        }
    }


    public Integer getUsedInRuleIndicator() {
        return mUsedInRuleIndicator;
    }


    public void setUsedInRuleIndicator(Integer newIndicator) {
        if ((newIndicator == mUsedInRuleIndicator)
            || ((newIndicator != null) && (newIndicator.equals(mUsedInRuleIndicator)))) {
            // no change, do nothing
        } else {
            mUsedInRuleIndicator = newIndicator;
            markAsChanged();
        }
    }


    public Boolean getSubType() {
        return mSubType;
    }


    public void setSubType(Boolean newValue) {
        // Setting null where false is held counts as a change; commit then leaves
        // SUBTYPE_COL_RULE_IND out of the column lists.
        if ((newValue == mSubType)
            || ((newValue != null) && (newValue.equals(mSubType)))) {
            // no change, do nothing
        } else {
            mSubType = newValue;
            markAsChanged();
        }
    }

    ////////////////////////////////////////////////////////////
    // Private operations
    ////////////////////////////////////////////////////////////

    /**
     * Logs the values of all fields to the log4j logger.
     */
    private void logObjectValues() {
        // Builds the message only when debug logging is on, producing one line such as
        // C_REPOS_MATCH_RULE_COMPONENT[ ROWID_MATCH_RULE_COMP=K1 CREATOR=null ...
        // SUBTYPE_COL_RULE_IND=false ]; CREATE_DATE is not included.
        if (log.isDebugEnabled()) {
            StringBuffer buf = new StringBuffer();
            buf.append("C_REPOS_MATCH_RULE_COMPONENT");
            buf.append("[ ");
            buf.append("ROWID_MATCH_RULE_COMP=");
            if (mMatchRuleComponentRowId == null) {
                buf.append("null");
            } else {
                buf.append(mMatchRuleComponentRowId.toString());
            }
            buf.append(' ');
            buf.append("CREATOR=");
            if (mCreator == null) {
                buf.append("null");
            } else {
                buf.append(mCreator.toString());
            }
            buf.append(' ');
            buf.append("LAST_UPDATE_DATE=");
            if (mLastUpdateDate == null) {
                buf.append("null");
            } else {
                buf.append(mLastUpdateDate.toString());
            }
            buf.append(' ');
            buf.append("UPDATED_BY=");
            if (mUpdatedBy == null) {
                buf.append("null");
            } else {
                buf.append(mUpdatedBy.toString());
            }
            buf.append(' ');
            buf.append("ROWID_MATCH_COLUMN=");
            if (mMatchColumnRowId == null) {
                buf.append("null");
            } else {
                buf.append(mMatchColumnRowId.toString());
            }
            buf.append(' ');
            buf.append("ROWID_MATCH_RULE=");
            if (mMatchRuleRowId == null) {
                buf.append("null");
            } else {
                buf.append(mMatchRuleRowId.toString());
            }
            buf.append(' ');
            buf.append("MATCH_WEIGHT_ADJUSTMENT=");
            if (mMatchWeightAdjustment == null) {
                buf.append("null");
            } else {
                buf.append(mMatchWeightAdjustment.toString());
            }
            buf.append(' ');
            buf.append("SEGMENT_MATCH_IND=");
            if (mSegmentMatchIndicator == null) {
                buf.append("null");
            } else {
                buf.append(mSegmentMatchIndicator.toString());
            }
            buf.append(' ');
            buf.append("SEGMENT_MATCH_VALUE=");
            if (mSegmentMatchValue == null) {
                buf.append("null");
            } else {
                buf.append(mSegmentMatchValue.toString());
            }
            buf.append(' ');
            buf.append("SEGMENT_MATCH_FULL_IND=");
            if (mSegmentMatchWithFullDataIndicator == null) {
                buf.append("null");
            } else {
                buf.append(mSegmentMatchWithFullDataIndicator.toString());
            }
            buf.append(' ');
            buf.append("NULL_MATCH_IND=");
            if (mNullMatchIndicator == null) {
                buf.append("null");
            } else {
                buf.append(mNullMatchIndicator.toString());
            }
            buf.append(' ');
            buf.append("ANTI_MATCH_IND=");
            if (mAntiMatchIndicator == null) {
                buf.append("null");
            } else {
                buf.append(mAntiMatchIndicator.toString());
            }
            buf.append(' ');
            buf.append("SUBSTRING_MATCH_IND=");
            if (mSubstringMatchIndicator == null) {
                buf.append("null");
            } else {
                buf.append(mSubstringMatchIndicator.toString());
            }
            buf.append(' ');
            buf.append("USED_IN_RULE_IND=");
            if (mUsedInRuleIndicator == null) {
                buf.append("null");
            } else {
                buf.append(mUsedInRuleIndicator.toString());
            }
            buf.append(' ');
            buf.append("SUBTYPE_COL_RULE_IND=");
            if (mSubType == null) {
                buf.append("null");
            } else {
                buf.append(mSubType.toString());
            }
            buf.append(' ');
            buf.append("]");

            log.debug(buf.toString());
        }
    }


    ////////////////////////////////////////////////////////////
    // Private data
    ////////////////////////////////////////////////////////////

    /** The logging target for this class. */
    private static Logger log = Logger.getLogger(ReposMatchRuleComponentDataAccessObject.class);

    // object attributes
    private String mMatchRuleComponentRowId;
    /**
     * Non-null values come only from populate and readExternal; commit never writes CREATE_DATE,
     * so on a new object it stays null until the row is loaded again.
     */
    private Timestamp mCreateDate;
    private String mCreator;
    /**
     * Set to the current time by each commit that gets past the status checks, before the insert,
     * update or delete runs, and read back by populate.
     */
    private Timestamp mLastUpdateDate;
    private String mUpdatedBy;
    private String mMatchColumnRowId;
    private String mMatchRuleRowId;
    private String mMatchWeightAdjustment;
    /**
     * Indicators are Integer rather than int so that a SQL NULL read by populate can be held as
     * null; commit leaves a null indicator out of the column lists.
     */
    private Integer mSegmentMatchIndicator;
    private String mSegmentMatchValue;
    private Integer mSegmentMatchWithFullDataIndicator;
    private Integer mNullMatchIndicator;
    private Integer mAntiMatchIndicator;
    private Integer mSubstringMatchIndicator;
    private Integer mUsedInRuleIndicator;
    /**
     * Held as a Boolean but stored as 0 or 1; null means the column is left out when committing.
     */
    private Boolean mSubType;

    // Constants for accessing database columns

    /** Name of the column <code><b>rowid_match_rule_comp</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String ROWID_MATCH_RULE_COMP = "ROWID_MATCH_RULE_COMP";

    /** Name of the column <code><b>create_date</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String CREATE_DATE = "CREATE_DATE";

    /** Name of the column <code><b>creator</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String CREATOR = "CREATOR";

    /** Name of the column <code><b>last_update_date</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /** Name of the column <code><b>updated_by</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String UPDATED_BY = "UPDATED_BY";

    /** Name of the column <code><b>rowid_match_column</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String ROWID_MATCH_COLUMN = "ROWID_MATCH_COLUMN";

    /** Name of the column <code><b>rowid_match_rule</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String ROWID_MATCH_RULE = "ROWID_MATCH_RULE";

    /** Name of the column <code><b>match_weight_adjustment</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String MATCH_WEIGHT_ADJUSTMENT = "MATCH_WEIGHT_ADJUSTMENT";

    /** Name of the column <code><b>segment_match_ind</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String SEGMENT_MATCH_IND = "SEGMENT_MATCH_IND";

    /** Name of the column <code><b>segment_match_value</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String SEGMENT_MATCH_VALUE = "SEGMENT_MATCH_VALUE";

    /** Name of the column <code><b>segment_match_full_ind</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String SEGMENT_MATCH_FULL_IND = "SEGMENT_MATCH_FULL_IND";

    /** Name of the column <code><b>null_match_ind</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String NULL_MATCH_IND = "NULL_MATCH_IND";

    /** Name of the column <code><b>anti_match_ind</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String ANTI_MATCH_IND = "ANTI_MATCH_IND";

    /** Name of the column <code><b>substring_match_ind</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String SUBSTRING_MATCH_IND = "SUBSTRING_MATCH_IND";

    /** Name of the column <code><b>used_in_rule_ind</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String USED_IN_RULE_IND = "USED_IN_RULE_IND";

    /** Name of the column <code><b>subtype_col_rule_ind</b></code> in database table <code><b>c_repos_match_rule_component</b></code>. */
    public static final String SUBTYPE_COL_RULE_IND = "SUBTYPE_COL_RULE_IND";

    /** Name of database table <code>c_repos_match_rule_component</code>. */
    public static final String C_REPOS_MATCH_RULE_COMPONENT = "C_REPOS_MATCH_RULE_COMPONENT";
}
