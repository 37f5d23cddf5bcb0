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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data access object for one row of C_REPOS_DBLINK. The primary key and mLinkRowId are kept in
 * step by setPrimaryKey, fromXml, populate and the insert path of commit.
 */
public class ReposDatabaseLinkDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposDatabaseLinkDataObject {
  private static Logger log  =  Logger.getLogger(
      ReposDatabaseLinkDataAccessObject.class);

  private String mLinkRowId = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private String mLinkName = null;
  private String mLinkDescription = null;
  private String mLinkTypeName = null;

  public static final String ROWID_DBLINK = "ROWID_DBLINK";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String DBLINK_NAME = "DBLINK_NAME";
  public static final String DBLINK_DESC = "DBLINK_DESC";
  public static final String LINK_TYPE_NAME = "LINK_TYPE_NAME";
  public static final String C_REPOS_DBLINK = "C_REPOS_DBLINK";

  /** Constructs a new generic data object of the specified type. */
  public ReposDatabaseLinkDataAccessObject(DataObjectType objectType) {
    super(objectType);
    mLinkRowId = null;
    mCreateDate = null;
    // A new object starts with "CMX" as creator; commit replaces it with the modifying user on
    // insert and clears it on update.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mLinkName = null;
    mLinkDescription = null;
    mLinkTypeName = null;
  }

  /** Constructs a new generic data object of the specified type with the given primary key. */
  public ReposDatabaseLinkDataAccessObject(DataObjectType objectType, String primaryKey) {
    this(objectType);
    setPrimaryKey(primaryKey);
  }

  /** Constructs a new generic DatabaseLink data object. */
  public ReposDatabaseLinkDataAccessObject() {
    this(DataObjectType.DATABASE_LINK);
  }

  /** Constructs a new generic DatabaseLink data object with the given primary key. */
  public ReposDatabaseLinkDataAccessObject(String primaryKey) {
    this(DataObjectType.DATABASE_LINK, primaryKey);
  }

  /** Checks if this data object is the same as the indicated one.  If both have a primary key, they are
   * compared via getFullPrimaryKey; otherwise they are only the same if they are the same instance. */
  @Override
  public boolean equals(Object dataObject) {
    // A subclass instance can also compare equal here, because the test is instanceof and not an
    // exact class match.
    if (dataObject instanceof ReposDatabaseLinkDataAccessObject) {
      ReposDatabaseLinkDataAccessObject castedDataObject = (ReposDatabaseLinkDataAccessObject) dataObject;
      if (castedDataObject.getPrimaryKey() != null && getPrimaryKey() != null) {
        // both objects have primary keys, so check primary key
        return castedDataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
      } else {
        // at least one has no key, so only the same instance counts as equal
        return (castedDataObject == this);
      }
    } else  {
      return false;
    }
  }

