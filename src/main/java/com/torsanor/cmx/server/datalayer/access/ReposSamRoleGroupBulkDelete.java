/*
 * Deletes, in one statement, the C_REPOS_SAM_ROLE_GROUP rows matched by the query criteria held in
 * the base adapter. commit builds a DELETE, points the criteria at the table, lets the criteria
 * builder write the WHERE clause, then prepares, binds and runs it on the caller's connection.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposSamRoleGroupBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {
	public ReposSamRoleGroupBulkDelete(DataObjectType dataObjectType) {
		super(dataObjectType);
	}
	
	/**
	 * Returns SAM_ROLE_GROUP whatever type was passed to the constructor.
	 */
	public DataObjectType getDataObjectType() {
        return DataObjectType.SAM_ROLE_GROUP;
    }

	private static Logger log = Logger.getLogger (ReposSamRoleGroupBulkDelete.class);

	public void commit (Connection connection, SqlBuilderFactory builderFactory) throws SQLException {
		DeleteStatementBuilder deleteStatement = builderFactory.createDeleteStatementBuilder();
		deleteStatement.setTableToDeleteFrom("C_REPOS_SAM_ROLE_GROUP");
		// Set before constructQuery, which writes the WHERE clause into the delete builder.
		getQueryCriteriaDetails().setPrimaryTable("C_REPOS_SAM_ROLE_GROUP");
		
		getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
		
		log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
		PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
		try
		{
			// Bind all the parameters in the where clause.
			if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters)
				((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
			// Values are bound only when the criteria implement QueryCriteriaBoundParameters;
			// otherwise the clause runs as built.
			statement.execute();
		}
		finally
		{
			// The close error is logged, not thrown, so it cannot mask an exception from execute.
			try
			{
				statement.close();
			}
			catch (SQLException e)
			{
				log.warn("Unable to close statement for SAM_ROLE_GROUP bulk delete.", e);
			}
		}
	}
}
