/*
 * Adds one "children" link to each BaseObject, pointing at the current path with the kept query
 * parameters plus depth=2; other objects get no link.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Add children Link.
 */
public class AddChildrenLinks extends AddLinksProcessor {

    public static final String CHILDREN = "children";
    public static final String DEPTH = "depth";

    public AddChildrenLinks(StepContext stepContext, String... keep) {
        super(stepContext, keep);
    }

    @Override
    protected List<Link> createLinks(DataObject sdo, Collection<CoPathItem> pathItems) {
        List<Link> links = new ArrayList<Link>();
        if (sdo instanceof BaseObject) {
            // This writes into the instance's shared queryParameters map, so depth=2 stays in it
            // for every later call.
            queryParameters.put(DEPTH, 2);
            links.add(createLink(stepContext, RestUrlUtil.createUrl(stepContext, pathItems, queryParameters), CHILDREN));
        }
        return links;
    }

}
