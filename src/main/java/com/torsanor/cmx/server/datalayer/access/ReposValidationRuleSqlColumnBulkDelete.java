/*
 * Deletes, in one statement, the rows of C_REPOS_VALID_SQL_COL that match the criteria held by the
 * adapter. commit builds the DELETE, has the criteria builder write its WHERE clause, binds
 * parameters when the criteria carry them, and then runs and closes the statement.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposValidationRuleSqlColumnBulkDelete extends
		DataObjectBulkProcessAdapter implements
		DataAccessObjectBulkProcessForDatabase {

	/**
	 * Returns VALIDATION_RULE_SQL_COLUMN whatever type was passed to the constructor.
	 */
	@Override
	public DataObjectType getDataObjectType() {
		return DataObjectType.VALIDATION_RULE_SQL_COLUMN;
	}

	public ReposValidationRuleSqlColumnBulkDelete(DataObjectType dataObjectType) {
		super(dataObjectType);
	}

	@Override
	public void commit(Connection connection, SqlBuilderFactory factory)
			throws SQLException {
		DeleteStatementBuilder delete = factory.createDeleteStatementBuilder();
		delete.setTableToDeleteFrom("C_REPOS_VALID_SQL_COL");
		// The delete target is set as the primary table before constructQuery writes the WHERE
		// clause.
		getQueryCriteriaDetails().setPrimaryTable("C_REPOS_VALID_SQL_COL");
		getQueryCriteriaBuilderForDatabase().constructQuery(
				delete.getWhereClause());

		log.debug("Bulk Delete Statement: " + delete.getSqlStatement());

		PreparedStatement statement = connection.prepareStatement(delete
				.getSqlStatement());

		try {
			// Parameters are bound only when the criteria details implement
			// QueryCriteriaBoundParameters.
			if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
				QueryCriteriaBoundParameters parameters = (QueryCriteriaBoundParameters) getQueryCriteriaDetails();
				parameters.bindParameters(statement);
			}
			statement.execute();
		} finally {
			// The close runs even when binding or execution throws. Because a close failure is
			// caught here, the caller sees the earlier exception.
			try {
				statement.close();
			} catch (SQLException ex) {
				// Failing to close the statement is not fatal; only log it.
				log.warn("Unable to close statement for VALIDATION_RULE_SQL_COLUMN bulk delete.", ex);
			}
		}
	}

	private static Logger log = Logger.getLogger(ReposValidationRuleSqlColumnBulkDelete.class);
}
