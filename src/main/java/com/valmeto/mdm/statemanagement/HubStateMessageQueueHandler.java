/*
 * Creates message queue data change rows when a hub state action matches a message queue trigger.
 * handle first maps the action to a change type. processEvent then checks that the trigger lists
 * that change type and that the incoming record's system is one of the trigger's triggering
 * systems. For each system marked as part of the message, one row is built per distinct source key
 * among the base object's cross-references for that system. Each row is passed to the Deala given
 * at construction.
 */
package com.valmeto.mdm.statemanagement;

import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.SystemUsage;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MqDataChangeRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.mrm.repository.util.UberUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

class HubStateMessageQueueHandler {

	private static final Logger LOGGER = Logger.getLogger(HubStateMessageQueueHandler.class);

	private Deala m_deala;
	private String m_tableRowid;

	HubStateMessageQueueHandler(Deala deala, MrmTable mrmBo) {
		m_deala = deala;
		// Row id of the base object's table, stamped on every row this handler creates.
		m_tableRowid = mrmBo.getRowid();
	}

	void handle(MessageQueueTrigger trigger, HubStateAction action, HubStateManagerInput input, BaseObjectRow boRow) {
		ChangeType event = getMqEventBasedOnHubStateOperation(action, input);
		processEvent(trigger, event, input, boRow);
	}

	/**
	 * For a promote, if there is a pending pair and the existing BO record is also pending, the event is an Insert.
	 * Otherwise, it is a PendingUpdate.
	 * 
	 * @param hsaOperation	Hub state action
	 * @param hsmInput	Hub state manager input
	 * @return the message queue event for the action
	 */
	private ChangeType getMqEventBasedOnHubStateOperation(HubStateAction hsaOperation, HubStateManagerInput hsmInput) {
		ChangeType event;
		switch (hsaOperation) {
		case PROMOTE:
			// Example: a promote with a pending pair while the existing BO is pending gives
			// Insert. A promote without a pending pair, or with a BO in another state, gives
			// PendingUpdateXREF.
			if (hsmInput.hasPendingPair() && hsmInput.getExistingBoState().isPending()) {
				event = ChangeType.Insert;
			} else {
				event = ChangeType.PendingUpdateXREF;
			}
			break;
		case RESTORE:
			event = ChangeType.Restore;
			break;
		case DELETE:
			event = ChangeType.XREFSetToDelete;
			break;
		case DELETE_BO:
			event = ChangeType.BOSetToDelete;
			break;
		// Any other action, such as INSERT or UPDATE, has no change type here and fails with
		// IllegalArgumentException.
		default:
			throw new IllegalArgumentException("HubStateMessageQueueHandler: Change type not supported.");
		}
		return event;
	}

	private void processEvent(MessageQueueTrigger trigger, ChangeType event, HubStateManagerInput input, BaseObjectRow boRow) {
		for (ChangeType enabledEvent : trigger.getEvents()) {
			if (event == enabledEvent) {
				if (isTriggeringSystem(input.getIncomingRowidSystem(), trigger)) {
					for (SystemUsage system : trigger.getSystemUsages()) {
						if (system.isInMessage()) {
							List<XrefRow> xrefRows = boRow.findXrefsBySystem(system.getSystemRowId());
							List<String> processedSourceKeys = new ArrayList<String>();
							for (XrefRow xrefRow : xrefRows) {
								String sourceKey = xrefRow.getString("PKEY_SRC_OBJECT");
								// Cross-references of one system that share a source key produce
								// only one row. The key list is reset for each system.
								if (!processedSourceKeys.contains(sourceKey)) {
									processedSourceKeys.add(sourceKey);
									createMqDataChangeRow(event, trigger, input, xrefRow);
								}
							}
						}
					}
				}
			}
		}
	}

	private boolean isTriggeringSystem(String rowidSystem, MessageQueueTrigger trigger) {
		for (SystemUsage system : trigger.getSystemUsages()) {
			// A system counts only if it is marked as triggered and its row id matches after
			// trimming, so padding on either value does not block a match.
			if (system.isTriggered() && UberUtil.equalsTrimmed(rowidSystem, system.getSystemRowId()))
				return true;
		}
		return false;
	}

	private void createMqDataChangeRow(ChangeType event, MessageQueueTrigger trigger, HubStateManagerInput triggerData, XrefRow listenerData) {
		MqDataChangeRow row = new MqDataChangeRow();
		row.setDataChangeRowid(new Key(row.getTableName()));
		row.setChangeType(event.getCode());
		row.setSendStateIndicator(0L);

		row.setRuleRowid(trigger.getTriggerRowId());
		row.setTableRowid(m_tableRowid); 
		row.setBORowid(listenerData.getRowidObject());
		row.setInteractionId(triggerData.getIncomingInteractionId());
		PutUtils.updateSystemFields(row, triggerData.getUsername());

		row.setSrcSystemRowid(triggerData.getIncomingRowidSystem());
		// The incoming source key is copied only when an existing cross-reference row is present;
		// otherwise that field is left unset.
		if (triggerData.getExistingXrefRow() != null) {
			row.setPKeySrcObject(triggerData.getIncomingPkeySrcObject());
		}
		//mark linked source with this change
		row.setTgtSystemRowid(listenerData.getString("ROWID_SYSTEM"));
		row.setSrcPKeySrcObject(listenerData.getString("PKEY_SRC_OBJECT"));

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(String.format("Create %s mq. Triggered by '%s/%s'. For '%s/%s' listener",
					event,
					row.getSrcSystemRowid(), row.getPKeySrcObject(),
					row.getTgtSystemRowid(), row.getSrcPKeySrcObject()));
		}

		// The row is handed to the Deala supplied at construction rather than written by this
		// method.
		m_deala.toUpdate(row);
	}

}
