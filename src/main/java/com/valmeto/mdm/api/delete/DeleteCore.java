package com.valmeto.mdm.api.delete;

import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.CtlHistoryRow;
import com.valmeto.mdm.boc.CtlRow;
import com.valmeto.mdm.boc.RowWithSystemColumns;
import com.valmeto.mdm.boc.VctRow;
import com.valmeto.mdm.boc.VxrHistoryRow;
import com.valmeto.mdm.boc.XrefHistoryRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.bvt.BvtProcessor;
import com.valmeto.mdm.bvt.DefaultBvtProcessor;
import com.valmeto.mdm.bvt.TrustWinner;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Row;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.valmeto.mdm.util.ChildrenFksProcessor;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.server.mrm.BVTCacheUtil;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The main class to perform delete operation
 */
public class DeleteCore {

    private static Logger log = Logger.getLogger(DeleteCore.class);

    /**
     * Main DeleteCore process
     * @param deala - deala container
     * @param input - incoming parameters
     * @param metaData - initialized meta data
     * @param ws - processed workspace
     * @throws SQLException
     */
    public static void process(Deala deala, DeleteInput input, DeleteMetaData metaData, DeleteWorkspace ws)
            throws SQLException {

        if (log.isDebugEnabled()) {
            log.debug("Start DeleteCore process");
            log.debug(input);
        }

        // An empty delete list returns before any cache, history, task or MQ work, so nothing is
        // queued.
        if (ws.xrefsToDelete.isEmpty()) {
            log.warn("Empty list of Xrefs to delete");
            return;
        }

        // ---------------------------------
        // Check versioning
        // ---------------------------------
        if (metaData.m_versioned) {
            // The gap check only runs when at least one active xref is being deleted. The BVT
            // cache is cleared on every versioned delete, whatever the states.
            boolean deleteListHasActiveRecords = false;
            for (XrefRow xref : ws.xrefsToDelete.values()) {
                if (HubStateUtil.isActive(xref)) {
                    deleteListHasActiveRecords = true;
                    break;
                }
            }

            if (deleteListHasActiveRecords) {
                ws.versioningProcessor.checkGaps();
            }
            BVTCacheUtil.cleanupBvtCache(input.bo, metaData.m_mrmBo.getId(), deala);
        }

        DeleteSqlCache sqlCache = new DeleteSqlCache(metaData.m_mrmBo, input.user);

        // -------------------------------------
        // 1. Delete xrefs and mark dirty parents
        // -------------------------------------
        deleteXrefs(deala, ws.xrefsToDelete.values(), input.bo);

        //mark parent objects if needed
        log.debug("Mark dirty parents");
        metaData.m_dirtyObjectsHandler.markParents(deala, input.bo.createBOHistoryRow(), null);

        if (ws.isBoDelete()) {
            // ----------------------------------------------------
            // 2. Completely delete BO, CTL and VCT records from DB
            // ----------------------------------------------------
            if (ws.boSetToAutomerge) {
                // A whole-BO delete is refused while the BO is set to automerge.
                throw new SipRuntimeException("SIP-14414");
            }
            log.debug("Mark Bo to be completely removed from BO, CTL and VCT tables");
            deala.toDelete(input.bo);
        } else {
            // -------------------------------------
            // Repoint children for versioning
            // -------------------------------------
            if (metaData.m_versioned) {
                // Repointing runs before the root handling, while the xrefs still point to the old
                // rowid object.
                ws.versioningProcessor.doRepoint(metaData.childrenForeignKeys, ws.xrefsToDelete.values(), sqlCache);
            }

            // -------------------------------------------------------------
            // 3. Check if delete root.
            // -------------------------------------------------------------
            if (ws.isRootDelete()) {
                //recreate bo and ctl record for the new root
                //clean the reference for the old root in BO, CTL and VCT tables
                log.debug("The root xref is removed");
                // setNewTarget replaces ws.currentBo. Later steps such as merge history, MQ and
                // BVT must read ws.currentBo, not input.bo, to see the new root.
                setNewTarget(deala, metaData, input.user, ws, sqlCache);
            } else {
                //if root is not in deletion list do the cleanup for root bo
                log.debug("The root xref is not removed");
                Timestamp currentTs = new Timestamp(System.currentTimeMillis());
                //update bo
                input.bo.setUpdatedBy(input.user);
                input.bo.setLastUpdateDate(currentTs);
                //adjust last indicator for BO record if needed
                if (metaData.m_hubStateEnabled) {
                    // Runs after deleteXrefs, so the indicator comes only from the remaining
                    // xrefs.
                    input.bo.setHubStateIndicator(calculateHubStateIndicator(input.bo));
                }
                deala.toUpdate(input.bo);
            }
        }

        //-------------------------------
        // 4. Clean MTCH, STRIP, HXPR
        //-------------------------------
        cleanupMatchAndStrip(input.bo.getRowidObject(), ws.xrefsToDelete.values(), sqlCache);

        if (metaData.m_hubStateEnabled && metaData.m_mrmBo.getTable().getPromotionAuditIndicator()) {
            cleanupPromotionHistory(ws.xrefsToDelete.values(), sqlCache);
        }

        //----------------------
        // 5. Process history
        //----------------------
        processHistory(deala, input, metaData, ws, sqlCache);

        //--------------------------------------------------
        // 6. Create tasks for the xrefs that were deleted
        //--------------------------------------------------
        ws.taskProcessor.process(deala, sqlCache, input.user);

        //-------------------
        //7. Process MQ
        //-------------------
        processMQ(deala, input, metaData, ws);

        //Create deala buckets for sql cache
        sqlCache.toDeala(deala);

        //------------------------------------------------
        // Recalculate BVT for the surviving xrefs
        //------------------------------------------------
        if (input.options.recalculateBvt && !ws.isBoDelete()) {
            // Skipped for a whole-BO delete, since that BO row is already marked for deletion.
            recalculateBVT(deala, input, metaData, ws);
        }

        // Add BO history row for the updated BO
        if (!ws.isBoDelete() && !ws.isRootDelete() && metaData.m_historyEnabled) {
            Timestamp currentTs = new Timestamp(System.currentTimeMillis());
            BaseObjectHistoryRow histRow = input.bo.createBOHistoryRow();
            histRow.setHistoryCreateDate(currentTs);
            deala.toUpdate(histRow);
        }

        log.debug("Finish DeleteCore process");
    }

