package com.valmeto.mdm.api;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.valmeto.mdm.api.put.FkLookUpResult;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class FksValueProcessor {

	private FksValueProcessor() {
	}

	/**
	 * This calls getBoFKValue function which executes sql query for each fk for each record.
	 */
	public static void processFKValues(List<TrustWinner> winners,
									   Map<String, ForeignKey> foreignKeyByColumnName, Deala deala)
			throws DataAccessException, SQLException {
		processFKValues(winners, foreignKeyByColumnName, deala, null);
	}

	public static void processFKValues(Map<BaseObjectRow, List<TrustWinner>> bowinners,
			Map<String, ForeignKey> foreignKeyByColumnName, Deala deala)
					throws DataAccessException, SQLException {
		processFKValuesBulk(bowinners, foreignKeyByColumnName, deala);
	}
	
	/**
	 * Looks up and returns the BO value corresponding to the Xref value by consulting the corresponding XRef table
	 * that the base object FK is referencing.
	 */
	public static Object getBoFKValue(Object winXrefValue, ForeignKey fk, Deala deala)
			throws DataAccessException, SQLException
	{
		Object boFKValue = null;
		BaseObjectRow bo = BaseObjectQueries.findBaseObjectByXrefColumnValue(deala, fk.getParentBoTableName(),
					fk.getParentXrefColumnName(), winXrefValue);
	
		if (bo != null)
		{
			boFKValue = bo.get(fk.getParentColumnName());
		}
	
		return boFKValue;
	}

	/**
	 * This method looks through fk relations and query lookup tables, get b0 fk value and replace xref fk
	 * with b0 fk value.
	 *
	 * This calls getBoFKValue function which executes sql query for each fk for each record.
	 *
	 * @param winners trust winners
	 * @param foreignKeyByColumnName Map of fks
	 * @param deala deala
	 * @param knownFkResults Map of previously found values of trust winner value to fk value
	 */
	public static void processFKValues(List<TrustWinner> winners,
									   Map<String, ForeignKey> foreignKeyByColumnName, Deala deala,
									   Map<String, FkLookUpResult> knownFkResults)
			throws DataAccessException, SQLException {

		// Winners whose value is null are left alone, as are those whose lookup finds no base
		// object row.
		for (Map.Entry<String, ForeignKey> childFKEntry : foreignKeyByColumnName.entrySet()) {
			for (TrustWinner winner : winners) {
				if (winner.getColumnName().equals(childFKEntry.getKey()) && winner.getWinValue() != null) {
					Object boFKValue = null;
					if (knownFkResults != null) {
						// A cached result is used only when its xref value equals this winner's
						// value; otherwise the parent table is queried again.
						FkLookUpResult lookupResult = knownFkResults.get(childFKEntry.getKey());
						if (lookupResult != null && lookupResult.getFkXrefValue() != null
								&& lookupResult.getFkXrefValue().equals(winner.getWinValue()) ) {
							boFKValue = knownFkResults.get(childFKEntry.getKey()).getFkBoValue();
						}
					}

					//No pre-existing value found. Query it.
					if (boFKValue == null) {
						boFKValue = getBoFKValue(winner.getWinValue(), childFKEntry.getValue(), deala);
					}

					if (boFKValue != null) {
						winner.overrideWinValue(boFKValue);
					}
				}
			}
		}
	}

	public static void processFKValuesBulk(Map<BaseObjectRow, List<TrustWinner>> bowinners,
			Map<String, ForeignKey> foreignKeyByColumnName, Deala deala)
					throws DataAccessException, SQLException {

		for (Map.Entry<String, ForeignKey> childFKEntry : foreignKeyByColumnName.entrySet()) {
			// Columns whose system indicator is 1 are skipped and keep their xref values.
			if (childFKEntry.getValue().getChildColumn().getColumn().getSystemIndicator() == 1) {
				continue;
			}
			// List for all the fk values for this fk column across all the records
			Map<TrustWinner, Object> queryValue = new HashMap<>();

			// Find all fk values of this fk column for all records
			for (Map.Entry<BaseObjectRow, List<TrustWinner>> entry : bowinners.entrySet()) {
				List<TrustWinner> winners = entry.getValue();
				for (TrustWinner winner : winners) {
					if (winner.getColumnName().equals(childFKEntry.getKey()) && winner.getWinValue() != null) {
						queryValue.put(winner, winner.getWinValue());
					}
				}
			}
			// Query corresponding lookup table for all fk values of records
			List<Row> rows = queryFkValues(queryValue.values(), childFKEntry.getValue(), deala);
			// Replace xrefs in fk column of every record with corresponding fk in lookup table
			String lookupName = childFKEntry.getValue().getParentColumnName();
			for (Map.Entry<TrustWinner, Object> entry : queryValue.entrySet()) {
				Object key = entry.getValue();
				TrustWinner winner = entry.getKey();
				for (Row row : rows) {
					// Rows are matched to winners by the X$_KEY column, which this code expects
					// the bulk lookup query to return holding the xref value searched for.
					if (row.get("X$_KEY").equals(key)) {
						Object boFKValue = row.get(lookupName);
						if (boFKValue != null) {
							winner.overrideWinValue(boFKValue);
						}
						// Only the first matching row is used; when the lookup column is null the
						// winner keeps its xref value.
						break;
					}
				}
			}

		}
	}

	private static List<Row> queryFkValues(Collection<Object> searchIds,
			ForeignKey fk, Deala deala) throws SQLException {
		// Several winners can share one xref value, so duplicates are dropped before the lookup:
		// winners holding 7, 7 and 9 give a query for 7 and 9 only.
		List<Object> queryList = searchIds.stream()
				.distinct()
				.collect(Collectors.toList());
		return BaseObjectQueries.findBaseObjectsByXrefColumnValues(deala, fk.getParentBoTableName(),
				fk.getParentXrefColumnName(), queryList.toArray());
	}

	/**
	 * Uses only the supplied results and never queries; a winner without a matching key keeps its
	 * value.
	 */
	public static void processFKValues(List<TrustWinner> winners,
			Map<String, ForeignKey> foreignKeyByColumnName, Map<String, Object> knownFkResults) {

		for (Map.Entry<String, ForeignKey> childFKEntry : foreignKeyByColumnName.entrySet()) {
			for (TrustWinner winner : winners) {
				if (winner.getColumnName().equals(childFKEntry.getKey()) && winner.getWinValue() != null) {
					Object boFKValue = null;
					if (knownFkResults != null) {
						// Known results are keyed by "column;rowid_xref;win value"
						String key = childFKEntry.getKey() + ";" + winner.getXref().get("ROWID_XREF").toString().trim()
								+ ";" + winner.getWinValue().toString().trim();
						if (knownFkResults.containsKey(key)) {
							boFKValue = knownFkResults.get(key);
						}
					}

					if (boFKValue != null) {
						winner.overrideWinValue(boFKValue);
					}
				}
			}
		}
	}

	/**
	 * Builds a query that returns, for one block of ROWID_OBJECT records, the value of every foreign key column
	 * in the base object converted to its corresponding lookup value
	 * - rowids or columns in lookup table corresponding to the foreign key relation.
	 * If none of the columns in the base object needs such a translation, then null is returned.
	 *
	 * @param bo MRM base object
	 * @param driverTable table to select ROWIDs (driver for the query)
	 * @return query that has to be formatted with one integer parameter: block
	 */
	public static String getBoFksValuesQuery(MrmRepository repos, MrmTable bo, String driverTable){

		Map<String, ForeignKey> foreignKeysByColumnName = MetaDataUtils.loadParentBOForeignKeys(repos, bo);

		if (foreignKeysByColumnName == null || foreignKeysByColumnName.isEmpty()) {
			return null;
		}

		boolean needsTranslation = false;
		// A rowid relation to a versioned parent, or any unique key relation, can match more than
		// one row, so the query then needs SELECT DISTINCT.
		boolean canHaveMultipleRecords = false;
		for (Map.Entry<String, ForeignKey> entry : foreignKeysByColumnName.entrySet()) {
			final ForeignKey foreignKey = entry.getValue();
			if (foreignKey.isRowidObjectRelation()) {
				needsTranslation = true;
				if (foreignKey.getParentTable().getTable().getVersioningInd()) {
					canHaveMultipleRecords = true;
				}
			} else if (foreignKey.isUkRelation()) {
				needsTranslation = true;
				canHaveMultipleRecords = true;
			}
			// Once both flags are set, further keys cannot change either of them, so the scan
			// stops early.
			if (needsTranslation && canHaveMultipleRecords) {
				break;
			}
		}

		if (!needsTranslation) { return null; }

		String driverAlias = "RCT";
		StringBuilder select = new StringBuilder();
		StringBuilder from = new StringBuilder();
		StringBuilder join = new StringBuilder();

		String header = canHaveMultipleRecords ? "SELECT DISTINCT" : "SELECT";
		select.append(getSelect(header, driverAlias, "ROWID_OBJECT", "ROWID_OBJECT"));
		from.append(" FROM ").append(driverTable).append(" ").append(driverAlias).append(" ");

		String boTable = bo.getName();
		String boAlias = "BASE";
		join.append(getInnerJoin(boTable, boAlias, "ROWID_OBJECT", driverAlias, "ROWID_OBJECT"));

		int counter = 0;
		for (Map.Entry<String, ForeignKey> entry : foreignKeysByColumnName.entrySet()) {
			final ForeignKey fk = entry.getValue();

			// ROWID_XREF relations need no join and are left out of the select list.
			if(fk.isRowidXrefRelation()) { continue; }

			final String boColumn = entry.getKey();
			counter++;

			// The counter gives every joined key its own alias pair B1/X1, B2/X2 and so on, so
			// joins to the same parent table do not clash.
			final String joinBoAlias = "B" + counter;
			final String joinXrefAlias = "X" + counter;
			String selectColumn = null;
			String joinBoTable = null;
			String joinXrefTable = null;
			String joinXrefColumn = null;

			// For a rowid relation the BO column holds a ROWID_XREF; the parent xref table alone
			// maps it to ROWID_OBJECT.
			if (fk.isRowidObjectRelation()) {
				selectColumn = "ROWID_OBJECT";
				joinXrefTable = fk.getParentBoTableName() + TableType.XREF.getTableSuffix();
				joinXrefColumn = "ROWID_XREF";
			} else if (fk.isUkRelation()) {
				selectColumn = fk.getParentColumnName();
				joinBoTable = fk.getParentBoTableName();
				joinXrefTable = fk.getParentBoTableName() + TableType.XREF.getTableSuffix();
				joinXrefColumn = fk.getParentColumnName();
			} else {
				throw new SipRuntimeException("Coding Error. Relation is not supported.");
			}

			if(joinBoTable == null) {
				select.append(getSelect(",", joinXrefAlias, selectColumn, boColumn));
				// Left joins keep the driver row even when no parent matches, so the translated
				// column is null instead of the row being lost.
				join.append(getLeftJoin(joinXrefTable, joinXrefAlias, joinXrefColumn, boAlias, boColumn));
			} else {
				select.append(getSelect(",", joinBoAlias, selectColumn, boColumn));
				join.append(getLeftJoin(joinXrefTable, joinXrefAlias, joinXrefColumn, boAlias, boColumn));
				join.append(getLeftJoin(joinBoTable, joinBoAlias, "ROWID_OBJECT", joinXrefAlias, "ROWID_OBJECT"));
			}
		}

		select.append(from).append(join);
		// %d stays literal here; the caller fills in the block number with String.format.
		select.append(" WHERE ").append(driverAlias).append(".BLOCK = %d ");
		select.append(" ORDER BY ").append(driverAlias).append(".ROWID_OBJECT ");

		return select.toString();
	}

	/** Returns a single column select fragment: "[prefix] [alias].[column] AS [column alias]" */
	private static String getSelect(String prefix, String tableAlias, String column, String columnAlias){
		StringBuilder statement = new StringBuilder();
		statement.append(prefix).append(" ");
		statement.append(tableAlias).append(".").append(column);
		statement.append(" AS ").append(columnAlias);
		return statement.toString();
	}

	private static Object getLeftJoin(String table1, String alias1, String column1, String alias2, String column2) {
		return getJoin(" LEFT", table1, alias1, column1, alias2, column2);
	}

	private static Object getInnerJoin(String table1, String alias1, String column1, String alias2, String column2) {
		return getJoin(" INNER", table1, alias1, column1, alias2, column2);
	}

	private static String getJoin(String joinType, String table1, String alias1, String column1, String alias2, String column2) {
		StringBuilder statement = new StringBuilder();
		statement.append(joinType).append(" JOIN ").append(table1).append(" ").append(alias1);
		statement.append(" ON ( ").append(alias1).append(".").append(column1);
		statement.append(" = ").append(alias2).append(".").append(column2).append(" ) ");
		return statement.toString();
	}

}
