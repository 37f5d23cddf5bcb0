/*
 * Maps one row of the C_REPOS_CL_GRAPH table to an object holding a graph row id, a function row
 * id, input and output display coordinates and audit columns. An instance is filled from a
 * ResultSet, an XML element or a serialized stream, edited through setters that mark it changed
 * only on a real difference, and written back by commit. Commit reads the status kept by the
 * DataAccessObject superclass and issues an INSERT for NEW, a DELETE for DELETED and an UPDATE for
 * CHANGED. It does nothing for EXISTING and throws for NULL. The key lives both in the superclass
 * and in mRowid, and setPrimaryKey keeps the two aligned.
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

public class ReposCleanseGraphDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCleanseGraphDataObject {
  /**
   * Shared by every instance; commit and logObjectValues write to it, and it is handed to
   * DataAccessException so failures are logged where they are raised.
   */
  private static Logger log = Logger.getLogger(ReposCleanseGraphDataAccessObject.class);

  // Class specific private data fields.
  private String mRowid = null;
  /**
   * Stored in ROWID_CL_FUNCTION; an empty string is turned into null before any write, so the
   * column is then left out of the statement.
   */
  private String mFunctionRowid = null;
  /**
   * The four display coordinates; a null one is left out of INSERT and UPDATE, and
   * setToInitialValues turns a null one into 0.
   */
  private Integer mInputDisplayX = null;
  private Integer mInputDisplayY = null;
  private Integer mOutputDisplayX = null;
  private Integer mOutputDisplayY = null;
  /**
   * Only populate and readExternal give this a value, and commit never lists CREATE_DATE, so the
   * value on a row comes from the database side.
   */
  private Timestamp mCreateDate = null;
  private String mCreator = null;
  private Timestamp mLastUpdateDate = null;
  private String mUpdatedBy = null;

  // Constants to define field names.
  public static final String ROWID_CL_GRAPH = "ROWID_CL_GRAPH";
  /**
   * These column names also serve as the XML attribute names read in fromXml and as the ResultSet
   * column labels read in populate.
   */
  public static final String ROWID_CL_FUNCTION = "ROWID_CL_FUNCTION";
  public static final String INPUT_DISPLAY_XPOS = "INPUT_DISPLAY_XPOS";
  public static final String INPUT_DISPLAY_YPOS = "INPUT_DISPLAY_YPOS";
  public static final String OUTPUT_DISPLAY_XPOS = "OUTPUT_DISPLAY_XPOS";
  public static final String OUTPUT_DISPLAY_YPOS = "OUTPUT_DISPLAY_YPOS";
  public static final String CREATE_DATE = "CREATE_DATE";
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  /**
   * Table name given to all three statement builders and used as the prefix of the debug dump.
   */
  public static final String C_REPOS_CL_GRAPH = "C_REPOS_CL_GRAPH";

  /**
   * Creates an instance without a key.
   */
  public ReposCleanseGraphDataAccessObject(DataObjectType type) {
    // Every field starts null except the creator, which gets the CMX default below.
    super(type);

    // Set each of the data fields to initial values.
    mRowid = null;
    mFunctionRowid = null;
    mInputDisplayX = null;
    mInputDisplayY = null;
    mOutputDisplayX = null;
    mOutputDisplayY = null;
    mCreateDate = null;
    // CMX stands until commit replaces it with the modifying user on insert, or until
    // forceExisting, fromXml or populate sets it otherwise.
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
  }

  /**
   * Creates an instance with the specified key.
   */
  public ReposCleanseGraphDataAccessObject(DataObjectType type, String rowId) {
    // Goes through the overridden setPrimaryKey, so both the superclass key and mRowid end up
    // holding rowId.
    this(type);

    // Primary Key
    setPrimaryKey(rowId);
  }

  /**
   * Creates an instance without a key
   */
  public ReposCleanseGraphDataAccessObject() {
    // A no-argument instance is typed CLEANSE_GRAPH.
    this(DataObjectType.CLEANSE_GRAPH);
  }

  /**
   * Creates an instance with the specified key.
   */
  public ReposCleanseGraphDataAccessObject(String rowId) {
    this(DataObjectType.CLEANSE_GRAPH, rowId);
  }

  public boolean equals(Object obj) {
    if (obj instanceof ReposCleanseGraphDataAccessObject) {
      ReposCleanseGraphDataAccessObject dataObject = (ReposCleanseGraphDataAccessObject)obj;
      // Without keys on both sides, only the same instance counts as equal
      if ((dataObject.getPrimaryKey() == null) || (getPrimaryKey() == null)) {
        return (dataObject == this);
      } else {
        // Two keyed instances with the same full key are equal even when their coordinates or
        // audit fields differ, e.g. two objects both keyed to the same row id compare equal after
        // one has been edited.
        return (dataObject.getFullPrimaryKey().equals(getFullPrimaryKey()));
      }
    }
    return false;
  }

  /**
   * Only the four display coordinates get a default: a null coordinate becomes 0, so a fresh
   * object ends with all four at 0. A value already set is never overwritten, and markAsChanged is
   * not called.
   */
  public void setToInitialValues() {
    //if default values copy in here, else leave null

    if (mRowid == null) {
      mRowid = null;
    }
    if (mFunctionRowid == null) {
      mFunctionRowid = null;
    }
    if (mInputDisplayX == null) {
      mInputDisplayX = 0;
    }
    if (mInputDisplayY == null) {
      mInputDisplayY = 0;
    }
    if (mOutputDisplayX == null) {
      mOutputDisplayX = 0;
    }
    if (mOutputDisplayY == null) {
      mOutputDisplayY = 0;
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

  }

  /**
   * Drops the constructor's CMX creator, so getCreator returns null until a value is set or
   * loaded.
   */
  public void forceExisting() {
    super.forceExisting();
    mCreator = null;
  }

  /**
   * The full key is the single primary key, and equals compares instances by it.
   */
  public String getFullPrimaryKey() {
    String fullPrimaryKey;

    // Primary Key
    fullPrimaryKey = getPrimaryKey();

    return (fullPrimaryKey);
  }

  public Element toXml(Document targetDocument) {
    //not used so not created
    return null;
  }

  /**
   * Each column is read from an attribute of the same name. getAttribute returns an empty string
   * for a missing attribute, and an empty string maps to null, or to CMX for CREATOR. The
   * ROWID_CL_GRAPH attribute must be non-empty, because the key is taken from mRowid at the end.
   * The object finishes as EXISTING, so a later commit does nothing unless a setter changes a
   * field.
   */
  public void fromXml(Element xmlElement) {
    String columnData;

    columnData = xmlElement.getAttribute(ROWID_CL_GRAPH);
    if (columnData.length() > 0) {
      mRowid = columnData;
    } else {
      mRowid = null;
    }

    columnData = xmlElement.getAttribute(ROWID_CL_FUNCTION);
    if (columnData.length() > 0) {
      mFunctionRowid = columnData;
    } else {
      mFunctionRowid = null;
    }

    columnData = xmlElement.getAttribute(INPUT_DISPLAY_XPOS);
    if (columnData.length() > 0) {
      // Integer.valueOf parses the text, e.g. "120" gives 120, and non-numeric text throws
      // NumberFormatException out of fromXml.
      mInputDisplayX = Integer.valueOf(columnData);
    } else {
      mInputDisplayX = null;
    }

    columnData = xmlElement.getAttribute(INPUT_DISPLAY_YPOS);
    if (columnData.length() > 0) {
      mInputDisplayY = Integer.valueOf(columnData);
    } else {
      mInputDisplayY = null;
    }

    columnData = xmlElement.getAttribute(OUTPUT_DISPLAY_XPOS);
    if (columnData.length() > 0) {
      mOutputDisplayX = Integer.valueOf(columnData);
    } else {
      mOutputDisplayX = null;
    }

    columnData = xmlElement.getAttribute(OUTPUT_DISPLAY_YPOS);
    if (columnData.length() > 0) {
      mOutputDisplayY = Integer.valueOf(columnData);
    } else {
      mOutputDisplayY = null;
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
      // A missing CREATOR falls back to CMX, the same default the constructor sets.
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

    // Calls the superclass directly because mRowid already holds the key.
    super.setPrimaryKey(mRowid.toString());
    markAsExisting();
  }

  /**
   * Any SQLException from building or running a statement is wrapped in a DataAccessException
   * carrying code SIP-05001 and the query text. The statement is closed in every case.
   */
  public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
    log.debug("Executing commit (current status = " + this.getDataStatus() +
                      ") on " + this.getDataAccessObjectDescription());

    // Test if there is a need to commit.
    if (getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }

    // A committed delete leaves the object NULL, so committing it again throws here.
    if (getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " +
                                            this.getDataAccessObjectDescription(), log);
    }

    // If the key is null and it is a NEW entry, generate a key.
    if (getDataStatus().equals(DataStatus.NEW)) {
      // A NEW object without a key gets one from generateNewRowId; when keyType is 1, an empty key
      // is also replaced.
      if (mRowid == null) {
        setPrimaryKey(generateNewRowId(connectionData, connection));
      } else {
        if ((keyType == 1) && (mRowid.toString().equals(""))) {
          setPrimaryKey(generateNewRowId(connectionData, connection));
        }
      }
    }

    // Set up for a prepared statement
    PreparedStatement ps = null;
    int count;
    String query = null;

    try {
      // Set the last update date to indicate when the record is updated.
      mLastUpdateDate = new Timestamp((new Date()).getTime());

      // mLastUpdateDate was set to the current time just above, so LAST_UPDATE_DATE is always part
      // of the insert.
      if (getDataStatus().equals(DataStatus.NEW)) {
        // Set the creator.
        mCreator = getModifyingUser();

        // Set the update by.
        mUpdatedBy = getModifyingUser();

        // Get an insert statement builder from the builder factory.
        InsertStatementBuilder insertStmt = getBuilderFactory().createInsertStatementBuilder();

        // Become intimate with this statement composer.
        insertStmt.setTableToInsertInto(C_REPOS_CL_GRAPH);

        // Handle setting of nulls in strings.
        if ((mRowid != null) && (mRowid.equals("")))
          mRowid = null;

        // Empty strings become null so the matching columns are omitted from the statement rather
        // than written as empty text.
        if ((mFunctionRowid != null) && (mFunctionRowid.equals("")))
          mFunctionRowid = null;

        if ((mCreator != null) && (mCreator.equals("")))
          mCreator = null;

        if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
          mUpdatedBy = null;

        // Construct a list of columns that will have a value.
        if (mRowid != null)
          insertStmt.addToColumnList(ROWID_CL_GRAPH);

        // The order of these checks must match the binding order below, since parameter n is bound
        // to the nth listed column. For example, with mFunctionRowid null, INPUT_DISPLAY_XPOS
        // becomes parameter 2.
        if (mFunctionRowid != null)
          insertStmt.addToColumnList(ROWID_CL_FUNCTION);

        if (mInputDisplayX != null)
          insertStmt.addToColumnList(INPUT_DISPLAY_XPOS);

        if (mInputDisplayY != null)
          insertStmt.addToColumnList(INPUT_DISPLAY_YPOS);

        if (mOutputDisplayX != null)
          insertStmt.addToColumnList(OUTPUT_DISPLAY_XPOS);

        if (mOutputDisplayY != null)
          insertStmt.addToColumnList(OUTPUT_DISPLAY_YPOS);

        // CREATE_DATE is never listed, so the insert gives no value for it.
        if (mCreator != null)
          insertStmt.addToColumnList(CREATOR);

        if (mLastUpdateDate != null)
          insertStmt.addToColumnList(LAST_UPDATE_DATE);

        if (mUpdatedBy != null)
          insertStmt.addToColumnList(UPDATED_BY);

        // Get the statement from the builder.
        ps = insertStmt.getPreparedStatement(connection);

        // Get the query for logging purposes.
        query = insertStmt.getPreparedStatementQuery();

        // JDBC parameter indexes start at 1.
        int columnCount = 1;

        // Log the object values.
        logObjectValues();

        // Insert the new row
        if (mRowid != null)
          ps.setString(columnCount++, mRowid);

        if (mFunctionRowid != null)
          ps.setString(columnCount++, mFunctionRowid);

        if (mInputDisplayX != null)
          ps.setInt(columnCount++, mInputDisplayX);

        if (mInputDisplayY != null)
          ps.setInt(columnCount++, mInputDisplayY);

        if (mOutputDisplayX != null)
          ps.setInt(columnCount++, mOutputDisplayX);

        if (mOutputDisplayY != null)
          ps.setInt(columnCount++, mOutputDisplayY);

        if (mCreator != null)
          ps.setString(columnCount++, mCreator);

        if (mLastUpdateDate != null)
          ps.setTimestamp(columnCount++, mLastUpdateDate);

        if (mUpdatedBy != null)
          ps.setString(columnCount++, mUpdatedBy);

        // Zero affected rows is thrown as a failure, which skips markAsExisting and leaves the
        // object NEW.
        count = ps.executeUpdate();
        if (count <= 0)
          throw new DataAccessException("dataObject insert failed: count = " + count, log);

        // Moving to EXISTING makes a repeated commit a no-op.
        super.setPrimaryKey(mRowid.toString());
        markAsExisting();
      } else {
        if (getDataStatus().equals(DataStatus.DELETED)) {
          // Get an delete statement builder from the builder factory.
          DeleteStatementBuilder deleteStmt = getBuilderFactory().createDeleteStatementBuilder();

          // Become intimate with this statement composer.
          deleteStmt.setTableToDeleteFrom(C_REPOS_CL_GRAPH);

          // Add a where clause to inidicate which row to delete.
          StringBuffer whereClause = new StringBuffer();
          whereClause.append(ROWID_CL_GRAPH + " = ?");
          deleteStmt.getWhereClause().setClause(whereClause.toString());

          // Get the statement from the builder.
          ps = deleteStmt.getPreparedStatement(connection);

          // Get the query for logging purposes.
          query = deleteStmt.getPreparedStatementQuery();

          // The key is bound through padString with width 14, the same way the UPDATE's WHERE
          // parameter is bound.
          int columnCount = 1;

          logObjectValues();

          // Set all the column values and run the query
          ps.setString(columnCount++, padString(mRowid, 14));
          count = ps.executeUpdate();
          // A delete that affects no rows is only logged, not thrown; the object still becomes
          // NULL, so any further commit throws.
          if (count <= 0)
            log.error("dataObject delete failed: count = " + count);
          markAsNull();
        } else {
          // Before the UPDATE is built, the creator is forced to null and updatedBy is set to the
          // modifying user.
          if (getDataStatus().equals(DataStatus.CHANGED)) {
            // Handle setting of nulls in strings.
            if ((mRowid != null) && (mRowid.equals("")))
              mRowid = null;

            if ((mFunctionRowid != null) && (mFunctionRowid.equals("")))
              mFunctionRowid = null;

            if ((mCreator != null) && (mCreator.equals("")))
              mCreator = null;

            if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
              mUpdatedBy = null;

            // Set system maintained columns to null to avoid
            // unnecessary updates to the database.
            mCreator = null;

            // Set the update by.
            mUpdatedBy = getModifyingUser();

            // Get a update statement builder from the builder factory.
            UpdateStatementBuilder updateStmt = getBuilderFactory().createUpdateStatementBuilder();

            // Become intimate with this statement composer.
            updateStmt.setTableToUpdate(C_REPOS_CL_GRAPH);

            // Add a where clause to inidicate which row to update.
            StringBuffer whereClause = new StringBuffer();
            // The single placeholder is bound last, after all SET values.
            whereClause.append(ROWID_CL_GRAPH + " = ?");
            updateStmt.getWhereClause().setClause(whereClause.toString());

            // Construct a list of columns that have a value.
            if (mRowid != null)
              updateStmt.addColumn(ROWID_CL_GRAPH);

            if (mFunctionRowid != null)
              updateStmt.addColumn(ROWID_CL_FUNCTION);

            if (mInputDisplayX != null)
              updateStmt.addColumn(INPUT_DISPLAY_XPOS);

            if (mInputDisplayY != null)
              updateStmt.addColumn(INPUT_DISPLAY_YPOS);

            if (mOutputDisplayX != null)
              updateStmt.addColumn(OUTPUT_DISPLAY_XPOS);

            if (mOutputDisplayY != null)
              updateStmt.addColumn(OUTPUT_DISPLAY_YPOS);

            // mCreator was set to null above, so this test always fails and the stored CREATOR is
            // left as it is.
            if (mCreator != null)
              updateStmt.addColumn(CREATOR);

            // Always true, since mLastUpdateDate was set at the start of the try block.
            if (mLastUpdateDate != null)
              updateStmt.addColumn(LAST_UPDATE_DATE);

            if (mUpdatedBy != null)
              updateStmt.addColumn(UPDATED_BY);

            // Get the statement from the builder.
            ps = updateStmt.getPreparedStatement(connection);

            // Get the query for logging purposes.
            query = updateStmt.getPreparedStatementQuery();

            int columnCount = 1;

            logObjectValues();

            // Set all the column values and run the query
            if (mRowid != null)
              ps.setString(columnCount++, mRowid);

            if (mFunctionRowid != null)
              ps.setString(columnCount++, mFunctionRowid);

            if (mInputDisplayX != null)
              ps.setInt(columnCount++, mInputDisplayX);

            if (mInputDisplayY != null)
              ps.setInt(columnCount++, mInputDisplayY);

            if (mOutputDisplayX != null)
              ps.setInt(columnCount++, mOutputDisplayX);

            if (mOutputDisplayY != null)
              ps.setInt(columnCount++, mOutputDisplayY);

            if (mCreator != null)
              ps.setString(columnCount++, mCreator);

            if (mLastUpdateDate != null)
              ps.setTimestamp(columnCount++, mLastUpdateDate);

            if (mUpdatedBy != null)
              ps.setString(columnCount++, mUpdatedBy);

            // The WHERE parameter follows the SET parameters. For example, with every candidate
            // field set apart from the creator, SET uses parameters 1 to 8 and the key is
            // parameter 9.
            ps.setString(columnCount++, padString(mRowid, 14));
            count = ps.executeUpdate();
            // A failed update throws before markAsExisting, so the object stays CHANGED and can be
            // committed again.
            if (count <= 0)
              throw new DataAccessException("dataObject update failed: count = " + count, log);
            markAsExisting();
          }
        }
      }
    } catch (SQLException se) {
      throw new DataAccessException("SIP-05001", null, query, se);
    } finally {
      // A failure while closing is only logged, so it does not replace the outcome of the commit
      // or the exception already thrown.
      try {
        if (ps != null)
          ps.close();
      } catch (SQLException se) {
        log.warn("Failure when trying to close statement during commit", se);
      }
    }
  }

  /**
   * Reads the row the caller has positioned the ResultSet on, by column label. The checks after
   * each read turn SQL NULL into a null field, empty strings are then normalised to null as commit
   * does, and the object ends EXISTING.
   */
  public void populate(ResultSet data) throws SQLException, DataAccessException {
    // trim runs before wasNull, so the ROWID_CL_GRAPH column must not be null in the row.
    mRowid = data.getString(ROWID_CL_GRAPH).trim();
    if (data.wasNull())
      mRowid = null;

    mFunctionRowid = data.getString(ROWID_CL_FUNCTION);
    if (data.wasNull())
      mFunctionRowid = null;

    // getInt returns 0 for SQL NULL, so only wasNull tells a stored 0 from a missing value.
    mInputDisplayX = data.getInt(INPUT_DISPLAY_XPOS);
    if (data.wasNull())
      mInputDisplayX = null;

    mInputDisplayY = data.getInt(INPUT_DISPLAY_YPOS);
    if (data.wasNull())
      mInputDisplayY = null;

    mOutputDisplayX = data.getInt(OUTPUT_DISPLAY_XPOS);
    if (data.wasNull())
      mOutputDisplayX = null;

    mOutputDisplayY = data.getInt(OUTPUT_DISPLAY_YPOS);
    if (data.wasNull())
      mOutputDisplayY = null;

    mCreateDate = data.getTimestamp(CREATE_DATE);
    if (data.wasNull())
      mCreateDate = null;

    mCreator = data.getString(CREATOR);
    if (data.wasNull())
      mCreator = null;

    mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
    if (data.wasNull())
      mLastUpdateDate = null;

    mUpdatedBy = data.getString(UPDATED_BY);
    if (data.wasNull())
      mUpdatedBy = null;

    if ((mRowid != null) && (mRowid.equals("")))
      mRowid = null;

    if ((mFunctionRowid != null) && (mFunctionRowid.equals("")))
      mFunctionRowid = null;

    if ((mCreator != null) && (mCreator.equals("")))
      mCreator = null;

    if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
      mUpdatedBy = null;

    // The overridden setPrimaryKey writes the same value back into mRowid while setting the
    // superclass key.
    setPrimaryKey(mRowid.toString());
    markAsExisting();
    clearOldStatus();
  }

  /**
   * Returns null for a null blob; otherwise it copies the bytes from position 1, because Blob
   * positions are 1-based.
   */
  private byte[] byteArray(Blob blob) throws SQLException {
    if (blob == null) {
      return null;
    }

    return blob.getBytes(1L, (int)blob.length());
  }

  /**
   * Overridden so that the superclass key and mRowid never diverge; the keyed constructor,
   * commit's key generation and populate all set the key through here.
   */
  public void setPrimaryKey(String primaryKey) {
    super.setPrimaryKey(primaryKey);
    mRowid = primaryKey;
  }

  /**
   * After the superclass state, the field order is fixed and must match readExternal exactly. Each
   * coordinate is written as a presence byte followed by the int, e.g. 5 writes 1 then 5, while
   * null writes only 0.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    super.writeExternal(out);
    out.writeObject(mRowid);
    out.writeObject(mFunctionRowid);
    if (mInputDisplayX == null)
      out.writeByte(0);
    else {
      out.writeByte(1);
      out.writeInt(mInputDisplayX.intValue());
    }
    if (mInputDisplayY == null)
      out.writeByte(0);
    else {
      out.writeByte(1);
      out.writeInt(mInputDisplayY.intValue());
    }
    if (mOutputDisplayX == null)
      out.writeByte(0);
    else {
      out.writeByte(1);
      out.writeInt(mOutputDisplayX.intValue());
    }
    if (mOutputDisplayY == null)
      out.writeByte(0);
    else {
      out.writeByte(1);
      out.writeInt(mOutputDisplayY.intValue());
    }
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
  }

  /**
   * Reads in the order writeExternal wrote; any presence byte other than 1 gives null and consumes
   * no int.
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    super.readExternal(in);
    mRowid = (String)in.readObject();
    mFunctionRowid = (String)in.readObject();
    byte objectPresent = in.readByte();
    mInputDisplayX = objectPresent == 1 ? Integer.valueOf(in.readInt()) : null;
    objectPresent = in.readByte();
    mInputDisplayY = objectPresent == 1 ? Integer.valueOf(in.readInt()) : null;
    objectPresent = in.readByte();
    mOutputDisplayX = objectPresent == 1 ? Integer.valueOf(in.readInt()) : null;
    objectPresent = in.readByte();
    mOutputDisplayY = objectPresent == 1 ? Integer.valueOf(in.readInt()) : null;
    mCreateDate = (Timestamp)in.readObject();
    mCreator = (String)in.readObject();
    mLastUpdateDate = (Timestamp)in.readObject();
    mUpdatedBy = (String)in.readObject();
  }

  /* getters and setters follow  */

  public String getRowid() {
    return mRowid;
  }

  /**
   * Only a different value changes anything. An identical reference, including null over null, or
   * an equal string is a no-op that leaves the status untouched.
   */
  public void setRowid(String value) {
    if ((value != mRowid) && ((value == null) || (!value.equals(mRowid)))) {
      mRowid = value;
      markAsChanged();
      super.setPrimaryKey(String.valueOf(value));
    }
  }

  public String getFunctionRowid() {
    return mFunctionRowid;
  }

  /**
   * For example, setting "A" over a stored "A" skips markAsChanged, while setting null over "A"
   * marks the object changed.
   */
  public void setFunctionRowid(String value) {
    if ((value != mFunctionRowid) && ((value == null) || (!value.equals(mFunctionRowid)))) {
      mFunctionRowid = value;
      markAsChanged();
    }
  }

  public Integer getInputDisplayX() {
    return mInputDisplayX;
  }

  /**
   * Integers are compared with equals, so a distinct Integer instance holding the stored value is
   * no change.
   */
  public void setInputDisplayX(Integer value) {
    if ((value != mInputDisplayX) && ((value == null) || (!value.equals(mInputDisplayX)))) {
      mInputDisplayX = value;
      markAsChanged();
    }
  }

  public Integer getInputDisplayY() {
    return mInputDisplayY;
  }

  public void setInputDisplayY(Integer value) {
    if ((value != mInputDisplayY) && ((value == null) || (!value.equals(mInputDisplayY)))) {
      mInputDisplayY = value;
      markAsChanged();
    }
  }

  public Integer getOutputDisplayX() {
    return mOutputDisplayX;
  }

  public void setOutputDisplayX(Integer value) {
    if ((value != mOutputDisplayX) && ((value == null) || (!value.equals(mOutputDisplayX)))) {
      mOutputDisplayX = value;
      markAsChanged();
    }
  }

  public Integer getOutputDisplayY() {
    return mOutputDisplayY;
  }

  public void setOutputDisplayY(Integer value) {
    if ((value != mOutputDisplayY) && ((value == null) || (!value.equals(mOutputDisplayY)))) {
      mOutputDisplayY = value;
      markAsChanged();
    }
  }

  /**
   * There is no setter; the value comes only from populate, readExternal or fromXml.
   */
  public Timestamp getCreateDate() {
    return mCreateDate;
  }

  public String getCreator() {
    return mCreator;
  }

  /**
   * A value set here is replaced during commit: by the modifying user on insert and by null before
   * an update.
   */
  public void setCreator(String value) {
    if ((value != mCreator) && ((value == null) || (!value.equals(mCreator)))) {
      mCreator = value;
      markAsChanged();
    }
  }

  /**
   * commit sets this to the current time each time it reaches the statement-building step.
   */
  public Timestamp getLastUpdateDate() {
    return mLastUpdateDate;
  }

  /**
   * commit sets this to the modifying user on both insert and update.
   */
  public String getUpdatedBy() {
    return mUpdatedBy;
  }

  /**
   * Builds the dump only when debug logging is on, so there is no cost otherwise. The output has
   * the form C_REPOS_CL_GRAPH[ ROWID_CL_GRAPH=x ROWID_CL_FUNCTION=null ... ], and CREATE_DATE is
   * left out. commit calls this in each branch after the prepared statement has been obtained and
   * before any parameter is bound.
   */
  private void logObjectValues() {
    if (log.isDebugEnabled()) {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_CL_GRAPH);
      sb.append("[ ");

      sb.append(ROWID_CL_GRAPH);
      sb.append('=');
      if (mRowid == null)
        sb.append("null");
      else
        sb.append(mRowid.toString());
      sb.append(' ');

      sb.append(ROWID_CL_FUNCTION);
      sb.append('=');
      if (mFunctionRowid == null)
        sb.append("null");
      else
        sb.append(mFunctionRowid.toString());
      sb.append(' ');

      sb.append(INPUT_DISPLAY_XPOS);
      sb.append('=');
      if (mInputDisplayX == null)
        sb.append("null");
      else
        sb.append(mInputDisplayX.toString());
      sb.append(' ');

      sb.append(INPUT_DISPLAY_YPOS);
      sb.append('=');
      if (mInputDisplayY == null)
        sb.append("null");
      else
        sb.append(mInputDisplayY.toString());
      sb.append(' ');

      sb.append(OUTPUT_DISPLAY_XPOS);
      sb.append('=');
      if (mOutputDisplayX == null)
        sb.append("null");
      else
        sb.append(mOutputDisplayX.toString());
      sb.append(' ');

      sb.append(OUTPUT_DISPLAY_YPOS);
      sb.append('=');
      if (mOutputDisplayY == null)
        sb.append("null");
      else
        sb.append(mOutputDisplayY.toString());
      sb.append(' ');

      sb.append(CREATOR);
      sb.append('=');
      if (mCreator == null)
        sb.append("null");
      else
        sb.append(mCreator.toString());
      sb.append(' ');

      sb.append(LAST_UPDATE_DATE);
      sb.append('=');
      if (mLastUpdateDate == null)
        sb.append("null");
      else
        sb.append(mLastUpdateDate.toString());
      sb.append(' ');

      sb.append(UPDATED_BY);
      sb.append('=');
      if (mUpdatedBy == null)
        sb.append("null");
      else
        sb.append(mUpdatedBy.toString());
      sb.append(' ');

      sb.append("]");
      log.debug(sb.toString());
    }
  }
}
