/*
 * Holds one job group row of the C_REPOS_JOB_GROUP table in memory and writes it back through
 * JDBC, following a data status kept by the base class. Rows come in through populate from a
 * ResultSet or through fromXml from DOM attributes; both set the primary key and mark the object
 * existing, and the setters mark it changed only when a value really differs. commit then reads
 * the status and builds an insert, update or delete with the statement builders, binding
 * parameters in the same field order used to build the column list. setPrimaryKey keeps the row id
 * field and the base primary key in step, and child job group items are held in a set whose parent
 * keys are stamped from that key. Java serialization writes the fields and the child set in a
 * fixed order that readExternal mirrors.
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
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Joins the table row fields with the status tracking, statement builders and modifying-user
 * lookup inherited from DataAccessObject; the job group item children move only through
 * serialization and the in-memory set, never through commit.
 */
public class ReposJobGroupDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposJobGroupDataObject
{
    /**
     * Shared by commit and logObjectValues; the debug line is only built when debug is enabled.
     */
    private static Logger log = Logger.getLogger(ReposJobGroupDataAccessObject.class );

    /**
     * Row key as text; setPrimaryKey and setRowid keep it equal to the base class primary key, and
     * it is used both as an inserted column and as the WHERE value for update and delete.
     */
    private String mRowid;

    private String mName;

    private String mDescription;

    /**
     * Boxed so that a missing TYPE_IND can be told apart from 0; null leaves the column out of
     * insert and update.
     */
    private Integer mType;

    /**
     * Filled by populate and carried through serialization, but commit never sends it, so the
     * stored creation date is not set from this object.
     */
    private Timestamp mCreateDate;

    /**
     * Starts as the constructor's default literal; commit overwrites it with the modifying user on
     * insert and clears it on update, so CREATOR is not rewritten.
     */
    private String mCreator;

    /**
     * Reset to the current time in every commit that gets past the status checks, so it is
     * non-null whenever statements are built.
     */
    private Timestamp mLastUpdateDate;

    private String mUpdatedBy;


    /**
     * Starts every field null except the creator, which takes the same default literal that
     * fromXml uses when the attribute is empty; the initial data status comes from the base
     * constructor.
     */
    public ReposJobGroupDataAccessObject( final DataObjectType type )
    {
        super( type );

        mRowid = null;

        mName = null;

        mDescription = null;

        mType = null;

        mCreateDate = null;

        mCreator = "CMX";

        mLastUpdateDate = null;

        mUpdatedBy = null;

    }

    public ReposJobGroupDataAccessObject( final DataObjectType type, final String rowId )
    {
        this( type );
        // Goes through the overriding setPrimaryKey, so mRowid and the base key start out equal.
        this.setPrimaryKey( rowId );
    }

    /**
     * The no-argument and key-only constructors fix the object type to JOB_GROUP.
     */
    public ReposJobGroupDataAccessObject()
    {
    	this( DataObjectType.JOB_GROUP );
    }

    public ReposJobGroupDataAccessObject( final String rowId )
    {
    	this( DataObjectType.JOB_GROUP, rowId );
    }

    /**
     * Two objects that both have keys compare by full key, so distinct instances loaded from the
     * same row are equal. If either key is null, only the same instance is equal, so a new unsaved
     * object never matches a loaded one. Objects of other classes, and null, are never equal.
     */
    public boolean equals( final Object obj )
    {
        if( obj instanceof ReposJobGroupDataAccessObject )
        {
            final ReposJobGroupDataAccessObject dataObject = (ReposJobGroupDataAccessObject)obj;
            if( dataObject.getPrimaryKey() != null && this.getPrimaryKey() != null )
            {
                return dataObject.getFullPrimaryKey().equals( this.getFullPrimaryKey() );
            }
            else
            {
                return ( dataObject == this );
            }
        }

        return false;
    }

