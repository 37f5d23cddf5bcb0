/*
 * Runs a full-text search over a composite object (CO) through a Smart Search client and turns the
 * hits into a pager data object. The pager holds one record per hit plus facet entries. A call
 * checks the parameters and pager, maps a view name to its root CO, and then takes one of two
 * paths: it reads a stored page from the temp table named by a given search token, or it asks
 * Smart Search for hits, optionally keeping only given row ids. When a sort, a record-state filter
 * or data security filters apply, the hits are selected again in SQL against the root hub table,
 * with joins for the sort fields and the security conditions. The ordered rows, the serialized
 * docs and the facets are then written to a new temp table registered under a fresh search token,
 * so later calls with that token page through the table instead of searching again. Each returned
 * doc is finally either read in full through a read-entity request or reduced to a record holding
 * only its row id.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataAccessObject;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.util.AppPropertyAcccessor;
import com.torsanor.util.database.DataType;
import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.ddl.ColumnDdl;
import com.torsanor.util.database.ddl.CreateTableBuilder;
import com.torsanor.util.database.sql.Comparison;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.ConditionClause;
import com.torsanor.util.database.sql.Function;
import com.torsanor.util.database.sql.FunctionColumn;
import com.torsanor.util.database.sql.InsertStatementBuilder;
import com.torsanor.util.database.sql.Join;
import com.torsanor.util.database.sql.JoinType;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.OrderBy;
import com.torsanor.util.database.sql.OrderByDirection;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.SqlBuilderFactory;
import com.torsanor.util.database.sql.SqlStatementBuilderHelper;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.securityfilter.locator.SecurityFilterFieldLocator;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilterFactory;
import com.valmeto.mdm.cs.securityfilter.sql.util.SqlSecurityFilterUtil;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.CoCsSqlBuilderHelper;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.sdo.co.base.Pager;
import com.valmeto.mdm.sdo.co.base.SmartSearchPager;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.sss.SmartSearchClient;
import com.valmeto.mdm.sss.SmartSearchClientFactory;
import com.valmeto.mdm.sss.SmartSearchFacetResult;
import com.valmeto.mdm.sss.SmartSearchFacetResultEntry;
import com.valmeto.mdm.sss.SmartSearchRequest;
import com.valmeto.mdm.sss.SmartSearchResponse;
import com.valmeto.mdm.sss.exception.SmartSearchSortException;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.db.DBUtil;
import com.quanotro.common.xml.sdo.SDOFactory;
import com.quanotro.mrm.repository.beans.schema.BENode;
import com.quanotro.mrm.repository.beans.schema.COChild;
import com.quanotro.mrm.repository.beans.schema.COConstrained;
import com.quanotro.mrm.repository.beans.schema.COField;
import com.quanotro.mrm.repository.beans.schema.COLookupField;
import com.quanotro.mrm.repository.beans.schema.COReference;
import com.quanotro.mrm.repository.beans.schema.COReferenceOne;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.COSimple;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.SearchableRoot;
import com.quanotro.mrm.repository.beans.schema.ViewRoot;
import com.quanotro.mrm.repository.beans.schema.XmlObject;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.mrm.SearchQueryBvtUtil;

import commonj.sdo.DataObject;
import commonj.sdo.helper.HelperContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import mdm.informatica.cs_ors.ReadEntity;
import mdm.informatica.cs_ors.ReadEntityParameters;
import mdm.informatica.cs_ors.ReadEntityReturn;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.log4j.Logger;

/**
 * This is an implementation of a CO search using Smart Search.
 */
public class SearchCO {

	/**
	 * Caps how many Smart Search hit positions doFilteredSearch walks through while looking for
	 * docs that match the requested row ids. It is public and not final, so other code can change
	 * it at runtime.
	 */
	public static int MAX_RECORD = 10000;

	/**
	 * Alias under which getSelectForPagedResults exposes the root ROWID_OBJECT column;
	 * storePagedResults reads each result row by this alias.
	 */
	private static final String RESULT_ROWID_OBJECT = "RESULT_ROWID_OBJECT";

	private static final Logger LOG = Logger.getLogger(SearchCO.class);

	/**
	 * Temp table columns, in the order of the insert parameters 1 to 5 used in storePagedResults.
	 * pagedSearch reads them by index: 0 is ROW_NUM, 2 the serialized doc, 3 the serialized facets
	 * and 4 the score. The order must match the columns built in getTempTableDDL.
	 */
	public static final String[] tempTableColumnNames =
		new String[] { "ROW_NUM", "ROWID_OBJECT_T", "docs", "facets", "score" };

	/**
	 * This constant is used to indicate facet counts, that should not be included in the output.
	 */
	public static final int FACET_COUNT_TO_HIDE = -1;

	/**
	 * Record states treated as the default. A filter whose record states include both of these
	 * does not count as a state filter, and the per-doc read filter in
	 * populatePagerObjectWithCoData is restricted to exactly these states.
	 */
	private static final List<String> ACTIVE_AND_PENDING = Arrays.asList(HubStateIndicator.PENDING.getName(),
			HubStateIndicator.ACTIVE.getName());

	/**
	 * Supplies the repository, the ORS id, the user and the invoker. The public search passes it
	 * to the private overload, and addColumnFilters reads the database type through it.
	 */
	private StepContext stepContext;

