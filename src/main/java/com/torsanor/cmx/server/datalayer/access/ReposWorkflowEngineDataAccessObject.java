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
 * A data object for one row of C_REPOS_WORKFLOW_ENGINE. It loads from a ResultSet or XML, and
 * commit writes it back as an insert, update or delete according to its data status.
 */
public class ReposWorkflowEngineDataAccessObject extends DataAccessObject implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposWorkflowEngineDataObject
{
    // This is a data object representing a "Repos Workflow Engine".
    // Repos Workflow Engine tracking.

    private static Logger log = Logger.getLogger(ReposWorkflowEngineDataAccessObject.class);

    // Members
    // -------

    private String mRowId = null;
    private String mName = null;
    private String mHost = null;
    private String mPort = null;
    private String mUsername = null;
    private String mPassword = null;
    private String mBPMAdapterRowId = null;
    private String mProtocol = null;
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;


    // Class constants
    // ---------------

    static public final String ROWID_WORKFLOW_ENGINE = "ROWID_WORKFLOW_ENGINE";
    static public final String NAME = "NAME";
    static public final String HOST = "HOST";
    static public final String PORT = "PORT";
    static public final String USERNAME = "USERNAME";
    static public final String PASSWORD = "PASSWORD";
    static public final String ROWID_BPM_ADAPTER = "ROWID_BPM_ADAPTER";
    static public final String PROTOCOL = "PROTOCOL";
    static public final String CREATE_DATE = "CREATE_DATE";
    static public final String CREATOR = "CREATOR";
    static public final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    static public final String UPDATED_BY = "UPDATED_BY";
    static public final String C_REPOS_WORKFLOW_ENGINE = "C_REPOS_WORKFLOW_ENGINE";

    public ReposWorkflowEngineDataAccessObject( DataObjectType type )
    {
        // Creates a new empty data object
        super( type );

        mRowId = null;
        mName = null;
        mHost = null;
        mPort = null;
        mUsername = null;
        mPassword = null;
        mBPMAdapterRowId = null;
        mProtocol = null;
        mCreateDate = null;
        // A new object starts with "CMX" as its creator. On insert, commit replaces it with the
        // modifying user.
        mCreator  = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
    }
    
    public ReposWorkflowEngineDataAccessObject( DataObjectType type, String key )
    {
        this( type );
        setPrimaryKey( key );
    }

    public ReposWorkflowEngineDataAccessObject()
    {
        // Uses the default DataObjectType
        this( DataObjectType.WORKFLOW_ENGINE );
    }
    
    public ReposWorkflowEngineDataAccessObject( String key )
    {
        // Uses the default DataObjectType
        this( DataObjectType.WORKFLOW_ENGINE, key );
    }

    /**
     * Two instances are equal only when both have a primary key and the full keys match. Otherwise
     * only the same instance equals itself, so two uncommitted copies with identical field values
     * are unequal.
     */
    public boolean equals( Object obj )
    {
        // It is common to compare two different instances of the same DataObject.  It is
        // important that doing so doesn't cause a NullPointerException when the
        // DataObject hasn't been committed yet and there is no primary key.
        if ( obj instanceof ReposWorkflowEngineDataAccessObject )
        {
            ReposWorkflowEngineDataAccessObject dataObject = (ReposWorkflowEngineDataAccessObject)obj;
            if ( dataObject.getPrimaryKey() != null  &&  getPrimaryKey() != null )
            {
                return dataObject.getFullPrimaryKey().equals( getFullPrimaryKey() );
            }
            else
            {
                // If either primary key is null, use object identity:
                return dataObject == this;
            }
        }
        else
        {
            return false;
        }
    }

