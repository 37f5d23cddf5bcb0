/*
 * Builds the Smart Search re-index items for a plain put from the request's record key and record,
 * plus the put workspace's new row, previous row and foreign-key lookup results. getReIndexItems
 * collects one item per changed lookup value, holding the old value, and gathers every new lookup
 * value. When the request's record has searchable columns and its hub state qualifies, it appends
 * one item with the row's non-lookup fields and those lookup values. The re-indexer behind the
 * searchable check can be replaced through the setter.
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
import com.quanotro.sif.message.Field;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.Record;
import com.quanotro.sif.message.mrm.PutRequest;
import com.quanotro.sif.message.mrm.PutResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the list of items to re-index in Smart Search after a put, including
 * the values of lookup columns.
 */
public class SmartReIndexAfterPut extends SmartReIndexPostProcessor<PutRequest, PutResponse, Put.PutWorkspace> {

	public SmartReIndexAfterPut(ConnectionData connectionData) {
		super(connectionData);
	}

	/**
	 * Consulted only for the searchable-columns check that decides whether anything is returned.
	 */
	BOSmartReIndexer boSmartReIndexer = new BOSmartReIndexer();

	/*
	 * Replaces the re-indexer used to check for searchable columns.
	 */
	public void setBOSmartReIndexer(BOSmartReIndexer bOSmartReIndexer) {
		this.boSmartReIndexer = bOSmartReIndexer;
	}
	
	@Override
	protected List<ReIndexItem> getReIndexItems(SifCallPostProcessorEvent<PutRequest, PutResponse, Put.PutWorkspace> event)	{
		PutRequest request = event.getRequest();
		Put.PutWorkspace workspace = event.getWorkspace();

		Date lastUpdateDate = workspace.m_rowBo.getLastUpdateDate();
		
		MrmRepository mrmRepo = event.getContext().getMrmRepository();
		List<ReIndexItem> itemList = new ArrayList<ReIndexItem>();
		List<ReIndexValue> newLookupReindexValues = new ArrayList<ReIndexValue>();
		BaseObjectRow oldBoRow =  workspace.m_ss_oldRowBo;
		BaseObjectRow newBoRow = workspace.m_rowBo;

		
		// Built from the request rather than the stored row; it is never returned and only serves
		// the searchable check and carries the lookup flag.
		ReIndexItem originalItem = ReIndexItemBuilder.createItem(
				request.getRecordKey(), request.getRecord(), lastUpdateDate);

		if (workspace.m_lookUpResult != null) { // Type: Map<String,FkLookUpResult>
			for (Map.Entry<String, FkLookUpResult> entry : workspace.m_lookUpResult.entrySet()) {
				String lookupColRowid = entry.getValue().getColumn().getColumn().getLookupColumnRowId();
				// Entries whose lookup column can't be found add no value, but their field is
				// still excluded from the plain field map below.
				MrmColumn lookupColumn = event.getContext().getMrmRepository().findColumnById(lookupColRowid);
				if (lookupColumn == null) {
					continue;
				} else {
					String columnName = entry.getKey();
					Object newLookupValue = newBoRow.get(columnName);
					if (oldBoRow != null) {
						Object oldLookupValue = workspace.m_ss_oldRowBo.get(columnName);
						// Example: old 10 and new 20 yield an item holding 10. A null on either
						// side, or equal values, yields none.
						if ((newLookupValue != null) && (oldLookupValue != null)) {
							if (!newLookupValue.equals(oldLookupValue)) {
								List<ReIndexValue> oldLookupReindexValues = new ArrayList<ReIndexValue>();
								ReIndexValue oldLookupReindexValue = new ReIndexValue(columnName, null, (Serializable) oldLookupValue);
								oldLookupReindexValue.setLookupTableName(lookupColumn.getColumn().getOwningTableName());
								oldLookupReindexValues.add(oldLookupReindexValue);
								// Takes the object uid and rowid from the request and is created
								// with the final flag true, holding only the old lookup value.
								ReIndexItem oldILookupDeleteItem = ReIndexItemBuilder.createItem(
										request.getRecord().getQuanotroObjectUid(),
										request.getRecordKey().getRowid(), oldLookupReindexValues, true);
								oldILookupDeleteItem.setContainLookupItem(true);
								itemList.add(oldILookupDeleteItem);
							}
						}
					}
					// Set for each found lookup column whether or not its value changed.
					originalItem.setContainLookupItem(true);
					ReIndexValue newLookupReindexValue = new ReIndexValue(columnName, null, (Serializable) newLookupValue);
					newLookupReindexValue.setLookupTableName(lookupColumn.getColumn().getOwningTableName());
					newLookupReindexValues.add(newLookupReindexValue);
				}
			}
		}
		
		// Only the request-built item is checked, so searchability depends on the columns the
		// caller sent.
		boolean hasSearchableFields = boSmartReIndexer.isBOItemsHasSearchableColumns(Collections.singletonList(originalItem), mrmRepo);
		//Check whether the record is eligible / ineligible to be indexed in Smart Search
		if(hasSearchableFields && shouldIndex(request.getRecord())) {
			Set<String> fieldNames = newBoRow.getFieldNames();
			Map<String, Object> fieldValueMap = new HashMap<String, Object>();
			// Example: row fields NAME and STATUS, with STATUS as a lookup key, put only NAME in
			// the map; STATUS arrives through the lookup values added afterwards.
			for (String field : fieldNames) {
				// When m_lookUpResult is null every plain field is copied into the new item.
				if (workspace.m_lookUpResult == null) {
					fieldValueMap.put(field, workspace.m_rowBo.get(field));
				} else {
					if (!workspace.m_lookUpResult.containsKey(field)) {
						fieldValueMap.put(field, workspace.m_rowBo.get(field));
					}
				}
			}
			ReIndexItem newIndexItem = ReIndexItemBuilder.createItem(
					request.getRecordKey(), request.getRecord(), fieldValueMap);
			newIndexItem.getValues().addAll(newLookupReindexValues);
			newIndexItem.setContainLookupItem(originalItem.isContainLookupItem());
			itemList.add(newIndexItem);
		} else {
			// Ineligible records yield an empty list, discarding any old-value items collected
			// above.
			return Collections.emptyList();
		}
		return itemList;
	}
	
	/*
	 * Checks whether the record is eligible to be indexed in Smart Search, based on its hub state.
	 */
	private boolean shouldIndex(Record record) {
		// No HUB_STATE_IND value, or one that maps to no known state, means the record is indexed;
		// otherwise the state must be in the indexed set. Unlike the cleanse variant, the action
		// type is not consulted.
		Field fld = record.getField("HUB_STATE_IND");
		if (fld != null && fld.getValue() != null) {
			HubStateIndicator state = HubStateIndicator.getState(fld.getValue().toString());
			if (state == null) {
				return true;
			}
			return SmartSearchHelper.HUB_STATES_TO_INDEX_IN_SMART_SEARCH.contains(state);
		} else {
			return true;
		}
	}
}