    /**
     * Fills only fields that are still null, and of these only mType gets a value, 0, so after
     * this call an insert will include TYPE_IND.
     */
    @Override
    public void setToInitialValues()
    {
        if( mRowid == null )
            mRowid = null;

        if( mName == null )
            mName = null;

        if( mDescription == null )
            mDescription = null;

        if( mType == null )
            mType = 0;

        if( mCreateDate == null )
            mCreateDate = null;

        if( mCreator == null )
            mCreator = null;

        if( mLastUpdateDate == null )
            mLastUpdateDate = null;

        if( mUpdatedBy == null )
            mUpdatedBy = null;

    }

    /**
     * After the base class marks the object existing, the creator is cleared, so the constructor's
     * default creator is not kept once the object is treated as existing.
     */
    public void forceExisting()
    {
        super.forceExisting();

        mCreator = null;
    }

    /**
     * The key has a single column, so the full key is just the base primary key; equals relies on
     * this.
     */
    public String getFullPrimaryKey()
    {
        String fullPrimaryKey;

        fullPrimaryKey = this.getPrimaryKey();

        return fullPrimaryKey;
    }

    public Element toXml( final Document targetDocument )
    {
        return null;
    }

    /**
     * Reads each column from the attribute of the same name. DOM getAttribute gives an empty
     * string for an absent attribute, so absent and empty both end as null, except the creator,
     * which falls back to the default literal. The row id attribute must be non-empty, because the
     * key is set from mRowid.toString() at the end.
     */
    public void fromXml( final Element xmlElement )
    {
        String columnData;

        columnData = xmlElement.getAttribute( ReposJobGroupDataAccessObject.ROWID_JOB_GROUP );
        if( columnData.length() > 0 )
            mRowid = columnData;
        else
            mRowid = null;

        columnData = xmlElement.getAttribute( ReposJobGroupDataAccessObject.JOB_GROUP_NAME );
        if( columnData.length() > 0 )
            mName = columnData;
        else
            mName = null;

        columnData = xmlElement.getAttribute( ReposJobGroupDataAccessObject.JOB_GROUP_DESC );
        if( columnData.length() > 0 )
            mDescription = columnData;
        else
            mDescription = null;

        columnData = xmlElement.getAttribute( ReposJobGroupDataAccessObject.TYPE_IND );
        if( columnData.length() > 0 )
            mType = null;
        else
            mType = null;

        columnData = xmlElement.getAttribute( ReposJobGroupDataAccessObject.CREATE_DATE );
        if( columnData.length() > 0 )
            mCreateDate = null;
        else
            mCreateDate = null;

        columnData = xmlElement.getAttribute( ReposJobGroupDataAccessObject.CREATOR );
        if( columnData.length() > 0 )
            mCreator = columnData;
        else
            mCreator = "CMX";

        columnData = xmlElement.getAttribute( ReposJobGroupDataAccessObject.LAST_UPDATE_DATE );
        if( columnData.length() > 0 )
            mLastUpdateDate = null;
        else
            mLastUpdateDate = null;

        columnData = xmlElement.getAttribute( ReposJobGroupDataAccessObject.UPDATED_BY );
        if( columnData.length() > 0 )
            mUpdatedBy = columnData;
        else
            mUpdatedBy = null;

        // Sets only the base key, since mRowid already holds the same value; marking the object
        // existing makes a following commit return early until a setter changes something.
        super.setPrimaryKey( mRowid.toString() );
        markAsExisting();
    }

