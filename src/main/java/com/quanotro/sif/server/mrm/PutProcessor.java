/*
 * Handles a put request that writes one record into a base object, a dependent object or a
 * package. process reads state that getPrivilegeType sets up: the request fields parsed once by
 * getPutData into two cached maps, the rowid and source key that identify the record, and the
 * CREATE or UPDATE operation. process checks the package and the columns and vets the period
 * dates, then fills an ExecutionObjectPut with two parallel '~'-terminated lists, the key type and
 * the user. It passes that object and the raw value map to Put.execute. Failures are rethrown with
 * the compound key and the parsed data appended as context.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.DataLayerUtil;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.DataAccessManager;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectPut;
import com.torsanor.cmx.server.datalayer.access.ExecutionObjectType;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.torsanor.cmx.server.datalayer.repository.security.ReposUser;
import com.torsanor.cmx.server.datalayer.repository.table.ReposBaseObject;
import com.torsanor.cmx.server.datalayer.repository.table.ReposColumn;
import com.torsanor.cmx.server.datalayer.repository.table.ReposTable;
import com.torsanor.util.AppProperties;
import com.valmeto.mdm.api.put.Put;
import com.valmeto.mdm.cs.steps.BESContext;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.common.util.NumUtil;
import com.quanotro.mrm.util.IdGenerator;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.ForeignKeyField;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.QuanotroObjectType;
import com.quanotro.sif.message.QuanotroObjectUidProvider;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.TrustOverrideField;
import com.quanotro.sif.message.TrustSetting;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SifPerformanceLogger;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Each instance must serve a single request, because getPutData returns dataMap unchanged once it
 * is non-empty, so a reused instance would keep the earlier request's columns.
 */
public class PutProcessor extends RequestProcessorAdaptor {

    private static final Logger log = Logger.getLogger(PutProcessor.class);

    /**
     * process starts this timer twice, so the "Validation" lap covers the checks and the "Data"
     * lap covers only javaPut.
     */
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.Put");

    /**
     * Pattern read from the "internal" properties. getPutData uses it to format Date values, and
     * validatePutColumns uses it to parse date strings before they are rewritten with
     * dbDateFormatter.
     */
    public static final String LUD_FORMAT = AppProperties.getInstance("internal").getProperty(
            "com.torsanor.cmx.server.api.DATE_FORMAT");

    /**
     * Fixed pattern of day, month, four-digit year and 24-hour time, separated by spaces, into
     * which validatePutColumns rewrites every non-empty date value.
     */
    private final SimpleDateFormat dbDateFormatter = new SimpleDateFormat("dd MM yyyy HH:mm:ss");

    /** Constant for this request. */
    public static final String PUT_REQUEST = "PUT";

    /** The action is null. */
    public static final int ACTION_TYPE_NULL = -1;

    /** Default: no action. */
    public static final int ACTION_TYPE_DEFAULT_NO_ACTION = 0;
    /** Insert. */
    public static final int ACTION_TYPE_INSERT = 1;
    /** Update. */
    public static final int ACTION_TYPE_UPDATE = 2;
    /** Update XREF for specific source system. */
    public static final int ACTION_TYPE_UPDATE_XREF = 3;

    /** Constant no action. */
    public static final int ACTION_TYPE_NO_ACTION = 10;

    /**
     * Keyed by physical column name, or by the parent column's name for packages. Each value is
     * Object[] {ReposColumn, string value or null, TrustSetting or null}; validatePutColumns
     * replaces index 1 in place for date columns.
     */
    protected Map dataMap = new HashMap();
    /**
     * Same keys as dataMap, but holding the raw typed value or the whole ForeignKeyField, plus
     * "InPKeySrcObject", which process adds; this map is what Put.execute receives.
     */
    protected Map<String, Object> javaPutDataMap = new HashMap<String, Object>();

    /**
     * True when the record is identified by rowid (record key rowid, ROWID_OBJECT field or GBIDs).
     * It selects key type "R" over "S", the BASE_OBJECT over the XREF resource for a delete, and
     * whether a generated source key marks a create.
     */
    protected boolean instanceKeyIsRowid = false;

