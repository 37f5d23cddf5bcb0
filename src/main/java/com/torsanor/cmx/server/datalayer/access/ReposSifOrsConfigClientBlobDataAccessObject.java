/*
 * Maps one row of the C_REPOS_SIF_ORS_CONFIG table, including its CLIENT_JAR blob, to an object
 * that can be loaded, edited, serialized and written back. Loading goes through populate, which
 * copies each column and marks the object existing. Setters record edits through markAsChanged.
 * commit then reads the data status inherited from DataAccessObject and runs an INSERT, UPDATE or
 * DELETE, or does nothing. setPrimaryKey keeps the row id field and the inherited primary key in
 * step, and writeExternal and readExternal move the same seven fields in the same order after the
 * base class state.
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

/**
 * Each instance holds one row's column values, and its string constants name the table and columns
 * used both to build SQL and to read result sets.
 */
public class ReposSifOrsConfigClientBlobDataAccessObject
  extends DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSifOrsConfigClientBlobDataObject
{
  private static Logger log = Logger.getLogger(ReposSifOrsConfigClientBlobDataAccessObject.class);
  private String mRowId                         = null;
  private Timestamp mCreateDate                  = null;
  private String mCreator                       = null;
  private Timestamp mLastUpdateDate              = null;
  private String mUpdatedBy                     = null;
  /**
   * Holds the whole BLOB content in memory; when null, the column is left out of inserts and
   * updates.
   */
  private byte[] mClientJar                    = null;
  private String mGeneratedObjectType            = null;

  /**
   * commit and populate use the same constants, so changing one changes both the SQL written and
   * the result set column read.
   */
  public static final String ROWID_SIF_ORS_CONFIG                      = "ROWID_SIF_ORS_CONFIG";
  public static final String CREATE_DATE                              = "CREATE_DATE";
  public static final String CREATOR                                  = "CREATOR";
  public static final String LAST_UPDATE_DATE                         = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY                               = "UPDATED_BY";
  public static final String CLIENT_JAR                               = "CLIENT_JAR";
  public static final String GENERATED_OBJECT_TYPE                    = "GENERATED_OBJECT_TYPE";
  /**
   * The table name is also used by the director to build its SELECT.
   */
  public static final String C_REPOS_SIF_ORS_CONFIG                    = "C_REPOS_SIF_ORS_CONFIG";

  /**
   * Every field starts null except mCreator, which defaults to CMX; for a NEW object, commit
   * replaces it with getModifyingUser before inserting.
   */
  public ReposSifOrsConfigClientBlobDataAccessObject( DataObjectType indicatedObjectType )
  {
    super( indicatedObjectType );
    mRowId                         = null;
    mCreateDate                  = null;
    mCreator                       = "CMX";
    mLastUpdateDate                = null;
    mUpdatedBy                     = null;
    mClientJar                    = null;
    mGeneratedObjectType            = null;
  }

  /**
   * Goes through setPrimaryKey so both the base key and mRowId hold rowId; a null rowId leaves
   * mRowId null, which commit treats as needing a generated id when the status is NEW.
   */
  public ReposSifOrsConfigClientBlobDataAccessObject( DataObjectType indicatedObjectType, String rowId )
  {
    this( indicatedObjectType );
    setPrimaryKey( rowId );
  }

  /**
   * Uses the SIF_ORS_CONFIG_CLIENT_BLOB type, the same type the director passes.
   */
  public ReposSifOrsConfigClientBlobDataAccessObject()
  {
    this( DataObjectType.SIF_ORS_CONFIG_CLIENT_BLOB );
  }

  public ReposSifOrsConfigClientBlobDataAccessObject( String rowId )
  {
    this( DataObjectType.SIF_ORS_CONFIG_CLIENT_BLOB, rowId );
  }

  /**
   * Two objects are equal when both have a primary key and their full keys match; if either key is
   * null, only the same instance is equal, so two unsaved objects with identical values differ.
   */
  @Override
  public boolean equals( Object obj )
  {
    if ( obj instanceof ReposSifOrsConfigClientBlobDataAccessObject )
    {
      ReposSifOrsConfigClientBlobDataAccessObject dataObject = ( ReposSifOrsConfigClientBlobDataAccessObject ) obj;
      if ( dataObject.getPrimaryKey() != null && getPrimaryKey() != null )
      {
        return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
      }
      else
      {
        return dataObject == this;
      }
    }
    else
    {
      return false;
    }
  }

  @Override
  public void setToInitialValues()
  {
    if ( mRowId == null ) mRowId = null; 
    if ( mCreateDate == null ) mCreateDate = null; 
    if ( mCreator == null ) mCreator = null; 
    if ( mLastUpdateDate == null ) mLastUpdateDate = null; 
    if ( mUpdatedBy == null ) mUpdatedBy = null; 
    if ( mClientJar == null ) mClientJar = null; 
    if ( mGeneratedObjectType == null ) mGeneratedObjectType = null; 
  }
  /**
   * The creator is written only by the insert path, so it is cleared once the base class forces
   * the existing status.
   */
  @Override
  public void forceExisting()
  {
    super.forceExisting();
    mCreator = null;
  }

  /**
   * The key is the single row id column, so the full key is the primary key itself.
   */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }

  public Element toXml( Document targetDocument )
  {
    return null ;
  }

  /**
   * Reads each column from an attribute of the element; DOM getAttribute returns an empty string
   * for a missing attribute, so missing and empty both count as no value, and CREATOR then falls
   * back to CMX as in the constructor. After the fields are read, the key is set from the row id
   * and the object is marked existing.
   */
  public void fromXml( Element xmlElement )
  {
    String columnData;

    columnData = xmlElement.getAttribute( ROWID_SIF_ORS_CONFIG );
    if ( columnData.length() > 0 ) 
    {
      mRowId = columnData;
    }
    else
    {
      mRowId = null; 
    }
    columnData = xmlElement.getAttribute( CREATE_DATE );
    if ( columnData.length() > 0 ) 
    {
      mCreateDate = null;
    }
    else
    {
      mCreateDate = null; 
    }
    columnData = xmlElement.getAttribute( CREATOR );
    if ( columnData.length() > 0 ) 
    {
      mCreator = columnData;
    }
    else
    {
      mCreator = "CMX"; 
    }
    columnData = xmlElement.getAttribute( LAST_UPDATE_DATE );
    if ( columnData.length() > 0 ) 
    {
      mLastUpdateDate = null;
    }
    else
    {
      mLastUpdateDate = null; 
    }
    columnData = xmlElement.getAttribute( UPDATED_BY );
    if ( columnData.length() > 0 ) 
    {
      mUpdatedBy = columnData;
    }
    else
    {
      mUpdatedBy = null; 
    }
    columnData = xmlElement.getAttribute( CLIENT_JAR );
    if ( columnData.length() > 0 ) 
    {
      mClientJar = null;
    }
    else
    {
      mClientJar = null; 
    }
    columnData = xmlElement.getAttribute( GENERATED_OBJECT_TYPE );
    if ( columnData.length() > 0 ) 
    {
      mGeneratedObjectType = columnData;
    }
    else
    {
      mGeneratedObjectType = null; 
    }
    super.setPrimaryKey( mRowId.toString() );
    markAsExisting();
  }

  /**
   * Acts on the inherited data status: EXISTING does nothing, NULL throws, and NEW, DELETED and
   * CHANGED each build and run one prepared statement on the given connection. Any SQLException
   * raised while running that statement is wrapped in a DataAccessException that carries the SQL
   * text, and the statement is closed in the finally block.
   */
  public  void commit( ConnectionData connectionData, Connection connection )
          throws SQLException, DataAccessException
  {
    log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );
    if ( getDataStatus().equals( DataStatus.EXISTING ) )
    {
      log.debug( "Hasn't changed, so doesn't need committing." );
    }
    else if ( getDataStatus().equals( DataStatus.NULL ) )
    {
      throw new com.torsanor.cmx.server.datalayer.access.DataAccessException( "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(),
                          log );
    }
    else
    {
      if ( getDataStatus().equals( DataStatus.NEW ) )
      {
      // A key type of 1 treats an empty row id as missing.
      if ( mRowId == null                || ( keyType == 1 && mRowId.toString().equals( "" ) )  ) setPrimaryKey( generateNewRowId( connectionData, connection ) );
      }
      PreparedStatement statement = null;
      String query = null;
      try
      {
          // Set before the branches, so every INSERT and UPDATE writes the current time as
          // LAST_UPDATE_DATE.
          mLastUpdateDate = new Timestamp( new Date().getTime() );
        if ( getDataStatus().equals( DataStatus.NEW ) )
        {
          // On insert both user columns come from getModifyingUser, replacing the CMX default.
          mCreator = getModifyingUser();
          mUpdatedBy = getModifyingUser();
          int columnIndex                 = 1;
          InsertStatementBuilder insertStatement             = getBuilderFactory().createInsertStatementBuilder();
          insertStatement.setTableToInsertInto( C_REPOS_SIF_ORS_CONFIG ) ;
          // Empty strings become null here, so the non-null checks below leave those columns out
          // of the insert instead of writing empty text.
          if ( mRowId != null              && mRowId.equals( "" ) )                 mRowId = null;
          if ( mCreator != null                   && mCreator.equals( "" ) )               mCreator = null;
          if ( mUpdatedBy != null                 && mUpdatedBy.equals( "" ) )             mUpdatedBy = null;
          if ( mGeneratedObjectType != null       && mGeneratedObjectType.equals( "" ) )   mGeneratedObjectType = null;
          // Add all non-null columns.
          if ( mRowId != null              ) insertStatement.addToColumnList( ROWID_SIF_ORS_CONFIG );
          if ( mCreator != null                   ) insertStatement.addToColumnList( CREATOR );
          if ( mLastUpdateDate != null            ) insertStatement.addToColumnList( LAST_UPDATE_DATE );
          if ( mUpdatedBy != null                 ) insertStatement.addToColumnList( UPDATED_BY );
          if ( mClientJar != null                 ) insertStatement.addToColumnList( CLIENT_JAR );
          if ( mGeneratedObjectType != null       ) insertStatement.addToColumnList( GENERATED_OBJECT_TYPE );
          // Now, bind the values of those columns.
          statement = insertStatement.getPreparedStatement( connection );
          query = insertStatement.getPreparedStatementQuery();
          logObjectValues();
          // Binding must follow the same field order and null checks as the column list, because
          // columnIndex counts placeholders. For example, with mRowId, mCreator and
          // mLastUpdateDate set and the rest null, those three columns are listed in that order
          // and bound at indexes 1, 2 and 3.
          if ( mRowId != null              )  statement.setString( columnIndex++, mRowId.toString() );
          if ( mCreator != null                   )  statement.setString( columnIndex++, mCreator.toString() );
          if ( mLastUpdateDate != null            )  statement.setTimestamp( columnIndex++, mLastUpdateDate );
          if ( mUpdatedBy != null                 )  statement.setString( columnIndex++, mUpdatedBy.toString() );
          if ( mClientJar != null                 )  statement.setBytes( columnIndex++, mClientJar );
          if ( mGeneratedObjectType != null       )  statement.setString( columnIndex++, mGeneratedObjectType.toString() );
          int rowCount = statement.executeUpdate();
          // A positive count means the row was stored, so the key is set again from mRowId and the
          // status becomes existing; a count of zero throws.
          if ( rowCount > 0 )
          {
            super.setPrimaryKey( mRowId.toString() );
            markAsExisting();
          }
          else
          {
            throw new com.torsanor.cmx.server.datalayer.access.DataAccessException( "dataObject insert failed: count = " + rowCount,
                                log );
          }
        }
        else if ( getDataStatus().equals( DataStatus.DELETED ) )
        {
            int columnIndex                 = 1;
            DeleteStatementBuilder deleteStatement             = getBuilderFactory().createDeleteStatementBuilder();
            deleteStatement.setTableToDeleteFrom( C_REPOS_SIF_ORS_CONFIG );
            StringBuffer whereClause       = new StringBuffer( ROWID_SIF_ORS_CONFIG + " = ?" );
            deleteStatement.getWhereClause().setClause( whereClause.toString() );
            statement = deleteStatement.getPreparedStatement( connection );
            query = deleteStatement.getPreparedStatementQuery();
            logObjectValues();
            // The single where-clause placeholder takes the row id, passed through padString with
            // a width of 14.
            statement.setString( columnIndex++, padString( mRowId, 14 ) );
            int rowCount = statement.executeUpdate();
            // A delete that matches no row is only logged, and markAsNull runs either way, so a
            // later commit on this object throws.
            if ( rowCount <= 0 )
            {
                log.error( "dataObject delete failed: count = " + rowCount );
            }
            markAsNull();
        }
        else if ( getDataStatus().equals( DataStatus.CHANGED ) )
        {
          int columnIndex                 = 1;
          if ( mCreator != null                   && mCreator.equals( "" ) )               mCreator = null;
          if ( mUpdatedBy != null                 && mUpdatedBy.equals( "" ) )             mUpdatedBy = null;
          if ( mGeneratedObjectType != null       && mGeneratedObjectType.equals( "" ) )   mGeneratedObjectType = null;
          // mCreator is cleared after the empty-string check, so CREATOR is never among the
          // updated columns and the object holds a null creator after an update.
          mCreator = null;
          mUpdatedBy = getModifyingUser();
          UpdateStatementBuilder updateStatement             = getBuilderFactory().createUpdateStatementBuilder();
          updateStatement.setTableToUpdate( C_REPOS_SIF_ORS_CONFIG );
          StringBuffer _where                         = new StringBuffer( "ROWID_SIF_ORS_CONFIG = ?" );
          updateStatement.getWhereClause().setClause( _where.toString()  );
          // Add all non-null columns.
          if ( mCreator != null                   ) updateStatement.addColumn( CREATOR );
          if ( mLastUpdateDate != null            ) updateStatement.addColumn( LAST_UPDATE_DATE );
          if ( mUpdatedBy != null                 ) updateStatement.addColumn( UPDATED_BY );
          if ( mClientJar != null                 ) updateStatement.addColumn( CLIENT_JAR );
          if ( mGeneratedObjectType != null       ) updateStatement.addColumn( GENERATED_OBJECT_TYPE );
          // Now, bind the values of those columns, then the row id.
          statement = updateStatement.getPreparedStatement( connection );
          query = updateStatement.getPreparedStatementQuery();
          logObjectValues();
          if ( mCreator != null                   )  statement.setString( columnIndex++, mCreator.toString() );
          if ( mLastUpdateDate != null            )  statement.setTimestamp( columnIndex++, mLastUpdateDate );
          if ( mUpdatedBy != null                 )  statement.setString( columnIndex++, mUpdatedBy.toString() );
          if ( mClientJar != null                 )  statement.setBytes( columnIndex++, mClientJar );
          if ( mGeneratedObjectType != null       )  statement.setString( columnIndex++, mGeneratedObjectType.toString() );
          // The row id is bound last because its where-clause placeholder follows every SET
          // placeholder.
          statement.setString( columnIndex++, padString( mRowId, 14 ) );
          int rowCount = statement.executeUpdate();
          // Zero updated rows throws before markAsExisting, so the status is left unchanged.
          if ( rowCount > 0 )
          {
            markAsExisting();
          }
          else
          {
            throw new com.torsanor.cmx.server.datalayer.access.DataAccessException( "dataObject update failed: count = " + rowCount,
                                log );
          }
        }
      }
      catch ( SQLException e )
      {
        // Wraps the failure with a fixed message code and the SQL text captured so far, which is
        // null if the builder had not yet produced a query.
        throw new com.torsanor.cmx.server.datalayer.access.DataAccessException( "SIP-05001", null, query, e );
      }
      finally
      {
        try
        {
          // Close failures are only logged, so they do not replace the statement's own result or
          // exception.
          if ( statement != null ) statement.close();
        }
        catch ( SQLException e )
        {
          log.warn( "Failure when trying to close statement during commit", e );
        }
      }
    }
  }

  /**
   * Copies one result set row into the fields by column name, so the query must return all seven
   * columns, as the director's SELECT * does. Each wasNull check refers to the column just read;
   * for CLIENT_JAR that is the getBlob call, because byteArray reads only the Blob itself.
   */
  public void populate( ResultSet data )
          throws SQLException, DataAccessException
  {
    mRowId                         = data.getString ( ROWID_SIF_ORS_CONFIG ).trim();
    if ( data.wasNull() ) mRowId                         = null;
    mCreateDate                    = data.getTimestamp ( CREATE_DATE );
    if ( data.wasNull() ) mCreateDate                  = null;
    mCreator                       = data.getString ( CREATOR );
    if ( data.wasNull() ) mCreator                       = null;
    mLastUpdateDate                = data.getTimestamp ( LAST_UPDATE_DATE );
    if ( data.wasNull() ) mLastUpdateDate              = null;
    mUpdatedBy                     = data.getString ( UPDATED_BY );
    if ( data.wasNull() ) mUpdatedBy                     = null;
    mClientJar                    = byteArray( data.getBlob( CLIENT_JAR ) );
    if ( data.wasNull() ) mClientJar                   = null;
    mGeneratedObjectType           = data.getString ( GENERATED_OBJECT_TYPE );
    if ( data.wasNull() ) mGeneratedObjectType           = null;
    // Empty strings become null, the same rule commit applies before writing.
    if ( mRowId != null              && mRowId.equals( "" ) )                 mRowId = null;
    if ( mCreator != null                   && mCreator.equals( "" ) )               mCreator = null;
    if ( mUpdatedBy != null                 && mUpdatedBy.equals( "" ) )             mUpdatedBy = null;
    if ( mGeneratedObjectType != null       && mGeneratedObjectType.equals( "" ) )   mGeneratedObjectType = null;
    // After the key is set, markAsExisting and clearOldStatus leave a freshly loaded object in the
    // existing status, so committing it without edits does nothing.
    setPrimaryKey( mRowId.toString() );
    markAsExisting();
    clearOldStatus();
  }

  /**
   * Returns the whole content of a BLOB as a byte array.
   *
   * @param  blob   The BLOB to read, may be null.
   * @return        The BLOB's content, or null for a null BLOB.
   * @throws        SQLException if the BLOB cannot be read
   */
  private byte[] byteArray(Blob blob)
                    throws SQLException
  {
    // Blob positions start at 1, so reading length() bytes from position 1 returns the whole
    // content.
    return blob == null ? null : blob.getBytes(1L, (int) blob.length());
  }

  /**
  * Sets the Primary Key and the row id.
  * @param primaryKey String representing the Primary Key.
  */
  public void setPrimaryKey( String primaryKey )
  {
    // Keeping the two equal matters because commit binds mRowId, while equals and
    // getFullPrimaryKey use the base key.
    super.setPrimaryKey( primaryKey );
    mRowId                         = primaryKey;
  }

  public void writeExternal( ObjectOutput out )
            throws IOException
  {
    // Field order must match readExternal exactly, with the base class state written first.
    super.writeExternal( out );
    out.writeObject( mRowId                         );
    out.writeObject( mCreateDate                    );
    out.writeObject( mCreator                       );
    out.writeObject( mLastUpdateDate                );
    out.writeObject( mUpdatedBy                     );
    out.writeObject( mClientJar                    );
    out.writeObject( mGeneratedObjectType           );
  }

  public void readExternal( ObjectInput in )
            throws IOException, ClassNotFoundException
  {
    super.readExternal( in );
    // Each cast assumes the stream was written by writeExternal in this order; a mismatch fails
    // with ClassCastException.
    mRowId                         = ( String )in.readObject();
    mCreateDate                    = ( Timestamp )in.readObject();
    mCreator                       = ( String )in.readObject();
    mLastUpdateDate                = ( Timestamp )in.readObject();
    mUpdatedBy                     = ( String )in.readObject();
    mClientJar                    = ( byte[] )in.readObject();
    mGeneratedObjectType           = ( String )in.readObject();
  }

