package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <code>ReposGoldenSourceSystemBulkDelete</code> deletes the rows of the
 * <code>C_REPOS_GOLDEN_SOURCE_SYSTEM</code> table that match the query criteria.
 */
public class ReposGoldenSourceSystemBulkDelete extends DataObjectBulkProcessAdapter
                                    implements DataAccessObjectBulkProcessForDatabase {

    public ReposGoldenSourceSystemBulkDelete(DataObjectType objectType) {
        super(objectType);
    }

    /**
     * Use this piece of data to identify the type of the data objects handled
     * by this bulk process.
     */
    @Override
    public DataObjectType getDataObjectType() {
        return DataObjectType.GOLDEN_SOURCE_SYSTEM;
    }

    private static Logger log   =   Logger.getLogger(ReposGoldenSourceSystemBulkDelete.class);

    /**
     * Execute the bulk process as described in the query specification.
     */
    @Override
    public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException {
        /* Build the delete statement. */
        DeleteStatementBuilder deleteStatement =   builderFactory.createDeleteStatementBuilder();
        // The same table name is given to the statement builder and to the criteria details, so
        // the WHERE clause built next refers to the table being deleted from.
        deleteStatement.setTableToDeleteFrom("C_REPOS_GOLDEN_SOURCE_SYSTEM");
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_GOLDEN_SOURCE_SYSTEM");
        // The criteria must be written into the WHERE clause before the SQL text is logged or
        // prepared. If no criteria are added, the statement may delete every row of the table.
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
        
        /* Execute the statement. */
        PreparedStatement   statement   =   connection.prepareStatement(deleteStatement.getSqlStatement());
        // The statement is closed in the finally block even when binding or execution throws. A
        // failure to close is only logged, so it never hides the original exception.
        try {
            /* Bind the parameters. */
            if (getQueryCriteriaDetails()   instanceof   QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters(statement);
            } 
            /* Execute the statement. */
            statement.execute();
        } finally {
            try {
                statement.close();
            } catch (SQLException sqle) {
                log.warn("Unable to close statement for GOLDEN_SOURCE_SYSTEM bulk delete.", sqle);
            }
        }
    }
}
