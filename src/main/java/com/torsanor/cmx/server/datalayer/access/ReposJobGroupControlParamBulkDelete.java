package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Bulk delete process for rows of the C_REPOS_JOB_GROUP_CONTROL_PRM table.
 */
public class ReposJobGroupControlParamBulkDelete
        extends DataObjectBulkProcessAdapter
        implements DataAccessObjectBulkProcessForDatabase {

    /**
     * @param dataObjectType the data object type passed to the adapter.
     */
    public ReposJobGroupControlParamBulkDelete(DataObjectType dataObjectType) {
        // getDataObjectType below always reports JOB_GROUP_CONTROL_PARAM, whatever type is passed
        // to the adapter here.
        super(dataObjectType);
    }

    /**
     * @return the data object type this object processes.
     */
    public DataObjectType getDataObjectType() {
        return (DataObjectType.JOB_GROUP_CONTROL_PARAM);
    }

    /**
     * The logger for this object.
     */
    private static Logger log = Logger.getLogger(
            ReposJobGroupControlParamBulkDelete.class);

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
        tempStatement.setTableToDeleteFrom("C_REPOS_JOB_GROUP_CONTROL_PRM");
        // Get the temp statement for the where clause.
        getQueryCriteriaDetails().setPrimaryTable(
                "C_REPOS_JOB_GROUP_CONTROL_PRM");
        // The primary table must be set before building the where clause so the criteria refer to
        // C_REPOS_JOB_GROUP_CONTROL_PRM, the same table the delete targets.
        getQueryCriteriaBuilderForDatabase().constructQuery(
                tempStatement.getWhereClause());

        log.debug("Bulk Delete Statement: " + tempStatement.getSqlStatement());

        // Setup the database calls.
        PreparedStatement preparedQuery = databaseConnection.prepareStatement(
                tempStatement.getSqlStatement());
        // Parameters are bound only when the criteria support binding; otherwise the where clause
        // is run exactly as built.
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
            // Closing happens on every path, and a close failure is only logged so it cannot
            // replace an exception from binding or execution.
            try {
                preparedQuery.close();
            } catch (SQLException e) {
                // A warning alone is logged; the delete result is unaffected by a failed close.
                log.warn("Unable to close statement for JOB_GROUP_CONTROL_PARAM bulk delete.", e);
            }
        }

    }

}
