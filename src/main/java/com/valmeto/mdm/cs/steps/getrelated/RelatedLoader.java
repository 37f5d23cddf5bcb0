/*
 * Searches the base object behind a relationship for rows that point at a set of anchor entity
 * ids, and returns one page of matching records. A subclass must call init before load, because
 * createSearchQueryRequest reads the related entity, its table alias and the join uid that init
 * sets. load chooses one of three paths: a fresh search query, a search query followed by a page
 * fetch, or a page fetch with the caller's existing search token. It retries once when the fetch
 * fails with a particular error code. The query is built by AND-joining the SQL from
 * buildSqlFilter, buildSecurityFilters and buildInactiveFilter, with all three filling one shared
 * parameter list whose order must match the bind placeholders. Fetched records then go through
 * date clean-up, preview recalculation and lookup enrichment before being wrapped in a Page.
 */
package com.valmeto.mdm.cs.steps.getrelated;

import com.torsanor.util.database.DatabaseType;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.Table;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.cs.securityfilter.DataAccessDeniedException;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilterFactory;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.CoRootImpl;
import com.valmeto.mdm.cs.server.invoker.Field;
import com.valmeto.mdm.cs.server.invoker.Filter;
import com.valmeto.mdm.cs.server.invoker.Relationship;
import com.valmeto.mdm.cs.server.invoker.RelationshipImpl;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.BESContext;
import com.valmeto.mdm.cs.steps.Page;
import com.valmeto.mdm.cs.steps.PagerWrapper;
import com.valmeto.mdm.cs.steps.ReadCOHelper;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.cs.util.ForeignKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.util.SortOrder;
import com.valmeto.mdm.versioning.Period;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.BEField;
import com.quanotro.mrm.repository.beans.schema.CORelationship;
import com.quanotro.mrm.repository.beans.schema.CORelationshipNode;
import com.quanotro.mrm.repository.beans.schema.CORoot;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.util.COUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Loads the records returned by the GetRelated step: builds the search query
 * (anchor reference, hub state, shell, label, field, security and inactive
 * filters) for the relationship base object and runs it through SIF.
 */
public abstract class RelatedLoader {

	/**
	 * Hub state values returned by getInHSI: ALL_HSI when the requested list has exactly three
	 * entries, ACTIVE_HSI (state 1 only) when it is empty.
	 */
	protected static final int[] ALL_HSI = {-1, 0, 1};
	protected static final int[] ACTIVE_HSI = {1};
	private static final org.apache.log4j.Logger LOGGER = Logger.getLogger(RelatedLoader.class);
	/**
	 * One stateless instance is shared by all loaders and applied to every record a search call or
	 * a page fetch returns.
	 */
	private static final DatePreProcesssor datePreProcesssor = new DatePreProcesssor();

	protected final StepContext stepContext;
	protected final MrmRepository mrmRepository;
	protected final CoRoot anchorEntity;
	protected final List<String> anchorEntityIds;
	protected final Relationship relationship;

	/**
	 * Each occurrence of this placeholder in generated SQL needs exactly one Parameter appended to
	 * the filter list, in the same order as the placeholders appear.
	 */
	final private String BIND_VARIABLE = "?";
	/**
	 * Alias of the relationship base object table; every relationship-side condition is written
	 * against it.
	 */
	final private String relTableAlias = "BO";

	// smos system id
	private final String smosRowId;
	// record states to be returned
	private final List<HubStateIndicator> hubStateIndicators;
	// base object associated with the relationship
	private final MrmBaseObject relBaseObject;
	/**
	 * Effective date used for the inactive filter's period checks; falls back to the request date,
	 * so it is never null.
	 */
	private final Date nonNullEffectiveDate;

	// Relationship context - containing relationship and related entity
	protected CORelationshipNode<?> joinedNode;
	protected CORelationship coRelationship;
	protected String relationshipLabel;
	protected String entityLabel;
	protected Date effectiveDate;
	protected Date historyDate;
	private String anchorColumn;
	private String joinedUid;
	private CoRoot relatedEntity;
	private CORoot relatedCoRoot;
	private String entTableAlias;
	/**
	 * Keyed by relationship name; a non-empty list restricts the relationship rows to those type
	 * values in addShellFilter.
	 */
	private final Map<String, List<String>> shell2types;
	private final boolean loadInactive;

	private final PreviewPromoteCalculator calculator;
	private final Preview preview;

	private SortOrder sortOrder;

