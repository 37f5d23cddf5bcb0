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
import java.sql.Types;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Holds the base implementation of the data object for the C_REPOS_QUERY table.
 */
public class ReposQuery2DataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposQuery2DataObject {

    /**
     * A single logger is shared by all instances of this class.
     */
    private static Logger log = Logger.getLogger( ReposQuery2DataAccessObject.class);
	

	// *******************************************************
	// MEMBER VARIABLES
	// *******************************************************
	
	/**
	 *  The number only identifier for this query.
	 */
	private String mRowId = null;

	/**
	 *  The query group to which the query belongs.
	 */
	private String mQueryGroupRowId = null;

	/**
	 *  The query name as giv en by the user.
	 */
	private String mName = null;

	/**
	 *  A detailed description of the query.
	 */
	private String mDescription = null;

	/**
	 *  The state of the diagram.
	 */
	private String mDiagramState = null;

	/**
	 *  The data on which this record was created.
	 */
	private Timestamp mCreateDate = null;

	/**
	 *  Identifies the users name used to create this query.
	 */
	private String mCreator = null;

	/**
	 *  The data on which this record was last updated.
	 */
	private Timestamp mLastUpdateDate = null;

	/**
	 *  The most recent user to modify this record.
	 */
	private String mUpdatedBy = null;

	/**
	 *  The primary table to which this query is attached.
	 */
	private String mPrimaryTableRowId = null;

	/**
	 *  Indicates if the query was available on the inital database load of this system.
	 */
	private Integer mSystemIndicator = null;

	/**
	 *  Indicates if the query was created by the user.
	 */
	private Boolean mCustomIndicator = null;

	
	// *******************************************************
	// SYSTEM CONSTANT VALUES
	// *******************************************************

    /**
    *  The number only identifier for this query.
    */
    public static final String ROWID_QUERY = "ROWID_QUERY";

    /**
    *  The query group to which the query belongs.
    */
    public static final String ROWID_QUERY_GROUP = "ROWID_QUERY_GROUP";

    /**
    *  The query name as giv en by the user.
    */
    public static final String QUERY_NAME = "QUERY_NAME";

    /**
    *  A detailed description of the query.
    */
    public static final String QUERY_DESC = "QUERY_DESC";

    /**
    *  The state of the diagram.
    */
    public static final String DIAGRAM_STATE = "DIAGRAM_STATE";

    /**
    *  The data on which this record was created.
    */
    public static final String CREATE_DATE = "CREATE_DATE";

    /**
    *  Identifies the users name used to create this query.
    */
    public static final String CREATOR = "CREATOR";

    /**
    *  The data on which this record was last updated.
    */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    /**
    *  The most recent user to modify this record.
    */
    public static final String UPDATED_BY = "UPDATED_BY";

    /**
    *  The primary table to which this query is attached.
    */
    public static final String ROWID_PRIMARY_TABLE = "ROWID_PRIMARY_TABLE";

    /**
    *  Indicates if the query was available on the inital database load of this system.
    */
    public static final String SYS_IND = "SYS_IND";

    /**
    *  Indicates if the query was created by the user.
    */
    public static final String CUSTOM_IND = "CUSTOM_IND";
	
	/**
	 * Constant for the prefixed table name containing the data for this class.
	 */
	public static final String C_REPOS_QUERY = "C_REPOS_QUERY";
	
	
	// *******************************************************
	// CONSTRUCTORS
	// *******************************************************
	
    /**
     * Constructor for the data access object.  It initializes all columns
     * to their default values.
     */
    public ReposQuery2DataAccessObject( DataObjectType tableName ) {
        // New objects start with creator "CMX" and custom indicator false. Every other column
        // starts as null.
        super( tableName);
                        
        // Initialise data elements = $ROWID_QUERY
        mRowId = null;

        // Initialise data elements = $ROWID_QUERY_GROUP
        mQueryGroupRowId = null;

        // Initialise data elements = $QUERY_NAME
        mName = null;

        // Initialise data elements = $QUERY_DESC
        mDescription = null;

        // Initialise data elements = $DIAGRAM_STATE
        mDiagramState = null;

        // Initialise data elements = $CREATE_DATE
        mCreateDate = null;

        // Initialise data elements = $CREATOR
        mCreator = "CMX";

        // Initialise data elements = $LAST_UPDATE_DATE
        mLastUpdateDate = null;

        // Initialise data elements = $UPDATED_BY
        mUpdatedBy = null;

        // Initialise data elements = $ROWID_PRIMARY_TABLE
        mPrimaryTableRowId = null;

        // Initialise data elements = $SYS_IND
        mSystemIndicator = null;

        // Initialise data elements = $CUSTOM_IND
        mCustomIndicator = false;
    }
			