  /** Leaves unset fields at their initial (null) values. */
  @Override
  public void setToInitialValues() {
    // Each branch only reassigns null to a field that is already null, so this method changes no
    // state.
    if (mLinkRowId == null) {
      mLinkRowId = null;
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
    if (mLinkName == null) {
      mLinkName = null;
    }
    if (mLinkDescription == null) {
      mLinkDescription = null;
    }
    if (mLinkTypeName == null) {
      mLinkTypeName = null;
    }
  }

  /** Forces the status of this object to "EXISTING".  This is for advanced cases when looking at a
   * cached object which knows if it exists in the database.  Should be used with care. */
  @Override
  public void forceExisting() {
    super.forceExisting();
    // Clearing the creator means a later update built from this object never writes the CREATOR
    // column.
    mCreator = null;
  }

  /**
   * The full key is just the plain primary key, since this type has a single key column.
   */
  @Override
  public String getFullPrimaryKey() {
    return getPrimaryKey();
  }

  /**
   * XML conversion is not supported for this type; always returns null.
   */
  @Override

  public Element toXml(Document targetDocument) {
    return null;
  }

  /** Sets the object contents based on the column attributes of the indicated XML element
   * and marks the object as existing.
   */
  @Override

  public void fromXml(Element objectData) {
    String readString;
    readString = objectData.getAttribute(ROWID_DBLINK);
    if (readString.length() > 0) {
      mLinkRowId = readString;
    } else {
      mLinkRowId = null;
    }
    readString = objectData.getAttribute(CREATE_DATE);
    // Both date attributes are read, but the dates are always left null whatever the attribute
    // holds.
    if (readString.length() > 0) {
      mCreateDate = null;
    } else {
      mCreateDate = null;
    }
    readString = objectData.getAttribute(CREATOR);
    if (readString.length() > 0) {
      mCreator = readString;
    } else {
      // A missing or empty CREATOR attribute falls back to the same "CMX" default as the
      // constructor.
      mCreator = "CMX";
    }
    readString = objectData.getAttribute(LAST_UPDATE_DATE);
    if (readString.length() > 0) {
      mLastUpdateDate = null;
    } else {
      mLastUpdateDate = null;
    }
    readString = objectData.getAttribute(UPDATED_BY);
    if (readString.length() > 0) {
      mUpdatedBy = readString;
    } else {
      mUpdatedBy = null;
    }
    readString = objectData.getAttribute(DBLINK_NAME);
    if (readString.length() > 0) {
      mLinkName = readString;
    } else {
      mLinkName = null;
    }
    readString = objectData.getAttribute(DBLINK_DESC);
    if (readString.length() > 0) {
      mLinkDescription = readString;
    } else {
      mLinkDescription = null;
    }
    readString = objectData.getAttribute(LINK_TYPE_NAME);
    if (readString.length() > 0) {
      mLinkTypeName = readString;
    } else {
      mLinkTypeName = null;
    }
    // A missing or empty ROWID_DBLINK attribute leaves mLinkRowId null, and then this call throws
    // NullPointerException.
    super.setPrimaryKey(mLinkRowId.toString());
    markAsExisting();  }

  /**
   * This method pushes any updates to the data object into the database.  It does not commit the transaction.
   * <br> It executes an INSERT if the data object is new, generating a row id if none is set.
   * <br> It executes a DELETE if the data object has been marked as deleted.
   * <br> It executes an UPDATE if the data object has been changed.
   * In any other case, no action is taken.
   * @param connectionData the {@link ConnectionData} used to generate new row ids.
   * @param dbcon the connection used to execute the statements.
   * @throws SQLException if a SQL exception occurs during the commit transaction.
   * @throws DataAccessException if the data to be committed is not valid.
   */
  @Override
  public void commit(ConnectionData connectionData, Connection dbcon)
      throws SQLException, DataAccessException {
log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
    // if the data object exists already, there may be no need to update it
    if (getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;  // hasn't been changed, so doesn't need committing
    }
    // cannot commit an object with values null
    if (getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: "+getDataAccessObjectDescription(), log);
    }

    if (getDataStatus().equals(DataStatus.NEW)) {
      // A row id is generated when none is set, or when it is empty and keyType is 1.
      if (mLinkRowId == null || (keyType == 1 && mLinkRowId.toString().equals(""))) {
        // setPrimaryKey also stores the generated id in mLinkRowId, so the INSERT below gets it as
        // ROWID_DBLINK.
        setPrimaryKey(generateNewRowId(connectionData, dbcon));
      }
    }

    PreparedStatement ps = null;
    String sql = null;
    try {
      // The update timestamp is set before the status checks, so the delete path also changes it
      // in memory even though the DELETE never writes it.
      mLastUpdateDate = new Timestamp(new Date().getTime());
      if (getDataStatus().equals(DataStatus.NEW)) {

        // On insert, the creator and updater are always overwritten with the modifying user,
        // whatever was set before.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();

        // CREATE_DATE is never part of the insert column list, so its value comes from the table
        // definition if it has one.
        InsertStatementBuilder query = getBuilderFactory().createInsertStatementBuilder();
        query.setTableToInsertInto(C_REPOS_DBLINK);

        // BEGIN: Modify empty strings to nulls
        if (mLinkRowId != null && mLinkRowId.equals("")) {
          mLinkRowId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mLinkName != null && mLinkName.equals("")) {
          mLinkName = null;
        }
        if (mLinkDescription != null && mLinkDescription.equals("")) {
          mLinkDescription = null;
        }
        if (mLinkTypeName != null && mLinkTypeName.equals("")) {
          mLinkTypeName = null;
        }
        // END: Modify empty strings to nulls

        if (mLinkRowId != null) {
          query.addToColumnList(ROWID_DBLINK);
        }
        if (mCreator != null) {
          query.addToColumnList(CREATOR);
        }
        if (mLastUpdateDate != null) {
          query.addToColumnList(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          query.addToColumnList(UPDATED_BY);
        }
        if (mLinkName != null) {
          query.addToColumnList(DBLINK_NAME);
        }
        if (mLinkDescription != null) {
          query.addToColumnList(DBLINK_DESC);
        }
        if (mLinkTypeName != null) {
          query.addToColumnList(LINK_TYPE_NAME);
        }

        ps = query.getPreparedStatement(dbcon);
        sql = query.getPreparedStatementQuery();
        // JDBC parameter positions start at 1 and move on only for each column that was added
        // above.
        int pos = 1;
        if (log.isDebugEnabled()) {
          logObjectValues();
        }
        if (mLinkRowId != null) {
          ps.setString(pos++, mLinkRowId);
        }
        if (mCreator != null) {
          ps.setString(pos++, mCreator);
        }
        if (mLastUpdateDate != null) {
          ps.setTimestamp(pos++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          ps.setString(pos++, mUpdatedBy);
        }
        if (mLinkName != null) {
          ps.setString(pos++, mLinkName);
        }
        if (mLinkDescription != null) {
          ps.setString(pos++, mLinkDescription);
        }
        if (mLinkTypeName != null) {
          ps.setString(pos++, mLinkTypeName);
        }
        int count = ps.executeUpdate();
        if (count <= 0) {
          // no rows were updated, so we couldn't have possibly inserted the value
          throw new DataAccessException("dataObject insert failed: count = "+count, log);
        }

        // On insert, the row id is non-null by now, either from the caller or from
        // generateNewRowId.
        super.setPrimaryKey(mLinkRowId.toString());
        markAsExisting();

      } else if (getDataStatus().equals(DataStatus.DELETED)) {

        DeleteStatementBuilder query = getBuilderFactory().createDeleteStatementBuilder();
        query.setTableToDeleteFrom(C_REPOS_DBLINK);
        StringBuffer whereClause = new StringBuffer(ROWID_DBLINK + " = ?");
        query.getWhereClause().setClause(whereClause.toString());

        ps = query.getPreparedStatement(dbcon);
        sql = query.getPreparedStatementQuery();
        int pos = 1;
        if (log.isDebugEnabled()) {
          logObjectValues();
        }
        // The key is padded to 14 characters before binding, both here and in the UPDATE WHERE
        // clause. It has to match the width the stored row ids are compared at.
        ps.setString(pos++, padString(mLinkRowId, 14));
        int count = ps.executeUpdate();
        if (count <= 0) {
          // A delete that matches no row is only logged; the object is still marked NULL.
          log.error("dataObject delete failed: count = "+count);  // only logged, no exception
        }

        markAsNull();

      } else if (getDataStatus().equals(DataStatus.CHANGED)) {

        // BEGIN: Modify empty strings to nulls
        if (mLinkRowId != null && mLinkRowId.equals("")) {
          mLinkRowId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mLinkName != null && mLinkName.equals("")) {
          mLinkName = null;
        }
        if (mLinkDescription != null && mLinkDescription.equals("")) {
          mLinkDescription = null;
        }
        if (mLinkTypeName != null && mLinkTypeName.equals("")) {
          mLinkTypeName = null;
        }
        // END: Modify empty strings to nulls

        mCreator = null;
        mUpdatedBy = getModifyingUser();

        UpdateStatementBuilder query = getBuilderFactory().createUpdateStatementBuilder();
        query.setTableToUpdate(C_REPOS_DBLINK);
        StringBuffer whereClause = new StringBuffer(ROWID_DBLINK + " = ?");
        query.getWhereClause().setClause(whereClause.toString());
        if (mLinkRowId != null) {
          // ROWID_DBLINK is also set in the SET list, to the same value the WHERE clause matches
          // on.
          query.addColumn(ROWID_DBLINK);
        }
        if (mCreator != null) {
          query.addColumn(CREATOR);
        }
        if (mLastUpdateDate != null) {
          query.addColumn(LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          query.addColumn(UPDATED_BY);
        }
        if (mLinkName != null) {
          query.addColumn(DBLINK_NAME);
        }
        // DBLINK_DESC is always in the SET list, so a null or empty description clears the stored
        // value. Every other null field leaves its column unchanged.
        if (mLinkDescription != null) {
          query.addColumn(DBLINK_DESC);
        } else {
          query.addColumn(DBLINK_DESC);
        }
        if (mLinkTypeName != null) {
          query.addColumn(LINK_TYPE_NAME);
        }

        ps = query.getPreparedStatement(dbcon);
        sql = query.getPreparedStatementQuery();
        int pos = 1;
        if (log.isDebugEnabled()) {
          logObjectValues();
        }

        if (mLinkRowId != null) {
          ps.setString(pos++, mLinkRowId);
        }
        if (mCreator != null) {
          ps.setString(pos++, mCreator);
        }
        if (mLastUpdateDate != null) {
          ps.setTimestamp(pos++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          ps.setString(pos++, mUpdatedBy);
        }
        if (mLinkName != null) {
          ps.setString(pos++, mLinkName);
        }
        if (mLinkDescription != null) {
          ps.setString(pos++, mLinkDescription);
        } else {
          ps.setNull(pos++, Types.VARCHAR);
        }
        if (mLinkTypeName != null) {
          ps.setString(pos++, mLinkTypeName);
        }

        // This last parameter binds the WHERE clause and must come after every SET parameter.
        ps.setString(pos++, padString(mLinkRowId, 14));

        int count = ps.executeUpdate();
        if (count <= 0) {
          // no rows were updated
          throw new DataAccessException("dataObject update failed: count = "+count, log);
        }
        markAsExisting();

      }
    } catch (SQLException e) {
      // The SQL text, if it was built yet, is passed along so the failing statement can be
      // reported.
      throw new DataAccessException("SIP-05001", null, sql, e);
    } finally {
      try {
        // The statement is closed on every path. A close failure is only logged so it does not
        // hide the outcome of the commit.
        if (ps != null) {
          ps.close();
        }
      } catch (SQLException e) {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }

  /**
   * Populates the object with the contents of the indicated ResultSet.  The <code>data</code> object needs to be
   * associated with an executed <code>select</code> statement.  Since this method does not advance the cursor in
   * <code>data</code>, it needs to be set to a current row.
   * <br> Note that no checks are done to see if the object existed before.  If this method throws an
   * exception the object may be unstable; however, the <code>data</code> should still be intact.
   */
  @Override
  public void populate(ResultSet data)
      throws SQLException, DataAccessException {

    // trim is called before wasNull is checked, so a NULL ROWID_DBLINK throws NullPointerException
    // here. The trim also drops any padding on the stored id.
    mLinkRowId = data.getString(ROWID_DBLINK).trim();
    if (data.wasNull()) {
      mLinkRowId = null;
    }
    // CREATE_DATE is read here but never written back by commit.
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
    mLinkName = data.getString(DBLINK_NAME);
    if (data.wasNull()) {
      mLinkName = null;
    }
    mLinkDescription = data.getString(DBLINK_DESC);
    if (data.wasNull()) {
      mLinkDescription = null;
    }
    mLinkTypeName = data.getString(LINK_TYPE_NAME);
    if (data.wasNull()) {
      mLinkTypeName = null;
    }
    // many string columns should only contain data or be null (not accidentally empty strings)	
    // therefore, to standardize the interface with these objects, any empty strings are made nulls
    if (mLinkRowId != null && mLinkRowId.equals("")) {
      mLinkRowId = null;
    }
    if (mCreator != null && mCreator.equals("")) {
      mCreator = null;
    }
    if (mUpdatedBy != null && mUpdatedBy.equals("")) {
      mUpdatedBy = null;
    }
    if (mLinkName != null && mLinkName.equals("")) {
      mLinkName = null;
    }
    if (mLinkDescription != null && mLinkDescription.equals("")) {
      mLinkDescription = null;
    }
    if (mLinkTypeName != null && mLinkTypeName.equals("")) {
      mLinkTypeName = null;
    }
    // Loading a row leaves the object EXISTING with its old status cleared, so a later commit does
    // nothing until a setter marks it changed.
    setPrimaryKey(mLinkRowId.toString());
    markAsExisting();
    clearOldStatus();
  }

  /** Returns the contents of the indicated Blob as a byte array.  If the provided blob is <code>null</code>,
   * then this method returns <code>null</code>.
   */
  private byte[] byteArray(Blob blob)
      throws SQLException {
    // The length is cast to int, so a blob over Integer.MAX_VALUE bytes would give the wrong
    // length.
    return (blob==null ? null : blob.getBytes(1, (int)blob.length()));
  }

  /** Sets the Primary Key for this DatabaseLink object, as well as the link row id. */
  @Override
  public void setPrimaryKey(String primaryKey) {
    super.setPrimaryKey(primaryKey);
      mLinkRowId = primaryKey;
  }

  /** Defined method for the java.io.Externalizable interface. */
  @Override
  public void writeExternal(ObjectOutput objectOutput)
      throws IOException {
    // The field order here must match readExternal exactly, after the superclass state.
    super.writeExternal(objectOutput);
    objectOutput.writeObject(mLinkRowId);
    objectOutput.writeObject(mCreateDate);
    objectOutput.writeObject(mCreator);
    objectOutput.writeObject(mLastUpdateDate);
    objectOutput.writeObject(mUpdatedBy);
    objectOutput.writeObject(mLinkName);
    objectOutput.writeObject(mLinkDescription);
    objectOutput.writeObject(mLinkTypeName);
  }

  /** Defined method for the java.io.Externalizable interface. */
  @Override
  public void readExternal(ObjectInput objectInput)
      throws IOException, ClassNotFoundException {
    super.readExternal(objectInput);
    mLinkRowId = (String)objectInput.readObject();
    mCreateDate = (Timestamp)objectInput.readObject();
    mCreator = (String)objectInput.readObject();
    mLastUpdateDate = (Timestamp)objectInput.readObject();
    mUpdatedBy = (String)objectInput.readObject();
    mLinkName = (String)objectInput.readObject();
    mLinkDescription = (String)objectInput.readObject();
    mLinkTypeName = (String)objectInput.readObject();
  }

  /**
  * Returns field LinkRowId of type java.lang.String.
  */
  @Override
  public String getLinkRowId() {
    return mLinkRowId;
  }

/**
  * Sets field LinkRowId of type java.lang.String.
  */
  @Override
  public void setLinkRowId(String value) {
    // The reference check skips the work when both values are null or the same instance; equals
    // catches equal strings. Only a real change marks the object changed.
    if (value != mLinkRowId && (value == null || !value.equals(mLinkRowId))) {
      mLinkRowId = value;
      markAsChanged();
      // String.valueOf turns a null value into the four-character key "null", while mLinkRowId
      // itself stays null.
      super.setPrimaryKey(String.valueOf(value));
    }
  }

/**
  * Returns field CreateDate of type java.sql.Timestamp.
  */
  @Override
  public Timestamp getCreateDate() {
    return mCreateDate;
  }

/**
  * Returns field Creator of type java.lang.String.
  */
  @Override
  public String getCreator() {
    return mCreator;
  }

/**
  * Sets field Creator of type java.lang.String.
  */
  @Override
  public void setCreator(String value) {
    if (value != mCreator && (value == null || !value.equals(mCreator))) {
      mCreator = value;
      markAsChanged();
    }
  }

/**
  * Returns field LastUpdateDate of type java.sql.Timestamp.
  */
  @Override
  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

/**
  * Returns field UpdatedBy of type java.lang.String.
  */
  @Override
  public String getUpdatedBy() {
    return mUpdatedBy;
  }

/**
  * Returns field LinkName of type java.lang.String.
  */
  @Override
  public String getLinkName() {
    return mLinkName;
  }

/**
  * Sets field LinkName of type java.lang.String.
  */
  @Override
  public void setLinkName(String value) {
    if (value != mLinkName && (value == null || !value.equals(mLinkName))) {
      mLinkName = value;
      markAsChanged();
    }
  }

/**
  * Returns field LinkDescription of type java.lang.String.
  */
  @Override
  public String getLinkDescription() {
    return mLinkDescription;
  }

/**
  * Sets field LinkDescription of type java.lang.String.
  */
  @Override
  public void setLinkDescription(String value) {
    if (value != mLinkDescription && (value == null || !value.equals(mLinkDescription))) {
      mLinkDescription = value;
      markAsChanged();
    }
  }

/**
  * Returns field LinkTypeName of type java.lang.String.
  */
  @Override
  public String getLinkTypeName() {
    return mLinkTypeName;
  }

/**
  * Sets field LinkTypeName of type java.lang.String.
  */
  @Override
  public void setLinkTypeName(String value) {
    if (value != mLinkTypeName && (value == null || !value.equals(mLinkTypeName))) {
      mLinkTypeName = value;
      markAsChanged();
    }
  }

  /**
   * The CREATE_DATE field is not included in this log line.
   */
  private void logObjectValues() {
    if (log.isDebugEnabled()) {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_DBLINK);
      sb.append("[ ");
      sb.append(ROWID_DBLINK + "=");
      if (mLinkRowId == null) {
        sb.append("null");
      } else {
        sb.append(mLinkRowId.toString());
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
      sb.append(DBLINK_NAME + "=");
      if (mLinkName == null) {
        sb.append("null");
      } else {
        sb.append(mLinkName.toString());
      }
      sb.append(' ');
      sb.append(DBLINK_DESC + "=");
      if (mLinkDescription == null) {
        sb.append("null");
      } else {
        sb.append(mLinkDescription.toString());
      }
      sb.append(' ');
      sb.append(LINK_TYPE_NAME + "=");
      if (mLinkTypeName == null) {
        sb.append("null");
      } else {
        sb.append(mLinkTypeName.toString());
      }
      sb.append(' ');
      sb.append("]");
      log.debug(sb.toString());
    }

  } // end logObjectValues

}
