/*
 * Maps one row of the C_REPOS_DISTINCT_SYSTEM table, identified by ROWID_TABLE together with
 * ROWID_SYSTEM, onto a mutable object. The object is filled from a JDBC result set or an XML
 * element, changed through its setters, and written back with commit. Every change goes through
 * the inherited data status: setters mark the object changed, populate and fromXml mark it
 * existing, and commit turns NEW, CHANGED or DELETED into one INSERT, UPDATE or DELETE statement
 * and then resets the status. The same fields are also written and read in a fixed order for Java
 * serialization.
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
 * Each column is held as a nullable field. In SQL the two indicator columns are stored as integers
 * 0 or 1. When the object is externalized, each indicator is written as a presence byte followed
 * by a value byte.
 */
public class ReposDistinctSystemDataAccessObject extends DataAccessObject
    implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable
    , ReposDistinctSystemDataObject {

    private static Logger log = Logger.getLogger( ReposDistinctSystemDataAccessObject.class );

    
    /**
     * Doubles as the primary key: setPrimaryKey and setTableRowId copy the value into the
     * inherited key as well, so the two stay in step.
     */
    private String  mTableRowId = null;
    /**
     * Second half of the row identity. getFullPrimaryKey appends it to the primary key, and the
     * WHERE clause of update and delete matches on it together with ROWID_TABLE.
     */
    private String  mSystemRowId = null;
    /**
     * commit never writes this field. It is filled only by populate or readExternal.
     */
    private Timestamp  mCreateDate = null;
    private String  mCreator = null;
    private Timestamp  mLastUpdateDate = null;
    private String  mUpdatedBy = null;
    /**
     * A null indicator is left out of the insert and update column lists, just as null text fields
     * are.
     */
    private Boolean  mDistinctSystemIndicator = null;
    private Boolean  mAutoRulesOnlyIndicator = null;

    /**
     * These column names also serve as the XML attribute names read by fromXml and as the
     * result-set column labels read by populate.
     */
    public static final String ROWID_TABLE = "ROWID_TABLE";
    public static final String ROWID_SYSTEM = "ROWID_SYSTEM";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String DISTINCT_SYSTEM_IND = "DISTINCT_SYSTEM_IND";
    public static final String AUTO_RULES_ONLY_IND = "AUTO_RULES_ONLY_IND";
    /**
     * Table name used by all three statement builders in commit.
     */
    public  static final String C_REPOS_DISTINCT_SYSTEM = "C_REPOS_DISTINCT_SYSTEM";


    /**
     * Creates a new ReposDistinctSystemDataAccessObject for the table: C_REPOS_DISTINCT_SYSTEM.
     * (Should only be used when getting a brand new record.)
     */
    public ReposDistinctSystemDataAccessObject( DataObjectType dataObjectType ) {
        // A brand new object has no key, the creator "CMX" and both indicators false. An insert of
        // it therefore binds 0 for both indicator columns rather than leaving them out.
        super( dataObjectType );
        mTableRowId = null;
mSystemRowId = null;
mCreateDate = null;
mCreator = "CMX";
mLastUpdateDate = null;
mUpdatedBy = null;
mDistinctSystemIndicator = false;
mAutoRulesOnlyIndicator = false;
    }

    /**
     * Should be called when constructing a dataObject from the database.
     */
    public ReposDistinctSystemDataAccessObject( DataObjectType dataObjectType, String pkeyValue ) {
        // The default setup runs first. setPrimaryKey then stores the key both in the inherited
        // key and in mTableRowId.
        this( dataObjectType );
        setPrimaryKey( pkeyValue );
    }

    public ReposDistinctSystemDataAccessObject() {
        this( DataObjectType.DISTINCT_SYSTEM );
    }

    /**
     * Should be called when constructing a dataObject from the database.
     */
    public ReposDistinctSystemDataAccessObject( String pkeyValue ) {
        this( DataObjectType.DISTINCT_SYSTEM, pkeyValue );
    }


    /**
     * When both objects have a key, they compare by getFullPrimaryKey, which is the table row id
     * followed by the system row id. If either key is null, only the same instance counts as
     * equal.
     */
    public boolean equals( Object other ){
        if( other instanceof ReposDistinctSystemDataAccessObject ){
            ReposDistinctSystemDataAccessObject otherDataObject = (ReposDistinctSystemDataAccessObject)other;

            if( otherDataObject.getPrimaryKey() != null && getPrimaryKey() != null ){
                return otherDataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
            } else {
                return otherDataObject == this;
            }
        } else {
            return false;
        }
    }

    public void setToInitialValues()
    {
        if( mTableRowId == null ){
            mTableRowId = null;
        }
if( mSystemRowId == null ){
    mSystemRowId = null;
}
if( mCreateDate == null ){
    mCreateDate = null;
}
if( mCreator == null ){
    mCreator = null;
}
if( mLastUpdateDate == null ){
    mLastUpdateDate = null;
}
if( mUpdatedBy == null ){
    mUpdatedBy = null;
}
if( mDistinctSystemIndicator == null ){
    mDistinctSystemIndicator = null;
}
if( mAutoRulesOnlyIndicator == null ){
    mAutoRulesOnlyIndicator = null;
}
    }

    /**
     * After the inherited status change the creator is cleared. A null creator is left out of any
     * insert or update column list.
     */
    public void forceExisting(){
        super.forceExisting();
mCreator = null;
    }

    /**
     * Joins the inherited key and the system row id with no separator. For example, key "T1" and
     * system id "S2" give "T1S2". A null system id appends the text "null".
     */
    public String getFullPrimaryKey(){
        String fullPrimaryKey = getPrimaryKey();
        
fullPrimaryKey += mSystemRowId;
        return fullPrimaryKey;
    }

    public Element toXml( Document targetDocument )
    {
        return null;
    }

    public void fromXml( Element xmlElement )
    {
        // getAttribute returns an empty string for a missing attribute, so an empty value is
        // treated as absent. Absent row ids and UPDATED_BY become null, and an absent CREATOR
        // falls back to the constructor default "CMX".
        String columnData = xmlElement.getAttribute( ROWID_TABLE );
        if( columnData.length() > 0 ){
            mTableRowId = columnData;

        } else {
            mTableRowId = null;
        }
columnData = xmlElement.getAttribute( ROWID_SYSTEM );
if( columnData.length() > 0 ){
    mSystemRowId = columnData;

} else {
    mSystemRowId = null;
}
columnData = xmlElement.getAttribute( CREATE_DATE );
if( columnData.length() > 0 ){
    mCreateDate = null;
} else {
    mCreateDate = null;
}
columnData = xmlElement.getAttribute( CREATOR );
if( columnData.length() > 0 ){
    mCreator = columnData;

} else {
    mCreator = "CMX";
}
columnData = xmlElement.getAttribute( LAST_UPDATE_DATE );
if( columnData.length() > 0 ){
    mLastUpdateDate = null;
} else {
    mLastUpdateDate = null;
}
columnData = xmlElement.getAttribute( UPDATED_BY );
if( columnData.length() > 0 ){
    mUpdatedBy = columnData;

} else {
    mUpdatedBy = null;
}
columnData = xmlElement.getAttribute( DISTINCT_SYSTEM_IND );
if( columnData.length() > 0 ){
    mDistinctSystemIndicator = null;
} else {
    mDistinctSystemIndicator = false;
}
columnData = xmlElement.getAttribute( AUTO_RULES_ONLY_IND );
if( columnData.length() > 0 ){
    mAutoRulesOnlyIndicator = null;
} else {
    mAutoRulesOnlyIndicator = false;
}


        // If there is no ROWID_TABLE attribute, mTableRowId is null and this call throws
        // NullPointerException. Otherwise the object takes that id as its key and counts as
        // existing, so a commit does nothing until a setter changes a value.
        super.setPrimaryKey( mTableRowId.toString() );
        markAsExisting();
    }


    /**
     * Insert, Update or Delete this object to match this objects DataStatus.
     */
    public void commit( ConnectionData connectionData, Connection connection )
        throws SQLException, DataAccessException {
        // The data status decides the work. EXISTING does nothing, NULL is rejected, NEW inserts,
        // DELETED deletes and CHANGED updates. The statement is always closed, and any
        // SQLException is rethrown as a DataAccessException that carries the prepared query text.
        log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );

        if( ! getDataStatus().equals( DataStatus.EXISTING ) ){
            if( getDataStatus().equals( DataStatus.NULL ) ){
                // A NULL status is the state left by a successful delete, so committing a deleted
                // object a second time fails here.
                throw new DataAccessException( "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log );
            } else {
                
                if( getDataStatus().equals( DataStatus.NEW ) ){
                    //
                    // This table has non auto generated keys so make sure that they are set
                    //
                    
                    
                    if( mTableRowId == null || ( keyType == 1 && mTableRowId.toString().equals( "" ) ) ){
                        // A new row that has no table row id gets one from generateNewRowId.
                        // setPrimaryKey stores it both in the inherited key and in mTableRowId
                        // before the INSERT names its columns.
                        setPrimaryKey( generateNewRowId( connectionData, connection ) );
                    }
                    
                }
                
                PreparedStatement preparedInsertStatement = null;
                String preparedInsertQuery = null;

                try {

            // The timestamp is taken before the status branch, so both insert and update write
            // LAST_UPDATE_DATE, and the field is never null when the column lists are built.
            mLastUpdateDate = new Timestamp( new Date().getTime() );

                    if( getDataStatus().equals( DataStatus.NEW ) ){
		       // On insert, both audit columns take the modifying user, which replaces the "CMX"
		       // default set by the constructor.
		       mCreator = getModifyingUser();
mUpdatedBy = getModifyingUser();

                        //////////////////////////////////////////////
                        /* Generate an INSERT statement */
                        InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                        insertStatement.setTableToInsertInto( C_REPOS_DISTINCT_SYSTEM );

// Empty strings are turned into null, so their columns drop out of the INSERT instead of being
// written as empty values.
if( mTableRowId != null && mTableRowId.equals( "" ) ){
		    mTableRowId = null;
}
if( mSystemRowId != null && mSystemRowId.equals( "" ) ){
		    mSystemRowId = null;
}
if( mCreator != null && mCreator.equals( "" ) ){
		    mCreator = null;
}
if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ){
		    mUpdatedBy = null;
}

// Only non-null fields are named as columns. CREATE_DATE is never among them.
if( mTableRowId != null ){
		insertStatement.addToColumnList( ROWID_TABLE );
}
if( mSystemRowId != null ){
		insertStatement.addToColumnList( ROWID_SYSTEM );
}
if( mCreator != null ){
		insertStatement.addToColumnList( CREATOR );
}
if( mLastUpdateDate != null ){
		insertStatement.addToColumnList( LAST_UPDATE_DATE );
}
if( mUpdatedBy != null ){
		insertStatement.addToColumnList( UPDATED_BY );
}
if( mDistinctSystemIndicator != null ){
		insertStatement.addToColumnList( DISTINCT_SYSTEM_IND );
}
if( mAutoRulesOnlyIndicator != null ){
		insertStatement.addToColumnList( AUTO_RULES_ONLY_IND );
}
                        preparedInsertStatement = insertStatement.getPreparedStatement( connection );
                        preparedInsertQuery = insertStatement.getPreparedStatementQuery();

                        // Parameters must be bound in the same order and under the same null tests
                        // as the column list above. For example, with a null system id the creator
                        // goes to parameter 2, right after the table row id.
                        int paramCounter = 1;
                        logObjectValues();

if( mTableRowId != null ){
			    preparedInsertStatement.setString( paramCounter++, mTableRowId.toString() );
}
if( mSystemRowId != null ){
			    preparedInsertStatement.setString( paramCounter++, mSystemRowId.toString() );
}
if( mCreator != null ){
			    preparedInsertStatement.setString( paramCounter++, mCreator.toString() );
}
if( mLastUpdateDate != null ){
			preparedInsertStatement.setTimestamp(paramCounter++, mLastUpdateDate );
}
if( mUpdatedBy != null ){
			    preparedInsertStatement.setString( paramCounter++, mUpdatedBy.toString() );
}
if( mDistinctSystemIndicator != null ){
			// Booleans are bound as the integer 1 for true and 0 for false.
			preparedInsertStatement.setInt(paramCounter++, (mDistinctSystemIndicator.booleanValue() ? 1 : 0) );
}
if( mAutoRulesOnlyIndicator != null ){
			preparedInsertStatement.setInt(paramCounter++, (mAutoRulesOnlyIndicator.booleanValue() ? 1 : 0) );
}

                        int count = preparedInsertStatement.executeUpdate();

                        // If no row was inserted, this throws. markAsExisting is then never
                        // reached, so the object keeps its NEW status.
                        if( count > 0 ){
                            // Success.
                        } else {
                            throw new DataAccessException( "dataObject insert failed: count = " + count, log );
                        }

                        // The inherited key is synced to the row id that was just inserted. The
                        // row is then marked existing, so a repeated commit does nothing.
                        super.setPrimaryKey( mTableRowId.toString() );
                        markAsExisting();
                    } else if( getDataStatus().equals( DataStatus.DELETED ) ){
                        DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                        deleteStatement.setTableToDeleteFrom( C_REPOS_DISTINCT_SYSTEM );

                        // The delete matches on both row ids, the same pair that identifies the
                        // row in getFullPrimaryKey.
                        StringBuffer whereClause = new StringBuffer( "ROWID_TABLE = ?" );
whereClause.append( " AND ROWID_SYSTEM = ?" );
                        deleteStatement.getWhereClause().setClause( whereClause.toString() );

                        preparedInsertStatement = deleteStatement.getPreparedStatement( connection );
                        preparedInsertQuery = deleteStatement.getPreparedStatementQuery();

                        int paramCounter = 1;
                        logObjectValues();

                        // Both key values pass through padString with width 14 before binding. By
                        // contrast, populate trims the values it reads and the insert binds them
                        // unchanged.
                        preparedInsertStatement.setString( paramCounter++, padString( mTableRowId, 14 ) );
 preparedInsertStatement.setString( paramCounter++, padString( mSystemRowId, 14 ) );

                        int count = preparedInsertStatement.executeUpdate();

                        // A delete that matches no row is only logged, unlike insert and update,
                        // which throw. The object is still marked null either way.
                        if( count > 0 ){
                            // Success.
                        } else {
                            log.error( "dataObject delete failed: count = " + count );
                        }

                        markAsNull();

                    } else if( getDataStatus().equals( DataStatus.CHANGED ) ){
                        // Empty strings become null, so their columns are left out of the SET
                        // list.
                        if( mTableRowId != null && mTableRowId.equals( "" ) ){
                            mTableRowId = null;
                        }
if( mSystemRowId != null && mSystemRowId.equals( "" ) ){
    mSystemRowId = null;
}
if( mCreator != null && mCreator.equals( "" ) ){
    mCreator = null;
}
if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ){
    mUpdatedBy = null;
}



                       // Setting the creator to null keeps CREATOR out of the UPDATE, so the
                       // stored creator is kept. The field stays null in this object afterwards.
                       mCreator = null;
mUpdatedBy = getModifyingUser();

                        UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                        updateStatement.setTableToUpdate( C_REPOS_DISTINCT_SYSTEM );

                        // The WHERE placeholders come after all SET placeholders, so their values
                        // are bound last.
                        StringBuffer whereClause = new StringBuffer( "ROWID_TABLE = ?" );
whereClause.append( " AND ROWID_SYSTEM = ?" );
                        updateStatement.getWhereClause().setClause( whereClause.toString() );

// This column order fixes the SET list, and the binding below must follow it exactly.
if( mTableRowId != null ){
		updateStatement.addColumn( ROWID_TABLE );
}
if( mSystemRowId != null ){
		updateStatement.addColumn( ROWID_SYSTEM );
}
if( mCreator != null ){
		updateStatement.addColumn( CREATOR );
}
if( mLastUpdateDate != null ){
		updateStatement.addColumn( LAST_UPDATE_DATE );
}
if( mUpdatedBy != null ){
		updateStatement.addColumn( UPDATED_BY );
}
if( mDistinctSystemIndicator != null ){
		updateStatement.addColumn( DISTINCT_SYSTEM_IND );
}
if( mAutoRulesOnlyIndicator != null ){
		updateStatement.addColumn( AUTO_RULES_ONLY_IND );
}

                        preparedInsertStatement = updateStatement.getPreparedStatement( connection );
                        preparedInsertQuery = updateStatement.getPreparedStatementQuery();

                        // Same null tests and order as the SET columns. This keeps each value on
                        // the placeholder of its own column.
                        int paramCounter = 1;
                        logObjectValues();

if( mTableRowId != null ){
			    preparedInsertStatement.setString( paramCounter++, mTableRowId.toString() );
}
if( mSystemRowId != null ){
			    preparedInsertStatement.setString( paramCounter++, mSystemRowId.toString() );
}
if( mCreator != null ){
			    preparedInsertStatement.setString( paramCounter++, mCreator.toString() );
}
if( mLastUpdateDate != null ){
			preparedInsertStatement.setTimestamp(paramCounter++, mLastUpdateDate );
}
if( mUpdatedBy != null ){
			    preparedInsertStatement.setString( paramCounter++, mUpdatedBy.toString() );
}
if( mDistinctSystemIndicator != null ){
			preparedInsertStatement.setInt(paramCounter++, (mDistinctSystemIndicator.booleanValue() ? 1 : 0) );
}
if( mAutoRulesOnlyIndicator != null ){
			preparedInsertStatement.setInt(paramCounter++, (mAutoRulesOnlyIndicator.booleanValue() ? 1 : 0) );
}

                        // These two parameters fill the WHERE clause. The creator is always null
                        // here, so at most six SET parameters come before them; with every other
                        // field set, these are parameters 7 and 8.
                        preparedInsertStatement.setString( paramCounter++, padString( mTableRowId, 14 ) );
 preparedInsertStatement.setString( paramCounter++, padString( mSystemRowId, 14 ) );


                        int count = preparedInsertStatement.executeUpdate();

                        if( count > 0 ){
                            // Success.
                        } else {
                            // An update that matches no row throws and leaves the status CHANGED.
                            throw new DataAccessException( "dataObject update failed: count = " + count, log );
                        }

                        markAsExisting();
                    }
                } catch( SQLException e ){
                    // preparedInsertQuery is still null if the failure happened before a statement
                    // was built.
                    throw new DataAccessException( "SIP-05001",
	 	     								null,
 											preparedInsertQuery,
                                           e );
                } finally {
                    // A failure to close is only logged, so it does not replace the exception or
                    // the normal result of the commit.
                    try {
                        if( preparedInsertStatement != null ){
                            preparedInsertStatement.close();
                        }
                    } catch( SQLException e2 ){
                        log.warn( "Failure when trying to close statement during commit", e2 );
                    }

                }

            }
        } else {
            log.debug( "Hasn't changed, so doesn't need committing." );
        }
    }


    /**
     * Populate this data object from an SQL ResultSet.
     */
    public void populate( ResultSet data )
        throws SQLException, DataAccessException {

            // A SQL NULL in either row id column makes trim throw NullPointerException. Otherwise
            // trim removes surrounding spaces from the stored id.
            mTableRowId = data.getString( ROWID_TABLE ).trim();
            if( data.wasNull() ){
                mTableRowId = null;
            }
mSystemRowId = data.getString( ROWID_SYSTEM ).trim();
if( data.wasNull() ){
    mSystemRowId = null;
}
// Timestamps and plain strings come back as null for SQL NULL, so the wasNull checks only confirm
// that.
mCreateDate = data.getTimestamp( CREATE_DATE );
if( data.wasNull() ){
    mCreateDate = null;
}
mCreator = data.getString( CREATOR );
if( data.wasNull() ){
    mCreator = null;
}
mLastUpdateDate = data.getTimestamp( LAST_UPDATE_DATE );
if( data.wasNull() ){
    mLastUpdateDate = null;
}
mUpdatedBy = data.getString( UPDATED_BY );
if( data.wasNull() ){
    mUpdatedBy = null;
}
       // getInt returns 0 for SQL NULL, so wasNull is the only way to tell a null indicator from
       // false. Any non-zero value reads as true.
       mDistinctSystemIndicator = Boolean.valueOf(( data.getInt(DISTINCT_SYSTEM_IND) != 0 ));
if( data.wasNull() ){
    mDistinctSystemIndicator = null;
}
       mAutoRulesOnlyIndicator = Boolean.valueOf(( data.getInt(AUTO_RULES_ONLY_IND) != 0 ));
if( data.wasNull() ){
    mAutoRulesOnlyIndicator = null;
}



            // Empty text is normalised to null, the same way commit does it, so a loaded row and a
            // committed row agree.
            if( mTableRowId != null && mTableRowId.equals( "" ) ){
                            mTableRowId = null;
            }
if( mSystemRowId != null && mSystemRowId.equals( "" ) ){
            mSystemRowId = null;
}
if( mCreator != null && mCreator.equals( "" ) ){
            mCreator = null;
}
if( mUpdatedBy != null && mUpdatedBy.equals( "" ) ){
            mUpdatedBy = null;
}



        // The object takes the row id as its key and is marked existing, so commit does nothing
        // until a setter changes a value.
        setPrimaryKey( mTableRowId.toString() );
        markAsExisting();
        clearOldStatus();
    }

    private byte[] byteArray( Blob dataBlob )
        throws SQLException {
        if( dataBlob == null ){
            return null;
        } else {
            // Note: Java won't handle longs.
            return dataBlob.getBytes( 1, (int)dataBlob.length() );
        }
    }

    /**
     * Keeps mTableRowId equal to the inherited key. The constructors and commit set the key
     * through this method.
     */
    public void setPrimaryKey( String primaryKeyData ){
        super.setPrimaryKey( primaryKeyData );
        mTableRowId = primaryKeyData;
    }

    /**
     * Externalizable.writeExternal, must be implemented.
     */
    public void writeExternal( ObjectOutput out )
        throws IOException {
    // The order of writes must match readExternal exactly. Each indicator is a presence byte, 0
    // for null and 1 for set, followed only when set by a value byte of 1 or 0. So false is
    // written as the bytes 1,0 and null as a single 0.
    super.writeExternal( out );
    out.writeObject( mTableRowId );
out.writeObject( mSystemRowId );
out.writeObject( mCreateDate );
out.writeObject( mCreator );
out.writeObject( mLastUpdateDate );
out.writeObject( mUpdatedBy );
if( mDistinctSystemIndicator == null ){
    out.writeByte( 0 );
} else {
    out.writeByte( 1 );
out.writeByte( (mDistinctSystemIndicator.booleanValue() ? 1 : 0) );
}
if( mAutoRulesOnlyIndicator == null ){
    out.writeByte( 0 );
} else {
    out.writeByte( 1 );
out.writeByte( (mAutoRulesOnlyIndicator.booleanValue() ? 1 : 0) );
}



    }


    /**
     * Externalizable.readExternal, must be implemented.
     */
    public void readExternal( ObjectInput in )
        throws IOException, ClassNotFoundException {
    // Reads the fields in the same order they were written. A presence byte other than 1 leaves
    // the indicator null and reads no value byte.
    super.readExternal( in );
    mTableRowId = (String)in.readObject();
mSystemRowId = (String)in.readObject();
mCreateDate = (Timestamp)in.readObject();
mCreator = (String)in.readObject();
mLastUpdateDate = (Timestamp)in.readObject();
mUpdatedBy = (String)in.readObject();
byte isNotNull = in.readByte();
mDistinctSystemIndicator = ( isNotNull == 1 ? Boolean.valueOf(in.readByte()!= 0) : null);
isNotNull = in.readByte();
mAutoRulesOnlyIndicator = ( isNotNull == 1 ? Boolean.valueOf(in.readByte()!= 0) : null);



    }


    //
    // ReposDistinctSystem Table.
    //



