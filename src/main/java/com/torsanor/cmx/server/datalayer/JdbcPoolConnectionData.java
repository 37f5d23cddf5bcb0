/*
 * Serves connections from a JdbcConnectionPool built over this object's settings, which are copied
 * from another connection description, instead of opening a new connection on each request.
 */
package com.torsanor.cmx.server.datalayer;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.util.JdbcConnectionPool;

import java.sql.Connection;

public class JdbcPoolConnectionData extends JdbcConnectionData {
	private static final long serialVersionUID = 1L;

	/**
	 * Field initializers run after the superclass constructor, so the pool receives this object
	 * with its settings already copied.
	 */
	private final JdbcConnectionPool connPool = new JdbcConnectionPool(this);

	@SuppressWarnings("nls")
	public JdbcPoolConnectionData(final AbstractConnectionData connData) {
		super(connData.getDatabaseHost(), connData.getDatabaseServer(), connData.getDatabaseName(), connData.getDatabaseType(),
				connData.getDriverClassName(), connData.getConnectionUrl(), connData.isSidConnectionType(),
				connData.getDatabaseUserName(), connData.getDatabasePassword(), connData.getConnectionProperties(), connData.getDdmConnectionUrl());
	}

	/**
	 * Closes the pool that backs getDatabaseConnection.
	 */
	public void close() {
		connPool.close();
	}

	/**
	 * Gets a connection from the connection pool.
	 * @return a pooled connection
	 */
	@Override
	public Connection getDatabaseConnection() throws DataAccessException {
		// Because this override replaces the inherited method, the inherited
		// startSingleTransaction also takes its shared connection from the pool.
		return connPool.getConnection();
	}

}
