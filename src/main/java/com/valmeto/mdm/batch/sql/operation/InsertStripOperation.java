/*
 * Copies a block's rows from the source table into the strip table with one INSERT ... SELECT. The
 * copy is limited to rowids the block table lists for that block, and the inserted count is
 * returned for the base class to commit.
 */
package com.valmeto.mdm.batch.sql.operation;

import com.valmeto.mdm.dba.deala.Deala;

import java.sql.Connection;
import java.sql.SQLException;

public final class InsertStripOperation extends AbstractSqlOperation {

	private final String stripTable;
	private final String blockTable;
	private final String sourceTable;

	public InsertStripOperation(String aStripTable, String aBlockTable, String aSourceTable) {
		this.stripTable = aStripTable;
		this.blockTable = aBlockTable;
		this.sourceTable = aSourceTable;
	}

	@Override
	public String getSqlOperationName() {
		return InsertStripOperation.class.getSimpleName();
	}

	@Override
	public String getSql() {
		// The same list names both the insert targets and the selected values, so both tables need
		// these seven columns and their order matches.
		String columns = "SSA_KEY, ROWID_OBJECT, DATA_ROW, DATA_COUNT, SSA_DATA, INVALID_IND, PREFERRED_KEY_IND";
		StringBuilder dml = new StringBuilder();
		dml.append("INSERT INTO ").append(this.stripTable).append(" ");
		dml.append("( ").append(columns).append(") ");
		dml.append("SELECT ").append(columns).append(" ");
		dml.append("FROM ").append(this.sourceTable).append(" ");
		dml.append("WHERE ROWID_OBJECT IN ( ");
		dml.append("SELECT ROWID_OBJECT FROM ")
				.append(this.blockTable)
				.append(" WHERE BLOCK = ? ");
		dml.append(") ");
		return dml.toString();
	}
	
	
	@Override
	protected int executeSql(Connection connection, Deala deala, Long blockNo) {
		try {
			// The block number goes with the SQL to deala.executeUpdate, and the BLOCK filter
			// holds the statement's only placeholder.
			return deala.executeUpdate(getSql(), blockNo);
		} catch (SQLException e) {
			throw new SqlOperationException(e);
		}
	}

}
