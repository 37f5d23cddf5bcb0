/*
 * Adds a "self" link, built from the path items and the current query parameters, for CO/ORS typed
 * objects. Pagers held in a containment property named XREF or HISTORY get no self link. An empty
 * path also gives no link.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.PagerImpl;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Updater adds self link to REST response sdo.
 *
 */
public class AddSelfLink extends AddLinksProcessor {
    public static final String SELF = "self";
    public static final String XREF = "XREF";
    public static final String HISTORY = "HISTORY";

    public AddSelfLink(final StepContext stepContext, final String... keep) {
        super(stepContext, keep);
    }

    @Override
    protected List<Link> createLinks(final DataObject sdo, final Collection<CoPathItem> pathItems) {
        final List<Link> links = new ArrayList<>();
        // These are containment property names whose pagers are not given a self link.
        final List exclude = Arrays.asList(XREF, HISTORY);

        // Only PagerImpl instances are checked by containment name; every other CO/ORS object with
        // a non-empty path gets the link.
        if (CoSdoTypeHelper.isCoOrsType(sdo.getType()) && !pathItems.isEmpty()
                && (!(sdo instanceof PagerImpl)
                    || !exclude.contains(((PagerImpl) sdo)._getContainmentPropertyName()))) {
            links.add(createLink(stepContext, RestUrlUtil.createUrl(stepContext, pathItems, queryParameters), SELF));
        }
        return links;
    }
}
