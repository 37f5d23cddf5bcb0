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
 * <p>Data access object for C_REPOS_SAM_PROVIDER_PROP table.</p>
 *
 */
public class ReposSamProviderPropertyDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable,
    ReposSamProviderPropertyDataObject
{
    /**
     * Logger that is good to use in this class.
     */
    private static Logger log = Logger.getLogger( ReposSamProviderPropertyDataAccessObject.class );

    /**
     * Row unique identifier of SAM provider with this property
     */
    private String mRowId = null;
    /**
     * The SAM provider property identifier
     */
    private String mName = null;
    /**
     * Date this property was created
     */
    private Timestamp mCreateDate = null;
    /**
     * User who created this property
     */
    private String mCreator = null;
    /**
     * The date this property was last updated
     */
    private Timestamp mLastUpdateDate = null;
    /**
     * User to last update this property
     */
    private String mUpdatedBy = null;
    /**
     * Property value
     */
    private String mValue = null;
    /**
     * Property identifier as last stored, kept while the name is changed locally
     */
    private transient String mOldName = null;
    /**
     * The name of the ROWID_SAM_PROVIDER field
     */
    public static final String ROWID_SAM_PROVIDER = "ROWID_SAM_PROVIDER";
    /**
     * The name of the PROPERTY_NAME field
     */
    public static final String PROPERTY_NAME = "PROPERTY_NAME";
    /**
     * The name of the CREATE_DATE field
     */
    public static final String CREATE_DATE = "CREATE_DATE";
    /**
     * The name of the CREATOR field
     */
    public static final String CREATOR = "CREATOR";
    /**
     * The name of the LAST_UPDATE_DATE field
     */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    /**
     * The name of the UPDATED_BY field
     */
    public static final String UPDATED_BY = "UPDATED_BY";
    /**
     * The name of the PROPERTY_VALUE field
     */
    public static final String PROPERTY_VALUE = "PROPERTY_VALUE";
    /**
     * The name of the C_REPOS_SAM_PROVIDER_PROP table
     */
    public static final String C_REPOS_SAM_PROVIDER_PROP = "C_REPOS_SAM_PROVIDER_PROP";

    /**
     * Create a basic data object of the specified type.
     *
     * @param type The data object type this object should contain.
     */
    public ReposSamProviderPropertyDataAccessObject( DataObjectType type )
    {
        super( type );
        mRowId = null;
        mName = null;
        mCreateDate = null;
        // New objects default the creator to "CMX"; forceExisting clears it again, and commit
        // overwrites it with the modifying user on insert.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mValue = null;
    }

    /**
     * Create a data access object of the specified type from the persisted storage
     * with the given primary key.
     *
     * @param type The data object type this data object is representing.
     * @param rowId The key for this data object.
     */
    public ReposSamProviderPropertyDataAccessObject( DataObjectType type, String rowId )
    {
        this( type );
        setPrimaryKey( rowId );
    }

    /**
     * Func: <code>ReposSamProviderPropertyDataAccessObject</code>:
     * <p>Create a basic data object.</p>
     */
    public ReposSamProviderPropertyDataAccessObject()
    {
        this( DataObjectType.SAM_PROVIDER_PROPERTY );
    }

    /**
     * Func: <code>ReposSamProviderPropertyDataAccessObject</code>:
     * <p>Create a data object from the persisted storage with the given primary key.</p>
     *
     * @param rowId The key for this data object.
     */
    public ReposSamProviderPropertyDataAccessObject( String rowId )
    {
        this( DataObjectType.SAM_PROVIDER_PROPERTY, rowId );
    }

    /**
     * Determine whether or not this data object is the same as other.
    *
     * @param obj The data object to test for equality to this object.
     * @return true if this data object is identical to other, false otherwise.
     */
    public boolean equals( Object obj )
    {
        if( obj instanceof ReposSamProviderPropertyDataAccessObject )
        {
            ReposSamProviderPropertyDataAccessObject dataObject = (ReposSamProviderPropertyDataAccessObject)obj;

            // Two objects with keys compare by row key plus property name; when either has no key,
            // only the same instance is equal.
            if( ( dataObject.getPrimaryKey() != null ) && ( getPrimaryKey() != null ) )
            {
                // For example, key "ABC" and name "host" give "ABChost" on both sides.
                return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
            }
            else
            {
                return ( dataObject == this );
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Ensure that this data access object is set to its initial, new state.
    */
    public void setToInitialValues()
    {
        if( mRowId == null )
        {
            mRowId = null;
        }
        if( mName == null )
        {
            mName = null;
        }
        if( mCreateDate == null )
        {
            mCreateDate = null;
        }
        if( mCreator == null )
        {
            mCreator = null;
        }
        if( mLastUpdateDate == null )
        {
            mLastUpdateDate = null;
        }
        if( mUpdatedBy == null )
        {
            mUpdatedBy = null;
        }
        if( mValue == null )
        {
            mValue = null;
        }
    }

    /**
     * Allows the status to be forced to existing.  Should only be used
     * when the object already exists in the persistant storage.
     */
    public void forceExisting()
    {
        // Objects forced to existing were not created here, so the constructor's creator default
        // must not be written on a later update.
        super.forceExisting();
        //
        // Drop the creator default set by the constructor.
        //
        mCreator = null;
    }

    /**
     * Get this super class's key and concatenate it with this's
     *
     * @return The concatenated key
     */
    public String getFullPrimaryKey()
    {
        String fullPrimaryKey = getPrimaryKey();
        // The name is appended with no separator, so a null name yields the key followed by
        // "null", and distinct key/name pairs can concatenate to the same string.
        fullPrimaryKey += mName;
        return fullPrimaryKey;
    }

    /**
     * Export this object to an XML specification.
     *
     * @param targetDocument The document to use to create the element.
     * @return The element, not inserted into the document, that references this object.
     */
    public Element toXml( Document targetDocument )
    {
        return null;
    }

    /**
     * Imports this object from an XML specification.
     *
     * @param xmlElement The element in the XML that references this object.
     */
    public void fromXml( Element xmlElement )
    {
        //
        // Convert ROWID_SAM_PROVIDER data from String to RowID
        String columnData = xmlElement.getAttribute( ROWID_SAM_PROVIDER );
        // An empty attribute, which DOM returns for a missing one, is stored as null rather than
        // as an empty string.
        if( columnData.length() > 0 )
        {
            mRowId = columnData;
        }
        else
        {
            mRowId = null;
        }
        //
        // Convert PROPERTY_NAME data from String to String
        columnData = xmlElement.getAttribute( PROPERTY_NAME );
        if( columnData.length() > 0 )
        {
            mName = columnData;
        }
        else
        {
            mName = null;
        }
        //
        // CREATE_DATE is not read from the XML
        columnData = xmlElement.getAttribute( CREATE_DATE );
        // Both branches leave the date null, so any CREATE_DATE in the XML is ignored.
        if( columnData.length() > 0 )
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }
        //
        // Convert CREATOR data from String to String
        columnData = xmlElement.getAttribute( CREATOR );
        if( columnData.length() > 0 )
        {
            mCreator = columnData;
        }
        else
        {
            // A missing CREATOR falls back to the same "CMX" default the constructor uses.
            mCreator = "CMX";
        }
        //
        // LAST_UPDATE_DATE is not read from the XML
        columnData = xmlElement.getAttribute( LAST_UPDATE_DATE );
        if( columnData.length() > 0 )
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }
        //
        // Convert UPDATED_BY data from String to String
        columnData = xmlElement.getAttribute( UPDATED_BY );
        if( columnData.length() > 0 )
        {
            mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }
        //
        // Convert PROPERTY_VALUE data from String to String
        columnData = xmlElement.getAttribute( PROPERTY_VALUE );
        if( columnData.length() > 0 )
        {
            mValue = columnData;
        }
        else
        {
            mValue = null;
        }
        // Requires a non-empty ROWID_SAM_PROVIDER attribute; an empty one leaves the row id null
        // and this line throws NullPointerException.
        super.setPrimaryKey( mRowId.toString() );
        // The imported object is treated as already stored, so a later commit does nothing until a
        // setter marks it changed.
        markAsExisting();
    }

    /**
     * Commit the local changes to the database (insert, update, delete, or ignore).
     *
     * @param connectionData Some abstract data describing the connection.  May be needed for
     * parsing the object so the data object can retrieve the type of connection used.
     * @param connection An existing connection to the database to use for this object.
     * @throws SQLException If there is an error during the processing of the commit.
     * @throws DataAccessException If the commit fails.
     */
    @SuppressWarnings("deprecation")
    public void commit( ConnectionData connectionData, Connection connection )
        throws SQLException, DataAccessException
    {
        log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );
        // Unchanged objects skip the database entirely; NULL status means no data and is refused.
        if( getDataStatus().equals( DataStatus.EXISTING ) )
        {
            log.debug( "Hasn't changed, so doesn't need committing." );
            return;
        }
        if( getDataStatus().equals( DataStatus.NULL ) )
        {
            throw new DataAccessException( "This data object has no valid data.  It cannot be commited: "
                                           + getDataAccessObjectDescription(), log );
        }
        if( getDataStatus().equals( DataStatus.NEW ) )
        {
            // A key is generated only for new rows lacking one; an empty-string key counts as
            // missing only when keyType is 1.
            if( ( mRowId == null ) || ( ( keyType == 1 ) && ( mRowId.toString().equals( "" ) ) ) )
            {
                setPrimaryKey( generateNewRowId( connectionData, connection ) );
            }
        }
        Statement statement = null;
        String query = null;
        try
        {
            // The update timestamp is taken once per commit and written for both insert and
            // update.
            mLastUpdateDate = new Timestamp( new Date().getTime() );
            if( getDataStatus().equals( DataStatus.NEW ) )
            {
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto( C_REPOS_SAM_PROVIDER_PROP );
                // Empty strings are turned into null so the column is left out of the insert and
                // the database default or NULL applies.
                if( ( mRowId != null ) && ( mRowId.equals( "" ) ) )
                {
                    mRowId = null;
                }
                if( ( mName != null ) && ( mName.equals( "" ) ) )
                {
                    mName = null;
                }
                if( ( mCreator != null ) && ( mCreator.equals( "" ) ) )
                {
                    mCreator = null;
                }
                if( ( mUpdatedBy != null ) && ( mUpdatedBy.equals( "" ) ) )
                {
                    mUpdatedBy = null;
                }
                if( ( mValue != null ) && ( mValue.equals( "" ) ) )
                {
                    mValue = null;
                }
                // Columns are added only for non-null fields, and values below must be bound in
                // exactly this order and under the same conditions or parameters will shift.
                if( mRowId != null )
                {
                    insertStatement.addToColumnList( ROWID_SAM_PROVIDER );
                }
                if( mName != null )
                {
                    insertStatement.addToColumnList( PROPERTY_NAME );
                }
                if( mCreator != null )
                {
                    insertStatement.addToColumnList( CREATOR );
                }
                // CREATE_DATE is never inserted, so its value comes from the database.
                if( mLastUpdateDate != null )
                {
                    insertStatement.addToColumnList( LAST_UPDATE_DATE );
                }
                if( mUpdatedBy != null )
                {
                    insertStatement.addToColumnList( UPDATED_BY );
                }
                if( mValue != null )
                {
                    insertStatement.addToColumnList( PROPERTY_VALUE );
                }
                PreparedStatement ps = insertStatement.getPreparedStatement( connection );
                query = insertStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                logObjectValues();
                if( mRowId != null )
                {
                    ps.setString( columnIndex++, mRowId );
                }
                if( mName != null )
                {
                    ps.setString( columnIndex++, mName );
                }
                if( mCreator != null )
                {
                    ps.setString( columnIndex++, mCreator );
                }
                if( mLastUpdateDate != null )
                {
                    ps.setTimestamp( columnIndex++, mLastUpdateDate );
                }
                if( mUpdatedBy != null )
                {
                    ps.setString( columnIndex++, mUpdatedBy );
                }
                if( mValue != null )
                {
                    ps.setString( columnIndex++, mValue );
                }
                int rowCount = ps.executeUpdate();
                //
                // If it didn't insert any row, something is wrong...
                if( rowCount <= 0 )
                {
                    throw new DataAccessException( "dataObject insert failed: count = " + rowCount, log );
                }
                // Throws NullPointerException if the row id was null or empty, since the insert
                // then omitted it and the key stays null.
                super.setPrimaryKey( mRowId.toString() );
                mOldName = null;
                markAsExisting();
            }
            else if( getDataStatus().equals( DataStatus.DELETED ) )
            {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom( C_REPOS_SAM_PROVIDER_PROP );
                StringBuffer whereClause =
                    new StringBuffer( ROWID_SAM_PROVIDER );
                whereClause.append( " = ?" );
                whereClause.append( " AND " + PROPERTY_NAME );
                whereClause.append( " = ?" );
                deleteStatement.getWhereClause().setClause( whereClause.toString() );
                PreparedStatement ps = deleteStatement.getPreparedStatement( connection );
                query = deleteStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                logObjectValues();
                // Key values are padded to 14 characters, which matches fixed-width key columns;
                // the unpadded values used on insert do not get this treatment.
                ps.setString( columnIndex++, padString( mRowId, 14 ) );
                ps.setString( columnIndex++, padString( mName, 14 ) );
                int rowCount = ps.executeUpdate();
                if( rowCount <= 0 )
                {
                    // Deleting no row is only logged, and the object is still marked null
                    // afterwards.
                    log.error( "dataObject delete failed: count = " + rowCount );
                }
                markAsNull();
            }
            else if( getDataStatus().equals( DataStatus.CHANGED ) )
            {
                if( ( mName != null ) && ( mName.equals( "" ) ) )
                {
                    mName = null;
                }
                if( ( mCreator != null ) && ( mCreator.equals( "" ) ) )
                {
                    mCreator = null;
                }
                if( ( mUpdatedBy != null ) && ( mUpdatedBy.equals( "" ) ) )
                {
                    mUpdatedBy = null;
                }
                if( ( mValue != null ) && ( mValue.equals( "" ) ) )
                {
                    mValue = null;
                }
                // Creator is cleared so CREATE data is never rewritten on update, whatever
                // setCreator stored.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate( C_REPOS_SAM_PROVIDER_PROP );
                StringBuffer whereClause =
                    new StringBuffer( ROWID_SAM_PROVIDER );
                whereClause.append( " = ?" );
                whereClause.append( " AND " + PROPERTY_NAME );
                whereClause.append( " = ?" );
                updateStatement.getWhereClause().setClause( whereClause.toString() );
                // PROPERTY_NAME is both a SET column and part of the WHERE key, so renaming a
                // property matches the row by its stored name and sets the new one.
                if( mName != null )
                {
                    updateStatement.addColumn( PROPERTY_NAME );
                }
                if( mCreator != null )
                {
                    updateStatement.addColumn( CREATOR );
                }
                if( mLastUpdateDate != null )
                {
                    updateStatement.addColumn( LAST_UPDATE_DATE );
                }
                if( mUpdatedBy != null )
                {
                    updateStatement.addColumn( UPDATED_BY );
                }
                if( mValue != null )
                {
                    updateStatement.addColumn( PROPERTY_VALUE );
                }
                PreparedStatement ps = updateStatement.getPreparedStatement( connection );
                query = updateStatement.getPreparedStatementQuery();
                statement = ps;
                int columnIndex = 1;
                logObjectValues();
                //
                //Only the columns with setting for change data
                //have been added to the prepared
                //statement so we only add values for those columns
                if( mName != null )
                {
                    ps.setString( columnIndex++, mName );
                }
                if( mCreator != null )
                {
                    ps.setString( columnIndex++, mCreator );
                }
                if( mLastUpdateDate != null )
                {
                    ps.setTimestamp( columnIndex++, mLastUpdateDate );
                }
                if( mUpdatedBy != null )
                {
                    ps.setString( columnIndex++, mUpdatedBy );
                }
                if( mValue != null )
                {
                    ps.setString( columnIndex++, mValue );
                }
                //
                //Set Object varchar key values
                ps.setString( columnIndex++, padString( mRowId, 14 ) );
                // The WHERE binds come after every SET value, matching the placeholder order of an
                // UPDATE statement.
                ps.setString( columnIndex++, padString( ( mOldName != null ) ? mOldName : mName, 14 ) );
                //
                //Execute statement
                int rowCount = ps.executeUpdate();
                //
                //If it didn't update any row, something is wrong...
                if( rowCount <= 0 )
                {
                    throw new DataAccessException( "dataObject update failed: count = " + rowCount, log );
                }
                mOldName = null;
                markAsExisting();
            }
        }
        catch( SQLException exception )
        {
            // Every SQL failure in the write is rethrown with the failing query text attached.
            throw new DataAccessException( "SIP-05001", null, query, exception );
        }
        finally
        {
            try
            {
                if( statement != null )
                {
                    statement.close();
                }
            }
            catch( SQLException e )
            {
                //
                //Ignore error
                log.warn( "Failure when trying to close statement during commit", e );
            }
        }
    }

    /**
     * Populate this data object with the values of the result set.
     *
     * @param data Result that contains data for the data object to contain.
     * @throws SQLException If there is an error during the processing of the commit.
     * @throws DataAccessException If there is some other internal problem.
     */
    public void populate( ResultSet data )
        throws SQLException, DataAccessException
    {
        // Trimming removes the padding of fixed-width key columns; a NULL column makes getString
        // return null and this trim throws before wasNull is checked.
        mRowId = data.getString( ROWID_SAM_PROVIDER ).trim();
        if( data.wasNull() )
        {
            mRowId = null;
        }
        mName = data.getString( PROPERTY_NAME );
        if( data.wasNull() )
        {
            mName = null;
        }
        else
        {
            mName = mName.trim();
        }
        mCreateDate = data.getTimestamp( CREATE_DATE );
        if( data.wasNull() )
        {
            mCreateDate = null;
        }
        mCreator = data.getString( CREATOR );
        if( data.wasNull() )
        {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp( LAST_UPDATE_DATE );
        if( data.wasNull() )
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString( UPDATED_BY );
        if( data.wasNull() )
        {
            mUpdatedBy = null;
        }
        mValue = data.getString( PROPERTY_VALUE );
        if( data.wasNull() )
        {
            mValue = null;
        }
        
        // Empty strings read back are normalised to null to match how commit writes them.
        if( ( mRowId != null ) && ( mRowId.equals( "" ) ) )
        {
            mRowId = null;
        }
        if( ( mName != null ) && ( mName.equals( "" ) ) )
        {
            mName = null;
        }
        if( ( mCreator != null ) && ( mCreator.equals( "" ) ) )
        {
            mCreator = null;
        }
        if( ( mUpdatedBy != null ) && ( mUpdatedBy.equals( "" ) ) )
        {
            mUpdatedBy = null;
        }
        if( ( mValue != null ) && ( mValue.equals( "" ) ) )
        {
            mValue = null;
        }
       
        // The row id must be present here; the loaded object starts out existing with no prior
        // status.
        setPrimaryKey( mRowId.toString() );
        mOldName = null;
        markAsExisting();
        clearOldStatus();
    }

    /**
     * Get a byte[] from a Blob.
     *
     * @param blob The source Blob.
     * @return The byte[] that Blob represents.
     * @throws SQLException If there is an error during the processing of the Blob.
     */
    private byte[] byteArray( Blob blob )
        throws SQLException
    {
        if( blob == null )
        {
            return null;
        }
        // Blob positions start at 1, and the length is cast to int, so blobs beyond
        // Integer.MAX_VALUE bytes cannot be read this way.
        return blob.getBytes( 1L, (int)blob.length() );
    }

    /**
     * Set this data object's primary key.
     *
     * @param primaryKey The key of the data object.
     */
    public void setPrimaryKey( String primaryKey )
    {
        super.setPrimaryKey( primaryKey );
        // The base key and the row id field are kept the same value on every key change.
        mRowId = primaryKey;
    }

    /**
     * The object implements the writeExternal method to save its own contents
     * by calling the methods of DataOutput for its primitive values and
     * calling the writeObject method of ObjectOutput for objects, strings,
     * and arrays.
     *
     * @param out the stream to write the object to
     * @exception IOException Includes any I/O exceptions that may occur
     */
    public void writeExternal( ObjectOutput out )
        throws IOException
    {
        // Fields are written after the base class state and must be read back in this exact order
        // and type.
        super.writeExternal( out );
        out.writeObject( mRowId );
        out.writeObject( mName );
        out.writeObject( mCreateDate );
        out.writeObject( mCreator );
        out.writeObject( mLastUpdateDate );
        out.writeObject( mUpdatedBy );
        out.writeObject( mValue );
    }

    /**
     * The object implements the readExternal method to restore its
     * contents by calling the methods of DataInput for primitive
     * types and readObject for objects, strings and arrays.  The
     * readExternal method must read the values in the same sequence
     * and with the same types as were written by writeExternal.
     *
     * @param in the stream to read data from in order to restore the object
     * @exception IOException if I/O errors occur
     * @exception ClassNotFoundException If the class for an object being
     * restored cannot be found.
     */
    public void readExternal( ObjectInput in )
        throws IOException, ClassNotFoundException
    {
        super.readExternal( in );
        mRowId = (String) in.readObject();
        mName = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mValue = (String) in.readObject();
    }

    /**
     * Get the value of row unique identifier of SAM provider with this property.
     *
     * @return value of row unique identifier of SAM provider with this property.
     */
    public String getRowId()
    {
        return mRowId;
    }

    /**
     * Get the value of the SAM provider property identifier.
     *
     * @return value of the SAM provider property identifier.
     */
    public String getName()
    {
        return ( mName );
    }

    /**
     * Set a new value for the SAM provider property identifier.
     *
     * @param name New value for the SAM provider property identifier.
     */
    public void setName( String name )
    {
        // Only a real change, including to or from null, marks the object as changed, so setting
        // the same value does not cause an update.
        if( ( name != mName ) && ( ( name == null ) || ( !( name.equals( mName ) ) ) ) )
        {
            if( mOldName == null )
            {
                mOldName = mName;
            }
            mName = name;
            markAsChanged();
        }
    }

    /**
     * Get the value of date this property was created.
     *
     * @return value of date this property was created.
     */
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    /**
     * Get the value of user who created this property.
     *
     * @return value of user who created this property.
     */
    public String getCreator()
    {
        return ( mCreator );
    }

    /**
     * Set a new value for the user who created this property.
     *
     * @param creator New value for the user who created this property.
     */
    public void setCreator( String creator )
    {
        if( ( creator != mCreator ) && ( ( creator == null ) || ( !( creator.equals( mCreator ) ) ) ) )
        {
            mCreator = creator;
            markAsChanged();
        }
    }

    /**
     * Get the value of the date this property was last updated.
     *
     * @return value of the date this property was last updated.
     */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /**
     * Get the value of user to last update this property.
     *
     * @return value of user to last update this property.
     */
    public String getUpdatedBy()
    {
        return ( mUpdatedBy );
    }

    /**
     * Get the value of property value.
     *
     * @return value of property value.
     */
    public String getValue()
    {
        return ( mValue );
    }

    /**
     * Set a new value for the property value.
     *
     * @param value New value for the property value.
     */
    public void setValue( String value )
    {
        if( ( value != mValue ) && ( ( value == null ) || ( !( value.equals( mValue ) ) ) ) )
        {
            mValue = value;
            markAsChanged();
        }
    }

    /**
     * Func: <code>logObjectValues</code>:
     * <p>Log the written column values of this object at debug level.</p>
     */
    private void logObjectValues()
    {
        if( log.isDebugEnabled() )
        {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_SAM_PROVIDER_PROP);
            sb.append("[ ");
            sb.append(ROWID_SAM_PROVIDER);
            sb.append('=');
            if( mRowId == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append( mRowId.toString() );
            }
            sb.append(' ');
            sb.append(PROPERTY_NAME);
            sb.append('=');
            if( mName == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append( mName.toString() );
            }
            sb.append(' ');
            sb.append(CREATOR);
            sb.append('=');
            if( mCreator == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append( mCreator.toString() );
            }
            sb.append(' ');
            sb.append(LAST_UPDATE_DATE);
            sb.append('=');
            if( mLastUpdateDate == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append( mLastUpdateDate.toString() );
            }
            sb.append(' ');
            sb.append(UPDATED_BY);
            sb.append('=');
            if( mUpdatedBy == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append( mUpdatedBy.toString() );
            }
            sb.append(' ');
            sb.append(PROPERTY_VALUE);
            sb.append('=');
            if( mValue == null )
            {
                sb.append("null");
            }
            else
            {
                sb.append( mValue.toString() );
            }
            sb.append(' ');
            sb.append("]");
            log.debug( sb.toString() );
        }
    }
}
