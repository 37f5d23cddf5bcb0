/*
 * Runs a callback on a connection taken from the given connection data and commits once the
 * callback returns; try-with-resources closes the connection. An SQLException from the callback
 * propagates without the commit, while a DataAccessException is logged and rewrapped as
 * SQLException.
 */
package com.valmeto.mdm.dba.deala;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class AutonomousTrxUtil {
  private static final Logger LOG = Logger.getLogger(AutonomousTrxUtil.class);

  public static <T> T execute(ConnectionData connd, AutonomousCallable<T> callable) throws SQLException {
    try {
      try (Connection conn = connd.getDatabaseConnection()) {
        LOG.debug("Attempt to get a connection...");

        T result = callable.call(conn);

        if (LOG.isDebugEnabled()) {
          LOG.debug("Affected " + result + " rows. Attempt to commit...");
        }

        conn.commit();

        return result;
      }
    } catch(DataAccessException x) {
      LOG.error("Error executing autonomous sql.", x);
      throw new SQLException("Error executing autonomous sql.", x);
    }
  }
}
