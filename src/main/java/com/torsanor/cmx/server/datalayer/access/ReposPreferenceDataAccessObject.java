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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * ReposPreferenceDataAccessObject implements the DataObject interface -- it is a data object
 * that represents a single record from the database.
 *
 */
public class ReposPreferenceDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposPreferenceDataObject
{
  private static Logger log = Logger.getLogger( ReposPreferenceDataAccessObject.class );


  /**
   * DB column ROWID_DS_PREF. Primary key.
   **/
  private String mRowId = null;

  /**
   * DB column CREATE_DATE
   **/
  private Timestamp mCreateDate = null;

  /**
   * DB column CREATOR
   **/
  private String mCreator = null;

  /**
   * DB column LAST_UPDATE_DATE
   **/
  private Timestamp mLastUpdateDate = null;

  /**
   * DB column UPDATED_BY
   **/
  private String mUpdatedBy = null;

  /**
   * DB column ROWID_DS_CONFIG
   **/
  private String mRowidDsConfig = null;

  /**
   * DB column ROWID_USER
   **/
  private String mRowidUser = null;

  /**
   * DB column NAME
   **/
  private String mName = null;

  /**
   * DB column ROWID_PARENT
   **/
  private String mRowidParent = null;




  /**
   * Database Column name
   *
   **/
  public static final String ROWID_DS_PREF = "ROWID_DS_PREF";

  /**
   * Database Column name
   *
   **/
  public static final String CREATE_DATE = "CREATE_DATE";

  /**
   * Database Column name
   *
   **/
  public static final String CREATOR = "CREATOR";

  /**
   * Database Column name
   *
   **/
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

  /**
   * Database Column name
   *
   **/
  public static final String UPDATED_BY = "UPDATED_BY";

  /**
   * Database Column name
   *
   **/
  public static final String ROWID_DS_CONFIG = "ROWID_DS_CONFIG";

  /**
   * Database Column name
   *
   **/
  public static final String ROWID_USER = "ROWID_USER";

  /**
   * Database Column name
   *
   **/
  public static final String NAME = "NAME";

  /**
   * Database Column name
   *
   **/
  public static final String ROWID_PARENT = "ROWID_PARENT";

  /**
   * Full table name in the database that this class represents.
   *
   **/
  public static final String C_REPOS_DS_PREF = "C_REPOS_DS_PREF";



  /**
   * Constructs data transfer object with null values and the current time
   * as create and last update date
   *
   */
  public ReposPreferenceDataAccessObject( DataObjectType type ) 
  {
    // Both timestamps start at construction time. Because they are non-null, an insert includes
    // CREATE_DATE and LAST_UPDATE_DATE.
    super( type );


    mRowId = null;
    mCreateDate = new Timestamp(new Date().getTime());
    mCreator = null;
    mLastUpdateDate = new Timestamp(new Date().getTime());
    mUpdatedBy = null;
    mRowidDsConfig = null;
    mRowidUser = null;
    mName = null;
    mRowidParent = null;

  }

  /**
   *
   * Constructs data transfer object with a primary key that is used to
   * retrieve the data from the DB later.
   *
   * @param primaryKey The Primary Key object to be used in the database query that gets
   *                      the database field values and populates the data transfer object
   */
  public ReposPreferenceDataAccessObject( DataObjectType type, String primaryKey )
  {
    // This goes through setPrimaryKey so that the base class key and mRowId are set together.
    this( type );
    setPrimaryKey( primaryKey );
  }


  /**
   * Constructs data transfer object of type PREFERENCE with null values and the
   * current time as create and last update date
   */
  public ReposPreferenceDataAccessObject() 
  {
    this( DataObjectType.PREFERENCE );
  }

  /**
   * 
   * Constructs data transfer object with a primary key that is used to
   * retrieve the data from the DB later.
   * 
   * @param primaryKey The Primary Key object to be used in the database query that gets
   *                      the database field values and populates the data transfer object
   */
  public ReposPreferenceDataAccessObject( String primaryKey )
  {
    this( DataObjectType.PREFERENCE, primaryKey );
  }


