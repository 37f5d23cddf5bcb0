package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Data Access Object for the IM table.
 */
public class ReposIMDataAccessObject
  extends DataAccessObject
  implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
  Cloneable, ReposIMDataObject
{
  /** Log4j Logger */
  private static Logger log = Logger.getLogger( ReposIMDataAccessObject.class );

  
  /** Create Date "CREATE_DATE" */
  private Timestamp mCreateDate = null;
  /** Creator "CREATOR" */
  private String mCreator = null;
  /** Last Update Date "LAST_UPDATE_DATE" */
  private Timestamp mLastUpdateDate = null;
  /** Updated By "UPDATED_BY" */
  private String mUpdatedBy = null;
  /** ID "IM_ID" */
  private String mID = null;
  /** Object Name "OBJECT_NAME" */
  private String mObjectName = null;
  /** Object Scope "OBJECT_SCOPE" */
  private String mObjectScope = null;
  /** Object Type "OBJECT_TYPE" */
  private String mObjectType = null;
  /** Project ID "PROJECT_ID" */
  private Integer mImProjectID = null;

  /** Column names */
  public static final String CREATE_DATE = "CREATE_DATE";
  /**
   * These names must match the result set columns exactly, since populate looks values up by these
   * names.
   */
  public static final String CREATOR = "CREATOR";
  public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
  public static final String UPDATED_BY = "UPDATED_BY";
  public static final String IM_ID = "IM_ID";
  public static final String OBJECT_NAME = "OBJECT_NAME";
  public static final String OBJECT_SCOPE = "OBJECT_SCOPE";
  public static final String OBJECT_TYPE = "OBJECT_TYPE";
  public static final String PROJECT_ID = "PROJECT_ID";

  /* *****************************************************************
  ** Constructors Section
  */

  /**
   * Default Constructor.  Creates a new uninitialized instance of the ReposIMDataAccessObject object.
   * @param typeCode DataObjectType - the data object type code for the IM object.
   */
  public ReposIMDataAccessObject( DataObjectType typeCode )
  {
    // The creator defaults to "CMX" for a new object, and forceExisting or populate can replace
    // it.
    super( typeCode );

    mCreateDate = null;
    mCreator = "CMX";
    mLastUpdateDate = null;
    mUpdatedBy = null;
    mID = null;
    mObjectName = null;
    mObjectScope = null;
    mObjectType = null;
    mImProjectID = null;
  } // End of default constructor

  
  /**
   * Generic Constructor that takes the data object type code and the DataObject's id as parameters.
   * @param typeCode DataObjectType - the data object type code for the IM object.
   * @param key String identifies the data object to be retrieved
   */
  public ReposIMDataAccessObject( DataObjectType typeCode, String key )
  {
    // The type is set first so the default values are in place before setPrimaryKey copies the key
    // into mID.
    this( typeCode );
    setPrimaryKey( key );
  } // End of the generic constructor that takes the data object type code and the data object id as parameters.
  
  
  /**
   * Calls the generic constructor with a data object type of "IM" and a null key value.
   */
  public ReposIMDataAccessObject( )
  {
    // With no key, mID stays null until a row or XML element gives it a value.
    this( DataObjectType.IM );
  } // End of default constructor
  
  
  /**
   * Calls the generic constructor with a data object type of "IM" and the provided key value.
   */
  public ReposIMDataAccessObject( String key )
  {
    this( DataObjectType.IM, key );
  } // End of constructor that takes a key value as a parameter

  /**
   * Compares the full primary keys of the ReposIMDataAccessObjects to determine
   * if they are equal.
   * @param obj Object
   * @return boolean
   */ 
  public boolean equals( Object obj )
  {
    boolean result = false;
    
    // Any object that is not a ReposIMDataAccessObject, including null, is never equal to this
    // one.
    if ( obj instanceof ReposIMDataAccessObject )
    {
      ReposIMDataAccessObject dataObject = ( ReposIMDataAccessObject )obj;
     
      // If either key is null, equality falls back to identity, so two unsaved objects are equal
      // only when they are the same instance.
      if ( dataObject.getPrimaryKey() == null || getPrimaryKey() == null )
      {
        result = ( dataObject == this );
      } // End of true condition for checking if either primary key is null
      else
      {
        // Only the key is compared here; two objects with the same key but different attributes
        // still count as equal.
        result = ( dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() ) );
      } // End of false condition for checking if either primary key is null
    } // End of true condition for checking the instance of the comparison object
    
    return result;
  } // End of equals( ) API


  /* *****************************************************************
  ** DataObject Interface Implementation Section
  */

  /**
   * Initializes unset attributes to their initial values.
   */
  public void setToInitialValues()
  {
    // Only the project id has a non-null starting value; an unset project id becomes 0, and the
    // other fields are left as they are.
    if ( mCreateDate == null ) 
    { 
      mCreateDate = null;  
    };
    if ( mCreator == null ) 
    { 
      mCreator = null;  
    };
    if ( mLastUpdateDate == null ) 
    { 
      mLastUpdateDate = null;  
    };
    if ( mUpdatedBy == null ) 
    { 
      mUpdatedBy = null;  
    };
    if ( mID == null ) 
    { 
      mID = null;  
    };
    if ( mObjectName == null ) 
    { 
      mObjectName = null;  
    };
    if ( mObjectScope == null ) 
    { 
      mObjectScope = null;  
    };
    if ( mObjectType == null ) 
    { 
      mObjectType = null;  
    };
    if ( mImProjectID == null ) 
    { 
      mImProjectID = 0;  
    };
  } // End of setToInitialValues( ) API

  /**
   * Assuming that the constraints are valid for the object, this method will
   * change the status of the object so that it is signaled that the object
   * exists in the repository.
   * <p />
   * The Creator attribute is cleared.
   */
  @Override
  public void forceExisting()
  {
    
    // Once the object is marked as stored in the repository, the "CMX" default for the creator is
    // removed.
    super.forceExisting();
    mCreator = null;
  } // End of forceExisting( )

  /**
   * Gets the full primary key for this object.
   * @return String
   */
  public String getFullPrimaryKey( )
  {
    // The full key is just the single primary key, because this table has one key column.
    return getPrimaryKey( );
  } // End of getFullPrimaryKey( )

  /**
   * Returns the DataObject in an XML format.
   * @param targetDocument Document - the document samples are to be added to
   * @return Element
   */
  public Element toXml( Document targetDocument )
  {
    Element result;
    // TODO: Implement this com.torsanor.cmx.server.datalayer.access.DataObjectXmlInterface method
    result = null;
    return result;
  } // End of toXmlElement( Document targetDocument )

  /**
   * Causes the DataObject to be populated with the content of the Xml Element
   * that represents the DataObject.
   * @param xmlElement Element - the xml element that represents the object
   */
  public void fromXml( Element xmlElement )
  {
    String columnData;
    
    // getAttribute returns an empty string for a missing attribute, so the length test also covers
    // absent attributes.
    columnData = xmlElement.getAttribute( CREATE_DATE );
    if ( columnData.length() > 0 )
    {
      // The create date always ends up null here, whatever the attribute holds.
      mCreateDate = null;
    } // End of true condition for ensuring that the length of the column data is greater than zero
    else
    {
      mCreateDate = null;
    } // End of else condition for ensuring that the length of the column data is greater than zero
    
    columnData = xmlElement.getAttribute( CREATOR );
    if ( columnData.length() > 0 )
    {
      mCreator = columnData;
    } // End of true condition for ensuring that the length of the column data is greater than zero
    else
    {
      // A missing creator falls back to "CMX", the same value the constructor uses.
      mCreator = "CMX";
    } // End of else condition for ensuring that the length of the column data is greater than zero
    
    columnData = xmlElement.getAttribute( LAST_UPDATE_DATE );
    if ( columnData.length() > 0 )
    {
      mLastUpdateDate = null;
    } // End of true condition for ensuring that the length of the column data is greater than zero
    else
    {
      mLastUpdateDate = null;
    } // End of else condition for ensuring that the length of the column data is greater than zero
    
    columnData = xmlElement.getAttribute( UPDATED_BY );
    if ( columnData.length() > 0 )
    {
      mUpdatedBy = columnData;
    } // End of true condition for ensuring that the length of the column data is greater than zero
    else
    {
      mUpdatedBy = null;
    } // End of else condition for ensuring that the length of the column data is greater than zero
    
    columnData = xmlElement.getAttribute( IM_ID );
    if ( columnData.length() > 0 )
    {
      mID = columnData;
    } // End of true condition for ensuring that the length of the column data is greater than zero
    else
    {
      mID = null;
    } // End of else condition for ensuring that the length of the column data is greater than zero
    
    columnData = xmlElement.getAttribute( OBJECT_NAME );
    if ( columnData.length() > 0 )
    {
      mObjectName = columnData;
    } // End of true condition for ensuring that the length of the column data is greater than zero
    else
    {
      mObjectName = null;
    } // End of else condition for ensuring that the length of the column data is greater than zero
    
    columnData = xmlElement.getAttribute( OBJECT_SCOPE );
    if ( columnData.length() > 0 )
    {
      mObjectScope = columnData;
    } // End of true condition for ensuring that the length of the column data is greater than zero
    else
    {
      mObjectScope = null;
    } // End of else condition for ensuring that the length of the column data is greater than zero
    
    columnData = xmlElement.getAttribute( OBJECT_TYPE );
    if ( columnData.length() > 0 )
    {
      mObjectType = columnData;
    } // End of true condition for ensuring that the length of the column data is greater than zero
    else
    {
      mObjectType = null;
    } // End of else condition for ensuring that the length of the column data is greater than zero
    
    columnData = xmlElement.getAttribute( PROJECT_ID );
    if ( columnData.length() > 0 )
    {
      // The project id is read from the attribute as a decimal integer.
      mImProjectID = Integer.valueOf( columnData );
    } // End of true condition for ensuring that the length of the column data is greater than zero
    else
    {
      mImProjectID = null;
    } // End of else condition for ensuring the length of the column data is greater than zero
    
    // An element with no IM_ID leaves mID null, so this call throws a NullPointerException.
    super.setPrimaryKey( mID.toString() );
    markAsExisting();
  } // End of fromXmlElement( Element xmlElement )

  /* *****************************************************************
  ** DataObjectForDatabase Interface Implementation Section
  */

  /**
   * Commits the changes to a data object to the repository.
   * @param connectionData ConnectionData - data for the repository connection
   * @param connection Connection - the connection to the repository
   * @throws SQLException thrown when the SQL statement fails
   * @throws DataAccessException 
   */
  public void commit(
    ConnectionData connectionData,
    Connection connection
    ) throws SQLException, DataAccessException
  {
    throw new UnsupportedOperationException(
      "Commit is not supported for this data object"
    );
  } // End of commit(ConnectionData connectionData, Connection connection )
  
  /**
   * Populates the data object from the current record of the result set.
   * @param data ResultSet
   * @throws SQLException 
   * @throws DataAccessException 
   */
  public void populate( ResultSet data )
    throws SQLException,
           DataAccessException
  {
    // Each value is read and then checked with wasNull, so SQL NULL is kept as null and not as a
    // driver default.
    mCreateDate = data.getTimestamp( ReposIMDataAccessObject.CREATE_DATE );
    if ( data.wasNull() )
    {
      mCreateDate = null;
    } // End of true condition for attribute CreateDate  
    mCreator = data.getString( ReposIMDataAccessObject.CREATOR );
    if ( data.wasNull() )
    {
      mCreator = null;
    } // End of true condition for attribute Creator  
    mLastUpdateDate = data.getTimestamp( ReposIMDataAccessObject.LAST_UPDATE_DATE );
    if ( data.wasNull() )
    {
      mLastUpdateDate = null;
    } // End of true condition for attribute LastUpdateDate  
    mUpdatedBy = data.getString( ReposIMDataAccessObject.UPDATED_BY );
    if ( data.wasNull() )
    {
      mUpdatedBy = null;
    } // End of true condition for attribute UpdatedBy  
    // trim is called before the null check, so a NULL IM_ID throws a NullPointerException here.
    mID = data.getString( ReposIMDataAccessObject.IM_ID ).trim();
    if ( data.wasNull() )
    {
      mID = null;
    } // End of true condition for attribute ID  
    mObjectName = data.getString( ReposIMDataAccessObject.OBJECT_NAME );
    if ( data.wasNull() )
    {
      mObjectName = null;
    } // End of true condition for attribute ObjectName  
    mObjectScope = data.getString( ReposIMDataAccessObject.OBJECT_SCOPE );
    if ( data.wasNull() )
    {
      mObjectScope = null;
    } // End of true condition for attribute ObjectScope  
    mObjectType = data.getString( ReposIMDataAccessObject.OBJECT_TYPE );
    if ( data.wasNull() )
    {
      mObjectType = null;
    } // End of true condition for attribute ObjectType  
    // getInt returns 0 for SQL NULL, so the wasNull check below is what tells a NULL project id
    // apart from a stored 0.
    mImProjectID = data.getInt( ReposIMDataAccessObject.PROJECT_ID );
    if ( data.wasNull() )
    {
      mImProjectID = null;
    } // End of true condition for attribute ImProjectID
    
    // Empty strings are turned into null so that blank columns and NULL columns look the same to
    // callers.
    mCreator = ( mCreator !=  null && mCreator.equals( "" )) ? null : mCreator;
    mUpdatedBy = ( mUpdatedBy !=  null && mUpdatedBy.equals( "" )) ? null : mUpdatedBy;
    mID = ( mID !=  null && mID.equals( "" )) ? null : mID;
    mObjectName = ( mObjectName !=  null && mObjectName.equals( "" )) ? null : mObjectName;
    mObjectScope = ( mObjectScope !=  null && mObjectScope.equals( "" )) ? null : mObjectScope;
    mObjectType = ( mObjectType !=  null && mObjectType.equals( "" )) ? null : mObjectType;
    // The key is set after all the columns are read, so it always reflects the trimmed IM_ID.
    this.setPrimaryKey( mID.toString() );
    markAsExisting();
    
    // The old status is cleared last, so a freshly loaded row does not show up as changed.
    clearOldStatus();
  } // End of populate( ResultSet data )
  
  private byte[] byteArray(Blob data) throws SQLException
  {
    if( data == null )
      return null;
    // Blob positions start at 1; the cast to int limits the read to blobs under 2 GB.
    return data.getBytes(1, (int) data.length() );
  }
  
  /**
   * Sets the id attribute of the data object.
   * @param key String
   */
  public void setPrimaryKey( String key )
  {
    // The base key and mID are kept in step, so getID and getPrimaryKey give the same value.
    super.setPrimaryKey( key );
    mID = key;
  } // End of setPrimaryKey( String key )

  /* *****************************************************************
  ** Externalizable Interface Methods Section
  ** Used as a means for de/serialization
  ** */
  
  /**
   * Writes out the object's attributes.
   * @param out ObjectOutput
   * @throws IOException 
   */
  public void writeExternal(ObjectOutput out)
  throws IOException
  {
    // The order of fields here must match readExternal exactly, because the stream carries no
    // field names.
    super.writeExternal(out);
    
  	out.writeObject(mCreateDate);
  	out.writeObject(mCreator);
  	out.writeObject(mLastUpdateDate);
  	out.writeObject(mUpdatedBy);
  	out.writeObject(mID);
  	out.writeObject(mObjectName);
  	out.writeObject(mObjectScope);
  	out.writeObject(mObjectType);
    // A marker byte of 0 means null and 1 means a value follows, since writeInt cannot encode
    // null.
    if ( mImProjectID == null )
    {
      out.writeByte( 0 );
    } // end if
    else
    {
      out.writeByte( 1 );
      out.writeInt(mImProjectID.intValue());
    } // end else
    
    return;
  } // End of writeExternal( ObjectOutput out )
  
  /**
   * Reads the object's attributes.
   * @param in ObjectInput
   * @throws IOException 
   * @throws ClassNotFoundException 
   */
  public void readExternal( ObjectInput in )
  throws IOException, ClassNotFoundException
  {
    byte isNotNull;
    
    // The base state is read first to match the order used in writeExternal.
    super.readExternal( in );
    
    mCreateDate = ( Timestamp )in.readObject();
    mCreator = ( String )in.readObject();
    mLastUpdateDate = ( Timestamp )in.readObject();
    mUpdatedBy = ( String )in.readObject();
    mID = ( String )in.readObject();
    mObjectName = ( String )in.readObject();
    mObjectScope = ( String )in.readObject();
    mObjectType = ( String )in.readObject();
    isNotNull = in.readByte();
    // Only a marker of exactly 1 is followed by an int; any other byte value is read as null.
    mImProjectID = isNotNull == 1 ? Integer.valueOf( in.readInt()) : null;
    
    return;
  } // End of readExternal( ObjectInput in )
   
  /* *****************************************************************
  ** Accessor Methods Section
  ** */
  
  /**
   * Gets the data stored in the CreateDate attribute.
   * @return Timestamp
   */
  public Timestamp getCreateDate()
  {
    return mCreateDate;
  } // End of getCreateDate( )

  /**
   * Gets the data stored in the Creator attribute.
   * @return String
   */
  public String getCreator()
  {
    return mCreator;
  } // End of getCreator( )

  /**
   * Sets the data stored in the Creator attribute.
   * @param value String
   */
  public void setCreator(String value)
  {
    // The object is marked as changed only when the value really differs; a null-to-null or
    // equal-string set changes nothing.
    if ( (value != mCreator) && (value == null || ( ! value.equals( mCreator )) ) )
    {
      mCreator = value;
      markAsChanged( );
    } // End of true condition for setting the changed status of the attribute

    return;
  } // End of setCreator( String value )

  /**
   * Gets the data stored in the LastUpdateDate attribute.
   * @return Timestamp
   */
  public Timestamp getLastUpdateDate()
  {
    return mLastUpdateDate;
  } // End of getLastUpdateDate( )

  /**
   * Gets the data stored in the UpdatedBy attribute.
   * @return String
   */
  public String getUpdatedBy()
  {
    return mUpdatedBy;
  } // End of getUpdatedBy( )

  /**
   * Gets the data stored in the ID attribute.
   * @return String
   */
  public String getID()
  {
    return mID;
  } // End of getID( )

  /**
   * Gets the data stored in the ObjectName attribute.
   * @return String
   */
  public String getObjectName()
  {
    return mObjectName;
  } // End of getObjectName( )

  /**
   * Gets the data stored in the ObjectScope attribute.
   * @return String
   */
  public String getObjectScope()
  {
    return mObjectScope;
  } // End of getObjectScope( )

  /**
   * Gets the data stored in the ObjectType attribute.
   * @return String
   */
  public String getObjectType()
  {
    return mObjectType;
  } // End of getObjectType( )

  /**
   * Gets the data stored in the ImProjectID attribute.
   * @return Integer
   */
  public Integer getImProjectID()
  {
    return mImProjectID;
  } // End of getImProjectID( )

} // End of ReposIMDataAccessObject
