/*
 * Adds a "parent" link for CO/ORS typed objects that are reached through more than one path item.
 * The parent path is built on a copy of the path items. If the object is held in a pager, the last
 * item loses its id, so the link points at the collection; otherwise the last item is dropped.
 */
package com.valmeto.mdm.cs.server.rest;

import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.CoSdoTypeHelper;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.rest.Link;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Updates REST response sdo and calculated parent link for given sdo.
 *
 */
public class AddParentLink extends AddLinksProcessor {

    public static final String PARENT = "parent";

    public AddParentLink(final StepContext stepContext, final String... keep) {
        super(stepContext, keep);
    }

    @Override
    protected List<Link> createLinks(final DataObject sdo, final Collection<CoPathItem> pathItems) {
        final List<Link> links = new ArrayList<>();

        // A single path item has no parent, so no link is produced.
        if (pathItems.size() > 1 && CoSdoTypeHelper.isCoOrsType(sdo.getType())) {
            // The copy keeps the changes below out of the caller's pathItems collection.
            List<CoPathItem> parentPathItems = deepClone(pathItems);
            // For example, with path items Customer/123 and Address/456: inside a pager the link
            // becomes /Customer/123/Address; otherwise it becomes /Customer/123.
            if (CoSdoTypeHelper.isPagerType(sdo.getContainmentProperty().getContainingType())) {
                parentPathItems.get(parentPathItems.size() - 1).setCoElementId(null);
            } else {
                parentPathItems.remove(parentPathItems.size() - 1);
            }
            links.add(createLink(stepContext, RestUrlUtil.createUrl(stepContext, parentPathItems, queryParameters), PARENT));
        }
        return links;
    }

    /**
     * Copies only the element name and id into new CoPathItem objects, and keeps the input order.
     */
    private static List<CoPathItem> deepClone(final Iterable<CoPathItem> pathItems) {
        List<CoPathItem> cloned = new ArrayList<>();
        for (CoPathItem pathItem : pathItems) {
            CoPathItem clonedItem = new CoPathItem();
            clonedItem.setCoElementName(pathItem.getCoElementName());
            clonedItem.setCoElementId(pathItem.getCoElementId());
            cloned.add(clonedItem);
        }
        return cloned;
    }
}
