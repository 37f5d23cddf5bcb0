package com.quanotro.sif.server.hm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionDataDetails;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposTableDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.Hierarchy;
import com.torsanor.cmx.server.datalayer.hierarchy.HmDataObject;
import com.torsanor.cmx.server.datalayer.hierarchy.HmIdClassPair;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopRequest;
import com.torsanor.cmx.server.datalayer.hierarchy.HmOneHopResponse;
import com.torsanor.cmx.server.datalayer.hierarchy.PageInfoApi;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.constraint.ReposKeyConstraint;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.HmUsageTypePackages;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposBoClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHierarchy;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;
import com.torsanor.cmx.server.datalayer.repository.match.ReposMatchPathComponent;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.database.sql.LogicalOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.SecureResource;
import com.quanotro.sam.common.SAManager;
import com.quanotro.sif.message.CastorUtil;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.hm.EntityFilterCriteria;
import com.quanotro.sif.message.hm.GetOneHopRequest;
import com.quanotro.sif.message.hm.GetOneHopResponse;
import com.quanotro.sif.message.hm.HMRecord;
import com.quanotro.sif.message.hm.QuanotroObjectRecordKey;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.server.FilterCriteriaWrapper;
import com.quanotro.sif.server.ReposFactory;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.SifTable;
import com.quanotro.sif.server.mrm.SearchProcessorAdaptor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**************************************
 * This class is the request processor that retrieves data that is one hop away
 * from entityKeys
 */
public class GetOneHopProcessor extends SearchProcessorAdaptor {
	/** This gives us the environment to log to */
	private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetOneHop");
	/** The name of this request for logging and error messages */
	public static final String GET_ONEHOP_REQUEST = "GET ONEHOP";
	/** This is the request instance variable */
	private GetOneHopRequest getOneHopRequest;
	/** The variable entityKeys */
	private Collection<HmIdClassPair> entityKeys;	// Object.ROWID_, classCode
	/** the array of hub states */
	private int[] hubStates = null;
	/** The HM config to be used. **/
	ReposHmConfig hmConfig;
	/** A Map of EntityFilterCriteria object and an associated FilterCriteriaWrapper object  **/
	private Map<EntityFilterCriteria, FilterCriteriaWrapper> entityFilterCriteriaMap;

	/** Creates a new instance of GetOneHop */
	public GetOneHopProcessor() {

		/** Creates a HashMap to hold the EntityFilterCriteria objects along with their FilterCriteriaWrapper objects **/
		entityFilterCriteriaMap = new HashMap<>();

	}

	/** Return a list of objects (String, String) that describe the protected
	 resources that this request requires the user to be authorized for.
	 The output of this operation is an array of authorizableUids.
	 @param request
	 @return A list string Uid
	 */
	@Override
	protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
		// Any other request type is rejected with SIP-14123 before any field is set.
		if ((request instanceof GetOneHopRequest) == false) {
			throw new SipRuntimeException("SIP-14123", GET_ONEHOP_REQUEST, null, null);
		}

		// The request and its HM config are kept on the instance, and makeResourceUid needs the
		// profile name from that config.
		getOneHopRequest = (GetOneHopRequest) request;
		hmConfig = EntityBaseProcessor.getHmConfig(getOneHopRequest.getHmConfigurationUid(), GET_ONEHOP_REQUEST,
				getConnectionData());
		if (hmConfig == null)
			throw new SipRuntimeException("SIP-14227", new String[] {getOneHopRequest.getHmConfigurationUid()}, null,
					null);

