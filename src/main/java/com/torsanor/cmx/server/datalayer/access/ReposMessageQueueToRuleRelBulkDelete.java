package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Bulk Delete Object for the MessageQueueToRuleRel data type.
 */
public class ReposMessageQueueToRuleRelBulkDelete extends DataObjectBulkProcessAdapter
        implements DataAccessObjectBulkProcessForDatabase {
    /**
     * Create a default instance of the bulk delete object.
     *
     * @param dataObjectType The dataObjectType that this object is associated with.
     */
    public ReposMessageQueueToRuleRelBulkDelete(DataObjectType dataObjectType) {
        super(dataObjectType);
    }

    /**
     * Get the data object type.
     *
     * @return The MESSAGE_QUEUE_TO_RULE_REL data object type.
     */
    @Override
    public DataObjectType getDataObjectType() {
        return DataObjectType.MESSAGE_QUEUE_TO_RULE_REL;
    }

    /**
     * Our log
     */
    private static Logger log = Logger.getLogger(ReposMessageQueueToRuleRelBulkDelete.class);

    /**
     * Commit the bulk delete operation to the database.
     *
     * @param dbConnection  The database connection to use.
     * @param dbBuilder     The database builder factory to use.
     */
    @Override
    public void commit(Connection dbConnection, SqlBuilderFactory dbBuilder)
            throws SQLException {
        //
        // Create the statement to perform the bulk delete.
        //
        DeleteStatementBuilder deleteQuery = dbBuilder.createDeleteStatementBuilder();
        // The bulk delete works on this table only; the rows to remove come from the query
        // criteria built up on this object.
        deleteQuery.setTableToDeleteFrom(ReposMessageQueueToRuleRelDataAccessObject.C_REPOS_MQ_QUEUE_RULE_REL);

        // The primary table must be set before the where clause is built, so the criteria columns
        // resolve against this table.
        getQueryCriteriaDetails().setPrimaryTable(ReposMessageQueueToRuleRelDataAccessObject.C_REPOS_MQ_QUEUE_RULE_REL);
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteQuery.getWhereClause());

        //
        // Perform the delete statement.
        //
        log.debug("Bulk Delete Statement: " + deleteQuery.getSqlStatement());
        // The statement is prepared from the SQL after the where clause is filled in, so bound
        // parameters line up with the criteria.
        PreparedStatement sqlStatement = dbConnection.prepareStatement(deleteQuery.getSqlStatement());
        try {
            // Only criteria that carry bound parameters get them bound; other criteria put their
            // values straight into the SQL text.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails()).bindParameters(sqlStatement);
            }
            sqlStatement.execute();
        } finally {
            //
            // Close the statement.
            //
            try {
                // A failure to close is logged and swallowed, so it never hides an exception
                // thrown by execute.
                sqlStatement.close();
            } catch (SQLException e) {
                log.warn("Unable to close statement for MESSAGE_QUEUE_TO_RULE_REL bulk delete.", e);
            }
        }
    }
}
