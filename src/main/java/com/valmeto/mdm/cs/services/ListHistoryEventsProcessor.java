/*
 * Lists history events for a business entity addressed either directly or through a view. When the
 * key names a view, four extra steps run: the key is mapped to the underlying entity key, the
 * filter is converted, suppress flags are pushed down to the depth suppressed in the original
 * filter, and the events found are mapped back to the view. The two private helpers serve that
 * pushdown: one measures the suppressed depth and the other marks nodes down to it. The return
 * parameters echo the view name, or null.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.ListHistoryEventsParams;
import com.valmeto.mdm.cs.steps.TransformBEHistoryEvents2View;
import com.valmeto.mdm.cs.steps.TransformCoFilter;
import com.valmeto.mdm.cs.steps.TransformViewKey2BEKey;
import com.valmeto.mdm.cs.steps.history.provider.TimeLineHelper;
import com.valmeto.mdm.sdo.co.base.HistoryItemPager;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import java.util.List;
import java.util.Optional;

import mdm.informatica.cs_ors.ListHistoryEvents;
import mdm.informatica.cs_ors.ListHistoryEventsParameters;
import mdm.informatica.cs_ors.ListHistoryEventsReturn;
import mdm.informatica.cs_ors.ListHistoryEventsReturnParameters;

public class ListHistoryEventsProcessor extends AbstractProcessor<ListHistoryEvents, ListHistoryEventsReturn, Void> {
    public ListHistoryEventsProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public ListHistoryEventsReturn process(final ListHistoryEvents input, final Void config)
            throws SipException, StepException {
        ListHistoryEventsParameters parameters = input.getParameters();

        BusinessEntityKey viewKey = parameters.getBusinessEntityKey();
        // A non-null result means the key names a view that maps to an entity. A null result means
        // the key is used as it stands.
        BusinessEntityKey coKey = new TransformViewKey2BEKey(stepContext).transform(viewKey);
        CoFilter coFilter = parameters.getCoFilter();
        // viewName stays null for direct entity requests. Later steps test it to decide whether to
        // map results back and what to report.
        String viewName = null;

        if (coKey != null) {
            viewName = viewKey.getName();
            coFilter = new TransformCoFilter(stepContext).convert(coFilter);
            // Both the converted and the original filter must have a root object here. The depth
            // limit is measured on the original request filter, then applied to the converted tree
            // with its root at level 1. Example: if the original root and its first child are
            // suppressed and that child's first child is not, the limit is 3. The converted root
            // and any level-2 node that has children are then marked suppressed, and deeper nodes
            // keep their flags.
            redefineSurpressValues(coFilter.getObject(), 1,
                    getMaximumSurpressDepthLevel(parameters.getCoFilter().getObject(), 1));
        } else {
            coKey = viewKey;
        }

        ListHistoryEventsParams params = new ListHistoryEventsParams();

        params.setBusinessEntityKey(coKey);
        params.setHistoryPeriod(parameters.getHistoryPeriod());
        params.setCoFilter(coFilter);
        // The granularity text is converted by enum name, so it must match a
        // TimeLineHelper.Granularity constant exactly or valueOf throws. A null granularity stays
        // null.
        params.setGranularity(Optional.ofNullable(parameters.getGranularity())
                .map(TimeLineHelper.Granularity::valueOf)
                .orElse(null));
        params.setChangeTypeFilter(parameters.getChangeTypeFilter());
        params.setPager(parameters.getPager());

        HistoryItemPager historyItemPager = new com.valmeto.mdm.cs.steps.history.ListHistoryEvents(stepContext)
                .listEvents(params);

        // Only view requests have their events transformed back into the view's shape.
        if (viewName != null) {
            historyItemPager = new TransformBEHistoryEvents2View(stepContext).transform(viewName, historyItemPager);
        }

        ListHistoryEventsReturn listHistoryEventsReturn =
                sdoFactory.create(ListHistoryEventsReturn.class);
        listHistoryEventsReturn.setObject(historyItemPager);
        ListHistoryEventsReturnParameters returnParameters =
                sdoFactory.create(ListHistoryEventsReturnParameters.class);
        // Holds the view name, or null when the key named an entity directly.
        returnParameters.setView(viewName);
        listHistoryEventsReturn.setParameters(returnParameters);

        return listHistoryEventsReturn;
    }

    /**
     * Walks the filter tree from this node and sets suppress on each node that has a non-empty
     * child list and sits at a level below maxDepthLevel. Leaf nodes, and nodes at or below the
     * limit, are left as they are.
     */
    private void redefineSurpressValues(
            CoFilterNode coFilterNode,
            int depthLevel, int maxDepthLevel) {
        if (coFilterNode.getObject() != null) {
            List<CoFilterNode> coFilterNodeList = coFilterNode.getObject();
            if (!coFilterNodeList.isEmpty()) {
                // A node at the limit stops the descent, so nothing deeper is visited or changed.
                if (depthLevel < maxDepthLevel) {
                    if (!coFilterNode.isSuppress()) {
                        coFilterNode.setSuppress(true);
                    }
                    // Every sibling is visited one level below its parent.
                    // With a limit of 3 and a root at 1, the first child and the second are both
                    // visited at 2.
                    for (CoFilterNode subCoFilterNode : coFilterNodeList) {
                        redefineSurpressValues(subCoFilterNode, depthLevel + 1, maxDepthLevel);
                    }
                }
            }
        }
    }

    // Follows the first child of each suppressed node and returns the depth reached.
    private int getMaximumSurpressDepthLevel(CoFilterNode coFilterNode, int depthLevel) {
        // An unsuppressed node ends the walk at its own depth, so an unsuppressed root gives 1.
        if (!coFilterNode.isSuppress()) {
            return depthLevel;
        }

        if ((coFilterNode.getObject() != null)) {
            List<CoFilterNode> coFilterNodeList = coFilterNode.getObject();
            // The loop body returns on its first pass, so only the first child is followed. An
            // empty child list falls through and returns the current depth.
            for (CoFilterNode subCoFilterNode : coFilterNodeList) {
                ++depthLevel;
                return getMaximumSurpressDepthLevel(subCoFilterNode, depthLevel);
            }
        }

        // A suppressed node with no child list also ends the walk at its own depth.
        return depthLevel;
    }
}