    /**
     * Calculate hub state indicator of the BO from its remaining xrefs
     * @param bo - BO row
     * @return the highest xref hub state indicator, or DELETED if there is none
     */
    private static int calculateHubStateIndicator(BaseObjectRow bo) {
        // Starts at DELETED, so a BO with no xrefs, or only xrefs with null indicators, ends up
        // DELETED. The comparison assumes DELETED's value is the lowest of those in use.
        int res = HubStateIndicator.DELETED.getValue();

        // Use the highest hub state indicator among the xrefs
        for (XrefRow xrefRow : bo.getXrefRows()) {
            if ((null != xrefRow.getHubStateIndicator()) && (xrefRow.getHubStateIndicator() > res)) {
                res = xrefRow.getHubStateIndicator();
            }
        }
        return res;
    }

    /**
     * Set new target id for surviving xrefs. Clone bo/ctl/vct records with new row id.
     * Full cleanup for old row id in MRG, CTL and VCT tables
     * @param deala
     * @param metaData
     * @param user
     * @param ws
     * @param sqlCache
     */
    private static void setNewTarget(Deala deala, DeleteMetaData metaData, String user, DeleteWorkspace ws,
            DeleteSqlCache sqlCache) {

        if (log.isDebugEnabled()) {
            log.debug(String.format("Set new root rowid object to [%s] in XREF, CTL and VCT tables",
                    ws.newRootRowidObject));
        }

        Timestamp currentTs = new Timestamp(System.currentTimeMillis());

        //Create new BO record and move xref to new BO
        BaseObjectRow newBo = new BaseObjectRow();
        // insertClone copies all fields, including the old rowid object, so the rowid must be
        // overwritten right after it. The new row then joins the update bucket under the new
        // rowid.
        insertClone(deala, ws.currentBo, newBo, currentTs, user);
        newBo.setRowidObject(ws.newRootRowidObject);

        //Delete old entry
        deala.toDelete(ws.currentBo);

        //Move xrefs, set last updated columns
        for (XrefRow xref : ws.xrefsSurvived.values()) {
            // Surviving xrefs are moved to the new root and re-added to the new BO's list, so
            // later BVT calculation runs against the new BO.
            xref.setRowidObject(ws.newRootRowidObject);
            xref.setUpdatedBy(user);
            xref.setLastUpdateDate(currentTs);
            deala.toUpdate(xref);

            if (metaData.m_historyEnabled) {
                XrefHistoryRow histXrefRow = xref.createXrefHistoryRow();
                histXrefRow.setHistoryCreateDate(currentTs);
                deala.toUpdate(histXrefRow);
            }
            newBo.getXrefRows().add(xref);
        }

        if (ws.currentBo.getCtlRow() != null) {
            CtlRow ctlRow = new CtlRow();
            insertClone(deala, ws.currentBo.getCtlRow(), ctlRow, currentTs, user);
            ctlRow.setRowidObject(ws.newRootRowidObject);

            if (metaData.m_historyEnabled) {
                CtlHistoryRow ctlHist = ctlRow.createHistoryRow();
                ctlHist.setHistoryCreateDate(currentTs);
                deala.toUpdate(ctlHist);
            }
            newBo.setCtlRow(ctlRow);
        }

        if (ws.currentBo.getVctRow() != null) {
            VctRow vctRow = new VctRow();
            insertClone(deala, ws.currentBo.getVctRow(), vctRow, currentTs, user);
            vctRow.setRowidObject(ws.newRootRowidObject);
            newBo.setVctRow(vctRow);
        }

        log.debug("Add to sql cache. Delete merge history row where SRC_ROWID_OBJECT equals to new target");
        // The merge history row whose source is the new root is dropped, since that rowid now
        // becomes the target. Remaining HMRG rows are retargeted from the old rowid to the new
        // one.
        sqlCache.mergeHistory.addBindValue(ws.newRootRowidObject);
        log.debug("Add to sql cache. Update TGT_ROWID_OBJECT in HMRG table to new root");
        sqlCache.hmrgUpdate.setValueChange(ws.currentBo.getRowidObject(), ws.newRootRowidObject);

        ws.currentBo = newBo;
    }

