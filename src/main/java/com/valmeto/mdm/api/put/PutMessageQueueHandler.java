package com.valmeto.mdm.api.put;

import com.torsanor.util.AppProperties;
import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.SystemUsage;
import com.valmeto.mdm.boc.BaseObjectHistoryRow;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MqDataChangeRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;
import com.quanotro.mrm.repository.util.UberUtil;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Turns one put operation into outbound message queue rows: for each trigger it works out which
 * change events apply, filters them by the trigger's enabled events and systems, and queues one
 * MqDataChangeRow per qualifying listener on the Deala.
 */
public class PutMessageQueueHandler {
	private final static Logger LOGGER = Logger.getLogger(PutMessageQueueHandler.class);
	private Deala m_deala;
	private PutInput m_input;
	private String m_rowidTable;
	private Map<ActionType, XrefRow> m_xrefAction;

	public PutMessageQueueHandler(PutInput aInput, String aRowidTable, Deala aDeala) {
		m_deala = aDeala;
		m_input = aInput;
		m_rowidTable = aRowidTable;
	}

	/**
	 * The xrefAction map is only used when a system is not part of the message, or when the bypass
	 * flag is on for an UPDATE; a null map there means a single standard MQ row.
	 */
	public PutMessageQueueHandler(PutInput aInput, String aRowidTable, Deala aDeala,Map<ActionType, XrefRow> xrefAction) {
		m_deala = aDeala;
		m_input = aInput;
		m_rowidTable = aRowidTable;
		m_xrefAction = xrefAction;
	}

	public void handle(MessageQueueTrigger trigger, BaseObjectHistoryRow oldBo, BaseObjectRow newBo,
			XrefRow newXref, HubStateIndicator incomingState, ActionType actionType, boolean updateByRowId) {
		
		// The events are derived before validation because mustProcess needs them to decide
		// whether this trigger applies at all.
		final List<ChangeType> events = getEventsForAction(incomingState, actionType, updateByRowId, newBo);

		// A trigger on another table, or one with no enabled event for this change (other than
		// NoAction), produces nothing.
		if (validate(trigger, events) == false) {
			return;
		}

		// check to handle multiple Xref for same source record 
		String byPassInSystemMultipleXrefLogic = AppProperties.getInstance().getProperty(
				"cmx.outbound.bypass.multixref.insystem", "false");
		boolean byPass = false;
		try {
			byPass = Boolean.parseBoolean(byPassInSystemMultipleXrefLogic);
		} catch (Exception e) {
			LOGGER.warn("cmx.outbound.bypass.multixref.insystem should be wither true or false only, defaulting to false");
			byPass = false;
		}

		boolean hasUpdatedBoColumn = false; //used to see if the update event requires that a bo column be updated
		// The column scan runs only when there is an old BO image to compare against; with no old
		// image, hasUpdatedBoColumn stays false and Update and PendingUpdate events are skipped
		// below.
		if (oldBo != null && eventRequiresABoColumnToBeUpdated(events)) {
			for (Object obj : m_input.m_record.getFields()) {
				Field field = (Field) obj;
				// Only columns that the outbound definition lists (or every column, for an
				// any-column trigger) count as a change.
				if (!(trigger.isAnyColumn() || trigger.getColumns().containsKey(field.getName())) ) {//skip this column if it is not specified in outbound definition
					continue;
				}
				Object oldValue = oldBo.get(field.getName());
				Object inputValue = newBo.get(field.getName());
				//if the value was updated (neither equal nor numerically equal), then we do a message for updates
				if (!UberUtil.safeEqual(oldValue, inputValue) && !UberUtil.numericEquals(inputValue, oldValue)) {
					hasUpdatedBoColumn = true;
					break;
				}
			}
		}

		// create MQs for events
		for (ChangeType enabledEvent : trigger.getEvents()) {
			if( events.contains(enabledEvent) == false ){//this event is not for this change scenario
				continue;
			}
			// The change must come from a system marked as triggering on this trigger, or no event
			// fires for it.
			if(!isTriggeringSystem(newXref.getRowidSystem(), trigger)){//this system does not listen for this change
				continue;
			}
			if(eventRequiresABoColumnToBeUpdated(enabledEvent) && (hasUpdatedBoColumn == false)) {
				continue; //skip this event - this is an optimization if you will
			}		
			
			for (SystemUsage system : trigger.getSystemUsages()) {
				// code changes to handle multiple Xref for same source record 
				if (system.isInMessage() && (!byPass || actionType != ActionType.UPDATE)) {
					// One BO can hold several xrefs from the same system, so each of them may get
					// its own listener row.
					List<XrefRow> xrefRows = newBo.findXrefsBySystem(system.getSystemRowId());

					// Make sure each PKEY gets processed only once
					List<String> processedSourceKeys = new ArrayList<String>();
					for (final XrefRow xrefRow : xrefRows) {

						String sourceKey = xrefRow.getString("PKEY_SRC_OBJECT");
						// Several xrefs can share a source key; the list keeps one MQ row per key,
						// and the first xref seen wins.
						if (!processedSourceKeys.contains(sourceKey)) {
							processedSourceKeys.add(sourceKey);

							// since UpdateXref event will be fired for each
							// Xref source, we do not need to process all XRef
							// rows
							if (enabledEvent == ChangeType.UpdateXREF && 
								!UberUtil.equalsTrimmed(newXref.getRowidSystem(), system.getSystemRowId())) {
								// The key is already marked as processed, so for UpdateXREF this
								// system yields no row for it.
								continue;
							}
							createMqDataChangeRow(enabledEvent, trigger, m_input, newXref, xrefRow);
						}
					}
				} else {
					// system not in message, or byPass flag is ON for an update: use the BO level merge logic
					if (UberUtil.equalsTrimmed(newXref.getRowidSystem(), system.getSystemRowId())) {
						// Only the system that made the change gets a row here, so a trigger with
						// many non-message systems still queues at most one row per system match.
						handleByPassMultipleXrefUpdateEvent(enabledEvent, trigger, m_input, newBo, oldBo, newXref);
					}
				}
			}
		}
	}