	/**
	 * Copies the anchor ids into a list so their iteration order is fixed for both placeholders
	 * and parameters. When a history date is given, every hub state is requested; otherwise the
	 * caller's states are kept read-only. The related entity, its alias, the anchor column and the
	 * join uid stay null until init runs.
	 */
	@SuppressWarnings("unchecked")
	RelatedLoader(StepContext stepContext, GetRelatedParams params, CoRoot anchorEntity,
			Collection<String> anchorEntityIds, CORelationship coRelationship, Map<String, List<String>> shell2types,
			Preview preview) {
		this.stepContext = stepContext;
		this.anchorEntity = anchorEntity;
		this.anchorEntityIds = new ArrayList<>(anchorEntityIds);
		this.coRelationship = coRelationship;
		this.shell2types = shell2types;
		this.relationshipLabel = params.getRelationshipLabel();
		this.entityLabel = params.getEntityLabel();
		this.effectiveDate = params.getEffectiveDate();
		// Example: with no effective date in the params, the step's request date is used and then
		// truncated by VersioningUtil.
		this.nonNullEffectiveDate = VersioningUtil.getTruncatedTimestamp(Optional.ofNullable(effectiveDate).orElse(stepContext.getRequestDate()));
		this.historyDate = params.getHistoryDate();
		this.loadInactive = params.isLoadInactive();
		// historyDate and loadInactive are not supported at the same time
		this.hubStateIndicators = (this.historyDate == null ? Collections.unmodifiableList(params.getRecordStates()) : new ArrayList<>(HubStateIndicator.getAllHubStates()));
		this.mrmRepository = stepContext.getMrmRepository();
		this.calculator = new PreviewPromoteCalculator(stepContext);

		// configure relationship/entity
		this.relationship = new RelationshipImpl(coRelationship, mrmRepository);
		// This hub object is the table the search runs on and the one aliased as BO in all
		// relationship filters.
		this.relBaseObject = coRelationship.findHubObject(mrmRepository);

		this.preview = preview;
		// May be empty; in that case the inactive filter leaves out the delete-shell branch.
		this.smosRowId = HubStateUtil.getSmosId(mrmRepository.getSystems());
		// A missing sort order becomes UNSORTED, so later sort building never sees null.
		this.sortOrder = Optional.ofNullable(params.getSortOrder()).orElse(SortOrder.UNSORTED);
	}

	public CORelationshipNode<?> getJoinedNode() {
		return joinedNode;
	}

	/**
	 * Must run before createSearchQueryRequest, which dereferences relatedEntity. The related
	 * entity is looked up by name in the CO config and wrapped so that its fields and filters can
	 * be read like the relationship's.
	 */
	protected final void init(String anchorColumn, String relatedEntityName, String entTableAlias, String joinUid) {
		this.anchorColumn = anchorColumn;
		this.entTableAlias = entTableAlias;
		this.joinedUid = joinUid;

		// Extract additional information about the entity we are trying to load
		relatedCoRoot = (CORoot) COUtil.getNode(mrmRepository.getCOConfig(), relatedEntityName);
		relatedEntity = new CoRootImpl(relatedCoRoot, mrmRepository);
	}