	public SearchCO(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	/**
	 * Gives access to the shared application properties; search reads the Smart Search enable
	 * switch and the maximum temp-table size through this method.
	 */
	AppPropertyAcccessor getAppPropertyAccessor() {
		return AppPropertyAcccessor.getInstance();
	}

	/**
	 * The private overload creates the pager from the type "<root CO>.SmartSearch.Pager", so the
	 * cast to SmartSearchPager relies on that type.
	 */
	public SmartSearchPager search(SearchCOParams searchCOParams) throws StepException {
		return (SmartSearchPager) search(stepContext, searchCOParams);
	}

	/**
	 * Steps run in a fixed order: validate, resolve the root CO, get a page either from the temp
	 * table or from Smart Search, optionally build and fill a temp table, then expand the docs
	 * into records. All failures leave as StepException; see the catch blocks at the end.
	 */
	private DataObject search(StepContext stepContext, SearchCOParams params) throws StepException {
		// When Smart Search is disabled, the call fails before any parameter is looked at.
		if (!getAppPropertyAccessor().isSmartSearchEnabled()) {
			throw new StepException("SIP-50121", null);
		}

		// At least one of the two queries must be non-null. A blank string passes this check, so a
		// query of "" with a null fielded query is accepted here.
		if (params.getQuery() == null && params.getFieldedQuery() == null) {
			throw new StepException("SIP-50129", null);
		}

		// Both queries filled in is rejected; one blank and one non-blank is allowed.
		if (StringUtils.isNotBlank(params.getQuery()) && StringUtils.isNotBlank(params.getFieldedQuery())) {
			throw new StepException("SIP-50130", null);
		}

		try {
			// The wrapper exposes the 1-based first record, the page size, the default page size
			// and the search token from the request.
			PagerWrapper pagerWrapper = SearchCOHelper.getPager(stepContext, params);
			CoFilter coFilterFromParams = params.getCoFilter();

			String rootName = coFilterFromParams.getObject().getName();

			// Rejects a first record below 1 or a page size below 1 before any database or search
			// work is done.
			validatePager(pagerWrapper, rootName);

			String searchToken = pagerWrapper.getSearchToken();

			ConnectionData connectionData = getConnectionData(stepContext);

			MrmRepository mrmRepository = MetaDataUtils.getMrmRepository(stepContext.getOrsId());

			// coRootName holds the actual CO name. If the input is a view CO name, we get the root name from the view
			// config
			// CoRoot is always needed (e.g. for DS filters)
			validateRootCo(mrmRepository, rootName);
			// When rootName names a view, the CO behind that view is used for the pager type, the
			// CO root lookup and the security filters. Smart Search itself is still queried with
			// rootName.
			String coRootName = getContainerName(rootName, mrmRepository);

			// This ensures that all "generic paging" logic is perfromed within CO context
			// (sorting, record numbers etc.)
			DataObject pagerObject = stepContext.getRepository().getCoOrsTypes()
					.createObject(coRootName + ".SmartSearch.Pager");

			Collection<Map<String, Object>> docsPage = null;

			// A non-blank order string, such as "-lastName", means the hits must be re-sorted in
			// SQL.
			boolean orderRequested = StringUtils.isNotBlank(params.getOrder());

			// A token means an earlier call already stored the full result in a temp table, so
			// only the requested page is read back. Any failure while doing so becomes a
			// SmartSearchSortException carrying the cause message.
			if (null != searchToken) { // paged results:

				try {
					docsPage = pagedSearch(connectionData, pagerObject, pagerWrapper, searchToken, orderRequested);
				} catch (Exception e) {
					throw new SmartSearchSortException(
							"Failed to load results from Paging, due to " + e.getMessage());
				}
			}
			// Upper bound on the number of hits fetched from Smart Search when a temp table will
			// be built; it is also the TOP limit of the filtered count query.
			int maxTempTableSize = getAppPropertyAccessor().getSSMaxTempTableSize();

			SmartSearchResponse searchResponse = null;

			// Assumes at least one CO root with this name exists. When none does, next() throws,
			// and the outer catch wraps that into a StepException.
			CORoot coRoot = mrmRepository.getCOConfig().findCoRootsByName(coRootName).iterator().next();

			Simple rootSimple = (Simple) stepContext.getRepository().getCoElement(coRootName);

			// DS Filters were defined for the root CO and are not bypassed by admin:
			boolean securityFiltersEnabled = coRoot.hasSecurityFilters() && !stepContext.isAdministrator();

			// True unless the filter's record states are empty or include both ACTIVE and PENDING.
			// For example, [ACTIVE] gives true and [PENDING, ACTIVE] gives false.
			boolean hasStateFilter = isNotDefaultStates(coFilterFromParams);

			// Row ids from the parameters restrict the result to those records; an empty set means
			// no restriction.
			boolean filterByHierarchy = !params.getRowids().isEmpty();

			// A temp table is needed when the results have to be sorted or filtered after the search:
			boolean tempTableIsRequired = orderRequested || securityFiltersEnabled || hasStateFilter;

			// pagedSearch always returns a list, so docsPage is still null only when no token was
			// given and a fresh search is needed.
			if (null == docsPage) { // search is issued

				// No row ids to honour: a single Smart Search call returns either the requested
				// page or, when a temp table follows, up to maxTempTableSize hits.
				if (!filterByHierarchy) {
					searchResponse = doSearch(stepContext, params, rootName, connectionData, pagerObject, pagerWrapper,
							maxTempTableSize, tempTableIsRequired);
				} else {
					// Row ids with no filter and only match-all queries: every given row id is a
					// result by itself, so Smart Search is skipped. For example, query "*" with a
					// null fielded query qualifies, while "name=smith" does not.
					if(StringUtils.isEmpty(params.getFilter()) && returnAllRecords(params.getQuery()) && returnAllRecords(params.getFieldedQuery())) {
						// Special processing of "fetch by hierarchy only" query:
						// Smart Search is not hit, stubs are built from the given row ids
						tempTableIsRequired = true;
						// Facets are not applicable:
						searchResponse = new SmartSearchResponse();

						// One stub per row id, so the hit count equals the number of row ids. A
						// temp table is forced so that the stubs pass through the SQL state and
						// security filters.
						Collection<Map<String, Object>> docs = params.getRowids().stream()
								.map(r -> buildStub( rootName, r )).collect( Collectors.toList());

						searchResponse.setDocsPage(docs);
						searchResponse.setSearchHitCount(docs.size());
					}else {

						// Pages through Smart Search hits and keeps only those whose bo_id is
						// among the given row ids.
						searchResponse =
								doFilteredSearch(stepContext, params, rootName, connectionData, pagerObject, pagerWrapper,
										maxTempTableSize, tempTableIsRequired, params.getRowids());
					}
				}

				docsPage = searchResponse.getDocsPage();

				// Facets on fields that carry a data security filter are removed, and the counts
				// of the remaining facets are hidden, because counts taken from the unfiltered
				// index could reveal records the user may not see.
				if (securityFiltersEnabled) {
					applyDataSecurityFiltersToFacetResults(stepContext, rootSimple, searchResponse.getFacetResult());
				}

				// Facets go onto the pager now; a later temp-table path only stores them for
				// subsequent paged calls.
				addFacetResults(pagerObject, searchResponse.getFacetResult());

				Pager resultPager = (Pager) pagerObject;
				// This count is the raw Smart Search hit count. When a temp table is built, it is
				// replaced below by the count after state and security filters.
				resultPager.setRecordCount((int) searchResponse.getSearchHitCount());
				resultPager.setFirstRecord(pagerWrapper.getFirstRecord());
				resultPager.setPageSize(pagerWrapper.getRecordsToReturn());
			}

			// Only a fresh search (no token) can create a temp table; calls with a token only read
			// from one.
			if (null == searchToken) { // search token was not provided:

				if (tempTableIsRequired) {
					try {
						String tempTableName = getTempTableName();

						// Creates the table and registers it, returning the new token. The method
						// returns null when either step fails, and in that case the pager is later
						// given a null token.
						searchToken = createAndRegisterTempTable(connectionData, tempTableName);

						// Sort fields in the order given, each mapped to true for ascending; empty
						// when no order was requested.
						Map<String, Boolean> orderBy = createOrderByClauseFromInputParam(params.getOrder());

						// Selects the root row ids of the hits, joined to the sort columns and
						// ordered by them; rows are restricted to the ids in docsPage.
						SelectStatementBuilder selectForPagedResults = getSelectForPagedResults(connectionData,
								mrmRepository, params, coRoot, orderBy, docsPage);

						// Restrict to the requested record states
						int[] states = SqlSecurityFilterUtil.extractStates(coFilterFromParams.getObject(),false);
						
						// Adds "AND HUB_STATE_IND IN (states)" after the conditions already
						// present, so both the count and the stored rows exclude records in other
						// states.
						if (hasStateFilter) {
							selectForPagedResults.getWhereClause().addLogicalOperator(LogicalOperator.AND);
							selectForPagedResults.getWhereClause().addInComparison(
									new SimpleColumn(coRoot.getHubObject(), "HUB_STATE_IND"), states);
						}
						
						// Qualified root row id column that the security filter conditions are
						// attached to.
						String rowidObjectColumn = coRoot.getHubObject() + ".ROWID_OBJECT";

						// data security is defined for ROOT CO.
						SqlSecurityFilter sqlSecurityFilter = SqlSecurityFilterFactory.sqlSecurityFilter(stepContext,
								rootSimple, states);
						
						// Adds the data security conditions to the same select, so the stored
						// rows, and therefore every later page, honour them.
						SqlSecurityFilterUtil.addDataSecurityFilterToSelectStatementBuilder(sqlSecurityFilter,
								rootSimple, rowidObjectColumn, selectForPagedResults);
						
						// Must run after all conditions have been added, because the filtered
						// count copies this select.
						int recordCount = getRecordCount(connectionData, sqlSecurityFilter, hasStateFilter, rootSimple,
								rowidObjectColumn, selectForPagedResults, maxTempTableSize,
								(int) searchResponse.getSearchHitCount());
						
						// Writes every distinct row to the temp table and returns only the
						// requested page, in sorted order.
						docsPage =
								storePagedResults(connectionData, pagerWrapper, docsPage, tempTableName,
										searchResponse.getFacetResult(), selectForPagedResults);

						Pager resultPager = (Pager) pagerObject;

						resultPager.setSearchToken(searchToken);
						// Replaces the raw hit count with the count after filtering, so paging
						// totals match what the temp table can return.
						resultPager.setRecordCount(recordCount);
					} catch (Exception e) {
						// Any failure in the temp-table path is reported as a sort failure, with
						// the cause's message appended.
						throw new SmartSearchSortException("Unable to sort results. " + e.getMessage());
					}
				}
			}

			// Runs for every path: temp-table pages, direct search pages and hierarchy stubs are
			// all expanded the same way.
			populatePagerObjectWithCoData(stepContext, coFilterFromParams, rootName, pagerObject, params, docsPage);

			return pagerObject;
		} catch (StepException e) {
			throw e;
		} catch (SipException e) {
			throw new StepException(e, e.getErrorCode(), e.getLocalizedMessage());
		} catch (Exception exception) {
			throw new StepException(exception);
		}
	}

	/**
	 * Builds a fake search doc for a row id, with the keys other methods read: co_id for SQL and
	 * reads, bo_id for row-id filtering, url for the read filter, and score for ordering. Every
	 * stub gets the same score of 1.0, so sorting by score keeps the order of the database rows. A
	 * null or empty argument makes Validate throw IllegalArgumentException.
	 */
	Map<String, Object> buildStub( String rootName, String rowid){
		Validate.notEmpty(rootName);
		Validate.notEmpty(rowid);
		Map<String, Object> record = new HashMap<>();
		record.put( "co_id", rowid);
		record.put( "bo_id", rowid);
		record.put( "boid", rowid);
		record.put( "score", 1.0f);
		record.put( "url", rootName + '|' +  rowid);
		return record;

	}

	/**
	 * Returns true for a query that matches everything: null, blank, "*" (spaces allowed), or a
	 * single "field=*". For example, "name = *" gives true; "a=b=*" gives false because it has two
	 * '=' signs; "name=" gives false because split drops the empty trailing part.
	 */
	static boolean returnAllRecords( String query){
		boolean result = false;
		if( StringUtils.isBlank(query) || query.trim().equals( "*")){
			result = true;
		}else {
			if( StringUtils.countMatches(query, "=") == 1){
				String[] parts = query.split( "=");
				if( parts.length == 2 && parts[1].trim().equals( "*")){
					result = true;
				}
			}
		}
		return result;
	}


	/**
	 * A set of three states that includes ACTIVE and PENDING still yields false, because only the
	 * size of the intersection with those two states is checked.
	 */
	private boolean isNotDefaultStates(CoFilter coFilterFromParams) {
		List<String> recordState = coFilterFromParams.getObject().getRecordState();

		boolean hasStateFilter;
		if (CollectionUtils.isEmpty(recordState)) {
			hasStateFilter = false;
		} else {
			boolean pendingOrActive =
					CollectionUtils.intersection(new HashSet<>(recordState), ACTIVE_AND_PENDING).size() == 2;
			hasStateFilter = !pendingOrActive;

		}

		return hasStateFilter;
	}

	/**
	 * This methods return records count that could be returned after all filters
	 */
	private int getRecordCount(ConnectionData connectionData, SqlSecurityFilter sqlSecurityFilter,
			boolean hasStateFilter, Simple rootSimple, String rowidObjectColumn,
			SelectStatementBuilder selectForPagedResults, int maxSortedRecords, int searchHitCount) throws Exception {
		
		
		// The security filter result is optional-like; orNull turns absence into null. Without a
		// state filter or a DS condition, no SQL count is needed: for example, 25000 hits with a
		// maximum of 10000 gives 10000. Otherwise the filtered rows are counted in SQL.
		Optional<String> filter = Optional.ofNullable(sqlSecurityFilter.getFilter(rootSimple, rowidObjectColumn).orNull());
		
		// If we have no state and no DS filters then SearchHitCount is the record count.
		return !hasStateFilter && !filter.isPresent() ? Math.min(maxSortedRecords, searchHitCount)
				: getRecordCountOfFilteredResults(connectionData, maxSortedRecords, selectForPagedResults);
	}

	/**
	 * Reuses the joins and conditions of the paged select, but replaces its select list with
	 * COUNT(*), drops ORDER BY (which a count does not need), and sets the TOP limit to
	 * maxSortedRecords.
	 */
	private int getRecordCountOfFilteredResults(ConnectionData connectionData, int maxSortedRecords,
			SelectStatementBuilder selectStmt) throws Exception {
		SelectStatementBuilder countStmt = connectionData.createSelectStatementBuilder();
		countStmt.copyFrom(selectStmt);
		countStmt.clearSelectList();
		countStmt.clearOrderBy();
		countStmt.addToSelectList(new FunctionColumn(Function.COUNT, "*", "COUNT_COL"));
		countStmt.setTop(maxSortedRecords);

		try (Connection connection = connectionData.getDatabaseConnection();
				PreparedStatement preparedStatement = connection.prepareStatement(countStmt.getSqlStatement());
				ResultSet resultSet = preparedStatement.executeQuery()) {
			// A COUNT(*) without GROUP BY always returns exactly one row, so that row is read
			// directly without checking next().
			resultSet.next();
			return resultSet.getInt(1);
		}

	}




	/**
	 * Parses a comma-separated order string into field to ascending-flag pairs, keeping input
	 * order, which becomes the ORDER BY order. For example, "+name, -address.city" gives {name:
	 * true, address.city: false}. Each trimmed entry must match the pattern: an optional sign,
	 * then alphanumeric segments separated by one character (the unescaped '.' matches any
	 * character). Any mismatch throws SmartSearchSortException. A blank or null string yields an
	 * empty map.
	 */
	private HashMap<String, Boolean> createOrderByClauseFromInputParam(String order) throws Exception {
		LinkedHashMap<String, Boolean> orderByWithClause = new LinkedHashMap<String, Boolean>();

		if (StringUtils.isNotBlank(order)) {
			Pattern pattern = Pattern.compile("[\\+|-]?[a-zA-Z0-9]+(.[a-zA-Z0-9]+)*$", Pattern.CASE_INSENSITIVE);
			Matcher matchString;

			String[] orderByFields = order.split(",");
			boolean isProper = false;
			boolean isAscending = true;
			for (String field : orderByFields) {
				field = StringUtils.trim(field);
				matchString = pattern.matcher(field);
				isProper = matchString.matches();
				if (!isProper) {
					throw new SmartSearchSortException(
							"Order Field is malformed. Please very the string at " + field);
				}
				// Only a leading '-' means descending; then every '+' and '-' in the entry is
				// removed before it is used as the key. A repeated field keeps its first position
				// but takes the direction of its last occurrence.
				isAscending = !field.startsWith("-") ? true : false;
				field = field.replaceAll("\\-", "");
				field = field.replaceAll("\\+", "");
				orderByWithClause.put(field, isAscending);
			}
		}

		return orderByWithClause;

	}

	/**
	 * Java-serializes the object into the given stream and returns the stream's bytes. A null
	 * object serializes as a null reference. On failure it only logs a warning and returns
	 * whatever bytes were written so far.
	 */
	private byte[] convertObjectTOByteArray(Object object, ByteArrayOutputStream outputStream) {

		try {
			try (ObjectOutputStream out = new ObjectOutputStream(outputStream);) {

				out.writeObject(object);
			}
		} catch (Exception e) {
			LOG.warn("Exception occurred while converting object to byte array." + e.getMessage());
		}

		return outputStream.toByteArray();
	}

	/**
	 * Applies a CO node's filters to the join just added. On Oracle, the filters go into the WHERE
	 * clause, and every IN and NOT IN in that clause is rewritten with the "(+)" outer-join
	 * marker, so the filters do not remove root rows that have no match. On other databases, the
	 * filters move into the ON condition of the last join instead.
	 */
	private void addColumnFilters(SelectStatementBuilder builder, COSimple<?, ?> node) {
		WhereClause whereClause = builder.getWhereClause();

		if (stepContext.getMrmRepository().getDatabaseType().equals(DatabaseType.ORACLE)) {
			CoCsSqlBuilderHelper.addFilters(whereClause, node, node.getHubObject());
			String conditionClause = whereClause.getWhereClause();
			// The clause text is rebuilt without the WHERE keyword, because it is put back below
			// as a plain condition through addToClause.
			conditionClause = conditionClause.replace("WHERE", "");
			// Replace "[NOT] IN" with "(+) [NOT] IN" unless it is already marked. For instance:
			// "TABLE_2.COLUMN12 IN" becomes "TABLE_2.COLUMN12 (+) IN"
			conditionClause = conditionClause.replaceAll("(?<!\\(\\+\\))\\s\\bNOT\\b\\s\\bIN\\b\\s", " (+) NOT IN ");
			// Handles plain IN that is not part of NOT IN and is not already marked. Running it
			// after the NOT IN rewrite keeps the already-marked "(+) NOT IN" from being marked a
			// second time.
			conditionClause = conditionClause.replaceAll("(?<!\\bNOT\\b)(?<!\\(\\+\\))\\s\\bIN\\b\\s", " (+) IN ");
			builder.getWhereClause().clear();
			builder.getWhereClause().addToClause(conditionClause.trim());
		} else {
			// The cast relies on the builder keeping its joins in a LinkedList; the last join is
			// the one the caller has just added.
			Join currentJoin = ((LinkedList<Join>) builder.getJoins()).getLast();
			addColumnFilters(whereClause.getBuilderHelper(), currentJoin, node);
		}
	}

	/**
	 * Builds an ON condition made of the join's own column equality plus the node's filters, and
	 * switches the join to use it instead of the plain column pair.
	 */
	private void addColumnFilters(SqlStatementBuilderHelper helper, Join join, COSimple<?, ?> node) {
		ConditionClause complexCondition = new ConditionClause(helper);
		complexCondition.addComparison(new Comparison(join.getLeftTableColumn(), ComparisonOperator.EQUALS, join.getRightTableColumn()));
		CoCsSqlBuilderHelper.addFilters(complexCondition, node, node.getHubObject());
		join.setComplexCondition(complexCondition);
		join.setUseComplexCondition(true);
	}

	/**
	 * Walks every prefix of a dotted path and keeps the nodes that are child or reference links,
	 * in path order. For example, "a.b.c" checks the nodes at "a", "a.b" and "a.b.c". Field nodes
	 * are neither, so a path ending in a field adds nothing for its last part.
	 */
	private static List<COConstrained> getCOConstrainedFromCOPath(CORoot root, String path) {
		List<COConstrained> coConstrainedList = new ArrayList();
		String[] cos = StringUtils.split(path, '.');
		for (int i = 0; i < cos.length; i++) {
			String currentPath = StringUtils.join(cos, '.', 0, i + 1);
			XmlObject<?, ?> node = COUtil.getNode(root, currentPath);
			if (node instanceof COChild) {
				coConstrainedList.add((COChild) node);
			} else if (node instanceof COReference) {
				coConstrainedList.add((COReference) node);
			}
		}
		return coConstrainedList;
	}

	/*
	 * Stores search results into temp table for sorting.
	 */
	private Collection<Map<String, Object>> storePagedResults(ConnectionData connectionData, PagerWrapper pagerWrapper,
			Collection<Map<String, Object>> docsPage, String tempTableName,
			List<SmartSearchFacetResult> facetResult, SelectStatementBuilder selectStmt) throws Exception {
		// Maps each trimmed co_id to its doc, so rows coming back from SQL can be matched to their
		// Smart Search doc; if two docs share a co_id, the later one wins.
		Map<String, Map<String, Object>> id2doc = new HashMap<>();

		for (Map<String, Object> doc : docsPage) {
			id2doc.put(StringUtils.trim((String) doc.get("co_id")), doc);
		}
		// With no sort fields, the SQL order has no meaning for the result, so the page is
		// re-sorted by score at the end.
		boolean keepOrderByScore = false;
		if (selectStmt.getOrderByClause().isEmpty()) {
			keepOrderByScore = true;
		}
		// Facets are serialized only into the first inserted row; every other row stores NULL
		// there. pagedSearch uses the first non-null value it finds.
		boolean facetsAdded = false;

		// Streams are kept until the batch has run, then closed in the finally block.
		List<ByteArrayOutputStream> listOfStreams = new ArrayList<ByteArrayOutputStream>();

		Collection<Map<String, Object>> sortedDocsPage = new ArrayList<Map<String, Object>>();

		try (Connection connection = connectionData.getDatabaseConnection();) {
			// Insert with five placeholders, in the column order of tempTableColumnNames.
			String insertSql =
				getInsertQuery(connectionData.getDatabaseType(), tempTableName,
								tempTableColumnNames);

			// The select may return a root row id more than once when a sort path joins a child
			// with many rows, so duplicates are dropped below.
			try (PreparedStatement orderByStatement = connection.prepareStatement(selectStmt.getSqlStatement());
					ResultSet resultSet = orderByStatement.executeQuery();) {

				try (PreparedStatement insertStmt = connection.prepareStatement(insertSql)) {
					// Bounds of the requested page, 1-based: firstRecord 11 with 10 records gives
					// lastRecord 20.
					int firstRecord = pagerWrapper.getFirstRecord();
					int lastRecord = firstRecord + pagerWrapper.getRecordsToReturn() - 1;
					int currentRecord = 0;

					// Keeps the first occurrence of each row id, so a record takes its position
					// from its best sort value.
					Set<String> distinctCOIds = new LinkedHashSet<>();

					while (resultSet.next()) {
						String coId = StringUtils.trim(resultSet.getString(RESULT_ROWID_OBJECT));

						// Only add records which we have never seen before:
						if (distinctCOIds.add(coId)) {
							// ROW_NUM counts distinct rows from 1 in SQL order; pagedSearch orders
							// by it when a sort was requested.
							currentRecord++;
							insertStmt.clearParameters();

							insertStmt.setInt(1, currentRecord);
							insertStmt.setString(2, coId);

							ByteArrayOutputStream docStream = new ByteArrayOutputStream();
							listOfStreams.add(docStream);
							byte[] docBuffer = convertObjectTOByteArray(id2doc.get(coId), docStream);

							insertStmt.setBinaryStream(3, new ByteArrayInputStream(docBuffer), docBuffer.length);

							if (null != facetResult && !facetsAdded) {
								ByteArrayOutputStream facetStream = new ByteArrayOutputStream();
								listOfStreams.add(facetStream);
								byte[] facetBuffer = convertObjectTOByteArray(facetResult, facetStream);
								insertStmt.setBinaryStream(4, new ByteArrayInputStream(facetBuffer),
										facetBuffer.length);
								facetsAdded = true;
							} else {
								insertStmt.setNull(4, java.sql.Types.BLOB);
							}

							// Stub docs carry a Float score; a doc without a score is stored as 0.
							Float score = (Float) id2doc.get(coId).get("score");
							if (null == score) {
								score = 0f;
							}

							insertStmt.setFloat(5, score);

							insertStmt.addBatch();
							sortedDocsPage.add(id2doc.get(coId));
							// Leaves the facet-handling loop once the row after the page has been
							// added; with lastRecord 20, that is after the 21st distinct row.
							if (currentRecord > lastRecord) {
								// the remaining distinct records are added by the loop below
								break;
							}
						}
					}
					// Continues on the same cursor, so every remaining distinct row is also
					// stored, and later pages can be served from the temp table.
					while (resultSet.next()) {
						// Add distinct records beyond the requested page:
						insertStmt.clearParameters();
						String coId = StringUtils.trim(resultSet.getString(RESULT_ROWID_OBJECT));
						if (distinctCOIds.add(coId)) {
							currentRecord++;

							ByteArrayOutputStream docStream = new ByteArrayOutputStream();
							listOfStreams.add(docStream);
							byte[] docBuffer = convertObjectTOByteArray(id2doc.get(coId), docStream);

							insertStmt.setInt(1, currentRecord);
							insertStmt.setString(2, coId);
							insertStmt.setBinaryStream(3, new ByteArrayInputStream(docBuffer), docBuffer.length);
							insertStmt.setNull(4, java.sql.Types.BLOB);

							Float score = (Float) id2doc.get(coId).get("score");
							if (null == score) {
								score = 0f;
							}

							insertStmt.setFloat(5, score);
							insertStmt.addBatch();
							sortedDocsPage.add(id2doc.get(coId));
						}
					}

					// All rows are written in one batch. The streams are closed whether or not the
					// batch succeeds, and a batch failure is rethrown unchanged.
					try {
						insertStmt.executeBatch();
					} catch (BatchUpdateException batchUpdateException) {
						throw batchUpdateException;
					} finally {
						for (ByteArrayOutputStream stream : listOfStreams) {
							stream.close();
						}
					}

					// Collections.sort is stable, so docs with equal scores, such as hierarchy
					// stubs, keep their SQL order. The cast holds because sortedDocsPage is
					// created as an ArrayList.
					if (keepOrderByScore) {
						ArrayList<Map<String, Object>> sortByScore = (ArrayList<Map<String, Object>>) sortedDocsPage;
						Collections.sort(sortByScore, new Comparator<Map<String, Object>>() {
							@Override
							public int compare(Map<String, Object> doc1, Map<String, Object> doc2) {
								Float score1 = (Float) doc1.get("score");
								Float score2 = (Float) doc2.get("score");
								return score2.compareTo(score1);
							}
						});
					}
				}
			}

			// Cuts out the requested page from the 0-based list: with firstRecord 11, 10 records
			// and 15 rows, it returns subList(10, 15), which holds 5 docs. With fewer rows than
			// firstRecord it returns an empty list. The result is a view backed by sortedDocsPage.
			docsPage = sortedDocsPage.size() < pagerWrapper.getFirstRecord() ? new ArrayList<>()
				: ((ArrayList<Map<String, Object>>) sortedDocsPage).subList(pagerWrapper.getFirstRecord() - 1,
					sortedDocsPage.size() < pagerWrapper.getFirstRecord() - 1 + pagerWrapper.getRecordsToReturn() ? sortedDocsPage
						.size() : pagerWrapper.getFirstRecord() - 1 + pagerWrapper.getRecordsToReturn());

		} catch (Exception e) {
			throw e;
		}

		return docsPage;
	}

	/**
	 * Build select statement for paged records.
	 */
	private SelectStatementBuilder getSelectForPagedResults(ConnectionData connectionData,
			MrmRepository mrmRepository, SearchCOParams params, CORoot coRoot, Map<String, Boolean> orderBy,
			Collection<Map<String, Object>> docsPage) throws SmartSearchSortException {
		// Select statement builder
		SelectStatementBuilder builder = connectionData.createSelectStatementBuilder();
		// The outer query returns only root row ids; the sort values live in the per-field
		// subqueries.
		builder.addToSelectList(new SimpleColumn(coRoot.getHubObject(), "ROWID_OBJECT", RESULT_ROWID_OBJECT));
		builder.addToFromList(coRoot.getHubObject());

		// Joins the trimmed co_ids with commas and splits them again into the IN list. For
		// example, "12 " and "7" become "12,7,", which splits to ["12", "7"] because split drops
		// the trailing empty part.
		String ids = "";
		Iterator<Map<String, Object>> iterator = docsPage.iterator();
		while (iterator.hasNext()) {
			Map<String, Object> doc = iterator.next();
			String id = (String) doc.get("co_id");
			ids += id.trim() + ",";
		}

		SimpleColumn rootRowidColumn = new SimpleColumn(coRoot.getHubObject(), "ROWID_OBJECT");
		builder.getWhereClause().addInComparison(rootRowidColumn, ids.split(","));

		// Order by fields calculation

		Collection<COConstrained> alreadyJoined = new HashSet<>();
		// Gives each sort field its own aliases, T<n> for the subquery and C<n> for the root row
		// id it exposes.
		int suffixCounter = 0;

		// Root ROWID_OBJECT used to join the sub queries:
		SimpleColumn rootRowIdColumn = new SimpleColumn(coRoot.getHubObject(), "ROWID_OBJECT");

		// Fields are handled in map order, and each one adds its ORDER BY term after the previous
		// ones, so the first field takes precedence.
		for (Map.Entry<String, Boolean> entry : orderBy.entrySet()) {
			SelectStatementBuilder subQueryBuilder = connectionData.createSelectStatementBuilder();
			alreadyJoined.clear();

			String fieldPath = entry.getKey();
			// Resolves the path on the root CO first; a miss falls back to the output view mapping
			// below.
			Object orderByXMLNode = COUtil.getNode(coRoot, fieldPath, true);

			COField orderByField = null;
			SimpleColumn subQueryOrderByColumn = null;

			// The path is rebuilt from the resolved BE field, so the joins below follow the CO
			// path and not the view field name.
			if (orderByXMLNode == null) {
				// Couldn't find exact match. Let's try for view field
				Optional<XmlObject<?, ?>> beField = COUtil.getBEFieldForViewField
					(mrmRepository, params.getOutputView(), entry.getKey());
				if (beField.isPresent()) {
					orderByXMLNode = beField.get();
					fieldPath = COUtil.buildPath((XmlObject) orderByXMLNode, true);
				} else {
					throw new SmartSearchSortException("Sort order field [" + fieldPath + "] is invalid. " +
						"Please provide a valid sort order field and try again");
				}
			}

			// Check the type of node. If it's simple field return column of simple field
			// If it's "Lookup field return appropriate column from Foreign table
			if (orderByXMLNode instanceof COReferenceOne) {
				// A lookup reference sorts by the lookup table's label column, or by its id column
				// when no label column can be found.
				Optional<SimpleColumn> orderByColumn = getOrderByColumn(mrmRepository, new COLookupField((COReferenceOne) orderByXMLNode));
				if (orderByColumn.isPresent()) {
					subQueryOrderByColumn = orderByColumn.get();
				} else {
					throw new SmartSearchSortException("Sort order field [" + fieldPath + "] is invalid. " +
						"Please provide a valid sort order field and try again");
				}
			} else {
				// Any other node is taken as a plain field, sorted by its column on its parent's
				// hub table.
				orderByField = (COField) orderByXMLNode;
				String alias = ((COSimple) orderByField.getParent()).getHubObject();
				subQueryOrderByColumn = new SimpleColumn(alias, orderByField.getColumnName());
			}

			// Every child or reference on the path needs a join to reach the sort column's table.
			List<COConstrained> coConstrainedFromCOPath = getCOConstrainedFromCOPath(coRoot, fieldPath);
			for (COConstrained coConstrained : coConstrainedFromCOPath) {
				// Each child or reference on the path is joined once per sort field. The set is
				// cleared for each field, so every subquery gets its own joins.
				if (alreadyJoined.contains(coConstrained)) {
					continue;
				}

				alreadyJoined.add(coConstrained);
				// The constraint gives the parent and child tables and columns of the link.
				ForeignKey fk = new ForeignKey(coConstrained.getConstraint());

				SimpleColumn childColumn = new SimpleColumn(fk.getChildTable(), fk.getChildColumn());
				SimpleColumn parentColumn = new SimpleColumn(fk.getParentTable(), fk.getParentColumn());

				Join join;
				// A many-valued link is joined from parent to child, and a single-valued one from
				// child to parent; both are LEFT OUTER, so roots without a linked row still
				// appear.
				if (((BENode) coConstrained).isMany()) {
					join =
						new Join(JoinType.LEFT_OUTER, new Table(fk.getParentTable()),
								new Table(fk.getChildTable()), parentColumn, childColumn);
				} else {
					join =
						new Join(JoinType.LEFT_OUTER, new Table(fk.getChildTable()),
								new Table(fk.getParentTable()), childColumn, parentColumn);
				}

				subQueryBuilder.addJoin(join);

				COSimple<?, ?> constrainedObject = coConstrained.getConstrainedObject();
				// Applies the linked object's filters to this join.
				addColumnFilters(subQueryBuilder, constrainedObject);

			}

			Boolean order = entry.getValue();
			// The subquery exposes the sort column and the root row id, so the outer query can
			// correlate and order by it.
			subQueryBuilder.addToSelectList(subQueryOrderByColumn);

			// Root ROWID_OBJECT exposed by the sub query under the alias "C<n>".
			SimpleColumn rootCoROWID_OBJECT =
					new SimpleColumn(coRoot.getHubObject(), "ROWID_OBJECT", "C" + suffixCounter);
			subQueryBuilder.addToSelectList(rootCoROWID_OBJECT);

			// A sort field on the root itself needs no joins, so the subquery reads the hub table
			// directly.
			if (null == subQueryBuilder.getJoins()) {
				subQueryBuilder.addToFromList(coRoot.getHubObject());
			}

			// Sorts by the column as seen through the subquery alias, for example T0.LAST_NAME
			// ascending.
			builder.addToFromList(subQueryBuilder, "T" + suffixCounter);
			builder.addOrderBy(new OrderBy(new SimpleColumn("T" + suffixCounter, subQueryOrderByColumn.getColumnName()),
					order ? OrderByDirection.ASCENDING : OrderByDirection.DESCENDING));

			// Conditions such as the row id IN list are already present, so each correlation is
			// joined with AND.
			if (builder.getWhereClause().hasConditions()) {
				builder.getWhereClause().addLogicalOperator(LogicalOperator.AND);
			}

			// Ties the subquery to the root. With two sort fields, the statement reads: FROM hub,
			// (sub) T0, (sub) T1 WHERE hub.ROWID_OBJECT IN (...) AND hub.ROWID_OBJECT = T0.C0 AND
			// hub.ROWID_OBJECT = T1.C1 ORDER BY T0.col, T1.col.
			SimpleColumn childColumn = new SimpleColumn("T" + suffixCounter, "C" + suffixCounter);
			builder.getWhereClause().addComparison(
					new Comparison(rootRowIdColumn, ComparisonOperator.EQUALS, childColumn));

			suffixCounter++;
		}

		LOG.info(String.format("Select for paged results: %s", builder.getSqlStatement()));
		return builder;
	}

	/**
	 * Runs a first search, then keeps fetching further windows of hits and keeps only docs whose
	 * bo_id is in rowIds. It stops once enough matches are found or the scan limit is reached. The
	 * returned response holds only the kept docs, and its hit count is their number.
	 */
	private SmartSearchResponse doFilteredSearch(StepContext stepContext, SearchCOParams params, String rootName,
			ConnectionData connectionData, DataObject pagerObject, PagerWrapper pagerWrapper, int maxSortedRecords,
			boolean tempTableIsRequired, Set<String> rowIds) throws SipException {
		SmartSearchResponse first = doSearch(stepContext, params, rootName, connectionData,
				pagerObject, pagerWrapper, maxSortedRecords, tempTableIsRequired);
		// Without row ids, the first response is returned as is.
		if (null == rowIds || rowIds.isEmpty()) {
			return first;
		}

		// Target number of matches. With a temp table, a maximum of 10000 and 3 row ids, the
		// target is 3. Without one, with a page of 10 and 50 row ids, it is 10.
		int expectedRecordsNum = tempTableIsRequired ? maxSortedRecords
				: pagerWrapper.getRecordsToReturn();
		expectedRecordsNum = Math.min(rowIds.size(), expectedRecordsNum);

		long hitCount = first.getSearchHitCount();

		// Prevent from issuing huge SS queries:
		int limit = hitCount > MAX_RECORD ? MAX_RECORD : (int) hitCount;

		// Size of each later Smart Search window.
		int defaultStep = 1000;

		int position = 0;

		SmartSearchResponse response = new SmartSearchResponse();
		SmartSearchResponse current = first;

		Collection<Map<String, Object>> filtered  = new ArrayList<>();
		response.setDocsPage( filtered );

		// Ends on whichever comes first: enough matches or the scan limit. With fewer matching
		// hits than the target, the loop runs until position reaches the limit.
		while (response.getDocsPage().size() < expectedRecordsNum && position < limit) {
			// The first pass filters the response already fetched and issues no new search.
			if (position != 0) {

				com.valmeto.mdm.sdo.cs.base.Pager pager =
					new SDOFactory(stepContext.getHelperContext())
						.create(com.valmeto.mdm.sdo.cs.base.Pager.class);

				// The next window starts at position and never reaches past the limit; doSearch
				// converts the 1-based first record to a 0-based offset.
				pager.setFirstRecord(position);
				pager.setRecordsToReturn(Math.min(defaultStep, limit - position));
				pager.setSearchToken(pagerWrapper.getSearchToken());
				pager.setReturnTotal(pagerWrapper.isReturnTotal());

				pagerWrapper = new PagerWrapper(pager, pagerWrapper.getDefaultPageSize());
				// Later windows are fetched with the temp-table flag off, so doSearch honours this
				// window and does not restart from offset 0.
				current = doSearch(stepContext, params, rootName, connectionData, pagerObject, pagerWrapper, maxSortedRecords,
						false);
			}

			Collection<Map<String, Object>> returned = current.getDocsPage();


			// Keeps only docs whose bo_id is one of the requested row ids.
			filtered.addAll(
					returned.stream().filter(e -> rowIds.contains(e.get("bo_id")))
							.collect(Collectors.toList()) );

			// After a first temp-table search, which covered offsets 0 to max-1, the scan
			// continues at max+1. Otherwise it continues right after the current window, for
			// example 11 after first record 1 with 10 records. While MAX_RECORD keeps its initial
			// 10000 and the maximum is 10000, 10001 already reaches the limit, so only the first
			// search is filtered.
			position = position == 0 && tempTableIsRequired ? maxSortedRecords + 1
					: pagerWrapper.getFirstRecord() + pagerWrapper.getRecordsToReturn();
		}

		// Adjust number of records within the positional page

		response.setSearchHitCount(response.getDocsPage().size());



		return response;
	}

	/**
	 * Clears the pager's item list, sets the connected user, copies the query settings into the
	 * request, and sends it. With a temp table, hits are taken from offset 0 up to
	 * maxSortedRecords. Otherwise the pager window is used 0-based: first record 21 with 10
	 * records gives offset 20 and 10 records.
	 */
	private SmartSearchResponse doSearch(StepContext stepContext, SearchCOParams params, String rootName,
			ConnectionData connectionData, DataObject pagerObject, PagerWrapper pagerWrapper, int maxSortedRecords,
			boolean tempTableIsRequired) throws SipException {
		pagerObject.setList("item", new ArrayList());

		String userName = stepContext.getUsername();
		ReposUser reposUser = ReposUser.getUser(userName);
		connectionData.setConnectedUser(reposUser);

		SmartSearchRequest searchRequest = new SmartSearchRequest();
		searchRequest.setOrsId(stepContext.getOrsId());
		searchRequest.setCoName(rootName);
		searchRequest.setQuery(params.getQuery());
		searchRequest.setQueryOperator(params.getQueryOperator());
		searchRequest.setFieldedQuery(params.getFieldedQuery());
		searchRequest.setFacetField(params.getFacetField());
		searchRequest.setFilter(params.getFilter());
		searchRequest.setUserName(userName);
		searchRequest.setFqCondition(params.getFqCondition());

		if (tempTableIsRequired) {
			searchRequest.setFirstRecord(0);
			searchRequest.setRecordsToReturn(maxSortedRecords);
		} else {
			searchRequest.setFirstRecord(pagerWrapper.getFirstRecord() - 1);
			searchRequest.setRecordsToReturn(pagerWrapper.getRecordsToReturn());
		}

		return getSmartSearchClient().search(searchRequest);
	}

	/**
	 * Each call asks the factory for a search client.
	 */
	SmartSearchClient getSmartSearchClient() {
		return SmartSearchClientFactory.clientForSearch();
	}


	/*
	 * Gets paged records from temp table
	 */
	private Collection<Map<String, Object>> pagedSearch(ConnectionData connectionData, DataObject pagerObject,
			PagerWrapper pagerWrapper, String searchToken, boolean orderRequested) throws Exception {
		// The connection is closed quietly in the finally block, whatever the outcome.
		Connection connection = null;
		try {
			connection = connectionData.getDatabaseConnection();
			List<SmartSearchFacetResult> facetResults = null;
			Collection<Map<String, Object>> docsPage = new ArrayList<Map<String, Object>>();

			// Resolves the token to the stored state, which gives the temp table name; an unknown
			// token arrives as the DataAccessException handled below.
			ReposSearchResultStateDataObject reposSearchResultStateDataObject =
					SearchResultManager.getInstance().updateAndGetDataObject(connectionData, searchToken,
							"SearchCO");

			String resutTableName = reposSearchResultStateDataObject.getTableName();

			int firstRecord = pagerWrapper.getFirstRecord();
			int recordsToReturn = pagerWrapper.getRecordsToReturn();
			int defaultPageSize = pagerWrapper.getDefaultPageSize();

			Pager resultPager = (Pager) pagerObject;
			// The pager echoes the requested window and reports the row count of the whole temp
			// table as the record count.
			resultPager.setFirstRecord(firstRecord);
			resultPager.setPageSize(recordsToReturn);
			resultPager.setSearchToken(searchToken);
			resultPager.setRecordCount(getRecordCountOfCacheTable(connection, resutTableName));

			DatabaseType databaseType = connectionData.getDatabaseType();
			SqlBuilderFactory sqlBuilderFactory = SqlBuilderFactory.createInstance(databaseType);
			SelectStatementBuilder selectStatementBuilder = sqlBuilderFactory.createSelectStatementBuilder();
			selectStatementBuilder.addToSelectList(resutTableName, tempTableColumnNames);
			selectStatementBuilder.addToFromList(resutTableName);

			// Unsorted results are read by descending score, matching the score re-sort in
			// storePagedResults; sorted results are read in the stored ROW_NUM order.
			if (!orderRequested) {
				selectStatementBuilder.addOrderByDescending(tempTableColumnNames[4]);
			} else {
				selectStatementBuilder.addOrderByAscending(tempTableColumnNames[0]);
			}

			String selectQuery = selectStatementBuilder.getSqlStatement();
			ResultSet resultSet = null;

			try {
				resultSet = executeQuery(connection, selectQuery);
			} catch (Exception exception) {
				throw new SmartSearchSortException("Unable to load results from temp table.");
			}

			// executeQuery returns null when the statement produces an update count rather than
			// rows.
			if (null == resultSet) {
				throw new SmartSearchSortException("Unable to load results from temp table.");
			}

			ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>();
			int resultCount = 0;
			// Stays true until a row with non-null facets has been read.
			boolean checkFacets = true;
			// Facets are read from the one row that stores them, which may come after the page.
			// Rows before firstRecord are skipped, and no more than recordsToReturn documents are read.
			while (resultSet.next() && (recordsToReturn > 0 || checkFacets)) {

				InputStream stream = null;
				if (checkFacets) {
					stream = resultSet.getBinaryStream(tempTableColumnNames[3]);

					if (null != stream) {
						checkFacets = false;
						try {
							// Read failures are ignored, which leaves the facets null.
							facetResults = (List<SmartSearchFacetResult>) readObjectFromInputStream(stream);
							stream.close();
						} catch (IOException e) {
						}
					}
				}

				// resultCount numbers the rows from 1. With firstRecord 11 and 10 records, rows 1
				// to 10 are skipped and rows 11 to 20 are read; the loop goes past row 20 only
				// while no facets have been found.
				if (firstRecord > ++resultCount || recordsToReturn <= 0)
					continue;

				try {
					stream = resultSet.getBinaryStream(tempTableColumnNames[2]);
					// The counter drops before the read, so a doc that fails to read still uses up
					// one place in the page.
					recordsToReturn--;
					docsPage.add((HashMap<String, Object>) readObjectFromInputStream(stream));
					stream.close();
				} catch (IOException e) {
				}
			}
			// A null facet list adds nothing.
			addFacetResults(pagerObject, facetResults);

			return docsPage;

		} catch (SQLException exception) {
			// SQL errors and missing temp table state both surface as the same
			// SmartSearchSortException.
			LOG.warn("Unable to load resutls from cache. " + exception.getMessage());
			throw new SmartSearchSortException("Unable to load results from temp table.");
		} catch (DataAccessException exception) {
			LOG.warn("Unable to find the temp table in server cache. " + exception.getMessage());
			throw new SmartSearchSortException("Unable to load results from temp table.");
		} finally {
			DBUtil.closeQuietly(connection);
		}
	}

	/**
	 * Returns the value from the last row of a COUNT query, or -1 when there is no result set or
	 * reading it fails.
	 */
	private int getRecordCountOfCacheTable(Connection connection, String tableName) throws Exception {

		String countQuery = "SELECT COUNT(*) FROM " + tableName;
		ResultSet rs = executeQuery(connection, countQuery);
		if (null == rs) {
			return -1;
		}

		int count = -1;
		try {
			while (rs.next()) {
				count = rs.getInt(1);
			}
		} catch (SQLException e) {
			return -1;
		}

		return count;
	}

	/**
	 * Java-deserializes one object from the stream; a ClassNotFoundException or IOException from
	 * readObject yields null.
	 */
	private Object readObjectFromInputStream(InputStream stream) {
		ObjectInputStream in = null;
		Object object = null;
		try {
			in = new ObjectInputStream(stream);
		} catch (IOException e1) {
		}

		try {
			object = in.readObject();
		} catch (ClassNotFoundException e) {
		} catch (IOException e) {
		}

		return object;
	}

	/**
	 * Runs any SQL through a plain Statement and returns its first result set, or null when the
	 * first result is an update count.
	 */
	private ResultSet executeQuery(Connection connection, String selectQuery) throws Exception {
		Statement sqlStatement = null;

		try {
			sqlStatement = connection.createStatement();
			boolean hasResultSet = sqlStatement.execute(selectQuery);
			if (!hasResultSet) {
				return null;
			}
			return sqlStatement.getResultSet();
		} catch (Exception exception) {
			throw exception;
		}
	}

	/**
	 * Turns each doc into a record on the pager's item list, in page order. With an empty request
	 * filter, the full record is read through a ReadEntity invocation built from the doc's url.
	 * Otherwise, and when the read fails with SIP-50105, a record holding only the row id is added
	 * instead.
	 */
	private void populatePagerObjectWithCoData(StepContext stepContext, CoFilter coFilterFromParams, String rootName,
			DataObject pagerObject, SearchCOParams params, Collection<Map<String, Object>> docsPage) throws StepException {

		HelperContext helperContext = stepContext.getRepository().getHelperContext();
		for (Map<String, Object> doc : docsPage) {
			String co_id = (String) doc.get("co_id");
			DataObject readResult;
			if (isEmpty(coFilterFromParams)) {
				DataObject readCoFilter =
						SearchCOHelper.createCoFilter(helperContext, (String) doc.get("url"));

				// The read filter uses rootName as given, which may be a view name.
				readCoFilter.set("object/name", rootName);

				((CoFilter) readCoFilter).getObject().setRecordState(ACTIVE_AND_PENDING);

				try {
					SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());
					ReadEntityParameters readEntityParameters =
							sdoFactory.create(ReadEntityParameters.class);
					readEntityParameters.setCoFilter((CoFilter) readCoFilter);
					readEntityParameters.setReadSystemFields(params.isReadSystemFields());
					readEntityParameters.setDefaultPageSize(BigInteger.valueOf(params.getDefaultPageSize()));
					readEntityParameters.setResolveLookups(params.isResolveLookups());
					ReadEntity readEntity = sdoFactory.create(ReadEntity.class);
					readEntity.setParameters(readEntityParameters);

					ReadEntityReturn readEntityReturn =
							(ReadEntityReturn) stepContext.getInvoker().invoke(readEntity, null);
					readResult = (DataObject) readEntityReturn.getObject();
				} catch (StepException e) {
					// Only SIP-50105 falls back to a row-id-only record; any other read error
					// aborts the whole search.
					if (!"SIP-50105".equals(e.getErrorCode())) {
						throw e;
					}
					readResult = createRowIdOnlyRecord(stepContext, rootName, co_id);
				}
			} else {

				readResult = createRowIdOnlyRecord(stepContext, rootName, co_id);
			}
			// Adds to the item list that doSearch reset, or that the freshly created pager starts
			// with.
			pagerObject.getList("item").add(readResult);
		}


	}

