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
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data access object for one row of C_REPOS_TASK_ASSIGNMENT_CONF. The primary key is the single
 * column ROWID_TASK_ASSIGNMENT_CONF, and mRowId must be kept in step with the superclass key.
 */
public class ReposTaskAssignmentConfDataAccessObject
       extends DataAccessObject
       implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
                  ReposTaskAssignmentConfDataObject {

  /** Logger */
  private static Logger log = Logger.getLogger(ReposTaskAssignmentConfDataAccessObject.class);

  private String mRowId = null;
  private String mTaskType = null;
  private String mRowidUser = null;
  private String mRowidRole = null;
  private String mRowidSubjectArea = null;
  /**
   * These constants are used both as column names in SQL and as XML attribute names.
   */
  public static final String ROWID_TASK_ASSIGNMENT_CONF = "ROWID_TASK_ASSIGNMENT_CONF";
  public static final String TASK_TYPE = "TASK_TYPE";
  public static final String ROWID_USER = "ROWID_USER";
  public static final String ROWID_ROLE = "ROWID_ROLE";
  public static final String ROWID_SUBJECT_AREA = "ROWID_SUBJECT_AREA";
  public static final String C_REPOS_TASK_ASSIGNMENT_CONF = "C_REPOS_TASK_ASSIGNMENT_CONF";

  // *************************************************************************
  // Initializer Methods

  /**
   * Perform common data object initialization.
   */
  public ReposTaskAssignmentConfDataAccessObject(DataObjectType dataObjectType) {
    // The fields start as null, which means "no value". Empty strings are turned into null before
    // SQL is built.
    super(dataObjectType);    mRowId = null;
    mTaskType = null;
    mRowidUser = null;
    mRowidRole = null;
    mRowidSubjectArea = null;
  }


  /**
   * Create a ReposTaskAssignmentConf data access object of the given type that has the given
   * internal primary key, presuming that the internal primary key is already known.
   * @param dataObjectType The internal type of the data access object.  This
   * method should always be called by the <code>create</code> method in
   * the director for this data access object with the object's type specified.
   * Any data access object overloading this object should always have their
   * <code>create</code> method take no type parameter and should always pass
   * in their own object's data access object type explicitly.
   * @param internalPrimaryKey The primary key for this object (this might change
   * if the setPrimaryKey method is called, so the current primary key should
   * always be retrived through the getPrimaryKey method).
   */
  public ReposTaskAssignmentConfDataAccessObject(DataObjectType dataObjectType, String internalPrimaryKey) {
    // The key is set after the plain constructor runs, so mRowId and the superclass key hold the
    // same value.
    this(dataObjectType);
    setPrimaryKey(internalPrimaryKey);
  }


  /**
   * Create a ReposTaskAssignmentConf data access object of the default
   * TASK_ASSIGNMENT_CONF type.
   */
  public ReposTaskAssignmentConfDataAccessObject() {
    this(DataObjectType.TASK_ASSIGNMENT_CONF);
  }


  /**
   * Create a ReposTaskAssignmentConf data access object of the type that has the given
   * general default primary key constructor, presuming that the internal primary key is already known.
   * @param internalPrimaryKey The primary key for this object (this might change
   * if the setPrimaryKey method is called, so the current primary key should
   * always be retrived through the getPrimaryKey method).
   */
  public ReposTaskAssignmentConfDataAccessObject(String internalPrimaryKey) {
    this(DataObjectType.TASK_ASSIGNMENT_CONF, internalPrimaryKey);
  }


  /**
   * Generic equals object that will check compare the full primary keys
   * of two ReposTaskAssignmentConf data access objects.
   * @param comparisonObject A ReposTaskAssignmentConf-type object that is to be compared
   * to this object.
   * @return Indicator of equivalence; only true if the two objects
   * have the same primary key and type.
   */
  public boolean equals(Object comparisonObject) {
    // If the comparison object is not a ReposTaskAssignmentConfDataAccessObject it can't be equal.
    if(comparisonObject instanceof ReposTaskAssignmentConfDataAccessObject) {
      // Otherwise cast it to a ReposTaskAssignmentConfDataAccessObject and
      // test for equality using the object's full primary keys.
      ReposTaskAssignmentConfDataAccessObject dataObject = (ReposTaskAssignmentConfDataAccessObject)comparisonObject;

      // If either of the two objects have a null primary key, compare by identity.
      if(dataObject.getPrimaryKey() == null || getPrimaryKey() == null) {
        // Objects without a key are equal only to themselves, so two new unsaved objects are never
        // equal.
        return dataObject == this;
      } else {
        // This call requires a non-null key on both sides, which the null check just above
        // guarantees.
        return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
      }
    } else {
      return false;
    }
  }

  /**
   * Used by the factory method to implement the contract described in the
   * create method; this method resets the ReposTaskAssignmentConf to initial values.
   */
  public void setToInitialValues() {
    if(mRowId == null) {
      mRowId = null;
    }
    if(mTaskType == null) {
      mTaskType = null;
    }
    if(mRowidUser == null) {
      mRowidUser = null;
    }
    if(mRowidRole == null) {
      mRowidRole = null;
    }
    if(mRowidSubjectArea == null) {
      mRowidSubjectArea = null;
    }
  }


  /**
   * Get a string representation of the primary key of this unique object;
   * this is intended to return a value that can be used to recreate the
   * object using a director's <code>create</code> method.
   * @return a primary key of the object.
   */
  public String getFullPrimaryKey() {
    // The key has only one column, so the full key is the same as the plain key.
    return getPrimaryKey();
  }


  /**
   * XML export is not supported for this object.
   *
   * @param targetDocument The document that the returned element would be a part of.
   * @return Always null.
   */
  public Element toXml(Document targetDocument) {
    return null;
  }


  /**
   * Use the values from the attributes of thins containing element to populate this object.
   * If this object contains references to sub objects, it is the responsibility
   * of these objects to parse the given element and build themselves.  Data access objects
   * should be reconstructed from the element using the <code>populate</code> method of
   * a director.
   * @param xmlElement The element that within which these objects can be found.
   */
  public void fromXml(Element xmlElement) {
    String columnData;
    
    // A missing attribute reads as an empty string, which is stored as null.
    columnData = xmlElement.getAttribute(ROWID_TASK_ASSIGNMENT_CONF);
    if(columnData.length() > 0) {
      mRowId = columnData;
    }
    else {
      mRowId = null;
    }
    columnData = xmlElement.getAttribute(TASK_TYPE);
    if(columnData.length() > 0) {
      mTaskType = columnData;
    }
    else {
      mTaskType = null;
    }
    columnData = xmlElement.getAttribute(ROWID_USER);
    if(columnData.length() > 0) {
      mRowidUser = columnData;
    }
    else {
      mRowidUser = null;
    }
    columnData = xmlElement.getAttribute(ROWID_ROLE);
    if(columnData.length() > 0) {
      mRowidRole = columnData;
    }
    else {
      mRowidRole = null;
    }
    columnData = xmlElement.getAttribute(ROWID_SUBJECT_AREA);
    if(columnData.length() > 0) {
      mRowidSubjectArea = columnData;
    }
    else {
      mRowidSubjectArea = null;
    }
    // A ROWID_TASK_ASSIGNMENT_CONF attribute is required: if it is absent or empty, mRowId is null
    // and this line throws NullPointerException.
    super.setPrimaryKey(mRowId.toString());
    markAsExisting();
  }


  /**
   * This transactional method ensures that any changes to this object are
   * committed to the database.
   *
   * @param connectionDataSettings are the settings needed to construct a
   * connection for this commit call.
   * @param connection is a connection to be used to commit the given data.
   * @exception SQLException thrown if the transaction does not complete
   * successfully.
   * @exception DataAccessException will be thrown if a problem is created by the commit
   * that the is not covered by the SQL Exception.
   */
  public void commit(ConnectionData connectionDataSettings, Connection connection)
    throws SQLException, DataAccessException {
      
    // To mark the occurence, on the off chance that auto-logging is off, this debugging
    // message will be logged to mark this point in time.
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
    
    // Don't bother if the data hasn't changed.
    if(getDataStatus().equals(DataStatus.EXISTING)) {
      // Be sure to log that there is no change to actually commit.
      log.debug("Hasn't changed, so doesn't need committing.");

    // Refuse to commit anything that reflects a null object.
    } else if(getDataStatus().equals(DataStatus.NULL)) {
      // A NULL-status object is rejected before any statement is built.
      throw new DataAccessException(
        "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);

    // If the object is being inserted but doesn't reflect a created primary key because it is database assigned
    // then we'll have to create a new key for it.
    } else if(getDataStatus().equals(DataStatus.NEW) && (mRowId == null || 
      (keyType == 1 && mRowId.toString().equals("")))) {
      // Generate a new primary key for this object and set its primary key.
      setPrimaryKey(generateNewRowId(connectionDataSettings, connection));
    }
    
    // The statement and query are declared outside the try block so that the finally block can
    // close the statement and the catch block can report the SQL text.
    Statement statement = null;
    String query = null;

    try {
      int rowCount;
      
      // MODE 1, INSERT if the the object is new:
      if(getDataStatus().equals(DataStatus.NEW)) {
        // If the object is new, it means it doesn't yet exist and this will create a new row.
        InsertStatementBuilder insertStatement =
          getBuilderFactory().createInsertStatementBuilder();
        // Each null field is left out of the column list, so the database supplies its default for
        // that column.
        insertStatement.setTableToInsertInto("C_REPOS_TASK_ASSIGNMENT_CONF");
        // Empty strings become null first, so they are also left out of the insert.
        if(mRowId != null && mRowId.equals("")) {
          mRowId = null;
        }
        if(mTaskType != null && mTaskType.equals("")) {
          mTaskType = null;
        }
        if(mRowidUser != null && mRowidUser.equals("")) {
          mRowidUser = null;
        }
        if(mRowidRole != null && mRowidRole.equals("")) {
          mRowidRole = null;
        }
        if(mRowidSubjectArea != null && mRowidSubjectArea.equals("")) {
          mRowidSubjectArea = null;
        }
        if(mRowId != null) {
          insertStatement.addToColumnList(ROWID_TASK_ASSIGNMENT_CONF);
        }
        if(mTaskType != null) {
          insertStatement.addToColumnList(TASK_TYPE);
        }
        if(mRowidUser != null) {
          insertStatement.addToColumnList(ROWID_USER);
        }
        if(mRowidRole != null) {
          insertStatement.addToColumnList(ROWID_ROLE);
        }
        if(mRowidSubjectArea != null) {
          insertStatement.addToColumnList(ROWID_SUBJECT_AREA);
        }
        // The parameters below must be bound in the same order and under the same null tests as
        // the column list above, or values will land in the wrong columns.
        PreparedStatement preparedStatement = insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();
        statement = preparedStatement;
        int columnIndex = 1;
        logObjectValues();
        if(mRowId != null) {
          preparedStatement.setString(columnIndex++, mRowId);
          }
        if(mTaskType != null) {
          preparedStatement.setString(columnIndex++, mTaskType);
        }
        if(mRowidUser != null) {
          preparedStatement.setString(columnIndex++, mRowidUser);
        }
        if(mRowidRole != null) {
          preparedStatement.setString(columnIndex++, mRowidRole);
        }
        if(mRowidSubjectArea != null) {
          preparedStatement.setString(columnIndex++, mRowidSubjectArea);
        }
        rowCount = preparedStatement.executeUpdate();
        // An insert that affects no rows is treated as a failure and the status stays NEW.
        if(rowCount <= 0) {
          throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
        } else {
          // Make sure that the as-itself string is an up-to-date representation of the
          // object's state.  Anything that would have effected this string would have properly
          // marked the object as changed.
          super.setPrimaryKey(mRowId.toString());
          markAsExisting();
        }

      // MODE 2, DELETE if the the object has been deleted:
      } else if(getDataStatus().equals(DataStatus.DELETED)) {
        DeleteStatementBuilder deleteStatement =
          getBuilderFactory().createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom("C_REPOS_TASK_ASSIGNMENT_CONF");
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ROWID_TASK_ASSIGNMENT_CONF);
        whereClause.append(" = ?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());
        PreparedStatement preparedStatement = deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();
        statement = preparedStatement;
        int columnIndex = 1;
        logObjectValues();
        // The key is padded to 14 characters to match how the key column is stored. For example,
        // "ABC" is sent as "ABC" followed by 11 spaces.
        preparedStatement.setString(columnIndex++, padString(mRowId, 14));
        rowCount = preparedStatement.executeUpdate();
        if(rowCount <= 0) {
          // A delete that removes no rows is only logged, not thrown.
          log.error("dataObject delete failed: count = " + rowCount);
        }
        // The object is marked as null whether or not a row was actually deleted.
        markAsNull();
      // MODE 3, UPDATE if the object has been changed:
      } else if(getDataStatus().equals(DataStatus.CHANGED)) {
        // Empty strings are normalized the same way as for insert, so they cannot be written as
        // empty values.
        if(mRowId != null && mRowId.equals("")) {
          mRowId = null;
        }
        if(mTaskType != null && mTaskType.equals("")) {
          mTaskType = null;
        }
        if(mRowidUser != null && mRowidUser.equals("")) {
          mRowidUser = null;
        }
        if(mRowidRole != null && mRowidRole.equals("")) {
          mRowidRole = null;
        }
        if(mRowidSubjectArea != null && mRowidSubjectArea.equals("")) {
          mRowidSubjectArea = null;
        }
        UpdateStatementBuilder updateStatement =
          getBuilderFactory().createUpdateStatementBuilder();
        updateStatement.setTableToUpdate("C_REPOS_TASK_ASSIGNMENT_CONF");
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ROWID_TASK_ASSIGNMENT_CONF);
        whereClause.append(" = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());
        // A null row id, task type or subject area is left out of the SET list, so the existing
        // value stays. User and role are always set, which lets them be cleared to NULL.
        if(mRowId != null) {
          updateStatement.addColumn(ROWID_TASK_ASSIGNMENT_CONF);
        }
        if(mTaskType != null) {
          updateStatement.addColumn(TASK_TYPE);
        }
        if(mRowidUser != null) {
          updateStatement.addColumn(ROWID_USER);
        }
        else {
          updateStatement.addColumn(ROWID_USER);
        }
        if(mRowidRole != null) {
          updateStatement.addColumn(ROWID_ROLE);
        }
        else {
          updateStatement.addColumn(ROWID_ROLE);
        }
        if(mRowidSubjectArea != null) {
          updateStatement.addColumn(ROWID_SUBJECT_AREA);
        }
        // The bind order below must follow the column order above, and the key for the WHERE
        // clause is bound last.
        PreparedStatement preparedStatement = updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();
        statement = preparedStatement;
        int columnIndex = 1;
        logObjectValues();
        if(mRowId != null) {
          preparedStatement.setString(columnIndex++, mRowId);
        }
        if(mTaskType != null) {
          preparedStatement.setString(columnIndex++, mTaskType);
        }
        if(mRowidUser != null) {
          preparedStatement.setString(columnIndex++, mRowidUser);
        }
        else {
          // Binding NULL with an explicit VARCHAR type clears the column; this is required by
          // drivers that will not take an untyped null.
          preparedStatement.setNull(columnIndex++, Types.VARCHAR);
        }
        if(mRowidRole != null) {
          preparedStatement.setString(columnIndex++, mRowidRole);
        }
        else {
          preparedStatement.setNull(columnIndex++, Types.VARCHAR);
        }
        if(mRowidSubjectArea != null) {
          preparedStatement.setString(columnIndex++, mRowidSubjectArea);
        }
        // Bind the primary key for the where clause.
        preparedStatement.setString(columnIndex++, padString(mRowId, 14));
        rowCount = preparedStatement.executeUpdate();
        if(rowCount <= 0) {
          // An update that matches no row fails, and the object stays CHANGED.
          throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
        } else {
          markAsExisting();
        }
      }
    } catch(SQLException thrown) {
      // Any SQL failure is wrapped together with the query text that was running when it happened.
      throw new DataAccessException("SIP-05001", null, query, thrown);
    } finally {
      try {
        if(statement != null) {
          // A failure to close the statement is logged and swallowed, so it never hides the
          // outcome of the commit.
          statement.close();
        }
      } catch(SQLException ignore) {
        log.warn("Failure when trying to close statement during commit", ignore);
      }
    }
  }

  /**
   * Populate this object from the current row of the given result set
   * and mark it as existing.
   *
   * @param data is the result set positioned on the row to read.
   * @exception SQLException thrown if the row cannot be read.
   **/
  public void populate(ResultSet data) throws SQLException, DataAccessException {
    // The row id is trimmed to remove the padding seen in padString. A NULL row id throws
    // NullPointerException here, before wasNull is ever checked.
    mRowId = data.getString(ROWID_TASK_ASSIGNMENT_CONF).trim();
    if(data.wasNull()) {
      mRowId = null;
    }
    mTaskType = data.getString(TASK_TYPE);
    if(data.wasNull()) {
      mTaskType = null;
    }
    mRowidUser = data.getString(ROWID_USER);
    if(data.wasNull()) {
      mRowidUser = null;
    }
    mRowidRole = data.getString(ROWID_ROLE);
    if(data.wasNull()) {
      mRowidRole = null;
    }
    mRowidSubjectArea = data.getString(ROWID_SUBJECT_AREA);
    if(data.wasNull()) {
      mRowidSubjectArea = null;
    }
    // An empty column is stored as null, the same as in the XML and commit paths.
    if(mRowId != null && mRowId.equals("")) {
      mRowId = null;
    }
    if(mTaskType != null && mTaskType.equals("")) {
      mTaskType = null;
    }
    if(mRowidUser != null && mRowidUser.equals("")) {
      mRowidUser = null;
    }
    if(mRowidRole != null && mRowidRole.equals("")) {
      mRowidRole = null;
    }
    if(mRowidSubjectArea != null && mRowidSubjectArea.equals("")) {
      mRowidSubjectArea = null;
    }
    // setPrimaryKey also copies the key back into mRowId. Marking the object as existing
    // afterwards, and then clearing the old status, leaves a freshly loaded row with nothing to
    // commit.
    setPrimaryKey(mRowId.toString());
    markAsExisting();
    clearOldStatus();
  }


  /**
   * This method acts as a byte.toArray since the blob type can't be called directly.
   */
  private byte[] byteArray(Blob blob) throws SQLException {
    if(blob == null) {
      return null;
    }
    // getBytes is 1-based. The length is cast to int, so this assumes the blob is under 2 GB.
    return blob.getBytes(1, (int)blob.length());
  }


  /**
   * Set the internal primary key of the ReposTaskAssignmentConf data access object.
   * @param newPrimaryKey The attribute passed in should be an ordered (most significant to least significant)
   * sequence of the primary key column values.  See the specific data access object
   * type definition (structure index) to see the specific values and the ordering.
   */
  public void setPrimaryKey(String newPrimaryKey) {
    super.setPrimaryKey(newPrimaryKey);
    // Setting the key directly does not mark the object as changed, unlike setRowId.
    mRowId = newPrimaryKey;
  }


  /**
   * Write this data object to the given ObjectOutput object.
   * @param out The ObjectOutput mechanism to which this object
   * is to be written.
   * @exception IOException if any of the data is invalid explicitly
   * or because the ObjectOutput system has experiences a problem.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
    // Fields are written in a fixed order that readExternal must match exactly.
    super.writeExternal(out);
    out.writeObject(mRowId);
    out.writeObject(mTaskType);
    out.writeObject(mRowidUser);
    out.writeObject(mRowidRole);
    out.writeObject(mRowidSubjectArea);
  }


  /**
   * Read this data object from the given ObjectInput object.
   * @param in The ObjectInput mechanism from which the object
   * is to be read to this entity.
   * @exception IOException if any of the data is invalid explicitly
   * or because the ObjectOutput system has experiences a problem.
   * @exception ClassNotFoundException if the specific ReposTaskAssignmentConf
   * associated with any of this objects data is not recognized
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    super.readExternal(in);
    mRowId = (String)in.readObject();
    mTaskType = (String)in.readObject();
    mRowidUser = (String)in.readObject();
    mRowidRole = (String)in.readObject();
    mRowidSubjectArea = (String)in.readObject();
  }


  // *************************************************************************
  // Object Data Retrieval Methods

  public String getRowId() {
    return mRowId;
  }


  public void setRowId(String value) {
    // Setting an equal value, including null over null, is ignored so that the status does not
    // turn to CHANGED.
    if(value == mRowId || (value != null && value.equals(mRowId))) {
      return;
    }
    mRowId = value;
    markAsChanged();
    // String.valueOf turns a null into the text "null" for the superclass key, while mRowId stays
    // null.
    super.setPrimaryKey(String.valueOf(value));
  }

  public String getTaskType() {
    return mTaskType;
  }


  public void setTaskType(String value) {
    if(value == mTaskType || (value != null && value.equals(mTaskType))) {
      return;
    }
    mTaskType = value;
    markAsChanged();
  }

  public String getRowidUser() {
    return mRowidUser;
  }


  public void setRowidUser(String value) {
    if(value == mRowidUser || (value != null && value.equals(mRowidUser))) {
      return;
    }
    mRowidUser = value;
    markAsChanged();
  }

  public String getRowidRole() {
    return mRowidRole;
  }


  public void setRowidRole(String value) {
    if(value == mRowidRole || (value != null && value.equals(mRowidRole))) {
      return;
    }
    mRowidRole = value;
    markAsChanged();
  }

  public String getRowidSubjectArea() {
    return mRowidSubjectArea;
  }


  public void setRowidSubjectArea(String value) {
    if(value == mRowidSubjectArea || (value != null && value.equals(mRowidSubjectArea))) {
      return;
    }
    mRowidSubjectArea = value;
    markAsChanged();
  }

  private void logObjectValues() {
    // The log string is only built when debug logging is enabled.
    if(log.isDebugEnabled()) {
      // Log the current column values.
      StringBuffer sb = new StringBuffer();
      sb.append("C_REPOS_TASK_ASSIGNMENT_CONF");
      sb.append("[ ");
      sb.append("ROWID_TASK_ASSIGNMENT_CONF=");
      if(mRowId == null) {
        sb.append("null");
      } else {
        sb.append(mRowId.toString());
      }
      sb.append(' ');
      sb.append("TASK_TYPE=");
      if(mTaskType == null) {
        sb.append("null");
      } else {
        sb.append(mTaskType.toString());
      }
      sb.append(' ');
      sb.append("ROWID_USER=");
      if(mRowidUser == null) {
        sb.append("null");
      } else {
        sb.append(mRowidUser.toString());
      }
      sb.append(' ');
      sb.append("ROWID_ROLE=");
      if(mRowidRole == null) {
        sb.append("null");
      } else {
        sb.append(mRowidRole.toString());
      }
      sb.append(' ');
      sb.append("ROWID_SUBJECT_AREA=");
      if(mRowidSubjectArea == null) {
        sb.append("null");
      } else {
        sb.append(mRowidSubjectArea.toString());
      }
      sb.append(' ');
      sb.append("]");

      log.debug(sb.toString());
    }
  }
}
