/*
 * Builds and runs SQL lookups against base object tables and their related _XREF, _HMRG, _MTCH,
 * history and repository task tables. Table and column names go into the SQL through
 * String.format, and values are passed as bind parameters to Deala query methods. Many lookups
 * take an array of ids and use a public entry that picks a single-query "Internal" path or a
 * chunked "Large" path. The chunked path splits the input by the smaller of the two SQL limits and
 * concatenates the per-chunk results. Rowid values compared with CHAR(14) columns are right-padded
 * to 14 characters or cast in SQL so fixed-width comparisons match. Apart from the logger and
 * constants the class keeps no state, and every method is static.
 */
package com.valmeto.mdm.boc;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ReposColumnDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.util.database.DatabaseType;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.DealaStorage;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.task.ReposTaskAssignmentRow;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.vers.VersioningUtil;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.RecordKey;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Helper class with complex queries
 */
public class BaseObjectQueries {
	/**
	 * Used only by the single-row lookup by xref column value, to report multiple matches and to
	 * log the SQL that failed.
	 */
	private static final Logger LOGGER = Logger.getLogger(BaseObjectQueries.class);

	/**
	 * Batch threshold for IN lists; every chunking method uses Math.min of this and the parameter
	 * limit, which is 1000, so 2500 ids run as batches of 1000, 1000 and 500.
	 */
	public static final int SQL_IN_OPERATOR_LIMIT = 1000;
	/**
	 * Bind-parameter ceiling; it is larger than the IN limit, so in the Math.min checks it never
	 * wins.
	 */
	public static final int SQL_PARAMETERS_LIMIT = 2100;
	/**
	 * Marker token placed in a where template; getPagedBosInternal swaps it for an "IN (?,...)"
	 * list sized to the current chunk, so one template serves every batch.
	 */
	public static final String SQL_IN_LIST_OPERATOR = "SQL_IN_LIST_OPERATOR";
	/**
	 * Alias under which findBaseObjectsByXrefColumnValues returns the matched xref column, letting
	 * callers map each base object row back to the search id that found it.
	 */
	public static final String QUERY_JOIN_KEY = "X$_KEY";



	/**
	 * Normalises the rowid through MetaDataUtils, then compares it to ROWID_OBJECT cast to
	 * CHAR(14); returns the first row or null, and a SipRuntimeException from inside the try also
	 * yields null, so callers cannot tell the two outcomes apart.
	 */
	public static BaseObjectRow findBaseObjectByRowid(DealaStorage storage, Deala deala, String table, String rowid) throws SQLException {
		try {
			rowid = MetaDataUtils.getFormatedRowidObject(rowid);
			List<BaseObjectRow> rows = deala.query(storage, BaseObjectRow.class, table, "ROWID_OBJECT=CAST(? AS CHAR(14))",
					rowid);
			return rows.size() > 0 ? rows.get(0) : null;
		}catch (SipRuntimeException e){ // when we pass incorrect rowid string
			return null;
		}
	}

	/**
	 * No ordering is requested, so when several xrefs share the interaction id, which one comes
	 * back as "first" is up to the query.
	 */
	public static XrefRow findXrefByInteractionId(DealaStorage storage, Deala deala, String table, String interactionId) throws SQLException {
		List<XrefRow> rows = deala.query(storage, XrefRow.class, table, "(INTERACTION_ID=?)", interactionId);
		return rows.size() > 0 ? rows.get(0) : null;
	}

	/**
	 * Returns null rather than an empty list when nothing matches, so callers must null-check
	 * before iterating.
	 */
	public static List<XrefRow> findXrefsByInteractionId(DealaStorage storage, Deala deala, String table, String interactionId)
			throws SQLException {
		List<XrefRow> rows = deala.query(storage, XrefRow.class, table, "(INTERACTION_ID=?)", interactionId);
		return rows.size() > 0 ? rows : null;
	}

	/**
	 * All three filters sit in one parenthesised clause and are bound in the order interaction id,
	 * system rowid, source key; an empty result is returned as null.
	 */
	public static List<XrefRow> findXrefsByInteractionIdSystemAndSourceKey(DealaStorage storage, Deala deala,
			String table, String interactionId, String systemNameRowId, String sourceKey) throws SQLException {
		String whereClause = "(" + "INTERACTION_ID = ?" + " AND " + "ROWID_SYSTEM = ?" + " AND " + "PKEY_SRC_OBJECT = ?"
				+ ")";
		List<XrefRow> rows = deala.query(storage, XrefRow.class, table, whereClause, interactionId, systemNameRowId, sourceKey);
		return rows.size() > 0 ? rows : null;
	}

