/*
 * Deletes every C_REPOS_VALID_RULE_COL row matching the query criteria held in the inherited bulk
 * process state, in one statement. commit builds a DELETE for that table, names the table as the
 * criteria's primary table, and lets the criteria builder write the WHERE clause. It then prepares
 * the SQL, binds parameters when the criteria supply them, executes, and closes the statement.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * This class performs bulk delete of data in the C_REPOS_VALID_RULE_COL table
 */
public class ReposValidationRuleColumnBulkDelete 
extends DataObjectBulkProcessAdapter 
implements DataAccessObjectBulkProcessForDatabase {

	public ReposValidationRuleColumnBulkDelete(DataObjectType objectType) {
		super(objectType);
	}

	/**
	 * @return {@link DataObjectType#VALIDATION_RULE_COLUMN}
	 */
	public DataObjectType getDataObjectType() { return DataObjectType.VALIDATION_RULE_COLUMN; }

	private static Logger log = Logger.getLogger(ReposValidationRuleColumnBulkDelete.class);
	
	/* (non-Javadoc)
	 * @see com.torsanor.cmx.server.datalayer.access.DataAccessObjectBulkProcessForDatabase#commit(java.sql.Connection, com.torsanor.util.database.sql.SqlBuilderFactory)
	 */
	public void commit(Connection dbConnection, SqlBuilderFactory sqlBuilderFactory) throws SQLException {

		DeleteStatementBuilder deleteStatement = sqlBuilderFactory.createDeleteStatementBuilder();
		deleteStatement.setTableToDeleteFrom("C_REPOS_VALID_RULE_COL"); 
		// Set before constructQuery, which fills the delete statement's where clause from these
		// same criteria details.
		getQueryCriteriaDetails().setPrimaryTable("C_REPOS_VALID_RULE_COL");
		getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
		
		log.debug("Bulk Delete Statement: "+deleteStatement.getSqlStatement());
		
		// The statement is prepared outside the try, so if preparing fails there is nothing to
		// close.
		PreparedStatement statement = dbConnection.prepareStatement(deleteStatement.getSqlStatement());
		
		try { 
			// Parameters are bound only when the criteria implement QueryCriteriaBoundParameters;
			// otherwise the SQL runs exactly as built.
			if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
				((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
			}

			statement.execute();

		} finally {
			// A close failure is logged as a warning rather than thrown, so it cannot replace an
			// exception from binding or execute.
			try {
				statement.close();
			} catch (SQLException sqle) {
				log.warn("Unable to close statement for VALIDATION_RULE_COLUMN " +
						"bulk delete.", sqle);
			}
		}
		
	}

	

}