	/**
	 * @param useMPCPath
	 *            If set true the related entity is joined into the search and its label and filters are applied.
	 */
	public Page<Record> load(PagerWrapper pager, boolean useMPCPath) throws StepException {
		// A history date against a base object without history returns an empty page before any
		// SIF call is made.
		if (historyDate != null && !relBaseObject.isHistoryEnabled()) {
			return Page.emptyPage();
		}
		String searchToken = null;
		Integer totalCount = null;
		int firstRecord = pager.getFirstRecord();
		// Example: a pager asking for 0 records gets the pager's default page size; any positive
		// request is used as is.
		int recordsToReturn = pager.getRecordsToReturn() > 0 ? pager.getRecordsToReturn() : pager.getDefaultPageSize();
		List<Record> allRecords;

		// Lookup data is collected once up front; the same enricher fills FK fields on whichever
		// record list the chosen path produces.
		final LookupEnricher lookupEnricher = new LookupEnricher(stepContext, coRelationship);
		lookupEnricher.collectData();

		// Later pages run a new search that returns the total, then fetch the page at the pager's
		// start position with the fresh token.
		if (firstRecord > 1) { // need to do a search query first
			SearchQueryRequest searchQueryRequest = createSearchQueryRequest(pager, useMPCPath);
			searchQueryRequest.setRecordsToReturn(recordsToReturn);
			searchQueryRequest.setReturnTotal(true);
			SearchQueryResponse searchQueryResponse = searchCall(searchQueryRequest);

			searchToken = searchQueryResponse.getSearchToken();
			totalCount = searchQueryResponse.getRecordCount();

			GetSearchResultsRequest getSearchResultsRequest = ReadCOHelper.createGetSearchResultsRequest(pager, searchToken, recordsToReturn);
			GetSearchResultsResponse getSearchResultsResponse;
			try {
				getSearchResultsResponse = (GetSearchResultsResponse) stepContext.getSif().call(getSearchResultsRequest);
				List<Record> records = getSearchResultsResponse.getRecords();
				records.forEach(datePreProcesssor::preProcess);
			} catch (StepException e) {
				// Only this error code triggers one rebuild of the search and a second fetch with
				// the new token. A failure of the second fetch, or any other code, propagates to
				// the caller.
				if ("SIP-14152".equals(e.getErrorCode())) {//SearchToken Expiry handling
					searchQueryRequest = createSearchQueryRequest(pager, useMPCPath);
					searchQueryRequest.setRecordsToReturn(recordsToReturn);
					searchQueryRequest.setReturnTotal(true);
					searchQueryResponse = searchCall(searchQueryRequest);
					totalCount = searchQueryResponse.getRecordCount();
					getSearchResultsRequest = ReadCOHelper.createGetSearchResultsRequest(pager, searchQueryResponse.getSearchToken(), recordsToReturn);
					searchToken = searchQueryResponse.getSearchToken();
					getSearchResultsResponse = (GetSearchResultsResponse) stepContext.getSif().call(getSearchResultsRequest);
				} else {
					throw e;
				}
			}

			allRecords = getSearchResultsResponse.getRecords();
			firstRecord = pager.getFirstRecord();
		} else if (StringUtils.isNotEmpty(pager.getSearchToken())) { // has a token already
			// Fetches the next page with the caller's token. totalCount stays null on this path,
			// even after a retry, because the rebuilt search does not ask for the total.
			GetSearchResultsRequest getSearchResultsRequest = ReadCOHelper.createGetSearchResultsRequest(pager,
					pager.getSearchToken(), recordsToReturn);
			GetSearchResultsResponse getSearchResultsResponse;
			try {
				getSearchResultsResponse = (GetSearchResultsResponse) stepContext.getSif().call(getSearchResultsRequest);
			} catch (StepException e) {
				if ("SIP-14152".equals(e.getErrorCode())) {//SearchToken Expiry handling
					SearchQueryRequest searchQueryRequest = createSearchQueryRequest(pager, useMPCPath);
					searchQueryRequest.setRecordsToReturn(recordsToReturn);
					SearchQueryResponse searchQueryResponse = searchCall(searchQueryRequest);
					getSearchResultsRequest = ReadCOHelper.createGetSearchResultsRequest(pager, searchQueryResponse.getSearchToken(), recordsToReturn);
					searchToken = searchQueryResponse.getSearchToken();
					getSearchResultsResponse = (GetSearchResultsResponse) stepContext.getSif().call(getSearchResultsRequest);
				} else {
					throw e;
				}
			}
			allRecords = getSearchResultsResponse.getRecords();
			firstRecord = pager.getFirstRecord();
		} else { // regular initial search query request with no token
			// First page without a token: the records come straight from the search response,
			// together with the token for later page fetches.
			SearchQueryRequest searchQueryRequest = createSearchQueryRequest(pager, useMPCPath);
			searchQueryRequest.setRecordsToReturn(recordsToReturn);
			SearchQueryResponse searchQueryResponse = searchCall(searchQueryRequest);
			searchToken = searchQueryResponse.getSearchToken();
			allRecords = searchQueryResponse.getRecords();
			totalCount = searchQueryResponse.getRecordCount();
		}
		// Preview recalculation runs before enrichment, so the enricher sees the recalculated
		// records.
		allRecords = previewBvt(allRecords, relBaseObject);

		/* Enrich FK and FK_LOOKUP fields of the records. */
		lookupEnricher.enrichRecords(allRecords);

		// totalCount can be null here when the page came from an existing token.
		return new Page<>(allRecords, totalCount, firstRecord, searchToken, recordsToReturn);
	}

