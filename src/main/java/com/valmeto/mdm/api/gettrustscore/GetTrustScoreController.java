/*
 * Holds the state shared by the calls for one trust score request: a database connection, the
 * loaded repository, a Deala accessor built on both, and the base-object row read once at
 * construction. Callers build it, read it through its getters while scoring, and must then call
 * close, which closes only the connection.
 */
package com.valmeto.mdm.api.gettrustscore;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.loader.RepositoryLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public class GetTrustScoreController {
	private static final Logger LOG = Logger.getLogger(GetTrustScoreController.class);

	private final Connection conn;
	private final MrmRepository repos;
	private final Deala deala;
	private final String boTableName;
	private final String boRowidObject;
	private final BaseObjectRow boRow;

	/**
	 * Loads the repository itself, with the same loader flags that GetTrustScore.getTrustScore
	 * uses.
	 */
	public GetTrustScoreController(ConnectionData connectionData, String tableName, String rowIdObject) throws ReposException, DataAccessException, SQLException {
		this(connectionData, new RepositoryLoader().loadRepository(connectionData, true, true, false, false), tableName, rowIdObject);
	}

	public GetTrustScoreController(ConnectionData connectionData, MrmRepository repository, String tableName, String rowIdObject) throws ReposException, DataAccessException, SQLException {
		if (LOG.isTraceEnabled()) {
			LOG.trace(String.format("Initializing get trust score controller. ConnectionData: [%s]; BO Table: %s; BO Rowid: [%s]", connectionData, tableName, rowIdObject));
		}

		this.conn = connectionData.getDatabaseConnection();
		this.repos = repository;
		this.deala = new Deala(conn, repos);
		this.boTableName = tableName;
		this.boRowidObject = rowIdObject;
		// The BO row is read eagerly; if it is null, GetTrustScore returns default (0.0, "")
		// pairs.
		this.boRow = BaseObjectQueries.findBaseObjectByRowid(null, deala, boTableName, rowIdObject);
	}

	public BaseObjectRow getBoRow() {
		return boRow;
	}

	public String getBoRowidObject() {
		return boRowidObject;
	}

	public String getBoTableName() {
		return boTableName;
	}

	public Connection getConn() {
		return conn;
	}

	public MrmRepository getRepos() {
		return repos;
	}

	public Deala getDeala() {
		return deala;
	}

	/**
	 * Errors while closing are logged without the exception and swallowed, so close never throws a
	 * SQLException.
	 */
	public void close() {
		LOG.trace("Closing get trust score controller");
		try {
			conn.close();
		} catch (SQLException e) {
			LOG.error("Error closing connection.");
		}
	}
}