    /**
     * Constructor for the data access object that initializes all columns
     * to their default values and sets the primary key column to
     * a passed value.
     */
    public ReposQuery2DataAccessObject( DataObjectType tableName, String key ) {
        this( tableName );
        // Setting the key also sets mRowId, through the overridden setPrimaryKey.
        setPrimaryKey( key );
    }
    
    /**
     * Constructor for convenience
     */
    public ReposQuery2DataAccessObject() {
        this( DataObjectType.QUERY2 );
    }
    
    /**
     * Constructor for convenience
     */
    public ReposQuery2DataAccessObject( String key ) {
        this( DataObjectType.QUERY2, key );
    }


	// *******************************************************
	// OVERRIDDEN DATA ACCESS OBJECT METHODS
	// *******************************************************

    /**
     * Method for checking whether this object is equivalent to another.
     * Objects with primary keys are compared by key, otherwise by instance.
     */
    public boolean equals( Object obj ) {
        if ( obj instanceof ReposQuery2DataAccessObject ) {
            ReposQuery2DataAccessObject dataObject = (ReposQuery2DataAccessObject) obj;
            
            // Objects without a key are equal only to themselves. Two keyed objects are equal when
            // their full keys match.
            if ( dataObject.getPrimaryKey() == null || this.getPrimaryKey() == null ) {
                return dataObject == this;
            } else { 
                return dataObject.getFullPrimaryKey().equals( this.getFullPrimaryKey() );
            }
            
        }
        
        return false;
    }

    /**
     * Sets the object to its initial value prior to any operations.
     */
    public void setToInitialValues() {
        
        if ( mRowId == null ) { mRowId = null; }

        if ( mQueryGroupRowId == null ) { mQueryGroupRowId = null; }

        if ( mName == null ) { mName = null; }

        if ( mDescription == null ) { mDescription = null; }

        if ( mDiagramState == null ) { mDiagramState = null; }

        if ( mCreateDate == null ) { mCreateDate = null; }

        if ( mCreator == null ) { mCreator = null; }

        if ( mLastUpdateDate == null ) { mLastUpdateDate = null; }

        if ( mUpdatedBy == null ) { mUpdatedBy = null; }

        if ( mPrimaryTableRowId == null ) { mPrimaryTableRowId = null; }

        // Only the system indicator gets a real default, 0, when it is null. Every other branch
        // assigns the value it already has.
        if ( mSystemIndicator == null ) { mSystemIndicator = 0; }

        if ( mCustomIndicator == null ) { mCustomIndicator = null; }
    }

    /**
     * This method forces the DataAccessObject to acknowledges that it has a
     * persistant copy of the data values.
     */
    public void forceExisting() {
        super.forceExisting();        
    
        // After the base class marks the object as existing, the creator is cleared.
        mCreator = null;
    }

    /**
     * Overridden method to concatenate primary keys
     */
    public String getFullPrimaryKey() {
         // The full key is just the single ROWID_QUERY key.
         return getPrimaryKey();
    }
    
    /**
     * Converts to XML
     */
    public Element toXml( Document domDocument ) {
        return null;
    }
    
