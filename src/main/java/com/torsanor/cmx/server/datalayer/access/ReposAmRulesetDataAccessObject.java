/*
 * Maps one row of the C_REPOS_AM_RULESET table to an object that tracks its own pending change and
 * writes it back through commit. The setters mark the object changed only when a value really
 * differs. populate and fromXml load values and mark the object existing. commit picks an INSERT,
 * UPDATE or DELETE from the data status held in the base class, then marks the object existing or
 * null again. The row id is held twice, in mRowid and in the base-class primary key, and
 * setPrimaryKey keeps the two equal, while child rules and ruleset triggers sit in sets whose
 * members carry this object's key as their parent reference.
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
import java.sql.Types;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Besides database access the class implements Externalizable, so its serialized form is exactly
 * what writeExternal writes, field by field, including both child sets, rather than default Java
 * serialization.
 */
public class ReposAmRulesetDataAccessObject
    extends DataAccessObject
    implements
        Externalizable,
        DataAccessObjectForDatabase,
        ConvertableDataObject,
        Cloneable,
        ReposAmRulesetDataObject
{
    
    /**
     * Logger to use with this class.
     */
    private static Logger log = Logger.getLogger(ReposAmRulesetDataAccessObject.class);
    
    /**
     * mRowid (column ROWID_RULESET).
     */
    private String mRowid = null;
    
    /**
     * mCreateDate (column CREATE_DATE).
     */
    private Timestamp mCreateDate = null;
    
    /**
     * mCreator (column CREATOR).
     */
    private String mCreator = null;
    
    /**
     * mLastUpdateDate (column LAST_UPDATE_DATE).
     */
    private Timestamp mLastUpdateDate = null;
    
    /**
     * mUpdatedBy (column UPDATED_BY).
     */
    private String mUpdatedBy = null;
    
    /**
     * mName (column RULESET_NAME).
     */
    private String mName = null;
    
    /**
     * mDescription (column RULESET_DESC).
     */
    private String mDescription = null;
    
    /**
     * mDisabledIndicator (column RULESET_DISABLED_IND).
     */
    private Boolean mDisabledIndicator = null;
    
    /**
     * mRowidPackage (column ROWID_PACKAGE).
     */
    private String mRowidPackage = null;
    
    /**
     * column name string constants
     */
    public final static String ROWID_RULESET = "ROWID_RULESET";
    /**
     * These names serve several roles: the SQL column names given to the statement builders, the
     * attribute names read by fromXml, and the labels written by logObjectValues, so renaming one
     * changes all of these at once.
     */
    public final static String CREATE_DATE = "CREATE_DATE";
    public final static String CREATOR = "CREATOR";
    public final static String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public final static String UPDATED_BY = "UPDATED_BY";
    public final static String RULESET_NAME = "RULESET_NAME";
    public final static String RULESET_DESC = "RULESET_DESC";
    public final static String RULESET_DISABLED_IND = "RULESET_DISABLED_IND";
    public final static String ROWID_PACKAGE = "ROWID_PACKAGE";
    
    /**
     * Collection of child objects.  Each element is type ReposAmRuleDataObject.
     */
    private Set mRule;
    
    /**
     * Collection of child objects.  Each element is type ReposAmRulesetTriggerDataObject.
     */
    private Set mRulesetTrigger;
    
    /**
     * Constant for table name.
     */
    public final static String C_REPOS_AM_RULESET = "C_REPOS_AM_RULESET";
    
    /**
     * Creates a data object of the given type.
     * 
     * @param status The data object type.
     */
    public ReposAmRulesetDataAccessObject ( DataObjectType status )
    {
        // The base class receives the type first; the defaults below then run, so CREATOR starts
        // as CMX while every other column starts null.
        super( status );
        
        //set members to default values
        this.mRowid = null;
        this.mCreateDate = null;
        // A new object therefore carries a creator before it is ever committed, although the
        // insert in commit replaces it with the modifying user.
        this.mCreator = "CMX";
        this.mLastUpdateDate = null;
        this.mUpdatedBy = null;
        this.mName = null;
        this.mDescription = null;
        this.mDisabledIndicator = null;
        this.mRowidPackage = null;
    }
    
    /**
     * Creates a data object of the given type with the given primary key.
     * 
     * @param primaryKey the primary key, or null if unknown
     * @param status The data object type.
     */
    public ReposAmRulesetDataAccessObject ( DataObjectType status, String primaryKey )
    {
        this( status );
        // setPrimaryKey here is the override further down, so the key also lands in mRowid; with a
        // null key both stay null and commit generates a key when the object is inserted as NEW.
        setPrimaryKey( primaryKey );
    }
    
    /**
     * Creates a ruleset data object.
     */
    public ReposAmRulesetDataAccessObject ( )
    {
        // Defaults the type to DataObjectType.AM_RULESET.
        this( DataObjectType.AM_RULESET );
    }
    
    /**
     * Creates a ruleset data object with the given primary key.
     */
    public ReposAmRulesetDataAccessObject ( String primaryKey )
    {
        this( DataObjectType.AM_RULESET, primaryKey );
    }
    
    /**
     * Two objects that both have keys are equal when their full keys match, so two separately
     * loaded copies of the same row compare equal; if either key is null, only the very same
     * instance is equal, which keeps two unsaved rulesets apart.
     */
    public boolean equals( Object obj ) {
        if (obj instanceof ReposAmRulesetDataAccessObject) {
            ReposAmRulesetDataAccessObject dataObject = (ReposAmRulesetDataAccessObject)obj;
            if (dataObject.getPrimaryKey() != null && this.getPrimaryKey() != null)
                return dataObject.getFullPrimaryKey().equals( this.getFullPrimaryKey() );
            else
                return dataObject == this;
        } else {
            return false;
        }
    }

    /**
     * Sets all null members to initial values.
     */
    public void setToInitialValues( )
    {
        if ( mRowid == null )
            mRowid = null;
        if ( mCreateDate == null )
            mCreateDate = null;
        if ( mCreator == null )
            mCreator = null;
        if ( mLastUpdateDate == null )
            mLastUpdateDate = null;
        if ( mUpdatedBy == null )
            mUpdatedBy = null;
        if ( mName == null )
            mName = null;
        if ( mDescription == null )
            mDescription = null;
        if ( mDisabledIndicator == null )
            mDisabledIndicator = null;
        if ( mRowidPackage == null )
            mRowidPackage = null;
    }
    
    /**
     * Forces the status to EXISTING and associated values.
     */
    public void forceExisting( )
    {
        super.forceExisting();
        
        //
        //  Created By has a default value that could be set automatically, so
        //  set it to null here.
        //
        mCreator = null;
    }

    /**
     * Gets a string having all primary keys.  This list is used to describe the
     * object when an exception is thrown.
     */
    public String getFullPrimaryKey( )
    {
        // The table has a single-column key, so the full key is just the row id.
        return this.getPrimaryKey(); 
    }

    /**
     * This method converts from the data object to an XML element.
     * 
     * @param targetDocument The document the element would belong to.
     */
    public Element toXml( org.w3c.dom.Document targetDocument )
    {
        return null;
    }
    
    /**
     * This method converts from an XML element to a data object.
     * 
     * @param elemRoot The element to convert.
     */
    public void fromXml( Element elemRoot )
    {
        String mVal;

        // Every attribute follows one pattern: DOM getAttribute returns an empty string for a
        // missing attribute, so a length of zero is treated as absent and stored as null.
        mVal = elemRoot.getAttribute( ROWID_RULESET );
        if ( mVal.length() > 0 )
            mRowid = mVal;
        else
            mRowid = null;

        mVal = elemRoot.getAttribute( CREATE_DATE );
        if ( mVal.length() > 0 )
            mCreateDate = null;
        else
            mCreateDate = null;

        // A missing CREATOR falls back to CMX, matching the constructor default.
        mVal = elemRoot.getAttribute( CREATOR );
        if ( mVal.length() > 0 )
            mCreator = mVal;
        else
            mCreator = "CMX";

        mVal = elemRoot.getAttribute( LAST_UPDATE_DATE );
        if ( mVal.length() > 0 )
            mLastUpdateDate = null;
        else
            mLastUpdateDate = null;

        mVal = elemRoot.getAttribute( UPDATED_BY );
        if ( mVal.length() > 0 )
            mUpdatedBy = mVal;
        else
            mUpdatedBy = null;

        mVal = elemRoot.getAttribute( RULESET_NAME );
        if ( mVal.length() > 0 )
            mName = mVal;
        else
            mName = null;

        mVal = elemRoot.getAttribute( RULESET_DESC );
        if ( mVal.length() > 0 )
            mDescription = mVal;
        else
            mDescription = null;

        mVal = elemRoot.getAttribute( RULESET_DISABLED_IND );
        // Only 1 or true in any letter case yields true; any other non-empty text, such as yes or
        // 0, yields false, and an absent attribute leaves the indicator null.
        if ( mVal.length() > 0 )
            mDisabledIndicator = Boolean.valueOf( mVal.equals( "1" ) || mVal.equalsIgnoreCase( "true" ) );
        else
            mDisabledIndicator = null;

        mVal = elemRoot.getAttribute( ROWID_PACKAGE );
        if ( mVal.length() > 0 )
            mRowidPackage = mVal;
        else
            mRowidPackage = null;

        super.setPrimaryKey( mRowid.toString() );
        // Marking the object existing means a later commit does nothing until a setter changes a
        // value.
        this.markAsExisting();
    }

    /**
     * Writes the pending insert, delete or update of this object to the database.
     * 
     * @param connectionData The connection data for the transaction
     * @param conn The connection to use
     * @throws SQLException If one of the statements fails
     * @throws DataAccessException When internal invariants are violated
     */
    public void commit(
                       ConnectionData connectionData,
                       Connection conn
                      )
        throws
            SQLException,
            DataAccessException
    {
        log.debug( "Executing commit (current status = "
                    + getDataStatus()
                    + ") on "
                    + getDataAccessObjectDescription() );
        
        // The status decides the whole flow: EXISTING is a no-op, NULL is rejected, and NEW,
        // DELETED and CHANGED each build exactly one statement below.
        if ( getDataStatus().equals( DataStatus.EXISTING ) )
        {
            log.debug( "Hasn't changed, so doesn't need committing." );
        }
        else if ( getDataStatus().equals( DataStatus.NULL ) )
        {
            throw new DataAccessException(
                "This data object has no valid data.  It cannot be commited: "
                    + getDataAccessObjectDescription()
                , log
            );
        }
        else
        {
            
            // Generate a new row id for a new object without one
            if ( getDataStatus().equals( DataStatus.NEW ) 
                && ( mRowid == null 
                     || keyType == 1 && mRowid.toString().equals( "" ) ) ) {
                // A NEW object without a row id, or with an empty one when keyType is 1, gets a
                // generated key, and the override copies it into mRowid, which the insert binds as
                // ROWID_RULESET. Children added before this point still hold the old parent key
                // until updateRuleParentPrimaryKeys and updateRulesetTriggerParentPrimaryKeys run.
                setPrimaryKey( generateNewRowId(connectionData, conn ) );
            }                    
            // Declared outside the try so the finally block can close whichever prepared statement
            // the chosen branch created.
            Statement statement = null;
            // Kept so a wrapped SQLException can report the SQL text that failed; it stays null if
            // the builder throws before producing a statement.
            String preparedStatementQuery = null;
            
            try
            {
                // Stamped before the branch, so insert and update always hold a non-null
                // LAST_UPDATE_DATE and therefore always include that column.
                mLastUpdateDate = new Timestamp( new java.util.Date().getTime() );
                
                if ( getDataStatus().equals( DataStatus.NEW ) )
                {
                    // On insert both audit columns take the modifying user, replacing any creator
                    // set earlier, such as the CMX default.
                    mCreator = getModifyingUser();
                    mUpdatedBy = getModifyingUser();
                    
                        
                    InsertStatementBuilder builder =
                        getBuilderFactory().createInsertStatementBuilder( );
                    
                    builder.setTableToInsertInto( C_REPOS_AM_RULESET );
                    
                    // Store empty strings as null
                    if ( mRowid != null && mRowid.equals( "" ) )
                        mRowid = null;
                    if ( mCreator != null && mCreator.equals( "" ) )
                        mCreator = null;
                    if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
                        mUpdatedBy = null;
                    if ( mName != null && mName.equals( "" ) )
                        mName = null;
                    if ( mDescription != null && mDescription.equals( "" ) )
                        mDescription = null;
                    if ( mRowidPackage != null && mRowidPackage.equals( "" ) )
                        mRowidPackage = null;
                    
                    // Each column joins the list only when its value is non-null, and the bind
                    // block below tests the same conditions in the same order; the two must stay
                    // in step or values land in the wrong placeholders. For example, with name,
                    // description and package null, the insert lists ROWID_RULESET, CREATOR,
                    // LAST_UPDATE_DATE, UPDATED_BY and the indicator if set, and binds that many
                    // values. CREATE_DATE is never listed, here or in the update.
                    if ( mRowid != null )
                        builder.addToColumnList( ROWID_RULESET );
                    if ( mCreator != null
                        )
                        builder.addToColumnList( CREATOR );
                    if ( mLastUpdateDate != null )
                        builder.addToColumnList( LAST_UPDATE_DATE );
                    if ( mUpdatedBy != null )
                        builder.addToColumnList( UPDATED_BY );
                    if ( mName != null )
                        builder.addToColumnList( RULESET_NAME );
                    if ( mDescription != null )
                        builder.addToColumnList( RULESET_DESC );
                    if ( mDisabledIndicator != null )
                        builder.addToColumnList( RULESET_DISABLED_IND );
                    if ( mRowidPackage != null )
                        builder.addToColumnList( ROWID_PACKAGE );
                    
                    // The builder turns the collected column list into a statement on this
                    // connection; its query text is saved for the error message.
                    PreparedStatement ps =
                        builder.getPreparedStatement( conn );
                    preparedStatementQuery = builder.getPreparedStatementQuery();
                
                    statement = ps;
                    int columnIndex = 1;
                    
                    // Values are logged before binding, at debug level only, so a failing
                    // statement can be matched to the data it carried.
                    logObjectValues();
                    
                    // Bind variables for the column list
                        if ( mRowid != null )
                            ps.setString( columnIndex++, mRowid );
                        if ( mCreator != null
                            )
                            ps.setString( columnIndex++, mCreator );
                        if ( mLastUpdateDate != null )
                            ps.setTimestamp( columnIndex++, mLastUpdateDate );
                        if ( mUpdatedBy != null )
                            ps.setString( columnIndex++, mUpdatedBy );
                        if ( mName != null )
                            ps.setString( columnIndex++, mName );
                        if ( mDescription != null )
                            ps.setString( columnIndex++, mDescription );
                        if ( mDisabledIndicator != null )
                            ps.setInt( columnIndex++, ( mDisabledIndicator.booleanValue() ? 1 : 0 ) );
                        if ( mRowidPackage != null )
                            ps.setString( columnIndex++, mRowidPackage );
                    
                    // execute the prepared statement
                    int count = ps.executeUpdate();
                    
                    // An insert that reports no rows is treated as failure, and the object keeps
                    // its NEW status because the status change below is never reached.
                    if ( count <= 0 )
                        throw new DataAccessException(
                            "dataObject insert failed: count = " + count
                            , log
                        );
                    
                    // Change the status to existing
                    super.setPrimaryKey( mRowid.toString() );
                    // Only after a successful insert does the object become EXISTING, so a second
                    // commit without changes issues nothing.
                    this.markAsExisting();
                    
                }
                else if ( getDataStatus().equals( DataStatus.DELETED ) )
                {
                    DeleteStatementBuilder builder =
                        getBuilderFactory().createDeleteStatementBuilder();
                        
                    // The WHERE clause matches the single row whose ROWID_RULESET equals the one
                    // bound parameter.
                    builder.setTableToDeleteFrom( C_REPOS_AM_RULESET );
                    
                    // Define a where clause that only gets the object with
                    // the particular rowid
                    StringBuffer whereClause = new StringBuffer( ROWID_RULESET );
                    
                    // The rowid is the value in this instance
                    whereClause.append( " = ?" );
                    
                    // Set the where clause that is part of the builder to the
                    // where clause created above
                    builder.getWhereClause().setClause( whereClause.toString() );
                    
                    PreparedStatement ps = builder.getPreparedStatement( conn );
                    preparedStatementQuery = builder.getPreparedStatementQuery();
                    
                    statement = ps;
                    int columnIndex = 1;
                    
                    logObjectValues();
                    
                    // Bind the variables in the prepared statement
                    ps.setString( columnIndex++, padString( mRowid, 14 ) );
               
                    int count = ps.executeUpdate();
                    
                    // A delete that matches no row is only logged, not thrown; the object is still
                    // marked null below, so any further commit of it is rejected.
                    if ( count <= 0 )
                        log.error(
                            "dataObject delete failed: count = " + count
                        );
                    
                    this.markAsNull();
                }
                else if ( getDataStatus().equals( DataStatus.CHANGED ) )
                {
                    // Store empty strings as null
                    if ( mRowid != null && mRowid.equals( "" ) )
                        mRowid = null;
                    if ( mCreator != null && mCreator.equals( "" ) )
                        mCreator = null;
                    if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
                        mUpdatedBy = null;
                    if ( mName != null && mName.equals( "" ) )
                        mName = null;
                    if ( mDescription != null && mDescription.equals( "" ) )
                        mDescription = null;
                    if ( mRowidPackage != null && mRowidPackage.equals( "" ) )
                        mRowidPackage = null;
                    
                    // The creator must not change, so set it to null.
                        
                    mCreator = null;
                    // The updated by field changes with every update
                    mUpdatedBy = getModifyingUser(); 
                    
                    // Most null fields are left out of the SET list and keep their stored values,
                    // and CREATOR is always left out because it was just cleared, so the original
                    // creator in the row is never overwritten.
                    UpdateStatementBuilder builder =
                        getBuilderFactory().createUpdateStatementBuilder( );
                    
                    builder.setTableToUpdate( C_REPOS_AM_RULESET );
                                    
                    // Define a where clause that only gets the object with
                    // the particular rowid
                    StringBuffer whereClause = new StringBuffer( ROWID_RULESET );
                    
                    // The rowid is the value in this instance
                    whereClause.append( " = ?" );
                    
                    // Set the where clause that is part of the builder to the
                    // where clause created above
                    builder.getWhereClause().setClause( whereClause.toString() );
                    
                    if ( mRowid != null )
                        builder.addColumn( ROWID_RULESET );
                    if ( mCreator != null )
                        builder.addColumn( CREATOR );
                    if ( mLastUpdateDate != null )
                        builder.addColumn( LAST_UPDATE_DATE );
                    if ( mUpdatedBy != null )
                        builder.addColumn( UPDATED_BY );
                    if ( mName != null )
                        builder.addColumn( RULESET_NAME );
                    // RULESET_DESC is the exception: it is always in the SET list, and a null
                    // description binds SQL NULL, so clearing it in the object clears it in the
                    // row. Example: with row id R, name N and a null description, the SET list is
                    // ROWID_RULESET, LAST_UPDATE_DATE, UPDATED_BY, RULESET_NAME and RULESET_DESC,
                    // plus the indicator or package if set, and RULESET_DESC receives NULL.
                    if ( mDescription != null )
                        builder.addColumn( RULESET_DESC );
                    else
                        builder.addColumn( RULESET_DESC );
                    if ( mDisabledIndicator != null )
                        builder.addColumn( RULESET_DISABLED_IND );
                    if ( mRowidPackage != null )
                        builder.addColumn( ROWID_PACKAGE );
                    
                    PreparedStatement ps =
                        builder.getPreparedStatement( conn );
                    preparedStatementQuery = builder.getPreparedStatementQuery();
                    
                    statement = ps;
                    int columnIndex = 1;
                    
                    logObjectValues();
                    
                    // Bind variables for the column list and the
                    // primary key
                        if ( mRowid != null )
                            ps.setString( columnIndex++, mRowid );
                        if ( mCreator != null
                            )
                            ps.setString( columnIndex++, mCreator );
                        if ( mLastUpdateDate != null )
                            ps.setTimestamp( columnIndex++, mLastUpdateDate );
                        if ( mUpdatedBy != null )
                            ps.setString( columnIndex++, mUpdatedBy );
                        if ( mName != null )
                            ps.setString( columnIndex++, mName );
                        if ( mDescription != null )
                            ps.setString( columnIndex++, mDescription );
                        else
                            ps.setNull( columnIndex++, Types.VARCHAR );
                        if ( mDisabledIndicator != null )
                            ps.setInt( columnIndex++, ( mDisabledIndicator.booleanValue() ? 1 : 0 ) );
                        if ( mRowidPackage != null )
                            ps.setString( columnIndex++, mRowidPackage );
                    
                    // Add the where clause
                        ps.setString( columnIndex++, padString( mRowid, 14 ) );
                    
                    // execute the prepared statement
                    int count = ps.executeUpdate();
                    
                    // The WHERE parameter was bound last because its placeholder follows every SET
                    // placeholder; an update that reports no rows throws, and the object stays
                    // CHANGED.
                    if ( count <= 0 )
                        throw new DataAccessException(
                            "dataObject update failed: count = " + count
                            , log
                        );
                    
                    // Change the status back to existing
                    this.markAsExisting();
                    
                }
            }
            catch ( SQLException e )
            {
                // Any JDBC failure in the branches is rethrown as a DataAccessException carrying
                // the query text, when known, and the original exception as cause.
                throw new DataAccessException(
                    "SIP-05001"
                    , null
                    , preparedStatementQuery
                    , e 
                );
            }
            finally
            {
                
                // Closing runs on success and failure alike; a failed close is only logged, so it
                // cannot replace an exception already in flight or turn a successful commit into a
                // failure.
                try
                {
                    if( statement != null )
                        statement.close();
                }
                catch ( SQLException e )
                {
                    log.warn( "Failure when trying to close statement during commit", e );
                }
                
            }
        }
        
    }

        
    /**
     * Loads all columns into data members.
     * 
     * @param data The result set that has the data
     * 
     * @throws SQLException When the functions fail.
     * @throws DataAccessException When the functions fail.
     */
    public void populate(
                         ResultSet data
                        )
        throws  
            SQLException,
            DataAccessException
    {
        // Each column is read and then checked with wasNull, since JDBC reports SQL NULL through
        // that call; the result is then normalised so empty strings become null, matching what
        // commit does before writing.
        mRowid = data.getString( "ROWID_RULESET" ).trim();
        if ( data.wasNull() )
            mRowid = null;
        
        mCreateDate = data.getTimestamp( "CREATE_DATE" );
        if ( data.wasNull() )
            mCreateDate = null;
        
        mCreator = data.getString( "CREATOR" );
        if ( data.wasNull() )
            mCreator = null;
        
        mLastUpdateDate = data.getTimestamp( "LAST_UPDATE_DATE" );
        if ( data.wasNull() )
            mLastUpdateDate = null;
        
        mUpdatedBy = data.getString( "UPDATED_BY" );
        if ( data.wasNull() )
            mUpdatedBy = null;
        
        mName = data.getString( "RULESET_NAME" );
        if ( data.wasNull() )
            mName = null;
        
        mDescription = data.getString( "RULESET_DESC" );
        if ( data.wasNull() )
            mDescription = null;
        
        // getInt returns 0 for SQL NULL, so the comparison first yields false and the wasNull
        // check then replaces it with null; a stored 1 gives true and a stored 0 gives false.
        mDisabledIndicator = data.getInt( "RULESET_DISABLED_IND" ) != 0; // handles null
        if ( data.wasNull() )
            mDisabledIndicator = null;
        
        mRowidPackage = data.getString( "ROWID_PACKAGE" );
        if ( data.wasNull() )
            mRowidPackage = null;
        

        // Store empty strings as null
        if ( mRowid != null && mRowid.equals( "" ) )
            mRowid = null;
        if ( mCreator != null && mCreator.equals( "" ) )
            mCreator = null;
        if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
            mUpdatedBy = null;
        if ( mName != null && mName.equals( "" ) )
            mName = null;
        if ( mDescription != null && mDescription.equals( "" ) )
            mDescription = null;
        if ( mRowidPackage != null && mRowidPackage.equals( "" ) )
            mRowidPackage = null;
        
        // Set the primarykey
        this.setPrimaryKey( mRowid.toString() );
        
        // Set the status to existing
        this.markAsExisting();
        
        //
        // The clearOldStatus is a member of the base class (DataAccessObject).
        // Because it uses the OldStatus, this method must be called last.
        //
        clearOldStatus();
        
    }
    
    private byte[] byteArray( Blob blob )
        throws SQLException
    {
        if ( blob == null ) {
            return null;
        } else {
            return blob.getBytes( 1L, (int)blob.length() );
        }
    }
    
    /**
     * Overrides the base setter so the key and mRowid stay equal; unlike setRowid it does not mark
     * the object changed, which lets commit and constructors assign keys without creating a
     * pending update.
     */
    public void setPrimaryKey( String primaryKey )
    {
        super.setPrimaryKey( primaryKey );
        this.mRowid = primaryKey;

    }

    /**
     * Fields are written in a fixed order that readExternal reads back in the same order; adding a
     * field means changing both methods at the same place in the sequence.
     */
    public void writeExternal(ObjectOutput out) throws IOException
    {
        super.writeExternal( out );
        out.writeObject( mRowid );
        out.writeObject( mCreateDate );
        out.writeObject( mCreator );
        out.writeObject( mLastUpdateDate );
        out.writeObject( mUpdatedBy );
        out.writeObject( mName );
        out.writeObject( mDescription );
        // The indicator is encoded by hand: a single 0 byte for null, or a 1 byte followed by 1
        // for true or 0 for false, so Boolean.FALSE becomes the two bytes 1, 0.
        if ( mDisabledIndicator == null) 
        {
            out.writeByte( 0 );
        } 
        else 
        {
            out.writeByte( 1 );
            out.writeByte( mDisabledIndicator.booleanValue()?1:0 );
        }
        out.writeObject( mRowidPackage );

        // Both child sets are written whole, including null when never created, and their elements
        // are serialized with them.
        out.writeObject( mRule );        
        out.writeObject( mRulesetTrigger );        
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal( in );
        mRowid = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();
        mName = (String)in.readObject();
        mDescription = (String)in.readObject();
        // Any first byte other than 1 is read as null, mirroring writeExternal, and only a 1 is
        // followed by a value byte.
        byte isNotNull = in.readByte();
        if ( isNotNull == 1 ) {
            mDisabledIndicator = Boolean.valueOf( in.readByte() != 0 );
        } else {
            mDisabledIndicator = null;
        }
        mRowidPackage = (String)in.readObject();

        // The restored sets replace the current ones as they are; parent keys inside them are not
        // stamped again here.
        mRule = (Set)in.readObject();        
        mRulesetTrigger = (Set)in.readObject();        
    }

    // Accessor methods....
    public String getRowid( ) 
    {
        return mRowid;
    }
    public void setRowid( String value )
    {
            
        // The test treats two nulls or two equal strings as no change, so setting the same row id
        // again leaves the status untouched.
        if ( ! ( ( value == this.mRowid )
                 || ( ( value != null ) && value.equals( this.mRowid ) ) ) )
        {
            this.mRowid = value;
            this.markAsChanged();
            // Unlike the other setters this one also updates the base-class key, so getPrimaryKey
            // and equals follow the new row id, while existing children keep the old parent key
            // until the two update methods for parent keys run.
            super.setPrimaryKey( String.valueOf( value ) );
        }
    }

    public Timestamp getCreateDate( ) 
    {
        return mCreateDate;
    }

    public String getCreator( ) 
    {
        return mCreator;
    }
    /**
     * The value is kept in memory, serialized and logged, but commit replaces the creator with the
     * modifying user on insert and clears it on update.
     */
    public void setCreator( String value )
    {
            
        if ( ! ( ( value == this.mCreator )
                 || ( ( value != null ) && value.equals( this.mCreator ) ) ) )
        {
            this.mCreator = value;
            this.markAsChanged();
        }
    }

    /**
     * There is no setter for this field; commit sets it to the current time on each insert, update
     * or delete, and populate or readExternal load it.
     */
    public Timestamp getLastUpdateDate( ) 
    {
        return mLastUpdateDate;
    }

    /**
     * Read-only from outside; commit fills it with the modifying user on insert and update.
     */
    public String getUpdatedBy( ) 
    {
        return mUpdatedBy;
    }

    public String getName( ) 
    {
        return mName;
    }
    public void setName( String value )
    {
            
        // Same change test as setRowid; only a real change marks the object changed so that the
        // next commit issues an update.
        if ( ! ( ( value == this.mName )
                 || ( ( value != null ) && value.equals( this.mName ) ) ) )
        {
            this.mName = value;
            this.markAsChanged();
        }
    }

    public String getDescription( ) 
    {
        return mDescription;
    }
    public void setDescription( String value )
    {
            
        // A change to null is recorded too, and because the update always writes RULESET_DESC,
        // that null reaches the row as SQL NULL.
        if ( ! ( ( value == this.mDescription )
                 || ( ( value != null ) && value.equals( this.mDescription ) ) ) )
        {
            this.mDescription = value;
            this.markAsChanged();
        }
    }

    public Boolean getDisabledIndicator( ) 
    {
        return mDisabledIndicator;
    }
    public void setDisabledIndicator( Boolean value )
    {
            
        // Boolean.equals compares values, so passing a different Boolean instance holding the same
        // value is not treated as a change.
        if ( ! ( ( value == this.mDisabledIndicator )
                 || ( ( value != null ) && value.equals( this.mDisabledIndicator ) ) ) )
        {
            this.mDisabledIndicator = value;
            this.markAsChanged();
        }
    }

    public String getRowidPackage( ) 
    {
        return mRowidPackage;
    }
    public void setRowidPackage( String value )
    {
            
        // Same change test as the other setters; a null package id is left out of both the insert
        // and the update.
        if ( ! ( ( value == this.mRowidPackage )
                 || ( ( value != null ) && value.equals( this.mRowidPackage ) ) ) )
        {
            this.mRowidPackage = value;
            this.markAsChanged();
        }
    }

  
    /**
     * Gets the foreign key related child data set for rules.
     *
     * @return the rules
     */
    public Set getRules()
    {
    	// Created lazily, so callers always get a live set they can add to; the stored set itself
    	// is returned, so additions made through it are kept.
    	if( mRule == null )
    		mRule = new HashSet();
        return mRule;
    }

    /**
     * Replaces the set of rules.  Each element
     *  in this collection is of type ReposAmRuleDataObject.
     *
     * @param childRules A data set containing all rules
     */
    public void setRules( Set childRules )
    {
        // The given set is stored as is, and each element is stamped with this object's current
        // key as its parent; a null set is accepted, and the next getRules then replaces it with
        // an empty one.
        this.mRule = childRules;
        updateRuleParentPrimaryKeys();
    }
    
    /**
     * Add a child object to the collection of child objects.
     *
     * @param aRule The object to add
     */
    public void addRule( ReposAmRuleDataObject aRule )
    {
        // The child is stamped with the key as it is now; if this object has no key yet, the child
        // gets null until updateRuleParentPrimaryKeys runs after a key is assigned.
        aRule.setRowidRuleSet( this.getPrimaryKey() );
        this.getRules().add( aRule );
    }
    
    public void updateRuleParentPrimaryKeys() 
    {
        if ( this.mRule != null )
        {
        	// Every element is cast to ReposAmRuleDataObject, so a set holding any other type
        	// fails here with a ClassCastException.
        	Iterator iter = this.mRule.iterator();
        	while( iter.hasNext() )
        	{
                ReposAmRuleDataObject child = (ReposAmRuleDataObject)iter.next();
                child.setRowidRuleSet( this.getPrimaryKey() );
        	}
        }
    }
  
    /**
     * Gets the foreign key related child data set for rulesetTriggers.
     *
     * @return the rulesetTriggers
     */
    public Set getRulesetTriggers()
    {
    	// Lazily created like the rule set, and returned without copying.
    	if( mRulesetTrigger == null )
    		mRulesetTrigger = new HashSet();
        return mRulesetTrigger;
    }

    /**
     * Replaces the set of rulesetTriggers.  Each element
     *  in this collection is of type ReposAmRulesetTriggerDataObject.
     *
     * @param childRulesetTriggers A data set containing all rulesetTriggers
     */
    public void setRulesetTriggers( Set childRulesetTriggers )
    {
        // Stores the given set unchanged and stamps every element with this object's current key;
        // null is accepted.
        this.mRulesetTrigger = childRulesetTriggers;
        updateRulesetTriggerParentPrimaryKeys();
    }
    
    /**
     * Add a child object to the collection of child objects.
     *
     * @param aRulesetTrigger The object to add
     */
    public void addRulesetTrigger( ReposAmRulesetTriggerDataObject aRulesetTrigger )
    {
        // Stamps the trigger with the key as it is now, which is null for an object not yet
        // committed.
        aRulesetTrigger.setRowidRuleSet( this.getPrimaryKey() );
        this.getRulesetTriggers().add( aRulesetTrigger );
    }
    
    public void updateRulesetTriggerParentPrimaryKeys() 
    {
        if ( this.mRulesetTrigger != null )
        {
        	Iterator iter = this.mRulesetTrigger.iterator();
        	while( iter.hasNext() )
        	{
                // Each element must be a ReposAmRulesetTriggerDataObject; the cast fails on any
                // other type.
                ReposAmRulesetTriggerDataObject child = (ReposAmRulesetTriggerDataObject)iter.next();
                child.setRowidRuleSet( this.getPrimaryKey() );
        	}
        }
    }
  

    /**
     * Convenience method for logging the actual values of this datatype when running with
     * the corresponding logger set to debug level (or more verbose.)  
     */
    private void logObjectValues() {
         // The text is built only when debug is on, so ordinary commits pay no formatting cost.
         // The output has the shape C_REPOS_AM_RULESET[ ROWID_RULESET=R1 CREATOR=null ...
         // ROWID_PACKAGE=P1 ], with a space before the closing bracket; CREATE_DATE is not
         // included.
         if (log.isDebugEnabled()) {
            StringBuffer sb = new StringBuffer();
            sb.append(C_REPOS_AM_RULESET);
            sb.append("[ ");
                sb.append(ROWID_RULESET);
                sb.append('=');
                if ( this.mRowid == null)
                    sb.append("null");
                else
                    sb.append(this.mRowid.toString());
                sb.append(' ');
                sb.append(CREATOR);
                sb.append('=');
                if ( this.mCreator == null)
                    sb.append("null");
                else
                    sb.append(this.mCreator.toString());
                sb.append(' ');
                sb.append(LAST_UPDATE_DATE);
                sb.append('=');
                if ( this.mLastUpdateDate == null)
                    sb.append("null");
                else
                    sb.append(this.mLastUpdateDate.toString());
                sb.append(' ');
                sb.append(UPDATED_BY);
                sb.append('=');
                if ( this.mUpdatedBy == null)
                    sb.append("null");
                else
                    sb.append(this.mUpdatedBy.toString());
                sb.append(' ');
                sb.append(RULESET_NAME);
                sb.append('=');
                if ( this.mName == null)
                    sb.append("null");
                else
                    sb.append(this.mName.toString());
                sb.append(' ');
                sb.append(RULESET_DESC);
                sb.append('=');
                if ( this.mDescription == null)
                    sb.append("null");
                else
                    sb.append(this.mDescription.toString());
                sb.append(' ');
                sb.append(RULESET_DISABLED_IND);
                sb.append('=');
                if ( this.mDisabledIndicator == null)
                    sb.append("null");
                else
                    sb.append(this.mDisabledIndicator.toString());
                sb.append(' ');
                sb.append(ROWID_PACKAGE);
                sb.append('=');
                if ( this.mRowidPackage == null)
                    sb.append("null");
                else
                    sb.append(this.mRowidPackage.toString());
                sb.append(' ');
            sb.append("]");
            log.debug(sb.toString());
        }
    }
  
}
