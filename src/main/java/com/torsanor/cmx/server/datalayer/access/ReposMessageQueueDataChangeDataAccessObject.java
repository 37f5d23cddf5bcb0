/*
 * Maps one row of the C_REPOS_MQ_DATA_CHANGE table onto a mutable object whose lifecycle status,
 * kept by the base DataAccessObject, decides what commit writes. Data enters through populate from
 * a JDBC ResultSet, fromXml from DOM attributes, or readExternal from a serialized stream, and
 * each of these fills the same twenty fields. populate and fromXml also mark the object existing.
 * Setters call markAsChanged only on a real change, and commit turns NEW, CHANGED or DELETED
 * status into an INSERT, UPDATE or DELETE built with the statement builders, leaving out null
 * fields except the interaction id on update. The row id field and the base primary key are kept
 * in step by setPrimaryKey and setRowId, so equality, the WHERE clause and serialization all see
 * the same key.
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
 * Each of the twenty private fields below backs one table column of the same order, and that order
 * is repeated in commit, populate, writeExternal, readExternal and logObjectValues, so a new
 * column must be added in every one of those places at the same position.
 */
public class ReposMessageQueueDataChangeDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposMessageQueueDataChangeDataObject {

  /**
   * One logger shared by all instances; commit also hands it to DataAccessException so failures
   * are logged where they are thrown.
   */
  static private Logger log = Logger.getLogger(ReposMessageQueueDataChangeDataAccessObject.class);

  // attributes
	private String mRowId = null;
	/**
	 * String columns hold null for SQL NULL; commit, populate and fromXml also turn blank strings
	 * into null, so "" never reaches the database from this object.
	 */
	private String mMessageQueueRuleRowId = null;
	private String mTableRowId = null;
	private String mObjectRowId = null;
	private String mTargetSystemRowId = null;
	private String mSourceObjectPrimaryKey = null;
	private String mRelatedSourceObjectPrimaryKey = null;
	private String mOriginatingSystemRowId = null;
	private String mOriginatingSourceObjectPrimaryKey = null;
	private String mOriginatingRelatedSourceObjectPrimaryKey = null;
	/**
	 * The three numeric fields are boxed so that null can mean "no value": commit leaves a null
	 * column out of the INSERT, and writeExternal writes a presence byte for each.
	 */
	private Integer mSentStateId = null;
	private Integer mChangeType = null;
	private String mStatusMessage = null;
	private String mMergeSourceRowIdObject = null;
	private String mJobRowId = null;
	/**
	 * Has no setter and is never part of an INSERT or UPDATE; only populate and readExternal give
	 * it a value.
	 */
	private Timestamp mCreateDate = null;
	/**
	 * Starts as "CMX" from the constructor, but commit replaces it with getModifyingUser() for a
	 * new row and nulls it before an update.
	 */
	private String mCreator = null;
	/**
	 * Overwritten with the current time at the start of every commit that reaches the try block.
	 */
	private Timestamp mLastUpdateDate = null;
	/**
	 * Has no setter; commit sets it from getModifyingUser() for both new and changed rows.
	 */
	private String mUpdatedBy = null;
	private Long mInteractionId = null;

  // properties
	public static final String ROWID_MQ_DATA_CHANGE = "ROWID_MQ_DATA_CHANGE";
	/**
	 * These column names serve three roles: SQL column names for the builders, ResultSet labels in
	 * populate, and DOM attribute names in fromXml.
	 */
	public static final String ROWID_MQ_RULE = "ROWID_MQ_RULE";
	public static final String ROWID_TABLE = "ROWID_TABLE";
	public static final String ROWID_OBJECT = "ROWID_OBJECT";
	public static final String TGT_ROWID_SYSTEM = "TGT_ROWID_SYSTEM";
	public static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
	public static final String RELATED_PKEY_SRC_OBJECT = "RELATED_PKEY_SRC_OBJECT";
	public static final String SRC_ROWID_SYSTEM = "SRC_ROWID_SYSTEM";
	public static final String SRC_PKEY_SRC_OBJECT = "SRC_PKEY_SRC_OBJECT";
	public static final String SRC_RELATED_PKEY_SRC_OBJECT = "SRC_RELATED_PKEY_SRC_OBJECT";
	public static final String SENT_STATE_ID = "SENT_STATE_ID";
	public static final String CHANGE_TYPE = "CHANGE_TYPE";
	public static final String STATUS_MESSAGE = "STATUS_MESSAGE";
	public static final String MERGE_SRC_ROWID_OBJECT = "MERGE_SRC_ROWID_OBJECT";
	public static final String ROWID_JOB = "ROWID_JOB";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
	public static final String INTERACTION_ID = "INTERACTION_ID";

  // table
  public  static final String C_REPOS_MQ_DATA_CHANGE = "C_REPOS_MQ_DATA_CHANGE";

  /**
   * All other constructors funnel into this one, so every instance starts with null fields and the
   * "CMX" creator default.
   */
  public ReposMessageQueueDataChangeDataAccessObject(DataObjectType type) {

    super(type);

		// initialize value holders
		mRowId = null;
		mMessageQueueRuleRowId = null;
		mTableRowId = null;
		mObjectRowId = null;
		mTargetSystemRowId = null;
		mSourceObjectPrimaryKey = null;
		mRelatedSourceObjectPrimaryKey = null;
		mOriginatingSystemRowId = null;
		mOriginatingSourceObjectPrimaryKey = null;
		mOriginatingRelatedSourceObjectPrimaryKey = null;
		mSentStateId = null;
		mChangeType = null;
		mStatusMessage = null;
		mMergeSourceRowIdObject = null;
		mJobRowId = null;
		mCreateDate = null;
		// The only non-null start value; a fresh object that is committed as NEW still gets its
		// creator replaced by the modifying user.
		mCreator = "CMX";
		mLastUpdateDate = null;
		mUpdatedBy = null;
		mInteractionId = null;
  
  }

  /**
   * Goes through the overridden setPrimaryKey, so mRowId holds the same id as the base key right
   * after construction.
   */
  public ReposMessageQueueDataChangeDataAccessObject(DataObjectType type, String id) {
  
    this(type);
    setPrimaryKey(id);
    
  }

  /**
   * Fixes the object type to MESSAGE_QUEUE_DATA_CHANGE; the no-argument form is the one
   * Externalizable needs for readExternal.
   */
  public ReposMessageQueueDataChangeDataAccessObject() {

    this(DataObjectType.MESSAGE_QUEUE_DATA_CHANGE);
    
  }

  public ReposMessageQueueDataChangeDataAccessObject(String id) {

    this(DataObjectType.MESSAGE_QUEUE_DATA_CHANGE, id);

  }