    /**
     * Request's last update date; it becomes the source LUD timestamp only when non-null.
     */
    protected Date srcLUD = null;
    protected PutRequest putRequest;
    /**
     * Source key of the record, taken from the record key or generated. It is part of the compound
     * key and is passed as "InPKeySrcObject".
     */
    protected String pKeySrcObject = null;
    /**
     * Resolved rowid of the record, set from the record key in getPutData or by the lookup in
     * getInstanceKey; process passes it as the record rowid unless an xref rowid overrides it.
     */
    protected String rowId = null;
    /**
     * Set when a source key was generated for a put not keyed by rowid; getPrivilegeType then
     * skips the instance lookup and keeps the current operation.
     */
    protected boolean createFlag = false;
    /**
     * Stays CREATE until getPrivilegeType finds an existing instance and switches it to UPDATE;
     * getRequestedResourceList branches on DELETE.
     */
    protected PrivilegeType operation = PrivilegeType.CREATE;

    @Override
    protected boolean canExecuteRequest(QuanotroRequest request) throws ReposException, DataAccessException {
        final ReposUser user = getConnectionData().getConnectedUser();
        // A non-administrator whose profile has a role list that is present but empty is refused.
        // A missing user or profile, an administrator, or a null role list goes straight to the
        // inherited check.
        if ((user != null) && !user.isAdministrator() && (userProfile != null)) {
            if ((userProfile.getUserRoleNames() != null) && userProfile.getUserRoleNames().isEmpty()) {
                log.debug("User has no roles");
                return false;
            }
        }
        return super.canExecuteRequest(request);
    }

    @Override
    public PrivilegeType getPrivilegeType() {
        // With no request set this returns the current operation untouched; otherwise it also
        // primes the parsed data and key fields that process later reads.
        if (request != null) {
            putRequest = (PutRequest) request;
            // Every put needs an object uid, otherwise SIP-14125.
            if ((table().fullObjectUid() == null) || (table().fullObjectUid().length() == 0)) {
                throw new SipRuntimeException("SIP-14125", null, null, null);
            }

            // The target must be a base object or have one as its parent table, otherwise
            // SIP-14126.
            if (!table().isBaseObject() && !(table().parentTable() instanceof ReposBaseObject)) {
                throw new SipRuntimeException("SIP-14126", getRequestName(), null, null);
            }

            final RecordKey recordKey = putRequest.getRecordKey();

            // A record key is required
            if (recordKey == null) {
                throw new SipRuntimeException("SIP-14130", PUT_REQUEST, null, null);
            }

            try {
                // getPutData must run before getPKeySrcObject, because it sets instanceKeyIsRowid,
                // which decides whether a generated source key sets createFlag.
                getPutData();
                getPKeySrcObject();
                if (!createFlag) {

                    // A rowid found for the record key means the record exists, so the put counts
                    // as an update.
                    if (getInstanceKey() == null) {
                        operation = PrivilegeType.CREATE;
                    } else {
                        operation = PrivilegeType.UPDATE;
                    }

                    // Without a rowid key, use the source key of the record key.
                    if (!instanceKeyIsRowid) {
                        pKeySrcObject = putRequest.getRecordKey().getSourceKey();
                    }
                }
            } catch (SipRuntimeException e) {
                // SIP-10228 and SIP-14118 are treated as "no existing record": the operation keeps
                // its previous value and the source key falls back to the record key. Any other
                // code propagates.
                if (e.getErrorCode().equals("SIP-10228") || e.getErrorCode().equals("SIP-14118")) {
                    if (!instanceKeyIsRowid && (pKeySrcObject == null)) {
                        pKeySrcObject = putRequest.getRecordKey().getSourceKey();
                    }
                } else {
                    throw e;
                }
            } catch (ReposException e) {
                // The compound key and the parsed data map are appended so the failing record can
                // be identified.
                throw SipRuntimeException.appendContext("Instance Key=" + getCompoundKey() + ", " + dataMap, e);
            }
        }
        return operation;
    }