	// TODO should replace by frequently used method questionParameters(List)
	private static String questionParameters(Object[] rowids) {
		// Emits one "?" per element with commas between, e.g. three elements give "?,?,?"; an
		// empty array gives an empty string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rowids.length; i++) {
			if (i != 0) {
				sb.append(",");
			}
			sb.append("?");
		}
		return sb.toString();
	}

	/**
	 * Takes the placeholder text from SqlHelper.generateParams for the list's size.
	 */
	private static String questionParameters(List<?> rowids) {
		return SqlHelper.generateParams(rowids.size());
	}

	/**
	 * The test is strictly greater, so exactly 1000 rowids still run as one query, while 1001 go
	 * through the chunked path.
	 */
	public static List<BaseObjectRow> findBaseObjectByRowids(DealaStorage storage, Deala deala, String table, TableType type,
			String filterClause, String[] rowids) throws SQLException {
		if (rowids.length > Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT)) {
			return findBaseObjectByRowidsLarge(storage, deala, table, type, filterClause, rowids);
		} else {
			return findBaseObjectByRowidsInternal(storage, deala, table, type, filterClause, rowids);
		}
	}

	/**
	 * Same size dispatch as the other lookups: up to 1000 xref rowids in one query, more in chunks
	 * of 1000.
	 */
	public static List<ReposTaskAssignmentRow> findTaskAssignmentRows(Deala deala, String rowidTable, Long[] rowidXrefs)
			throws SQLException {
		if (rowidXrefs.length > Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT)) {
			return findTaskAssignmentLarge(deala, rowidTable, rowidXrefs);
		} else {
			return findTaskAssignmentRowsInternal(deala, rowidTable, rowidXrefs);
		}
	}

	private static List<ReposTaskAssignmentRow> findTaskAssignmentRowsInternal(Deala deala, String rowidTable,
			Long[] rowidXrefs) throws SQLException {
		// Slot 0 holds the formatted table rowid and the xref rowids follow from slot 1, matching
		// the SQL where ROWID_TABLE's placeholder precedes the IN list.
		Object[] params = new Object[rowidXrefs.length + 1];
		params[0] = MetaDataUtils.getFormatedRowidObject(rowidTable);
		System.arraycopy(rowidXrefs, 0, params, 1, rowidXrefs.length);

		// Joins assignments to task data by task rowid and keeps only tasks whose type is UNMERGE
		// in any letter case; repeat("?,", n) then chop drops the trailing comma, so n=3 yields
		// "?,?,?".
		String sql = "SELECT T.* FROM C_REPOS_TASK_ASSIGNMENT T, C_REPOS_TASK_DATA D"
				+ " WHERE T.ROWID_TASK = D.ROWID_TASK"
				+ " AND UPPER(T.TASK_TYPE)='UNMERGE' "
				+ " AND D.ROWID_TABLE  = ?"
				+ " AND D.ROWID_XREF  IN (" + StringUtils.chop(StringUtils.repeat("?,", rowidXrefs.length)) + ") ";

		// A null storage is passed, so this query does not run against a caller-supplied
		// DealaStorage.
		return deala.typedQuery(null, ReposTaskAssignmentRow.class, sql, params);
	}

	private static List<ReposTaskAssignmentRow> findTaskAssignmentLarge(Deala deala, String rowidTable, Long rowidXrefs[]) throws SQLException {
		// Chunk size is 1000; each pass copies up to that many xref rowids and runs the internal
		// query with them.
		int limit = Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT);
		List<ReposTaskAssignmentRow> rows = new ArrayList<ReposTaskAssignmentRow>(); // what if there are duplicates?

		for (int i = 0; i < rowidXrefs.length; i += limit) {
			// The last chunk is sized to the remainder: with 2500 rowids, at i=2000 it holds
			// min(1000, 500) = 500 entries.
			Long[] rowidChunk = new Long[Math.min(limit, rowidXrefs.length - i)];
			System.arraycopy(rowidXrefs, i, rowidChunk, 0, rowidChunk.length);
			// Every chunk re-binds the table rowid as its first parameter; results are appended in
			// chunk order with no de-duplication.
			rows.addAll(findTaskAssignmentRowsInternal(deala, rowidTable, rowidChunk));
		}
		
		return rows;
	}

	private static List<BaseObjectRow> findBaseObjectByRowidsInternal(DealaStorage storage, Deala deala, String table, TableType type,
			String filterClause, String[] rowids) throws SQLException {
		// Each rowid is right-padded to 14 characters for the CHAR(14) ROWID_OBJECT column, e.g.
		// "123" becomes "123" plus 11 spaces; Commons Lang leaves a null rowid as null.
		String[] paddedRowids = new String[rowids.length];
		int i = 0;
		for (String rowid : rowids) {
			paddedRowids[i++] = StringUtils.rightPad(rowid, 14);
		}
		// The placeholder count comes from the unpadded array, which has the same length as the
		// padded values that are bound; type and filterClause are handed to Deala unchanged.
		return deala.query(storage, BaseObjectRow.class, table, "ROWID_OBJECT in (" + questionParameters(rowids)
				+ ")", type, filterClause, (Object[]) paddedRowids);
	}

	private static List<BaseObjectRow> findBaseObjectByRowidsLarge(DealaStorage storage, Deala deala, String table,
			TableType type, String filterClause, String[] rowids) throws SQLException {
		// Walks the rowids in steps of 1000 and concatenates the results of the internal query for
		// each chunk.
		int limit = Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT);
		List<BaseObjectRow> rows = new ArrayList<BaseObjectRow>(); // what if there are duplicates?

		for (int i = 0; i < rowids.length; i += limit) {
			String[] rowidChunk = new String[Math.min(limit, rowids.length - i)];
			System.arraycopy(rowids, i, rowidChunk, 0, rowidChunk.length);
			rows.addAll(findBaseObjectByRowidsInternal(storage, deala, table, type, filterClause, rowidChunk));
		}
		
		return rows;
	}

	/**
	 * Returns rows grouped by the trimmed value of keyColumName, using one query for up to 1000
	 * ids and chunks beyond that.
	 */
	public static <T extends Row> Map<String, List<T>> findTypedDataByIds(Deala deala, String sql, Class<T> klass,
			String keyColumName, Object[] ids) throws SQLException {
		if (ids.length > Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT)) {
			return findTypedDataByIdsLarge(deala, sql, klass, keyColumName, ids);
		} else {
			return findTypedDataByIdsInternal(deala, sql, klass, keyColumName, ids);
		}
	}

	private static <T extends Row> Map<String, List<T>> findTypedDataByIdsInternal(Deala deala, String sql, Class<T> klass,
			String keyColumName, Object[] ids) throws SQLException {
		// The ids are bound as-is to the caller's SQL, which supplies its own placeholders; this
		// method adds none.
		List<T> rows = deala.typedQuery(null, klass, sql, ids);
		// Capacity is sized by the id count as a hint, since at most one group per id is expected.
		Map<String, List<T>> map = new HashMap<String, List<T>>(ids.length);
		for (T row : rows) {
			// The key is trimmed so CHAR-padded values group under their plain text, e.g. "42   "
			// and "42" fall into the same list.
			String key = row.getString(keyColumName).trim();
			// Creates the list on first sight of a key, so each key's rows keep the order the
			// query returned them in.
			List<T> addedRows = map.get(key);
			if (addedRows == null) {
				addedRows = new ArrayList<T>();
				map.put(key, addedRows);
			}
			addedRows.add(row);
		}
		return map;
	}

	private static <T extends Row> Map<String, List<T>> findTypedDataByIdsLarge(Deala deala, String sql, Class<T> klass,
			String keyColumName, Object[] ids) throws SQLException {
		int limit = Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT);
		// Chunk results are merged with putAll, so if one key shows up in two chunks the later
		// chunk's list replaces the earlier one rather than being joined to it.
		Map<String, List<T>> map = new HashMap<String, List<T>>(ids.length);
		for (int i = 0; i < ids.length; i += limit) {
			Object[] idChunk = new Object[Math.min(limit, ids.length - i)];
			System.arraycopy(ids, i, idChunk, 0, idChunk.length);
			map.putAll(findTypedDataByIdsInternal(deala, sql, klass, keyColumName, idChunk));
		}
		
		return map;
	}

	/**
	 * Returns only ROWID_OBJECT and HUB_STATE_IND; the rowid is cast in SQL rather than padded in
	 * Java.
	 */
	public static Row findRowidObjectByRowidObject(DealaStorage storage, Deala deala, String table, String rowid) throws SQLException {
		String sql = "SELECT ROWID_OBJECT, HUB_STATE_IND FROM %s WHERE ROWID_OBJECT= CAST(? AS CHAR(14))";
		sql = String.format(sql, table);
		return deala.querySingleRow(storage, sql, rowid);
	}

	public static Row findRowidObjectBySourceKeyNotVersioned(DealaStorage storage, Deala deala, String bo, String rowidSys,
			Object sourceKey) throws SQLException {
		// Padding is done here because this SQL compares ROWID_SYSTEM with a plain placeholder and
		// no CAST.
		rowidSys = StringUtils.rightPad(rowidSys, 14);
		// Joins the base object to its xref table, found by appending _XREF to the same name, and
		// returns the xref rowid alongside the object's state.
		String sql = "SELECT BO.ROWID_OBJECT,BO.HUB_STATE_IND,XREF.ROWID_XREF FROM %s BO"
				+ " JOIN %s_XREF XREF ON BO.ROWID_OBJECT=XREF.ROWID_OBJECT WHERE XREF.ROWID_SYSTEM=? AND XREF.PKEY_SRC_OBJECT=? ";
		sql = String.format(sql, bo, bo);
		return deala.querySingleRow(storage, sql, rowidSys, sourceKey);
	}

	public static Row findRowidObjectBySourceKeyVersioned(DealaStorage storage, Deala deala, String bo, String systemName,
			Object sourceKey, Timestamp periodStartDate, Timestamp periodEndDate) throws SQLException {
		// The system value is padded to 14 because it is bound against ROWID_SYSTEM without a
		// cast.
		systemName = StringUtils.rightPad(systemName, 14);

		// A null date becomes an IS NULL test instead of a placeholder, so the number of bind
		// values depends on which dates are present.
		String startDateSql = (periodStartDate == null) ? " XREF.PERIOD_START_DATE IS NULL " : "XREF.PERIOD_START_DATE=?";
		String endDateSql = (periodEndDate == null) ? " XREF.PERIOD_END_DATE   IS NULL " : "XREF.PERIOD_END_DATE  =?";

		String sql = "SELECT BO.ROWID_OBJECT,BO.HUB_STATE_IND,XREF.ROWID_XREF FROM %s BO JOIN %s_XREF XREF ON BO.ROWID_OBJECT=XREF.ROWID_OBJECT "
				+ "WHERE XREF.ROWID_SYSTEM=? AND XREF.PKEY_SRC_OBJECT=?  AND " + startDateSql + " AND " + endDateSql;
		sql = String.format(sql, bo, bo);

		Row row;
		// Picks the argument list that matches the placeholders: e.g. with no start date but an
		// end date the SQL has IS NULL then "=?", so the binds are system, key, end date.
		if ((periodStartDate != null) && (periodEndDate != null)) {
			row = deala.querySingleRow(storage, sql, systemName, sourceKey, periodStartDate, periodEndDate);
		} else if (periodStartDate != null) {
			row = deala.querySingleRow(storage, sql, systemName, sourceKey, periodStartDate);
		} else if (periodEndDate != null) {
			row = deala.querySingleRow(storage, sql, systemName, sourceKey, periodEndDate);
		} else {
			row = deala.querySingleRow(storage, sql, systemName, sourceKey);
		}

		return row;
	}

	/**
	 * Adds the optional parent column to the select list so callers read it from the same row;
	 * results are ordered by xref HUB_STATE_IND descending.
	 */
	public static Row findRowidObjectBySourceKeyAndRowidSys(DealaStorage storage, Deala deala, String bo, String rowidSys,
			Object sourceKey, String parentColumnName) throws SQLException {
		StringBuffer sqlBuff = new StringBuffer("");
		sqlBuff.append("SELECT bo.ROWID_OBJECT, bo.HUB_STATE_IND,");
		if (parentColumnName != null) {
			sqlBuff.append(" bo.").append(parentColumnName).append(",");
		}
		sqlBuff.append(" xref.ROWID_XREF" + " FROM %s bo " + " JOIN %s_XREF XREF ON BO.ROWID_OBJECT=XREF.ROWID_OBJECT "
				+ "WHERE XREF.ROWID_SYSTEM = CAST(? AS CHAR(14)) " + "AND XREF.PKEY_SRC_OBJECT=?"
				+ " ORDER BY xref.HUB_STATE_IND DESC");

		String sql = sqlBuff.toString();
		sql = String.format(sql, bo, bo);
		return deala.querySingleRow(storage, sql, rowidSys, sourceKey);
	}

	/**
	 * Finds the xref for a system and source key whose period covers one effective date; a missing
	 * bound means a NULL column value also passes that side's test.
	 */
	public static Row findBoBySourceSystemAndPeriod(DealaStorage storage, Deala deala, String bo, String rowidSys,
			Object sourceKey, Date psd, Date ped, String parentColumnName) throws SQLException {
		StringBuilder strBldr = new StringBuilder();
		strBldr.append("SELECT bo.ROWID_OBJECT, bo.HUB_STATE_IND,");
		if (parentColumnName != null) {
			strBldr.append(" bo.").append(parentColumnName).append(",");
		}
		// Both date conditions always contain exactly one placeholder, so the bind list has four
		// values whichever bounds are null.
		strBldr.append(" xref.ROWID_XREF" + " FROM %s bo "
				+ " JOIN %s_XREF XREF ON BO.ROWID_OBJECT=XREF.ROWID_OBJECT "
				+ "WHERE XREF.ROWID_SYSTEM = CAST(? AS CHAR(14)) "
				+ "AND XREF.PKEY_SRC_OBJECT=?"
				+ (psd == null ? " AND (XREF.PERIOD_START_DATE is null OR XREF.PERIOD_START_DATE <= ?) "
						: " AND XREF.PERIOD_START_DATE <= ? ")
				+ (ped == null ? " AND (XREF.PERIOD_END_DATE is null OR XREF.PERIOD_END_DATE >= ?) "
						: " AND XREF.PERIOD_END_DATE >= ? ") + " ORDER BY xref.HUB_STATE_IND DESC");

		String sql = strBldr.toString();
		sql = String.format(sql, bo, bo);
		Row row = null;

		// One date is derived from the end and start dates, passed in that order, and is then used
		// for both period comparisons.
		Date effectiveDate = VersioningUtil.getDateForLoad(new Date[] { ped, psd });

		// The same effective timestamp is bound twice, first to the start-date test and then to
		// the end-date test.
		row = deala.querySingleRow(storage, sql, rowidSys, sourceKey, convertDateToTimestamp(effectiveDate),
				convertDateToTimestamp(effectiveDate));

		return row;
	}

	/**
	 * Expects a non-null date; a null argument raises NullPointerException at getTime.
	 */
	static Timestamp convertDateToTimestamp(Date dt) {
		return new Timestamp(dt.getTime());
	}

	/**
	 * Walks from a parent record's xref, found by system and source key, through the parent base
	 * object, along parent column = child column to the child, and returns the child's xref rows.
	 */
	public static List<Row> findChildXrefRowByParentSourceKeyAndParentRowidSys(DealaStorage storage, Deala deala,
			String parentBoName, String parentColumnName, String childBoName, String childBoColumn, String rowidSys,
			Object sourceKey) throws SQLException {
		StringBuffer sqlBuff = new StringBuffer(100);
		sqlBuff.append("SELECT CHLD_XREF.* ")
				.append(" FROM %s BO ")
				.append(" JOIN %s_XREF BO_XREF ")
				.append("     ON BO.ROWID_OBJECT=BO_XREF.ROWID_OBJECT ")
				.append(" JOIN %s CHLD ")
				.append("     ON BO.%s = CHLD.%s ")
				.append(" JOIN %s_XREF CHLD_XREF ")
				.append("     ON CHLD.ROWID_OBJECT=CHLD_XREF.ROWID_OBJECT ")
				.append(" WHERE ")
				.append("     BO_XREF.ROWID_SYSTEM =CAST(? AS CHAR(14)) ")
				.append("  AND BO_XREF.PKEY_SRC_OBJECT=? ");

		// The seven %s slots are filled in order: parent table twice, child table, parent column,
		// child column, child table twice.
		String sql = String.format(sqlBuff.toString(), parentBoName, parentBoName, childBoName, parentColumnName,
				childBoColumn, childBoName, childBoName);
		return deala.query(storage, sql, rowidSys, sourceKey);
	}

	/**
	 * Starts from one parent xref row, joins its foreign-key column to the child xref column, and
	 * returns the child base object rows those child xrefs belong to.
	 */
	public static List<Row> findChildBoUsingParentXrefAndFK(DealaStorage storage, Deala deala, ForeignKey fk, String parentRowid)
			throws SQLException {
		String sql = "SELECT c.* "
				+ "FROM %s P_XREF,%s C_XREF,%s C "
				+ "WHERE P_XREF.%s=C_XREF.%s "
				+ " AND P_XREF.ROWID_XREF=? "
				+ "AND  c.ROWID_OBJECT = c_xref.ROWID_OBJECT";
		// Xref table names are formed by adding the XREF suffix from TableType to the parent and
		// child table names in the key.
		sql = String.format(sql, fk.getParentBoTableName() + TableType.XREF.getTableSuffix(), fk.getChildBoTableName()
				+ TableType.XREF.getTableSuffix(), fk.getChildBoTableName(), fk.getParentColumn().getName(), fk.getChildColumnName());
		return deala.query(storage, sql, parentRowid);
	}

	/**
	 * Looks up the xref whose ORIG_ROWID_OBJECT is the given rowid and returns the ROWID_OBJECT it
	 * now points at, with that object's state, highest xref state first.
	 */
	public static Row findTargetRowidObjectInXref(DealaStorage storage, Deala deala, String table, String rowid) throws SQLException {
		String sql = ""
				+ "SELECT xref.ROWID_OBJECT, bo.HUB_STATE_IND, xref.ROWID_XREF"
				+ " FROM %s_XREF xref, %s bo "
				+ " WHERE xref.ORIG_ROWID_OBJECT=CAST(? AS CHAR(14))"
				+ " AND bo.ROWID_OBJECT = xref.ROWID_OBJECT ORDER BY xref.HUB_STATE_IND DESC";
		sql = String.format(sql, table, table);
		return deala.querySingleRow(storage, sql, rowid);
	}

	public static Row findRowidObjectByUniqueColumn(DealaStorage storage, Deala deala, String table, String parentColumn,
			Object value, ReposColumnDataObject type) throws SQLException {
		// %1$s is the table and %2$s the column, each used twice; ROW_NUMBER keeps one xref per
		// base object, preferring higher state, then the latest update, then the highest xref
		// rowid.
		String sql = "SELECT bo.ROWID_OBJECT, bo.%2$s, bo.HUB_STATE_IND, xref.ROWID_XREF "
				+ "FROM %1$s bo, "
				+ "(SELECT ROWID_OBJECT, ROWID_XREF "
				+ "FROM (SELECT ROWID_OBJECT, ROWID_XREF, "
				+ "ROW_NUMBER()  OVER(PARTITION BY ROWID_OBJECT ORDER BY HUB_STATE_IND DESC, LAST_UPDATE_DATE DESC, ROWID_XREF DESC) R_NUM "
				+ "FROM %1$s_XREF WHERE %2$s = ?) X WHERE X.R_NUM = 1) xref "
				+ "WHERE bo.ROWID_OBJECT = xref.ROWID_OBJECT";

		Object paddedValue = new Object();

		// CHAR and NCHAR values are padded to the column's declared length so they match
		// fixed-width storage, e.g. "AB" on a length-5 column becomes "AB" plus three spaces;
		// other types are bound unchanged.
		if (UberUtil.equalsTrimmed("CHAR", type.getDataType())
				|| UberUtil.equalsTrimmed("NCHAR", type.getDataType())) {
			paddedValue = StringUtils.rightPad(value.toString(), type.getDataLength());
		} else {
			paddedValue = value;
		}
		
		sql = String.format(sql, table, parentColumn);
		return deala.querySingleRow(storage, sql, paddedValue);
	}

	public static Row findRowidXrefByRowidXref(DealaStorage storage, Deala deala, String table, Object rowidXref)
			throws SQLException {
		// Returns only the xref rowid and its state.
		String sql = "SELECT ROWID_XREF, HUB_STATE_IND FROM %s WHERE ROWID_XREF=?";
		sql = String.format(sql, table);
		return deala.querySingleRow(storage, sql, rowidXref);
	}

	/**
	 * Up to 1000 xref rowids are resolved in one query; more are split into chunks of 1000.
	 */
	public static List<XrefRow> findXrefsByRowidXrefs(DealaStorage storage, Deala deala, String table, Long[] rowids)
			throws SQLException {
		if (rowids.length > Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT)) {
			return findXrefsByRowidXrefsLarge(storage, deala, table, rowids);
		} else {
			return findXrefsByRowidXrefsInternal(storage, deala, table, rowids);
		}
	}

	private static List<XrefRow> findXrefsByRowidXrefsLarge(DealaStorage storage, Deala deala, String table, Long[] rowids)
			throws SQLException {
		// Chunks of 1000 are queried one by one and their rows appended in order.
		int limit = Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT);
		List<XrefRow> rows = new ArrayList<XrefRow>();  // can contains duplicates
		for (int i = 0; i < rowids.length; i += limit) {
			Long[] rowidChunk = new Long[Math.min(limit, rowids.length - i)]; 
			System.arraycopy(rowids, i, rowidChunk, 0, rowidChunk.length); 
			rows.addAll(findXrefsByRowidXrefsInternal(storage, deala, table, rowidChunk)); 
		}

		return rows;
	}

	private static List<XrefRow> findXrefsByRowidXrefsInternal(DealaStorage storage, Deala deala, String table, Long[] rowids)
			throws SQLException {
		// Long rowids are turned into text and padded to 14, e.g. 987 becomes "987" plus 11
		// spaces, before binding against ROWID_XREF.
		String[] paddedRowids = new String[rowids.length];
		int i = 0;
		for (Long rowid : rowids) {
			paddedRowids[i++] = StringUtils.rightPad(rowid.toString(), 14);
		}
		return deala.query(storage, XrefRow.class, table, "ROWID_XREF in (" + questionParameters(rowids) + ")",
				(Object[]) paddedRowids);
	}

	public static Row findRowidXrefRowBySourceKey(DealaStorage storage, Deala deala, String xrefTableName, String rowidSys,
			Object sourceKey) throws SQLException {
		// Padded because ROWID_SYSTEM is compared to a bare placeholder here.
		rowidSys = StringUtils.rightPad(rowidSys, 14);
		String sql = "SELECT ROWID_XREF, HUB_STATE_IND FROM %s WHERE ROWID_SYSTEM=? AND PKEY_SRC_OBJECT=?";
		sql = String.format(sql, xrefTableName);
		return deala.querySingleRow(storage, sql, rowidSys, sourceKey);
	}

	public static Row findXrefSorted(DealaStorage storage, Deala deala, String tableXref, String rowidSystem, String sourceKey,
			String rowid) throws SQLException {
		// "WHERE 1=1" lets each optional filter begin with AND; when all three inputs are null,
		// every row of the table qualifies.
		String sql = String.format("SELECT * FROM %s WHERE 1=1", tableXref);
		ArrayList parameters = new ArrayList<>();
		// A filter and its parameter are added together only for non-null inputs, keeping
		// placeholders and bind values in the same order.
		if (rowidSystem != null) {
			sql += " AND ROWID_SYSTEM=CAST(? AS CHAR(14))";
			parameters.add(rowidSystem);
		}
		if (sourceKey != null) {
			sql = sql + " AND PKEY_SRC_OBJECT=?";
			parameters.add(sourceKey);
		}
		if (rowid != null) {
			sql += " AND ROWID_OBJECT=CAST(? AS CHAR(14))";
			parameters.add(rowid);
		}
		// The sort puts higher HUB_STATE_IND first and, within a state, the latest SRC_LUD first.
		sql += " ORDER BY HUB_STATE_IND DESC, SRC_LUD DESC";
		return deala.querySingleRow(storage, sql, parameters.toArray());
	}

	public static Row findXrefBySourceKey(DealaStorage storage, Deala deala, String tableXref, String sourceKey, String rowidSystem)
			throws SQLException {
		// Source key is bound first and the padded system rowid second, matching the placeholder
		// order in the SQL.
		rowidSystem = StringUtils.rightPad(rowidSystem, 14);
		String sql = String.format("SELECT * FROM %s WHERE PKEY_SRC_OBJECT=? AND ROWID_SYSTEM=? order by hub_state_ind desc",
				tableXref);
		return deala.querySingleRow(storage, sql, sourceKey, rowidSystem);
	}

	public static XrefRow findXrefBySourceKeyForUpdate(DealaStorage storage, Deala deala, String tableXref, String sourceKey,
			String rowidSystem) throws SQLException {
		// Same criteria as findXrefBySourceKey, but the row comes back typed as XrefRow through
		// querySingleForUpdate, with no ordering clause.
		rowidSystem = StringUtils.rightPad(rowidSystem, 14);
		String where = "PKEY_SRC_OBJECT=? AND ROWID_SYSTEM=?";
		return deala.querySingleForUpdate(storage, XrefRow.class, tableXref, where, sourceKey, rowidSystem);
	}

	public static Row findXrefByOrigRowid(DealaStorage storage, Deala deala, String tableXref, String orig_rowid)
			throws SQLException {
		// Both padded in Java and cast in SQL to CHAR(14) before comparing with ORIG_ROWID_OBJECT.
		orig_rowid = StringUtils.rightPad(orig_rowid, 14);
		String sql = String.format("SELECT * FROM %s WHERE ORIG_ROWID_OBJECT=CAST(? AS CHAR(14))", tableXref);
		return deala.querySingleRow(storage, sql, orig_rowid);
	}

	public static Row findXrefOfMergeSourceByTarget(DealaStorage storage, Deala deala, String tableName, String rowidSystem,
			String rowid) throws SQLException {
		// Both values are padded to 14; only the target rowid is also cast in SQL.
		rowidSystem = StringUtils.rightPad(rowidSystem, 14);
		rowid = StringUtils.rightPad(rowid, 14);
		// Joins the xref to the _HMRG table on original rowid equal to merge source, for one
		// system and one merge target; the latest SRC_LUD, then the highest xref rowid, comes
		// first.
		String sql = String
				.format("SELECT x.* FROM %1$s_XREF x JOIN %1$s_HMRG h"
						+ " ON x.ORIG_ROWID_OBJECT=h.SRC_ROWID_OBJECT AND x.ROWID_SYSTEM=? AND h.TGT_ROWID_OBJECT=CAST(? AS CHAR(14))"
						+ " ORDER BY x.SRC_LUD DESC, x.ROWID_XREF DESC", tableName);
		return deala.querySingleRow(storage, sql, rowidSystem, rowid);
	}

	public static List<Row> findXrefByRowidObject(DealaStorage storage, Deala deala, String tableXref, String rowid,
			String rowidSystem) throws SQLException {
		String sql = String.format(
				"SELECT * FROM %s WHERE ROWID_OBJECT=CAST(? AS CHAR(14)) AND ROWID_SYSTEM=CAST(? AS CHAR(14))", tableXref);
		// The system rowid is padded to 14 while the object rowid relies on the CAST in the SQL.
		rowidSystem = StringUtils.rightPad(rowidSystem, 14);
		return deala.query(storage, sql, rowid, rowidSystem);
	}

	public static List<XrefRow> findXrefByRowidObjectOnly(DealaStorage storage, Deala deala, String tableXref, String rowid)
			throws SQLException {
		// Returns every xref row of the base object, across all systems.
		return deala.query(storage, XrefRow.class, tableXref, "ROWID_OBJECT=CAST(? AS CHAR(14))", rowid);
	}

	public static Row findXrefByRowidXref(DealaStorage storage, Deala deala, String tableXref, String rowidXref)
			throws SQLException {
		// Binds the xref rowid as given, without padding or a cast.
		String sql = String.format("SELECT * FROM %s WHERE ROWID_XREF=?", tableXref);
		return deala.querySingleRow(storage, sql, rowidXref);
	}

	public static XrefRow findXrefByRowidXrefAsXrefRow(DealaStorage storage, Deala deala, String tableXref, String rowidXref)
			throws SQLException {
		return deala.querySingle(storage, XrefRow.class, tableXref, "ROWID_XREF=?", rowidXref);
	}

	public static String findMergedBaseObjectTarget(DealaStorage storage, Deala deala, String table, String rowid)
			throws SQLException {
		// Finds xrefs that were originally created under the given rowid and reports the
		// ROWID_OBJECT the first of them now points at, or null when there are none.
		rowid = StringUtils.rightPad(rowid, 14);
		String sql = String.format("SELECT * FROM %s_XREF WHERE ORIG_ROWID_OBJECT= CAST(? AS CHAR(14))", table);
		List<Row> rows = deala.query(storage, sql, rowid);
		if (rows.size() > 0) {
			return rows.get(0).get("ROWID_OBJECT").toString();
		}
		return null;
	}

	/**
	 * Walks the merge tree below a target: the first level holds the active merge rows into the
	 * target, and each further level holds merges into the previous level's sources, with LEVEL
	 * starting at 1.
	 */
	public static List<HmrgRow> queryBOMergeTree(DealaStorage storage, Deala deala, String hmrgTable, String tgtBoRowid)
			throws SQLException {
		String sql = null;
		// This branch uses a recursive common table expression with FORCESEEK hints, skips
		// unmerged and self-merge rows, and caps recursion at 2000 levels.
		if (DatabaseType.SQLSERVER.isSameDatabase(deala.getDatabaseType())) {
			sql = String
					.format("WITH H AS ("
							+ "SELECT 1 AS LEVEL, HMRG.* FROM %s HMRG WITH (FORCESEEK) WHERE (UNMERGE_DATE IS NULL "
							+ "AND TGT_ROWID_OBJECT != SRC_ROWID_OBJECT)"
							+ "AND TGT_ROWID_OBJECT = ?"
							+ " UNION ALL "
							+ "SELECT LEVEL + 1 AS LEVEL, HMRG.* FROM H, %s HMRG WITH (FORCESEEK) "
							+ "WHERE HMRG.UNMERGE_DATE IS NULL AND HMRG.TGT_ROWID_OBJECT != HMRG.SRC_ROWID_OBJECT AND HMRG.TGT_ROWID_OBJECT = H.SRC_ROWID_OBJECT)"
							+ " SELECT * FROM H option (maxrecursion 2000)", hmrgTable, hmrgTable);
		} else if (DatabaseType.DB2.isSameDatabase(deala.getDatabaseType())) {
			// This form of the common table expression needs an explicit column list, so LEVEL is
			// followed by HmrgRow's column names joined by commas.
			sql = String
					.format("WITH H (LEVEL, %s ) AS ("
							+ "SELECT 1 AS LEVEL, HMRG.* FROM %s HMRG WHERE (UNMERGE_DATE IS NULL "
							+ "AND TGT_ROWID_OBJECT != SRC_ROWID_OBJECT)"
							+ "AND TGT_ROWID_OBJECT = ?"
							+ " UNION ALL "
							+ "SELECT LEVEL + 1 AS LEVEL, HMRG.* FROM H, %s HMRG "
							+ "WHERE HMRG.UNMERGE_DATE IS NULL AND HMRG.TGT_ROWID_OBJECT != HMRG.SRC_ROWID_OBJECT AND HMRG.TGT_ROWID_OBJECT = H.SRC_ROWID_OBJECT)"
							+ " SELECT * FROM H",
							HmrgRow.getColumnNamesByComma(),
							hmrgTable, hmrgTable);
		} else {
			// Other database types use the hierarchical START WITH and CONNECT BY PRIOR form,
			// following source to target only through rows that have not been unmerged.
			sql = String.format("SELECT LEVEL, hmrg.* FROM %s hmrg " + "WHERE UNMERGE_DATE IS NULL "
					+ "START WITH TGT_ROWID_OBJECT = ? " + "CONNECT BY PRIOR SRC_ROWID_OBJECT = TGT_ROWID_OBJECT "
					+ "AND PRIOR UNMERGE_DATE IS NULL", hmrgTable);
		}

		// The target rowid is padded to 14 and bound once, for the root of the walk.
		return deala.typedQuery(null, HmrgRow.class, sql, StringUtils.rightPad(tgtBoRowid, 14));
	}

	/**
	 * The value is bound once, inside the subquery that finds the starting rowid.
	 */
	public static List<HmrgRow> queryBOMergeSubTreeSourcesByXrefValue(Deala deala, String boTableName, String columnName,
			Object value) throws SQLException {
		String sql = queryBOMergeSubTreeSourcesByXrefValueSql(deala.getDatabaseType(), boTableName, columnName);
		return deala.typedQuery(null, HmrgRow.class, sql, value);
	}

	static String queryBOMergeSubTreeSourcesByXrefValueSql(DatabaseType dbType, String boTableName, String columnName) {
		// The start rowid is the smallest ORIG_ROWID_OBJECT among xrefs whose column equals the
		// value; %1$s is the table and %2$s the column.
		String condition = "(SELECT MIN(ORIG_ROWID_OBJECT) AS ROWID_OBJECT FROM %1$s_XREF X WHERE X.%2$s = ? )";
		String sql;
		if (DatabaseType.SQLSERVER.isSameDatabase(dbType)) {
			// The anchor takes active merges whose source is that rowid, and the recursion then
			// adds merges whose target is a source already found, gathering the sources beneath
			// it.
			sql = String.format("WITH H AS ("
					+ "SELECT 1 AS LEVEL, HMRG.SRC_ROWID_OBJECT, HMRG.TGT_ROWID_OBJECT"
					+ " FROM %1$s_HMRG HMRG WITH (FORCESEEK) WHERE (UNMERGE_DATE IS NULL AND TGT_ROWID_OBJECT != SRC_ROWID_OBJECT)"
					+ "AND SRC_ROWID_OBJECT = " + condition
					+ "UNION ALL"
					+ " SELECT LEVEL + 1 AS LEVEL, HMRG.SRC_ROWID_OBJECT, HMRG.TGT_ROWID_OBJECT"
					+ " FROM H, %1$s_HMRG HMRG WITH (FORCESEEK)"
					+ " WHERE HMRG.UNMERGE_DATE IS NULL AND HMRG.TGT_ROWID_OBJECT != HMRG.SRC_ROWID_OBJECT AND HMRG.TGT_ROWID_OBJECT = H.SRC_ROWID_OBJECT)"
					+ " SELECT * FROM H option (maxrecursion 2000)", boTableName, columnName);
		} else if (DatabaseType.DB2.isSameDatabase(dbType)) {
			// %3$s supplies the explicit column list after LEVEL for this form of the recursive
			// expression.
			sql = String.format("WITH H (LEVEL, %3$s ) AS ("
					+ "SELECT 1 AS LEVEL, HMRG.SRC_ROWID_OBJECT, HMRG.TGT_ROWID_OBJECT"
					+ " FROM %1$s_HMRG HMRG WHERE (UNMERGE_DATE IS NULL AND TGT_ROWID_OBJECT != SRC_ROWID_OBJECT)"
					+ "AND SRC_ROWID_OBJECT = " + condition
					+ "UNION ALL"
					+ " SELECT LEVEL + 1 AS LEVEL, HMRG.SRC_ROWID_OBJECT, HMRG.TGT_ROWID_OBJECT"
					+ " FROM H, %1$s_HMRG HMRG"
					+ " WHERE HMRG.UNMERGE_DATE IS NULL AND HMRG.TGT_ROWID_OBJECT != HMRG.SRC_ROWID_OBJECT AND HMRG.TGT_ROWID_OBJECT = H.SRC_ROWID_OBJECT)"
					+ " SELECT * FROM H", boTableName, columnName, HmrgRow.getColumnNamesByComma());
		} else {
			// Fallback hierarchical form, rooted at the same subquery result as the recursive
			// forms.
			sql = String.format("SELECT LEVEL, HMRG.* "
					+ " FROM %1$s_HMRG HMRG WHERE UNMERGE_DATE IS NULL"
					+ " START WITH SRC_ROWID_OBJECT = " + condition
					+ " CONNECT BY PRIOR SRC_ROWID_OBJECT = TGT_ROWID_OBJECT AND PRIOR UNMERGE_DATE IS NULL", boTableName, columnName);
		}
		return sql;
	}

	public static List<BaseObjectRow> findChildBosByParentBoRowid(DealaStorage storage, Deala deala, String table, String column,
			Object rowidObject) throws SQLException {
		// The column name is concatenated straight into the where clause, and the value is bound
		// unchanged.
		return deala.query(storage, BaseObjectRow.class, table, column + "=?", rowidObject);
	}

	public static List<Row> findChildBosByFkAndParentBoRowid(DealaStorage storage, Deala deala, ForeignKey fk, String rowid)
			throws SQLException {
		// Parent and child are joined through the key's parent and child columns, limited to one
		// parent rowid.
		String sql = String.format("SELECT c.* FROM %s p, %s c WHERE p.%s=c.%s AND p.ROWID_OBJECT=?", fk.getParentBoTableName(),
				fk.getChildBoTableName(), fk.getParentColumnName(), fk.getChildColumnName());
		return deala.query(storage, sql, rowid);
	}

	public static List<XrefRow> findChildXrefsByParentBoRowid(DealaStorage storage, Deala deala, String xrefTableName,
			String fkColumnName, Object rowidObject) throws SQLException {
		return deala.query(storage, XrefRow.class, xrefTableName, fkColumnName + "=?", rowidObject);
	}

	public static List<StrpRow> findStrpRowsByBoRowids(DealaStorage storage, Deala deala, String tableName, List<String> rowids)
			throws SQLException {
		// The IN list is as long as the input list, with no chunking and no padding of the rowids.
		return deala.query(storage, StrpRow.class, tableName, "ROWID_OBJECT IN (" + questionParameters(rowids) + ")",
				rowids.toArray());
	}

	public static List<MatchRow> findMatchRows(Deala deala, String boname, Object rowidObject) throws SQLException {
		// The same rowid is bound twice, so a match row qualifies whether the object is on its
		// left or its matched side.
		String sql = "ROWID_OBJECT = CAST(? AS CHAR(14)) OR ROWID_OBJECT_MATCHED = CAST(? AS CHAR(14))";
		return deala.query(null, MatchRow.class, boname + TableType.MATCHED.getTableSuffix(), sql, rowidObject,
				rowidObject);
	}

	public static ReposTaskAssignmentRow findTaskAssignmentRowByRowid(Deala deala, String rowidTask) throws SQLException {
		// Padded to 14 before the equality test; the table name is "C_REPOS_" followed by the text
		// of the TASK_ASSIGNMENT constant.
		rowidTask = StringUtils.rightPad(rowidTask, 14);
		return deala.querySingle(null, ReposTaskAssignmentRow.class,
				"C_REPOS_" + DataObjectType.TASK_ASSIGNMENT, " ROWID_TASK = ? ", rowidTask);
	}

	public static List<ReposTaskAssignmentRow> findTaskAssignmentRows(Deala deala, String boname, Object rowidObjectSource,
			Object rowidObjectTarget) throws SQLException {
		// Match-table task rowids are cast to CHAR(14) for the join to assignments; this first
		// query takes tasks by ROWID_OBJECT.
		String sql = String.format("SELECT T.* FROM C_REPOS_TASK_ASSIGNMENT T JOIN %s_MTCH M ON"
				+ " (T.ROWID_TASK = CAST(M.ROWID_TASK AS CHAR(14))) WHERE ROWID_OBJECT = CAST(? AS CHAR(14))", boname);
		List<ReposTaskAssignmentRow> rows = deala.typedQuery(null, ReposTaskAssignmentRow.class, sql, rowidObjectSource);

		// Rows from the matched-side query are appended to the first list, so a task found by both
		// queries appears twice.
		sql = String.format("SELECT T.* FROM C_REPOS_TASK_ASSIGNMENT T JOIN %s_MTCH M ON"
				+" (T.ROWID_TASK = CAST(M.ROWID_TASK AS CHAR(14))) WHERE ROWID_OBJECT_MATCHED = CAST(? AS CHAR(14))", boname);
		rows.addAll(deala.typedQuery(null, ReposTaskAssignmentRow.class, sql, rowidObjectSource));
		
		return rows;
	}

	public static BaseObjectRow findBaseObjectByXrefColumnValue(Deala deala, String boTableName, String columnName, Object searchId)
			throws SQLException {
		// DISTINCT collapses the repeated base object rows that appear when several of its xrefs
		// hold the same value.
		String sql = String.format("SELECT DISTINCT BO.* FROM %s BO join %s_XREF XREF ON BO.ROWID_OBJECT=XREF.ROWID_OBJECT WHERE XREF.%s=?",
				boTableName, boTableName, columnName);
		try{
			List<BaseObjectRow> bos = deala.typedQuery(null, BaseObjectRow.class, sql, searchId);
			if (bos.isEmpty()) {
				return null;
			}
			// More than one object is logged as an error, and the first row is still returned.
			if(bos.size() > 1){
				LOGGER.error("Search by FK in parent xref return multiple bo's. Table: " + boTableName +
						", column: " +columnName + ", search value: " + searchId + ", base objects affected: " + bos.size() );
			}
			return bos.get(0);
		} catch(SQLException e){
			// Logs the SQL and the search value and then rethrows, so callers still receive the
			// failure.
			LOGGER.error("sql: "+sql+" searching: "+searchId);
			throw e;
		}
	}

	public static List<Row> findBaseObjectsByXrefColumnValues(Deala deala, String boTableName, String columnName,
			Object[] searchIds) throws SQLException {
		// Selects every base object column plus the xref column under the join-key alias.
		StringBuilder colBuilder = new StringBuilder();
		colBuilder.append("BO.*")
				.append(" , ").append("XREF.").append(columnName).append(" as ").append(QUERY_JOIN_KEY)
				.append(" ");
		
		int limit = Math.min(SQL_IN_OPERATOR_LIMIT,SQL_PARAMETERS_LIMIT);
		List<Row> rows = new ArrayList<Row>();
		for (int i = 0; i < searchIds.length; i += limit) {
			Object[] searchIdChunk = new Object[Math.min(limit, searchIds.length - i)];
			System.arraycopy(searchIds, i, searchIdChunk, 0, searchIdChunk.length);
			StringBuilder sb = new StringBuilder();
			// One "?," per id in the chunk; the loop variable itself is not used.
			for (Object id : searchIdChunk) {
				sb.append("?").append(",");
			}
			// The loop only runs while ids remain, so the chunk is never empty and the trailing
			// comma can always be dropped.
			String inCondition = sb.substring(0, sb.length() - 1);
			String sql = String.format("SELECT DISTINCT %s FROM %s BO join %s_XREF XREF ON BO.ROWID_OBJECT=XREF.ROWID_OBJECT"
					+ " WHERE XREF.%s in (%s)", 
					colBuilder.toString(), 
					boTableName,
					boTableName, 
					columnName,
					inCondition);
			// DISTINCT covers the alias as well, so a base object reached through two search ids
			// comes back once per id; chunk results are concatenated.
			rows.addAll(deala.typedQuery(null, Row.class, sql, searchIdChunk));
		}
		return rows;
	}

	public static List<XrefRow> findXrefsByXrefColumnValues(Deala deala, String boTableName,
			String columnName, Object[] searchIds) throws SQLException {
		int limit = Math.min(SQL_IN_OPERATOR_LIMIT,SQL_PARAMETERS_LIMIT);
		List<XrefRow> rows = new ArrayList<>();
		for (int i = 0; i < searchIds.length; i += limit) {
			Object[] searchIdChunk = new Object[Math.min(limit, searchIds.length - i)];
			System.arraycopy(searchIds, i, searchIdChunk, 0, searchIdChunk.length);
			// Placeholders are sized to this chunk, so the last, shorter chunk gets a shorter IN
			// list.
			String inCondition  = SqlHelper.generateParams(searchIdChunk.length);
			String sql = String.format("SELECT DISTINCT XREF.* FROM %s_XREF XREF"
					+ " WHERE XREF.%s in (%s)", boTableName, columnName, inCondition);
			List<XrefRow> xrefRows = deala.typedQuery(null, XrefRow.class, sql, searchIdChunk);
			rows.addAll(xrefRows);
		}
		return rows;
	}

	public static List<BaseObjectRow> findBOsByXrefColumnValues(DealaStorage storage, Deala deala, String boTableName,
			String xrefColumnName, Object[] searchIds) throws SQLException {
		int limit = Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT);
		List<BaseObjectRow> rows = new ArrayList<>();
		for (int i = 0; i < searchIds.length; i += limit) {
			Object[] searchIdChunk = new Object[Math.min(limit, searchIds.length - i)];
			System.arraycopy(searchIds, i, searchIdChunk, 0, searchIdChunk.length);
			String inCondition  = SqlHelper.generateParams(searchIdChunk.length);
			// The subquery collects distinct owning object rowids from the xrefs, and Deala
			// queries the base object table with that where clause.
			String where = String.format(" ROWID_OBJECT IN ("
					+ "  SELECT DISTINCT ROWID_OBJECT FROM %s_XREF XREF"
					+ "  WHERE XREF.%s in (%s))", boTableName, xrefColumnName, inCondition);
			List<BaseObjectRow> baseObjectRows = deala.query(storage, BaseObjectRow.class, boTableName, where, TableType.BASE_OBJECT,
					null, searchIdChunk);
			rows.addAll(baseObjectRows);
		}
		return rows;
	}

	public static List<BaseObjectRow> findBaseObjectByXrefColumnValue(DealaStorage Storage, Deala deala, String botableName,
			String xreftableName, String columnName, Object searchId) throws SQLException {
		// The subquery reads the table passed as xreftableName, even though its alias is BO.
		String where = String.format("(SELECT DISTINCT BO.ROWID_OBJECT FROM %s BO WHERE BO.%s=?)", xreftableName, columnName);

		List<BaseObjectRow> bos = deala.query(Storage, BaseObjectRow.class, botableName, "ROWID_OBJECT IN (" + where + ")",
				TableType.BASE_OBJECT, null, new Object[] { searchId });
		return bos;
	}

	public static List<BaseObjectRow> findBaseObjectByBoColumnValue(DealaStorage Storage, Deala deala, String boTableName,
			String columnName, Object searchId) throws SQLException {
		// The subquery reads the same base object table as the outer query.
		String where = String.format("(SELECT DISTINCT BO.ROWID_OBJECT FROM %s BO WHERE BO.%s=?)", boTableName, columnName);

		List<BaseObjectRow> bos = deala.query(Storage, BaseObjectRow.class, boTableName, "ROWID_OBJECT IN (" + where + ")",
				TableType.BASE_OBJECT, null, new Object[] { searchId });
		return bos;
	}

	public static List<BaseObjectRow> findChildBosByParentXrefRowidObject(DealaStorage storage, Deala deala, String tableChildName,
			String columnChildName, String tableParentName, String columnXrefParentName, String filterClause,
			String rowIdObjectParent) throws SQLException {
		// Padded because PARENT_XREF.ROWID_OBJECT is compared to a bare placeholder.
		rowIdObjectParent = StringUtils.rightPad(rowIdObjectParent, 14);
		// Returns child objects whose xref key column matches a column of the parent's xrefs,
		// counting only child xrefs whose ROWID_OBJECT differs from their ORIG_ROWID_OBJECT.
		String where = String.format("ROWID_OBJECT IN ("
				+ "SELECT DISTINCT CHILD_XREF.ROWID_OBJECT "
				+ "FROM %s_XREF PARENT_XREF "
				+ "JOIN %s_XREF CHILD_XREF ON CHILD_XREF.%s = PARENT_XREF.%s WHERE PARENT_XREF.ROWID_OBJECT = ? "
				+ "AND CHILD_XREF.ROWID_OBJECT != CHILD_XREF.ORIG_ROWID_OBJECT)", tableParentName, tableChildName,
				columnChildName, columnXrefParentName);

		List<BaseObjectRow> bos = deala.query(storage, BaseObjectRow.class, tableChildName, where, TableType.BASE_OBJECT,
				filterClause, new Object[] { rowIdObjectParent });
		return bos;
	}

	public static List<BaseObjectRow> findChildBosByFksValues(DealaStorage storage, Deala deala, String tableChildName,
			String columnChildName, Object searchBoValue, String filterClause, Object[] searchXrefValues, int padUpTo)
			throws SQLException {

		// Pads the caller's array in place, e.g. padUpTo 5 turns "7" into "7" plus four spaces;
		// zero or less leaves the values as they are.
		if (padUpTo > 0) {
			for (int i = 0; i < searchXrefValues.length; i++) {
				searchXrefValues[i] = StringUtils.rightPad(searchXrefValues[i].toString(), padUpTo);
			}
		}
		
		// The same column name is used on the base object for the single value and on the child
		// xref for the list of values.
		String where = String.format(" %s = ? AND ROWID_OBJECT IN (" + "SELECT DISTINCT CHILD_XREF.ROWID_OBJECT "
				+ "FROM %s_XREF CHILD_XREF  WHERE CHILD_XREF.%s IN (" + questionParameters(searchXrefValues) + "))", columnChildName,
				tableChildName, columnChildName);
		// The base object value is bound first and the xref values follow, matching the order of
		// placeholders in the where clause.
		Object[] searchValues = new Object[searchXrefValues.length + 1];
		searchValues[0] = searchBoValue;
		System.arraycopy(searchXrefValues, 0, searchValues, 1, searchXrefValues.length);

		return deala.query(storage, BaseObjectRow.class, tableChildName, where, TableType.BASE_OBJECT,
				filterClause, searchValues);
	}

	public static List<BaseObjectRow> findBosByFksValues(DealaStorage storage, Deala deala, String boTableName, String columnName,
			Object[] searchValues) throws SQLException {
		// Leaves the IN list as a marker token so getPagedBos can size it per chunk.
		String where = String.format("ROWID_OBJECT IN ("
				+ "SELECT DISTINCT ROWID_OBJECT FROM %s_XREF WHERE %s " + SQL_IN_LIST_OPERATOR + ")", boTableName, columnName);
		return getPagedBos(storage, deala, where, null, searchValues, boTableName);
	}

	/**
	 * Values in simpleParams are bound in every query, while pagedParams are split across queries
	 * when there are more than 1000.
	 */
	public static List<BaseObjectRow> getPagedBos(DealaStorage storage, Deala deala, String where,
			Object[] simpleParams, Object[] pagedParams, String boTableName)
					throws SQLException {
		if (pagedParams.length > Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT)) {
			return getPagedBosLarge(storage, deala, where, simpleParams, pagedParams, boTableName);
		} else {
			return getPagedBosInternal(storage, deala, where, simpleParams, pagedParams, boTableName);
		}
	}
	
	/**
	 * Merges the bind arrays and replaces the marker token with an IN list sized to this chunk's
	 * paged values.
	 */
	private static List<BaseObjectRow> getPagedBosInternal(DealaStorage storage, Deala deala, String where,
			Object[] simpleParams, Object[] pagedParams, String boTableName)
					throws SQLException {
		Object[] params = null;
		// Simple parameters are bound before paged ones, so their placeholders must come before
		// the marker in the where template.
		if (simpleParams != null && simpleParams.length > 0) {
			params = new Object[simpleParams.length + pagedParams.length];
			System.arraycopy(simpleParams, 0, params, 0, simpleParams.length);
			System.arraycopy(pagedParams, 0, params, simpleParams.length, pagedParams.length);
		} else {
			params = pagedParams;
		}
		where = where.replaceAll(SQL_IN_LIST_OPERATOR, "IN ("
				+ StringUtils.chop(StringUtils.repeat("?,", pagedParams.length)) + ")");
		return deala.query(storage, BaseObjectRow.class, boTableName, where, TableType.BASE_OBJECT,
				null, params);
	}
	
	private static List<BaseObjectRow> getPagedBosLarge(DealaStorage storage, Deala deala, String where,
			Object[] simpleParams, Object[] pagedParams, String boTableName)
					throws SQLException {
		int limit = Math.min(SQL_IN_OPERATOR_LIMIT, SQL_PARAMETERS_LIMIT);
		List<BaseObjectRow> rows = new ArrayList<BaseObjectRow>();
		// Unlike the other chunked lookups, rows are de-duplicated by rowid across chunks and only
		// the first occurrence is kept.
		Set<String> rowids = new HashSet<String>();
		for (int i = 0; i < pagedParams.length; i += limit) {
			Object[] pagedParamsChunk = new Object[Math.min(limit, pagedParams.length - i)];
			System.arraycopy(pagedParams, i, pagedParamsChunk, 0, pagedParamsChunk.length);
			for (BaseObjectRow boRow : getPagedBosInternal(storage, deala, where, simpleParams, pagedParamsChunk, boTableName)) {
				if (rowids.add(boRow.getRowidObject().toString())) { // not added means duplicate
					rows.add(boRow);
				}
			}
		}
		return rows;
	}

	public static List<BaseObjectRow> findBosByFksValuesPre951(DealaStorage storage, Deala deala, String boTableName,
			String columnName, Object[] searchValues) throws SQLException {
		// boTableName names both the outer table and the subquery's table, and the IN list is as
		// long as the input with no chunking.
		String where = String.format("ROWID_OBJECT IN (" + "SELECT DISTINCT ROWID_OBJECT FROM %s WHERE %s IN ("
				+ questionParameters(searchValues) + "))", boTableName, columnName);
		return deala.query(storage, BaseObjectRow.class, boTableName, where, TableType.BASE_OBJECT, null,
				searchValues);
	}	

	public static Row findMaxXrefHistoryByTime(DealaStorage storage, Deala deala, String tableXrefHistory, List<String> rowids,
			Timestamp time, String filterClause) throws SQLException {
		// Results are ordered by HIST_CREATE_DATE descending and only one row is taken, so with
		// several matches the latest history row at or before the given time is returned. The
		// time is bound first, before the rowids.
		String sql = String.format("SELECT * FROM %s WHERE HIST_CREATE_DATE <= ? and ROWID_OBJECT IN ("
				+ questionParameters(rowids) + ") " + (filterClause != null ? "AND " + filterClause : "")
				+ " ORDER BY HIST_CREATE_DATE DESC", tableXrefHistory);
		// Copies the rowids into a new list so that inserting the time at the front does not
		// change the caller's list.
		List<Object> args = new ArrayList<Object>(rowids);
		args.add(0, time);
		return deala.querySingleRow(storage, sql, args.toArray());
	}
	
	public static List<XrefRow> findXrefHistoryByPeriod(DealaStorage storage, Deala deala, MrmTableQueryHelper mrmQueryHelper,
			List<String> rowids, Timestamp historyTime, String filterClause) throws SQLException {

		// The xref history table is found through the helper's child-table metadata, not by a
		// naming convention.
		MrmTable tableXrefHistory = mrmQueryHelper.getChildTable(mrmQueryHelper.getMrmTable(), TableType.XREF_HISTORY);
		// Duplicate rowids are removed first, so each appears once in the IN list; the set gives
		// no fixed order.
		Set rowidSet = new HashSet(rowids);
		List uniqueRowids = new ArrayList(rowidSet);

		// For each xref, ROW_NUMBER keeps the latest history row at or before the time, with
		// LAST_UPDATE_DATE breaking ties between rows of the same history date.
		String s = "SELECT %1$s"
				+ " FROM   (SELECT F.*,"
				+ "    ROW_NUMBER() over(partition by ROWID_XREF order by HIST_CREATE_DATE desc, LAST_UPDATE_DATE desc ) RN"
				+ "    FROM %2$s F" + "    WHERE HIST_CREATE_DATE <= ? AND ROWID_OBJECT IN (%3$s) " +
				"  %4$s) Z WHERE Z.RN = 1";
		// The outer select names the helper's columns for the table, so the RN helper column is
		// left out of the result.
		String innerQuery = String.format(s, mrmQueryHelper.getAllColumnsForSql(tableXrefHistory),
				tableXrefHistory.getTable().getTableName(), questionParameters(uniqueRowids),
				filterClause != null ? " AND " + filterClause : "");

		List args = new ArrayList(uniqueRowids);
		args.add(0, historyTime);

		List<Row> xrefRows = deala.query(storage, innerQuery, args.toArray());
		List<XrefRow> xrefs = new ArrayList<>(xrefRows.size());
		// Each generic row is copied field by field into a new XrefRow.
		for (Row row : xrefRows) {
			XrefRow xrefRow = (XrefRow) Row.createRow(XrefRow.class);
			row.copyFields(xrefRow);
			xrefs.add(xrefRow);
		}
		// The validation lookup runs only when history rows were found, which keeps its IN list
		// from being empty.
		if(!xrefs.isEmpty()){
			appendValidationHistoryToXrefs(storage, deala, mrmQueryHelper, historyTime, xrefs);
		}
		return xrefs;
	}

	private static void appendValidationHistoryToXrefs(DealaStorage storage, Deala deala, MrmTableQueryHelper mrmQueryHelper, Timestamp historyTime, List<XrefRow> historyXrefs) throws SQLException {
		MrmTable hvxrTable = mrmQueryHelper.getChildTable(mrmQueryHelper.getMrmTable(), TableType.VALIDATION_XREF_HISTORY);

		// Same latest-at-time selection per xref, applied to the validation xref history table.
		String s = "SELECT %1$s"
			+ " FROM   (SELECT F.*,"
			+ "    ROW_NUMBER() over(partition by ROWID_XREF order by HIST_CREATE_DATE desc, LAST_UPDATE_DATE desc ) RN"
			+ "    FROM %2$s F" + "    WHERE HIST_CREATE_DATE <= ? AND ROWID_XREF IN (%3$s)) Z WHERE Z.RN = 1 ";
		// The time is bound first, then one xref rowid per history xref, in the same order as the
		// generated placeholders.
		List<Object> args = new ArrayList<Object>(historyXrefs.size() + 1);
		args.add(historyTime);
		for (XrefRow xrefRow : historyXrefs) {
			args.add(xrefRow.getRowidXrefAsLong());
		}
		String innerQuery = String.format(s, mrmQueryHelper.getAllColumnsForSql(hvxrTable),
			hvxrTable.getTable().getTableName(), SqlHelper.generateParams(historyXrefs.size()));
		List<Row> rows = deala.query(storage, innerQuery, args.toArray());
		// Indexed by xref rowid so each history xref is paired with its validation row in constant
		// time.
		Map<Long, Row> index = new HashMap<>(rows.size());
		for (Row row : rows) {
			index.put(row.getLong("ROWID_XREF"), row);
		}

		for (XrefRow xrefRow : historyXrefs) {
			Row row = index.get(xrefRow.getRowidXrefAsLong());
			// Xrefs without a validation history row are left without a VxrRow.
			if(row!=null){
				VxrRow vxrRow = (VxrRow) Row.createRow(VxrRow.class);
				row.copyFields(vxrRow);
				xrefRow.setVxrRow(vxrRow);
			}
		}
	}

	/**
	 * Counts xrefs, outside the given object, whose value in any of the listed columns equals the
	 * incoming row's value, with columns joined by OR.
	 */
	public static int getNumberExistedViolatersByUniqueColumnValue(DealaStorage storage, Deala deala, String tableXref,
			List<MrmColumn> columns, Row incomingRow, String rowidObject, MrmRepository repos) throws SQLException {
		List<Object> args = new ArrayList<Object>();
		int columnPosition = 0;
		StringBuilder innerQuery = new StringBuilder("SELECT COUNT(1) AS CNT FROM " + tableXref + " WHERE (");
		// When a rowid is given, it is excluded and bound first, and its group is closed here
		// before the group of column conditions opens.
		if (!StringUtils.isEmpty(rowidObject)) {
			innerQuery.append(" ROWID_OBJECT != CAST(? AS CHAR(14))) AND (");
			args.add(rowidObject);
		}
		for (MrmColumn column : columns) {
			String lkUpRowidSql = null;
			if (columnPosition > 0) {
				innerQuery.append(" OR ");
			}
			if (column.hasLookupColumn()) {
				MrmColumn lkUpCol = repos.findColumnById(column.getColumn().getLookupColumnRowId());
				// For a lookup column that points at ROWID_OBJECT, the incoming value is a base
				// object rowid, so it is compared against the set of that object's xref rowids.
				if (lkUpCol != null && lkUpCol.getName().equals("ROWID_OBJECT")) {
					lkUpRowidSql = "(SELECT ROWID_XREF FROM "
							+ repos.findTableById(lkUpCol.getTableId()).getName()
							+ "_XREF"
							+ " WHERE ROWID_OBJECT = CAST(? AS CHAR(14)))";
				}

			}
			innerQuery.append("( ")
					.append(column.getName())
					.append(lkUpRowidSql != null ? " IN " : " = ")
					.append(lkUpRowidSql != null ? lkUpRowidSql : MetaDataUtils.getCastedSqlForColumn(column, null))
					.append(")");
			// One bind value per column, in column order, taken from the incoming row by column
			// name.
			args.add(incomingRow.get(column.getName()));
			columnPosition += 1;
		}
		// Closes the group that holds the OR'd column conditions.
		innerQuery.append(")");
		return deala.queryInteger(innerQuery.toString(), args.toArray());
	}

	public static int countXrefChildren(Deala deala, XrefRow xref, ForeignKey fk) throws SQLException {
		// Counts child xref rows whose key column equals the parent xref's column, for this one
		// parent xref.
		String sql = String.format("SELECT COUNT(1) FROM %s p, %s c WHERE p.%s=c.%s AND p.ROWID_XREF=?",
				xref.getTableName(), fk.getChildBoTableName() + TableType.XREF.getTableSuffix(), fk.getParentXrefColumnName(),
				fk.getChildColumnName());
		return deala.queryInteger(sql, xref.getRowidXref());
	}

	public static boolean isBoSetToAutomerge(Deala deala, BaseObjectRow bo) throws SQLException {
		// True when at least one match row that names this object as its matched side has
		// AUTOMERGE_IND set to 1.
		String sql = String.format("SELECT COUNT(1) FROM %s WHERE ROWID_OBJECT_MATCHED=CAST(? AS CHAR(14)) AND AUTOMERGE_IND = 1",
				bo.getChildTableName(TableType.MATCHED));
		return deala.queryInteger(sql, bo.getRowidObject()) > 0;

	}

	public static BaseObjectRow findBaseObjectByRecordKey(DealaStorage dealaStorage,
			Deala deala, MrmBaseObject mrmBaseObj, String systemRowid, RecordKey recordKey) throws SQLException, ReposException {
		// Reads the table name and the version flag from the base object metadata and delegates.
		return findBaseObjectByRecordKey(dealaStorage, deala, mrmBaseObj.getName(), systemRowid, mrmBaseObj.isVersionEnabled(), recordKey);
	}

	public static BaseObjectRow findBaseObjectByRecordKey(DealaStorage dealaStorage, Deala deala, String name, String systemRowid,
			boolean versionEnabled, RecordKey recordKey) throws SQLException {
		// Resolves the rowid first, then loads the full base object row.
		String rowid = findBaseObjectRowIdByRecordKey(dealaStorage, deala, name, systemRowid, versionEnabled, recordKey);

		return findBaseObjectByRowid(dealaStorage, deala , name, rowid);
	}
	
	public static String findBaseObjectRowIdByRecordKey(DealaStorage dealaStorage, Deala deala, String name, String systemRowid,
			boolean versionEnabled, RecordKey recordKey) throws SQLException {
		
		
		// An explicit rowid wins; otherwise the xref rowid is tried, then the source key, matched
		// on exact period dates when versioning is enabled.
		if (recordKey.getRowid() == null) {
			Row row;
			if (recordKey.getRowidXref() != null) {
				row = findXrefByRowidXref(dealaStorage, deala , name + "_XREF", recordKey.getRowidXref());
			} else if (!versionEnabled) {
				row = findRowidObjectBySourceKeyNotVersioned(dealaStorage, deala , name, systemRowid, recordKey.getSourceKey());
			} else {
				Timestamp startDate = null;
				Timestamp endDate = null;
				// Period dates pass through getTruncatedTimestamp before the equality tests in the
				// versioned lookup.
				if (recordKey.getPeriodStartDate() != null) {
					startDate = com.valmeto.mdm.versioning.VersioningUtil.getTruncatedTimestamp(recordKey.getPeriodStartDate());
				}
				if (recordKey.getPeriodEndDate() != null) {
					endDate = com.valmeto.mdm.versioning.VersioningUtil.getTruncatedTimestamp(recordKey.getPeriodEndDate());
				}
				row = findRowidObjectBySourceKeyVersioned(dealaStorage, deala , name, systemRowid, recordKey.getSourceKey(), startDate,
						endDate);
			}

			// No matching row yields null instead of an exception.
			if (row == null) {
				return null;
			}
			return row.getString("ROWID_OBJECT");
		}
		return recordKey.getRowid();
	}

	public static Row findBaseObjectByXrefId(Deala deala, String tableName, long rowidXref) throws SQLException {
		StringBuilder sqlBuilder = new StringBuilder();
		// Returns every base object column together with the xref rowid used to find it, reading
		// with a null storage.
		sqlBuilder.append("SELECT BO.* ");
		sqlBuilder.append(", xref.ROWID_XREF").append(" FROM %s BO ")
				.append(" JOIN %s_XREF XREF ON BO.ROWID_OBJECT=XREF.ROWID_OBJECT ")
				.append("WHERE XREF.ROWID_XREF = ? ");

		String sql = sqlBuilder.toString();
		sql = String.format(sql, tableName, tableName);
		return deala.querySingleRow(null, sql, rowidXref);
	}
}