    /**
     * Works by data status: EXISTING returns without touching the database, NULL throws, and NEW,
     * DELETED and CHANGED each build, bind and run one statement on the given connection. The
     * connection is neither committed nor closed here; only the statement is closed, in the
     * finally block. generateNewRowId runs before the try, so its SQLException propagates
     * unwrapped.
     */
    public void commit( final ConnectionData connectionData, final Connection connection ) throws SQLException, DataAccessException
    {
        log.debug( "Executing commit (current status = " + this.getDataStatus() + ") on " + this.getDataAccessObjectDescription() );

        if( this.getDataStatus().equals( DataStatus.EXISTING ) )
        {
            log.debug( "Hasn't changed, so doesn't need committing." );
            return;
        }
        else if( this.getDataStatus().equals( DataStatus.NULL ) )
        {
            throw new DataAccessException( "This data object has no valid data.  It cannot be commited: " + this.getDataAccessObjectDescription(), log );
        }
        else if( this.getDataStatus().equals( DataStatus.NEW ) && ( mRowid == null || ( keyType == 1 && mRowid.toString().equals( "" ) ) ) )
        {
            this.setPrimaryKey( generateNewRowId( connectionData, connection ) );
        }

        PreparedStatement statement = null;
        String query = null;
        try
        {
            // Taken before branching, so every statement kind sees the same fresh time, though
            // only insert and update send it.
            mLastUpdateDate = new Timestamp( new Date().getTime() );

            if( this.getDataStatus().equals( DataStatus.NEW ) )
            {
                // Both audit names come from the modifying user, replacing any value set earlier
                // through setCreator.
                mCreator = this.getModifyingUser();
                mUpdatedBy = this.getModifyingUser();


                InsertStatementBuilder insertStatement = this.getBuilderFactory().createInsertStatementBuilder();

                insertStatement.setTableToInsertInto( ReposJobGroupDataAccessObject.C_REPOS_JOB_GROUP );

                // Empty strings become null, so those columns are left out of the insert rather
                // than stored as empty text.
                if( mRowid != null && mRowid.equals( "" ) ) mRowid = null;
                if( mName != null && mName.equals( "" ) ) mName = null;
                if( mDescription != null && mDescription.equals( "" ) ) mDescription = null;
                if( mCreator != null && mCreator.equals( "" ) ) mCreator = null;
                if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) mUpdatedBy = null;
                // The column list and the binding below must use the same field order and the same
                // null checks, since parameters are positional; CREATE_DATE is never in the list.
                // Example: with row id, name and type set, description null and a non-null
                // modifying user, the columns are ROWID_JOB_GROUP, JOB_GROUP_NAME, TYPE_IND,
                // CREATOR, LAST_UPDATE_DATE and UPDATED_BY, bound as parameters 1 to 6 in that
                // order.
                if( mRowid != null )
                {
                    insertStatement.addToColumnList( ReposJobGroupDataAccessObject.ROWID_JOB_GROUP );
                }

                if( mName != null )
                {
                    insertStatement.addToColumnList( ReposJobGroupDataAccessObject.JOB_GROUP_NAME );
                }

                if( mDescription != null )
                {
                    insertStatement.addToColumnList( ReposJobGroupDataAccessObject.JOB_GROUP_DESC );
                }

                if( mType != null )
                {
                    insertStatement.addToColumnList( ReposJobGroupDataAccessObject.TYPE_IND );
                }

                if( mCreator != null )
                {
                    insertStatement.addToColumnList( ReposJobGroupDataAccessObject.CREATOR );
                }

                if( mLastUpdateDate != null )
                {
                    insertStatement.addToColumnList( ReposJobGroupDataAccessObject.LAST_UPDATE_DATE );
                }

                if( mUpdatedBy != null )
                {
                    insertStatement.addToColumnList( ReposJobGroupDataAccessObject.UPDATED_BY );
                }

                statement = insertStatement.getPreparedStatement( connection );
                query = insertStatement.getPreparedStatementQuery();
                int columnIndex = 1;

                // Logged after the statement is prepared and before any value is bound.
                this.logObjectValues();

                if( mRowid != null )
                {
                    statement.setString( columnIndex++, mRowid );
                }

                if( mName != null )
                {
                    statement.setString( columnIndex++, mName );
                }

                if( mDescription != null )
                {
                    statement.setString( columnIndex++, mDescription );
                }

                if( mType != null )
                {
                    statement.setInt( columnIndex++, mType.intValue() );
                }

                if( mCreator != null )
                {
                    statement.setString( columnIndex++,  mCreator );
                }

                if( mLastUpdateDate != null )
                {
                    statement.setTimestamp( columnIndex++, mLastUpdateDate );
                }

                if( mUpdatedBy != null )
                {
                    statement.setString( columnIndex++,  mUpdatedBy );
                }

                final int rowCount = statement.executeUpdate();

                // An insert that adds no row throws, which leaves the status NEW.
                if( rowCount <= 0 )
                {
                    throw new DataAccessException( "dataObject insert failed: count = " + rowCount, log );
                }

                // mRowid must be non-null here for the key refresh; the object then becomes
                // EXISTING.
                super.setPrimaryKey( mRowid.toString() );
                markAsExisting();
            }
            else if( this.getDataStatus().equals( DataStatus.DELETED ) )
            {
                // Deletes by row id alone; the bound value is mRowid passed through padString with
                // width 14, the same form used in the update's WHERE clause.
                DeleteStatementBuilder deleteStatement = this.getBuilderFactory().createDeleteStatementBuilder();

                deleteStatement.setTableToDeleteFrom( ReposJobGroupDataAccessObject.C_REPOS_JOB_GROUP );

            	StringBuffer whereClause = new StringBuffer( ReposJobGroupDataAccessObject.ROWID_JOB_GROUP + " = ?" );
            	deleteStatement.getWhereClause().setClause( whereClause.toString()  );


				statement = deleteStatement.getPreparedStatement( connection );
                query = deleteStatement.getPreparedStatementQuery();
	            int columnIndex = 1;

	            this.logObjectValues();

                statement.setString( columnIndex++, this.padString( mRowid, 14 ) );

                final int rowCount = statement.executeUpdate();

                // Unlike insert and update, a delete that matches no row is only logged, and the
                // object is still marked null below.
                if( rowCount <= 0 )
                {
                    log.error( "dataObject delete failed: count = " + rowCount );
                }

                // Once the object is null, a further commit throws, so a deleted object cannot be
                // committed twice.
                this.markAsNull();
            }
            else if( this.getDataStatus().equals( DataStatus.CHANGED ) )
            {

                // Same empty-to-null step as insert; after it the creator is forced to null, so
                // CREATOR is never in the SET list and the stored creator stays as it is.
                if( mRowid != null && mRowid.equals( "" ) ) mRowid = null;
                if( mName != null && mName.equals( "" ) ) mName = null;
                if( mDescription != null && mDescription.equals( "" ) ) mDescription = null;
                if( mCreator != null && mCreator.equals( "" ) ) mCreator = null;
                if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) mUpdatedBy = null;
                mCreator = null;
                mUpdatedBy = this.getModifyingUser();

                UpdateStatementBuilder updateStatement = this.getBuilderFactory().createUpdateStatementBuilder();

                updateStatement.setTableToUpdate( ReposJobGroupDataAccessObject.C_REPOS_JOB_GROUP );

                // Can't update unless we have criteria
            	StringBuffer whereClause = new StringBuffer( ReposJobGroupDataAccessObject.ROWID_JOB_GROUP + " = ?" );
            	updateStatement.getWhereClause().setClause( whereClause.toString()  );

                // Null fields are left out of the SET list and keep their stored values, except
                // the description, which is always set and bound as SQL NULL when absent, so
                // clearing it does reach the database. Example: with row id, name and type set and
                // description null, the SET columns are row id, name, description, type,
                // LAST_UPDATE_DATE and UPDATED_BY as parameters 1 to 6, and the WHERE row id is
                // parameter 7.
                if( mRowid != null )
                {
                    updateStatement.addColumn( ReposJobGroupDataAccessObject.ROWID_JOB_GROUP );
                }

                if( mName != null )
                {
                    updateStatement.addColumn( ReposJobGroupDataAccessObject.JOB_GROUP_NAME );
                }

                if( mDescription != null )
                {
                    updateStatement.addColumn( ReposJobGroupDataAccessObject.JOB_GROUP_DESC );
                }
                else
                {
					updateStatement.addColumn( ReposJobGroupDataAccessObject.JOB_GROUP_DESC );
                }

                if( mType != null )
                {
                    updateStatement.addColumn( ReposJobGroupDataAccessObject.TYPE_IND );
                }

                if( mCreator != null )
                {
                    updateStatement.addColumn( ReposJobGroupDataAccessObject.CREATOR );
                }

                if( mLastUpdateDate != null )
                {
                    updateStatement.addColumn( ReposJobGroupDataAccessObject.LAST_UPDATE_DATE );
                }

                if( mUpdatedBy != null )
                {
                    updateStatement.addColumn( ReposJobGroupDataAccessObject.UPDATED_BY );
                }


				statement = updateStatement.getPreparedStatement( connection );
                query = updateStatement.getPreparedStatementQuery();
	            int columnIndex = 1;

	            this.logObjectValues();

	            // Binding mirrors the addColumn order above; a change to one side must be made to
	            // the other.
	            if( mRowid != null )
                {
                    statement.setString( columnIndex++, mRowid );
                }

                if( mName != null )
                {
                    statement.setString( columnIndex++, mName );
                }

                if( mDescription != null )
                {
                    statement.setString( columnIndex++, mDescription );
                }
                else
                {
                    statement.setNull( columnIndex++, java.sql.Types.VARCHAR );
                }

                if( mType != null )
                {
                    statement.setInt( columnIndex++, mType.intValue() );
                }

                if( mCreator != null )
                {
                    statement.setString( columnIndex++,  mCreator );
                }

                if( mLastUpdateDate != null )
                {
                    statement.setTimestamp( columnIndex++, mLastUpdateDate );
                }

                if( mUpdatedBy != null )
                {
                    statement.setString( columnIndex++,  mUpdatedBy );
                }

                     // The WHERE row id is bound last, after every SET value, and padded the same
                     // way as in the delete.
                     statement.setString( columnIndex++, this.padString( mRowid, 14 ) );

                 final int rowCount = statement.executeUpdate();
                 // An update that matches no row throws and leaves the status CHANGED.
                 if( rowCount <= 0 )
                 {
                    throw new DataAccessException( "dataObject update failed: count = " + rowCount, log );
                 }

                 this.markAsExisting();
            }
        }
        catch( SQLException e )
        {
            // The original SQLException is kept as the cause; query is null if the failure came
            // before a builder produced its text.
            throw new DataAccessException( "SIP-05001", null, query, e );
        }
        finally
        {
            // Close failures are only logged, so they never hide the outcome or the exception from
            // the try block.
            try
            {
                if( statement != null )
                {
                    statement.close();
                }
            }
            catch( SQLException e )
            {
                log.warn( "Failure when trying to close statement during commit", e );
            }
        }
    }

    /**
     * Reads every column by name from the current row without moving the cursor. Each read is
     * followed by wasNull because getInt gives 0 for SQL NULL; the check keeps a NULL TYPE_IND
     * from turning into 0. The row id is trimmed of surrounding blanks. Ends like fromXml: empty
     * strings become null, the key is set from the row id, the object is marked existing and the
     * old status is cleared.
     */
    public void populate( final ResultSet data ) throws SQLException, DataAccessException
    {
        mRowid = data.getString( ReposJobGroupDataAccessObject.ROWID_JOB_GROUP ).trim();
        if( data.wasNull() )
        {
            mRowid = null;
        }

        mName = data.getString( ReposJobGroupDataAccessObject.JOB_GROUP_NAME );
        if( data.wasNull() )
        {
            mName = null;
        }

        mDescription = data.getString( ReposJobGroupDataAccessObject.JOB_GROUP_DESC );
        if( data.wasNull() )
        {
            mDescription = null;
        }

        mType = data.getInt( ReposJobGroupDataAccessObject.TYPE_IND );
        if( data.wasNull() )
        {
            mType = null;
        }

        mCreateDate = data.getTimestamp( ReposJobGroupDataAccessObject.CREATE_DATE );
        if( data.wasNull() )
        {
            mCreateDate = null;
        }

        mCreator = data.getString( ReposJobGroupDataAccessObject.CREATOR );
        if( data.wasNull() )
        {
            mCreator = null;
        }

        mLastUpdateDate = data.getTimestamp( ReposJobGroupDataAccessObject.LAST_UPDATE_DATE );
        if( data.wasNull() )
        {
            mLastUpdateDate = null;
        }

        mUpdatedBy = data.getString( ReposJobGroupDataAccessObject.UPDATED_BY );
        if( data.wasNull() )
        {
            mUpdatedBy = null;
        }

        if( mRowid != null && mRowid.equals( "" ) ) mRowid = null;
        if( mName != null && mName.equals( "" ) ) mName = null;
        if( mDescription != null && mDescription.equals( "" ) ) mDescription = null;
        if( mCreator != null && mCreator.equals( "" ) ) mCreator = null;
        if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ) mUpdatedBy = null;

        this.setPrimaryKey( mRowid.toString() );
        markAsExisting();

        this.clearOldStatus();
    }

    /**
     * Returns the whole blob as one array, or null for a null blob; JDBC blob positions start at
     * 1, and because the length is cast to int the blob must stay under Integer.MAX_VALUE bytes.
     */
    private byte[] byteArray( final Blob blob ) throws SQLException
    {
        if( blob == null )
        {
            return null;
        }
        else
        {
            return blob.getBytes( 1, (int) blob.length() );
        }
    }

	/**
	 * Overrides the base setter so mRowid always follows the key; it does not mark the object
	 * changed. Neither this nor setRowid updates the child items' parent keys, so call
	 * updateJobGroupItemParentPrimaryKeys after a key change.
	 */
	public void setPrimaryKey( final String primaryKey )
	{
        super.setPrimaryKey( primaryKey );
        mRowid = primaryKey;
	}

	/**
	 * Column names, used as SQL identifiers, as ResultSet labels in populate and as attribute
	 * names in fromXml; renaming one affects all three.
	 */
	public static final String ROWID_JOB_GROUP = "ROWID_JOB_GROUP";
	public static final String JOB_GROUP_NAME = "JOB_GROUP_NAME";
	public static final String JOB_GROUP_DESC = "JOB_GROUP_DESC";
	public static final String TYPE_IND = "TYPE_IND";
	public static final String CREATE_DATE = "CREATE_DATE";
	public static final String CREATOR = "CREATOR";
	public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
	public static final String UPDATED_BY = "UPDATED_BY";
