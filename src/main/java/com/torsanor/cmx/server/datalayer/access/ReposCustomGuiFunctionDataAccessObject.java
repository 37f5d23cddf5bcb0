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

/** Contains the data from the C_REPOS_CUST_GUI_FUNC table. Instances of this class represent a single record in the
 * C_REPOS_CUST_GUI_FUNC table. This class contains methods to load, insert, update and delete C_REPOS_CUST_GUI_FUNC records.
 */
public class ReposCustomGuiFunctionDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposCustomGuiFunctionDataObject
{

  /** Standard Logging handler */
  private static Logger log = Logger.getLogger (ReposCustomGuiFunctionDataAccessObject.class);

  /** The Primary Key field (ROWID_CUST_FUNCTION) */
  private String mFunctionId = null;
  /**
   * These fields mirror the non-key columns. A null field is left out of insert and update
   * statements.
   */
  private String mType = null;
  private String mName = null;
  private String mDescription = null;
  private String mClassName = null;
  private byte [] mJarFile = null;

  /**
   * Column names are used both to build SQL and to read result sets, so they must match the table
   * exactly.
   */
  public static final String ROWID_CUST_FUNCTION = "ROWID_CUST_FUNCTION";
  public static final String TYPE_STR = "TYPE_STR";
  public static final String FUNCTION_NAME = "FUNCTION_NAME";
  public static final String FUNCTION_DESC = "FUNCTION_DESC";
  public static final String FUNCTION_CLASS_NAME = "FUNCTION_CLASS_NAME";
  public static final String EXTERNAL_FUNCTION_JAR = "EXTERNAL_FUNCTION_JAR";
  public static final String C_REPOS_CUST_GUI_FUNC = "C_REPOS_CUST_GUI_FUNC";

  /**
   * Every field starts as null, so a new object has no primary key until one is set or generated
   * on commit.
   */
  public ReposCustomGuiFunctionDataAccessObject (DataObjectType type)
  {
    super (type);
    mFunctionId = null;
    mType = null;
    mName = null;
    mDescription = null;
    mClassName = null;
    mJarFile = null;
  }

  /**
   * Goes through setPrimaryKey so that the base key and mFunctionId stay the same.
   */
  public ReposCustomGuiFunctionDataAccessObject (DataObjectType type, String rowId)
  {
    this (type);
    setPrimaryKey (rowId);
  }

  public ReposCustomGuiFunctionDataAccessObject ()
  {
    this (DataObjectType.CUSTOM_GUI_FUNCTION);
  }

  public ReposCustomGuiFunctionDataAccessObject (String rowId)
  {
    this (DataObjectType.CUSTOM_GUI_FUNCTION, rowId);
  }

  /**
   * Two objects with keys are equal when their full keys match. Without a key on both sides, only
   * the same instance is equal.
   */
  public boolean equals (Object obj)
  {
    if (obj instanceof ReposCustomGuiFunctionDataAccessObject)
    {
      ReposCustomGuiFunctionDataAccessObject dataObject = (ReposCustomGuiFunctionDataAccessObject) obj;
      if (dataObject.getPrimaryKey () != null && getPrimaryKey () != null) return dataObject.getFullPrimaryKey ().equals (getFullPrimaryKey ());
      
      // if we don't have a primary key then we aren't committed to the database.
      return dataObject == this;
    }
    else return false;
  }
  
  
  public void setToInitialValues ()
  {
    if (mFunctionId == null) mFunctionId = null;
    if (mType == null) mType = null;
    if (mName == null) mName = null;
    if (mDescription == null) mDescription = null;
    if (mClassName == null) mClassName = null;
    if (mJarFile == null) mJarFile = null;
  }

  /**
   * The key is a single column, so the full key is the primary key itself.
   */
  public String getFullPrimaryKey ()
  {
    return getPrimaryKey ();
  }

  public Element toXml (Document targetDocument)
  {
    return null;
  }

