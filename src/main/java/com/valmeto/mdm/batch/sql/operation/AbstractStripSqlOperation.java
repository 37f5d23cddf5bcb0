/*
 * Applies a per-row DML statement to every row listed for one block. A select reads the block's
 * ROWID_OBJECT values from the block table. Each value is bound as the only parameter of the
 * subclass's getSql statement and added to a batch, and the batch runs once. The affected-row
 * count is then worked out by database type, and the base class commits.
 */
package com.valmeto.mdm.batch.sql.operation;

import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.dba.deala.Deala;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class
		AbstractStripSqlOperation extends AbstractSqlOperation {

	private static final int FETCH_SIZE = 1000;

	private final String stripTable;
	private final String blockTable;
	private final int type;
	private final int concurrency;

	public AbstractStripSqlOperation(String aStripTable, String aBlockTable) {
		this.stripTable = aStripTable;
		this.blockTable = aBlockTable;
		this.type = ResultSet.TYPE_FORWARD_ONLY;
		this.concurrency = ResultSet.CONCUR_READ_ONLY;
	}


	@Override
	public final int executeSql(Connection connection, Deala deala, Long blockNo) {
		String select = getSelectForRowidObject();
		String dml = getSql();
		try (PreparedStatement selectStmt = connection.prepareStatement(select, type, concurrency);
			 PreparedStatement dmlStmt = connection.prepareStatement(dml)) {
			// Asks the driver to fetch 1000 rows per round trip while the batch is built.
			selectStmt.setFetchSize(FETCH_SIZE);
			selectStmt.setLong(1, blockNo);
			try (ResultSet rs = selectStmt.executeQuery()) {
				while (rs.next()) {
					dmlStmt.setString(1, rs.getString(1));
					dmlStmt.addBatch();
				}
			}
			int[] results = dmlStmt.executeBatch();
			return getCount(deala.getDatabaseType(), dmlStmt.getUpdateCount(), results);
		} catch (SQLException e) {
			throw new SqlOperationException(e);
		}
	}

	private String getSelectForRowidObject() {
		StringBuilder select = new StringBuilder();
		select.append("SELECT ROWID_OBJECT FROM ")
			.append(this.blockTable)
			.append(" WHERE BLOCK = ? ");
		return select.toString();
	}

	/**
	 * Oracle uses the statement's update count after the batch, while other databases sum the
	 * per-statement results, e.g. [1, 0, 1] gives 2, and an empty block gives 0.
	 */
	private int getCount(DatabaseType databaseType, int totalRecordsAffected, int... results) {
		int count = 0;
		if (databaseType == DatabaseType.ORACLE) {
			count = totalRecordsAffected;
		} else {
			for (int i = 0; i < results.length; i++) {
				count += results[i];
			}
		}
		return count;
	}

	protected final String getStripTable() {
		return this.stripTable;
	}

}