	/**
	 * Creates an object of the named type with one child of the same name, whose rowidObject is
	 * set to the given id.
	 */
	public static DataObject createRowIdOnlyRecord(StepContext stepContext, String rootName, String co_id) {
		DataObject readResult = (DataObject) stepContext.getRepository().getCoOrsTypes().create(rootName);
		DataObject root = readResult.createDataObject(rootName);
		root.setString("rowidObject", co_id);
		return readResult;
	}

	/**
	 * Non-administrators only. A facet on a field with a data security filter is removed entirely.
	 * For every other facet, the entry counts are set to FACET_COUNT_TO_HIDE, so addFacetResults
	 * keeps the labels but omits the counts. For example, with facets on a filtered field A and a
	 * field B, A is dropped and B keeps its labels without counts.
	 */
	private void applyDataSecurityFiltersToFacetResults(StepContext stepContext, Simple rootSimple,
			List<SmartSearchFacetResult> facetResults) {
		if (stepContext.isAdministrator()) {
			return;
		}
		if (null != facetResults) {
			SecurityFilterFieldLocator filterFieldLocator = new SecurityFilterFieldLocator(stepContext, rootSimple);
			Iterator<SmartSearchFacetResult> facetIterator = facetResults.iterator();
			while (facetIterator.hasNext()) {
				SmartSearchFacetResult facetResult = facetIterator.next();
				String fieldName = facetResult.getFieldName();
				if (filterFieldLocator.hasFieldFilter(rootSimple, fieldName)) {
					facetIterator.remove();
				} else {
					List<SmartSearchFacetResultEntry> entries = facetResult.getEntries();
					for (SmartSearchFacetResultEntry facetResultEntry : entries) {
						facetResultEntry.setCount(FACET_COUNT_TO_HIDE);
					}
				}
			}
		}
	}

