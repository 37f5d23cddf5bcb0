package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Deletes every C_REPOS_SEARCH_RESULT_STATE row that matches the query criteria, in a single
 * statement.
 */
public class ReposSearchResultStateBulkDelete
    extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{
    public ReposSearchResultStateBulkDelete(DataObjectType dataObjectType) {
        super(dataObjectType);
    }

    public DataObjectType getDataObjectType() {
        // The type returned is always SEARCH_RESULT_STATE, whatever type was passed to the
        // constructor.
        return DataObjectType.SEARCH_RESULT_STATE;
    }

    // Grab a copy of log4j so that we can log.
    private static Logger log = Logger.getLogger(ReposSearchResultStateBulkDelete.class);

    /**
     * Deletes all rows matching the query criteria.
     */
    public void commit(Connection connection, SqlBuilderFactory builderFactory)
        throws SQLException
    {
        // Determine what needs to be deleted.

        DeleteStatementBuilder query = builderFactory.createDeleteStatementBuilder();

        // Set the table that we're deleting from.

        query.setTableToDeleteFrom("C_REPOS_SEARCH_RESULT_STATE");

        // Set the primary table for the query builder.

        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SEARCH_RESULT_STATE");

        // Construct the query.

        getQueryCriteriaBuilderForDatabase().constructQuery(query.getWhereClause());

        // The primary table must be set before constructQuery builds the WHERE clause.
        log.debug("Bulk Delete Statement: " + query.getSqlStatement());

        // Get the prepared statement for the query and bind the parameters if they have been set.

        PreparedStatement statement = connection.prepareStatement(query.getSqlStatement());

        try {
            // Bind the parameters of the prepared statement if the query
            // criteria details is bound parameters.

            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
            }

            // Execute the statement.

            statement.execute();
        }
        finally {
            try {
                // The statement is closed even when execute fails. A failure to close is only
                // logged, so the original exception is not hidden.
                statement.close();
            }
            catch (SQLException sqle) {
                log.warn("Unable to close statement for SEARCH_RESULT_STATE bulk delete.", sqle);
            }
        }
    }
}
