/*
 * Builds the reindex list after a delete call and returns it to the SmartReIndexPostProcessor base
 * class through the getReIndexItems override. It makes one item per delete result whose record key
 * carries a rowid, uses the original request for each, and switches off the searchable-field check
 * on every item.
 */
package com.valmeto.mdm.api.delete;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.api.SmartReIndexPostProcessor;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexItemBuilder;
import com.quanotro.sif.message.RecordResult;
import com.quanotro.sif.message.mrm.DeleteRequest;
import com.quanotro.sif.message.mrm.DeleteResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Handle indexing after delete
 */
public class SmartReIndexAfterDelete extends SmartReIndexPostProcessor<DeleteRequest, DeleteResponse, DeleteWorkspace> {

	public SmartReIndexAfterDelete(ConnectionData connectionData) {
		super(connectionData);
	} 
	
	@Override
	protected List<ReIndexItem> getReIndexItems(SifCallPostProcessorEvent<DeleteRequest, DeleteResponse, DeleteWorkspace> event) {
		DeleteRequest request = event.getRequest();
		final DeleteResponse previousResponse = event.getResponse();

		final List<ReIndexItem> reIndexItems = new ArrayList<>();
		final List<RecordResult> deleteResults = previousResponse.getDeleteResults();
		for (RecordResult deleteResult : deleteResults) {
			// Results without a rowid are skipped, so a response with no rowids yields an empty
			// list.
			if (deleteResult.getRecordKey().getRowid() != null) {
				ReIndexItem item = ReIndexItemBuilder.createItem(deleteResult.getRecordKey(), request, null, true);
				item.setCheckForSearchableFields(false);
				reIndexItems.add(item);
			}
		}
		return reIndexItems;
	}	
}