//
// Column: ROWID_TABLE
///////////////////////////////////
    /**
     * Get the tableRowId column data.
     */
    public String getTableRowId(){
        return mTableRowId;
    }

    public void setTableRowId( String newTableRowId ){
        // Identical references or equal strings leave the status untouched. Otherwise the object
        // is marked changed and the id also becomes the inherited key; a null id becomes the key
        // text "null" through String.valueOf.
        if( ! (( newTableRowId == mTableRowId ) || ( newTableRowId != null && newTableRowId.equals( mTableRowId ) ))){
            mTableRowId = newTableRowId;
            markAsChanged();
            super.setPrimaryKey( String.valueOf( newTableRowId ) );
        }
    }

//
// Column: ROWID_SYSTEM
///////////////////////////////////
    /**
     * Get the systemRowId column data.
     */
    public String getSystemRowId(){
        return mSystemRowId;
    }

    public void setSystemRowId( String newSystemRowId ){
        // The inherited key is not changed here, even though getFullPrimaryKey and equals read
        // this value.
        if( ! (( newSystemRowId == mSystemRowId ) || ( newSystemRowId != null && newSystemRowId.equals( mSystemRowId ) ))){
            mSystemRowId = newSystemRowId;
            markAsChanged();
        }
    }

//
// Column: CREATE_DATE
///////////////////////////////////
    /**
     * Get the createDate column data.
     */
    public Timestamp getCreateDate(){
        // There is no setter. The value comes only from populate or readExternal.
        return mCreateDate;
    }