  /**
   * Two objects that both have a key are equal when their full keys match, e.g. two instances
   * loaded with key "A1"; if either key is null, equality falls back to identity, so a fresh
   * unkeyed object equals only itself.
   */
  public boolean equals(Object other) {
    
    if (other instanceof ReposMessageQueueDataChangeDataAccessObject) {
    
      ReposMessageQueueDataChangeDataAccessObject otherObj = (ReposMessageQueueDataChangeDataAccessObject) other;
   
      // Both keys must be non-null before getFullPrimaryKey is called, since its result is
      // dereferenced for equals.
      if (otherObj.getPrimaryKey() != null && getPrimaryKey() != null)
        return (otherObj.getFullPrimaryKey().equals(getFullPrimaryKey()));
      else
        return (otherObj == this);
    
    } else 
      return false;
      
  }

  /**
   * Only the three numeric fields can change here: a null sent state id or change type becomes 0
   * and a null interaction id becomes 0L, while string and timestamp fields keep whatever they
   * already hold.
   */
  public void setToInitialValues() {

		if (mRowId == null) mRowId = null;
		if (mMessageQueueRuleRowId == null) mMessageQueueRuleRowId = null;
		if (mTableRowId == null) mTableRowId = null;
		if (mObjectRowId == null) mObjectRowId = null;
		if (mTargetSystemRowId == null) mTargetSystemRowId = null;
		if (mSourceObjectPrimaryKey == null) mSourceObjectPrimaryKey = null;
		if (mRelatedSourceObjectPrimaryKey == null) mRelatedSourceObjectPrimaryKey = null;
		if (mOriginatingSystemRowId == null) mOriginatingSystemRowId = null;
		if (mOriginatingSourceObjectPrimaryKey == null) mOriginatingSourceObjectPrimaryKey = null;
		if (mOriginatingRelatedSourceObjectPrimaryKey == null) mOriginatingRelatedSourceObjectPrimaryKey = null;
		if (mSentStateId == null) mSentStateId = 0;
		if (mChangeType == null) mChangeType = 0;
		if (mStatusMessage == null) mStatusMessage = null;
		if (mMergeSourceRowIdObject == null) mMergeSourceRowIdObject = null;
		if (mJobRowId == null) mJobRowId = null;
		if (mCreateDate == null) mCreateDate = null;
		if (mCreator == null) mCreator = null;
		if (mLastUpdateDate == null) mLastUpdateDate = null;
		if (mUpdatedBy == null) mUpdatedBy = null;
		if (mInteractionId == null) mInteractionId = 0L;

  }

  /**
   * Clears the creator after the base call, so an object forced into existing status does not keep
   * the constructor's "CMX" default.
   */
  public void forceExisting() {
    
    super.forceExisting();

    mCreator = null;

  }

  /**
   * The table has a single-column key, so the full key is the same string as the primary key;
   * equals depends on this.
   */
  public String getFullPrimaryKey() {
 
    return getPrimaryKey();
 
  }

  public Element toXml(Document doc) {

    return null;

  }

  /**
   * Reads each field from an attribute named after its column and ends by keying the object from
   * the row id and marking it existing. The ROWID_MQ_DATA_CHANGE attribute must be present and
   * non-empty, because the row id is dereferenced with toString before setPrimaryKey.
   */
  public void fromXml(Element e) {

    String tempString = null;

    // get attributes
		tempString = e.getAttribute(ROWID_MQ_DATA_CHANGE);
		// DOM getAttribute returns an empty string for a missing attribute, so this length test
		// treats "absent" and "empty" the same and stores null for both.
		if (tempString.length() > 0) mRowId = tempString;
		else mRowId = null;
		
		tempString = e.getAttribute(ROWID_MQ_RULE);
		if (tempString.length() > 0) mMessageQueueRuleRowId = tempString;
		else mMessageQueueRuleRowId = null;
		
		tempString = e.getAttribute(ROWID_TABLE);
		if (tempString.length() > 0) mTableRowId = tempString;
		else mTableRowId = null;
		
		tempString = e.getAttribute(ROWID_OBJECT);
		if (tempString.length() > 0) mObjectRowId = tempString;
		else mObjectRowId = null;
		
		tempString = e.getAttribute(TGT_ROWID_SYSTEM);
		if (tempString.length() > 0) mTargetSystemRowId = tempString;
		else mTargetSystemRowId = null;
		
		tempString = e.getAttribute(PKEY_SRC_OBJECT);
		if (tempString.length() > 0) mSourceObjectPrimaryKey = tempString;
		else mSourceObjectPrimaryKey = null;
		
		tempString = e.getAttribute(RELATED_PKEY_SRC_OBJECT);
		if (tempString.length() > 0) mRelatedSourceObjectPrimaryKey = tempString;
		else mRelatedSourceObjectPrimaryKey = null;
		
		tempString = e.getAttribute(SRC_ROWID_SYSTEM);
		if (tempString.length() > 0) mOriginatingSystemRowId = tempString;
		else mOriginatingSystemRowId = null;
		
		tempString = e.getAttribute(SRC_PKEY_SRC_OBJECT);
		if (tempString.length() > 0) mOriginatingSourceObjectPrimaryKey = tempString;
		else mOriginatingSourceObjectPrimaryKey = null;
		
		tempString = e.getAttribute(SRC_RELATED_PKEY_SRC_OBJECT);
		if (tempString.length() > 0) mOriginatingRelatedSourceObjectPrimaryKey = tempString;
		else mOriginatingRelatedSourceObjectPrimaryKey = null;
		
		tempString = e.getAttribute(SENT_STATE_ID);
		if (tempString.length() > 0) mSentStateId = null;
		else mSentStateId = null;
		
		tempString = e.getAttribute(CHANGE_TYPE);
		if (tempString.length() > 0) mChangeType = null;
		else mChangeType = null;
		
		tempString = e.getAttribute(STATUS_MESSAGE);
		if (tempString.length() > 0) mStatusMessage = tempString;
		else mStatusMessage = null;
		
		tempString = e.getAttribute(MERGE_SRC_ROWID_OBJECT);
		if (tempString.length() > 0) mMergeSourceRowIdObject = tempString;
		else mMergeSourceRowIdObject = null;
		
		tempString = e.getAttribute(ROWID_JOB);
		if (tempString.length() > 0) mJobRowId = tempString;
		else mJobRowId = null;
		
		tempString = e.getAttribute(CREATE_DATE);
		if (tempString.length() > 0) mCreateDate = null;
		else mCreateDate = null;
		
		tempString = e.getAttribute(CREATOR);
		// Unlike the other string fields, a missing creator falls back to the constructor default
		// "CMX" rather than null.
		if (tempString.length() > 0) mCreator = tempString;
		else mCreator = "CMX";
		
		tempString = e.getAttribute(LAST_UPDATE_DATE);
		if (tempString.length() > 0) mLastUpdateDate = null;
		else mLastUpdateDate = null;
		
		tempString = e.getAttribute(UPDATED_BY);
		if (tempString.length() > 0) mUpdatedBy = tempString;
		else mUpdatedBy = null;
		
		tempString = e.getAttribute(INTERACTION_ID);
		if (tempString.length() > 0) mInteractionId = null;
		else mInteractionId = null;

    // build primary key
    super.setPrimaryKey(mRowId.toString());

    // Existing status means a following commit returns at once unless a setter changes a field
    // first.
    markAsExisting();

  }

