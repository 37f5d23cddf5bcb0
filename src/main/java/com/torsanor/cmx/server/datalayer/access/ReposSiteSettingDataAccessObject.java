/*
 * Holds one row of the C_REPOS_SITE_SETTING table, keyed by its setting code, and writes it back
 * according to the change status kept by the base class. An object is filled by populate from a
 * result set, by fromXml from element attributes, or by the setters, and the setters mark it
 * changed. commit then issues an INSERT, UPDATE or DELETE chosen by that status, or nothing for an
 * unchanged row. setPrimaryKey keeps the base-class key and mSettingCode in step. writeExternal
 * and readExternal carry the same fields across streams in a fixed order.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConvertableDataObject;
import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.UpdateStatementBuilder;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

//----------------------------------------------------- Data Access Object Class
/**
 * This class populates and stores all data relating to a single row of data in the
 * databases.  All 'get' and 'set' methods in this class are the only supported
 * means of accessing or changing data in the cache and database.
 */
public class ReposSiteSettingDataAccessObject
extends DataAccessObject
implements Externalizable, DataAccessObjectForDatabase,
           ConvertableDataObject, Cloneable,
           ReposSiteSettingDataObject
{

    //--------------------------------------------------- Class Variables Used
    private static Logger log = Logger.getLogger( ReposSiteSettingDataAccessObject.class );

    //---------------------------------------- Instance Variables Used
    private String mSettingCode = null;
    /**
     * Only populate and readExternal give this a non-null value; no statement that commit builds
     * lists CREATE_DATE.
     */
    private Timestamp mCreateDate = null;
    private String mCreator = null;
    /**
     * Set to the current time at the start of each commit that gets past the status checks, so it
     * is never null when the insert or update columns are chosen.
     */
    private Timestamp mLastUpdateDate = null;
    private String mUpdatedBy = null;
    private String mValue = null;
    private String mDescription = null;

    /**
     * Column names used by commit's statement builders. populate and fromXml read the same names
     * as literal strings, so renaming a column means changing those literals as well.
     */
    public static final String SITE_SETTING_CODE = "SITE_SETTING_CODE";
    public static final String CREATE_DATE = "CREATE_DATE";
    public static final String CREATOR = "CREATOR";
    public static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    public static final String UPDATED_BY = "UPDATED_BY";
    public static final String SITE_SETTING_VALUE = "SITE_SETTING_VALUE";
    public static final String SITE_SETTING_DESC = "SITE_SETTING_DESC";
    /**
     * Table name used by commit and by the director's select, which reads every column of this
     * table.
     */
    public static final String C_REPOS_SITE_SETTING = "C_REPOS_SITE_SETTING";



    //-------------------------------------------------------------- Constructors
    public ReposSiteSettingDataAccessObject( DataObjectType objectType )
    {
        super ( objectType );
        mSettingCode = null;
        mCreateDate = null;
        // Default creator for a fresh object. An insert replaces it with the modifying user,
        // forceExisting clears it, and fromXml falls back to the same string when the attribute is
        // missing.
        mCreator = "CMX";
        mLastUpdateDate = null;
        mUpdatedBy = null;
        mValue = null;
        mDescription = null;
    }


    public ReposSiteSettingDataAccessObject( DataObjectType objectType, String rowid )
    {
        // setPrimaryKey also copies the rowid into mSettingCode, so the id passed here becomes the
        // setting code.
        this( objectType );
        setPrimaryKey( rowid );
    }


    public ReposSiteSettingDataAccessObject()
    {
        // Uses the same SITE_SETTING type that the director passes when it creates objects.
        this( DataObjectType.SITE_SETTING );
    }


    public ReposSiteSettingDataAccessObject( String rowid )
    {
        this( DataObjectType.SITE_SETTING, rowid );
    }


    /**
     * Determines whether or not a DataObject passed in
     * is equivalent to this DataObject.  Will return true if the object is of the
     * same class type and has an equal full primary key to this DataObject.
     */
    public boolean equals( Object otherObject )
    {
        // instanceof is false for null and for other classes, so those cases fall through to the
        // final false.
        if ( otherObject instanceof ReposSiteSettingDataAccessObject )
        {
            ReposSiteSettingDataAccessObject otherDataObject =
                (ReposSiteSettingDataAccessObject)otherObject;

            // Key comparison is used only when both sides have a key. For example, two objects
            // keyed "A" are equal even if their values differ.
            if ( otherDataObject.getPrimaryKey() != null &&
                 getPrimaryKey() != null )
            {
                return otherDataObject.getFullPrimaryKey().equals(
                    getFullPrimaryKey() );
            }
            else
            {
                // If either key is null the test falls back to identity, so an unsaved object
                // equals only itself.
                return otherDataObject == this;
            }
        }
        return false;
    }


    //----------------------------------------- Set To Initial Values Method
    /**
     * Sets all values to the initial values codified in this method.
     */
    public void setToInitialValues()
    {
        if ( mSettingCode == null )
        {
            mSettingCode = null;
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
        if ( mValue == null )
        {
            mValue = null;
        }
        if ( mDescription == null )
        {
            mDescription = null;
        }
    }


    //------------------------------------ Force Existing Method
    /**
     * Returns a DataObject back to the existing state and clears the creator.
     */
    public void forceExisting()
    {
        // The creator is cleared after the base class resets the status; commit's update path also
        // leaves CREATOR out whenever it is null.
        super.forceExisting();
            mCreator = null;
    }


    //----------------------------- Get Full Primary Key Method
    /**
     * @return String containing the primary key of this database record.
     */
    public String getFullPrimaryKey()
    {
        // The key is the single setting-code column, so the full key is the same as the primary
        // key.
        return getPrimaryKey();
    }



    //------------------------------------------------------- To XML Method
    /*
     * XML export is not supported; always returns null.
     */
    public Element toXml( Document targetDocument )
    {
      return null;
    }



    //------------------------------------------- From Xml Method
    /**
     * Reads information stored in a Document Object Model and stores it to
     * this DataAccessObject.
     *
     *  @param xmlElement DOM Element object taken from the message that
     *           was created from this DataAccessObject.
     */
    public void fromXml( Element xmlElement )
    {
      String columnData;


      // getAttribute returns an empty string for a missing attribute, so the length test treats
      // missing and empty attributes alike and stores null.
      columnData = xmlElement.getAttribute( "SITE_SETTING_CODE" );
      if ( columnData.length() > 0 )
      {

            mSettingCode = columnData;
      }
      else
      {
            mSettingCode = null;
      }


      columnData = xmlElement.getAttribute( "CREATE_DATE" );
      if ( columnData.length() > 0 )
      {

            mCreateDate = null;
      }
      else
      {
            mCreateDate = null;
      }


      // A missing or empty creator falls back to the same default that the constructor sets.
      columnData = xmlElement.getAttribute( "CREATOR" );
      if ( columnData.length() > 0 )
      {

            mCreator = columnData;
      }
      else
      {
            mCreator = "CMX";
      }


      columnData = xmlElement.getAttribute( "LAST_UPDATE_DATE" );
      if ( columnData.length() > 0 )
      {

            mLastUpdateDate = null;
      }
      else
      {
            mLastUpdateDate = null;
      }


      columnData = xmlElement.getAttribute( "UPDATED_BY" );
      if ( columnData.length() > 0 )
      {

            mUpdatedBy = columnData;
      }
      else
      {
            mUpdatedBy = null;
      }


      columnData = xmlElement.getAttribute( "SITE_SETTING_VALUE" );
      if ( columnData.length() > 0 )
      {

            mValue = columnData;
      }
      else
      {
            mValue = null;
      }


      columnData = xmlElement.getAttribute( "SITE_SETTING_DESC" );
      if ( columnData.length() > 0 )
      {

            mDescription = columnData;
      }
      else
      {
            mDescription = null;
      }


      // Calls the base method directly because mSettingCode already holds the code read above.
      super.setPrimaryKey( String.valueOf( mSettingCode.toString() ) );

      // A row read from XML counts as stored, so a commit right after this does nothing until a
      // setter marks it changed.
      markAsExisting();

    }



    //------------------------------------------- Commit Method
    public void commit( ConnectionData connectionData, java.sql.Connection connection )
        throws SQLException, DataAccessException
    {
        log.debug( "Executing commit (current status = "+getDataStatus()+") on "+ getDataAccessObjectDescription() );
        // The status decides the whole path. EXISTING returns without SQL, NULL throws, and NEW,
        // DELETED and CHANGED go on to build a statement.
        if ( getDataStatus().equals( DataStatus.EXISTING ) )
        {
            log.debug( "Hasn't changed, so doesn't need committing." );
            return;
        }
        else if ( getDataStatus().equals( DataStatus.NULL ) )
        {
            throw new DataAccessException( "This data object has no valid data.  It cannot be commited: "+ getDataAccessObjectDescription(), log );
        }

        if ( getDataStatus().equals( DataStatus.NEW ) && mSettingCode == null )
        {
            // A new object without a code gets a generated key. setPrimaryKey also stores it in
            // mSettingCode, so the insert below includes the code column.
            setPrimaryKey( generateNewRowId( connectionData, connection ) );
        }
        else if ( getDataStatus().equals( DataStatus.NEW ) )
        {
           // keyType comes from the base class. When it is 1, an empty code also triggers key
           // generation. With other key types an empty code stays, and the insert step turns it
           // into null.
           if ( keyType == 1 && mSettingCode.toString().equals("") )
           {
              setPrimaryKey( generateNewRowId( connectionData, connection ) );
           }
        }

        java.sql.Statement statement = null;
        String query = null;

        try {
            // Taken from the current millisecond time. It is assigned on every path, including
            // delete, where it is not written.
            mLastUpdateDate  = new Timestamp( new java.util.Date().getTime() );
            if ( getDataStatus().equals( DataStatus.NEW ) )
            {
                // Both user columns come from getModifyingUser and replace any default creator for
                // the new row.
                mCreator  = getModifyingUser();
                mUpdatedBy  = getModifyingUser();
                InsertStatementBuilder insertStatement =
                    getBuilderFactory().createInsertStatementBuilder();
                java.sql.PreparedStatement insertPreparedStatement;
                insertStatement.setTableToInsertInto( "C_REPOS_SITE_SETTING" );
                // Empty strings are turned into null before the columns are chosen, so empty
                // values are left out of the insert rather than stored as empty text.
                if ( mSettingCode != null && mSettingCode.equals("") )
                {
                    mSettingCode = null;
                }
                if ( mCreator != null && mCreator.equals("") )
                {
                    mCreator = null;
                }
                if ( mUpdatedBy != null && mUpdatedBy.equals("") )
                {
                    mUpdatedBy = null;
                }
                if ( mValue != null && mValue.equals("") )
                {
                    mValue = null;
                }
                if ( mDescription != null && mDescription.equals("") )
                {
                    mDescription = null;
                }
                // The column list names only non-null fields. The binding block below tests the
                // same fields in the same order, so each placeholder gets its value. For example,
                // with value null and the rest set, the columns are code, creator, date, updater
                // and description, bound to parameters 1 to 5.
                if ( mSettingCode  != null )
                {
                    insertStatement.addToColumnList( SITE_SETTING_CODE );
                }
                if ( mCreator  != null )
                {
                    insertStatement.addToColumnList( CREATOR );
                }
                if ( mLastUpdateDate  != null )
                {
                    insertStatement.addToColumnList( LAST_UPDATE_DATE );
                }
                if ( mUpdatedBy  != null )
                {
                    insertStatement.addToColumnList( UPDATED_BY );
                }
                if ( mValue  != null )
                {
                    insertStatement.addToColumnList( SITE_SETTING_VALUE );
                }
                if ( mDescription  != null )
                {
                    insertStatement.addToColumnList( SITE_SETTING_DESC );
                }
                insertPreparedStatement =
                    insertStatement.getPreparedStatement(
                        connection );
                statement = (java.sql.Statement) insertPreparedStatement;
                query = insertStatement.getPreparedStatementQuery();
                // JDBC parameters start at 1. Each bound value advances the index, so a skipped
                // null field shifts later values down by one.
                int columnIndex  = 1;
                logObjectValues();
                if ( mSettingCode  != null )
                {
                    insertPreparedStatement.setString( columnIndex++,
                        mSettingCode  );
                }
                if ( mCreator  != null )
                {
                    insertPreparedStatement.setString( columnIndex++,
                        mCreator  );
                }
                if ( mLastUpdateDate  != null )
                {
                    insertPreparedStatement.setTimestamp( columnIndex++,
                        mLastUpdateDate );
                }
                if ( mUpdatedBy  != null )
                {
                    insertPreparedStatement.setString( columnIndex++,
                        mUpdatedBy  );
                }
                if ( mValue  != null )
                {
                    insertPreparedStatement.setString( columnIndex++,
                        mValue  );
                }
                if ( mDescription  != null )
                {
                    insertPreparedStatement.setString( columnIndex++,
                        mDescription  );
                }
                // A count of zero rows is treated as a failed insert and raised as a
                // DataAccessException.
                int count = insertPreparedStatement.executeUpdate();
                if ( count <= 0 )
                {
                    throw new DataAccessException( "dataObject insert failed: count = "
                        + count, log );
                }
                // Once the row exists, the base key is refreshed from the code and the status
                // becomes EXISTING, so a repeated commit is a no-op.
                super.setPrimaryKey( String.valueOf( mSettingCode.toString() ) );
                markAsExisting();

            }
            else if ( getDataStatus().equals( DataStatus.DELETED ) )
            {
                DeleteStatementBuilder deleteStatement =
                    getBuilderFactory().createDeleteStatementBuilder();
                java.sql.PreparedStatement deletePreparedStatement;
                deleteStatement.setTableToDeleteFrom(
                    C_REPOS_SITE_SETTING );
                 // The WHERE clause has a single placeholder, matched on the setting code.
                 StringBuffer whereClause = new StringBuffer(
                    SITE_SETTING_CODE + " = ?"
                    );
                deleteStatement.getWhereClause().setClause( whereClause.toString() );
                deletePreparedStatement =
                    deleteStatement.getPreparedStatement( connection );
                statement = (java.sql.Statement) deletePreparedStatement;
                query = deleteStatement.getPreparedStatementQuery();
                int columnIndex = 1;
                logObjectValues();
                // The only parameter is the setting code, passed through padString with a width of
                // 14 before binding.
                deletePreparedStatement.setString( columnIndex++, padString( mSettingCode, 14 )  );
                int count = deletePreparedStatement.executeUpdate();
                // Unlike insert and update, a delete that touches no rows is only logged.
                // markAsNull runs either way, so the object ends in NULL status and a further
                // commit throws.
                if ( count <= 0 )
                {
                    log.error( "dataObject delete failed: count = "
                        + count  );
                }
                markAsNull();
            }
            else if ( getDataStatus().equals( DataStatus.CHANGED ) )
            {
                // Same empty-to-null normalisation as the insert path, so empty strings count as
                // absent when the SET list is chosen.
                if ( mSettingCode != null && mSettingCode.equals("") )
                {
                    mSettingCode = null;
                }
                if ( mCreator != null && mCreator.equals("") )
                {
                    mCreator = null;
                }
                if ( mUpdatedBy != null && mUpdatedBy.equals("") )
                {
                    mUpdatedBy = null;
                }
                if ( mValue != null && mValue.equals("") )
                {
                    mValue = null;
                }
                if ( mDescription != null && mDescription.equals("") )
                {
                    mDescription = null;
                }
                // Clearing the creator leaves CREATOR out of the SET list, so the stored creator
                // is kept. The in-memory creator stays null after the commit.
                mCreator = null;
                mUpdatedBy  = getModifyingUser();
                UpdateStatementBuilder updateStatement =
                    getBuilderFactory().createUpdateStatementBuilder();
                java.sql.PreparedStatement updatePreparedStatement;
                updateStatement.setTableToUpdate(
                    C_REPOS_SITE_SETTING );
                // The row is found by setting code. When the code is non-null it is also written
                // into the SET list with the same value.
                StringBuffer whereClause = new StringBuffer(
                    SITE_SETTING_CODE + " = ?"
                    );
                updateStatement.getWhereClause().setClause(
                    whereClause.toString() );
                // Null fields are left out of the SET list, so their stored values are kept; the
                // description below is handled differently.
                if ( mSettingCode  != null )
                {
                    updateStatement.addColumn( SITE_SETTING_CODE );
                }
                if ( mCreator  != null )
                {
                    updateStatement.addColumn( CREATOR );
                }
                if ( mLastUpdateDate  != null )
                {
                    updateStatement.addColumn( LAST_UPDATE_DATE );
                }
                if ( mUpdatedBy  != null )
                {
                    updateStatement.addColumn( UPDATED_BY );
                }
                if ( mValue  != null )
                {
                    updateStatement.addColumn( SITE_SETTING_VALUE );
                }
                // The description is added to the SET list in both branches, and a null is bound
                // as SQL NULL further down. So setDescription(null) or an empty description, once
                // committed, clears the stored column.
                if ( mDescription  != null )
                {
                    updateStatement.addColumn( SITE_SETTING_DESC );
                }
                else
                {
                    updateStatement.addColumn( SITE_SETTING_DESC );
                }
                updatePreparedStatement = updateStatement.getPreparedStatement(
                    connection );
                statement = (java.sql.Statement) updatePreparedStatement;
                query = updateStatement.getPreparedStatementQuery();
                int columnIndex = 1;
                logObjectValues();
                // Binding follows the same field order as the addColumn calls above; any change to
                // one sequence must be made to the other.
                if ( mSettingCode  != null )
                {
                    updatePreparedStatement.setString( columnIndex++,
                        mSettingCode );
                }
                if ( mCreator  != null )
                {
                    updatePreparedStatement.setString( columnIndex++,
                        mCreator );
                }
                if ( mLastUpdateDate  != null )
                {
                    updatePreparedStatement.setTimestamp( columnIndex++,
                        mLastUpdateDate );
                }
                if ( mUpdatedBy  != null )
                {
                    updatePreparedStatement.setString( columnIndex++,
                        mUpdatedBy );
                }
                if ( mValue  != null )
                {
                    updatePreparedStatement.setString( columnIndex++,
                        mValue );
                }
                if ( mDescription  != null )
                {
                    updatePreparedStatement.setString( columnIndex++,
                        mDescription );
                }
                else
                {
                    updatePreparedStatement.setNull( columnIndex++, java.sql.Types.VARCHAR );
                }
                // The WHERE parameter is bound last, after every SET value. For example, with
                // code, date, updater and value set and description null: 1 code, 2 date, 3
                // updater, 4 value, 5 NULL, 6 code for the WHERE.
                updatePreparedStatement.setString( columnIndex++, padString( mSettingCode, 14 )  );
                int count = updatePreparedStatement.executeUpdate();
                // Zero rows updated, as when no row has this code, is raised as an error rather
                // than turned into an insert.
                if ( count <= 0 )
                {
                    throw new DataAccessException( "dataObject update failed: count = "
                        + count, log );
                }
                markAsExisting();
            }

        } catch ( java.sql.SQLException sqlEx )
        {
            // SQL failures are wrapped with a fixed code and the query text. The query is still
            // null if the failure came before a builder produced it.
            throw new DataAccessException( "SIP-05001", null, query, sqlEx );
        } finally
        {
            // The statement is closed on every path. A close failure is only logged, so it does
            // not replace an exception already being thrown.
            try {
                if ( statement != null )
                {
                    statement.close();
                }
            } catch ( java.sql.SQLException exp )
            {
                log.warn( "Failure when trying to close statement during commit", exp );
            }
        }
    }


    //-------------------------------------------------------- Populate Method

    /**
     * Sets the values in this DataAccessObject from the current record of
     * the result set.  NULL columns and empty strings are stored as null.
     *
     * @param data ResultSet object that contains the record of data found
     *        from the select statement made on the <code>C_REPOS_SITE_SETTING</code>
     *        table.
     */
    public void populate( java.sql.ResultSet data )
      throws java.sql.SQLException, DataAccessException
    {
        // Only the code is trimmed of surrounding whitespace; the other string columns are kept as
        // read.
        mSettingCode = data.getString( "SITE_SETTING_CODE" ).trim();

        // wasNull reports on the last column read, so each check must come straight after its
        // getter.
        if ( data.wasNull() )
        {
            mSettingCode =  null;
        }

        mCreateDate = data.getTimestamp( "CREATE_DATE" );

        if ( data.wasNull() )
        {
            mCreateDate =  null;
        }

        mCreator = data.getString( "CREATOR" );

        if ( data.wasNull() )
        {
            mCreator =  null;
        }

        mLastUpdateDate = data.getTimestamp( "LAST_UPDATE_DATE" );

        if ( data.wasNull() )
        {
            mLastUpdateDate =  null;
        }

        mUpdatedBy = data.getString( "UPDATED_BY" );

        if ( data.wasNull() )
        {
            mUpdatedBy =  null;
        }

        mValue = data.getString( "SITE_SETTING_VALUE" );

        if ( data.wasNull() )
        {
            mValue =  null;
        }

        mDescription = data.getString( "SITE_SETTING_DESC" );

        if ( data.wasNull() )
        {
            mDescription =  null;
        }

        // The empty-to-null step runs after trimming, so a code of only spaces also becomes null.
        if ( mSettingCode != null && mSettingCode.equals("") )
        {
            mSettingCode = null;
        }
        if ( mCreator != null && mCreator.equals("") )
        {
            mCreator = null;
        }
        if ( mUpdatedBy != null && mUpdatedBy.equals("") )
        {
            mUpdatedBy = null;
        }
        if ( mValue != null && mValue.equals("") )
        {
            mValue = null;
        }
        if ( mDescription != null && mDescription.equals("") )
        {
            mDescription = null;
        }

        // setPrimaryKey stores the code both in the base class and in mSettingCode.
        setPrimaryKey( mSettingCode.toString() );

        // A freshly loaded row counts as unchanged, so commit does nothing until a setter is
        // called.
        markAsExisting();
        clearOldStatus();
    }


    //------------------------------------------ Byte Array Method
    /**
     * Reads the whole content of a <code>Blob</code> into a byte array.
     *
     * @return byte[] with the blob's content, or null if the blob is null.
     */
    private byte[] byteArray( java.sql.Blob input )
        throws java.sql.SQLException
    {
        if ( input == null )
        {
            return null;
        }

        // Blob positions start at 1, so this reads from the first byte for the full length of the
        // blob.
        return input.getBytes( 1, (int)input.length() );
    }


    // Inherited docs.
    public void setPrimaryKey( String primaryKey )
    {
        // Keeps the base key and mSettingCode in step. Code that calls super.setPrimaryKey
        // directly skips the field update.
        super.setPrimaryKey( primaryKey );
        mSettingCode = primaryKey;
    }



    //----------------------------------------------------- Externalizable Methods


    //------------------------------------------------------ Write External Method
    /**
     * The object implements the writeExternal method to save its contents
     * by calling the methods of DataOutput for its primitive values or
     * calling the writeObject method of ObjectOutput for objects, strings,
     * and arrays.
     */
    public void writeExternal( ObjectOutput out )
        throws java.io.IOException
    {
        // Base-class state is written first and each field is written as an object, so null values
        // survive the round trip.
        super.writeExternal( out );
        out.writeObject( mSettingCode );
        out.writeObject( mCreateDate );
        out.writeObject( mCreator );
        out.writeObject( mLastUpdateDate );
        out.writeObject( mUpdatedBy );
        out.writeObject( mValue );
        out.writeObject( mDescription );
    }


    //----------------------------------------------------- Read External Method
    /**
     * The object implements the readExternal method to restore its contents
     * by calling the methods of DataInput for primitive types and readObject
     * for objects, strings and arrays.  The readExternal method must
     * read the values in the same sequence and with the same types as
     * were written by writeExternal.
     */
    public void readExternal( ObjectInput in )
        throws java.io.IOException, ClassNotFoundException
    {
        super.readExternal( in );
        // Reads follow writeExternal's order exactly; the casts fail if the two sequences drift
        // apart.
        mSettingCode = (String) in.readObject();
        mCreateDate = (Timestamp) in.readObject();
        mCreator = (String) in.readObject();
        mLastUpdateDate = (Timestamp) in.readObject();
        mUpdatedBy = (String) in.readObject();
        mValue = (String) in.readObject();
        mDescription = (String) in.readObject();
    }


    //----------------------------------------------------- Accessors / Mutators

    /**
     * Retrieves the value of <code>SettingCode</code> from
     * the stored column data.
     */
    public String getSettingCode()
    {
        return ( mSettingCode );
    }


    /**
     * Stores an updated value of <code>SettingCode</code> for any
     * objects that relate to the column data "SITE_SETTING_CODE" in the table
     * "C_REPOS_SITE_SETTING".
     */
    public void setSettingCode( String value )
    {
        // Marks a change only for a real difference. "A" replacing an equal "A" string does
        // nothing, null replacing "A" counts as a change, and null replacing null does nothing.
        // String.valueOf turns a null code into the text "null" for the base key.
        if ( value != mSettingCode && ( value == null || !value.equals( mSettingCode ) ) )
        {
            mSettingCode = value;
            markAsChanged();
            super.setPrimaryKey( String.valueOf( value ) );
        }
    }


    /**
     * Retrieves the value of <code>CreateDate</code> from
     * the stored column data.
     */
    public Timestamp getCreateDate()
    {
        return ( mCreateDate );
    }


    /**
     * Retrieves the value of <code>Creator</code> from
     * the stored column data.
     */
    public String getCreator()
    {
        return ( mCreator );
    }


    /**
     * Stores an updated value of <code>Creator</code> for any
     * objects that relate to the column data "CREATOR" in the table
     * "C_REPOS_SITE_SETTING".
     */
    public void setCreator( String value )
    {
        // Uses the same change test as the other setters. A changed creator still never reaches
        // the table on update, because that path clears it first.
        if ( value != mCreator && ( value == null || !value.equals( mCreator ) ) )
        {
            mCreator = value;
            markAsChanged();
        }
    }


    /**
     * Retrieves the value of <code>LastUpdateDate</code> from
     * the stored column data.
     */
    public Timestamp getLastUpdateDate()
    {
        return ( mLastUpdateDate );
    }


    /**
     * Retrieves the value of <code>UpdatedBy</code> from
     * the stored column data.
     */
    public String getUpdatedBy()
    {
        return ( mUpdatedBy );
    }


    /**
     * Retrieves the value of <code>Value</code> from
     * the stored column data.
     */
    public String getValue()
    {
        return ( mValue );
    }


    /**
     * Stores an updated value of <code>Value</code> for any
     * objects that relate to the column data "SITE_SETTING_VALUE" in the table
     * "C_REPOS_SITE_SETTING".
     */
    public void setValue( String value )
    {
        // Uses the same change test. Setting an empty string marks the row changed, but commit
        // then stores it as absent.
        if ( value != mValue && ( value == null || !value.equals( mValue ) ) )
        {
            mValue = value;
            markAsChanged();
        }
    }


    /**
     * Retrieves the value of <code>Description</code> from
     * the stored column data.
     */
    public String getDescription()
    {
        return ( mDescription );
    }


    /**
     * Stores an updated value of <code>Description</code> for any
     * objects that relate to the column data "SITE_SETTING_DESC" in the table
     * "C_REPOS_SITE_SETTING".
     */
    public void setDescription( String value )
    {
        // The update always writes the description, so a null committed through here clears the
        // stored column.
        if ( value != mDescription && ( value == null || !value.equals( mDescription ) ) )
        {
            mDescription = value;
            markAsChanged();
        }
    }


    //------------------------------------ Log Object Values Method
    /**
     * This method prints the values of the object to be commited.
     */
    private void logObjectValues()
    {
      // The buffer is built only when debug logging is on. CREATE_DATE is not part of the output.
      if ( log.isDebugEnabled() )
      {
        StringBuffer sb = new StringBuffer();
        sb.append( "C_REPOS_SITE_SETTING" );
        sb.append( "[ " );
        sb.append( "SITE_SETTING_CODE=" );
        if ( mSettingCode == null )
        {
            sb.append( "null" );
        }
        else
        {
            sb.append( mSettingCode.toString() );
        }
        sb.append( ' ' );
        sb.append( "CREATOR=" );
        if ( mCreator == null )
        {
            sb.append( "null" );
        }
        else
        {
            sb.append( mCreator.toString() );
        }
        sb.append( ' ' );
        sb.append( "LAST_UPDATE_DATE=" );
        if ( mLastUpdateDate == null )
        {
            sb.append( "null" );
        }
        else
        {
            sb.append( mLastUpdateDate.toString() );
        }
        sb.append( ' ' );
        sb.append( "UPDATED_BY=" );
        if ( mUpdatedBy == null )
        {
            sb.append( "null" );
        }
        else
        {
            sb.append( mUpdatedBy.toString() );
        }
        sb.append( ' ' );
        sb.append( "SITE_SETTING_VALUE=" );
        if ( mValue == null )
        {
            sb.append( "null" );
        }
        else
        {
            sb.append( mValue.toString() );
        }
        sb.append( ' ' );
        sb.append( "SITE_SETTING_DESC=" );
        if ( mDescription == null )
        {
            sb.append( "null" );
        }
        else
        {
            sb.append( mDescription.toString() );
        }
        sb.append( ' ' );
        sb.append( "]" );
        log.debug( sb.toString() );
      }
    }


}
