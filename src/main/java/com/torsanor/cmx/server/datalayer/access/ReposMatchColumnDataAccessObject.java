/*
 * Holds one row of the C_REPOS_MATCH_COLUMN table in memory and moves it between the database, XML
 * attributes and Java externalised streams. Setters record edits through markAsChanged. commit
 * then picks an INSERT, UPDATE or DELETE from the inherited data status, builds the SQL with
 * statement builders and binds only the fields the chosen branch includes. populate fills the
 * fields from a ResultSet row and marks the object existing, and fromXml does the same from an
 * element's attributes. The row id field and the inherited primary key are kept in step by
 * setPrimaryKey, setRowId, populate, fromXml and a successful insert, and writeExternal and
 * readExternal share one field order.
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
 * One instance stands for one match column row, keyed by ROWID_MATCH_COLUMN alone. Its data
 * status, inherited from DataAccessObject, decides what commit sends to the database.
 */
public class ReposMatchColumnDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMatchColumnDataObject {

    private static Logger log = Logger.getLogger(ReposMatchColumnDataAccessObject.class);

    /**
     * Mirrors the inherited primary key. setPrimaryKey writes both, so code that sets one without
     * the other leaves them apart until the next populate or commit.
     */
    private String mRowId = null;
    /**
     * Only populate and readExternal fill this field. No setter writes it, and commit never sends
     * CREATE_DATE.
     */
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mName = null;
    private String mOwningTableRowId = null;
    private Integer mSequence = null;
    private Integer mMatchKeyIndicator = null;
    private String mMatchKeyWidth = null;
    private Integer mFuzzyIndicator = null;
    private Integer mInterTableIndicator = null;
    /**
     * Stored in the table as an integer, 1 for true and 0 for false, by both commit branches. It
     * is read back as true for any nonzero value.
     */
    private Boolean mSubTypeColumnDefault = null;
    private String mMatchPathComponentId = null;

    // Column and table names
    public static final String ROWID_MATCH_COLUMN = "ROWID_MATCH_COLUMN";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String MATCH_COLUMN_NAME = "MATCH_COLUMN_NAME";
    public static final String MATCH_FOR_ROWID_TABLE = "MATCH_FOR_ROWID_TABLE";
    public static final String SEQ = "SEQ";
    public static final String MATCH_KEY_IND = "MATCH_KEY_IND";
    public static final String MATCH_KEY_WIDTH_STR = "MATCH_KEY_WIDTH_STR";
    public static final String FUZZY_IND = "FUZZY_IND";
    public static final String INTERTAB_MATCH_COL_IND = "INTERTAB_MATCH_COL_IND";
    public static final String SUBTYPE_COL_DEFAULT_IND = "SUBTYPE_COL_DEFAULT_IND";
    public static final String ROWID_MATCH_PATH_COMPONENT = "ROWID_MATCH_PATH_COMPONENT";
    public static final String C_REPOS_MATCH_COLUMN = "C_REPOS_MATCH_COLUMN";

    /**
     * Gives a new object the defaults an insert would write when nothing is set. For example, a
     * bare object inserts MATCH_KEY_IND 0, MATCH_KEY_WIDTH_STR TYPICAL, FUZZY_IND 0,
     * INTERTAB_MATCH_COL_IND 0 and SUBTYPE_COL_DEFAULT_IND 0. SEQ is left out because the sequence
     * starts null. The creator default is replaced by the modifying user at insert time.
     */
    public ReposMatchColumnDataAccessObject(DataObjectType dataObjectType) {
        super(dataObjectType);
        mRowId = null;
        mCreateDate = null;
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mName = null;
        mOwningTableRowId = null;
        mSequence = null;
        mMatchKeyIndicator = 0;
        mMatchKeyWidth = "TYPICAL";
        mFuzzyIndicator = 0;
        mInterTableIndicator = 0;
        mSubTypeColumnDefault = false;
        mMatchPathComponentId = null;
    }

    /**
     * The key passes through the overridden setPrimaryKey, so mRowId holds it as well. A NEW
     * object built this way skips row id generation in commit unless keyType is 1 and the key is
     * empty.
     */
    public ReposMatchColumnDataAccessObject(DataObjectType dataObjectType, String primaryKey) {
        this(dataObjectType);
        setPrimaryKey(primaryKey);
    }

    /**
     * Uses DataObjectType.MATCH_COLUMN as the type when none is given.
     */
    public ReposMatchColumnDataAccessObject() {
       this(DataObjectType.MATCH_COLUMN);
    }

    public ReposMatchColumnDataAccessObject(String primaryKey) {
        this(DataObjectType.MATCH_COLUMN, primaryKey);
    }

