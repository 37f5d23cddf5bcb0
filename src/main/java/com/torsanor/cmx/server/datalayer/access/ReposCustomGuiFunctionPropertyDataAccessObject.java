/*
 * Maps one row of the C_REPOS_CUST_GUI_FUNC_PROP table, keyed by function id plus property name,
 * to an object that is loaded from a result set or an XML element, edited through setters and
 * written back by commit. Loaders and setters move the object between data statuses, and commit
 * picks an INSERT, DELETE or UPDATE from that status, then marks the object existing or null. The
 * function id doubles as the inherited primary key, so setPrimaryKey and setFunctionId keep both
 * in step. Key setters record the key the row had before the first change, so an update can still
 * find the stored row.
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
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ReposCustomGuiFunctionPropertyDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCustomGuiFunctionPropertyDataObject {
  private static Logger log = Logger.getLogger(ReposCustomGuiFunctionPropertyDataAccessObject.class);
  private String mFunctionId = null;
  private String mName = null;
  private String mValue = null;
  // key values the row had before a key setter changed them, used to find the row on update
  private String mOldFunctionId = null;
  private String mOldName = null;
  private boolean mOldKeySaved = false;
  public static final String ROWID_CUST_FUNCTION = "ROWID_CUST_FUNCTION";
  public static final String PROPERTY_NAME = "PROPERTY_NAME";
  public static final String PROPERTY_VALUE = "PROPERTY_VALUE";
  public static final String C_REPOS_CUST_GUI_FUNC_PROP = "C_REPOS_CUST_GUI_FUNC_PROP";

  public ReposCustomGuiFunctionPropertyDataAccessObject(DataObjectType type) {
    super(type);
    mFunctionId = null;
    mName = null;
    mValue = null;
  }

  public ReposCustomGuiFunctionPropertyDataAccessObject(DataObjectType type, String rowId) {
    this(type);
    setPrimaryKey(rowId);
  }

  public ReposCustomGuiFunctionPropertyDataAccessObject() {
    this(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY);
  }

  public ReposCustomGuiFunctionPropertyDataAccessObject(String rowId) {
    this(DataObjectType.CUSTOM_GUI_FUNCTION_PROPERTY, rowId);
  }

  /**
   * Two objects with primary keys are equal when their function id plus name strings match; if
   * either key is null, only the same instance is equal.
   */
  public boolean equals(Object obj) {
     if((obj instanceof ReposCustomGuiFunctionPropertyDataAccessObject)) {
         ReposCustomGuiFunctionPropertyDataAccessObject dataObject=(ReposCustomGuiFunctionPropertyDataAccessObject)obj;
         if(dataObject.getPrimaryKey()!=null && getPrimaryKey()!=null)
         {
           return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
         }
         else
         {
           return dataObject==this;
         }
     }
     else
     {
       return false;
     }
  }

  public void setToInitialValues() {
    if(this.mFunctionId == null) {
      this.mFunctionId = null;
    }
    if(this.mName == null) {
      this.mName = null;
    }
    if(this.mValue == null) {
      this.mValue = null;
    }
  }

  /**
   * Builds the full key by appending the property name to the function-id primary key, because a
   * function can own many properties and the id alone does not pick one row.
   */
  public String getFullPrimaryKey() {
    String fullPrimaryKey = getPrimaryKey();
    fullPrimaryKey = fullPrimaryKey + mName;
    return fullPrimaryKey;
  }

  public Element toXml(Document targetDocument) {
    return null;
  }

  /**
   * Reads the three columns from attributes of the same names; an absent or empty attribute
   * becomes null. The object is then marked existing, as if it had been loaded from the table.
   */
  public void fromXml(Element xmlElement) {
    String columnData = xmlElement.getAttribute(ROWID_CUST_FUNCTION);
    if(columnData.length() > 0) {
      mFunctionId = columnData;
    }
    else
    {
      mFunctionId = null;
    }
    columnData = xmlElement.getAttribute(PROPERTY_NAME);
    if(columnData.length() > 0) {
      mName = columnData;
    }
    else
    {
      mName = null;
    }
    columnData = xmlElement.getAttribute(PROPERTY_VALUE);
    if(columnData.length() > 0) {
      mValue = columnData;
    }
    else
    {
      mValue = null;
    }
    super.setPrimaryKey(mFunctionId.toString());
    markAsExisting();
  }

  /**
   * Acts only on NEW, DELETED and CHANGED objects: EXISTING returns at once and NULL is rejected.
   * Any SQLException is wrapped with the query text, and the statement is closed in every case.
   */
  public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException {
    log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());
    if(getDataStatus().equals(DataStatus.EXISTING)) {
      log.debug("Hasn't changed, so doesn't need committing.");
      return;
    }
    if(getDataStatus().equals(DataStatus.NULL)) {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
    }
    // A new object gets a generated row id when it has none, or when keyType is 1 and the id is
    // empty; setPrimaryKey also copies that id into mFunctionId.
    if(getDataStatus().equals(DataStatus.NEW) && (mFunctionId == null || (keyType == 1 && mFunctionId.toString().equals("")))) {
      this.setPrimaryKey(generateNewRowId(connectionData, connection));
    }
    Statement statement = null;
    int rowCount = 0;
    String query = null;
    try {
      if(getDataStatus().equals(DataStatus.NEW)) {
        PreparedStatement ps = null;
        InsertStatementBuilder insertStatement = this.getBuilderFactory().createInsertStatementBuilder();
        insertStatement.setTableToInsertInto(C_REPOS_CUST_GUI_FUNC_PROP);
        // Empty strings are turned into null so that they are left out of the column list and the
        // column gets no value from this insert.
        if(mFunctionId != null && mFunctionId.equals("")) {
          mFunctionId = null;
        }
        if(mName != null && mName.equals("")) {
          mName = null;
        }
        if(mValue != null && mValue.equals("")) {
          mValue = null;
        }
        // Columns are added and parameters bound in the same id, name, value order, so each
        // placeholder index matches its column. Example: id "F1", name "width", value "" gives two
        // columns, with "F1" at index 1 and "width" at index 2.
        if(mFunctionId != null) {
          insertStatement.addToColumnList(ROWID_CUST_FUNCTION);
        }
        if(mName != null) {
          insertStatement.addToColumnList(PROPERTY_NAME);
        }
        if(mValue != null) {
          insertStatement.addToColumnList(PROPERTY_VALUE);
        }
        ps = insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        logObjectValues();
        if(mFunctionId != null) {
          ps.setString(columnIndex++, mFunctionId);
        }
        if(mName != null) {
          ps.setString(columnIndex++, mName);
        }
        if(mValue != null) {
          ps.setString(columnIndex++, mValue);
        }
        rowCount = ps.executeUpdate();
        if(rowCount <= 0) {
          throw new DataAccessException("dataObject insert failed: count = " + rowCount, log);
        }
        //update the primary key with the value, it might have been created within the object
        super.setPrimaryKey(mFunctionId.toString());
        mOldKeySaved = false;
        markAsExisting();
      }
      else if(getDataStatus().equals(DataStatus.DELETED)) {
        PreparedStatement ps = null;
        DeleteStatementBuilder deleteStatement = this.getBuilderFactory().createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom("C_REPOS_CUST_GUI_FUNC_PROP");
        StringBuffer whereClause = new StringBuffer("ROWID_CUST_FUNCTION = ?");
        whereClause.append(" AND PROPERTY_NAME = ?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());
        ps = deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        logObjectValues();
        // The function id is padded to 14 characters before matching, to suit its fixed-width
        // column; the name column is variable-width, so the name is matched as stored.
        ps.setString(columnIndex++, padString(mFunctionId, 14));
        ps.setString(columnIndex++, mName);
        rowCount = ps.executeUpdate();
        // A delete that matches no row is only logged, and the object is still marked null.
        if(rowCount <= 0) {
          log.error("dataObject delete failed: count = " + rowCount);
        }
        markAsNull();
      }
      else if(getDataStatus().equals(DataStatus.CHANGED)) {
        // The same empty-to-null rule as for insert; a null value is then written as SQL NULL
        // below.
        if(mFunctionId != null && mFunctionId.equals("")) {
          mFunctionId = null;
        }
        if(mName != null && mName.equals("")) {
          mName = null;
        }
        if(mValue != null && mValue.equals("")) {
          mValue = null;
        }
        UpdateStatementBuilder updateStatement = this.getBuilderFactory().createUpdateStatementBuilder();
        updateStatement.setTableToUpdate("C_REPOS_CUST_GUI_FUNC_PROP");
        StringBuffer whereClause = new StringBuffer("ROWID_CUST_FUNCTION = ?");
        whereClause.append(" AND PROPERTY_NAME = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());
        // Only non-null key fields are written; the value column is always written, so it can be
        // set to NULL. Both key columns are also rewritten with their current values.
        if(mFunctionId != null) {
          updateStatement.addColumn(ROWID_CUST_FUNCTION);
        }
        if(mName != null) {
          updateStatement.addColumn(PROPERTY_NAME);
        }
        updateStatement.addColumn(PROPERTY_VALUE);
        PreparedStatement ps = updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();
        statement = ps;
        // SET parameters come first, then the two WHERE parameters. Example: with all fields set,
        // the id, name and value are bound at 1 to 3 and the WHERE id and name at 4 and 5; with a
        // null name, the id and value take 1 and 2 and the WHERE pair takes 3 and 4.
        int columnIndex = 1;
        logObjectValues();
        if(mFunctionId != null) {
          ps.setString(columnIndex++,mFunctionId);
        }
        if(mName != null) {
          ps.setString(columnIndex++,mName);
        }
        if(mValue != null) {
          ps.setString(columnIndex++,mValue);
        }
        else {
          ps.setNull(columnIndex++, Types.VARCHAR);
        }
        // The WHERE parameters come after the SET parameters and use the id (padded to 14) and name
        // the row had before a key setter changed them, so a renamed property finds its stored row.
        ps.setString(columnIndex++,padString(mOldKeySaved ? mOldFunctionId : mFunctionId, 14));
        ps.setString(columnIndex++,mOldKeySaved ? mOldName : mName);
        rowCount = ps.executeUpdate();
        if(rowCount <= 0) {
          throw new DataAccessException("dataObject update failed: count = " + rowCount, log);
        }
        // Once the row is stored under the new key, the saved old key no longer applies, so the
        // next change records a fresh one.
        mOldKeySaved = false;
        markAsExisting();
      }
    }
    catch (SQLException e) {
      throw new DataAccessException("SIP-05001", null, query, e);
    }
    finally {
      try {
        if(statement != null) {
          statement.close();
        }
      }
      catch (SQLException e) {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }

  /**
   * Key columns are trimmed so padding from a fixed-width column does not become part of the key;
   * the value column is kept as read. Empty strings become null, and the object starts out
   * existing with no saved old key, so later setters record the loaded key.
   */
  public void populate(ResultSet data) throws SQLException, DataAccessException {
    mFunctionId = data.getString(ROWID_CUST_FUNCTION).trim();
    if(data.wasNull()) {
      mFunctionId = null;
    }
    mName = data.getString(PROPERTY_NAME).trim();
    if(data.wasNull()) {
      mName = null;
    }
    mValue = data.getString(PROPERTY_VALUE);
    if(data.wasNull()) {
      mValue = null;
    }
    if(mFunctionId != null && mFunctionId.equals("")) {
      mFunctionId = null;
    }
    if(mName != null && mName.equals("")) {
      mName = null;
    }
    if(mValue != null && mValue.equals("")) {
      mValue = null;
    }
    this.setPrimaryKey(mFunctionId.toString());
    markAsExisting();
    clearOldStatus();
    mOldKeySaved = false;
  }

  private byte[] byteArray(Blob blob) throws SQLException {
    if(blob == null) {
      return null;
    }
    else
    {
      return blob.getBytes(1,(int)blob.length());
    }
  }

  /**
   * Sets the key without marking the object changed or saving the old key, so it suits fresh
   * objects and generated ids rather than renaming a stored row.
   */
  public void setPrimaryKey(String primaryKey) {
    super.setPrimaryKey(primaryKey);
    mFunctionId = primaryKey;
  }

  /**
   * Records only the first key before any change since the last commit or load; later key changes
   * keep the original values, so the update still targets the row as it is stored.
   */
  private void saveOldKey() {
    if(!mOldKeySaved) {
      mOldFunctionId = mFunctionId;
      mOldName = mName;
      mOldKeySaved = true;
    }
  }

  /**
   * Writes the base state and then the three fields, in the order that readExternal reads them
   * back. The old-key fields are not part of the stream.
   */
  public void writeExternal(ObjectOutput out) throws IOException {
      super.writeExternal(out);
      out.writeObject(mFunctionId);
      out.writeObject(mName);
      out.writeObject(mValue);
  }
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
      super.readExternal(in);
      mFunctionId =(String)in.readObject();
      mName =(String)in.readObject();
      mValue =(String)in.readObject();
  }

  public String getFunctionId() {
      return mFunctionId;
  }

  /**
   * Acts only when the id really differs, by reference and by equals, so setting the same value
   * does not mark the object changed. The inherited primary key is set through String.valueOf,
   * which gives "null" for a null id.
   */
  public void setFunctionId(String functionId) {
      if(functionId!=mFunctionId && (functionId==null || !functionId.equals(mFunctionId)))
      {
        saveOldKey();
        this.mFunctionId=functionId;
        markAsChanged();
        super.setPrimaryKey(String.valueOf(functionId));
      }
  }

  public String getName() {
      return mName;
  }

  /**
   * Changing the name also changes the full primary key and the row the next delete will look for;
   * the next update still finds the stored row by its old name.
   */
  public void setName(String name) {
      if(name!=mName && (name==null || !name.equals(mName)))
      {
        saveOldKey();
        this.mName=name;
        markAsChanged();
      }
  }

  public String getValue() {
      return mValue;
  }

  /**
   * The value is not part of the key, so changing it marks the object changed without saving the
   * old key.
   */
  public void setValue(String value) {
      if(value!=mValue && (value==null || !value.equals(mValue)))
      {
        this.mValue=value;
        markAsChanged();
      }
  }

 /**
  * Builds the one-line dump only when debug logging is on, so commit pays nothing for it
  * otherwise.
  */
 private void logObjectValues() {
    if(log.isDebugEnabled()) {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_CUST_GUI_FUNC_PROP);
      sb.append("[ ");
      sb.append(ROWID_CUST_FUNCTION).append('=');
      if(mFunctionId == null) {
        sb.append("null");
      }
      else {
        sb.append(mFunctionId.toString());
      }
      sb.append(' ');
      sb.append(PROPERTY_NAME).append('=');
      if(mName == null) {
        sb.append("null");
      }
      else {
        sb.append(mName.toString());
      }
      sb.append(' ');
      sb.append(PROPERTY_VALUE).append('=');
      if(mValue == null) {
        sb.append("null");
      }
      else {
        sb.append(mValue.toString());
      }
      sb.append(' ');
      sb.append("]");
      log.debug(sb.toString());
    }
  }

}