    @Override
    protected List getRequestedResourceList(QuanotroRequest request) {
        try {

            List resourceList;
            // A delete needs only one resource, chosen by how the record is keyed.
            if (operation.equals(PrivilegeType.DELETE)) {
                String resourceUid;

                resourceList = new ArrayList();
                // A rowid key targets the base object itself; a source key targets its
                // cross-reference table.
                if (instanceKeyIsRowid) {
                    resourceUid = makeResourceUid(QuanotroObjectType.BASE_OBJECT.makeUid(table().baseObject().getPhysicalName()));
                } else {
                    resourceUid = makeResourceUid(QuanotroObjectType.XREF.makeUid(table().baseObject().getPhysicalName()));
                }

                resourceList.add(new SecureResource(resourceUid));
            } else {
                // Other operations check the inherited resources plus one resource per submitted
                // field.
                resourceList = super.getRequestedResourceList(request);
                final QuanotroObjectUidProvider sop = (QuanotroObjectUidProvider) request;

                sop.getQuanotroObjectUid();

                // Columns are looked up on table().table() here, while getPutData uses the package
                // object for packages.
                final ReposTable tbl = table().table();
                final Collection putDataColumns = ((PutRequest) request).getRecord().getFields();
                for (Iterator iter = putDataColumns.iterator(); iter.hasNext();) {
                    final Field field = (Field) iter.next();
                    final String columnName = field.getName();
                    // Find the column in the repos

                    final ReposColumn reposColumn = tbl.getColumnByPhysicalName(columnName);
                    // validate that we found the column
                    if (reposColumn == null) {
                        // A field naming no column of the table fails with SIP-18025, carrying the
                        // column and table names.
                        throw new SipRuntimeException("SIP-18025", (Object) new String[] {
                                columnName, tbl.getPhysicalName() }, (Object) null);

                    }

                    // The resource comes from the column's ultimate parent; a field repeated in
                    // the record adds its resource again.
                    final SecureResource resource = getUltimateParentColumnSecureResource(reposColumn);

                    resourceList.add(resource);
                }
            }
            return resourceList;
        } catch (final Exception e) {
            // Every exception, including SipRuntimeException from above, is rethrown with the key
            // and data context.
            throw SipRuntimeException.appendContext("Instance Key=" + getCompoundKey() + ", " + dataMap, e);
        }
    }

