/*
 * Static helpers for a put operation. They stamp audit columns, look up column and mapping
 * metadata, find xrefs inside a base object row, and create message queue rows by running one
 * PutMessageQueueHandler over each trigger. They also queue history rows for new or dirty rows
 * into a Deala. A set of base object names is read once from application properties when the class
 * loads, and that set decides whether missing user columns are filled from the stored base object.
 */
package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.TableType;
import com.torsanor.util.AppProperties;
import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlHistoryRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.HmrgRow;
import com.valmeto.mdm.boc.PctlHistoryRow;
import com.valmeto.mdm.boc.PctlRow;
import com.valmeto.mdm.boc.RowWithSystemColumns;
import com.valmeto.mdm.boc.VxrHistoryRow;
import com.valmeto.mdm.boc.VxrRow;
import com.valmeto.mdm.boc.XrefHistoryRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.cs.steps.RequestTS;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.cleanse.beans.Function;
import com.quanotro.mrm.cleanse.beans.graph.GraphLink;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmMapping;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.Record;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PutUtils {

    /**
     * Holds trimmed, uppercased base object names; it is filled only by the static initializer, so
     * a property change after class loading is not seen.
     */
    private final static Set<String> AUTOPOPULATE_MISSING_USER_COLUMNS_BO_LIST = new HashSet<String>();

    static {
        initializeAutopopulateMissingUserColumnsBOList();
    }
    
    private static void initializeAutopopulateMissingUserColumnsBOList() {
        String propertyName = "cmx.server.put.autopopulate.missing.user.columns.bo.list";
        String boList = AppProperties.getInstance().getProperty(propertyName, "");
        // The empty default still splits into one empty element, which the isEmpty check drops;
        // for example " customer, ,Party " yields CUSTOMER and PARTY.
        String[] boListArray = boList.split(",");
        for (String boName : boListArray) {
            String boNameInStandardFormat = boName.trim().toUpperCase();
            if (!boNameInStandardFormat.isEmpty()) {
                AUTOPOPULATE_MISSING_USER_COLUMNS_BO_LIST.add(boNameInStandardFormat);
            }
        }
    }

    /** @deprecated Use provided variant */
    @Deprecated
    public static void updateSystemFields(RowWithSystemColumns row, String user) {
        // Takes the time from RequestTS rather than the wall clock, so rows stamped in one request
        // can share a timestamp.
        updateSystemFields(row, user, new Timestamp(RequestTS.get()));
    }

    /**
     * Last update date and updater are overwritten on every call, while creator and create date
     * are set only while null, so the first stamping of a row wins.
     */
    public static void updateSystemFields(RowWithSystemColumns row, String user, Timestamp now) {
        row.setLastUpdateDate(now);
        row.setUpdatedBy(user);

        if (row.getCreator() == null) {
            row.setCreator(user);
        }

        if (row.getCreateDate() == null) {
            row.setCreateDate(now);
        }
    }

    /** @deprecated Use provided variant */
    @Deprecated
    public static void updateSystemFields(HmrgRow row, String user) {
        // Unlike the RowWithSystemColumns variant, this one takes the current wall-clock time
        // instead of RequestTS.
        updateSystemFields(row, user, new Timestamp(System.currentTimeMillis()));
    }

    /**
     * Never touches a create date; only the creator is filled when it is null.
     */
    public static void updateSystemFields(HmrgRow row, String user, Timestamp now) {
        row.setLastUpdateDate(now);
        row.setUpdatedBy(user);

        if (row.getCreator() == null) {
            row.setCreator(user);
        }

    }

    /**
     * Matches the name exactly and case-sensitively; returns null both when no column matches and
     * when the matching column has no default.
     */
    public static String getDefaultValueForColumn(String columnName, MrmBaseObject bo) {
        for (MrmColumn column : bo.getColumns()) {
            if (columnName.equals(column.getName())) {
                return column.getColumn().getDataDefault();
            }
        }
        return null;
    }

    public static Set<String> getNullUpdateAllowed(MrmTable staging) {
        // Returns null rather than an empty set when there is no table or it is not a staging
        // table, so callers must check for null before use.
        if (staging == null || staging.getTableType() != TableType.STAGING.getId()) {
            return null;
        }

        Set<String> nullUpdatableColumns = new HashSet<String>();
        for (MrmColumn col : staging.getColumns()) {
            if (col.isSystemColumn(staging)) {
                continue;
            }

            // Only non-system columns whose update-null-allowed indicator is true are collected.
            if (BooleanUtil.isTrue(col.getColumn().getUpdateNullAllowedIndicator())) {
                nullUpdatableColumns.add(col.getName());
            }
        }

        return nullUpdatableColumns;
    }

    public static Set<String> getUserColumnNames(MrmTable table) {
        Set<String> userColumns = new HashSet<String>();
        for (MrmColumn column : table.getColumns()) {
            if (!column.isSystemColumn(table)) {
                userColumns.add(column.getName());
            }
        }
        return userColumns;
    }

    /**
     * Pads the bitmap with '0' up to the xref's maximum null indicator sequence and never shortens
     * it; for example "10" with a maximum of 5 becomes "10000", while a longer bitmap is left
     * unchanged.
     */
    public static void fillUpBitmap(final StringBuilder bitmap, final MrmTable xref) {
        // 2 is the xref table type
        if (xref.getTableType() != 2) {
            throw new SipRuntimeException("Coding error. Only xref table is allowed.");
        }

        int length = xref.getTable().getMaxNullIndicatorSeq();

        while (bitmap.length() < length) {
            bitmap.append('0');
        }
    }

    /**
     * Returns the first mapping whose target table id equals the stage rowid, or null; stageRowid
     * must not be null because equals is called on it.
     */
    static MrmMapping findMappingForStage(MrmRepository repos, String stageRowid) {
        for (MrmMapping map : repos.getMappings()) {
            String stageRowidFromMap = map.getTargetTableId();
            if (stageRowid.equals(stageRowidFromMap)) {
                return map;
            }
        }

        return null;
    }

    /**
     * Keeps link order, and a column appears once for each link that targets it, so duplicates are
     * possible.
     */
    static List<String> getMappedColumns(final Function function, final Set<String> stageUserColumns) {

        List<String> mappedColumns = new ArrayList<String>();

        List<GraphLink> links = function.getDataGraph().getLinks();

        for (GraphLink link : links) {
            if (stageUserColumns.contains(link.getTargetParameterName())) {
                mappedColumns.add(link.getTargetParameterName());
            }
        }

        return mappedColumns;
    }

    /**
     * Returns the first xref of the row whose system, source key and hub state all match through
     * UberUtil.safeEqual, or null when none does.
     */
    static XrefRow findXref(String system, String sourceKey, Integer hubState, BaseObjectRow rowBo) {
        for (XrefRow xref : rowBo.getXrefRows()) {
            if (UberUtil.safeEqual(system, xref.getString("ROWID_SYSTEM"))
                    && UberUtil.safeEqual(sourceKey, xref.getString("PKEY_SRC_OBJECT"))
                    && UberUtil.safeEqual(hubState, xref.getInteger("HUB_STATE_IND"))) {
                return xref;
            }
        }
        return null;
    }

    /**
     * Same search as the other findXref, with the period start and end dates also required to
     * match.
     */
    static XrefRow findXref(String system, String sourceKey, Integer hubState, Timestamp startDate, Timestamp endDate, BaseObjectRow rowBo) {
        for (XrefRow xref : rowBo.getXrefRows()) {
            if (UberUtil.safeEqual(system, xref.getString("ROWID_SYSTEM"))
                    && UberUtil.safeEqual(sourceKey, xref.getString("PKEY_SRC_OBJECT"))
                    && UberUtil.safeEqual(hubState, xref.getInteger("HUB_STATE_IND"))
                    && UberUtil.safeEqual(startDate, xref.getPeriodStartDate())
                    && UberUtil.safeEqual(endDate, xref.getPeriodEndDate())) {
                return xref;
            }
        }
        return null;
    }


    /*
     * for List of outbound trigger for a BO an MQ will be created depending on the outbound definition as well as the insert/pending insert, update/ pending update, etc. actions performed
     */
    
    public static void createMessageQueues(Deala deala, String rowidTable, List<MessageQueueTrigger> triggers, BaseObjectHistoryRow originalBoRow, BaseObjectRow boRow, PutInput input,
                                           XrefRow xrefRow, ActionType actionType) {
        // Without an xref action map, the handler's bypass branch writes one message row for the
        // triggering xref; updateByRowId is true whenever the input carries a rowid.
        PutMessageQueueHandler handler = new PutMessageQueueHandler(input, rowidTable, deala);
        for (MessageQueueTrigger trigger : triggers) {
            handler.handle(trigger, originalBoRow, boRow, xrefRow, MetaDataUtils.getHubStateIndicator(xrefRow.getHubStateIndicator()), actionType, input.m_rowid != null);
        }
    }

    public static void createMessageQueues(Deala deala, String rowidTable, List<MessageQueueTrigger> triggers, BaseObjectHistoryRow originalBoRow, BaseObjectRow boRow, PutInput input,
            XrefRow xrefRow, ActionType actionType,Map<ActionType, XrefRow> xrefAction) {
            // With the map, the bypass branch writes one message row for each entry keyed UPDATE,
            // using that entry's xref as both trigger and listener.
            PutMessageQueueHandler handler = new PutMessageQueueHandler(input, rowidTable, deala,xrefAction);
            for (MessageQueueTrigger trigger : triggers) {
                handler.handle(trigger, originalBoRow, boRow, xrefRow, MetaDataUtils.getHubStateIndicator(xrefRow.getHubStateIndicator()), actionType, input.m_rowid != null);
            }
    }

    /**
     * History goes in this order: base object, control row, each xref followed by its vxr row, and
     * finally the pending control row.
     */
    public static void createHistory(Deala deala, BaseObjectRow boRow) {
        createBoHistory(deala, boRow);
        createCtlHistory(deala, boRow.getCtlRow());
        for (XrefRow xrefRow : boRow.getXrefRows()) {
            createXrefHistory(deala, xrefRow);
            createVxrHistory(deala, xrefRow.getVxrRow());
        }
        createPendingCtlHistory(deala, boRow);
    }

    public static void createPendingCtlHistory(Deala deala, BaseObjectRow boRow) {
        // Checks the base object's own state rather than the pending control row's, so an
        // unchanged base object produces no pending history even if its pctl row changed.
        if (!rowIsNewOrModified(boRow)) {
            return;	// no history rows creation for existing, unchanged BOs
        }
        PctlRow pctlRow = boRow.getPctlRow();
        if (pctlRow == null) {
            return;
        }
        PctlHistoryRow pctlHistory = pctlRow.createHistoryRow();
        // addToDeala afterwards also sets HIST_CREATE_DATE, from the request timestamp.
        pctlHistory.setHistoryCreateDate(new Timestamp(System.currentTimeMillis()));
        addToDeala(deala, pctlHistory);
    }

    public static void createBoHistory(Deala deala, BaseObjectRow boRow) {
        if (rowIsNewOrModified(boRow)) {
            BaseObjectHistoryRow historyRow = boRow.createBOHistoryRow();
            addToDeala(deala, historyRow);
        }
    }

    public static void createCtlHistory(Deala deala, CtlRow ctlRow) {
        if (rowIsNewOrModified(ctlRow)) {
            CtlHistoryRow historyRow = ctlRow.createHistoryRow();
            addToDeala(deala, historyRow);
        }
    }

    public static void createXrefHistory(Deala deala, XrefRow xrefRow) {
        if (rowIsNewOrModified(xrefRow)) {
            XrefHistoryRow historyRow = xrefRow.createXrefHistoryRow();
            addToDeala(deala, historyRow);
        }
    }

    public static void createVxrHistory(Deala deala, VxrRow vxrRow) {
        if (rowIsNewOrModified(vxrRow)) {
            VxrHistoryRow historyRow = vxrRow.createVxrHistoryRow();
            addToDeala(deala, historyRow);
        }
    }

    /**
     * A null row counts as unchanged, so absent control or vxr rows are skipped without error.
     */
    private static boolean rowIsNewOrModified(Row row) {
        if (row == null) {
            return false;
        }
        return row.isNew() || row.isDirty();
    }

    private static void addToDeala(Deala deala, Row historyRow) {
        // Each history row gets the request timestamp before it is handed to deala.toUpdate.
        historyRow.set("HIST_CREATE_DATE", new Timestamp(RequestTS.get()));
        deala.toUpdate(historyRow);
    }

    /**
     * An exact set lookup, so only a trimmed, uppercase name can match.
     */
    public static boolean isAutopopulateMissingUserColumnsEnabled(String boName) {
        return AUTOPOPULATE_MISSING_USER_COLUMNS_BO_LIST.contains(boName);
    }

    /**
     * Adds user columns which are missing in input variant to input for External or Multiple (user defined) Xref update
    */
    public static void addMissingUserColumnsToInputRecord(Set<String> userColumnNames, BaseObjectRow boRow, Record inputRecord) {
        // Adds a field only when the input lacks it and the base object value is not null; fields
        // already present in the input, even with a null value, stay as they are.
        for (String boColumnName : userColumnNames) {
            Field inputField = inputRecord.getField(boColumnName);
            if (inputField == null) {
                Object boColumnValue = boRow.get(boColumnName);
                if (boColumnValue != null) {
                    Field missingField = new Field();
                    missingField.setName(boColumnName);
                    missingField.setValue(boColumnValue);
                    inputRecord.setField(missingField);
                }
            }
        }
    }
}
