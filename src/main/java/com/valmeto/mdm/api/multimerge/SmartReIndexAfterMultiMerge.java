/*
 * Builds the re-index items for a multi-merge, one per record key in the request, duplicates
 * included. The items are built in key order.
 */
package com.valmeto.mdm.api.multimerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.api.SmartReIndexPostProcessor;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexItemBuilder;
import com.quanotro.sif.message.RecordKey;
import com.quanotro.sif.message.mrm.MultiMergeRequest;
import com.quanotro.sif.message.mrm.MultiMergeResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SmartReIndexAfterMultiMerge extends SmartReIndexPostProcessor<MultiMergeRequest, MultiMergeResponse, MultiMerge.Workspace> {
    public SmartReIndexAfterMultiMerge(ConnectionData connectionData) {
        super(connectionData);
    }

    @Override
    protected List<ReIndexItem> getReIndexItems(SifCallPostProcessorEvent<MultiMergeRequest, MultiMergeResponse, MultiMerge.Workspace> event) {
        MultiMergeRequest request = event.getRequest();
        BaseObjectRow targetBaseObjectRow = event.getWorkspace().getTargetBaseObjectRow();
        // The target rowid is trimmed, and each key's rowid is trimmed before comparing, so
        // padding on either side does not block a match.
        String targetRowId = StringUtils.trim(targetBaseObjectRow.getString("ROWID_OBJECT"));

        List<ReIndexItem> reIndexItems = new ArrayList<>();

        List<RecordKey> recordKeys = request.getRecordKeyList();
        for (RecordKey recordKey : recordKeys) {
            String rowId = recordKey.getRowid();
            ReIndexItem item;

            // A key naming the surviving target is built from the target row as it stands after
            // the merge. Every other key, including one with a null rowid, is built from the
            // request instead.
            if(rowId != null && rowId.trim().equals(targetRowId)) {
                item = ReIndexItemBuilder.createItem(recordKey, targetBaseObjectRow);
            } else {
                item = ReIndexItemBuilder.createItem(recordKey, request, null, true);
            }
            reIndexItems.add(item);
        }
        return reIndexItems;
    }
}
