package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Bulk delete utility for persistent data objects of the type: MATCH_RULE.<br>
 */
public class ReposMatchRuleBulkDelete 
    extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase
{
    /**
     * Creates a new bulk delete object for data objects of the specified type.
     * @param objectType the type of data object to bulk delete with this object
     */
    public ReposMatchRuleBulkDelete (DataObjectType objectType)
    {
        // The type passed in is stored by the superclass, but getDataObjectType below always
        // reports MATCH_RULE whatever was given here.
        super (objectType);
    }

    /** @see DataObjectBulkProcessForDatabase#getDataObjectType() */
    public DataObjectType getDataObjectType()
    {
        // Fixed regardless of the constructor argument; callers that rely on the reported type get
        // MATCH_RULE even if another type was passed in.
        return DataObjectType.MATCH_RULE;
    }

    /**
     * Logger for use by this class.
     */
    private static Logger log = Logger.getLogger (ReposMatchRuleBulkDelete.class);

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
        deleteStatement.setTableToDeleteFrom ("C_REPOS_MATCH_RULE");

        // Set the delete statements primary table
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_MATCH_RULE");

        // Construct the query
        getQueryCriteriaBuilderForDatabase().constructQuery (deleteStatement.getWhereClause());

        // Log the Statement
        log.debug ("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
        // The WHERE clause must be fully built before this point, since the SQL text is fixed once
        // the statement is prepared.
        PreparedStatement statement = dbConnection.prepareStatement (deleteStatement.getSqlStatement());
        // If preparing fails nothing was opened, so the try starts only after the statement
        // exists.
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
                // Closed even when binding or execute throws, so the statement is released on
                // every path.
                statement.close();
            }
            catch (SQLException ignored)
            {
                // A failure to close is only logged, so it neither hides an earlier exception from
                // execute nor fails a delete that already ran.
                log.warn ("Unable to close statement for MATCH_RULE bulk delete.", ignored);
            }
        }
    }
}
