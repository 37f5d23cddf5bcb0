/*
 * Loads the cross-reference row of each level of a composite-object path for a set of child
 * cross-reference rowids, and caches the results by path and child rowid. getXrefIds works out
 * which rowids are not yet cached, runs one SQL select built by BeXrefOriginSqlBuilder over all
 * objects on the path, and stores one reference per level for each result row. It then fetches the
 * full cross-reference rows table by table through Deala, attaches them to the cached references,
 * and merges the ancestor paths' entries into the answer. The connection data and repository are
 * looked up once, on first use, from the step context.
 */
package com.valmeto.mdm.cs.xref;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.cs.util.CoCsSqlBuilderHelper;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class XrefOriginProvider {

	private static final Logger LOGGER = Logger.getLogger(XrefOriginProvider.class);

	private final StepContext stepContext;

	private BeXrefOriginSqlBuilder builder = BeXrefOriginSqlBuilder.getInstance();

	/**
	 * Row key is a path as produced by COUtil.buildPath, column key is the child rowid from the
	 * "cfk" column, and the value maps an entity name to its reference. The table lives as long as
	 * the provider, so repeated calls skip the query for rowids already loaded.
	 */
	private Table<String, Long, Map<String, XrefParentRef>> xrefs = HashBasedTable.create();

	/**
	 * The lookup is wrapped in IllegalStateException because Supplier.get cannot throw checked
	 * exceptions.
	 */
	private Supplier<ConnectionData> connectionData = Suppliers.memoize(new Supplier<ConnectionData>() {
		public ConnectionData get() {
			try {
				return ReposDatabase.getDatabaseById(XrefOriginProvider.this.stepContext.getOrsId(), false)
						.getConnection();
			} catch (ReposException e) {
				throw new IllegalStateException(e);
			}
		}

	});

	private Supplier<MrmRepository> mrmRepository = Suppliers.memoize(new Supplier<MrmRepository>() {
		public MrmRepository get() {
			try {
				return StepHelper.getRepository(XrefOriginProvider.this.stepContext);
			} catch (StepException e) {
				throw new IllegalStateException(e);
			}
		}

	});

	public XrefOriginProvider(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	public Map<Long, Map<String, XrefParentRef>> getXrefIds(String name, Set<Long> rowidXrefs)
			throws DataAccessException, SQLException {
		// Defaults the filter column to ROWID_XREF.
		return getXrefIds(name, rowidXrefs, "ROWID_XREF");
	}

	public Map<Long, Map<String, XrefParentRef>> getXrefIds(String name, Set<Long> rowidXrefs, String filterColumn)
			throws DataAccessException, SQLException {
		// A null or empty name or rowid set returns an empty map without touching the database.
		if (name == null || name.length() <= 0 || rowidXrefs == null || rowidXrefs.isEmpty())
			return Collections.emptyMap();

		// When even one rowid is missing, the query runs for the whole requested set and
		// overwrites the matching table cells. uploadData then refreshes every cached reference,
		// not just the new ones.
		Set<Long> toUpload = getRowidXrefsToUpload(name, rowidXrefs);
		if (!toUpload.isEmpty()) {
			xrefs.putAll(load(name, rowidXrefs, filterColumn));
			uploadData();
		}

		// map of parent bo name -> xrefOrigin
		Map<Long, Map<String, XrefParentRef>> response = new HashMap<Long, Map<String, XrefParentRef>>();
		if (xrefs.row(name) == null)
			return Collections.emptyMap();
		// The inner maps copied here are the cached ones, so putAll on them during the parent walk
		// also changes the cache.
		response.putAll(xrefs.row(name));
		String parent = COUtil.getParentPath(name);
		// Walks up the path with COUtil.getParentPath until it returns null or an empty string,
		// merging each ancestor's references for the same child rowid into that rowid's map.
		while (parent != null && parent.length() > 0) {
			Map<Long, Map<String, XrefParentRef>> p = xrefs.row(parent);
			if (p != null) {
				for (Map.Entry<Long, Map<String, XrefParentRef>> entity : p.entrySet()) {
					Map<String, XrefParentRef> x = response.get(entity.getKey());
					if (x != null)
						x.putAll(entity.getValue());
					else
						p.put(entity.getKey(), entity.getValue());
				}
			}
			parent = COUtil.getParentPath(parent);
		}
		return Collections.unmodifiableMap(response);
	}

	/**
	 * Works in two passes. First it groups the rowids of every reference that holds a row by table
	 * name and queries each table once. Then it attaches the fetched rows by table and rowid.
	 * Placeholder references, which have no row or no rowid, are skipped in both passes.
	 */
	private void uploadData() throws DataAccessException, SQLException {
		Map<String, Set<Long>> toUpload = new HashMap<String, Set<Long>>();

		for (Map<String, XrefParentRef> map : xrefs.values()) {
			for (XrefParentRef xref : map.values()) {
				if (xref.getXref() != null && xref.getId().getRowidXref() != null) {
					String tableName = xref.getXref().getTableName();
					Set<Long> ids = toUpload.get(tableName);
					if (ids == null) {
						ids = new HashSet<Long>();
						toUpload.put(tableName, ids);
					}
					// Long.parseLong throws NumberFormatException if the stored rowid string is
					// not numeric.
					ids.add(Long.parseLong(xref.getId().getRowidXref()));
				}
			}
		}
		// map table name -> rowidXRef->XrefRow
		Map<String, Map<Long, XrefRow>> uploaded = new HashMap<String, Map<Long, XrefRow>>();
		// One connection serves every per-table query, and try-with-resources closes it.
		try (Connection connection = connectionData.get().getDatabaseConnection()) {
			Deala deala = new Deala(connection);
			for (Map.Entry<String, Set<Long>> entry : toUpload.entrySet()) {
				List<XrefRow> rows = uploadData(deala, entry.getKey(), entry.getValue());
				for (XrefRow row : rows) {
					Map<Long, XrefRow> data = uploaded.get(entry.getKey());
					if (data == null) {
						data = new HashMap<Long, XrefRow>();
						uploaded.put(entry.getKey(), data);
					}
					data.put(row.getRowidXrefAsLong(), row);
				}
			}
		}
		for (Map<String, XrefParentRef> map : xrefs.values()) {
			for (XrefParentRef xref : map.values()) {
				if (xref.getXref() != null && xref.getId().getRowidXref() != null) {
					String tableName = xref.getXref().getTableName();
					Long rowidXref = Long.parseLong(xref.getId().getRowidXref());
					Map<Long, XrefRow> byTable = uploaded.get(tableName);
					if (byTable != null) {
						// A rowid that the table query did not return leaves data set to null.
						xref.setData(byTable.get(rowidXref));
					}
				}
			}
		}
	}

	/**
	 * The XREF table suffix is appended to the hub table name, and a null query result becomes an
	 * empty list.
	 */
	private List<XrefRow> uploadData(Deala deala, String tableName, Set<Long> ids)
			throws DataAccessException, SQLException {
		Long[] arr = new Long[ids.size()];
		List<XrefRow> xrefs = BaseObjectQueries.findXrefsByRowidXrefs(null, deala,
				tableName + TableType.XREF.getTableSuffix(), ids.toArray(arr));
		return xrefs == null ? Collections.<XrefRow> emptyList() : xrefs;
	}

	/**
	 * HashBasedTable.row returns an empty map for an unknown row, so nothing cached means the
	 * input set is returned as is. Otherwise a copy without the cached rowids is returned.
	 */
	private Set<Long> getRowidXrefsToUpload(String name, Set<Long> rowidXrefs) {
		Set<Long> cached = xrefs.row(name).keySet();
		if (cached.isEmpty()) {
			return rowidXrefs;
		}
		Set<Long> toUpload = new HashSet<Long>(rowidXrefs);
		toUpload.removeAll(cached);
		return toUpload;
	}

	private Table<String, Long, Map<String, XrefParentRef>> load(String name, Set<Long> rowidXrefs, String filterColumn)
			throws SQLException, DataAccessException {

		// The order of these objects sets the index i used for column aliases in addXref, so the
		// SQL builder and the result reader must agree on it.
		List<COSimple<?, ?>> simples = CoCsSqlBuilderHelper.getCOSimplesFromCOPath(mrmRepository.get(), name, false);
		SelectStatementBuilder selectStatementBuilder = getSqlBuilder(simples, rowidXrefs.size(), filterColumn);

		String sqlStatement = selectStatementBuilder.getSqlStatement();
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(SqlHelper.getStatementForLog(sqlStatement, rowidXrefs.toArray()));
		}
		try (Connection connection = connectionData.get().getDatabaseConnection();
				PreparedStatement preparedStatement = connection.prepareStatement(sqlStatement)) {

			// JDBC parameters start at 1. Rowids are bound in the set's iteration order, one per
			// placeholder, and the builder was told the count so that it emits that many
			// placeholders.
			int rowidPos = 1;
			for (Long rowid : rowidXrefs) {
				preparedStatement.setLong(rowidPos++, rowid);
			}
			try {
				return load(preparedStatement, simples);
			} catch (SQLException e) {
				// Only execution failures are logged together with the SQL text before being
				// rethrown.
				LOGGER.error(sqlStatement, e);
				throw e;
			}
		}

	}

	private SelectStatementBuilder getSqlBuilder(List<COSimple<?, ?>> simples, int ids, String filterColumn) {
		return builder.getSelectStatementBuilder(connectionData.get(), simples,
				ids, filterColumn);
	}

	private Table<String, Long, Map<String, XrefParentRef>> load(PreparedStatement preparedStatement,
			List<COSimple<?, ?>> simples) throws SQLException {
		Table<String, Long, Map<String, XrefParentRef>> loaded = HashBasedTable.create();
		try (ResultSet resultSet = preparedStatement.executeQuery()) {

			while (resultSet.next()) {
				addXref(loaded, resultSet, simples);
			}
		}
		return loaded;
	}

	/**
	 * For each level i it builds an XrefRow from the aliased columns. The row is left empty when
	 * that level's ROWID_XREF is NULL, as happens with a missing join. Each level's reference is
	 * stored under its own path, the child rowid and the entity name. If a later result row brings
	 * a different rowid for the same cell, the first stored reference is kept and marked multiple.
	 * For example, child 7 whose level B matches parents 10 and 11 keeps the reference to 10,
	 * flagged multiple.
	 */
	private void addXref(Table<String, Long, Map<String, XrefParentRef>> loaded, ResultSet resultSet,
			List<COSimple<?, ?>> simples) throws SQLException {
		// ResultSet.getLong returns 0 for SQL NULL.
		Long childRowidXref = resultSet.getLong("cfk");
		Map<String, XrefParentRef> xrefs = new HashMap<String, XrefParentRef>();
		for (int i = 0; i < simples.size(); i++) {
			XrefRow row = new XrefRow();
			row.setTableName(simples.get(i).getHubObject());
			if (resultSet.getObject(builder.getColumnAlias("ROWID_XREF", i)) != null) {
				row.setRowidObject(resultSet.getString(builder.getColumnAlias("ROWID_OBJECT", i)));
				row.setRowidXref(resultSet.getLong(builder.getColumnAlias("ROWID_XREF", i)));
				row.setSourceKey(
						resultSet.getString(builder.getColumnAlias("PKEY_SRC_OBJECT", i)));
				row.setRowidSystem(resultSet.getString(builder.getColumnAlias("ROWID_SYSTEM", i)));
				row.setHubStateIndicator(
						resultSet.getInt(builder.getColumnAlias("HUB_STATE_IND", i)));
			}

			XrefParentRef xref = new XrefParentRef(row);
			String beName = simples.get(i).getName();
			xref.setBeName(beName);
			xref.setBePath(COUtil.buildPath(simples.get(i)));
			xrefs.put(beName, xref);
			Map<String, XrefParentRef> cachedRefs = loaded.get(xref.getBePath(), childRowidXref);
			if (cachedRefs == null) {
				cachedRefs = new HashMap<String, XrefParentRef>();
				loaded.put(xref.getBePath(), childRowidXref, cachedRefs);
			}
			XrefParentRef xrefParentRef = cachedRefs.get(beName);
			if (xrefParentRef == null) {
				cachedRefs.put(beName, xref);
			} else {
				// StringUtils.equals treats two nulls as equal, so two empty levels do not count
				// as multiple.
				if (!StringUtils.equals(xref.getId().getRowidXref(), xrefParentRef.getId().getRowidXref())) {
					xrefParentRef.setMultiple(true);
				}
			}
		}
	}

}
