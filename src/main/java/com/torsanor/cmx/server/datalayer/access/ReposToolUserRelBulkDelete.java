/*
 * Deletes every C_REPOS_TOOL_USER_REL row that matches the query criteria held by the base
 * adapter. commit builds the DELETE statement from the SQL builder factory and lets the criteria
 * builder write its WHERE clause. It then prepares the statement on the given connection, binds
 * parameters when the criteria carry them, executes it and closes the statement.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

//CHECKSTYLE:OFF

public class ReposToolUserRelBulkDelete extends DataObjectBulkProcessAdapter implements DataAccessObjectBulkProcessForDatabase {

  public ReposToolUserRelBulkDelete(DataObjectType dataObjectType) {
    super(dataObjectType);
  }

  public DataObjectType getDataObjectType() {
    // Returns TOOL_USER_REL whatever type was passed to the constructor.
    return DataObjectType.TOOL_USER_REL;
  }


  private static Logger log = Logger.getLogger(ReposToolUserRelBulkDelete.class);

  public void commit(Connection connection, SqlBuilderFactory sqlBuilderFactory) throws SQLException {
    DeleteStatementBuilder deleteStatement = sqlBuilderFactory.createDeleteStatementBuilder();
    deleteStatement.setTableToDeleteFrom("C_REPOS_TOOL_USER_REL");
    // The criteria's primary table is set to the same table before the WHERE clause is built from
    // the criteria.
    this.getQueryCriteriaDetails().setPrimaryTable("C_REPOS_TOOL_USER_REL");
    this.getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.getWhereClause());
    log.debug("Bulk Delete Statement: "+deleteStatement.getSqlStatement());

    PreparedStatement statement = connection.prepareStatement(deleteStatement.getSqlStatement());
    try {
      // Parameters are bound before execute; criteria without bound parameters run as the
      // statement text stands.
      if(this.getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
        ((QueryCriteriaBoundParameters)this.getQueryCriteriaDetails())
          .bindParameters(statement);
      } // end if "there are bound parameters in the criteria"
      statement.execute();
    } finally {
      // A failure to close is only logged, so it never replaces an exception thrown by binding or
      // execution.
      try {
        statement.close();
      } catch(SQLException exception) {
        log.warn("Unable to close statement for TOOL_USER_REL bulk delete.", exception);
      } // end try-catch "close statement"
    } // end try-finally "statement cleanup"
  } // end method "commit"

}
