/*
 * Builds a SELECT over the given table for the supplied ROWID_OBJECT values and turns the rows
 * into effective periods for each rowid. createSql sets the table, columns, filter and ordering on
 * the builder from the connection data, and execute runs that query. execute streams the rows,
 * groups consecutive rows that share a ROWID_OBJECT, and hands each group to handleOneRowid.
 * handleOneRowid filters the group and writes its periods into the caller's map under the rowid.
 * The grouping depends on the ascending ROWID_OBJECT ordering set in createSql.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataObject;
import com.torsanor.cmx.server.datalayer.access.ObjectDataAccessObjectDirector;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.server.mrm.GetEffectivePeriodsProcessor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class EffectivePeriodsForTableTask {
	private static final Logger LOG = Logger.getLogger(EffectivePeriodsForTableTask.class);

	/**
	 * Both overrides only delegate to the superclass, which lives in another package; redeclaring
	 * these protected methods in this nested class is what lets execute call them on the handler.
	 */
	private static class ResultSetHandler extends ObjectDataAccessObjectDirector {
		@Override
		protected void startingLoadOfData(ResultSet queryResult) throws SQLException {
			super.startingLoadOfData(queryResult);
		}

		@Override
		protected DataObject loadDataObjectFromResultSet(ResultSet queryResult) throws SQLException {
			return super.loadDataObjectFromResultSet(queryResult);
		}
	}

	// hub states always included in the query
	private final static int[] HUB_STATE_VALUES = {0, 1};

	private ConnectionData connectionData;
	private String tableName;
	/**
	 * These rowids feed the IN comparison on ROWID_OBJECT, so each query covers only the ids given
	 * at construction.
	 */
	private String[] rowids;

	public EffectivePeriodsForTableTask(ConnectionData connectionData, String tableName, String[] rowids) {
		super();
		this.connectionData = connectionData;
		this.tableName = tableName;
		this.rowids = rowids;
	}

	public String getTableName() {
		return this.tableName;
	}

	/**
	 * Fills the caller's map with one entry per rowid that returned at least one row. Rowids with
	 * no matching rows get no entry, and an existing entry for the same rowid is replaced.
	 */
	public void execute(Map<String, List<EffectivePeriod>> result) throws DataAccessException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Start calculating Effective Periods for " + this.tableName);
		}

		// The try-with-resources closes the result set, statement and connection in reverse order,
		// including when a SQLException is wrapped below.
		try (Connection connection = connectionData.getDatabaseConnection();
				Statement query = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				ResultSet rs = query.executeQuery(createSql(connectionData.createSelectStatementBuilder()))) {
			ResultSetHandler handler = new ResultSetHandler();
			handler.setConnectionInfo(connectionData);
			// Called once with the result set before any row is loaded through the handler.
			handler.startingLoadOfData(rs);
			ObjectDataObject row;
			String lastRowid = null;
			List<ObjectDataObject> rows = new LinkedList<ObjectDataObject>();
			while (rs.next()) {
				row = (ObjectDataObject) handler.loadDataObjectFromResultSet(rs);
				String rowid = row.getColumnObject("ROWID_OBJECT").toString();
				// A change of rowid closes the previous group; for rows ordered A, A, B, reading B
				// flushes the two A rows before B starts a new list.
				if (null != lastRowid && !lastRowid.equals(rowid)) { // new rowid starts
					handleOneRowid(lastRowid, rows, result);
					// start accumulating for new rowid
					rows = new LinkedList<ObjectDataObject>();
				}
				rows.add(row);
				lastRowid = rowid;
			}
			// Skipped when the query returned no rows, because lastRowid would then still be null.
			if (!rows.isEmpty()) {
				// to tackle the last one
				handleOneRowid(lastRowid, rows, result);
			}
		} catch (SQLException sqlException) {
			throw new DataAccessException(sqlException, "Failed to load XREFs for " + this.tableName);
		}
		if (LOG.isDebugEnabled()) {
			LOG.debug("Calculation of Effective Periods for " + this.tableName + " completed.");
		}
	}

	private void handleOneRowid(String rowid, List<ObjectDataObject> rows, Map<String, List<EffectivePeriod>> result)
			throws DataAccessException {
		// A lone row is kept whatever its hub state. With two rows in states 0 and 1, only the
		// state 1 row survives; with two rows both in state 0, an empty list is passed on.
		if (rows.size() > 1) {
			// with several xref rows, drop those in hub state 0
			Iterator<ObjectDataObject> iter = rows.iterator();
			while (iter.hasNext()) {
				ObjectDataObject row = iter.next();
				if (DataLayerUtil.object2Int(row.getColumnObject("HUB_STATE_IND")).intValue() == 0) {
					iter.remove();
				}
			}
		}
		// put replaces any list already stored for this rowid in the shared result map.
		result.put(rowid, GetEffectivePeriodsProcessor.getEffectivePeriodsOfDataObjects(rows));
	}

	/**
	 * Mutates the builder passed in: the from list is cleared first, and the select columns, where
	 * terms and ordering are appended to it.
	 */
	private String createSql(SelectStatementBuilder sqlBuilder) {
		sqlBuilder.clearFromList();
		sqlBuilder.addToFromList(tableName);
		sqlBuilder.addToSelectList("PERIOD_START_DATE");
		sqlBuilder.addToSelectList("PERIOD_END_DATE");
		sqlBuilder.addToSelectList("DELETED_IND");
		sqlBuilder.addToSelectList("HUB_STATE_IND");
		sqlBuilder.addToSelectList("ROWID_OBJECT");

		// hub state 0 or 1, or hub state -1 with the default deleted indicator
		WhereClause whereClause = sqlBuilder.getWhereClause();
		whereClause.addInComparison("ROWID_OBJECT", rowids);
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addOpenBracket();
		whereClause.addInComparison("HUB_STATE_IND", HUB_STATE_VALUES);
		whereClause.addLogicalOperator(LogicalOperator.OR);
		whereClause.addOpenBracket();
		whereClause.addNumericComparison(new SimpleColumn("HUB_STATE_IND"), ComparisonOperator.EQUALS, Integer.valueOf(-1));
		whereClause.addLogicalOperator(LogicalOperator.AND);
		whereClause.addNumericComparison(new SimpleColumn("DELETED_IND"), ComparisonOperator.EQUALS, Integer.valueOf(-999999999));
		whereClause.addCloseBracket();
		whereClause.addCloseBracket();
		// execute's grouping relies on this ordering, since it only detects a new rowid when the
		// value changes between consecutive rows.
		sqlBuilder.addOrderByAscending("ROWID_OBJECT");
		if (LOG.isDebugEnabled()) {
			LOG.debug("Query for EffectivePeriodsForTableTask: " + sqlBuilder.getSqlStatement());
		}
		return sqlBuilder.getSqlStatement();
	}
}