  /**
   * DataObjects are only equal if they represent the same data in the database.
   * A DataAccessObject without any primary key is only equal to itself.
   */
  public boolean equals( Object obj )
  {
    // Two objects with keys are equal when their keys are equal. If either key is null, only the
    // same instance is equal.
    if ( obj instanceof ReposPreferenceDataAccessObject )
    {
      ReposPreferenceDataAccessObject dataObject = (ReposPreferenceDataAccessObject) obj;
      if( dataObject.getPrimaryKey() == null || getPrimaryKey() == null )
      {
        return (dataObject == this);
      }
      else
      {
        // The full key is the same as the primary key, because this table has a single key column.
        return dataObject.getFullPrimaryKey().equals( this.getFullPrimaryKey() );
      }
    }
    else
    {
      return false;
    }
  }






  /**
   *
   * Sets unset values of the data transfer object to their initial values.
   *
   */
  public void setToInitialValues()
  {


    // Each field that is unset is assigned null again, so this call leaves every value as it was.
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
    if (mRowidDsConfig == null)
    {
      mRowidDsConfig = null;
    }
    if (mRowidUser == null)
    {
      mRowidUser = null;
    }
    if (mName == null)
    {
      mName = null;
    }
    if (mRowidParent == null)
    {
      mRowidParent = null;
    }
  }

  /**
   * returns the full primary key of this dataObject
   */
  public String getFullPrimaryKey()
  {
    return getPrimaryKey();
  }



  /**
   * Xml export is not supported for this data object.
   * @param targetDocument the XML document
   * @return always null.
   */
  public Element toXml(Document targetDocument)
  {
    // XML export always returns null, so callers must not expect an element back.
    return null;
    
  }

  /**
   * Populates this data object given an input XMLElement
   *
   * @param xmlElement  This DataObject's data will be derived from the data in this Xml Element
   *                    The database fieldname will be the xml element's attribute names
   */
  public void fromXml(Element xmlElement)
  {
    String columnData = null;
    columnData = xmlElement.getAttribute( ROWID_DS_PREF );
    // An empty or missing attribute becomes null for string columns. getAttribute returns an empty
    // string, not null, for a missing attribute.
    if (columnData.length() > 0)
    {
      mRowId = columnData;
    }
    else
    {
      mRowId = null;
    }
    // The timestamp attribute text is parsed in the JDBC timestamp escape format. A missing
    // attribute yields null.
    columnData = xmlElement.getAttribute( CREATE_DATE );
    if (columnData.length() > 0)
    {
      mCreateDate = Timestamp.valueOf( columnData );
    }
    else
    {
      mCreateDate = null;
    }
    columnData = xmlElement.getAttribute( CREATOR );
    if (columnData.length() > 0)
    {
      mCreator = columnData;
    }
    else
    {
      mCreator = null;
    }
    columnData = xmlElement.getAttribute( LAST_UPDATE_DATE );
    if (columnData.length() > 0)
    {
      mLastUpdateDate = Timestamp.valueOf( columnData );
    }
    else
    {
      mLastUpdateDate = null;
    }
    columnData = xmlElement.getAttribute( UPDATED_BY );
    if (columnData.length() > 0)
    {
      mUpdatedBy = columnData;
    }
    else
    {
      mUpdatedBy = null;
    }
    columnData = xmlElement.getAttribute( ROWID_DS_CONFIG );
    if (columnData.length() > 0)
    {
      mRowidDsConfig = columnData;
    }
    else
    {
      mRowidDsConfig = null;
    }
    columnData = xmlElement.getAttribute( ROWID_USER );
    if (columnData.length() > 0)
    {
      mRowidUser = columnData;
    }
    else
    {
      mRowidUser = null;
    }
    columnData = xmlElement.getAttribute( NAME );
    if (columnData.length() > 0)
    {
      mName = columnData;
    }
    else
    {
      mName = null;
    }
    columnData = xmlElement.getAttribute( ROWID_PARENT );
    if (columnData.length() > 0)
    {
      mRowidParent = columnData;
    }
    else
    {
      mRowidParent = null;
    }
    // An object filled from XML is treated as already stored, so the next commit skips it until a
    // setter changes it.
    super.setPrimaryKey( mRowId.toString() );
    this.markAsExisting();
  }

  /**
   *  Persists the data in this data object to the database.
   *  This method will make the necessary calls to the database to
   *  see if the data needs to be created, updated, or deleted, and also generate
   *  the primary key if necessary.  If the data status is
   *  existing, then the database will not be accessed
   *
   * @param connectionData  any database connection data required to create a
   *                        data connection.
   *
   * @exception SQLException If errors occur while executing data queries.
   * 
   * @exception DataAccessException If errors occur during data manipulation.
   */
  public void commit(ConnectionData connectionData, Connection connection) throws SQLException, DataAccessException
  {

    // The current status decides which branch runs: skip, reject, insert, delete or update.
    log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + this.getDataAccessObjectDescription() );