	/**
	 * Adds one "facet" per result with one "entry" per value; the count is set only when it is
	 * above FACET_COUNT_TO_HIDE, and the label is always set.
	 */
	private void addFacetResults(DataObject pagerObject, List<SmartSearchFacetResult> facetResults) {
		if (null != facetResults) {
			for (SmartSearchFacetResult facetResult : facetResults) {
				DataObject facets = pagerObject.createDataObject("facet");
				facets.setString("field", facetResult.getFieldName());

				List<SmartSearchFacetResultEntry> entries = facetResult.getEntries();
				for (SmartSearchFacetResultEntry facetResultEntry : entries) {
					DataObject entry = facets.createDataObject("entry");
					if (facetResultEntry.getCount() > FACET_COUNT_TO_HIDE) {
						entry.setInt("count", facetResultEntry.getCount());
					}
					entry.setString("label", facetResultEntry.getDisplayLabel());
				}
			}
		}
	}

	/**
	 * Creates the temp table over a JDBC connection taken from the given connection data, then
	 * registers it with the search result manager, which returns the search token. Any failure is
	 * logged as a warning and yields null.
	 */
	private String createAndRegisterTempTable(ConnectionData connectionData, String sssTableName) {
		AbstractConnectionData jdbcConnData = SearchQueryBvtUtil.getJDBCConnection(connectionData);
		try (Connection connection = jdbcConnData.getDatabaseConnection();) {
			String ddlForTempTable = getTempTableDDL(connectionData, sssTableName);

			SqlHelper.executeUpdate(connection, ddlForTempTable);

			ReposSearchResultStateDataAccessObject dataAccessObject =
					new ReposSearchResultStateDataAccessObject();
			dataAccessObject.setTableName(sssTableName);
			return SearchResultManager.getInstance().addStateForSmartSearch(jdbcConnData, dataAccessObject, "query",
							"admin", "SmartSearchOrderBy");

		} catch (Exception exception) {
			LOG.warn("+++++ unable to register temp table");
			return null;
		}
	}

