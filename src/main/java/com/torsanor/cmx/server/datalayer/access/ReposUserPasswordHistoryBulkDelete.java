package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Bulk delete process to delete instances of
 * {@code DataObjectType.USER_PASSWORD_HISTORY} objects.
 * 
 */
public class ReposUserPasswordHistoryBulkDelete extends DataObjectBulkProcessAdapter 
                                      implements DataAccessObjectBulkProcessForDatabase {

    /**
     * Default and only constructor.
     * 
     * @param desiredDataObjectType
     *            The data object type to delete
     */
    public ReposUserPasswordHistoryBulkDelete(DataObjectType desiredDataObjectType) {
        // Stores the given type in the superclass, but getDataObjectType always returns USER_PASSWORD_HISTORY
        // whatever was passed.
        super(desiredDataObjectType);
    }

    /** {@inheritDoc} */
    public DataObjectType getDataObjectType() {
        // This is hard-coded, so a bulk delete built with any other type still reports and deletes
        // password history rows.
        return DataObjectType.USER_PASSWORD_HISTORY;
    }

    private static Logger log = Logger.getLogger(ReposUserPasswordHistoryBulkDelete.class);

    /** {@inheritDoc} */
    public void commit(Connection connection, SqlBuilderFactory builderFactory) throws SQLException {
        // Build the delete statement
        DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
        // Table name and primary table must match so the criteria build a where clause against the
        // deleted table.
        deleteStatement.setTableToDeleteFrom("C_REPOS_USER_PASSWORD_HISTORY");
        getQueryCriteriaDetails().setPrimaryTable("C_REPOS_USER_PASSWORD_HISTORY");
        // Criteria are written into the delete's where clause; with no criteria the delete may
        // cover the whole table.
        getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
        // Logs the SQL with placeholders, not the bound values.
        log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());

        // Prepare and execute the statement
        PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
        // The statement is prepared before the try, so a failure in prepareStatement leaves
        // nothing to close. Once prepared, it is always closed.
        try {
            // Only criteria that carry bound parameters are bound; other criteria must already be
            // literal in the SQL.
            if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
                ((QueryCriteriaBoundParameters) getQueryCriteriaDetails())
                        .bindParameters(statement);
            // The result and the number of deleted rows are not checked, so deleting no rows is
            // not an error.
            statement.execute();
        } finally {
            // A close failure is only logged so it does not hide an exception from execute.
            try {
                statement.close();
            } catch (SQLException exc) {
                log.warn("Unable to close statement for USER_PASSWORD_HISTORY bulk delete.", exc);
            }
        }
    }
}
