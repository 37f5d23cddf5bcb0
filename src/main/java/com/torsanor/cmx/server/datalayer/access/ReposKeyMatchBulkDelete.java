/*
 * Deletes, in one SQL DELETE on a connection the caller supplies, the C_REPOS_KEY_MATCH rows that
 * match the query criteria kept by the adapter base class. commit turns those criteria into the
 * WHERE clause, binds any parameter values, runs the statement and closes it.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposKeyMatchBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {
    public ReposKeyMatchBulkDelete(DataObjectType dataObjectType) {
        super(dataObjectType);
    }
	
    /**
     * Returns KEY_MATCH whatever type was passed to the constructor.
     */
    public DataObjectType getDataObjectType() {
    	return DataObjectType.KEY_MATCH;
    }
    
	/** Apache log4j logger object that logs messages to the application log file. */
	private static Logger log = Logger.getLogger(ReposKeyMatchBulkDelete.class);


	public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException {
        DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
        deleteStatement.setTableToDeleteFrom("C_REPOS_KEY_MATCH");
        // Set before constructQuery writes the criteria into the delete's WHERE clause.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_KEY_MATCH");
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());

        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());

        PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());

        try {
            // Only criteria that carry bound parameters fill the statement's placeholders;
            // criteria of other types bind nothing.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                QueryCriteriaBoundParameters boundCriteria = (QueryCriteriaBoundParameters) getQueryCriteriaDetails();
                boundCriteria.bindParameters(statement);
            }

            statement.execute();
        }
        finally {
            // A failed close is only logged, so it cannot replace an exception thrown by execute;
            // the connection is left open for the caller.
            try {
                statement.close();
            }
            catch (SQLException err) {
                log.warn("Unable to close statement for KEY_MATCH bulk delete.", err);
            }
        }
	}
}
