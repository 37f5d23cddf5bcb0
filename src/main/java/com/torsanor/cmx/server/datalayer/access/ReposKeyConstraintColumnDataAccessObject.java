/*
 * Maps one row of the C_REPOS_KEY_CONSTRAINT_COL table to an in-memory object keyed by a row id
 * plus a column sequence, and writes pending changes back to the database. Setters, populate and
 * fromXml move the object between data statuses, and commit uses that status to choose its
 * statement: INSERT for NEW, UPDATE for CHANGED, DELETE for DELETED, and nothing for EXISTING. The
 * row id also serves as the superclass primary key, so setPrimaryKey, setRowId, populate and
 * commit keep the two in step. writeExternal and readExternal must handle the fields in the same
 * order.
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

public class ReposKeyConstraintColumnDataAccessObject 
extends DataAccessObject
implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposKeyConstraintColumnDataObject
{

  /**
   * One logger is shared by every instance; it traces commit, prints logObjectValues output and is
   * passed to DataAccessException so failures are logged.
   */
  private static Logger log = Logger.getLogger(ReposKeyConstraintColumnDataAccessObject.class);

  // Instance Variables
  private String mRowId = null;
  /**
   * Second half of the row's identity: getFullPrimaryKey appends it to the row id, and the UPDATE
   * and DELETE statements match on it together with ROWID_KEY_CONSTRAINT.
   */
  private Integer mColumnSequence = null;
  /**
   * Only populate and readExternal fill this field; commit never writes a CREATE_DATE column.
   */
  private Timestamp mCreateDate = null;
  /**
   * Defaults to "CMX" in the constructor. commit replaces it with the modifying user on insert and
   * nulls it on update, which keeps CREATOR out of the SET list.
   */
  private String mCreator = null;
  /**
   * commit stamps this with the current time before it writes, so it is always part of the insert
   * and update column lists.
   */
  private Timestamp mLastUpdateDate = null;
  /**
   * Set to the modifying user on both insert and update.
   */
  private String mUpdatedBy = null;
  /**
   * Held in the ROWID_COLUMN column.
   */
  private String mConstraintColumnRowId = null;
  /**
   * Held in the ROWID_PARENT_COLUMN column.
   */
  private String mParentColumnRowId = null;

  // Instance Variable Names
  public static final String ROWID_KEY_CONSTRAINT = "ROWID_KEY_CONSTRAINT";
  /**
   * These column names are also the attribute names that fromXml reads and the labels that
   * logObjectValues prints.
   */
  public static final String SEQ = "SEQ";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String ROWID_COLUMN = "ROWID_COLUMN";
  public static final String ROWID_PARENT_COLUMN = "ROWID_PARENT_COLUMN";

  // Table Name
  public static final String C_REPOS_KEY_CONSTRAINT_COL = "C_REPOS_KEY_CONSTRAINT_COL";
  
  /**
   * Constructor for the ReposKeyConstraintColumnDataAccessObject object
   *
   * @param type Type of data object
   */
  public ReposKeyConstraintColumnDataAccessObject(DataObjectType type ) {
    super(type);
    mRowId = null;
    mColumnSequence = null;
    mCreateDate = null;
    // A new object therefore has a creator before its first commit; the insert path overwrites it.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mConstraintColumnRowId = null;
    mParentColumnRowId = null;
  }

  /**
   * Constructor for the ReposKeyConstraintColumnDataAccessObject object
   *
   * @param type Type of data object
   * @param primaryKey Primary key of this object
   */
  public ReposKeyConstraintColumnDataAccessObject(DataObjectType type,
                                                  String primaryKey) {
    // Delegating first lets the overridden setPrimaryKey set both the superclass key and mRowId on
    // a fully built object.
    this( type );
    setPrimaryKey( primaryKey );
  }

  /**
   * Constructor for the ReposKeyConstraintColumnDataAccessObject object
   *
   */
  public ReposKeyConstraintColumnDataAccessObject() {
    // Defaults the type to KEY_CONSTRAINT_COLUMN, the same type the director uses.
    this(DataObjectType.KEY_CONSTRAINT_COLUMN);
  }

  /**
   * Constructor for the ReposKeyConstraintColumnDataAccessObject object
   *
   * @param primaryKey Primary key of this object
   */
  public ReposKeyConstraintColumnDataAccessObject(String primaryKey) {
    this(DataObjectType.KEY_CONSTRAINT_COLUMN, primaryKey);
  }

  /**
   * Tests two objects for semantic equality.
   *
   * @param obj the object to be tested
   */
  public boolean equals(Object obj) {
    // Any object that is not of this class is unequal.
    if (obj instanceof ReposKeyConstraintColumnDataAccessObject) {
      ReposKeyConstraintColumnDataAccessObject dataObject = (ReposKeyConstraintColumnDataAccessObject)obj;
      if (dataObject.getPrimaryKey() != null
          && this.getPrimaryKey() != null) {
        // Both sides compare row id plus sequence; for example, row id "ROW1" with sequence 3 on
        // both gives "ROW13" on each side, so they are equal.
        return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
      } else {
        // When either side has no primary key, only the same instance counts as equal.
        return dataObject == this;
      }
    } else {
      return false;
    }
  }

  // Internal data manipulation

  /*
   * Fill unset attributes with their default values.
   */
  public void setToInitialValues() {
    if (mRowId == null)
    {
      mRowId = null;
    }
    
    // The sequence is the only field that gets a non-null default here: a missing sequence becomes
    // 0. Every other branch keeps the field null.
    if (mColumnSequence == null)
    {
      mColumnSequence = 0;
    }
    
    if (mCreateDate == null)
    {
      mCreateDate = null;
    }
    
    if (mCreator == null)
    {
      mCreator = null;
    }
    
    if (mLastUpdateDate == null)
    {
      mLastUpdateDate = null;
    }
    
    if (mUpdatedBy == null)
    {
      mUpdatedBy = null;
    }
    
    if (mConstraintColumnRowId == null)
    {
      mConstraintColumnRowId = null;
    }
    
    if (mParentColumnRowId == null)
    {
      mParentColumnRowId = null;
    }
    
  }

  public void forceExisting() {
    // After the superclass marks the object as existing, the creator is cleared. The CHANGED
    // branch of commit also sends no creator.
    super.forceExisting();
    mCreator = null;
  }

  /*
   * Get the ID that uniquely identifies this data object.
   */
  public String getFullPrimaryKey() {
    // Builds the key by plain string concatenation: key "K1" with sequence 4 gives "K14". A null
    // sequence appends the text "null".
    String result= getPrimaryKey();
    result+= mColumnSequence;
    return result;
  }

  // Methods required to implement/override superclass methods

  /**
   * Fills attributes from the <code>xmlElement</code>.
   *
   * @param xmlElement   The xmlElement to be read
   */
  public void fromXml(Element xmlElement) {
    String columnData = null;
    // A DOM getAttribute call returns an empty string for an absent attribute, so the length test
    // treats absent and empty alike and leaves null.
    columnData = xmlElement.getAttribute(ROWID_KEY_CONSTRAINT);
    if (columnData.length() > 0) {
      mRowId = columnData;
    } else {
      mRowId = null;
    }
    
    // The sequence and both dates come out null whatever the attribute holds, because neither
    // branch parses the text.
    columnData = xmlElement.getAttribute(SEQ);
    if (columnData.length() > 0) {
      mColumnSequence = null;
    } else {
      mColumnSequence = null;
    }
    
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
      // A missing creator falls back to "CMX", the constructor default.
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
    
    columnData = xmlElement.getAttribute(ROWID_COLUMN);
    if (columnData.length() > 0) {
      mConstraintColumnRowId = columnData;
    } else {
      mConstraintColumnRowId = null;
    }
    
    columnData = xmlElement.getAttribute(ROWID_PARENT_COLUMN);
    if (columnData.length() > 0) {
      mParentColumnRowId = columnData;
    } else {
      mParentColumnRowId = null;
    }
    
    // The ROWID_KEY_CONSTRAINT attribute must be present, since toString on a null row id throws.
    // The object is then marked existing, so commit writes nothing until a setter changes it.
    super.setPrimaryKey(mRowId.toString());
    markAsExisting();
  }

  /**
   * Converts the object's attributes to XML.
   *
   * @param targetDocument     The target document
   * @return   The created XML element
   */
  public Element toXml(Document targetDocument) {
    return null;
  }

  /**
   * Writes the pending insert, update or delete of this data object to the database.
   *
   * @param connectionData Connection data used for generating a new row id
   * @param cnctn The database connection
   */
  public void commit(ConnectionData connectionData, Connection cnctn)
      throws SQLException, DataAccessException {
    log.debug("Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription());

    // An unchanged object returns before any statement is built or any timestamp is touched.
    if (getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }

    // An object that is already deleted or was never filled cannot be written.
    if (getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: "
                                  + getDataAccessObjectDescription(), log);
    }

    // Generate a new row id if we need to
    if (getDataStatus().equals(DataStatus.NEW)
        && (mRowId == null
            || ( this.keyType == 1
               && mRowId.toString().equals("") ) ) ) {
      // A NEW object receives a generated row id when it has none, or when keyType is 1 and the id
      // is empty. setPrimaryKey stores the id in both the superclass key and mRowId.
      setPrimaryKey(generateNewRowId(connectionData, cnctn));
    }

    // ps holds whichever statement gets prepared so the finally block can close it. query keeps
    // the SQL text for the wrapped exception.
    Statement ps = null;
    String query = null;
    try {
      // The timestamp is set before branching, so the insert and update paths always include
      // LAST_UPDATE_DATE. The delete path ignores it.
      mLastUpdateDate = new java.sql.Timestamp(new java.util.Date().getTime());
      if (getDataStatus().equals(DataStatus.NEW)) {
        // On insert, the creator and the updater are both the modifying user.
        mCreator = getModifyingUser();
        mUpdatedBy = getModifyingUser();
        InsertStatementBuilder query1 = getBuilderFactory().createInsertStatementBuilder();
        query1.setTableToInsertInto(C_REPOS_KEY_CONSTRAINT_COL);

        // Empty strings are stored as null.
        if( mRowId != null && mRowId.equals("") ) {
          mRowId = null;
        }
        if( mCreator != null && mCreator.equals("") ) {
          mCreator = null;
        }
        if( mUpdatedBy != null && mUpdatedBy.equals("") ) {
          mUpdatedBy = null;
        }
        if( mConstraintColumnRowId != null && mConstraintColumnRowId.equals("") ) {
          mConstraintColumnRowId = null;
        }
        if( mParentColumnRowId != null && mParentColumnRowId.equals("") ) {
          mParentColumnRowId = null;
        }

        // A column is listed only for a non-null field, and the binding block below must test the
        // fields in exactly this order, because columnIndex counts only the values it binds. For
        // example, if both column ids are null, five columns are listed and bound at indices 1 to
        // 5. CREATE_DATE is never inserted.
        if( mRowId != null ) {
          query1.addToColumnList(ROWID_KEY_CONSTRAINT);
        }
        if( mColumnSequence != null ) {
          query1.addToColumnList(SEQ);
        }
        if( mCreator != null ) {
          query1.addToColumnList(CREATOR);
        }
        if( mLastUpdateDate != null ) {
          query1.addToColumnList(LAST_UPDATE_DATE);
        }
        if( mUpdatedBy != null ) {
          query1.addToColumnList(UPDATED_BY);
        }
        if( mConstraintColumnRowId != null ) {
          query1.addToColumnList(ROWID_COLUMN);
        }
        if( mParentColumnRowId != null ) {
          query1.addToColumnList(ROWID_PARENT_COLUMN);
        }
        PreparedStatement insertPs = query1.getPreparedStatement(cnctn);
        query = query1.getPreparedStatementQuery();
        ps = insertPs;
        // JDBC parameter indices start at 1.
        int columnIndex = 1;
        logObjectValues();
        if( mRowId != null ) {
          insertPs.setString(columnIndex++, mRowId);
        }
        if( mColumnSequence != null ) {
          insertPs.setInt(columnIndex++, mColumnSequence.intValue());
        }
        if( mCreator != null ) {
          insertPs.setString(columnIndex++, mCreator);
        }
        if( mLastUpdateDate != null ) {
          insertPs.setTimestamp(columnIndex++, mLastUpdateDate);
        }
        if( mUpdatedBy != null ) {
          insertPs.setString(columnIndex++, mUpdatedBy);
        }
        if( mConstraintColumnRowId != null ) {
          insertPs.setString(columnIndex++, mConstraintColumnRowId);
        }
        if( mParentColumnRowId != null ) {
          insertPs.setString(columnIndex++, mParentColumnRowId);
        }

        int count = insertPs.executeUpdate();
        // An insert that affects no rows is an error.
        if (count <= 0) {
          throw new DataAccessException("dataObject insert failed: count = "
                                   + count, log);
        }
        // Re-syncs the superclass key with mRowId, which may have been generated above.
        // markAsExisting then makes a repeated commit a no-op.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
      } else if (getDataStatus().equals(DataStatus.DELETED)) {
        DeleteStatementBuilder query1 = getBuilderFactory().createDeleteStatementBuilder();
        query1.setTableToDeleteFrom(C_REPOS_KEY_CONSTRAINT_COL);
        // The row is identified by the row id and the sequence together.
        StringBuffer whereClause = new StringBuffer(ROWID_KEY_CONSTRAINT + " = ?");
        whereClause.append(" AND " + SEQ + " = ?");
        query1.getWhereClause().setClause(whereClause.toString());
        PreparedStatement deletePs = query1.getPreparedStatement(cnctn);
        query = query1.getPreparedStatementQuery();
        ps = deletePs;
        int columnIndex = 1;
        logObjectValues();
        // Values are bound in WHERE-clause order: the padString result for the row id with width
        // 14, then the sequence. A null sequence throws when it is unboxed.
        deletePs.setString(columnIndex++, padString(mRowId, 14));
        deletePs.setInt(columnIndex++,mColumnSequence.intValue());


        int count = deletePs.executeUpdate();
        // Unlike insert and update, a delete that matches nothing is only logged. The object is
        // marked null either way.
        if (count <= 0) {
          log.error("dataObject delete failed: count = " + count);
        }
        markAsNull();
      } else if (getDataStatus().equals(DataStatus.CHANGED)) {

        // Empty strings are stored as null.
        if( mRowId != null && mRowId.equals("") ) {
          mRowId = null;
        }
        if( mCreator != null && mCreator.equals("") ) {
          mCreator = null;
        }
        if( mUpdatedBy != null && mUpdatedBy.equals("") ) {
          mUpdatedBy = null;
        }
        if( mConstraintColumnRowId != null && mConstraintColumnRowId.equals("") ) {
          mConstraintColumnRowId = null;
        }
        if( mParentColumnRowId != null && mParentColumnRowId.equals("") ) {
          mParentColumnRowId = null;
        }

        // Nulling the creator keeps CREATOR out of the SET list. UPDATED_BY gets the current
        // modifying user.
        mCreator = null;
        mUpdatedBy = getModifyingUser();
        UpdateStatementBuilder query1 = getBuilderFactory().createUpdateStatementBuilder();
        query1.setTableToUpdate(C_REPOS_KEY_CONSTRAINT_COL);
        StringBuffer whereClause = new StringBuffer(ROWID_KEY_CONSTRAINT + " = ?");
        whereClause.append(" AND " + SEQ + " = ?");
        query1.getWhereClause().setClause(whereClause.toString());

        // SET columns come only from non-null fields. The two WHERE parameters are bound after
        // them, so with row id, sequence, date and updater set, the SET values use indices 1 to 4,
        // the padded row id uses 5 and the sequence uses 6.
        if( mRowId != null ) {
          query1.addColumn(ROWID_KEY_CONSTRAINT);
        }
        if( mColumnSequence != null ) {
          query1.addColumn(SEQ);
        }
        if( mCreator != null ) {
          query1.addColumn(CREATOR);
        }
        if( mLastUpdateDate != null ) {
          query1.addColumn(LAST_UPDATE_DATE);
        }
        if( mUpdatedBy != null ) {
          query1.addColumn(UPDATED_BY);
        }
        if( mConstraintColumnRowId != null ) {
          query1.addColumn(ROWID_COLUMN);
        }
        if( mParentColumnRowId != null ) {
          query1.addColumn(ROWID_PARENT_COLUMN);
        }
        PreparedStatement updatePs = query1.getPreparedStatement(cnctn);
        query = query1.getPreparedStatementQuery();
        ps = updatePs;
        int columnIndex = 1;
        logObjectValues();
        if( mRowId != null ) {
          updatePs.setString(columnIndex++, mRowId);
        }
        if( mColumnSequence != null ) {
          updatePs.setInt(columnIndex++, mColumnSequence.intValue());
        }
        if( mCreator != null ) {
          updatePs.setString(columnIndex++, mCreator);
        }
        if( mLastUpdateDate != null ) {
          updatePs.setTimestamp(columnIndex++, mLastUpdateDate);
        }
        if( mUpdatedBy != null ) {
          updatePs.setString(columnIndex++, mUpdatedBy);
        }
        if( mConstraintColumnRowId != null ) {
          updatePs.setString(columnIndex++, mConstraintColumnRowId);
        }
        if( mParentColumnRowId != null ) {
          updatePs.setString(columnIndex++, mParentColumnRowId);
        }
        // The row id and sequence are also written in the SET list, so the WHERE clause matches on
        // the same values.
        updatePs.setString(columnIndex++, padString(mRowId, 14));
        updatePs.setInt(columnIndex++, mColumnSequence.intValue());
        int count = updatePs.executeUpdate();
        // An update that matches no row is an error, so a row missing from the table is reported
        // rather than ignored.
        if (count <= 0) {
          throw new DataAccessException("dataObject update failed: count = " + count, log);
        }
        markAsExisting();
      }
    } catch (SQLException sqle) {
      // Any SQL failure is wrapped with code SIP-05001 and the query text. The query is null if
      // preparing the statement itself failed.
      throw new DataAccessException("SIP-05001",null,query,sqle);
    } finally {
      // A failure while closing the statement is only logged, so it cannot replace an exception
      // that is already propagating.
      try {
        if( ps != null ) {
          ps.close();
        }
      } catch( SQLException sqle ) {
        log.warn("Failure when trying to close statement during commit",sqle);
      }
    }
  }

  /**
   * Puts the data from the <code>data</code> result set into the attributes of the data object.
   * Should not attempt to lock the object, as locking is handled by the calling process.
   *
   * @param data The result set positioned on the row to read
   */
  public void populate(ResultSet data) throws SQLException, DataAccessException {
    // trim runs before wasNull is checked, so this column must be non-null in every loaded row. A
    // null value would throw here.
    mRowId = data.getString("ROWID_KEY_CONSTRAINT").trim();
    if (data.wasNull()) {
      mRowId = null;
    }
    // getInt returns 0 for SQL NULL, and the wasNull check turns that back into a null sequence.
    mColumnSequence = Integer.valueOf(data.getInt("SEQ"));
    if (data.wasNull()) {
      mColumnSequence = null;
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
    mConstraintColumnRowId = data.getString("ROWID_COLUMN");
    if (data.wasNull()) {
      mConstraintColumnRowId = null;
    }
    mParentColumnRowId = data.getString("ROWID_PARENT_COLUMN");
    if (data.wasNull()) {
      mParentColumnRowId = null;
    }
    // Empty strings are normalized to null, the same rule commit applies before writing.
    if( mRowId != null && mRowId.equals("") ) {
      mRowId = null;
    }
    if( mCreator != null && mCreator.equals("") ) {
      mCreator = null;
    }
    if( mUpdatedBy != null && mUpdatedBy.equals("") ) {
      mUpdatedBy = null;
    }
    if( mConstraintColumnRowId != null && mConstraintColumnRowId.equals("") ) {
      mConstraintColumnRowId = null;
    }
    if( mParentColumnRowId != null && mParentColumnRowId.equals("") ) {
      mParentColumnRowId = null;
    }
    // setPrimaryKey also reassigns mRowId. markAsExisting and clearOldStatus together mean a
    // freshly loaded object commits nothing until it is changed.
    setPrimaryKey(mRowId.toString());
    markAsExisting();
    clearOldStatus();
  }

  /*
   * Extract the contents of a BLOB into a byte array.
   */
  private byte[] byteArray(Blob blb) throws SQLException {
    // A null blob yields null rather than an empty array.
    if (blb == null) {
      return null;
    }

    // JDBC blob positions start at 1. The long length is cast to int, so a whole blob is read only
    // while its length fits in an int.
    return blb.getBytes(1L, (int)blb.length());
  }

  /**
   * Sets the primaryKey attribute of the DataObject object
   *
   * @param primaryKey The new primaryKey value
   */
  public void setPrimaryKey(String primaryKey) {
    // Keeps the superclass key and mRowId identical. Unlike setRowId, it does not mark the object
    // as changed.
    super.setPrimaryKey(primaryKey);

    mRowId = primaryKey;
  }

  /**
   * Writes the object's attributes to an object output stream.
   *
   * @param out  The stream to write to
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // Superclass state comes first; readExternal must read the same fields in the same order.
    super.writeExternal(out);
    out.writeObject(mRowId);
    // A presence byte precedes the sequence because writeInt cannot carry null: sequence 3 is
    // written as byte 1 then int 3, and null as byte 0 alone.
    if (mColumnSequence == null) {
      out.writeByte(0);
    } else {
      out.writeByte(1);
      out.writeInt(mColumnSequence.intValue());
    }
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mConstraintColumnRowId);
    out.writeObject(mParentColumnRowId);
  }

  /**
   * Reads the object's attributes from an <code>ObjectInput</code> stream.
   *
   * @param in        Data stream with the object being read.
   */
  public void readExternal(ObjectInput in) throws IOException,
      ClassNotFoundException {
    super.readExternal(in);
    mRowId = (String)in.readObject();
    byte isNotNull = in.readByte();
    // Only a byte equal to 1 means an int follows; any other byte leaves the sequence null.
    mColumnSequence = isNotNull == 1 ? Integer.valueOf(in.readInt()) : null;
    mCreateDate = (Timestamp)in.readObject();
    mCreator = (String)in.readObject();
    mLastUpdateDate = (Timestamp)in.readObject();
    mUpdatedBy = (String)in.readObject();
    mConstraintColumnRowId = (String)in.readObject();
    mParentColumnRowId = (String)in.readObject();
  }

  //Getters and Setters
  public String getRowId() {
    return mRowId;
  }

  public void setRowId(String rowId_) {
    // The reference test covers the case where both values are null. A real change marks the
    // object as changed and updates the superclass key; String.valueOf turns a null id into the
    // key "null".
    if (rowId_ != mRowId
        && (rowId_ == null
            || !rowId_.equals(mRowId)) )
    {
      mRowId = rowId_;
      markAsChanged();
      super.setPrimaryKey( String.valueOf(rowId_) );
    }
  }

  public Integer getColumnSequence() {
    return mColumnSequence;
  }

  public void setColumnSequence(Integer columnSequence_) {
    // Integer values are compared with equals, so a new Integer with the same value does not mark
    // the object as changed.
    if (columnSequence_ != mColumnSequence
        && (columnSequence_ == null
            || !columnSequence_.equals(mColumnSequence)) )
    {
      mColumnSequence = columnSequence_;
      markAsChanged();
    }
  }

  /**
   * There is no setter for the create date; only populate and readExternal fill it.
   */
  public Timestamp getCreateDate() {
    return mCreateDate;
  }

  public String getCreator() {
    return mCreator;
  }

  public void setCreator(String creator_) {
    // Same change test as the other setters; setting the current creator again leaves the data
    // status alone.
    if (creator_ != mCreator
        && (creator_ == null
            || !creator_.equals(mCreator)) )
    {
      mCreator = creator_;
      markAsChanged();
    }
  }

  /**
   * There is no setter; commit stamps this field on each insert or update.
   */
  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

  public String getUpdatedBy() {
    return mUpdatedBy;
  }

  public String getConstraintColumnRowId() {
    return mConstraintColumnRowId;
  }

  public void setConstraintColumnRowId(String constraintColumnRowId_) {
    // Only a differing value marks the object as changed, so repeated calls with the same id do
    // not turn an EXISTING object into CHANGED.
    if (constraintColumnRowId_ != mConstraintColumnRowId
        && (constraintColumnRowId_ == null
            || !constraintColumnRowId_.equals(mConstraintColumnRowId)) )
    {
      mConstraintColumnRowId = constraintColumnRowId_;
      markAsChanged();
    }
  }

  public String getParentColumnRowId() {
    return mParentColumnRowId;
  }

  public void setParentColumnRowId(String parentColumnRowId_) {
    // The parent column id follows the same change rule, and commit writes it as
    // ROWID_PARENT_COLUMN.
    if (parentColumnRowId_ != mParentColumnRowId
        && (parentColumnRowId_ == null
            || !parentColumnRowId_.equals(mParentColumnRowId)) )
    {
      mParentColumnRowId = parentColumnRowId_;
      markAsChanged();
    }
  }


  /**
   *  A method to log data object details. Only called when logging is set to DEBUG or higher.
   */
  private void logObjectValues() {
    // The guard avoids building the string unless debug is enabled. commit calls this just before
    // binding parameters, so the log shows the values about to be sent. CREATE_DATE is not
    // printed.
    if( log.isDebugEnabled() ) {
      StringBuffer buffer = new StringBuffer();
      buffer.append("C_REPOS_KEY_CONSTRAINT_COL");
      buffer.append("[ ");
      buffer.append(ROWID_KEY_CONSTRAINT + "=");
      if( mRowId == null ) {
        buffer.append("null");
      } else {
        buffer.append(mRowId.toString());
      }
      buffer.append(' ');
      buffer.append(SEQ + "=");
      if( mColumnSequence == null ) {
        buffer.append("null");
      } else {
        buffer.append(mColumnSequence.toString());
      }
      buffer.append(' ');
      buffer.append(CREATOR + "=");
      if( mCreator == null ) {
        buffer.append("null");
      } else {
        buffer.append(mCreator.toString());
      }
      buffer.append(' ');
      buffer.append(LAST_UPDATE_DATE + "=");
      if( mLastUpdateDate == null ) {
        buffer.append("null");
      } else {
        buffer.append(mLastUpdateDate.toString());
      }
      buffer.append(' ');
      buffer.append(UPDATED_BY + "=");
      if( mUpdatedBy == null ) {
        buffer.append("null");
      } else {
        buffer.append(mUpdatedBy.toString());
      }
      buffer.append(' ');
      buffer.append(ROWID_COLUMN + "=");
      if( mConstraintColumnRowId == null ) {
        buffer.append("null");
      } else {
        buffer.append(mConstraintColumnRowId.toString());
      }
      buffer.append(' ');
      buffer.append(ROWID_PARENT_COLUMN + "=");
      if( mParentColumnRowId == null ) {
        buffer.append("null");
      } else {
        buffer.append(mParentColumnRowId.toString());
      }
      buffer.append(' ');
      buffer.append("]");
      log.debug(buffer.toString());
    }
  }
  
}
