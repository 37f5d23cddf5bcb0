/*
 * Base for running DML outside the caller's transaction. The varargs form wraps a single
 * SqlHelper.executeUpdate call as a callback, and each subclass decides how that callback is run.
 */
package com.valmeto.mdm.dba.deala;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.util.SqlHelper;

abstract class AutonomousDml {
  int executeUpdate(ConnectionData connd, final String sql, final Object... args) throws DmlException {
    return executeUpdate(connd,
                         conn -> SqlHelper.executeUpdate(conn, sql, args));
  }

  abstract <T> T executeUpdate(ConnectionData connd, AutonomousCallable<T> callable) throws DmlException;
}
