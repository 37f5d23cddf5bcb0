/*
 * Turns a REST request into a CoFilter through two hooks that AbstractFilterFromUrl calls.
 * getParametersNames chooses which query parameters are recognised, and createFilterNode chains
 * the URL path items into nested filter nodes. In that chain every node except the deepest is
 * suppressed, and the deepest node is returned.
 */
package com.valmeto.mdm.cs.server.rest;

import com.google.common.collect.Sets;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

/**
 *
 * REST http request URL parser, creates {@link CoFilter}.
 *
 * For example: GET
 * http://localhost:18800/tenantroot/mastercatalog/profile/profile415382fa0bd2873c6b7dba3b3aff8ce_2562?depth=1
 * will create a filter which represents one root node
 * <code>&lt;coObjectTypePath&gt;/&lt;grandchild-node-full-name&gt;/&lt;child-node-full-name&gt;/&lt;root-node-full-name&gt;</code>
 * For example: GET
 * http://localhost:18800/org/Product/Customer/0_0000000003/Address?filter=cityName=Magic Town;countryCode=US&children=true
 * will create a filter for hierarchy- <br />
 * <code>&lt;root-node-full-name&gt;/&lt;child-node-full-name&gt;/&lt;grandchild-node-full-name&gt;</code><br />
 * To find full nodes names, complaint to the following format
 * <code>&lt;entity-name&gt;_&lt;pk1-value&gt;_..._&lt;pkN-value&gt;</code>
 *
 */
public class CoFilterFromUrl extends AbstractFilterFromUrl {
    /**
     * The full set of query parameter names that are recognised when no outputView is requested.
     */
    public static final Set<String> PARAMETERS_NAMES = Sets.newHashSet(
        "depth",
        "recordsToReturn",
        "searchToken",
        "returnTotal",
        "firstRecord",
        "order",
        "fields",
        "filter",
        "recordStates",
        "contentMetadata",
        "children");
    /**
     * The reduced set used with outputView; it leaves out depth, fields and children.
     */
    public static final Set<String> PARAMETERS_NAMES_SHORT = Sets.newHashSet(
        "recordsToReturn",
        "searchToken",
        "returnTotal",
        "firstRecord",
        "order",
        "filter",
        "recordStates",
        "contentMetadata");

    public CoFilterFromUrl(final StepContext stepContext) {
        super(stepContext);
    }

    @Override
    Set<String> getParametersNames(HttpServletRequest request) {
        // Any non-blank outputView value switches to the short set, whatever that value is.
        if (StringUtils.isNotBlank(request.getParameter("outputView"))) {
            return PARAMETERS_NAMES_SHORT;
        }
        return PARAMETERS_NAMES;
    }

    @Override
    CoFilterNode createFilterNode(List<CoPathItem> coPathItems, CoFilter coFilter) {
        Repository repository = stepContext.getRepository();
        CoFilterNode filterNode = null;
        for (CoPathItem coPathItem : coPathItems) {
            if (filterNode == null) {
                filterNode = createNode(coPathItem, repository);
                filterNode.setSuppress(false);
                coFilter.setObject(filterNode);
            } else {
                CoFilterNode childNode = createNode(coPathItem, repository);
                filterNode.setSuppress(true);
                childNode.setSuppress(false);
                // Any existing children are replaced by a single-element, immutable list.
                filterNode.setObject(Collections.singletonList(childNode));
                filterNode = childNode;
            }
        }
        return filterNode;
    }
}