	/**
	 * When xrefAction is null the changed xref is both the trigger and the listener; otherwise one
	 * row goes out per UPDATE entry, using that entry's xref on both sides.
	 */
	private void handleByPassMultipleXrefUpdateEvent(
			ChangeType enabledEvent, MessageQueueTrigger trigger,
			PutInput m_input, BaseObjectRow newBo, BaseObjectHistoryRow oldBo,
			XrefRow newXref) {

		// if m_xrefAction map is null that means no merge OR unmerge happened
		// hence we need to do a standard MQ
		if (m_xrefAction == null) {
			createMqDataChangeRow(enabledEvent, trigger, m_input, newXref, newXref);
			return;
		}

		// if we have a map with some value, means its possibly a merge OR
		// unmerge condition hence need to create multiple MQs
		for (Map.Entry<ActionType, XrefRow> entry : m_xrefAction.entrySet()) {
			if (entry.getKey() == ActionType.UPDATE) {
				createMqDataChangeRow(enabledEvent, trigger, m_input, entry.getValue(), entry.getValue());
			}
		}
	}

	private boolean eventRequiresABoColumnToBeUpdated(List<ChangeType> events) {
		for (ChangeType eventType : events) {
			if(eventRequiresABoColumnToBeUpdated(eventType)) {
				return true;
			}
		}
		//either insert/delete or update without any changed value
		return true;
	}

	private boolean eventRequiresABoColumnToBeUpdated(ChangeType eventType) {
		if(eventType == ChangeType.Update || eventType == ChangeType.PendingUpdate) {
			return true;
		}
		return false;
	}