    /**
     * Converts XML back to this class
     */
    public void fromXml( Element xmlElement ) {
    
        // Initialise data elements = $ROWID_QUERY
        String stringValue = xmlElement.getAttribute( ROWID_QUERY );
        // A missing attribute comes back from DOM getAttribute as an empty string, so empty and
        // absent are both treated as null.
        if ( stringValue.length() > 0 ) {
            mRowId = stringValue;
        } else { 
            mRowId = null;
        }

        // Initialise data elements = $ROWID_QUERY_GROUP
        stringValue = xmlElement.getAttribute( ROWID_QUERY_GROUP );
        if ( stringValue.length() > 0 ) {
            mQueryGroupRowId = stringValue;
        } else { 
            mQueryGroupRowId = null;
        }

        // Initialise data elements = $QUERY_NAME
        stringValue = xmlElement.getAttribute( QUERY_NAME );
        if ( stringValue.length() > 0 ) {
            mName = stringValue;
        } else { 
            mName = null;
        }

        // Initialise data elements = $QUERY_DESC
        stringValue = xmlElement.getAttribute( QUERY_DESC );
        if ( stringValue.length() > 0 ) {
            mDescription = stringValue;
        } else { 
            mDescription = null;
        }

        // Initialise data elements = $DIAGRAM_STATE
        stringValue = xmlElement.getAttribute( DIAGRAM_STATE );
        if ( stringValue.length() > 0 ) {
            mDiagramState = stringValue;
        } else { 
            mDiagramState = null;
        }

        // Initialise data elements = $CREATE_DATE
        stringValue = xmlElement.getAttribute( CREATE_DATE );
        if ( stringValue.length() > 0 ) {
            mCreateDate = null;
        } else { 
            mCreateDate = null;
        }

        // Initialise data elements = $CREATOR
        stringValue = xmlElement.getAttribute( CREATOR );
        if ( stringValue.length() > 0 ) {
            mCreator = stringValue;
        } else { 
            // An absent or empty CREATOR attribute falls back to "CMX", the same default the
            // constructor uses.
            mCreator = "CMX";
        }

        // Initialise data elements = $LAST_UPDATE_DATE
        stringValue = xmlElement.getAttribute( LAST_UPDATE_DATE );
        if ( stringValue.length() > 0 ) {
            mLastUpdateDate = null;
        } else { 
            mLastUpdateDate = null;
        }

        // Initialise data elements = $UPDATED_BY
        stringValue = xmlElement.getAttribute( UPDATED_BY );
        if ( stringValue.length() > 0 ) {
            mUpdatedBy = stringValue;
        } else { 
            mUpdatedBy = null;
        }

        // Initialise data elements = $ROWID_PRIMARY_TABLE
        stringValue = xmlElement.getAttribute( ROWID_PRIMARY_TABLE );
        if ( stringValue.length() > 0 ) {
            mPrimaryTableRowId = stringValue;
        } else { 
            mPrimaryTableRowId = null;
        }

        // Initialise data elements = $SYS_IND
        stringValue = xmlElement.getAttribute( SYS_IND );
        if ( stringValue.length() > 0 ) {
            mSystemIndicator = null;
        } else { 
            mSystemIndicator = null;
        }

        // Initialise data elements = $CUSTOM_IND
        stringValue = xmlElement.getAttribute( CUSTOM_IND );
        if ( stringValue.length() > 0 ) {
            mCustomIndicator = Boolean.valueOf( stringValue );
        } else { 
            mCustomIndicator = false;
        }

        // Set the primary key so that future updates or deletes work correctly. 
        super.setPrimaryKey( mRowId.toString());

        // Consider this to be an existing data object so that no updates or deletes occur until specific object modifications 
        markAsExisting();
    }
    
    /**
     * Writes this DataObject to the database.  
     * Note that this method only performs insert, update and deletes.  
     */
    public void commit( ConnectionData connectionData, Connection connection ) throws SQLException, DataAccessException {
        log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );
        
