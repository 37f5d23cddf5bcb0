/*
 * Maps one row of the C_REPOS_AM_RULE table to an object that can be loaded from a JDBC ResultSet,
 * read from XML attributes, serialized, and written back with an insert, update or delete. The row
 * key lives in two places, the field mRowid and the base class's primary key, and setPrimaryKey
 * keeps them in step. Setters mark the object as changed only when a value really differs. commit
 * then picks the SQL statement from the status held by the base class and moves that status on
 * afterwards. Child rule actions are held in a set and carry this rule's key, which the add and
 * update methods stamp onto them.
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
import java.sql.Types;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Status transitions come from the base class through markAsExisting, markAsChanged and
 * markAsNull; this class decides when to call them and which SQL statement to run for each status.
 */
public class ReposAmRuleDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase,
               ConvertableDataObject, Cloneable, ReposAmRuleDataObject {

  /**
   * This is the log contained in the logging API for all instances of 
   * a data object.
   */
  private static Logger log = 
    Logger.getLogger(ReposAmRuleDataAccessObject.class);

  /////////////////////////
  // Property information.
  /////////////////////////
  private String mRowid = null;
  /**
   * Set only from the database in populate or from a stream in readExternal; commit never writes
   * this column in either the insert or the update.
   */
  private Timestamp mCreateDate = null;
  /**
   * Defaults to "CMX" in the constructor, is replaced by the modifying user on insert, and is
   * cleared before an update so the stored creator is left alone.
   */
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private String mRowidRuleSet = null;
  private String mName = null;
  private String mDescription = null;
  private String mRuleText = null;
  /**
   * These column names also serve as XML attribute names in fromXml and as ResultSet labels in
   * populate, so renaming one changes all three uses.
   */
  public static final String ROWID_RULE = "ROWID_RULE";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String ROWID_RULESET = "ROWID_RULESET";
  public static final String RULE_NAME = "RULE_NAME";
  public static final String RULE_DESC = "RULE_DESC";
  public static final String RULE_TEXT = "RULE_TEXT";

  ////////////////////////////
  // Child collections.
  ////////////////////////////
  private Set mRuleAction;

  ////////////////////////////////
  // The database table name.
  ////////////////////////////////
  public static final String C_REPOS_AM_RULE = "C_REPOS_AM_RULE";

  /**
   * Starts with every field null except the creator, and with no key, so commit will generate a
   * key if the object is committed as NEW.
   */
  public ReposAmRuleDataAccessObject(DataObjectType dataObjectType) {
    super (dataObjectType);
    mRowid = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mRowidRuleSet = null;
    mName = null;
    mDescription = null;
    mRuleText = null;
  }

  public ReposAmRuleDataAccessObject(DataObjectType dataObjectType, 
     String defaultValue) {
    // Routing the key through setPrimaryKey sets both mRowid and the base key, so the two start
    // equal.
    this(dataObjectType);
    setPrimaryKey(defaultValue);
  }

  public ReposAmRuleDataAccessObject() {
     this (DataObjectType.AM_RULE);
  }
  public ReposAmRuleDataAccessObject(String defaultValue) {
     this (DataObjectType.AM_RULE, defaultValue);
  }

  public boolean equals(Object objectToCompare) {
    if (objectToCompare instanceof ReposAmRuleDataAccessObject) {
      ReposAmRuleDataAccessObject dataObject = 
        (ReposAmRuleDataAccessObject) objectToCompare;
      // While either key is null only the same instance counts as equal, which keeps unsaved
      // objects apart. Once both have keys they compare by key, so two loads of the same row are
      // equal.
      if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
        return (dataObject == this);
      } else {
        return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
      }
    } else {
      return false;
    } // end if()
  } // end equals().

  public void setToInitialValues() {
    if (mRowid == null) { mRowid = null; } // end if()
    if (mCreateDate == null) { mCreateDate = null; } // end if()
    if (mCreator == null) { mCreator = null; } // end if()
    if (mLastUpdateDate == null) { mLastUpdateDate = null; } // end if()
    if (mUpdatedBy == null) { mUpdatedBy = null; } // end if()
    if (mRowidRuleSet == null) { mRowidRuleSet = null; } // end if()
    if (mName == null) { mName = null; } // end if()
    if (mDescription == null) { mDescription = null; } // end if()
    if (mRuleText == null) { mRuleText = null; } // end if()
  } // end setToInitialValues()
  /**
   * Clearing mCreator keeps CREATOR out of any later update's column list; commit also clears it
   * itself before updating.
   */
  public void forceExisting() {
    super.forceExisting();
    mCreator = null;
  } // end forceExisting()
  public String getFullPrimaryKey() {
    return getPrimaryKey();
  } // end getFullPrimaryKey


  public Element toXml(Document doc) {
    return null;
  } // end toXml().
  public void fromXml(Element obj) {
      // DOM getAttribute gives an empty string for an absent attribute, so each field below treats
      // empty as null.
      String attrValue = obj.getAttribute(ROWID_RULE);
      if (attrValue.length() > 0) {
               mRowid = attrValue;
      } else {
               mRowid = null;
      }
      attrValue = obj.getAttribute(CREATE_DATE);
      if (attrValue.length() > 0) {
               mCreateDate = null;
      } else {
               mCreateDate = null;
      }
      attrValue = obj.getAttribute(CREATOR);
      if (attrValue.length() > 0) {
               mCreator = attrValue;
      } else {
               // A missing CREATOR attribute falls back to the same "CMX" default as the
               // constructor.
               mCreator = "CMX";
      }
      attrValue = obj.getAttribute(LAST_UPDATE_DATE);
      if (attrValue.length() > 0) {
               mLastUpdateDate = null;
      } else {
               mLastUpdateDate = null;
      }
      attrValue = obj.getAttribute(UPDATED_BY);
      if (attrValue.length() > 0) {
               mUpdatedBy = attrValue;
      } else {
               mUpdatedBy = null;
      }
      attrValue = obj.getAttribute(ROWID_RULESET);
      if (attrValue.length() > 0) {
               mRowidRuleSet = attrValue;
      } else {
               mRowidRuleSet = null;
      }
      attrValue = obj.getAttribute(RULE_NAME);
      if (attrValue.length() > 0) {
               mName = attrValue;
      } else {
               mName = null;
      }
      attrValue = obj.getAttribute(RULE_DESC);
      if (attrValue.length() > 0) {
               mDescription = attrValue;
      } else {
               mDescription = null;
      }
      attrValue = obj.getAttribute(RULE_TEXT);
      if (attrValue.length() > 0) {
               mRuleText = attrValue;
      } else {
               mRuleText = null;
      }
      // The key goes straight to the base class and the object is marked EXISTING, so loading from
      // XML does not count as a change and commit skips it until a setter runs.
      super.setPrimaryKey(mRowid.toString());
      markAsExisting();
  }
  /**
   @exception SQLException SQL Exception
   @exception DataAccessException Data access failed in a way not captured by the SQLException.
   */
  public void commit (ConnectionData connData, Connection con) throws SQLException, DataAccessException {
    // Declared outside the try so the catch can attach the SQL text; it stays null if the failure
    // comes before a builder produced a statement.
    String query = null;
    PreparedStatement ps = null;
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
    // If the obj has no changes, don't do anything.
    if (getDataStatus().equals(DataStatus.EXISTING)) {
       log.debug("Hasn't changed, so doesn't need committing.");
     }
     // If the obj is null, we can't do anything with it - throw an exception.
    else if (getDataStatus().equals(DataStatus.NULL)) {
           throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }
    // If the status of the object is new...
    else {
      if (getDataStatus().equals(DataStatus.NEW)) {
       // And there is no primary key assigned to it...
        if ((mRowid == null)||(keyType==1&&mRowid.toString().equals(""))) {
          // Generate one now.
          setPrimaryKey(generateNewRowId(connData, con));
       } // end if()
 
      } // end if().
      try {
         // Stamped before the status branch, so every insert and update writes the current time.
         mLastUpdateDate = new Timestamp(new Date().getTime());
         // If the status is new...
         if (getDataStatus().equals(DataStatus.NEW)) {
         mCreator = getModifyingUser();
         mUpdatedBy = getModifyingUser();
         InsertStatementBuilder sbInsert = getBuilderFactory().createInsertStatementBuilder();
         sbInsert.setTableToInsertInto(C_REPOS_AM_RULE);
         // Empty strings become null here so that those fields are left out of the insert's column
         // list below.
         if (mRowid != null && mRowid.equals("")) { mRowid = null; } // end if()
         if (mCreator != null && mCreator.equals("")) { mCreator = null; } // end if()
         if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; } // end if()
         if (mRowidRuleSet != null && mRowidRuleSet.equals("")) { mRowidRuleSet = null; } // end if()
         if (mName != null && mName.equals("")) { mName = null; } // end if()
         if (mDescription != null && mDescription.equals("")) { mDescription = null; } // end if()
         if (mRuleText != null && mRuleText.equals("")) { mRuleText = null; } // end if()
         // Only non-null fields become columns, and the binds below test the same fields in the
         // same order, so inc lines up with the column list. For example, with a key, user, name
         // and text but no rule set or description, the columns are ROWID_RULE, CREATOR,
         // LAST_UPDATE_DATE, UPDATED_BY, RULE_NAME and RULE_TEXT, and RULE_TEXT binds at index 6.
         if (mRowid != null) sbInsert.addToColumnList(ReposAmRuleDataAccessObject.ROWID_RULE);
         if (mCreator != null) sbInsert.addToColumnList(ReposAmRuleDataAccessObject.CREATOR);
         if (mLastUpdateDate != null) sbInsert.addToColumnList(ReposAmRuleDataAccessObject.LAST_UPDATE_DATE);
         if (mUpdatedBy != null) sbInsert.addToColumnList(ReposAmRuleDataAccessObject.UPDATED_BY);
         if (mRowidRuleSet != null) sbInsert.addToColumnList(ReposAmRuleDataAccessObject.ROWID_RULESET);
         if (mName != null) sbInsert.addToColumnList(ReposAmRuleDataAccessObject.RULE_NAME);
         if (mDescription != null) sbInsert.addToColumnList(ReposAmRuleDataAccessObject.RULE_DESC);
         if (mRuleText != null) sbInsert.addToColumnList(ReposAmRuleDataAccessObject.RULE_TEXT);
         ps = sbInsert.getPreparedStatement(con);
          query = sbInsert.getPreparedStatementQuery();
         // Any column added to the list above needs a matching bind at the same position here, or
         // every later parameter shifts.
         int inc = 1;
         logObjectValues();
         if (mRowid != null) ps.setString(inc++, mRowid);
         if (mCreator != null) ps.setString(inc++, mCreator);
         if (mLastUpdateDate != null) ps.setTimestamp(inc++, mLastUpdateDate);
         if (mUpdatedBy != null) ps.setString(inc++, mUpdatedBy);
         if (mRowidRuleSet != null) ps.setString(inc++, mRowidRuleSet);
         if (mName != null) ps.setString(inc++, mName);
         if (mDescription != null) ps.setString(inc++, mDescription);
         if (mRuleText != null) ps.setString(inc++, mRuleText);
         int count = ps.executeUpdate();
         // Zero affected rows is treated as a failed insert and raised as a DataAccessException.
         if (count > 0) {
         } else {
           throw new DataAccessException("dataObject insert failed: count = " + count, log);
         }
         // After the insert the base key is refreshed from mRowid, which may have been generated
         // earlier in this call.
         super.setPrimaryKey(mRowid.toString());
         markAsExisting();
       }
       // If the status is deleted...
       else if (getDataStatus().equals(DataStatus.DELETED)) {
         DeleteStatementBuilder sbDelete = getBuilderFactory().createDeleteStatementBuilder();
         sbDelete.setTableToDeleteFrom(C_REPOS_AM_RULE);
         // Deletes match on the key alone, bound as the only parameter.
         StringBuffer where = new StringBuffer("ROWID_RULE = ?");
         sbDelete.getWhereClause().setClause(where.toString());
         ps = sbDelete.getPreparedStatement(con);
          query = sbDelete.getPreparedStatementQuery();
         int inc = 1;
         logObjectValues();
         // The key is passed through padString with width 14 before binding. populate trims keys
         // it reads back, so the key held in memory has no such padding.
         ps.setString(inc++, padString(mRowid, 14));
         int count = ps.executeUpdate();
         if (count > 0) {
         } else {
           // A delete that matches no row is only logged, and the object still moves to NULL
           // status below.
           log.error("dataObject delete failed: count = " + count);
         }
         markAsNull();
       }
       // If the status is changed...
       else if (getDataStatus().equals(DataStatus.CHANGED)) {
         if (mRowid != null && mRowid.equals("")) { mRowid = null; } // end if()
         if (mCreator != null && mCreator.equals("")) { mCreator = null; } // end if()
         if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; } // end if()
         if (mRowidRuleSet != null && mRowidRuleSet.equals("")) { mRowidRuleSet = null; } // end if()
         if (mName != null && mName.equals("")) { mName = null; } // end if()
         if (mDescription != null && mDescription.equals("")) { mDescription = null; } // end if()
         if (mRuleText != null && mRuleText.equals("")) { mRuleText = null; } // end if()
         // CREATOR is nulled so it drops out of the SET list, leaving the stored creator
         // untouched, while UPDATED_BY is always reset to the modifying user.
         mCreator = null;
         mUpdatedBy = getModifyingUser();
         UpdateStatementBuilder sbUpdate = getBuilderFactory().createUpdateStatementBuilder();
         sbUpdate.setTableToUpdate(C_REPOS_AM_RULE);
         StringBuffer where = new StringBuffer("ROWID_RULE = ?");
         sbUpdate.getWhereClause().setClause(where.toString());
         if (mRowid != null) sbUpdate.addColumn(ReposAmRuleDataAccessObject.ROWID_RULE);
         if (mCreator != null) sbUpdate.addColumn(ReposAmRuleDataAccessObject.CREATOR);
         if (mLastUpdateDate != null) sbUpdate.addColumn(ReposAmRuleDataAccessObject.LAST_UPDATE_DATE);
         if (mUpdatedBy != null) sbUpdate.addColumn(ReposAmRuleDataAccessObject.UPDATED_BY);
         if (mRowidRuleSet != null) sbUpdate.addColumn(ReposAmRuleDataAccessObject.ROWID_RULESET);
         if (mName != null) sbUpdate.addColumn(ReposAmRuleDataAccessObject.RULE_NAME);
            // Unlike the other columns, RULE_DESC is added whichever branch runs. A null
            // description is therefore written as SQL NULL and clears the stored value, while
            // other null fields are omitted and keep theirs.
            if (mDescription != null) sbUpdate.addColumn(ReposAmRuleDataAccessObject.RULE_DESC);
            else
               sbUpdate.addColumn(ReposAmRuleDataAccessObject.RULE_DESC);
         if (mRuleText != null) sbUpdate.addColumn(ReposAmRuleDataAccessObject.RULE_TEXT);
         ps = sbUpdate.getPreparedStatement(con);
          query = sbUpdate.getPreparedStatementQuery();
         int inc = 1;
         logObjectValues();
         if (mRowid != null) ps.setString(inc++, mRowid);
         if (mCreator != null) ps.setString(inc++, mCreator);
         if (mLastUpdateDate != null) ps.setTimestamp(inc++, mLastUpdateDate);
         if (mUpdatedBy != null) ps.setString(inc++, mUpdatedBy);
         if (mRowidRuleSet != null) ps.setString(inc++, mRowidRuleSet);
         if (mName != null) ps.setString(inc++, mName);
            // This matches the RULE_DESC handling above: a null description still takes a
            // parameter slot, bound with setNull as VARCHAR.
            if (mDescription != null) ps.setString(inc++, mDescription);
            else
               ps.setNull(inc++, Types.VARCHAR);
         if (mRuleText != null) ps.setString(inc++, mRuleText);
         // The WHERE parameter is bound last because it follows the SET parameters. For example,
         // with a key, rule set and name but null description and text, the SET binds take indexes
         // 1 to 6 (RULE_DESC as NULL at 6) and the key binds at 7.
         ps.setString(inc++, padString(mRowid, 14));
         int count = ps.executeUpdate();
         if (count > 0) {
         } else {
           throw new DataAccessException("dataObject update failed: count = " + count, log);
         }
         markAsExisting();
       }
     } catch (SQLException e) {
       // SQL failures from building, binding or running the statement are wrapped with the code
       // SIP-05001 and the query text, if one was built.
       throw new DataAccessException("SIP-05001", null, query, e);
     } finally {
       // The statement is closed whichever branch ran or failed; a failure while closing is only
       // logged, so it cannot replace the exception already being thrown.
       try {
        if (ps != null) ps.close();
      } catch (SQLException e) {
        log.warn("Failure when trying to close statement during commit", e);
     }
    } // end try
   } // end else()
  } // end commit()
  /**
   * Reads each column by its label and uses wasNull to turn SQL NULL into a null field, then
   * applies the same empty-to-null rule that commit uses.
   */
  public void populate(ResultSet rs) throws SQLException, DataAccessException{
        // The key is trimmed of surrounding whitespace, as ROWID_RULESET is below; the other text
        // columns are kept as read.
        mRowid = rs.getString(ReposAmRuleDataAccessObject.ROWID_RULE).trim();
        if (rs.wasNull()) { mRowid = null; } // end if()
      mCreateDate = rs.getTimestamp(ReposAmRuleDataAccessObject.CREATE_DATE);
        if (rs.wasNull()) { mCreateDate = null; } // end if()
        mCreator = rs.getString(ReposAmRuleDataAccessObject.CREATOR);
        if (rs.wasNull()) { mCreator = null; } // end if()
      mLastUpdateDate = rs.getTimestamp(ReposAmRuleDataAccessObject.LAST_UPDATE_DATE);
        if (rs.wasNull()) { mLastUpdateDate = null; } // end if()
        mUpdatedBy = rs.getString(ReposAmRuleDataAccessObject.UPDATED_BY);
        if (rs.wasNull()) { mUpdatedBy = null; } // end if()
        mRowidRuleSet = rs.getString(ReposAmRuleDataAccessObject.ROWID_RULESET);
        if (rs.wasNull()) { mRowidRuleSet = null; } // end if()
        if (mRowidRuleSet != null) { mRowidRuleSet = mRowidRuleSet.trim(); } // end if()
        mName = rs.getString(ReposAmRuleDataAccessObject.RULE_NAME);
        if (rs.wasNull()) { mName = null; } // end if()
        mDescription = rs.getString(ReposAmRuleDataAccessObject.RULE_DESC);
        if (rs.wasNull()) { mDescription = null; } // end if()
        mRuleText = rs.getString(ReposAmRuleDataAccessObject.RULE_TEXT);
        if (rs.wasNull()) { mRuleText = null; } // end if()
      // Empty text is turned into null so a loaded row behaves like one built in memory, where
      // commit would omit such fields.
      if (mRowid != null && mRowid.equals("")) { mRowid = null; } // end if()
      if (mCreator != null && mCreator.equals("")) { mCreator = null; } // end if()
      if (mUpdatedBy != null && mUpdatedBy.equals("")) { mUpdatedBy = null; } // end if()
      if (mRowidRuleSet != null && mRowidRuleSet.equals("")) { mRowidRuleSet = null; } // end if()
      if (mName != null && mName.equals("")) { mName = null; } // end if()
      if (mDescription != null && mDescription.equals("")) { mDescription = null; } // end if()
      if (mRuleText != null && mRuleText.equals("")) { mRuleText = null; } // end if()
    // The key is set, the object is marked EXISTING and the old status is cleared, so a freshly
    // read row needs no commit.
    setPrimaryKey(mRowid.toString());
    markAsExisting();
    clearOldStatus();
  } // end populate()
  private byte[] byteArray(Blob b) throws SQLException {
    byte result[] = null;
    if (b != null) {
      int thisSize = (int) b.length();
      result = b.getBytes(1, thisSize);
    } // end if()
    return result;
  } // end byteArray()

  /**
   * Unlike setRowid, this does not mark the object changed, so the constructor, commit and
   * populate can assign a key without triggering an update.
   */
  public void setPrimaryKey(String newValue) {
    super.setPrimaryKey(newValue);
    mRowid = newValue;
  }
  /**
   * The base state is written first, then the fields and the child set, and readExternal must read
   * them back in exactly this order and with these types.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    out.writeObject(mRowid);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mRowidRuleSet);
    out.writeObject(mName);
    out.writeObject(mDescription);
    out.writeObject(mRuleText);
    out.writeObject(mRuleAction);
  } // end writeExternal()
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    super.readExternal(in);
    // The casts rely on writeExternal's order; reordering either method corrupts every field after
    // the change.
    mRowid = (String) in.readObject();
    mCreateDate = (Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
    mRowidRuleSet = (String) in.readObject();
    mName = (String) in.readObject();
    mDescription = (String) in.readObject();
    mRuleText = (String) in.readObject();
    mRuleAction = (java.util.Set) in.readObject();
  } // end readExternal()
  public String getRowid() { return mRowid; }
  public void setRowid(String newValue) {
    // The reference check covers two nulls and equals covers equal text, so only a real change
    // marks the object CHANGED. For example, setting "A" over "A" leaves an EXISTING object
    // EXISTING, and commit skips it.
    if (newValue != mRowid && (newValue == null || !newValue.equals(mRowid))) {
      mRowid = newValue;
      markAsChanged();
      // A new key is also pushed to the base class so that equals and getFullPrimaryKey see it.
      super.setPrimaryKey(String.valueOf(newValue));
    } // end if()
  } // end setRowid()
  public Timestamp getCreateDate() { return mCreateDate; }
  public String getCreator() { return mCreator; }
  public void setCreator(String newValue) {
    if (newValue != mCreator && (newValue == null || !newValue.equals(mCreator))) {
      mCreator = newValue;
      markAsChanged();
    } // end if()
  } // end setCreator()
  public Timestamp getLastUpdateDate() { return mLastUpdateDate; }
  public String getUpdatedBy() { return mUpdatedBy; }
  public String getRowidRuleSet() { return mRowidRuleSet; }
  public void setRowidRuleSet(String newValue) {
    if (newValue != mRowidRuleSet && (newValue == null || !newValue.equals(mRowidRuleSet))) {
      mRowidRuleSet = newValue;
      markAsChanged();
    } // end if()
  } // end setRowidRuleSet()
  public String getName() { return mName; }
  public void setName(String newValue) {
    if (newValue != mName && (newValue == null || !newValue.equals(mName))) {
      mName = newValue;
      markAsChanged();
    } // end if()
  } // end setName()
  public String getDescription() { return mDescription; }
  public void setDescription(String newValue) {
    // Any real change here, including to null, marks the object CHANGED, and commit's update then
    // writes RULE_DESC even when it is null.
    if (newValue != mDescription && (newValue == null || !newValue.equals(mDescription))) {
      mDescription = newValue;
      markAsChanged();
    } // end if()
  } // end setDescription()
  public String getRuleText() { return mRuleText; }
  public void setRuleText(String newValue) {
    if (newValue != mRuleText && (newValue == null || !newValue.equals(mRuleText))) {
      mRuleText = newValue;
      markAsChanged();
    } // end if()
  } // end setRuleText()
 /**
  * The set is created lazily, so callers never get null and can add to the returned set directly.
  */
 public java.util.Set getRuleActions() {
  if (mRuleAction == null) {
    mRuleAction = new HashSet();
  }
  return mRuleAction;
} // end getRuleActions()
/**
 * Replaces the set outright and restamps each child with this rule's current key.
 */
