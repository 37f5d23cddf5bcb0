/*
 * Holds the connection data it was given and, on the first request for JDBC access, builds a
 * JdbcPoolConnectionData from it that is reused for every later request. close() closes that
 * object only if it was ever created. The lazy creation is not synchronized.
 */
package com.valmeto.mdm.util;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.JdbcPoolConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;

import java.sql.Connection;

public class LocalResourceManager {
    private final AbstractConnectionData connData;
    private JdbcPoolConnectionData jdbcConnData;

    public LocalResourceManager(ConnectionData connectionData) {
        // The argument must be an AbstractConnectionData; any other ConnectionData fails here with
        // a ClassCastException.
        connData = (AbstractConnectionData) connectionData;
    }

    public void close() {
        if (jdbcConnData != null) {
            jdbcConnData.close();
        }
    }

    public ConnectionData getConnectionData() {
        return this.connData;
    }

    public Connection getJdbcConnection() throws DataAccessException {
        checkJdbcConnData();

        // Each call asks the shared JdbcPoolConnectionData for a connection.
        return jdbcConnData.getDatabaseConnection();
    }

    public ConnectionData getJdbcConnectionData() {
        checkJdbcConnData();

        return jdbcConnData;
    }

    /**
     * Loads the jdbc jdbcConnPool if necessary.
     */
    private void checkJdbcConnData() {
        if (jdbcConnData == null) {
            jdbcConnData = new JdbcPoolConnectionData(connData);
        }
    }
}
