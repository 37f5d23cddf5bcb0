/*
 * Holds one worker's database connection and the StreamDeala built on it. initialize must run
 * before getDeala, which otherwise throws IllegalStateException. release clears the deala, then
 * rolls back and closes the connection.
 */
package com.valmeto.mdm.loadbalance;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class WorkerResource {
	
	private static final Logger LOGGER = LogManager.getLogger(WorkerResource.class);
	
	private final String databaseID;
	private final MrmRepository repository;
	private Connection connection;
	private StreamDeala deala;
	
	public WorkerResource(String aDatabaseID, MrmRepository aRepository) {
		super();
		
		databaseID = aDatabaseID;
		repository = aRepository;
	}

	public void initialize() throws DataAccessException, SQLException {
		LOGGER.debug("Initialize");
		
		createConnection();
		// The order matters, because the deala is constructed with the connection opened just
		// before it.
		createDeala();
	}

	private void createConnection() throws DataAccessException, SQLException {
		connection = BatchConnectionFactory.createConnection(databaseID);
	}

	private void createDeala() throws SQLException {
		deala = new StreamDeala(connection, repository);
		// Batch update mode is switched on for every deala made here.
		deala.setBatchUpdate(true);
	}
	
	public StreamDeala getDeala() {
		LOGGER.debug("Get deala");
		if (deala == null) {
			throw new IllegalStateException("Resource not initialized");
		}
		
		return deala;
	}

	public void release() {
		LOGGER.debug("Release");
		closeDeala();
		closeConnection();
	}
	
	private void closeDeala() {
		if (deala != null) {
			deala.clear();
		}
	}

	private void closeConnection() {
		if (connection != null) {
			try {
				// Rolling back before closing discards any uncommitted work. Each step logs its
				// own SQLException, so close still runs if rollback fails.
				connection.rollback();
			} catch (SQLException e) {
				LOGGER.warn(e);
			}
			try {
				connection.close();
			} catch (SQLException e) {
				LOGGER.warn(e);
			}
		}
	}

}
