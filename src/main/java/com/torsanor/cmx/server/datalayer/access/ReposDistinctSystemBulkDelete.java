/*
 * Deletes every DISTINCT_SYSTEM repository row matching the query criteria held by the base class
 * in one DELETE statement. commit builds the statement, fills its WHERE clause from the criteria,
 * binds parameters when the criteria carry them, and executes it on the given connection.
 */
package com.torsanor.cmx.server.datalayer.access;

import com.torsanor.util.database.sql.DeleteStatementBuilder;
import com.torsanor.util.database.sql.SqlBuilderFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class ReposDistinctSystemBulkDelete
    extends DataObjectBulkProcessAdapter
    implements DataAccessObjectBulkProcessForDatabase {

  public ReposDistinctSystemBulkDelete(DataObjectType dataObjectType) {
    super(dataObjectType);
  }

  /**
   * Always reports DISTINCT_SYSTEM, whatever type was passed to the constructor.
   */
  public DataObjectType getDataObjectType() {
    return DataObjectType.DISTINCT_SYSTEM;
  }

  private static Logger log = Logger.getLogger(ReposDistinctSystemBulkDelete.class);

  public void commit(Connection deleteConnection, SqlBuilderFactory factory) throws
      SQLException {
    DeleteStatementBuilder deleteStatement =
        factory.createDeleteStatementBuilder();
    deleteStatement.setTableToDeleteFrom("C_REPOS_DISTINCT_SYSTEM");
    // The criteria get their primary table before constructQuery writes the WHERE clause.
    getQueryCriteriaDetails().setPrimaryTable("C_REPOS_DISTINCT_SYSTEM");
    getQueryCriteriaBuilderForDatabase().constructQuery(deleteStatement.
                                                        getWhereClause());

    log.debug("Bulk Delete Statement: " + deleteStatement.getSqlStatement());
    PreparedStatement deleteSt =
        deleteConnection.prepareStatement(deleteStatement.getSqlStatement());
    try {
      // Only criteria that implement QueryCriteriaBoundParameters get parameters bound; other
      // criteria run the statement as built.
      if (getQueryCriteriaDetails() instanceof QueryCriteriaBoundParameters) {
        ( (QueryCriteriaBoundParameters) getQueryCriteriaDetails()).
            bindParameters(deleteSt);
      }

      deleteSt.execute();
    } finally {
      try {
        deleteSt.close();
      } catch (SQLException e) {
        log.warn("Unable to close statement for DISTINCT_SYSTEM bulk delete.",
                 e);
      }
    }
  }
}
