/*
 * Writes message-queue data-change rows for one finished unmerge under a single trigger. handle
 * reads the workspace into fields, then picks the first usage in the message whose system is among
 * the unmerged xrefs. For that usage it writes merge-update rows for the existing BO's xrefs and
 * one unmerge row per new BO tree. Each row is queued through deala.toUpdate. The private methods
 * depend on fields that handle sets, and only handle calls them.
 */
package com.valmeto.mdm.api.unmerge;

import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.MessageQueueTrigger;
import com.valmeto.mdm.api.SystemUsage;
import com.valmeto.mdm.api.put.PutUtils;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.boc.MqDataChangeRow;
import com.valmeto.mdm.boc.XrefRow;
import com.valmeto.mdm.dba.deala.Deala;
import com.valmeto.mdm.dba.deala.Key;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnmergeMessageQueueHandler {
	
	private UnmergeInput input;
	private UnmergeConfig config;
	private UnmergeWorkspace ws;
	private Deala deala;
	
	
	private String boRowid;
	private BaseObjectRow existedBO;

	/**
	 * Rebuilt on every handle call from the xrefs being unmerged.
	 */
	private Set<String> systemRowIds = null;
	
	private boolean rootUnmerge;
	
	private List<XrefRow> srcBOXrefs;

	public UnmergeMessageQueueHandler(UnmergeInput ainput,
			UnmergeConfig aconfig, UnmergeWorkspace aws, Deala adeala) {
		this.input = ainput;
		this.config = aconfig;
		this.deala = adeala;
		this.ws = aws;
	}
	
	/**
	 * Handles only the first trigger usage that is in the message and whose system is among the
	 * unmerged xrefs; usages not in the message are skipped.
	 */
	public void handle(MessageQueueTrigger trigger){

	
		
		srcBOXrefs = ws.getExistedBoTree().getBo().getXrefRows();
		
		rootUnmerge = ws.isRootUnmerged();
		
		systemRowIds = new HashSet<String>();
		
		for(XrefRow xrefRow: ws.getXrefRowsToUnmerge()){
			// Rowids are trimmed here and on the usage side, so padded and unpadded values match.
			systemRowIds.add(xrefRow.get("ROWID_SYSTEM").toString().trim());
		}

		
		existedBO = ws.getExistedBoTree().getBo();
		// On a root unmerge, the first new BO becomes the merge source; otherwise the existing BO
		// does. Unmerge rows use this value.
		boRowid = rootUnmerge?ws.getNewBosTrees().get(0).getBo().getRowidObject().toString():existedBO.getRowidObject().toString();
		
		for (SystemUsage usage : trigger.getSystemUsages()) {
			
			if(!systemRowIds.contains(usage.getSystemRowId().trim())){
				continue;
			}
			
			if (usage.isInMessage()) {

				if(rootUnmerge){
					handleExistedBoRootUnmerge(trigger, usage);
				} else {
					handleExistedBoNodeUnmerge(trigger, usage);
				}
				
				for(TreeBo newBo: ws.getNewBosTrees()){
					handleNewBo(trigger, usage, newBo);
				}
				
				break;
			}	
		}	
			
	}

	/**
	 * Writes nothing unless the trigger lists the Unmerge event. The source key comes from the new
	 * tree's xref looked up by the new BO's own rowid. The same key and system fill both the
	 * source and target fields.
	 */
	private void handleNewBo(MessageQueueTrigger trigger, SystemUsage usage,
			TreeBo newBo) {
		if (isSendUnmergeMessage(trigger)) {
			XrefRow rootXref = newBo.getXref(newBo.getBo().getRowidObject().toString());
			String pkey = rootXref.get("PKEY_SRC_OBJECT")
					.toString();
			MqDataChangeRow row = new MqDataChangeRow();

			
			
			row.setDataChangeRowid(new Key(row.getTableName()));
			row.setRuleRowid(trigger.getTriggerRowId());
			row.setTableRowid(config.getBoMetaData().getRowid());
			
			// On a root unmerge, the row points at the existing BO; otherwise it points at the new
			// BO.
			if(rootUnmerge){
				row.setBORowid(ws.getExistedBoTree().getBo().getRowidObject());
			} else {
				row.setBORowid(newBo.getBo().getRowidObject());
			}
			row.setChangeType(ChangeType.Unmerge.getCode());
			row.setPKeySrcObject(pkey);
			row.setSrcSystemRowid(usage.getSystemRowId());
			row.setSrcPKeySrcObject(pkey);
			row.setTgtSystemRowid(usage.getSystemRowId());
			row.setMergeSourceBORowid(boRowid);
			row.setSendStateIndicator(0L);
			row.setInteractionId(input.getInteractionId());
			PutUtils.updateSystemFields(row, input.getUser());
			deala.toUpdate(row);
		}
	}

	/**
	 * Writes one MergeUpdate row per xref of the existing BO, read at the start of handle. Source
	 * system and key come from the first xref of the first new BO. Tree unmerges write none.
	 */
	private void handleExistedBoRootUnmerge(MessageQueueTrigger trigger,
			SystemUsage usage) {
		XrefRow rootXref = ws.getNewBosTrees().get(0).getBo().getXrefRows().get(0);
		if (isSendMergeUpdateMessage(trigger) && !input.isTreeUnmerge()
				&& rootUnmerge) {// no merge update messages when a child is unmerged
			for (XrefRow xrefRow : srcBOXrefs) {
				MqDataChangeRow row = new MqDataChangeRow();
	
				row.setDataChangeRowid(new Key(row.getTableName()));
				row.setRuleRowid(trigger.getTriggerRowId());
				row.setTableRowid(config.getBoMetaData().getRowid());
				row.setBORowid(existedBO.getRowidObject());
				row.setChangeType(ChangeType.MergeUpdate.getCode());
				row.setPKeySrcObject(xrefRow.get("PKEY_SRC_OBJECT"));
				row.setSrcSystemRowid(rootXref.getRowidSystem());
				row.setSrcPKeySrcObject(rootXref.get("PKEY_SRC_OBJECT").toString());
				row.setTgtSystemRowid(xrefRow.getRowidSystem());
				row.setMergeSourceBORowid(existedBO.getRowidObject());
				row.setSendStateIndicator(0L);
				// The interaction id is set only when present, so a null never overwrites the
				// row's own value.
				if (input.getInteractionId() != null) {
					row.setInteractionId(input.getInteractionId());
				}
				PutUtils.updateSystemFields(row, input.getUser());
				deala.toUpdate(row);
			}
		}
	}

	/**
	 * Unlike the root case, the source system is the usage's system, the target key comes from
	 * getSourceKey, and tree unmerges still write rows.
	 */
	private void handleExistedBoNodeUnmerge(MessageQueueTrigger trigger,
			SystemUsage usage) {
		XrefRow rootXref = ws.getNewBosTrees().get(0).getBo().getXrefRows().get(0);
		if (isSendMergeUpdateMessage(trigger)) {
			for(XrefRow xrefRow: srcBOXrefs){
				MqDataChangeRow row = new MqDataChangeRow();
				
				row.setDataChangeRowid(new Key(row.getTableName()));
				row.setRuleRowid(trigger.getTriggerRowId());
				row.setTableRowid(config.getBoMetaData().getRowid());
				row.setBORowid(existedBO.getRowidObject());
				row.setChangeType(ChangeType.MergeUpdate.getCode());
				row.setPKeySrcObject(xrefRow.getSourceKey());
				row.setSrcSystemRowid(usage.getSystemRowId());
				row.setSrcPKeySrcObject(rootXref.get("PKEY_SRC_OBJECT").toString());
				row.setTgtSystemRowid(xrefRow.getRowidSystem());
				row.setMergeSourceBORowid(existedBO.getRowidObject());
				row.setSendStateIndicator(0L);
				if (input.getInteractionId() != null) {
					row.setInteractionId(input.getInteractionId());
				}
				PutUtils.updateSystemFields(row, input.getUser());
				deala.toUpdate(row);
			}
		}
	}

	/**
	 * True only when the trigger's events include Unmerge.
	 */
	private boolean isSendUnmergeMessage(MessageQueueTrigger trigger) {
		return trigger.getEvents().contains(ChangeType.Unmerge);
	}

	private boolean isSendMergeUpdateMessage(MessageQueueTrigger trigger) {
		return trigger.getEvents().contains(ChangeType.MergeUpdate)
				&& !trigger.isAnyColumn();// ANY_COLUMN is ignored for merge update events
	}
}
