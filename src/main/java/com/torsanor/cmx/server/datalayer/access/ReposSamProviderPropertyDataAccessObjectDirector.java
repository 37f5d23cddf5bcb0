package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p>Builder class for C_REPOS_SAM_PROVIDER_PROP table.</p>
 *
 */
public class ReposSamProviderPropertyDataAccessObjectDirector extends DataAccessObjectDirectorForDatabaseAdapter
{
    /**
     * Logger that is good to use in this class.
     */
    private static Logger log = Logger.getLogger( ReposSamProviderPropertyDataAccessObjectDirector.class );

    /**
     * Create a data object.
     *
     * @return The data object.
     */
    public DataObject createDataObject()
    {
        return new ReposSamProviderPropertyDataAccessObject( DataObjectType.SAM_PROVIDER_PROPERTY );
    }

    /**
     * Create a data object from the persisted storage with the given primary key.
     *
     * @param key The key for this data object.
     * @return The data object.
     */
    public DataObject createDataObject( String key )
    {
        return new ReposSamProviderPropertyDataAccessObject( DataObjectType.SAM_PROVIDER_PROPERTY, key );
    }

    /**
     * Create a bulk delete object.
     * This method will never return null.
     *
     * @return The bulk delete object.
     */
    public DataObjectBulkProcess createDataObjectBulkDelete()
    {
        return new ReposSamProviderPropertyBulkDelete( DataObjectType.SAM_PROVIDER_PROPERTY );
    }

    /**
     * Bulk insert is not supported for this data object type.
     *
     * @return Never returns.
     * @throws UnsupportedOperationException Always.
     */
    public DataObjectBulkInsertProcess createDataObjectBulkInsert()
    {
        // Only bulk delete is offered for this type; callers must handle this exception for insert
        // and update.
        throw new UnsupportedOperationException( "Cannot create bulk insert object of the SamProviderProperty data object type as bulk insert is not support." );
    }

    /**
     * Bulk update is not supported for this data object type.
     *
     * @return Never returns.
     * @throws UnsupportedOperationException Always.
     */
    public DataObjectBulkUpdateProcess createDataObjectBulkUpdate()
    {
        throw new UnsupportedOperationException( "Cannot create bulk update object of the SamProviderProperty data object type as bulk update is not support." );
    }

    /**
     * Prepare the query to load an entire data set into the data object.
     *
     * @param query The query to build onto.
     */
    protected void prepareQuery( SelectStatementBuilder query )
    {
        // All columns are selected because populate reads each by name.
        query.addToSelectList( new SimpleColumn( ReposSamProviderPropertyDataAccessObject.C_REPOS_SAM_PROVIDER_PROP, "*" ) );
        query.addToFromList( new Table( ReposSamProviderPropertyDataAccessObject.C_REPOS_SAM_PROVIDER_PROP ) );
    }

    /**
     * Get the name of the table specified by the given number.
     *
     * @param tableNumber The number of the table (counting from 1).
     * @return The name of the table with the specified number.
     */
    protected String getTableName( int tableNumber )
    {
        // Only one table takes part in this query, so 1 is the only valid number.
        if( tableNumber < 1 )
        {
            throw new IllegalArgumentException( "Table numbers must start at 1." );
        }
        else if( tableNumber == 1 )
        {
            return ReposSamProviderPropertyDataAccessObject.C_REPOS_SAM_PROVIDER_PROP;
        }
        else
        {
            throw new IllegalArgumentException( "There is no table with the number \"" + tableNumber + "\"." );
        }
    }

    /**
     * Load the next data object from the next row in the result.
     *
     * @param queryResult The current row result set.
     * @return The loaded data object.
     * @throws SQLException For any SQL failures.
     * @throws DataAccessException For any internal problems while parsing.
     */
    protected DataObject loadDataObjectFromResultSet( ResultSet queryResult )
        throws SQLException, DataAccessException
    {
        DataAccessObjectForDatabase dataObject =
            new ReposSamProviderPropertyDataAccessObject( DataObjectType.SAM_PROVIDER_PROPERTY );
        // Each row goes through populate, which marks the object existing so it is not re-inserted
        // on commit.
        dataObject.populate( queryResult );
        return (DataObject)dataObject;
    }
}
