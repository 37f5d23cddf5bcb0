/*
 * Supplies the two re-index items to build after a merge call. One is for the request's source
 * record key and is built from the request itself with a null argument and a true flag. The other
 * is for the target record key and is built from the target base object held in the merge
 * workspace.
 */
package com.valmeto.mdm.api.merge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.api.SmartReIndexPostProcessor;
import com.valmeto.mdm.boc.BaseObjectRow;
import com.valmeto.mdm.sss.ReIndexItem;
import com.valmeto.mdm.sss.ReIndexItemBuilder;
import com.quanotro.sif.message.mrm.MergeRequest;
import com.quanotro.sif.message.mrm.MergeResponse;

import java.util.Arrays;
import java.util.List;

public class SmartReIndexAfterMerge extends SmartReIndexPostProcessor<MergeRequest, MergeResponse, Merge.MergeWorkspace> {

    public SmartReIndexAfterMerge(ConnectionData connectionData) {
        super(connectionData);
    }

    @Override
    protected List<ReIndexItem> getReIndexItems(SifCallPostProcessorEvent<MergeRequest, MergeResponse, Merge.MergeWorkspace> event) {
        MergeRequest request = event.getRequest();

        BaseObjectRow targetBaseObject = event.getWorkspace().getTargetBaseObject();

        ReIndexItem item1 = ReIndexItemBuilder.createItem(request.getSourceRecordKey(), request, null, true);
        ReIndexItem item2 = ReIndexItemBuilder.createItem(request.getTargetRecordKey(), targetBaseObject);

        return Arrays.asList(item1, item2);

    }


}
