package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class is used to create ReposSiteSetting data objects and to load them
 * from the C_REPOS_SITE_SETTING table.
 */
public class ReposSiteSettingDataAccessObjectDirector
extends DataAccessObjectDirectorForDatabaseAdapter
{

    private static Logger log =
        Logger.getLogger( ReposSiteSettingDataAccessObjectDirector.class );

    //------------------------------------------------ DataAccessObjectDirector Methods


    //------------------------------------------------ Abstract Factory Methods
    /**
     * @return ReposSiteSettingDataAccessObject Newly created ReposSiteSettingDataAccessObject.
     */
    public DataObject createDataObject()
    {
        return new ReposSiteSettingDataAccessObject(
            DataObjectType.SITE_SETTING );
    }


    /**
     * @param rowid String physical ID of the database record represented by this object.
     * @return ReposSiteSettingDataAccessObject Newly created ReposSiteSettingDataAccessObject.
     */
    public DataObject createDataObject( String rowid )
    {
        return new ReposSiteSettingDataAccessObject( DataObjectType.SITE_SETTING, rowid );
    }


    /**
     * Bulk delete, insert and update are all refused for this type. Rows have to be committed one
     * object at a time.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        throw new UnsupportedOperationException( "Cannot create bulk delete object of the SiteSetting data object "
            +"type as bulk delete is not support." );
    }


    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the SiteSetting data object "
            +"type as bulk insert is not support." );
    }


    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException( "Cannot create bulk update object of the SiteSetting data object "
            +"type as bulk update is not support." );
    }


    //----------------------------------------------------------- Template Methods
    /**
     * This template method prepares the query object which will eventually
     * retrieve objects of this type.
     *
     * @param query Select statement to execute on the database.  The values of this must be set by this method.
     */
    protected void prepareQuery( SelectStatementBuilder query )
    {
        // Bring in all the columns.
        query.addToSelectList( new SimpleColumn( ReposSiteSettingDataAccessObject.C_REPOS_SITE_SETTING, "*" ) );

        // Bring in the table object.
        query.addToFromList( new Table( ReposSiteSettingDataAccessObject.C_REPOS_SITE_SETTING ) );
    }


    /**
     * The SiteSetting data object is not made up of multiple tables, so table number 1
     * is the C_REPOS_SITE_SETTING table and any other number is rejected.
     */
    protected String getTableName( int tableNumber )
    {
        // Table numbers start at 1, and this type has only one table. Any other number is
        // rejected.
        if ( tableNumber < 1 )
        {
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        }
        if ( tableNumber == 1 )
        {
            return ReposSiteSettingDataAccessObject.C_REPOS_SITE_SETTING;
        }
        else
        {
            throw new IllegalArgumentException( "There is no table with the number \""
                +tableNumber+"\"." );
        }
    }


    /* inherited method */
    protected DataObject loadDataObjectFromResultSet( ResultSet queryResult )
        throws SQLException , DataAccessException
    {
        DataAccessObjectForDatabase newObject =
            new ReposSiteSettingDataAccessObject( DataObjectType.SITE_SETTING );
        // populate marks the object as existing, so a loaded row needs no commit until it is
        // changed.
        newObject.populate( queryResult );
        return (DataObject)newObject;
    }

}
