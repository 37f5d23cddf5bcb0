/*
 * Builds, for each related loader, two SQL select statements over the entity base object joined to
 * a relationship base object. The index query returns the relationship name, both row ids and the
 * sort columns. The data query returns every readable column of both objects under prefixed
 * aliases. process is called once per loader: it skips loaders whose base objects the user cannot
 * read, applies optional backfill and BVT temp-table substitution, then appends a RelLoader. The
 * sort order comes from the first request that passes the privilege checks and is reused for every
 * later request, and temp table names from all calls are collected for getTempTables.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.server.SearchBackfillSupport;
import com.quanotro.sif.server.SifTable;
import com.quanotro.sif.server.mrm.SearchQueryBvtUtil;
import com.quanotro.sql.beans.ColumnReference;
import com.quanotro.sql.beans.Comparison;
import com.quanotro.sql.beans.Condition;
import com.quanotro.sql.beans.Join;
import com.quanotro.sql.beans.Literal;
import com.quanotro.sql.beans.SelectColumn;
import com.quanotro.sql.beans.SelectStatement;
import com.quanotro.sql.beans.SortColumn;
import com.quanotro.sql.beans.Table;
import com.quanotro.sql.beans.Value;
import com.quanotro.sql.parser.ParseException;
import com.quanotro.sql.parser.SqlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

class Indexer {
	/**
	 * Column aliases and table alias shared by both queries; the data query aliases the
	 * relationship's ROWID_OBJECT as REL_BO_PREFIX + ROWID_OBJECT, which yields the same
	 * R$_ROWID_OBJECT alias the index query uses.
	 */
	public static final String RELATIONSHIP_NAME = "RELATIONSHIP_NAME";
	public static final String R$_ROWID_OBJECT = "R$_ROWID_OBJECT";
	public static final String E$_ROWID_OBJECT = "E$_ROWID_OBJECT";
	public static final String REL_BO_PREFIX = "R$_";
	public static final String ENT_BO_PREFIX = "E$_";
	public static final String ROWID_OBJECT = "ROWID_OBJECT";
	public static final String REL_BO_ALIAS = "BO";
	private static final Logger LOG = Logger.getLogger(Indexer.class);

	private final StepContext stepContext;
	private final PagerWrapper pager;
	private final List<SearchQueryRequest> requests;
	private final List<RelLoader> relLoaders;
	private final Set<String> tempTables;
	private final MrmBaseObject entityBo;

	/**
	 * One loader's prepared queries: the filter parameters belong to the placeholders of the index
	 * query's parsed filter condition.
	 */
	static class RelLoader {
		private final SelectStatement index;
		private final SelectStatement data;
		private final List<Object> params;
		private final RelatedLoader loader;
		private final SearchQueryRequest request;
		private final ForeignKey fk;
		private final LookupEnricher lookupEnricher;

		private RelLoader(
			SelectStatement index, SelectStatement data,
			List<Object> params,
			RelatedLoader loader,
			SearchQueryRequest request,
			ForeignKey fk, LookupEnricher lookupEnricher
		) {
			this.index = index;
			this.data = data;
			this.params = params;
			this.loader = loader;
			this.request = request;
			this.fk = fk;
			this.lookupEnricher = lookupEnricher;
			// Building a RelLoader runs the lookup label collection at once, so that SIF search
			// happens during process, once per accepted loader.
			lookupEnricher.collectData();
		}

		public RelatedLoader getLoader() {
			return loader;
		}

		public LookupEnricher getLookupEnricher() {
			return lookupEnricher;
		}

		public ForeignKey getFk() {
			return fk;
		}

		public SelectStatement getIndex() {
			return index;
		}

		public SelectStatement getData() {
			return data;
		}

		public List<Object> getParams() {
			return params;
		}

		public CORelationship getRel() {
			return loader.getCoRelationship();
		}

		public SearchQueryRequest getRequest() {
			return request;
		}
	}

	/**
	 * Stays null until the first process call that gets past both privilege checks; getSort
	 * reports an empty list before that.
	 */
	private List<SortColumn> sort = null;
	/**
	 * Present only when BackfillUtil reports that backfill is needed for this connection; set once
	 * in the constructor.
	 */
	private Optional<SearchBackfillSupport> searchBackfillSupport;

	public Indexer(StepContext stepContext, PagerWrapper pager, MrmBaseObject entityBo) {
		searchBackfillSupport = Optional.empty();
		this.stepContext = stepContext;
		this.pager = pager;
		requests = new ArrayList<>();
		relLoaders = new ArrayList<>();
		tempTables = new HashSet<>();
		this.entityBo = entityBo;
		if (BackfillUtil.isBackfillNeeded(stepContext.getConnectionData())) {
			BackfillUtil backfillUtil =
				new BackfillUtil(stepContext.getConnectionData(), BackfillUtil.ZDT_USAGE_TYPE_READ, stepContext.getUsername());
			searchBackfillSupport = Optional.of(new SearchBackfillSupport(backfillUtil));
		}
	}

	public List<RelLoader> getRelLoaders() {
		return relLoaders;
	}

	public List<SortColumn> getSort() {
		return sort == null ? Collections.emptyList() : sort;
	}

	/**
	 * If the user lacks READ on either base object, process returns without adding a RelLoader, so
	 * getRelLoaders can hold fewer entries than there were calls.
	 */
	public void process(RelatedLoader loader) throws StepException {
		if (!canRead(entityBo.getQuanotroUid(stepContext.getMrmRepository()))) {
			return;
		}
		SearchQueryRequest request = loader.createSearchQueryRequest(pager, true);
		MrmBaseObject relBaseObject = loader.getRelBaseObject();
		if (!canRead(relBaseObject.getQuanotroUid(stepContext.getMrmRepository()))) {
			return;
		}
		Map<Table, String> tempTableMapping = new HashMap<>();
		ConnectionData connectionData = stepContext.getConnectionData();
		SifTable table = SifTable.create(connectionData, request, false);
		requests.add(request);
		SelectStatement sql = new SelectStatement();
		// The first join uid of the request names a foreign key whose parent table is the entity
		// base object; that table name also serves as the entity's alias, while the relationship
		// table gets alias BO.
		ForeignKey fk = new ForeignKey(
			QuanotroObjectType.getQuanotroObjectName(
				request.getJoinUids().get(0).toString()
			)
		);
		String entityBoAlias = fk.getParentTable();
		Table entity = new Table(entityBoAlias, entityBoAlias);
		sql.getTables().add(entity);
		Table rel = new Table(fk.getChildTable(), REL_BO_ALIAS);
		Join join = new Join(rel, 1);
		// Join condition equates BO's child column with the entity's parent column, e.g.
		// BO.<childColumn> = <parentTable>.<parentColumn>.
		join.setCondition(
			new Comparison(
				new Value(
					new ColumnReference(
						rel.getAlias(),
						fk.getChildColumn()
					)
				),
				new Value(
					new ColumnReference(
						entity.getAlias(),
						fk.getParentColumn()
					)
				),
				1
			)
		);
		sql.getJoins().add(join);
		// Backfill failures (RuntimeException only) are logged and swallowed, so the query is
		// still built without backfill.
		try {
			searchBackfillSupport.ifPresent(
				s -> s.doBackFill(
					request,
					StringUtils.isNotBlank(request.getFilterCriteria()),
					request.getSortCriteria(),
					request.getFilterParameters(),
					connectionData,
					pager.getFirstRecord(),
					pager.getRecordsToReturn(),
					table.table(),
					table.baseObject().getCaseIndicator(),
					sql,
					request.getFilterCriteria()
				)
			);
		} catch (RuntimeException e) {
			LOG.error("Backfill process has failed!", e);
		}
		// When BVT recalculation is needed, tempTableMapping is filled with
		// base-object-to-temp-table entries; a repository error stops processing as a
		// StepException.
		if (CompositeLoader.needBvtRecalculation(request)) {
			try {
				SearchQueryBvtUtil.buildBvtTablesForVersioning(
					sql,
					null,
					request.getFilterCriteria(),
					null,
					request.getFilterParameters(),
					relBaseObject.getTable().getCaseIndicator(),
					table.baseObject().getPrimaryKeyColumn(),
					tempTableMapping,
					connectionData,
					request.getEffectiveDate(),
					request.getHistoryDate(),
					false,
					table.table().getPhysicalName(),
					false
				);
			} catch (ReposException e) {
				LOG.error(e.getMessage(), e);
				throw new StepException(e);
			}
		}
		// The data query takes the same joins and tables as the index query, so both read the
		// same, possibly temp-table-substituted, sources.
		SelectStatement index = SearchQueryBvtUtil.replaceBoWithTempTable(sql, tempTableMapping);
		SelectStatement data = new SelectStatement();
		data.getJoins().addAll(index.getJoins());
		data.getTables().addAll(index.getTables());

		// Index select list: relationship name literal, BO.ROWID_OBJECT as R$_ROWID_OBJECT, entity
		// ROWID_OBJECT as E$_ROWID_OBJECT; sort columns are appended further down.
		index.getColumns().clear();
		index.getColumns().add(
			new SelectColumn(new Literal(loader.getCoRelationship().getName()), RELATIONSHIP_NAME)
		);
		SelectColumn relRowId = new SelectColumn(new ColumnReference(REL_BO_ALIAS, ROWID_OBJECT));
		relRowId.setAlias(R$_ROWID_OBJECT);
		index.getColumns().add(relRowId);
		SelectColumn entityRowId = new SelectColumn(new ColumnReference(entityBoAlias, ROWID_OBJECT));
		entityRowId.setAlias(E$_ROWID_OBJECT);
		index.getColumns().add(entityRowId);
		// Only the index query gets the request's filter; a parse without a condition yields null,
		// meaning no WHERE clause.
		Condition condition = parseFilter(request.getFilterCriteria()).orElse(null);
		index.setCondition(condition);

		data.getColumns().clear();
		data.getColumns().add(
			new SelectColumn(new Literal(loader.getCoRelationship().getName()), RELATIONSHIP_NAME)
		);
		// Relationship columns come first with R$_ aliases, then entity columns with E$_ aliases,
		// each only if readable.
		addColumnsToSql(REL_BO_ALIAS, data, relBaseObject, REL_BO_PREFIX);
		addColumnsToSql(entityBoAlias, data, entityBo, ENT_BO_PREFIX);

		// Sort columns are matched to entity columns by trimmed upper-case name, e.g. " lastName "
		// looks up LASTNAME; a string-typed match makes that sort column case-insensitive, and
		// unmatched names keep their default.
		if (sort == null) {
			sort = parseSort(request.getSortCriteria());
			for (SortColumn column : sort) {
				MrmColumn mrmColumn = entityBo.findColumnByName(column.getColumnReference().getColumnName().trim().toUpperCase());
				if (mrmColumn != null) {
					column.setCaseInsensitive(mrmColumn.getDataType().isString());
				}
			}
		}
		// Each sort column is re-qualified with the entity alias by column name alone, so the
		// parsed table qualifier (FAKE_TABLE for the default sort) is dropped.
		for (SortColumn col : sort) {
			index.getColumns().add(
				new SelectColumn(new ColumnReference(entityBoAlias, col.getColumnReference().getColumnName()))
			);
		}

		relLoaders.add(
			new RelLoader(index, data, request.getFilterParameters(), loader, request, fk, new LookupEnricher(stepContext, loader.getCoRelationship()))
		);
		// A set, so temp table names repeated across relationships are kept once.
		tempTables.addAll(tempTableMapping.values());
	}

	private boolean canRead(String uid) {
		return stepContext.hasAnyOfPrivilege(uid, Collections.singleton(PrivilegeType.READ));
	}

	/**
	 * The filter is wrapped in a placeholder SELECT because the parser accepts whole statements;
	 * only the resulting condition is kept.
	 */
	private Optional<Condition> parseFilter(String filter) throws StepException {
		return Optional.ofNullable(parse("SELECT * FROM FAKE_TABLE WHERE " + filter).getCondition());
	}

	/**
	 * Column-level READ privilege decides which columns enter the select list, so unreadable
	 * columns simply never appear in the data query.
	 */
	private void addColumnsToSql(String alias, SelectStatement data, MrmBaseObject bo, String boPrefix) {
		for (MrmColumn column : bo.getColumns()) {
			if (canRead(column.getQuanotroObjectUid(stepContext.getMrmRepository()))) {
				SelectColumn selectColumn = new SelectColumn(new ColumnReference(alias, column.getName()));
				selectColumn.setAlias(boPrefix + column.getName());
				data.getColumns().add(selectColumn);
			}
		}
	}

	private List<SortColumn> parseSort(String sort) throws StepException {
		// A blank sort criteria falls back to sorting on ROWID_OBJECT alone.
		if (StringUtils.isBlank(sort)) {
			return Collections.singletonList(
				new SortColumn(new ColumnReference("FAKE_TABLE", ROWID_OBJECT), true)
			);
		}
		// The criteria is parsed as an ORDER BY of a placeholder SELECT; a missing or empty order
		// list gives an empty sort.
		List order = parse("SELECT * FROM FAKE_TABLE ORDER BY " + sort).getOrderByList();
		return order != null && !order.isEmpty() ? order : Collections.emptyList();
	}

	private SelectStatement parse(String queryString) throws StepException {
		SqlParser parser = new SqlParser(new StringReader(queryString));
		try {
			return parser.parseSelectStatement();
		} catch (ParseException ex) {
			// The full query text is logged before the parse failure is rethrown as a
			// StepException.
			LOG.error("Error parsing select statement: " + queryString + " ", ex);
			throw new StepException(ex);
		}
	}

	/**
	 * Read-only view over the live set, so it also shows names added by later process calls.
	 */
	public Set<String> getTempTables() {
		return Collections.unmodifiableSet(tempTables);
	}
}