//
// Column: CREATOR
///////////////////////////////////
    /**
     * Get the creator column data.
     */
    public String getCreator(){
        return mCreator;
    }

    public void setCreator( String newCreator ){
        // Only a real change, including a change to or from null, marks the object changed.
        if( ! (( newCreator == mCreator ) || ( newCreator != null && newCreator.equals( mCreator ) ))){
            mCreator = newCreator;
            markAsChanged();
        }
    }

//
// Column: LAST_UPDATE_DATE
///////////////////////////////////
    /**
     * Get the lastUpdateDate column data.
     */
    public Timestamp getLastUpdateDate(){
        // There is no setter. Each insert or update commit sets it to the current time.
        return mLastUpdateDate;
    }

//
// Column: UPDATED_BY
///////////////////////////////////
    /**
     * Get the updatedBy column data.
     */
    public String getUpdatedBy(){
        return mUpdatedBy;
    }

//
// Column: DISTINCT_SYSTEM_IND
///////////////////////////////////
    /**
     * Get the distinctSystemIndicator column data.
     */
    public Boolean getDistinctSystemIndicator(){
        return mDistinctSystemIndicator;
    }

    public void setDistinctSystemIndicator( Boolean newDistinctSystemIndicator ){
        // Boolean.equals compares values, so passing another true or false instance equal to the
        // current one marks nothing.
        if( ! (( newDistinctSystemIndicator == mDistinctSystemIndicator ) || ( newDistinctSystemIndicator != null && newDistinctSystemIndicator.equals( mDistinctSystemIndicator ) ))){
            mDistinctSystemIndicator = newDistinctSystemIndicator;
            markAsChanged();
        }
    }