		// get the HM profile UID
		String resourceUid = makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile().getName()));

		List<SecureResource> resourceList = new ArrayList<>();
		resourceList.add(new SecureResource(resourceUid));

		if (getOneHopRequest.getOneHopFilter() != null) {
			// add each hierarchy id in the filter as a "resource"
			if ((getOneHopRequest.getOneHopFilter().getHierarchies() != null)
					&& !getOneHopRequest.getOneHopFilter().getHierarchies().isEmpty()) {
				for (Object iterHierarchy1 : getOneHopRequest.getOneHopFilter().getHierarchies()) {
					String hierarchyUid = (String) iterHierarchy1;
					ReposHierarchy hierarchy = hmConfig.getHierarchyByUid(hierarchyUid);
					if (hierarchy == null) {
						// An unknown hierarchy uid stops authorization with SIP-15024 instead of
						// being left out.
						throw new SipRuntimeException("SIP-15024", (Object) hierarchyUid, (Object) null);
					}
					resourceList.add(new SecureResource(makeResourceUid(hierarchyUid)));
				}
			}

			// add each relationship type id in the filter as a "resource"
			if ((getOneHopRequest.getOneHopFilter().getRelTypes() != null)
					&& !getOneHopRequest.getOneHopFilter().getRelTypes().isEmpty()) {
				for (Object iterRelType : getOneHopRequest.getOneHopFilter().getRelTypes()) {
					String relTypeUid = (String) iterRelType;
					ReposRelationshipType relType = hmConfig.getRelationshipTypeByUid(relTypeUid);
					if (relType == null) {
						// An unknown relationship type uid stops authorization with SIP-15025.
						throw new SipRuntimeException("SIP-15025", (Object) relTypeUid, (Object) null);
					}
					resourceList.add(new SecureResource(makeResourceUid(relTypeUid)));
				}
			}
		}
		// The caller gets a read-only view; adding to it throws UnsupportedOperationException.
		return Collections.unmodifiableList(resourceList);
	}

	@Override
	protected List getOptionalResourceList(QuanotroRequest request) {
		// This request has no optional resources; the result is always empty.
		return (new ArrayList<>());
	}

	/** This method returns a list of SecurableResources for XSearch */
	@Override
	public List getOptionalResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {
		// Delegates to the single-argument overload, so the result is always an empty list.
		return getOptionalResourceList(request);
	}

	/** Return a list of objects (String, String) that describe the protected
	 resources that this request requires the user to be authorized for.
	 The output of this operation is an array of authorizableUids.
	 @param connectionData
	 @param request
	 @return a list of SecureResource
	 @throws SipRuntimeException
	 */
	@Override
	public List<SecureResource> getRequestedResourceList(ConnectionData connectionData, GetSearchResultsRequest request) {
		// The connection and request are kept on the instance because getDataObject(request) and
		// the processing after it read them from here.
		this.connectionData = (AbstractConnectionData) connectionData;
		this.request = request;

		String requestQuery = new String(getDataObject(request).getQuery());

		// The request is rebuilt from the XML cached by process(), so the resource uids come from
		// that cached request.
		GetOneHopRequest getOneHopRequest = (GetOneHopRequest) CastorUtil.getInstance().xmlStringToBean(requestQuery);

		// get the HM config
		this.hmConfig = EntityBaseProcessor.getHmConfig(getOneHopRequest.getHmConfigurationUid(), GET_ONEHOP_REQUEST,
				connectionData);
		if (this.hmConfig == null) {
			throw new SipRuntimeException("SIP-14227", new String[] {getOneHopRequest.getHmConfigurationUid()}, null,
					null);
		}

		// get the HM profile UID
		String resourceUid = makeResourceUid(QuanotroObjectType.HM_PROFILE.makeUid(hmConfig.getProfile().getName()));

		List<SecureResource> resourceList = new ArrayList<>();
		resourceList.add(new SecureResource(resourceUid));

		if (getOneHopRequest.getOneHopFilter() != null) {
			// add each hierarchy id in the filter as a "resource"
			if ((getOneHopRequest.getOneHopFilter().getHierarchies() != null)
					&& !getOneHopRequest.getOneHopFilter().getHierarchies().isEmpty()) {
				// Unlike the QuanotroRequest overload, hierarchy and relationship type uids are
				// not checked against hmConfig here; they are added as given.
				for (Object iterHierarchy : getOneHopRequest.getOneHopFilter().getHierarchies()) {
					resourceList.add(new SecureResource(makeResourceUid((String) iterHierarchy)));
				}
			}

			// add each relationship type id in the filter as a "resource"
			if ((getOneHopRequest.getOneHopFilter().getRelTypes() != null)
					&& !getOneHopRequest.getOneHopFilter().getRelTypes().isEmpty()) {
				for (Object iterRelType : getOneHopRequest.getOneHopFilter().getRelTypes()) {
					resourceList.add(new SecureResource(makeResourceUid((String) iterRelType)));
				}
			}
		}
		return Collections.unmodifiableList(resourceList);
	}

	/** this is the main processing method of the request
	 @param request
	 @return response SIP response
	 @throws SipRuntimeException
	 */
	@Override
	public QuanotroResponse process(QuanotroRequest request) {
		perfLog.start();
		if ((request instanceof GetOneHopRequest) == false) {
			throw new SipRuntimeException("SIP-14123", GET_ONEHOP_REQUEST, null, null);
		}

		getOneHopRequest = (GetOneHopRequest) request;
		validateRequest(getOneHopRequest);

		GetOneHopResponse response = new GetOneHopResponse();

		backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, this.getUsername());

		// get the HM config
		hmConfig = EntityBaseProcessor.getHmConfig(getOneHopRequest.getHmConfigurationUid(), GET_ONEHOP_REQUEST,
				getConnectionData());
		HMRecord record = null;

		List hierarchyList = null;
		List relTypeList = null;
		List relDirectionList = null;
		boolean isActiveRelsOnly = true;
		int recordsToReturn = getOneHopRequest.getRecordsToReturn();
		try {
			// Out-of-range counts are clamped to the configured limit. With a limit of 500, a
			// request for 0 or 1000 becomes 500, and a request for 50 stays 50.
			if ((recordsToReturn <= 0) || (recordsToReturn > getSearchLimit()))
				recordsToReturn = getSearchLimit();

			// is a filter selected?
			if (getOneHopRequest.getOneHopFilter() != null) {
				// get the hierarchy list
				hierarchyList = EntityBaseProcessor.getHierarchyList(hmConfig,
						this.getOneHopRequest.getOneHopFilter().getHierarchies(), GET_ONEHOP_REQUEST);
				// get the rel types list
				relTypeList = EntityBaseProcessor.getRelTypeList(hmConfig,
						this.getOneHopRequest.getOneHopFilter().getRelTypes(), GET_ONEHOP_REQUEST);
				// get the activeRelationshipsOnly (defaultTrue)
				isActiveRelsOnly = this.getOneHopRequest.getOneHopFilter().isActiveRelsOnly();
				// get the relDirections
				relDirectionList = EntityBaseProcessor.getRelDirectionList(this.getOneHopRequest.getOneHopFilter()
						.getRelDirections());
			}

			// requires SAM to be enabled for authenticated users
			hierarchyList = EntityBaseProcessor.filterHierarchyTypes(hmConfig, hierarchyList, getConnectionData(),
					getUserProfile());
			// The isEmpty() check below relies on these filters returning non-null lists, since
			// null lists are passed in when the request has no filter.
			relTypeList = EntityBaseProcessor.filterRelTypes(hmConfig, relTypeList, getConnectionData(), getUserProfile());

			// build up the HM one hop request
			HmOneHopRequest hmOneHopRequest = new HmOneHopRequest(hmConfig, hierarchyList, relTypeList,
					isActiveRelsOnly, recordsToReturn, true);

			if (relTypeList.isEmpty() || hierarchyList.isEmpty()) {
				hmOneHopRequest.getFilterRelTypes().clear();
			}
			hmOneHopRequest.setFilterRelDirections(relDirectionList);
			entityKeys = EntityBaseProcessor.getEntityKeys(this.getOneHopRequest.getEntityKeys(), GET_ONEHOP_REQUEST,
					hmConfig, this);
			hmOneHopRequest.addCoordinates(entityKeys, true);

			// throw an exception if a hub state is specified and state management is not enabled for 
			// any of the valid relationship types
			if (getOneHopRequest.getRecordStates().size() > 0 && hmOneHopRequest.getValidRelTypes() != null) {
				for (Iterator<ReposHmClass> iter = hmOneHopRequest.getValidRelTypes().iterator(); iter.hasNext();) {
					ReposHmClass hmClass = iter.next();
					assertStateManagementEnabled(hmClass.getSuperPackageForDisplay(), QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(hmClass.getCode()));
				}
			}

			// Generates query string used for storing in repository cache. We don't do this when paging is disabled as we are not using cached results.
			String queryString = null;
			// Serialize before updateOneHopFilterCriteria, which calls setFilterCriteria on the
			// EntityFilterCriteria entries of this request and puts the substituted SQL in place
			// of the markers. Serializing here keeps the cached XML in its marker form, which
			// search() parses and processes again on later pages.
			if (!getOneHopRequest.isDisablePaging()) {
				queryString = CastorUtil.getInstance().beanToXmlString(this.getOneHopRequest);
			}

			// Add the filtering criteria here.
			updateOneHopFilterCriteria(hmOneHopRequest);

			hmOneHopRequest.setEntityLabelFilter(getOneHopRequest.getEntityLabelFilter());
			hmOneHopRequest.setSortCriteria(getOneHopRequest.getSortCriteria());

			// set the active indicator
			hmOneHopRequest.setRecordStates(this.getHubStates());
			hmOneHopRequest.setEffectiveDate(getOneHopRequest.getEffectiveDate());

			// Each lap is logged and the timer restarted, so each lap covers only the phase just
			// ended.
			perfLog.debugLapTime("Validation");
			perfLog.start();

			// Load the records
			HmOneHopResponse hmOneHopResponse = Hierarchy.loadOneHop(getConnectionData(), hmOneHopRequest);

			// Time the processing of the results
			perfLog.debugLapTime("Data");
			perfLog.start();
			// Store last getOneHopRequest state and query in cache for pages 2+ requests on getSearchResult
			// Not storing in cache if disable_paging is enabled
			if (!getOneHopRequest.isDisablePaging()) {
				// The token keys the XML saved above; search() gets it back through
				// getDataObject(request).getQuery() and rebuilds this request from it to serve
				// later pages.
				String token = SearchResultManager.getInstance().addStateGetOneHop(getConnectionData(), queryString,
						getUsername());
				response.setSearchToken(token);
			}

			// The total comes from the page info, so it can exceed the number of records added to
			// this response.
			response.setRecordCount(hmOneHopResponse.getPageInfo().getResponseTotalRecords());

			// we need to fill both the relationship and entity arrays
			// of the response
			// fill in the relationships
			for (Iterator it = hmOneHopResponse.getRelationships().iterator(); it.hasNext();) {
				HmDataObject dataObject = (HmDataObject) it.next();
				ReposRelationshipType relType = hmConfig.getRelationshipType(dataObject.getRowidHmClass());
				String relTypeName = relType.getCode();
				record = objectDataObjectToHMRecord(dataObject,
						QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(relTypeName),
						getOneHopRequest.getEffectiveDate(), connectionData,
						(relType.isForeignKeyRel() == false) || relType.isVersioningInd(connectionData));
				response.addRecord(record);

				if (BackfillUtil.isBackfillNeeded(connectionData)) {

					ReposPackage superPackage = relType.getSuperPackageForPut();
					ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);

					// Backfill is issued only when the ultimate non-package parent is a base
					// object; other parent types add nothing.
					if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
						backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(),
								dataObject.getRowidObject());
					}
				}
			}

			// fill in the entities
			for (Iterator it = hmOneHopResponse.getEntites().iterator(); it.hasNext();) {
				HmDataObject dataObject = (HmDataObject) it.next();
				ReposBoClass boClass = hmConfig.getBoClass(dataObject.getRowidHmClass());
				String entityTypeName = boClass.getCode();
				record = objectDataObjectToHMRecord(dataObject,
						QuanotroObjectType.HM_ENTITY_TYPE.makeUid(entityTypeName), getOneHopRequest.getEffectiveDate(),
						connectionData, true);
				response.addRecord(record);

				if (BackfillUtil.isBackfillNeeded(connectionData)) {
					ReposPackage superPackage = boClass.getSuperPackageForPut();
					ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);

					if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
						backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(),
								dataObject.getRowidObject());
					}
				}
			}

			// Rows are queued per record in the loops above, and the backfill is started once,
			// after both loops.
			if (BackfillUtil.isBackfillNeeded(connectionData)) {
				backfillUtil.startBackfill();
			}

			// If user is not an admin, then we base the values that can be
			// returned in the record on
			// the list of packages that the user can display.
			if (!isAdminUser()) {
				// Masking runs after both loops, so it covers relationship and entity records
				// alike. Admins see every column.
				EntityBaseProcessor.hideColumnValues(response.getRecords(), hmConfig, getConnectionData(),
						getUserProfile());
			}
			perfLog.debugLapTime("Format Response");

		} catch (DataAccessException e) {
			throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for "
					+ GetOneHopProcessor.GET_ONEHOP_REQUEST, SipRuntimeException.getAllMessages(e), e);
		} catch (SQLException e) {
			e.printStackTrace();
			throw new SipRuntimeException("SIP-14123", GET_ONEHOP_REQUEST, null, null);
		} catch (ReposException e) {
			throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for "
					+ GetOneHopProcessor.GET_ONEHOP_REQUEST, SipRuntimeException.getAllMessages(e), e);
		}

		perfLog.debugTotalTime();

		return response;
	}

	/** This method builds the select statement used to filter the entity results
	 @return select statement on the search package of the first entity key
	 @param connectionData
	 */
	private SelectStatementBuilder getFilterCriteriaSelectStatement(ConnectionData connectionData) {
		// Entity SQL

		// Generate a from clause using the search package of the first entity key's class.
		HmIdClassPair[] hmIdClassPair = entityKeys.toArray(new HmIdClassPair[0]);
		// Only the first entity key decides the FROM table; the classes of the other keys have no
		// effect. An empty entityKeys would fail here on index 0.
		ReposPackage curPackage = hmConfig.getBoClass(hmIdClassPair[0].getRowidHmClass()).getHmUsageTypePackages()
				.getHmPackage(HmUsageTypePackages.PKG_USG_TYPE_SEARCH).getSuperPackage();
		SelectStatementBuilder selectStatement = connectionData.createSelectStatementBuilder();
		selectStatement.addToFromList(curPackage.getPhysicalName());

		if (!StringUtil.isEmpty(getOneHopRequest.getFilterCriteria())) {
			selectStatement.getWhereClause().addToClause(getOneHopRequest.getFilterCriteria());
		}

		// Add in the hub state filter if there is one
		if (getHubStates() != null) {
			// AND is added only when a clause already exists, so the IN comparison never starts
			// the WHERE clause with a bare operator.
			if (!StringUtil.isEmpty(selectStatement.getWhereClause().getWhereClause())) {
				selectStatement.getWhereClause().addLogicalOperator(LogicalOperator.AND);
			}
			// This compares the HUB_STATE_IND column against each value in hubStates.
			selectStatement.getWhereClause().addInComparison("HUB_STATE_IND", hubStates);
		}

		// We need to always return all columns, for later evaluation of column
		// level security.
		selectStatement.addToSelectList(new SimpleColumn(curPackage.getPhysicalName(),
				"*"));

		return selectStatement;
	}

	/** This method returns the configured search limit
	 */
	protected int getSearchLimit(ConnectionData connectionData) throws ReposException {
		// Throws ClassCastException if the connection is not a ConnectionDataDetails.
		return ((ConnectionDataDetails) connectionData).getConnectedDatabaseInfo().getGetListLimit();
	}

	/**
	 @param entityKeys
	 @return Collection of HmIdClassPair
	 @throws ReposException
	 */
	private Collection<HmIdClassPair> getEntityKeys(List<QuanotroObjectRecordKey> entityKeys) throws ReposException {
		// Keys are resolved in order. A null uid (SIP-14244) or an unknown uid (SIP-14245) throws
		// at once. A key the user cannot read is skipped without error.
		Collection<HmIdClassPair> entityIdPairs = new ArrayList<>(entityKeys.size());

		for (Iterator<QuanotroObjectRecordKey> it = entityKeys.iterator(); it.hasNext();) {
			QuanotroObjectRecordKey keyPair = it.next();
			String entityTypeUid = keyPair.getQuanotroObjectUid();
			if (entityTypeUid == null)
				throw new SipRuntimeException("SIP-14244", GET_ONEHOP_REQUEST, null, null);
			ReposBoClass reposNodeType = hmConfig.getBoClassByUid(entityTypeUid);
			if (reposNodeType == null)
				throw new SipRuntimeException("SIP-14245", new String[] {GET_ONEHOP_REQUEST, entityTypeUid}, null, null);
			if (!(isAdminUser() || EntityBaseProcessor.hasReadAccess(getConnectionData(), getUserProfile(),
					reposNodeType))) {
				continue;
			}
			ReposTable reposTable = reposNodeType.getSuperPackageForDisplay();
			// The rowid is resolved against the display package of the key's class, not the search
			// package.
			String rowid = this.getRowid(connectionData, reposTable, keyPair.getRecordKey());

			entityIdPairs.add(new HmIdClassPair(rowid, reposNodeType.getPrimaryKey(), true));
		}

		// Thrown when the list was empty or when every key was skipped for lack of read access.
		if (entityIdPairs.isEmpty()) {
			throw new SipRuntimeException("SIP-14229", GET_ONEHOP_REQUEST, null, null);
		}

		return entityIdPairs;
	}

	/** This method does the XSearch for the getOneHop request.
	 @param connectionData
	 @param request
	 @param response
	 @return records response
	 @throws SipRuntimeException
	 */
	@Override
	public RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request,
			RecordsProvider response) {
		this.request = request;
		// A connection already set on this instance is kept; the passed one is used only when none
		// is set.
		if (getConnectionData() == null)
			this.connectionData = (AbstractConnectionData) connectionData;

		// Falls back to the profile bound to the current thread when none was set on this
		// instance.
		if (userProfile == null)
			userProfile = SAManager.getThreadLocalUserProfile();

		// Get the request to process
		String requestQuery = new String(getDataObject(request).getQuery());
		// The request is rebuilt from the XML cached by process(), so it is validated again before
		// use.
		getOneHopRequest = (GetOneHopRequest) CastorUtil.getInstance().xmlStringToBean(requestQuery);
		validateRequest(getOneHopRequest);

		backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, this.getUsername());

		// get the HM config
		hmConfig = EntityBaseProcessor.getHmConfig(getOneHopRequest.getHmConfigurationUid(), GET_ONEHOP_REQUEST,
				connectionData);
		HMRecord record = null;
		List hierarchyList = null;
		List relTypeList = null;
		List relDirectionList = null;
		boolean isActiveRelsOnly = true;
		int recordsToReturn = getOneHopRequest.getRecordsToReturn();
		try {
			// Same clamping as in process(), but the limit is read from the passed connectionData.
			if ((recordsToReturn <= 0) || (recordsToReturn > getSearchLimit(connectionData)))
				recordsToReturn = getSearchLimit(connectionData);

			// is a filter selected?
			if (getOneHopRequest.getOneHopFilter() != null) {
				// get the hierarchy list
				hierarchyList = EntityBaseProcessor.getHierarchyList(hmConfig,
						this.getOneHopRequest.getOneHopFilter().getHierarchies(), GET_ONEHOP_REQUEST);
				// get the rel types list
				relTypeList = EntityBaseProcessor.getRelTypeList(hmConfig,
						this.getOneHopRequest.getOneHopFilter().getRelTypes(), GET_ONEHOP_REQUEST);
				// get the activeRelationshipsOnly (defaultTrue)
				isActiveRelsOnly = this.getOneHopRequest.getOneHopFilter().isActiveRelsOnly();
				// get the relDirections
				relDirectionList = EntityBaseProcessor.getRelDirectionList(this.getOneHopRequest.getOneHopFilter()
						.getRelDirections());
			}

			// requires SAM to be enabled for authenticated users
			hierarchyList = EntityBaseProcessor.filterHierarchyTypes(hmConfig, hierarchyList, getConnectionData(),
					getUserProfile());
			relTypeList = EntityBaseProcessor.filterRelTypes(hmConfig, relTypeList, getConnectionData(), getUserProfile());

			// build up the HM one hop request
			HmOneHopRequest hmOneHopRequest = new HmOneHopRequest(hmConfig, hierarchyList, relTypeList,
					isActiveRelsOnly, recordsToReturn, true);

			if (relTypeList.isEmpty()) {
				hmOneHopRequest.getFilterRelTypes().clear();
			}
			hmOneHopRequest.setFilterRelDirections(relDirectionList);
			// The entity keys must be set before updateOneHopFilterCriteria below, because
			// building the filter select reads the first key. getEntityKeys throws SIP-14229 when
			// no key is left, so that first key always exists here.
			this.entityKeys = getEntityKeys(this.getOneHopRequest.getEntityKeys());
			hmOneHopRequest.addCoordinates(entityKeys, true);

			// Add the filtering criteria here.
			updateOneHopFilterCriteria(hmOneHopRequest);

			hmOneHopRequest.setEntityLabelFilter(getOneHopRequest.getEntityLabelFilter());
			hmOneHopRequest.setSortCriteria(getOneHopRequest.getSortCriteria());

			// set the active indicator
			hmOneHopRequest.setRecordStates(this.getHubStates());
			hmOneHopRequest.setEffectiveDate(getOneHopRequest.getEffectiveDate());

			// pagination: set RowCount and FirstRecord from GetSearchResultsRequest object
			hmOneHopRequest.setPageInfo(new PageInfoApi(request.getRecordsToReturn(), request.getFirstRecord()));

			// Load the records
			HmOneHopResponse hmOneHopResponse = Hierarchy.loadOneHop(connectionData, hmOneHopRequest);

			// we need to fill both the relationship and entity arrays
			// of the response
			// fill in the relationships
			for (Iterator it = hmOneHopResponse.getRelationships().iterator(); it.hasNext();) {
				HmDataObject dataObject = (HmDataObject) it.next();
				ReposRelationshipType relType = this.hmConfig.getRelationshipType(dataObject.getRowidHmClass());
				String relTypeName = relType.getCode();
				record = objectDataObjectToHMRecord(dataObject,
						QuanotroObjectType.HM_RELATIONSHIP_TYPE.makeUid(relTypeName),
						getOneHopRequest.getEffectiveDate(), connectionData,
						(relType.isForeignKeyRel() == false) || relType.isVersioningInd(connectionData));

				response.addRecord(record);

				if (BackfillUtil.isBackfillNeeded(connectionData)) {

					ReposPackage superPackage = relType.getSuperPackageForPut();
					ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);

					if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
						backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(),
								dataObject.getRowidObject());
					}
				}
			}

			// fill in the entities
			for (Iterator it = hmOneHopResponse.getEntites().iterator(); it.hasNext();) {
				HmDataObject dataObject = (HmDataObject) it.next();
				ReposBoClass boClass = this.hmConfig.getBoClass(dataObject.getRowidHmClass());
				String entTypeName = dataObject.getHmClass(this.hmConfig).getCode();
				record = objectDataObjectToHMRecord(dataObject, QuanotroObjectType.HM_ENTITY_TYPE.makeUid(entTypeName),
						getOneHopRequest.getEffectiveDate(), connectionData, true);

				response.addRecord(record);

				if (BackfillUtil.isBackfillNeeded(connectionData)) {

					ReposPackage superPackage = boClass.getSuperPackageForPut();
					ReposTable parentTable = getUltimateNonPackageParentTable(superPackage);

					if (parentTable.getType().equals(TableType.BASE_OBJECT)) {
						backfillUtil.executeBackfillFromBo(parentTable.getPhysicalName(), parentTable.getPrimaryKey(),
								dataObject.getRowidObject());
					}
				}
			}

			// If user is not an admin, then we base the values that can be
			// returned in the record on
			// the list of packages that the user can display.
			if (!isAdminUser()) {
				EntityBaseProcessor.hideColumnValues(response.getRecords(), this.hmConfig, getConnectionData(),
						getUserProfile());
			}

			return response;
		} catch (DataAccessException e) {
			throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for "
					+ GetOneHopProcessor.GET_ONEHOP_REQUEST, SipRuntimeException.getAllMessages(e), e);
		} catch (SQLException e) {
			throw new SipRuntimeException("SIP-14123", GET_ONEHOP_REQUEST, null, null);
		} catch (ReposException e) {
			throw SipRuntimeException.createAlreadyExternalized(e.getErrorCode(), e.getMainMessage() + "for "
					+ GetOneHopProcessor.GET_ONEHOP_REQUEST, SipRuntimeException.getAllMessages(e), e);
		}
	}

	/** Return the name of this request.
	 @return "GET ONEHOP"
	 */
	@Override
	protected String getRequestName() {
		return GET_ONEHOP_REQUEST;
	}

	/** This method returns the hub states to filter on: the requested record states,
	 or ACTIVE if state management is enabled for the first entity key's package.
	 @return the hub states, or null if none apply
	 */
	private int[] getHubStates() {
		// If we already did this in previous steps, then just return the
		// hubStates field.
		if (hubStates != null)
			return hubStates;

		ReposPackage reposPackage = null;
		String uid = null;

		// Only the first entity key's package is used. With no keys the package stays null and the
		// method returns null, meaning no state filter.
		if ((getOneHopRequest.getEntityKeys() != null) && (getOneHopRequest.getEntityKeys().size() > 0)) {
			QuanotroObjectRecordKey key = getOneHopRequest.getEntityKeys().get(0);
			uid = key.getQuanotroObjectUid();
			reposPackage = hmConfig.getBoClassByUid(uid).getSuperPackageForDisplay();
		}

		if (reposPackage != null) {
			// Requested states take precedence over the default. For example, two requested states
			// give a two-element array of their values. No requested states with state management
			// enabled give {ACTIVE}. No requested states without it give null.
			if ((getOneHopRequest.getRecordStates() != null) && (getOneHopRequest.getRecordStates().size() > 0)) {
				hubStates = new int[getOneHopRequest.getRecordStates().size()];
				for (int i = 0; i < getOneHopRequest.getRecordStates().size(); i++) {
					hubStates[i] = getOneHopRequest.getRecordState(i).getValue();
				}
			} else if (isStateManagementEnabled(reposPackage)) {
				hubStates = new int[1];
				hubStates[0] = HubStateIndicator.ACTIVE.getValue();
			}
		}

		return hubStates;
	}

	@Override
	public boolean isStateSpecifiedInRequest() {
		// True only when the list is non-null and non-empty.
		if ((getOneHopRequest.getRecordStates() != null)
				&& (getOneHopRequest.getRecordStates().size() > 0)) {
			return true;
		}

		return false;
	}

	/**
	 * This method augments the HmOneHopRequest object to hold a Map of
	 * EntityFilterCriteria objects and their associated
	 * FilterCriteriaWrapper objects
	 * 
	 * @param hmOneHopRequest
	 * @throws DataAccessException
	 * @throws ReposException
	 */
	private void updateOneHopFilterCriteria(HmOneHopRequest hmOneHopRequest) throws DataAccessException, ReposException {
		// Request-level filter criteria take precedence. When they are present, the entity filter
		// criteria are neither rewritten nor added to the map. validateRequest likewise checks
		// their entity type and criteria only when filterCriteria is null.
		if ((getOneHopRequest.getFilterCriteria() != null) && !StringUtil.isEmpty(getOneHopRequest.getFilterCriteria())) {
			// Entity SQL for getOneHop
			hmOneHopRequest.setFilterEntity(getFilterCriteriaSelectStatement(getConnectionData()));
		} else {
			// Hub states alone are enough to build the filter select, even with no filter
			// criteria; the select then holds only the HUB_STATE_IND condition.
			if (getHubStates() != null) {
				hmOneHopRequest.setFilterEntity(getFilterCriteriaSelectStatement(getConnectionData()));
			}

			// if the entityFilterCriteria  exist in Request Object
			if ((getOneHopRequest.getEntityFilterCriteria() != null) && !getOneHopRequest.getEntityFilterCriteria().isEmpty()) {
				// loop through all the EntityFilterCriteria objects in the request
				for (Object filterObj : getOneHopRequest.getEntityFilterCriteria()) {
					EntityFilterCriteria entFilterCriteria = (EntityFilterCriteria) filterObj;

					// Entries with a null entity type uid or null criteria are skipped without
					// error.
					if ((entFilterCriteria != null) && (entFilterCriteria.getEntityTypeUid() != null)
							&& (entFilterCriteria.getFilterCriteria() != null)) {
						Map<String, ReposMatchPathComponent> reposComponentMap = new HashMap<>();

						Map<String, List<ReposKeyConstraint>> contentMetadataConstraintsMap = new HashMap<>();
						Map<String, List<String>> contentMetadataNoConstraintMap = new HashMap<>();

						ReposTableDataObject boTableObject = ReposFactory.getTableForHmEntity(connectionData,
								entFilterCriteria.getEntityTypeUid());

						// wrap the filter criteria with the SifTable of the entity's base object
						FilterCriteriaWrapper filterCriteriaWrapper = new FilterCriteriaWrapper(
								entFilterCriteria.getFilterCriteria(),
								entFilterCriteria.getFilterParameters(),
								SifTable.create(connectionData,
										QuanotroObjectType.BASE_OBJECT.makeUid(boTableObject.getTableName()), false),
										reposComponentMap, contentMetadataConstraintsMap, contentMetadataNoConstraintMap,
										getOneHopRequest, GET_ONEHOP_REQUEST, entFilterCriteria.getEntityTypeUid(),
										connectionData);

						// substituting all the markers inside filterCriteria with appropriate SIF columns
						if (entFilterCriteria.getFilterCriteria().indexOf(FilterCriteriaWrapper.MATCH_PATH_COMPONENT_MARKER) != -1) {
							entFilterCriteria.setFilterCriteria(filterCriteriaWrapper.processMatchPathsInFilterCriteria());
						}

						if (entFilterCriteria.getFilterCriteria().indexOf(FilterCriteriaWrapper.COLUMN_MARKER) != -1) {
							entFilterCriteria.setFilterCriteria(filterCriteriaWrapper.processColumnsInFilterCriteria());
						}

						// The key is put only after its criteria have been rewritten, so the map
						// holds the substituted form.
						entityFilterCriteriaMap.put(entFilterCriteria, filterCriteriaWrapper);
					}
				}
			}
		}
		// setting the HashMap object with EntityFilterCriteria objects as keys
		// and values as FilterCriteriaWrapper objects
		hmOneHopRequest.setEntityFilterCriteriaMap(entityFilterCriteriaMap);
	}

	/**
	 * Validates the following piece of incoming request:
	 * <ul>
	 * <li>EntityFilterCriteria, if FilterCriteria is not specified</li>
	 * <li>Specified FilterCriteria to detect any obvious SQL injection and throws
	 * SipRuntimeException in case it is detected.</li>
	 * <li>SortCriteria to detect any obvious SQL injection and throws SipRuntimeException in case it is detected.</li>
	 * </ul>
	 *
	 * @param request
	 *            GetOneHopRequest
	 * @throws SipRuntimeException
	 *             exceptions
	 *
	 */
	private void validateRequest(GetOneHopRequest request) {
		try {

			if (request.getFilterCriteria() == null) {
				// validate Entity Filter criteria
				ArrayList efcList = request.getEntityFilterCriteria();
				if (efcList != null && !efcList.isEmpty()) {

					for (Iterator iter = efcList.iterator(); iter.hasNext();) {
						EntityFilterCriteria efc = (EntityFilterCriteria) iter.next();
						// entity type check
						if (!QuanotroObjectType.HM_ENTITY_TYPE.equals(QuanotroObjectType.getQuanotroObjectType(efc.getEntityTypeUid()))) {
							throw new SipRuntimeException("SIP-14366", efc.getEntityTypeUid(), null, null);
						}

						// Filter criteria check
						if (StringUtil.isEmpty(efc.getFilterCriteria())) {
							throw new SipRuntimeException("SIP-14367", efc.getEntityTypeUid(), null, null);
						}

					}
				}
			}

			// filter criteria sql injection check
			detectSqlInjectionInFilterCriteria(request.getFilterCriteria(), false);
			// sort criteria sql injection check
			detectSqlInjectionInSortCriteria(request.getSortCriteria(), false);
			// entity filter criteria sql injection check
			if (request.getEntityFilterCriteria() != null) {
				for (EntityFilterCriteria entityfilterCriteria : request.getEntityFilterCriteria()) {
					detectSqlInjectionInFilterCriteria(entityfilterCriteria.getFilterCriteria(), false);
				}
			}

		} catch (SipRuntimeException sre) {
			throw sre;
		} catch (Throwable t) {
			throw new SipRuntimeException("SIP-14368", null, null, t);
		}

	}

}
