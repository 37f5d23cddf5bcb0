/*
 * Post-processor that, after an unmerge call, gives the smart re-index step the items that
 * UnmergeHelper.loadItems collects from the unmerge workspace. The connection data is passed
 * unchanged to the base class.
 */
package com.valmeto.mdm.api.unmerge;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.api.SmartReIndexPostProcessor;
import com.valmeto.mdm.sss.ReIndexItem;
import com.quanotro.sif.message.mrm.UnmergeRequest;
import com.quanotro.sif.message.mrm.UnmergeResponse;

import java.util.ArrayList;
import java.util.List;

public class SmartReIndexAfterUnmerge extends SmartReIndexPostProcessor<UnmergeRequest, UnmergeResponse, UnmergeWorkspace> {

    public SmartReIndexAfterUnmerge(final ConnectionData connectionData) {
        super(connectionData);
    }

    @Override
    protected List<ReIndexItem> getReIndexItems(
                    final SifCallPostProcessorEvent<UnmergeRequest, UnmergeResponse, UnmergeWorkspace> event) {
        // loadItems fills the list it is given, and a new list per event keeps separate calls
        // apart.
        List<ReIndexItem> items = new ArrayList<>();
        UnmergeHelper.loadItems(event.getWorkspace(), items);
        return items;
    }
}
