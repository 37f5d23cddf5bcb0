/*
 * Builds message queue change rows for a merge and queues each one on the Deala for update. For
 * one trigger, handle goes through the system usages that are included in messages and finds the
 * source record's cross-reference for each system. From the trigger's events it then adds Merge,
 * MergeUpdate and AcceptAsUnique rows that point at the target record. The table, Deala, match
 * rows and interaction id are fixed per instance and shared by every row created.
 */
package com.valmeto.mdm.api.merge;

import com.torsanor.util.BooleanUtil;
import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.SystemUsage;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MatchRow;
import com.valmeto.mdm.boc.MqDataChangeRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.quanotro.mrm.repository.beans.schema.MrmTable;

import java.util.List;

/**
 * Creates message queue records for a merge.
 * 
 */
public class MergeMessageQueueHandler {
    private Deala deala;
    private MrmTable boTable;
    private List<MatchRow> matchedRows;
    private Long interactionId;

    public MergeMessageQueueHandler(MrmTable aBoTable, Deala aDeala, List<MatchRow> aMatchRows, Long aInteractionId) {
        this.deala = aDeala;
        this.boTable = aBoTable;
        this.matchedRows = aMatchRows;
        this.interactionId = aInteractionId;
    }

    public void handle(MessageQueueTrigger trigger, BaseObjectRow rowSource, BaseObjectRow rowTarget) {

        BaseObjectRow sourceBo = rowSource;
        for (SystemUsage usage : trigger.getSystemUsages()) {
            if (!usage.isInMessage()) {
                continue;
            }

            // A system with no cross-reference on the source produces no messages.
            XrefRow sourceXref = sourceBo.findXrefBySystem(usage.getSystemRowId());

            if (sourceXref != null) {
                // When source and target are the same record, no merge source rowid is recorded.
                Object mergeSrcBoRowid = rowSource.getRowidObject().equals(rowTarget.getRowidObject()) ? null
                        : sourceBo.getRowidObject();

                if (isSendMergeMessage(trigger)) {
                    deala.toUpdate(createMergeMqDataChangeRow(ChangeType.Merge, trigger, rowTarget, usage,
                            mergeSrcBoRowid, sourceXref.getSourceKey()));
                }

                if (isSendMergeUpdateMessage(trigger)) {
                    deala.toUpdate(createMergeMqDataChangeRow(ChangeType.MergeUpdate, trigger, rowTarget, usage,
                            mergeSrcBoRowid, sourceXref.getSourceKey()));
                }

                // AcceptAsUnique rows carry no merge source rowid.
                if (isSendAcceptAsUniqueMessage(trigger, rowTarget.getRowidObject())) {
                    deala.toUpdate(createMergeMqDataChangeRow(ChangeType.AcceptAsUnique, trigger, rowTarget, usage,
                            null, sourceXref.getSourceKey()));
                }
            }
        }
    }

    private boolean isSendMergeMessage(MessageQueueTrigger trigger) {
        return trigger.getEvents().contains(ChangeType.Merge);
    }

    private boolean isSendMergeUpdateMessage(MessageQueueTrigger trigger) {
        // MergeUpdate is sent only when the trigger is not set to fire on any column.
        return trigger.getEvents().contains(ChangeType.MergeUpdate) && !trigger.isAnyColumn();
    }

    /**
     * True only when the trigger lists AcceptAsUnique, the table accepts non-matched records as
     * unique, and no match row has the target as its rowidObject. For example, target 100 with a
     * match row whose rowidObject is 100 gives false, while an empty match list gives true.
     */
    private boolean isSendAcceptAsUniqueMessage(MessageQueueTrigger trigger, Object targerBoRowid) {
        if (trigger.getEvents().contains(ChangeType.AcceptAsUnique)
                && BooleanUtil.isTrue(boTable.getTable().getAcceptNonMatchedRecordsAsUniqueIndicator())) {
            for (MatchRow matchRow : matchedRows) {
                if (targerBoRowid.equals(matchRow.getRowidObject())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public MqDataChangeRow createMergeMqDataChangeRow(ChangeType eventType, MessageQueueTrigger trigger,
            BaseObjectRow rowTarget, SystemUsage usage, Object mergeSourceBoRowid, Object sourceKey) {
        MqDataChangeRow row = new MqDataChangeRow();
        // A new key is generated for the change row's own table.
        row.setDataChangeRowid(new Key(row.getTableName()));
        row.setRuleRowid(trigger.getTriggerRowId());
        row.setTableRowid(boTable.getRowid());
        row.setBORowid(rowTarget.getRowidObject());
        row.setMergeSourceBORowid(mergeSourceBoRowid);
        row.setPKeySrcObject(sourceKey);
        // The source key is stored both as an object and as a string.
        row.setSrcPKeySrcObject(sourceKey.toString());
        row.setSendStateIndicator(0L);
        row.setChangeType(eventType.getCode());
        row.setSrcSystemRowid(usage.getSystemRowId());
        // The same system rowid is used as both source and target system.
        row.setTgtSystemRowid(usage.getSystemRowId());
        row.setInteractionId(interactionId);
        PutUtils.updateSystemFields(row, "CMX");
        return row;
    }

}
