/*
 * Answers a Get request for one package or base-object record, identified by rowid, and can also
 * return its xref, xref history, history and raw rows, trust scores and lineage.
 * getRequestedResourceList and getOptionalResourceList decide which permissions are checked.
 * process then takes one of three paths: remote packages go to an AmGetProcessor that is loaded by
 * name and called by reflection; ultimate base objects with versioning, when an effective date
 * applies, go through processBvt and a preview executable; all other requests go through
 * processMrmGet. On that last path, initTrustedColumns must run before any rows are loaded,
 * because populateRecord reads the trusted column lists. Xref records are collected in
 * recordsByRowidXref, and getRecordTrustScores and getDataLineage later add trust scores and
 * survivor marks to them in place. Every method writes into the single shared getResponse.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.LicenseManager;
import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaAdapter;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBuilderForDatabase;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetControlInfo;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetWithFilter;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaLastXref;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaRawDataByRowid;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.RawDataRetentionUnit;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposStagingTable;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.ComparisonOperator;
import com.torsanor.util.database.sql.SelectStatementBuilder;
import com.torsanor.util.database.sql.SimpleColumn;
import com.torsanor.util.database.sql.WhereClause;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.api.gettrustscore.AllTrustScoresContainer;
import com.valmeto.mdm.api.gettrustscore.GetTrustScore;
import com.valmeto.mdm.api.gettrustscore.GetTrustScoreController;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.cleanse.beans.Mapping;
import com.quanotro.mrm.cleanse.dbadapters.MappingAdapter;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.util.BackfillUtil;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.RecordTypes;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustEnabledField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.XrefKey;
import com.quanotro.sif.message.mrm.GetRequest;
import com.quanotro.sif.message.mrm.GetResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * This class implements the Get message with MRM features such as trust and validation.
 */
