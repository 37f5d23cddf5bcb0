/*
 * Deletes every row of C_REPOS_USER that matches the query criteria held by the adapter
 * superclass, in a single DELETE statement. commit points the criteria at that table, lets the
 * criteria builder fill the WHERE clause, binds parameters when the criteria carry them, and then
 * runs the statement.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;

public class ReposUserInDatabaseBulkDelete extends DataObjectBulkProcessAdapter 
										   implements DataAccessObjectBulkProcessForDatabase {

	public ReposUserInDatabaseBulkDelete(DataObjectType type) {
		super(type);
	}
	
	/**
	 * Always reports USER_IN_DATABASE, whatever type was passed to the constructor.
	 */
	public DataObjectType getDataObjectType() {
		return DataObjectType.USER_IN_DATABASE;
	}

    private static org.apache.log4j.Logger log = org.apache.log4j.Logger.getLogger(ReposUserInDatabaseBulkDelete.class);

	public void commit(java.sql.Connection connection, com.torsanor.util.database.sql.SqlBuilderFactory factory) throws java.sql.SQLException {
		DeleteStatementBuilder deleteStatement = factory.createDeleteStatementBuilder();
		deleteStatement.setTableToDeleteFrom("C_REPOS_USER");

		//set Table on the QueryCriteriaDetails...
		getQueryCriteriaDetails().setPrimaryTable("C_REPOS_USER");
		getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());

		log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());	
		// Prepared before the try, so if preparing fails there is no statement to close.
		java.sql.PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
		try {
			// Only criteria that implement QueryCriteriaBoundParameters bind values; other
			// criteria run with nothing bound.
			if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
				((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);	
			}
			statement.execute();
		} finally {
			try {
				statement.close();
			} catch(java.sql.SQLException e) {
				log.warn("Unable to close statement for USER_IN_DATABASE bulk delete.", e);
			}
		}
	}

}
