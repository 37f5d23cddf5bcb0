/*
 * Rebuilds the strip rows of one block under a row lock. It reads the block's ROWID_OBJECT values,
 * locks those base object rows, deletes their strip rows in a batch, re-copies the block's rows
 * from the source table, commits and releases the lock. Every failure after the lock is taken
 * releases it before throwing SqlOperationException. The count returned is the number of rows
 * inserted, not deleted.
 */
package com.valmeto.mdm.batch.sql.operation;

import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.valmeto.mdm.dba.deala.CmxLock;
import com.valmeto.mdm.dba.deala.CmxLockException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.RowsLocker;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/*
 * complete strip table update 
 */
public class DeleteInsertWithLockStripOperation extends AbstractSqlOperation {

	private static Logger LOG = Logger.getLogger(DeleteInsertWithLockStripOperation.class);
	private static final int FETCH_SIZE = 1000;

	private final String stripTable;
	private final String blockTable;
	private final String sourceTable;
	private final String boTable;
	/**
	 * Supplies the primary key used both as the lock target and to build the lock name.
	 */
	private ReposBaseObject bo;

	public DeleteInsertWithLockStripOperation(String aStripTable, String aBlockTable, String aSourceTable,
			String baseObject, ReposBaseObject bo) {
		this.stripTable = aStripTable;
		this.blockTable = aBlockTable;
		this.sourceTable = aSourceTable;
		this.boTable = baseObject;
		this.bo = bo;
	}

	@Override
	public String getSqlOperationName() {
		return DeleteInsertWithLockStripOperation.class.getSimpleName();
	}

	@Override
	public String getSql() {
		return null;
	}

	@Override
	protected int executeSql(Connection connection, Deala deala, Long blockNo) {
		String sql = getSelectForRowidObject();
		ResultSet rs = null;
		// The rowids are kept in memory because both the lock filter and the delete batch need
		// them.
		List<String> rowidList = new ArrayList<>();
		try {
			try (PreparedStatement ps = connection.prepareStatement(sql)) {
				ps.setFetchSize(FETCH_SIZE);
				ps.setLong(1, blockNo);
				rs = ps.executeQuery();
				while(rs.next()) {
					rowidList.add(rs.getString("ROWID_OBJECT"));
				}
			}
		} catch (SQLException e) {
			throw new SqlOperationException(e);
		} finally {
			try {
				if (rs != null && !rs.isClosed()) {
					rs.close();
				}
			}catch (SQLException e) {
				LOG.warn("unable to close result set");
			}
		}
		
		// The lock is taken before any strip row changes, so the delete and insert run while these
		// rows are held.
		String lockGroup = applyRowLock(rowidList, deala, blockNo);
		
		/*
		 * Delete from strip table
		 */
		
		try {
			try (PreparedStatement ps = connection.prepareStatement(getDeleteSql())) {
				for (String rowid : rowidList) {
					ps.setString(1, rowid);
					ps.addBatch();
				}
				// The delete and the insert pick rows from the same block table, so each deleted
				// rowid is copied back if the source table has it.
				ps.executeBatch();
			}
		} catch (SQLException e) {
			removeLock(lockGroup, deala);
			throw new SqlOperationException(e);
		}
		
		/*
		 * insert into strip table
		 */
		int rowsAdded = 0;
		try {
			try (PreparedStatement ps = connection.prepareStatement(getInsertSql())) {
				ps.setLong(1, blockNo);
				ps.execute();
				// The update count of the single INSERT ... SELECT becomes the method's result.
				rowsAdded = ps.getUpdateCount();
			}
		} catch (SQLException e) {
			removeLock(lockGroup, deala);
			throw new SqlOperationException(e);
		}
		
		try {
			// Committed here so the data change is committed before the lock is released;
			// applyToDatabase then commits again.
			connection.commit();
		} catch (SQLException e) {
			LOG.error("Error while commiting data");
			removeLock(lockGroup, deala);
			throw new SqlOperationException(e);
		}
		removeLock(lockGroup, deala);
		return rowsAdded;
	}

	/**
	 * Releases the whole lock group and rethrows a lock failure as SqlOperationException.
	 */
	private void removeLock(String lockGroup, Deala deala) {
		try {
			CmxLock.release_locks(deala, lockGroup, false);
		} catch (CmxLockException e) {
			throw new SqlOperationException(e);
		}
	}

	private String getDeleteSql() {
		StringBuilder dml = new StringBuilder();
		dml.append("DELETE FROM ").append(this.stripTable).append(" ");
		dml.append("WHERE ROWID_OBJECT = ?");
		return dml.toString();
	}

	private String getInsertSql() {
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

	/**
	 * Builds a filter with one placeholder per rowid, e.g. three rowids give " ROWID_OBJECT in (
	 * ?,?,? ) ", and binds the list as its parameters. The lock name is the second dot-separated
	 * part of the primary key plus the block number, so key "A.B" and block 7 give "B7". A key
	 * without a dot throws ArrayIndexOutOfBoundsException.
	 */
	private String applyRowLock(List<String> rowidList, Deala deala, Long blockNo) {
		RowsLocker rowsLocker = new RowsLocker(this.boTable);
		StringBuilder sb = new StringBuilder();
		sb.append(" ROWID_OBJECT in (").append(" ");
		for (int i = 0; i < rowidList.size(); i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		sb.append(" ").append(") ");
		rowsLocker.setFilter(sb.toString());
		rowsLocker.setParameters(rowidList.toArray());
		try {
			return CmxLock.acquire_lock(deala, this.bo.getPrimaryKey(), false, 'A', "Tokenize", null,
					this.bo.getPrimaryKey().split("\\.")[1] + Long.toString(blockNo), rowsLocker, 0);
		} catch (CmxLockException e) {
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

}
