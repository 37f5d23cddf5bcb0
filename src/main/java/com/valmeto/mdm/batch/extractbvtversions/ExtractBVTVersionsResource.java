/*
 * Holds the database connection and the StreamDeala built over it for one worker. initialize must
 * run before getDeala, which throws IllegalStateException until the deala exists. The connection
 * is opened first because the deala is built on it, together with the repository taken from the
 * config. release clears the deala and then rolls back and closes the connection, logging SQL
 * errors instead of throwing them, so any work not yet committed is discarded.
 */
package com.valmeto.mdm.batch.extractbvtversions;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.dba.deala.StreamDeala;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

class ExtractBVTVersionsResource {

    private static final Logger LOGGER = LogManager.getLogger(ExtractBVTVersionsResource.class);

    private final ExtractBVTVersionsConfig config;
    private Connection connection;
    private StreamDeala deala;

    ExtractBVTVersionsResource(ExtractBVTVersionsConfig aConfig) {
        config = aConfig;
    }

    void initialize() throws DataAccessException, SQLException {
        LOGGER.debug("Initialize");
        createConnection();
        createDeala();
    }

    private void createConnection() throws DataAccessException, SQLException {
        connection = BatchConnectionFactory.createConnection(config.getDatabaseID());
    }

    private void createDeala() throws SQLException {
        deala = new StreamDeala(connection, config.getRepository());
        deala.setBatchUpdate(true);
    }

    StreamDeala getDeala() {
        LOGGER.debug("Get deala");
        // A null deala means initialize was never called or failed before createDeala ran.
        if (deala == null) {
            throw new IllegalStateException("Resource not initialized");
        }
        return deala;
    }

    void release() {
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
                // Each step has its own try block, so a failed rollback still lets the close run.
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