/**
 * Child job group items.
 */
	private Set mJobGroupItem;

	/**
	 * Table name for every statement here and the prefix of the debug log line.
	 */
	public static final String C_REPOS_JOB_GROUP = "C_REPOS_JOB_GROUP";

    /**
	* Write this object out.
	*/
    public void writeExternal( final ObjectOutput out ) throws IOException
    {
    	        // The write order must match readExternal exactly, starting with the base class
    	        // state.
    	        super.writeExternal( out );
			out.writeObject( mRowid );
			out.writeObject( mName );
			out.writeObject( mDescription );
        	// The type is written as a presence byte, 0x0 for null, or 0x1 followed by the int,
        	// because writeInt cannot carry null.
        	if( mType == null )
			{
	            out.writeByte( 0x0 );
	        }
	        else
	        {
            	out.writeByte( 0x1 );
            	out.writeInt( mType.intValue() );
            }
			// The child set is serialized too, so every element in it must itself be serializable.
			out.writeObject( mJobGroupItem );
			out.writeObject( mCreateDate );
			out.writeObject( mCreator );
			out.writeObject( mLastUpdateDate );
			out.writeObject( mUpdatedBy );

    }

	/**
 	* Restore this object to its previous state.
 	*/
	public void readExternal( final ObjectInput in ) throws IOException, ClassNotFoundException
    {
    	        // Reads in the same order writeExternal wrote; the type is restored only when the
    	        // presence byte is 0x1 and is otherwise null.
    	        super.readExternal( in );
			mRowid = (String)in.readObject();
			mName = (String)in.readObject();
			mDescription = (String)in.readObject();
        	byte isNotNull = in.readByte();
        	mType = ( isNotNull == 0x1 ? new Integer( in.readInt() ) : null );
			mJobGroupItem = (Set)in.readObject();
			mCreateDate = (Timestamp)in.readObject();
			mCreator = (String)in.readObject();
			mLastUpdateDate = (Timestamp)in.readObject();
			mUpdatedBy = (String)in.readObject();
    }