        // Do not process, if this object has not changed.
        if ( getDataStatus().equals( DataStatus.EXISTING )) {
            log.debug( "Hasn't changed, so doesn't need committing." );
            return;
        }
        else if ( getDataStatus().equals( DataStatus.NULL )) {
            throw new DataAccessException( "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log );
        }
        else if ( getDataStatus().equals( DataStatus.NEW ) && (mRowId == null || keyType == 1 && mRowId.toString().equals( "" ))) {
            setPrimaryKey( generateNewRowId(connectionData,connection) );
        }
                
        
        // Prepare to proceed with either a DELETE, an UPDATE or an INSERT 
        PreparedStatement ps = null;
        String preparedStatementQuery = null;
        
        try {
            // Update modification data in case of changes or inserts or deletions being made.
            mLastUpdateDate = new java.sql.Timestamp( (new java.util.Date()).getTime() );
    
    
            if ( getDataStatus().equals( DataStatus.NEW )) { 
                // On insert, both the creator and the last updater are overwritten with the
                // modifying user, whatever values were set on the object.
                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();
                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto( "C_REPOS_QUERY" );
                
                // Convert any empty string columns into null values
                
                if ( mRowId != null && mRowId.equals( "" )) { mRowId = null; }

                if ( mQueryGroupRowId != null && mQueryGroupRowId.equals( "" )) { mQueryGroupRowId = null; }

                if ( mName != null && mName.equals( "" )) { mName = null; }

                if ( mDescription != null && mDescription.equals( "" )) { mDescription = null; }

                if ( mDiagramState != null && mDiagramState.equals( "" )) { mDiagramState = null; }

                if ( mCreator != null && mCreator.equals( "" )) { mCreator = null; }

                if ( mUpdatedBy != null && mUpdatedBy.equals( "" )) { mUpdatedBy = null; }

                if ( mPrimaryTableRowId != null && mPrimaryTableRowId.equals( "" )) { mPrimaryTableRowId = null; }
    
                // Only the non-null columns are inserted.
                if ( mRowId != null ) {
                    insertStatement.addToColumnList( ROWID_QUERY );
                }
    
                if ( mQueryGroupRowId != null ) {
                    insertStatement.addToColumnList( ROWID_QUERY_GROUP );
                }
    
                if ( mName != null ) {
                    insertStatement.addToColumnList( QUERY_NAME );
                }
    
                if ( mDescription != null ) {
                    insertStatement.addToColumnList( QUERY_DESC );
                }
    
                if ( mDiagramState != null ) {
                    insertStatement.addToColumnList( DIAGRAM_STATE );
                }
    
                if ( mCreator != null ) {
                    insertStatement.addToColumnList( CREATOR );
                }
    
                if ( mLastUpdateDate != null ) {
                    insertStatement.addToColumnList( LAST_UPDATE_DATE );
                }
    
                if ( mUpdatedBy != null ) {
                    insertStatement.addToColumnList( UPDATED_BY );
                }
    
                if ( mPrimaryTableRowId != null ) {
                    insertStatement.addToColumnList( ROWID_PRIMARY_TABLE );
                }
    
                if ( mSystemIndicator != null ) {
                    insertStatement.addToColumnList( SYS_IND );
                }
    
                if ( mCustomIndicator != null ) {
                    insertStatement.addToColumnList( CUSTOM_IND );
                }
                
                ps = insertStatement.getPreparedStatement( connection );
                preparedStatementQuery = insertStatement.getPreparedStatementQuery();
                // Bind values in the same order and under the same null tests as the
                // addToColumnList calls above, since the placeholder positions depend on which
                // columns were added.
                int index = 1;
                logObjectValues();
                
                if ( mRowId != null ) {
                    ps.setString( index++, mRowId );
                }
    
                if ( mQueryGroupRowId != null ) {
                    ps.setString( index++, mQueryGroupRowId );
                }
    
                if ( mName != null ) {
                    ps.setString( index++, mName );
                }
    
                if ( mDescription != null ) {
                    ps.setString( index++, mDescription );
                }
    
                if ( mDiagramState != null ) {
                    ps.setString( index++, mDiagramState );
                }
    
                if ( mCreator != null ) {
                    ps.setString( index++, mCreator );
                }
    
                if ( mLastUpdateDate != null ) {
                    ps.setTimestamp( index++, mLastUpdateDate );
                }
    
                if ( mUpdatedBy != null ) {
                    ps.setString( index++, mUpdatedBy );
                }
    
                if ( mPrimaryTableRowId != null ) {
                    ps.setString( index++, mPrimaryTableRowId );
                }
    
                if ( mSystemIndicator != null ) {
                    ps.setInt( index++, mSystemIndicator );
                }
    
                if ( mCustomIndicator != null ) {
                    // The Boolean is stored as the integer 1 or 0.
                    ps.setInt( index++, (mCustomIndicator.booleanValue() ? 1 : 0) );
                }
                
                int count = ps.executeUpdate();
                // An insert that affects no rows is an error. In that case the object stays NEW
                // and is not marked as existing.
                if ( count <= 0 ) {
                    throw new DataAccessException( "dataObject insert failed: count = " + count, log );
                }
    
                // Set the primary key so that future updates or deletes work correctly. 
                super.setPrimaryKey( mRowId.toString());
    
                // Consider this to be an existing data object so that no updates or deletes occur until specific object modifications 
                markAsExisting();
    
            }
            else if ( getDataStatus().equals( DataStatus.DELETED )) {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                
                deleteStatement.setTableToDeleteFrom( "C_REPOS_QUERY" );
                StringBuffer whereClause = new StringBuffer( "ROWID_QUERY = ?" );
                deleteStatement.getWhereClause().setClause( whereClause.toString());
                
                ps = deleteStatement.getPreparedStatement( connection );
                preparedStatementQuery = deleteStatement.getPreparedStatementQuery();
                int index = 1;
                logObjectValues();
                
                // The key is bound padded to 14 characters, the same width that populate trims
                // away when reading ROWID_QUERY, so the WHERE clause matches the stored
                // fixed-width value rather than the trimmed one held in mRowId.
                ps.setString( index++, padString(mRowId,14) );
                
                int count = ps.executeUpdate();
                // A delete that affects no rows is only logged. The object is still marked as
                // null, so it will not be committed again.
                if ( count <= 0 ) {
                    log.error( "dataObject delete failed: count = " + count );
                }
    
                markAsNull();
    
            }
            else if ( getDataStatus().equals( DataStatus.CHANGED )) {    
                // Convert any empty string columns into null values
                
                if ( mRowId != null && mRowId.equals( "" )) { mRowId = null; }

                if ( mQueryGroupRowId != null && mQueryGroupRowId.equals( "" )) { mQueryGroupRowId = null; }

                if ( mName != null && mName.equals( "" )) { mName = null; }

                if ( mDescription != null && mDescription.equals( "" )) { mDescription = null; }

                if ( mDiagramState != null && mDiagramState.equals( "" )) { mDiagramState = null; }

                if ( mCreator != null && mCreator.equals( "" )) { mCreator = null; }

                if ( mUpdatedBy != null && mUpdatedBy.equals( "" )) { mUpdatedBy = null; }

                if ( mPrimaryTableRowId != null && mPrimaryTableRowId.equals( "" )) { mPrimaryTableRowId = null; }
    
                // Clearing the creator keeps CREATOR out of the SET list, so an update leaves the
                // stored creator as it was. UPDATED_BY is always refreshed to the modifying user.
                mCreator = null;
                mUpdatedBy = getModifyingUser();
    
                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate( "C_REPOS_QUERY" );
                StringBuffer whereClause = new StringBuffer( "ROWID_QUERY = ?" );
                updateStatement.getWhereClause().setClause( whereClause.toString());
                
                // Non-null columns are updated; description and primary table are always set, even to null.
    
                if ( mRowId != null ) {
                    updateStatement.addColumn( ROWID_QUERY );
                }
    
                if ( mQueryGroupRowId != null ) {
                    updateStatement.addColumn( ROWID_QUERY_GROUP );
                }
    
                if ( mName != null ) {
                    updateStatement.addColumn( QUERY_NAME );
                }
    
                // QUERY_DESC is added on both branches, so an update always writes the
                // description. A null description is bound as SQL NULL further down, which clears
                // the stored value.
                if ( mDescription != null ) {
                    updateStatement.addColumn( QUERY_DESC );
                } else {
                    updateStatement.addColumn(QUERY_DESC );
                }
    
                if ( mDiagramState != null ) {
                    updateStatement.addColumn( DIAGRAM_STATE );
                }
    
                if ( mCreator != null ) {
                    updateStatement.addColumn( CREATOR );
                }
    
                if ( mLastUpdateDate != null ) {
                    updateStatement.addColumn( LAST_UPDATE_DATE );
                }
    
                if ( mUpdatedBy != null ) {
                    updateStatement.addColumn( UPDATED_BY );
                }
    
                // ROWID_PRIMARY_TABLE is always in the SET list for the same reason as QUERY_DESC:
                // a null here clears the stored link instead of leaving it unchanged.
                if ( mPrimaryTableRowId != null ) {
                    updateStatement.addColumn( ROWID_PRIMARY_TABLE );
                }
                else {
                    updateStatement.addColumn( ROWID_PRIMARY_TABLE );
                }
    
                if ( mSystemIndicator != null ) {
                    updateStatement.addColumn( SYS_IND );
                }
    
                if ( mCustomIndicator != null ) {
                    updateStatement.addColumn( CUSTOM_IND );
                }
                
                ps = updateStatement.getPreparedStatement( connection );
                preparedStatementQuery = updateStatement.getPreparedStatementQuery();
                // From here on, each placeholder must be bound in exactly the same order and under
                // the same null tests as the addColumn calls above. If one condition is changed in
                // only one list, every later value shifts into the wrong column.
                int index = 1;
                logObjectValues();
    
                if ( mRowId != null ) {
                    ps.setString( index++, mRowId );
                }
    
                if ( mQueryGroupRowId != null ) {
                    ps.setString( index++, mQueryGroupRowId );
                }
    
                if ( mName != null ) {
                    ps.setString( index++, mName );
                }
    
                if ( mDescription != null ) {
                    ps.setString( index++, mDescription );
                } else {
                    // This null binding pairs with the unconditional QUERY_DESC column above.
                    // Without it, the placeholder count would not match.
                    ps.setNull( index++, Types.VARCHAR );
                }
    
                if ( mDiagramState != null ) {
                    ps.setString( index++, mDiagramState );
                }
    
                if ( mCreator != null ) {
                    ps.setString( index++, mCreator );
                }
    
                if ( mLastUpdateDate != null ) {
                    ps.setTimestamp( index++, mLastUpdateDate );
                }
    
                if ( mUpdatedBy != null ) {
                    ps.setString( index++, mUpdatedBy );
                }
    
                if ( mPrimaryTableRowId != null ) {
                    ps.setString( index++, mPrimaryTableRowId );
                }
                else {
                    // This null binding pairs with the unconditional ROWID_PRIMARY_TABLE column
                    // above.
                    ps.setNull( index++, Types.VARCHAR );
                }
    
                if ( mSystemIndicator != null ) {
                    ps.setInt( index++, mSystemIndicator );
                }
    
                if ( mCustomIndicator != null ) {
                    ps.setInt( index++, (mCustomIndicator.booleanValue() ? 1 : 0) );
                }
                
                // The WHERE placeholder comes last, after every SET placeholder bound above. The
                // row id is padded to 14 characters here too, so a trimmed in-memory key still
                // finds its stored row.
                ps.setString( index++, padString(mRowId,14) );
                
                int count = ps.executeUpdate();
                if ( count <= 0 ) {
                    // An update that affects no rows throws before markAsExisting, so the object
                    // stays CHANGED.
                    throw new DataAccessException( "dataObject update failed: count = " + count, log );
                }
    
                markAsExisting();
            }
        }
        catch ( SQLException exception ) {
            // Any SQL failure is rethrown together with the prepared query text, which is null if
            // the failure came before a statement was built.
            throw new DataAccessException ( "SIP-05001", null, preparedStatementQuery,exception );
        }
        finally {
            // The statement is closed on every path. A failure to close is logged and swallowed so
            // that it cannot hide the original outcome.
            try { if ( ps != null ) ps.close(); }
            catch ( SQLException ignore ) {
                log.warn ( "Failure when trying to close statement during commit", ignore );
            }
        }   
    }
    