    /**
     * Clones deala row into new instance of child type and sets update/create fields.
     * Creates deala bucket for the new row
     * @param deala
     * @param source
     * @param target
     * @param currentTs
     * @param user
     */
    private static void insertClone(Deala deala, Row source, RowWithSystemColumns target, Timestamp currentTs,
            String user) {
        // The creator and create date are reset to this call, so the clone looks newly created
        // rather than carrying the old row's audit values.
        source.copyFields(target);
        target.setCreateDate(currentTs);
        target.setCreator(user);
        target.setUpdatedBy(user);
        target.setLastUpdateDate(currentTs);
        target.setTableName(source.getTableName());
        deala.toUpdate(target);
    }

    /**
     * Mark xrefs and their VXR rows for deletion.
     * Remove xrefs from BO object.
     * @param deala - deala container
     * @param xrefToDelete - list of xrefs to delete
     * @param bo - BO row
     */
    private static void deleteXrefs(Deala deala, Collection<XrefRow> xrefToDelete, BaseObjectRow bo) {
        log.debug("Mark xrefs to be deleted and remove from Bo xref list");
        for (XrefRow xref : xrefToDelete) {
            deala.toDelete(xref);
            if (xref.getVxrRow() != null) {
                deala.toDelete(xref.getVxrRow());
            }
            // Uses the list's remove on the BO's own xref list. Only entries that compare equal to
            // the deleted xref instance are dropped.
            bo.getXrefRows().remove(xref);
        }
    }

    /**
     * Add to sql cache rowid objects to cleanup MTCH and STRIP tables
     * @param rowidObject
     * @param xrefsToDelete
     * @param sqlCache
     */
    private static void cleanupMatchAndStrip(Object rowidObject, Collection<XrefRow> xrefsToDelete,
            DeleteSqlCache sqlCache) {
        log.debug("Add to sql cache. Delete from MTCH table");
        sqlCache.matchDelete.addBindValue(rowidObject);

        log.debug("Add to sql cache. Delete from STRP table");
        for (XrefRow xref : xrefsToDelete) {
            sqlCache.stripDelete.addBindValue(xref.getOrigRowidObject());
        }
    }

    /**
     * Add to sql cache xref rowids to cleanup HXPR table
     * @param xrefsToDelete
     * @param sqlCache
     */
    private static void cleanupPromotionHistory(Collection<XrefRow> xrefsToDelete, DeleteSqlCache sqlCache) {
        log.debug("Add to sql cache. Delete from HXPR table");
        for (XrefRow xref : xrefsToDelete) {
            sqlCache.promotionHistory.addBindValue(xref.getRowidXref());
        }
    }

