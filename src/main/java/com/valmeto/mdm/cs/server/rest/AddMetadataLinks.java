/*
 * Adds an "entity" link for a NodeMetadata object. The link points at "/<node name>" and carries
 * the request's query parameters plus action=meta. Any other data object gets an empty list.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.meta.NodeMetadata;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds metadata links.
 *
 */
public class AddMetadataLinks extends AddLinksProcessor {


    public static final String REL_ENTITY = "entity";

    public static final String ACTION = "action";
    public static final String META = "meta";

    public AddMetadataLinks(final StepContext stepContext) {
        super(stepContext);
    }

    @Override
    protected List<Link> createLinks(final DataObject sdo, final Collection<CoPathItem> pathItems) {
        final List<Link> links = new ArrayList<>();
        if (sdo instanceof NodeMetadata) {
            final NodeMetadata nodeMetadata = (NodeMetadata) sdo;

            // The inherited queryParameters are copied so that adding the action entry leaves them
            // unchanged, and LinkedHashMap keeps their order. An incoming action parameter is
            // overwritten with meta.
            Map<String, Object> actionList = new LinkedHashMap<>(queryParameters);
            actionList.put(ACTION, META);
            // For example, a node named Customer gives /Customer?...&action=meta, with the
            // existing parameters first.
            Link entityLink = createLink(stepContext, RestUrlUtil.createUrl(stepContext, "/" + nodeMetadata.getName(), actionList), REL_ENTITY);
            links.add(entityLink);
        }
        return links;
    }
}