  /**
   * Each attribute is read by column name. getAttribute returns an empty string for a missing
   * attribute, and that is stored as null.
   */
  public void fromXml (Element xmlElement)
  {
    String columnData = xmlElement.getAttribute (ROWID_CUST_FUNCTION);
    if ( columnData.length ()>0 ) mFunctionId = columnData;
    else mFunctionId = null;

    columnData = xmlElement.getAttribute (TYPE_STR);
    if ( columnData.length ()>0 ) mType = columnData;
    else mType = null;

    columnData = xmlElement.getAttribute (FUNCTION_NAME);
    if ( columnData.length ()>0 ) mName = columnData;
    else mName = null;

    columnData = xmlElement.getAttribute (FUNCTION_DESC);
    if ( columnData.length ()>0 ) mDescription = columnData;
    else mDescription = null;

    columnData = xmlElement.getAttribute (FUNCTION_CLASS_NAME);
    if ( columnData.length ()>0 ) mClassName = columnData;
    else mClassName = null;

    columnData = xmlElement.getAttribute (EXTERNAL_FUNCTION_JAR);
    if ( columnData.length ()>0 ) mJarFile = null;
    else mJarFile = null;

    // Sets the base key from ROWID_CUST_FUNCTION and marks the object as existing, so a commit
    // right after does nothing.
    super.setPrimaryKey (mFunctionId);
    markAsExisting ();
  }