    /**
     * Two objects with keys are equal when their full keys match. For example, two separate
     * objects both keyed "ABC" are equal. If either key is null, only the same instance counts as
     * equal, so two unsaved objects are never equal to each other.
     */
    public boolean equals(Object other) {

       if (other instanceof ReposMatchColumnDataAccessObject) {
           ReposMatchColumnDataAccessObject dataObject =
                (ReposMatchColumnDataAccessObject) other;
           if (dataObject.getPrimaryKey() == null ||
                getPrimaryKey() == null) {
               return dataObject == this;
           } else {
               return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
           }
       }
       return false;
    }

    // Sets fields that are still null to their initial values
    public void setToInitialValues() {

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
       if (mName == null) {
           mName = null;
       }
       if (mOwningTableRowId == null) {
           mOwningTableRowId = null;
       }
       // A null sequence becomes 0 here, so a later insert includes SEQ with value 0 instead of
       // leaving the column out. The three integer indicators below are treated the same way.
       if (mSequence == null) {
           mSequence = 0;
       }
       if (mMatchKeyIndicator == null) {
           mMatchKeyIndicator = 0;
       }
       if (mMatchKeyWidth == null) {
           mMatchKeyWidth = null;
       }
       if (mFuzzyIndicator == null) {
           mFuzzyIndicator = 0;
       }
       if (mInterTableIndicator == null) {
           mInterTableIndicator = 0;
       }
       if (mSubTypeColumnDefault == null) {
           mSubTypeColumnDefault = null;
       }
       if (mMatchPathComponentId == null) {
           mMatchPathComponentId = null;
       }
    }

