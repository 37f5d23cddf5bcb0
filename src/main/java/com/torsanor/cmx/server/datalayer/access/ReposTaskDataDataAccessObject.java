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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data object for one row of C_REPOS_TASK_DATA, keyed by ROWID_TASK_DATA, which is held both in
 * mRowId and as the superclass primary key.
 */
public class ReposTaskDataDataAccessObject extends DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase,
             ConvertableDataObject, Cloneable, ReposTaskDataDataObject
{
  private static Logger log =
    Logger.getLogger(ReposTaskDataDataAccessObject.class);

  //Private members for each column.
  private String mRowId = null;
  private String mRowidTask = null;
  private String mRowidTable = null;
  private String mRowidObject = null;
  private String mRowidXref = null;

  //Column names.
  public static final String ROWID_TASK_DATA = "ROWID_TASK_DATA";
  /**
   * Column name constants are used for SQL column lists, XML attribute names and the debug log, so
   * changing one changes all three.
   */
  public static final String ROWID_TASK = "ROWID_TASK";
  public static final String ROWID_TABLE = "ROWID_TABLE";
  public static final String ROWID_OBJECT = "ROWID_OBJECT";
  public static final String ROWID_XREF = "ROWID_XREF";

  /** Name of table that this data object is based upon. */
  public static final String C_REPOS_TASK_DATA = "C_REPOS_TASK_DATA";

  /**
   * Every column starts as null, so a fresh object inserts no columns until setters are called.
   */
  public ReposTaskDataDataAccessObject(DataObjectType type)
  {
    super(type);

    mRowId = null;
    mRowidTask = null;
    mRowidTable = null;
    mRowidObject = null;
    mRowidXref = null;
  }

  public ReposTaskDataDataAccessObject(DataObjectType type, String rowId)
  {
    this(type);
    setPrimaryKey(rowId);
  }

  public ReposTaskDataDataAccessObject()
  {
    this(DataObjectType.TASK_DATA);
  }

  public ReposTaskDataDataAccessObject(String rowId)
  {
    this(DataObjectType.TASK_DATA, rowId);
  }

  /**
   * Two objects with primary keys are equal when the keys match; otherwise only the same instance
   * is equal.
   */
  public boolean equals(Object obj)
  {
    if (obj instanceof ReposTaskDataDataAccessObject)
    {
      ReposTaskDataDataAccessObject dataObject = (ReposTaskDataDataAccessObject)obj;

      //If they both have primary keys, compare them, else compare instances.
      if ((dataObject.getPrimaryKey() != null) &&
          (this.getPrimaryKey() != null))
        return dataObject.getFullPrimaryKey().equals(this.getFullPrimaryKey());
      else
        return (dataObject == this);
    }
    else
    {
      return false;
    }
  }

  /**
   * Each line assigns null only when the field is already null, so this call leaves every field
   * unchanged.
   */
  public void setToInitialValues()
  {
    if (mRowId == null) mRowId = null;
    if (mRowidTask == null) mRowidTask = null;
    if (mRowidTable == null) mRowidTable = null;
    if (mRowidObject == null) mRowidObject = null;
    if (mRowidXref == null) mRowidXref = null;
  }

  /** @return The full primary key, which is the primary key itself. */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }

  /** XML export is not supported for this data object.
    * @param targetDocument The document the data object would be added to.
    * @return Always null.
   */
  public Element toXml(Document targetDocument)
  {
    //Do nothing for now.
    return null;
  }

  /** Load the values of this data object from the XML element provided.
    * @param xmlElement Element whose attributes hold the column values.
   */
  public void fromXml(Element xmlElement)
  {
    String columnData;
    // A missing attribute and an empty one both give an empty string from getAttribute, and both
    // are stored as null.
    columnData = xmlElement.getAttribute(ROWID_TASK_DATA);
    if (columnData.length() > 0)
      mRowId = columnData;
    else
      mRowId = null;
    columnData = xmlElement.getAttribute(ROWID_TASK);
    if (columnData.length() > 0)
      mRowidTask = columnData;
    else
      mRowidTask = null;
    columnData = xmlElement.getAttribute(ROWID_TABLE);
    if (columnData.length() > 0)
      mRowidTable = columnData;
    else
      mRowidTable = null;
    columnData = xmlElement.getAttribute(ROWID_OBJECT);
    if (columnData.length() > 0)
      mRowidObject = columnData;
    else
      mRowidObject = null;
    columnData = xmlElement.getAttribute(ROWID_XREF);
    if (columnData.length() > 0)
      mRowidXref = columnData;
    else
      mRowidXref = null;
    // An element without a ROWID_TASK_DATA attribute leaves mRowId null, and this call then sets
    // a null primary key.
    super.setPrimaryKey(mRowId);
    // Loaded objects are taken to match a stored row, so a later commit does nothing until a
    // setter changes a value.
    markAsExisting();
  }

  /** Commit this data object to the connection. */
  public void commit(ConnectionData connectionData, Connection connection)
    throws SQLException, DataAccessException
  {
    log.debug("Executing commit (current status = " +
      getDataStatus() + ") on " + getDataAccessObjectDescription());
    // EXISTING skips the database work below, because none of the status checks in the try block
    // match it.
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      log.debug("Hasn't changed, so doesn't need committing.");
      //The object hasn't changed, so no need to do a database operation.
    }
    else if (getDataStatus().equals(DataStatus.NULL))
    {
      throw new DataAccessException("This data object has no valid data." +
        "  It cannot be commited: " +
        getDataAccessObjectDescription(),
        log);
    }
    else if (getDataStatus().equals(DataStatus.NEW) &&
      ((mRowId == null) ||
      ((keyType == 1) &&
      (mRowId.toString().equals("")))))
    {
      //Generate a new rowid for this object.
      setPrimaryKey(generateNewRowId(connectionData, connection));
    }
    Statement statement = null;
    String query = null;
    try
    {
      if (getDataStatus().equals(DataStatus.NEW))
      {
        //Prepare insert statement for record.
        InsertStatementBuilder insertStatement =
          getBuilderFactory().createInsertStatementBuilder();
        insertStatement.setTableToInsertInto(C_REPOS_TASK_DATA);
        // Empty strings become null before the column list is built, so empty values are left out
        // of the INSERT.
        if ((mRowId != null) && (mRowId.equals("")))
          mRowId = null;
        if ((mRowidTask != null) && (mRowidTask.equals("")))
          mRowidTask = null;
        if ((mRowidTable != null) && (mRowidTable.equals("")))
          mRowidTable = null;
        if ((mRowidObject != null) && (mRowidObject.equals("")))
          mRowidObject = null;
        if ((mRowidXref != null) && (mRowidXref.equals("")))
          mRowidXref = null;
        // Column list and parameters below must be added in the same order and under the same null
        // tests, or values bind to the wrong columns.
        if (mRowId != null)
          insertStatement.addToColumnList(ROWID_TASK_DATA);
        if (mRowidTask != null)
          insertStatement.addToColumnList(ROWID_TASK);
        if (mRowidTable != null)
          insertStatement.addToColumnList(ROWID_TABLE);
        if (mRowidObject != null)
          insertStatement.addToColumnList(ROWID_OBJECT);
        if (mRowidXref != null)
          insertStatement.addToColumnList(ROWID_XREF);

        //Create the prepared statement.
        PreparedStatement ps =
          insertStatement.getPreparedStatement(connection);
        query = insertStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        //Add the params.
        logObjectValues();
        if (mRowId != null)
          ps.setString(columnIndex++, mRowId);
        if (mRowidTask != null)
          ps.setString(columnIndex++, mRowidTask);
        if (mRowidTable != null)
          ps.setString(columnIndex++, mRowidTable);
        if (mRowidObject != null)
          ps.setString(columnIndex++, mRowidObject);
        if (mRowidXref != null)
          ps.setString(columnIndex++, mRowidXref);

        int rowCount = ps.executeUpdate();
        if (rowCount <= 0)
        {
          throw new DataAccessException("dataObject insert failed: count = " +
            rowCount,
            log);
        }
        // After a successful insert the superclass key is refreshed from mRowId, which is non-null
        // when the key was just generated.
        super.setPrimaryKey(mRowId.toString());
        markAsExisting();
      }
      else if (getDataStatus().equals(DataStatus.DELETED))
      {
        //Prepare delete statement and update object status.
        DeleteStatementBuilder deleteStatement =
          getBuilderFactory().createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom(C_REPOS_TASK_DATA);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ROWID_TASK_DATA);
        whereClause.append(" = ?");
        deleteStatement.getWhereClause().setClause(whereClause.toString());

        //Create the prepared statement.
        PreparedStatement ps =
          deleteStatement.getPreparedStatement(connection);
        query = deleteStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        //Add the params.
        logObjectValues();
        // The key is padded to 14 characters before binding, so the WHERE test compares against
        // the padded form.
        ps.setString(columnIndex++, padString(mRowId, 14));

        // A delete that affects no rows is only logged, and the object is still marked null.
        int rowCount = ps.executeUpdate();
        if (rowCount <= 0)
        {
          log.error("dataObject delete failed: count = " + rowCount);
        }
        // After deletion the object has no valid data, so a further commit throws.
        markAsNull();
      }
      else if (getDataStatus().equals(DataStatus.CHANGED))
      {
        // An empty value becomes null and is then left out of the SET list, so an update cannot
        // write an empty string or clear a column.
        if ((mRowId != null) && (mRowId.equals("")))
          mRowId = null;
        if ((mRowidTask != null) && (mRowidTask.equals("")))
          mRowidTask = null;
        if ((mRowidTable != null) && (mRowidTable.equals("")))
          mRowidTable = null;
        if ((mRowidObject != null) && (mRowidObject.equals("")))
          mRowidObject = null;
        if ((mRowidXref != null) && (mRowidXref.equals("")))
          mRowidXref = null;
        UpdateStatementBuilder updateStatement =
          getBuilderFactory().createUpdateStatementBuilder();
        updateStatement.setTableToUpdate(C_REPOS_TASK_DATA);
        StringBuffer whereClause = new StringBuffer();
        whereClause.append(ROWID_TASK_DATA);
        whereClause.append(" = ?");
        updateStatement.getWhereClause().setClause(whereClause.toString());

        //Build the statement.
        if (mRowId != null)
          updateStatement.addColumn(ROWID_TASK_DATA);
        if (mRowidTask != null)
          updateStatement.addColumn(ROWID_TASK);
        if (mRowidTable != null)
          updateStatement.addColumn(ROWID_TABLE);
        if (mRowidObject != null)
          updateStatement.addColumn(ROWID_OBJECT);
        if (mRowidXref != null)
          updateStatement.addColumn(ROWID_XREF);

        //Create the prepared statement.
        PreparedStatement ps =
          updateStatement.getPreparedStatement(connection);
        query = updateStatement.getPreparedStatementQuery();
        statement = ps;
        int columnIndex = 1;
        //Add the params.
        logObjectValues();
        if (mRowId != null)
          ps.setString(columnIndex++, mRowId);
        if (mRowidTask != null)
          ps.setString(columnIndex++, mRowidTask);
        if (mRowidTable != null)
          ps.setString(columnIndex++, mRowidTable);
        if (mRowidObject != null)
          ps.setString(columnIndex++, mRowidObject);
        if (mRowidXref != null)
          ps.setString(columnIndex++, mRowidXref);
        // The key parameter for the WHERE clause is bound last, after all SET values.
        ps.setString(columnIndex++, padString(mRowId, 14));

        int rowCount = ps.executeUpdate();
        if (rowCount <= 0)
        {
          throw new DataAccessException("dataObject update failed: count = " +
            rowCount,
            log);
        }
        markAsExisting();
      }
    }
    catch(SQLException e)
    {
      // Any SQL failure is rethrown with the query text that was being run.
      throw new DataAccessException("SIP-05001", null, query, e);
    }
    finally
    {
      // The statement is closed on every path; a failure to close is only logged, so it never
      // hides the original exception.
      try
      {
        if (statement != null) statement.close();
      }
      catch(SQLException e)
      {
        log.warn("Failure when trying to close statement during commit", e);
      }
    }
  }

  /** Populate object from the result set provided . */
  public void populate(ResultSet data) throws SQLException, DataAccessException
  {
    // trim is called before the null check, so a NULL key column throws a NullPointerException
    // here.
    mRowId = data.getString(ROWID_TASK_DATA).trim();
    if (data.wasNull()) mRowId = null;
    mRowidTask = data.getString(ROWID_TASK);
    if (data.wasNull()) mRowidTask = null;
    mRowidTable = data.getString(ROWID_TABLE);
    if (data.wasNull()) mRowidTable = null;
    mRowidObject = data.getString(ROWID_OBJECT);
    if (data.wasNull()) mRowidObject = null;
    mRowidXref = data.getString(ROWID_XREF);
    if (data.wasNull()) mRowidXref = null;
    //Treat empty strings as null.
    if ((mRowId != null) && (mRowId.equals("")))
      mRowId = null;
    if ((mRowidTask != null) && (mRowidTask.equals("")))
      mRowidTask = null;
    if ((mRowidTable != null) && (mRowidTable.equals("")))
      mRowidTable = null;
    if ((mRowidObject != null) && (mRowidObject.equals("")))
      mRowidObject = null;
    if ((mRowidXref != null) && (mRowidXref.equals("")))
      mRowidXref = null;
    //Set the primary key and status for this object.
    setPrimaryKey(mRowId.toString());
    markAsExisting();
    //Remove the old data.
    clearOldStatus();
  }

  /**
   * A blob longer than Integer.MAX_VALUE bytes overflows the int cast.
   */
  private byte[] byteArray(Blob blob)
    throws SQLException
  {
    if (blob == null)
      return null;
    else
      return blob.getBytes(1, (int)blob.length());
  }

  /**
   * Keeps the superclass key and mRowId in step; this does not mark the object as changed.
   */
  public void setPrimaryKey(String primaryKey)
  {
    super.setPrimaryKey(primaryKey);
    mRowId = primaryKey;
  }

  /** Writes this data object to the stream provided.
    * @param out The output stream that this object will be written to.
    * @throws IOException If there is a problem writing out the object.
    */
  public void writeExternal(ObjectOutput out)
    throws IOException
  {
    // Field order here must match readExternal exactly, after the superclass data.
    super.writeExternal(out);
    out.writeObject(mRowId);
    out.writeObject(mRowidTask);
    out.writeObject(mRowidTable);
    out.writeObject(mRowidObject);
    out.writeObject(mRowidXref);
  }

  /** Reads this data object from the stream provided.
    * @param in The input stream that this object will be read from.
    * @throws IOException If there is a problem reading in the object.
    * @throws ClassNotFoundException If the object is not of the class
    * that it should be for this read method.
    */
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);
    mRowId = (String)(in.readObject());
    mRowidTask = (String)(in.readObject());
    mRowidTable = (String)(in.readObject());
    mRowidObject = (String)(in.readObject());
    mRowidXref = (String)(in.readObject());
  }

  /** Get the Rowid column value.
    * @return The Rowid column value from the current data record for this object.
   */
  public String getRowId()
  {
    return mRowId;
  }

  /** Set the Rowid column value.
    * @param value The new Rowid column value.
   */
  public void setRowId(String value)
  {
    // Marks the object changed only when the value really differs, comparing by reference and then
    // by equals.
    if ((value != mRowId) && ((value == null) || (!value.equals(mRowId))))
    {
      mRowId = value;
      markAsChanged();
      // String.valueOf turns a null value into the text "null" for the superclass key, while
      // mRowId stays null.
      super.setPrimaryKey(String.valueOf(value));
    }
  }

  /** Get the RowidTask column value.
    * @return The RowidTask column value from the current data record for this object.
   */
  public String getRowidTask()
  {
    return mRowidTask;
  }

  /** Set the RowidTask column value.
    * @param value The new RowidTask column value.
   */
  public void setRowidTask(String value)
  {
    if ((value != mRowidTask) && ((value == null) || (!value.equals(mRowidTask))))
    {
      mRowidTask = value;
      markAsChanged();
    }
  }

  /** Get the RowidTable column value.
    * @return The RowidTable column value from the current data record for this object.
   */
  public String getRowidTable()
  {
    return mRowidTable;
  }

  /** Set the RowidTable column value.
    * @param value The new RowidTable column value.
   */
  public void setRowidTable(String value)
  {
    if ((value != mRowidTable) && ((value == null) || (!value.equals(mRowidTable))))
    {
      mRowidTable = value;
      markAsChanged();
    }
  }

  /** Get the RowidObject column value.
    * @return The RowidObject column value from the current data record for this object.
   */
  public String getRowidObject()
  {
    return mRowidObject;
  }

  /** Set the RowidObject column value.
    * @param value The new RowidObject column value.
   */
  public void setRowidObject(String value)
  {
    if ((value != mRowidObject) && ((value == null) || (!value.equals(mRowidObject))))
    {
      mRowidObject = value;
      markAsChanged();
    }
  }

  /** Get the RowidXref column value.
    * @return The RowidXref column value from the current data record for this object.
   */
  public String getRowidXref()
  {
    return mRowidXref;
  }

  /** Set the RowidXref column value.
    * @param value The new RowidXref column value.
   */
  public void setRowidXref(String value)
  {
    if ((value != mRowidXref) && ((value == null) || (!value.equals(mRowidXref))))
    {
      mRowidXref = value;
      markAsChanged();
    }
  }

  /** Logs the current values of this object to the debug log. */
  private void logObjectValues()
  {
    // The message is built only when debug logging is on, which avoids the string work otherwise.
    if (log.isDebugEnabled())
    {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_TASK_DATA);
      sb.append("[ ");
      sb.append(ROWID_TASK_DATA).append('=');
      if (mRowId == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mRowId.toString());
      }
      sb.append(' ');
      sb.append(ROWID_TASK).append('=');
      if (mRowidTask == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mRowidTask.toString());
      }
      sb.append(' ');
      sb.append(ROWID_TABLE).append('=');
      if (mRowidTable == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mRowidTable.toString());
      }
      sb.append(' ');
      sb.append(ROWID_OBJECT).append('=');
      if (mRowidObject == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mRowidObject.toString());
      }
      sb.append(' ');
      sb.append(ROWID_XREF).append('=');
      if (mRowidXref == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mRowidXref.toString());
      }
      sb.append(' ');
      sb.append("]");
      log.debug(sb.toString());
    }
  }
}