    /**
     * Preform cleanup in history tables for deleted records
     * @param deala
     * @param input
     * @param metaData
     * @param ws
     * @param sqlCache
     */
    private static void processHistory(Deala deala, DeleteInput input, DeleteMetaData metaData,
            DeleteWorkspace ws, DeleteSqlCache sqlCache) {
        log.debug("Processing history");

        log.debug("Add to sql cache. Delete merge history rows");
        for (XrefRow xref : ws.xrefsToDelete.values()) {
            // Merge history is only removed for an original rowid object that no surviving xref
            // still carries. Otherwise history still needed by a survivor would be lost.
            if (!ws.origRovidsSurvived.contains(xref.getOrigRowidObject())) {
                sqlCache.mergeHistory.addBindValue(xref.getOrigRowidObject());
                sqlCache.hmrgRefreshAfterXrefDelete.set(xref.getOrigRowidObject(),
                        ws.currentBo.getRowidObject());
            }
        }

        if (metaData.m_historyEnabled) {
            // With overrideHistory set, no deleted-state rows are written. History rows are only
            // hard deleted when purgeHistory is also set.
            if (input.options.overrideHistory) {
                //no deleted-state history rows are written; history rows are hard deleted if purge is requested
                if (input.options.purgeHistory) {
                    log.debug("Purging Bo and xref history");
                    log.debug("Add to sql cache. Delete Bo and xref history rows");
                    for (XrefRow xref : ws.xrefsToDelete.values()) {
                        if (!ws.origRovidsSurvived.contains(xref.getOrigRowidObject())) {
                            // A BO history row is kept when a survivor shares its original rowid
                            // object. Xref history of every deleted xref is always purged.
                            sqlCache.boHistory.addBindValue(xref.getOrigRowidObject());
                        }
                        sqlCache.xrefHistory.addBindValue(xref.getRowidXref());
                    }
                }
            } else {
                //Mark deleted records in history tables
                Timestamp currentTs = new Timestamp(System.currentTimeMillis());

                //Set HUB_STATE_INDICATOR to 'deleted' for xref and bo records that were deleted
                log.debug("Adding xref history records with HUB_STATE_IND = -9 and HVXR rows if validation enabled");
                for (XrefRow xref : ws.xrefsToDelete.values()) {
                    XrefHistoryRow xrefHistory = xref.createXrefHistoryRow();
                    // -9 is the deleted hub state marker written by this code, next to who deleted
                    // the row and when.
                    xrefHistory.set("HUB_STATE_IND", -9);
                    xrefHistory.set("DELETED_BY", input.user);
                    xrefHistory.set("DELETED_DATE", currentTs);
                    xrefHistory.setHistoryCreateDate(currentTs);
                    deala.toUpdate(xrefHistory);

                    if (metaData.m_mrmBo.hasValidationColumns() && xref.getVxrRow() != null) {
                        VxrHistoryRow vxrHistory = xref.getVxrRow().createVxrHistoryRow();
                        vxrHistory.setHistoryCreateDate(currentTs);
                        deala.toUpdate(vxrHistory);
                    }
                }

                if (ws.isBoDelete()) {
                    //add history for bo and ctl rows
                    log.debug("Adding Bo history record with HUB_STATE_IND = -9 and HCTL row if trust enabled");
                    BaseObjectHistoryRow histRow = input.bo.createBOHistoryRow();
                    histRow.set("HUB_STATE_IND", -9);
                    histRow.set("DELETED_BY", input.user);
                    histRow.set("DELETED_DATE", currentTs);
                    histRow.setHistoryCreateDate(currentTs);
                    deala.toUpdate(histRow);

                    if (metaData.m_mrmBo.hasTrustColumns() && input.bo.getCtlRow() != null) {
                        CtlHistoryRow ctlHistory = input.bo.getCtlRow().createHistoryRow();
                        ctlHistory.setHistoryCreateDate(currentTs);
                        deala.toUpdate(ctlHistory);
                    }
                }
            }
        }
    }

    /**
     * Process optional MQ for delete operation
     * @param deala - deala container
     * @param input - incoming parameters
     * @param metaData - initialized meta data
     * @param ws - processed workspace
     */
    private static void processMQ(Deala deala, DeleteInput input, DeleteMetaData metaData, DeleteWorkspace ws) {
        log.debug("Processing message queue triggers");
        // A null or empty trigger list skips creating the handler.
        if (metaData.m_mqTriggers != null && metaData.m_mqTriggers.size() > 0) {
            DeleteMessageQueueHandler handler = new DeleteMessageQueueHandler(deala, metaData.m_mrmBo);

            for (MessageQueueTrigger trigger : metaData.m_mqTriggers) {
                handler.handle(trigger, ws.currentBo, ws.xrefsToDelete, ws.isBoDelete());
            }
        }
    }

