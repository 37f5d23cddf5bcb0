/*
 * Builds and runs one SQL DELETE on C_REPOS_USER_MERGE_ASSIGNMENTS whose WHERE clause comes from
 * the inherited query criteria. commit names the primary table on those criteria, has the criteria
 * builder write the clause, binds any parameters, executes, and then closes the statement.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposUserMergeAssignmentsBulkDelete extends DataObjectBulkProcessAdapter 
  implements DataAccessObjectBulkProcessForDatabase {

  public ReposUserMergeAssignmentsBulkDelete(DataObjectType pDataObjectType) {
    super(pDataObjectType);
  }

  /**
   * Returns USER_MERGE_ASSIGNMENTS whatever type was passed to the constructor.
   */
  public DataObjectType getDataObjectType() {
      return DataObjectType.USER_MERGE_ASSIGNMENTS;
  }

  private static Logger log = Logger.getLogger(ReposUserMergeAssignmentsBulkDelete.class);
  
  /**
   * Deletes all C_REPOS_USER_MERGE_ASSIGNMENTS rows matching the query criteria.
   */
  public void commit(Connection pConnection, SqlBuilderFactory pBuilderFactory) throws SQLException {
    PreparedStatement statement = null;

          DeleteStatementBuilder q = pBuilderFactory.createDeleteStatementBuilder();
          q.setTableToDeleteFrom("C_REPOS_USER_MERGE_ASSIGNMENTS");
          
          // The primary table is set before the criteria builder writes into q's WHERE clause.
          getQueryCriteriaDetails().setPrimaryTable("C_REPOS_USER_MERGE_ASSIGNMENTS");
          getQueryCriteriaBuilderForDatabase().constructQuery(q.getWhereClause());
          log.debug("Bulk Delete Statement: " + q.getSqlStatement());
          statement = pConnection.prepareStatement(q.getSqlStatement());
          try {
              // Only criteria implementing QueryCriteriaBoundParameters fill the placeholders;
              // other criteria run the statement as built.
              if(getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
                  ((QueryCriteriaBoundParameters)getQueryCriteriaDetails()).bindParameters(statement);
              }
              statement.execute();
          }
          finally {
            try {
                statement.close();
            }
            catch(SQLException e) {
                log.warn("Unable to close statement for USER_MERGE_ASSIGNMENTS bulk delete.", e);
            }
          }
  }

}
