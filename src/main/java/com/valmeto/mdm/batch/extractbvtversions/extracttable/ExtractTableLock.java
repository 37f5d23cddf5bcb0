package com.valmeto.mdm.batch.extractbvtversions.extracttable;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.dba.deala.Deala;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Intent to only grant access to extract table job to avoid concurrent operations.
 * When acquire it keeps a connection opened and create a row lock within a transaction
 * The lock is released when the connection is released allowing concurrent extract table jobs to start. 
 *
 */
class ExtractTableLock {
	private static final Logger LOGGER = LogManager.getLogger(ExtractTableLock.class);

	private final ConnectionData connectionData;
	private Connection connection;

	ExtractTableLock(final ConnectionData aConnectionData) {
		connectionData = aConnectionData;
	}

	void initializeConnection() {
		LOGGER.info("Initialize connection");
		try {
			connection = connectionData.getDatabaseConnection();
		} catch (final DataAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Rolls back before closing so any pending row lock is released; failures are only logged so
	 * the connection is always dropped.
	 */
	void closeConnection() {
		LOGGER.info("Close connection");
		if(connection != null) {
			try {
				connection.rollback();
			} catch(final Exception e) {
				LOGGER.warn(e);
			}
		}
		if(connection != null) {
			try {
				connection.close();
			} catch(final Exception e) {
				LOGGER.warn(e);
			}
		}
		connection = null;
	}

	void acquireLock() {
		LOGGER.info("Acquire lock");
		if(connection == null) {
			throw new IllegalStateException("Class not initialized correctly");
		}

		final Deala deala = new Deala(connection);

		// Obtain write lock through db row to avoid concurrent jobs to start
		deala.executeUpdate("UPDATE C_REPOS_DB_RELEASE SET DEBUG_IND = DEBUG_IND");
	}

	void releaseLock() {
		LOGGER.info("Release lock");
		if(connection == null) {
			throw new IllegalStateException("Class not initialized correctly");
		}

		// Roll back to release the row lock that was made on acquireLock
		try {
			connection.rollback();
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
