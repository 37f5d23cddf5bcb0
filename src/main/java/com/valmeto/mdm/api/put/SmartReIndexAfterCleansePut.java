/*
 * Builds the Smart Search re-index items for a cleanse put from the put workspace: the new base
 * object row, the row as it was before the put, and the foreign-key lookup results.
 * getReIndexItems first walks the lookup results. For each lookup value that changed it queues a
 * separate item holding the old value, and it collects every new lookup value. Then, if the
 * incoming record has searchable columns and shouldIndex accepts it, it appends one item with the
 * row's plain fields plus those lookup values. The Put given to the two-argument constructor
 * supplies the table id and incoming record.
 */
package com.valmeto.mdm.api.put;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.api.SmartReIndexPostProcessor;
import com.valmeto.mdm.batch.smartsearch.SmartSearchHelper;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.sss.BOSmartReIndexer;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexItemBuilder;
import com.valmeto.mdm.sss.ReIndexValue;
import com.quanotro.mrm.repository.beans.schema.MrmColumn;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;
import com.quanotro.mrm.repository.beans.schema.MrmTable;
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.CleansePutRequest;
import com.quanotro.sif.message.mrm.CleansePutResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the list of items to re-index in Smart Search after a cleanse put, including
 * the values of lookup columns.
 */
public class SmartReIndexAfterCleansePut extends SmartReIndexPostProcessor<CleansePutRequest, CleansePutResponse, Put.PutWorkspace> {
	/**
	 * getReIndexItems reads m_input from this Put to find the table and incoming record, so it
	 * must be set through the two-argument constructor before that runs.
	 */
	private Put put;

	public SmartReIndexAfterCleansePut(ConnectionData connectionData, Put put) {
		this(connectionData);
		this.put = put;
	}

	public SmartReIndexAfterCleansePut(ConnectionData connectionData) {
		super(connectionData);
	}

