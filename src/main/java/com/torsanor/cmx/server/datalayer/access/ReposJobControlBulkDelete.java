package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The bulk delete process class for the JOB_CONTROL table.
 */
public class ReposJobControlBulkDelete extends DataObjectBulkProcessAdapter
  implements DataAccessObjectBulkProcessForDatabase {

  /** Get the data object type for this class */  
  public DataObjectType getDataObjectType() {
    return DataObjectType.JOB_CONTROL;
  }
  
  /** 
   * Constructor 
   * @param typeCode DataObjectType that categorizes the data object
   */
  public ReposJobControlBulkDelete(
      DataObjectType typeCode) {
    super(typeCode);
  }
  /** Log4j Logger */
  private static Logger log = Logger.getLogger(
      ReposJobControlBulkDelete.class);

  /**
   * The statement deletes every job control row that matches the criteria; with no criteria, the
   * where clause is built from whatever the builder produces.
   */
  public void commit(Connection connection, SqlBuilderFactory builderFactory)
      throws SQLException {
    DeleteStatementBuilder deleteStatement =
        builderFactory.createDeleteStatementBuilder();
    deleteStatement.setTableToDeleteFrom(
      "C_REPOS_JOB_CONTROL"
    );
    // The primary table is set before the where clause is built, so the criteria resolve their
    // columns against this table.
    getQueryCriteriaDetails().setPrimaryTable(
      "C_REPOS_JOB_CONTROL"
    );
    getQueryCriteriaBuilderForDatabase().constructQuery(
      deleteStatement.getWhereClause()
    );

    log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());

    PreparedStatement statement =
        connection.prepareStatement(deleteStatement.getSqlStatement());
    try {
      // Depending on the filter type, parameters may need to be bound
      if(getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
        ((QueryCriteriaBoundParameters)getQueryCriteriaDetails())
            .bindParameters(statement);
      }
      statement.execute();
    }
    finally {
      // A failure to close the statement is only logged, so it never hides an exception thrown by
      // execute.
      try {
        statement.close();
      }
      catch(SQLException ex) {
        log.warn("Unable to close statement for JOB_CONTROL bulk delete.", ex);
      }
    }
  }
}
