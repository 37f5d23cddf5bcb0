package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <p>
 * Bulk Delete class for data objects of the <code>SamProviderProperty</code>
 * data object type.
 * </p>
 *
 */
public class ReposSamProviderPropertyBulkDelete extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{
    /**
     * Create a new bulk delete object of the specified data object type.
     *
     * @param type The data object type to be bulk deleted.
     */
    public ReposSamProviderPropertyBulkDelete( DataObjectType type )
    {
        super( type );
    }

    /**
     * The class of data objects modified by this process.
     *
     * @return The class of data objects modified by this process.
     */
    public DataObjectType getDataObjectType()
    {
        return DataObjectType.SAM_PROVIDER_PROPERTY;
    }

    /**
     * The log for this class.
     */
    private static Logger log = Logger.getLogger( ReposSamProviderPropertyBulkDelete.class );

    /**
     * Commits the data objects.
     *
     * @param connection The database connection to use to write the changes.
     * @param builderFactory The factory to associate with the builder.
     * @throws SQLException For any SQL failures.
     */
    public void commit( Connection connection, SqlBuilderFactory builderFactory )
        throws SQLException
    {
        //
        // Build the statement
        DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
        // The table name is also set as the primary table of the criteria below; both must name
        // the same table or the generated WHERE clause will not match the DELETE target.
        deleteStatement.setTableToDeleteFrom( "C_REPOS_SAM_PROVIDER_PROP" );

        //
        // Get the query builder specific to the database builder factory and bind
        // the constraints to the generated statement.
        getQueryCriteriaDetails().setPrimaryTable( "C_REPOS_SAM_PROVIDER_PROP" );
        // The criteria are written into the builder's WHERE clause before the SQL text is read, so
        // the logged and prepared statement already carry the constraints.
        getQueryCriteriaBuilderForDatabase().constructQuery( deleteStatement.getWhereClause() );

        //
        // Execute the statement
        log.debug( "Bulk Delete Statement: " + deleteStatement.getSqlStatement() );
        PreparedStatement statement = connection.prepareStatement( deleteStatement.getSqlStatement() );
        try
        {
            // Parameters are bound only when the criteria carry bound values; other criteria are
            // expected to be inlined in the SQL text by the query builder.
            if( getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters )
            {
                ( (QueryCriteriaBoundParameters) getQueryCriteriaDetails() ).bindParameters( statement );
            }
            statement.execute();
        }
        finally
        {
            // A failure to close is logged rather than thrown so it cannot mask an exception from
            // the delete itself.
            try
            {
                statement.close();
            }
            catch( SQLException exception )
            {
                log.warn( "Unable to close statement for SAM_PROVIDER_PROPERTY bulk delete.", exception );
            }
        }
    }
}
