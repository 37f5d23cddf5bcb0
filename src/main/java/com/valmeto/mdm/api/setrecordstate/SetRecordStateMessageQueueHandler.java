/*
 * Builds data change rows for the accept-as-unique event and hands each one to the context, which
 * sends it to Deala. The constructor filters, once, the message queue triggers of the context's
 * base object down to those whose events include this change type.
 * createAcceptAsUniqueMessageQueueRecords then walks each kept trigger, each of its system usages
 * and each cross-reference row of the input's base object. It builds and sends one row for every
 * usage and cross-reference pair whose system row ids match.
 */
package com.valmeto.mdm.api.setrecordstate;

import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.SystemUsage;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.MqDataChangeRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Key;
import com.valmeto.mdm.util.MetaDataUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

class SetRecordStateMessageQueueHandler {
	
	private static final Logger LOGGER = LogManager.getLogger(SetRecordStateMessageQueueHandler.class);
	
	/**
	 * Used both to filter the triggers and as the change type code written into each row, so the
	 * two always agree.
	 */
	private static final ChangeType CHANGE_TYPE = ChangeType.AcceptAsUnique;
	
	private final SetRecordStateContext context;
	private final Set<MessageQueueTrigger> acceptAsUniqueMQTriggers;
	
	SetRecordStateMessageQueueHandler(SetRecordStateContext aContext){
		acceptAsUniqueMQTriggers = new HashSet<>();
		context = aContext;
		List<MessageQueueTrigger> allMQTriggers = MetaDataUtils.collectMqTriggers(context.getBO(), context.getBO());
		for (MessageQueueTrigger mqTrigger : allMQTriggers) {
	        if (mqTrigger.getEvents().contains(CHANGE_TYPE)) {
	        	acceptAsUniqueMQTriggers.add(mqTrigger);
	        }
		}
		
		if (LOGGER.isDebugEnabled()) {
			if (acceptAsUniqueMQTriggers.isEmpty()){
				LOGGER.debug("Accept as unique mq trigger not configured");
			} else {
				LOGGER.debug("Accept as unique mq trigger is configured");
			}
		}
	}
	
	void createAcceptAsUniqueMessageQueueRecords(SetRecordStateInput input){
		
		for (MessageQueueTrigger mqTrigger : acceptAsUniqueMQTriggers){
	        for (SystemUsage systemUsage : mqTrigger.getSystemUsages()) {               
	            for (XrefRow xrefRow : input.getBoRow().getXrefRows()){    
	                // Both ids are trimmed before comparing, so padded values still match. For
	                // example, one trigger with one usage and three cross-references, two of them
	                // from that usage's system, sends two rows.
	                if (systemUsage.getSystemRowId().trim().equals(xrefRow.getRowidSystem().trim())){               			
	                	MqDataChangeRow mqRow = createMqDataChangeRow(mqTrigger, systemUsage, xrefRow);
	                	context.sendRowUpdateToDeala(mqRow);
	                }
	            }
	        }
		}
	}
	
	private MqDataChangeRow createMqDataChangeRow(MessageQueueTrigger trigger, SystemUsage usage, XrefRow xrefRow) {
	
		LOGGER.debug("Create mq data change row");
		
	    MqDataChangeRow row = new MqDataChangeRow();

	    // Each row gets a new key made from its own table name.
	    row.setDataChangeRowid(new Key(row.getTableName()));
	    row.setRuleRowid(trigger.getTriggerRowId());
	    row.setTableRowid(context.getRowidTableOfBO());

	    row.setBORowid(xrefRow.getRowidObject());
	    row.setPKeySrcObject(xrefRow.getSourceKey());
	    // The source key is stored twice, once as the object and once as its text form.
	    row.setSrcPKeySrcObject(xrefRow.getSourceKey().toString());
	    row.setSendStateIndicator(0L);
	    row.setChangeType(CHANGE_TYPE.getCode());
	    row.setSrcSystemRowid(usage.getSystemRowId());
	    // Source and target system are both the matched usage's system.
	    row.setTgtSystemRowid(usage.getSystemRowId());
	    
	    // The system fields are stamped with the fixed value "CMX", where the unmerge code passes
	    // the requesting user.
	    PutUtils.updateSystemFields(row, "CMX");
	    return row;
	}
}
