/*
 * Serves a read of the cross-reference rows behind one base-object record as of an effective date,
 * optionally from the history table as of a history date. process validates the request, builds a
 * filtered query over the xref or xref-history table, turns each row into a Record and computes
 * the aggregate period around the effective date. It then attaches trust scores to trust-enabled
 * fields and, unless other periods were asked for, marks survivor fields from a best-version
 * preview. The request, response, trusted-column list, record map and repository live in fields
 * filled in that order. initTrustedColumns must run before rows are loaded, because populateRecord
 * decides which fields are trust-enabled from trustedBOColumns.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.admin.BvtResult;
import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.DataObjectType;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPreviewBvt;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.access.ObjectDataObject;
import com.torsanor.cmx.server.datalayer.access.QueryCriteria;
import com.torsanor.cmx.server.datalayer.access.QueryCriteriaBoundParameters;
import com.torsanor.cmx.server.datalayer.access.queries.data.QueryCriteriaGetWithFilter;
import com.torsanor.cmx.server.datalayer.data.Data;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposPackage;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.BooleanUtil;
import com.torsanor.util.database.sql.Column;
import com.torsanor.util.database.sql.SimpleColumn;
import com.valmeto.mdm.api.ForeignKey;
import com.valmeto.mdm.boc.BaseObjectQueries;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.trust.BoTrustScoreCalculator;
import com.valmeto.mdm.trust.MrmXrefTrustSettingProvider;
import com.valmeto.mdm.trust.TrustScoreCalculator;
import com.valmeto.mdm.trust.TrustSettingsProvider;
import com.valmeto.mdm.trust.XrefTrustScoreCalculator;
import com.valmeto.mdm.util.MetaDataUtils;
import com.valmeto.mdm.versioning.VersioningUtil;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.StringUtil;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustEnabledField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.GetXrefForEffectiveDateRequest;
import com.quanotro.sif.message.mrm.GetXrefForEffectiveDateResponse;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * All result state lives in instance fields that are only ever added to and never cleared, so
 * reusing an instance would carry records, trusted columns and survivor flags over from an earlier
 * request.
 */
