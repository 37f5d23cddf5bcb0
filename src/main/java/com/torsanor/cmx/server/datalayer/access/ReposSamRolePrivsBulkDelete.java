/*
 * Removes, in a single DELETE, the C_REPOS_SAM_ROLE_PRIVS rows selected by the inherited query
 * criteria. commit builds the statement with the caller's SqlBuilderFactory, has the criteria
 * builder fill its WHERE clause, then prepares, binds and executes it on the caller's connection.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposSamRolePrivsBulkDelete extends DataObjectBulkProcessAdapter implements 
DataAccessObjectBulkProcessForDatabase
    {
    
    public ReposSamRolePrivsBulkDelete (DataObjectType type)
        {
        super (type);
        }
    
    @Override
    public DataObjectType getDataObjectType()
        {
        // Returns SAM_ROLE_PRIVS whatever type was passed to the constructor.
        return DataObjectType.SAM_ROLE_PRIVS;
        }
    
    private static Logger log = Logger.getLogger (ReposSamRolePrivsBulkDelete.class);

    @Override
    public void commit (Connection connection, SqlBuilderFactory builderFactory) 
        throws SQLException
        {
        DeleteStatementBuilder deleteStatement = 
            builderFactory.createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_ROLE_PRIVS");
        // Set before constructQuery so the criteria are built against the same table the DELETE
        // targets.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SAM_ROLE_PRIVS");
        // Writes the conditions into the builder's own WHERE clause, so the getSqlStatement calls
        // below yield the full statement.
        getQueryCriteriaBuilderForDatabase()
                .constructQuery(deleteStatement.getWhereClause());
        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
        PreparedStatement s = connection.prepareStatement(deleteStatement
                .getSqlStatement());
        try
            {
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
                {
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails())
                        .bindParameters(s);
                }
            s.execute();
            }
        finally
            {
            // A close failure is only logged, so it cannot hide an exception thrown while binding
            // or executing.
            try
                {
                s.close();
                }
            catch (SQLException e)
                {
                log.warn("Unable to close statement for SAM_ROLE_PRIVS bulk delete.", e);
                }
            }
        }
    
    }