    @Override
    public QuanotroResponse process(QuanotroRequest request) {

        perfLog.start();

        // Only PutRequest is accepted, otherwise SIP-14123.
        if (!(request instanceof PutRequest)) {
            throw new SipRuntimeException("SIP-14123", PUT_REQUEST, null, null);
        }

        putRequest = (PutRequest) request;
        String interactionId = putRequest.getInteractionId();
        final PutResponse putResponse = new PutResponse();
        srcLUD = putRequest.getLastUpdateDate();
        try {
            // validatePutColumns must run before getDataList, because it converts date strings
            // inside dataMap into the database pattern.
            validatePackage();
            validatePutColumns();
            DataAccessManager dataAccessManager = new DataAccessManager(getConnectionData());
            final ExecutionObjectPut putExecutionObject = dataAccessManager
                    .createExecutionObject(ExecutionObjectType.PUT);

            // The record key is needed for the system name below.
            if (putRequest.getRecordKey() == null) {
                throw new SipRuntimeException("SIP-14130", PUT_REQUEST, null, null);
            }
            // The system rowid is resolved from the record key's system name.
            putExecutionObject.setSystemRowId(getSystemRowid(putRequest.getRecordKey().getSystemName()));

            // The table rowid is always the base object's primary key, even for packages and
            // dependent objects.
            putExecutionObject.setTableRowId(table().baseObject().getPrimaryKey());

            // Period dates are rejected with SIP-14382 unless the base object has versioning
            // enabled or its HM indicator set.
            if (((putRequest.getPeriodStartDate() != null) || (putRequest.getPeriodEndDate() != null))
                    && (!isVersioningEnabled(table().baseObject())) && !table().baseObject().getHmIndicator()) {
                throw new SipRuntimeException("SIP-14382");
            }

            // Dates are copied only when isVersionDatesValid accepts them; each bound is set
            // independently and a null bound stays unset.
            if (isVersionDatesValid(putRequest.getPeriodStartDate(), putRequest.getPeriodEndDate())) {
                if (putRequest.getPeriodStartDate() != null) {
                    putExecutionObject.setPeriodStartDate(new Timestamp(putRequest.getPeriodStartDate().getTime()));
                }
                if (putRequest.getPeriodEndDate() != null) {
                    putExecutionObject.setPeriodEndDate(new Timestamp(putRequest.getPeriodEndDate().getTime()));
                }
            }
            // rowId may still be null, for example for a record keyed only by source key.
            putExecutionObject.setRecordRowId(rowId);
            javaPutDataMap.put("InPKeySrcObject", pKeySrcObject);
            // An xref rowid takes precedence: the key type becomes "X" and the xref rowid replaces
            // rowId as the record rowid.
            if( putRequest.getRecordKey().getRowidXref() != null){ 
                putExecutionObject.setKeyType("X");
                putExecutionObject.setRecordRowId(putRequest.getRecordKey().getRowidXref());
            } else {
            putExecutionObject.setKeyType(getNormalizedKeyType());
            }
            // Index 0 holds the value list and index 1 holds the trust and column rowid list.
            String dataList[] = getDataList();
            putExecutionObject.setColumnDataList(dataList[0]);
            putExecutionObject.setColumnRowIdList(dataList[1]);
            putExecutionObject.setUsername(getConnectionData().getConnectedUser().getUserName());

            if (srcLUD != null) {
                log.debug("setting source LUD with timestamp: " + srcLUD);
                putExecutionObject.setSourceLUD(new Timestamp(srcLUD.getTime()));
            }
            if ((interactionId != null) && (interactionId.length() > 0)) {
                // A non-empty interaction id must be a decimal number, since it is parsed into a
                // Long.
                putExecutionObject.setInteractionId(new Long(interactionId));
            }
            if (putRequest.isBypassPostLoadUE()) {
                // The bypass indicator is set to 1 only when requested; otherwise the execution
                // object keeps its default.
                putExecutionObject.setBypassUEInd(1);
            }
            perfLog.debugLapTime("Validation");

            perfLog.start();
            javaPut(putExecutionObject, putRequest, putResponse, javaPutDataMap);

            perfLog.debugLapTime("Data");
            perfLog.debugTotalTime();
            return putResponse;

        } catch (final DataAccessException e) {
            // Data-layer and repository failures are rethrown with the same key and data context.
            throw SipRuntimeException.appendContext("Instance Key=" + getCompoundKey() + ", " + dataMap, e);
        } catch (final ReposException e) {
            throw SipRuntimeException.appendContext("Instance Key=" + getCompoundKey() + ", " + dataMap, e);
        }
    }

    void javaPut(ExecutionObjectPut proc, PutRequest request, PutResponse response, Map putData) throws DataAccessException {
        // The request's record key is echoed before execution; the success message is set only if
        // Put.execute returns without throwing.
        response.setRecordKey(request.getRecordKey());
        // Executing the proc object
        Put.execute(getConnectionData(), proc, putRequest, response, putData);

        response.setMessage("The PUT was processed successfully");
    }

    /**
     * Creates and assigns a new Source Key value.
     *
     * @return String
     */
    protected String generateSourceKey() {
        // The next id from IdGenerator for this connection, as a decimal string.
        return Long.toString(IdGenerator.getInstance().nextId(getConnectionData()));
    }

    /**
     * Get the keyType from recordKey.
     *
     * @return String
     */
    protected String getNormalizedKeyType() {
        // "R" for a rowid-keyed put and "S" for a source-keyed one; process sets "X" itself when
        // an xref rowid is present.
        return instanceKeyIsRowid ? "R" : "S";
    }