    // EXISTING means nothing changed since the last load or commit, so no statement is run.
    if (getDataStatus().equals(DataStatus.EXISTING))
    {
      log.debug( "Hasn't changed, so doesn't need committing." );

      return;
    }

    // A NULL status, which a delete leaves behind, cannot be committed.
    if (getDataStatus().equals(DataStatus.NULL))
    {
      throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log);
    }

    if ( getDataStatus().equals( DataStatus.NEW ))
    {

      // A new key is generated only when none is set, or when keyType is 1 and the key is an empty
      // string. Generating it here, before the insert branch, lets the key go into the column
      // list.
      if( mRowId == null || ( keyType == 1 && mRowId.toString().equals( "" ) ) )
      {
        // setPrimaryKey also copies the key into mRowId, so the insert below sees the generated
        // value.
        setPrimaryKey( generateNewRowId( connectionData, connection ) );
      }
    }

    java.sql.Statement statement = null;
    String query = null;
    try
    {

      // The status is checked again here because generating a key above does not change it.
      if ( getDataStatus().equals( DataStatus.NEW ))
      {
        InsertStatementBuilder statementBuilder;
        statementBuilder = getBuilderFactory().createInsertStatementBuilder();
        statementBuilder.setTableToInsertInto( C_REPOS_DS_PREF );


        // Zero length strings are stored as nulls
        if( mRowId != null && mRowId.equals( "" ) )
          mRowId = null;
        // Empty strings are turned into nulls before the column list is built, so an empty field
        // is left out of the insert.
        if( mCreator != null && mCreator.equals( "" ) )
          mCreator = null;
        if( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
          mUpdatedBy = null;
        if( mRowidDsConfig != null && mRowidDsConfig.equals( "" ) )
          mRowidDsConfig = null;
        if( mRowidUser != null && mRowidUser.equals( "" ) )
          mRowidUser = null;
        if( mName != null && mName.equals( "" ) )
          mName = null;
        if( mRowidParent != null && mRowidParent.equals( "" ) )
          mRowidParent = null;


        // A column is listed only when its value is non-null, so the database applies its own
        // default or NULL to the columns left out.
        if (mRowId != null)
          statementBuilder.addToColumnList( ROWID_DS_PREF );
        if (mCreateDate != null)
          statementBuilder.addToColumnList( CREATE_DATE );
        if (mCreator != null)
          statementBuilder.addToColumnList( CREATOR );
        if (mLastUpdateDate != null)
          statementBuilder.addToColumnList( LAST_UPDATE_DATE );
        if (mUpdatedBy != null)
          statementBuilder.addToColumnList( UPDATED_BY );
        if (mRowidDsConfig != null)
          statementBuilder.addToColumnList( ROWID_DS_CONFIG );
        if (mRowidUser != null)
          statementBuilder.addToColumnList( ROWID_USER );
        if (mName != null)
          statementBuilder.addToColumnList( NAME );
        if (mRowidParent != null)
          statementBuilder.addToColumnList( ROWID_PARENT );


        java.sql.PreparedStatement preparedStatement;
        preparedStatement = statementBuilder.getPreparedStatement( connection );
        query = statementBuilder.getPreparedStatementQuery();

        statement = preparedStatement;

        int fieldCount = 1;

        logObjectValues();

        // Bind order and null tests must mirror the column list built above. fieldCount starts at
        // 1 because JDBC parameter indexes are 1-based.
        if (mRowId != null)
          preparedStatement.setString(fieldCount++, mRowId.toString());
        if (mCreateDate != null)
          preparedStatement.setTimestamp(fieldCount++, mCreateDate );
        if (mCreator != null)
          preparedStatement.setString(fieldCount++, mCreator.toString());
        if (mLastUpdateDate != null)
          preparedStatement.setTimestamp(fieldCount++, mLastUpdateDate );
        if (mUpdatedBy != null)
          preparedStatement.setString(fieldCount++, mUpdatedBy.toString());
        if (mRowidDsConfig != null)
          preparedStatement.setString(fieldCount++, mRowidDsConfig.toString());
        if (mRowidUser != null)
          preparedStatement.setString(fieldCount++, mRowidUser.toString());
        if (mName != null)
          preparedStatement.setString(fieldCount++, mName.toString());
        if (mRowidParent != null)
          preparedStatement.setString(fieldCount++, mRowidParent.toString());

        int updateCount = preparedStatement.executeUpdate();

        // A count of zero means no row was written, so the object stays NEW and is not marked
        // existing.
        if (updateCount <= 0)
        {
          throw new DataAccessException("dataObject insert failed: count = " + updateCount, log);
        }
          
        super.setPrimaryKey( mRowId.toString() );
        this.markAsExisting();
      }

      else if ( getDataStatus().equals( DataStatus.DELETED ))
      {
        DeleteStatementBuilder statementBuilder;
        statementBuilder = getBuilderFactory().createDeleteStatementBuilder();
        statementBuilder.setTableToDeleteFrom( C_REPOS_DS_PREF );


        StringBuffer whereClause = new StringBuffer();
        whereClause.append( ROWID_DS_PREF );
        whereClause.append(" = ?");
        statementBuilder.getWhereClause().setClause( whereClause.toString() );

        java.sql.PreparedStatement preparedStatement;
        preparedStatement = statementBuilder.getPreparedStatement( connection );
        query = statementBuilder.getPreparedStatementQuery();

        statement = preparedStatement;

        int fieldCount = 1;

        logObjectValues();

        // The delete matches on the key padded to 14 characters, the same form the update uses for
        // its WHERE parameter.
        preparedStatement.setString(fieldCount++, padString(mRowId, 14));

        int updateCount = preparedStatement.executeUpdate();
        // A delete that matches no row is only logged, and the object is still marked null
        // afterwards.
        if (updateCount <= 0)
        {
          log.error("dataObject delete failed: count = " + updateCount);
          
        }
          
        // After a delete the object has status NULL, and a later commit throws instead of writing
        // it again.
        this.markAsNull();
      }

      else if (getDataStatus().equals(DataStatus.CHANGED))
            {

        // Empty strings become null before the SET list is built. For CREATOR, UPDATED_BY and NAME
        // this means an empty value leaves the column unchanged, and for the three rowid columns
        // it writes NULL.
        if( mCreator != null && mCreator.equals( "" ) )
          mCreator = null;
        if( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
          mUpdatedBy = null;
        if( mRowidDsConfig != null && mRowidDsConfig.equals( "" ) )
          mRowidDsConfig = null;
        if( mRowidUser != null && mRowidUser.equals( "" ) )
          mRowidUser = null;
        if( mName != null && mName.equals( "" ) )
          mName = null;
        if( mRowidParent != null && mRowidParent.equals( "" ) )
          mRowidParent = null;


        UpdateStatementBuilder statementBuilder;
        statementBuilder = getBuilderFactory().createUpdateStatementBuilder();
        statementBuilder.setTableToUpdate( C_REPOS_DS_PREF );


        StringBuffer whereClause = new StringBuffer();
        whereClause.append( ROWID_DS_PREF );
        whereClause.append(" = ?");
        statementBuilder.getWhereClause().setClause( whereClause.toString() );

        if (mCreateDate != null)
          statementBuilder.addColumn( CREATE_DATE );
        if (mCreator != null)
        {
          statementBuilder.addColumn( CREATOR );
        }
        if (mLastUpdateDate != null)
          statementBuilder.addColumn( LAST_UPDATE_DATE );
        if (mUpdatedBy != null)
          statementBuilder.addColumn( UPDATED_BY );
        // ROWID_DS_CONFIG, ROWID_USER and ROWID_PARENT are always in the SET list, and a null
        // value is bound as SQL NULL, so clearing these fields clears the columns. Timestamps,
        // CREATOR, UPDATED_BY and NAME are left out when null, so a null there keeps the stored
        // value.
        if (mRowidDsConfig != null)
          statementBuilder.addColumn( ROWID_DS_CONFIG );
        else
          statementBuilder.addColumn( ROWID_DS_CONFIG );
        if (mRowidUser != null)
          statementBuilder.addColumn( ROWID_USER );
        else
          statementBuilder.addColumn( ROWID_USER );
        if (mName != null)
        {
          statementBuilder.addColumn( NAME );
        }
        if (mRowidParent != null)
          statementBuilder.addColumn( ROWID_PARENT );
        else
          statementBuilder.addColumn( ROWID_PARENT );

        java.sql.PreparedStatement preparedStatement;
        preparedStatement = statementBuilder.getPreparedStatement( connection );
        query = statementBuilder.getPreparedStatementQuery();

        statement = preparedStatement;

        int fieldCount = 1;

        logObjectValues();

        // Parameters must be bound in exactly the order the columns were added above, under the
        // same null tests, or values land in the wrong columns.
        if (mCreateDate != null)
          preparedStatement.setTimestamp(fieldCount++, mCreateDate);
        if (mCreator != null)
          preparedStatement.setString(fieldCount++, mCreator.toString());
        if (mLastUpdateDate != null)
          preparedStatement.setTimestamp(fieldCount++, mLastUpdateDate );
        if (mUpdatedBy != null)
          preparedStatement.setString(fieldCount++, mUpdatedBy.toString());
        if (mRowidDsConfig != null)
          preparedStatement.setString(fieldCount++, mRowidDsConfig.toString());
        else
          preparedStatement.setNull(fieldCount++, Types.VARCHAR );
        if (mRowidUser != null)
          preparedStatement.setString(fieldCount++, mRowidUser.toString());
        else
          preparedStatement.setNull(fieldCount++, Types.VARCHAR );
        if (mName != null)
          preparedStatement.setString(fieldCount++, mName.toString());
        if (mRowidParent != null)
          preparedStatement.setString(fieldCount++, mRowidParent.toString());
        else
          preparedStatement.setNull(fieldCount++, Types.VARCHAR );

        // The key is padded to 14 characters before binding, so the WHERE clause matches a key
        // stored in a fixed-width column; populate trims that padding off again on read.
        preparedStatement.setString(fieldCount++, padString(mRowId, 14));

        int updateCount = preparedStatement.executeUpdate();

        // A count of zero means no row matched the padded key, and the object stays CHANGED.
        if (updateCount <= 0)
        {
          throw new DataAccessException("dataObject update failed: count = " + updateCount, log);
        }
          
        this.markAsExisting();
      }

    }
    catch ( SQLException e )
    {
      // Any SQL failure in the three branches is wrapped together with the failing query text,
      // which is null if the failure came before the query was built.
      throw new DataAccessException("SIP-05001", null, query, e );
    }
    finally
    {
      // The statement is closed on every path. A failure while closing is only logged, so it never
      // hides the original exception.
      try
      {
        if ( statement != null )
        {
          statement.close();
        }
      }
      catch ( SQLException e )
      {
        log.warn("Failure when trying to close statement during commit",e);
      }
    }
  }

  
  
  /**
   * Populate this object using a JDBC ResultSet of the correct representation.
   * @param data The ResultSet containing the database fields to be used to populate this object.
   *
   * @exception SQLException If errors occur while populating the data from the database.
   * 
   * @exception DataAccessException If errors occur during data manipulation.
   */
  public void populate( ResultSet data ) throws SQLException, DataAccessException
  {
    // Key values come back padded from the fixed-width column and are trimmed here. The wasNull
    // check after each getter turns a SQL NULL into null.
    mRowId = data.getString("ROWID_DS_PREF").trim();
    if (data.wasNull())
    {
      mRowId = null;
    }
    mCreateDate = data.getTimestamp("CREATE_DATE");
    if (data.wasNull())
    {
      mCreateDate = null;
    }
    mCreator = data.getString("CREATOR");
    if (data.wasNull())
    {
      mCreator = null;
    }
    mLastUpdateDate = data.getTimestamp("LAST_UPDATE_DATE");
    if (data.wasNull())
    {
      mLastUpdateDate = null;
    }
    mUpdatedBy = data.getString("UPDATED_BY");
    if (data.wasNull())
    {
      mUpdatedBy = null;
    }
    mRowidDsConfig = data.getString("ROWID_DS_CONFIG");
    if (data.wasNull())
    {
      mRowidDsConfig = null;
    }
    mRowidUser = data.getString("ROWID_USER");
    if (data.wasNull())
    {
      mRowidUser = null;
    }
    mName = data.getString("NAME");
    if (data.wasNull())
    {
      mName = null;
    }
    mRowidParent = data.getString("ROWID_PARENT");
    if (data.wasNull())
    {
      mRowidParent = null;
    }

    // Zero length strings are stored as nulls
    if( mRowId != null && mRowId.equals( "" ) )
      mRowId = null;
    if( mCreator != null && mCreator.equals( "" ) )
      mCreator = null;
    if( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
      mUpdatedBy = null;
    if( mRowidDsConfig != null && mRowidDsConfig.equals( "" ) )
      mRowidDsConfig = null;
    if( mRowidUser != null && mRowidUser.equals( "" ) )
      mRowidUser = null;
    if( mName != null && mName.equals( "" ) )
      mName = null;
    if( mRowidParent != null && mRowidParent.equals( "" ) )
      mRowidParent = null;

    // Setting the key, then marking the object existing and clearing its old status makes a
    // freshly loaded row commit as a no-op until a setter changes it.
    setPrimaryKey( mRowId.toString() );
    this.markAsExisting();
    this.clearOldStatus();
  }

  private byte[] byteArray( Blob blob ) throws SQLException
  {
    if ( blob == null )
    {
      return null;
    }

    // Blob offsets are 1-based. The cast to int limits the result to blobs under 2 GB. A null blob
    // yields null.
    return blob.getBytes( 1, (int)blob.length() );
  }


  /**
   * Set the primary key value of this DataObject
   * @param primaryKey the new value of the primary key for this DataObject
   */
  public void setPrimaryKey( String primaryKey )
  {
    super.setPrimaryKey( primaryKey );
    // The base class key and mRowId must stay in step. Every key assignment goes through here,
    // except the ones in fromXml and commit, which call the base method after mRowId is already
    // set.
    mRowId = primaryKey;
  }

  /**
   * Custom serialization
   */
  public void writeExternal(ObjectOutput out) throws IOException
  {
    // The fields are written in a fixed order after the base state, and readExternal must read
    // them in the same order and with the same types.
    super.writeExternal(out);
    
    out.writeObject( mRowId);

    out.writeObject( mCreateDate);

    out.writeObject( mCreator);

    out.writeObject( mLastUpdateDate);

    out.writeObject( mUpdatedBy);

    out.writeObject( mRowidDsConfig);

    out.writeObject( mRowidUser);

    out.writeObject( mName);

    out.writeObject( mRowidParent);

  }

  /**
   * Custom deserialization
   */
  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
  {
    // The base state is read first, matching writeExternal. Each cast must match the type written
    // at the same position.
    super.readExternal(in);

    mRowId = (String)in.readObject();

    mCreateDate = (Timestamp)in.readObject();

    mCreator = (String)in.readObject();

    mLastUpdateDate = (Timestamp)in.readObject();

    mUpdatedBy = (String)in.readObject();

    mRowidDsConfig = (String)in.readObject();

    mRowidUser = (String)in.readObject();

    mName = (String)in.readObject();

    mRowidParent = (String)in.readObject();

  }


  /**
   * column definition for mRowId
   **/
  public java.lang.String getRowId()
  {
    return mRowId;
  }
  
  /**
   * column definition for mCreateDate
   **/
  public java.sql.Timestamp getCreateDate()
  {
    return mCreateDate;
  }
  
  /**
   * column definition for mCreateDate
   * @param value value to set
   **/
  public void setCreateDate( java.sql.Timestamp value)
  {
    // The setters mark the object changed only when the value really differs, by reference or by
    // equals, so setting the same value again does not trigger an update. Setting null over null
    // counts as no change.
    if (value != mCreateDate &&
        (value == null || !value.equals(mCreateDate)))
    {
      mCreateDate = value;
      this.markAsChanged();
    }
  }
  
  /**
   * column definition for mCreator
   **/
  public java.lang.String getCreator()
  {
    return mCreator;
  }
  
  /**
   * column definition for mCreator
   * @param value value to set
   **/
  public void setCreator( java.lang.String value)
  {
    if (value != mCreator &&
        (value == null || !value.equals(mCreator)))
    {
      mCreator = value;
      this.markAsChanged();
    }
  }
  
  /**
   * column definition for mLastUpdateDate
   **/
  public java.sql.Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  }
  
  /**
   * column definition for mLastUpdateDate
   * @param value value to set
   **/
  public void setLastUpdateDate( java.sql.Timestamp value)
  {
    if (value != mLastUpdateDate &&
        (value == null || !value.equals(mLastUpdateDate)))
    {
      mLastUpdateDate = value;
      this.markAsChanged();
    }
  }
  
  /**
   * column definition for mUpdatedBy
   **/
  public java.lang.String getUpdatedBy()
  {
    return mUpdatedBy;
  }
  
  /**
   * column definition for mUpdatedBy
   * @param value value to set
   **/
  public void setUpdatedBy( java.lang.String value)
  {
    if (value != mUpdatedBy &&
        (value == null || !value.equals(mUpdatedBy)))
    {
      mUpdatedBy = value;
      this.markAsChanged();
    }
  }
  
  /**
   * column definition for mRowidDsConfig
   **/
  public java.lang.String getRowidDsConfig()
  {
    return mRowidDsConfig;
  }
  
  /**
   * column definition for mRowidDsConfig
   * @param value value to set
   **/
  public void setRowidDsConfig( java.lang.String value)
  {
    if (value != mRowidDsConfig &&
        (value == null || !value.equals(mRowidDsConfig)))
    {
      mRowidDsConfig = value;
      this.markAsChanged();
    }
  }
  
  /**
   * column definition for mRowidUser
   **/
  public java.lang.String getRowidUser()
  {
    return mRowidUser;
  }
  
  /**
   * column definition for mRowidUser
   * @param value value to set
   **/
  public void setRowidUser( java.lang.String value)
  {
    if (value != mRowidUser &&
        (value == null || !value.equals(mRowidUser)))
    {
      mRowidUser = value;
      this.markAsChanged();
    }
  }
  
  /**
   * column definition for mName
   **/
  public java.lang.String getName()
  {
    return mName;
  }
  
  /**
   * column definition for mName
   * @param value value to set
   **/
  public void setName( java.lang.String value)
  {
    if (value != mName &&
        (value == null || !value.equals(mName)))
    {
      mName = value;
      this.markAsChanged();
    }
  }
  
  /**
   * column definition for mRowidParent
   **/
  public java.lang.String getRowidParent()
  {
    return mRowidParent;
  }
  
  /**
   * column definition for mRowidParent
   * @param value value to set
   **/
  public void setRowidParent( java.lang.String value)
  {
    if (value != mRowidParent &&
        (value == null || !value.equals(mRowidParent)))
    {
      mRowidParent = value;
      this.markAsChanged();
    }
  }
  



  private void logObjectValues()
  {
    // The log string is built only when debug logging is on. A null field is shown as the text
    // null.
    if( log.isDebugEnabled() )
    {
      StringBuffer sb = new StringBuffer();

      sb.append( C_REPOS_DS_PREF );
      sb.append( "[ ");
      sb.append( ROWID_DS_PREF);
      sb.append( "=");
      if( mRowId == null )
      {
        sb.append("null");
      }
      else
      {
        sb.append( mRowId.toString() );
      }
      sb.append( ' ');
      sb.append( CREATE_DATE);
      sb.append( "=");
      if( mCreateDate == null )
      {
        sb.append("null");
      }
      else
      {
        sb.append( mCreateDate.toString() );
      }
      sb.append( ' ');
      sb.append( CREATOR);
      sb.append( "=");
      if( mCreator == null )
      {
        sb.append("null");
      }
      else
      {
        sb.append( mCreator.toString() );
      }
      sb.append( ' ');
      sb.append( LAST_UPDATE_DATE);
      sb.append( "=");
      if( mLastUpdateDate == null )
      {
        sb.append("null");
      }
      else
      {
        sb.append( mLastUpdateDate.toString() );
      }
      sb.append( ' ');
      sb.append( UPDATED_BY);
      sb.append( "=");
      if( mUpdatedBy == null )
      {
        sb.append("null");
      }
      else
      {
        sb.append( mUpdatedBy.toString() );
      }
      sb.append( ' ');
      sb.append( ROWID_DS_CONFIG);
      sb.append( "=");
      if( mRowidDsConfig == null )
      {
        sb.append("null");
      }
      else
      {
        sb.append( mRowidDsConfig.toString() );
      }
      sb.append( ' ');
      sb.append( ROWID_USER);
      sb.append( "=");
      if( mRowidUser == null )
      {
        sb.append("null");
      }
      else
      {
        sb.append( mRowidUser.toString() );
      }
      sb.append( ' ');
      sb.append( NAME);
      sb.append( "=");
      if( mName == null )
      {
        sb.append("null");
      }
      else
      {
        sb.append( mName.toString() );
      }
      sb.append( ' ');
      sb.append( ROWID_PARENT);
      sb.append( "=");
      if( mRowidParent == null )
      {
        sb.append("null");
      }
      else
      {
        sb.append( mRowidParent.toString() );
      }
      sb.append( ' ');

      sb.append( "]");

      log.debug( sb.toString() );
    } 
  }
}