	/**
	 * Returns the SQL text of an insert with one placeholder per column; storePagedResults
	 * prepares it.
	 */
	private String getInsertQuery(DatabaseType databaseType, String tableName, String[] columns) {
		SqlBuilderFactory sqlBuilderFactory = SqlBuilderFactory.createInstance(databaseType);
		InsertStatementBuilder insertStatementBuilder = sqlBuilderFactory.createInsertStatementBuilder();

		insertStatementBuilder.setTableToInsertInto(tableName);
		for (String column : columns) {
			insertStatementBuilder.addToColumnList(column);
		}

		return insertStatementBuilder.prepareStatement();
	}

	/**
	 * Column order and names match tempTableColumnNames. Only facets may be NULL, because only the
	 * first stored row carries them; the row id column is fixed-width CHAR, which is why readers
	 * trim the ids.
	 */
	private String getTempTableDDL(ConnectionData connectionData, String tempTableName) {
		List<ColumnDdl> columns = new ArrayList<ColumnDdl>();

		columns.add(new ColumnDdl("ROW_NUM", DataType.INT, 5, false));
		columns.add(new ColumnDdl("ROWID_OBJECT_T", DataType.CHAR, 14, false));
		columns.add(new ColumnDdl("docs", DataType.BLOB, 1024, false));
		columns.add(new ColumnDdl("facets", DataType.BLOB, 1024, true));
		columns.add(new ColumnDdl("score", DataType.NUMBER, 0, 20, 10, false, false));

		return getCreateTableDDL(connectionData.getDatabaseType(), tempTableName, columns);
	}

