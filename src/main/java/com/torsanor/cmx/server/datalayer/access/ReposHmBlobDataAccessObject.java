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

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implementation of the abstract
 * com.torsanor.cmx.server.datalayer.access.DataObject class for
 * manipulating data objects in the C_REPOS_HM_BLOB table.
 * <p>
 * Note that null fields and fields containing an empty string
 * are treated as fields that hold no values. 
 * This is how fields are represented as NULL in the database, so there is
 * no way to distinguish between a field holding an empty string and
 * a field that hasn't been given a value (in the data access object
 * sense). Thus, setting a column value to an empty string is the same
 * as leaving the column never set.
 * <p>
 * This class has the following constraints:
 * <ul>
 * <li>primaryKeyColumnIndicator is <code>true</code> that has the following database columns associated with it:
 * <ul>
 *  <li>ROWID_HM_BLOB 
 * </ul>
 *  
 */
public class ReposHmBlobDataAccessObject extends DataAccessObject implements
        Externalizable, DataAccessObjectForDatabase, ConvertableDataObject,
        Cloneable, ReposHmBlobDataObject {
    // Make a logger to use for logging
    private static Logger log = Logger.getLogger(ReposHmBlobDataAccessObject.class);
    /**
     * Every column field holds null for "no value"; commit and populate turn empty strings into
     * null, so an empty string and an unset column are stored alike.
     */
    private String mRowid = null;
    private String mName = null;
    private String mDescription = null;
    private String mType = null;
    /**
     * Tri-state flag: null means the column is left out of insert and update, otherwise it is
     * written as 1 for true and 0 for false.
     */
    private Boolean mActiveIndicator = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    public static final String ROWID_HM_BLOB = "ROWID_HM_BLOB";
    public static final String BLOB_NAME = "BLOB_NAME";
    public static final String BLOB_DESC = "BLOB_DESC";
    public static final String BLOB_TYPE = "BLOB_TYPE";
    public static final String ACTIVE_IND = "ACTIVE_IND";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String C_REPOS_HM_BLOB = "C_REPOS_HM_BLOB";

    /**
   * Call me to get a new Data Access Object which is a brand new object
   * bound to the HmBlob data object type.
   */
    public ReposHmBlobDataAccessObject( DataObjectType dataObjectType ) {
        // Base class constructor
        super( dataObjectType );
        //
        // Set every attribute to null
        //
        mRowid = null;
        // The constructor sets every field to null and only afterwards gives the creator its
        // default, so the default is the one non-null field of a new object.
        mName = null;
        mDescription = null;
        mType = null;
        mActiveIndicator = null;
        mCreateDate = null;
        mCreator = null;
        mLastUpdateDate = null;
        mUpdatedBy = null;
        //
        // Set any non-null attribute's values here
        //
        mCreator="CMX";
    }

    /**
   * Call me to get a data access object bound to the HmBlob data object type and synchronized to
   * the database given the primary key of the database row this
   * object should be synchronized to.
   * 
   * @param dataObjectType
   *          bind this data object to this data object type
   * @param rowid
   *          the primary key
   */
    public ReposHmBlobDataAccessObject( DataObjectType dataObjectType,
            String rowid ) {
        // The key is set after the fields are nulled, so the row id given here is what mRowid ends
        // up holding.
        this( dataObjectType );
        // Set the non-data members like keys
        setPrimaryKey( rowid );
    }

    /**
   * Call me to get a new Data Access Object which is a brand new object
   * bound to the HmBlob data object type and be able to change the primary
   * keys dynamically.
   */
    public ReposHmBlobDataAccessObject() {
        // The no-argument form binds to HM_BLOB, so a bare instance gets the same state as a typed
        // one.
        this( DataObjectType.HM_BLOB );
    }

    /**
   * Call me to get a data access object bound to the HmBlob data object type and synchronized to
   * the database given the primary key column values.
   * 
   * @param mrowid
   *          the primary key
   */
    public ReposHmBlobDataAccessObject( String mrowid ) {
        this( DataObjectType.HM_BLOB, mrowid );
    }

    /**
     * Two objects are equal only if both have a primary key and the full keys match. Without a
     * key, only the same instance is equal. hashCode is not overridden here.
     */
    public boolean equals( Object object ) {
        if ( !(object instanceof  ReposHmBlobDataAccessObject) ) {
            return false;
        } else {
            ReposHmBlobDataAccessObject otherDataObject = ((ReposHmBlobDataAccessObject)object);
            // A missing key on either side falls back to identity, so two unsaved objects never
            // compare equal.
            if ( otherDataObject.getPrimaryKey() == null
                    || this.getPrimaryKey() == null ) {
                return otherDataObject == this;
            } else {
                return otherDataObject.getFullPrimaryKey().equals(
                        getFullPrimaryKey() );
            }
        }
    }

    /**
   * Resets the data object to initial values that are non-null (this can
   * but should not be changed to include any attributes mapped to
   * nullable columns as there is no way to indicate a null attribute
   * value in the <code>DataObject</code> sense). This should be called
   * every time to make sure that the data access object is in a known
   * state.
   */
    public void setToInitialValues() {
        // Every branch assigns null to a field that is already null, so this method leaves the
        // object unchanged.
        if ( mRowid == null ) {
            mRowid = null;
        }
        if ( mName == null ) {
            mName = null;
        }
        if ( mDescription == null ) {
            mDescription = null;
        }
        if ( mType == null ) {
            mType = null;
        }
        if ( mActiveIndicator == null ) {
            mActiveIndicator = null;
        }
        if ( mCreateDate == null ) {
            mCreateDate = null;
        }
        if ( mCreator == null ) {
            mCreator = null;
        }
        if ( mLastUpdateDate == null ) {
            mLastUpdateDate = null;
        }
        if ( mUpdatedBy == null ) {
            mUpdatedBy = null;
        }
    }

    /**
     * An object marked as existing drops the "CMX" default from the constructor. That way the
     * default can neither be shown nor written back as the creator of an existing row.
     */
    public void forceExisting() {
        super.forceExisting();
        mCreator = null;
    }

    /**
     * The key is a single column, so the full key is the plain primary key.
     */
    public String getFullPrimaryKey() {
        return getPrimaryKey();
    }

    public Element toXml( Document targetDocument ) {
        return null;
    }

    /**
     * Reads the columns from XML attributes. An empty or absent attribute becomes null, except
     * CREATOR, which falls back to "CMX". ACTIVE_IND, CREATE_DATE and LAST_UPDATE_DATE are always
     * set to null whatever the attribute holds. An element without ROWID_HM_BLOB ends with mRowid
     * null, and the setPrimaryKey call at the end then throws NullPointerException.
     */
    public void fromXml( Element xmlElement ) {
        String columnXmlString;
        //
        // See if it exists in the XML
        columnXmlString = xmlElement.getAttribute( "ROWID_HM_BLOB" );
        // If it exists in the XML map it into the object
        if ( columnXmlString.length() > 0 ) {
            mRowid = columnXmlString;
        } else {
            mRowid = null;
        }
        // See if it exists in the XML
        columnXmlString = xmlElement.getAttribute( "BLOB_NAME" );
        // If it exists in the XML map it into the object
        if ( columnXmlString.length() > 0 ) {
            mName = columnXmlString;
        } else {
            mName = null;
        }
        // See if it exists in the XML
        columnXmlString = xmlElement.getAttribute( "BLOB_DESC" );
        // If it exists in the XML map it into the object
        if ( columnXmlString.length() > 0 ) {
            mDescription = columnXmlString;
        } else {
            mDescription = null;
        }
        // See if it exists in the XML
        columnXmlString = xmlElement.getAttribute( "BLOB_TYPE" );
        // If it exists in the XML map it into the object
        if ( columnXmlString.length() > 0 ) {
            mType = columnXmlString;
        } else {
            mType = null;
        }
        // See if it exists in the XML
        columnXmlString = xmlElement.getAttribute( "ACTIVE_IND" );
        // If it exists in the XML map it into the object
        if ( columnXmlString.length() > 0 ) {
            // Both branches give null, so any ACTIVE_IND value in the XML is dropped.
            mActiveIndicator = null;
        } else {
            mActiveIndicator = null;
        }
        // See if it exists in the XML
        columnXmlString = xmlElement.getAttribute( "CREATE_DATE" );
        // If it exists in the XML map it into the object
        if ( columnXmlString.length() > 0 ) {
            mCreateDate = null;
        } else {
            mCreateDate = null;
        }
        // See if it exists in the XML
        columnXmlString = xmlElement.getAttribute( "CREATOR" );
        // If it exists in the XML map it into the object
        if ( columnXmlString.length() > 0 ) {
            // An empty or absent CREATOR attribute gives "CMX", the same default the constructor
            // sets.
            mCreator = columnXmlString;
        } else {
            mCreator = "CMX";
        }
        // See if it exists in the XML
        columnXmlString = xmlElement.getAttribute( "LAST_UPDATE_DATE" );
        // If it exists in the XML map it into the object
        if ( columnXmlString.length() > 0 ) {
            mLastUpdateDate = null;
        } else {
            mLastUpdateDate = null;
        }
        // See if it exists in the XML
        columnXmlString = xmlElement.getAttribute( "UPDATED_BY" );
        // If it exists in the XML map it into the object
        if ( columnXmlString.length() > 0 ) {
            mUpdatedBy = columnXmlString;
        } else {
            mUpdatedBy = null;
        }
        // After the XML is read set the primary key
        super.setPrimaryKey( mRowid.toString() );
        // After the XML is read mark this object as existing
        markAsExisting();
    }

    /**
     * The work depends on the data status. EXISTING returns with nothing done. NULL throws. NEW
     * runs an insert, DELETED runs a delete, CHANGED runs an update. The statement used is closed
     * in every case, and any SQLException is rethrown as a DataAccessException with code
     * "SIP-05001" and the SQL text.
     */
    public void commit( ConnectionData dbConnection, Connection connection )
            throws java.sql.SQLException, DataAccessException {
        log.debug( "Executing commit (current status = " + this.getDataStatus()
                + ") on " + getDataAccessObjectDescription() );
        // If the object isn't have modified or new data
        if ( this.getDataStatus().equals( DataStatus.EXISTING ) ) {
            // Just return for effeciency
            log.debug( "Hasn't changed, so doesn't need committing." );
            return;
            // If the object has no data it cannot be committed
        } else if ( this.getDataStatus().equals( DataStatus.NULL ) ) {
            // A NULL object holds no data to write. A deleted object ends up in this state after
            // its delete commit, so it cannot be committed a second time.
            throw new DataAccessException(
                    "This data object has no valid data.  It cannot be commited: "
                            + this.getDataAccessObjectDescription(), log );
            // If the object has data that is new
        } else if ( this.getDataStatus().equals( DataStatus.NEW ) ) {
            // Make sure there is a key generated if necessary
            if ( ((mRowid == null) || ((keyType == 1) && (mRowid.toString().equals("")))) ) {
            	// The key is generated before any SQL is built, so the insert below always binds a
            	// ROWID_HM_BLOB value. An empty-string row id is only replaced when keyType is 1.
            	setPrimaryKey(generateNewRowId(dbConnection, connection));
            }
        }
        // Kept outside the try so the finally block can close whichever statement branch ran.
        Statement statement = null;
        String sqlString = null;
        try {
            // Set the last update date
            mLastUpdateDate = new Timestamp( (new Date()).getTime() );
            // If there is new data for a new object.
            if ( this.getDataStatus().equals( DataStatus.NEW ) ) {
                // Set the columns to be automatically set
                mCreator = getModifyingUser();
                // Set the columns to be automatically set
                mUpdatedBy = getModifyingUser();
                // Create an insert statement
                InsertStatementBuilder insertStatement = getBuilderFactory()
                        .createInsertStatementBuilder();
                // Set the table to insert into
                insertStatement.setTableToInsertInto( C_REPOS_HM_BLOB );
                //
                // Make sure that any empty string primary keys are nulled
                // If the mrowid column was filled in...
                if ( mRowid != null ) {
                    // Turning empty strings into null keeps those columns out of the insert, so
                    // the database stores NULL or its default there.
                    if ( mRowid.equals( "" ) ) {
                        mRowid = null;
                    }
                }
                // If the columns to insert aren't null or empty
                if ( mName != null ) {
                    // Set unique columns to null if an empty string
                    if ( mName.equals( "" ) ) {
                        mName = null;
                    }
                }
                // If the columns to insert aren't null or empty
                if ( mDescription != null ) {
                    // Set unique columns to null if an empty string
                    if ( mDescription.equals( "" ) ) {
                        mDescription = null;
                    }
                }
                // If the columns to insert aren't null or empty
                if ( mType != null ) {
                    // Set unique columns to null if an empty string
                    if ( mType.equals( "" ) ) {
                        mType = null;
                    }
                }
                // If the columns to insert aren't null or empty
                if ( mCreator != null ) {
                    // Set unique columns to null if an empty string
                    if ( mCreator.equals( "" ) ) {
                        mCreator = null;
                    }
                }
                // If the columns to insert aren't null or empty
                if ( mUpdatedBy != null ) {
                    // Set unique columns to null if an empty string
                    if ( mUpdatedBy.equals( "" ) ) {
                        mUpdatedBy = null;
                    }
                }
                // Add the columns to the insert statement to create the
                // prepared statement
                if ( mRowid != null ) {
                    // The column list and the bind calls below check the same null tests in the
                    // same order. Changing one without the other moves the bound values onto the
                    // wrong columns.
                    insertStatement.addToColumnList( ROWID_HM_BLOB );
                }
                if ( mName != null ) {
                    insertStatement.addToColumnList( BLOB_NAME );
                }
                if ( mDescription != null ) {
                    insertStatement.addToColumnList( BLOB_DESC );
                }
                if ( mType != null ) {
                    insertStatement.addToColumnList( BLOB_TYPE );
                }
                if ( mActiveIndicator != null ) {
                    insertStatement.addToColumnList( ACTIVE_IND );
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
                // Get a prepared statement for this insert strategy
                PreparedStatement preparedStatement = insertStatement
                        .getPreparedStatement( connection );
                sqlString = insertStatement.getPreparedStatementQuery();
                statement = preparedStatement;
                // JDBC parameter indexes start at 1.
                int columnIndex = 1;
                // Log the annoying SQL information (if we're in debug mode)
                logObjectValues();
                // Bind the variables to the values in the object
                if ( mRowid != null ) {
                    // Binding follows the order of the column list above, one index per non-null
                    // field.
                    preparedStatement.setString( columnIndex++, mRowid );
                }
                if ( mName != null ) {
                    preparedStatement.setString( columnIndex++, mName );
                }
                if ( mDescription != null ) {
                    preparedStatement.setString( columnIndex++, mDescription );
                }
                if ( mType != null ) {
                    preparedStatement.setString( columnIndex++, mType );
                }
                if ( mActiveIndicator != null ) {
                    // The flag is stored as an integer: 1 for true, 0 for false.
                    preparedStatement.setInt( columnIndex++, mActiveIndicator
                            .booleanValue() ? 1 : 0 );
                }
                if ( mCreator != null ) {
                    preparedStatement.setString( columnIndex++, mCreator );
                }
                if ( mLastUpdateDate != null ) {
                    preparedStatement.setTimestamp( columnIndex++,
                            mLastUpdateDate );
                }
                if ( mUpdatedBy != null ) {
                    preparedStatement.setString( columnIndex++, mUpdatedBy );
                }
                // Execute the prepared statement
                int rowCount = preparedStatement.executeUpdate();
                // If the commit failed
                if ( rowCount <= 0 ) {
                    // A count of zero or less means no row was written, so the object stays NEW.
                    throw new DataAccessException(
                            "dataObject insert failed: count = " + rowCount,
                            log );
                } else {
                    // Set the primary key from the inserted row id
                    super.setPrimaryKey( mRowid.toString() );
                }
                // Mark this object as existing after inserting it
                markAsExisting();
                // If there is data to be deleted for an object known
                // to be existing
            } else if ( this.getDataStatus().equals( DataStatus.DELETED ) ) {
                // Create a delete statement
                DeleteStatementBuilder deleteStatement = getBuilderFactory()
                        .createDeleteStatementBuilder();
                // Set the table to delete from
                deleteStatement.setTableToDeleteFrom( C_REPOS_HM_BLOB );
                // Make up the where clause
                StringBuffer whereClause = new StringBuffer(
                        "ROWID_HM_BLOB = ?" );
                // Set the where clause
                deleteStatement.getWhereClause().setClause(
                        whereClause.toString() );
                // Get a prepared statement for this delete
                PreparedStatement preparedStatement = deleteStatement
                        .getPreparedStatement( connection );
                sqlString = deleteStatement.getPreparedStatementQuery();
                statement = preparedStatement;
                // The only parameter is the primary key in the WHERE clause.
                int columnIndex = 1;
                // Log the annoying SQL information (if we're in debug mode)
                logObjectValues();
                // Pad the primary key
                preparedStatement.setString( columnIndex++, padString( this.mRowid, 14 ) );
                // Execute the prepared statement
                int rowCount = preparedStatement.executeUpdate();
                // If the commit failed
                if ( rowCount <= 0 ) {
                    // Log the failure without throwing
                    log.error( "dataObject delete failed: count = " + rowCount );
                }
                // Since this object was deleted, it can't be used for anything
                // except perhaps inserting a new object with its data. To
                // solve this, mark itself as null
                markAsNull();
            } else if ( this.getDataStatus().equals( DataStatus.CHANGED ) ) {
                //
                // Make sure that any empty string primary keys are nulled
                // If the mrowid column was filled in...
                if ( mRowid != null ) {
                    // The same empty-to-null rules as the insert, so an emptied field is left out
                    // of the SET list.
                    if ( mRowid.equals( "" ) ) {
                        mRowid = null;
                    }
                }
                // If the columns to insert aren't null or empty
                if ( mName != null ) {
                    // Set unique columns to null if an empty string
                    if ( mName.equals( "" ) ) {
                        mName = null;
                    }
                }
                // If the columns to insert aren't null or empty
                if ( mDescription != null ) {
                    // Set unique columns to null if an empty string
                    if ( mDescription.equals( "" ) ) {
                        mDescription = null;
                    }
                }
                // If the columns to insert aren't null or empty
                if ( mType != null ) {
                    // Set unique columns to null if an empty string
                    if ( mType.equals( "" ) ) {
                        mType = null;
                    }
                }
                // If the columns to insert aren't null or empty
                if ( mCreator != null ) {
                    // Set unique columns to null if an empty string
                    if ( mCreator.equals( "" ) ) {
                        mCreator = null;
                    }
                }
                // If the columns to insert aren't null or empty
                if ( mUpdatedBy != null ) {
                    // Set unique columns to null if an empty string
                    if ( mUpdatedBy.equals( "" ) ) {
                        mUpdatedBy = null;
                    }
                }
                // This column is never modified so it must be set to null.
                mCreator = null;
                // Set the column to be automatically set
                mUpdatedBy = getModifyingUser();
                // If there is data to be updated on an object known to exist
                UpdateStatementBuilder updateStatement = getBuilderFactory()
                        .createUpdateStatementBuilder();
                // Set the table to update
                updateStatement.setTableToUpdate( C_REPOS_HM_BLOB );
                // Create the where clause
                StringBuffer whereClause = new StringBuffer(
                        "ROWID_HM_BLOB = ?" );
                // Set the where clause
                updateStatement.getWhereClause().setClause(
                        whereClause.toString() );
                // Add the columns to update. Only update the keys if
                // the data is not null (and not an empty string)
                if ( mRowid != null ) {
                    // When present, the key is also rewritten in the SET list. The WHERE clause
                    // still matches on the same padded mRowid.
                    updateStatement.addColumn( ROWID_HM_BLOB );
                }
                // Add the columns to update. Update any non-key column
                // that has not been set to null.
                if ( mName != null ) {
                    updateStatement.addColumn( BLOB_NAME );
                }
                if ( mDescription != null ) {
                    // BLOB_DESC is always in the SET list, whichever branch runs. A null
                    // description is therefore written as SQL NULL below, while other null fields
                    // keep their stored values.
                    updateStatement.addColumn( BLOB_DESC );
                } else {
                    updateStatement.addColumn( BLOB_DESC );
                }
                if ( mType != null ) {
                    updateStatement.addColumn( BLOB_TYPE );
                }
                if ( mActiveIndicator != null ) {
                    updateStatement.addColumn( ACTIVE_IND );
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
                // Get a prepared statement for this update
                PreparedStatement preparedStatement = updateStatement
                        .getPreparedStatement( connection );
                sqlString = updateStatement.getPreparedStatementQuery();
                statement = preparedStatement;
                // Parameters bind in SET-list order first, then the WHERE key last. Changing which
                // columns are added also shifts the index of the key.
                int columnIndex = 1;
                // Log the annoying SQL information (if we're in debug mode)
                logObjectValues();
                // Bind the variables to the values in the object- match the
                // SQL column ordering
                // Set the table keys as the first index columns:
                //
                if ( mRowid != null ) {
                    preparedStatement.setString( columnIndex++, mRowid );
                }
                // Now set the regular data columns as not being part of the
                // where clause:
                //
                if ( mName != null ) {
                    preparedStatement.setString( columnIndex++, mName );
                }
                if ( mDescription != null ) {
                    preparedStatement.setString( columnIndex++, mDescription );
                } else {
                    // This matches the column that is always added above. Leaving it out would
                    // move every later bind down by one.
                    preparedStatement.setNull( columnIndex++, Types.VARCHAR );
                }
                if ( mType != null ) {
                    preparedStatement.setString( columnIndex++, mType );
                }
                if ( mActiveIndicator != null ) {
                    preparedStatement.setInt( columnIndex++, mActiveIndicator
                            .booleanValue() ? 1 : 0 );
                }
                if ( mCreator != null ) {
                    preparedStatement.setString( columnIndex++, mCreator );
                }
                if ( mLastUpdateDate != null ) {
                    preparedStatement.setTimestamp( columnIndex++,
                            mLastUpdateDate );
                }
                if ( mUpdatedBy != null ) {
                    preparedStatement.setString( columnIndex++, mUpdatedBy );
                }
                // The WHERE clause binds last, padded to 14 like the delete.
                preparedStatement.setString( columnIndex++,
                        padString( this.mRowid, 14 ) );
                int recordsUpdated = preparedStatement.executeUpdate();
                // Zero rows updated means the key matched nothing, and the object stays CHANGED.
                if ( recordsUpdated <= 0 ) {
                    throw new DataAccessException(
                            "dataObject update failed: count = "
                                    + recordsUpdated, log );
                } else {
                    // After the commit mark this object as existing
                    markAsExisting();
                }
            }
            // If something went wrong during the commit
        } catch ( SQLException sqlException ) {
            // Wraps the error with the SQL text captured so far. sqlString stays null when the
            // failure came before a statement was built.
            throw new DataAccessException( "SIP-05001", null,
                    sqlString, sqlException );
        } finally {
            // A failure on close is only logged, so it does not hide the original exception or the
            // result.
            try {
                if ( statement != null ) {
                    statement.close();
                }
            } catch ( java.sql.SQLException sqlException ) {
                log
                        .warn(
                                "Failure when trying to close statement during commit",
                                sqlException );
            }
        }
    }

    public void populate( ResultSet resultSet ) throws java.sql.SQLException,
            DataAccessException {
        // trim() runs before the wasNull check, so a NULL row id throws NullPointerException here.
        // The trim removes the padding that commit adds to the key.
        mRowid = resultSet.getString( ROWID_HM_BLOB ).trim();
        if ( resultSet.wasNull() ) {
            mRowid = null;
        }
        mName = resultSet.getString( BLOB_NAME );
        if ( resultSet.wasNull() ) {
            mName = null;
        }
        mDescription = resultSet.getString( BLOB_DESC );
        if ( resultSet.wasNull() ) {
            mDescription = null;
        }
        mType = resultSet.getString( BLOB_TYPE );
        if ( resultSet.wasNull() ) {
            mType = null;
        }
        // getInt gives 0 for SQL NULL, so wasNull has to be checked to tell a false flag from a
        // missing one.
        mActiveIndicator = (resultSet.getInt( ACTIVE_IND ) != 0);
        if ( resultSet.wasNull() ) {
            mActiveIndicator = null;
        }
        mCreateDate = resultSet.getTimestamp( CREATE_DATE );
        if ( resultSet.wasNull() ) {
            mCreateDate = null;
        }
        mCreator = resultSet.getString( CREATOR );
        if ( resultSet.wasNull() ) {
            mCreator = null;
        }
        mLastUpdateDate = resultSet.getTimestamp( LAST_UPDATE_DATE );
        if ( resultSet.wasNull() ) {
            mLastUpdateDate = null;
        }
        mUpdatedBy = resultSet.getString( UPDATED_BY );
        if ( resultSet.wasNull() ) {
            mUpdatedBy = null;
        }
        // If the columns aren't null or empty
        if ( mRowid != null ) {
            // Set unique columns to null if an empty string
            if ( mRowid.equals( "" ) ) {
                mRowid = null;
            }
        }
        // If the columns aren't null or empty
        if ( mName != null ) {
            // Set unique columns to null if an empty string
            if ( mName.equals( "" ) ) {
                mName = null;
            }
        }
        // If the columns aren't null or empty
        if ( mDescription != null ) {
            // Set unique columns to null if an empty string
            if ( mDescription.equals( "" ) ) {
                mDescription = null;
            }
        }
        // If the columns aren't null or empty
        if ( mType != null ) {
            // Set unique columns to null if an empty string
            if ( mType.equals( "" ) ) {
                mType = null;
            }
        }
        // If the columns aren't null or empty
        if ( mCreator != null ) {
            // Set unique columns to null if an empty string
            if ( mCreator.equals( "" ) ) {
                mCreator = null;
            }
        }
        // If the columns aren't null or empty
        if ( mUpdatedBy != null ) {
            // Set unique columns to null if an empty string
            if ( mUpdatedBy.equals( "" ) ) {
                mUpdatedBy = null;
            }
        }
        // After the data is popluated, set the primary key
        setPrimaryKey( mRowid.toString() );
        // After the data is loaded, mark it as existing
        markAsExisting();
        // The XML created from this should be up to date with the old status
        clearOldStatus();
    }

    /**
   * Converts the Blob to a byte array or returns <code>null</code> if
   * the blob is null. This stream does not need to be closed as this
   * is just a byte array.
   * 
   * @throws SQLException
   *           if an error occurs while obtaining the blob. This does not
   *           log the exception.
   */
    private byte[] byteArray( Blob blobObject ) throws SQLException {
        // Blob positions start at 1. The int cast truncates blobs over Integer.MAX_VALUE bytes.
        byte[] objectBytes = null;
        if ( blobObject == null ) {
            return null;
        }
        objectBytes = blobObject.getBytes( 1, (int)blobObject.length() );
        return objectBytes;
    }

    /**
     * Keeps the base key and mRowid equal. Unlike setRowid, this does not mark the object as
     * changed.
     */
    public void setPrimaryKey( String primaryKey ) {
        super.setPrimaryKey( primaryKey );
        mRowid = primaryKey;
    }

    /**
     * The field order here has to match readExternal exactly. Adding, removing or reordering
     * fields breaks already serialized data.
     */
    public void writeExternal( ObjectOutput out ) throws IOException {
        super.writeExternal( out );
        out.writeObject( mRowid );
        out.writeObject( mName );
        out.writeObject( mDescription );
        out.writeObject( mType );
        // Writes a presence byte first, then the value byte only if present. For example, null
        // gives [0], and TRUE gives [1, 1].
        if ( mActiveIndicator == null ) {
            out.writeByte( 0 );
        } else {
            out.writeByte( 1 );
            out.writeByte( mActiveIndicator.booleanValue() ? 1 : 0 );
        }
        out.writeObject( mCreateDate );
        out.writeObject( mCreator );
        out.writeObject( mLastUpdateDate );
        out.writeObject( mUpdatedBy );
    }

    public void readExternal( ObjectInput in ) throws IOException,
            ClassNotFoundException {
        super.readExternal( in );
        mRowid = (String)( in.readObject() );
        mName = (String)( in.readObject() );
        mDescription = (String)( in.readObject() );
        mType = (String)( in.readObject() );
        byte activeIndicatorByte = in.readByte();
        // Reads the second byte only when the presence byte is 1, matching writeExternal.
        mActiveIndicator = activeIndicatorByte == 1 ? Boolean.valueOf(
                in.readByte() != 0 ) : null;
        mCreateDate = (Timestamp)( in.readObject() );
        mCreator = (String)( in.readObject() );
        mLastUpdateDate = (Timestamp)( in.readObject() );
        mUpdatedBy = (String)( in.readObject() );
    }

    public String getRowid() {
        return mRowid;
    }

    /**
     * Marks the object as changed and updates the base key only when the value really changes. A
     * null value becomes the key string "null" through String.valueOf.
     */
    public void setRowid( String value ) {
        // Make sure the value changed
        if ( (value != mRowid) && (value == null || !value.equals( mRowid )) ) {
            // Change the value
            mRowid = value;
            // Mark this object as changed and update the primary key
            this.markAsChanged();
            super.setPrimaryKey( String.valueOf( value ) );
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * The check compares by reference first, then with equals, so setting an equal value or null
     * twice does not mark the object as changed.
     */
    public void setName( String value ) {
        // Make sure the value changed
        if ( (value != mName) && (value == null || !value.equals( mName )) ) {
            // Change the value
            mName = value;
            // Mark this object as changed
            this.markAsChanged();
        }
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription( String value ) {
        // Make sure the value changed
        if ( (value != mDescription)
                && (value == null || !value.equals( mDescription )) ) {
            // Change the value
            mDescription = value;
            // Mark this object as changed
            this.markAsChanged();
        }
    }

    public String getType() {
        return mType;
    }

    public void setType( String value ) {
        // Make sure the value changed
        if ( (value != mType) && (value == null || !value.equals( mType )) ) {
            // Change the value
            mType = value;
            // Mark this object as changed
            this.markAsChanged();
        }
    }

    public Boolean getActiveIndicator() {
        return mActiveIndicator;
    }

    /**
     * A null value over a non-null flag counts as a change, and commit then leaves ACTIVE_IND out.
     */
    public void setActiveIndicator( Boolean value ) {
        // Make sure the value changed
        if ( (value != mActiveIndicator)
                && (value == null || !value.equals( mActiveIndicator )) ) {
            // Change the value
            mActiveIndicator = value;
            // Mark this object as changed
            this.markAsChanged();
        }
    }

    public Timestamp getCreateDate() {
        return mCreateDate;
    }

    public String getCreator() {
        return mCreator;
    }

    /**
     * A value set here on a CHANGED object is dropped at commit, which always leaves the creator
     * out of updates.
     */
    public void setCreator( String value ) {
        // Make sure the value changed
        if ( (value != mCreator)
                && (value == null || !value.equals( mCreator )) ) {
            // Change the value
            mCreator = value;
            // Mark this object as changed
            this.markAsChanged();
        }
    }

    public Timestamp getLastUpdateDate() {
        return mLastUpdateDate;
    }

    public String getUpdatedBy() {
        return mUpdatedBy;
    }

    /**
   * Some of the columns are to big to output using the toString
   * method (such as byte arrays that end up being copied between
   * methods.) This method is the safe way to avoid these problems as
   * long as this method is kept up to date as the columns are added,
   * removed, and changed.
   */
    private void logObjectValues() {
        // Builds the string only when debug logging is on, so commits do not pay for it otherwise.
        if ( log.isDebugEnabled() ) {
            StringBuffer databaseObjectDescription = new StringBuffer();
            databaseObjectDescription.append( C_REPOS_HM_BLOB );
            databaseObjectDescription.append( "[ " );
            databaseObjectDescription.append( ROWID_HM_BLOB ).append( '=' );
            if ( mRowid == null ) {
                databaseObjectDescription.append( "null" );
            } else {
                databaseObjectDescription.append( mRowid.toString() );
            }
            databaseObjectDescription.append( ' ' );
            databaseObjectDescription.append( BLOB_NAME ).append( '=' );
            if ( mName == null ) {
                databaseObjectDescription.append( "null" );
            } else {
                databaseObjectDescription.append( mName.toString() );
            }
            databaseObjectDescription.append( ' ' );
            databaseObjectDescription.append( BLOB_DESC ).append( '=' );
            if ( mDescription == null ) {
                databaseObjectDescription.append( "null" );
            } else {
                databaseObjectDescription.append( mDescription.toString() );
            }
            databaseObjectDescription.append( ' ' );
            databaseObjectDescription.append( BLOB_TYPE ).append( '=' );
            if ( mType == null ) {
                databaseObjectDescription.append( "null" );
            } else {
                databaseObjectDescription.append( mType.toString() );
            }
            databaseObjectDescription.append( ' ' );
            databaseObjectDescription.append( ACTIVE_IND ).append( '=' );
            if ( mActiveIndicator == null ) {
                databaseObjectDescription.append( "null" );
            } else {
                databaseObjectDescription
                        .append( mActiveIndicator.toString() );
            }
            databaseObjectDescription.append( ' ' );
            databaseObjectDescription.append( CREATOR ).append( '=' );
            if ( mCreator == null ) {
                databaseObjectDescription.append( "null" );
            } else {
                databaseObjectDescription.append( mCreator.toString() );
            }
            databaseObjectDescription.append( ' ' );
            databaseObjectDescription.append( LAST_UPDATE_DATE ).append( '=' );
            if ( mLastUpdateDate == null ) {
                databaseObjectDescription.append( "null" );
            } else {
                databaseObjectDescription.append( mLastUpdateDate.toString() );
            }
            databaseObjectDescription.append( ' ' );
            databaseObjectDescription.append( UPDATED_BY ).append( '=' );
            if ( mUpdatedBy == null ) {
                databaseObjectDescription.append( "null" );
            } else {
                databaseObjectDescription.append( mUpdatedBy.toString() );
            }
            databaseObjectDescription.append( ' ' );
            databaseObjectDescription.append( "]" );
            log.debug( databaseObjectDescription.toString() );
        }
    }
}
