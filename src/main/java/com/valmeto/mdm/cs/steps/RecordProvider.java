package com.valmeto.mdm.cs.steps;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.database.ReposDatabase;
import com.valmeto.mdm.cs.securityfilter.sql.AlwaysAllowSqlSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilterFactory;
import com.valmeto.mdm.cs.securityfilter.sql.util.SqlSecurityFilterUtil;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Filter;
import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.Reference;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.util.DataLoaderHelper;
import com.valmeto.mdm.cs.util.FieldFiltersHelperBase;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;
import com.valmeto.mdm.util.SqlHelper;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordTypes;
import com.quanotro.sif.message.mrm.GetRequest;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RecordProvider {
	private static final Logger LOGGER = LoggerFactory.getLogger(RecordProvider.class);

	protected StepContext stepContext;
	protected boolean sqlSecurityFilterEnabled = true;
	protected boolean includePendingToSqlSecurityFilter = false;
	protected SqlSecurityFilter sqlSecurityFilter;
	private DataLoaderHelper dataLoaderHelper;

	/**
	 * Constructs a new RecordProvider
	 * 
	 * @param stepContext
	 */
	public RecordProvider(StepContext stepContext) {
		this.stepContext = stepContext;
	}

	/**
	 * Sets whether the SQL security filter should be applied.  True by default.
	 * 
	 * @param sqlSecurityFilterEnabled
	 */
	public void setSqlSecurityFilterEnabled(boolean sqlSecurityFilterEnabled) {
		this.sqlSecurityFilterEnabled = sqlSecurityFilterEnabled;
	}

	/**
	 * Sets whether to included pending records to SQL security filter.  By default false.
	 * 
	 * @param includePendingToSqlSecurityFilter
	 */
	public void setIncludePendingToSqlSecurityFilter(boolean includePendingToSqlSecurityFilter) {
		this.includePendingToSqlSecurityFilter = includePendingToSqlSecurityFilter;
	}

	/**
	 * @return the DataLoaderHelper, lazily creating one if needed.
	 */
	protected DataLoaderHelper getDataLoaderHelper() {
		if (dataLoaderHelper == null) {
			dataLoaderHelper = new DataLoaderHelper(stepContext);
		}
		return dataLoaderHelper;
	}

	/**
	 * Sets the DataLoaderHelper
	 * 
	 * @param dataLoaderHelper
	 */
	public void setDataLoaderHelper(DataLoaderHelper dataLoaderHelper) {
		this.dataLoaderHelper = dataLoaderHelper;
	}

	/**
	 * Reads a CO from the compositeobject identified by the CoFilterNode.
	 * Constructs the fully qualified CO name from the filterNode.
	 *
	 * @param filterNode
	 * @return the IRecordStorage corresponding to the top level BO for the CO, or NoRecordStorage if no record if found
	 */
	public IRecordStorage readOne(CoFilterNode filterNode) throws StepException {
		String coRootName = filterNode.getName();
		Simple coRoot = (Simple) stepContext.getRepository().getCoElement(coRootName);
		Key key = filterNode.getKey();
		RecordKey recordKey = StepHelper.createRecordKey(key, coRoot);
		if (sqlSecurityFilterEnabled) {
     		int[] boStates = SqlSecurityFilterUtil.extractStates(filterNode, includePendingToSqlSecurityFilter);
     		// The filter is stored in a field rather than passed along, so subclass
     		// implementations of readOne and readMany read it from here; it must be set before the
     		// abstract readOne below runs.
     		sqlSecurityFilter = SqlSecurityFilterFactory.sqlSecurityFilter(stepContext, coRoot, boStates);
		} else {
			// With filtering disabled the field still gets a filter object, so subclasses never
			// see a stale filter from an earlier call.
			sqlSecurityFilter = new AlwaysAllowSqlSecurityFilter();
		}
		IRecordStorage result = readOne(recordKey, coRoot, filterNode, false);
		// The check runs only after the read, so a missing record (NoRecordStorage) is still
		// handed to verifyPendingProtected.
		if (filterNode.getContentMetadata().contains("PENDING_PROTECTED")) {
			verifyPendingProtected(Collections.singletonList(result));
		}
		return result;
	}

	/**
	 * @param key - the RecordKey
	 * @param coRoot - the Simple representing the BO table
	 * @param filterNode
	 * @param isReference - true if the call represents the resolution of a reference from the parent
	 * @return the record matching the given key, or a NoRecordStorage if no record is found
	 */
	public abstract IRecordStorage readOne(RecordKey key, Simple coRoot, CoFilterNode filterNode, boolean isReference)
			throws StepException;
	/**
	 * Throws an exception if the supplied records do not have a pending BO present
	 * 
	 * @param records
	 * @throws StepException
	 */
	protected abstract void verifyPendingProtected(List<IRecordStorage> records) throws StepException;
	/**
	 * Reads a set of records via a reference.
	 * 
	 * @param parentRecord - the parent record
	 * @param constrained - the constrained.  May be a Reference, or subclass thereof.
	 * @param child - the Simple child element of the constrained
	 * @param childFilterNode - the CoFilterNode for the child.  Included and History filters
	 * @return a Page containing all the matching IRecordStorages for the parentRecord via the given constrained
	 * @throws StepException
	 */
	public Page<IRecordStorage> readMany(IRecordStorage parentRecord, Constrained constrained, Simple child, CoFilterNode childFilterNode)
			throws StepException {

		Validate.notNull(parentRecord);
		Key key = childFilterNode != null ? childFilterNode.getKey() : null;
		boolean many = constrained.isMany();
		StringBuilder builder = new StringBuilder();
		String pName;
		String cName;
		// In a one-to-many relation the FK lives on the child table, so the query filters the
		// child's column; in a single-valued relation the parent holds the FK and the roles of
		// pName and cName swap.
		if (many) {
			// e.g. for co.person.addresses, where addresses : PersonAddress_1_N
			//   build a CoRoot for  PersonAddress :  PERSONADDRESS_ADDRESS_WID = 1     (PERSONADDRESS_ADDRESS_WID is the addresses child_fk)
			builder.append(constrained.getChildTable().getName()).append(".");
			builder.append(constrained.getChildColumn().getNameSegment(1)).append(" = ? ");
			pName = constrained.getParentColumn().getNameSegment(1); // these are the names to be used
			cName = constrained.getChildColumn().getNameSegment(1); // to access the FK column in the parent and child
		} else {
			// e.g. for co.person.home-address  where home_address_wid : Address_0_1
			//   build a CoRoot for  Address :  ROWID_OBJECT = 1
			builder.append(constrained.getParentTable().getName()).append(".");
			builder.append(constrained.getParentColumn().getNameSegment(1)).append(" = ? ");
			pName = constrained.getChildColumn().getNameSegment(1);
			cName = constrained.getParentColumn().getNameSegment(1);
		}

		Field pField = parentRecord.getBoRecord().getField(pName);
		// if the field is not present in the parent, just return an empty response
		if (pField == null) {
			return Page.EMPTY;
		}
		// check the parent field is non-null
		String pValue = valueOf(pField);
		// valueOf maps blank strings to null too, so an FK holding only spaces also gives an empty
		// page.
		if (pValue == null) {
			return Page.EMPTY;
		}

		RecordKey recordKey = null;
		if (key == null) {
			// with no record key supplied for a single-valued relation, resolve the parent FK
			// to the rowid of the referenced record and read that record directly
			if (!many) {
				// When the child column is already ROWID_OBJECT the parent value is the rowid
				// itself, which saves a query.
				String rowid = "ROWID_OBJECT".equals(cName) ? pValue : getRowid(child, cName, pValue);
				// A blank or null rowid leaves recordKey null, so the call falls back to the
				// constraint-based readMany below.
				if (StringUtils.isNotBlank(rowid)) {
					recordKey = new RecordKey();
					recordKey.setRowid(rowid);
				}
			}
		} else {
			recordKey = StepHelper.createRecordKey(key, child);
		}

		// With a key, or a resolved rowid, one record is read and checked against the FK;
		// otherwise all children matching "table.column = ?" bound to pValue are read.
		Page<IRecordStorage> reponse =
				recordKey == null
						? readMany(constrained, child, childFilterNode, builder, cName, pValue)
						: getOneItemPage(child, childFilterNode, cName, pValue, recordKey, constrained instanceof Reference);

		postProcessResponse(child, parentRecord, reponse);

		// A null childFilterNode skips the pending check; readMany still passes it on to the
		// abstract readMany and getOneItemPage.
		if (childFilterNode != null && childFilterNode.getContentMetadata().contains("PENDING_PROTECTED")) {
			verifyPendingProtected(reponse.getRecords());
		}
		return reponse;
	}

	protected void postProcessResponse(Simple child, IRecordStorage parentRecord, Page<IRecordStorage> reponse) {

	}

	/**
	 * @param child
	 * @param cName
	 * @param pValue
	 * @return the smallest rowid of the child BO records whose cName column equals pValue, or null if none is found
	 */
	protected String getRowid(Simple child, String cName, String pValue) {
		Object rowid = null;
		try {
			ConnectionData connectionData = ReposDatabase.getDatabaseById(stepContext.getOrsId(), false).getConnection();
			try (Connection connection = connectionData.getDatabaseConnection()) {
				// MIN makes the result deterministic when several child rows share the same FK
				// value; GROUP BY returns no row at all when none match, so rowid stays null.
				rowid = SqlHelper.selectFirstValue(connection,
						"SELECT MIN(ROWID_OBJECT) RID FROM " + child.getHubObject().getUid().getName() + " WHERE " + cName + " = ? GROUP BY " + cName,
						pValue);
			}
		} catch (SQLException | DataAccessException | ReposException e) {
			// Database failures are logged and treated as "not found", so the caller goes on with
			// the constraint-based read instead of failing.
			LOGGER.warn(e.getLocalizedMessage(), e);
			rowid = null;
		}
		return rowid == null ? null : rowid.toString();
	}

	/**
	 * @param child
	 * @param childFilterNode
	 * @param cName
	 * @param pValue
	 * @param recordKey
	 * @return a Page with the IRecordStorage for the given RecordKey, or an empty Page if no record is found, or if a record is found,
	 * not-constrained by the pName/pValue
	 * @throws StepException
	 */
	protected Page<IRecordStorage> getOneItemPage(Simple child, CoFilterNode childFilterNode, String cName, String pValue, RecordKey recordKey, boolean isReference)
			throws StepException {
		Page<IRecordStorage> result = Page.EMPTY;
		IRecordStorage record = readOne(recordKey, child, childFilterNode, isReference);
		// NoRecordStorage is wrapped in the page rather than dropped, so callers still see the
		// "not found" marker.
		if (record instanceof NoRecordStorage) {
			result = new Page<>(record);
		} else if (record != null) {
			Field cField = record.getBoRecord().getField(cName);
			// If the record lacks the FK column, the result stays the empty page and no error is
			// thrown.
			if (cField != null) {
				String cValue = valueOf(cField);
				// A key that names a record belonging to another parent is rejected (or dropped
				// when throwErrorIfNotChildOfCO is false) so one parent's children cannot be read
				// through another.
				if (StringUtils.equals(cValue, pValue)) {
					result = new Page<>(record);
				} else if (throwErrorIfNotChildOfCO()) {
					throw new StepException("SIP-50105", new Object[]{child.getFullName()});
				}
			}
		}
		return result;
	}

	/**
	 * @return true if getOneItemPage should throw an exception when the RecordKey matches a record that is NOT a child of the CO.
	 */
	protected boolean throwErrorIfNotChildOfCO() {
		return true;
	}


	/**
	 * @param constrained
	 * @param child
	 * @param childFilterNode
	 * @param builder
	 * @param coRootPkFieldName
	 * @param pValue
	 * @return a Page of records for the BO constrained by bo.coRootPkFieldName.  Eg for home_period for a "History" constrained, then bo.HOME_PERIOD_ADDRESS_WID
	 * @throws StepException
	 */
	protected abstract Page<IRecordStorage> readMany(Constrained constrained, Simple child, CoFilterNode childFilterNode, StringBuilder builder,
			String coRootPkFieldName, String pValue) throws StepException;

	/**
	 * @param filterNode
	 * @return the HubState fields on the CoFilterNode, or [ACTIVE] if no state fields are set
	 */
	public static ArrayList<HubStateIndicator> getHubStates(CoFilterNode filterNode) {
		ArrayList<HubStateIndicator> stateIndicators = new ArrayList<>();
		if (filterNode != null && filterNode.getRecordState() != null) {
			for (Object recordState : filterNode.getRecordState()) {
				// Each state name must be a valid HubStateIndicator constant, or valueOf throws
				// IllegalArgumentException.
				stateIndicators.add(HubStateIndicator.valueOf((String) recordState));
			}
		}
		// No requested states means ACTIVE only, never all states.
		if (stateIndicators.isEmpty()) {
			stateIndicators.add(HubStateIndicator.ACTIVE);
		}
		return stateIndicators;
	}

	/**
	 * Applies the filters defined on the coRoot to the supplied record.  Only simple filters are supported.
	 * 
	 * @param coRoot
	 * @param record
	 *          the record to determine whether the filters pass or not.
	 * @return true if the record passed the filters associated with the CO
	 */
	public static boolean isFilterPassed(Simple coRoot, Record record) {
		boolean filterPassed = true;
		Iterable<com.valmeto.mdm.cs.server.invoker.Field> fields = coRoot.getFields();
		for (com.valmeto.mdm.cs.server.invoker.Field field : fields) {
			Filter filter = field.getFilter();
			if (filter == null) {
				continue;
			}
			Collection<String> configuredValues = filter.getValues();
			// Filters with no configured values are ignored rather than treated as matching
			// nothing.
			if (configuredValues.isEmpty()) {
				continue;
			}
			Field recordField = record.getField(field.getColumn().getNameSegment(1));
			// A record missing a filtered column fails the filter.
			if (recordField == null) {
				filterPassed = false;
				break;
			}
			if (!FieldFiltersHelperBase.isFilterPassed(field, recordField.getValue())) {
				filterPassed = false;
				break;
			}
		}
		return filterPassed;
	}

	/**
	 * @param hubStates
	 * @param hubObject
	 * @param boRecord
	 * @return true if the HUB_STATE_IND of the boRecord is contained in the collection
	 */
	protected boolean isHubStateMatched(final Collection<HubStateIndicator> hubStates, HubObject hubObject, Record boRecord) {
		// An empty state list or a BO without state tracking accepts every record.
		if (hubObject.isStateEnabled() && !hubStates.isEmpty()) {
			// Assumes HUB_STATE_IND is present on state-enabled records; a missing field throws
			// NullPointerException.
			final Object hubState = boRecord.getField("HUB_STATE_IND").getValue();
			return hubStates.contains(hubState instanceof String ? HubStateIndicator.getState((String)hubState) : HubStateIndicator.getState(hubState));
		} else {
			return true;
		}
	}

	/**
	 * Returns a RecordTypes object that includes the appropriate types, based on the contentMetadata and configuration of the coRoot
	 * 
	 * @param children
	 * @param coRoot
	 * @throws StepException
	 */
	static RecordTypes getRecordTypes(List children, Simple coRoot) throws StepException {
		RecordTypes recordTypes = new RecordTypes();
		updateRecordTypes(children, recordTypes, coRoot);
		return recordTypes;
	}

	/**
	 * Applies the appropriate types, based on the contentMetadata and configuration of the coRoot
	 *
	 * @param children
	 * @param request
	 * @param coRoot
	 * @throws StepException
	 */
	protected static void updateRecordTypes(List children, GetRequest request, Simple coRoot) throws StepException {
		RecordTypes recordTypes = request.getRecordTypes();
		// An existing RecordTypes on the request is kept and added to, never replaced.
		if (recordTypes == null) {
			recordTypes = new RecordTypes();
			request.setRecordTypes(recordTypes);
		}
		updateRecordTypes(children, recordTypes, coRoot);
	}

	private static void updateRecordTypes(List children, RecordTypes recordTypes, Simple coRoot) throws StepException {
		if (children != null) {
			for (Object elem : children) {
				// Entries are compared by their toString() values; unknown entries are ignored,
				// and history or pending/deleted xref types are requested only when the BO
				// supports them.
				switch (elem.toString()) {
				case "HISTORY":
					if (coRoot.getHubObject().isHistoryEnabled()) {
						recordTypes.setHistoryType(true);
					}
					break;
				case "XREF":
					recordTypes.setXrefType(true);
					break;
				case "PENDING_XREF":
					if (coRoot.getHubObject().isStateEnabled()) {
						recordTypes.setPendingXrefType(true);
					}
					break;
				case "DELETED_XREF":
					if (coRoot.getHubObject().isStateEnabled()) {
						recordTypes.setDeletedXrefType(true);
					}
					break;
				}
			}
		}
	}

	/**
	 * Uses the configured contentMetadata on the supplied coRoot and the dataPeriod, to determine whether
	 * to return the given list of records as a list of IRecordStorage's, or the list of IRecordStorage's with
	 * system children
	 * 
	 * @param coRoot
	 * @param hubStates
	 * @param records
	 * @param childFilterNode
	 * @return the records as IRecordStorage's, with system children loaded if needed
	 * @throws StepException
	 */
	protected List<IRecordStorage> getChildren(Simple coRoot, List<HubStateIndicator> hubStates, List<Record> records,
			CoFilterNode childFilterNode, int defaultPageSize) throws StepException {
		List<IRecordStorage> children = null;
		if (needExtraDataProcessing(childFilterNode)) {
			List<IRecordStorage> loadedBos = convertListRecordsToListRecordStorages(records);
			children = getDataLoaderHelper().readBosWithSystemChildren(coRoot, loadedBos, childFilterNode, defaultPageSize);
		} else {
			children = convertListRecordsToListRecordStorages(records);
		}
		return children;
	}

	/**
	 * @param childFilterNode
	 * @return true if a HistoryDate filter is specified, OR the contentMetadata indicates the need for "system" children
	 */
	private boolean needExtraDataProcessing(CoFilterNode childFilterNode) {
		// childFilterNode must be non-null here, since its content metadata is read directly.
		return getDataLoaderHelper().getHistoryDate() != null || ReadCoMetadataHelper.mustLoadSystemChildren(childFilterNode.getContentMetadata());
	}

	static List<IRecordStorage> convertListRecordsToListRecordStorages(List<Record> records) {
		List<IRecordStorage> list = new ArrayList<>(records.size());
		for (Record record : records) {
			list.add(new BoStorage(record));
		}
		return list;
	}

	/**
	 * @param field
	 * @return the field value as a string
	 */
	protected static String valueOf(Field field) {
		Object value = field.getValue();
		if (value == null) {
			return null;
		}
		// Blank strings count as no value, just like null.
		if (value instanceof String && StringUtils.isBlank((String) value)) {
			return null;
		}
		return value.toString();
	}
}