    /**
     * Recalculate BO rows for survived xrefs. BO/CTL rows will be changed only if xref entries was taken as a winner
     * @param deala
     * @param input
     * @param metaData
     * @param ws
     * @throws SQLException
     */
    private static void recalculateBVT(Deala deala, DeleteInput input, DeleteMetaData metaData, DeleteWorkspace ws)
            throws SQLException {

        log.debug("Recalculate BVT");

        BvtProcessor bvtProcessor = new DefaultBvtProcessor(metaData.mrmTrustSettings, metaData.m_mrmBo,
                metaData.m_tableXref);
        List<TrustWinner> winners =
                bvtProcessor.calculateTrustWinners(new ArrayList<>(ws.xrefsSurvived.values()), null);

        logTrustWinners(winners);

        applyTrustWinners(metaData.m_mrmBo, ws.currentBo, winners, ws.foreignKeyToParentLookup, input.user);

        log.debug("Update fk columns for child bo/xref rows");
        ChildrenFksProcessor.process(deala, ws.currentBo, ws.foreignKeyValues, metaData.childrenForeignKeys,
                metaData.m_dirtyObjectsHandler);
    }

    /**
     * Save and adjust trust winners
     * @param boTable - Bo definition
     * @param bo - BO row
     * @param winners - trust winners
     * @param foreignKeysLookup - set of foreign keys (see also {@link ChildrenFksProcessor})
     * @param user
     */
    private static void applyTrustWinners(MrmBaseObject boTable, BaseObjectRow bo, List<TrustWinner> winners,
            ForeignKeyLookup foreignKeysLookup, String user) {
        log.debug("Set win values to Bo columns");

        //Create CTL record if trust indicator is on and the BO has no CTL row yet
        if (BooleanUtil.isTrue(boTable.getTable().getTrustIndicator())) {

            // Runs before the empty-winners return, so a trust-enabled BO gets a CTL row even when
            // no winner is found.
            CtlRow rowCtl = bo.getCtlRow();
            if (rowCtl == null) {
                log.debug("Create new CTL row");
                Timestamp now = new Timestamp(System.currentTimeMillis());

                rowCtl = bo.createCtlRow();
                rowCtl.setLastUpdateDate(now);
                rowCtl.setUpdatedBy(user);
                rowCtl.setCreator(user);
                rowCtl.setCreateDate(now);

                bo.setCtlRow(rowCtl);
            }
        }

        if (winners.isEmpty()) {
            return;
        }

        CtlRow ctlRow = bo.getCtlRow();
        if (ctlRow != null) {
            Timestamp now = new Timestamp(System.currentTimeMillis());
            ctlRow.setLastUpdateDate(now);
        }

        for (TrustWinner winner : winners) {

            MrmColumn column = boTable.findColumnByName(winner.getColumnName());

            // Per-column CTL values are only written for trust-enabled columns. column is assumed
            // non-null, since findColumnByName's result is used without a check.
            if (ctlRow != null && column.isTrusEnabled()) {
                ctlRow.setLastUpdateDate(winner.getColumnName(), winner.getLastUpdateDate());
                ctlRow.setLastRowidSystem(winner.getColumnName(), winner.getLastRowidSystem());
                ctlRow.setXrefRowid(winner.getColumnName(), winner.getXref().getRowidXref());
                ctlRow.setOverrideTrustSettings(winner.getColumnName(), winner.getOverrideTrustSettings());
            }

            Object finalValue = winner.getXref().get(winner.getColumnName());
            if (foreignKeysLookup.containsKey(winner.getColumnName())) {
                // Foreign key columns take the value adjusted through the parent lookup instead of
                // the raw xref value.
                finalValue = foreignKeysLookup.adjust(winner);
            }

            // A null winner on a non-nullable column falls back to the column's default, so the BO
            // update does not write a null there.
            if (finalValue == null && !column.isNullable()) {
                finalValue = column.getColumn().getDataDefault();
            }
            bo.set(winner.getColumnName(), finalValue);
        }
    }

    /**
     * Debug method to print out list of trust winners
     * @param winners
     */
    private static void logTrustWinners(List<TrustWinner> winners) {
        log.debug("List of trust winners");
        for (TrustWinner winner : winners) {
            log.debug(winner);
        }
    }
}
