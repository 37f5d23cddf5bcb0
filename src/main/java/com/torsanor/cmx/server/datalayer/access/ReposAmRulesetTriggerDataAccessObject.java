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
 * One row of C_REPOS_AM_RULESET_TRIGGER, keyed by ROWID_RULESET plus ROWID_TRIGGER. The base
 * primary key holds only the ruleset row id, and getFullPrimaryKey appends the trigger row id.
 */
public class ReposAmRulesetTriggerDataAccessObject extends DataAccessObject
implements Externalizable, DataAccessObjectForDatabase, ConvertableDataObject, Cloneable, ReposAmRulesetTriggerDataObject
{
    private static Logger log = Logger.getLogger(ReposAmRulesetTriggerDataAccessObject.class);
     // object data
     private String mRowidRuleSet = null;
     private java.lang.String mRowidTrigger = null;
     private Timestamp mCreateDate = null;
     private String mCreator = null;
     private Timestamp mLastUpdateDate = null;
     private String mUpdatedBy = null;
     // key values the row had before a key setter changed them, used to find the row on update
     private String mOldRowidRuleSet = null;
     private String mOldRowidTrigger = null;
     private boolean mOldKeySaved = false;

    /* Constants */
     /** String to be used to identify the field Rowid ruleset.  */
    public static final String ROWID_RULESET = "ROWID_RULESET";
     /** String to be used to identify the field Rowid trigger.  */
    public static final String ROWID_TRIGGER = "ROWID_TRIGGER";
     /** String to be used to identify the field Create date.  */
    public static final String CREATE_DATE = "CREATE_DATE";
     /** String to be used to identify the field Creator.  */
    public static final String CREATOR = "CREATOR";
     /** String to be used to identify the field Last update date.  */
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
     /** String to be used to identify the field Updated by.  */
    public static final String UPDATED_BY = "UPDATED_BY";

    /** Name of the table that contains the fields being encapsulated by this object.
     */
    public static final String C_REPOS_AM_RULESET_TRIGGER = "C_REPOS_AM_RULESET_TRIGGER";



    /**
     * Constructor.  The object is initialized to an object of the
     * given type with a null key, making it unusable until a valid key is
     * provided through the setPrimaryKey setter, load from a datafile or the initialization from a result set.
     *
     * @param objectType The type of data object implemented by this class.
     */
    public ReposAmRulesetTriggerDataAccessObject(final DataObjectType objectType)
    {
        super(objectType);

        mRowidRuleSet = null;

        mRowidTrigger = null;

        mCreateDate = null;

        // A new object starts with creator "CMX". On insert, commit replaces it with the modifying
        // user.
        mCreator = "CMX";

        mLastUpdateDate = null;

        mUpdatedBy = null;

    }

    public ReposAmRulesetTriggerDataAccessObject(final DataObjectType objectType, final String rowIdRuleset)
    {
        this( objectType );
        // This sets only the ruleset half of the key. The trigger row id stays null until
        // setRowidTrigger is called.
        setPrimaryKey( rowIdRuleset );
    }

    public ReposAmRulesetTriggerDataAccessObject()
    {
        this( DataObjectType.AM_RULESET_TRIGGER );
    }

    public ReposAmRulesetTriggerDataAccessObject(final String rowIdRuleset)
    {
        this( DataObjectType.AM_RULESET_TRIGGER, rowIdRuleset );
    }

    /**
     * Compare this object with another.  Two objects are compared by their full primary keys when both keys are non-null; otherwise only the same instance is equal.
     * @param object The object to compare this object with.
     */
    public boolean equals(final Object object)
    {
        if (object instanceof ReposAmRulesetTriggerDataAccessObject )
        {
            final ReposAmRulesetTriggerDataAccessObject data= (ReposAmRulesetTriggerDataAccessObject)object;
            // If either primary key is null, two distinct objects never compare equal, even when
            // their fields match.
            if (data.getPrimaryKey() != null && getPrimaryKey() != null)
                return data.getFullPrimaryKey().equals(getFullPrimaryKey());
            return (data == this);
        }
        return false;
    }

    public void setToInitialValues()
    {
             if ( mRowidRuleSet == null ) mRowidRuleSet = null;
             if ( mRowidTrigger == null ) mRowidTrigger = null;
             if ( mCreateDate == null ) mCreateDate = null;
             if ( mCreator == null ) mCreator = null;
             if ( mLastUpdateDate == null ) mLastUpdateDate = null;
             if ( mUpdatedBy == null ) mUpdatedBy = null;
    }

    /**
     * force this object to say that it exists in the database, and clear the creator.
     */
    public void forceExisting()
    {
            super.forceExisting();
            // An existing row must not rewrite CREATOR on update. Clearing it here means the
            // column is left out of the update.
            mCreator = null;
    }

    /**
     * Retrieve the full primary key of this data object.
     *
     * @return a String containing the full primary key.
     */
    public String getFullPrimaryKey()
    {
        String fullPrimaryKey = getPrimaryKey();
        // This is plain concatenation with no separator. With a null trigger id the result ends in
        // "null", for example "ABC" becomes "ABCnull".
        fullPrimaryKey += mRowidTrigger;
        return fullPrimaryKey;
    }

    /**
     * XML output is not supported; always returns null.
     * @param target The document that would get the object.
     */
    public Element toXml(final Document target)
    {
        return null;
    }

    /**
     * Load the object from a DOM structure.
     * @param node The element that contains the object data
     */
    public void fromXml(final Element node)
    {
        String temp = node.getAttribute(ROWID_RULESET);
        if (temp.length() > 0)
            mRowidRuleSet = temp;
        else
            mRowidRuleSet = null;

        temp = node.getAttribute(ROWID_TRIGGER);
        if (temp.length() > 0)
            mRowidTrigger = temp;
        else
            mRowidTrigger = null;

        temp = node.getAttribute(CREATE_DATE);
        // Both branches leave the date null, so date attributes in the XML are ignored.
        if (temp.length() > 0)
            mCreateDate = null;
        else
            mCreateDate = null;

        temp = node.getAttribute(CREATOR);
        if (temp.length() > 0)
            mCreator = temp;
        else
            mCreator = "CMX";

        temp = node.getAttribute(LAST_UPDATE_DATE);
        if (temp.length() > 0)
            mLastUpdateDate = null;
        else
            mLastUpdateDate = null;

        temp = node.getAttribute(UPDATED_BY);
        if (temp.length() > 0)
            mUpdatedBy = temp;
        else
            mUpdatedBy = null;

        // Throws NullPointerException when the ROWID_RULESET attribute is missing or empty.
        super.setPrimaryKey(mRowidRuleSet.toString());
        markAsExisting();
    }

    /**
     * Commit the changes to the database.  Which change it is is decided by the internal state.  A primary key should already be set before this method is called if the internal state is new.
     * @param connectionData connection data obtained from the connection pool for the inheriting entity bean
     * @param connection A connection to the database.  This SHOULD already be in a transaction state, with autocommit set to false.  If the commit was successful then the data object sets its state to EXISTING.
     * @throws SQLException if an error occurs during the SQL command sent to the database
     * @throws DataAccessException if an error occurs that isn't related to the database
     */
     public void commit( final ConnectionData connectionData, final Connection connection ) throws SQLException, DataAccessException
    {
        log.debug( "Executing commit (current status = " + getDataStatus() + ") on " + getDataAccessObjectDescription());

        // Unchanged rows are skipped without touching the database or the audit columns.
        if (getDataStatus().equals( DataStatus.EXISTING ))
        {
            log.debug( "Hasn't changed, so doesn't need committing.");
            return;
        }

         if ( getDataStatus().equals( DataStatus.NULL ))
             throw new DataAccessException( "This data object has no valid data.  It cannot be commited: " + getDataAccessObjectDescription(), log );

        // must have a new primary key to use when inserting
        if ( getDataStatus().equals( DataStatus.NEW ) )
         {
                   // A new row gets a generated key only when the ruleset row id is missing, or
                   // when it is empty and keyType is 1.
                   if ( mRowidRuleSet == null || keyType == 1 && mRowidRuleSet.toString().equals("") )
                       setPrimaryKey( generateNewRowId( connectionData, connection ));
         }

        PreparedStatement ps = null;
        String query = null;

        try
        {
            mLastUpdateDate = new Timestamp((new java.util.Date()).getTime());

         if (getDataStatus().equals(DataStatus.NEW))
                {

                mCreator = getModifyingUser();
                mUpdatedBy = getModifyingUser();


                InsertStatementBuilder insertStatement = getBuilderFactory().createInsertStatementBuilder();
                insertStatement.setTableToInsertInto( C_REPOS_AM_RULESET_TRIGGER );
             // Empty strings are turned into null, so those columns are omitted from the insert
             // and the database default applies.
             if ( mRowidRuleSet != null ) if ( mRowidRuleSet.equals( "" ) ) mRowidRuleSet = null;
             if ( mRowidTrigger != null ) if ( mRowidTrigger.equals( "" ) ) mRowidTrigger = null;
             if ( mCreator != null ) if ( mCreator.equals( "" ) ) mCreator = null;
             if ( mUpdatedBy != null ) if ( mUpdatedBy.equals( "" ) ) mUpdatedBy = null;


             // The column list and the bind calls further down use the same null checks in the
             // same order. Both must change together, or values bind to the wrong columns.
             if ( mRowidRuleSet != null ) insertStatement.addToColumnList( "ROWID_RULESET" );
             if ( mRowidTrigger != null ) insertStatement.addToColumnList( "ROWID_TRIGGER" );
             if ( mCreator != null ) insertStatement.addToColumnList( "CREATOR" );
             if ( mLastUpdateDate != null ) insertStatement.addToColumnList( "LAST_UPDATE_DATE" );
             if ( mUpdatedBy != null ) insertStatement.addToColumnList( "UPDATED_BY" );
             ps = insertStatement.getPreparedStatement(connection);
                query = insertStatement.getPreparedStatementQuery();
                int columnIndex = 1;
                logObjectValues();


             if ( mRowidRuleSet != null ) ps.setString( columnIndex++, mRowidRuleSet );
             if ( mRowidTrigger != null ) ps.setString( columnIndex++, mRowidTrigger );
             if ( mCreator != null ) ps.setString( columnIndex++, mCreator );
             if ( mLastUpdateDate != null ) ps.setTimestamp( columnIndex++, mLastUpdateDate );
             if ( mUpdatedBy != null ) ps.setString( columnIndex++, mUpdatedBy );

                int rowCount = ps.executeUpdate();
                if ( rowCount <= 0 )
                 throw new DataAccessException( "dataObject insert failed: count = " + rowCount, log );

             // Throws NullPointerException if the ruleset row id is still null at this point.
             super.setPrimaryKey(mRowidRuleSet.toString());
             mOldKeySaved = false;
                markAsExisting();
            }
            else if (getDataStatus().equals(DataStatus.DELETED))
            {
                DeleteStatementBuilder deleteStatement = getBuilderFactory().createDeleteStatementBuilder();
                deleteStatement.setTableToDeleteFrom( C_REPOS_AM_RULESET_TRIGGER );
                StringBuffer whereClause = new StringBuffer("ROWID_RULESET = ?");
                whereClause.append(" AND ROWID_TRIGGER = ?"); deleteStatement.getWhereClause().setClause( whereClause.toString());
                ps = deleteStatement.getPreparedStatement(connection);
                query = deleteStatement.getPreparedStatementQuery();
                int columnIndex = 1;
                logObjectValues();
                // Key values are padded to 14 characters, presumably to match the stored width,
                // because the where clause compares the stored keys exactly.
                ps.setString( columnIndex++, padString( mRowidRuleSet, 14 ));
                ps.setString( columnIndex++, padString( mRowidTrigger, 14 ));

                int rowCount = ps.executeUpdate();
                if ( rowCount <= 0 )
                    log.error( "dataObject delete failed: count = " + rowCount );
                markAsNull();
            }
            else if (getDataStatus().equals(DataStatus.CHANGED))
            {
             if ( mRowidRuleSet != null ) if ( mRowidRuleSet.equals( "" ) ) mRowidRuleSet = null;
             if ( mRowidTrigger != null ) if ( mRowidTrigger.equals( "" ) ) mRowidTrigger = null;
             if ( mCreator != null ) if ( mCreator.equals( "" ) ) mCreator = null;
             if ( mUpdatedBy != null ) if ( mUpdatedBy.equals( "" ) ) mUpdatedBy = null;

                // update audit informaiton for change
                mCreator = null;
                mUpdatedBy = getModifyingUser();

                UpdateStatementBuilder updateStatement = getBuilderFactory().createUpdateStatementBuilder();
                updateStatement.setTableToUpdate( C_REPOS_AM_RULESET_TRIGGER );
                StringBuffer whereClause = new StringBuffer( "ROWID_RULESET = ?" );
                whereClause.append( " AND ROWID_TRIGGER = ?" );
                updateStatement.getWhereClause().setClause(whereClause.toString());

             // The key columns are also written into the SET list. The where clause binds them
             // again after the SET values, so the ordering is: SET values first, then the two
             // padded keys.
             if ( mRowidRuleSet != null) updateStatement.addColumn( "ROWID_RULESET" );
             if ( mRowidTrigger != null) updateStatement.addColumn( "ROWID_TRIGGER" );
             if ( mCreator != null) updateStatement.addColumn( "CREATOR" );
             if ( mLastUpdateDate != null) updateStatement.addColumn( "LAST_UPDATE_DATE" );
             if ( mUpdatedBy != null) updateStatement.addColumn( "UPDATED_BY" );

                ps = updateStatement.getPreparedStatement(connection);
                query = updateStatement.getPreparedStatementQuery();

                int columnIndex = 1;
                logObjectValues();

             if ( mRowidRuleSet != null) ps.setString( columnIndex++, mRowidRuleSet );
             if ( mRowidTrigger != null) ps.setString( columnIndex++, mRowidTrigger );
             if ( mCreator != null) ps.setString( columnIndex++, mCreator );
             if ( mLastUpdateDate != null) ps.setTimestamp( columnIndex++, mLastUpdateDate );
             if ( mUpdatedBy != null) ps.setString( columnIndex++, mUpdatedBy );

                // The where clause uses the key values the row had before a key setter changed
                // them, so the update targets the original row.
                ps.setString( columnIndex++, padString( mOldKeySaved ? mOldRowidRuleSet : mRowidRuleSet, 14 ));
                ps.setString( columnIndex++, padString( mOldKeySaved ? mOldRowidTrigger : mRowidTrigger, 14 ));
                int rowCount = ps.executeUpdate();
                if ( rowCount <= 0 )
                    throw new DataAccessException( "dataObject update failed: count = " + rowCount, log );
                mOldKeySaved = false;
                markAsExisting();
            }
        }
        catch (SQLException theException)
        {
             // Every SQL failure is wrapped together with the query text. The statement is still
             // closed in the finally block.
             throw new DataAccessException( "SIP-05001", null, query, theException );
        }
        finally
        {
            try
            {
                if (ps != null)
                ps.close();
            }
            catch (SQLException theException)
            {
                log.warn( "Failure when trying to close statement during commit", theException );
            }
        }
    }

    /**
     * Populate the internal state from a database query result.
     * The query result is left unchanged and the item/row matching these results isn't affected by this operation.  The data object's state is changed to existing.
     * @param data The Result set where the current item will supply the data.
     * @throws SQLException When things go wrong with the SQL processing
     * @throws DataAccessException When other bad things happen
     */

    public void populate(final ResultSet data) throws SQLException, DataAccessException
    {

        // Calling trim on a null column value throws NullPointerException before wasNull is ever
        // checked. Both key columns must therefore be non-null.
        mRowidRuleSet = data.getString(ROWID_RULESET).trim();
        if (data.wasNull()) mRowidRuleSet = null;

        mRowidTrigger = data.getString(ROWID_TRIGGER).trim();
        if (data.wasNull()) mRowidTrigger = null;

        mCreateDate = data.getTimestamp(CREATE_DATE);
        if (data.wasNull()) mCreateDate = null;

        mCreator = data.getString(CREATOR);
        if (data.wasNull()) mCreator = null;

        mLastUpdateDate = data.getTimestamp(LAST_UPDATE_DATE);
        if (data.wasNull()) mLastUpdateDate = null;

        mUpdatedBy = data.getString(UPDATED_BY);
        if (data.wasNull()) mUpdatedBy = null;

         // remove empty strings
         if ( mRowidRuleSet!= null ) if ( mRowidRuleSet.equals( "" )) mRowidRuleSet = null;
         if ( mRowidTrigger!= null ) if ( mRowidTrigger.equals( "" )) mRowidTrigger = null;
         if ( mCreator!= null ) if ( mCreator.equals( "" )) mCreator = null;
         if ( mUpdatedBy!= null ) if ( mUpdatedBy.equals( "" )) mUpdatedBy = null;

     setPrimaryKey(mRowidRuleSet.toString());
             markAsExisting();
          // Clears the old status so the freshly loaded row counts as unchanged.
          clearOldStatus();
          mOldKeySaved = false;

    }


    /**
     * Convert a blob to a byte array.
     * @param blob blob to convert to a byte array
     * @return byte array of blob
     * @throws SQLException is thrown if there is an error in accesing the blob.
     */
    private byte[] byteArray(final Blob blob) throws SQLException
    {
        if (blob == null)
            return null;
        // Casting the length to int limits this to blobs under 2 GB. The getBytes offset is
        // 1-based in JDBC.
        return blob.getBytes( 1L, (int)blob.length());
    }

    /**
     * Sets the primary key and the ruleset row id.
     * @param rowIdRuleset the ruleset row id
     */
    public void setPrimaryKey(String rowIdRuleset)
    {
        super.setPrimaryKey(rowIdRuleset);
        // The base primary key and the ruleset row id are kept equal. Every key change should go
        // through here or through setRowidRuleSet.
        mRowidRuleSet = rowIdRuleset;
    }

    private void saveOldKey()
    {
        if (!mOldKeySaved)
        {
            mOldRowidRuleSet = mRowidRuleSet;
            mOldRowidTrigger = mRowidTrigger;
            mOldKeySaved = true;
        }
    }


    /**
     * Serialize method
     */
    public void writeExternal( final ObjectOutput out ) throws java.io.IOException
    {
        // Field order must match readExternal exactly.
        super.writeExternal(out);
        out.writeObject( mRowidRuleSet );
        out.writeObject( mRowidTrigger );
        out.writeObject( mCreateDate );
        out.writeObject( mCreator );
        out.writeObject( mLastUpdateDate );
        out.writeObject( mUpdatedBy );


    }

    /**
     * Serialize method
     */
    public void readExternal(final ObjectInput in ) throws java.io.IOException, java.lang.ClassNotFoundException
    {
        super.readExternal( in );
        mRowidRuleSet = (java.lang.String)in.readObject();
        mRowidTrigger = (java.lang.String)in.readObject();
        mCreateDate = (Timestamp)in.readObject();
        mCreator = (String)in.readObject();
        mLastUpdateDate = (Timestamp)in.readObject();
        mUpdatedBy = (String)in.readObject();

    }



    /**
     * @return String
     */
    public String getRowidRuleSet()
    {
        return mRowidRuleSet;
    }

    /**
     *  @param value String
     */
    public void setRowidRuleSet( final String value)
    {
        // The reference check and the equals check together catch both the null case and the
        // equal-value case, so an unchanged value does not mark the object dirty.
        if (value != mRowidRuleSet && (value == null || !value.equals(mRowidRuleSet)))
        {  saveOldKey(); mRowidRuleSet = value;
        markAsChanged();

        // ensure that if the parent key is changed that the primary key is changed as well.
        super.setPrimaryKey( String.valueOf(value));
        }
    }

    /**
     * @return String
     */
    public java.lang.String getRowidTrigger()
    {
        return mRowidTrigger;
    }

    /**
     *  @param value java.lang.String
     */
    public void setRowidTrigger( final java.lang.String value)
    {
        if (value != mRowidTrigger && (value == null || !value.equals(mRowidTrigger)))
        {  saveOldKey(); mRowidTrigger = value;
        markAsChanged();
        }
    }

    /**
     * @return Timestamp
     */
    public Timestamp getCreateDate()
    {
        return mCreateDate;
    }

    /**
     * @return String
     */
    public String getCreator()
    {
        return mCreator;
    }

    /**
     * @param value String
     */
    public void setCreator( final String value )
    {
        if (value != mCreator && (value == null || !value.equals(mCreator)))
        {  mCreator = value;
        markAsChanged();
        }
    }

    /**
     * @return Timestamp
     */
    public Timestamp getLastUpdateDate()
    {
        return mLastUpdateDate;
    }

    /**
     * @return String
     */
    public String getUpdatedBy()
    {
        return mUpdatedBy;
    }

    private void logObjectValues()
    {
        // The string is built only when debug logging is on, so there is no cost otherwise.
        if ( log.isDebugEnabled())
        {
            StringBuffer sb = new StringBuffer();
            sb.append( C_REPOS_AM_RULESET_TRIGGER ); sb.append( "[ " );
         sb.append( "ROWID_RULESET=" ); if ( mRowidRuleSet == null ) sb.append( "null" ); else sb.append( mRowidRuleSet.toString()); sb.append( ' ' );
             sb.append( "ROWID_TRIGGER=" ); if ( mRowidTrigger == null ) sb.append( "null" ); else sb.append( mRowidTrigger.toString()); sb.append( ' ' );
             sb.append( "CREATOR=" ); if ( mCreator == null ) sb.append( "null" ); else sb.append( mCreator.toString()); sb.append( ' ' );
             sb.append( "LAST_UPDATE_DATE=" ); if ( mLastUpdateDate == null ) sb.append( "null" ); else sb.append( mLastUpdateDate.toString()); sb.append( ' ' );
             sb.append( "UPDATED_BY=" ); if ( mUpdatedBy == null ) sb.append( "null" ); else sb.append( mUpdatedBy.toString()); sb.append( ' ' );
            sb.append( ']' );
            log.debug( sb.toString());
        }
    }
}