//-------------------------------------------------------------------
// ReposSifOrsConfigClientBlob Interface Methods
//-------------------------------------------------------------------

  public String getRowId()
  {
    return mRowId;
  }
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  }
  public String getCreator()
  {
    return mCreator;
  }
  public void setCreator( String value )
  {
    // An identical value returns early, so setting the current value does not call markAsChanged.
    if ( value == mCreator ||  ( value != null && value.equals( mCreator ) ) ) return;
    mCreator = value;
    markAsChanged();
  }
  public Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  }
  public byte[] getClientJar()
  {
    return mClientJar;
  }
  public void setClientJar( byte[] value )
  {
    // For byte arrays, equals compares identity, so a new array with the same bytes still counts
    // as a change.
    if ( value == mClientJar ||  ( value != null && value.equals( mClientJar ) ) ) return;
    mClientJar = value;
    markAsChanged();
  }
  public String getGeneratedObjectType()
  {
    return mGeneratedObjectType;
  }
  public void setGeneratedObjectType( String value )
  {
    if ( value == mGeneratedObjectType ||  ( value != null && value.equals( mGeneratedObjectType ) ) ) return;
    mGeneratedObjectType = value;
    markAsChanged();
  }

  private void logObjectValues()
  {
    // The line is built only when debug logging is on. CREATE_DATE is not printed, and CLIENT_JAR
    // prints the array's default toString, which shows its type and identity hash rather than its
    // bytes.
    if ( log.isDebugEnabled() )
    {
      StringBuffer sb = new StringBuffer();
      sb.append( C_REPOS_SIF_ORS_CONFIG );
      sb.append( "[ " );
      sb.append( ROWID_SIF_ORS_CONFIG + "=" );
      if ( mRowId == null )
            {
        sb.append( "null" );
            }
      else
            {
        sb.append( mRowId.toString() );
            }
      sb.append( ' ' );
      sb.append( CREATOR + "=" );
      if ( mCreator == null )
            {
        sb.append( "null" );
            }
      else
            {
        sb.append( mCreator.toString() );
            }
      sb.append( ' ' );
      sb.append( LAST_UPDATE_DATE + "=" );
      if ( mLastUpdateDate == null )
            {
        sb.append( "null" );
            }
      else
            {
        sb.append( mLastUpdateDate.toString() );
            }
      sb.append( ' ' );
      sb.append( UPDATED_BY + "=" );
      if ( mUpdatedBy == null )
            {
        sb.append( "null" );
            }
      else
            {
        sb.append( mUpdatedBy.toString() );
            }
      sb.append( ' ' );
      sb.append( CLIENT_JAR + "=" );
      if ( mClientJar == null )
            {
        sb.append( "null" );
            }
      else
            {
        sb.append( mClientJar.toString() );
            }
      sb.append( ' ' );
      sb.append( GENERATED_OBJECT_TYPE + "=" );
      if ( mGeneratedObjectType == null )
            {
        sb.append( "null" );
            }
      else
            {
        sb.append( mGeneratedObjectType.toString() );
            }
      sb.append( ' ' );
      sb.append( "]" );
      log.debug( sb.toString() );
    }
  }

}
