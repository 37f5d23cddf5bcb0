/*
 * Builds the smart search re-index work for a restore call. It reads the rows that the restore
 * call recorded in its workspace and turns each one into a re-index item for the inherited
 * post-processor. An empty workspace list gives an empty item list.
 */
package com.valmeto.mdm.api.restore;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.api.SmartReIndexPostProcessor;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexItemBuilder;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.RestoreRequest;
import com.quanotro.sif.message.mrm.RestoreResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SmartReIndexAfterRestore extends
		SmartReIndexPostProcessor<RestoreRequest, RestoreResponse, RestoreWorkspace> {

	public SmartReIndexAfterRestore(ConnectionData connData) {
		super(connData);
	}

	protected List<ReIndexItem> getReIndexItems(
			SifCallPostProcessorEvent<RestoreRequest, RestoreResponse, RestoreWorkspace> aEvent) {

		List<BaseObjectRow> rows = aEvent.getWorkspace().getUpdatedRows();
		List<ReIndexItem> reIndexItems = new ArrayList<ReIndexItem>();
		
		for (final BaseObjectRow row : rows) {
			// ROWID_OBJECT is trimmed before it becomes the record key, so a value padded with
			// spaces (for example "123   ") yields the key "123". The full row travels with the
			// key as the item's data.
			ReIndexItem item = ReIndexItemBuilder.createItem(RecordKey.rowid(StringUtils.trim(row.getString("ROWID_OBJECT"))), row);
			reIndexItems.add(item);
		}
		
		return reIndexItems;
	}

}
