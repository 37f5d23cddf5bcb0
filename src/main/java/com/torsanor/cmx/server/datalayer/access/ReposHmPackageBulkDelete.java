package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * <code>ReposHmPackageBulkDelete</code> - an object that deletes multiple
 * HM_PACKAGE rows matching the query criteria in one statement.
 * 
 */
public class ReposHmPackageBulkDelete extends DataObjectBulkProcessAdapter
		implements DataAccessObjectBulkProcessForDatabase {

	/**
	 * Create a new data object bulk object with the specified data object type.
	 * 
	 * @param type
	 *            The data object type to create the bulk delete object for.
	 * 
	 */
	public ReposHmPackageBulkDelete(DataObjectType type) {
		super(type);
	}

	/**
	 * Obtain the type of data objects for which the object implements bulk
	 * delete.
	 * 
	 * @return the data object type.
	 * 
	 */
	public DataObjectType getDataObjectType() {
		return DataObjectType.HM_PACKAGE;
	}
	
	private static Logger log = Logger
	.getLogger(ReposHmPackageBulkDelete.class);


	/**
	 * Perform the delete of the data objects matching the query criteria.
	 * 
	 * @param connection
	 *            The connection to commit the changes with.
	 * @param builderFactory
	 *            The builder factory to get the sql statement builders to build
	 *            the statements with.
	 * @throws SQLException
	 *             thrown if there is an issue while committing the objects.
	 */
	public void commit(Connection connection, SqlBuilderFactory builderFactory)
			throws SQLException {
		DeleteStatementBuilder deleteStatement = builderFactory
				.createDeleteStatementBuilder();
		deleteStatement
				.setTableToDeleteFrom("C_REPOS_HM_PKG");
		// set the where clause.
		getQueryCriteriaDetails().setPrimaryTable(
				"C_REPOS_HM_PKG");
		// The where clause is built from the query criteria against C_REPOS_HM_PKG, set as the
		// primary table just above.
		getQueryCriteriaBuilderForDatabase().constructQuery(
				deleteStatement.getWhereClause());
		log.debug("Bulk Delete Statement: "
				+ deleteStatement.getSqlStatement());
		PreparedStatement statement = connection.prepareStatement(deleteStatement
				.getSqlStatement());
		try {
			// Only criteria with bound parameters need values set; otherwise the SQL text is
			// complete as it stands.
			if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
				((QueryCriteriaBoundParameters) getQueryCriteriaDetails())
						.bindParameters(statement);
			}
			statement.execute();
		} finally {
			try {
				// A close failure is only logged so it never hides an error from the delete
				// itself.
				statement.close();
			} catch (SQLException e) {
				log
						.warn(
								"Unable to close statement for HM_PACKAGE bulk delete.",
								e);
			}
		}

	}
}
