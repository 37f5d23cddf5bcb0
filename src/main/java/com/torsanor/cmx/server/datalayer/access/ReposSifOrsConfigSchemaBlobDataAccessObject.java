/*
 * Maps one row of C_REPOS_SIF_ORS_CONFIG (row id, audit columns, schema file bytes and generated
 * object type) onto an object that can be filled from a JDBC ResultSet by populate, from an XML
 * element by fromXml, or through Java serialization. commit reads the data status kept by the base
 * class and runs an INSERT, DELETE or UPDATE built with the statement builders. Only non-null
 * fields are bound, so the column list and the parameter order always line up. Setters call
 * markAsChanged only when the value really differs, and setPrimaryKey keeps the base-class key and
 * mRowId in step.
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

/**
 * 
 * Data access object for the schema file stored in the
 * C_REPOS_SIF_ORS_CONFIG table.
 */
public class ReposSifOrsConfigSchemaBlobDataAccessObject extends DataAccessObject
                                    implements Externalizable,
                                               DataAccessObjectForDatabase,
                                               ConvertableDataObject,
                                               Cloneable,
                                               ReposSifOrsConfigSchemaBlobDataObject
{
    /**
     * One logger for the class; commit and logObjectValues write their trace and failures to it.
     */
    private static Logger log = Logger.getLogger(ReposSifOrsConfigSchemaBlobDataAccessObject.class);

    /**
     * Each m-field holds one column of the current row; null means the column is left out of
     * INSERT and UPDATE statements.
     */
    private String mRowId = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private byte[] mSchemaFile = null;
    private String mGeneratedObjectType = null;

    /**
     * Column and table names shared by the SQL builders, the ResultSet reads and the XML attribute
     * names in fromXml.
     */
    public static final String ROWID_SIF_ORS_CONFIG = "ROWID_SIF_ORS_CONFIG";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String SCHEMA_FILE = "SCHEMA_FILE";
    public static final String GENERATED_OBJECT_TYPE = "GENERATED_OBJECT_TYPE";
    public static final String C_REPOS_SIF_ORS_CONFIG = "C_REPOS_SIF_ORS_CONFIG";


    /**
     * Creates a data access objects without linking it to any existing information in the system.
     */
    public ReposSifOrsConfigSchemaBlobDataAccessObject(DataObjectType type)
    {
        super(type);
        mRowId = null;
        mCreateDate = null;
        // A new object defaults its creator to "CMX"; commit replaces it with the modifying user
        // when it inserts.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mSchemaFile = null;
        mGeneratedObjectType = null;
    }

    /**
     * Creates a data access object of the given type for the given row id.
     */
    public ReposSifOrsConfigSchemaBlobDataAccessObject(DataObjectType type,
                                            String rowId)
    {
        this(type);
        // Goes through setPrimaryKey so that the base-class key and mRowId are both set.
        setPrimaryKey(rowId);
    }

    /**
     * Creates a data access objects without linking it to any existing information in the system.
     */
    public ReposSifOrsConfigSchemaBlobDataAccessObject()
    {
        // Without an explicit type, the object is of the SIF_ORS_CONFIG_SCHEMA_BLOB type.
        this(DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB);
    }

    /**
     * Creates a data access object for the given row id.
     */
    public ReposSifOrsConfigSchemaBlobDataAccessObject(String rowId)
    {
        this(DataObjectType.SIF_ORS_CONFIG_SCHEMA_BLOB, rowId);
    }

    /**
     * Two objects are equal by full primary key when both have one. Otherwise only the same
     * instance is equal to itself, so two unsaved objects with identical fields still differ.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof ReposSifOrsConfigSchemaBlobDataAccessObject)
        {
          ReposSifOrsConfigSchemaBlobDataAccessObject dataObject = (ReposSifOrsConfigSchemaBlobDataAccessObject) obj;
            if ((dataObject.getPrimaryKey() != null)
                && (getPrimaryKey() != null))
            {
                return dataObject.getFullPrimaryKey().equals(getFullPrimaryKey());
            }
            else
            {
                return (dataObject == this);
            }
        }
        else
        {
            return false;
        }
    }

    public void setToInitialValues()
    {
        if (mRowId == null)
        {
            mRowId = null;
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
        if (mSchemaFile == null)
        {
            mSchemaFile = null;
        }
        if (mGeneratedObjectType == null)
        {
            mGeneratedObjectType = null;
        }
    }

    public void forceExisting()
    {
        super.forceExisting();
        // Drops the constructor's "CMX" creator, so an object forced to the existing status does
        // not report a creator it never read.
        mCreator = null;


    }
    /**
     * The key is the row id alone, so the full key is the same as the primary key.
     */
    public String getFullPrimaryKey()
    {
      return getPrimaryKey();
    }

    public Element toXml(Document targetDocument)
    {
       return null;
    }

    /**
     * Each attribute is read by column name; an empty value (DOM returns "" for a missing
     * attribute) turns the field into null, except the creator, which falls back to "CMX".
     */
    public void fromXml(Element xmlElement)
    {
        String columnData = null;
        columnData = xmlElement.getAttribute(ROWID_SIF_ORS_CONFIG);
        if (columnData.length() > 0)
        {
            mRowId = columnData;
        }
        else
        {
          mRowId = null;
        }
        // The create date, last update date and schema file end up null in both branches, so they
        // are never taken from the XML.
        columnData = xmlElement.getAttribute(CREATE_DATE);
        if (columnData.length() > 0)
        {
            mCreateDate = null;
        }
        else
        {
          mCreateDate = null;
        }
        columnData = xmlElement.getAttribute(CREATOR);
        if (columnData.length() > 0)
        {
            mCreator = columnData;
        }
        else
        {
          mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute(LAST_UPDATE_DATE);
        if (columnData.length() > 0)
        {
            mLastUpdateDate = null;
        }
        else
        {
          mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute(UPDATED_BY);
        if (columnData.length() > 0)
        {
            mUpdatedBy = columnData;
        }
        else
        {
          mUpdatedBy = null;
        }
        columnData = xmlElement.getAttribute(SCHEMA_FILE);
        if (columnData.length() > 0)
        {
            mSchemaFile = null;
        }
        else
        {
          mSchemaFile = null;
        }
        columnData = xmlElement.getAttribute(GENERATED_OBJECT_TYPE);
        if (columnData.length() > 0)
        {
            mGeneratedObjectType = columnData;
        }
        else
        {
          mGeneratedObjectType = null;
        }

       // Requires a non-empty ROWID_SIF_ORS_CONFIG attribute, because mRowId is dereferenced here.
       // The object is then marked as existing, so a later commit does nothing until a setter
       // changes it.
       super.setPrimaryKey( mRowId.toString() );

        markAsExisting();

    }


  /**
   * Saves any changes to the object into the database.  Depending on the
   * data status, the record is inserted, deleted or updated.
   *
   * @param commonConnectionData common connection data
   * @param connection the connection to the database. 
   * @exception SQLException 
   * @exception DataAccessException 
   */
    public void commit(ConnectionData commonConnectionData,
                       Connection connection) throws SQLException, DataAccessException
    {
        log.debug("Executing commit (current status = " + getDataStatus() +
                  ") on " + getDataAccessObjectDescription());
      // An unchanged existing object needs no SQL, while an object with the null status, for
      // example after a delete, cannot be committed.
      if (getDataStatus().equals(DataStatus.EXISTING))
      {
          log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        else if (getDataStatus().equals(DataStatus.NULL))
        {
          throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        }
        
        // If it is a new record, we first need to get the new row ID.
        if (getDataStatus().equals(DataStatus.NEW) &&
            (mRowId == null ||
             (keyType == 1 &&
              ((mRowId.toString()).equals("")))))
        {
        	// The new id comes from generateNewRowId before any SQL is built, because the insert
        	// binds mRowId. When keyType is 1, an empty row id also counts as missing.
        	setPrimaryKey(generateNewRowId(commonConnectionData, connection));
        }
    
        Statement statement = null;
        String query  = null;
        try
        {
          // The last update time is stamped on every commit that reaches SQL, before the status
          // branch is chosen.
          mLastUpdateDate = new Timestamp(new Date().getTime());
            if (getDataStatus().equals(DataStatus.NEW))
            {
                // Both audit user columns take the modifying user on insert, which overwrites the
                // "CMX" default.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
            
            InsertStatementBuilder insertBuilder = getBuilderFactory().createInsertStatementBuilder();
              insertBuilder.setTableToInsertInto(C_REPOS_SIF_ORS_CONFIG);
              // Empty strings become null, so those columns are left out of the insert rather than
              // written as empty values.
              if ( (mRowId != null) && (mRowId.equals("")))
              {
                mRowId = null;
              }
              if ( (mCreator != null) && (mCreator.equals("")))
              {
                mCreator = null;
              }
              if ( (mUpdatedBy != null) && (mUpdatedBy.equals("")))
              {
                mUpdatedBy = null;
              }
              if ( (mGeneratedObjectType != null) && (mGeneratedObjectType.equals("")))
              {
                mGeneratedObjectType = null;
              }
              // The column list is built in a fixed field order. CREATE_DATE is never among these
              // columns, so this object never supplies it.
              if (mRowId != null )
            {
            insertBuilder.addToColumnList(ROWID_SIF_ORS_CONFIG);
            }
            if (mCreator != null )
            {
            insertBuilder.addToColumnList(CREATOR);
            }
            if (mLastUpdateDate != null )
            {
            insertBuilder.addToColumnList(LAST_UPDATE_DATE);
            }
            if (mUpdatedBy != null )
            {
            insertBuilder.addToColumnList(UPDATED_BY);
            }
            if (mSchemaFile != null )
            {
            insertBuilder.addToColumnList(SCHEMA_FILE);
            }
            if (mGeneratedObjectType != null )
            {
            insertBuilder.addToColumnList(GENERATED_OBJECT_TYPE);
            }
      
              PreparedStatement preparedStatement = insertBuilder.getPreparedStatement(connection);
                query = insertBuilder.getPreparedStatementQuery();
                // Kept in the outer variable so the finally block can close the statement whatever
                // happens.
                statement = preparedStatement;

               int columnNumber = 1;

                logObjectValues();

              
            // Values are bound in the same order and under the same null tests as the column list.
            // For example, with row id, creator, timestamp and updatedBy set, the schema null and
            // the type "X", the columns are ROWID, CREATOR, LAST_UPDATE_DATE, UPDATED_BY,
            // GENERATED_OBJECT_TYPE, bound to positions 1 to 5.
            if (mRowId != null )
            {
                preparedStatement.setString(columnNumber++, mRowId);
            }
            
            if (mCreator != null )
            {
                preparedStatement.setString(columnNumber++, mCreator);
            }
            
            if (mLastUpdateDate != null )
            {
                preparedStatement.setTimestamp(columnNumber++, mLastUpdateDate);
            }
            
            if (mUpdatedBy != null )
            {
                preparedStatement.setString(columnNumber++, mUpdatedBy);
            }
            
            if (mSchemaFile != null )
            {
                preparedStatement.setBytes(columnNumber++, mSchemaFile);
            }
            
            if (mGeneratedObjectType != null )
            {
                preparedStatement.setString(columnNumber++, mGeneratedObjectType);
            }

            int count = preparedStatement.executeUpdate();
                // A zero row count is treated as a failed insert and raised as an exception.
                if (count <= 0)
                {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }
             // Syncs the base-class key with the row id that was written, then moves the status to
             // existing.
             super.setPrimaryKey( mRowId.toString() );

                markAsExisting();
            }
            else if (getDataStatus().equals(DataStatus.DELETED))
            {
              DeleteStatementBuilder deleteBuilder = getBuilderFactory().createDeleteStatementBuilder();
              deleteBuilder.setTableToDeleteFrom(C_REPOS_SIF_ORS_CONFIG);
              StringBuffer whereClause = new StringBuffer();
              // Rows are matched on the row id alone; the single placeholder is bound below.
              whereClause.append(ROWID_SIF_ORS_CONFIG + " = ?");
              deleteBuilder.getWhereClause().setClause(whereClause.toString());

              PreparedStatement preparedStatement = deleteBuilder.getPreparedStatement(connection);
                query = deleteBuilder.getPreparedStatementQuery();
                statement = preparedStatement;

               int columnNumber = 1;

                logObjectValues();

              // The row id is bound through padString with width 14, the same form that the
              // update's WHERE clause uses.
              preparedStatement.setString(columnNumber++, padString(mRowId, 14));

              int count = preparedStatement.executeUpdate();
                // A count of 0 or less means the record was already deleted or
                // never existed, so it is only logged.
                if (count <= 0)
                {
                    log.error("dataObject delete failed: count = " + count);
                }
                // After a delete the object gets the null status, so a second commit throws
                // instead of deleting again.
                markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {
                if ( (mCreator != null) && (mCreator.equals("")))
                {
                  mCreator = null;
                }
                if ( (mUpdatedBy != null) && (mUpdatedBy.equals("")))
                {
                  mUpdatedBy = null;
                }
                if ( (mGeneratedObjectType != null) && (mGeneratedObjectType.equals("")))
                {
                  mGeneratedObjectType = null;
                }
              // Clearing the creator keeps CREATOR out of the SET list, so an update never
              // rewrites the stored creator. Only UPDATED_BY takes the modifying user.
              mCreator = null;
                mUpdatedBy = getModifyingUser();
              UpdateStatementBuilder updateBuilder = getBuilderFactory().createUpdateStatementBuilder();
              updateBuilder.setTableToUpdate(C_REPOS_SIF_ORS_CONFIG);
              StringBuffer whereClause = new StringBuffer();
              whereClause.append(ROWID_SIF_ORS_CONFIG + " = ?");
              updateBuilder.getWhereClause().setClause(whereClause.toString());
              // SET columns follow the same null tests and order as the bindings below, so the
              // placeholder positions match.
              if (mCreator != null )
            {
            updateBuilder.addColumn(CREATOR);
            }
            if (mLastUpdateDate != null )
            {
            updateBuilder.addColumn(LAST_UPDATE_DATE);
            }
            if (mUpdatedBy != null )
            {
            updateBuilder.addColumn(UPDATED_BY);
            }
            if (mSchemaFile != null )
            {
            updateBuilder.addColumn(SCHEMA_FILE);
            }
            if (mGeneratedObjectType != null )
            {
            updateBuilder.addColumn(GENERATED_OBJECT_TYPE);
            }

              PreparedStatement preparedStatement = updateBuilder.getPreparedStatement(connection);
                query = updateBuilder.getPreparedStatementQuery();
                statement = preparedStatement;
              
               int columnNumber = 1;

                logObjectValues();

              
            if (mCreator != null )
            {
                preparedStatement.setString(columnNumber++, mCreator);
            }
            
            if (mLastUpdateDate != null )
            {
                preparedStatement.setTimestamp(columnNumber++, mLastUpdateDate);
            }
            
            if (mUpdatedBy != null )
            {
                preparedStatement.setString(columnNumber++, mUpdatedBy);
            }
            
            if (mSchemaFile != null )
            {
                preparedStatement.setBytes(columnNumber++, mSchemaFile);
            }
            
            if (mGeneratedObjectType != null )
            {
                preparedStatement.setString(columnNumber++, mGeneratedObjectType);
            }

              // The row id is bound last, because the WHERE placeholder comes after every SET
              // placeholder. For example, with four SET columns it takes position 5.
              preparedStatement.setString(columnNumber++, padString(mRowId, 14));

                int count = preparedStatement.executeUpdate();
                // A zero row count means no row had this id, and it is raised as an exception.
                if (count <= 0)
                {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }
                markAsExisting();
            }
        }
        catch (SQLException e)
        {
          // SQL failures are wrapped with the code "SIP-05001" and the prepared query text, which
          // is still null if the failure came before a builder produced its statement.
          throw new DataAccessException("SIP-05001", null, query, e);
        }
        finally
        {

          // A failure on close is only logged, so it cannot hide the outcome or the exception of
          // the commit itself.
          try
            {
            if (statement != null)
            {
              statement.close();
            }
          }
          catch (SQLException e)
          {
            log.warn("Failure when trying to close statement during commit", e);
          }
        
      }
    }
  /**
   * This facilitates population of the data object from an JDBC ResultSet object
   *
   * @param values The ResultSet object
   * @exception SQLException
   * @exception DataAccessException
   */
  public void populate(ResultSet values) throws SQLException, DataAccessException
  {
        // The row id is trimmed before use. Each wasNull check must come right after its own
        // getter, since it reports on the most recent read.
        mRowId = values.getString(ROWID_SIF_ORS_CONFIG).trim();
        if (values.wasNull())
        {
            mRowId = null;
        }
        mCreateDate = values.getTimestamp(CREATE_DATE);
        if (values.wasNull())
        {
            mCreateDate = null;
        }
        mCreator = values.getString(CREATOR);
        if (values.wasNull())
        {
            mCreator = null;
        }
        mLastUpdateDate = values.getTimestamp(LAST_UPDATE_DATE);
        if (values.wasNull())
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = values.getString(UPDATED_BY);
        if (values.wasNull())
        {
            mUpdatedBy = null;
        }
        // The BLOB is copied into a byte array, so the field stays usable after the ResultSet
        // moves on.
        mSchemaFile = byteArray(values.getBlob(SCHEMA_FILE));
        if (values.wasNull())
        {
            mSchemaFile = null;
        }
        mGeneratedObjectType = values.getString(GENERATED_OBJECT_TYPE);
        if (values.wasNull())
        {
            mGeneratedObjectType = null;
        } 
        // As in commit, empty strings from the database are stored as null.
        if ( (mRowId != null) && (mRowId.equals("")))
        {
          mRowId = null;
        }
        if ( (mCreator != null) && (mCreator.equals("")))
        {
          mCreator = null;
        }
        if ( (mUpdatedBy != null) && (mUpdatedBy.equals("")))
        {
          mUpdatedBy = null;
        }
        if ( (mGeneratedObjectType != null) && (mGeneratedObjectType.equals("")))
        {
          mGeneratedObjectType = null;
        }


       // Requires a non-null row id. The key is synced, the object marked as existing and then
       // clearOldStatus is called, in that order.
       setPrimaryKey( mRowId.toString() );

        markAsExisting();

        clearOldStatus();
    }

    private byte[] byteArray(Blob blob)
      throws SQLException
    {
      if (blob == null)
      {
        return null;
      }
      else
      {
        // Blob positions start at 1, and the length is cast to int to size the array.
        return blob.getBytes(1, (int)blob.length());
      }
    
    }
    /**
     * Method to set the row id information.
     *
     * @param primaryKey The new primary key to set
     */
  public void setPrimaryKey(String primaryKey)
  {
    // The key is set in the base class as well as in mRowId, so getPrimaryKey and getRowId agree.
    super.setPrimaryKey(primaryKey);
    mRowId = primaryKey;
    
  }

    // Externalizable methods

    public void writeExternal(ObjectOutput out) throws IOException
    {
       // The fields are written after the base-class state, in an order that readExternal must
       // read back exactly.
       super.writeExternal(out);
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mSchemaFile);
        out.writeObject(mGeneratedObjectType);

      
    }


    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        // The base-class state is read first, mirroring writeExternal, and then each field is cast
        // back in the order it was written.
        super.readExternal(in);

        mRowId = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mSchemaFile = (byte[]) in.readObject();
        mGeneratedObjectType = (String) in.readObject();


    }
  /**
        * Returns the database identifier for the C_REPOS_SIF_ORS_CONFIG table<br>
     */
    public String getRowId()
    {
        return mRowId;
    }

  /**
   * Returns the Date the record was inserted into the database.
   */
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

  /**
        * Returns the creator
     */
    public String getCreator()
    {
        return mCreator;
    }

  /**
        * Sets the creator
     * @param value the new value for creator
     */
    public void setCreator(String value)
    {
        // The change is recorded only when the value differs. For example, setting "A" over "A"
        // leaves the status alone, while setting null over "A" marks the object as changed.
        if ((value != mCreator) && ((value == null) || (!value.equals(mCreator))))
        {
            mCreator = value;
            markAsChanged();
        }
    }

  /**
   * Returns the Date the record was last modified in the database.
   */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

  /**
        * Returns the updated_by
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

  /**
        * Returns the schema_file
     */
    public byte[] getSchemaFile()
    {
        return mSchemaFile;
    }

  /**
        * Sets the schema_file
     * @param value the new value for schema_file
     */
    public void setSchemaFile(byte[] value)
    {
        // equals on arrays compares references, so a new array with the same bytes still marks the
        // object as changed, while passing the current array does not.
        if ((value != mSchemaFile) && ((value == null) || (!value.equals(mSchemaFile))))
        {
            mSchemaFile = value;
            markAsChanged();
        }
    }

  /**
        * Returns the generated_object_type
     */
    public String getGeneratedObjectType()
    {
        return mGeneratedObjectType;
    }

  /**
        * Sets the generated_object_type
     * @param value the new value for generated_object_type
     */
    public void setGeneratedObjectType(String value)
    {
        // Same change test as setCreator: an equal string leaves the status as it is.
        if ((value != mGeneratedObjectType) && ((value == null) || (!value.equals(mGeneratedObjectType))))
        {
            mGeneratedObjectType = value;
            markAsChanged();
        }
    }


    /**
     * Writes the object values out to the debug log.
     */
    private void logObjectValues()
    {
        // The string is built only when debug logging is on, so commits pay nothing for it
        // otherwise.
        if (log.isDebugEnabled())
        {
            StringBuffer buffer = new StringBuffer();
           
            buffer.append("C_REPOS_SIF_ORS_CONFIG");
            buffer.append("[ ");
            buffer.append("ROWID_SIF_ORS_CONFIG=");
            if (mRowId == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mRowId.toString());
            }
            buffer.append(' ');
            buffer.append("CREATOR=");
            if (mCreator == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mCreator.toString());
            }
            buffer.append(' ');
            buffer.append("LAST_UPDATE_DATE=");
            if (mLastUpdateDate == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mLastUpdateDate.toString());
            }
            buffer.append(' ');
            buffer.append("UPDATED_BY=");
            if (mUpdatedBy == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mUpdatedBy.toString());
            }
            buffer.append(' ');
            buffer.append("SCHEMA_FILE=");
            if (mSchemaFile == null)
            {
                buffer.append("null");
            }
            else
            {
                // The schema file is shown by the array's default toString, meaning its type and
                // identity hash rather than its bytes.
                buffer.append(mSchemaFile.toString());
            }
            buffer.append(' ');
            buffer.append("GENERATED_OBJECT_TYPE=");
            if (mGeneratedObjectType == null)
            {
                buffer.append("null");
            }
            else
            {
                buffer.append(mGeneratedObjectType.toString());
            }
            buffer.append(' ');
            buffer.append("]");
            log.debug(buffer.toString());

        }
    }
}