	/**
	 * Used only for the searchable-columns check that gates building the new item.
	 */
	BOSmartReIndexer boSmartReIndexer = new BOSmartReIndexer();

	
	@Override
	protected List<ReIndexItem> getReIndexItems(SifCallPostProcessorEvent<CleansePutRequest, CleansePutResponse, Put.PutWorkspace> event)	{
		Put.PutWorkspace workspace = event.getWorkspace();

		Date lastUpdateDate = workspace.m_rowBo.getLastUpdateDate();
		MrmRepository mrmRepo = event.getContext().getMrmRepository();
		List<ReIndexItem> itemList = new ArrayList<ReIndexItem>();
		List<ReIndexValue> newLookupReindexValues = new ArrayList<ReIndexValue>();
		BaseObjectRow oldBoRow =  workspace.m_ss_oldRowBo;
		BaseObjectRow newBoRow = workspace.m_rowBo;

		PutInput putInput = put.m_input;

		MrmTable bo = mrmRepo.findTableById(putInput.m_rowidTable);
		// Built from the incoming record and last update date, this item is never returned; it
		// only feeds the searchable-columns check and carries the lookup flag onto the new item.
		ReIndexItem originalItem = ReIndexItemBuilder.createItem(bo.getName(),
				newBoRow.getRowidObject().toString(), ReIndexItemBuilder
				.getValues(putInput.m_record, lastUpdateDate), false);

		if (workspace.m_lookUpResult != null) { // Type: Map<String,FkLookUpResult>
			for (Map.Entry<String, FkLookUpResult> entry : workspace.m_lookUpResult.entrySet()) {
				// An entry whose lookup column isn't in the repository adds no value, yet its
				// field is still left out of the plain field map below because that map filters on
				// the lookup result keys.
				String lookupColRowid = entry.getValue().getColumn().getColumn().getLookupColumnRowId();
				MrmColumn lookupColumn = event.getContext().getMrmRepository().findColumnById(lookupColRowid);
				if (lookupColumn == null) {
					continue;
				} else {
					String columnName = entry.getKey();
					Object newLookupValue = newBoRow.get(columnName);
					if (oldBoRow != null) {
						Object oldLookupValue = workspace.m_ss_oldRowBo.get(columnName);
						// An old-value item is built only when both values are non-null and
						// differ. Old A and new B gives an item holding A. Old null, new null, or
						// A and A gives none.
						if ((newLookupValue != null) && (oldLookupValue != null)) {
							if (!newLookupValue.equals(oldLookupValue)) {
								List<ReIndexValue> oldLookupReindexValues = new ArrayList<ReIndexValue>();
								ReIndexValue oldLookupReindexValue = new ReIndexValue(columnName, null, (Serializable) oldLookupValue);
								oldLookupReindexValue.setLookupTableName(lookupColumn.getColumn().getOwningTableName());
								oldLookupReindexValues.add(oldLookupReindexValue);
								// Created with the final flag true, unlike the new-value item; it
								// reuses the new row's rowid and holds only the old lookup value.
								ReIndexItem oldILookupDeleteItem = ReIndexItemBuilder.createItem(bo.getName(),
										newBoRow.getRowidObject().toString(), oldLookupReindexValues, true);
								oldILookupDeleteItem.setContainLookupItem(true);
								itemList.add(oldILookupDeleteItem);
							}
						}
					}
					// Set for each found lookup column whether or not its value changed, so the
					// new item is marked as holding lookup values whenever any lookup column was
					// resolved.
					originalItem.setContainLookupItem(true);
					// The new value may be null and is added as is; a non-null value that isn't
					// Serializable fails this cast with a ClassCastException.
					ReIndexValue newLookupReindexValue = new ReIndexValue(columnName, null, (Serializable) newLookupValue);
					newLookupReindexValue.setLookupTableName(lookupColumn.getColumn().getOwningTableName());
					newLookupReindexValues.add(newLookupReindexValue);
				}
			}
		}
		
		// The check runs on the item built from the incoming record, not on the full stored row.
		boolean hasSearchableFields = boSmartReIndexer.isBOItemsHasSearchableColumns(Collections.singletonList(originalItem), mrmRepo);
		//Check whether the record is eligible / ineligible to be indexed in Smart Search
		if(hasSearchableFields && shouldIndex(putInput.m_record, workspace.m_actionType)) {
			Set<String> fieldNames = newBoRow.getFieldNames();
			Map<String, Object> fieldValueMap = new HashMap<String, Object>();
			for (String field : fieldNames) {
				// When m_lookUpResult is null every field is copied as a plain field.
				// Lookup columns are left out here because they are added below as values
				// tagged with their lookup table.
				if (workspace.m_lookUpResult == null || !workspace.m_lookUpResult.containsKey(field)) {
					fieldValueMap.put(field, workspace.m_rowBo.get(field));
				}
			}
			// Example: row fields NAME and COUNTRY, with COUNTRY among the lookup keys, give a map
			// with NAME only; COUNTRY then arrives through newLookupReindexValues, tagged with its
			// lookup table.
			ReIndexItem newIndexItem = ReIndexItemBuilder.createItem(bo.getName(),
					newBoRow.getRowidObject().toString(), ReIndexItemBuilder
							.getValues(fieldValueMap), false);
			newIndexItem.getValues().addAll(newLookupReindexValues);
			newIndexItem.setContainLookupItem(originalItem.isContainLookupItem());
			itemList.add(newIndexItem);
		} else {
			// An ineligible record yields no items at all, dropping any old-value items gathered
			// above.
			return Collections.emptyList();
		}
		// Old-value items come first in the list and the new item comes last.
		return itemList;
	}
	
	/*
	 * Checks whether the record is eligible to be indexed in Smart Search, based on its hub state
	 * and the action type of the put.
	 */
	private boolean shouldIndex(Record record, ActionType m_actionType) {
		// A record with no HUB_STATE_IND value is indexed whatever the action type. An
		// unrecognised state is treated as ACTIVE. Otherwise the state must be in the indexed set
		// and the action must be INSERT or UPDATE.
		Field fld = record.getField("HUB_STATE_IND");
		if (fld != null && fld.getValue() != null) {
			HubStateIndicator state = HubStateIndicator.getState(fld.getValue().toString());
			if (state == null) {
				state = HubStateIndicator.ACTIVE;
			}
			return SmartSearchHelper.HUB_STATES_TO_INDEX_IN_SMART_SEARCH.contains(state) && (m_actionType.equals(ActionType.INSERT) || m_actionType.equals(ActionType.UPDATE));
		} else {
			return true;
		}
	}
}