    /**
     * Get Values for Columns and RowidColumns of the put data, each entry terminated by '~'. Returns two empty
     * strings if there is no put data.
     *
     * @return String[]
     * @throws ReposException
     */
    protected String[] getDataList() throws ReposException {
        // Both strings get exactly one '~' for each included column in the same loop pass, so the
        // Nth entry of each describes the same column. Example: A="x" with column rowid P1, then
        // B=null with P2, gives ["x"~~, "P1~P2~"] after value preparation.
        String[] result = new String[] {
                "", "" };
        Map putData = getPutData();
        if (putData.isEmpty()) {
            return result;
        }

        // Column order follows HashMap iteration, so it is unspecified but identical for both
        // lists.
        Iterator it = putData.keySet().iterator();
        while (it.hasNext()) {
            String columnName = (String) it.next();
            Object data[] = (Object[]) putData.get(columnName);
            ReposColumn reposColumn = (ReposColumn) data[0];
            TrustSetting trustOverride = (TrustSetting) data[2];

            String columnValue = (String) data[1];
            // Primary key columns are left out of both lists.
            if (!includeData(reposColumn, columnName)) {
                continue;
            }

            // A null value still yields an empty entry, keeping the two lists aligned.
            if (columnValue != null) {
                // Pickup value and trust to pass
                result[0] += DataLayerUtil.prepareDataValueForPutCall(columnValue);
            }

            // The encoded trust is immediately followed by the column rowid, with no separator
            // between them.
            if (trustOverride != null) {
                result[1] += trustOverride.getAsEncodedString();
            }

            String columnPk = null;

            // For packages, the rowid of the mapped base object column is sent.
            if (table().isBaseObject() || table().isDependentObject()) {
                columnPk = reposColumn.getPrimaryKey();
            } else {
                columnPk = reposColumn.getParentColumn().getPrimaryKey();
            }

            if (columnPk != null) {
                result[1] += columnPk;
            }

            result[0] += '~';
            result[1] += '~';
        }

        return result;
    }

    /**
     * Include Data for specified columns.
     *
     * @param reposColumn
     * @param columnName
     * @return boolean
     */
    protected boolean includeData(ReposColumn reposColumn, String columnName) {

        // Excludes primary key columns only; subclasses can narrow the selection further.
        if (reposColumn.isPrimaryKey()) {
            return false;
        }

        return true;

    }

    /**
     * A package can be written only if it is put-enabled, otherwise SIP-10106.
     */
    protected void validatePackage() throws ReposException {
        // Is this a package?
        if (table().isPackage() && !table().packageObject().isPutEnabled()) {
            throw new SipRuntimeException("SIP-10106", (Object) table().fullObjectUid(), (Object) null);
        }
    }

    protected void checkSystemColumn(String parentColumnName, ReposColumn reposColumn) throws ReposException {
        // Only base objects check the column itself; dependent objects and packages check the
        // parent column.
        final ReposColumn parentColumn = table().isBaseObject() ? reposColumn : reposColumn.getParentColumn();

        // Ordinary columns pass without checks.
        if (parentColumn.isSystemColumn()) {
            if (parentColumn.isPrimaryKey()) {
                return;
            }

            // parentColumnName is the dataMap key. These five system columns are always accepted.
            switch (parentColumnName) {
            case "HUB_STATE_IND":
            case "LAST_UPDATE_DATE":
            case "CHECKIN_ID":
            case "CROSS_PERIOD_ID":
            case "ROWID_PERIOD":
                return;
            default:
                // Other system columns must be marked putable. The only exception is DELETED_IND
                // during a hierarchy task; anything else fails with SIP-10241.
                if (!parentColumn.isSystemColumnPutable()) {
                    // Check for hierarchy task override
                    if (!(BESContext.isHierarchyTask() && "DELETED_IND".equals(reposColumn.getPhysicalName()))) {
                        throw new SipRuntimeException("SIP-10241", (Object) reposColumn.getDisplayName(), (Object) null);
                    }
                }
            }
        }
    }

