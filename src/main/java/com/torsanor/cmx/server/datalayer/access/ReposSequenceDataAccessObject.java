/*
 * Maps one row of the C_REPOS_SEQUENCE table, keyed by the integer KEY_TYPE column, onto a mutable
 * object. The object can be loaded from a JDBC ResultSet or an XML element, serialised through
 * Externalizable, and written back with commit. The superclass primary key is kept as the string
 * form of mKeyType: setPrimaryKey parses a string into mKeyType, while fromXml, setKeyType and a
 * successful insert copy mKeyType into the superclass key. Setters call markAsChanged only when
 * the value really differs, and commit picks INSERT, UPDATE or DELETE from the superclass data
 * status. Nullable columns are bound only when non-null, so column lists and parameter indexes
 * follow one fixed field order that every SQL path and the debug log share.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * writeExternal and readExternal each call the superclass first, so the ten fields below are
 * written after, and read after, whatever state the superclass streams.
 */
public class ReposSequenceDataAccessObject extends DataAccessObject
  implements
     java.io.Externalizable,
     com.torsanor.cmx.server.datalayer.access.DataAccessObjectForDatabase,
     com.torsanor.cmx.server.datalayer.ConvertableDataObject,
     java.lang.Cloneable,
     com.torsanor.cmx.server.datalayer.access.ReposSequenceDataObject {


  /**
   * Logger for this class
   */
  private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposSequenceDataAccessObject.class);

  // Attributes
  private Integer mKeyType = null;
  /**
   * CREATE_DATE is filled from the database, XML and the serialised stream, but commit never adds
   * it to an INSERT or UPDATE column list, so here it only holds the last loaded value.
   */
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;
  private Float mKeyCount = null;
  private Integer mNumericIndicator = null;
  private String mMachineId = null;
  private Boolean mEnforcedIndicator = null;
  private String mSequenceName = null;


  // Database access constants
  public static final String KEY_TYPE = "KEY_TYPE"; // NOI18N
  public static final String CREATE_DATE = "CREATE_DATE"; // NOI18N
  public static final String CREATOR = "CREATOR"; // NOI18N
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE"; // NOI18N
  public static final String UPDATED_BY = "UPDATED_BY"; // NOI18N
  public static final String KEY_COUNT = "KEY_COUNT"; // NOI18N
  public static final String NUMERIC_IND = "NUMERIC_IND"; // NOI18N
  public static final String MACHINE_ID = "MACHINE_ID"; // NOI18N
  public static final String ENFORCED_IND = "ENFORCED_IND"; // NOI18N
  public static final String SEQUENCE_NAME = "SEQUENCE_NAME"; // NOI18N
  /**
   * Table name; the column constants above serve at once as SQL column names, as ResultSet column
   * labels in populate and as XML attribute names in fromXml.
   */
  public static final String C_REPOS_SEQUENCE = "C_REPOS_SEQUENCE"; // NOI18N


  /**
   * Creator starts as "CMX" and key count and numeric indicator as 0, while the key type stays
   * null so that commit on a NEW object will generate a row id.
   */
  public ReposSequenceDataAccessObject(DataObjectType type) {
    super(type);
    mKeyType = null;
    mCreateDate = null;
    mCreator = "CMX"; // NOI18N
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mKeyCount = new Float(0); // NOI18N
    mNumericIndicator = new Integer(0);
    mMachineId = null;
    mEnforcedIndicator = null;
    mSequenceName = null;
  }

  /**
   * rowId goes through setPrimaryKey, so it must parse as an int: "42" sets mKeyType to 42, while
   * a non-numeric id throws NumberFormatException.
   */
  public ReposSequenceDataAccessObject(DataObjectType type, String rowId) {
    this(type);
    setPrimaryKey(rowId);
  }

  /**
   * Both constructors without a type argument fix the data object type to SEQUENCE.
   */
  public ReposSequenceDataAccessObject() {
    this(DataObjectType.SEQUENCE);
  }

  public ReposSequenceDataAccessObject(String rowId) {
    this(DataObjectType.SEQUENCE, rowId);
  }

  /**
   * Objects with keys compare by getFullPrimaryKey, which here is the plain primary key. If either
   * key is null, only the same instance is equal, so two fresh unsaved objects with identical
   * fields are not equal.
   */
  public boolean equals(Object obj) {
    if (obj instanceof ReposSequenceDataAccessObject) {
      ReposSequenceDataAccessObject dataObject = (ReposSequenceDataAccessObject) obj;
      if (dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
        return dataObject == this;
      }
      return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
    }

    return false;
  }

  /**
   * Fills with zero only the three numeric columns that are still null; the other branches leave
   * their fields as they were, so a null creator or date stays null.
   */
  public void setToInitialValues() {
    if (mKeyType == null) {
      mKeyType = new Integer(0);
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
    if (mKeyCount == null) {
      mKeyCount = new Float(0); // NOI18N
    }
    if (mNumericIndicator == null) {
      mNumericIndicator = new Integer(0);
    }
    if (mMachineId == null) {
      mMachineId = null;
    }
    if (mEnforcedIndicator == null) {
      mEnforcedIndicator = null;
    }
    if (mSequenceName == null) {
      mSequenceName = null;
    }
  }

  /**
   * After super.forceExisting runs, mCreator is set to null, dropping the "CMX" default or any
   * creator name that was loaded.
   */
  public void forceExisting() {
    super.forceExisting();
    mCreator =  null;
  }

  public String getFullPrimaryKey() {
    return getPrimaryKey();
  }

  public org.w3c.dom.Element toXml(org.w3c.dom.Document targetDocument) {
    // TODO: need to implement toXml
    return null;
  }

  /**
   * Reads each column from the attribute of the same name. DOM getAttribute returns an empty
   * string for a missing attribute, so absent and empty attributes both fall back to a default:
   * "CMX" for creator, 0 for key count and numeric indicator, null elsewhere. A malformed number
   * or timestamp throws from valueOf, after the earlier fields have already been overwritten.
   */
  public void fromXml(org.w3c.dom.Element xmlElement) {
    String columnData;

    columnData = xmlElement.getAttribute(KEY_TYPE);
    if (columnData.length() > 0) {
      // Integer
      mKeyType = Integer.valueOf(columnData);
    } else {
      mKeyType = null; // NOI18N
    }

    columnData = xmlElement.getAttribute(CREATE_DATE);
    if (columnData.length() > 0) {
      // TIMESTAMP
      mCreateDate = Timestamp.valueOf(columnData);
    } else {
      mCreateDate = null; // NOI18N
    }

    columnData = xmlElement.getAttribute(CREATOR);
    if (columnData.length() > 0) {
      // String
      mCreator = columnData;
    } else {
      mCreator = "CMX"; // NOI18N
    }

    columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
    if (columnData.length() > 0) {
      // TIMESTAMP
      mLastUpdateDate = Timestamp.valueOf(columnData);
    } else {
      mLastUpdateDate = null; // NOI18N
    }

    columnData = xmlElement.getAttribute(UPDATED_BY);
    if (columnData.length() > 0) {
      // String
      mUpdatedBy = columnData;
    } else {
      mUpdatedBy = null; // NOI18N
    }

    columnData = xmlElement.getAttribute(KEY_COUNT);
    if (columnData.length() > 0) {
      // Float
      mKeyCount = Float.valueOf(columnData);
    } else {
      mKeyCount = new Float("0.0"); // NOI18N
    }

    columnData = xmlElement.getAttribute(NUMERIC_IND);
    if (columnData.length() > 0) {
      // Integer
      mNumericIndicator = Integer.valueOf(columnData);
    } else {
      mNumericIndicator = new Integer(0);
    }

    columnData = xmlElement.getAttribute(MACHINE_ID);
    if (columnData.length() > 0) {
      // String
      mMachineId = columnData;
    } else {
      mMachineId = null; // NOI18N
    }

    columnData = xmlElement.getAttribute(ENFORCED_IND);
    // Boolean.valueOf gives true only for "true" in any letter case, so "1" or "yes" yields false
    // rather than null.
    if (columnData.length() > 0) {
      // Boolean
      mEnforcedIndicator = Boolean.valueOf(columnData);
    } else {
      mEnforcedIndicator = null; // NOI18N
    }

    columnData = xmlElement.getAttribute(SEQUENCE_NAME);
    if (columnData.length() > 0) {
      // String
      mSequenceName = columnData;
    } else {
      mSequenceName = null; // NOI18N
    }

    // The key is taken from the KEY_TYPE attribute when it is present.
    if (mKeyType != null) {
      // The superclass setter is used so the key string is not parsed back into mKeyType; when
      // KEY_TYPE is absent, the previous primary key stays as it was.
      super.setPrimaryKey(mKeyType.toString());
    }
    // Marks the loaded object as existing, the status on which commit returns without touching the
    // database.
    markAsExisting ();
  }

  /**
   * Picks the SQL from the current data status: EXISTING returns at once, NULL throws, NEW
   * inserts, DELETED deletes and CHANGED updates. Any other status only refreshes the last update
   * time.
   */
  public void commit(ConnectionData connectionData, Connection connection)
  throws SQLException, DataAccessException {
    log.debug ("Executing commit (current status = "
               + getDataStatus()
               + ") on "
               + getDataAccessObjectDescription());
    if (getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug ("Hasn't changed, so doesn't need committing.");
      return;
    } else if (getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException ("This data object has no valid data."
                                     + "  It cannot be commited: "
                                     + getDataAccessObjectDescription(),
                                     log);
    }

    // check if this row ID has already been allocated.
    if (getDataStatus().equals(DataStatus.NEW)
        && (
            mKeyType == null
            || (
                keyType == 1
                && mKeyType.toString().equals("")
               )
        )
       ) {
      // A new row with no key type gets an id from generateNewRowId. setPrimaryKey parses that id
      // into mKeyType, which the INSERT needs as its KEY_TYPE value and as the key it sets
      // afterwards.
      setPrimaryKey (generateNewRowId (connectionData, connection));
    }
    Statement statement = null;
    String query = null;

    // The timestamp is taken before the status branches, so INSERT and UPDATE both store the time
    // of this commit rather than any loaded value.
    try {
      // get current time
      mLastUpdateDate = new java.sql.Timestamp (new java.util.Date().getTime());
      if (getDataStatus().equals(DataStatus.NEW)) {
        // Creator and updater both come from the modifying user on insert; an empty name is turned
        // into null just below, which drops that column from the INSERT.
        mCreator = this.getModifyingUser();
        mUpdatedBy = this.getModifyingUser();
        InsertStatementBuilder insertStatement
          = getBuilderFactory().createInsertStatementBuilder();
        insertStatement.setTableToInsertInto(C_REPOS_SEQUENCE);
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mMachineId != null && mMachineId.equals("")) {
          mMachineId = null;
        }
        if (mSequenceName != null && mSequenceName.equals("")) {
          mSequenceName = null;
        }

        // Only non-null fields become columns, so the database supplies its own value for the
        // rest; CREATE_DATE is never listed.
        if (mKeyType != null) {
          insertStatement.addToColumnList (KEY_TYPE);
        }
        if (mCreator != null) {
          insertStatement.addToColumnList (CREATOR);
        }
        if (mLastUpdateDate != null) {
          insertStatement.addToColumnList (LAST_UPDATE_DATE);
        }
        if (mUpdatedBy != null) {
          insertStatement.addToColumnList (UPDATED_BY);
        }
        if (mKeyCount != null) {
          insertStatement.addToColumnList (KEY_COUNT);
        }
        if (mNumericIndicator != null) {
          insertStatement.addToColumnList (NUMERIC_IND);
        }
        if (mMachineId != null) {
          insertStatement.addToColumnList (MACHINE_ID);
        }
        if (mEnforcedIndicator != null) {
          insertStatement.addToColumnList (ENFORCED_IND);
        }
        if (mSequenceName != null) {
          insertStatement.addToColumnList (SEQUENCE_NAME);
        }

        PreparedStatement ps
          = insertStatement.getPreparedStatement (connection);
        query = insertStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        logObjectValues();
        // Values must be bound in exactly the same field order, and under the same null tests, as
        // the column list above. For example, with KEY_TYPE 7, LAST_UPDATE_DATE, KEY_COUNT 0.0 and
        // NUMERIC_IND 0 set and the rest null, those four columns take indexes 1 to 4.
        if (mKeyType != null) {
          ps.setInt (columnIndex++, mKeyType.intValue());
        }
        if (mCreator != null) {
          ps.setString (columnIndex++, mCreator);
        }
        if (mLastUpdateDate != null) {
          ps.setTimestamp (columnIndex++, mLastUpdateDate);
        }
        if (mUpdatedBy != null) {
          ps.setString (columnIndex++, mUpdatedBy);
        }
        if (mKeyCount != null) {
          ps.setFloat (columnIndex++, mKeyCount.floatValue());
        }
        if (mNumericIndicator != null) {
          ps.setInt (columnIndex++, mNumericIndicator.intValue());
        }
        if (mMachineId != null) {
          ps.setString (columnIndex++, mMachineId);
        }
        // The Boolean is stored as an integer flag, 1 for true and 0 for false, which populate
        // decodes back.
        if (mEnforcedIndicator != null) {
          ps.setInt (columnIndex++,
                     mEnforcedIndicator.booleanValue() ? 1 : 0);
        }
        if (mSequenceName != null) {
          ps.setString (columnIndex++, mSequenceName);
        }
        int rowCount = ps.executeUpdate();
        // Zero affected rows is raised as a failure, so the object is not marked existing.
        if (rowCount <= 0) {
          throw new DataAccessException("dataObject insert failed: count = "
                                        + rowCount, log);
        }

        // Uses the superclass setter so the key string comes straight from mKeyType without being
        // parsed again.
        super.setPrimaryKey (mKeyType.toString());
        markAsExisting ();

      } else if (getDataStatus().equals(DataStatus.DELETED)) {

        DeleteStatementBuilder deleteStatement
          = getBuilderFactory().createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom(C_REPOS_SEQUENCE);

        // Rows are matched by KEY_TYPE alone, bound as the single parameter.
        StringBuffer whereClause = new StringBuffer(KEY_TYPE+" = ?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());

        PreparedStatement ps
          = deleteStatement.getPreparedStatement (connection);
        query = deleteStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        logObjectValues();
        ps.setInt (columnIndex++, mKeyType.intValue());

        int rowCount = ps.executeUpdate();
        // A delete that hits no row is only logged as an error; the object is still marked null
        // afterwards.
        if (rowCount <= 0) {
          log.error("dataObject delete failed: count = " + rowCount);
        }

        markAsNull();
      } else if (getDataStatus().equals(DataStatus.CHANGED)) {
        if (mCreator != null && mCreator.equals("")) {
          mCreator = null;
        }
        if (mUpdatedBy != null && mUpdatedBy.equals("")) {
          mUpdatedBy = null;
        }
        if (mMachineId != null && mMachineId.equals("")) {
          mMachineId = null;
        }
        if (mSequenceName != null && mSequenceName.equals("")) {
          mSequenceName = null;
        }
        // Once empty strings are cleared, the creator is always dropped so the UPDATE never
        // rewrites CREATOR, and UPDATED_BY takes the modifying user.
        mCreator = null;
        mUpdatedBy = this.getModifyingUser();

        UpdateStatementBuilder updateStatement
          = getBuilderFactory().createUpdateStatementBuilder();
        updateStatement.setTableToUpdate(C_REPOS_SEQUENCE);
        // KEY_TYPE appears both in the SET list, when non-null, and in the WHERE clause, so the
        // stored key is rewritten with its current value.
        StringBuffer whereClause = new StringBuffer(KEY_TYPE+" = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());
        if (mKeyType != null) {
          updateStatement.addColumn(KEY_TYPE);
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
        if (mKeyCount != null) {
          updateStatement.addColumn(KEY_COUNT);
        }
        if (mNumericIndicator != null) {
          updateStatement.addColumn(NUMERIC_IND);
        }
        if (mMachineId != null) {
          updateStatement.addColumn(MACHINE_ID);
        }
        if (mEnforcedIndicator != null) {
          updateStatement.addColumn(ENFORCED_IND);
        }
        if (mSequenceName != null) {
          updateStatement.addColumn(SEQUENCE_NAME);
        }
        PreparedStatement ps
          = updateStatement.getPreparedStatement (connection);
        query = updateStatement.getPreparedStatementQuery();
        statement = ps;
        // SET values take indexes 1 to n in the order the columns were added, and the WHERE value
        // comes last at n+1. With six non-null columns, for instance, the key is bound twice, at 1
        // and at 7.
        int columnIndex = 1;
        logObjectValues();
        if (mKeyType != null)
          ps.setInt (columnIndex++, mKeyType.intValue());
        if (mCreator != null)
          ps.setString (columnIndex++, mCreator);
        if (mLastUpdateDate != null)
          ps.setTimestamp (columnIndex++, mLastUpdateDate);
        if (mUpdatedBy != null)
          ps.setString (columnIndex++, mUpdatedBy);
        if (mKeyCount != null)
          ps.setFloat (columnIndex++, mKeyCount.floatValue());
        if (mNumericIndicator != null)
          ps.setInt (columnIndex++, mNumericIndicator.intValue());
        if (mMachineId != null)
          ps.setString (columnIndex++, mMachineId);
        if (mEnforcedIndicator != null)
          ps.setInt (columnIndex++, mEnforcedIndicator.booleanValue() ? 1 : 0);
        if (mSequenceName != null)
          ps.setString (columnIndex++, mSequenceName);

        // Set where clause
        ps.setInt (columnIndex++, mKeyType.intValue());

        int rowCount = ps.executeUpdate();
        // Unlike delete, an update that matches no row throws, and the status stays CHANGED.
        if (rowCount <= 0) {
          throw new DataAccessException ("dataObject update failed: count = "
                                         + rowCount, log);
        }
        markAsExisting ();
      }
    } catch (SQLException e) {
      // Each SQLException from building, binding or running is wrapped together with the prepared
      // query text, which is still null if the failure came before a statement was built.
      throw new DataAccessException ("SIP-05001", null, query, e);

    } finally {
      // A close failure is logged and swallowed, so it never replaces an exception already thrown
      // from the try block.
      try {
        if (statement != null) {
          statement.close();
        }
      } catch (SQLException e) {
        log.warn(
         "Failure when trying to close statement during commit",
         e);
        }
      }
  }

  /**
   * Reads the current row of the result set into every field. JDBC getters return 0 or null for
   * SQL NULL, so each wasNull check must come right after its own getter, since it reports only on
   * the last column read.
   */
  public void populate(ResultSet data) throws SQLException, DataAccessException {

    // populate KEY_TYPE
    mKeyType = new Integer(data.getInt (KEY_TYPE));
    if (data.wasNull()) {
      mKeyType = null;
    }
    // populate CREATE_DATE
    mCreateDate = data.getTimestamp (CREATE_DATE);
    if (data.wasNull()) {
      mCreateDate = null;
    }
    // populate CREATOR
    mCreator = data.getString (CREATOR);
    if (data.wasNull()) {
      mCreator = null;
    }
    // populate LAST_UPDATE_DATE
    mLastUpdateDate = data.getTimestamp (LAST_UPDATE_DATE);
    if (data.wasNull()) {
      mLastUpdateDate = null;
    }
    // populate UPDATED_BY
    mUpdatedBy = data.getString (UPDATED_BY);
    if (data.wasNull()) {
      mUpdatedBy = null;
    }
    // populate KEY_COUNT
    mKeyCount = data.getFloat (KEY_COUNT);
    // getFloat returns 0.0 for SQL NULL and the result is autoboxed, so the null has to be
    // restored here.
    if (data.wasNull()) {
      mKeyCount = null;
    }
    // populate NUMERIC_IND
    mNumericIndicator = new Integer(data.getInt (NUMERIC_IND));
    if (data.wasNull()) {
      mNumericIndicator = null;
    }
    // populate MACHINE_ID
    mMachineId = data.getString (MACHINE_ID);
    if (data.wasNull()) {
      mMachineId = null;
    }
    // populate ENFORCED_IND
    mEnforcedIndicator = data.getInt (ENFORCED_IND) == 0 ? false : true;
    // Any non-zero integer reads as true and zero as false; an SQL NULL gives a null Boolean.
    if (data.wasNull()) {
      mEnforcedIndicator = null;
    }
    // populate SEQUENCE_NAME
    mSequenceName = data.getString (SEQUENCE_NAME);
    if (data.wasNull()) {
      mSequenceName = null;
    }


    // Empty strings from the database are folded to null, the same step commit applies before
    // writing.
    if (mCreator != null && mCreator.equals("")) {
      mCreator = null;
    }
    if (mUpdatedBy != null && mUpdatedBy.equals("")) {
      mUpdatedBy = null;
    }
    if (mMachineId != null && mMachineId.equals("")) {
      mMachineId = null;
    }
    if (mSequenceName != null && mSequenceName.equals("")) {
      mSequenceName = null;
    }

    // The key is set through this class's setPrimaryKey, which parses the string back into
    // mKeyType; the object is then marked existing and its old status cleared.
    setPrimaryKey (mKeyType.toString());
    markAsExisting ();
    this.clearOldStatus();
  }

  private byte[] byteArray(java.sql.Blob blob) throws SQLException {
    if (blob == null) {
      return null;
    }
    return blob.getBytes(1L, (int) blob.length());
  }

  /**
   * Keeps both copies of the key in step, the superclass string and mKeyType parsed with
   * Integer.valueOf. A non-numeric key throws NumberFormatException after the superclass value has
   * already been set.
   */
  public void setPrimaryKey(String primaryKey) {
    super.setPrimaryKey (primaryKey);
    mKeyType = Integer.valueOf(primaryKey);
  }

  /**
   * The stream layout must match readExternal field for field. Each numeric or Boolean wrapper is
   * written as a presence byte, 1 followed by the value or 0 alone, while timestamps and strings
   * go through writeObject, which carries null itself.
   */
  public void writeExternal(java.io.ObjectOutput oo) throws java.io.IOException {
    super.writeExternal (oo);

    if (mKeyType == null) {
      oo.writeByte (0);
    } else {
      oo.writeByte (1);
      oo.writeInt (mKeyType.intValue());
    }
    oo.writeObject (mCreateDate); // TIMESTAMP
    oo.writeObject (mCreator); // String
    oo.writeObject (mLastUpdateDate); // TIMESTAMP
    oo.writeObject (mUpdatedBy); // String
    if (mKeyCount == null) {
      oo.writeByte (0);
    } else {
      oo.writeByte (1);
      oo.writeFloat (mKeyCount.floatValue());
    }
    if (mNumericIndicator == null) {
      oo.writeByte (0);
    } else {
      oo.writeByte (1);
      oo.writeInt (mNumericIndicator.intValue());
    }
    oo.writeObject (mMachineId); // String
    // When non-null, the Boolean takes two bytes: the presence byte 1, then 1 or 0 for its value.
    if (mEnforcedIndicator == null) {
      oo.writeByte (0);
    } else {
      oo.writeByte (1);
      oo.writeByte (mEnforcedIndicator.booleanValue() ? 1 : 0);
    }
    oo.writeObject (mSequenceName); // String
  }

  /**
   * Reads in exactly the order writeExternal wrote. A presence byte other than 1 is taken as null
   * with no value after it; for example, byte 1 followed by int 3 restores mKeyType as 3.
   */
  public void readExternal(java.io.ObjectInput oo) throws java.io.IOException, ClassNotFoundException {
    super.readExternal (oo);

    byte isNotNull;

    isNotNull = oo.readByte();
    mKeyType = isNotNull == 1 ? new Integer(oo.readInt()) : null;
    mCreateDate = (java.sql.Timestamp) oo.readObject(); // TIMESTAMP
    mCreator = (String) oo.readObject(); // String
    mLastUpdateDate = (java.sql.Timestamp) oo.readObject(); // TIMESTAMP
    mUpdatedBy = (String) oo.readObject(); // String
    isNotNull = oo.readByte();
    mKeyCount = isNotNull == 1 ? new Float (oo.readFloat()) : null;
    isNotNull = oo.readByte();
    mNumericIndicator = isNotNull == 1 ? new Integer(oo.readInt()) : null;
    mMachineId = (String) oo.readObject(); // String
    isNotNull = oo.readByte();
    mEnforcedIndicator = isNotNull == 1 ? new Boolean(oo.readByte() != 0) : null;
    mSequenceName = (String) oo.readObject(); // String
  }


  public Integer getKeyType() {
    return mKeyType;
  }
  /**
   * The identity test covers two nulls and the same instance; otherwise a null or unequal value
   * counts as a change. Only a real change marks the object changed and copies the new key into
   * the superclass without parsing.
   */
  public void setKeyType(Integer value) {
                            if (value != mKeyType && (value == null || !value.equals(mKeyType))) {
                              mKeyType = value;
                              markAsChanged();
                              super.setPrimaryKey (String.valueOf(value));
                            }
  }

  /**
   * There is no setter for create date, last update date or updated-by; commit sets the last two
   * itself.
   */
  public Timestamp getCreateDate() {
    return mCreateDate;
  }

  public String getCreator() {
    return mCreator;
  }
  /**
   * Uses the same change test as setKeyType but leaves the primary key alone; setting an equal
   * value leaves the status as it was.
   */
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

  public Float getKeyCount() {
    return mKeyCount;
  }
  public void setKeyCount(Float value) {
                            if (value != mKeyCount && (value == null || !value.equals(mKeyCount))) {
                              mKeyCount = value;
                              markAsChanged();
                            }
  }

  public Integer getNumericIndicator() {
    return mNumericIndicator;
  }
  public void setNumericIndicator(Integer value) {
                            if (value != mNumericIndicator && (value == null || !value.equals(mNumericIndicator))) {
                              mNumericIndicator = value;
                              markAsChanged();
                            }
  }

  public String getMachineId() {
    return mMachineId;
  }
  public void setMachineId(String value) {
                            if (value != mMachineId && (value == null || !value.equals(mMachineId))) {
                              mMachineId = value;
                              markAsChanged();
                            }
  }

  public Boolean getEnforcedIndicator() {
    return mEnforcedIndicator;
  }
  /**
   * Setting null after a value counts as a change, but on UPDATE it only drops ENFORCED_IND from
   * the SET list rather than writing NULL to the column.
   */
  public void setEnforcedIndicator(Boolean value) {
                            if (value != mEnforcedIndicator && (value == null || !value.equals(mEnforcedIndicator))) {
                              mEnforcedIndicator = value;
                              markAsChanged();
                            }
  }

  public String getSequenceName() {
    return mSequenceName;
  }
  public void setSequenceName(String value) {
                            if (value != mSequenceName && (value == null || !value.equals(mSequenceName))) {
                              mSequenceName = value;
                              markAsChanged();
                            }
  }


  /**
   * Builds the message only when debug logging is on, listing fields in the same order as the SQL
   * column lists; CREATE_DATE is left out, as it is from the statements.
   */
  private void logObjectValues() {
    if (log.isDebugEnabled()) {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_SEQUENCE);
      sb.append("[ ");
      sb.append (KEY_TYPE).append("=");
      if (mKeyType == null) sb.append("null");
      else sb.append (mKeyType.toString());
      sb.append(' ');
      sb.append (CREATOR).append("=");
      if (mCreator == null) sb.append("null");
      else sb.append (mCreator.toString());
      sb.append(' ');
      sb.append (LAST_UPDATE_DATE).append("=");
      if (mLastUpdateDate == null) sb.append("null");
      else sb.append (mLastUpdateDate.toString());
      sb.append(' ');
      sb.append (UPDATED_BY).append("=");
      if (mUpdatedBy == null) sb.append("null");
      else sb.append (mUpdatedBy.toString());
      sb.append(' ');
      sb.append (KEY_COUNT).append("=");
      if (mKeyCount == null) sb.append("null");
      else sb.append (mKeyCount.toString());
      sb.append(' ');
      sb.append (NUMERIC_IND).append("=");
      if (mNumericIndicator == null) sb.append("null");
      else sb.append (mNumericIndicator.toString());
      sb.append(' ');
      sb.append (MACHINE_ID).append("=");
      if (mMachineId == null) sb.append("null");
      else sb.append (mMachineId.toString());
      sb.append(' ');
      sb.append (ENFORCED_IND).append("=");
      if (mEnforcedIndicator == null) sb.append("null");
      else sb.append (mEnforcedIndicator.toString());
      sb.append(' ');
      sb.append (SEQUENCE_NAME).append("=");
      if (mSequenceName == null) sb.append("null");
      else sb.append (mSequenceName.toString());
      sb.append(' ');
      sb.append("]");
      log.debug(sb.toString());
    }
  }
}