    /**
     * Populates this object from the current row of the result set.
     */
    public void populate( ResultSet data ) throws SQLException, DataAccessException {

        // ROWID_QUERY is trimmed on read because the stored key is fixed width. Commit pads it
        // back to 14 characters when matching.
        mRowId = data.getString( ROWID_QUERY ).trim();
        if ( data.wasNull()) {
            mRowId = null;
        }

        mQueryGroupRowId = data.getString( ROWID_QUERY_GROUP );
        if ( data.wasNull()) {
            mQueryGroupRowId = null;
        }

        mName = data.getString( QUERY_NAME );
        if ( data.wasNull()) {
            mName = null;
        }

        mDescription = data.getString( QUERY_DESC );
        if ( data.wasNull()) {
            mDescription = null;
        }

        mDiagramState = data.getString( DIAGRAM_STATE );
        if ( data.wasNull()) {
            mDiagramState = null;
        }

        mCreateDate = data.getTimestamp( CREATE_DATE );
        if ( data.wasNull()) {
            mCreateDate = null;
        }

        mCreator = data.getString( CREATOR );
        if ( data.wasNull()) {
            mCreator = null;
        }

        mLastUpdateDate = data.getTimestamp( LAST_UPDATE_DATE );
        if ( data.wasNull()) {
            mLastUpdateDate = null;
        }

        mUpdatedBy = data.getString( UPDATED_BY );
        if ( data.wasNull()) {
            mUpdatedBy = null;
        }

        mPrimaryTableRowId = data.getString( ROWID_PRIMARY_TABLE );
        if ( data.wasNull()) {
            mPrimaryTableRowId = null;
        }

        // getInt returns 0 for SQL NULL, so wasNull is the only way to tell a stored zero from a
        // missing value.
        mSystemIndicator = data.getInt( SYS_IND );
        if ( data.wasNull()) {
            mSystemIndicator = null;
        }

        // Any non-zero stored value reads as true. A SQL NULL is reset to null by the wasNull
        // check below.
        mCustomIndicator = (data.getInt( CUSTOM_IND )==0)?false:true;
        if ( data.wasNull()) {
            mCustomIndicator = null;
        }

        // Convert any empty string columns into null values
        
        if ( mRowId != null && mRowId.equals( "" )) { mRowId = null; }
        if ( mQueryGroupRowId != null && mQueryGroupRowId.equals( "" )) { mQueryGroupRowId = null; }
        if ( mName != null && mName.equals( "" )) { mName = null; }
        if ( mDescription != null && mDescription.equals( "" )) { mDescription = null; }
        if ( mDiagramState != null && mDiagramState.equals( "" )) { mDiagramState = null; }
        if ( mCreator != null && mCreator.equals( "" )) { mCreator = null; }
        if ( mUpdatedBy != null && mUpdatedBy.equals( "" )) { mUpdatedBy = null; }
        if ( mPrimaryTableRowId != null && mPrimaryTableRowId.equals( "" )) { mPrimaryTableRowId = null; }

        // Set the primary key so that future updates or deletes work correctly. 
        setPrimaryKey( mRowId.toString());
        
        markAsExisting();
        // The object is marked existing and its old status is cleared, so a freshly loaded row is
        // not committed until a setter changes it.
        clearOldStatus();
    }