    /**
     * Each parsed column is checked in turn, and the first failure throws.
     */
    protected void validatePutColumns() throws ReposException {
        for (final Iterator it = getPutData().keySet().iterator(); it.hasNext();) {
            final String columnName = (String) it.next();
            final Object data[] = (Object[]) getPutData().get(columnName);
            final ReposColumn reposColumn = (ReposColumn) data[0];

            final String columnValue = (String) data[1];
            // System column rules are checked before read-only, nullability and type.
            checkSystemColumn(columnName, reposColumn);

            final String columnDisplayName = reposColumn.getDisplayName();

            // Read-only columns cannot be put (SIP-10103).
            if (reposColumn.isReadOnly()) {
                throw new SipRuntimeException("SIP-10103", (Object) columnDisplayName, (Object) null);
            }
            // A null value is allowed only for a nullable column or one with a non-empty default.
            // An empty string is not null, so it passes here.
            if ((columnValue == null) && !reposColumn.isNullable()
                    && ((reposColumn.getDataDefault() == null) || (reposColumn.getDataDefault().length() == 0))) {
                throw new SipRuntimeException("SIP-10165", (Object) columnDisplayName, (Object) null);
            }
            if (reposColumn.isDateType()) {
                // Ignore if the value is NULL or is empty
                if ((columnValue == null) || (columnValue.equals(""))) {
                    continue;
                }
                // The value must match LUD_FORMAT in the US locale. Writing into data[1] changes
                // the array stored in dataMap, so getDataList sends the converted form.
                try {
                    final SimpleDateFormat dateFormat = new SimpleDateFormat(LUD_FORMAT, Locale.US);
                    final Date date = dateFormat.parse(columnValue);
                    data[1] = dbDateFormatter.format(date);
                } catch (final ParseException pe) {
                    // The error carries the value, the column and the expected pattern.
                    throw new SipRuntimeException("SIP-10104", new String[] {
                            columnValue, columnDisplayName, LUD_FORMAT, }, null, pe);

                }
            }

            if (reposColumn.isNumericType()) {
                // Ignore if the value is NULL or is empty
                if ((columnValue != null) && !(columnValue.equals(""))) {
                    // Numeric strings are only parsed to validate them; the original text is kept.
                    try {
                        NumUtil.parseBigDecimal(columnValue);
                    } catch (final IllegalArgumentException nfe) {
                        // An unparsable number fails with SIP-10105.
                        throw new SipRuntimeException("SIP-10105", new String[] {
                                columnValue, columnDisplayName }, null, nfe);
                    }
                }
            }
        }
    }