	/**
	 * The join is added under the same condition that makes buildSqlFilter add related-entity
	 * filters, because those filters reference the joined table's alias.
	 */
	protected SearchQueryRequest createSearchQueryRequest(PagerWrapper pager, boolean useMPCPath) {
		SearchQueryRequest searchQueryRequest = new SearchQueryRequest();

		searchQueryRequest.setQuanotroObjectUid(relBaseObject.getQuanotroObjectUid(mrmRepository));

		/* Create a join in case we have an entity or if we are trying to load MPC record for the related entity. */
		if (joinedUid != null && (entityLabel != null || useMPCPath)) {
			searchQueryRequest.getJoinUids().add(joinedUid);
		}

		ArrayList<Parameter> filterParameters = new ArrayList<>();

		// Arrays.asList evaluates its arguments left to right, so parameters land in the list in
		// the same order as their fragments are joined: SQL filter, then security, then inactive.
		// Reordering these calls would misalign the bound values.
		List<String> strings = Arrays.asList(
				buildSqlFilter(filterParameters, useMPCPath),
				buildSecurityFilters(),
				buildInactiveFilter(searchQueryRequest, filterParameters)
		);

		// Blank fragments are dropped before joining; for example, with an empty security filter
		// and no inactive load, only the SQL filter remains, with no dangling AND.
		String filterSql = strings.stream()
				.filter(StringUtils::isNotBlank)
				.collect(Collectors.joining(" AND "));


		searchQueryRequest.setHistoryDate(historyDate);

		// Only a leading WHERE is removed, which can come only from the first fragment, so the
		// criteria text starts directly with the first condition.
		filterSql = StringUtils.removeStart(filterSql, "WHERE");

		LOGGER.debug(filterSql);
		searchQueryRequest.setFilterCriteria(filterSql);
		searchQueryRequest.setFilterParameters(filterParameters);

		// Record states are sent only for state-enabled base objects; otherwise the server applies
		// its own default.
		if (relBaseObject.isStateEnabled()) {
			searchQueryRequest.setRecordStates(new ArrayList<>(hubStateIndicators));
		}

		// load overwrites recordsToReturn after this call, so a pager value of 0 set here ends up
		// replaced by the default page size.
		if (pager != null) {
			searchQueryRequest.setRecordsToReturn(pager.getRecordsToReturn());
			searchQueryRequest.setReturnTotal(pager.isReturnTotal());
		} else {
			searchQueryRequest.setReturnTotal(true);
		}

		// Sorting is built from the related entity's base object and uses the entity alias, so it
		// refers to the joined table.
		MrmBaseObject relatedEntityBo = mrmRepository.findBaseObjectByName((relatedEntity.getHubObject().getUid()).getName());
		String sortCriteria = GetRelatedHelper.buildSqlSort(relatedEntityBo, relatedEntity, sortOrder, entTableAlias);
		if (StringUtils.isNotBlank(sortCriteria)) {
			searchQueryRequest.setSortCriteria(sortCriteria);
		}

		return searchQueryRequest;
	}

	/**
	 * Every record of a search response is date-preprocessed before the response is returned to
	 * load.
	 */
	private SearchQueryResponse searchCall(SearchQueryRequest searchQueryRequest) throws StepException {
		SearchQueryResponse response = (SearchQueryResponse) stepContext.getSif().call(searchQueryRequest);
		List<Record> records = response.getRecords();
		records.forEach(datePreProcesssor::preProcess);
		return response;
	}

	/**
	 * Records are recalculated only when a preview is present, unless the base object is
	 * version-enabled and no effective date was given; in that case, or with no preview, the list
	 * is returned unchanged. The recalculated list keeps the same size and order.
	 */
	protected List<Record> previewBvt(List<Record> allRecords, MrmBaseObject bo) {
		if (!(preview.isEmpty() || (bo.isVersionEnabled() && effectiveDate == null))) {
			final List<Record> buffer = new ArrayList<>(allRecords.size());
			allRecords.forEach(r -> buffer.add(calculator.process(r, bo, preview.interactionId, preview.rejectInteractionId, effectiveDate, historyDate)));
			return buffer;
		} else {
			return allRecords;
		}
	}