    /**
     * After the base behaviour runs, mCreator is cleared so that the constructor's CMX default
     * does not remain on an object treated as already stored.
     */
    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }

    /**
     * The key is a single column, so the full key is the plain primary key.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    // XML export is not supported; always returns null
    public Element toXml(Document root) {
        return null;
    }

    // Load from XML
    public void fromXml(Element root) {
        // DOM getAttribute returns an empty string for an absent attribute, so each length test
        // below treats a missing attribute and an empty one alike and falls back to null or the
        // constructor default.
        String value = root.getAttribute("ROWID_MATCH_COLUMN");
        if (value.length() > 0) {
            mRowId = value;
        } else {
            mRowId = null;
        }

        value = root.getAttribute("CREATE_DATE");
        if (value.length() > 0) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }

        value = root.getAttribute("CREATOR");
        if (value.length() > 0) {
            mCreator = value;
        } else {
            mCreator = "CMX";
        }

        value = root.getAttribute("LAST_UPDATE_DATE");
        if (value.length() > 0) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }

        value = root.getAttribute("UPDATED_BY");
        if (value.length() > 0) {
            mUpdatedBy = value;
        } else {
            mUpdatedBy = null;
        }

        value = root.getAttribute("MATCH_COLUMN_NAME");
        if (value.length() > 0) {
            mName = value;
        } else {
            mName = null;
        }

        value = root.getAttribute("MATCH_FOR_ROWID_TABLE");
        if (value.length() > 0) {
            mOwningTableRowId = value;
        } else {
            mOwningTableRowId = null;
        }

        value = root.getAttribute("SEQ");
        if (value.length() > 0) {
            // Integer.valueOf throws NumberFormatException for text that is not a decimal integer.
            // For example, SEQ="2a" ends the load with that exception, and the fields after it
            // keep their earlier values.
            mSequence = Integer.valueOf(value);
        } else {
            mSequence = null;
        }

        value = root.getAttribute("MATCH_KEY_IND");
        if (value.length() > 0) {
            mMatchKeyIndicator = Integer.valueOf(value);
        } else {
            mMatchKeyIndicator = 0;
        }

        value = root.getAttribute("MATCH_KEY_WIDTH_STR");
        if (value.length() > 0) {
            mMatchKeyWidth = value;
        } else {
            mMatchKeyWidth = "TYPICAL";
        }

        value = root.getAttribute("FUZZY_IND");
        if (value.length() > 0) {
            mFuzzyIndicator = Integer.valueOf(value);
        } else {
            mFuzzyIndicator = 0;
        }

        value = root.getAttribute("INTERTAB_MATCH_COL_IND");
        if (value.length() > 0) {
            mInterTableIndicator = Integer.valueOf(value);
        } else {
            mInterTableIndicator = 0;
        }

        value = root.getAttribute("SUBTYPE_COL_DEFAULT_IND");
        if (value.length() > 0) {
            // True for the text 1 or for true in any letter case. For example, "1", "TRUE" and
            // "true" give true, while "0", "yes" and "Y" give false.
            mSubTypeColumnDefault = "1".equals(value) || Boolean.valueOf(value);
        } else {
            mSubTypeColumnDefault = false;
        }

        value = root.getAttribute("ROWID_MATCH_PATH_COMPONENT");
        if (value.length() > 0) {
            mMatchPathComponentId = value;
        } else {
            mMatchPathComponentId = null;
        }

        // This needs a non-empty ROWID_MATCH_COLUMN attribute, since a null mRowId makes toString
        // throw NullPointerException. The key is set on the base class directly because mRowId
        // already holds it.
        super.setPrimaryKey(mRowId.toString());
        // Marking the object existing means a following commit returns at once until a setter
        // changes something.
        this.markAsExisting();
    }

    /**
     * Dispatches on the data status. EXISTING returns without work and NULL throws. NEW inserts,
     * DELETED deletes and CHANGED updates, and each successful path moves the status on so that a
     * repeated commit does not repeat the SQL.
     */
    public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {

        log.debug("Executing commit (current status = " + getDataStatus() + ") on "
                + getDataAccessObjectDescription());

        if (getDataStatus().equals(DataStatus.EXISTING)) {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }

        if (getDataStatus().equals(DataStatus.NULL)) {
            throw new DataAccessException("This data object has no valid data." +
                    "  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }

        // Get a new primary key (if applicable)
        if (getDataStatus().equals(DataStatus.NEW) && (mRowId == null ||
                ((keyType == 1) && mRowId.toString().equals("")))) {
            setPrimaryKey(generateNewRowId(connectionData, connection));
        }

        int rowCount;
        PreparedStatement ps = null;
        String sql = null;

        try {
            // The timestamp is taken before choosing a branch, so both the insert and the update
            // write it to LAST_UPDATE_DATE. The delete branch does not send it, but the field
            // still changes.
            mLastUpdateDate = new Timestamp(new Date().getTime());

            if (getDataStatus().equals(DataStatus.NEW)) {
                // Handle audit information
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

                InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();
                insert.setTableToInsertInto(C_REPOS_MATCH_COLUMN);

                // Empty strings are turned into null so that the null tests below leave those
                // columns out of the INSERT instead of writing empty text.
                if ((mRowId != null) && (mRowId.equals(""))) {
                    mRowId = null;
                }

                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }

                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                    mUpdatedBy = null;
                }

                if ((mName != null) && (mName.equals(""))) {
                    mName = null;
                }

                if ((mOwningTableRowId != null) && (mOwningTableRowId.equals(""))) {
                    mOwningTableRowId = null;
                }

                if ((mMatchKeyWidth != null) && (mMatchKeyWidth.equals(""))) {
                    mMatchKeyWidth = null;
                }

                if ((mMatchPathComponentId != null) && (mMatchPathComponentId.equals(""))) {
                    mMatchPathComponentId = null;
                }

                // The column list here and the parameter binding after prepare must use the same
                // order and the same null tests. Each included column takes the next placeholder,
                // so a column added in one list but not the other shifts every later parameter.
                // For example, with a null name, MATCH_FOR_ROWID_TABLE takes the fifth
                // placeholder.
                if (mRowId != null) {
                    insert.addToColumnList(ROWID_MATCH_COLUMN);
                }
                if (mCreator != null) {
                    insert.addToColumnList(CREATOR);
                }
                if (mLastUpdateDate != null) {
                    insert.addToColumnList(LAST_UPDATE_DATE);
                }
                if (mUpdatedBy != null) {
                    insert.addToColumnList(UPDATED_BY);
                }
                if (mName != null) {
                    insert.addToColumnList(MATCH_COLUMN_NAME);
                }
                if (mOwningTableRowId != null) {
                    insert.addToColumnList(MATCH_FOR_ROWID_TABLE);
                }
                if (mSequence != null) {
                    insert.addToColumnList(SEQ);
                }
                if (mMatchKeyIndicator != null) {
                    insert.addToColumnList(MATCH_KEY_IND);
                }
                if (mMatchKeyWidth != null) {
                    insert.addToColumnList(MATCH_KEY_WIDTH_STR);
                }
                if (mFuzzyIndicator != null) {
                    insert.addToColumnList(FUZZY_IND);
                }
                if (mInterTableIndicator != null) {
                    insert.addToColumnList(INTERTAB_MATCH_COL_IND);
                }
                if (mSubTypeColumnDefault != null) {
                    insert.addToColumnList(SUBTYPE_COL_DEFAULT_IND);
                }
                if (mMatchPathComponentId != null) {
                    insert.addToColumnList(ROWID_MATCH_PATH_COMPONENT);
                }

                ps = insert.getPreparedStatement(connection);
                sql = insert.getPreparedStatementQuery();
                int i = 1;
                // Logged after the empty-string clean-up and audit changes, so the debug line
                // shows the values actually bound.
                logObjectValues();
                if (mRowId != null) {
                    ps.setString(i++, mRowId);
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
                if (mName != null) {
                    ps.setString(i++, mName);
                }
                if (mOwningTableRowId != null) {
                    ps.setString(i++, mOwningTableRowId);
                }
                if (mSequence != null) {
                    ps.setInt(i++, mSequence);
                }
                if (mMatchKeyIndicator != null) {
                    ps.setInt(i++, mMatchKeyIndicator);
                }
                if (mMatchKeyWidth != null) {
                    ps.setString(i++, mMatchKeyWidth);
                }
                if (mFuzzyIndicator != null) {
                    ps.setInt(i++, mFuzzyIndicator);
                }
                if (mInterTableIndicator != null) {
                    ps.setInt(i++, mInterTableIndicator);
                }
                if (mSubTypeColumnDefault != null) {
                    // The boolean is written as 1 or 0, matching how populate reads it back
                    // through getInt.
                    ps.setInt(i++, (mSubTypeColumnDefault.booleanValue() ? 1 : 0));
                }
                if (mMatchPathComponentId != null) {
                    ps.setString(i++, mMatchPathComponentId);
                }

                rowCount = ps.executeUpdate();
                // On success the base key is refreshed from mRowId so that later deletes and
                // updates find the row. mRowId is expected to be non-null here because of the key
                // generation step above.
                if (rowCount > 0) {
                    // Store primary keys (so we can select on all fields)
                    super.setPrimaryKey(mRowId.toString());

                    markAsExisting();
                } else {
                    throw new DataAccessException("dataObject insert failed: count = " +
                            rowCount, log);
                }
            } else if (getDataStatus().equals(DataStatus.DELETED)) {

                DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();
                delete.setTableToDeleteFrom(C_REPOS_MATCH_COLUMN);

                // The delete matches on the row id alone. No other column takes part in the where
                // clause.
                StringBuffer whereClause = new StringBuffer();

                // Start building the where clause.
                whereClause.append(ROWID_MATCH_COLUMN + " = ?");

                delete.getWhereClause().setClause(whereClause.toString());

                ps = delete.getPreparedStatement(connection);
                sql = delete.getPreparedStatementQuery();
                int i = 1;
                logObjectValues();
                // The row id is bound through padString with a width of 14. The update branch
                // binds its where parameter the same way.
                ps.setString(i++, padString(mRowId, 14));

                rowCount = ps.executeUpdate();

                // A delete that removes no rows is only logged as an error. Unlike the insert and
                // update branches, it does not throw, and the status still moves on below.
                if (rowCount <= 0) {
                    log.error("dataObject delete failed: count = " + rowCount);
                }

                // After this, a further commit throws at the NULL status check until the object
                // gets new data.
                markAsNull();
            } else if (getDataStatus().equals(DataStatus.CHANGED)) {
                // The same empty-to-null clean-up as the insert branch. Here it means an emptied
                // text field is left out of the SET list and keeps its stored value.
                if ((mRowId != null) && (mRowId.equals(""))) {
                    mRowId = null;
                }

                if ((mCreator != null) && (mCreator.equals(""))) {
                    mCreator = null;
                }

                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
                    mUpdatedBy = null;
                }

                if ((mName != null) && (mName.equals(""))) {
                    mName = null;
                }

                if ((mOwningTableRowId != null) && (mOwningTableRowId.equals(""))) {
                    mOwningTableRowId = null;
                }

                if ((mMatchKeyWidth != null) && (mMatchKeyWidth.equals(""))) {
                    mMatchKeyWidth = null;
                }

                if ((mMatchPathComponentId != null) && (mMatchPathComponentId.equals(""))) {
                    mMatchPathComponentId = null;
                }

                // Change audit information
                mCreator = null;
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder update = getBuilderFactory().createUpdateStatementBuilder();
                update.setTableToUpdate(C_REPOS_MATCH_COLUMN);
                StringBuffer whereClause = new StringBuffer();
                whereClause.append(ROWID_MATCH_COLUMN + " = ?");

                update.getWhereClause().setClause(whereClause.toString());

                // The row id is also in the SET list. Its value comes from the same mRowId as the
                // where parameter bound last.
                if (mRowId != null) {
                    update.addColumn(ROWID_MATCH_COLUMN);
                }

                if (mCreator != null) {
                    update.addColumn(CREATOR);
                }

                if (mLastUpdateDate != null) {
                    update.addColumn(LAST_UPDATE_DATE);
                }

                if (mUpdatedBy != null) {
                    update.addColumn(UPDATED_BY);
                }

                if (mName != null) {
                    update.addColumn(MATCH_COLUMN_NAME);
                }

                if (mOwningTableRowId != null) {
                    update.addColumn(MATCH_FOR_ROWID_TABLE);
                }

                if (mSequence != null) {
                    update.addColumn(SEQ);
                }

                if (mMatchKeyIndicator != null) {
                    update.addColumn(MATCH_KEY_IND);
                }

                if (mMatchKeyWidth != null) {
                    update.addColumn(MATCH_KEY_WIDTH_STR);
                }

                if (mFuzzyIndicator != null) {
                    update.addColumn(FUZZY_IND);
                }

                // Both branches add the column, so INTERTAB_MATCH_COL_IND is always in the SET
                // list and a null indicator writes SQL NULL through the setNull call further down.
                // Most other null fields are left out and keep their stored values.
                if (mInterTableIndicator != null) {
                    update.addColumn(INTERTAB_MATCH_COL_IND);
                } else {
                    update.addColumn(INTERTAB_MATCH_COL_IND);
                }

                if (mSubTypeColumnDefault != null) {
                    update.addColumn(SUBTYPE_COL_DEFAULT_IND);
                }

                // ROWID_MATCH_PATH_COMPONENT is always set as well. For example,
                // setMatchPathComponentId(null) followed by commit writes NULL to the column,
                // while setName(null) leaves the stored name unchanged.
                if (mMatchPathComponentId != null) {
                    update.addColumn(ROWID_MATCH_PATH_COMPONENT);
                } else {
                    update.addColumn(ROWID_MATCH_PATH_COMPONENT);
                }

                ps = update.getPreparedStatement(connection);
                sql = update.getPreparedStatementQuery();
                int i = 1;
                logObjectValues();
                // The binding order must match the SET columns added above, with the same null
                // tests. The two columns that are always present also always take a placeholder,
                // either a value or setNull.
                if (mRowId != null) {
                    ps.setString(i++, mRowId);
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
                if (mName != null) {
                    ps.setString(i++, mName);
                }
                if (mOwningTableRowId != null) {
                    ps.setString(i++, mOwningTableRowId);
                }
                if (mSequence != null) {
                    ps.setInt(i++, mSequence);
                }
                if (mMatchKeyIndicator != null) {
                    ps.setInt(i++, mMatchKeyIndicator);
                }
                if (mMatchKeyWidth != null) {
                    ps.setString(i++, mMatchKeyWidth);
                }
                if (mFuzzyIndicator != null) {
                    ps.setInt(i++, mFuzzyIndicator);
                }
                if (mInterTableIndicator != null) {
                    ps.setInt(i++, mInterTableIndicator);
                } else {
                    ps.setNull(i++, java.sql.Types.INTEGER);
                }
                if (mSubTypeColumnDefault != null) {
                    ps.setInt(i++, (mSubTypeColumnDefault.booleanValue() ? 1 : 0));
                }
                if (mMatchPathComponentId != null) {
                    ps.setString(i++, mMatchPathComponentId);
                } else {
                    ps.setNull(i++, java.sql.Types.VARCHAR);
                }
                // The where parameter comes last, after every SET parameter, matching the single
                // placeholder in the where clause.
                ps.setString(i++, padString(mRowId, 14));

                rowCount = ps.executeUpdate();
                // Zero updated rows throws, and the status stays CHANGED, so a later commit tries
                // the update again.
                if (rowCount > 0) {

                    markAsExisting();
                } else {
                    throw new DataAccessException("dataObject update failed: count = " +
                            rowCount, log);
                }
            }
        } catch (SQLException e) {
            // Any SQLException from building, binding or running the statement is wrapped with the
            // code SIP-05001 and the SQL text. That text is still null if the failure came before
            // the statement was prepared.
            throw new DataAccessException("SIP-05001", null,
                    sql, e);
        } finally {
            // The statement is closed on every path. A failure to close is only logged, so it
            // never hides the result or the exception of the commit itself.
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ex) {
                log.warn("Failure when trying to close statement during commit",
                        ex);
            }
        }
    }

    public void populate(ResultSet resultSet) throws SQLException, DataAccessException {

        // trim strips padding from the stored row id. The column must not be null, because trim on
        // a null string throws before wasNull is checked.
        mRowId = resultSet.getString("ROWID_MATCH_COLUMN").trim();
        if (resultSet.wasNull()) {
           mRowId = null;
        }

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

        mName = resultSet.getString("MATCH_COLUMN_NAME");
        if (resultSet.wasNull()) {
           mName = null;
        }

        mOwningTableRowId = resultSet.getString("MATCH_FOR_ROWID_TABLE");
        if (resultSet.wasNull()) {
           mOwningTableRowId = null;
        }

        // getInt returns 0 for SQL NULL, so only the wasNull check tells a stored 0 from a missing
        // value. The same holds for the other integer columns.
        mSequence = resultSet.getInt("SEQ");
        if (resultSet.wasNull()) {
            mSequence = null;
        }

        mMatchKeyIndicator = resultSet.getInt("MATCH_KEY_IND");
        if (resultSet.wasNull()) {
            mMatchKeyIndicator = null;
        }

        mMatchKeyWidth = resultSet.getString("MATCH_KEY_WIDTH_STR");
        if (resultSet.wasNull()) {
           mMatchKeyWidth = null;
        }

        mFuzzyIndicator = resultSet.getInt("FUZZY_IND");
        if (resultSet.wasNull()) {
            mFuzzyIndicator = null;
        }

        mInterTableIndicator = resultSet.getInt("INTERTAB_MATCH_COL_IND");
        if (resultSet.wasNull()) {
            mInterTableIndicator = null;
        }

        // Any nonzero stored value gives true. For example, 1 and 2 both give true, 0 gives false,
        // and SQL NULL gives null after the wasNull check.
        mSubTypeColumnDefault = (resultSet.getInt("SUBTYPE_COL_DEFAULT_IND") != 0);
        if (resultSet.wasNull()) {
            mSubTypeColumnDefault = null;
        }

        mMatchPathComponentId = resultSet.getString("ROWID_MATCH_PATH_COMPONENT");
        if (resultSet.wasNull()) {
           mMatchPathComponentId = null;
        }

        // Empty strings read from the row become null. This matches what commit does before
        // writing, so an empty column and a null one look the same afterwards.
        if ((mRowId != null) && (mRowId.equals(""))) {
            mRowId = null;
        }

        if ((mCreator != null) && (mCreator.equals(""))) {
            mCreator = null;
        }

        if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
            mUpdatedBy = null;
        }

        if ((mName != null) && (mName.equals(""))) {
            mName = null;
        }

        if ((mOwningTableRowId != null) && (mOwningTableRowId.equals(""))) {
            mOwningTableRowId = null;
        }

        if ((mMatchKeyWidth != null) && (mMatchKeyWidth.equals(""))) {
            mMatchKeyWidth = null;
        }

        if ((mMatchPathComponentId != null) && (mMatchPathComponentId.equals(""))) {
            mMatchPathComponentId = null;
        }

        // Store primary keys (so we can select on all fields later)
        setPrimaryKey(mRowId.toString());

        markAsExisting();

        // clear old data status because data has been committed to
        // persistent storage
        clearOldStatus();
    }

    // Returns the blob contents, or null for a null blob
    private byte[] byteArray(Blob blob) throws SQLException {
        if (blob == null) {
            return null;
        } else {
            // Blob positions start at 1. The length is cast to int, so a blob longer than
            // Integer.MAX_VALUE bytes would not be read whole.
            return blob.getBytes(1L, (int) blob.length());
        }
    }

    // Set primary key
    public void setPrimaryKey(String key) {
        super.setPrimaryKey(key);
        mRowId = key;
    }

    /**
     * The write order must match readExternal field by field. Nullable numbers are written as a
     * flag byte, 0 for null and 1 followed by the value otherwise. For example, a sequence of 5
     * writes the bytes 1 then the int 5, and a null sequence writes only 0. The boolean is written
     * as a flag byte followed by a byte of 1 or 0.
     */
    public void writeExternal(ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mName);
        out.writeObject(mOwningTableRowId);
        if (mSequence == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mSequence);
        }
        if (mMatchKeyIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mMatchKeyIndicator);
        }
        out.writeObject(mMatchKeyWidth);
        if (mFuzzyIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mFuzzyIndicator);
        }
        if (mInterTableIndicator == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeInt(mInterTableIndicator);
        }
        if (mSubTypeColumnDefault == null) {
            out.writeByte(0);
        } else {
            out.writeByte(1);
            out.writeByte(mSubTypeColumnDefault.booleanValue() ? 1 : 0);
        }
        out.writeObject(mMatchPathComponentId);
    }

    /**
     * Reads in the order writeExternal writes. Any flag byte other than 1 is taken as null, and
     * for the boolean any nonzero second byte means true.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        mRowId = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mName = (String)in.readObject();
        mOwningTableRowId = (String)in.readObject();
        byte isNotNull;
        isNotNull = in.readByte();
        mSequence = (isNotNull == 1 ? Integer.valueOf(in.readInt()) : null);
        isNotNull = in.readByte();
        mMatchKeyIndicator = (isNotNull == 1 ? Integer.valueOf(in.readInt()) : null);
        mMatchKeyWidth = (String)in.readObject();
        isNotNull = in.readByte();
        mFuzzyIndicator = (isNotNull == 1 ? Integer.valueOf(in.readInt()) : null);
        isNotNull = in.readByte();
        mInterTableIndicator = (isNotNull == 1 ? Integer.valueOf(in.readInt()) : null);
        isNotNull = in.readByte();
        mSubTypeColumnDefault = (isNotNull == 1 ? Boolean.valueOf(in.readByte() != 0) : null);
        mMatchPathComponentId = (String)in.readObject();
    }

    public String getRowId() {
        return mRowId;
    }

    /**
     * Marks the object changed only when the value really differs. Unlike setPrimaryKey, it also
     * updates the base key and flags the object for commit.
     */
    public void setRowId(String newValue) {
        if ((newValue != mRowId) && (newValue == null || (!newValue.equals(mRowId)))) {
            mRowId = newValue;
            markAsChanged();
            super.setPrimaryKey(String.valueOf(newValue));
        }
    }

    /**
     * No setter exists for this field, and no commit branch writes CREATE_DATE.
     */
    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * A new value counts as a change when it is not the same reference and is either null or not
     * equal to the current value. For example, setting "A" over "A" does nothing, while setting
     * null over "A" marks the object changed. The setters below use the same test.
     */
    public void setCreator(String newValue) {
        if ((newValue != mCreator) && (newValue == null || (!newValue.equals(mCreator)))) {
            mCreator = newValue;
            markAsChanged();
        }
    }

    /**
     * commit refreshes this field with the current time on insert and update.
     */
    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    /**
     * commit sets this field to the modifying user on insert and update.
     */
    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    public String getName() {
        return mName;
    }

    /**
     * On update, a null or empty name is left out of the SET list, so clearing it here does not
     * clear the stored name.
     */
    public void setName(String newValue) {
        if ((newValue != mName) && (newValue == null || (!newValue.equals(mName)))) {
            mName = newValue;
            markAsChanged();
        }
    }

    public String getOwningTableRowId() {
        return mOwningTableRowId;
    }

    /**
     * Empty text is turned into null at commit, so it is never written.
     */
    public void setOwningTableRowId(String newValue) {
        if ((newValue != mOwningTableRowId) && (newValue == null || (!newValue.equals(mOwningTableRowId)))) {
            mOwningTableRowId = newValue;
            markAsChanged();
        }
    }

    public Integer getSequence() {
        return mSequence;
    }

    /**
     * Integer.equals compares values, so setting a different Integer instance holding the same
     * number does not mark the object changed.
     */
    public void setSequence(Integer newValue) {
        if ((newValue != mSequence) && (newValue == null || (!newValue.equals(mSequence)))) {
            mSequence = newValue;
            markAsChanged();
        }
    }

    public Integer getMatchKeyIndicator() {
        return mMatchKeyIndicator;
    }

    /**
     * A null indicator is left out of both the INSERT and the UPDATE.
     */
    public void setMatchKeyIndicator(Integer newValue) {
        if ((newValue != mMatchKeyIndicator) && (newValue == null || (!newValue.equals(mMatchKeyIndicator)))) {
            mMatchKeyIndicator = newValue;
            markAsChanged();
        }
    }

    public String getMatchKeyWidth() {
        return mMatchKeyWidth;
    }

    /**
     * An empty width becomes null at commit and is then left out. The TYPICAL default only applies
     * at construction and in fromXml.
     */
    public void setMatchKeyWidth(String newValue) {
        if ((newValue != mMatchKeyWidth) && (newValue == null || (!newValue.equals(mMatchKeyWidth)))) {
            mMatchKeyWidth = newValue;
            markAsChanged();
        }
    }

    public Integer getFuzzyIndicator() {
        return mFuzzyIndicator;
    }

    /**
     * A null value is left out of both the INSERT and the UPDATE.
     */
    public void setFuzzyIndicator(Integer newValue) {
        if ((newValue != mFuzzyIndicator) && (newValue == null || (!newValue.equals(mFuzzyIndicator)))) {
            mFuzzyIndicator = newValue;
            markAsChanged();
        }
    }

    public Integer getInterTableIndicator() {
        return mInterTableIndicator;
    }

    /**
     * Unlike most fields, a null set here is written as SQL NULL by an update. An insert simply
     * leaves the column out.
     */
    public void setInterTableIndicator(Integer newValue) {
        if ((newValue != mInterTableIndicator) && (newValue == null || (!newValue.equals(mInterTableIndicator)))) {
            mInterTableIndicator = newValue;
            markAsChanged();
        }
    }

    public Boolean getSubTypeColumnDefault() {
        return mSubTypeColumnDefault;
    }

    /**
     * A null value is left out of the written columns, while true and false become 1 and 0.
     */
    public void setSubTypeColumnDefault(Boolean newValue) {
        if ((newValue != mSubTypeColumnDefault) && (newValue == null || (!newValue.equals(mSubTypeColumnDefault)))) {
            mSubTypeColumnDefault = newValue;
            markAsChanged();
        }
    }

    public String getMatchPathComponentId() {
        return mMatchPathComponentId;
    }

    /**
     * A null value here is written as SQL NULL on update. An empty string is first turned into
     * null, so it clears the column too.
     */
    public void setMatchPathComponentId(String newValue) {
        if ((newValue != mMatchPathComponentId) && (newValue == null || (!newValue.equals(mMatchPathComponentId)))) {
            mMatchPathComponentId = newValue;
            markAsChanged();
        }
    }

    /**
     * Log object values if debug is enabled
     */
    private void logObjectValues() {

        // The string is built only when debug logging is on, so non-debug runs pay nothing.
        // CREATE_DATE is not included because commit never writes it.
        if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_MATCH_COLUMN);
            sb.append("[ ");
            sb.append("ROWID_MATCH_COLUMN=");
            if (mRowId == null) {
                sb.append("null");
            } else {
                sb.append(mRowId.toString());
            }
            sb.append(' ');
            sb.append("CREATOR=");
            if (mCreator == null) {
                sb.append("null");
            } else {
                sb.append(mCreator.toString());
            }
            sb.append(' ');
            sb.append("LAST_UPDATE_DATE=");
            if (mLastUpdateDate == null) {
                sb.append("null");
            } else {
                sb.append(mLastUpdateDate.toString());
            }
            sb.append(' ');
            sb.append("UPDATED_BY=");
            if (mUpdatedBy == null) {
                sb.append("null");
            } else {
                sb.append(mUpdatedBy.toString());
            }
            sb.append(' ');
            sb.append("MATCH_COLUMN_NAME=");
            if (mName == null) {
                sb.append("null");
            } else {
                sb.append(mName.toString());
            }
            sb.append(' ');
            sb.append("MATCH_FOR_ROWID_TABLE=");
            if (mOwningTableRowId == null) {
                sb.append("null");
            } else {
                sb.append(mOwningTableRowId.toString());
            }
            sb.append(' ');
            sb.append("SEQ=");
            if (mSequence == null) {
                sb.append("null");
            } else {
                sb.append(mSequence.toString());
            }
            sb.append(' ');
            sb.append("MATCH_KEY_IND=");
            if (mMatchKeyIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mMatchKeyIndicator.toString());
            }
            sb.append(' ');
            sb.append("MATCH_KEY_WIDTH_STR=");
            if (mMatchKeyWidth == null) {
                sb.append("null");
            } else {
                sb.append(mMatchKeyWidth.toString());
            }
            sb.append(' ');
            sb.append("FUZZY_IND=");
            if (mFuzzyIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mFuzzyIndicator.toString());
            }
            sb.append(' ');
            sb.append("INTERTAB_MATCH_COL_IND=");
            if (mInterTableIndicator == null) {
                sb.append("null");
            } else {
                sb.append(mInterTableIndicator.toString());
            }
            sb.append(' ');
            sb.append("SUBTYPE_COL_DEFAULT_IND=");
            if (mSubTypeColumnDefault == null) {
                sb.append("null");
            } else {
                sb.append(mSubTypeColumnDefault.toString());
            }
            sb.append(' ');
            sb.append("ROWID_MATCH_PATH_COMPONENT=");
            if (mMatchPathComponentId == null) {
                sb.append("null");
            } else {
                sb.append(mMatchPathComponentId.toString());
            }
            sb.append(' ');
            // The closing bracket follows a trailing space. For example, the line ends with
            // ROWID_MATCH_PATH_COMPONENT=null ] when no path component is set.
            sb.append("]");
            log.debug(sb.toString());
        }
    }
}