    public void setToInitialValues()
    {

        // If null (default), then replace with initial value:
        if ( mRowId == null )
        {
            mRowId = null;
        }

        if ( mName == null )
        {
            mName = null;
        }

        if ( mHost == null )
        {
            mHost = null;
        }

        if ( mPort == null )
        {
            mPort = null;
        }

        if ( mUsername == null )
        {
            mUsername = null;
        }

        if ( mPassword == null )
        {
            mPassword = null;
        }

        if ( mBPMAdapterRowId == null )
        {
            mBPMAdapterRowId = null;
        }

        if ( mProtocol == null )
        {
            mProtocol = null;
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
    } // setToInitialValues()

    /**
     * The constructor default "CMX" for the creator is dropped here, so an object forced to
     * EXISTING does not carry a creator value it never read from the database.
     */
    public void forceExisting()
    {
        // Used to override the DRO status to say that the data is already in the database.
        super.forceExisting();

        // Fix the "member status" of the database fields that are set by default:
        mCreator  = null;
    } // forceExisting()

    
    public String getFullPrimaryKey()
    {
        return getPrimaryKey();
    } // getFullPrimaryKey()

    
    public Element toXml( Document targetDocument )
    {
        return null;
    } // toXml()

    
    public void fromXml( Element xmlElement )
    {

        String columnData;

        // Set the DRO data based on what's in the XML element.
        columnData = xmlElement.getAttribute( ROWID_WORKFLOW_ENGINE );
        // DOM getAttribute returns an empty string for a missing attribute, so a missing or empty
        // attribute both become null here.
        if ( columnData.length() > 0 )
        {
            mRowId = columnData;
        }
        else
        {
            mRowId = null;
        }
        
        columnData = xmlElement.getAttribute( NAME );
        if ( columnData.length() > 0 )
        {
            mName = columnData;
        }
        else
        {
            mName = null;
        }
        
        columnData = xmlElement.getAttribute( HOST );
        if ( columnData.length() > 0 )
        {
            mHost = columnData;
        }
        else
        {
            mHost = null;
        }
        
        columnData = xmlElement.getAttribute( PORT );
        if ( columnData.length() > 0 )
        {
            mPort = columnData;
        }
        else
        {
            mPort = null;
        }
        
        columnData = xmlElement.getAttribute( USERNAME );
        if ( columnData.length() > 0 )
        {
            mUsername = columnData;
        }
        else
        {
            mUsername = null;
        }
        
        columnData = xmlElement.getAttribute( PASSWORD );
        if ( columnData.length() > 0 )
        {
            mPassword = columnData;
        }
        else
        {
            mPassword = null;
        }
        
        columnData = xmlElement.getAttribute( ROWID_BPM_ADAPTER );
        if ( columnData.length() > 0 )
        {
            mBPMAdapterRowId = columnData;
        }
        else
        {
            mBPMAdapterRowId = null;
        }
        
        columnData = xmlElement.getAttribute( PROTOCOL );
        if ( columnData.length() > 0 )
        {
            mProtocol = columnData;
        }
        else
        {
            mProtocol = null;
        }
        
        columnData = xmlElement.getAttribute( CREATE_DATE );
        if ( columnData.length() > 0 )
        {
            mCreateDate = null;
        }
        else
        {
            mCreateDate = null;
        }
        
        // A missing CREATOR falls back to "CMX", the same default the constructor uses.
        columnData = xmlElement.getAttribute( CREATOR );
        if ( columnData.length() > 0 )
        {
            mCreator = columnData;
        }
        else
        {
            mCreator = "CMX";
        }
        
        columnData = xmlElement.getAttribute( LAST_UPDATE_DATE );
        if ( columnData.length() > 0 )
        {
            mLastUpdateDate = null;
        }
        else
        {
            mLastUpdateDate = null;
        }
        
        columnData = xmlElement.getAttribute( UPDATED_BY );
        if ( columnData.length() > 0 )
        {
            mUpdatedBy = columnData;
        }
        else
        {
            mUpdatedBy = null;
        }

        super.setPrimaryKey( mRowId.toString() );

        // After loading the object with data from the XML element, it should be marked EXISTING:
        markAsExisting();
    } // fromXml()

    
    /**
     * Each call executes at most one statement, chosen by the data status: NEW inserts, CHANGED
     * updates and DELETED deletes.
     */
    public void commit( ConnectionData connectionData, Connection connection ) throws SQLException, DataAccessException
    {
        // This method does not manage or alter transactions.  That is the responsibility of
        // the caller, which has a reference to the database connection.
        // This method does not close the connection.  This is the responsibility of the caller,
        // which originally obtained the connection.

        log.debug("Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription() );

        // EXISTING means nothing changed since the last load or commit, so no statement is issued.
        // NULL has no data to write and is reported as an error instead.
        if ( getDataStatus().equals( DataStatus.EXISTING ) )
        {
            log.debug("Hasn't changed, so doesn't need committing.");
            return;
        }
        else if ( getDataStatus().equals( DataStatus.NULL ) )
        {
            // If the data status is NULL, then there is nothing to do.
            // TBD: Make this error message more specific as to what is in the object.
            throw new DataAccessException( "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log );
        }
        
        // A key is generated only for NEW objects, when the row id is null or when keyType is 1
        // and the row id is empty. Any other non-empty value is inserted as given.
        if ( getDataStatus().equals( DataStatus.NEW ) )
        {
            // If primary key is null or needs to be filled in automatically, then generate a new one:
            if ( mRowId == null || ( ( keyType == 1 ) && ( mRowId.toString().equals( "" ) ) ) )
            {
                setPrimaryKey( generateNewRowId( connectionData, connection ) );
            }
        }
        
        Statement stmt = null;
        String stmtString = null;

        try
        {
            // Always set the timestamp whenever the data object is committed to the database:
            mLastUpdateDate = new Timestamp((new Date()).getTime());

            // On insert both creator and updater are the modifying user, replacing the "CMX"
            // default.
            if ( getDataStatus().equals( DataStatus.NEW ) )
            {
                // Set the creation record fields:
                mCreator  = getModifyingUser();

                // On insert, update the "last modified by" fields:
                mUpdatedBy = getModifyingUser();

                // Create an insert statement using the column names:
                InsertStatementBuilder insertStmt = getBuilderFactory().createInsertStatementBuilder();
                insertStmt.setTableToInsertInto( C_REPOS_WORKFLOW_ENGINE );

                // Empty strings are not allowable input:
                if ( mRowId != null && mRowId.equals( "" ) )
                {
                    mRowId = null;
                }

                // Empty strings are not allowable input:
                if ( mName != null && mName.equals( "" ) )
                {
                    mName = null;
                }

                // Empty strings are not allowable input:
                if ( mHost != null && mHost.equals( "" ) )
                {
                    mHost = null;
                }

                // Empty strings are not allowable input:
                if ( mPort != null && mPort.equals( "" ) )
                {
                    mPort = null;
                }

                // Empty strings are not allowable input:
                if ( mUsername != null && mUsername.equals( "" ) )
                {
                    mUsername = null;
                }

                // Empty strings are not allowable input:
                if ( mPassword != null && mPassword.equals( "" ) )
                {
                    mPassword = null;
                }

                // Empty strings are not allowable input:
                if ( mBPMAdapterRowId != null && mBPMAdapterRowId.equals( "" ) )
                {
                    mBPMAdapterRowId = null;
                }

                // Empty strings are not allowable input:
                if ( mProtocol != null && mProtocol.equals( "" ) )
                {
                    mProtocol = null;
                }

                // Empty strings are not allowable input:
                if ( mCreator != null && mCreator.equals( "" ) )
                {
                    mCreator = null;
                }

                // Empty strings are not allowable input:
                if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
                {
                    mUpdatedBy = null;
                }

                // Only non-null fields become insert columns, so null fields take whatever the
                // table supplies for them. CREATE_DATE is never listed here.
                if ( mRowId != null )
                {
                    insertStmt.addToColumnList( ROWID_WORKFLOW_ENGINE );
                }

                if ( mName != null )
                {
                    insertStmt.addToColumnList( NAME );
                }

                if ( mHost != null )
                {
                    insertStmt.addToColumnList( HOST );
                }

                if ( mPort != null )
                {
                    insertStmt.addToColumnList( PORT );
                }

                if ( mUsername != null )
                {
                    insertStmt.addToColumnList( USERNAME );
                }

                if ( mPassword != null )
                {
                    insertStmt.addToColumnList( PASSWORD );
                }

                if ( mBPMAdapterRowId != null )
                {
                    insertStmt.addToColumnList( ROWID_BPM_ADAPTER );
                }

                if ( mProtocol != null )
                {
                    insertStmt.addToColumnList( PROTOCOL );
                }

                if ( mCreator != null )
                {
                    insertStmt.addToColumnList( CREATOR );
                }

                // mLastUpdateDate was assigned just before the branch, so this column is always
                // part of the insert.
                if ( mLastUpdateDate != null )
                {
                    insertStmt.addToColumnList( LAST_UPDATE_DATE );
                }

                if ( mUpdatedBy != null )
                {
                    insertStmt.addToColumnList( UPDATED_BY );
                }

                PreparedStatement ps = insertStmt.getPreparedStatement( connection );

                // Keep the query text so it can be reported with any error.
                stmt = ps;
                stmtString = insertStmt.getPreparedStatementQuery();

                // Placeholders are bound in exactly the order the columns were added above,
                // skipping the same null fields. If a condition changes in one list but not the
                // other, values shift into the wrong columns.
                int col = 1;

                logObjectValues();
                if ( mRowId != null )
                {
                    ps.setString( col++, mRowId );
                }

                if ( mName != null )
                {
                    ps.setString( col++, mName );
                }

                if ( mHost != null )
                {
                    ps.setString( col++, mHost );
                }

                if ( mPort != null )
                {
                    ps.setString( col++, mPort );
                }

                if ( mUsername != null )
                {
                    ps.setString( col++, mUsername );
                }

                if ( mPassword != null )
                {
                    ps.setString( col++, mPassword );
                }

                if ( mBPMAdapterRowId != null )
                {
                    ps.setString( col++, mBPMAdapterRowId );
                }

                if ( mProtocol != null )
                {
                    ps.setString( col++, mProtocol );
                }

                if ( mCreator != null )
                {
                    ps.setString( col++, mCreator );
                }

                if ( mLastUpdateDate != null )
                {
                    ps.setTimestamp( col++, mLastUpdateDate );
                }

                if ( mUpdatedBy != null )
                {
                    ps.setString( col++, mUpdatedBy );
                }

                // Execute the insert, and throw an exception if there was an error:
                int count = ps.executeUpdate();
                // A zero or negative count means no row was inserted. Throwing here leaves the
                // object NEW, so a later commit retries the insert.
                if ( count <= 0 )
                {
                    throw new DataAccessException( "dataObject insert failed: count = " + count, log );
                }

                // Since the insert was successful, mark the member as "EXISTING":
                super.setPrimaryKey( mRowId.toString() );
                markAsExisting();
            }
            else if ( getDataStatus().equals( DataStatus.DELETED ) )
            {
                // Create a delete statement:
                DeleteStatementBuilder deleteStmt = getBuilderFactory().createDeleteStatementBuilder();
                // Only the primary key is bound, so no other field needs a value for a delete.
                deleteStmt.setTableToDeleteFrom( C_REPOS_WORKFLOW_ENGINE );

                // Create the WHERE clause/predicate.  Use only the primary key as the search argument.
                StringBuffer predicate = new StringBuffer( ROWID_WORKFLOW_ENGINE );
                predicate.append( " = ?" );
                deleteStmt.getWhereClause().setClause( predicate.toString() );

                PreparedStatement ps = deleteStmt.getPreparedStatement( connection );

                // Keep the query text so it can be reported with any error.
                stmt = ps;
                stmtString = deleteStmt.getPreparedStatementQuery();

                // Set the actual WHERE clause values.
                int col = 1;

                logObjectValues();
                ps.setString( col++, padString( mRowId, 14 ) );

                // Execute the delete, and log an error if there was a problem.
                int count = ps.executeUpdate();
                // A delete that matches no rows is only logged, not thrown. The object is still
                // marked NULL below, so the caller cannot tell from the status that no row was
                // removed.
                if ( count <= 0 )
                {
                    log.error("dataObject delete failed: count = " + count );
                }

                // After deleting the object, mark the DRO as NULL.
                markAsNull();
            } // eo is DataStatus.DELETED
            else if ( getDataStatus().equals( DataStatus.CHANGED ) )
            {
                // Empty strings are not allowable input:
                if ( mRowId != null && mRowId.equals( "" ) )
                {
                    mRowId = null;
                }

                // Empty strings are not allowable input:
                if ( mName != null && mName.equals( "" ) )
                {
                    mName = null;
                }

                // Empty strings are not allowable input:
                if ( mHost != null && mHost.equals( "" ) )
                {
                    mHost = null;
                }

                // Empty strings are not allowable input:
                if ( mPort != null && mPort.equals( "" ) )
                {
                    mPort = null;
                }

                // Empty strings are not allowable input:
                if ( mUsername != null && mUsername.equals( "" ) )
                {
                    mUsername = null;
                }

                // Empty strings are not allowable input:
                if ( mPassword != null && mPassword.equals( "" ) )
                {
                    mPassword = null;
                }

                // Empty strings are not allowable input:
                if ( mBPMAdapterRowId != null && mBPMAdapterRowId.equals( "" ) )
                {
                    mBPMAdapterRowId = null;
                }

                // Empty strings are not allowable input:
                if ( mProtocol != null && mProtocol.equals( "" ) )
                {
                    mProtocol = null;
                }

                // Empty strings are not allowable input:
                if ( mCreator != null && mCreator.equals( "" ) )
                {
                    mCreator = null;
                }

                // Empty strings are not allowable input:
                if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
                {
                    mUpdatedBy = null;
                }

                // CREATOR is nulled so the column is left out of the SET list below, which keeps
                // the original creator row value. This runs after the empty-string cleanup, so any
                // value set by the caller is dropped on update.
                mCreator = null;  // This will prevent this field from being updated.

                // On update, always set the "last modified by" field:
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder updateStmt = getBuilderFactory().createUpdateStatementBuilder();
                updateStmt.setTableToUpdate( C_REPOS_WORKFLOW_ENGINE );
                
                // Create the WHERE clause
                StringBuffer predicate = new StringBuffer( ROWID_WORKFLOW_ENGINE );
                predicate.append( " = ?" );
                updateStmt.getWhereClause().setClause( predicate.toString() );

                if ( mRowId != null )
                {
                    updateStmt.addColumn( ROWID_WORKFLOW_ENGINE );
                }

                if ( mName != null )
                {
                    updateStmt.addColumn( NAME );
                }

                // HOST, PORT, USERNAME and PASSWORD are always in the SET list, whether or not
                // they hold a value. A null value therefore clears the stored column rather than
                // leaving it untouched. The binding blocks below rely on this with setNull.
                if ( mHost != null )
                {
                    updateStmt.addColumn( HOST );
                }
                else
                {
                    updateStmt.addColumn( HOST );
                }

                if ( mPort != null )
                {
                    updateStmt.addColumn( PORT );
                }
                else
                {
                    updateStmt.addColumn( PORT );
                }

                if ( mUsername != null )
                {
                    updateStmt.addColumn( USERNAME );
                }
                else
                {
                    updateStmt.addColumn( USERNAME );
                }

                if ( mPassword != null )
                {
                    updateStmt.addColumn( PASSWORD );
                }
                else
                {
                    updateStmt.addColumn( PASSWORD );
                }

                if ( mBPMAdapterRowId != null )
                {
                    updateStmt.addColumn( ROWID_BPM_ADAPTER );
                }

                if ( mProtocol != null )
                {
                    updateStmt.addColumn( PROTOCOL );
                }

                if ( mCreator != null )
                {
                    updateStmt.addColumn( CREATOR );
                }

                if ( mLastUpdateDate != null )
                {
                    updateStmt.addColumn( LAST_UPDATE_DATE );
                }

                if ( mUpdatedBy != null )
                {
                    updateStmt.addColumn( UPDATED_BY );
                }

                PreparedStatement ps = updateStmt.getPreparedStatement( connection );

                // Keep the query text so it can be reported with any error.
                stmt = ps;
                stmtString = updateStmt.getPreparedStatementQuery();

                // Placeholders are numbered from 1 in the same order the columns were added above.
                // Each optional column advances col only when it was added, so any change to one
                // block must be mirrored in the other. For example, with a null name and a set row
                // id, the host binds at index 2.
                int col = 1;

                logObjectValues();
                if ( mRowId != null )
                {
                    ps.setString( col++, mRowId );
                }

                if ( mName != null )
                {
                    ps.setString( col++, mName );
                }

                // Binds SQL NULL of type VARCHAR so the placeholder count matches the
                // always-present HOST column.
                if ( mHost != null )
                {
                    ps.setString( col++, mHost );
                }
                else
                {
                    ps.setNull( col++, Types.VARCHAR );
                }

                if ( mPort != null )
                {
                    ps.setString( col++, mPort );
                }
                else
                {
                    ps.setNull( col++, Types.VARCHAR );
                }

                if ( mUsername != null )
                {
                    ps.setString( col++, mUsername );
                }
                else
                {
                    ps.setNull( col++, Types.VARCHAR );
                }

                if ( mPassword != null )
                {
                    ps.setString( col++, mPassword );
                }
                else
                {
                    ps.setNull( col++, Types.VARCHAR );
                }

                if ( mBPMAdapterRowId != null )
                {
                    ps.setString( col++, mBPMAdapterRowId );
                }

                if ( mProtocol != null )
                {
                    ps.setString( col++, mProtocol );
                }

                if ( mCreator != null )
                {
                    ps.setString( col++, mCreator );
                }

                if ( mLastUpdateDate != null )
                {
                    ps.setTimestamp( col++, mLastUpdateDate );
                }

                if ( mUpdatedBy != null )
                {
                    ps.setString( col++, mUpdatedBy );
                }

                // The WHERE placeholder is bound last because the SET columns come before it in
                // the statement. It uses padString with width 14, while the SET list binds the
                // unpadded mRowId, so keep both forms if the key handling changes.
                ps.setString( col++, padString( mRowId, 14 ) );

                int count = ps.executeUpdate();
                // Zero rows updated means no row matched the key. The object then stays CHANGED
                // because markAsExisting is skipped.
                if ( count <= 0 )
                {
                    throw new DataAccessException( "dataObject update failed: count = " + count, log );
                }

                // Since the update was successful, mark the member as "EXISTING":
                markAsExisting();
            }
        }
        catch ( SQLException e )
        {
            // Wrap the SQLException in a DataAccessException.
            throw new DataAccessException( "SIP-05001", (Object[])null,
                                            stmtString, e );
        }
        finally
        {
            // Make sure that database cursors used by the statement are properly closed.
            try
            {
                // stmt is null when the status matched no branch or when preparation failed. Close
                // errors are only logged, so they cannot replace an exception already being thrown
                // from the try block.
                if ( stmt != null )
                {
                    stmt.close();
                }
            }
            catch ( SQLException e )
            {
                // Ignore it since it wasn't critical, and might contribute to "masking" the original exception, if any:
                log.warn( "Failure when trying to close statement during commit", e );
            }
        }
    } // commit()

    
    public void populate( ResultSet data ) throws SQLException, DataAccessException
    {
        // Populate the DRO with data from the result set:
        mRowId = data.getString( ROWID_WORKFLOW_ENGINE ).trim();
        
        // wasNull refers to the column read just before it, so each check must directly follow its
        // own getter.
        if ( data.wasNull() )
        {
            mRowId = null;
        }
        mName = data.getString( NAME );
        
        if ( data.wasNull() )
        {
            mName = null;
        }
        mHost = data.getString( HOST );
        
        if ( data.wasNull() )
        {
            mHost = null;
        }
        mPort = data.getString( PORT );
        
        if ( data.wasNull() )
        {
            mPort = null;
        }
        mUsername = data.getString( USERNAME );
        
        if ( data.wasNull() )
        {
            mUsername = null;
        }
        mPassword = data.getString( PASSWORD );
        
        if ( data.wasNull() )
        {
            mPassword = null;
        }
        mBPMAdapterRowId = data.getString( ROWID_BPM_ADAPTER );
        
        if ( data.wasNull() )
        {
            mBPMAdapterRowId = null;
        }
        mProtocol = data.getString( PROTOCOL );
        
        if ( data.wasNull() )
        {
            mProtocol = null;
        }
        mCreateDate = data.getTimestamp( CREATE_DATE );
        
        if ( data.wasNull() )
        {
            mCreateDate = null;
        }
        mCreator = data.getString( CREATOR );
        
        if ( data.wasNull() )
        {
            mCreator = null;
        }
        mLastUpdateDate = data.getTimestamp( LAST_UPDATE_DATE );
        
        if ( data.wasNull() )
        {
            mLastUpdateDate = null;
        }
        mUpdatedBy = data.getString( UPDATED_BY );
        
        if ( data.wasNull() )
        {
            mUpdatedBy = null;
        }
        

        // Empty strings are not allowable input:
        if ( mRowId != null && mRowId.equals( "" ) )
        {
            mRowId = null;
        }

        // Empty strings are not allowable input:
        if ( mName != null && mName.equals( "" ) )
        {
            mName = null;
        }

        // Empty strings are not allowable input:
        if ( mHost != null && mHost.equals( "" ) )
        {
            mHost = null;
        }

        // Empty strings are not allowable input:
        if ( mPort != null && mPort.equals( "" ) )
        {
            mPort = null;
        }

        // Empty strings are not allowable input:
        if ( mUsername != null && mUsername.equals( "" ) )
        {
            mUsername = null;
        }

        // Empty strings are not allowable input:
        if ( mPassword != null && mPassword.equals( "" ) )
        {
            mPassword = null;
        }

        // Empty strings are not allowable input:
        if ( mBPMAdapterRowId != null && mBPMAdapterRowId.equals( "" ) )
        {
            mBPMAdapterRowId = null;
        }

        // Empty strings are not allowable input:
        if ( mProtocol != null && mProtocol.equals( "" ) )
        {
            mProtocol = null;
        }

        // Empty strings are not allowable input:
        if ( mCreator != null && mCreator.equals( "" ) )
        {
            mCreator = null;
        }

        // Empty strings are not allowable input:
        if ( mUpdatedBy != null && mUpdatedBy.equals( "" ) )
        {
            mUpdatedBy = null;
        }

        setPrimaryKey( mRowId.toString() );

        // After loading the DRO with data from the result set, it should be marked EXISTING.
        markAsExisting();
        // Marking EXISTING and then clearing the old status makes a freshly loaded object look
        // unchanged, so a following commit does nothing.
        clearOldStatus();
    } // populate()


    // Convenience method to return the contents of a Blob as a byte array, or null for a null Blob.
    private byte[] byteArray( Blob value ) throws SQLException
    {
        if ( value == null )
        {
            return null;
        }
        else
        {
            return value.getBytes( 1, (int)value.length() );
        }
    } // byteArray()

    /**
     * Keeps mRowId and the superclass key together. commit, populate and the constructors set the
     * key through here.
     */
    public void setPrimaryKey( String value )
    {
        super.setPrimaryKey( value );
        mRowId = value;
    } // setPrimaryKey()


    /**
     * The superclass state is written first, followed by the fields in a fixed order. readExternal
     * must read in exactly this order and with the same types, or the fields are assigned wrong
     * values.
     */
    public void writeExternal( ObjectOutput out ) throws IOException
    {
        super.writeExternal( out );

        // Write each individual piece to the ObjectOutput
        out.writeObject(mRowId);
        out.writeObject(mName);
        out.writeObject(mHost);
        out.writeObject(mPort);
        out.writeObject(mUsername);
        out.writeObject(mPassword);
        out.writeObject(mBPMAdapterRowId);
        out.writeObject(mProtocol);
        out.writeObject(mCreateDate);
        out.writeObject(mCreator);
        out.writeObject(mLastUpdateDate);
        out.writeObject(mUpdatedBy);
    } // writeExternal()

    /**
     * This must mirror writeExternal field for field. Adding a field means adding it to both
     * methods at the same position.
     */
    public void readExternal( ObjectInput in ) throws IOException, ClassNotFoundException
    {
        super.readExternal( in );

        // Get each individual piece from the ObjectInput, in the order written by writeExternal()
        mRowId = (String)in.readObject();
        mName = (String)in.readObject();
        mHost = (String)in.readObject();
        mPort = (String)in.readObject();
        mUsername = (String)in.readObject();
        mPassword = (String)in.readObject();
        mBPMAdapterRowId = (String)in.readObject();
        mProtocol = (String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();

    } // readExternal()


	public String getRowId()
	{
		return mRowId;
	}

	/**
	 * The identity test covers two nulls or the same instance. equals covers equal contents, so
	 * re-setting the same value does not mark the object changed.
	 */
	public void setRowId( String value )
	{
		if ( value != mRowId && ( value == null || !value.equals( mRowId ) ) )
		{
			mRowId = value;
			markAsChanged();
            // Keep the primary key in sync with the row id.
			super.setPrimaryKey( String.valueOf( value ) );
		}
	}

	public String getName()
	{
		return mName;
	}

	public void setName( String value )
	{
		if ( value != mName && ( value == null || !value.equals( mName ) ) )
		{
			mName = value;
			markAsChanged();
		}
	}

	public String getHost()
	{
		return mHost;
	}

	public void setHost( String value )
	{
		if ( value != mHost && ( value == null || !value.equals( mHost ) ) )
		{
			mHost = value;
			markAsChanged();
		}
	}

	public String getPort()
	{
		return mPort;
	}

	public void setPort( String value )
	{
		if ( value != mPort && ( value == null || !value.equals( mPort ) ) )
		{
			mPort = value;
			markAsChanged();
		}
	}

	public String getUsername()
	{
		return mUsername;
	}

	public void setUsername( String value )
	{
		if ( value != mUsername && ( value == null || !value.equals( mUsername ) ) )
		{
			mUsername = value;
			markAsChanged();
		}
	}

	public String getPassword()
	{
		return mPassword;
	}

	public void setPassword( String value )
	{
		if ( value != mPassword && ( value == null || !value.equals( mPassword ) ) )
		{
			mPassword = value;
			markAsChanged();
		}
	}

	public String getBPMAdapterRowId()
	{
		return mBPMAdapterRowId;
	}

	public void setBPMAdapterRowId( String value )
	{
		if ( value != mBPMAdapterRowId && ( value == null || !value.equals( mBPMAdapterRowId ) ) )
		{
			mBPMAdapterRowId = value;
			markAsChanged();
		}
	}

	public String getProtocol()
	{
		return mProtocol;
	}

	public void setProtocol( String value )
	{
		if ( value != mProtocol && ( value == null || !value.equals( mProtocol ) ) )
		{
			mProtocol = value;
			markAsChanged();
		}
	}

	public Timestamp getCreateDate()
	{
		return mCreateDate;
	}

	public String getCreator()
	{
		return mCreator;
	}

	public void setCreator( String value )
	{
		if ( value != mCreator && ( value == null || !value.equals( mCreator ) ) )
		{
			mCreator = value;
			markAsChanged();
		}
	}

	public Timestamp getLastUpdateDate()
	{
		return mLastUpdateDate;
	}

	public String getUpdatedBy()
	{
		return mUpdatedBy;
	}


    /**
     * The string is built only when debug logging is on, so calls before each statement cost
     * nothing otherwise.
     */
    private void logObjectValues()
    {
        if ( log.isDebugEnabled() )
        {
            StringBuffer stringValue = new StringBuffer();
            stringValue.append( C_REPOS_WORKFLOW_ENGINE );
            stringValue.append( "[ " );
            
            stringValue.append( ROWID_WORKFLOW_ENGINE );
            stringValue.append( '=' );
            if ( mRowId == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                stringValue.append( mRowId.toString() );
            }
            stringValue.append( ' ' );
            stringValue.append( NAME );
            stringValue.append( '=' );
            if ( mName == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                stringValue.append( mName.toString() );
            }
            stringValue.append( ' ' );
            stringValue.append( HOST );
            stringValue.append( '=' );
            if ( mHost == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                stringValue.append( mHost.toString() );
            }
            stringValue.append( ' ' );
            stringValue.append( PORT );
            stringValue.append( '=' );
            if ( mPort == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                stringValue.append( mPort.toString() );
            }
            stringValue.append( ' ' );
            stringValue.append( USERNAME );
            stringValue.append( '=' );
            if ( mUsername == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                stringValue.append( mUsername.toString() );
            }
            stringValue.append( ' ' );
            stringValue.append( PASSWORD );
            stringValue.append( '=' );
            if ( mPassword == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                // Never write the password itself to the log
                stringValue.append( "****" );
            }
            stringValue.append( ' ' );
            stringValue.append( ROWID_BPM_ADAPTER );
            stringValue.append( '=' );
            if ( mBPMAdapterRowId == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                stringValue.append( mBPMAdapterRowId.toString() );
            }
            stringValue.append( ' ' );
            stringValue.append( PROTOCOL );
            stringValue.append( '=' );
            if ( mProtocol == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                stringValue.append( mProtocol.toString() );
            }
            stringValue.append( ' ' );
            stringValue.append( CREATOR );
            stringValue.append( '=' );
            if ( mCreator == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                stringValue.append( mCreator.toString() );
            }
            stringValue.append( ' ' );
            stringValue.append( LAST_UPDATE_DATE );
            stringValue.append( '=' );
            if ( mLastUpdateDate == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                stringValue.append( mLastUpdateDate.toString() );
            }
            stringValue.append( ' ' );
            stringValue.append( UPDATED_BY );
            stringValue.append( '=' );
            if ( mUpdatedBy == null )
            {
                stringValue.append( "null" );
            }
            else
            {
                stringValue.append( mUpdatedBy.toString() );
            }
            stringValue.append( ' ' );
            stringValue.append( "]" );
            log.debug( stringValue.toString() );
        }

    }
    

}
