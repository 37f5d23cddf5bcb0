/*
 * Maps one row of the C_REPOS_LOG_MODULE table to an object that can be loaded from a JDBC result
 * set or XML, written back with commit, and carried across Java serialization. Setters mark the
 * object CHANGED in the base class, and commit then picks an INSERT, UPDATE or DELETE from that
 * status. It builds each statement from only the non-null fields and binds parameters in the same
 * fixed column order. populate and fromXml mark the object EXISTING, so an immediate commit does
 * nothing. The row id field and the base-class primary key are kept in step by setPrimaryKey and
 * setRowidLogModule.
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

public class ReposLogModuleDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase,
    ConvertableDataObject, Cloneable, ReposLogModuleDataObject {

  private static Logger log = Logger.getLogger(ReposLogModuleDataAccessObject.class);

  /**
   * Column values; a null value leaves that column out of the column lists that commit builds.
   */
  private String mRowidLogModule = null;
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private String mModuleName = null;
  private String mModuleType = null;
  private Integer mLogLevel = null;

  /**
   * Column names and, last, the table name; commit, populate, fromXml and the director all use
   * these, so a change here alters the SQL and the XML attribute names together.
   */
  public static final String ROWID_LOG_MODULE = "ROWID_LOG_MODULE";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String MODULE_NAME = "MODULE_NAME";
  public static final String MODULE_TYPE = "MODULE_TYPE";
  public static final String LOG_LEVEL = "LOG_LEVEL";
  public static final String C_REPOS_LOG_MODULE = "C_REPOS_LOG_MODULE";

  /**
   * Starts with every column null except the creator, which defaults to "CMX" until an insert
   * commit replaces it with the modifying user.
   */
  public ReposLogModuleDataAccessObject(DataObjectType type) {
    super(type);
    mRowidLogModule = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mModuleName = null;
    mModuleType = null;
    mLogLevel = null;
  }

  /**
   * Routes the row id through the overriding setPrimaryKey so both the field and the base-class
   * key hold it.
   */
  public ReposLogModuleDataAccessObject(DataObjectType type, String rowId) {
    this(type);
    setPrimaryKey(rowId);
  }

  /**
   * Uses the LOG_MODULE type, the same one the director passes.
   */
  public ReposLogModuleDataAccessObject() {
    this(DataObjectType.LOG_MODULE);
  }

  public ReposLogModuleDataAccessObject(String rowId) {
    this(DataObjectType.LOG_MODULE, rowId);
  }

  /**
   * Two instances are equal when both have a primary key and their full keys match; if either key
   * is null, only the same instance counts as equal. Example: two objects loaded separately for
   * the same row id compare equal, while two new unkeyed objects do not.
   */
  public boolean equals(Object obj) {
    if (obj instanceof ReposLogModuleDataAccessObject) {
      ReposLogModuleDataAccessObject dataObject = (ReposLogModuleDataAccessObject) obj;
      if ((dataObject.getPrimaryKey() != null) && (this.getPrimaryKey() != null)) {
        return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
      } else {
        return (dataObject == this);
      }
    }
    return false;
  }

  /**
   * Only a null log level is actually replaced, becoming 0; every other field keeps its current
   * value, null or not.
   */
  public void setToInitialValues() {
    if (mRowidLogModule == null) {
      mRowidLogModule = null;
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
    if (mModuleName == null) {
      mModuleName = null;
    }
    if (mModuleType == null) {
      mModuleType = null;
    }
    if (mLogLevel == null) {
      mLogLevel = new Integer("0");
    }
  }

  /**
   * After the base class switches the status, the creator is cleared, matching the update path of
   * commit, which never writes CREATOR.
   */
  public void forceExisting() {
    super.forceExisting();
    mCreator = null;
  }

  /**
   * The key has a single column, so the full key is just the base primary key; equals compares
   * these.
   */
  public String getFullPrimaryKey() {
    return this.getPrimaryKey();
  }

  public Element toXml(Document targetDocument) {
    return null;
  }

  /**
   * Reads each column from an attribute named after it; getAttribute gives an empty string for a
   * missing attribute, so a length of zero means absent. Absent string columns become null, except
   * the creator, which falls back to "CMX". The row id attribute is required, since its value
   * becomes the primary key.
   */
  public void fromXml(Element xmlElement) {
    String columnData;
    columnData = xmlElement.getAttribute(ReposLogModuleDataAccessObject.ROWID_LOG_MODULE);
    if (columnData.length() > 0) {
      mRowidLogModule = columnData;
    } else {
      mRowidLogModule = null;
    }
    columnData = xmlElement.getAttribute(ReposLogModuleDataAccessObject.CREATE_DATE);
    if (columnData.length() > 0) {
      mCreateDate = null;
    } else {
      mCreateDate = null;
    }
    columnData = xmlElement.getAttribute(ReposLogModuleDataAccessObject.CREATOR);
    if (columnData.length() > 0) {
      mCreator = columnData;
    } else {
      mCreator = "CMX";
    }
    columnData = xmlElement.getAttribute(ReposLogModuleDataAccessObject.LAST_UPDATE_DATE);
    if (columnData.length() > 0) {
      mLastUpdateDate = null;
    } else {
      mLastUpdateDate = null;
    }
    columnData = xmlElement.getAttribute(ReposLogModuleDataAccessObject.UPDATED_BY);
    if (columnData.length() > 0) {
      mUpdatedBy = columnData;
    } else {
      mUpdatedBy = null;
    }
    columnData = xmlElement.getAttribute(ReposLogModuleDataAccessObject.MODULE_NAME);
    if (columnData.length() > 0) {
      mModuleName = columnData;
    } else {
      mModuleName = null;
    }
    columnData = xmlElement.getAttribute(ReposLogModuleDataAccessObject.MODULE_TYPE);
    if (columnData.length() > 0) {
      mModuleType = columnData;
    } else {
      mModuleType = null;
    }
    columnData = xmlElement.getAttribute(ReposLogModuleDataAccessObject.LOG_LEVEL);
    if (columnData.length() > 0) {
      mLogLevel = null;
    } else {
      mLogLevel = null;
    }
    // The field already holds the row id, so only the base key is set; marking the object existing
    // makes a following commit a no-op.
    super.setPrimaryKey(mRowidLogModule.toString());
    this.markAsExisting();
  }

  /**
   * Writes the object according to its status: EXISTING returns at once, NULL throws, NEW inserts,
   * DELETED deletes and CHANGED updates. An SQLException from preparing or running the statement
   * is wrapped in a DataAccessException, and the statement is closed whether or not the call
   * succeeds.
   */
  public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
    log.debug("Executing commit " + "(current status = " + this.getDataStatus() + ") " + "on " + this.getDataAccessObjectDescription());

    if (this.getDataStatus().equals(DataStatus.EXISTING)) {
      // This record is already commited
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }

    if (this.getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data."
          + "  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
    }

    if (this.getDataStatus().equals(DataStatus.NEW)) {
      // A new row gets a generated row id when it has none, or when keyType is 1 and the id is
      // empty.
      if ((mRowidLogModule == null) || ((keyType == 1) && mRowidLogModule.toString().equals(""))) {
        this.setPrimaryKey(generateNewRowId(connectionData, connection));
      }
    }

    Statement statement = null;
    String query = null;

    try {
      // Stamped before the branch, so LAST_UPDATE_DATE is non-null on the insert and update paths
      // and is always part of those statements.
      mLastUpdateDate = new Timestamp((new Date()).getTime());
      if (this.getDataStatus().equals(DataStatus.NEW)) {
        // An inserted row records the modifying user as both creator and last updater, overriding
        // the "CMX" default.
        this.mCreator = this.getModifyingUser();
        this.mUpdatedBy = this.getModifyingUser();

        InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();

        insertStatement.setTableToInsertInto(ReposLogModuleDataAccessObject.C_REPOS_LOG_MODULE);

        // Empty strings become null, so they are left out of the column list rather than stored as
        // empty values.
        if ((mRowidLogModule != null) && (mRowidLogModule.equals(""))) {
          mRowidLogModule = null;
        }

        if ((mCreator != null) && (mCreator.equals(""))) {
          mCreator = null;
        }

        if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
          mUpdatedBy = null;
        }

        if ((mModuleName != null) && (mModuleName.equals(""))) {
          mModuleName = null;
        }

        if ((mModuleType != null) && (mModuleType.equals(""))) {
          mModuleType = null;
        }

        // CREATE_DATE is never in this list, and the other columns appear only when their field is
        // non-null. The binding block below must test the same fields in the same order, because
        // parameter indexes follow the column list.
        if (mRowidLogModule != null) {
          insertStatement.addToColumnList(ReposLogModuleDataAccessObject.ROWID_LOG_MODULE);         
        }
        if (mCreator != null) {
          insertStatement.addToColumnList(ReposLogModuleDataAccessObject.CREATOR);         
        }
        if (mLastUpdateDate != null) {
          insertStatement.addToColumnList(ReposLogModuleDataAccessObject.LAST_UPDATE_DATE);         
        }
        if (mUpdatedBy != null) {
          insertStatement.addToColumnList(ReposLogModuleDataAccessObject.UPDATED_BY);         
        }
        if (mModuleName != null) {
          insertStatement.addToColumnList(ReposLogModuleDataAccessObject.MODULE_NAME);         
        }
        if (mModuleType != null) {
          insertStatement.addToColumnList(ReposLogModuleDataAccessObject.MODULE_TYPE);         
        }
        if (mLogLevel != null) {
          insertStatement.addToColumnList(ReposLogModuleDataAccessObject.LOG_LEVEL);         
        }

        PreparedStatement ps = insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();
        statement = ps;
        // Example: with a null module type and a log level set, the columns are ROWID_LOG_MODULE,
        // CREATOR, LAST_UPDATE_DATE, UPDATED_BY, MODULE_NAME and LOG_LEVEL, so the log level is
        // bound at index 6.
        int columnIndex = 1;

        logObjectValues();

        if (mRowidLogModule != null) {
          ps.setString(columnIndex++, mRowidLogModule);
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

        if (mModuleName != null) {
          ps.setString(columnIndex++, mModuleName);
        }

        if (mModuleType != null) {
          ps.setString(columnIndex++, mModuleType);
        }

        if (mLogLevel != null) {
          ps.setInt(columnIndex++, mLogLevel.intValue());
        }

        // Zero affected rows counts as a failure; the key is set and the status moves to EXISTING
        // only after a row was written.
        int rowCount = ps.executeUpdate();
        if (rowCount <= 0) {
          throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
        }
        super.setPrimaryKey(mRowidLogModule.toString());
        this.markAsExisting();

      } else if (this.getDataStatus().equals(DataStatus.DELETED)) {

        DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();

        deleteStatement.setTableToDeleteFrom(ReposLogModuleDataAccessObject.C_REPOS_LOG_MODULE);

        // The delete matches on the row id alone.
        StringBuffer whereClause = new StringBuffer();

        //
        //   Primary Key
        //
        whereClause.append(ReposLogModuleDataAccessObject.ROWID_LOG_MODULE);         
        whereClause.append(" = ?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());

        PreparedStatement ps = deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();
        statement = ps;
        // The only parameter is the row id passed through padString with width 14, whereas the
        // insert binds it unchanged and populate trims the value it reads.
        int columnIndex = 1;

        logObjectValues();

        //
        // Primary Key values
        //
        ps.setString(columnIndex++, this.padString(mRowidLogModule, 14));

        // A delete that matches no row is only logged, not thrown; either way the object becomes
        // NULL, so committing it again throws.
        int rowCount = ps.executeUpdate();
        if (rowCount <= 0) {
          log.error("dataObject delete failed: count = " + rowCount);
        }

        this.markAsNull();
      } else if (this.getDataStatus().equals(DataStatus.CHANGED)) {
        // Same empty-to-null step as on insert, so empty fields drop out of the SET list.
        if ((mRowidLogModule != null) && (mRowidLogModule.equals(""))) {
          mRowidLogModule = null;
        }

        if ((mCreator != null) && (mCreator.equals(""))) {
          mCreator = null;
        }

        if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
          mUpdatedBy = null;
        }

        if ((mModuleName != null) && (mModuleName.equals(""))) {
          mModuleName = null;
        }

        if ((mModuleType != null) && (mModuleType.equals(""))) {
          mModuleType = null;
        }

        // CREATOR is never rewritten by an update: clearing it here drops it from the SET list,
        // while UPDATED_BY takes the modifying user.
        mCreator = null;
        mUpdatedBy = this.getModifyingUser();
        UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();

        updateStatement.setTableToUpdate(ReposLogModuleDataAccessObject.C_REPOS_LOG_MODULE);

        StringBuffer whereClause = new StringBuffer();

        //
        //   Primary Key
        //
        whereClause.append(ReposLogModuleDataAccessObject.ROWID_LOG_MODULE);         
        whereClause.append(" = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());

        // Only non-null fields are set, so a field set to null leaves its stored column unchanged.
        // ROWID_LOG_MODULE is set here as well as matched in the where clause.
        if (mRowidLogModule != null) {
          updateStatement.addColumn(ReposLogModuleDataAccessObject.ROWID_LOG_MODULE);         
        }
        if (mCreator != null) {
          updateStatement.addColumn(ReposLogModuleDataAccessObject.CREATOR);         
        }
        if (mLastUpdateDate != null) {
          updateStatement.addColumn(ReposLogModuleDataAccessObject.LAST_UPDATE_DATE);         
        }
        if (mUpdatedBy != null) {
          updateStatement.addColumn(ReposLogModuleDataAccessObject.UPDATED_BY);         
        }
        if (mModuleName != null) {
          updateStatement.addColumn(ReposLogModuleDataAccessObject.MODULE_NAME);         
        }
        if (mModuleType != null) {
          updateStatement.addColumn(ReposLogModuleDataAccessObject.MODULE_TYPE);         
        }
        if (mLogLevel != null) {
          updateStatement.addColumn(ReposLogModuleDataAccessObject.LOG_LEVEL);         
        }
        PreparedStatement ps = updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();
        statement = ps;
        // SET values are bound first and the where-clause row id last. Example: with the creator
        // cleared and every other field set, six SET parameters take indexes 1 to 6 and the key
        // goes to index 7.
        int columnIndex = 1;

        logObjectValues();

        if (mRowidLogModule != null) {
          ps.setString(columnIndex++, mRowidLogModule);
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

        if (mModuleName != null) {
          ps.setString(columnIndex++, mModuleName);
        }

        if (mModuleType != null) {
          ps.setString(columnIndex++, mModuleType);
        }

        if (mLogLevel != null) {
          ps.setInt(columnIndex++, mLogLevel.intValue());
        }

        //
        // Primary Key values
        //
        ps.setString(columnIndex++, this.padString(mRowidLogModule, 14));

        // Unlike a delete, an update that matches no row throws; success moves the object to
        // EXISTING.
        int rowCount = ps.executeUpdate();
        if (rowCount <= 0) {
          throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
        }
        this.markAsExisting();
      }

    } catch (SQLException e) {
      // Carries a code string and the query text, which is null if the failure came before a
      // statement was prepared.
      throw new DataAccessException("SIP-05001", null, query, e);
    } finally {
      // A failure to close is only logged, so it cannot replace an exception already leaving the
      // try block.
      try {
        if (statement != null) {
          statement.close();
        }
      } catch (SQLException e) {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }

  /**
   * Loads the current row of the result set, turns empty strings into null, and leaves the object
   * EXISTING with its old status cleared, so it needs no commit. The row id column is trimmed and
   * becomes the primary key, so it must not be SQL NULL.
   */
  public void populate(ResultSet data) throws SQLException, DataAccessException {
    mRowidLogModule = data.getString(ReposLogModuleDataAccessObject.ROWID_LOG_MODULE).trim();
    if (data.wasNull()) {
      mRowidLogModule = null;
    }
    mCreateDate = data.getTimestamp(ReposLogModuleDataAccessObject.CREATE_DATE);
    if (data.wasNull()) {
      mCreateDate = null;
    }
    mCreator = data.getString(ReposLogModuleDataAccessObject.CREATOR);
    if (data.wasNull()) {
      mCreator = null;
    }
    mLastUpdateDate = data.getTimestamp(ReposLogModuleDataAccessObject.LAST_UPDATE_DATE);
    if (data.wasNull()) {
      mLastUpdateDate = null;
    }
    mUpdatedBy = data.getString(ReposLogModuleDataAccessObject.UPDATED_BY);
    if (data.wasNull()) {
      mUpdatedBy = null;
    }
    mModuleName = data.getString(ReposLogModuleDataAccessObject.MODULE_NAME);
    if (data.wasNull()) {
      mModuleName = null;
    }
    mModuleType = data.getString(ReposLogModuleDataAccessObject.MODULE_TYPE);
    if (data.wasNull()) {
      mModuleType = null;
    }
    // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 apart from a missing
    // level.
    mLogLevel = data.getInt(ReposLogModuleDataAccessObject.LOG_LEVEL);
    if (data.wasNull()) {
      mLogLevel = null;
    }

    if ((mRowidLogModule != null) && (mRowidLogModule.equals(""))) {
      mRowidLogModule = null;
    }

    if ((mCreator != null) && (mCreator.equals(""))) {
      mCreator = null;
    }

    if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) {
      mUpdatedBy = null;
    }

    if ((mModuleName != null) && (mModuleName.equals(""))) {
      mModuleName = null;
    }

    if ((mModuleType != null) && (mModuleType.equals(""))) {
      mModuleType = null;
    }

    this.setPrimaryKey(mRowidLogModule.toString());
    this.markAsExisting();
    this.clearOldStatus();
  }

  /**
   * Returns the whole blob as bytes, or null for a null blob; blob positions start at 1, and the
   * length is cast to int.
   */
  private byte[] byteArray(Blob blob) throws SQLException {
    if (blob == null) {
      return null;
    }
    return blob.getBytes(1L, (int) blob.length());
  }

  /**
   * Keeps the row id field and the base-class key identical without marking the object changed;
   * the constructors, commit and populate rely on this.
   */
  public void setPrimaryKey(String primaryKey) {
    super.setPrimaryKey(primaryKey);
    mRowidLogModule = primaryKey;
  }

  /**
   * Writes the base state first, then the columns in a fixed order that readExternal must read
   * back exactly. The log level is written as a presence byte, 0 for null or 1 followed by the
   * int.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    out.writeObject(mRowidLogModule);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mModuleName);
    out.writeObject(mModuleType);
    if (mLogLevel == null) {
      out.writeByte(0);
    } else {
      out.writeByte(1);
      out.writeInt(mLogLevel.intValue());
    }
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    super.readExternal(in);
    mRowidLogModule = (String) in.readObject();
    mCreateDate = (Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
    mModuleName = (String) in.readObject();
    mModuleType = (String) in.readObject();
    // Any byte other than 1 gives a null level.
    byte isNotNull = in.readByte();
    mLogLevel = (isNotNull == 1) ? new Integer(in.readInt()) : null;
  }

  /* Column: ROWID_LOG_MODULE */
  public String getRowidLogModule() {
    return (mRowidLogModule);
  }

  /**
   * Setters assign the value and mark the object CHANGED only when it really differs: the same
   * reference or an equal string does nothing, and null replacing a value counts as a change. This
   * setter also updates the base primary key.
   */
  public void setRowidLogModule(String value) {

    if ((value != mRowidLogModule) && ((value == null) || !value.equals(mRowidLogModule)))

    {
      mRowidLogModule = value;
      this.markAsChanged();
      super.setPrimaryKey(String.valueOf(value));
    }
  }

  /* Column: CREATE_DATE */
  public Timestamp getCreateDate() {
    return (mCreateDate);
  }

  /* Column: CREATOR */
  public String getCreator() {
    return (mCreator);
  }

  /**
   * The creator set here stays in memory only until commit, which replaces it with the modifying
   * user on insert and clears it on update.
   */
  public void setCreator(String value) {

    if ((value != mCreator) && ((value == null) || !value.equals(mCreator)))

    {
      mCreator = value;
      this.markAsChanged();
    }
  }

  /* Column: LAST_UPDATE_DATE */
  public Timestamp getLastUpdateDate() {
    return (mLastUpdateDate);
  }

  /* Column: UPDATED_BY */
  public String getUpdatedBy() {
    return (mUpdatedBy);
  }

  /* Column: MODULE_NAME */
  public String getModuleName() {
    return (mModuleName);
  }

  public void setModuleName(String value) {

    if ((value != mModuleName) && ((value == null) || !value.equals(mModuleName)))

    {
      mModuleName = value;
      this.markAsChanged();
    }
  }

  /* Column: MODULE_TYPE */
  public String getModuleType() {
    return (mModuleType);
  }

  public void setModuleType(String value) {

    if ((value != mModuleType) && ((value == null) || !value.equals(mModuleType)))

    {
      mModuleType = value;
      this.markAsChanged();
    }
  }

  /* Column: LOG_LEVEL */
  public Integer getLogLevel() {
    return (mLogLevel);
  }

  /**
   * Integer values are compared with equals, so setting 5 when the level is already 5 does not
   * mark the object changed.
   */
  public void setLogLevel(Integer value) {

    if ((value != mLogLevel) && ((value == null) || !value.equals(mLogLevel)))

    {
      mLogLevel = value;
      this.markAsChanged();
    }
  }

  /**
   * Builds a one-line dump such as C_REPOS_LOG_MODULE[ ROWID_LOG_MODULE=... LOG_LEVEL=... ] only
   * when debug logging is on; CREATE_DATE is not included.
   */
  private void logObjectValues() {
    if (log.isDebugEnabled()) {
      StringBuffer sb = new StringBuffer();
      sb.append(ReposLogModuleDataAccessObject.C_REPOS_LOG_MODULE);
      sb.append("[ ");
      sb.append("ROWID_LOG_MODULE");
      sb.append('=');
      if (mRowidLogModule == null) {
        sb.append("null");
      } else {
        sb.append(mRowidLogModule.toString());
      }
      sb.append(' ');
      sb.append("CREATOR");
      sb.append('=');
      if (mCreator == null) {
        sb.append("null");
      } else {
        sb.append(mCreator.toString());
      }
      sb.append(' ');
      sb.append("LAST_UPDATE_DATE");
      sb.append('=');
      if (mLastUpdateDate == null) {
        sb.append("null");
      } else {
        sb.append(mLastUpdateDate.toString());
      }
      sb.append(' ');
      sb.append("UPDATED_BY");
      sb.append('=');
      if (mUpdatedBy == null) {
        sb.append("null");
      } else {
        sb.append(mUpdatedBy.toString());
      }
      sb.append(' ');
      sb.append("MODULE_NAME");
      sb.append('=');
      if (mModuleName == null) {
        sb.append("null");
      } else {
        sb.append(mModuleName.toString());
      }
      sb.append(' ');
      sb.append("MODULE_TYPE");
      sb.append('=');
      if (mModuleType == null) {
        sb.append("null");
      } else {
        sb.append(mModuleType.toString());
      }
      sb.append(' ');
      sb.append("LOG_LEVEL");
      sb.append('=');
      if (mLogLevel == null) {
        sb.append("null");
      } else {
        sb.append(mLogLevel.toString());
      }
      sb.append(' ');
      sb.append("]");
      log.debug(sb.toString());
    }
  }
}
