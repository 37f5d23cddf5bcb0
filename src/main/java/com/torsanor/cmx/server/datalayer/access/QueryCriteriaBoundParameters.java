package com.torsanor.cmx.server.datalayer.access;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * A QueryCriteria implementing this interface can be used with queries which use bound/prepared statements.
 *
 */
public interface QueryCriteriaBoundParameters
{
  /**
   * Callback that allows the QueryCriteria to set any bound parameters in the prepared statement.
   * The query criteria is expected to know in which order these parameters are set.
   *
   * @param stmt
   * @throws SQLException
   */
  public void bindParameters(PreparedStatement stmt) throws SQLException;
}
