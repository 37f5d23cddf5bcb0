/*
 * Deletes, in one statement, every C_REPOS_SAM_RESOURCE_GROUP row that matches the inherited query
 * criteria. commit gets a DELETE builder from the factory, points the criteria at that table and
 * lets the criteria builder fill the WHERE clause. It then prepares the SQL on the caller's
 * connection, binds parameters when the criteria carry them, and executes it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposSamResourceGroupBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase
{

    @Override
    public DataObjectType getDataObjectType( )
    {
        return DataObjectType.SAM_RESOURCE_GROUP;
    }

    /**
     *  Log4J variable for logging to.
     */
    private static Logger log = Logger.getLogger(ReposSamResourceGroupBulkDelete.class);

    public ReposSamResourceGroupBulkDelete(DataObjectType dataObjectType)
    {
        super(dataObjectType);
    }

    public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException
    {
        DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_RESOURCE_GROUP");
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SAM_RESOURCE_GROUP");
        // Set the query criteria for the delete statement.
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
        PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
        try
        {
            if(getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
            {
                ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
            }
            // The affected-row count is not checked, so matching zero rows does not raise an
            // error.
            statement.execute();
        }
        finally
        {
            // A close failure is only logged, not thrown, so it cannot replace an exception
            // already raised by execute.
            try
            { statement.close(); } catch(SQLException exception) { log.warn("Unable to close statement for SAM_RESOURCE_GROUP bulk delete.", exception); }
        }
    }
} //end class ReposSamResourceGroupBulkDelete