    private byte[] byteArray ( Blob blob ) throws SQLException
    {   
        if (blob == null ) return null;
        // Blob positions start at 1, and the length is cast to int, so the whole value is read
        // into one array. A null blob gives null.
        return blob.getBytes(1L, (int) blob.length());
    }
	
	
	// *******************************************************
	// FILE STORAGE METHODS
	// *******************************************************

	/**
	 * Overridden setting for the primary key setter methods
	 * so that individual primary keys can be set as necessary.
	 */
	public void setPrimaryKey( String primaryKey ) {
		// Overriding this keeps mRowId in step with the base primary key whenever the key is set
		// from outside.
		super.setPrimaryKey( primaryKey );
        
        mRowId = primaryKey;
	}

    /**
     * Serializes this object in as in as efficient a way as possible for this
     * object.
     */
    public void writeExternal( ObjectOutput out ) throws IOException {
        super.writeExternal( out );
        out.writeObject( mRowId );
        out.writeObject( mQueryGroupRowId );
        out.writeObject( mName );
        out.writeObject( mDescription );
        out.writeObject( mDiagramState );
        out.writeObject( mCreateDate );
        out.writeObject( mCreator );
        out.writeObject( mLastUpdateDate );
        out.writeObject( mUpdatedBy );
        out.writeObject( mPrimaryTableRowId );

        // Each nullable indicator is written as a flag byte, 0 for null and 1 when a value
        // follows. readExternal must read the fields in this same order.
        if ( mSystemIndicator == null ) {
            out.writeByte( 0 );
        } else {
            out.writeByte( 1 );
            out.writeInt( mSystemIndicator );
        }

        if ( mCustomIndicator == null ) {
            out.writeByte( 0 );
        } else {
            out.writeByte( 1 );
            out.writeByte( (mCustomIndicator.booleanValue()) ? 1 : 0 );
        }

    }
 