	/**
	 * Prefix plus a suffix and a running number from SearchQueryBvtUtil, so each search gets its
	 * own table name.
	 */
	private String getTempTableName() {
		return "T_SSS_" + SearchQueryBvtUtil.getBvtTempTableSuffix() + "_" + SearchQueryBvtUtil.getNameInc();
	}

	/**
	 * True for a null filter, a filter without a root node, or a root node with no nested objects
	 * and depth 0; populatePagerObjectWithCoData reads full records only in that case.
	 */
	private static boolean isEmpty(CoFilter coFilter) {
		if (null == coFilter) {
			return true;
		}
		CoFilterNode root = coFilter.getObject();
		if (null != root) {
			if (!root.getObject().isEmpty()) {
				return false;
			}
			if (root.getDepth() > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the CO name of the first view root found for the name, or the name itself when there
	 * is no view config or no matching view.
	 */
	private static String getContainerName(String name, MrmRepository mrmRepository) {
		if (null != mrmRepository.getViewConfig()) {
			Collection<ViewRoot> viewRoots = mrmRepository.getViewConfig().findViewRootsByName(name);
			for (Iterator<ViewRoot> vrIter = viewRoots.iterator(); vrIter.hasNext();) {
				return vrIter.next().getCoName();
			}
		}
		return name;
	}

	/**
	 * Looks up the repository metadata for the given ORS through MetaDataUtils.
	 */
	MrmRepository getMrmRepository(String orsId) throws ReposException {
		return MetaDataUtils.getMrmRepository(orsId);
	}

	/**
	 * Gets the connection data of the ORS database and sets the calling user on it.
	 */
	ConnectionData getConnectionData(StepContext stepContext) throws ReposException {
		ConnectionData connectionData =
				ReposDatabase.getDatabaseById(stepContext.getOrsId(), false).getConnection();
		ReposUser reposUser = ReposUser.getUser(stepContext.getUsername());
		connectionData.setConnectedUser(reposUser);
		return connectionData;
	}

	/**
	 * For example, a first record of 0 fails with SIP-50107 and a page size of 0 with SIP-50108,
	 * both carrying the root name.
	 */
	private static void validatePager(PagerWrapper pager, String coRootName) throws StepException {
		if (pager.getFirstRecord() < 1)
			throw new StepException("SIP-50107", new Object[] { coRootName });

		if (pager.getRecordsToReturn() < 1)
			throw new StepException("SIP-50108", new Object[] { coRootName });
	}

	/**
	 * The name must equal a searchable root name exactly, as given by the caller. The check runs
	 * before any view-to-CO mapping; otherwise SIP-50207 is thrown.
	 */
	private static void validateRootCo(MrmRepository mrmRepository, String rootName) throws StepException {
		List<SearchableRoot> searchableRoots = mrmRepository.getSearchableCOConfig().getSearchableRoots();
		for (SearchableRoot root : searchableRoots) {
			if (root.getName().equals(rootName)) {
				return;
			}
		}
		throw new StepException("SIP-50207", new Object[] { rootName });
	}

	/**
	 * Only Oracle, SQL Server and DB2 are accepted; any other database type throws
	 * SipRuntimeException before any DDL is built.
	 */
	private static String getCreateTableDDL(DatabaseType databaseType, String tableName, List<ColumnDdl> columns) {
		if (!(databaseType.isSameDatabase(DatabaseType.ORACLE)
				|| databaseType.isSameDatabase(DatabaseType.SQLSERVER) || databaseType
					.isSameDatabase(DatabaseType.DB2))) {
			throw new SipRuntimeException("Coding error. Database not yet supported");
		}

		CreateTableBuilder createTableBuilder = new CreateTableBuilder(tableName);

		for (ColumnDdl column : columns) {
			createTableBuilder.addColumn(column);
		}

		return createTableBuilder.getDdlText(databaseType);
	}

	/**
	 * Reads the lookup object, id field and label field from the lookup metadata, and returns a
	 * column on the lookup object's hub table. The label column is preferred, then the id column.
	 * The result is empty when the lookup object is not a simple CO or neither field is found on
	 * it.
	 */
	private Optional<SimpleColumn> getOrderByColumn(MrmRepository repository, COLookupField lookupField) {
		String lookupObject = lookupField.getMetadata(repository).getLookupInfo().getLookupObject();
		String lookupIdField = lookupField.getMetadata(repository).getLookupInfo().getIdField();
		String lookupLabelField = lookupField.getMetadata(repository).getLookupInfo().getLabelField();

		XmlObject<?, ?> be = COUtil.findBE(repository, lookupObject);
		if (!(be instanceof COSimple)) {
			return Optional.empty();
		}

		COSimple beSimple = (COSimple) be;
		if (lookupLabelField != null) {
			COField labelField = beSimple.findCoField(lookupLabelField);
			if (labelField != null) {
				return Optional.of(new SimpleColumn(beSimple.getHubObject(), labelField.getColumnName()));
			}
		}

		// If label field is not present in BE object, then use the ID field
		// as order by column
		COField idField = beSimple.findCoField(lookupIdField);
		if (idField == null) {
			return Optional.empty();
		}

		return Optional.of(new SimpleColumn(beSimple.getHubObject(), idField.getColumnName()));
	}
}
