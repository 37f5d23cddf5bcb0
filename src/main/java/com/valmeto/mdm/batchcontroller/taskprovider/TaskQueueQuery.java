/*
 * Reads the distinct block and group pairs of a configured table over a connection from
 * BatchConnectionFactory. It also exposes the column names so the builder reads the same columns
 * back from each row. Database failures surface as the unchecked TaskQueueQueryException.
 */
package com.valmeto.mdm.batchcontroller.taskprovider;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.batch.common.BatchConnectionFactory;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

class TaskQueueQuery {

	private final String databaseId;
	private final String taskTable;
	private final String blockColumn;
	private final String groupColumn;

	TaskQueueQuery(String aDatabaseId, String aTaskTable, String aBlockColumn, String aGroupColumn) {
		databaseId = aDatabaseId;
		taskTable = aTaskTable;
		blockColumn = aBlockColumn;
		groupColumn = aGroupColumn;
	}

	protected final List<Row> getTaskRows() {
		List<Row> taskRows = new ArrayList<>();
		try (Connection connection = BatchConnectionFactory.createConnection(databaseId)) {
			Deala deala = new Deala(connection);
			// Grouping by both columns makes each block and group pair appear once; the names are
			// inserted with String.format because they name a table and columns.
			String select = "SELECT %s, %s FROM %s GROUP BY %s, %s";
			select = String.format(select, blockColumn, groupColumn, taskTable, blockColumn, groupColumn);
			taskRows.addAll(deala.query(null, select));
			// Ends the transaction without committing before try-with-resources closes the
			// connection.
			connection.rollback();
		} catch (DataAccessException | SQLException e) {
			// Wraps the checked failures, including any from closing the connection, so callers
			// need no throws clause.
			throw new TaskQueueQueryException(e);
		}
		return taskRows;
	}

	protected final String getBlockColumn() {
		return blockColumn;
	}

	protected final String getGroupColumn() {
		return groupColumn;
	}

}