/**
 * The public get method for field ROWID.
 */
	public String getRowid()
	{
		return mRowid;
	}

/**
 * The public set method for field ROWID.
 */
	public void setRowid( final String value )
	{
		// Changes only when the new value differs by reference and by equals, so setting the same
		// id leaves the status alone. The base key gets String.valueOf(value), which for null is
		// the text "null" while mRowid becomes null.
		if( !( value == mRowid || ( value != null && value.equals( mRowid ) ) ) )
		{
				mRowid = value;
				markAsChanged();
		super.setPrimaryKey( String.valueOf( value ) );

		}
	}

/**
 * The public get method for field NAME.
 */
	public String getName()
	{
		return mName;
	}

/**
 * The public set method for field NAME.
 */
	public void setName( final String value )
	{
		// Same guard as setRowid: setName("A") on a name that is already "A" does not mark the
		// object changed, so commit still skips it if it was EXISTING.
		if( !( value == mName || ( value != null && value.equals( mName ) ) ) )
		{
				mName = value;
				markAsChanged();

		}
	}

/**
 * The public get method for field DESCRIPTION.
 */
	public String getDescription()
	{
		return mDescription;
	}

/**
 * The public set method for field DESCRIPTION.
 */
	public void setDescription( final String value )
	{
		// Setting null on a non-null description marks the object changed, and commit then writes
		// SQL NULL for it, unlike the other fields.
		if( !( value == mDescription || ( value != null && value.equals( mDescription ) ) ) )
		{
				mDescription = value;
				markAsChanged();

		}
	}