//
// Column: AUTO_RULES_ONLY_IND
///////////////////////////////////
    /**
     * Get the autoRulesOnlyIndicator column data.
     */
    public Boolean getAutoRulesOnlyIndicator(){
        return mAutoRulesOnlyIndicator;
    }

    public void setAutoRulesOnlyIndicator( Boolean newAutoRulesOnlyIndicator ){
        // The same null-aware change test as the other setters. A null value leaves the column out
        // of the next insert or update.
        if( ! (( newAutoRulesOnlyIndicator == mAutoRulesOnlyIndicator ) || ( newAutoRulesOnlyIndicator != null && newAutoRulesOnlyIndicator.equals( mAutoRulesOnlyIndicator ) ))){
            mAutoRulesOnlyIndicator = newAutoRulesOnlyIndicator;
            markAsChanged();
        }
    }



    private void logObjectValues(){
        // The dump is built only when debug logging is on. CREATE_DATE is left out; it is also the
        // one column commit never writes.
        if( log.isDebugEnabled() ){
            StringBuffer debugVal = new StringBuffer();
            debugVal.append( C_REPOS_DISTINCT_SYSTEM );
            debugVal.append( "[ " );
            debugVal.append( "ROWID_TABLE=");
if( mTableRowId == null ){ debugVal.append( "null" ); } else { debugVal.append( mTableRowId.toString() ); }
debugVal.append( ' ' );
debugVal.append( "ROWID_SYSTEM=");
if( mSystemRowId == null ){ debugVal.append( "null" ); } else { debugVal.append( mSystemRowId.toString() ); }
debugVal.append( ' ' );
debugVal.append( "CREATOR=");
if( mCreator == null ){ debugVal.append( "null" ); } else { debugVal.append( mCreator.toString() ); }
debugVal.append( ' ' );
debugVal.append( "LAST_UPDATE_DATE=");
if( mLastUpdateDate == null ){ debugVal.append( "null" ); } else { debugVal.append( mLastUpdateDate.toString() ); }
debugVal.append( ' ' );
debugVal.append( "UPDATED_BY=");
if( mUpdatedBy == null ){ debugVal.append( "null" ); } else { debugVal.append( mUpdatedBy.toString() ); }
debugVal.append( ' ' );
debugVal.append( "DISTINCT_SYSTEM_IND=");
if( mDistinctSystemIndicator == null ){ debugVal.append( "null" ); } else { debugVal.append( mDistinctSystemIndicator.toString() ); }
debugVal.append( ' ' );
debugVal.append( "AUTO_RULES_ONLY_IND=");
if( mAutoRulesOnlyIndicator == null ){ debugVal.append( "null" ); } else { debugVal.append( mAutoRulesOnlyIndicator.toString() ); }
debugVal.append( ' ' );

            debugVal.append( "]" );
            log.debug( debugVal.toString() );
        } 
    }

    
}
