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

/**
 * Implementer of the <code>DataObject</code> interface.
 *
 * <p>
 * Class name:  ReposMatchPathComponentFilterDataAccessObject
 *
 * <br>
 * Database table: C_REPOS_MATCH_PATH_COMP_FILTER
 *
 */
public class ReposMatchPathComponentFilterDataAccessObject extends DataAccessObject
    implements Externalizable,
              DataAccessObjectForDatabase,
              ConvertableDataObject,
              Cloneable,
                   ReposMatchPathComponentFilterDataObject
{
  private static Logger log =
    Logger.getLogger(ReposMatchPathComponentFilterDataAccessObject.class);


  /**
   * Create a new <code>ReposMatchPathComponentFilterDataAccessObject</code>,
   * given an instance of the <code>DataObjectType</code>
   * class that identifies this data object.
   *
   * @param type
   */
  public ReposMatchPathComponentFilterDataAccessObject(DataObjectType type)
  {
    // Every field starts as null except the creator, which defaults to "CMX", and the not-in
    // indicator, which starts as false, not null.
    super(type);

    // Initialize all attribs to their defaults
    mMatchPathComponentRowId = null;
    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mColumnRowId = null;
    mValue = null;
    mNotInIndicator = false;
  }


  /**
   * Create a new <code>ReposMatchPathComponentFilterDataAccessObject</code>,
   * given an instance of the <code>DataObjectType</code>
   * class that identifies this data object, and a primary key.
   *
   * @param type
   * @param rowId
   */
  public ReposMatchPathComponentFilterDataAccessObject(
    DataObjectType type, String rowId)
  {
    this(type);

    // Goes through the overriding setPrimaryKey, so the primary key also becomes the match path
    // component row id.
    setPrimaryKey(rowId);
  }


  /**
   * Create a new <code>ReposMatchPathComponentFilterDataAccessObject</code>
   * of the match path component filter data object type.
   *
   */
  public ReposMatchPathComponentFilterDataAccessObject()
  {
    this(DataObjectType.MATCH_PATH_COMPONENT_FILTER);
  }

  
  /**
   * Create a new <code>ReposMatchPathComponentFilterDataAccessObject</code>
   * of the match path component filter data object type, given a primary key.
   *
   * @param rowId
   */
  public ReposMatchPathComponentFilterDataAccessObject(
    String rowId)
  {
    this(DataObjectType.MATCH_PATH_COMPONENT_FILTER, rowId);
  }


  /**
   * Tells whether or not the given Object is equal to this
   * <code>ReposMatchPathComponentFilterDataAccessObject</code>.
   *
   * @return true if the given object is equal to this
   * <code>ReposMatchPathComponentFilterDataAccessObject</code>.
   */
  public boolean equals(Object obj)
  {
    // Equality rests on the composite key of component row id and filter column row id, so two
    // filters on the same component are equal only if their filter columns match too.
    if (obj instanceof ReposMatchPathComponentFilterDataAccessObject)
    {
      ReposMatchPathComponentFilterDataAccessObject dataObject =
        (ReposMatchPathComponentFilterDataAccessObject) obj;

      // If the primary key is not set, then the data objects are only equal
      // if they are the same instance.
      if (dataObject.getPrimaryKey() != null && getPrimaryKey() != null)
      {
          // The full key is the primary key with the column row id appended, so a null column row
          // id gives a key ending in "null", and such keys still compare equal.
          return dataObject.getFullPrimaryKey().equals(
          getFullPrimaryKey());
      }
      else
      {
        // With no key on either side, only the same instance counts as equal.
        return dataObject == this;
      }
    }
    else
    {
      return false;
    }
  }
//--------------------------------------------------------------------------- 
  /**
   * Set the data object to some initial values.
   */
  public void setToInitialValues()
  {
    // Every branch assigns null to a field that is already null, so this method leaves the object
    // unchanged.
    if (mMatchPathComponentRowId == null)
    {
      mMatchPathComponentRowId = null;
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
    if (mColumnRowId == null)
    {
      mColumnRowId = null;
    }
    if (mValue == null)
    {
      mValue = null;
    }
    if (mNotInIndicator == null)
    {
      mNotInIndicator = null;
    }
  }

  /**
   * Overridden method, also nulls out the creator.
   *
   * @see com.torsanor.cmx.server.datalayer.access.DataAccessObject
   */
  public void forceExisting()
  {
    super.forceExisting();

     // Nulling the creator keeps a later commit from writing a CREATOR value for this row.
     mCreator = null;
  }

  /**
   * Returns the full primary key for this object.
   *
   * @return the full primary key for this object.
   */
  public String getFullPrimaryKey()
  {
    String fullPrimaryKey = getPrimaryKey();
    // Plain concatenation with no separator, so a component id "A" and column id "BC" give the
    // same key as "AB" and "C".
    fullPrimaryKey += mColumnRowId;
    return fullPrimaryKey;
  }
  public Element toXml(Document targetDocument)
  {
    return null;
  }


  public void fromXml(Element xmlElement)
  {
    // An absent attribute comes back from getAttribute as an empty string, which is why each check
    // tests the length instead of testing for null.
    String columnData = xmlElement.getAttribute("ROWID_MATCH_PATH_COMPONENT");
    if ((columnData.length() > 0))
    {
      mMatchPathComponentRowId = (columnData);
    }
    else
    {
      mMatchPathComponentRowId = null;
    }
    columnData = xmlElement.getAttribute("CREATE_DATE");
    if ((columnData.length() > 0))
    {
      // Both date attributes are read but never parsed, so the dates always end up null whatever
      // the XML holds.
      mCreateDate = null ;
    }
    else
    {
      mCreateDate = null;
    }
    columnData = xmlElement.getAttribute("CREATOR");
    if ((columnData.length() > 0))
    {
      mCreator = (columnData);
    }
    else
    {
      // A missing creator falls back to the same "CMX" default that the constructor uses.
      mCreator = "CMX";
    }
    columnData = xmlElement.getAttribute("LAST_UPDATE_DATE");
    if ((columnData.length() > 0))
    {
      mLastUpdateDate = null ;
    }
    else
    {
      mLastUpdateDate = null;
    }
    columnData = xmlElement.getAttribute("UPDATED_BY");
    if ((columnData.length() > 0))
    {
      mUpdatedBy = (columnData);
    }
    else
    {
      mUpdatedBy = null;
    }
    columnData = xmlElement.getAttribute("ROWID_FILTER_COLUMN");
    if ((columnData.length() > 0))
    {
      mColumnRowId = (columnData);
    }
    else
    {
      mColumnRowId = null;
    }
    columnData = xmlElement.getAttribute("FILTER_VALUE");
    if ((columnData.length() > 0))
    {
      mValue = (columnData);
    }
    else
    {
      mValue = null;
    }
    columnData = xmlElement.getAttribute("NOT_IN_IND");
    if ((columnData.length() > 0))
    {
      // A non-empty NOT_IN_IND attribute is true when it holds "1" or "true", and an absent one
      // gives false.
      mNotInIndicator = Boolean.valueOf("1".equals(columnData.trim()) ||
                                        "true".equalsIgnoreCase(columnData.trim()));
    }
    else
    {
      mNotInIndicator = false;
    }

    // Throws a NullPointerException if the XML has no ROWID_MATCH_PATH_COMPONENT attribute,
    // because the row id is then null.
    super.setPrimaryKey(mMatchPathComponentRowId.toString());

    // Marked as existing, so a later commit skips the database until a setter changes a field.
    markAsExisting();
  }

  /**
   * Performs the modification that this data object represents on the database,
   * given connection data and a database connection.
   *
   * @param connData
   * @param conn
   * @throws SQLException
   * @throws DataAccessException If data cannot be properly serialized to the
   *                             database.
   */
  public void commit(ConnectionData connData, Connection conn)
     throws SQLException, DataAccessException
  {
     log.debug("Executing commit (current status = " + getDataStatus() +
               ") on " + getDataAccessObjectDescription());



     // An object that is unchanged since it was loaded or saved needs no database work, so commit
     // returns at once.
     if (getDataStatus().equals(DataStatus.EXISTING))
     {
       log.debug("Hasn't changed, so doesn't need committing.");
       return;
     }
     else if (getDataStatus().equals(
               DataStatus.NULL))
     {
       throw new DataAccessException(
               "This data object has no valid data.  It cannot be commited: " +
               getDataAccessObjectDescription(),
               log);
     }

     // A new row id is generated only for NEW objects whose component id is null, or is empty
     // while keyType is 1. setPrimaryKey also copies it into the component id.
     if (    getDataStatus().equals(DataStatus.NEW) &&
          (     (mMatchPathComponentRowId == null) ||
            (   (keyType == 1) &&
                (mMatchPathComponentRowId.toString().equals(""))
                ) ) )
     {
        setPrimaryKey(generateNewRowId(connData, conn));
     }

     String query = null;
     Statement stmt = null;
     try
     {
       //in any case, we are updating the LastUpdateDate field with the
       //current time

       mLastUpdateDate = new Timestamp (new Date().getTime());
       // Only the last update date is taken from the client clock here. CREATE_DATE is never
       // written, so its value is left to the database.
       if (getDataStatus().equals(DataStatus.NEW))
       {
         //set the created by field with the userId
         mCreator = getModifyingUser();
         //in case of new record, updated by is set to the same user.
         mUpdatedBy = getModifyingUser();

         //This is a new record iow its not existed in the database

         InsertStatementBuilder insertStmt =
           getBuilderFactory().createInsertStatementBuilder();



         insertStmt.setTableToInsertInto("C_REPOS_MATCH_PATH_COMP_FILTER");

         // Empty strings become null so that the column is left out of the insert instead of being
         // stored as an empty value.
         if ((    mMatchPathComponentRowId != null) &&
             ( ( "" ).equals( mMatchPathComponentRowId )))
         {
           mMatchPathComponentRowId = null;
         }
         if ((    mCreator != null) &&
             ( ( "" ).equals( mCreator )))
         {
           mCreator = null;
        }

         if ((    mUpdatedBy != null) &&
             ( ( "" ).equals( mUpdatedBy )))
         {
           mUpdatedBy = null;
         }
         if ((    mColumnRowId != null) &&
             ( ( "" ).equals( mColumnRowId )))
         {
           mColumnRowId = null;
         }
         if ((    mValue != null) &&
             ( ( "" ).equals( mValue )))
         {
           mValue = null;
         }

         // The column list and the bound values below are built under the same null checks in the
         // same order. Any change to one must be mirrored in the other, or parameters bind to the
         // wrong columns.
         if ( mMatchPathComponentRowId != null)
         {
           insertStmt.addToColumnList( "ROWID_MATCH_PATH_COMPONENT" );
         }
         if ( mCreator != null)
         {
           insertStmt.addToColumnList( "CREATOR" );
         }
         if ( mLastUpdateDate != null)
         {
           insertStmt.addToColumnList( "LAST_UPDATE_DATE" );
         }
         if ( mUpdatedBy != null)
         {
           insertStmt.addToColumnList( "UPDATED_BY" );
         }
         if ( mColumnRowId != null)
         {
           insertStmt.addToColumnList( "ROWID_FILTER_COLUMN" );
         }
         if ( mValue != null)
         {
           insertStmt.addToColumnList( "FILTER_VALUE" );
         }
         if ( mNotInIndicator != null)
         {
           insertStmt.addToColumnList( "NOT_IN_IND" );
         }



         stmt = insertStmt.getPreparedStatement(conn);

         query = insertStmt.getPreparedStatementQuery();

         int columnNumber = 1;

         logObjectValues();

         if ( mMatchPathComponentRowId != null)
         {
           ((PreparedStatement)stmt).setString(
             columnNumber ++, mMatchPathComponentRowId);
         }
         if ( mCreator != null)
         {
           ((PreparedStatement)stmt).setString(
             columnNumber ++, mCreator);
         }
         if ( mLastUpdateDate != null)
         {
           ((PreparedStatement)stmt).setTimestamp(
             columnNumber ++, mLastUpdateDate);
         }
         if ( mUpdatedBy != null)
         {
           ((PreparedStatement)stmt).setString(
             columnNumber ++, mUpdatedBy);
         }
         if ( mColumnRowId != null)
         {
           ((PreparedStatement)stmt).setString(
             columnNumber ++, mColumnRowId);
         }
         if ( mValue != null)
         {
           ((PreparedStatement)stmt).setString(
             columnNumber ++, mValue);
         }
         // The boolean is stored as 1 or 0. A null indicator leaves the column out of the insert.
         if ( mNotInIndicator != null)
         {
           ((PreparedStatement)stmt).setInt(
             columnNumber ++, mNotInIndicator.booleanValue() ? 1 : 0);
         }


         int count = ((PreparedStatement)stmt).executeUpdate();

         if (count > 0)
         {
         }
         else
         {
           throw new DataAccessException("dataObject insert failed: count = " +
                                         count,
                                         log);
         }

       // Syncs the base class key after the insert, once the component id is known.
       super.setPrimaryKey(mMatchPathComponentRowId.toString());
       mOldKeySaved = false;

       markAsExisting();
       }
       else if (getDataStatus().equals(DataStatus.DELETED))
       {
         DeleteStatementBuilder deleteStmt =
           getBuilderFactory().createDeleteStatementBuilder();

         deleteStmt.setTableToDeleteFrom("C_REPOS_MATCH_PATH_COMP_FILTER");

         StringBuffer tempBuffer = new StringBuffer();
         tempBuffer.append("ROWID_MATCH_PATH_COMPONENT = ?");
         tempBuffer.append(" AND ROWID_FILTER_COLUMN = ?");

         deleteStmt.getWhereClause().setClause( tempBuffer.toString() );

         stmt = deleteStmt.getPreparedStatement(conn);

         query = deleteStmt.getPreparedStatementQuery();

         int columnNumber = 1;

         logObjectValues();

         ((PreparedStatement)stmt).setString(columnNumber++,
                                             padString(
                                               mMatchPathComponentRowId,
                                               14));
         ((PreparedStatement)stmt).setString(columnNumber++,
                                             padString(
                                               mColumnRowId,
                                               14));

         int count = ((PreparedStatement)stmt).executeUpdate();

         if (count > 0)
         {
         }
         else
         {
           // Unlike insert and update, a delete that matches no row is only logged and does not
           // throw.
           log.error("dataObject delete failed: count = " + count);
         }

       // Once deleted, the object has no valid data, and a later commit throws.
       markAsNull();
      }
      else if (getDataStatus().equals(DataStatus.CHANGED))
      {
        //blank strings are written to the database as null

          if ((    mMatchPathComponentRowId != null) &&
              ( ( "" ).equals( mMatchPathComponentRowId )))
          {
            mMatchPathComponentRowId = null;
          }
          if ((    mCreator != null) &&
              ( ( "" ).equals( mCreator )))
          {
            mCreator = null;
          }

          if ((    mUpdatedBy != null) &&
              ( ( "" ).equals( mUpdatedBy )))
          {
            mUpdatedBy = null;
          }
          if ((    mColumnRowId != null) &&
              ( ( "" ).equals( mColumnRowId )))
          {
            mColumnRowId = null;
          }
          if ((    mValue != null) &&
              ( ( "" ).equals( mValue )))
          {
            mValue = null;
          }


          //the creator is set to null so that it is not updated
          mCreator = null;

          //updated by is set to the modifying user
          mUpdatedBy = getModifyingUser();

          //This is an old record iow its already existed in the database

          UpdateStatementBuilder updateStmt =
            getBuilderFactory().createUpdateStatementBuilder();

          updateStmt.setTableToUpdate("C_REPOS_MATCH_PATH_COMP_FILTER");


          StringBuffer tempBuffer = new StringBuffer();
          tempBuffer.append("ROWID_MATCH_PATH_COMPONENT = ?");
          tempBuffer.append(" AND ROWID_FILTER_COLUMN = ?");

          updateStmt.getWhereClause().setClause( tempBuffer.toString() );

          // The key columns are also in the SET list, so they are rewritten with their current
          // values. The WHERE clause binds the key the row had before a setter changed it, so the
          // stored row is found.
          if ( mMatchPathComponentRowId != null)
          {
            updateStmt.addColumn( "ROWID_MATCH_PATH_COMPONENT" );
          }
          if ( mCreator != null)
          {
            updateStmt.addColumn( "CREATOR" );
          }
          if ( mLastUpdateDate != null)
          {
            updateStmt.addColumn( "LAST_UPDATE_DATE" );
          }
          if ( mUpdatedBy != null)
          {
            updateStmt.addColumn( "UPDATED_BY" );
          }
          if ( mColumnRowId != null)
          {
            updateStmt.addColumn( "ROWID_FILTER_COLUMN" );
          }
          if ( mValue != null)
          {
            updateStmt.addColumn( "FILTER_VALUE" );
          }
          if ( mNotInIndicator != null)
          {
            updateStmt.addColumn( "NOT_IN_IND" );
          }

          stmt = updateStmt.getPreparedStatement(conn);
          query = updateStmt.getPreparedStatementQuery();

          int columnNumber = 1;

          logObjectValues();

          if ( mMatchPathComponentRowId != null)
          {
            ((PreparedStatement)stmt).setString(
              columnNumber ++, mMatchPathComponentRowId);
          }
          if ( mCreator != null)
          {
            ((PreparedStatement)stmt).setString(
              columnNumber ++, mCreator);
          }
          if ( mLastUpdateDate != null)
          {
            ((PreparedStatement)stmt).setTimestamp(
              columnNumber ++, mLastUpdateDate);
          }
          if ( mUpdatedBy != null)
          {
            ((PreparedStatement)stmt).setString(
              columnNumber ++, mUpdatedBy);
          }
          if ( mColumnRowId != null)
          {
            ((PreparedStatement)stmt).setString(
              columnNumber ++, mColumnRowId);
          }
          if ( mValue != null)
          {
            ((PreparedStatement)stmt).setString(
              columnNumber ++, mValue);
          }
          if ( mNotInIndicator != null)
          {
            ((PreparedStatement)stmt).setInt(
              columnNumber ++, mNotInIndicator.booleanValue() ? 1 : 0);
          }


          ((PreparedStatement)stmt).setString(
            columnNumber++,
            padString(
              mOldKeySaved ? mOldMatchPathComponentRowId : mMatchPathComponentRowId,
              14));
          ((PreparedStatement)stmt).setString(
            columnNumber++,
            padString(
              mOldKeySaved ? mOldColumnRowId : mColumnRowId,
              14));
          int count = ((PreparedStatement)stmt).executeUpdate();

          if (count > 0)
          {
          }
          else
          {
            throw new DataAccessException(
              "dataObject update failed: count = " + count, log);
          }
          mOldKeySaved = false;

      markAsExisting();
    }
  }
  catch(SQLException sqle)
  {
    // Every SQL failure, including one from a builder, is wrapped with the query text, which is
    // still null if the failure happened before the statement was prepared.
    throw new DataAccessException("SIP-05001", null, query, sqle);
  }
  finally
  {
    try
    {
      if (stmt != null)
      {
      // A failure to close the statement is only logged, so it never hides the outcome of the
      // commit.
      stmt.close();
    }
    }
    catch(SQLException sqle)
    {
      log.warn("Failure when trying to close statement during " +
               "commit", sqle);
    }
  }
}

  /**
   * Populates this data object, given a result set.
   *
   * @param data The result set from a data statement containing columns that
   *             correspond to attributes of this class.
   */
  public void populate(ResultSet data)
     throws SQLException, DataAccessException
  {

    // trim() runs before wasNull(), so a SQL NULL in a key column throws a NullPointerException
    // here rather than becoming null.
    mMatchPathComponentRowId = data.getString(
      "ROWID_MATCH_PATH_COMPONENT").trim();
    if (data.wasNull())
    {
      mMatchPathComponentRowId = null;
    }
    mCreateDate = data.getTimestamp(
      "CREATE_DATE");
    if (data.wasNull())
    {
      mCreateDate = null;
    }
    mCreator = data.getString(
      "CREATOR");
    if (data.wasNull())
    {
      mCreator = null;
    }
    mLastUpdateDate = data.getTimestamp(
      "LAST_UPDATE_DATE");
    if (data.wasNull())
    {
      mLastUpdateDate = null;
    }
    mUpdatedBy = data.getString(
      "UPDATED_BY");
    if (data.wasNull())
    {
      mUpdatedBy = null;
    }
    mColumnRowId = data.getString(
      "ROWID_FILTER_COLUMN").trim();
    if (data.wasNull())
    {
      mColumnRowId = null;
    }
    mValue = data.getString(
      "FILTER_VALUE");
    if (data.wasNull())
    {
      mValue = null;
    }
    // getInt returns 0 for SQL NULL, so wasNull() must be checked right after it to tell NULL
    // apart from false.
    mNotInIndicator = data.getInt(
      "NOT_IN_IND")!=0 ? true : false;
    if (data.wasNull())
    {
      mNotInIndicator = null;
    }


           // Empty strings read from the database are stored as null, the same way commit treats
           // them.
           if ((    mMatchPathComponentRowId != null) &&
               ( ( "" ).equals( mMatchPathComponentRowId )))
           {
             mMatchPathComponentRowId = null;
           }
           if ((    mCreator != null) &&
               ( ( "" ).equals( mCreator )))
           {
             mCreator = null;
           }
           if ((    mUpdatedBy != null) &&
               ( ( "" ).equals( mUpdatedBy )))
           {
             mUpdatedBy = null;
           }
           if ((    mColumnRowId != null) &&
               ( ( "" ).equals( mColumnRowId )))
           {
             mColumnRowId = null;
           }
           if ((    mValue != null) &&
               ( ( "" ).equals( mValue )))
           {
             mValue = null;
           }

    // Sets the primary key from the component id, which throws if that id was null or empty.
    setPrimaryKey(mMatchPathComponentRowId.toString());

    markAsExisting();
    // Clears any earlier status, so the object starts out as freshly loaded.
    clearOldStatus();
    mOldKeySaved = false;
  } // end of populate()

  /**
   * Returns a byte array, given a blob.  If the given blob is null, then
   * a null byte array is returned.
   *
   * @param blob
   * @return a byte array, given a blob.  If the given blob is null, then
   * a null byte array is returned.
   * @throws SQLException If a BLOB cannot be read.
   */
  private byte[] byteArray(Blob blob)
      throws SQLException
  {
    if (blob == null)
    {
      return null;
    }
    else
    {
      // A Blob's positions start at 1. The cast to int assumes the blob is shorter than 2 GB.
      return blob.getBytes(1, (int)blob.length());
    }
  }

  private void saveOldKey()
  {
    if (!mOldKeySaved)
    {
      mOldMatchPathComponentRowId = mMatchPathComponentRowId;
      mOldColumnRowId = mColumnRowId;
      mOldKeySaved = true;
    }
  }

  /**
   * Overridden from the setPrimaryKey definition in the parent class.
   */
  public void setPrimaryKey(String primaryKey)
  {
    super.setPrimaryKey(primaryKey);
    // The component id and the primary key are kept in step. Every route that sets the key also
    // sets this field.
    mMatchPathComponentRowId = primaryKey;
  }

  /**
   * Overriden from the externalizable interface.  Allows an object to attempt
   * to share its state during seralization.  In this case, the object
   * writes all of its fields.
   *
   * @param out
   * @throws IOException
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    super.writeExternal(out);

    out.writeObject(mMatchPathComponentRowId);
    out.writeObject(mCreateDate);
    out.writeObject(mCreator);
    out.writeObject(mLastUpdateDate);
    out.writeObject(mUpdatedBy);
    out.writeObject(mColumnRowId);
    out.writeObject(mValue);
    // A flag byte (0 for null, 1 for present) comes before the indicator byte, so null survives
    // the round trip. readExternal must read the fields in exactly this order.
    if (mNotInIndicator == null)
    {
      out.writeByte(0);
    }
    else
    {
      out.writeByte(1);
      out.writeByte(mNotInIndicator.booleanValue() ? 1 : 0);
    }
  }


  /**
   * Overriden from the externalizable interface.  Allows an object to attempt
   * to restore its state during deseralization.  In this case, the object
   * reads all of its fields.
   *
   * @param in
   * @throws IOException
   * @throws ClassNotFoundException
   */
  public void readExternal(ObjectInput in)
    throws IOException, ClassNotFoundException
  {
    super.readExternal(in);

    mMatchPathComponentRowId = (String) in.readObject();
    mCreateDate = (Timestamp) in.readObject();
    mCreator = (String) in.readObject();
    mLastUpdateDate = (Timestamp) in.readObject();
    mUpdatedBy = (String) in.readObject();
    mColumnRowId = (String) in.readObject();
    mValue = (String) in.readObject();
    byte isNotNull = in.readByte();
    // The flag is compared with 1, so any other flag value also reads back as null.
    mNotInIndicator =
      (isNotNull == 1) ? Boolean.valueOf(in.readByte() != 0) : null;
  }
  /** ------------------------------------------------------------------------
   * Returns the value of ROWID_MATCH_PATH_COMPONENT field
   *
   * @return Returns the mMatchPathComponentRowId.
   */
  public String getMatchPathComponentRowId()
  {
    return this.mMatchPathComponentRowId;
  }
  /** ------------------------------------------------------------------------
   *  Sets the value for ROWID_MATCH_PATH_COMPONENT field
   *
   * @param value  java.lang.String mMatchPathComponentRowId
   */
  public void setMatchPathComponentRowId(String value)
  {
    // Uses null-safe equality, so setting the same value does not mark the object changed.
    if (!(value == mMatchPathComponentRowId || (value !=null && value.equals(mMatchPathComponentRowId))))
    {
      saveOldKey();
      mMatchPathComponentRowId = value;
      this.markAsChanged();
      // String.valueOf turns a null value into the string "null" in the base key, while the field
      // itself stays null.
      super.setPrimaryKey(String.valueOf(value));
    }
  }
  /** ------------------------------------------------------------------------
   * Returns the value of CREATE_DATE field
   *
   * @return Returns the mCreateDate.
   */
  public Timestamp getCreateDate()
  {
    return this.mCreateDate;
  }
  /** ------------------------------------------------------------------------
   * Returns the value of CREATOR field
   *
   * @return Returns the mCreator.
   */
  public String getCreator()
  {
    return this.mCreator;
  }
  /** ------------------------------------------------------------------------
   *  Sets the value for CREATOR field
   *
   * @param value  java.lang.String mCreator
   */
  public void setCreator(String value)
  {
    if (!(value == mCreator || (value !=null && value.equals(mCreator))))
    {
      mCreator = value;
      this.markAsChanged();
    }
  }
  /** ------------------------------------------------------------------------
   * Returns the value of LAST_UPDATE_DATE field
   *
   * @return Returns the mLastUpdateDate.
   */
  public Timestamp getLastUpdateDate()
  {
    return this.mLastUpdateDate;
  }
  /** ------------------------------------------------------------------------
   * Returns the value of UPDATED_BY field
   *
   * @return Returns the mUpdatedBy.
   */
  public String getUpdatedBy()
  {
    return this.mUpdatedBy;
  }
  /** ------------------------------------------------------------------------
   * Returns the value of ROWID_FILTER_COLUMN field
   *
   * @return Returns the mColumnRowId.
   */
  public String getColumnRowId()
  {
    return this.mColumnRowId;
  }
  /** ------------------------------------------------------------------------
   *  Sets the value for ROWID_FILTER_COLUMN field
   *
   * @param value  java.lang.String mColumnRowId
   */
  public void setColumnRowId(String value)
  {
    if (!(value == mColumnRowId || (value !=null && value.equals(mColumnRowId))))
    {
      saveOldKey();
      mColumnRowId = value;
      this.markAsChanged();
    }
  }
  /** ------------------------------------------------------------------------
   * Returns the value of FILTER_VALUE field
   *
   * @return Returns the mValue.
   */
  public String getValue()
  {
    return this.mValue;
  }
  /** ------------------------------------------------------------------------
   *  Sets the value for FILTER_VALUE field
   *
   * @param value  java.lang.String mValue
   */
  public void setValue(String value)
  {
    if (!(value == mValue || (value !=null && value.equals(mValue))))
    {
      mValue = value;
      this.markAsChanged();
    }
  }
  /** ------------------------------------------------------------------------
   * Returns the value of NOT_IN_IND field
   *
   * @return Returns the mNotInIndicator.
   */
  public Boolean getNotInIndicator()
  {
    return this.mNotInIndicator;
  }
  /** ------------------------------------------------------------------------
   *  Sets the value for NOT_IN_IND field
   *
   * @param value  java.lang.Boolean mNotInIndicator
   */
  public void setNotInIndicator(Boolean value)
  {
    // Boolean.equals compares the values, so setting an equal Boolean is not a change.
    if (!(value == mNotInIndicator || (value !=null && value.equals(mNotInIndicator))))
    {
      mNotInIndicator = value;
      this.markAsChanged();
    }
  }

  private String mMatchPathComponentRowId;
  private Timestamp mCreateDate;
  private String mCreator;
  private Timestamp mLastUpdateDate;
  private String mUpdatedBy;
  private String mColumnRowId;
  private String mValue;
  private Boolean mNotInIndicator;
  // key values the row had before a key setter changed them, used to find the row on update
  private String mOldMatchPathComponentRowId;
  private String mOldColumnRowId;
  private boolean mOldKeySaved = false;

  public final static String ROWID_MATCH_PATH_COMPONENT =
    "ROWID_MATCH_PATH_COMPONENT";
  public final static String CREATE_DATE =
    "CREATE_DATE";
  public final static String CREATOR =
    "CREATOR";
  public final static String LAST_UPDATE_DATE =
    "LAST_UPDATE_DATE";
  public final static String UPDATED_BY =
    "UPDATED_BY";
  public final static String ROWID_FILTER_COLUMN =
    "ROWID_FILTER_COLUMN";
  public final static String FILTER_VALUE =
    "FILTER_VALUE";
  public final static String NOT_IN_IND =
    "NOT_IN_IND";

  //table name
  public final static String C_REPOS_MATCH_PATH_COMP_FILTER =
    "C_REPOS_MATCH_PATH_COMP_FILTER";



  //Method which will be used by logging
  private void logObjectValues()
  {
    // The guard skips building the string when debug logging is off. The output contains every
    // field value.
    if (log.isDebugEnabled())
    {
      StringBuffer sb = new StringBuffer();
      sb.append(C_REPOS_MATCH_PATH_COMP_FILTER).append("[ ");
      sb.append(ROWID_MATCH_PATH_COMPONENT).append("=");
      if (mMatchPathComponentRowId == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mMatchPathComponentRowId.toString());
      }
      sb.append(' ');
      sb.append(CREATOR).append("=");
      if (mCreator == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mCreator.toString());
      }
      sb.append(' ');
      sb.append(LAST_UPDATE_DATE).append("=");
      if (mLastUpdateDate == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mLastUpdateDate.toString());
      }
      sb.append(' ');
      sb.append(UPDATED_BY).append("=");
      if (mUpdatedBy == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mUpdatedBy.toString());
      }
      sb.append(' ');
      sb.append(ROWID_FILTER_COLUMN).append("=");
      if (mColumnRowId == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mColumnRowId.toString());
      }
      sb.append(' ');
      sb.append(FILTER_VALUE).append("=");
      if (mValue == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mValue.toString());
      }
      sb.append(' ');
      sb.append(NOT_IN_IND).append("=");
      if (mNotInIndicator == null)
      {
        sb.append("null");
      }
      else
      {
        sb.append(mNotInIndicator.toString());
      }
      sb.append(' ');
      sb.append("]");
      log.debug(sb.toString());
    }
  }
}
