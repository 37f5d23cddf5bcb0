/*
 * Callback run against a supplied JDBC connection, returning a typed result.
 */
package com.valmeto.mdm.dba.deala;

import java.sql.Connection;
import java.sql.SQLException;

public interface AutonomousCallable<T> {
  T call(Connection conn1) throws SQLException;
}
