/*
 * Deletes, in one statement, the C_REPOS_SAM_ROLE_USER_REL rows matched by the inherited query
 * criteria. commit asks the caller's SqlBuilderFactory for a DELETE builder, lets the criteria
 * builder fill its WHERE clause, prepares it on the caller's connection, binds any parameters and
 * executes it, closing the statement whatever the outcome.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposSamRoleUserRelBulkDelete extends DataObjectBulkProcessAdapter implements 
DataAccessObjectBulkProcessForDatabase
    {
    
    public ReposSamRoleUserRelBulkDelete (DataObjectType type)
        {
        super (type);
        }
    
    @Override
    public DataObjectType getDataObjectType()
        {
        // Fixed to SAM_ROLE_USER_REL; the type given to the constructor is not consulted here.
        return DataObjectType.SAM_ROLE_USER_REL;
        }
    
    private static Logger log = Logger.getLogger (ReposSamRoleUserRelBulkDelete.class);

    @Override
    public void commit (Connection connection, SqlBuilderFactory builderFactory) 
        throws SQLException
        {
        DeleteStatementBuilder deleteStatement = 
            builderFactory.createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_ROLE_USER_REL");
        // Must precede constructQuery so the generated conditions refer to the table being deleted
        // from.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SAM_ROLE_USER_REL");
        getQueryCriteriaBuilderForDatabase()
                .constructQuery(deleteStatement.getWhereClause());
        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
        PreparedStatement s = connection.prepareStatement(deleteStatement
                .getSqlStatement());
        try
            {
            // Values are bound only when the criteria implement QueryCriteriaBoundParameters;
            // otherwise the statement runs with no parameters set.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
                {
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails())
                        .bindParameters(s);
                }
            // The count of deleted rows is not read, so a delete that matches nothing completes
            // silently.
            s.execute();
            }
        finally
            {
            // Closing is attempted even when execute throws; a close error is logged at warn level
            // rather than replacing the original exception.
            try
                {
                s.close();
                }
            catch (SQLException e)
                {
                log.warn("Unable to close statement for SAM_ROLE_USER_REL bulk delete.", e);
                }
            }
        }
    
    }
