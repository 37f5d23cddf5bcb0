/*
 * Runs the end-of-load step on its own thread: run commits the connection given to the constructor
 * and then closes it, logging either failure instead of throwing.
 */
package com.valmeto.mdm.batch.load;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * Commits the transaction on the given connection and closes it.
 */
class BatchLoadCleanupThread extends Thread {
	
	private static final Logger LOG = Logger.getLogger(BatchLoadCleanupThread.class);
    Connection m_conn;
	
	BatchLoadCleanupThread(Connection conn) {
		m_conn=conn;
	}
		
	@Override
	public void run() {
		LOG.info("batch load clean up starts");

		try {
			// A failed commit is only logged, and the finally block still closes the connection.
			m_conn.commit();
		} catch (SQLException x) {
			LOG.error("Error cleaning up.", x);
		} finally {
			if (m_conn != null) {
				try {
					m_conn.close();
				} catch (SQLException e) {
					LOG.error("Error closing connection", e);
				}
			}
		}
		LOG.info("batch load clean up ends");
	}
}
