/*
 * Wraps each SQL step in one transaction: subclasses do the work in executeSql, then
 * applyToDatabase commits, or rolls back and throws SqlOperationException on failure.
 */
package com.valmeto.mdm.batch.sql.operation;

import com.valmeto.mdm.dba.deala.Deala;

import java.sql.Connection;
import java.sql.SQLException;

abstract class AbstractSqlOperation implements SqlOperation {

	@Override
	public final int applyToDatabase(Connection connection, Deala deala, Long blockNo) {
		try {
			int noOfRowsAffected = executeSql(connection, deala, blockNo);
			connection.commit();
			return noOfRowsAffected;
		} catch (SQLException e) {
			// executeSql declares no SQLException, so this path is reached by a failed commit; a
			// failed rollback is attached to it as suppressed.
			doRollback(connection, e);
			throw new SqlOperationException(e);
		} catch (SqlOperationException e) {
			try {
				connection.rollback();
			} catch (SQLException e1) {
				e.addSuppressed(e1);
			}
			throw e;
		}
	}


	protected abstract int executeSql(Connection connection, Deala deala, Long blockNo);

	private void doRollback(Connection connection, SQLException e) {
		try {
			connection.rollback();
		} catch (SQLException e1) {
			e.addSuppressed(e1);
		}
	}

}
