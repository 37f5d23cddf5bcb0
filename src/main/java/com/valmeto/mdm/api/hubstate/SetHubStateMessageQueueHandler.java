/*
 * Builds restore data-change rows from a message-queue trigger. handle walks the trigger's system
 * usages and keeps those that are in the message. When the trigger's events include Restore and
 * the usage's system rowid matches the XREF's ROWID_SYSTEM, it builds an MqDataChangeRow and
 * queues it with deala.toUpdate. Every row goes to the Deala passed to the constructor.
 */
package com.valmeto.mdm.api.hubstate;

import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.SystemUsage;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.MqDataChangeRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.quanotro.mrm.repository.beans.schema.MrmBaseObject;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import org.apache.log4j.Logger;

public class SetHubStateMessageQueueHandler {

	static Logger log = Logger.getLogger(UberUtil.getThisClass());

	private Deala deala;
	@SuppressWarnings("unused")
	private MrmTable boTable;

	SetHubStateMessageQueueHandler(Deala aDeala, MrmTable aBoTable) {
		deala = aDeala;
		boTable = aBoTable;
	}

	/**
	 * Queues at most one row per matching usage, and none when the trigger has no Restore event.
	 * The same usage is passed as both triggering and listening system, so source and target
	 * system rowids are equal.
	 */
	void handle(MessageQueueTrigger trigger, MrmBaseObject boRow, String xrefTableId, XrefRow xrefRow) {
		for (SystemUsage usage : trigger.getSystemUsages()) {
			if (usage.isInMessage()) {
				if (isRestoreMessage(trigger) && UberUtil.equalsTrimmed(usage.getSystemRowId(), xrefRow.getRowidSystem())) {
					deala.toUpdate(createMqDataChangeRow(
							ChangeType.Restore,
							trigger,
							xrefTableId,
							xrefRow,
							usage, usage));
				}
			}
		}
	}

	private MqDataChangeRow createMqDataChangeRow(ChangeType changeType, MessageQueueTrigger trigger,
			String xrefTableId, XrefRow xref, SystemUsage triggering, SystemUsage listening) {
		MqDataChangeRow row = new MqDataChangeRow();

		// The row's identifier is a new Key created from the row's own table name.
		row.setDataChangeRowid(new Key(row.getTableName()));
		row.setChangeType(changeType.getCode());
		// Send state starts at 0 for a newly queued change.
		row.setSendStateIndicator(0L);

		row.setRuleRowid(trigger.getTriggerRowId());

		row.setTableRowid(xrefTableId);

		row.setBORowid(xref.getRowidObject());

		// The key and the source key are both copied from the XREF's PKEY_SRC_OBJECT column.
		row.setPKeySrcObject(xref.getString("PKEY_SRC_OBJECT"));
		row.setSrcPKeySrcObject(xref.getString("PKEY_SRC_OBJECT"));
		row.setSrcSystemRowid(triggering.getSystemRowId());
		row.setTgtSystemRowid(listening.getSystemRowId());

		PutUtils.updateSystemFields(row, "CMX");
		return row;
	}

	private boolean isRestoreMessage(MessageQueueTrigger trigger) {
		return trigger.getEvents().contains(ChangeType.Restore);
	}

}
