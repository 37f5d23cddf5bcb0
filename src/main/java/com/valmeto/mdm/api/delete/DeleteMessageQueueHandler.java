/*
 * Queues message-queue change rows for a delete of one base object table. handle picks a BO-delete
 * or XREF-delete event and, for each trigger event equal to it, walks the XREFs being deleted. For
 * each XREF it looks for the triggered system usage matching the XREF's source system. It then
 * writes one change row for every in-message system that either has an XREF on the BO row or is
 * the system of one of the deleted XREFs. createMqDataChangeRow fills the row from the trigger,
 * XREF and both systems and hands it to the Deala given to the constructor.
 */
package com.valmeto.mdm.api.delete;

import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.SystemUsage;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MqDataChangeRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.statemanagement.HubStateUtil;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Global Message Queueing support for Delete API.
 */
class DeleteMessageQueueHandler {

	static Logger log = Logger.getLogger(UberUtil.getThisClass());

	private Deala deala;
	private MrmTable boTable;

	DeleteMessageQueueHandler(Deala aDeala, MrmTable aBoTable) {
		deala = aDeala;
		boTable = aBoTable;
	}

	/**
	 * @param trigger
	 * @param boRow parent of xrefsToDelete
	 * @param xrefsToDelete XrefRows to be deleted
	 * @param boDelete true to create BO delete events;
	 * false to create XREF delete events
	 */

	void handle(MessageQueueTrigger trigger, BaseObjectRow boRow,
			Map<Long, XrefRow> xrefsToDelete, boolean boDelete) {

		ChangeType eventToCreate = boDelete ? ChangeType.BODelete : ChangeType.XREFDelete;

		// Systems of all XREFs being deleted are collected first, trimmed, so a listening system
		// can match through them as well as through the XREFs still found on the BO row.
		Set<String> rowidSystemList = new HashSet<>();
		for (XrefRow xrefRow : xrefsToDelete.values()) {
			rowidSystemList.add(xrefRow.getRowidSystem().trim());
		}

		for (ChangeType eventFromTrigger : trigger.getEvents()) {
			if (eventToCreate == eventFromTrigger) {
				for (XrefRow xrefRow : xrefsToDelete.values()) {
					// XREFs already in deleted state produce no event.
					if (HubStateUtil.isDeleted(xrefRow)) {
						continue;
					}

					// For BO delete events, XREFs whose original ROWID_OBJECT differs from their
					// current one are skipped.
					if (boDelete && !xrefRow.getOrigRowidObject().equals(xrefRow.getRowidObject())) {
						continue;
					}

					// is xref from the triggering system in this trigger?
					SystemUsage triggering = null;
					// The first triggered usage whose system rowid equals the XREF's, compared
					// trimmed, is the source; with no such usage the XREF produces no event.
					for (SystemUsage triggerSystem : trigger.getSystemUsages()) {
						if (triggerSystem.isTriggered()) {
							if (UberUtil.equalsTrimmed(triggerSystem.getSystemRowId(), xrefRow.getRowidSystem())) {
								triggering = triggerSystem;
								break;
							}
						}
					}
					if (triggering == null) {
						continue;
					}

					for (SystemUsage listening : trigger.getSystemUsages()) {
						if (listening.isInMessage()) {
							if (boRow.findXrefBySystem(listening.getSystemRowId()) != null
								|| rowidSystemList.contains(listening.getSystemRowId())) {
								// One change row is made for each pair of event-producing XREF and
								// matching listening system.
								createMqDataChangeRow(eventFromTrigger, trigger, xrefRow, triggering, listening);
							}

						}
					}
				}
			}
		}
	}

	private void createMqDataChangeRow(ChangeType changeType,
			MessageQueueTrigger trigger, XrefRow xref,
			SystemUsage triggering, SystemUsage listening) {
		MqDataChangeRow row = new MqDataChangeRow();

		// Each row gets a new key built from its own table name and starts with send state 0.
		row.setDataChangeRowid(new Key(row.getTableName()));
		row.setChangeType(changeType.getCode());
		row.setSendStateIndicator(0L);
		row.setRuleRowid(trigger.getTriggerRowId());
		row.setTableRowid(boTable.getRowid());
		row.setBORowid(xref.getRowidObject());
		row.setPKeySrcObject(xref.getString("PKEY_SRC_OBJECT"));
		// PKEY_SRC_OBJECT of the XREF fills both the source key and the source-system key.
		row.setSrcPKeySrcObject(xref.getString("PKEY_SRC_OBJECT"));
		row.setSrcSystemRowid(triggering.getSystemRowId());
		row.setTgtSystemRowid(listening.getSystemRowId());

		PutUtils.updateSystemFields(row, "CMX");
		deala.toUpdate(row);
	}
}
