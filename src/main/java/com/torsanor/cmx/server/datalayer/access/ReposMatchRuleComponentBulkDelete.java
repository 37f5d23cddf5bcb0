package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Bulk delete utility for persistent data objects of the type: MATCH_RULE_COMPONENT.<br>
 * <br>
 * Bulk delete objects for bulk delete from queries on the Match Rule Component table.<br>
 */
public class ReposMatchRuleComponentBulkDelete 
    extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{
    /**
     * Creates a new bulk delete object for data objects of the specified type.
     * @param objectType the type of data object to bulk delete with this object
     */
    public ReposMatchRuleComponentBulkDelete (DataObjectType objectType)
    {
        // The type passed in is kept by the superclass, but getDataObjectType below always reports
        // MATCH_RULE_COMPONENT.
        super (objectType);
    }

    /** @see DataObjectBulkProcessForDatabase#getDataObjectType() */
    public DataObjectType getDataObjectType()
    {
        // Fixed regardless of the constructor argument, so the reported type is always
        // MATCH_RULE_COMPONENT.
        return DataObjectType.MATCH_RULE_COMPONENT;
    }

    /**
     * Logger for use by this class.
     */
    private static Logger log = Logger.getLogger (ReposMatchRuleComponentBulkDelete.class);

    /**
     * Commits the bulk delete to the database.
     * @param dbConnection the database connection to use for this bulk delete
     * @param sqlBuilderFactory the SQL builder factory to use for this bulk delete
     * @throws SQLException Generic database error occurred.
     */
    public void commit
        (Connection dbConnection, SqlBuilderFactory sqlBuilderFactory)
        throws SQLException
    {
        // Create the delete statement
        DeleteStatementBuilder deleteStatement = sqlBuilderFactory.createDeleteStatementBuilder();

        // Set the delete statement's table
        deleteStatement.setTableToDeleteFrom ("C_REPOS_MATCH_RULE_COMPONENT");

        // Set the delete statements primary table
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_RULE_COMPONENT");

        // Construct the query
        getQueryCriteriaBuilderForDatabase().constructQuery (deleteStatement.getWhereClause());

        // Log the Statement
        log.debug ("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
        // The table and criteria are set above before preparing, because the SQL text cannot
        // change after prepareStatement.
        PreparedStatement statement = dbConnection.prepareStatement (deleteStatement.getSqlStatement());
        try
        {
            // Bind parameters if needed
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
            {
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters (statement);
            }

            // Execute the statement
            statement.execute();
        }
        finally
        {
            try
            {
                // Runs on success and on failure alike, so the prepared statement is always
                // released.
                statement.close();
            }
            catch (SQLException ignored)
            {
                // Close errors are logged and swallowed so that they never replace an exception
                // thrown by execute.
                log.warn ("Unable to close statement for MATCH_RULE_COMPONENT bulk delete.", ignored);
            }
        }
    }
}