public void setRuleActions(java.util.Set newValue) {
    mRuleAction = newValue;
    updateRuleActionParentPrimaryKeys();
} // end setRuleActions(Set)
public void addRuleAction(ReposAmRuleActionDataObject newValue) {
					// The child is stamped with the key before it is added. commit does not
					// restamp children, so one added before a key is generated keeps the earlier
					// value until updateRuleActionParentPrimaryKeys runs.
					newValue.setRowidRule(getPrimaryKey());
    getRuleActions().add(newValue);
} // end addRuleAction(ReposAmRuleActionDataObject)
public void updateRuleActionParentPrimaryKeys() {
 if (mRuleAction != null) {
         Iterator iter = mRuleAction.iterator();
         while (iter.hasNext()) {
             // Every element is cast to ReposAmRuleActionDataObject, so a set holding anything
             // else fails here with ClassCastException.
             ReposAmRuleActionDataObject child = (ReposAmRuleActionDataObject)iter.next();
                  child.setRowidRule(getPrimaryKey());
         }
     }
} // end updateRuleActionParentPrimaryKeys()

  /**
   * The string is built only when debug logging is on, so it costs nothing otherwise. It lists the
   * same fields as the insert columns, without CREATE_DATE, and is called in each branch of commit
   * before the parameters are bound.
   */
  private void logObjectValues() {
    if (log.isDebugEnabled()) {
     StringBuffer buff = new StringBuffer();
     buff.append(C_REPOS_AM_RULE);
     buff.append("[ ");
     buff.append(ReposAmRuleDataAccessObject.ROWID_RULE).append('=');
     if (mRowid == null) buff.append("null");
     else buff.append(mRowid.toString());
     buff.append(' ');
     buff.append(ReposAmRuleDataAccessObject.CREATOR).append('=');
     if (mCreator == null) buff.append("null");
     else buff.append(mCreator.toString());
     buff.append(' ');
     buff.append(ReposAmRuleDataAccessObject.LAST_UPDATE_DATE).append('=');
     if (mLastUpdateDate == null) buff.append("null");
     else buff.append(mLastUpdateDate.toString());
     buff.append(' ');
     buff.append(ReposAmRuleDataAccessObject.UPDATED_BY).append('=');
     if (mUpdatedBy == null) buff.append("null");
     else buff.append(mUpdatedBy.toString());
     buff.append(' ');
     buff.append(ReposAmRuleDataAccessObject.ROWID_RULESET).append('=');
     if (mRowidRuleSet == null) buff.append("null");
     else buff.append(mRowidRuleSet.toString());
     buff.append(' ');
     buff.append(ReposAmRuleDataAccessObject.RULE_NAME).append('=');
     if (mName == null) buff.append("null");
     else buff.append(mName.toString());
     buff.append(' ');
     buff.append(ReposAmRuleDataAccessObject.RULE_DESC).append('=');
     if (mDescription == null) buff.append("null");
     else buff.append(mDescription.toString());
     buff.append(' ');
     buff.append(ReposAmRuleDataAccessObject.RULE_TEXT).append('=');
     if (mRuleText == null) buff.append("null");
     else buff.append(mRuleText.toString());
     buff.append(' ');
     buff.append("]");
     log.debug(buff.toString());
    } // end if()
  }// end logObjectValues()
}
