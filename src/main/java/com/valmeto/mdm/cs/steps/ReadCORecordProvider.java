/*
 * Reads composite-object records from the hub through SIF calls. Single records are fetched by key
 * with a GetRequest, and child collections come from a paged search query whose token continues
 * later pages. ReadCOParams supplies the effective date, history date, default page size and case
 * sensitivity. Reference reads are routed through a ReadOneCache that is handed this provider. One
 * SQL security filter is built either in the constructor (when preloaded storage is given) or
 * lazily on the first GetRequest, and it then constrains both the get and the search paths. For
 * non-administrators, record types the user may not READ are removed from each GetRequest.
 */
package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.google.common.base.Optional;
import com.valmeto.mdm.cs.securityfilter.DataAccessDeniedException;
import com.valmeto.mdm.cs.securityfilter.sql.AlwaysAllowSqlSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilterFactory;
import com.valmeto.mdm.cs.securityfilter.sql.util.SqlSecurityFilterUtil;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.Relationship;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.SimpleImpl;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.cs.util.ReadOneCache;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.EffectivePeriod;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordTypes;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchQueryResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReadCORecordProvider extends RecordProvider {
	/**
	 * Bounds the parent walk in getRootSimple; after more than 1000 steps it gives up with a
	 * RuntimeException instead of looping on a cyclic parent chain.
	 */
	private static int MAX_DEPTH = 1000;

	/**
	 * Captures the run of word characters after the first '@' in an authorization resource id;
	 * correctAccessDecisions switches on that word.
	 */
	private static final Pattern RECORD_TYPE_PATTERN = Pattern.compile("@(\\w*)");

	private ReadOneCache lookupsCache;
	protected ReadCOParams params;

	public ReadCORecordProvider(StepContext stepContext, ReadCOParams params) {
		super(stepContext);
		this.params = params;
		// A cache supplied through params lets lookups be shared with other readers; otherwise
		// each provider starts with an empty cache of its own.
		this.lookupsCache = (params.getReadOneCache() != null) ? params.getReadOneCache()
				: new ReadOneCache(stepContext);
		// Preloaded storage means no GetRequest may run to initialise the filter lazily, so it is
		// built here from the root element named by the filter's top node, restricted to the
		// states that node selects.
		if (params.getPreLoaded() != null) {
			CoFilterNode filterNode = params.getCoFilter().getObject();
			final String coRootName = filterNode.getName();
			Simple simple = (Simple) stepContext.getRepository().getCoElement(coRootName);
			if (sqlSecurityFilterEnabled) {
				final int[] boStates = SqlSecurityFilterUtil.extractStates(filterNode,
						includePendingToSqlSecurityFilter);
				sqlSecurityFilter = SqlSecurityFilterFactory.sqlSecurityFilter(stepContext, simple, boStates);
			} else {
				sqlSecurityFilter = new AlwaysAllowSqlSecurityFilter();
			}
		}
	}

	public ReadCORecordProvider(StepContext stepContext) {
		this(stepContext, new ReadCOParams());
	}

	public ReadCORecordProvider setReadOneCache(ReadOneCache lookupsCache) {
		this.lookupsCache = lookupsCache;
		return this;
	}

	@Override
	public IRecordStorage readOne(RecordKey recordKey, Simple simple, CoFilterNode filterNode, boolean isReference)
			throws StepException {
		// Reference lookups go through the cache, which also receives this provider; non-reference
		// reads always query the hub directly.
		if (isReference) {
			return lookupsCache.getByRowid(recordKey, simple, filterNode, this);
		} else {
			return readOneNoCache(recordKey, simple, filterNode, isReference);
		}
	}

	@Override
	protected String getRowid(Simple child, String cName, String pValue) {
		return lookupsCache.getRowid(child, cName, pValue);
	}

	public IRecordStorage readOneNoCache(final RecordKey recordKey, final Simple simple,
			final CoFilterNode filterNode, boolean isReference) throws StepException {
		final HubObject hubObject = simple.getHubObject();
		// The builder returns absent only when a reference read is denied with SIP-55101; such a
		// record is then treated as empty rather than as an error.
		GetRequest getRequest = buldGetRequest(recordKey, simple, filterNode, isReference, hubObject).orNull();
		if (getRequest == null) {
			return new NoRecordStorage();
		}

		GetResponse getResponse = (GetResponse) stepContext.getSif().call(getRequest);
		List<Record> records = getResponse.getRecords();
		// Only the first returned record is tested against the requested hub states and the
		// filter, but the whole record list is wrapped into the storage.
		Record mainRecord = records.isEmpty() ? null : records.get(0);
		List<HubStateIndicator> hubStates = getHubStates(filterNode);
		if ((mainRecord != null) && isHubStateMatched(hubStates, hubObject, mainRecord)
				&& isFilterPassed(simple, mainRecord)) {
			IRecordStorage response = new BoStorage(getResponse.getRecords());
			// Version-enabled objects carry the aggregate effective period reported by the
			// response, so callers can see the date range the record was valid for.
			if (hubObject.isVersionEnabled()) {
				EffectivePeriod period = new EffectivePeriod();
				period.setStartDate(getResponse.getAggregatePeriodStartDate());
				period.setEndDate(getResponse.getAggregatePeriodEndDate());
				((BoStorage) response).setEffectivePeriod(period);
			}
			// A set history date, or metadata that asks for system children, makes
			// DataLoaderHelper re-read the object. The page size comes from the pager, which falls
			// back to the params default.
			if (needExtraDataProcessing(filterNode)) {
				PagerWrapper pager = CoFilterHelper.getPager(stepContext, filterNode, params.getDefaultPageSize());
				return getDataLoaderHelper().readBoWithSystemChildren(simple, response, filterNode,
						pager.getDefaultPageSize());
			}
			return response;
		} else {
			// The record was not found or did not match. References yield empty storage, a root or
			// relationship fails with SIP-50105, and any other element returns null, which callers
			// must handle.
			if (isReference) {
				return new NoRecordStorage();
			}
			if ((simple instanceof CoRoot) || (simple instanceof Relationship)) {
				throw new StepException("SIP-50105", new Object[] { simple.getFullName() });
			}
			return null;
		}

	}

	/**
	 * Uses Guava's Optional: absent means "denied reference, treat as missing", while present
	 * carries a fully prepared request.
	 */
	public Optional<GetRequest> buldGetRequest(RecordKey recordKey, Simple simple, CoFilterNode filterNode,
			boolean isReference, HubObject hubObject) throws StepException {
		GetRequest getRequest = new GetRequest();
		getRequest.setRecordKey(recordKey);

		// Lazy, one-time initialisation. The filter is derived from the root reached by walking
		// parents, and it is then reused by every later get and search call of this provider.
		if (sqlSecurityFilter == null) {
			if (sqlSecurityFilterEnabled) {
				Simple root = getRootSimple(simple);
				final int[] boStates = SqlSecurityFilterUtil.extractStates(filterNode,
						includePendingToSqlSecurityFilter);
				sqlSecurityFilter = SqlSecurityFilterFactory.sqlSecurityFilter(stepContext, root, boStates);
			} else {
				sqlSecurityFilter = new AlwaysAllowSqlSecurityFilter();
			}
		}
		Optional<String> dataSecurityFilter;
		// References get a fresh filter for their own root with no state restriction (null states)
		// instead of the cached one. Denial code SIP-55101 turns into absent, and any other denial
		// propagates.
		if (isReference) {
			try {
				Simple root = getRootSimple(simple);
				dataSecurityFilter = SqlSecurityFilterFactory.sqlSecurityFilter(stepContext, root, null)
						.getFilter(simple, recordKey);
			} catch (DataAccessDeniedException e) {
				if ("SIP-55101".equals(e.getErrorCode())) {
					return Optional.absent();
				} else {
					throw e;
				}
			}
		} else {
			dataSecurityFilter = sqlSecurityFilter.getFilter(simple, recordKey);
		}
		if (dataSecurityFilter.isPresent()) {
			getRequest.setDataFilter(dataSecurityFilter.get());
		}

		getRequest.setQuanotroObjectUid(hubObject.getUid().toString());
		// The effective date is sent only for version-enabled objects; a null date in params
		// passes through as null.
		if (hubObject.isVersionEnabled()) {
			getRequest.setEffectiveDate(params.getEffectiveDate());
		}
		// Narrows the record types requested to those asked for in the node's content metadata,
		// before the permission check below can only turn types off.
		updateRecordTypes(filterNode.getContentMetadata(), getRequest, simple);
		// If not Admin, modify the passed RecordTypes fields to which user has
		// READ permission
		if (!stepContext.isAdministrator()) {
			correctAccessDecisions(getRequest, stepContext, hubObject);
		}
		// The request was created above and is never null here, so this path always returns a
		// present value.
		return Optional.fromNullable(getRequest);
	}

	/**
	 * Follows Child.getParent until the element is not a Child. For example, grandchild, then
	 * child, then root takes two steps; an element that is not a Child is returned unchanged.
	 */
	private Simple getRootSimple(Simple simple) {
		Simple root = simple;
		int counter = 0;
		while (root instanceof Child) {
			root = ((Child) root).getParent();
			counter++;
			if (counter > MAX_DEPTH) {
				throw new RuntimeException("Parent for " + simple.getFullName() + " was not found!");
			}
		}
		return root;
	}

	/**
	 * identifies if baseObject should be loaded again with more extra data
	 * later
	 * 
	 * @param filterNode
	 */
	private boolean needExtraDataProcessing(CoFilterNode filterNode) throws StepException {
		// Either condition is enough: a history date or any system-child token in the metadata.
		return ((params.getHistoryDate() != null)
				|| ReadCoMetadataHelper.mustLoadSystemChildren(filterNode.getContentMetadata()));
	}

	@Override
	protected Page<IRecordStorage> readMany(Constrained constrained, Simple child, CoFilterNode childFilterNode,
			StringBuilder builder, String cName, String pValue) throws StepException {
		// The pager derives the search token, page size and first record from the child filter
		// node, using the params page size as fallback.
		PagerWrapper pager = CoFilterHelper.getPager(stepContext, childFilterNode, params.getDefaultPageSize());
		String searchToken = pager.getSearchToken();
		int recordsToReturn = pager.getRecordsToReturn();
		List<IRecordStorage> children = null;
		Integer totalCount = null;
		List<Record> records = null;
		// A new query reports records from 1 and fills totalCount. A continuation takes the first
		// record from the pager and leaves totalCount null.
		int firstRecord = 1;
		List<HubStateIndicator> stateIndicators = getHubStates(childFilterNode);
		// With no token a fresh query runs, and the token it returns is put into the Page so the
		// caller can request later pages.
		if (searchToken == null) {
			SearchQueryRequest searchQueryRequest = createSearchQueryRequest(child, builder, pValue, stateIndicators,
					pager, recordsToReturn);

			addExtraParametersForSearchRequest(stepContext, child, childFilterNode, searchQueryRequest);

			SearchQueryResponse searchQueryResponse = (SearchQueryResponse) stepContext.getSif()
					.call(searchQueryRequest);
			records = searchQueryResponse.getRecords();
			totalCount = searchQueryResponse.getRecordCount();
			searchToken = searchQueryResponse.getSearchToken();
		} else {
			GetSearchResultsRequest getSearchResultsRequest = ReadCOHelper.createGetSearchResultsRequest(pager,
					searchToken, recordsToReturn);
			GetSearchResultsResponse getSearchResultsResponse;
			try {
				getSearchResultsResponse = (GetSearchResultsResponse) stepContext.getSif()
						.call(getSearchResultsRequest);
			} catch (StepException e) {
				// SIP-14152 on a continuation leads to re-running the query to obtain a new token,
				// then fetching the requested page from it with the same pager. Every other error
				// propagates.
				if (!"SIP-14152".equals(e.getErrorCode())) {
					throw e;
				}
				SearchQueryRequest searchQueryRequest = createSearchQueryRequest(child, builder, pValue,
						stateIndicators, pager, recordsToReturn);
				addExtraParametersForSearchRequest(stepContext, child, childFilterNode, searchQueryRequest);
				SearchQueryResponse searchQueryResponse = (SearchQueryResponse) stepContext.getSif()
						.call(searchQueryRequest);
				getSearchResultsRequest = ReadCOHelper.createGetSearchResultsRequest(pager,
						searchQueryResponse.getSearchToken(), recordsToReturn);
				searchToken = searchQueryResponse.getSearchToken();
				getSearchResultsResponse = (GetSearchResultsResponse) stepContext.getSif()
						.call(getSearchResultsRequest);
			}
			records = getSearchResultsResponse.getRecords();
			firstRecord = pager.getFirstRecord();
		}
		// Converts the raw records into storages, filtering by the requested states and applying
		// the page size to nested children.
		children = getChildren(child, stateIndicators, records, childFilterNode, pager.getDefaultPageSize());
		return new Page<IRecordStorage>(children, totalCount, firstRecord, searchToken, recordsToReturn);
	}

	/**
	 * Appends field filters and the security predicate to the caller's builder, so that
	 * StringBuilder is changed. The parent value is always the first parameter, followed by the
	 * field filter parameters, matching the placeholders in the built criteria.
	 */
	protected SearchQueryRequest createSearchQueryRequest(Simple child, StringBuilder builder, String pValue,
			List<HubStateIndicator> stateIndicators, PagerWrapper pager, int recordsToReturn)
			throws StepException {
		HubObject hubObject = child.getHubObject();
		SearchQueryRequest searchQueryRequest = new SearchQueryRequest();
		searchQueryRequest.setQuanotroObjectUid(hubObject.getUid().toString());

		ArrayList<Parameter> filterParameters = new ArrayList<>();
		filterParameters.add(createParameter(pValue));
		addFieldFilterToFilterCriteria(stepContext, child, filterParameters, builder);
		// Add SQL Filter to security predicates
		String rowidObjectColumn = hubObject.getUid().getName() + ".ROWID_OBJECT";
		SqlSecurityFilterUtil.addDataSecurityFilterToStringBuilderFilterCriteria(sqlSecurityFilter, child,
				rowidObjectColumn, builder);

		searchQueryRequest.setFilterCriteria(builder.toString());
		searchQueryRequest.setFilterParameters(filterParameters);

		// Record states are sent only for state-enabled objects; for other objects the search uses
		// the hub's default.
		if (hubObject.isStateEnabled()) {
			searchQueryRequest.setRecordStates(new ArrayList<>(stateIndicators));
		}
		if (hubObject.isVersionEnabled()) {
			searchQueryRequest.setEffectiveDate(params.getEffectiveDate());
		}
		searchQueryRequest.setRecordsToReturn(recordsToReturn);
		searchQueryRequest.setReturnTotal(pager.isReturnTotal());
		return searchQueryRequest;
	}

	private static Parameter createParameter(String stringValue) {
		Parameter parameter = new Parameter();
		parameter.setStringValue(stringValue);
		return parameter;
	}

	/**
	 * Casts to SimpleImpl to reach its delegate, so passing any other Simple implementation throws
	 * ClassCastException.
	 */
	public static void addFieldFilterToFilterCriteria(StepContext stepContext, Simple child,
			final Collection<Parameter> filterParameters, final StringBuilder queryBuilder) {
		DataLoaderHelper.addFieldFilters(stepContext, ((SimpleImpl) child).getDelegate(), queryBuilder,
				filterParameters);

	}

	/**
	 * Correct GetRequest record types fields. If user doesn't have access to
	 * certain record types - remove these types in the request.
	 * 
	 * @param request
	 * @param stepContext
	 */
	void correctAccessDecisions(GetRequest request, StepContext stepContext, HubObject currentObject) {
		// Always asks about the base object, and also asks about the XREF, HISTORY and
		// XREF_HISTORY tables when the request includes those types. Each denied resource whose
		// '@' word is XREF, HISTORY or XREF_HISTORY clears the matching flags, and XREF clears all
		// three xref variants. Any other word changes nothing.
		PrivilegeType privilegeType = PrivilegeType.READ;
		List<SecureResource> resourceList = new ArrayList<>();
		// Add the object itself
		resourceList.add(new SecureResource(
				SAManager.SamUtilities.makeResourceUid(stepContext.getOrsId(), currentObject.getUid().toString())));
		// Add XREF table if requested
		if (request.getRecordTypes().isXrefType() || request.getRecordTypes().isPendingXrefType()
				|| request.getRecordTypes().isDeletedXrefType()) {
			resourceList.add(new SecureResource(SAManager.SamUtilities.makeResourceUid(stepContext.getOrsId(),
					QuanotroObjectType.XREF.makeUid(currentObject.getUid().getName()))));
		}
		// Add HISTORY table if requested
		if (request.getRecordTypes().isHistoryType()) {
			resourceList.add(new SecureResource(SAManager.SamUtilities.makeResourceUid(stepContext.getOrsId(),
					QuanotroObjectType.HISTORY.makeUid(currentObject.getUid().getName()))));
		}

		// Add XREF_HISTORY if requested
		if (request.getRecordTypes().isXrefHistoryType()) {
			resourceList.add(new SecureResource(SAManager.SamUtilities.makeResourceUid(stepContext.getOrsId(),
					QuanotroObjectType.XREF_HISTORY.makeUid(currentObject.getUid().getName()))));
		}
		// Get user decisions for all tables
		Map<String, AuthorizationDecision> decisions = stepContext.getAuthorizationDecisions(resourceList, privilegeType);

		RecordTypes recordTypes = request.getRecordTypes();

		for (Map.Entry<String, AuthorizationDecision> decision : decisions.entrySet()) {
			String resourceId = decision.getKey();
			AuthorizationDecision allowed = decision.getValue();
			if (!allowed.isAllowed()) {
				Matcher regexMatcher = RECORD_TYPE_PATTERN.matcher(resourceId);

				if (regexMatcher.find()) {
					String recordType = regexMatcher.group(1);
					switch (recordType) {
					case "XREF":
						recordTypes.setXrefType(false);
						recordTypes.setPendingXrefType(false);
						recordTypes.setDeletedXrefType(false);
						break;
					case "HISTORY":
						recordTypes.setHistoryType(false);
						break;
					case "XREF_HISTORY":
						recordTypes.setXrefHistoryType(false);
						break;
					}
				}

			}
		}
	}

	@Override
	protected boolean throwErrorIfNotChildOfCO() {
		// The initial true is always replaced; the result is false exactly when params carry a
		// history date.
		boolean result = true;
		// in case a history date was set - do not fail on fk value not found
		result = params.getHistoryDate() == null;
		return result;
	}

	/**
	 * Sorting is applied first, then the node's database filter, using the case-insensitivity flag
	 * from params.
	 */
	protected void addExtraParametersForSearchRequest(final StepContext stepContext, final Simple child,
			final CoFilterNode childFilterNode, final SearchQueryRequest searchQueryRequest) throws StepException {
		// Add sorting criteria
		StepHelper.addSorting(stepContext, searchQueryRequest, childFilterNode, child);
		// Add filter conditions
		StepHelper.addDbDataFilter(searchQueryRequest, childFilterNode.getFilter(), child, stepContext,
				params.isCaseInsensitive());
	}

	@Override
	protected boolean isHubStateMatched(Collection<HubStateIndicator> hubStates, HubObject hubObject, Record record) {

		return super.isHubStateMatched(hubStates, hubObject, record);
	}

	@Override
	protected void verifyPendingProtected(List<IRecordStorage> recordStorages) throws StepException {
		// Wraps the data-layer exception so callers only ever handle StepException.
		try {
			new PendingProtectedRecordStorageHelper(stepContext).addPendingProtected(recordStorages);
		} catch (DataAccessException e) {
			throw new StepException(e);
		}
	}

}