	private String buildSqlFilter(List<Parameter> filterParameters, boolean useMPCPath) {
		SelectStatementBuilder builder = createSelectStatementBuilder();
		WhereClause whereClause = builder.getWhereClause();
		/* Adding the where clause for anchor key */
		String constraint = !StringUtils.isEmpty(coRelationship.getFrom().getConstraint()) && !anchorEntity.getName().equals(coRelationship.getTo().getConstrainedObject().getName()) ? coRelationship.getFrom().getConstraint() : coRelationship.getTo().getConstraint();
		// The from-side constraint is used when it is set and the anchor is not the to-side
		// constrained object; otherwise the to-side constraint decides which key links the
		// relationship to the anchor.
		ForeignKey fKey = new ForeignKey(constraint);
		// When the parent column is ROWID_OBJECT, the anchor column holds anchor ids and is
		// compared directly. Otherwise it is matched against a subquery selecting the parent
		// column from the parent table for the anchor ids.
		if ("ROWID_OBJECT".equals(fKey.getParentColumn())) {//1 n relation
			addReferenceToAnchor(filterParameters, whereClause, new SimpleColumn(relTableAlias, anchorColumn));
		} else {//m n relation
			whereClause.addOpenBracket();
			SelectStatementBuilder subQuery = createSelectStatementBuilder();
			subQuery.addToFromList(new Table(fKey.getParentTable()));
			subQuery.addToSelectList(fKey.getParentColumn());
			addReferenceToAnchor(filterParameters, subQuery.getWhereClause(), new SimpleColumn("ROWID_OBJECT"));
			whereClause.addStringSubQueryInComparison(new SimpleColumn(relTableAlias, anchorColumn), subQuery);
			whereClause.addCloseBracket();
		}

		if (BESContext.getContext() != null)
			BESContext.getContext().setSkipPadding(true);

		// HUB_STATE_IND and pending
		addHsiAndPendingFilters(coRelationship, builder, relTableAlias, filterParameters);
		addShellFilter(coRelationship, relTableAlias, whereClause, filterParameters);

		// related entity as MASTER Record label and filters
		if (entityLabel != null || useMPCPath) {
			// The related entity's label and field filters are added under the same condition as
			// the join in createSearchQueryRequest.
			addFilters(whereClause, entTableAlias, relatedEntity,
					relatedCoRoot.getLabelExistsFormat(), entityLabel, filterParameters);
		}
		// relationship filters
		addFilters(whereClause, relTableAlias, relationship,
				coRelationship.getLabelExistsFormat(), relationshipLabel, filterParameters);

		// The returned text may begin with WHERE; createSearchQueryRequest strips it after
		// joining.
		return whereClause.getWhereClause();
	}

	/**
	 * A single id produces an equality with one parameter; several ids produce an IN with one
	 * placeholder and one formatted parameter per id, in list order.
	 */
	private void addReferenceToAnchor(List<Parameter> filterParameters, WhereClause whereClause,
			Column column) {
		/* Adding in clause for anchor ids */
		if (anchorEntityIds.size() == 1) {
			whereClause.addBoundComparison(column, ComparisonOperator.EQUALS);
			filterParameters.add(new Parameter(MetaDataUtils.getFormatedRowidObject(anchorEntityIds.iterator().next())));
		} else {
			whereClause.addInComparison(column, anchorEntityIds.size());
			anchorEntityIds.forEach(v -> filterParameters.add(new Parameter(MetaDataUtils.getFormatedRowidObject(v))));
		}
	}

	/**
	 *
	 * @return filters by the securityfilter API.
	 */
	private String buildSecurityFilters() {
		// Null when the base object is not state-enabled. The same state array is passed to the
		// security filters of both the relationship and the related entity.
		int[] hsi = convert(relBaseObject, hubStateIndicators);
		return Stream.of(
				getSecurityFilter(relationship, relTableAlias, hsi),
				getSecurityFilter(relatedEntity, entTableAlias, hsi))
				.filter(StringUtils::isNotBlank)
				.collect(Collectors.joining(" AND "));
	}

