/*
 * Reads backfill task rows from the C_REPOS_ZDT_BACKFILL_TASK repository table through Deala. Each
 * call opens its own database connection and closes it with try-with-resources, and SQL errors are
 * rethrown as DataAccessException.
 */
package com.valmeto.mdm.backfill;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.jobcontrol.ReposZdtBackfillTaskRow;
import com.valmeto.mdm.util.MetaDataUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

class BackfillTaskRequestsLoaderImpl implements BackfillTaskRequestsLoader {
	private final ConnectionData connectionData;

	public BackfillTaskRequestsLoaderImpl(ConnectionData connectionData) {
		this.connectionData = connectionData;
		// Clears the use-DB-transaction setting on the given ConnectionData, which is the same
		// object the holder keeps, before any query runs.
		connectionData.setUseDBTx(false);
	}

	@Override
	public Map<String, List<ReposZdtBackfillTaskRow>> loadAll() throws DataAccessException {

		try (Connection connection = connectionData.getDatabaseConnection();) {
			Deala deala = new Deala(connection);
			// No filter is given, so every task row is read and then grouped by
			// BackfillTaskUtil.transformRequestsListToMap.
			List<ReposZdtBackfillTaskRow> rows = deala.query(null, ReposZdtBackfillTaskRow.class, "C_REPOS_ZDT_BACKFILL_TASK", null);
			return BackfillTaskUtil.transformRequestsListToMap(rows);
		} catch ( SQLException e ) {
			throw new DataAccessException(e, e.getLocalizedMessage());
		}
	}

	@Override
	public List<ReposZdtBackfillTaskRow> loadForTable(String rowidTable) throws DataAccessException {
		try (Connection connection = connectionData.getDatabaseConnection()) {
			Deala deala = new Deala(connection);
			// Binds the rowid table, formatted by MetaDataUtils.getFormatedRowidTable, to the
			// ROWID_TABLE filter.
			List<ReposZdtBackfillTaskRow> rows = deala.query(null, ReposZdtBackfillTaskRow.class,
					"C_REPOS_ZDT_BACKFILL_TASK", " ROWID_TABLE = ? ",
					MetaDataUtils.getFormatedRowidTable(rowidTable));
			// A null query result becomes an empty list, so callers can sort and iterate without
			// checking for null.
			if (rows == null) {
				rows = Collections.<ReposZdtBackfillTaskRow>emptyList();
			}
			return rows;
		} catch (SQLException e) {
			throw new DataAccessException(e, e.getLocalizedMessage());
		}
	}

}
