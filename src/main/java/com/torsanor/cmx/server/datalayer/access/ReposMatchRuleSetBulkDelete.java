package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Bulk delete utility for persistent data objects of the type: MATCH_RULE_SET.<br>
 * <br>
 * Bulk delete objects for bulk delete from queries on the Match Rule Set table.<br>
 */
public class ReposMatchRuleSetBulkDelete 
    extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{
    /**
     * Creates a new bulk delete object for data objects of the specified type.
     * @param objectType the type of data object to bulk delete with this object
     */
    public ReposMatchRuleSetBulkDelete (DataObjectType objectType)
    {
        // The superclass keeps this argument, but getDataObjectType always answers MATCH_RULE_SET.
        super (objectType);
    }

    /** @see DataObjectBulkProcessForDatabase#getDataObjectType() */
    public DataObjectType getDataObjectType()
    {
        // Fixed regardless of the constructor argument.
        return DataObjectType.MATCH_RULE_SET;
    }

    /**
     * Logger for use by this class.
     */
    private static Logger log = Logger.getLogger (ReposMatchRuleSetBulkDelete.class);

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
        deleteStatement.setTableToDeleteFrom ("C_REPOS_MATCH_SET");

        // Set the delete statements primary table
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_SET");

        // Construct the query
        getQueryCriteriaBuilderForDatabase().constructQuery (deleteStatement.getWhereClause());

        // Log the Statement
        log.debug ("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
        // The table for this type is C_REPOS_MATCH_SET, not a table named after the type; it must
        // match the director's table name.
        PreparedStatement statement = dbConnection.prepareStatement (deleteStatement.getSqlStatement());
        // The statement opens only if prepare succeeds, so the finally block never sees a
        // statement that was never created.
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
                // Always closed, including when binding or execute throws.
                statement.close();
            }
            catch (SQLException ignored)
            {
                // Close failures are only logged so they never mask an execute error.
                log.warn ("Unable to close statement for MATCH_RULE_SET bulk delete.", ignored);
            }
        }
    }
}