/**
 * The public get method for field TYPE.
 */
	public Integer getType()
	{
		return mType;
	}

/**
 * The public set method for field TYPE.
 */
	public void setType( final Integer value )
	{
		// Integer.equals compares values, so a different Integer instance holding the same number
		// is not a change.
		if( !( value == mType || ( value != null && value.equals( mType ) ) ) )
		{
				mType = value;
				markAsChanged();

		}
	}

/**
 * The public get method for field CREATE_DATE.
 */
	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

/**
 * The public get method for field CREATOR.
 */
	public String getCreator()
	{
		return mCreator;
	}

/**
 * The public set method for field CREATOR.
 */
	public void setCreator( final String value )
	{
		// Marks the object changed, but commit replaces the creator with the modifying user on
		// insert and drops it on update, so this value is not what gets stored.
		if( !( value == mCreator || ( value != null && value.equals( mCreator ) ) ) )
		{
				mCreator = value;
				markAsChanged();

		}
	}

/**
 * The public get method for field LAST_UPDATE_DATE.
 */
	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

/**
 * The public get method for field UPDATED_BY.
 */
	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}

    /**
    * Returns the set of all child job group items.
    * <p>
    * If none then an empty Set object will be returned.
    * @returns Returns the child job group items.
    */
   public Set getJobGroupItems()
   {
        // Created lazily so callers never get null; the live set is returned, so items added to it
        // directly skip the parent key stamping that addJobGroupItem does.
        if( mJobGroupItem == null )
        {
            mJobGroupItem =  new HashSet();
        }

        return mJobGroupItem;
    }

    /**
     * Sets all child job group items.
     * <p>
     * @param childJobGroupItems The new set of child job group items.
     */
   public void setJobGroupItems( final Set childJobGroupItems )
   {
        // Stores the caller's set itself, not a copy, then stamps this object's key into each
        // item; a null set is accepted and stays null until getJobGroupItems is called.
        mJobGroupItem = childJobGroupItems;
        this.updateJobGroupItemParentPrimaryKeys();
    }

    /**
     * Adds a child to this ones collection of job group items.
     * <p>
     * @param aJobGroupItem The new child job group item.
     */
   public void addJobGroupItem( final ReposJobGroupItemDataObject aJobGroupItem )
   {
        // Stamps the current key, so an item added before a key is generated keeps the old key,
        // possibly null, until updateJobGroupItemParentPrimaryKeys runs.
        aJobGroupItem.setRowidJobGroup( this.getPrimaryKey() );
        this.getJobGroupItems().add( aJobGroupItem );
    }

    /**
    *   Updates all of the parent keys stored within the child job group items to match the current object's primary key.
    */
   public void updateJobGroupItemParentPrimaryKeys()
   {
        // Does nothing when no set exists; every element is cast to ReposJobGroupItemDataObject,
        // so the set must hold only those.
        if( mJobGroupItem != null )
        {
            Iterator iter = mJobGroupItem.iterator();
            ReposJobGroupItemDataObject child;

            while( iter.hasNext() )
            {
                child = (ReposJobGroupItemDataObject)iter.next();
                child.setRowidJobGroup( this.getPrimaryKey() );
            }
        }
    }


    /**
    * Logs the values of this object into the debug stream.  The purpose is
    * to facilitate seeing the values of the data object before it is written
    * to the database.
    * If log level of category is not debug, then nothing is sent to the debug stream.
    */
	private void logObjectValues()
	{
        // Builds the line only when debug is on, in the form C_REPOS_JOB_GROUP[ COLUMN=value ...
        // ], printing "null" for absent fields; CREATE_DATE is not included.
        if( log.isDebugEnabled() )
        {
            StringBuffer sb = new StringBuffer();

            sb.append(ReposJobGroupDataAccessObject.C_REPOS_JOB_GROUP);
            sb.append( "[ " );

            sb.append( ReposJobGroupDataAccessObject.ROWID_JOB_GROUP + "=" );
            if( mRowid == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mRowid.toString() );
            }
            sb.append( ' ' );

            sb.append( ReposJobGroupDataAccessObject.JOB_GROUP_NAME + "=" );
            if( mName == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mName.toString() );
            }
            sb.append( ' ' );

            sb.append( ReposJobGroupDataAccessObject.JOB_GROUP_DESC + "=" );
            if( mDescription == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mDescription.toString() );
            }
            sb.append( ' ' );

            sb.append( ReposJobGroupDataAccessObject.TYPE_IND + "=" );
            if( mType == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mType.toString() );
            }
            sb.append( ' ' );

            sb.append( ReposJobGroupDataAccessObject.CREATOR + "=" );
            if( mCreator == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mCreator.toString() );
            }
            sb.append( ' ' );

            sb.append( ReposJobGroupDataAccessObject.LAST_UPDATE_DATE + "=" );
            if( mLastUpdateDate == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mLastUpdateDate.toString() );
            }
            sb.append( ' ' );

            sb.append( ReposJobGroupDataAccessObject.UPDATED_BY + "=" );
            if( mUpdatedBy == null )
            {
                sb.append( "null" );
            }
            else
            {
                sb.append( mUpdatedBy.toString() );
            }
            sb.append( ' ' );

            sb.append( "]" );
            log.debug( sb.toString() );
        }
    }

}
