/*
 * Post-processor for unmerge calls that reports the affected base objects to the base object
 * registry as an Unmerge change. getBoIds fills re-index items from the unmerge workspace through
 * UnmergeHelper.loadItems. It maps each item to a BoId made from the first element of its path:
 * the hub object name and that element's id.
 */
package com.valmeto.mdm.api.unmerge;

import com.valmeto.mdm.api.BoId;
import com.valmeto.mdm.api.BoRegistryPostProcessor;
import com.valmeto.mdm.api.ChangeType;
import com.valmeto.mdm.api.SifCallPostProcessorEvent;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.sss.ReIndexItem;
import com.quanotro.sif.message.mrm.UnmergeRequest;
import com.quanotro.sif.message.mrm.UnmergeResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class BoRegistryAfterUnmerge extends BoRegistryPostProcessor<UnmergeRequest, UnmergeResponse, UnmergeWorkspace> {


    @Override
    protected List<BoId> getBoIds(
                    SifCallPostProcessorEvent<UnmergeRequest, UnmergeResponse, UnmergeWorkspace> event) {
        List<ReIndexItem> items = new ArrayList<>();
        UnmergeHelper.loadItems(event.getWorkspace(), items);
        // Each item needs at least one path element, since get(0) throws on an empty path.
        return items
                        .stream()
                        .map(r -> new BoId(r.getCoPath().get(0).getHubObject().getName(),
                                        r.getCoPath().get(0).getCoElementId()))
                        .collect(Collectors.toList());
    }

    @Override
    protected ChangeType getChangeType(
                    SifCallPostProcessorEvent<UnmergeRequest, UnmergeResponse, UnmergeWorkspace> event) {
        return ChangeType.Unmerge;
    }

}
