/*
 * Deletes matching rows from the C_REPOS_SEQUENCE table in one statement, using the query criteria
 * held by the inherited bulk process adapter. commit builds a delete statement, points the
 * criteria at the table, writes the where clause into the builder, then prepares and executes the
 * SQL on the caller's connection. The connection is neither committed nor closed here.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposSequenceBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase
{
    /**
     * Constructor to create a new ReposSequenceBulkDelete.
     * 
     * @param dataObjectType Value for type
     *
     */
    public ReposSequenceBulkDelete(DataObjectType dataObjectType)
    {
        super(dataObjectType);
    }

    /**
     * Returns SEQUENCE regardless of the type passed to the constructor.
     */
    public DataObjectType getDataObjectType()
    {
        return DataObjectType.SEQUENCE;
    }
    
    private static Logger log = Logger.getLogger(ReposSequenceBulkDelete.class);

    /**
     * Commits the records to be deleted
     * @param connection Connection of statement
     * @param builderFactory sql Factory
     * @exception SQLException 
     */
    public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException {

        DeleteStatementBuilder ds = builderFactory.createDeleteStatementBuilder();
        ds.setTableToDeleteFrom("C_REPOS_SEQUENCE");
        // The primary table is set before constructQuery fills the where clause, so that step sees
        // it.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SEQUENCE");
        getQueryCriteriaBuilderForDatabase().constructQuery(ds.getWhereClause());
        
   		log.debug("Bulk Delete Statement: " +ds.getSqlStatement());
        PreparedStatement statement = connection.prepareStatement(ds.getSqlStatement());
        
        try {
            // Values are bound only when the criteria carry bound parameters. Binding happens
            // after prepare and before execute; otherwise the statement runs exactly as built.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters(statement);
            }
            
            statement.execute();
        } finally {
            // A close failure is only logged as a warning. It is not rethrown, so it neither
            // replaces an exception from execute nor fails a delete that already ran.
            try {
                statement.close();
            } catch (SQLException e) {
                log.warn("Unable to close statement for SEQUENCE bulk delete.", e);
            }
        }
    }
}