	/**
	 * Source columns come from the xref that caused the change and target columns from the
	 * listener xref; the BO rowid is the listener's, so after a merge the row points at the
	 * listener's object.
	 */
	private void createMqDataChangeRow(ChangeType event, MessageQueueTrigger trigger, PutInput putInput, XrefRow triggerRow,
			XrefRow listenerRow) {
		MqDataChangeRow row = new MqDataChangeRow();
		row.setDataChangeRowid(new Key(row.getTableName()));
		row.setChangeType(event.getCode());
		// A send state of 0 marks the row as not yet sent.
		row.setSendStateIndicator(0L);
		row.setRuleRowid(trigger.getTriggerRowId());
		row.setTableRowid(m_rowidTable);
		row.setBORowid(listenerRow.getRowidObject());
		row.setInteractionId(putInput.getInteractionId());
		PutUtils.updateSystemFields(row, putInput.m_user);

		// Source fields of MQ are set to trigger record
		row.setSrcSystemRowid(triggerRow.getRowidSystem());
		row.setPKeySrcObject(triggerRow.getSourceKey());

		// Target fields of MQ are set to listener
		row.setTgtSystemRowid(listenerRow.getString("ROWID_SYSTEM"));
		row.setSrcPKeySrcObject(listenerRow.getString("PKEY_SRC_OBJECT"));

		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace(String.format("Create %s mq. Triggered by '%s/%s'. For '%s/%s' listener", event,
					row.getSrcSystemRowid(), row.getPKeySrcObject(), row.getTgtSystemRowid(), row.getSrcPKeySrcObject())
					);
		}
		// The row is only queued on the Deala here; it is written when the Deala is flushed.
		m_deala.toUpdate(row);
	}

	private boolean validate(MessageQueueTrigger trigger, List<ChangeType> events) {
		return validateTrigger(trigger) && mustProcess(trigger, events);
	}

	private boolean validateTrigger(MessageQueueTrigger trigger) {
		if (m_rowidTable.equals(trigger.getTableRowId()) == false) {
			return false;
		}
		return true;
	}

	private boolean mustProcess(MessageQueueTrigger trigger, List<ChangeType> events) {
		for (ChangeType type : events) {
			// NoAction is a special case which rule must process
            if (trigger.getEvents().contains(type) || type == ChangeType.NoAction) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Maps the incoming hub state and action to change events; an empty list means no MQ for any
	 * trigger.
	 */
	private List<ChangeType> getEventsForAction(HubStateIndicator incomingState, ActionType actionType, boolean updateByRowId, BaseObjectRow newBo) {

		List<ChangeType> listUpdate = new ArrayList<ChangeType>();

		// Set event to be a BO delete and set to pending/active update event based on the associated xref
		if (HubStateIndicator.DELETED.equals(incomingState)) {
			if (actionType.equals(ActionType.UPDATE_XREF)) {
				return Collections.singletonList(ChangeType.XREFSetToDelete);
			} else if (actionType.equals(ActionType.UPDATE)) {
				listUpdate.add(ChangeType.XREFSetToDelete);
				if (newBo.getHubStateIndicator() == HubStateIndicator.DELETED) {
					listUpdate.add(ChangeType.BOSetToDelete);
				} else {
					listUpdate.add(ChangeType.Update);
				}
				return listUpdate;
			} else {
				return Collections.singletonList(ChangeType.Delete);
			}
		} 
		
		// The order matters: the plain or pending update event comes first, and a MergeUpdate (or
		// a second PendingUpdate) is added only when the update was addressed by rowid.
		switch (actionType) {
		case INSERT:
			return isPending(incomingState) ? 
					Collections.singletonList(ChangeType.PendingInsert):
					Collections.singletonList(ChangeType.Insert);
		case UPDATE:
			List<ChangeType> listMerge = Collections.emptyList();
			listUpdate = null;
			if(updateByRowId) {
				listMerge = isPending(incomingState) ? Arrays.asList(ChangeType.PendingUpdate) : Arrays.asList(ChangeType.MergeUpdate);
			}
			listUpdate = new ArrayList<ChangeType>(isPending(incomingState) ? Arrays.asList(ChangeType.PendingUpdate) : Arrays.asList(ChangeType.Update));
			listUpdate.addAll(listMerge);
			return listUpdate;
		case UPDATE_XREF:
			return isPending(incomingState) ? 
					Collections.singletonList(ChangeType.PendingUpdateXREF):
					Collections.singletonList(ChangeType.UpdateXREF);
		case NO_ACTION:
			return Collections.singletonList(ChangeType.NoAction);
		default:
			return Collections.emptyList();
		}
	}
	
	private boolean isPending(HubStateIndicator incomingState) {
	    return HubStateIndicator.PENDING.equals(incomingState);
	}

	/**
	 * Compares trimmed rowids, so padded system ids still match.
	 */
	private boolean isTriggeringSystem(String rowidSystem, MessageQueueTrigger trigger) {
		for (SystemUsage system : trigger.getSystemUsages()) {
			if (system.isTriggered() && UberUtil.equalsTrimmed(rowidSystem, system.getSystemRowId())) {
				return true;
			}
		}
		return false;
	}

}