	/**
	 * For inactive loads, this returns SQL keeping rows with no active xref valid at the effective
	 * date; a history date alongside it throws. Otherwise it only sets the effective date on the
	 * request and returns an empty fragment.
	 */
	private String buildInactiveFilter(SearchQueryRequest searchQueryRequest, List<Parameter> filterParameters) {
		if (loadInactive) {
			if (historyDate != null) {
				throw new SipRuntimeException("SIP-50301");
			}
			// Everything must be written in a prepared style
			String xrefTable = coRelationship.getHubObject() + "_XREF";

			String selectActiveXrefs = "SELECT 1 FROM " + xrefTable + " x WHERE " +
					" x.ROWID_OBJECT = " + relTableAlias + ".ROWID_OBJECT AND " +
					" (x.PERIOD_START_DATE IS NULL OR x.PERIOD_START_DATE <= " + BIND_VARIABLE + ") AND " +
					"  (x.PERIOD_END_DATE IS NULL OR x.PERIOD_END_DATE >= " + BIND_VARIABLE + ") AND " +
					" x.HUB_STATE_IND IN (1)";

			String inactiveFilter = " NOT EXISTS (" + selectActiveXrefs + ") ";

			// Two values for the two placeholders above, period start check first and end check
			// second.
			filterParameters.add(new Parameter(nonNullEffectiveDate));
			filterParameters.add(new Parameter(nonNullEffectiveDate));

			// Inactive searches should return MDM deleted (delete shell) records.
			if (StringUtils.isNotEmpty(smosRowId)) {
				// Adds three parameters (two dates and the system row id) and widens the filter to
				// (NOT EXISTS active OR EXISTS matching delete-shell xref), so such rows also
				// count as inactive.
				String selectDeleteSmosXrefs = "SELECT 1 FROM " + xrefTable + " x WHERE " +
						" x.ROWID_OBJECT = " + relTableAlias + ".ROWID_OBJECT AND " +
						" (x.PERIOD_START_DATE IS NULL OR x.PERIOD_START_DATE <= " + BIND_VARIABLE + ") AND " +
						"  (x.PERIOD_END_DATE IS NULL OR x.PERIOD_END_DATE >= " + BIND_VARIABLE + ") AND " +
						" x.HUB_STATE_IND = -1 AND" +
						" x.DELETED_IND = -999999999 AND x.ROWID_SYSTEM = " + BIND_VARIABLE;
				filterParameters.add(new Parameter(nonNullEffectiveDate));
				filterParameters.add(new Parameter(nonNullEffectiveDate));
				filterParameters.add(new Parameter(MetaDataUtils.getFormatedRowidObject(smosRowId)));
				inactiveFilter = "(" + inactiveFilter + " OR EXISTS ( " + selectDeleteSmosXrefs + "))";
			}
			return inactiveFilter;
		} else {
			// The effective date is set on the request only for non-inactive loads; inactive loads
			// carry it in their bound parameters instead.
			searchQueryRequest.setEffectiveDate(effectiveDate);
			return "";
		}
	}

	protected SelectStatementBuilder createSelectStatementBuilder() {
		return stepContext.getConnectionData().createSelectStatementBuilder();
	}

	/**
	 * Skipped entirely for base objects that are not state-enabled. Otherwise the method begins
	 * with AND, because the anchor condition always precedes it.
	 */
	private void addHsiAndPendingFilters(CORelationship rel, SelectStatementBuilder builder, String relTableAlias, List<Parameter> filterParameters) {
		if (!rel.findHubObject(mrmRepository).isStateEnabled()) {
			return;
		}
		WhereClause whereClause = builder.getWhereClause();
		whereClause.addLogicalOperator(LogicalOperator.AND);

		final SimpleColumn hsiColumn = new SimpleColumn(relTableAlias, "HUB_STATE_IND");

		final Set<String> filterForPendingRel = preview.filterForPendingRel;
		// Example: states [ACTIVE, PENDING] with preview row ids {a, b} give (HUB_STATE_IND IN (?)
		// OR (HUB_STATE_IND = ? AND ROWID_OBJECT IN (?, ?))). Parameters are the state values,
		// then the pending value, then the padded row ids. With only PENDING requested, the result
		// is just the bracketed pending part.
		if (filterForPendingRel != null && hubStateIndicators.contains(HubStateIndicator.PENDING)) {//with pending
			List<HubStateIndicator> withoutPending = new ArrayList<>(hubStateIndicators);
			withoutPending.remove(HubStateIndicator.PENDING);

			whereClause.addOpenBracket();
			//in hub states with out pending (optional)
			if (!withoutPending.isEmpty()) {
				int[] hsiParam = getInHSI(withoutPending);
				Arrays.stream(hsiParam).forEach(hsi -> filterParameters.add(new Parameter(hsi)));
				whereClause.addInComparison(hsiColumn, hsiParam.length);

				whereClause.addLogicalOperator(LogicalOperator.OR);

				whereClause.addOpenBracket();
			}


			//pending hub state
			whereClause.addBoundComparison(hsiColumn, ComparisonOperator.EQUALS);
			filterParameters.add(new Parameter(HubStateIndicator.PENDING.getValue()));

			whereClause.addLogicalOperator(LogicalOperator.AND);
			//rowids
			String[] rowIds = filterForPendingRel.toArray(new String[0]);
			// Each row id is right-padded with spaces to 14 characters before binding, for example
			// a 3-character id gets 11 trailing spaces.
			Arrays.stream(rowIds).forEach(rowId -> filterParameters.add(new Parameter(StringUtils.rightPad(rowId, 14))));
			whereClause.addInComparison(new SimpleColumn(relTableAlias, "ROWID_OBJECT"), rowIds.length);

			if (!withoutPending.isEmpty()) {
				whereClause.addCloseBracket();
			}
			whereClause.addCloseBracket();

		} else {
			// Without a pending preview, only an IN over the requested states is added, using
			// getInHSI's empty and three-entry shortcuts.
			int[] hsiParam = getInHSI();
			Arrays.stream(hsiParam).forEach(hsi -> {
				Parameter param = new Parameter();
				param.setValue(hsi, "int");
				filterParameters.add(param);
			});
			whereClause.addInComparison(hsiColumn, hsiParam.length);
		}
	}