public class GetProcessor
    extends BvtProcessorAdaptor {

    private static final Logger log = Logger.getLogger(GetProcessor.class);

    /**
     * Times the stages of the request: each start is followed by debugLapTime for a named stage
     * such as Validation, Data, Trust or Lineage, or by debugTotalTime at the end.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Get");

    /**
     * Physical column names that are read from loaded rows or appended as extra select columns by
     * buildQuery.
     */
    protected static final String ROWID_OBJECT = "ROWID_OBJECT";

    protected static final String ROWID_XREF = "ROWID_XREF";

    protected static final String ROWID_SYSTEM = "ROWID_SYSTEM";

    protected static final String SYSTEM_NAME = "SYSTEM_NAME";

    protected static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";

    protected static final String HIST_CREATE_DATE = "HIST_CREATE_DATE";

    protected static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";

    protected static final String SRC_LUD = "SRC_LUD";

    protected static final String CM_DIRTY_IND = "CM_DIRTY_IND";

    protected static final String ROW_NUM = "ROW_NUM";

    protected static final String PERIOD_START_DATE = "PERIOD_START_DATE";

    protected static final String PERIOD_END_DATE = "PERIOD_END_DATE";

    protected static final String ORIG_ROWID_OBJECT = "ORIG_ROWID_OBJECT";

    /**
     * Set by both getRequestedResourceList and process, and read by nearly every other method, so
     * one of them must run before any loading or validation.
     */
    private GetRequest getRequest;
    /**
     * A single response per processor instance; package, xref, history and raw records are all
     * added to it in the order they are loaded.
     */
    private GetResponse getResponse = new GetResponse();
    /**
     * Trusted base-object columns, filled by initTrustedColumns in step with trustedPkgColumns, so
     * the same index refers to a package column and its ultimate base-object column.
     */
    private List<ReposColumn> trustedBOColumns = new ArrayList<ReposColumn>();
    private List<ReposColumn> trustedPkgColumns = new ArrayList<ReposColumn>();
    /**
     * The most recent package record added; getRecordTrustScores gives it base-object trust scores
     * when the package record type is requested.
     */
    private Record packageRecord = null;
    /**
     * Holds only XREF records, keyed by their ROWID_XREF value as text, so that trust scoring and
     * getDataLineage can find a record again after loading.
     */
    private Map<String, Record> recordsByRowidXref = new HashMap<String, Record>();
    /**
     * Stays null when the request names no systems; otherwise it holds the system rowids that
     * loadRawData uses to skip staging tables of other systems.
     */
    private Set<String> systemIds = null;

    /**
     * Created lazily by processAmGet under a lock on this processor, and reused for later
     * remote-package requests on the same instance.
     */
    private Object amGetProcessor;
    private Method amGetProcessMethod;

    public static final String GET_REQUEST = "GET";
    /**
     * Date pattern with 24-hour time; getDateFormatter returns this same instance on every call.
     */
    private SimpleDateFormat previewBvtDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * {@inheritDoc}
     */
    public PrivilegeType getPrivilegeType() {
        // A Get only reads data, so every resource this processor lists is checked for read
        // permission.
        return PrivilegeType.READ;
    }

    /**
     * {@inheritDoc}
     */
    protected boolean supportsRemotePackage() {
        // Remote packages are accepted here; process sends them to processAmGet before
        // validateRequest runs.
        return true;
    }

    /**
     * Return a list of resources required for performing the requested operation.
     * The first resource in the list is the main resource for which the requested
     * permission is required. If the returned list contains more than one resource
     * the same permission is required on all the returned resources in order for
     * the operation to be executed. This implementation adds the xref, xref history,
     * history and raw resources of the base object to the super-classes resource list
     * when those record types are requested.
     *
     * @param request Get request
     * 
     * @return List object of SecureResource objects
     */
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        // The request is stored here too, because the permission check can happen before process
        // is called.
        getRequest = (GetRequest) request;
        // The superclass list comes first, so its main resource stays at index 0 and the
        // record-type resources are appended after it.
        List<SecureResource> resourceList = super.getRequestedResourceList(request);
        QuanotroObjectUidProvider sop = (QuanotroObjectUidProvider) request;
        
        if (!table().isRemotePackage() ) { // remote packages has only main resource
        // Custom packages also keep only the superclass resources, which agrees with
        // validateRequestCustomPackage rejecting every non-package record type.
        if (!table().isCustomPackage()) {
            RecordTypes recordTypes = ((GetRequest) request).getRecordTypes();
            String baseObjectName = table().baseObject().getPhysicalName();
            // Each extra resource is created with the base-object uid as its parent.
            String baseObjectUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName));
            // A single XREF resource covers all three xref states; active, pending and deleted
            // xrefs are not secured separately.
            if (recordTypes.isXrefType() || recordTypes.isPendingXrefType() || recordTypes.isDeletedXrefType()) {
                String uid = makeResourceUid(QuanotroObjectType.XREF.makeUid(baseObjectName));
                SecureResource resource = new SecureResource(uid, baseObjectUid);
                resourceList.add(resource);
            }
            if (recordTypes.isXrefHistoryType()) {
                String uid = makeResourceUid(QuanotroObjectType.XREF_HISTORY.makeUid(baseObjectName));
                SecureResource resource = new SecureResource(uid, baseObjectUid);
                resourceList.add(resource);
            }
            if (recordTypes.isHistoryType()) {
                String uid = makeResourceUid(QuanotroObjectType.HISTORY.makeUid(baseObjectName));
                SecureResource resource = new SecureResource(uid, baseObjectUid);
                resourceList.add(resource);
            }
            if (recordTypes.isRawType()) {
                String uid = makeResourceUid(QuanotroObjectType.RAW.makeUid(baseObjectName));
                SecureResource resource = new SecureResource(uid, baseObjectUid);
                resourceList.add(resource);
            }
        }
        }    
        return resourceList;
    }

    /**
     * Column-level resources are optional. buildQuery later asks for a decision per column and
     * drops only the columns whose decision is present and denied.
     */
    protected List<SecureResource> getOptionalResourceList(QuanotroRequest request) {
        return getOptionalPackageColumnsResourceList(request);
    }

    /**
     * Execute GET command.
     * 
     * @param request the GetRequest message.
     * @return the Get response.
     */
    public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        getRequest = (GetRequest) request;

        // The data filter is later concatenated into SQL as-is (see QueryCriteriaGet), so it is
        // checked before any path uses it, including the remote-package path.
        detectSqlInjectionInFilterCriteria(getRequest.getDataFilter(), false);
        // A new backfill helper is created for each request with read usage; processBvt and
        // loadDataObjects use it to schedule backfill and then call startBackfill.
        backfillUtil = new BackfillUtil(connectionData, BackfillUtil.ZDT_USAGE_TYPE_READ, getUsername());

        // pending and deleted xrefs are not supported for remote packages and need state management
        if (getRequest.getRecordTypes().isPendingXrefType() || getRequest.getRecordTypes().isDeletedXrefType()) {
            // This rejection comes before the state-management assertion, so a remote package
            // never reaches that check.
            if (table().isRemotePackage()) {
                throw new SipRuntimeException("SIP-14294", null, table());
            }
            assertStateManagementEnabled(table().table(), getRequest.getQuanotroObjectUid());
        }

        // Remote packages return here, so validateRequest and systemIds are never prepared for
        // them.
        if (table().isRemotePackage()) {
            return processAmGet(request);
        }
        try {
            // Checks the table kind and, when system names were given, fills systemIds.
            validateRequest();
            perfLog.debugLapTime("Validation");

            // With no rowid nothing is loaded, and the response is returned without records or a
            // message.
            if (getRowid() != null) {
                DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
                // BVT is used only for an ultimate base object with versioning, and only when an
                // effective date is given or the property forces it. For example, with versioning
                // on, the property false and no effective date, the request goes to processMrmGet.
                boolean needBvtCalculation = (table().isUltimateBaseObject() && 
                                                table().baseObject().isVersioningEnabled() &&
                                                    (AppProperties.getInstance()
                                                            .getBooleanProperty("searchQuery.buildBvtTempForNullEffectiveDate", false)
                                                    || getRequest.getEffectiveDate() != null)); 
                if (needBvtCalculation) {
                    // This only happens when the property forced BVT without a date; the date is
                    // written back into the request so that preparePreviewBvtExecutable and
                    // validation see it.
                    if (getRequest.getEffectiveDate() == null) {
                        // default the effective date to now
                        getRequest.setEffectiveDate(new java.util.Date());
                    }
                    processBvt(dataAccessManager);
                } else {
                    processMrmGet(dataAccessManager);
                }
            }
            
            perfLog.debugTotalTime();
            return getResponse;
        } catch (SipException e) {
            // Checked failures from either path are rethrown unchecked with the request attached
            // as context.
            throw new SipRuntimeException("SIP-14119", null, table(), e).appendContext(request);
        }
    }

    /**
     * A non-custom package must sit directly on a base object, a custom package gets its own
     * checks, and anything that is neither a package nor a base object is rejected.
     */
    private void validateRequest() throws SipException {
        if (table().isPackage()) {
            if (!table().isCustomPackage() && !table().parentTable().getType().equals(TableType.BASE_OBJECT)) {
                throw new SipRuntimeException("SIP-14140", (Object) new String[] {
                        table().parentPackage().getPhysicalName(), table().parentTable().getType().toString() }, (Object) null);
            }
            if (table().isCustomPackage()) {
                validateRequestCustomPackage(table().parentPackage());
            }
        } else if (!table().isBaseObject()) {
            throw SipRuntimeException.createNotExternalized("QuanotroObjectType not supported for this operation: "
                    + getRequest.getQuanotroObjectUid(), table(), null);
        }

        // Each system name is turned into a system rowid; the set removes duplicates when names
        // repeat.
        if (getRequest.getSystemNames() != null && getRequest.getSystemNames().size() > 0) {
            systemIds = new HashSet<String>();
            Iterator<String> it = getRequest.getSystemNames().iterator();
            while (it.hasNext()) {
                systemIds.add(getSystemRowid(it.next()));
            }
        }

    }

    /**
     * A custom package supports neither trust nor lineage, returns only the package record type,
     * needs at least one primary-key column and needs a rowid in the record key.
     */
    private void validateRequestCustomPackage(ReposPackage pkg) {
        if (getRequest.isReturnTrustScores() || getRequest.isReturnLineage()) {
            throw new SipRuntimeException("SIP-14290");
        }
        if (getRequest.getRecordTypes().isDeletedXrefType() 
                || getRequest.getRecordTypes().isHistoryType()
                || getRequest.getRecordTypes().isPendingXrefType()
                || getRequest.getRecordTypes().isRawType()
                || getRequest.getRecordTypes().isXrefHistoryType()
                || getRequest.getRecordTypes().isXrefType()
            ) {
            throw new SipRuntimeException("SIP-14293", null, table());
        }
        // The loop stops at the first primary-key column found; one is enough.
        boolean hasPrimaryKey = false;
        for (ReposColumn column : pkg.getColumns()) {
            if (column.isPrimaryKey()) {
                hasPrimaryKey = true;
                break;
            }
        }
        if (!hasPrimaryKey) {
            throw new SipRuntimeException("SIP-14291",
                    pkg.getPhysicalName(), null, null);
        }
        // Without a rowid the key query could not be bound, so the request is rejected here
        // instead of returning an empty response.
        if (getRequest.getRecordKey().getRowid() == null) {
            throw new SipRuntimeException("SIP-14292", null, table(), null);
        }
    }

    /**
     * Refuses the request when the licence feature is off, then delegates the whole request to
     * AmGetProcessor, which is built with this processor as its constructor argument.
     */
    private QuanotroResponse processAmGet(QuanotroRequest request) {
        if (!LicenseManager.getInstance().isFeatureEnabled("quanotro.activity_manager")) {
            throw new SipRuntimeException("SIP-14124", GET_REQUEST, null, null);
        }

        QuanotroResponse response = null;
        try {
            // The lock ensures only one thread builds the pair. Both fields are tested, so if a
            // failure left one of them unset, the next call tries again.
            synchronized (this) {
                if (amGetProcessMethod == null || amGetProcessor == null) {
                    // The class is loaded through the thread context class loader by name; if it
                    // cannot be found, the catch below logs the error and throws SIP-14121.
                    Class amGetProcessorClazz = Thread.currentThread().getContextClassLoader().loadClass(
                            "com.quanotro.sif.server.am.AmGetProcessor");
                    amGetProcessMethod = amGetProcessorClazz.getMethod("process", new Class[] { QuanotroRequest.class });
                    Constructor constructor = amGetProcessorClazz.getDeclaredConstructor(new Class[] { GetProcessor.class });
                    amGetProcessor = constructor.newInstance(new Object[] { this });
                }
            }
        } catch (Exception e) {
            log.error("Activity Manager may not be correctly packaged, can't process the AM_GET request", e);
            throw new SipRuntimeException("SIP-14121", null, null, e);
        }

        try {
            // The call runs outside the lock, so requests on the same instance can share the
            // cached method and target.
            response = (QuanotroResponse) amGetProcessMethod.invoke(amGetProcessor, new Object[] { request });
        } catch (InvocationTargetException e) {
            // unwrap the reflective wrapper and report the underlying exception
            throw new SipRuntimeException("SIP-14122", null, null, e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new SipRuntimeException("SIP-14122", null, null, e);
        }

        return response;
    }

    /**
     * BVT path. It validates the dates, backfills the requested record, previews the BVT record
     * when the package type is requested, and then loads xrefs the same way processMrmGet does.
     */
    private void processBvt(DataAccessManager dataAccessManager) throws DataAccessException, ReposException, SipException {
        perfLog.debugLapTime("Validation");

        log.debug("table name - " + table().toString());
        log.debug("base object display name - " + table().baseObject().getDisplayName());
        log.debug("primary key - " + table().baseObject().getPrimaryKey());

        // Effective and history dates are checked against the base object before backfill or
        // preview work starts.
        validateEffectiveDateHistoryDate(getRequest.getEffectiveDate(), getRequest.getHistoryDate(),
                table().baseObject());

        // Backfill for the requested key is scheduled with mode "R" and started at once, so the
        // preview runs against data that has been backfilled.
        executeBackfillFromRecodKey(table().baseObject().getPhysicalName(), table().baseObject().getPrimaryKey(), getRequest
                .getRecordKey(), "R", connectionData);
        backfillUtil.startBackfill();

        RecordTypes recordTypes = getRequest.getRecordTypes();
        int numReturningRecords = 0;
        int returnCode = 0;
        if (recordTypes.isPackageType()) {

            // The first attempt uses a max HSI of 1; the retry below uses 0.
            ExecutionObjectPreviewBvt previewBvt = preparePreviewBvtExecutable(dataAccessManager, 1);
            perfLog.start();

            log.debug("SIF Get PreviewBvt Input - RowidTable - " + table().baseObject().getPrimaryKey());
            log.debug("SIF Get PreviewBvt Input - TargetId - " + table().rowid(getRequest.getRecordKey()));
            log.debug("SIF Get PreviewBvt Input - username - " + getUsername());

            BvtResult result = null;
            try {
                result = Data.getBvtPreview(connectionData, previewBvt);
            } catch (SipRuntimeException sre) {
                // Only error SIP-14377 is treated as an empty result, which leads to the retry.
                // Any other code, including a null code, is rethrown.
                if (sre.getErrorCode() == null || !sre.getErrorCode().equals("SIP-14377"))
                    throw sre;
                else
                    result = null;
            }
            log.debug("PreviewBvt - got result");
            returnCode = previewBvt.getRc();
            log.debug("Return code of previewBVT: " + returnCode);
            if (result == null || result.getBvt() == null || result.getBvt().size() <= 0) {
                // retry with a max HSI of 0
                previewBvt = preparePreviewBvtExecutable(dataAccessManager, 0);
                result = Data.getBvtPreview(connectionData, previewBvt);
                // The retry's exceptions are not caught. If it is also empty, no package record is
                // added and the count stays at 0.
                if (result != null && result.getBvt() != null && result.getBvt().size() > 0) {
                    handleBVTResult(result);
                    numReturningRecords++;
                }
            } else {
                handleBVTResult(result);
                numReturningRecords++;
            }
            // The return code and aggregate dates come from whichever executable ran last: the
            // retry if there was one, otherwise the first.
            returnCode = previewBvt.getRc();
            log.debug("Return code of previewBVT: " + returnCode);
            getResponse.setAggregatePeriodEndDate(previewBvt.getEarliestEndDate());
            getResponse.setAggregatePeriodStartDate(previewBvt.getLatestStartDate());
        }

        // An empty state list is passed when state management is off, the same as on the
        // processMrmGet path.
        if (recordTypes.isXrefType() || recordTypes.isPendingXrefType() || recordTypes.isDeletedXrefType()) {
            ArrayList<HubStateIndicator> xrefStates = new ArrayList<HubStateIndicator>();
            if (table().baseObject().isStateManagementEnabled()) {
                if (recordTypes.isXrefType()) {
                    xrefStates.add(HubStateIndicator.ACTIVE);
                }
                if (recordTypes.isPendingXrefType()) {
                    xrefStates.add(HubStateIndicator.PENDING);
                }
                if (recordTypes.isDeletedXrefType()) {
                    xrefStates.add(HubStateIndicator.DELETED);
                }
            }
            numReturningRecords += loadDataObjects(dataAccessManager, QuanotroObjectType.XREF, false, true, true, xrefStates);
        }
        // The count message survives only when the preview returned a nonzero code. With code 0
        // (also the value when no preview ran) the message below replaces it.
        getResponse.setMessage("The GET was executed successfully - retrieved " + numReturningRecords + " records");
        perfLog.debugLapTime("Data");
        
        if(returnCode == 0){
            getResponse.setMessage("The Get on versioned BO was executed successfully");
        }
        
        // Overrides any key set by addRecordToResponse during the xref load, so the response
        // always echoes the requested key on this path.
        getResponse.setRecordKey(getRequest.getRecordKey());
        perfLog.debugTotalTime();
    }

    /**
     * Turns one preview result into a package record. It reports a HUB_STATE_IND of 2 as 0 and
     * copies the result's lock flag onto the response.
     */
    private void handleBVTResult(BvtResult result) throws SipException {
        Record record = new Record();
        record.setQuanotroObjectUid(getRequest.getQuanotroObjectUid());
        buildRecordResponse(record, result);
        // a HUB_STATE_IND of 2 is reported as 0
        Field hsiField = record.getField("HUB_STATE_IND");
        if (hsiField != null) {
            if (hsiField.getBigIntegerValue() != null && (hsiField.getBigIntegerValue().intValue() == 2)) {
                hsiField.setBigIntegerValue(new BigInteger("0"));
            }
        }
        getResponse.addRecord(record);
        getResponse.setLockedByInteractionId(result.isLockedByInterationId());
    }

    /**
     * Builds a preview executable for the requested base-object rowid. The max HSI passed in is
     * what separates the first attempt from the retry.
     */
    private ExecutionObjectPreviewBvt preparePreviewBvtExecutable(DataAccessManager dataAccessManager, int maxHSI)
            throws DataAccessException {
        ExecutionObjectPreviewBvt previewBvt = (ExecutionObjectPreviewBvt) dataAccessManager
                .createExecutionObject(ExecutionObjectType.PREVIEW_BVT);
        previewBvt.setRowIdTable(table().baseObject().getPrimaryKey());
        previewBvt.setTargetId(table().rowid(getRequest.getRecordKey()));
        previewBvt.setUserName(getUsername());
        if (request.getInteractionId() != null){
            // Long.valueOf throws NumberFormatException if the interaction id is not numeric.
            previewBvt.setInteractionId(Long.valueOf(request.getInteractionId()));
        }
        previewBvt.setMaxHsi(maxHSI);
        // An empty filter is left unset, so the preview runs without a filter clause.
        if (!com.quanotro.common.util.StringUtil.isEmpty(getRequest.getDataFilter())) {
            previewBvt.setFilterClause(getRequest.getDataFilter());
        }
        previewBvt.setWinningCellOverride(null);

        if (getRequest.getEffectiveDate() != null) {
            // The effective date is truncated by VersioningUtil before use; the history date is
            // passed as a full Timestamp.
            previewBvt.setEffectiveDate(VersioningUtil.truncateEffectiveTimestamp(getRequest.getEffectiveDate()));
        }
        if (getRequest.getHistoryDate() != null) {
            previewBvt.setHistoryDate(new Timestamp(getRequest.getHistoryDate().getTime()));
        }
        return previewBvt;
    }

    /**
     * Returns the same shared formatter on every call.
     */
    protected SimpleDateFormat getDateFormatter() {
        return previewBvtDateFormat;
    }

    /**
     * Standard path. It loads the package row first and only continues to the other record types
     * when that row exists.
     */
    private void processMrmGet(DataAccessManager dataAccessManager) throws DataAccessException, ReposException {
        // custom packages skip the trust stage
        if (!table().isCustomPackage()) {
            // Must run before any load, because populateRecord decides from these lists which
            // fields become TrustEnabledField.
            initTrustedColumns();
        }
        int numReturningRecords = 0;
        int numPackageRecords = 0;
        RecordTypes recordTypes = getRequest.getRecordTypes();

        perfLog.start();

        // The package row is always queried. When it is not requested, addToResponse is false, so
        // it is only counted; for example, a request for xrefs only still stops when the count is
        // 0.
        if (recordTypes.isPackageType()) {
            numPackageRecords = loadDataObjects(dataAccessManager, QuanotroObjectType.PACKAGE, true, false, true, null);
            numReturningRecords += numPackageRecords;
        } else {
            numPackageRecords = loadDataObjects(dataAccessManager, QuanotroObjectType.PACKAGE, true, false, false, null);
        }
        perfLog.debugLapTime("Data");

        // No package row means the record does not exist or the filter excluded it, so xrefs,
        // history, raw data, trust and lineage are all skipped.
        if (numPackageRecords == 0) {
            getResponse.setMessage("The GET was executed successfully - retrieved 0 records");
            return;
        }

        perfLog.start();
        if (recordTypes.isXrefType() || recordTypes.isPendingXrefType() || recordTypes.isDeletedXrefType()) {
            ArrayList<HubStateIndicator> xrefStates = new ArrayList<HubStateIndicator>();
            // The state list stays empty when the base object has no state management; the list is
            // still passed, never null.
            if (table().baseObject().isStateManagementEnabled()) {
                if (recordTypes.isXrefType()) {
                    xrefStates.add(HubStateIndicator.ACTIVE);
                }
                if (recordTypes.isPendingXrefType()) {
                    xrefStates.add(HubStateIndicator.PENDING);
                }
                if (recordTypes.isDeletedXrefType()) {
                    xrefStates.add(HubStateIndicator.DELETED);
                }
            }
            numReturningRecords += loadDataObjects(dataAccessManager, QuanotroObjectType.XREF, false, true, true, xrefStates);
        }

        if (recordTypes.isXrefHistoryType()) {
            numReturningRecords += loadDataObjects(dataAccessManager, QuanotroObjectType.XREF_HISTORY, false, true, true, null);
        }

        if (recordTypes.isHistoryType()) {
            // History rows use no xref criteria; queryXref is false, unlike the xref and
            // xref-history loads.
            numReturningRecords += loadDataObjects(dataAccessManager, QuanotroObjectType.HISTORY, false, false, true, null);
        }

        if (recordTypes.isRawType()) {
            numReturningRecords += loadRawData(dataAccessManager);
        }
        perfLog.debugLapTime("Content Metadata");
        perfLog.start();

        // Trust runs after every load, because it fills in records that are already in
        // recordsByRowidXref and packageRecord.
        if (!checkIfTrustIsNotNeeded()) {
            getRecordTrustScores();
        }
        perfLog.debugLapTime("Trust");

        // load last update info (and possibly last xref trust values)
        perfLog.start();
        // Lineage runs last; it marks survivor fields on xref records that populateRecord created
        // with survivor set to false.
        getDataLineage(dataAccessManager);
        perfLog.debugLapTime("Lineage");

        getResponse.setMessage("The GET was executed successfully - retrieved " + numReturningRecords + " records");
    }

    /**
     * Finds records for the pkey query and, if requested, adds them to the Get response.
     *
     * @return the number of records loaded
     */
    private int loadDataObjects(DataAccessManager dataAccessManager, QuanotroObjectType dataType, boolean queryPackage, boolean queryXref,
            boolean addToResponse, ArrayList<HubStateIndicator> xrefStates) throws DataAccessException, ReposException {
       // Convenience overload: BackfillUtil.isBackfillNeeded decides whether backfill is checked,
       // and bvtMissed is always false.
       return loadDataObjects(dataAccessManager, dataType, queryPackage, queryXref, addToResponse, xrefStates, BackfillUtil.isBackfillNeeded(connectionData), false);
    }
    
    /**
     * Runs the query built for dataType and returns the number of rows it found. Package rows may
     * trigger backfill and a single reload, and rows are added to the response only when
     * addToResponse is set.
     */
    private int loadDataObjects(DataAccessManager dataAccessManager, QuanotroObjectType dataType, boolean queryPackage, boolean queryXref,
            boolean addToResponse, ArrayList<HubStateIndicator> xrefStates, boolean checkBackfill, boolean bvtMissed) throws DataAccessException, ReposException {

        QueryCriteria query = buildQuery(dataType, queryPackage, queryXref, xrefStates);
        if (!(query instanceof QueryCriteriaBoundParameters)) {  // bound-parameter queries are not range limited
          // Queries that do not bind parameters are limited to rows 1 through the search limit.
          query.setRecordRange(1, getSearchLimit());
        }
        List<ObjectDataObject> dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, query);

        int size = 0;
        int numRecordsLoaded = 0;
        // Null and empty results both count as 0, and nothing is added.
        if (dataObjectList == null || dataObjectList.size() == 0) {
            return numRecordsLoaded;
        }

        size = dataObjectList.size();
        numRecordsLoaded += size;
        ObjectDataObject dataObject = null;
        boolean reload = false;
        // Backfill is checked only for package queries on an ultimate base object. Each row
        // schedules its own backfill, and reload becomes true if any row needed one.
        if (queryPackage && checkBackfill && table().isUltimateBaseObject()) {
            for (int i = 0; i < size; i++) {
                dataObject = dataObjectList.get(i);
                if (table().isBaseObject()) {
                    reload |= backfillUtil.executeBackfillFromBoRecord(table().baseObject().getPhysicalName(), table().baseObject()
                            .getPrimaryKey(), dataObject);
                } else {
                    // Falls back to ROWID_OBJECT if the primary-key lookup fails; validateRequest
                    // has already checked the table.
                    String primaryKeyColumn = ROWID_OBJECT;
                    try {
                        primaryKeyColumn = table().primaryKeyColumn(true);
                    } catch (SipException e) {
                        // already validated, ignore this exception.
                    }
                    String rowid = (String) dataObject.getColumnObject(primaryKeyColumn);
                    reload |= backfillUtil.executeBackfillFromBo(table().baseObject().getPhysicalName(), table().baseObject()
                            .getPrimaryKey(), rowid);
                }
            }
            // All scheduled backfills start together after the loop, before any row is added to
            // the response.
            backfillUtil.startBackfill();
            //backfill does not update all records in package, so if needed we will reload 
        }
        if (addToResponse) {
        if(reload){
            // The reload passes checkBackfill false, so at most one reload happens. The rows it
            // adds replace the stale rows, but this call still returns the count of the first
            // query.
            loadDataObjects(dataAccessManager, dataType, queryPackage, queryXref, addToResponse, xrefStates, false, bvtMissed);
        } else {
            for (int i = 0; i < size; i++) {
                dataObject = dataObjectList.get(i);
                if (dataType.equals(QuanotroObjectType.PACKAGE)) {
                    addPackageRecordToResponse(dataObject);
                } else {
                    addRecordToResponse(dataObject, dataType, table().baseObject().getPhysicalName(), bvtMissed);
                }
            }
        }}

        return numRecordsLoaded;
    }

    /**
     * Adds raw rows from each staging table of the base object that has a mapping and, when
     * systems were named, belongs to one of them. It returns the number of rows added.
     */
    private int loadRawData(DataAccessManager dataAccessManager) throws DataAccessException, ReposException {
        int numRecordsAdded = 0;
        MappingAdapter mappingAdapter = new MappingAdapter();
        List<ReposStagingTable> stagingTables = ReposStagingTable.getStagingTablesForParent(getConnectionData(), table()
                .baseObject());
        for (ReposStagingTable stagingTable : stagingTables) {
            if (systemIds != null) {
                // filter the request by providing system names in the GET message.
                if (!systemIds.contains(stagingTable.getSourceSystem().getPrimaryKey())) {
                    continue;
                }
            }
            Mapping mapping = mappingAdapter.getMappingForStagingTable(getConnectionData(), stagingTable.getPrimaryKey());
            if (mapping == null) {
                continue;
            }
            // A matching staging table that keeps no raw data makes the whole request fail; it is
            // not skipped quietly.
            if (stagingTable.getRawDataRetentionUnit() == RawDataRetentionUnit.NONE) {
                throw new SipRuntimeException("SIP-14220", new Object[] { stagingTable.getSourceSystem().getName(),
                        stagingTable.getPhysicalName() }, null, null);
            }
            QueryCriteria queryCriteria = new QueryCriteriaRawDataByRowid(stagingTable.getPhysicalName()
                    + TableType.RAW.getTableSuffix(), table().baseObject().getPhysicalName(), getRowid());
            // The limit applies to each staging table, so the total can exceed it; two tables with
            // a limit of 100 can return up to 200 rows.
            queryCriteria.setRecordRange(1, getSearchLimit());
            List<ObjectDataObject> dataObjectList = dataAccessManager.loadDataObjects(DataObjectType.OBJECT, queryCriteria);

            int size = 0;
            if (dataObjectList != null && dataObjectList.size() != 0) {

                size = dataObjectList.size();
                ObjectDataObject dataObject = null;

                for (int i = 0; i < size; i++) {
                    dataObject = dataObjectList.get(i);
                    addRecordToResponse(dataObject, QuanotroObjectType.RAW, stagingTable.getPhysicalName(), false);
                    numRecordsAdded++;
                }
            }
        }

        return numRecordsAdded;
    }

    /**
     * Adds a package row and sets the response key. If several package rows are added,
     * packageRecord and the key refer to the last one.
     */
    private void addPackageRecordToResponse(ObjectDataObject data) throws DataAccessException {
        if (data == null) {
            return;
        }
        Record record = new Record();
        packageRecord = record;
        populateRecord(data, record, QuanotroObjectType.PACKAGE);

        record.setQuanotroObjectUid(getRequest.getQuanotroObjectUid());
        getResponse.addRecord(record);
        String rowid = data.getPrimaryKey();
        // The object's own key is used only when its key column is ROWID_OBJECT; otherwise the
        // rowid is read from the package primary-key column.
        if (rowid == null || !ROWID_OBJECT.equals(data.getPrimaryKeyColumn())) {
            String primaryKeyColumn = ROWID_OBJECT;
            try {
                primaryKeyColumn = table().primaryKeyColumn(true);
            } catch (SipException e) {
                // already validated, ignore this exception.
            }
            rowid = (String) data.getColumnObject(primaryKeyColumn);
        }
        RecordKey recordKey = null;
        // If no rowid can be found, the response keeps the key from the request.
        if (rowid != null) {
            recordKey = new RecordKey();
            recordKey.setRowid(rowid);
        } else {
            recordKey = getRequest.getRecordKey();

        }
        getResponse.setRecordKey(recordKey);
    }

    /**
     * Adds an xref, history or raw row, with a uid made from the object type and the given table
     * name.
     */
    private void addRecordToResponse(ObjectDataObject data, QuanotroObjectType objectType, String objectName, boolean bvtMissed)
            throws DataAccessException, ReposException {
        if (data == null) {
            return;
        }
        
        Record record = new Record();

        record.setQuanotroObjectUid(objectType.makeUid(objectName));

        String recordId = populateRecord(data, record, objectType);
        // Only xrefs are kept for trust and lineage; a row without a ROWID_XREF column is stored
        // under a null key.
        if (objectType.equals(QuanotroObjectType.XREF)) {
            recordsByRowidXref.put(recordId, record);
        }
        // When bvtMissed is set, the aggregate period dates come from this row. The response then
        // gets a copy named with package column names, built only from columns whose ultimate
        // parent belongs to the base object; the original record stays in recordsByRowidXref.
        if(bvtMissed){
            getResponse.setAggregatePeriodEndDate(record.getField(PERIOD_END_DATE).getDateValue());
            getResponse.setAggregatePeriodStartDate(record.getField(PERIOD_START_DATE).getDateValue());
            //In case backfill missed the data
            //expose it with correct package field names instead of base object field names
            Record bvtRecord = new Record();
            bvtRecord.setQuanotroObjectUid(record.getQuanotroObjectUid());
            for (ReposColumn pkgCol : table().columns()) {
                ReposColumn parentCol = getUltimateParentColumn(pkgCol);
                if (parentCol.getOwningTable().equals(table().baseObject())) {
                    String parentColName = parentCol.getPhysicalName();
                    Field xrefField = record.getField(parentColName);
                    if (xrefField != null) {
                        bvtRecord.setField(new Field(pkgCol.getPhysicalName(), xrefField.getValue()));
                    }
                }
            }
            getResponse.addRecord(bvtRecord);
        } else {
            getResponse.addRecord(record);
        }
        // Each added row resets the response key to its own primary key, so the last row loaded
        // decides it unless a later step overrides it.
        RecordKey recordKey = new RecordKey();
        recordKey.setRowid(data.getPrimaryKey());
        getResponse.setRecordKey(recordKey);
    }

    /**
     * Copies every column of the row into fields of dr, in column order using 1-based indexes, and
     * returns the ROWID_XREF value if the row has one.
     */
    private String populateRecord(ObjectDataObject data, Record dr, QuanotroObjectType dataType) throws DataAccessException {
        String recordId = null;
        // Package rows are matched against package column names and all other rows against
        // base-object column names, because the two lists can name the same column differently.
        List<ReposColumn> trustedColumns = dataType.equals(QuanotroObjectType.PACKAGE) ? trustedPkgColumns : trustedBOColumns;
        for (int i = 1; i <= data.getNumOfColumns(); i++) {

            String columnName = data.getColumnName(i);
            if (columnName.equals(ROWID_XREF)) {
                recordId = data.getColumnObject(i).toString();
            }
            // ROW_NUM is dropped only when it is the last column; a ROW_NUM column in any other
            // position is kept.
            if (i == data.getNumOfColumns() && columnName.equals(ROW_NUM)) {
                continue;
            }
            
            Field df = null;
            
            // Trust fields are made only for package and xref rows, and lineage fields only for
            // xref rows; every other row gets plain fields.
            boolean gettingTrust = getRequest.isReturnTrustScores()
                    && (dataType.equals(QuanotroObjectType.PACKAGE) || dataType.equals(QuanotroObjectType.XREF));
            boolean gettingLineage = getRequest.isReturnLineage() && dataType.equals(QuanotroObjectType.XREF);
            if (gettingTrust || gettingLineage) {
                boolean columnTrusted = false;
                for (ReposColumn column : trustedColumns) {
                    if (column.getPhysicalName().equals(columnName)) {
                        columnTrusted = true;
                        break;
                    }
                }
                // Only trusted columns get a TrustEnabledField; later code casts these fields to
                // that type. With lineage on, survivor starts as false until getDataLineage marks
                // the winners.
                df = columnTrusted ? new TrustEnabledField() : new Field();
                if (columnTrusted && gettingLineage) {
                    ((TrustEnabledField) df).setSurvivor(Boolean.FALSE);
                }
            } else {
                df = new Field();
            }
            df.setName(columnName);
            // A value is typed with the column's data type only when the column is found in the
            // requested table; otherwise the raw object is stored.
            if(table().table() != null) {
                ReposColumn column = table().table().getColumnByPhysicalName(data.getColumnName(i));
                if(column != null) {
                    df.setValue(data.getColumnObject(i), column.getDataType().toString());
                } else {
                    df.setValue(data.getColumnObject(i));
                }
            } else {
                df.setValue(data.getColumnObject(i));
            }
            dr.setField(df);
        }
        return recordId;
    }

    /**
     * The rowid of the requested record, taken from the table context.
     */
    private String getRowid() {
        return table().rowid();
    }

    /**
     * Appended to the xref select list unless already there. ORIG_ROWID_OBJECT and the period
     * dates go with each xref row.
     */
    public static final String[] XREF_EXTRA_COLUMNS = { ROWID_XREF, PKEY_SRC_OBJECT, LAST_UPDATE_DATE, SRC_LUD, PERIOD_START_DATE,
            PERIOD_END_DATE, ORIG_ROWID_OBJECT };

    public static final String[] HISTORY_EXTRA_COLUMNS = { HIST_CREATE_DATE };

    public static final String[] XREF_HISTORY_EXTRA_COLUMNS = { HIST_CREATE_DATE, PKEY_SRC_OBJECT, PERIOD_START_DATE,
            PERIOD_END_DATE, ORIG_ROWID_OBJECT };

    /**
     * Package queries use QueryCriteriaGet with a bound key. Xref, history and xref-history
     * queries select package-like columns from the base object's table with the matching suffix
     * and use QueryCriteriaGetWithFilter.
     */
    protected QueryCriteria buildQuery(QuanotroObjectType queryDataType, boolean queryPackage, boolean queryXref,
            ArrayList<HubStateIndicator> xrefStates) {
        try {
            String qryKeyColumn = table().primaryKeyColumn(queryPackage);
            // The same padded rowid is used by every query type, both as a bound value and as a
            // filter value.
            String qryKey = StringUtil.pad(getRowid(), 14);

            if (queryPackage) {
                List<String> allowedColumnList = getAllowedPackageColumnsList(table().table(), table().isCustomPackage());
                // If every package column is denied, nothing could be selected, so the request
                // fails instead of returning empty rows.
                if (allowedColumnList.size() == 0) {
                    throw new SipRuntimeException("SIP-18026", getRequest.getQuanotroObjectUid(), null, null);
                }

                return new QueryCriteriaGet(table().table().getPhysicalName(), qryKeyColumn, qryKey, allowedColumnList,
                        getRequest.getDataFilter());
            }

            // The history indicator decides whether history, xref history, and xrefs as of a past
            // date can be queried at all.
            boolean historyEnabled = BooleanUtil.isTrue(table().baseObject().getMetaData().getHistoryIndicator().intValue());

            String parentTableName = table().baseObject().getPhysicalName();
            String tableNameSuffix = "";
            String[] extraColumns = new String[0];
            if (queryDataType.equals(QuanotroObjectType.XREF)) {
                // A history date in the past reads the xref history table; a null or future
                // history date reads the current xref table with the xref extra columns.
                if (getRequest.getHistoryDate() != null && getRequest.getHistoryDate().before(new java.util.Date())) {
                    if (!historyEnabled) {
                        throw new SipRuntimeException("SIP-14131", table().table().getPhysicalName(), null, null);
                    }
                    tableNameSuffix = TableType.XREF_HISTORY.getTableSuffix();
                    extraColumns = XREF_HISTORY_EXTRA_COLUMNS;
                } else {
                    tableNameSuffix = TableType.XREF.getTableSuffix();
                    extraColumns = XREF_EXTRA_COLUMNS;
                }
            } else if (queryDataType.equals(QuanotroObjectType.HISTORY)) {
                if (!historyEnabled) {
                    throw new SipRuntimeException("SIP-14131", table().table().getPhysicalName(), null, null);
                }
                tableNameSuffix = TableType.HISTORY.getTableSuffix();
                extraColumns = HISTORY_EXTRA_COLUMNS;
            } else if (queryDataType.equals(QuanotroObjectType.XREF_HISTORY)) {
                if (!historyEnabled) {
                    throw new SipRuntimeException("SIP-14131", table().table().getPhysicalName(), null, null);
                }
                tableNameSuffix = TableType.XREF_HISTORY.getTableSuffix();
                extraColumns = XREF_HISTORY_EXTRA_COLUMNS;
            }

            // For example, a base object plus the xref suffix gives the xref table or view name.
            String targetTableOrViewName = parentTableName + tableNameSuffix;

            ReposTable queryTable = ReposTable.getTableByName(getConnectionData(), targetTableOrViewName);

            // The base-object columns behind each package column, selected from queryTable, so
            // these rows line up with the package layout.
            Column[] pkgColumns = table().buildPackageSimulatingSelectList(queryTable);
            List<String> queryColumns = new ArrayList<String>();

            MrmRepository repos = MetaDataUtils.getMrmRepository(connectionData);
            MrmTable mrmTable = repos.findTableByName(parentTableName);
            Map<String, ForeignKey> foreignKeysByColumnName = MetaDataUtils.loadParentBOForeignKeys(repos, mrmTable);

            for (int i = 0; i < pkgColumns.length; i++) {
                String columnName = ((SimpleColumn) pkgColumns[i]).getColumnName();
                // Authorization uses the ultimate parent column uid. A column is selected when
                // there is no decision or the decision allows it.
                String columnUid = getUltimateParentColumnUid(columnName, table().table(), connectionData);
                
                AuthorizationDecision decision = getOptionalAccessDecision(columnUid);
                if (decision != null && decision.isAllowed() || decision == null) {
                    queryColumns.add(columnName);

                    // For xref and xref-history queries, each foreign-key column also brings its
                    // "S_" companion column.
                    if (foreignKeysByColumnName != null && (queryDataType.equals(QuanotroObjectType.XREF)|| queryDataType.equals(QuanotroObjectType.XREF_HISTORY))) {
                        if (foreignKeysByColumnName.containsKey(columnName)) {
                            queryColumns.add("S_" + columnName);
                        }
                    }
                }
            }

            // Extra columns are added only when missing, so the select list never repeats one.
            for (int i = 0; i < extraColumns.length; i++) {
                if (!queryColumns.contains(extraColumns[i])) {
                    queryColumns.add(extraColumns[i]);
                }
            }

            // The effective date is truncated; the system names, xref states and data filter are
            // passed on unchanged.
            return new QueryCriteriaGetWithFilter(targetTableOrViewName, queryColumns, qryKeyColumn, qryKey, getRequest.getSystemNames(),
                    queryXref, xrefStates, getRequest.getDataFilter(), VersioningUtil.truncateEffectiveDate(getRequest.getEffectiveDate()), getRequest.getHistoryDate(), false);
        } catch (SipException e) {
            // Checked repository errors while building a query are rethrown as SIP-14120 with the
            // object uid.
            throw new SipRuntimeException("SIP-14120", getRequest.getQuanotroObjectUid(), null, e);
        }
    }

    /**
     * For each package column, walks parent columns up until the owner is no longer a package. The
     * pair is kept only when that owner is the requested base object and the parent column is
     * trust enabled.
     */
    private void initTrustedColumns() throws ReposException {
        for (ReposColumn pkgColumn : table().columns()) { // for each package column
            try {
                ReposColumn parentColumn;
                ReposTable owningTable = pkgColumn.getOwningTable();
                if (owningTable instanceof ReposPackage) { // get the most parent column and table
                    parentColumn = pkgColumn.getParentColumn();
                    owningTable = parentColumn.getOwningTable();
                    while (owningTable != null && owningTable instanceof ReposPackage) {
                        parentColumn = parentColumn.getParentColumn();
                        if (parentColumn != null) {
                            owningTable = parentColumn.getOwningTable();
                        }
                    }
                } else {
                    parentColumn = pkgColumn;
                }
                if (owningTable == null || !owningTable.equals(table().baseObject()) || !parentColumn.isTrustEnabled()) {
                    continue;
                }
                trustedPkgColumns.add(pkgColumn);
                trustedBOColumns.add(parentColumn);
            } catch (ReposException e) {
                // Only error SIP-10315 is ignored, and only for that column; any other repository
                // error stops the whole load.
                if (!e.getErrorCode().equals("SIP-10315")) {
                    throw e;
                }
            }
        }
    }

    /**
     * Returns false only when trust scores were requested, the base object and at least one column
     * are trust enabled, and the package or xref record type is requested.
     */
    private boolean checkIfTrustIsNotNeeded() {
        if (getRequest.isReturnTrustScores() && table().baseObject().isTrustEnabled() && trustedBOColumns.size() != 0) {
            if (!getRequest.getRecordTypes().isPackageType() && !getRequest.getRecordTypes().isXrefType()) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Computes trust for the package record and every collected xref with one controller, which is
     * closed in finally whether or not scoring succeeds.
     */
    private void getRecordTrustScores() throws DataAccessException, ReposException {
        ReposTable reposTable = table().table();
        // For a package, the controller works on the ultimate parent base object rather than the
        // package table.
        if (TableType.PACKAGE.equals(reposTable.getType())) {
            reposTable = getUltimateParentTable((ReposPackage) reposTable);
        }
        GetTrustScoreController ctrl = null;
        try {
            ctrl = new GetTrustScoreController(connectionData, reposTable.getPhysicalName(), getRowid());

            if (getRequest.getRecordTypes().isPackageType()) {
                // A null xref rowid asks for base-object scores, which go on the package record.
                getRecordTrustScores(null, packageRecord, ctrl);
            }
            
            for (String rowidXref: recordsByRowidXref.keySet()) {
                Record record = recordsByRowidXref.get(rowidXref);
                getRecordTrustScores(rowidXref, record, ctrl);
            }
        } catch (SQLException e) {
            log.error("Trust score calculation error", e);
            // SQL failures are logged and rethrown as DataAccessException, keeping only the
            // message.
            throw new DataAccessException(e.getMessage());
        } finally {
            if (ctrl != null) {
                ctrl.close();
            }
        }
    }
    
    /**
     * Writes one score per trusted column onto record: xref scores for xref rows, base-object
     * scores when rowidXref is null.
     */
    private void getRecordTrustScores(String rowidXref, Record record, GetTrustScoreController ctrl) throws DataAccessException, ReposException{
        AllTrustScoresContainer trustScoresContainer = GetTrustScore.getAllTrustScore(rowidXref, trustedBOColumns, ctrl);

        for (int i = 0; i < trustScoresContainer.size(); i++) {
            AllTrustScoresContainer.TrustScoresDataHolder trustScoresDataHolder = trustScoresContainer.get(i);
            ReposColumn column = trustScoresDataHolder.getReposColumn();
            // Fields are found by the base-object column's physical name; the cast relies on
            // populateRecord having made every trusted field a TrustEnabledField.
            TrustEnabledField field = (TrustEnabledField) record.getField(column.getPhysicalName());
            Double trustScore = (rowidXref != null)?  trustScoresDataHolder.getXrefTrustScore(): trustScoresDataHolder.getBoTrustScore();
            // A missing field or a negative score leaves that field without a trust score.
            if (field == null || !(trustScore >= 0.0)) {
                continue;
            }
            field.setTrustScore(trustScore.floatValue());
        }
    }
    /**
     * Does nothing unless lineage was requested. It reports the last updating xref and, when xrefs
     * are returned for a trust-enabled base object, marks each surviving xref field.
     */
    private void getDataLineage(DataAccessManager dataAccessManager) throws DataAccessException {
        if (!getRequest.isReturnLineage()) {
            return;
        }
        // load last updated xref lineage data
        QueryCriteria query = new QueryCriteriaLastXref(table().baseObject().getPhysicalName(), getRowid());
        ObjectDataObject dataObject = dataAccessManager.loadDataObject(DataObjectType.OBJECT, query);
        // Without a last-update row, the last update date and xref key are simply not set.
        if (dataObject != null) {
            getResponse.setLastUpdateDate((Date) dataObject.getColumnObject(LAST_UPDATE_DATE));
            XrefKey xrefKey = new XrefKey();
            xrefKey.setSourceKey(dataObject.getColumnObject(PKEY_SRC_OBJECT).toString());
            xrefKey.setSystemName(dataObject.getColumnObject(SYSTEM_NAME).toString());
            getResponse.setLastUpdatingXref(xrefKey);
        }

        if (table().baseObject().isTrustEnabled() && getRequest.getRecordTypes().isXrefType()) {
            // for each trust enabled column, mark the surviving xref field and its trust setting
            query = new QueryCriteriaGetControlInfo(table().baseObject(), trustedBOColumns, getRowid());
            dataObject = dataAccessManager.loadDataObject(DataObjectType.OBJECT, query);
            if (dataObject == null) {
                // Control info must exist when trust is enabled and xrefs are requested; a missing
                // row fails the request.
                throw new SipRuntimeException("SIP-14256", GET_REQUEST, null, null);
            }

            for (int i = 0; i < trustedBOColumns.size(); i++) {
                ReposColumn column = trustedBOColumns.get(i);
                String columnName = column.getPhysicalName();
                // get the dynamic column data
                Object rowidXref = dataObject.getColumnObject(columnName + "_SRX");
                // Converted to text so it matches the string keys of recordsByRowidXref; a winner
                // that was not loaded, for example because of a system filter, is skipped.
                rowidXref = rowidXref == null ? null : rowidXref.toString();
                Record record = recordsByRowidXref.get(rowidXref);
                if (record != null) {
                    TrustEnabledField field = (TrustEnabledField)record.getField(columnName);
                    if (field != null) {
                        field.setSurvivor(true);
                        Object ots = dataObject.getColumnObject(columnName + "_OTS");
                        if (ots != null) {
                            field.setTrustSetting(TrustSetting.createFromEncodedString(ots.toString()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Package row query: it selects the allowed columns from one table, compares the key column to
     * one bound value, and appends the optional data filter after that condition.
     */
    public class QueryCriteriaGet
        extends QueryCriteriaAdapter
        implements QueryCriteriaBuilderForDatabase, QueryCriteriaBoundParameters {

        private String tableName;

        private String columnName;

        private String columnValue;

        private List<String> columnList;

        private String dataFilter;

        public QueryCriteriaGet(String tableName, String columnName, String columnValue, List<String> columnList,
                String dataFilter) {
            this.tableName = tableName;
            this.columnName = columnName;
            this.columnValue = columnValue;
            this.columnList = columnList;
            this.dataFilter = dataFilter;
        }

        public void constructQuery(SelectStatementBuilder selectStatementToModify) {
            // With no columns given, nothing is added to the select list here.
            if (columnList != null && columnList.size() > 0) {
                String[] columnNames = columnList.toArray(new String[] {});
                selectStatementToModify.addToSelectList(columnNames);
            }
            selectStatementToModify.addToFromList(tableName);
            // The where clause gets its single bound comparison before the filter text is
            // appended.
            constructQuery(selectStatementToModify.getWhereClause());
            if (dataFilter != null && dataFilter.length() > 0) {
                String sql = selectStatementToModify.getSqlStatement();
                // The filter is concatenated as-is after the key condition, so it must already
                // have passed the check in process.
                sql += " AND " + dataFilter;
                selectStatementToModify.setSqlStatement(sql);
            }
        }

        public void constructQuery(WhereClause whereClause) {
            // Exactly one placeholder is produced, which is why bindParameters binds only index 1.
            whereClause.addBoundComparison(new SimpleColumn(columnName), ComparisonOperator.EQUALS);
        }

        public void bindParameters(PreparedStatement ps) throws SQLException {
            // Binds the padded rowid built in buildQuery.
            ps.setString(1, columnValue);
        }
    }

}