    protected Map getPutData() throws ReposException {
        // A filled map is returned as-is. A record with no fields leaves it empty, so the whole
        // method, with its key side effects, runs again on each call.
        if (!dataMap.isEmpty()) {
            return dataMap;
        }

        Collection putDataColumns = putRequest.getRecord().getFields();
        // isBO also covers tables whose parent is a base object, such as dependent objects.
        boolean isBO = false;
        if (table().isBaseObject()) {
            isBO = true;
        } else if (table().parentTable() instanceof ReposBaseObject) {
            isBO = true;
        }

        String recordRowidObject = null;
        ReposTable reposTable = null;
        // Columns are resolved against the package, the base object or the dependent table; any
        // other object type is rejected.
        if (table().isPackage()) {
            reposTable = table().packageObject();
        } else if (table().isBaseObject()) {
            reposTable = table().baseObject();
        } else if (table().isDependentObject()) {
            reposTable = table().table();
        } else {
            throw SipRuntimeException.createNotExternalized("QuanotroObjectType not supported for this operation: "
                    + QuanotroObjectType.getQuanotroObjectType(table().fullObjectUid()), table().fullObjectUid(), null).appendContext(
                    table());
        }
        for (Iterator it = putDataColumns.iterator(); it.hasNext();) {
            Field column = (Field) it.next();
            String columnName = column.getName();
            String dataValue = null;
            Object data = getColumnValue(column);
            // Values become strings: BigInteger by toString, BigDecimal by NumUtil.localize, Date
            // by LUD_FORMAT, and true or false as "1" or "0". Other types leave dataValue null,
            // but the raw value still reaches javaPutDataMap.
            if (data != null) {
                if (data instanceof String) {
                    dataValue = (String) data;
                } else if (data instanceof BigInteger) {
                    dataValue = data.toString();
                } else if (data instanceof BigDecimal) {
                    dataValue = NumUtil.localize((BigDecimal) data);
                } else if (data instanceof Date) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(LUD_FORMAT, Locale.US);
                    dataValue = dateFormat.format((Date) data);
                } else if (data instanceof Boolean) {
                    dataValue = ((Boolean) data).booleanValue() == true ? "1" : "0";
                }
            }
            // A ROWID_OBJECT field, matched case-insensitively, is kept to compare with the record
            // key.
            if ("ROWID_OBJECT".equalsIgnoreCase(columnName)) {
                recordRowidObject = dataValue;
            }

            TrustSetting trustOverride = null;

            // A custom trust override must name both a graph type (SIP-10242) and a time unit
            // (SIP-10243).
            if (column instanceof TrustOverrideField) {
                trustOverride = ((TrustOverrideField) column).getTrustOverride();
                if (trustOverride.isCustom()) {
                    if (trustOverride.getGraphType() == null) {
                        throw new SipRuntimeException("SIP-10242", (Object) new String[] {
                                columnName, QuanotroObjectType.getQuanotroObjectName(table().fullObjectUid()) },
                                (Object) null);
                    }
                    if (trustOverride.getTimeUnit() == null) {
                        throw new SipRuntimeException("SIP-10243", (Object) new String[] {
                                columnName, QuanotroObjectType.getQuanotroObjectName(table().fullObjectUid()) },
                                (Object) null);
                    }
                }
            }

            ReposColumn reposColumn = reposTable.getColumnByPhysicalName(columnName);
            // Unknown columns fail with SIP-10101 for packages and SIP-10240 otherwise; the
            // message includes the encoded trust or "trust not set".
            if (reposColumn == null) {

                if (table().isPackage() || table().isCustomPackage() || table().isRemotePackage()) {
                    throw new SipRuntimeException("SIP-10101", (Object) new String[] {
                            columnName,
                            QuanotroObjectType.getQuanotroObjectName(table().fullObjectUid()),
                            (trustOverride == null) ? "trust not set" : trustOverride.getAsEncodedString(), },
                            (Object) null);
                } else {
                    throw new SipRuntimeException("SIP-10240", (Object) new String[] {
                            columnName,
                            QuanotroObjectType.getQuanotroObjectName(table().fullObjectUid()),
                            (trustOverride == null) ? "trust not set" : trustOverride.getAsEncodedString(), },
                            (Object) null);
                }
            }

            // A repeated column name overwrites the earlier entry. For packages, two columns
            // mapped to the same parent column collapse into one entry.
            if (table().isBaseObject() || table().isDependentObject()) {
                dataMap.put(reposColumn.getPhysicalName(), new Object[] {
                        reposColumn, dataValue, trustOverride });
                // Foreign key fields are stored whole, so their xref key stays available to
                // Put.execute.
                if (column instanceof ForeignKeyField) {
                    javaPutDataMap.put(reposColumn.getPhysicalName(), column);
                } else {
                    javaPutDataMap.put(reposColumn.getPhysicalName(), data);
                }
            } else {
                dataMap.put(reposColumn.getParentColumn().getPhysicalName(), new Object[] {
                        reposColumn,
                        dataValue,
                        trustOverride });
                if (column instanceof ForeignKeyField) {
                    javaPutDataMap.put(reposColumn.getParentColumn().getPhysicalName(), column);
                } else {
                    javaPutDataMap.put(reposColumn.getParentColumn().getPhysicalName(), data);
                }
            }
        }

        // Check for consistency between recordKey rowid and column rowid
        // if BO record.

        if (isBO) {
            // A ROWID_OBJECT field fills in a missing record key rowid. If both are present they
            // must match after trimming (" 12 " matches "12"), otherwise SIP-10231.
            if (recordRowidObject != null) {
                String rkRowid = putRequest.getRecordKey().getRowid();
                if (rkRowid == null) {
                    putRequest.getRecordKey().setRowid(recordRowidObject);
                } else if (!recordRowidObject.trim().equals(rkRowid.trim())) {
                    throw new SipRuntimeException("SIP-10231");
                }
            }

            // Record key with GBIDs
            if (putRequest.getRecordKey().getGBIDs().size() > 0) {
                // With GBIDs the instance is looked up unless a key is already known. If the
                // lookup reports SIP-10228 it is rethrown when a compound key exists; otherwise
                // the record key rowid is used.
                try {
                    if (getCompoundKey() == null) {
                        getInstanceKey();
                    }
                } catch (SipRuntimeException e) {
                    if (e.getErrorCode().equals("SIP-10228")) {
                        if (getCompoundKey() != null) {
                            throw e;
                        }

                        rowId = putRequest.getRecordKey().getRowid();
                    }
                }

                // A GBID record key always counts as rowid-keyed.
                instanceKeyIsRowid = true;
            } else if (putRequest.getRecordKey().getRowid() != null) {
                // Use the rowid of the record key when no key is known yet.
                if (getCompoundKey() == null) {
                    rowId = putRequest.getRecordKey().getRowid();
                }
                instanceKeyIsRowid = true;
            }
        } else {
            // Not a base object record; the record is not looked up here.
            if (putRequest.getRecordKey().getRowid() != null) {
                // For other tables the rowid only sets the flag; rowId itself is left for
                // getInstanceKey.
                instanceKeyIsRowid = true;
            }
        }

