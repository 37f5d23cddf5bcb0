/*
 * Runs caller-supplied SQL for a block through deala.executeUpdate, passing the block number with
 * it, and returns that call's result for the base class to commit or roll back.
 */
package com.valmeto.mdm.batch.sql.operation;

import com.valmeto.mdm.dba.deala.Deala;

import java.sql.Connection;
import java.sql.SQLException;

public final class PureSqlOperation extends AbstractSqlOperation {

	private final String sql;

	public PureSqlOperation(String aSql) {
		this.sql = aSql;
	}

	@Override
	public String getSqlOperationName() {
		return PureSqlOperation.class.getSimpleName();
	}

	@Override
	public String getSql() {
		return this.sql;
	}
	
	
	@Override
	public int executeSql(Connection connection, Deala deala, Long blockNo) {
		try {
			return deala.executeUpdate(this.sql, blockNo);
		} catch (SQLException e) {
			throw new SqlOperationException(e);
		}
	}

}