	/**
	 * Applied only when the relationship has a non-empty type list and a relationship type field.
	 * The column compared is segment 1 of that field's uid column, with one parameter per type.
	 */
	private void addShellFilter(CORelationship rel, String relTableAlias, WhereClause whereClause, List<Parameter> filterParameters) {
		List<String> dynamicTypes = shell2types.get(rel.getName());
		BEField relTypeField = rel.getRelTypeField(mrmRepository);
		if (dynamicTypes != null && !dynamicTypes.isEmpty() && relTypeField != null) {

			String uidColumn = relTypeField.getMetadata(mrmRepository).getUidColumn();
			String columnName = QuanotroObjectType.getQuanotroObjectNameSegment(uidColumn, 1);

			whereClause.addLogicalOperator(LogicalOperator.AND);
			dynamicTypes.forEach(type -> filterParameters.add(new Parameter(type)));
			whereClause.addInComparison(new SimpleColumn(relTableAlias, columnName), dynamicTypes.size());
		}
	}

	/**
	 * Label filter first, then field filters, each appended to the same clause and parameter list.
	 */
	protected void addFilters(WhereClause where, String filteredTableAlias, Simple simple, String labelFormat, String label, List<Parameter> filterParameters) {
		addLabelFilter(where, filteredTableAlias, simple, labelFormat, label, filterParameters);
		addFieldsFilters(where, filteredTableAlias, simple, filterParameters);
	}

	/**
	 * Returns null for base objects that are not state-enabled, {1} for a null or empty list, and
	 * otherwise the values in list order; unlike getInHSI, it never substitutes ALL_HSI.
	 */
	protected int[] convert(MrmBaseObject bo, List<HubStateIndicator> hubStateIndicators) {
		if (!bo.isStateEnabled()) {
			return null;
		}

		if (hubStateIndicators == null || hubStateIndicators.isEmpty()) {
			return new int[]{1};
		} else {
			int[] ints = new int[hubStateIndicators.size()];
			for (int i = 0; i < ints.length; i++) {
				ints[i] = hubStateIndicators.get(i).getValue();
			}
			return ints;
		}
	}

	/**
	 * An empty Optional becomes an empty string, which the caller drops. A denial with code
	 * SIP-55101 becomes a condition that matches no rows, so the search returns nothing instead of
	 * failing; any other denial is rethrown.
	 */
	protected String getSecurityFilter(Simple simple, String simpleTableAlias, int[] hsi) {
		SqlSecurityFilter sqlSecurityFilter = SqlSecurityFilterFactory.sqlSecurityFilter(stepContext, simple, hsi);
		try {
			return sqlSecurityFilter.getFilter(simple, simpleTableAlias + ".ROWID_OBJECT")
					.or("");
		} catch (DataAccessDeniedException e) {
			if ("SIP-55101".equals(e.getErrorCode())) {
				return " (1 = 0) ";
			}
			throw e;
		}
	}

	private int[] getInHSI() {
		return getInHSI(hubStateIndicators);
	}


	/**
	 * Any list with exactly three entries returns ALL_HSI, whatever those entries are; other sizes
	 * are mapped value by value.
	 */
	private int[] getInHSI(List<HubStateIndicator> list) {
		if (list.isEmpty()) {
			return ACTIVE_HSI;
		} else if (list.size() == 3) {
			return ALL_HSI;
		} else {
			int[] hsis = new int[list.size()];
			for (int i = 0; i < list.size(); i++) {
				hsis[i] = list.get(i).getValue();
			}
			return hsis;
		}
	}