        return dataMap;
    }

    /**
     * Returns the value of the column; for a foreign key field with an xref key, the xref rowid or
     * "sourceKey|systemName".
     */
    private Object getColumnValue(Field column) {
        // For a foreign key with an xref key, the xref rowid wins. Otherwise source key and system
        // name give "S1|SYS" from S1 and SYS, and if either is missing the plain field value is
        // used.
        if (column instanceof ForeignKeyField) {
            if (((ForeignKeyField) column).getXrefKey() != null) {
                if (((ForeignKeyField) column).getXrefKey().getRowidXref() != null) {
                    return ((ForeignKeyField) column).getXrefKey().getRowidXref();
                } else if ((((ForeignKeyField) column).getXrefKey().getSourceKey() != null)
                        && (((ForeignKeyField) column).getXrefKey().getSystemName() != null)) {
                    return ((ForeignKeyField) column).getXrefKey().getSourceKey() + "|"
                            + ((ForeignKeyField) column).getXrefKey().getSystemName();
                }
            }
        }
        return column.getValue();
    }

    /**
     * Convert the status flag to String.
     *
     * @param actionType
     * @return String
     */
    public static String transferActionType(int actionType) {

        String actionString = null;

        // 0 and 10 both give "No Action". Unlisted values, including ACTION_TYPE_NULL, give
        // "Unknown type: -1" and similar.
        switch (actionType) {
        case ACTION_TYPE_DEFAULT_NO_ACTION:
        case ACTION_TYPE_NO_ACTION:
            actionString = "No Action";
            break;
        case ACTION_TYPE_INSERT:
            actionString = "Insert";
            break;
        case ACTION_TYPE_UPDATE:
            actionString = "Update";
            break;
        case ACTION_TYPE_UPDATE_XREF:
            actionString = "Update XREF";
            break;
        default:
            actionString = "Unknown type: " + actionType;
            break;
        }
        return actionString;
    }

    /**
     * @see com.quanotro.sif.server.RequestProcessorAdaptor#getRequestName()
     */
    @Override
    protected String getRequestName() {
        return PUT_REQUEST;
    }

    /**
     * Get the Instance Key.
     *
     * @return String
     */
    protected String getInstanceKey() {
        // The rowid is resolved lazily and cached. Base objects and dependent objects are looked
        // up by table, everything else by full object uid; a null result is retried on the next
        // call.
        if (rowId == null) {
            if (table().isBaseObject() || table().isDependentObject()) {
                rowId = getRowid(table().table(), putRequest.getRecordKey());
            } else {
                rowId = getRowid(table().fullObjectUid(), putRequest.getRecordKey());
            }
        }
        return rowId;
    }

    /**
     * Get the source key.
     */
    protected void getPKeySrcObject() {
        // Nothing changes once a source key is known.
        if (pKeySrcObject == null) {
            pKeySrcObject = putRequest.getRecordKey().getSourceKey();

            // A key is generated only when the record key has none and the request asks for one.
            if ((pKeySrcObject == null) && putRequest.getGenerateSourceKey()) {
                pKeySrcObject = generateSourceKey();

                if (!instanceKeyIsRowid) {
                    // A generated source key on a non-rowid put means a create.
                    createFlag = true;
                }
            }
        }

    }

    /** Get compoundKey. */
    private String getCompoundKey() {
        // Joins rowId and source key with '~', as rowId 101 with source ABC giving "101~ABC". With
        // one of them null it returns the other; with both null it returns null, which callers
        // read as "no key known".
        String instanceKey = null;

        if (rowId != null) {
            instanceKey = rowId;
            if (pKeySrcObject != null) {
                instanceKey = instanceKey + "~" + pKeySrcObject;
            }
        } else {
            instanceKey = pKeySrcObject;
        }
        return instanceKey;
    }

}