public class GetXrefForEffectiveDateProcessor
        extends BvtProcessorAdaptor {
    private static final Logger LOG = Logger.getLogger(GetXrefForEffectiveDateProcessor.class);
    /**
     * Timed twice per request: process starts it for validation and total time, and processMrmGet
     * restarts it before loading.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetXrefForEffectiveDate");
    protected static final String ROWID_XREF = "ROWID_XREF";
    protected static final String PKEY_SRC_OBJECT = "PKEY_SRC_OBJECT";
    protected static final String HIST_CREATE_DATE = "HIST_CREATE_DATE";
    protected static final String LAST_UPDATE_DATE = "LAST_UPDATE_DATE";
    protected static final String ROW_NUM = "ROW_NUM";
    protected static final String SRC_LUD = "SRC_LUD";
    protected static final String PERIOD_START_DATE = "PERIOD_START_DATE";
    protected static final String PERIOD_END_DATE = "PERIOD_END_DATE";
    protected static final String ORIG_ROWID_OBJECT = "ORIG_ROWID_OBJECT";
    /**
     * Set both in getRequestedResourceList and in process, so authorization and processing read
     * the same request.
     */
    private GetXrefForEffectiveDateRequest getXrefForEffectiveDateRequest;
    private GetXrefForEffectiveDateResponse getXrefForEffectiveDateResponse = new GetXrefForEffectiveDateResponse();
    /**
     * Filled only for records tagged XREF, keyed by their numeric ROWID_XREF. getTrustScores and
     * determineSurvivors work only through this map, so records tagged XREF_HISTORY get neither
     * trust scores nor survivor flags.
     */
    private Map<Integer, Record> recordsByRowidXref = new HashMap<>();
    /**
     * Appended to the select list when reading the current xref table, skipping any names the
     * package columns already supplied; ROWID_XREF must be among them because addRecordToResponse
     * parses it as the record key.
     */
    public static final String[] XREF_EXTRA_COLUMNS = {"ROWID_XREF", "PKEY_SRC_OBJECT", "LAST_UPDATE_DATE", "SRC_LUD",
            "PERIOD_START_DATE", "PERIOD_END_DATE", "ORIG_ROWID_OBJECT"};
    /**
     * Counterpart of XREF_EXTRA_COLUMNS used when the query targets the xref history table, with
     * HIST_CREATE_DATE in place of LAST_UPDATE_DATE and SRC_LUD.
     */
    public static final String[] XREF_HISTORY_EXTRA_COLUMNS = {"ROWID_XREF", "HIST_CREATE_DATE", "PKEY_SRC_OBJECT",
            "PERIOD_START_DATE", "PERIOD_END_DATE", "ORIG_ROWID_OBJECT"};
    /**
     * Base-object columns that are trust-enabled and reachable from the requested table's columns;
     * left empty for custom packages, which makes every field a plain Field and disables trust
     * scoring.
     */
    private List<ReposColumn> trustedBOColumns = new ArrayList<>();
    /**
     * Set in process only when a rowid is present; getRecordTrustScores and computeAgregatePeriod
     * depend on it being set first.
     */
    private MrmRepository repos;

    public PrivilegeType getPrivilegeType() {
        return PrivilegeType.READ;
    }

    protected boolean supportsRemotePackage() {
        return true;
    }

    /**
     * Stores the request, then adds one required resource: the base object's XREF uid, paired with
     * the base object's own uid, on top of whatever the parent class requires.
     */
    protected List<SecureResource> getRequestedResourceList(QuanotroRequest request) {
        this.getXrefForEffectiveDateRequest = (GetXrefForEffectiveDateRequest) request;

        List<SecureResource> resourceList = super.getRequestedResourceList(request);

        String baseObjectName = table().baseObject().getPhysicalName();
        String baseObjectUid = makeResourceUid(com.quanotro.sif.message.QuanotroObjectType.BASE_OBJECT.makeUid(baseObjectName));

        String uid = makeResourceUid(com.quanotro.sif.message.QuanotroObjectType.XREF.makeUid(baseObjectName));
        SecureResource resource = new SecureResource(uid, baseObjectUid);
        resourceList.add(resource);
        return resourceList;
    }

    /**
     * Package-column resources are optional; their decisions are read per column in buildQuery to
     * drop denied columns from the select list instead of failing the request.
     */
    protected List<SecureResource> getOptionalResourceList(QuanotroRequest request) {
        return getOptionalPackageColumnsResourceList(request);
    }

    /**
     * Flow: SQL-injection check on the data filter, validation, then loading only when the target
     * rowid is known. With no rowid, the response comes back with no records and no message. A
     * SipException from any step is rethrown unchecked with code SIP-14383 and the request as
     * context.
     */
    public QuanotroResponse process(QuanotroRequest request) {
        this.perfLog.start();

        this.getXrefForEffectiveDateRequest = (GetXrefForEffectiveDateRequest) request;
        detectSqlInjectionInFilterCriteria(this.getXrefForEffectiveDateRequest.getDataFilter(), false);
        try {
            validateRequest();
            this.perfLog.debugLapTime("Validation");
            if (getRowid() != null) {
                DataAccessManager dam = new DataAccessManager(getConnectionData());
                this.repos = MetaDataUtils.getMrmRepository(getConnectionData());
                // The date defaults to now only after validation, so a request without a date
                // skips the history and versioning check in validateRequestBo. The later steps
                // truncate this date and need it non-null.
                if (this.getXrefForEffectiveDateRequest.getEffectiveDate() == null) {
                    getXrefForEffectiveDateRequest.setEffectiveDate(new Date());
                }
                processMrmGet(dam);
            }
            this.perfLog.debugTotalTime();
            return this.getXrefForEffectiveDateResponse;
        } catch (SipException e) {
            throw new SipRuntimeException("SIP-14383", null, table(), e).appendContext(request);
        }
    }

    /**
     * Accepts packages on a base object, custom packages, and base objects; any other object type
     * is rejected. Requests asking for DELETED records are always refused.
     */
    private void validateRequest()
            throws SipException {
        if (table().isPackage()) {
            // A non-custom package whose parent table is not a base object is refused, with the
            // package name and parent type in the error.
            if (!table().isCustomPackage() && !table().parentTable().getType().equals(TableType.BASE_OBJECT)) {
                throw new SipRuntimeException("SIP-14140",
                        (Object) new String[]{table().parentPackage().getPhysicalName(),
                                table().parentTable().getType().toString()}, (Object) null);
            }
            if (table().isCustomPackage()) {
                validateRequestCustomPackage(
                        table().parentPackage());
            } else {
                // For a regular package, the check runs against the ultimate parent table and only
                // when that table is a base object.
                ReposTable o = table().packageObject().getUltimateParentTable(this.connectionData);
                if ((o instanceof ReposBaseObject)) {
                    validateRequestBo((ReposBaseObject) o);
                }
            }
        } else if (table().isBaseObject()) {
            ReposBaseObject bo = table().baseObject();
            validateRequestBo(bo);
        } else {
            throw SipRuntimeException.createNotExternalized(
                    "QuanotroObjectType not supported for this operation: " + this.getXrefForEffectiveDateRequest.getQuanotroObjectUid(), table(),
                            null);
        }
        if (this.getXrefForEffectiveDateRequest.getRecordStates().contains(HubStateIndicator.DELETED)) {
            throw new SipRuntimeException("SIP-40603");
        }
    }

    /**
     * An explicit effective date needs the base object to have both history and versioning
     * enabled; if either is off, SIP-14394 is thrown with the display name.
     */
    private void validateRequestBo(ReposBaseObject bo) {
        if ((this.getXrefForEffectiveDateRequest.getEffectiveDate() != null) && ((!bo.isHistoryEnabled()) || (!bo.isVersioningEnabled()))) {
            throw new SipRuntimeException("SIP-14394", (Object) new String[]{bo.getDisplayName()}, (Object) null);
        }
    }

    /**
     * A custom package is usable only if at least one of its columns is a primary key and the
     * request's record key carries a rowid.
     */
    private void validateRequestCustomPackage(ReposPackage pkg) {
        boolean hasPrimaryKey = false;
        for (ReposColumn column : pkg.getColumns()) {
            if (column.isPrimaryKey()) {
                hasPrimaryKey = true;
                break;
            }
        }
        if (!hasPrimaryKey) {
            throw new SipRuntimeException("SIP-14384", pkg.getPhysicalName(), null, null);
        }
        if (this.getXrefForEffectiveDateRequest.getRecordKey().getRowid() == null) {
            throw new SipRuntimeException("SIP-14385", null, table(), null);
        }
    }

    /**
     * Order matters: trusted columns first so populateRecord builds TrustEnabledField instances,
     * then loading fills recordsByRowidXref, then trust scores and survivors read that map. The
     * message reports how many rows the single xref query returned.
     */
    private void processMrmGet(DataAccessManager dam)
            throws DataAccessException, ReposException {
        int numReturningRecords = 0;
        this.perfLog.start();
        // Custom packages keep trustedBOColumns empty, so their records carry only plain fields
        // and getTrustScores returns early.
        if (!table().isCustomPackage()) {
            initTrustedColumns();
        }
        List<HubStateIndicator> xrefStates = new ArrayList<>();
        // For state-managed base objects the cross-references are filtered by state, always
        // including active ones plus pending or deleted ones as requested; otherwise all are loaded.
        if (this.table().baseObject().isStateManagementEnabled()) {
            xrefStates.add(HubStateIndicator.ACTIVE);
            if (this.getXrefForEffectiveDateRequest.getRecordStates().contains(HubStateIndicator.PENDING)) {
                xrefStates.add(HubStateIndicator.PENDING);
            }
            if (this.getXrefForEffectiveDateRequest.getRecordStates().contains(HubStateIndicator.DELETED)) {
                xrefStates.add(HubStateIndicator.DELETED);
            }
        }
        // The object type is XREF, the package flag is false and the xref flag is true; the empty
        // state list from a non-state-managed base object is passed through unchanged.
        numReturningRecords += loadDataObjects(dam, com.quanotro.sif.message.QuanotroObjectType.XREF, false, true, xrefStates);
        getTrustScores();

        // Survivor flags describe the single effective period, so they are skipped when the
        // request asks for other periods.
        if (!this.getXrefForEffectiveDateRequest.isOtherPeriods()) {
            determineSurvivors(dam);
        }
        this.getXrefForEffectiveDateResponse.setMessage(
                "The GetXrefForEffectiveDate was executed successfully - retrieved " + numReturningRecords + " records");
    }

    /**
     * Runs a best-version preview for the target rowid and marks a field as survivor when the
     * preview's lineage for that column, the columnName_SRX entry, equals the record's ROWID_XREF.
     * Example: lineage "1042" for FIRST_NAME marks FIRST_NAME on the record whose ROWID_XREF is
     * 1042; all other records keep the false flag that populateRecord set. Nothing happens unless
     * the base object is trust-enabled.
     */
    private void determineSurvivors(DataAccessManager dam)
            throws DataAccessException {
        if (table().baseObject().isTrustEnabled()) {
            ExecutionObjectPreviewBvt previewBvt = null;

            previewBvt = (ExecutionObjectPreviewBvt) dam.createExecutionObject(ExecutionObjectType.PREVIEW_BVT);

            previewBvt.setRowIdTable(table().baseObject().getPrimaryKey());
            previewBvt.setTargetId(getRowid());
            previewBvt.setUserName(getUsername());
            // A caller's data filter replaces the state filter and sets max HSI to 1. Otherwise,
            // ACTIVE plus PENDING gives "(HUB_STATE_IND=1 or HUB_STATE_IND=0)", only ACTIVE gives
            // "(HUB_STATE_IND=1)", and neither sets no filter clause.
            if (!com.quanotro.common.util.StringUtil.isEmpty(this.getXrefForEffectiveDateRequest.getDataFilter())) {
                previewBvt.setMaxHsi(1);
                previewBvt.setFilterClause(this.getXrefForEffectiveDateRequest.getDataFilter());
            } else {
                StringBuffer filterSQL = new StringBuffer();
                if (this.getXrefForEffectiveDateRequest.getRecordStates().contains(HubStateIndicator.ACTIVE)) {
                    filterSQL.append("HUB_STATE_IND=1");
                }
                if (this.getXrefForEffectiveDateRequest.getRecordStates().contains(HubStateIndicator.PENDING)) {
                    if (filterSQL.length() > 0) {
                        filterSQL.append(" or ");
                    }
                    filterSQL.append("HUB_STATE_IND=0");
                }
                if (filterSQL.length() > 0) {
                    previewBvt.setFilterClause("(" + filterSQL.toString() + ")");
                }
            }
            previewBvt.setWinningCellOverride(null);
            if (this.getXrefForEffectiveDateRequest.getEffectiveDate() != null) {
                // The effective date is truncated the same way computeAgregatePeriod truncates it,
                // so the preview and the aggregate period use the same instant.
                previewBvt.setEffectiveDate(VersioningUtil.truncateEffectiveTimestamp(this.getXrefForEffectiveDateRequest.getEffectiveDate()));
            }
            if (isHistoryDateValid()) {
                previewBvt.setHistoryDate(new Timestamp(this.getXrefForEffectiveDateRequest.getHistoryDate().getTime()));
            }
            BvtResult bvtResult = Data.getBvtPreview(this.connectionData, this.getXrefForEffectiveDateRequest, previewBvt);
            // A null preview result leaves every survivor flag false.
            if (bvtResult != null) {
                for (Record record : this.recordsByRowidXref.values()) {
                    for (ReposColumn column : this.trustedBOColumns) {
                        String columnName = column.getPhysicalName();

                        TrustEnabledField field = (TrustEnabledField) record.getField(columnName);

                        // Only fields present on the record and columns present in the preview's
                        // best-version map are compared; a column missing from either is skipped.
                        if ((field != null) && (bvtResult.getBvt().containsKey(columnName))) {
                            String rowidLineage = (String) bvtResult.getLineage().get(columnName + "_SRX");

                            // The comparison is between strings, so the numeric ROWID_XREF value
                            // is converted with toString before the equals check.
                            if ((!com.quanotro.common.util.StringUtil.isEmpty(rowidLineage)) && (rowidLineage.equals(record.getField("ROWID_XREF").getValue().toString()))) {
                                field.setSurvivor(true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * For each column of the requested table, follows parent columns up through package layers
     * until the owning table is no longer a package. The column reached is kept only if its owner
     * is this request's base object and it is trust-enabled. SIP-10315 repository errors skip just
     * that column; any other error aborts.
     */
    private void initTrustedColumns()
            throws ReposException {
        for (ReposColumn pkgColumn : table().columns()) {
            try {
                ReposTable owningTable = pkgColumn.getOwningTable();

                ReposColumn parentColumn;

                if ((owningTable instanceof ReposPackage)) {
                    parentColumn = pkgColumn.getParentColumn();
                    owningTable = parentColumn.getOwningTable();
                    while ((owningTable != null) && ((owningTable instanceof ReposPackage))) {
                        parentColumn = parentColumn.getParentColumn();
                        if (parentColumn != null) {
                            owningTable = parentColumn.getOwningTable();
                        }
                    }
                } else {
                    parentColumn = pkgColumn;
                }
                if ((owningTable != null) && (owningTable.equals(table().baseObject())) && (parentColumn.isTrustEnabled())) {
                    this.trustedBOColumns.add(parentColumn);
                }
            } catch (ReposException e) {
                if (!e.getErrorCode().equals("SIP-10315")) {
                    throw e;
                }
            }
        }
    }

    /**
     * Returns without work for base objects without trust or when no trusted column was found.
     * Otherwise it passes the trusted columns' primary keys as ids and scores every record in
     * recordsByRowidXref against the target rowid.
     */
    private void getTrustScores() throws DataAccessException, ReposException {
        if ((!table().baseObject().isTrustEnabled()) || (this.trustedBOColumns.size() == 0)) {
            return;
        }
        List<String> columnIdsToCalculateTrust = new ArrayList<>();
        for (ReposColumn column : this.trustedBOColumns) {
            columnIdsToCalculateTrust.add(column.getPrimaryKey());
        }
        String[] columnsIdsArray = columnIdsToCalculateTrust.toArray(new String[columnIdsToCalculateTrust.size()]);

        // The map key is the record's ROWID_XREF, passed on so the matching xref row can be
        // loaded.
        for (Integer rowidXref : this.recordsByRowidXref.keySet()) {
            Record record = this.recordsByRowidXref.get(rowidXref);
            getRecordTrustScores(columnsIdsArray, getRowid(), rowidXref, record);
        }
    }

    /**
     * Scores each trusted column for one record, using one calculation timestamp for the whole
     * record so all of its columns decay to the same instant. The connection is closed by
     * try-with-resources. The xref row is read once by ROWID_XREF, then each column is looked up
     * by id in the base-object metadata and scored by XrefTrustScoreCalculator. Records whose uid
     * is of PACKAGE type first get a base-object-level score. Any SQLException becomes a
     * DataAccessException.
     */
    private void getRecordTrustScores(String[] columnIds, String rowidObject, Integer rowidXref, Record record)
            throws DataAccessException, ReposException {
        Timestamp calculationDate = new Timestamp(Calendar.getInstance().getTimeInMillis());

        String baseObjectName = table().baseObject().getPhysicalName();
        String xrefTableName = baseObjectName + TableType.XREF.getTableSuffix();
        String historyXrefTableName = baseObjectName + TableType.XREF_HISTORY.getTableSuffix();
        MrmTable mrmTable = this.repos.findTableByName(baseObjectName);

        MrmTable xrefTable = this.repos.findTableByName(xrefTableName);
        try {
            XrefRow boXref;
            TrustSetting trustSettings;
            try (Connection conn = getConnectionData().getDatabaseConnection()) {
                Deala deala = new Deala(conn, this.repos);
                try {
                    boXref = deala.querySingle(null, XrefRow.class, xrefTableName, "ROWID_XREF=?", new Object[]{rowidXref});
                } catch (SQLException e) {
                    throw new DataAccessException(e, "");
                }
                for (int i = 0; i < columnIds.length; i++) {
                    MrmColumn mrmColumn = mrmTable.findColumnById(columnIds[i]);

                    trustSettings = null;
                    // Base-object-level scoring runs only for PACKAGE-type uids. The winning xref
                    // comes from the control row when one exists, else from the latest xref row,
                    // and the BoTrustScoreCalculator scores it.
                    if (com.quanotro.sif.message.QuanotroObjectType.PACKAGE.equals(com.quanotro.sif.message.QuanotroObjectType.getQuanotroObjectType(record.getQuanotroObjectUid()))) {
                        XrefRow pkgXref = null;

                        TrustSettingsProvider<XrefRow> provider = new MrmXrefTrustSettingProvider(this.repos, mrmColumn);

                        BoTrustScoreCalculator calculator = new BoTrustScoreCalculator(provider, mrmColumn);

                        BaseObjectRow rowBo;
                        try {
                            rowBo = BaseObjectQueries.findBaseObjectByRowid(null, deala, baseObjectName, rowidObject);

                            Row ctlRow = rowBo.getCtlRow();
                            String xrefRowid;
                            // With a control row, the winning cross-reference and any trust
                            // override come from the column's _SRX and _OTS cells; toString on a null
                            // _SRX cell would throw.
                            if (ctlRow != null) {
                                // Column FIRST_NAME reads FIRST_NAME_SRX for the winning xref
                                // rowid and FIRST_NAME_OTS for an encoded trust override; an empty
                                // or null override leaves trustSettings null so the calculator
                                // uses its provider's settings.
                                String srxColumnName = mrmColumn.getName() + "_SRX";

                                Object xrObject = ctlRow.get(srxColumnName);
                                xrefRowid = xrObject.toString();

                                String otsColumnName = mrmColumn.getName() + "_OTS";

                                Object otsObject = ctlRow.get(otsColumnName);

                                String otsValue = (otsObject != null) ? otsObject.toString() : null;

                                if ((otsValue != null) && (!otsValue.equals(""))) {
                                    trustSettings = TrustSetting.createFromEncodedString(otsValue);
                                }
                            } else {
                                Row row;
                                // Without a control row, the winner is the xref with the newest
                                // HIST_CREATE_DATE in the history table when history is enabled,
                                // otherwise the one with the newest SRC_LUD. Table names are
                                // formatted into the SQL and the rowid is bound as a parameter.
                                if (mrmTable.isHistoryEnabled()) {
                                    String sql = "select ROWID_XREF from %s x1 where x1.ROWID_OBJECT=? and x1.HIST_CREATE_DATE = (select max(x2.HIST_CREATE_DATE) from %s x2 where x2.ROWID_OBJECT = x1.ROWID_OBJECT)";
                                    sql = String.format(sql, new Object[]{historyXrefTableName, historyXrefTableName});
                                    row = deala.querySingleRow(null, sql, new Object[]{rowidObject});
                                } else {
                                    String sql = "select ROWID_XREF from %s x1 where x1.ROWID_OBJECT=? and x1.SRC_LUD = (select max(x2.SRC_LUD) from %s x2 where x2.ROWID_OBJECT = x1.ROWID_OBJECT)";
                                    sql = String.format(sql, new Object[]{xrefTableName, xrefTableName});
                                    row = deala.querySingleRow(null, sql, new Object[]{rowidObject});
                                }
                                xrefRowid = (String) row.get("ROWID_XREF");
                            }
                            pkgXref = rowBo.findXrefByRowid(xrefRowid);
                        } catch (SQLException e) {
                            throw new DataAccessException(e, "");
                        }
                        // If the chosen rowid matches no xref of the base object, the score stays
                        // 0.0 and is still written to the field.
                        double trustValue = 0.0D;
                        if (pkgXref != null) {
                            trustValue = calculator.calculateTrustValue(rowBo, pkgXref, calculationDate, trustSettings);
                        }
                        updateTrust(record, trustValue, mrmColumn);
                    }
                    // The xref-table column is found by the same name as the base-object column,
                    // so both calculators describe the same attribute.
                    MrmColumn xrefColumn = xrefTable.findColumnByName(mrmColumn.getName());

                    TrustSettingsProvider<XrefRow> provider = new MrmXrefTrustSettingProvider(this.repos, mrmColumn);

                    TrustScoreCalculator<XrefRow> calculator = new XrefTrustScoreCalculator(provider, mrmColumn, xrefColumn);

                    double trustValue = calculator.calculateTrustValue(boXref, calculationDate);
                    updateTrust(record, trustValue, mrmColumn);
                }
            }
        } catch (SQLException e) {
            throw new DataAccessException(e, "Error getting record trust score.");
        }
    }

    /**
     * Stores the score as a Float on the record's field with the column's name. A record without
     * that field, for example because the column was left out of the select list, is only logged.
     */
    private void updateTrust(Record record, double trustValue, MrmColumn mrmColumn) {
        TrustEnabledField field = (TrustEnabledField) record.getField(mrmColumn.getName());
        if (field != null) {
            field.setTrustScore(new Float(trustValue));
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(mrmColumn.getName() + ": " + trustValue);
        }
    }

    /**
     * Builds the query and, unless it uses bound parameters, limits rows to the range 1 through
     * the search limit. Each returned object becomes a response record. An empty or null result
     * returns 0 before the aggregate period is computed, so those response dates stay unset. The
     * aggregate period is computed only in single-period mode.
     */
    private int loadDataObjects(DataAccessManager dam, QuanotroObjectType dataType, boolean queryPackage, boolean queryXref, List<HubStateIndicator> xrefStates)
            throws DataAccessException, ReposException {
        QueryCriteria query = buildQuery(queryPackage, queryXref, xrefStates);

        if (!(query instanceof QueryCriteriaBoundParameters)) {
            query.setRecordRange(1, getSearchLimit());
        }
        List<ObjectDataObject> dataObjectList = dam.loadDataObjects(DataObjectType.OBJECT, query);
        ObjectDataObject dataObject = null;
        int size = 0;
        int numRecordsLoaded = 0;
        if ((dataObjectList == null) || (dataObjectList.size() == 0)) {
            return numRecordsLoaded;
        }
        size = dataObjectList.size();
        numRecordsLoaded += size;
        for (int i = 0; i < size; i++) {
            dataObject = dataObjectList.get(i);
            addRecordToResponse(dataObject, dataType, table().baseObject().getPhysicalName());
        }
        if ((!this.getXrefForEffectiveDateRequest.isOtherPeriods()) && (!dataObjectList.isEmpty())) {
            computeAgregatePeriod();
        }
        return numRecordsLoaded;
    }

    /**
     * Loads the base-object row with its xref rows and asks VersioningUtil for the start and end
     * of the aggregate period that contains the truncated effective date. When getHmIndicator is
     * true, the SMOS system id from the repository's systems is passed along; otherwise null is
     * passed. The connection is always closed; a close failure after an earlier error is added as
     * suppressed to that error instead of replacing it.
     */
    private void computeAgregatePeriod()
            throws DataAccessException {
        ReposBaseObject bo = table().baseObject();
        bo.getPrimaryKey();
        String boName = bo.getPhysicalName();

        boolean isHmBo = bo.getHmIndicator();

        String smosId = isHmBo ? HubStateUtil.getSmosId(this.repos.getSystems()) : null;
        try {
            Connection con = getConnectionData().getDatabaseConnection();
            Throwable primaryFailure = null;
            try {
                Deala deala = new Deala(con, this.repos);
                BaseObjectRow boRow = BaseObjectQueries.findBaseObjectByRowid(null, deala, boName, getRowid());

                Date agregateStartDate = VersioningUtil.calculateAggregateStartDate(boRow.getXrefRows(),
                        VersioningUtil.truncateEffectiveTimestamp(this.getXrefForEffectiveDateRequest.getEffectiveDate()), smosId, isHmBo);

                Date agregateEndDate = VersioningUtil.calculateAggregateEndDate(boRow.getXrefRows(),
                        VersioningUtil.truncateEffectiveTimestamp(this.getXrefForEffectiveDateRequest.getEffectiveDate()),
                            smosId,
                            isHmBo);

                this.getXrefForEffectiveDateResponse.setAggregatePeriodStartDate(agregateStartDate);
                this.getXrefForEffectiveDateResponse.setAggregatePeriodEndDate(agregateEndDate);
            } catch (Throwable failure) {
                primaryFailure = failure;

                throw failure;
            } finally {
                if (con != null) {
                    if (primaryFailure != null) {
                        try {
                            con.close();
                        } catch (Throwable closeFailure) {
                            primaryFailure.addSuppressed(closeFailure);
                        }
                    } else {
                        con.close();
                    }
                }
            }
        } catch (SQLException e) {
            String message = "Cannot query Bo " + boName;
            LOG.error(message, e);
            throw new DataAccessException(e, message);
        }
    }

    /**
     * A null data object is ignored. Any history date retags the record as XREF_HISTORY, and only
     * XREF records enter recordsByRowidXref. The key is Integer.valueOf of the ROWID_XREF text, so
     * that column must be selected and hold an int-sized number, otherwise a NumberFormatException
     * is thrown. Every record, whatever its type, is added to the response.
     */
    private void addRecordToResponse(ObjectDataObject data, QuanotroObjectType objectType, String objectName)
            throws DataAccessException {
        if (data == null) {
            return;
        }
        Record record = new Record();
        if (isHistoryDateValid()) {
            objectType = QuanotroObjectType.XREF_HISTORY;
        }
        record.setQuanotroObjectUid(objectType.makeUid(objectName));
        String recordId = populateRecord(data, record);
        if ((objectType.equals(QuanotroObjectType.XREF)) && (record != null)) {
            this.recordsByRowidXref.put(Integer.valueOf(recordId), record);
        }
        this.getXrefForEffectiveDateResponse.addRecord(record);
    }

    /**
     * Any non-null history date counts here, including one in the future; buildQuery switches to
     * the history table only for dates before now.
     */
    private boolean isHistoryDateValid() {
        if (this.getXrefForEffectiveDateRequest.getHistoryDate() != null) {
            return true;
        }
        return false;
    }

    /**
     * Copies every column of the data object into a field, using 1-based column indexes, and
     * returns the ROWID_XREF value as text, or null if absent. Columns named in trustedBOColumns
     * become TrustEnabledField instances with survivor false. When the requested table defines the
     * column, the value is stored with that column's data type name.
     */
    private String populateRecord(ObjectDataObject data, Record record)
            throws DataAccessException {
        String recordId = null;

        HashMap<String, Integer> trustedColumnsMap = new HashMap<>();
        for (int i = 0; i < this.trustedBOColumns.size(); i++) {
            trustedColumnsMap.put(this.trustedBOColumns.get(i).getPhysicalName(), Integer.valueOf(1));
        }
        for (int i = 1; i <= data.getNumOfColumns(); i++) {
            String columnName = data.getColumnName(i);
            if (columnName.equals("ROWID_XREF")) {
                recordId = data.getColumnObject(i).toString();
            }
            // ROW_NUM is dropped only when it is the last column; a ROW_NUM column in any other
            // position is copied like the rest.
            if ((i != data.getNumOfColumns()) || (!columnName.equals("ROW_NUM"))) {
                Field field = null;
                boolean columnTrusted = false;
                if (trustedColumnsMap.containsKey(columnName)) {
                    columnTrusted = true;
                }
                Object o= columnTrusted ? new TrustEnabledField() : new Field();

                if (columnTrusted) {
                    ((TrustEnabledField) o).setSurvivor(Boolean.valueOf(false));
                }
                ((Field) o).setName(columnName);
                if (table().table() != null) {
                    ReposColumn column = table().table().getColumnByPhysicalName(data.getColumnName(i));
                    if (column != null) {
                        ((Field) o).setValue(data.getColumnObject(i), column.getDataType().toString());
                    } else {
                        ((Field) o).setValue(data.getColumnObject(i));
                    }
                } else {
                    ((Field) o).setValue(data.getColumnObject(i));
                }
                record.setField((Field) o);
            }
        }
        return recordId;
    }

    /**
     * Null when the request names no record; process then skips all loading.
     */
    private String getRowid() {
        return table().rowid();
    }

    /**
     * Builds the select over the xref table, or over the history table for a past history date,
     * keyed by the rowid padded to 14 characters with StringUtil.pad. The select list starts from
     * the package-simulating columns, drops columns whose optional access decision is a denial,
     * and keeps columns with no decision. Columns that are foreign keys to a parent base object
     * also get an S_ column. The extra columns are appended last. A SipException here becomes
     * SIP-14120 with the object uid.
     */
    private QueryCriteria buildQuery(boolean queryPackage, boolean queryXref, List<HubStateIndicator> xrefStates) {
        try {
            String qryKeyColumn = table().primaryKeyColumn(queryPackage);

            String qryKey = com.quanotro.common.util.StringUtil.pad(getRowid(), 14);

            // The history indicator is an integer flag turned into a boolean by
            // BooleanUtil.isTrue; it decides whether a past history date is allowed.
            boolean historyEnabled = com.torsanor.util.BooleanUtil.isTrue(table().baseObject().getMetaData().getHistoryIndicator().intValue());

            String parentTableName = table().baseObject().getPhysicalName();

            String tableNameSuffix = "";
            String[] extraColumns = new String[0];
            // A history date before now needs history enabled, else SIP-14131; a null or future
            // date reads the current xref table with its own extra columns.
            if ((this.getXrefForEffectiveDateRequest.getHistoryDate() != null) && (this.getXrefForEffectiveDateRequest.getHistoryDate().before(new Date()))) {
                if (!historyEnabled) {
                    throw new SipRuntimeException("SIP-14131",
                            table().table().getPhysicalName(), null, null);
                }
                tableNameSuffix = TableType.XREF_HISTORY.getTableSuffix();
                extraColumns = XREF_HISTORY_EXTRA_COLUMNS;
            } else {
                tableNameSuffix = TableType.XREF.getTableSuffix();
                extraColumns = XREF_EXTRA_COLUMNS;
            }
            String targetTableOrViewName = parentTableName + tableNameSuffix;

            ReposTable queryTable = ReposTable.getTableByName(getConnectionData(), targetTableOrViewName);

            Column[] pkgColumns = table().buildPackageSimulatingSelectList(queryTable);

            List<String> queryColumns = new ArrayList<>();

            // A fresh repository lookup held in a local that shadows the field; it serves only the
            // foreign-key metadata for the parent base object.
            MrmRepository repos = MetaDataUtils.getMrmRepository(this.connectionData);

            MrmTable mrmTable = repos.findTableByName(parentTableName);

            Map<String, ForeignKey> foreignKeysByColumnName = MetaDataUtils.loadParentBOForeignKeys(repos, mrmTable);
            for (int i = 0; i < pkgColumns.length; i++) {
                String columnName = ((SimpleColumn) pkgColumns[i]).getColumnName();

                String columnUid = getUltimateParentColumnUid(columnName, table().table(), this.connectionData);

                AuthorizationDecision decision = getOptionalAccessDecision(columnUid);
                // A missing decision is treated like an allowed one. Example: CUST_ID allowed and
                // a foreign key yields CUST_ID and S_CUST_ID; a denied column adds neither.
                if (((decision != null) && (decision.isAllowed())) || (decision == null)) {
                    queryColumns.add(columnName);
                    if ((foreignKeysByColumnName != null) && (foreignKeysByColumnName.containsKey(columnName))) {
                        queryColumns.add("S_" + columnName);
                    }
                }
            }
            // Extra columns already chosen from the package columns are not added twice.
            for (int i = 0; i < extraColumns.length; i++) {
                if (!queryColumns.contains(extraColumns[i])) {
                    queryColumns.add(extraColumns[i]);
                }
            }
            // The query receives the request's system names, the xref flag and states, the data
            // filter, the effective date truncated by truncateEffectiveDate, the raw history date
            // and the other-periods flag.
            return new QueryCriteriaGetWithFilter(targetTableOrViewName, queryColumns, qryKeyColumn, qryKey,
                    this.getXrefForEffectiveDateRequest.getSystemNames(), queryXref, xrefStates,
                            this.getXrefForEffectiveDateRequest.getDataFilter(),
                            VersioningUtil.truncateEffectiveDate(this.getXrefForEffectiveDateRequest.getEffectiveDate()),
                                    this.getXrefForEffectiveDateRequest.getHistoryDate(),
                                    this.getXrefForEffectiveDateRequest.isOtherPeriods());
        } catch (SipException e) {
            throw new SipRuntimeException("SIP-14120", this.getXrefForEffectiveDateRequest.getQuanotroObjectUid(), null, e);
        }
    }
}