  /**
   * Commit the data contained in this object to the database.
   * The change status of the object will be cleared by this method.
   * @param connectionData Information about the connection to the database
   * @param connection A database connection that is already open.  The
   * database connection must not be modified outside of this method call.
   * @throws SQLException if the database connection is closed.
   * @throws DataAccessException if an error occurs during commit persistence.
   */
  public void commit (ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
  {
    // Dispatch on status. EXISTING means unchanged, NULL is rejected, and NEW, DELETED and CHANGED
    // each run one SQL statement.
    log.debug ("Executing commit (current status = " + getDataStatus () + ") on " + getDataAccessObjectDescription ());
    if (getDataStatus ().equals (DataStatus.EXISTING))
    {
      log.debug ("Hasn't changed, so doesn't need committing.");
      return;
    }
    if (getDataStatus ().equals (DataStatus.NULL)) throw new DataAccessException ("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription (), log);
	if (getDataStatus ().equals (DataStatus.NEW))
	{
      // A NEW object with no key gets a generated row id before the insert. An empty key is
      // replaced only when keyType is 1.
      if ((mFunctionId == null) || (keyType == 1 && (mFunctionId.toString ()).equals (""))) setPrimaryKey (generateNewRowId(connectionData, connection));
	}
	Statement statement = null;
    String query = null;
	try
    {
      if (getDataStatus ().equals (DataStatus.NEW))
	  {
        //build the statement
        InsertStatementBuilder insertStatement = getBuilderFactory ().createInsertStatementBuilder ();
        insertStatement.setTableToInsertInto (C_REPOS_CUST_GUI_FUNC);
        // Empty strings become null, so the next checks leave those columns out of the insert
        // entirely.
        if (mFunctionId != null && mFunctionId.equals ("")) mFunctionId = null;
        if (mType != null && mType.equals ("")) mType = null;
        if (mName != null && mName.equals ("")) mName = null;
        if (mDescription != null && mDescription.equals ("")) mDescription = null;
        if (mClassName != null && mClassName.equals ("")) mClassName = null;
        // The column list and the parameter binding below use the same null checks in the same
        // order. Changing one without the other misaligns the parameters.
        if (mFunctionId != null) insertStatement.addToColumnList (ROWID_CUST_FUNCTION);
        if (mType != null) insertStatement.addToColumnList (TYPE_STR);
        if (mName != null) insertStatement.addToColumnList (FUNCTION_NAME);
        if (mDescription != null) insertStatement.addToColumnList (FUNCTION_DESC);
        if (mClassName != null) insertStatement.addToColumnList (FUNCTION_CLASS_NAME);
        if (mJarFile != null) insertStatement.addToColumnList (EXTERNAL_FUNCTION_JAR);
		//remember the query string so a failure can be reported with a
		//detailed error message.
		PreparedStatement ps = insertStatement.getPreparedStatement (connection);
		// The query text is kept so the SQLException handler can include it in the
		// DataAccessException.
		query = insertStatement.getPreparedStatementQuery ();
		//once we know the statement syntax is sound, it is safe to assign to
		//the variable used by the finally clause to close statements.
		statement = ps;

		// Parameters are 1-based. Each column that is present takes the next index. For example,
		// with only a key and a name set, the name binds to index 2.
		int columnIndex = 1;
		logObjectValues ();
        if (mFunctionId != null) ps.setString (columnIndex++, mFunctionId);
        if (mType != null) ps.setString (columnIndex++, mType);
        if (mName != null) ps.setString (columnIndex++, mName);
        if (mDescription != null) ps.setString (columnIndex++, mDescription);
        if (mClassName != null) ps.setString (columnIndex++, mClassName);
        if (mJarFile != null) ps.setBytes (columnIndex++, mJarFile);
		int rowCount = ps.executeUpdate ();
		//ensure insert was successful
		if (rowCount <= 0) throw new DataAccessException ("dataObject insert failed: count = " + rowCount, log);

		// After a successful insert, the base key follows mFunctionId, which may have been
		// generated above.
		super.setPrimaryKey (mFunctionId.toString ());
		markAsExisting ();

      }
      else if (getDataStatus ().equals (DataStatus.DELETED))
	  {	
        DeleteStatementBuilder deleteStatement = getBuilderFactory ().createDeleteStatementBuilder ();
        deleteStatement.setTableToDeleteFrom (C_REPOS_CUST_GUI_FUNC);
        StringBuffer whereClause = new StringBuffer(ROWID_CUST_FUNCTION + " = ?");      
        deleteStatement.getWhereClause ().setClause (whereClause.toString ());
		//remember the query string so a failure can be reported with a
		//detailed error message.
		PreparedStatement ps = deleteStatement.getPreparedStatement (connection);
		query = deleteStatement.getPreparedStatementQuery ();
		//once we know the statement syntax is sound, it is safe to assign to
		//the variable used by the finally clause to close statements.
		statement = ps;

		int columnIndex = 1;
		logObjectValues ();

      	// The key is padded to 14 characters, the key column length given in
      	// ReposCustomGuiFunctionDataObject. An unpadded value may not match a stored fixed-width
      	// key.
      	ps.setString (columnIndex++, padString (mFunctionId, 14));
		int rowCount = ps.executeUpdate ();
		//ensure delete was successful		
		if (rowCount <= 0) log.error ("dataObject delete failed: count = " + rowCount);
					
		// After a delete the object holds no valid data, and committing it again throws.
		markAsNull ();
	  }
      else if (getDataStatus ().equals (DataStatus.CHANGED))
	  {
        // Same empty-to-null rule as on insert. A column cleared to empty is left out of the SET
        // list and keeps its old value.
        if (mFunctionId != null && mFunctionId.equals ("")) mFunctionId = null;
        if (mType != null && mType.equals ("")) mType = null;
        if (mName != null && mName.equals ("")) mName = null;
        if (mDescription != null && mDescription.equals ("")) mDescription = null;
        if (mClassName != null && mClassName.equals ("")) mClassName = null;

        UpdateStatementBuilder updateStatement = getBuilderFactory ().createUpdateStatementBuilder ();
        updateStatement.setTableToUpdate (C_REPOS_CUST_GUI_FUNC);
        StringBuffer whereClause = new StringBuffer(ROWID_CUST_FUNCTION + " = ?");      
        updateStatement.getWhereClause ().setClause (whereClause.toString ());
        // The SET columns are bound first in this order. The padded key for the WHERE clause is
        // always bound last.
        if (mFunctionId != null) updateStatement.addColumn (ROWID_CUST_FUNCTION);
        if (mType != null) updateStatement.addColumn (TYPE_STR);
        if (mName != null) updateStatement.addColumn (FUNCTION_NAME);
        if (mDescription != null) updateStatement.addColumn (FUNCTION_DESC);
        if (mClassName != null) updateStatement.addColumn (FUNCTION_CLASS_NAME);
        if (mJarFile != null) updateStatement.addColumn (EXTERNAL_FUNCTION_JAR);
		//remember the query string so a failure can be reported with a
		//detailed error message.
		PreparedStatement ps = updateStatement.getPreparedStatement (connection);
		query = updateStatement.getPreparedStatementQuery ();
		//once we know the statement syntax is sound, it is safe to assign to
		//the variable used by the finally clause to close statements.
		statement = ps;

		int columnIndex = 1;
		logObjectValues ();
        if (mFunctionId != null) ps.setString (columnIndex++, mFunctionId);
        if (mType != null) ps.setString (columnIndex++, mType);
        if (mName != null) ps.setString (columnIndex++, mName);
        if (mDescription != null) ps.setString (columnIndex++, mDescription);
        if (mClassName != null) ps.setString (columnIndex++, mClassName);
        if (mJarFile != null) ps.setBytes (columnIndex++, mJarFile);
      	// This last parameter fills the WHERE placeholder. Its index is one past the SET columns
      	// that were bound.
      	ps.setString (columnIndex++, padString (mFunctionId, 14));

		// An update that matches no row throws, unlike delete, so the status stays CHANGED.
		int rowCount = ps.executeUpdate ();
		//ensure update was successful
		if (rowCount <= 0) throw new DataAccessException ("dataObject update failed: count = " + rowCount, log);
		markAsExisting ();
      }
    }
    catch (SQLException e)
    {
      // Any SQL failure is wrapped with the query text. The finally block still closes the
      // statement.
      throw new DataAccessException ("SIP-05001", null, query, e);
    }
    finally
    {
      try
      {
 		// statement is assigned only after the prepared statement is built, so a failure before
 		// that point leaves nothing to close.
 		if (statement != null) statement.close ();
      }
      catch (SQLException e)
      {
		log.warn ("Failure when trying to close statement during commit", e);
      }
    }
  }

  public void populate (ResultSet data) throws SQLException, DataAccessException
  {
    // The key is trimmed to remove the padding of the fixed-width column, so in-memory keys stay
    // unpadded.
    mFunctionId = data.getString (ROWID_CUST_FUNCTION).trim ();
    if (data.wasNull ()) mFunctionId = null;

    mType = data.getString (TYPE_STR);
    if (data.wasNull ()) mType = null;

    mName = data.getString (FUNCTION_NAME);
    if (data.wasNull ()) mName = null;

    mDescription = data.getString (FUNCTION_DESC);
    if (data.wasNull ()) mDescription = null;

    mClassName = data.getString (FUNCTION_CLASS_NAME);
    if (data.wasNull ()) mClassName = null;

    // The jar BLOB is read completely into memory. A null BLOB gives a null array.
    mJarFile = byteArray (data.getBlob (EXTERNAL_FUNCTION_JAR) );
    if (data.wasNull ()) mJarFile = null;

    // Empty strings from the database are stored as null, the same as on commit.
    if (mFunctionId != null && mFunctionId.equals ("")) mFunctionId = null;
    if (mType != null && mType.equals ("")) mType = null;
    if (mName != null && mName.equals ("")) mName = null;
    if (mDescription != null && mDescription.equals ("")) mDescription = null;
    if (mClassName != null && mClassName.equals ("")) mClassName = null;

    // Loading sets the key and marks the object as EXISTING with no old status, so it is not
    // written back until changed.
    setPrimaryKey (mFunctionId.toString ());
    markAsExisting ();
    clearOldStatus ();
  }

  private byte [] byteArray (Blob blob) throws SQLException
  {
    if (blob == null) return null;
    // Blob positions are 1-based. The length is cast to int, which limits a single read to
    // Integer.MAX_VALUE bytes.
    return blob.getBytes (1, (int) blob.length () );
  }
  
  /**
   * Keeps the base key and mFunctionId the same without marking the object as changed.
   */
  public void setPrimaryKey (String primaryKey)
  {
    super.setPrimaryKey (primaryKey);
    mFunctionId = primaryKey;
  }

/**
 * The field order must match readExternal exactly, after the base class state.
 */
public void writeExternal (ObjectOutput out) throws IOException
{
	super.writeExternal (out);
	out.writeObject (mFunctionId);
	out.writeObject (mType);
	out.writeObject (mName);
	out.writeObject (mDescription);
	out.writeObject (mClassName);
	out.writeObject (mJarFile);
}
public void readExternal (ObjectInput in) throws IOException, ClassNotFoundException
{
	super.readExternal (in);
	mFunctionId = (String)in.readObject ();
	mType = (String)in.readObject ();
	mName = (String)in.readObject ();
	mDescription = (String)in.readObject ();
	mClassName = (String)in.readObject ();
	mJarFile = (byte [] )in.readObject ();
}

    

  /**
  * Gets the value of the function id
  * @return String
  */
  public String getFunctionId()
  {
    return mFunctionId;
  }
  /**
  * Sets the value of the function id
  * @param value The value to set the  ID to
  */
  public void setFunctionId( /**New Value */  String value )
  {
    // Setting an equal value is a no-op, so the status is not marked as changed. A null value is
    // stored in the base key as the text "null".
    if (value == mFunctionId || (value != null && value.equals (mFunctionId) ) ) return;
    mFunctionId = value;
    markAsChanged ();
    super.setPrimaryKey (String.valueOf (value));
  }
  public String getType()
  {
    return mType;
  }
  /**
  * Sets the value of the type
  * @param value The value to set the type to
  */
  public void setType( /**New Value */  String value )
  {
    if (value == mType || (value != null && value.equals (mType) ) ) return;
    mType = value;
    markAsChanged ();
  }
  
  public String getName()
  {
    return mName;
  }
  /**
  * Sets the value of the name
  * @param value The value to set the name to
  */
  public void setName( /**New Value */  String value )
  {
    if (value == mName || (value != null && value.equals (mName) ) ) return;
    mName = value;
    markAsChanged ();
  }
  
  public String getDescription()
  {
    return mDescription;
  }
  /**
  * Sets the value of the description
  * @param value The value to set the description to
  */
  public void setDescription( /**New Value */  String value )
  {
    if (value == mDescription || (value != null && value.equals (mDescription) ) ) return;
    mDescription = value;
    markAsChanged ();
  }
  
  public String getClassName()
  {
    return mClassName;
  }
  /**
  * Sets the value of the class name
  * @param value The value to set the class name to
  */
  public void setClassName( /**New Value */  String value )
  {
    if (value == mClassName || (value != null && value.equals (mClassName) ) ) return;
    mClassName = value;
    markAsChanged ();
  }
  
  public byte [] getJarFile()
  {
    return mJarFile;
  }
  /**
  * Sets the value of the jar file
  * @param value The value to set the jar file to
  */
  public void setJarFile( /**New Value */  byte [] value )
  {
    // Arrays are compared by reference, so a new array with the same content still marks the
    // object as changed.
    if (value == mJarFile || (value != null && value.equals (mJarFile) ) ) return;
    mJarFile = value;
    markAsChanged ();
  }
  
  
  /**
   * Builds the log line only when debug is on, which avoids the string work otherwise. The jar is
   * shown by its array reference, not its content.
   */
  private void logObjectValues ()
  {
    if (log.isDebugEnabled ())
    {
      StringBuffer sb = new StringBuffer ();
      sb.append (C_REPOS_CUST_GUI_FUNC);
      sb.append ("[ ");
      sb.append (ROWID_CUST_FUNCTION);
      sb.append ('=');
      if (mFunctionId == null) sb.append ("null");
      else sb.append (mFunctionId.toString ());
      sb.append (' ');
      sb.append (TYPE_STR);
      sb.append ('=');
      if (mType == null) sb.append ("null");
      else sb.append (mType.toString ());
      sb.append (' ');
      sb.append (FUNCTION_NAME);
      sb.append ('=');
      if (mName == null) sb.append ("null");
      else sb.append (mName.toString ());
      sb.append (' ');
      sb.append (FUNCTION_DESC);
      sb.append ('=');
      if (mDescription == null) sb.append ("null");
      else sb.append (mDescription.toString ());
      sb.append (' ');
      sb.append (FUNCTION_CLASS_NAME);
      sb.append ('=');
      if (mClassName == null) sb.append ("null");
      else sb.append (mClassName.toString ());
      sb.append (' ');
      sb.append (EXTERNAL_FUNCTION_JAR);
      sb.append ('=');
      if (mJarFile == null) sb.append ("null");
      else sb.append (mJarFile.toString ());
      sb.append (' ');
      sb.append (']');
      log.debug (sb.toString ());
    }
  }

}
