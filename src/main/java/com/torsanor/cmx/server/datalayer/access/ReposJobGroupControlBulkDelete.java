package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Bulk delete process for rows of the C_REPOS_JOB_GROUP_CONTROL table.
 */
public class ReposJobGroupControlBulkDelete
        extends DataObjectBulkProcessAdapter
        implements DataAccessObjectBulkProcessForDatabase{

    /**
     * @param dataObjectType the data object type passed to the adapter.
     */
    public ReposJobGroupControlBulkDelete(DataObjectType dataObjectType) {
        // The type given here goes to the adapter, but getDataObjectType below always reports
        // JOB_GROUP_CONTROL whatever was passed.
        super(dataObjectType);
    }

    /**
     * @return the data object type this object processes.
     */
    public DataObjectType getDataObjectType() {
        return (DataObjectType.JOB_GROUP_CONTROL);
    }

    /**
     * The logger for this object.
     */
    private static Logger log = Logger.getLogger(ReposJobGroupControlBulkDelete.class);

    /**
     * Deletes all of the rows of data specified by the data object's
     * query criteria details.
     * @param databaseConnection the database connection to use to
     * communicate with the database.
     * @param databaseDialect used to generate the
     * database specific commands.
     * @throws SQLException if any problems occur when communicating with
     * the database.
     */
    public void commit(
            Connection databaseConnection,
            SqlBuilderFactory databaseDialect)
    throws SQLException {
        // Get the database specific delete statement.
        DeleteStatementBuilder tempStatement =
                databaseDialect.createDeleteStatementBuilder();
        tempStatement.setTableToDeleteFrom("C_REPOS_JOB_GROUP_CONTROL");
        // Get the temp statement for the where clause.
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_JOB_GROUP_CONTROL");
        // Runs after setPrimaryTable so the criteria builder writes its conditions against this
        // table into the delete's where clause; reversing the two calls builds the clause without
        // that table name.
        getQueryCriteriaBuilderForDatabase().constructQuery(
                tempStatement.getWhereClause());

        // Logs the SQL text only; bound parameter values are not shown here.
        log.debug("Bulk Delete Statement: " + tempStatement.getSqlStatement());

        // Setup the database calls.
        PreparedStatement preparedQuery = databaseConnection.prepareStatement(
                tempStatement.getSqlStatement());
        // The statement is closed in finally even when binding or execution throws, so a failed
        // delete does not leave a statement open on the shared connection.
        try {
            // If the query criteria details are parametized them assign
            // values to each parameter.
            if (getQueryCriteriaDetails() instanceof
                    QueryCriteriaBoundParameters) {
                ((QueryCriteriaBoundParameters)
                        getQueryCriteriaDetails()).bindParameters(
                                preparedQuery);
            }

            // Execute the query statement.
            preparedQuery.execute();

        } finally {
            // A failure to close is only logged, so it never hides an exception from execute or
            // binding and never turns a successful delete into an error.
            try {
                preparedQuery.close();
            } catch (SQLException e) {
                log.warn("Unable to close statement for JOB_GROUP_CONTROL bulk delete.", e);
            }
        }

    }

}