  /**
   * Dispatches on the base data status: EXISTING returns without SQL, NULL throws, NEW inserts,
   * DELETED deletes, CHANGED updates. Each write branch updates the status afterwards, so calling
   * commit twice in a row does at most one write. Any SQLException is wrapped, and the statement
   * is closed in all cases.
   */
  public void commit(ConnectionData con, Connection sql) throws SQLException, DataAccessException {
    
    // Logged before any check, so every commit attempt, including the no-op ones, appears at debug
    // level.
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

    // return immediately if this hasn't changed
    if (getDataStatus().equals(DataStatus.EXISTING)) {
    
      // An EXISTING object matches its stored row, so returning here skips building any statement.
      log.debug("Hasn't changed, so doesn't need committing.");
      return;

    }

    // throw DataAccessException if this has no status
    if (getDataStatus().equals(DataStatus.NULL)) {
      
      // NULL status is what a delete leaves behind, so committing a deleted object a second time
      // ends here with an exception.
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    
    }
 
    // Generate new row-ID if this is a new object and row-ID hasn't been generated yet.
    if (getDataStatus().equals(DataStatus.NEW) && (mRowId == null || (keyType == 1 && mRowId.toString().equals("")))) {

      // The overridden setPrimaryKey also writes mRowId, which is why the generated id becomes the
      // first INSERT column below.
      setPrimaryKey(generateNewRowId(con, sql));

    }
      
    // Declared outside the try so the finally block can close the statement and the catch block
    // can report the query text.
    Statement stmt = null;
    String query = null;

    // The last update time is stamped for every write branch, including delete, where it is not
    // sent to the database.
    try {

			// set last update date
			mLastUpdateDate = new Timestamp(new Date().getTime());

			// set creator and updater to the modifying user if this is a new object
			if (getDataStatus().equals(DataStatus.NEW)) {

				// For a new row both user columns take the modifying user, replacing any creator
				// set earlier, such as the "CMX" default.
				mCreator = getModifyingUser();
				mUpdatedBy = getModifyingUser();

			}

			// build insert statement
      if (getDataStatus().equals(DataStatus.NEW)) {

        // Columns are added only for non-null fields, so the builder produces an INSERT naming
        // just the columns this row supplies.
        InsertStatementBuilder insert = getBuilderFactory().createInsertStatementBuilder();

        insert.setTableToInsertInto(C_REPOS_MQ_DATA_CHANGE);

				// set empty values to null
				if (mRowId != null && mRowId.equals("")) mRowId = null;
				// Blank strings are nulled before the column list is built, so a field set to ""
				// is left out of the INSERT exactly like a null one.
				if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals("")) mMessageQueueRuleRowId = null;
				if (mTableRowId != null && mTableRowId.equals("")) mTableRowId = null;
				if (mObjectRowId != null && mObjectRowId.equals("")) mObjectRowId = null;
				if (mTargetSystemRowId != null && mTargetSystemRowId.equals("")) mTargetSystemRowId = null;
				if (mSourceObjectPrimaryKey != null && mSourceObjectPrimaryKey.equals("")) mSourceObjectPrimaryKey = null;
				if (mRelatedSourceObjectPrimaryKey != null && mRelatedSourceObjectPrimaryKey.equals("")) mRelatedSourceObjectPrimaryKey = null;
				if (mOriginatingSystemRowId != null && mOriginatingSystemRowId.equals("")) mOriginatingSystemRowId = null;
				if (mOriginatingSourceObjectPrimaryKey != null && mOriginatingSourceObjectPrimaryKey.equals("")) mOriginatingSourceObjectPrimaryKey = null;
				if (mOriginatingRelatedSourceObjectPrimaryKey != null && mOriginatingRelatedSourceObjectPrimaryKey.equals("")) mOriginatingRelatedSourceObjectPrimaryKey = null;
				if (mStatusMessage != null && mStatusMessage.equals("")) mStatusMessage = null;
				if (mMergeSourceRowIdObject != null && mMergeSourceRowIdObject.equals("")) mMergeSourceRowIdObject = null;
				if (mJobRowId != null && mJobRowId.equals("")) mJobRowId = null;
				if (mCreator != null && mCreator.equals("")) mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;

        // The column list here and the bind calls below must use the same fields in the same order
        // with the same null tests, because colNum only counts up. Example: with only the row id,
        // rule id and last update date set, the columns are ROWID_MQ_DATA_CHANGE, ROWID_MQ_RULE,
        // LAST_UPDATE_DATE and the binds go to parameters 1, 2 and 3.
        if (mRowId != null) insert.addToColumnList(ROWID_MQ_DATA_CHANGE);
        if (mMessageQueueRuleRowId != null) insert.addToColumnList(ROWID_MQ_RULE);
        if (mTableRowId != null) insert.addToColumnList(ROWID_TABLE);
        if (mObjectRowId != null) insert.addToColumnList(ROWID_OBJECT);
        if (mTargetSystemRowId != null) insert.addToColumnList(TGT_ROWID_SYSTEM);
        if (mSourceObjectPrimaryKey != null) insert.addToColumnList(PKEY_SRC_OBJECT);
        if (mRelatedSourceObjectPrimaryKey != null) insert.addToColumnList(RELATED_PKEY_SRC_OBJECT);
        if (mOriginatingSystemRowId != null) insert.addToColumnList(SRC_ROWID_SYSTEM);
        if (mOriginatingSourceObjectPrimaryKey != null) insert.addToColumnList(SRC_PKEY_SRC_OBJECT);
        if (mOriginatingRelatedSourceObjectPrimaryKey != null) insert.addToColumnList(SRC_RELATED_PKEY_SRC_OBJECT);
        // Numeric fields get no blank check, so a zero sent state or change type is inserted as 0
        // rather than left out.
        if (mSentStateId != null) insert.addToColumnList(SENT_STATE_ID);
        if (mChangeType != null) insert.addToColumnList(CHANGE_TYPE);
        if (mStatusMessage != null) insert.addToColumnList(STATUS_MESSAGE);
        if (mMergeSourceRowIdObject != null) insert.addToColumnList(MERGE_SRC_ROWID_OBJECT);
        if (mJobRowId != null) insert.addToColumnList(ROWID_JOB);
        if (mCreator != null) insert.addToColumnList(CREATOR);
        // Always true here, because the timestamp was set at the top of the try block.
        if (mLastUpdateDate != null) insert.addToColumnList(LAST_UPDATE_DATE);
        if (mUpdatedBy != null) insert.addToColumnList(UPDATED_BY);
        if (mInteractionId != null) insert.addToColumnList(INTERACTION_ID);

        // The prepared statement is requested only after all columns are added, since the
        // builder's SQL text depends on them.
        PreparedStatement pstmt = insert.getPreparedStatement(sql);
        query = insert.getPreparedStatementQuery();
        stmt = pstmt;

        // JDBC parameter indexes start at 1.
        int colNum = 1;

        // Writes the field values before binding, at debug level only.
        logObjectValues();

        if (mRowId != null) pstmt.setString(colNum++, mRowId);
        if (mMessageQueueRuleRowId != null) pstmt.setString(colNum++, mMessageQueueRuleRowId);
        if (mTableRowId != null) pstmt.setString(colNum++, mTableRowId);
        if (mObjectRowId != null) pstmt.setString(colNum++, mObjectRowId);
        if (mTargetSystemRowId != null) pstmt.setString(colNum++, mTargetSystemRowId);
        if (mSourceObjectPrimaryKey != null) pstmt.setString(colNum++, mSourceObjectPrimaryKey);
        if (mRelatedSourceObjectPrimaryKey != null) pstmt.setString(colNum++, mRelatedSourceObjectPrimaryKey);
        if (mOriginatingSystemRowId != null) pstmt.setString(colNum++, mOriginatingSystemRowId);
        if (mOriginatingSourceObjectPrimaryKey != null) pstmt.setString(colNum++, mOriginatingSourceObjectPrimaryKey);
        if (mOriginatingRelatedSourceObjectPrimaryKey != null) pstmt.setString(colNum++, mOriginatingRelatedSourceObjectPrimaryKey);
        if (mSentStateId != null) pstmt.setInt(colNum++, mSentStateId.intValue());
        if (mChangeType != null) pstmt.setInt(colNum++, mChangeType.intValue());
        if (mStatusMessage != null) pstmt.setString(colNum++, mStatusMessage);
        if (mMergeSourceRowIdObject != null) pstmt.setString(colNum++, mMergeSourceRowIdObject);
        if (mJobRowId != null) pstmt.setString(colNum++, mJobRowId);
        if (mCreator != null) pstmt.setString(colNum++, mCreator);
        if (mLastUpdateDate != null) pstmt.setTimestamp(colNum++, mLastUpdateDate);
        if (mUpdatedBy != null) pstmt.setString(colNum++, mUpdatedBy);
        if (mInteractionId != null) pstmt.setLong(colNum++, mInteractionId.longValue());

        // executeUpdate returns the affected row count; anything below 1 means the row was not
        // inserted and is turned into an exception.
        int numRows = pstmt.executeUpdate();

        if (numRows <= 0) 
          throw new DataAccessException("dataObject insert failed: count = " + numRows, log);

        // build primary key
        super.setPrimaryKey(mRowId.toString());

        // The object is keyed from the row id before this, so an immediate second commit sees
        // EXISTING and does nothing.
        markAsExisting();

      // build delete statement
      } else if (getDataStatus().equals(DataStatus.DELETED)) {

        // Deletes by row id alone; no other field affects which row goes.
        DeleteStatementBuilder delete = getBuilderFactory().createDeleteStatementBuilder();
        delete.setTableToDeleteFrom(C_REPOS_MQ_DATA_CHANGE);

        // The only placeholder in the delete statement, so the row id is parameter 1.
        StringBuffer whereClause = new StringBuffer();
				whereClause.append(ROWID_MQ_DATA_CHANGE).append(" = ?");

        delete.getWhereClause().setClause(whereClause.toString());

        PreparedStatement pstmt = delete.getPreparedStatement(sql);
        query = delete.getPreparedStatementQuery();
        stmt = pstmt;

        int colNum = 1;

        logObjectValues();

				// The row id is passed through padString with a width of 14 before it is bound to
				// the WHERE placeholder; update binds its key the same way.
				int maxLength = 14;
				pstmt.setString(colNum++, padString(mRowId, maxLength));

        // Unlike insert and update, a delete that matches no row is only logged, not thrown.
        int numRows = pstmt.executeUpdate();

        if (numRows <= 0) 
          log.error("dataObject delete failed: count = " + numRows);

        // After deletion the status is NULL, so a later commit throws instead of deleting again.
        markAsNull();

      // build update statement
      } else if (getDataStatus().equals(DataStatus.CHANGED)) {

				// set empty values to null
				if (mRowId != null && mRowId.equals("")) mRowId = null;
				// Blank strings are nulled so they are treated like null fields and left out of
				// the SET list.
				if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals("")) mMessageQueueRuleRowId = null;
				if (mTableRowId != null && mTableRowId.equals("")) mTableRowId = null;
				if (mObjectRowId != null && mObjectRowId.equals("")) mObjectRowId = null;
				if (mTargetSystemRowId != null && mTargetSystemRowId.equals("")) mTargetSystemRowId = null;
				if (mSourceObjectPrimaryKey != null && mSourceObjectPrimaryKey.equals("")) mSourceObjectPrimaryKey = null;
				if (mRelatedSourceObjectPrimaryKey != null && mRelatedSourceObjectPrimaryKey.equals("")) mRelatedSourceObjectPrimaryKey = null;
				if (mOriginatingSystemRowId != null && mOriginatingSystemRowId.equals("")) mOriginatingSystemRowId = null;
				if (mOriginatingSourceObjectPrimaryKey != null && mOriginatingSourceObjectPrimaryKey.equals("")) mOriginatingSourceObjectPrimaryKey = null;
				if (mOriginatingRelatedSourceObjectPrimaryKey != null && mOriginatingRelatedSourceObjectPrimaryKey.equals("")) mOriginatingRelatedSourceObjectPrimaryKey = null;
				if (mStatusMessage != null && mStatusMessage.equals("")) mStatusMessage = null;
				if (mMergeSourceRowIdObject != null && mMergeSourceRowIdObject.equals("")) mMergeSourceRowIdObject = null;
				if (mJobRowId != null && mJobRowId.equals("")) mJobRowId = null;
				if (mCreator != null && mCreator.equals("")) mCreator = null;
				if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;

				// force no changes to creator 
				mCreator = null;

				// set last user to reflect the modifying user
				mUpdatedBy = getModifyingUser();

        // Only non-null fields become SET columns, so a null field keeps its stored value rather
        // than being cleared.
        UpdateStatementBuilder update = getBuilderFactory().createUpdateStatementBuilder();

        update.setTableToUpdate(C_REPOS_MQ_DATA_CHANGE);

        StringBuffer whereClause = new StringBuffer();
				whereClause.append(ROWID_MQ_DATA_CHANGE).append(" = ?");

        update.getWhereClause().setClause(whereClause.toString());

        // The row id appears in the SET list as well as in the WHERE clause, so the key column is
        // rewritten with its own value.
        if (mRowId != null) update.addColumn(ROWID_MQ_DATA_CHANGE);
        if (mMessageQueueRuleRowId != null) update.addColumn(ROWID_MQ_RULE);
        if (mTableRowId != null) update.addColumn(ROWID_TABLE);
        if (mObjectRowId != null) update.addColumn(ROWID_OBJECT);
        if (mTargetSystemRowId != null) update.addColumn(TGT_ROWID_SYSTEM);
        if (mSourceObjectPrimaryKey != null) update.addColumn(PKEY_SRC_OBJECT);
        if (mRelatedSourceObjectPrimaryKey != null) update.addColumn(RELATED_PKEY_SRC_OBJECT);
        if (mOriginatingSystemRowId != null) update.addColumn(SRC_ROWID_SYSTEM);
        if (mOriginatingSourceObjectPrimaryKey != null) update.addColumn(SRC_PKEY_SRC_OBJECT);
        if (mOriginatingRelatedSourceObjectPrimaryKey != null) update.addColumn(SRC_RELATED_PKEY_SRC_OBJECT);
        if (mSentStateId != null) update.addColumn(SENT_STATE_ID);
        if (mChangeType != null) update.addColumn(CHANGE_TYPE);
        if (mStatusMessage != null) update.addColumn(STATUS_MESSAGE);
        if (mMergeSourceRowIdObject != null) update.addColumn(MERGE_SRC_ROWID_OBJECT);
        if (mJobRowId != null) update.addColumn(ROWID_JOB);
        // Never true at this point, because mCreator was nulled above, so an update never changes
        // CREATOR.
        if (mCreator != null) update.addColumn(CREATOR);
        // Always true, because commit stamped the time before this branch.
        if (mLastUpdateDate != null) update.addColumn(LAST_UPDATE_DATE);
        if (mUpdatedBy != null) update.addColumn(UPDATED_BY);
        // INTERACTION_ID is the one column that is always in the SET list; a null interaction id
        // is written as SQL NULL further down, clearing the stored value.
        if (mInteractionId != null) update.addColumn(INTERACTION_ID);
				else if (mInteractionId == null) update.addColumn(INTERACTION_ID);

        // As with insert, the statement is prepared only after the SET list is complete.
        PreparedStatement pstmt = update.getPreparedStatement(sql);
        query = update.getPreparedStatementQuery();
        stmt = pstmt;

        int colNum = 1;

        logObjectValues();

        // Bind order must match the SET list above field for field; an extra or missing bind would
        // shift every later value, including the WHERE key.
        if (mRowId != null) pstmt.setString(colNum++, mRowId);
        if (mMessageQueueRuleRowId != null) pstmt.setString(colNum++, mMessageQueueRuleRowId);
        if (mTableRowId != null) pstmt.setString(colNum++, mTableRowId);
        if (mObjectRowId != null) pstmt.setString(colNum++, mObjectRowId);
        if (mTargetSystemRowId != null) pstmt.setString(colNum++, mTargetSystemRowId);
        if (mSourceObjectPrimaryKey != null) pstmt.setString(colNum++, mSourceObjectPrimaryKey);
        if (mRelatedSourceObjectPrimaryKey != null) pstmt.setString(colNum++, mRelatedSourceObjectPrimaryKey);
        if (mOriginatingSystemRowId != null) pstmt.setString(colNum++, mOriginatingSystemRowId);
        if (mOriginatingSourceObjectPrimaryKey != null) pstmt.setString(colNum++, mOriginatingSourceObjectPrimaryKey);
        if (mOriginatingRelatedSourceObjectPrimaryKey != null) pstmt.setString(colNum++, mOriginatingRelatedSourceObjectPrimaryKey);
        if (mSentStateId != null) pstmt.setInt(colNum++, mSentStateId.intValue());
        if (mChangeType != null) pstmt.setInt(colNum++, mChangeType.intValue());
        if (mStatusMessage != null) pstmt.setString(colNum++, mStatusMessage);
        if (mMergeSourceRowIdObject != null) pstmt.setString(colNum++, mMergeSourceRowIdObject);
        if (mJobRowId != null) pstmt.setString(colNum++, mJobRowId);
        if (mCreator != null) pstmt.setString(colNum++, mCreator);
        if (mLastUpdateDate != null) pstmt.setTimestamp(colNum++, mLastUpdateDate);
        if (mUpdatedBy != null) pstmt.setString(colNum++, mUpdatedBy);
        // The else branch pairs with the unconditional INTERACTION_ID column, so the parameter
        // count still matches when the value is null.
        if (mInteractionId != null) pstmt.setLong(colNum++, mInteractionId.longValue());
        else pstmt.setNull(colNum++, java.sql.Types.INTEGER);

				// The WHERE key is the last parameter, after every SET value, so it must stay
				// bound last.
				int maxLength = 14;
				pstmt.setString(colNum++, padString(mRowId, maxLength));

        // A count of 0 means no row carried this id, and the status stays CHANGED because the
        // exception skips markAsExisting.
        int numRows = pstmt.executeUpdate();

        if (numRows <= 0) 
          throw new DataAccessException("dataObject update failed: count = " + numRows, log);

        markAsExisting();

      }

    } catch (SQLException e) {

      // Wraps the SQL failure with the "SIP-05001" code and the query text, which is still null if
      // the failure happened before a statement was prepared.
      throw new DataAccessException("SIP-05001", null, query, e);

    } finally {

      // A failing close is only logged, so it neither hides an exception thrown above nor turns a
      // successful write into a failure.
      try {

        if (stmt != null) stmt.close();

      } catch (SQLException si) {

        log.warn("Failure when trying to close statement during commit", si);

      }

    }

  }

  /**
   * Loads every column by name from the current ResultSet row, turns SQL NULL and blank strings
   * into null, keys the object from the row id, and marks it existing with its old status cleared,
   * so a following commit does no SQL.
   */
  public void populate(ResultSet rs) throws SQLException, DataAccessException {

		// get objects
		mRowId = rs.getString(ROWID_MQ_DATA_CHANGE);
		// Trimming strips surrounding spaces from the stored key, e.g. "ABC   " becomes "ABC"; the
		// ROWID column must not be NULL here, since trim runs before the wasNull test.
		mRowId = mRowId.trim();
		if (rs.wasNull()) mRowId = null;

		// wasNull refers to the most recent get call, so each test must follow its own read
		// directly.
		mMessageQueueRuleRowId = rs.getString(ROWID_MQ_RULE);
		if (rs.wasNull()) mMessageQueueRuleRowId = null;

		mTableRowId = rs.getString(ROWID_TABLE);
		if (rs.wasNull()) mTableRowId = null;

		mObjectRowId = rs.getString(ROWID_OBJECT);
		if (rs.wasNull()) mObjectRowId = null;

		mTargetSystemRowId = rs.getString(TGT_ROWID_SYSTEM);
		if (rs.wasNull()) mTargetSystemRowId = null;

		mSourceObjectPrimaryKey = rs.getString(PKEY_SRC_OBJECT);
		if (rs.wasNull()) mSourceObjectPrimaryKey = null;

		mRelatedSourceObjectPrimaryKey = rs.getString(RELATED_PKEY_SRC_OBJECT);
		if (rs.wasNull()) mRelatedSourceObjectPrimaryKey = null;

		mOriginatingSystemRowId = rs.getString(SRC_ROWID_SYSTEM);
		if (rs.wasNull()) mOriginatingSystemRowId = null;

		mOriginatingSourceObjectPrimaryKey = rs.getString(SRC_PKEY_SRC_OBJECT);
		if (rs.wasNull()) mOriginatingSourceObjectPrimaryKey = null;

		mOriginatingRelatedSourceObjectPrimaryKey = rs.getString(SRC_RELATED_PKEY_SRC_OBJECT);
		if (rs.wasNull()) mOriginatingRelatedSourceObjectPrimaryKey = null;

		// getInt returns 0 for SQL NULL, so wasNull is the only way to tell a stored 0 from a
		// missing value; a NULL sent state ends as null, not 0.
		mSentStateId = Integer.valueOf(rs.getInt(SENT_STATE_ID));
		if (rs.wasNull()) mSentStateId = null;

		mChangeType = Integer.valueOf(rs.getInt(CHANGE_TYPE));
		if (rs.wasNull()) mChangeType = null;

		mStatusMessage = rs.getString(STATUS_MESSAGE);
		if (rs.wasNull()) mStatusMessage = null;

		mMergeSourceRowIdObject = rs.getString(MERGE_SRC_ROWID_OBJECT);
		if (rs.wasNull()) mMergeSourceRowIdObject = null;

		mJobRowId = rs.getString(ROWID_JOB);
		if (rs.wasNull()) mJobRowId = null;

		mCreateDate = rs.getTimestamp(CREATE_DATE);
		if (rs.wasNull()) mCreateDate = null;

		mCreator = rs.getString(CREATOR);
		if (rs.wasNull()) mCreator = null;

		mLastUpdateDate = rs.getTimestamp(LAST_UPDATE_DATE);
		if (rs.wasNull()) mLastUpdateDate = null;

		mUpdatedBy = rs.getString(UPDATED_BY);
		if (rs.wasNull()) mUpdatedBy = null;

		// Same pattern as the int columns: getLong yields 0 for SQL NULL, and wasNull turns that
		// into null.
		mInteractionId = Long.valueOf(rs.getLong(INTERACTION_ID));
		if (rs.wasNull()) mInteractionId = null;

		// if value is empty set to null
		if (mRowId != null && mRowId.equals("")) mRowId = null;

		// Mirrors the blank-to-null step in commit, so a loaded object and a committed one treat
		// "" the same.
		if (mMessageQueueRuleRowId != null && mMessageQueueRuleRowId.equals("")) mMessageQueueRuleRowId = null;

		if (mTableRowId != null && mTableRowId.equals("")) mTableRowId = null;

		if (mObjectRowId != null && mObjectRowId.equals("")) mObjectRowId = null;

		if (mTargetSystemRowId != null && mTargetSystemRowId.equals("")) mTargetSystemRowId = null;

		if (mSourceObjectPrimaryKey != null && mSourceObjectPrimaryKey.equals("")) mSourceObjectPrimaryKey = null;

		if (mRelatedSourceObjectPrimaryKey != null && mRelatedSourceObjectPrimaryKey.equals("")) mRelatedSourceObjectPrimaryKey = null;

		if (mOriginatingSystemRowId != null && mOriginatingSystemRowId.equals("")) mOriginatingSystemRowId = null;

		if (mOriginatingSourceObjectPrimaryKey != null && mOriginatingSourceObjectPrimaryKey.equals("")) mOriginatingSourceObjectPrimaryKey = null;

		if (mOriginatingRelatedSourceObjectPrimaryKey != null && mOriginatingRelatedSourceObjectPrimaryKey.equals("")) mOriginatingRelatedSourceObjectPrimaryKey = null;

		if (mStatusMessage != null && mStatusMessage.equals("")) mStatusMessage = null;

		if (mMergeSourceRowIdObject != null && mMergeSourceRowIdObject.equals("")) mMergeSourceRowIdObject = null;

		if (mJobRowId != null && mJobRowId.equals("")) mJobRowId = null;

		if (mCreator != null && mCreator.equals("")) mCreator = null;

		if (mUpdatedBy != null && mUpdatedBy.equals("")) mUpdatedBy = null;

    // build primary key
    setPrimaryKey(mRowId.toString());

    // Marking existing and then clearing the old status leaves a freshly loaded object with no
    // pending change.
    markAsExisting();
    clearOldStatus();
    
  }

  /**
   * JDBC Blob positions start at 1, so this reads the whole blob in one call; the length is cast
   * to int, so the read assumes the blob's size fits in an int. A null blob gives null.
   */
  private byte[] byteArray(Blob b) throws SQLException {

    if (b == null) return null;
    
    else return b.getBytes(1,(int)b.length());
  
  }

  /**
   * Keeps mRowId equal to the base key; unlike setRowId it does not mark the object changed, so
   * generating or loading a key alone causes no UPDATE.
   */
  public void setPrimaryKey(String pk) {
    
    super.setPrimaryKey(pk);

		// set the field
		mRowId = pk;

  }

  /**
   * The write order must match readExternal exactly. Strings and timestamps go through
   * writeObject, which carries null itself. Each boxed number is preceded by a flag byte: e.g. a
   * sent state of 3 writes byte 1 then int 3, and a null one writes only byte 0.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    
    super.writeExternal(out);

		// write values
		out.writeObject(mRowId);
		out.writeObject(mMessageQueueRuleRowId);
		out.writeObject(mTableRowId);
		out.writeObject(mObjectRowId);
		out.writeObject(mTargetSystemRowId);
		out.writeObject(mSourceObjectPrimaryKey);
		out.writeObject(mRelatedSourceObjectPrimaryKey);
		out.writeObject(mOriginatingSystemRowId);
		out.writeObject(mOriginatingSourceObjectPrimaryKey);
		out.writeObject(mOriginatingRelatedSourceObjectPrimaryKey);
		if (mSentStateId == null) {
      out.writeByte(0); 
    } else {
      out.writeByte(1); 
      out.writeInt(mSentStateId.intValue()); 
    } 
		if (mChangeType == null) {
      out.writeByte(0); 
    } else {
      out.writeByte(1); 
      out.writeInt(mChangeType.intValue()); 
    } 
		out.writeObject(mStatusMessage);
		out.writeObject(mMergeSourceRowIdObject);
		out.writeObject(mJobRowId);
		out.writeObject(mCreateDate);
		out.writeObject(mCreator);
		out.writeObject(mLastUpdateDate);
		out.writeObject(mUpdatedBy);
		if (mInteractionId == null) {
      out.writeByte(0); 
    } else {
      out.writeByte(1); 
      out.writeLong(mInteractionId.longValue()); 
    } 
  
  }

  /**
   * Reads the fields in the order writeExternal wrote them, after the base class state, and
   * restores no status change of its own.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
  
    super.readExternal(in);

		// read values
		mRowId = (String)in.readObject();
		mMessageQueueRuleRowId = (String)in.readObject();
		mTableRowId = (String)in.readObject();
		mObjectRowId = (String)in.readObject();
		mTargetSystemRowId = (String)in.readObject();
		mSourceObjectPrimaryKey = (String)in.readObject();
		mRelatedSourceObjectPrimaryKey = (String)in.readObject();
		mOriginatingSystemRowId = (String)in.readObject();
		mOriginatingSourceObjectPrimaryKey = (String)in.readObject();
		mOriginatingRelatedSourceObjectPrimaryKey = (String)in.readObject();
		// A flag of 1 means a value follows; any other byte yields null and reads nothing more,
		// keeping the stream aligned only when it matches writeExternal's format.
		byte isNotNull = 0;
		isNotNull = in.readByte();
		mSentStateId = (isNotNull == (byte)1) ? Integer.valueOf(in.readInt()) : null; 
		isNotNull = in.readByte();
		mChangeType = (isNotNull == (byte)1) ? Integer.valueOf(in.readInt()) : null; 
		mStatusMessage = (String)in.readObject();
		mMergeSourceRowIdObject = (String)in.readObject();
		mJobRowId = (String)in.readObject();
		mCreateDate = (Timestamp)in.readObject();
		mCreator = (String)in.readObject();
		mLastUpdateDate = (Timestamp)in.readObject();
		mUpdatedBy = (String)in.readObject();
		isNotNull = 0;
		isNotNull = in.readByte();
		mInteractionId = (isNotNull == (byte)1) ? Long.valueOf(in.readLong()) : null; 
  
  }

	// ********************************
	// * Attribute Get/Set methods
	// ********************************

  /**
   * Column ROWID_MQ_DATA_CHANGE, the primary key of C_REPOS_MQ_DATA_CHANGE.
   */
  public String getRowId() {
    
    return mRowId; 
    
  }
  /**
   * Setting the current value, by identity or equals, returns early without marking a change.
   * Otherwise the base key follows the new row id through String.valueOf, so setRowId(null) gives
   * the base class the four-character key "null" while mRowId is null.
   */
  public void setRowId(String value) {
    
    if (value == mRowId || (value != null && value.equals(mRowId))) return;
    
		mRowId = value;
		markAsChanged();

		// change primary key as well
		super.setPrimaryKey(String.valueOf(value));

  }

  /**
   * Column ROWID_MQ_RULE.
   */
  public String getMessageQueueRuleRowId() {
    
    return mMessageQueueRuleRowId; 
    
  }
  public void setMessageQueueRuleRowId(String value) {
    
    // The same early return appears in every setter: null to null or an equal string is not a
    // change, so markAsChanged runs only when the value really differs.
    if (value == mMessageQueueRuleRowId || (value != null && value.equals(mMessageQueueRuleRowId))) return;
    
		mMessageQueueRuleRowId = value;
		markAsChanged();


  }

  /**
   * Column ROWID_TABLE.
   */
  public String getTableRowId() {
    
    return mTableRowId; 
    
  }
  public void setTableRowId(String value) {
    
    if (value == mTableRowId || (value != null && value.equals(mTableRowId))) return;
    
		mTableRowId = value;
		markAsChanged();


  }

  /**
   * Column ROWID_OBJECT.
   */
  public String getObjectRowId() {
    
    return mObjectRowId; 
    
  }
  public void setObjectRowId(String value) {
    
    if (value == mObjectRowId || (value != null && value.equals(mObjectRowId))) return;
    
		mObjectRowId = value;
		markAsChanged();


  }

  /**
   * Column TGT_ROWID_SYSTEM.
   */
  public String getTargetSystemRowId() {
    
    return mTargetSystemRowId; 
    
  }
  public void setTargetSystemRowId(String value) {
    
    if (value == mTargetSystemRowId || (value != null && value.equals(mTargetSystemRowId))) return;
    
		mTargetSystemRowId = value;
		markAsChanged();


  }

  /**
   * Column PKEY_SRC_OBJECT.
   */
  public String getSourceObjectPrimaryKey() {
    
    return mSourceObjectPrimaryKey; 
    
  }
  public void setSourceObjectPrimaryKey(String value) {
    
    if (value == mSourceObjectPrimaryKey || (value != null && value.equals(mSourceObjectPrimaryKey))) return;
    
		mSourceObjectPrimaryKey = value;
		markAsChanged();


  }

  /**
   * Column RELATED_PKEY_SRC_OBJECT.
   */
  public String getRelatedSourceObjectPrimaryKey() {
    
    return mRelatedSourceObjectPrimaryKey; 
    
  }
  public void setRelatedSourceObjectPrimaryKey(String value) {
    
    if (value == mRelatedSourceObjectPrimaryKey || (value != null && value.equals(mRelatedSourceObjectPrimaryKey))) return;
    
		mRelatedSourceObjectPrimaryKey = value;
		markAsChanged();


  }

  /**
   * Column SRC_ROWID_SYSTEM.
   */
  public String getOriginatingSystemRowId() {
    
    return mOriginatingSystemRowId; 
    
  }
  public void setOriginatingSystemRowId(String value) {
    
    if (value == mOriginatingSystemRowId || (value != null && value.equals(mOriginatingSystemRowId))) return;
    
		mOriginatingSystemRowId = value;
		markAsChanged();


  }

  /**
   * Column SRC_PKEY_SRC_OBJECT.
   */
  public String getOriginatingSourceObjectPrimaryKey() {
    
    return mOriginatingSourceObjectPrimaryKey; 
    
  }
  public void setOriginatingSourceObjectPrimaryKey(String value) {
    
    if (value == mOriginatingSourceObjectPrimaryKey || (value != null && value.equals(mOriginatingSourceObjectPrimaryKey))) return;
    
		mOriginatingSourceObjectPrimaryKey = value;
		markAsChanged();


  }

  /**
   * Column SRC_RELATED_PKEY_SRC_OBJECT.
   */
  public String getOriginatingRelatedSourceObjectPrimaryKey() {
    
    return mOriginatingRelatedSourceObjectPrimaryKey; 
    
  }
  public void setOriginatingRelatedSourceObjectPrimaryKey(String value) {
    
    if (value == mOriginatingRelatedSourceObjectPrimaryKey || (value != null && value.equals(mOriginatingRelatedSourceObjectPrimaryKey))) return;
    
		mOriginatingRelatedSourceObjectPrimaryKey = value;
		markAsChanged();


  }

  /**
   * Column SENT_STATE_ID.
   */
  public Integer getSentStateId() {
    
    return mSentStateId; 
    
  }
  public void setSentStateId(Integer value) {
    
    // Integer.equals compares values, so setting 5 when the field already holds a different
    // Integer box of 5 is still a no-op.
    if (value == mSentStateId || (value != null && value.equals(mSentStateId))) return;
    
		mSentStateId = value;
		markAsChanged();


  }

  /**
   * Column CHANGE_TYPE.
   */
  public Integer getChangeType() {
    
    return mChangeType; 
    
  }
  public void setChangeType(Integer value) {
    
    if (value == mChangeType || (value != null && value.equals(mChangeType))) return;
    
		mChangeType = value;
		markAsChanged();


  }

  /**
   * Column STATUS_MESSAGE.
   */
  public String getStatusMessage() {
    
    return mStatusMessage; 
    
  }
  public void setStatusMessage(String value) {
    
    if (value == mStatusMessage || (value != null && value.equals(mStatusMessage))) return;
    
		mStatusMessage = value;
		markAsChanged();


  }

  /**
   * Column MERGE_SRC_ROWID_OBJECT.
   */
  public String getMergeSourceRowIdObject() {
    
    return mMergeSourceRowIdObject; 
    
  }
  public void setMergeSourceRowIdObject(String value) {
    
    if (value == mMergeSourceRowIdObject || (value != null && value.equals(mMergeSourceRowIdObject))) return;
    
		mMergeSourceRowIdObject = value;
		markAsChanged();


  }

  /**
   * Column ROWID_JOB.
   */
  public String getJobRowId() {
    
    return mJobRowId; 
    
  }
  public void setJobRowId(String value) {
    
    if (value == mJobRowId || (value != null && value.equals(mJobRowId))) return;
    
		mJobRowId = value;
		markAsChanged();


  }

  /**
   * Column CREATE_DATE, the record creation date.
   */
  public Timestamp getCreateDate() {
    
    // commit never writes CREATE_DATE; this value comes only from populate or readExternal.
    return mCreateDate; 
    
  }

  /**
   * Column CREATOR, the creating user.
   */
  public String getCreator() {
    
    return mCreator; 
    
  }

  /**
   * commit overwrites this value before writing: a new row takes getModifyingUser() and an update
   * nulls it, so a value set here is visible through getCreator and serialization but not stored
   * by commit.
   */
  public void setCreator(String value) {
    
    if (value == mCreator || (value != null && value.equals(mCreator))) return;
    
		mCreator = value;
		markAsChanged();


  }

  /**
   * Column LAST_UPDATE_DATE, set on every commit.
   */
  public Timestamp getLastUpdateDate() {
    
    // Reflects the time of the last commit attempt made through this object, or the loaded value
    // if none was made.
    return mLastUpdateDate; 
    
  }

  /**
   * Column UPDATED_BY, the last modifying user.
   */
  public String getUpdatedBy() {
    
    // There is no setter; commit assigns the modifying user for both inserts and updates.
    return mUpdatedBy; 
    
  }

  /**
   * Column INTERACTION_ID.
   */
  public Long getInteractionId() {
    
    return mInteractionId; 
    
  }
  /**
   * Because INTERACTION_ID is always part of the UPDATE, setting null here and committing clears
   * the column, unlike the other setters, where null leaves the stored value in place.
   */
  public void setInteractionId(Long value) {
    
    if (value == mInteractionId || (value != null && value.equals(mInteractionId))) return;
    
		mInteractionId = value;
		markAsChanged();


  }



	/**
	 * Builds one debug line of the form C_REPOS_MQ_DATA_CHANGE[ ROWID_MQ_DATA_CHANGE=A1
	 * ROWID_MQ_RULE=null ... ], with CREATE_DATE left out because commit never sends it.
	 */
	private void logObjectValues() {

		// The guard keeps the string building from running when debug logging is off, which
		// matters because commit calls this on every write.
		if (log.isDebugEnabled()) {

			StringBuffer sb = new StringBuffer();

			sb.append(C_REPOS_MQ_DATA_CHANGE);
			sb.append("[ ");
		  sb.append(ROWID_MQ_DATA_CHANGE).append('=');
			if (mRowId == null) sb.append("null"); else sb.append(mRowId.toString());
			sb.append(' ');

		  sb.append(ROWID_MQ_RULE).append('=');
			if (mMessageQueueRuleRowId == null) sb.append("null"); else sb.append(mMessageQueueRuleRowId.toString());
			sb.append(' ');

		  sb.append(ROWID_TABLE).append('=');
			if (mTableRowId == null) sb.append("null"); else sb.append(mTableRowId.toString());
			sb.append(' ');

		  sb.append(ROWID_OBJECT).append('=');
			if (mObjectRowId == null) sb.append("null"); else sb.append(mObjectRowId.toString());
			sb.append(' ');

		  sb.append(TGT_ROWID_SYSTEM).append('=');
			if (mTargetSystemRowId == null) sb.append("null"); else sb.append(mTargetSystemRowId.toString());
			sb.append(' ');

		  sb.append(PKEY_SRC_OBJECT).append('=');
			if (mSourceObjectPrimaryKey == null) sb.append("null"); else sb.append(mSourceObjectPrimaryKey.toString());
			sb.append(' ');

		  sb.append(RELATED_PKEY_SRC_OBJECT).append('=');
			if (mRelatedSourceObjectPrimaryKey == null) sb.append("null"); else sb.append(mRelatedSourceObjectPrimaryKey.toString());
			sb.append(' ');

		  sb.append(SRC_ROWID_SYSTEM).append('=');
			if (mOriginatingSystemRowId == null) sb.append("null"); else sb.append(mOriginatingSystemRowId.toString());
			sb.append(' ');

		  sb.append(SRC_PKEY_SRC_OBJECT).append('=');
			if (mOriginatingSourceObjectPrimaryKey == null) sb.append("null"); else sb.append(mOriginatingSourceObjectPrimaryKey.toString());
			sb.append(' ');

		  sb.append(SRC_RELATED_PKEY_SRC_OBJECT).append('=');
			if (mOriginatingRelatedSourceObjectPrimaryKey == null) sb.append("null"); else sb.append(mOriginatingRelatedSourceObjectPrimaryKey.toString());
			sb.append(' ');

		  sb.append(SENT_STATE_ID).append('=');
			if (mSentStateId == null) sb.append("null"); else sb.append(mSentStateId.toString());
			sb.append(' ');

		  sb.append(CHANGE_TYPE).append('=');
			if (mChangeType == null) sb.append("null"); else sb.append(mChangeType.toString());
			sb.append(' ');

		  sb.append(STATUS_MESSAGE).append('=');
			if (mStatusMessage == null) sb.append("null"); else sb.append(mStatusMessage.toString());
			sb.append(' ');

		  sb.append(MERGE_SRC_ROWID_OBJECT).append('=');
			if (mMergeSourceRowIdObject == null) sb.append("null"); else sb.append(mMergeSourceRowIdObject.toString());
			sb.append(' ');

		  sb.append(ROWID_JOB).append('=');
			if (mJobRowId == null) sb.append("null"); else sb.append(mJobRowId.toString());
			sb.append(' ');

		  sb.append(CREATOR).append('=');
			if (mCreator == null) sb.append("null"); else sb.append(mCreator.toString());
			sb.append(' ');

		  sb.append(LAST_UPDATE_DATE).append('=');
			if (mLastUpdateDate == null) sb.append("null"); else sb.append(mLastUpdateDate.toString());
			sb.append(' ');

		  sb.append(UPDATED_BY).append('=');
			if (mUpdatedBy == null) sb.append("null"); else sb.append(mUpdatedBy.toString());
			sb.append(' ');

		  sb.append(INTERACTION_ID).append('=');
			if (mInteractionId == null) sb.append("null"); else sb.append(mInteractionId.toString());
			sb.append(' ');

			sb.append("]");

			log.debug(sb.toString());

		}

	}

}
