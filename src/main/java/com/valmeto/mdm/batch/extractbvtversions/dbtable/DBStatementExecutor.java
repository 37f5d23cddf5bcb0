/*
 * Runs DBStatements against the database, opening a new connection for each call and closing it
 * through try-with-resources. Each call wraps the connection in a StreamDeala together with the
 * repository. It then picks the argument-free or the bound form, depending on whether the
 * statement has arguments.
 */
package com.valmeto.mdm.batch.extractbvtversions.dbtable;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.dba.deala.StreamDeala;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.sql.Connection;
import java.sql.SQLException;

public class DBStatementExecutor {

	// Constants
	private final ConnectionData connectionData;
	private final MrmRepository repository;

	// Constructor
	public DBStatementExecutor(ConnectionData aConnectionData, MrmRepository aRepository) {
		connectionData = aConnectionData;
		repository = aRepository;
	}

	// ================================================================================================================

	public Integer queryInteger(DBStatement dbStatement) {
		try (Connection connection = connectionData.getDatabaseConnection()) {
			StreamDeala deala = new StreamDeala(connection, repository);
			String sql = dbStatement.getSQL();
			if (dbStatement.getArguments().isEmpty()) {
				return deala.queryInteger(sql);
			} else {
				Object[] arguments = dbStatement.getArgumentsAsArray();
				return deala.queryInteger(sql, arguments);
			}
		} catch (DataAccessException | SQLException e) {
			// Checked data-access and SQL failures become unchecked, so callers such as exists()
			// see a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	public void executeDDL(DBStatement dbStatement) {
		try (Connection connection = connectionData.getDatabaseConnection()) {
			StreamDeala deala = new StreamDeala(connection, repository);
			String sql = dbStatement.getSQL();
			if (dbStatement.getArguments().isEmpty()) {
				deala.execute(sql);
				// Commits explicitly before the connection closes.
				deala.commit();
			} else {
				throw new UnsupportedOperationException("Arguments not allowed in DDL statement");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
