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
 * Data object for one row of C_REPOS_SIF_OBJECT_STATE. The row id is also the primary key, and
 * commit picks insert, update or delete from the data status.
 */
public class ReposSifObjectStateDataAccessObject
    extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposSifObjectStateDataObject
{

    /**
     * Logger
     */
    private static Logger log = Logger.getLogger(ReposSifObjectStateDataAccessObject.class);

    /**
     * Stores the database column values of the attribute "rowId" 
     */
    private String mRowId = null;

    /**
     * Stores the database column values of the attribute "createDate" 
     */
    private Timestamp mCreateDate = null;

    /**
     * Stores the database column values of the attribute "creator" 
     */
    private String mCreator = null;

    /**
     * Stores the database column values of the attribute "lastUpdateDate" 
     */
    private Timestamp mLastUpdateDate = null;

    /**
     * Stores the database column values of the attribute "updatedBy" 
     */
    private String mUpdatedBy = null;

    /**
     * Stores the database column values of the attribute "objectUid" 
     */
    private String mObjectUid = null;

    /**
     * Stores the database column values of the attribute "checksum" 
     */
    private String mChecksum = null;

    /**
     * Stores the database column values of the attribute "generatedObjectType" 
     */
    private String mGeneratedObjectType = null;

    /*
     * Contains all database column names of the database table "C_REPOS_SIF_OBJECT_STATE" 
     */
    public static final String ROWID_SIF_OBJECT_STATE = "ROWID_SIF_OBJECT_STATE";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String OBJECT_UID = "OBJECT_UID";
    public static final String CHECKSUM = "CHECKSUM";
    public static final String GENERATED_OBJECT_TYPE = "GENERATED_OBJECT_TYPE";
    public static final String C_REPOS_SIF_OBJECT_STATE = "C_REPOS_SIF_OBJECT_STATE";

    /**
     * Constructor.
     * @param type DataObjectType to use for this instance.
     */
    public ReposSifObjectStateDataAccessObject( DataObjectType type )
    {
        super( type );
        mRowId = null;
        mCreateDate = null;
        // A new object starts with the creator "CMX" until commit replaces it with the modifying
        // user.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mObjectUid = null;
        mChecksum = null;
        mGeneratedObjectType = null;
    }

    /**
     * Constructor.
     * @param type DataObjectType to use for this instance.
     * @param fullPrimaryKey database entries link.
     */
    public ReposSifObjectStateDataAccessObject( DataObjectType type, String fullPrimaryKey )
    {
        this( type );
        setPrimaryKey( fullPrimaryKey );
    }

    /**
     * Constructor using the SIF_OBJECT_STATE data object type.
     */
    public ReposSifObjectStateDataAccessObject()
    {
        this( DataObjectType.SIF_OBJECT_STATE );
    }

    /**
     * Constructor using the SIF_OBJECT_STATE data object type.
     * @param primaryKey database entries link.
     */
    public ReposSifObjectStateDataAccessObject( String primaryKey )
    {
        this( DataObjectType.SIF_OBJECT_STATE, primaryKey );
    }

    /**
     * Two objects are equal if their full primary keys are equal; without keys
     * only the same instance is equal.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals( Object obj )
    {
        if ( obj instanceof ReposSifObjectStateDataAccessObject )
        {
            ReposSifObjectStateDataAccessObject dataObject = (ReposSifObjectStateDataAccessObject) obj;
            // Two objects that lack a primary key are equal only when they are the same instance,
            // so unsaved objects never match each other.
            if ( dataObject.getPrimaryKey() == null || getPrimaryKey() == null )
                return dataObject == this;
            else
                return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
        }
        else
            return false;
    }

    /**
     * Initialize all the attributes with their default values.
     */
    public void setToInitialValues()
    {
        // Each field is already null when its branch runs, so this method leaves every value as it
        // was.
        if ( mRowId == null )
        {      
            mRowId = null;
        }
        if ( mCreateDate == null )
        {      
            mCreateDate = null;
        }
        if ( mCreator == null )
        {      
            mCreator = null;
        }
        if ( mLastUpdateDate == null )
        {      
            mLastUpdateDate = null;
        }
        if ( mUpdatedBy == null )
        {      
            mUpdatedBy = null;
        }
        if ( mObjectUid == null )
        {      
            mObjectUid = null;
        }
        if ( mChecksum == null )
        {      
            mChecksum = null;
        }
        if ( mGeneratedObjectType == null )
        {      
            mGeneratedObjectType = null;
        }
    }

    /**
     * Forces the dataObject to the existing state and clears the creator.
     */
    public void forceExisting()
    {
        // The creator is cleared after the base call so an update never overwrites the stored
        // CREATOR.
        super.forceExisting();
        // Reset the CREATOR to null if the object exists. 
        // We should NOT change the CREATOR after the object has been created.
        mCreator = null;
    }

    /**
     * Returns the complete primary key, which is made from all keys which are
     * part of the primary key.
     * @return Full primary key
     */
    public String getFullPrimaryKey()
    {
        // The row id is the only key column, so the full key is just the primary key.
        return getPrimaryKey();
    }

    /**
     * XML conversion is not supported for this object.
     * @param targetDocument target document for building the object.
     * @return always null
     */
    public Element toXml(Document targetDocument)
    {
  return null;
    }

    /**
     * Fills the object from the attributes of an XML element and marks it as existing.
     * @param xmlElement Object describing element (with its parent).
     */
    public void fromXml(Element xmlElement)
    {
        String columnData;

            // Each attribute that is missing or empty becomes null, except CREATOR, which falls
            // back to "CMX".
            columnData = xmlElement.getAttribute( "ROWID_SIF_OBJECT_STATE" );
            if( columnData.length() > 0 )
            {
                mRowId = columnData;
            }
            else
            {
                mRowId=null;
            }
            columnData = xmlElement.getAttribute( "CREATE_DATE" );
            if( columnData.length() > 0 )
            {
                // Both branches set the date to null, so CREATE_DATE from the XML is never kept.
                mCreateDate = null;
            }
            else
            {
                mCreateDate=null;
            }
            columnData = xmlElement.getAttribute( "CREATOR" );
            if( columnData.length() > 0 )
            {
                mCreator = columnData;
            }
            else
            {
                mCreator="CMX";
            }
            columnData = xmlElement.getAttribute( "LAST_UPDATE_DATE" );
            if( columnData.length() > 0 )
            {
                mLastUpdateDate = null;
            }
            else
            {
                mLastUpdateDate=null;
            }
            columnData = xmlElement.getAttribute( "UPDATED_BY" );
            if( columnData.length() > 0 )
            {
                mUpdatedBy = columnData;
            }
            else
            {
                mUpdatedBy=null;
            }
            columnData = xmlElement.getAttribute( "OBJECT_UID" );
            if( columnData.length() > 0 )
            {
                mObjectUid = columnData;
            }
            else
            {
                mObjectUid=null;
            }
            columnData = xmlElement.getAttribute( "CHECKSUM" );
            if( columnData.length() > 0 )
            {
                mChecksum = columnData;
            }
            else
            {
                mChecksum=null;
            }
            columnData = xmlElement.getAttribute( "GENERATED_OBJECT_TYPE" );
            if( columnData.length() > 0 )
            {
                mGeneratedObjectType = columnData;
            }
            else
            {
                mGeneratedObjectType=null;
            }
            // An element with no ROWID_SIF_OBJECT_STATE leaves mRowId null, and this line then
            // throws NullPointerException.
            super.setPrimaryKey(mRowId.toString());

        markAsExisting();
    }

    /**
     * Commits the dataObject:
     * {ol}{li} NEW objects will be INSERTed
     *      {li} CHANGED objects will be UPDATEd
     *      {li} DELETED objects will be DELETEd.
     * {/ol}
     * @param connectionData connection data used when generating a new row id
     * @param con the connection used to perform database manipulation.
     * @throws DataAccessException in case of a problem.
     * @throws SQLException in case of any database problem.
     */
    public void commit(ConnectionData connectionData, Connection con)
        throws SQLException, DataAccessException
    {
 
        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() ); 
        // Objects with EXISTING status return before any statement is built, so committing twice
        // does nothing.
        if (getDataStatus().equals( DataStatus.EXISTING ))
        { // commit no longer needed
       log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        if (getDataStatus().equals( DataStatus.NULL ))
        {
            throw new DataAccessException("This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log);
        } // end of if (.NULL)
        if (getDataStatus().equals( DataStatus.NEW ))
        {
            // A new row gets a generated id when it has none. An empty id counts as missing only
            // when keyType is 1.
            if ((mRowId==null) ||
                ( keyType == 1 &&
                  ((mRowId).toString()).equals(""))
               )
            {
                setPrimaryKey( generateNewRowId( connectionData, con ) );
            }
        } // end of if (.NEW)
        
        Statement st = null;
        String query = null;
        try
        {
            // Every insert and update stamps the current time, so LAST_UPDATE_DATE is always
            // written.
            mLastUpdateDate = new Timestamp(new Date().getTime());
            if (getDataStatus().equals( DataStatus.NEW ))
            {
                // Set the creator and updated by columns for new rows.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();

        InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto("C_REPOS_SIF_OBJECT_STATE");

                // Empty strings become null so those columns are left out of the statement rather
                // than stored as empty values.
                if ((mRowId != null) && (mRowId.equals(""))) mRowId=null; 
                if ((mCreator != null) && (mCreator.equals(""))) mCreator=null; 
                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) mUpdatedBy=null; 
                if ((mObjectUid != null) && (mObjectUid.equals(""))) mObjectUid=null; 
                if ((mChecksum != null) && (mChecksum.equals(""))) mChecksum=null; 
                if ((mGeneratedObjectType != null) && (mGeneratedObjectType.equals(""))) mGeneratedObjectType=null; 
                //CREATE_DATE excluded from the insert statement
                if (mRowId != null)
                {
                    insertStatement.addToColumnList("ROWID_SIF_OBJECT_STATE");
                }
                if (mCreator != null)
                {
                    insertStatement.addToColumnList("CREATOR");
                }
                if (mLastUpdateDate != null)
                {
                    insertStatement.addToColumnList("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null)
                {
                    insertStatement.addToColumnList("UPDATED_BY");
                }
                if (mObjectUid != null)
                {
                    insertStatement.addToColumnList("OBJECT_UID");
                }
                if (mChecksum != null)
                {
                    insertStatement.addToColumnList("CHECKSUM");
                }
                if (mGeneratedObjectType != null)
                {
                    insertStatement.addToColumnList("GENERATED_OBJECT_TYPE");
                }
                PreparedStatement ps = insertStatement.getPreparedStatement(con);
                query = insertStatement.getPreparedStatementQuery();
                st = ps;

                // JDBC parameter indexes start at 1. For example, with only the row id and the
                // last update date set, they bind to indexes 1 and 2.
                int i=1;
                logObjectValues();
                if (mRowId != null)
                {
          ps.setString(i++, (mRowId));
                }
                if (mCreator != null)
                {
          ps.setString(i++, (mCreator));
                }
                if (mLastUpdateDate != null)
                {
          ps.setTimestamp(i++, (mLastUpdateDate));
                }
                if (mUpdatedBy != null)
                {
          ps.setString(i++, (mUpdatedBy));
                }
                if (mObjectUid != null)
                {
          ps.setString(i++, (mObjectUid));
                }
                if (mChecksum != null)
                {
          ps.setString(i++, (mChecksum));
                }
                if (mGeneratedObjectType != null)
                {
          ps.setString(i++, (mGeneratedObjectType));
                }
                int count = ps.executeUpdate();
                // An insert that touches no rows is an error. The delete branch below only logs
                // the same case.
                if (count <= 0)
                {
                    throw new DataAccessException("dataObject insert failed: count = " + count, log);
                }
                super.setPrimaryKey(mRowId.toString());
                markAsExisting();
            }
            else
            if (getDataStatus().equals( DataStatus.DELETED ))
            {
 
        DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom("C_REPOS_SIF_OBJECT_STATE");
                StringBuffer sql = new StringBuffer();
                sql.append( "ROWID_SIF_OBJECT_STATE = ?" );
                deleteStatement.getWhereClause().setClause(sql.toString());
                PreparedStatement ps = deleteStatement.getPreparedStatement(con);
                query = deleteStatement.getPreparedStatementQuery();
                st = ps;

                int i=1;
        logObjectValues();
                // The key is padded to 14 characters, presumably to match a fixed-width key
                // column. The insert binds it unpadded.
                ps.setString(i++, padString(mRowId,14));
                int count = ps.executeUpdate();
                if (count <= 0)
                {
                    log.error("dataObject delete failed: count = " + count);
                }
                // After a delete the object is marked NULL, so a later commit throws.
                markAsNull();
            } 
            else 
            if (getDataStatus().equals( DataStatus.CHANGED ))
            {
                if ((mCreator != null) && (mCreator.equals(""))) mCreator=null; 
                if ((mUpdatedBy != null) && (mUpdatedBy.equals(""))) mUpdatedBy=null; 
                if ((mObjectUid != null) && (mObjectUid.equals(""))) mObjectUid=null; 
                if ((mChecksum != null) && (mChecksum.equals(""))) mChecksum=null; 
                if ((mGeneratedObjectType != null) && (mGeneratedObjectType.equals(""))) mGeneratedObjectType=null; 
                // Always set the creator to null so it is not updated.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
        UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate("C_REPOS_SIF_OBJECT_STATE");

                StringBuffer sql = new StringBuffer();
                sql.append( "ROWID_SIF_OBJECT_STATE = ?" );
                updateStatement.getWhereClause().setClause(sql.toString());

                if (mCreator != null)
                {
                    updateStatement.addColumn("CREATOR");
                }
                if (mLastUpdateDate != null)
                {
                    updateStatement.addColumn("LAST_UPDATE_DATE");
                }
                if (mUpdatedBy != null)
                {
                    updateStatement.addColumn("UPDATED_BY");
                }
                if (mObjectUid != null)
                {
                    updateStatement.addColumn("OBJECT_UID");
                }
                if (mChecksum != null)
                {
                    updateStatement.addColumn("CHECKSUM");
                }
                if (mGeneratedObjectType != null)
                {
                    updateStatement.addColumn("GENERATED_OBJECT_TYPE");
                }
                PreparedStatement ps = updateStatement.getPreparedStatement(con);
                query = updateStatement.getPreparedStatementQuery();
                st = ps;

                int i=1;
        logObjectValues();
                if (mCreator != null)
                {
          ps.setString(i++, (mCreator));
                }
                if (mLastUpdateDate != null)
                {
          ps.setTimestamp(i++, (mLastUpdateDate));
                }
                if (mUpdatedBy != null)
                {
          ps.setString(i++, (mUpdatedBy));
                }
                if (mObjectUid != null)
                {
          ps.setString(i++, (mObjectUid));
                }
                if (mChecksum != null)
                {
          ps.setString(i++, (mChecksum));
                }
                if (mGeneratedObjectType != null)
                {
          ps.setString(i++, (mGeneratedObjectType));
                }
                // The WHERE parameter is bound last, after all the SET values.
                ps.setString(i++, padString(mRowId,14));

                int count = ps.executeUpdate();
                if (count <= 0)
                {
                    throw new DataAccessException("dataObject update failed: count = " + count, log);
                }
                markAsExisting();
            } //end if .changed
        }
        catch (SQLException e)
        {
            // Any SQLException is wrapped together with the query text that was prepared; the
            // query stays null if the failure came before preparing.
            throw new DataAccessException("SIP-05001", null, query, e);
        }
        finally
        {
            try
            {
                // The statement is closed even on failure. A failure while closing is only logged,
                // so it does not hide the original exception.
                if (st != null) st.close();
            }
            catch (SQLException e)
            {
                log.warn("Failure when trying to close statement during commit", e );
            }
        }
    } // end of commit()

    /**
     * Populates this data object with data from the ResultSet and marks it
     * as existing.
     * @param data The result set to populate beans from.
     * @throws SQLException in case of a database error.
     * @throws DataAccessException in case of a wrong access.
     */
    public void populate( ResultSet data )
        throws SQLException, DataAccessException
    {
        // trim() runs before wasNull(), so a NULL row id throws NullPointerException here instead
        // of being turned into null.
        mRowId = (data.getString( "ROWID_SIF_OBJECT_STATE" )).trim();
        if (data.wasNull()) mRowId = null;
        mCreateDate = data.getTimestamp( "CREATE_DATE" );
        if (data.wasNull()) mCreateDate = null;
        mCreator = data.getString( "CREATOR" );
        if (data.wasNull()) mCreator = null;
        mLastUpdateDate = data.getTimestamp( "LAST_UPDATE_DATE" );
        if (data.wasNull()) mLastUpdateDate = null;
        mUpdatedBy = data.getString( "UPDATED_BY" );
        if (data.wasNull()) mUpdatedBy = null;
        mObjectUid = data.getString( "OBJECT_UID" );
        if (data.wasNull()) mObjectUid = null;
        mChecksum = data.getString( "CHECKSUM" );
        if (data.wasNull()) mChecksum = null;
        mGeneratedObjectType = data.getString( "GENERATED_OBJECT_TYPE" );
        if (data.wasNull()) mGeneratedObjectType = null;
        // Empty strings are turned into null, the same as in commit, so a value read back and then
        // written again keeps the same columns.
        if ((mRowId != null) && (mRowId.equals("")))
        {   
            mRowId=null;
        }
        if ((mCreator != null) && (mCreator.equals("")))
        {   
            mCreator=null;
        }
        if ((mUpdatedBy != null) && (mUpdatedBy.equals("")))
        {   
            mUpdatedBy=null;
        }
        if ((mObjectUid != null) && (mObjectUid.equals("")))
        {   
            mObjectUid=null;
        }
        if ((mChecksum != null) && (mChecksum.equals("")))
        {   
            mChecksum=null;
        }
        if ((mGeneratedObjectType != null) && (mGeneratedObjectType.equals("")))
        {   
            mGeneratedObjectType=null;
        }
        // Calling setPrimaryKey also sets mRowId, so the trimmed id becomes the key.
        setPrimaryKey(mRowId.toString());
        markAsExisting();
        // Status is set to EXISTING and the old status is cleared, so a freshly loaded row is not
        // committed again.
        clearOldStatus();
        
    } // end of populate()
    
    /**
     * Converts a blob to a byte array.
     * @param blob The blob to convert
     * @return the byte array containing the blobs data.
     * @throws SQLException in case of database trouble.
     */
    private byte[] byteArray(Blob blob) throws SQLException
    {
        if (blob == null) return null;
        // Blob positions start at 1. The int cast truncates the length of blobs larger than
        // Integer.MAX_VALUE bytes.
        return blob.getBytes(1,(int) blob.length());
    }
    
    /**
     * Set the primary key.
     * @param primaryKey New database entries link.
     */
    public void setPrimaryKey( String primaryKey )
    {
        super.setPrimaryKey( primaryKey );
        // The base key and mRowId are kept as the same value, so commit, equals and the getter
        // agree.
        mRowId = primaryKey;
    }  
      
    /**
     * Externalizes data.
     * @param out the output stream to write into
     * @throws IOException in case of any IO problem
     * @see Externalizable in the J2SDK for more info.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal(out);
        // Fields are written in a fixed order, and readExternal must read them back in exactly
        // this order.
        out.writeObject(mRowId);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
        out.writeObject(mObjectUid);
        out.writeObject(mChecksum);
        out.writeObject(mGeneratedObjectType);
    }
    
    /**
     * Internalizes data.
     * @param in the input stream so restore data from.
     * @throws IOException in case of IO problems.
     * @throws ClassNotFoundException in case of linking problems.
     * @see Externalizable in the J2SDK for more info.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        mRowId = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mObjectUid = (String) in.readObject();
        mChecksum = (String) in.readObject();
        mGeneratedObjectType = (String) in.readObject();
    }
    
    // ============ Getter and Setter Methods Are Below Here
    
    /**
     * Getter for database column ROWID_SIF_OBJECT_STATE
     * @return current value
     */
    public String getRowId(){
      return mRowId;
    }
    
    /**
     * Getter for database column CREATE_DATE
     * @return current value
     */
    public Timestamp getCreateDate(){
      return mCreateDate;
    }
    
    /**
     * Getter for database column CREATOR
     * @return current value
     */
    public String getCreator(){
      return mCreator;
    }
    
    /**
     * Setter for database column CREATOR
     * @param value new value
     */
    public void setCreator(String value )
    {
        // The setter only marks the object changed when the value really differs, so setting the
        // same value again does not trigger an update.
        if( value != mCreator && ( value == null || !value.equals( mCreator ) ) )
        {
            mCreator = value;
            markAsChanged();
        }
    }

    /**
     * Getter for database column LAST_UPDATE_DATE
     * @return current value
     */
    public Timestamp getLastUpdateDate(){
      return mLastUpdateDate;
    }
    
    /**
     * Getter for database column UPDATED_BY
     * @return current value
     */
    public String getUpdatedBy(){
      return mUpdatedBy;
    }
    
    /**
     * Getter for database column OBJECT_UID
     * @return current value
     */
    public String getObjectUid(){
      return mObjectUid;
    }
    
    /**
     * Setter for database column OBJECT_UID
     * @param value new value
     */
    public void setObjectUid(String value )
    {
        if( value != mObjectUid && ( value == null || !value.equals( mObjectUid ) ) )
        {
            mObjectUid = value;
            markAsChanged();
        }
    }

    /**
     * Getter for database column CHECKSUM
     * @return current value
     */
    public String getChecksum(){
      return mChecksum;
    }
    
    /**
     * Setter for database column CHECKSUM
     * @param value new value
     */
    public void setChecksum(String value )
    {
        if( value != mChecksum && ( value == null || !value.equals( mChecksum ) ) )
        {
            mChecksum = value;
            markAsChanged();
        }
    }

    /**
     * Getter for database column GENERATED_OBJECT_TYPE
     * @return current value
     */
    public String getGeneratedObjectType(){
      return mGeneratedObjectType;
    }
    
    /**
     * Setter for database column GENERATED_OBJECT_TYPE
     * @param value new value
     */
    public void setGeneratedObjectType(String value )
    {
        if( value != mGeneratedObjectType && ( value == null || !value.equals( mGeneratedObjectType ) ) )
        {
            mGeneratedObjectType = value;
            markAsChanged();
        }
    }

    /**
     * The whole string is built only when debug logging is on, so commits pay nothing for it
     * otherwise. CREATE_DATE is not logged.
     */
    private void logObjectValues()
    {
        if (log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append("C_REPOS_SIF_OBJECT_STATE");
            sb.append( "[ " );
            sb.append( "ROWID_SIF_OBJECT_STATE" );
            sb.append( '=' );
            if (mRowId == null)
            {
                sb.append("null");
            } else { 
                sb.append( mRowId.toString() );
            } 
            sb.append( ' ' );
            sb.append( "CREATOR" );
            sb.append( '=' );
            if (mCreator == null)
            {
                sb.append("null");
            } else { 
                sb.append( mCreator.toString() );
            } 
            sb.append( ' ' );
            sb.append( "LAST_UPDATE_DATE" );
            sb.append( '=' );
            if (mLastUpdateDate == null)
            {
                sb.append("null");
            } else { 
                sb.append( mLastUpdateDate.toString() );
            } 
            sb.append( ' ' );
            sb.append( "UPDATED_BY" );
            sb.append( '=' );
            if (mUpdatedBy == null)
            {
                sb.append("null");
            } else { 
                sb.append( mUpdatedBy.toString() );
            } 
            sb.append( ' ' );
            sb.append( "OBJECT_UID" );
            sb.append( '=' );
            if (mObjectUid == null)
            {
                sb.append("null");
            } else { 
                sb.append( mObjectUid.toString() );
            } 
            sb.append( ' ' );
            sb.append( "CHECKSUM" );
            sb.append( '=' );
            if (mChecksum == null)
            {
                sb.append("null");
            } else { 
                sb.append( mChecksum.toString() );
            } 
            sb.append( ' ' );
            sb.append( "GENERATED_OBJECT_TYPE" );
            sb.append( '=' );
            if (mGeneratedObjectType == null)
            {
                sb.append("null");
            } else { 
                sb.append( mGeneratedObjectType.toString() );
            } 
            sb.append( ' ' );
            sb.append( "]" );
            log.debug(sb.toString());
        }              
    }

}
