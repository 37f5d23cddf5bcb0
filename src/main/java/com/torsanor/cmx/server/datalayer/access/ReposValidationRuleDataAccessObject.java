/*
 * Maps one row of the C_REPOS_VALID_RULE table to a Java object and back. Fields are filled from a
 * JDBC result set by populate, from a DOM element by fromXml, or through setters that mark the
 * object changed. commit then reads the data status inherited from DataAccessObject, issues an
 * INSERT, UPDATE or DELETE built from the same fields, and moves the status on. The primary key is
 * held both in the superclass and in mRowId, and setPrimaryKey, populate, fromXml and commit keep
 * the two in step. writeExternal and readExternal carry every field across Java serialization in
 * one fixed order that both must share.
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
 * One validation rule row; the field list below is the single source for every SQL, XML, log and
 * stream conversion in the class, so adding a column means touching each of those methods.
 */
public class ReposValidationRuleDataAccessObject extends DataAccessObject
implements Externalizable,
                       DataAccessObjectForDatabase,
                       ConvertableDataObject,
                       Cloneable,
                       ReposValidationRuleDataObject,
                       ReposValidationRuleColumnInfoDataObject {
  /**
   * Shared by all instances; commit and logObjectValues write debug output to it, and it is handed
   * to DataAccessException so failures get logged.
   */
  private static Logger log = Logger.getLogger(ReposValidationRuleDataAccessObject.class);

  // Attributes
  private String mRowId = null;
  /**
   * commit never adds CREATE_DATE to an insert or update, so this value only ever arrives through
   * populate or readExternal.
   */
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  /**
   * Integer fields use null for SQL NULL; commit includes a column only when its field is
   * non-null.
   */
  private Integer mValidRuleTypeRowId = null;
  private String mBaseObjectId = null;
  private String mSqlWhereClause = null;
  private Integer mExecutionSequence = null;
  private String mName = null;
  /**
   * These three are loaded by populate, serialized, and exposed through setters, but no statement
   * built in commit writes ROWID_COLUMN, DOWNGRADE_IMPACT_PCT or RESERVE_MIN_TRUST_IND.
   */
  private String mColumnRowId = null;
  private Integer mDowngradePercentage = null;
  private Integer mReserveMinimumTrust = null;

  /**
   * Column names double as SQL column names in commit, attribute names in fromXml and labels in
   * logObjectValues.
   */
  public static final String ROWID_VALID_RULE             = "ROWID_VALID_RULE";
  public static final String CREATE_DATE                  = "CREATE_DATE";
  public static final String CREATOR                      = "CREATOR";
  public static final String LAST_UPDATE_DATE             = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY                   = "UPDATED_BY";
  public static final String ROWID_VALID_RULE_TYPE        = "ROWID_VALID_RULE_TYPE";
  public static final String ROWID_TABLE                  = "ROWID_TABLE";
  public static final String SQL_WHERE_CLAUSE             = "SQL_WHERE_CLAUSE";
  public static final String EXECUTION_SEQ                = "EXECUTION_SEQ";
  public static final String VALID_RULE_DESC              = "VALID_RULE_DESC";
  public static final String ROWID_COLUMN                 = "ROWID_COLUMN";
  public static final String DOWNGRADE_IMPACT_PCT         = "DOWNGRADE_IMPACT_PCT";
  public static final String RESERVE_MIN_TRUST_IND        = "RESERVE_MIN_TRUST_IND";

  /**
   * Target table for every statement commit builds, and the prefix of the debug dump.
   */
  public static final String C_REPOS_VALID_RULE = "C_REPOS_VALID_RULE";

  /**
   * Construct an empty data object.
   *
   * @param dataObjectType what type of object are we.
   */
  public ReposValidationRuleDataAccessObject(DataObjectType dataObjectType) {
    super(dataObjectType);
    mRowId = null;
    mCreateDate = null;
    // A new object starts with "CMX" as creator; commit's insert replaces it with
    // getModifyingUser, and fromXml falls back to the same value when the attribute is empty.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mValidRuleTypeRowId = null;
    mBaseObjectId = null;
    mSqlWhereClause = null;
    mExecutionSequence = null;
    mName = null;
    mColumnRowId = null;
    mDowngradePercentage = null;
    mReserveMinimumTrust = null;

  } // constructor

  /**
   * Construct a partial data object with the given pk.
   *
   * @param dataObjectType what type of object are we.
   * @param pk the primary key.
   */
  public ReposValidationRuleDataAccessObject(DataObjectType dataObjectType, String pk) {
    this(dataObjectType);
    // This resolves to this class's override, so mRowId receives pk as well as the superclass key.
    setPrimaryKey(pk);
  }

  /**
   * Construct an empty data object.
   */
  public ReposValidationRuleDataAccessObject() {
    // Objects built without an explicit type are typed as DataObjectType.VALIDATION_RULE.
    this(DataObjectType.VALIDATION_RULE);
  }

  /**
   * Construct a data object with the given pk.
   */
  public ReposValidationRuleDataAccessObject(String pk) {
    this(DataObjectType.VALIDATION_RULE, pk);
  }

  /**
   * Are we equal to the passed data object?
   *
   * @param obj is the other data object that we're being compared with.
   * @return true if we're equal to obj.
   */
  public boolean equals(Object obj) {
    if (obj instanceof ReposValidationRuleDataAccessObject) {
      ReposValidationRuleDataAccessObject valObj = (ReposValidationRuleDataAccessObject)obj;
      // Objects of other classes, null included, fail the instanceof test and are never equal.
      if ((valObj.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
        // at least one of the objects is a template (no pk),
        // so default to comparing object addresses.
        return (valObj == this);
      } else {
        // compare the pk values.
        return (valObj.getFullPrimaryKey().equals(getFullPrimaryKey()));
      }
    } else {
      return false;
    }
  }

  /**
   * Initialize the object attributes
   */
  public void setToInitialValues() {
    // Each field keeps any value already set; where a field is null, only the four Integer fields
    // actually change, each to 0. For example, a new object run through this commits
    // ROWID_VALID_RULE_TYPE and EXECUTION_SEQ as 0 instead of leaving them out of the insert.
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

    if (mValidRuleTypeRowId == null) {
      mValidRuleTypeRowId = Integer.valueOf(0);
    }

    if (mBaseObjectId == null) {
      mBaseObjectId = null;
    }

    if (mSqlWhereClause == null) {
      mSqlWhereClause = null;
    }

    if (mExecutionSequence == null) {
      mExecutionSequence = Integer.valueOf(0);
    }

    if (mName == null) {
      mName = null;
    }

    if (mColumnRowId == null) {
      mColumnRowId = null;
    }

    if (mDowngradePercentage == null) {
      mDowngradePercentage = Integer.valueOf(0);
    }

    if (mReserveMinimumTrust == null) {
      mReserveMinimumTrust = Integer.valueOf(0);
    }

  } // setToInitialValues

  /**
   * Markes a data object as existing, without saving it to the database.
   */
  public void forceExisting() {
    // Clearing mCreator after the status change means getCreator returns null for an object marked
    // existing this way, rather than the constructor's default.
    super.forceExisting();
    mCreator = null;
  }

  /**
   * Get the full primary key as a string.
   *
   * @return    The full primary key.
   */
  public String getFullPrimaryKey() {
    // The key is the single ROWID_VALID_RULE column, so the full key equals the plain key; equals
    // relies on this.
    return getPrimaryKey();
  } // getFullPrimaryKey

  /**
   * XML export is not supported for this object.
   *
   * @param parentDocument is the document that would own the element.
   *
   * @return always null.
   *
   */
  public Element toXml(Document parentDocument) {
    return null;
  }

  /**
   * Allocate storage for and initialize the attributes from a dom element
   */
  public void fromXml(Element element) {
    // Only string attributes are copied from the element; after the key is set the object counts
    // as already stored.
    String attributeValue = null; // used as a temporary attribute string

    // get primitive attributes
    attributeValue = element.getAttribute(ROWID_VALID_RULE);
    // DOM getAttribute returns an empty string, not null, for a missing attribute, so this length
    // test treats missing and blank alike and stores null for both.
    if (attributeValue.length() > 0) {
      mRowId = attributeValue;
    } else {
      mRowId = null;
    }
    attributeValue = element.getAttribute(CREATE_DATE);
    if (attributeValue.length() > 0) {
      mCreateDate = null;
    } else {
      mCreateDate = null;
    }
    attributeValue = element.getAttribute(CREATOR);
    if (attributeValue.length() > 0) {
      mCreator = attributeValue;
    } else {
      // Same default creator as the constructor, so an element without CREATOR yields the same
      // state as a fresh object.
      mCreator = "CMX";
    }
    attributeValue = element.getAttribute(LAST_UPDATE_DATE);
    if (attributeValue.length() > 0) {
      mLastUpdateDate = null;
    } else {
      mLastUpdateDate = null;
    }
    attributeValue = element.getAttribute(UPDATED_BY);
    if (attributeValue.length() > 0) {
      mUpdatedBy = attributeValue;
    } else {
      mUpdatedBy = null;
    }
    attributeValue = element.getAttribute(ROWID_VALID_RULE_TYPE);
    if (attributeValue.length() > 0) {
      mValidRuleTypeRowId = null;
    } else {
      mValidRuleTypeRowId = null;
    }
    attributeValue = element.getAttribute(ROWID_TABLE);
    if (attributeValue.length() > 0) {
      mBaseObjectId = attributeValue;
    } else {
      mBaseObjectId = null;
    }
    attributeValue = element.getAttribute(SQL_WHERE_CLAUSE);
    if (attributeValue.length() > 0) {
      mSqlWhereClause = attributeValue;
    } else {
      mSqlWhereClause = null;
    }
    attributeValue = element.getAttribute(EXECUTION_SEQ);
    if (attributeValue.length() > 0) {
      mExecutionSequence = null;
    } else {
      mExecutionSequence = null;
    }
    attributeValue = element.getAttribute(VALID_RULE_DESC);
    if (attributeValue.length() > 0) {
      mName = attributeValue;
    } else {
      mName = null;
    }
    attributeValue = element.getAttribute(ROWID_COLUMN);
    if (attributeValue.length() > 0) {
      mColumnRowId = attributeValue;
    } else {
      mColumnRowId = null;
    }
    attributeValue = element.getAttribute(DOWNGRADE_IMPACT_PCT);
    if (attributeValue.length() > 0) {
      mDowngradePercentage = null;
    } else {
      mDowngradePercentage = null;
    }
    attributeValue = element.getAttribute(RESERVE_MIN_TRUST_IND);
    if (attributeValue.length() > 0) {
      mReserveMinimumTrust = null;
    } else {
      mReserveMinimumTrust = null;
    }
    // mark object as existing
    super.setPrimaryKey(mRowId.toString());
    // Because the object is marked existing, a commit straight after fromXml returns without SQL
    // until a setter marks it changed.
    markAsExisting();

  } // fromXml

  /**
   * Commit a data access object using a database.
   *
   * @param connData is the connection data used to generate new row ids.
   * @param conn is the connection that will perform the commits.
   *
   */
  public void commit(ConnectionData connData, Connection conn) throws SQLException, DataAccessException {
    // Only NEW, CHANGED and DELETED reach the SQL below; EXISTING returns early and NULL is
    // rejected.
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

    if (getDataStatus().equals(DataStatus.EXISTING)) {
      // unchanged object, no problemo.
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    } else if (getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }
    // A new object with no row id gets one from generateNewRowId before anything is bound; when
    // keyType is 1 an empty row id also counts as missing.
    if (getDataStatus().equals(DataStatus.NEW) && ((mRowId == null) || ((keyType == 1) && mRowId.toString().equals("")))) {
      setPrimaryKey(generateNewRowId(connData, conn));
    }
    // stmtType holds whichever prepared statement gets created so the finally block can close it;
    // psq keeps its query text for the wrapped exception.
    Statement stmtType = null;
    String psq = null;
    // Now, based on the type of this object, do the right thing.
    try {
      // update the last_modification_date.
      mLastUpdateDate = new Timestamp(new Date().getTime());
      // now perform the correct action for our object status
      if (getDataStatus().equals(DataStatus.NEW)) {
        // An insert stamps both creator and updater with the current modifying user, and the
        // timestamp taken just above becomes LAST_UPDATE_DATE, so every insert and update carries
        // a fresh time.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();
        InsertStatementBuilder insCmd = getBuilderFactory().createInsertStatementBuilder();
        insCmd.setTableToInsertInto(C_REPOS_VALID_RULE);
        // patch: blank strings represent null values; so set null in place of blanks
        if ((mRowId != null) && mRowId.equals("")) {
          mRowId = null; // patch
        }
        if ((mCreator != null) && mCreator.equals("")) {
          mCreator = null; // patch
        }
        if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
          mUpdatedBy = null; // patch
        }
        if ((mBaseObjectId != null) && mBaseObjectId.equals("")) {
          mBaseObjectId = null; // patch
        }
        if ((mSqlWhereClause != null) && mSqlWhereClause.equals("")) {
          mSqlWhereClause = null; // patch
        }
        if ((mName != null) && mName.equals("")) {
          mName = null; // patch
        } // patch

        // column name (and type) addition code
        if (mRowId != null) {
          // The column list here and the binding block after it must test the same fields in the
          // same order, since placeholders are numbered by position. With only row id, creator,
          // last update date, updater and rule type set, the insert has five columns bound as 1 to
          // 5 in that order.
          insCmd.addToColumnList(ROWID_VALID_RULE);
        }
        if (mCreator != null) {
          insCmd.addToColumnList(CREATOR);
        }
        if (mLastUpdateDate != null) {
          insCmd.addToColumnList(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          insCmd.addToColumnList(UPDATED_BY);
        }
        if (mValidRuleTypeRowId != null) {
          insCmd.addToColumnList(ROWID_VALID_RULE_TYPE);
        }
        if (mBaseObjectId != null) {
          insCmd.addToColumnList(ROWID_TABLE);
        }
        if (mSqlWhereClause != null) {
          insCmd.addToColumnList(SQL_WHERE_CLAUSE);
        }
        if (mExecutionSequence != null) {
          insCmd.addToColumnList(EXECUTION_SEQ);
        }
        if (mName != null) {
          insCmd.addToColumnList(VALID_RULE_DESC);
        }
        // The statement text is produced from the column list, so every addToColumnList call has
        // to come before this.
        PreparedStatement pstmt = insCmd.getPreparedStatement(conn);
        psq = insCmd.getPreparedStatementQuery();
        stmtType = pstmt;
        // JDBC parameter indexes start at 1; i advances once per bound value so it tracks the
        // column list exactly.
        int i = 1;
        // Builds and writes the dump only when debug logging is enabled.
        logObjectValues();

        // variable addition code
        if (mRowId != null) {
          pstmt.setString(i++, mRowId);
        }
        if (mCreator != null) {
          pstmt.setString(i++, mCreator);
        }
        if (mLastUpdateDate != null) {
          pstmt.setTimestamp(i++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          pstmt.setString(i++, mUpdatedBy);
        }
        if (mValidRuleTypeRowId != null) {
          pstmt.setInt(i++, mValidRuleTypeRowId.intValue());
        }
        if (mBaseObjectId != null) {
          pstmt.setString(i++, mBaseObjectId);
        }
        if (mSqlWhereClause != null) {
          pstmt.setString(i++, mSqlWhereClause);
        }
        if (mExecutionSequence != null) {
          pstmt.setInt(i++, mExecutionSequence.intValue());
        }
        if (mName != null) {
          pstmt.setString(i++, mName);
        }
        int count = pstmt.executeUpdate();
        // Zero inserted rows throw; markAsExisting is then skipped, so the status stays NEW.
        if (count > 0) {
        } else {
          throw new DataAccessException("dataObject insert failed: count = " + count, log);
        }
        // Re-syncs the superclass key with mRowId and marks the row stored, making the next commit
        // a no-op until something changes.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
      } else if (getDataStatus().equals(DataStatus.DELETED)) {
        // The delete is keyed only by ROWID_VALID_RULE, one placeholder bound below.
        DeleteStatementBuilder delCmd = getBuilderFactory().createDeleteStatementBuilder();
        delCmd.setTableToDeleteFrom(C_REPOS_VALID_RULE);
        StringBuffer sClause = new StringBuffer(ROWID_VALID_RULE + " = ?");
        delCmd.getWhereClause().setClause(sClause.toString());
        PreparedStatement prepSt = null;
        prepSt = delCmd.getPreparedStatement(conn);
        psq = delCmd.getPreparedStatementQuery();
        stmtType = prepSt;
        PreparedStatement pstmt = prepSt;
        int i = 1;
        logObjectValues();
        // The key passes through padString with a length of 14 before binding; the update's WHERE
        // value is prepared the same way.
        pstmt.setString(i++, padString(mRowId, 14));
        int count = pstmt.executeUpdate();
        if (count > 0) {
        } else {
          // Unlike insert and update, a delete that touches no rows only logs, and the object is
          // still marked null afterwards.
          log.error("dataObject delete failed: count = " + count);
        }
        // After this the status is NULL, so any later commit on this object throws.
        markAsNull();
      } else if (getDataStatus().equals(DataStatus.CHANGED)) {
        // patch: blank strings represent null values
        if ((mRowId != null) && mRowId.equals("")) {
          // Same blank-to-null conversion as the insert, so blank strings are left out of the SET
          // list.
          mRowId = null; // patch
        }
        if ((mCreator != null) && mCreator.equals("")) {
          mCreator = null; // patch
        }
        if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
          mUpdatedBy = null; // patch
        }
        if ((mBaseObjectId != null) && mBaseObjectId.equals("")) {
          mBaseObjectId = null; // patch
        }
        if ((mSqlWhereClause != null) && mSqlWhereClause.equals("")) {
          mSqlWhereClause = null; // patch
        }
        if ((mName != null) && mName.equals("")) {
          mName = null; // patch
        } // patch
          // major patch: can't update creator
        mCreator = null;
        // patch 2: make sure "updated by" is latest person to update
        mUpdatedBy = getModifyingUser();
        // mCreator was just cleared, so CREATOR never appears in an update and the stored creator
        // stays as it was; UPDATED_BY always gets the current modifying user.
        UpdateStatementBuilder updCmd = getBuilderFactory().createUpdateStatementBuilder();
        updCmd.setTableToUpdate(C_REPOS_VALID_RULE);

        // The WHERE clause has a single placeholder, and it is bound last, after every SET value.
        StringBuffer sClause = new StringBuffer(ROWID_VALID_RULE + " = ?");
        updCmd.getWhereClause().setClause(sClause.toString());

        // column name (and type) addition code
        if (mRowId != null) {
          // When mRowId is non-null, the key column is also part of the SET list, bound to the
          // unpadded mRowId.
          updCmd.addColumn(ROWID_VALID_RULE);
        }
        if (mCreator != null) {
          updCmd.addColumn(CREATOR);
        }
        if (mLastUpdateDate != null) {
          updCmd.addColumn(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          updCmd.addColumn(UPDATED_BY);
        }
        if (mValidRuleTypeRowId != null) {
          updCmd.addColumn(ROWID_VALID_RULE_TYPE);
        }
        if (mBaseObjectId != null) {
          updCmd.addColumn(ROWID_TABLE);
        }
        if (mSqlWhereClause != null) {
          updCmd.addColumn(SQL_WHERE_CLAUSE);
        }
        if (mExecutionSequence != null) {
          updCmd.addColumn(EXECUTION_SEQ);
        }
        if (mName != null) {
          updCmd.addColumn(VALID_RULE_DESC);
        }
        PreparedStatement pstmt = updCmd.getPreparedStatement(conn);
        psq = updCmd.getPreparedStatementQuery();
        stmtType = pstmt;
        // Counts SET parameters from 1; the final value of i becomes the WHERE parameter index.
        int i = 1;
        logObjectValues();

        // variable addition code
        if (mRowId != null) {
          pstmt.setString(i++, mRowId);
        }
        if (mCreator != null) {
          pstmt.setString(i++, mCreator);
        }
        if (mLastUpdateDate != null) {
          pstmt.setTimestamp(i++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          pstmt.setString(i++, mUpdatedBy);
        }
        if (mValidRuleTypeRowId != null) {
          pstmt.setInt(i++, mValidRuleTypeRowId.intValue());
        }
        if (mBaseObjectId != null) {
          pstmt.setString(i++, mBaseObjectId);
        }
        if (mSqlWhereClause != null) {
          pstmt.setString(i++, mSqlWhereClause);
        }
        if (mExecutionSequence != null) {
          pstmt.setInt(i++, mExecutionSequence.intValue());
        }
        if (mName != null) {
          pstmt.setString(i++, mName);
        }
        // The WHERE key takes the index after the last SET value. With row id, last update date,
        // updater and rule type set, the SET values bind at 1 to 4 and the key binds at 5.
        pstmt.setString(i++, padString(mRowId, 14));
        int count = pstmt.executeUpdate();
        if (count > 0) {
        } else {
          // An update that matches no row throws, and markAsExisting is skipped so the status
          // stays CHANGED.
          throw new DataAccessException("dataObject update failed: count = " + count, log);
        }
        markAsExisting();
      }
    } catch (SQLException sqlEx) {
      // Any SQLException from any branch is wrapped together with the query text; psq is still
      // null if the failure came before a statement was prepared.
      throw new DataAccessException("SIP-05001", null, psq, sqlEx);
    } finally {
      try {
        // Closing in finally frees the statement on success and on failure; a close error is only
        // logged, so it cannot replace an exception already being thrown.
        if (stmtType != null) stmtType.close();
      } catch (SQLException ex) {
        log.warn("Failure when trying to close statement during commit", ex);
      }
    }
  } // commit

  /**
   * fill this object from a JDBC Result set
   *
   * @param rs is the result set to get data with.
   * @throws  SQLException is thrown if an SQL error occurs.
   * @throws  DataAccessException
   */
  public void populate(ResultSet rs) throws SQLException, DataAccessException {
    // populate the attributes
    mRowId = rs.getString("ROWID_VALID_RULE").trim();
    // ResultSet.wasNull describes the last column read, so each check has to follow its own getter
    // directly.
    if (rs.wasNull()) {
      mRowId = null;
    }
    mCreateDate = rs.getTimestamp("CREATE_DATE");
    if (rs.wasNull()) {
      mCreateDate = null;
    }
    mCreator = rs.getString("CREATOR");
    if (rs.wasNull()) {
      mCreator = null;
    }
    mLastUpdateDate = rs.getTimestamp("LAST_UPDATE_DATE");
    if (rs.wasNull()) {
      mLastUpdateDate = null;
    }
    mUpdatedBy = rs.getString("UPDATED_BY");
    if (rs.wasNull()) {
      mUpdatedBy = null;
    }
    // getInt returns 0 for SQL NULL, so only the wasNull check tells a stored 0 from a NULL.
    mValidRuleTypeRowId = Integer.valueOf(rs.getInt("ROWID_VALID_RULE_TYPE"));
    if (rs.wasNull()) {
      mValidRuleTypeRowId = null;
    }
    mBaseObjectId = rs.getString("ROWID_TABLE");
    if (rs.wasNull()) {
      mBaseObjectId = null;
    }
    mSqlWhereClause = rs.getString("SQL_WHERE_CLAUSE");
    if (rs.wasNull()) {
      mSqlWhereClause = null;
    }
    mExecutionSequence = Integer.valueOf(rs.getInt("EXECUTION_SEQ"));
    if (rs.wasNull()) {
      mExecutionSequence = null;
    }
    mName = rs.getString("VALID_RULE_DESC");
    if (rs.wasNull()) {
      mName = null;
    }
    mColumnRowId = rs.getString("ROWID_COLUMN");
    if (rs.wasNull()) {
      mColumnRowId = null;
    }
    mDowngradePercentage = Integer.valueOf(rs.getInt("DOWNGRADE_IMPACT_PCT"));
    if (rs.wasNull()) {
      mDowngradePercentage = null;
    }
    mReserveMinimumTrust = Integer.valueOf(rs.getInt("RESERVE_MIN_TRUST_IND"));
    if (rs.wasNull()) {
      mReserveMinimumTrust = null;
    }
    // check for blanks
    if ((mRowId != null) && mRowId.equals("")) {
      // Blank strings load as null, matching commit, which never writes blanks; this runs before
      // the key is set.
      mRowId = null;
    }
    if ((mCreator != null) && mCreator.equals("")) {
      mCreator = null;
    }
    if ((mUpdatedBy != null) && mUpdatedBy.equals("")) {
      mUpdatedBy = null;
    }
    if ((mBaseObjectId != null) && mBaseObjectId.equals("")) {
      mBaseObjectId = null;
    }
    if ((mSqlWhereClause != null) && mSqlWhereClause.equals("")) {
      mSqlWhereClause = null;
    }
    if ((mName != null) && mName.equals("")) {
      mName = null;
    }
    if ((mColumnRowId != null) && mColumnRowId.equals("")) {
      mColumnRowId = null;
    }
    // set pk
    setPrimaryKey(mRowId.toString());
    // allow following code to properly treat this object as freshly-loaded.
    markAsExisting();
    clearOldStatus();

  } // populate

  /**
   * Given a BLOB, return a byte array. Note that any null columns will return a
   * null byte array.
   *
   * @param source is the BLOB that'll be retrieved.
   * @return a byte array containing the contents of the Blob, or a null if there
   * aren't any contents.
   */
  private byte[] byteArray(Blob source) throws SQLException {
    // Blob positions are 1-based, so reading from 1 for length() bytes returns the whole content;
    // the cast limits it to int range.
    if (source == null) {
      return null;
    } else {
      return source.getBytes(1, (int)source.length());
    }
  }

  /**
   * Keeps the superclass key and mRowId in step without marking the object changed, which lets
   * constructors and commit set the key quietly.
   */
  public void setPrimaryKey(String pk) {
    super.setPrimaryKey(pk);
    mRowId = pk;
  }

  /**
   * The write order here must match readExternal exactly. Each Integer is written as a flag byte,
   * 1 followed by the int or 0 alone; an execution sequence of 5 writes 1 then 5, while null
   * writes only 0.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    out.writeObject(mRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    if (mValidRuleTypeRowId == null) {
      out.writeByte(0);
    } else {
      out.writeByte(1);
      out.writeInt(mValidRuleTypeRowId.intValue());
    }
    out.writeObject(mBaseObjectId);
    out.writeObject(mSqlWhereClause);
    if (mExecutionSequence == null) {
      out.writeByte(0);
    } else {
      out.writeByte(1);
      out.writeInt(mExecutionSequence.intValue());
    }
    out.writeObject(mName);
    out.writeObject(mColumnRowId);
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

  /**
   * Reads fields in the order writeExternal wrote them; any flag byte other than 1 yields a null
   * Integer with no int read.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    super.readExternal(in);
    mRowId = (String)in.readObject();
    mCreateDate = (Timestamp)in.readObject();
    mCreator = (String)in.readObject();
    mLastUpdateDate = (Timestamp)in.readObject();
    mUpdatedBy = (String)in.readObject();
    byte isNotNull = in.readByte();
    mValidRuleTypeRowId = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
    mBaseObjectId = (String)in.readObject();
    mSqlWhereClause = (String)in.readObject();
    isNotNull = in.readByte();
    mExecutionSequence = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
    mName = (String)in.readObject();
    mColumnRowId = (String)in.readObject();
    isNotNull = in.readByte();
    mDowngradePercentage = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
    isNotNull = in.readByte();
    mReserveMinimumTrust = (isNotNull == 1) ? Integer.valueOf(in.readInt()) : null;
  }

  public String getRowId() {
    return mRowId;
  }

  public void setRowId(String theValue) {
    // Every setter returns early when the value is unchanged, whether it is the same reference,
    // both null, or equal, so re-setting a value never flips the status to CHANGED.
    if ((theValue == mRowId) || ((theValue != null) && theValue.equals(mRowId))) {
      return;
    }
    mRowId = theValue;
    markAsChanged();
    // Unlike setPrimaryKey, this marks the object changed as well as updating the superclass key.
    super.setPrimaryKey(String.valueOf(theValue));
  }

  /**
   * Create date, last update date and updater have getters only; commit sets the last two itself.
   */
  public Timestamp getCreateDate() {
    return mCreateDate;
  }

  public String getCreator() {
    return mCreator;
  }

  /**
   * A creator set here on a stored object is cleared again by commit's update branch before the
   * statement is built.
   */
  public void setCreator(String theValue) {
    if ((theValue == mCreator) || ((theValue != null) && theValue.equals(mCreator))) {
      return;
    }
    mCreator = theValue;
    markAsChanged();
  }

  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

  public String getUpdatedBy() {
    return mUpdatedBy;
  }

  public Integer getValidRuleTypeRowId() {
    return mValidRuleTypeRowId;
  }

  /**
   * Integer setters compare with equals, so a different but equal Integer instance is also treated
   * as no change.
   */
  public void setValidRuleTypeRowId(Integer theValue) {
    if ((theValue == mValidRuleTypeRowId) || ((theValue != null) && theValue.equals(mValidRuleTypeRowId))) {
      return;
    }
    mValidRuleTypeRowId = theValue;
    markAsChanged();
  }

  public String getBaseObjectId() {
    return mBaseObjectId;
  }

  public void setBaseObjectId(String theValue) {
    if ((theValue == mBaseObjectId) || ((theValue != null) && theValue.equals(mBaseObjectId))) {
      return;
    }
    mBaseObjectId = theValue;
    markAsChanged();
  }

  public String getSqlWhereClause() {
    return mSqlWhereClause;
  }

  public void setSqlWhereClause(String theValue) {
    if ((theValue == mSqlWhereClause) || ((theValue != null) && theValue.equals(mSqlWhereClause))) {
      return;
    }
    mSqlWhereClause = theValue;
    markAsChanged();
  }

  public Integer getExecutionSequence() {
    return mExecutionSequence;
  }

  public void setExecutionSequence(Integer theValue) {
    if ((theValue == mExecutionSequence) || ((theValue != null) && theValue.equals(mExecutionSequence))) {
      return;
    }
    mExecutionSequence = theValue;
    markAsChanged();
  }

  public String getName() {
    return mName;
  }

  public void setName(String theValue) {
    if ((theValue == mName) || ((theValue != null) && theValue.equals(mName))) {
      return;
    }
    mName = theValue;
    markAsChanged();
  }

  public String getColumnRowId() {
    return mColumnRowId;
  }

  public void setColumnRowId(String theValue) {
    if ((theValue == mColumnRowId) || ((theValue != null) && theValue.equals(mColumnRowId))) {
      return;
    }
    mColumnRowId = theValue;
    markAsChanged();
  }

  public Integer getDowngradePercentage() {
    return mDowngradePercentage;
  }
  public void setDowngradePercentage(Integer theValue) {
    if ((theValue == mDowngradePercentage) || ((theValue != null) && theValue.equals(mDowngradePercentage))) {
      return;
    }
    mDowngradePercentage = theValue;
    markAsChanged();
  }

  public Integer getReserveMinimumTrust() {
    return mReserveMinimumTrust;
  }
  public void setReserveMinimumTrust(Integer theValue) {
    if ((theValue == mReserveMinimumTrust) || ((theValue != null) && theValue.equals(mReserveMinimumTrust))) {
      return;
    }
    mReserveMinimumTrust = theValue;
    markAsChanged();
  }

  /**
   * Convienience routine; dumps all the object values to the log
   */
  private void logObjectValues() {
    // Output takes the form C_REPOS_VALID_RULE[ ROWID_VALID_RULE=value CREATOR=null ... ],
    // covering only the columns commit can write, with null fields printed as the word null.
    if (log.isDebugEnabled()) {
      StringBuffer rm = new StringBuffer();
      rm.append(C_REPOS_VALID_RULE);
      rm.append("[ ");
      rm.append(ROWID_VALID_RULE + "=");
      if (mRowId == null) {
        rm.append("null");
      } else {
        rm.append(mRowId.toString());
      }
      rm.append(' ');
      rm.append(CREATOR + "=");
      if (mCreator == null) {
        rm.append("null");
      } else {
        rm.append(mCreator.toString());
      }
      rm.append(' ');
      rm.append(LAST_UPDATE_DATE + "=");
      if (mLastUpdateDate == null) {
        rm.append("null");
      } else {
        rm.append(mLastUpdateDate.toString());
      }
      rm.append(' ');
      rm.append(UPDATED_BY + "=");
      if (mUpdatedBy == null) {
        rm.append("null");
      } else {
        rm.append(mUpdatedBy.toString());
      }
      rm.append(' ');
      rm.append(ROWID_VALID_RULE_TYPE + "=");
      if (mValidRuleTypeRowId == null) {
        rm.append("null");
      } else {
        rm.append(mValidRuleTypeRowId.toString());
      }
      rm.append(' ');
      rm.append(ROWID_TABLE + "=");
      if (mBaseObjectId == null) {
        rm.append("null");
      } else {
        rm.append(mBaseObjectId.toString());
      }
      rm.append(' ');
      rm.append(SQL_WHERE_CLAUSE + "=");
      if (mSqlWhereClause == null) {
        rm.append("null");
      } else {
        rm.append(mSqlWhereClause.toString());
      }
      rm.append(' ');
      rm.append(EXECUTION_SEQ + "=");
      if (mExecutionSequence == null) {
        rm.append("null");
      } else {
        rm.append(mExecutionSequence.toString());
      }
      rm.append(' ');
      rm.append(VALID_RULE_DESC + "=");
      if (mName == null) {
        rm.append("null");
      } else {
        rm.append(mName.toString());
      }
      rm.append(' ');
      rm.append("]");
      log.debug(rm.toString());
    }
  }
}