	/**
	 * Nothing is added when the format or label is empty, or when the helper yields no column
	 * expression. Otherwise the label is bound unchanged to a LIKE, so any wildcards must already
	 * be in it.
	 */
	private void addLabelFilter(WhereClause where, String filteredTableAlias, Simple simple, String labelFormat, String label, List<Parameter> filterParameters) {
		if (StringUtils.isEmpty(labelFormat) || StringUtils.isEmpty(label)) {
			return;
		}

		DatabaseType databaseType = stepContext.getConnectionData().getDatabaseType();
		String filter = GetRelatedHelper.getDbFilter(simple, labelFormat, filteredTableAlias, databaseType);
		if (filter.isEmpty()) {
			return;
		}
		// AND is added only when the clause already has content, so a label filter can stand
		// first.
		if (StringUtils.isNotEmpty(where.getWhereClause())) {
			where.addLogicalOperator(LogicalOperator.AND);
		}
		where.addOpenBracket();
		where.addPreparedStringComparison(filter, ComparisonOperator.LIKE, BIND_VARIABLE);
		filterParameters.add(new Parameter(label));
		where.addCloseBracket();
	}

	/**
	 * The loop only checks whether any field has a filter. DataLoaderHelper is then called once
	 * with the whole delegate, which requires simple to be a SimpleImpl.
	 */
	private void addFieldsFilters(WhereClause where, String filteredTableAlias, Simple simple, List<Parameter> filterParameters) {
		for (Field field : simple.getFields()) {
			Filter filter = field.getFilter();
			if (filter == null) {
				continue;
			}
			StringBuilder filtersSb = new StringBuilder();
			DataLoaderHelper.addFieldFilters(stepContext, ((SimpleImpl) simple).getDelegate(), filtersSb, filterParameters, filteredTableAlias);

			String filters = filtersSb.toString();
			if (StringUtils.isNotBlank(filters)) {
				where.addLogicalOperator(LogicalOperator.AND);
				where.addOpenBracket();
				where.addToClause(filters);
				where.addCloseBracket();
			}
			// One helper call has already covered the delegate's fields, so later fields are not
			// visited.
			break;
		}
	}

	public CoRoot getRelatedEntity() {
		return relatedEntity;
	}

	public MrmBaseObject getRelBaseObject() {
		return relBaseObject;
	}

	public CORelationship getCoRelationship() {
		return coRelationship;
	}

	public String getAnchorColumn() {
		return anchorColumn;
	}

	/**
	 * Holds the preview interaction ids and the row ids of pending relationships that may be
	 * returned in PENDING state.
	 */
	static class Preview {

		Set<String> filterForPendingRel;
		String interactionId;
		String rejectInteractionId;

		public Preview(Set<String> filterForPendingRel, String interactionId,
				String rejectInteractionId) {
			this.filterForPendingRel = filterForPendingRel;
			this.interactionId = interactionId;
			this.rejectInteractionId = rejectInteractionId;
		}

		/**
		 * An empty preview, meaning a blank interaction id or no row ids, turns off both pending
		 * row filtering and record recalculation.
		 */
		public boolean isEmpty() {
			return StringUtils.isBlank(interactionId) || filterForPendingRel == null || filterForPendingRel.isEmpty();
		}
	}

	/**
	 * Replaces period start and end fields whose date Period reports as using the period date
	 * limit with a same-named field that has no value.
	 */
	static class DatePreProcesssor {
		private final static Set<String> PRE_PROCESS_DATE = Collections.unmodifiableSet(new HashSet<String>() {
			{
				add("PERIOD_START_DATE");
				add("PERIOD_END_DATE");
			}
		});

		public void preProcess(Record record) {
			List<com.quanotro.sif.message.Field> fields = new ArrayList<>();
			for (Object o : record.getFields()) {
				com.quanotro.sif.message.Field f = (com.quanotro.sif.message.Field) o;
				if (shouldPreProcess(f.getName()) && Period.isUsingPeriodDateLimit(f.getDateValue())) {
					fields.add(f);
				}
			}
			// Matching fields are collected first and replaced afterwards, so the record's field
			// collection is not modified while it is being iterated.
			for (com.quanotro.sif.message.Field f : fields) {
				record.removeField(f.getName());
				record.setField(new com.quanotro.sif.message.Field(f.getName()));
			}
		}

		private boolean shouldPreProcess(String name) {
			// A dotted name is first reduced with getQuanotroObjectName; a name without a dot is
			// compared as it is.
			String check = name.indexOf('.') < 0 ? name : QuanotroObjectType.getQuanotroObjectName(name);
			return PRE_PROCESS_DATE.contains(check);
		}
	}
}
