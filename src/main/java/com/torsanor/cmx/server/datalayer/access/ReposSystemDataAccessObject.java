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
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** 
 * The Data Access Object for storing the data in table C_REPOS_SYSTEM.  It is designed to be called by
 * the ReposSystemDataAccessObject Director.  The ReposSystemDataObjectDirector should be used to access
 * these objects.
 *
 * <p>The elements of this class are intended for external use to access information that is entered in this table.
 *
 * <p><bold>Dev. Note:</bold> The primary key is defined in the super class <code>DataAccesObject</code>.
 */
public class ReposSystemDataAccessObject extends DataAccessObject
                                      implements Externalizable,
                                                 DataAccessObjectForDatabase,
                                                 ConvertableDataObject,
                                                 Cloneable,
                                                 ReposSystemDataObject
{
    private static Logger log =
        Logger.getLogger(ReposSystemDataAccessObject.class);

    /**
     * The primary key for this object.
     */
    private String mRowId = null;
    private java.sql.Timestamp mCreateDate = null;
    private String mCreator = null;
    private java.sql.Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mName = null;
    private String mDescription = null;
    private Integer mDefaultSystemIndicator = null;
    private Integer mSmosIndicator = null;
    private java.sql.Timestamp mLastLoadDate = null;

    /**
     * The column names of the table used to populate this data object.
     */
    public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String SYSTEM_NAME = "SYSTEM_NAME";
    public static final String DESCRIPTION = "DESCRIPTION";
    public static final String ADMIN_IND = "ADMIN_IND";
    public static final String SMOS_IND = "SMOS_IND";
    public static final String LAST_LOAD_DATE = "LAST_LOAD_DATE";

    /**
     * The name of the table used to populate this data object.
     */
    public static final String C_REPOS_SYSTEM = "C_REPOS_SYSTEM";

    /**
     * The standard constructor.
     * @param dataType the <code>DataObjectType</code>
     */
    public ReposSystemDataAccessObject( DataObjectType dataType )
    {
        super( dataType );

        // Set to default values, as the data requires...
        mRowId = null;
        mCreateDate = null;
        // Placeholder creator; replaced by the modifying user when a new object is committed.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mName = null;
        mDescription = null;
        mDefaultSystemIndicator = 0;
        mSmosIndicator = 0;
        // The load date starts as the time the object is built.
        mLastLoadDate = new java.sql.Timestamp( (new java.util.Date()).getTime() );
    }

    /**
     * An alternate constructor which also sets the primary key.
     * @param dataType the <code>DataObjectType</code>
     * @param primaryKey the primary key of the object.
     */
    public ReposSystemDataAccessObject( DataObjectType dataType, String primaryKey )
    {
        this( dataType );
        setPrimaryKey( primaryKey );
    }

    /**
     * The default constructor.
     */
    public ReposSystemDataAccessObject()
    {
        this( DataObjectType.SYSTEM );
    }

    /**
     * The constructor which takes a primary key.
     * @param primaryKey the primary key of the object.
     */
    public ReposSystemDataAccessObject( String primaryKey )
    {
        this( DataObjectType.SYSTEM, primaryKey );
    }

    /**
     * Equality is tested by comparison primary keys. Objects with the same primary key are
     * considered to be equivalent.  Two "new objects" (objects whose primary key hasn't
     * been assigned yet) are only equal if they are actually the same object.
     * @param obj the object to compare to.
     * @return true if the <code>obj</code> record is equivalent to this object.
     */
    public boolean equals( Object obj )
    {
        // Any other type, or null, is never equal to this object.
        if( obj instanceof ReposSystemDataAccessObject )
        {
            ReposSystemDataAccessObject dataObject = (ReposSystemDataAccessObject) obj;
            // If either key is unassigned, only identity counts, so two new objects with equal
            // data are still different.
            if( dataObject.getPrimaryKey() == null || getPrimaryKey() == null )
            {
                return dataObject == this;
            }
            else
            {
                return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
            }
        }
        else
        {
            return false;
        }
    }

    /**
     * Fills only the null fields with their defaults; fields that already hold a value keep it.
     * Only the two indicators get a non-null default, 0.
     */
    public void setToInitialValues()
    {
        if( mRowId == null )
            mRowId = null;
        if( mCreateDate == null )
            mCreateDate = null;
        if( mCreator == null )
            mCreator = null;
        if( mLastUpdateDate == null )
            mLastUpdateDate = null;
        if( mUpdatedBy == null )
            mUpdatedBy = null;
        if( mName == null )
            mName = null;
        if( mDescription == null )
            mDescription = null;
        if( mDefaultSystemIndicator == null )
            mDefaultSystemIndicator = 0;
        if( mSmosIndicator == null )
            mSmosIndicator = 0;
        if( mLastLoadDate == null )
            mLastLoadDate = null;
    } // setToInitialValues

    /**
     * An object forced to EXISTING loses its creator, so the column is never written when this row
     * is updated.
     */
    public void forceExisting()
    {
        super.forceExisting();

        // Clear the creator so it is not written for an existing row.
        mCreator = null;
    } // forceExisting

    /**
     * Returns the full primary key for this object, that is the complete qualifed primary key.
     * <p>For this data type it is the same as <code>getPrimaryKey</code>.
     * @return the full primary key of this object.
     */
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    } // getFullPrimaryKey

    public Element toXml( Document targetDocument )
    {
        return null;
    } // toXml()

    /**
     * Create this Java DataObject from the corresponding XML element.
     * @param xmlElement The xml element specifying the Java DataObject.
     */
    public void fromXml( Element xmlElement )
    {
        // getAttribute returns an empty string for a missing attribute, so length 0 means absent.
        String columnData = xmlElement.getAttribute( ROWID_SYSTEM );

        if( columnData.length() > 0 )
        {
            mRowId = columnData;
        }
        else
        {
            mRowId = null;
        }
        columnData = xmlElement.getAttribute( CREATE_DATE );
        if( columnData.length() > 0 )
        {
            // The creation date is never taken from the XML.
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }
        columnData = xmlElement.getAttribute( CREATOR );
        if( columnData.length() > 0 )
        {
            mCreator = columnData;
        }
        else
        {
            // Same placeholder creator as in the constructor.
            mCreator = "CMX";
        }
        columnData = xmlElement.getAttribute( LAST_UPDATE_DATE );
        if( columnData.length() > 0 )
        {
            // The last update date is never taken from the XML.
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }
        columnData = xmlElement.getAttribute( UPDATED_BY );
        if( columnData.length() > 0 )
        {
            mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }
        columnData = xmlElement.getAttribute( SYSTEM_NAME );
        if( columnData.length() > 0 )
        {
            mName = columnData;
        }
        else
        {
            mName = null;
        }
        columnData = xmlElement.getAttribute( DESCRIPTION );
        if( columnData.length() > 0 )
        {
            mDescription = columnData;
        }
        else
        {
            mDescription = null;
        }
        columnData = xmlElement.getAttribute( ADMIN_IND );
        // A missing indicator becomes 0, while a present one becomes null, so the supplied value
        // is dropped.
        if( columnData.length() > 0 )
        {
            // A given value is not taken from the XML.
            mDefaultSystemIndicator = null;
        }
        else
        {
            mDefaultSystemIndicator = 0;
        }
        columnData = xmlElement.getAttribute( SMOS_IND );
        if( columnData.length() > 0 )
        {
            // A given value is not taken from the XML.
            mSmosIndicator = null;
        }
        else
        {
            mSmosIndicator = 0;
        }
        columnData = xmlElement.getAttribute( LAST_LOAD_DATE );
        if( columnData.length() > 0 )
        {
            // A given value is not taken from the XML.
            mLastLoadDate = null;
        }
        else
        {
            // A missing load date becomes the current time, and a present one becomes null.
            mLastLoadDate = new java.sql.Timestamp( (new java.util.Date()).getTime() );
        }

        // The XML element must carry ROWID_SYSTEM, because the key is taken from mRowId here.
        super.setPrimaryKey( mRowId.toString() );

        // The object loaded from XML is treated as already stored.
        markAsExisting();
    } // fromXml()

    public void commit( ConnectionData connectionData, Connection connection ) throws SQLException,
                                                                                      DataAccessException
    {
        log.debug( "Executing commit (current status = " + getDataStatus() + ")"
                   + " on " + getDataAccessObjectDescription() );

        // What commit does depends on the state of the data we represent.
        if( getDataStatus().equals( DataStatus.EXISTING ) )
        {
            log.debug( "Hasn't changed, so doesn't need committing." );
        } // if we have just been retrieved, we have nothing to do here.
        else if( getDataStatus().equals( DataStatus.NULL ) )
        {
            // Cannot be done on a null object!
            throw new DataAccessException( "This data object has no valid data.  It cannot be commited: "
                                           + getDataAccessObjectDescription(),
                                           log );
        } // if
        else
        {
            if( getDataStatus().equals( DataStatus.NEW ) )
            {
                // A row id that is null, or empty when keyType is 1, counts as unassigned, and a
                // new id is generated before the insert is built.
                if( ( mRowId == null ) ||
                    ( ( keyType == 1 ) &&
                      mRowId.toString().equals( "" ) ) )
                {
                    // No row id yet, so generate one.
                    setPrimaryKey( generateNewRowId( connectionData, connection ) );
                }
            } // if

            // Save its changed data to the database...
            PreparedStatement ps = null;
            DeleteStatementBuilder deleteStatement;
            UpdateStatementBuilder update;
            InsertStatementBuilder insert;
            String sql_statement = null;
            try
            {
                // The update timestamp is taken once per commit and used for both insert and
                // update, so it reflects commit time rather than the time the object was edited.
                java.util.Date currentTime = new java.util.Date();
                mLastUpdateDate = new java.sql.Timestamp( currentTime.getTime() );

                if( getDataStatus().equals( DataStatus.NEW ) )
                {
                    // The creator and updater of a new row are both the modifying user, which
                    // replaces the "CMX" placeholder set by the constructor.
                    mCreator = getModifyingUser();
                    mUpdatedBy = getModifyingUser();

                    insert = getBuilderFactory().createInsertStatementBuilder();
                    insert.setTableToInsertInto( C_REPOS_SYSTEM );
                    // Empty strings are turned into null so the column is left out of the insert
                    // and the database default or NULL applies.
                    if( ( mRowId != null ) && mRowId.equals( "" ) )
                        mRowId = null;
                    if( ( mCreator != null ) && mCreator.equals( "" ) )
                        mCreator = null;
                    if( ( mUpdatedBy != null ) && mUpdatedBy.equals( "" ) )
                        mUpdatedBy = null;
                    if( ( mName != null ) && mName.equals( "" ) )
                        mName = null;
                    if( ( mDescription != null ) && mDescription.equals( "" ) )
                        mDescription = null;
                    // Each non-null field adds one column here. The binding block below must test
                    // the same fields in the same order, or parameter positions shift; for
                    // example, with a null description, SMOS_IND becomes parameter 6 rather than
                    // 7.
                    if( mRowId != null )
                        insert.addToColumnList( ROWID_SYSTEM );
                    if( mCreator != null )
                        insert.addToColumnList( CREATOR );
                    if( mLastUpdateDate != null )
                        insert.addToColumnList( LAST_UPDATE_DATE );
                    if( mUpdatedBy != null )
                        insert.addToColumnList( UPDATED_BY );
                    if( mName != null )
                        insert.addToColumnList( SYSTEM_NAME );
                    if( mDescription != null )
                        insert.addToColumnList( DESCRIPTION );
                    // CREATE_DATE, ADMIN_IND and LAST_LOAD_DATE are never part of the insert, so
                    // their values in this object are not written for a new row.
                    if( mSmosIndicator != null )
                        insert.addToColumnList( SMOS_IND );

                    ps = insert.getPreparedStatement( connection );
                    sql_statement = insert.getPreparedStatementQuery();
                    // JDBC parameter indexes start at 1, and i advances only for the columns added
                    // above.
                    int i = 1;

                    logObjectValues();

                    if( mRowId != null )
                        ps.setString( i++, mRowId );
                    if( mCreator != null )
                        ps.setString( i++, mCreator );
                    if( mLastUpdateDate != null )
                        ps.setTimestamp( i++, mLastUpdateDate );
                    if( mUpdatedBy != null )
                        ps.setString( i++, mUpdatedBy );
                    if( mName != null )
                        ps.setString( i++, mName );
                    if( mDescription != null )
                        ps.setString( i++, mDescription );
                    if( mSmosIndicator != null )
                        ps.setInt( i++, mSmosIndicator.intValue() );

                    int count = ps.executeUpdate();
                    // A count of zero or less is treated as failure, and the object keeps its NEW
                    // status because markAsExisting is not reached.
                    if( count <= 0 )
                    {
                        throw new DataAccessException( "dataObject insert failed: count = " + count, log );
                    }
    
                    // mRowId may have changed, so store the key again.
                    super.setPrimaryKey( mRowId.toString() );
                    // After a successful insert the object counts as stored, so a second commit
                    // does nothing until it is changed again.
                    markAsExisting();
                }
                else if( getDataStatus().equals( DataStatus.DELETED ) )
                {
                    // Delete this object from the database.  
                    deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                    deleteStatement.setTableToDeleteFrom( C_REPOS_SYSTEM );

                    // Rows are deleted only by row id; no other column takes part in the match.
                    StringBuffer whereClause = new StringBuffer( ROWID_SYSTEM
                                                                 + " = ?" );

                    // set the where clause...
                    deleteStatement.getWhereClause().setClause( whereClause.toString() );

                    // prepare the parameterized statement to pass in the parameters...
                    ps = deleteStatement.getPreparedStatement( connection );
                    sql_statement = deleteStatement.getPreparedStatementQuery();
                    int i = 1;

                    logObjectValues();

                    // The row id is padded to a width of 14 before binding, so the value compared
                    // against ROWID_SYSTEM always has that length.
                    ps.setString( i++, padString( mRowId, 14 ) );

                    int count = ps.executeUpdate();
                    // Unlike insert and update, a delete that affects no row is only logged and
                    // does not throw, and the object still becomes NULL.
                    if( count <= 0 )
                    {
                        log.error( "dataObject delete failed: count = " + count );
                    }

                    // After the delete the object is NULL, so any further commit throws.
                    markAsNull();
                }
                else if( getDataStatus().equals( DataStatus.CHANGED ) )
                {
                    // Treat empty strings as null.
                    if( ( mCreator != null ) && mCreator.equals( "" ) )
                        mCreator = null;
                    // Empty strings are treated as null so that those columns are left out of the
                    // update.
                    if( ( mUpdatedBy != null ) && mUpdatedBy.equals( "" ) )
                        mUpdatedBy = null;
                    if( ( mName != null ) && mName.equals( "" ) )
                        mName = null;
                    if( ( mDescription != null ) && mDescription.equals( "" ) )
                        mDescription = null;

                    // The CREATOR is never updated.
                    mCreator = null;

                    // The updater is always overwritten with the modifying user, whatever value
                    // was set before.
                    mUpdatedBy = getModifyingUser();

                    update = getBuilderFactory().createUpdateStatementBuilder();
                    update.setTableToUpdate( C_REPOS_SYSTEM );

                    StringBuffer whereClause = new StringBuffer( ROWID_SYSTEM
                                                                 + " = ?" );

                    // set the where clause...
                    update.getWhereClause().setClause( whereClause.toString() );

                    // now add the rest of the columns...
                    if( mCreator != null )
                        update.addColumn( CREATOR );
                    // The SET columns are added in this order, and the binding block below must
                    // follow the same order and conditions; the WHERE parameter is always bound
                    // last.
                    if( mLastUpdateDate != null )
                        update.addColumn( LAST_UPDATE_DATE );
                    if( mUpdatedBy != null )
                        update.addColumn( UPDATED_BY );
                    if( mName != null )
                        update.addColumn( SYSTEM_NAME );
                    // DESCRIPTION is always part of the update, so a null or empty description
                    // clears the stored value instead of keeping it.
                    if( mDescription != null )
                        update.addColumn( DESCRIPTION );
                    else
                        update.addColumn( DESCRIPTION );
                    // Both indicators are written; LAST_LOAD_DATE is never updated here.
                    if( mDefaultSystemIndicator != null )
                        update.addColumn( ADMIN_IND );
                    if( mSmosIndicator != null )
                        update.addColumn( SMOS_IND );

                    // prepare the parameterized statement to pass in the parameters...
                    ps = update.getPreparedStatement( connection );
                    sql_statement = update.getPreparedStatementQuery();
                    int i = 1;

                    logObjectValues();

                    if( mCreator != null )
                        ps.setString( i++, mCreator );
                    if( mLastUpdateDate != null )
                        ps.setTimestamp( i++, mLastUpdateDate );
                    if( mUpdatedBy != null )
                        ps.setString( i++, mUpdatedBy );
                    if( mName != null )
                        ps.setString( i++, mName );
                    if( mDescription != null )
                        ps.setString( i++, mDescription );
                    else  // A missing description clears the column.
                        ps.setNull( i++, Types.VARCHAR );
                    if( mDefaultSystemIndicator != null )
                        ps.setInt( i++, mDefaultSystemIndicator.intValue() );
                    if( mSmosIndicator != null )
                        ps.setInt( i++, mSmosIndicator.intValue() );

                    // The row id in the WHERE clause is padded to 14 in the same way as in delete,
                    // and it is bound after all SET values.
                    ps.setString( i++, padString( mRowId, 14 ) );

                    int count = ps.executeUpdate();
                    // An update that matches no row throws, so the status stays CHANGED and a
                    // later commit tries again.
                    if( count <= 0 )
                    {
                        throw new DataAccessException( "dataObject update failed: count = " + count, log );
                    }

                    markAsExisting();
                }
            }
            catch( SQLException sqle )
            {
                // The SQL text is passed along for diagnostics; it is still null if the failure
                // happened before a statement was prepared.
                throw new DataAccessException( "SIP-05001", null, sql_statement, sqle );
            }
            finally
            {
                // The statement is closed on every path, and a failure to close is only logged so
                // it cannot hide the original exception.
                try
                {
                    if( ps != null ) ps.close();
                }
                catch( SQLException sqle )
                {
                    log.warn( "Failure when trying to close statement during commit", sqle );
                } // catches
            } // final
        } // else it must have been changed in some way...
    } // commit

    public void populate( ResultSet data ) throws SQLException, DataAccessException
    {
        // The row id is trimmed because it is stored padded; the padding is added back by
        // padString when the id is bound for update or delete.
        mRowId = data.getString( ROWID_SYSTEM ).trim();
        if( data.wasNull() )
        {
            mRowId = null;
        }
        mCreateDate = data.getTimestamp( CREATE_DATE );
        if (data.wasNull())
        {
            mCreateDate = null;
        }
        mCreator = data.getString( CREATOR );
        if (data.wasNull())
        {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp( LAST_UPDATE_DATE );
        if (data.wasNull())
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString( UPDATED_BY );
        if (data.wasNull())
        {
            mUpdatedBy = null;
        }
        mName = data.getString( SYSTEM_NAME );
        if (data.wasNull())
        {
            mName = null;
        }
        mDescription = data.getString( DESCRIPTION );
        if (data.wasNull())
        {
            mDescription = null;
        }
        // getInt returns 0 for SQL NULL, so wasNull is what tells a stored 0 apart from a missing
        // value.
        mDefaultSystemIndicator = Integer.valueOf( data.getInt( ADMIN_IND ) );
        if (data.wasNull())
        {
            mDefaultSystemIndicator = null;
        }
        mSmosIndicator = Integer.valueOf( data.getInt( SMOS_IND ) );
        if (data.wasNull())
        {
            mSmosIndicator = null;
        }
        mLastLoadDate = data.getTimestamp( LAST_LOAD_DATE );
        if (data.wasNull())
        {
            mLastLoadDate = null;
        }

        // Treat empty strings as null.
        if( ( mRowId != null ) && mRowId.equals( "" ) )
            mRowId = null;
        if( ( mCreator != null ) && mCreator.equals( "" ) )
            mCreator = null;
        if( ( mUpdatedBy != null ) && mUpdatedBy.equals( "" ) )
            mUpdatedBy = null;
        if( ( mName != null ) && mName.equals( "" ) )
            mName = null;
        if( ( mDescription != null ) && mDescription.equals( "" ) )
            mDescription = null;

        // The object's primary key is set from the loaded row id.
        setPrimaryKey( mRowId.toString() );

        // A freshly loaded row is EXISTING, so commit does nothing until a setter marks it as
        // changed.
        markAsExisting();

        // Now forget about the old values too, since every value we get should be a database value.
        clearOldStatus();
    } // populate

    /**
     * A utility function for extracting a Blob.
     * @param data the blob to extract.
     * @return the byte array.
     */
    private byte[] byteArray(Blob data) throws SQLException
    {
        if( data == null ) return null;
        // Blob positions start at 1; the length is cast to int, so a blob larger than
        // Integer.MAX_VALUE bytes does not fit this conversion.
        return data.getBytes( 1, (int)data.length() );
    }

    /**
     * Sets the primary key for this object.  When a data object is saved in the database,
     * it is given a row ID. It should be set here.
     * @param primaryKey the primary key of the object.
     */
    public void setPrimaryKey( String primaryKey )
    {
        // The key is stored both in the super class and in mRowId so that commit, equals and
        // getRowId agree.
        super.setPrimaryKey( primaryKey );
        mRowId = primaryKey;
    } // setPrimaryKey



    // --------------------------------------------------------
    // Externalizable interface methods and protocol code...
    // --------------------------------------------------------

    /** 
     * Writes the content of this class out to the stream for marshalling.
     * @param out The stream to write the persistence fields to. 
     * @throws IOException if the stream has trouble writing the object. 
     * @see Externalizable#writeExternal(ObjectOutput)
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // The write order here must match readExternal field for field, including the byte flags
        // before each indicator.
        super.writeExternal(out);

        // write out all the database fields.
        out.writeObject( mRowId );
        out.writeObject( mCreateDate );
        out.writeObject( mCreator );
        out.writeObject( mLastUpdateDate );
        out.writeObject( mUpdatedBy );
        out.writeObject( mName );
        out.writeObject( mDescription );
        // A nullable Integer is written as a flag byte, 0 for null and 1 for present, followed by
        // the int only when the flag is 1.
        if( mDefaultSystemIndicator == null )
        {
            out.writeByte( 0 /*NULL*/ );
        }
        else
        {
            out.writeByte( 1 /*NOT_NULL*/ );
            out.writeInt( mDefaultSystemIndicator.intValue() );
        }
        if( mSmosIndicator == null )
        {
            out.writeByte( 0 /*NULL*/ );
        }
        else
        {
            out.writeByte( 1 /*NOT_NULL*/ );
            out.writeInt( mSmosIndicator.intValue() );
        }
        out.writeObject( mLastLoadDate );
    } // writeExternal(ObjectOutput)

    /** 
     * Reads the content of the class from storage.
     * @param in the input stream to read from.
     * @throws IOException if the stream has trouble reading the object.
     * @throws ClassNotFoundException if the object has troubling restoring referenced objects
     * @see Externalizable#readExternal(ObjectInput)
     */
    public void readExternal(ObjectInput in) throws IOException,
                                                    ClassNotFoundException
    {
        super.readExternal(in);

        byte bool;
        mRowId = (String) in.readObject();
        mCreateDate = (java.sql.Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (java.sql.Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mName = (String) in.readObject();
        mDescription = (String) in.readObject();
        bool = in.readByte();
        // Only a flag of exactly 1 reads an int; any other byte gives null and reads nothing more.
        mDefaultSystemIndicator = (bool == 1) ? Integer.valueOf(in.readInt()) : null;
        bool = in.readByte();
        mSmosIndicator = (bool == 1) ? Integer.valueOf(in.readInt()) : null;
        mLastLoadDate = (java.sql.Timestamp) in.readObject();
    } // readExternal(ObjectInput)



    // -------------------------------------------------
    // Object interface methods and protocol code...
    // -------------------------------------------------

    // Accessor methods.

    public String getRowId()
    {
        return mRowId;
    } // getRowId

    public java.sql.Timestamp getCreateDate()
    {
        return mCreateDate;
    } // getCreateDate

    public String getCreator()
    {
        return mCreator;
    } // getCreator

	public void setCreator( String value )
	{
		// Setting the same value, including null over null, does not mark the object as changed,
		// so no needless update is issued.
		if (value == mCreator || (value != null && value.equals(mCreator))  )
		{
			return;
		}
		mCreator = value;
		markAsChanged();
	} // setCreator

    public java.sql.Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    } // getLastUpdateDate

    public String getUpdatedBy()
    {
        return mUpdatedBy;
    } // getUpdatedBy

    /**
     * @return the <code>String</code> value associated with the name of the system.
     */
    public String getName()
    {
        return mName;
    } // getName

    public void setName( String value )
    {
		if (value == mName || (value != null && value.equals(mName))  )
		{
			return;
		}
		mName = value;
		markAsChanged();
	} // setName

    /**
     * 
     * @return the <code>String</code> value associated with the short description of the system.
     */
    public String getDescription()
    {
        return mDescription;
    } // getDescription
    
    public void setDescription( String value )
    {
		if (value == mDescription || (value != null && value.equals(mDescription))  )
		{
			return;
		}
		mDescription = value;
		markAsChanged();
	} // setDescription

    /**
     * 
     * @return the <code>Integer</code> value which indicates whether this is the default system.
     */
    public Integer getDefaultSystemIndicator()
    {
        return mDefaultSystemIndicator;
    } // getDefaultSystemIndicator
    
    public void setDefaultSystemIndicator( Integer value )
    {
		// Integer.equals compares values, so a new Integer with the same number is not treated as
		// a change.
		if (value == mDefaultSystemIndicator || (value != null && value.equals(mDefaultSystemIndicator))  )
		{
			return;
		}
		mDefaultSystemIndicator = value;
		markAsChanged();
	} // setDefaultSystemIndicator

    /**
     * 
     * @return the <code>Integer</code> value which indicates if the repository is part of the default SMOS
     * installation.
     */
    public Integer getSmosIndicator()
    {
        return mSmosIndicator;
    } // getSmosIndicator
    
    public void setSmosIndicator( Integer value )
    {
		if (value == mSmosIndicator || (value != null && value.equals(mSmosIndicator))  )
		{
			return;
		}
		mSmosIndicator = value;
		markAsChanged();
	} // setSmosIndicator

    /**
     * 
     * @return the <code>Timestamp</code> of the last load of the system.
     */
    public java.sql.Timestamp getLastLoadDate()
    {
        return mLastLoadDate;
    } // getLastLoadDate

    //----------------------------------------------------------------------------------------
    // Helper methods...
    //----------------------------------------------------------------------------------------

    /**
     * Logs all the data in this object in a consistent format that can be seen by humans.
     */
    private void logObjectValues()
    {
        // The line is built only when debug is enabled, which avoids string work on every commit.
        if( log.isDebugEnabled() )
        {
            StringBuffer sb = new StringBuffer();
            sb.append( C_REPOS_SYSTEM );
            sb.append( "[ " );
            sb.append( ROWID_SYSTEM + "=" );
            if( mRowId == null )
                sb.append( "null" );
            else
                sb.append( mRowId.toString() );
            sb.append( ' ' );
            sb.append( CREATOR + "=" ); 
            if( mCreator == null )
                sb.append( "null" );
            else
                sb.append( mCreator.toString() );
            sb.append( ' ' );
            sb.append( LAST_UPDATE_DATE + "=" );
            if( mLastUpdateDate == null )
                sb.append( "null" );
            else
                sb.append( mLastUpdateDate.toString() );
            sb.append( ' ' );
            sb.append( UPDATED_BY + "=" );
            if( mUpdatedBy == null )
                sb.append( "null" );
            else
                sb.append( mUpdatedBy.toString() );
            sb.append( ' ' );
            sb.append( SYSTEM_NAME + "=" );
            if( mName == null )
                sb.append( "null" );
            else
                sb.append( mName.toString() );
            sb.append( ' ' );
            sb.append( DESCRIPTION + "=" );
            if( mDescription == null )
                sb.append( "null" );
            else
                sb.append( mDescription.toString() );
            sb.append( ' ' );
            sb.append( SMOS_IND + "=" );
            if( mSmosIndicator == null )
                sb.append( "null" );
            else
                sb.append( mSmosIndicator.toString() );
            sb.append( ' ' );
            sb.append( "]" );
            log.debug( sb.toString() );
        }
    } // logObjectValues
} // class ReposSystemDataAccessObject