    /**
     * DeSerializes this object in as in as efficient a way as possible for this
     * object.
     */
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException {
        super.readExternal( in );
        mRowId = (String) in.readObject();
        mQueryGroupRowId = (String) in.readObject();
        mName = (String) in.readObject();
        mDescription = (String) in.readObject();
        mDiagramState = (String) in.readObject();
        mCreateDate = (java.sql.Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (java.sql.Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mPrimaryTableRowId = (String) in.readObject();

        // A flag of 1 means a value follows. Any other flag is read as null and nothing more is
        // consumed.
        byte isNotNull = in.readByte();
        mSystemIndicator = (isNotNull == 1) ? Integer.valueOf( in.readInt()) : null;

        isNotNull = in.readByte();
        // The custom indicator comes back as true for any non-zero byte, matching the 1/0 that
        // writeExternal emits.
        mCustomIndicator = (isNotNull == 1) ? Boolean.valueOf( (in.readByte()!=0)) : null;

    }

    
    
	// *******************************************************
	// ACCESSORS
	// *******************************************************
	
    /**
     *  The number only identifier for this query.
     */
    public String getRowId(){
        return mRowId;
	}

    /**
     * @param value        The number only identifier for this query.
     */
    public void setRowId( String value ) {
        // Setting the value it already holds does nothing, so the object is not marked as changed.
        // The test covers two nulls as well as equal strings.
        if ( value == mRowId || ( value != null && value.equals( mRowId ))) {
            return;
        }

        mRowId = value;
        markAsChanged(); 

	    // The base primary key follows the row id. A null value reaches it as the text "null"
	    // through String.valueOf.
	    super.setPrimaryKey( String.valueOf(value));

    }

    /**
     *  The query group to which the query belongs.
     */
    public String getQueryGroupRowId(){
        return mQueryGroupRowId;
	}

    /**
     * @param value        The query group to which the query belongs.
     */
    public void setQueryGroupRowId( String value ) {
        if ( value == mQueryGroupRowId || ( value != null && value.equals( mQueryGroupRowId ))) {
            return;
        }

        mQueryGroupRowId = value;
        markAsChanged(); 

    }

    /**
     *  The query name as giv en by the user.
     */
    public String getName(){
        return mName;
	}

    /**
     * @param value        The query name as giv en by the user.
     */
    public void setName( String value ) {
        if ( value == mName || ( value != null && value.equals( mName ))) {
            return;
        }

        mName = value;
        markAsChanged(); 

    }

    /**
     *  A detailed description of the query.
     */
    public String getDescription(){
        return mDescription;
	}

    /**
     * @param value        A detailed description of the query.
     */
    public void setDescription( String value ) {
        if ( value == mDescription || ( value != null && value.equals( mDescription ))) {
            return;
        }

        mDescription = value;
        markAsChanged(); 

    }

    /**
     *  The state of the diagram.
     */
    public String getDiagramState(){
        return mDiagramState;
	}

    /**
     * @param value        The state of the diagram.
     */
    public void setDiagramState( String value ) {
        if ( value == mDiagramState || ( value != null && value.equals( mDiagramState ))) {
            return;
        }

        mDiagramState = value;
        markAsChanged(); 

    }

    /**
     *  The data on which this record was created.
     */
    public Timestamp getCreateDate(){
        return mCreateDate;
	}

    /**
     *  Identifies the users name used to create this query.
     */
    public String getCreator(){
        return mCreator;
	}

    /**
     * @param value        Identifies the users name used to create this query.
     */
    public void setCreator( String value ) {
        if ( value == mCreator || ( value != null && value.equals( mCreator ))) {
            return;
        }

        mCreator = value;
        markAsChanged(); 

    }

    /**
     *  The data on which this record was last updated.
     */
    public Timestamp getLastUpdateDate(){
        return mLastUpdateDate;
	}

    /**
     *  The most recent user to modify this record.
     */
    public String getUpdatedBy(){
        return mUpdatedBy;
	}

    /**
     *  The primary table to which this query is attached.
     */
    public String getPrimaryTableRowId(){
        return mPrimaryTableRowId;
	}

    /**
     * @param value        The primary table to which this query is attached.
     */
    public void setPrimaryTableRowId( String value ) {
        if ( value == mPrimaryTableRowId || ( value != null && value.equals( mPrimaryTableRowId ))) {
            return;
        }

        mPrimaryTableRowId = value;
        markAsChanged(); 

    }

    /**
     *  Indicates if the query was available on the inital database load of this system.
     */
    public Integer getSystemIndicator(){
        return mSystemIndicator;
	}

    /**
     * @param value        Indicates if the query was available on the inital database load of this system.
     */
    public void setSystemIndicator( Integer value ) {
        if ( value == mSystemIndicator || ( value != null && value.equals( mSystemIndicator ))) {
            return;
        }

        mSystemIndicator = value;
        markAsChanged(); 

    }

    /**
     *  Indicates if the query was created by the user.
     */
    public Boolean getCustomIndicator(){
        return mCustomIndicator;
	}

    /**
     * @param value        Indicates if the query was created by the user.
     */
    public void setCustomIndicator( Boolean value ) {
        if ( value == mCustomIndicator || ( value != null && value.equals( mCustomIndicator ))) {
            return;
        }

        mCustomIndicator = value;
        markAsChanged(); 

    }

    
	// *******************************************************
	// PRIVATE METHODS
	// *******************************************************

    /**
     * A local method used to represent the column values for debug purposes.
     */
    private void logObjectValues() {
        // The log line is built only when debug logging is enabled, to avoid the string work
        // otherwise.
        if ( log.isDebugEnabled() ) {
            
            StringBuffer sb = new StringBuffer();
            sb.append( C_REPOS_QUERY );
            sb.append( "[ " );
            
            sb.append( ROWID_QUERY );
            sb.append( '=' );
            if ( mRowId == null) { sb.append( "null" ); } else { sb.append( mRowId.toString()); } 
            sb.append( ' ' );

            sb.append( ROWID_QUERY_GROUP );
            sb.append( '=' );
            if ( mQueryGroupRowId == null) { sb.append( "null" ); } else { sb.append( mQueryGroupRowId.toString()); } 
            sb.append( ' ' );

            sb.append( QUERY_NAME );
            sb.append( '=' );
            if ( mName == null) { sb.append( "null" ); } else { sb.append( mName.toString()); } 
            sb.append( ' ' );

            sb.append( QUERY_DESC );
            sb.append( '=' );
            if ( mDescription == null) { sb.append( "null" ); } else { sb.append( mDescription.toString()); } 
            sb.append( ' ' );

            sb.append( DIAGRAM_STATE );
            sb.append( '=' );
            if ( mDiagramState == null) { sb.append( "null" ); } else { sb.append( mDiagramState.toString()); } 
            sb.append( ' ' );

            sb.append( CREATOR );
            sb.append( '=' );
            if ( mCreator == null) { sb.append( "null" ); } else { sb.append( mCreator.toString()); } 
            sb.append( ' ' );

            sb.append( LAST_UPDATE_DATE );
            sb.append( '=' );
            if ( mLastUpdateDate == null) { sb.append( "null" ); } else { sb.append( mLastUpdateDate.toString()); } 
            sb.append( ' ' );

            sb.append( UPDATED_BY );
            sb.append( '=' );
            if ( mUpdatedBy == null) { sb.append( "null" ); } else { sb.append( mUpdatedBy.toString()); } 
            sb.append( ' ' );

            sb.append( ROWID_PRIMARY_TABLE );
            sb.append( '=' );
            if ( mPrimaryTableRowId == null) { sb.append( "null" ); } else { sb.append( mPrimaryTableRowId.toString()); } 
            sb.append( ' ' );

            sb.append( SYS_IND );
            sb.append( '=' );
            if ( mSystemIndicator == null) { sb.append( "null" ); } else { sb.append( mSystemIndicator.toString()); } 
            sb.append( ' ' );

            sb.append( CUSTOM_IND );
            sb.append( '=' );
            if ( mCustomIndicator == null) { sb.append( "null" ); } else { sb.append( mCustomIndicator.toString()); } 
            sb.append( ' ' );

            sb.append( "]" );
            log.debug( sb.toString());
        }
        
    }
    
    
}
