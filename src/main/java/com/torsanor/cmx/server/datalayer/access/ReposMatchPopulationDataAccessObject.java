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
 * Data access object for one row of C_REPOS_SSA_POPULATION. It tracks a data status (new, changed,
 * deleted, existing) and turns that status into a single insert, update or delete when commit is
 * called.
 */
public class ReposMatchPopulationDataAccessObject extends DataAccessObject implements
    Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
    Cloneable, ReposMatchPopulationDataObject {

  private static Logger log = Logger
      .getLogger(ReposMatchPopulationDataAccessObject.class);

  /** The value for the ROWID_SSA_POP column of table C_REPOS_SSA_POPULATION. */
  private java.lang.String mTypeId = null;
  /** The value for the CREATE_DATE column of table C_REPOS_SSA_POPULATION. */
  private java.sql.Timestamp mCreateDate = null;
  /** The value for the CREATOR column of table C_REPOS_SSA_POPULATION. */
  private java.lang.String mCreator = null;
  /** The value for the LAST_UPDATE_DATE column of table C_REPOS_SSA_POPULATION. */
  private java.sql.Timestamp mLastUpdateDate = null;
  /** The value for the UPDATED_BY column of table C_REPOS_SSA_POPULATION. */
  private java.lang.String mUpdatedBy = null;
  /** The value for the POPULATION_NAME column of table C_REPOS_SSA_POPULATION. */
  private java.lang.String mName = null;
  /** The value for the ENABLED_IND column of table C_REPOS_SSA_POPULATION. */
  private java.lang.Integer mEnabledIndicator = null;
  /** The value for the POPULATION_SETTINGS_XML column of table C_REPOS_SSA_POPULATION. */
  private java.lang.String mSettingsXml = null;

  public static final java.lang.String ROWID_SSA_POP = "ROWID_SSA_POP";
  public static final java.lang.String CREATE_DATE = "CREATE_DATE";
  public static final java.lang.String CREATOR = "CREATOR";
  public static final java.lang.String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final java.lang.String UPDATED_BY = "UPDATED_BY";
  public static final java.lang.String POPULATION_NAME = "POPULATION_NAME";
  public static final java.lang.String ENABLED_IND = "ENABLED_IND";
  public static final java.lang.String POPULATION_SETTINGS_XML = "POPULATION_SETTINGS_XML";

  /** The name of the table */
  public static final String C_REPOS_SSA_POPULATION = "C_REPOS_SSA_POPULATION";

  ////////////////////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Constructs a new ReposMatchPopulationDataAccessObject with an initially null identifier.
   *
   */
  public ReposMatchPopulationDataAccessObject(DataObjectType type) {
    super(type);

    this.mTypeId = null;
    this.mCreateDate = null;
    // A new object starts with "CMX" as its creator. The insert in commit replaces it with the
    // modifying user.
    this.mCreator = "CMX";
    this.mLastUpdateDate = null;
    this.mUpdatedBy = null;
    this.mName = null;
    this.mEnabledIndicator = null;
    this.mSettingsXml = null;

  }

  /**
   * Constructs a new ReposMatchPopulationDataAccessObject with the given primary key.
   * @param type  The data object type.
   * @param fullPrimaryKey  The value of TypeId.
   */
  public ReposMatchPopulationDataAccessObject(DataObjectType type, String fullPrimaryKey) {
    this(type);

    this.setPrimaryKey(fullPrimaryKey);

  }

  public ReposMatchPopulationDataAccessObject() {
      this(DataObjectType.MATCH_POPULATION);
  }

  public ReposMatchPopulationDataAccessObject(String fullPrimaryKey) {
      this(DataObjectType.MATCH_POPULATION, fullPrimaryKey);
  }

  public boolean equals(Object that) {
    if (that instanceof ReposMatchPopulationDataAccessObject) {
      ReposMatchPopulationDataAccessObject dataObject = (ReposMatchPopulationDataAccessObject) that;
      //
      // If the other data object has a primary key set and this one does to.
      // then it means that the logical comparison of these objects is
      // done using just their primary key.
      //
      if (dataObject.getPrimaryKey() != null && this.getPrimaryKey() != null) {
        // When both objects have primary keys, they are equal only if the keys match. Otherwise
        // only the same instance is equal. The class does not override hashCode, so equal objects
        // can still land in different hash buckets.
        return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
      } else {
        // If either one of the two objects doesn't have a primary key set
        // then the comparison uses the physical comparison.
        return (dataObject == this);
      }
    } else {
      return false;
    }
  }

  /**
   * Sets any unset field to its initial value.
   */
  public void setToInitialValues() {
    // Only the enabled indicator gets a non-null default, which is 0. Every other field stays null
    // when it is unset.
    if (mTypeId == null) {
      mTypeId = null;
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
    if (mEnabledIndicator == null) {
      mEnabledIndicator = 0;
    }
    if (mSettingsXml == null) {
      mSettingsXml = null;
    }

  }

  /**
   * Some tables cannot be automatically tracked for changes such as date columns and
   * autoincrement fields.  For practical purposes, setting the start row to has changed
   * would always cause an update.  Few systems need to track the change of the updated
   * date or number of update/ this method should only be used when converting to the
   * new set up or for tables that don't change
   */
  public void forceExisting() {
   super.forceExisting();
   // Clearing the creator keeps the "CMX" default from looking like a value that needs writing.
   this.mCreator = null;
  }

  /**
   * Returns the full primary key of the row represented by this data access object.
   * All fields making up the primary key are returned by this method.
   *
   * @return The primary key of the row represented by this data access object.
   */
  public String getFullPrimaryKey() {
      return this.getPrimaryKey();
  }

  /**
   * This always returns null, so an object never round-trips through toXml and fromXml.
   */
  public Element toXml(Document targetDocument) {
    return null;
  }

  public void fromXml(Element xmlElement) {
    String columnData = null;

    // An empty attribute becomes null. getAttribute returns an empty string, not null, when the
    // attribute is absent.
    columnData = xmlElement.getAttribute(ROWID_SSA_POP);
    if (columnData.length() > 0) {
      mTypeId = columnData;
    } else {
      mTypeId = null;
    }

    // Whatever the XML holds, the dates are always left null here.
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
      // A missing creator attribute falls back to the same "CMX" default that the constructor
      // uses.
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

    columnData = xmlElement.getAttribute(POPULATION_NAME);
    if (columnData.length() > 0) {
      mName = columnData;
    } else {
      mName = null;
    }

    columnData = xmlElement.getAttribute(ENABLED_IND);
    if (columnData.length() > 0) {
      mEnabledIndicator = Integer.valueOf(columnData);
    } else {
      mEnabledIndicator = null;
    }

    columnData = xmlElement.getAttribute(POPULATION_SETTINGS_XML);
    if (columnData.length() > 0) {
      mSettingsXml = columnData;
    } else {
      mSettingsXml = null;
    }

    // This needs ROWID_SSA_POP in the XML. Without it mTypeId is null and toString throws a
    // NullPointerException.
    super.setPrimaryKey(this.mTypeId.toString());
    markAsExisting();
  }

  /** Commit deals with inserting, updating and deleting the object
  * in the database.  The commit method of all the data access objects
  * that make up a transaction have their commit method called.
  * It will either be rolled back or accepted.  The connection object
  * is passed over to perform this transaction.
  */
  public void commit(ConnectionData connectionData, Connection connection)
      throws SQLException, DataAccessException {

    log.debug("Executing commit (current status = "
        + getDataStatus() + ") on "
        + getDataAccessObjectDescription());

    // Existing rows are skipped, which makes committing an unchanged object a no-op.
    if (getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }

    if (getDataStatus().equals(DataStatus.NULL)) {
      // Data objects with a null data status cannot be committed.
      throw new DataAccessException("This data object has no valid data."
          + "  It cannot be commited: "
          + getDataAccessObjectDescription(), log);
    }

    // -----------------------------------------------------------------
    // Set the unique primary key field to a new value if it is null
    // just before we save a 'new' object.

    if (getDataStatus().equals(DataStatus.NEW) && (mTypeId == null
        || (keyType == 1
            && mTypeId.toString().equals("")))) {
      setPrimaryKey(generateNewRowId(connectionData, connection));
    }

    // -----------------------------------------------------------------

    PreparedStatement ps = null;
    String query = null;

    try {
      // Set the last updated date to the current date.  It is an autopopulated field.
      // Even though some systems allow the last updated date to be set by the user
      // it is unlikely that it ever makes sense to allow this.
      mLastUpdateDate = new Timestamp((new Date()).getTime());

      if (getDataStatus().equals(DataStatus.NEW)) {

          mCreator = this.getModifyingUser();
          mUpdatedBy = this.getModifyingUser();

        //-------------------------------------------------------------------------
        // Build new insert statement
        InsertStatementBuilder insertStatement =
            getBuilderFactory().createInsertStatementBuilder();

        insertStatement.setTableToInsertInto(C_REPOS_SSA_POPULATION);

        // Eliminate empty values by turning them into null
        if (mTypeId != null && mTypeId.equals("")) {
          mTypeId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mName != null && mName.equals("")) {
          mName = null;
        }
        if (mSettingsXml != null && mSettingsXml.equals("")) {
          mSettingsXml = null;
        }

        // Indicate which fields are to be inserted.
        if (mTypeId != null) {
          insertStatement.addToColumnList(ROWID_SSA_POP);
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
        if (mName != null) {
          insertStatement.addToColumnList(POPULATION_NAME);
        }
        if (mEnabledIndicator != null) {
          insertStatement.addToColumnList(ENABLED_IND);
        }
        if (mSettingsXml != null) {
          insertStatement.addToColumnList(POPULATION_SETTINGS_XML);
        }


        ps = insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();

        int columnIndex = 1;

        logObjectValues();

        // Parameters must be bound in exactly the order the columns were added above, with the
        // same null tests. Otherwise values shift into the wrong columns. For example, a null
        // creator makes the last update date parameter 2.
        if (mTypeId != null)
          ps.setString(columnIndex++, mTypeId);
        if (mCreator != null)
          ps.setString(columnIndex++, mCreator);
        if (mLastUpdateDate != null)
          ps.setTimestamp(columnIndex++, mLastUpdateDate);
        if (mUpdatedBy != null)
          ps.setString(columnIndex++, mUpdatedBy);
        if (mName != null)
          ps.setString(columnIndex++, mName);
        if (mEnabledIndicator != null)
          ps.setInt(columnIndex++, mEnabledIndicator);
        if (mSettingsXml != null)
          ps.setString(columnIndex++, mSettingsXml);

        int rowCount = ps.executeUpdate();

        if (rowCount > 0) {
          // do nothing
        } else {
          throw new DataAccessException("dataObject insert failed: count = "
              + rowCount, log);
        }

        // After a successful insert, the superclass key is resynced with the possibly regenerated
        // row id.
        super.setPrimaryKey(this.mTypeId.toString());
        markAsExisting();

      } else if (getDataStatus().equals(DataStatus.DELETED)) {

        //-------------------------------------------------------------------------
        // Build new delete statement
        DeleteStatementBuilder deleteStatement =
            getBuilderFactory().createDeleteStatementBuilder();

        deleteStatement.setTableToDeleteFrom(C_REPOS_SSA_POPULATION);

        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ROWID_SSA_POP + " = ?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());

        ps = deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();

        int columnIndex = 1;

        logObjectValues();

        // The key is padded to 14 characters, presumably to match a fixed-width row id column, and
        // is bound as the only WHERE parameter.
        ps.setString(columnIndex++, this.padString(this.mTypeId, 14));

        //
        // Only allow one row to be affected at a time.  The where clause
        // ensures that only 1 row is deleteted.
        //
        int rowCount = ps.executeUpdate();

        if (rowCount > 0) {
          // do nothing
        } else {
          // If the data object didn't exist in the database, that's ok, we don't need to treat that like an error.
          log.error("dataObject delete failed: count = " + rowCount);
        }

        markAsNull();

      } else if (getDataStatus().equals(DataStatus.CHANGED)) {

        //-------------------------------------------------------------------------
        // Build new update statement
        // Eliminate empty values by turning them into null
        if (mTypeId != null && mTypeId.equals("")) {
          mTypeId = null;
        }
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mName != null && mName.equals("")) {
          mName = null;
        }
        if (mSettingsXml != null && mSettingsXml.equals("")) {
          mSettingsXml = null;
        }

        UpdateStatementBuilder updateStatement =
            getBuilderFactory().createUpdateStatementBuilder();

        updateStatement.setTableToUpdate(C_REPOS_SSA_POPULATION);

        // The creator is cleared so an update never rewrites CREATOR. UPDATED_BY is always set to
        // the modifying user.
        mCreator = null;
        mUpdatedBy = this.getModifyingUser();

        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ROWID_SSA_POP + " = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());

        // Indicate which fields are to be updated.
        if (mTypeId != null) {
          updateStatement.addColumn(ROWID_SSA_POP);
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
        if (mName != null) {
          updateStatement.addColumn(POPULATION_NAME);
        }
        if (mEnabledIndicator != null) {
          updateStatement.addColumn(ENABLED_IND);
        }
        if (mSettingsXml != null) {
          updateStatement.addColumn(POPULATION_SETTINGS_XML);
        }

        ps = updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();

        int columnIndex = 1;

        logObjectValues();

        if (mTypeId != null)
          ps.setString(columnIndex++, mTypeId);
        if (mCreator != null)
          ps.setString(columnIndex++, mCreator);
        if (mLastUpdateDate != null)
          ps.setTimestamp(columnIndex++, mLastUpdateDate);
        if (mUpdatedBy != null)
          ps.setString(columnIndex++, mUpdatedBy);
        if (mName != null)
          ps.setString(columnIndex++, mName);
        if (mEnabledIndicator != null)
          ps.setInt(columnIndex++, mEnabledIndicator);
        if (mSettingsXml != null)
          ps.setString(columnIndex++, mSettingsXml);

        // The WHERE parameter is bound last, after all the SET parameters.
        ps.setString(columnIndex++, this.padString(this.mTypeId, 14));

        //
        // Only allow one row to be affected at a time.  The where clause
        // ensures that only 1 row is updated.
        //
        int rowCount = ps.executeUpdate();

        if (rowCount > 0) {
          // do nothing
        } else {
          // Unlike delete, an update that matches no rows is an error.
          throw new DataAccessException("dataObject update failed: count = "
              + rowCount, log);
        }

        markAsExisting();
      }
    } catch (SQLException e) {
      // SQL failures are wrapped together with the query text, which is null if the failure came
      // before the statement was built.
      throw new DataAccessException("SIP-05001", null, query, e);
    } finally {
      try {
        if (ps != null) {
          // The statement is closed on every path. A close failure is only logged, so it does not
          // mask the original exception.
          ps.close();
        }
      } catch (SQLException e) {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }


  public void populate(ResultSet data)
      throws SQLException, DataAccessException {

    // The row id is trimmed, which undoes any padding that the database stored.
    if ((mTypeId = data.getString("ROWID_SSA_POP")) != null) mTypeId = mTypeId.trim();
    if (data.wasNull()) {
      mTypeId = null;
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

    mName = data.getString("POPULATION_NAME");
    if (data.wasNull()) {
      mName = null;
    }

    // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 from a missing value.
    mEnabledIndicator = data.getInt("ENABLED_IND");
    if (data.wasNull()) {
      mEnabledIndicator = null;
    }

    mSettingsXml = data.getString("POPULATION_SETTINGS_XML");
    if (data.wasNull()) {
      mSettingsXml =  null;
    }

    // Eliminate empty values by turing them to null
    if (mTypeId != null && mTypeId.equals("")) {
      mTypeId = null;
    }
    if (mCreator != null && mCreator.equals("")) {
      mCreator = null;
    }
    if (mUpdatedBy != null && mUpdatedBy.equals("")) {
      mUpdatedBy = null;
    }
    if (mName != null && mName.equals("")) {
      mName = null;
    }
    if (mSettingsXml != null && mSettingsXml.equals("")) {
      mSettingsXml = null;
    }

    // Set primary key fields and fullPrimaryKeyFields.
    this.setPrimaryKey(this.mTypeId.toString());
    markAsExisting();
    // Both calls are needed so that freshly loaded rows count as unchanged and commit skips them.
    clearOldStatus();
  }

  private byte[] byteArray(Blob aBlob)
      throws SQLException {
    if (aBlob == null) {
      return (byte[])null;
    }

    // The blob length is cast to int, so a blob longer than Integer.MAX_VALUE overflows the cast.
    return aBlob.getBytes(1L, (int) aBlob.length());
  }

  /**
   * Sets the primary key and the row id field that holds it.
   */
  public void setPrimaryKey(String primaryKey) {
    super.setPrimaryKey(primaryKey);

    // This assigns the field directly, without markAsChanged, unlike setTypeId.
    this.mTypeId =  primaryKey;

  }

  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);

    out.writeObject(mTypeId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mName);
    // The Integer is written as a presence byte followed by an int. readExternal must read the
    // fields in this same order and format.
    if (mEnabledIndicator == null) {
      out.writeByte(0);
    } else {
      out.writeByte(1);
      out.writeInt(mEnabledIndicator);
    }
    out.writeObject(mSettingsXml);

  }

  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException {
    super.readExternal(in);

    mTypeId =  (java.lang.String)in.readObject();
    mCreateDate = (java.sql.Timestamp)in.readObject();
    mCreator = (java.lang.String)in.readObject();
    mLastUpdateDate = (java.sql.Timestamp)in.readObject();
    mUpdatedBy = (java.lang.String)in.readObject();
    mName = (java.lang.String)in.readObject();
    byte isNotNull = in.readByte();
    mEnabledIndicator = null;
    if (isNotNull == 1) {
      mEnabledIndicator = in.readInt();
    }
    mSettingsXml = (java.lang.String)in.readObject();

  }

  public java.lang.String getTypeId() {
    return mTypeId;
  }

  public void setTypeId(java.lang.String value) {
    boolean valueChanged = false;
    // The reference check catches same-instance and both-null cases. Equal but distinct strings
    // fall through to equals, so an equal value does not mark the object changed.
    if (value != mTypeId) {
      if (value == null) {
        valueChanged = true;
      } else if (!value.equals(mTypeId)) {
        valueChanged = true;
      }
    }

    if (valueChanged) {
      mTypeId = value;
      markAsChanged();

      // String.valueOf turns a null value into the string "null" for the superclass key, while
      // mTypeId stays null.
      super.setPrimaryKey(String.valueOf(value));
    }
  }

  public java.sql.Timestamp getCreateDate() {
    return mCreateDate;
  }

  public java.lang.String getCreator() {
    return mCreator;
  }

  public void setCreator(java.lang.String value) {
    boolean valueChanged = false;
    if (value != mCreator) {
      if (value == null) {
        valueChanged = true;
      } else if (!value.equals(mCreator)) {
        valueChanged = true;
      }
    }

    if (valueChanged) {
      mCreator = value;
      markAsChanged();

    }
  }

  public java.sql.Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

  public java.lang.String getUpdatedBy() {
    return mUpdatedBy;
  }

  public java.lang.String getName() {
    return mName;
  }

  public void setName(java.lang.String value) {
    boolean valueChanged = false;
    if (value != mName) {
      if (value == null) {
        valueChanged = true;
      } else if (!value.equals(mName)) {
        valueChanged = true;
      }
    }

    if (valueChanged) {
      mName = value;
      markAsChanged();

    }
  }

  public java.lang.Integer getEnabledIndicator() {
    return mEnabledIndicator;
  }

  public void setEnabledIndicator(java.lang.Integer value) {
    boolean valueChanged = false;
    if (value != mEnabledIndicator) {
      if (value == null) {
        valueChanged = true;
      } else if (!value.equals(mEnabledIndicator)) {
        valueChanged = true;
      }
    }

    if (valueChanged) {
      mEnabledIndicator = value;
      markAsChanged();

    }
  }

  public java.lang.String getSettingsXml() {
    return mSettingsXml;
  }

  public void setSettingsXml(java.lang.String value) {
    boolean valueChanged = false;
    if (value != mSettingsXml) {
      if (value == null) {
        valueChanged = true;
      } else if (!value.equals(mSettingsXml)) {
        valueChanged = true;
      }
    }

    if (valueChanged) {
      mSettingsXml = value;
      markAsChanged();

    }
  }


  /**
   * Write the values of all instance variables to the
   * log file at the debug level.
   */
  private void logObjectValues() {
    // The whole string is built only when debug logging is enabled. CREATE_DATE is not included.
    if (log.isDebugEnabled()) {
      StringBuffer sb = new StringBuffer();

      sb.append(C_REPOS_SSA_POPULATION);
      sb.append("[ ");

      sb.append(ROWID_SSA_POP + "=");
      if (mTypeId == null) {
        sb.append("null");
      } else {
        sb.append(mTypeId.toString());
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
      sb.append(POPULATION_NAME + "=");
      if (mName == null) {
        sb.append("null");
      } else {
        sb.append(mName.toString());
      }

      sb.append(' ');
      sb.append(ENABLED_IND + "=");
      if (mEnabledIndicator == null) {
        sb.append("null");
      } else {
        sb.append(mEnabledIndicator.toString());
      }

      sb.append(' ');
      sb.append(POPULATION_SETTINGS_XML + "=");
      if (mSettingsXml == null) {
        sb.append("null");
      } else {
        sb.append(mSettingsXml.toString());
      }

      sb.append(' ');
      sb.append("]");

      log.debug(sb.toString());
    }
  }

}
