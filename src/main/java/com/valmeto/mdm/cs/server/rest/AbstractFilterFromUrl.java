/*
 * Builds a CoFilter from a REST request. parse takes the path items and request parameters from
 * the step context, and subclasses decide which parameter names are read and how the node chain is
 * built from the path. The node that subclass returns then receives depth, paging, order, fields,
 * filter, record states, content metadata and children settings. Nodes added only to reach a field
 * or child path start suppressed and are unsuppressed where a path ends. Every CoFilter,
 * CoFilterNode and Pager comes from the repository's base type factory.
 */
package com.valmeto.mdm.cs.server.rest;

import com.google.common.collect.Maps;
import com.valmeto.mdm.cs.server.CoPathItem;
import com.valmeto.mdm.cs.server.invoker.Repository;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.StepHelper;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.sdo.cs.base.Pager;

import commonj.sdo.DataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;

public abstract class AbstractFilterFromUrl {

    public static final String RECORD_STATES = "recordStates";
    public static final String CONTENT_METADATA = "contentMetadata";
    public static final String CHILDREN = "children";
    public static final String ORDER_BY = "order";
    /**
     * Splits list-valued parameters on bare commas with no trimming, so "a, b" yields "a" and "
     * b".
     */
    private static final Pattern COMMA = Pattern.compile(",");

    protected final StepContext stepContext;

    public AbstractFilterFromUrl(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public CoFilter parse() {
        return getFilter(stepContext, RestCall.getPathItems(stepContext),
                getRequestParameters(stepContext.getHttpRequest()));
    }

    private Map<String, String> getRequestParameters(HttpServletRequest request) {
        // Maps.asMap gives a live view that calls getParameter on each lookup; a name outside the
        // set reads as null, the same as an absent parameter.
        return Maps.asMap(getParametersNames(request), request::getParameter);
    }

    /**
     * Only the names returned here reach processQueryParameters; every other request parameter is
     * ignored.
     */
    abstract Set<String> getParametersNames(HttpServletRequest request);

    public CoFilter getFilter(StepContext restContext, List<CoPathItem> coPathItems,
            Map<String, String> requestParameters) {
        Repository repository = restContext.getRepository();
        CoFilter coFilter = (CoFilter) repository.getCsBaseTypes().create("CoFilter");
        // The returned node must be the one the query parameters target, since everything below
        // applies to it.
        CoFilterNode lastNode = createFilterNode(coPathItems, coFilter);
        processQueryParameters(lastNode, requestParameters, repository);
        return coFilter;
    }

    abstract CoFilterNode createFilterNode(List<CoPathItem> coPathItems, CoFilter coFilter);

    private static void processQueryParameters(CoFilterNode lastNode, Map<String, String> requestParameters,
            Repository repository) {
        // Numeric values go through Integer.parseInt, so a non-numeric depth, recordsToReturn or
        // firstRecord throws NumberFormatException and no filter is returned.
        String depth = requestParameters.get("depth");
        if (depth != null) {
            lastNode.setDepth(Integer.parseInt(depth));
        }
        String recordsToReturn = requestParameters.get("recordsToReturn");
        if (recordsToReturn != null) {
            // getPager creates the Pager on first use, so a node gets one only when at least one
            // paging parameter is present.
            getPager(lastNode, repository).setRecordsToReturn(Integer.parseInt(recordsToReturn));
        }
        String searchToken = requestParameters.get("searchToken");
        if (searchToken != null) {
            getPager(lastNode, repository).setSearchToken(searchToken);
        }
        String returnTotal = requestParameters.get("returnTotal");
        if (returnTotal != null) {
            getPager(lastNode, repository).setReturnTotal(Boolean.parseBoolean(returnTotal));
        }
        String firstRecord = requestParameters.get("firstRecord");
        if (firstRecord != null) {
            getPager(lastNode, repository).setFirstRecord(Integer.parseInt(firstRecord));
        }
        String orderBy = requestParameters.get(ORDER_BY);
        // order, fields and filter are skipped when blank, whereas depth, paging, recordStates and
        // contentMetadata are applied whenever the parameter exists, even if empty.
        if (StringUtils.isNotBlank(orderBy)) {
            lastNode.setOrder(orderBy);
        }
        String fields = requestParameters.get("fields");
        if (StringUtils.isNotBlank(fields)) {
            applyFields(lastNode, repository, fields);
        }
        String filter = requestParameters.get("filter");
        if (StringUtils.isNotBlank(filter)) {
            lastNode.setFilter(filter);
        }
        String recordStates = requestParameters.get(RECORD_STATES);
        if (recordStates != null) {
            // Record states are set on the last node and on each enclosing CoFilterNode, walking
            // up containers until one is not a CoFilterNode. For example, "a,b" gives [a, b] at
            // every level of the chain.
            DataObject dataObject = lastNode;
            while (dataObject instanceof CoFilterNode) {
                ((CoFilterNode) dataObject).setRecordState(Arrays.asList(COMMA.split(recordStates)));
                dataObject = dataObject.getContainer();
            }
        }
        String contentMetadata = requestParameters.get(CONTENT_METADATA);
        if (contentMetadata != null) {
            lastNode.setContentMetadata(Arrays.asList(COMMA.split(contentMetadata)));
        }
        // trimToNull turns a blank value into null, which addChildren treats as no children.
        String children = StringUtils.trimToNull(requestParameters.get(CHILDREN));
        addChildren(lastNode, repository, children);
    }

    /**
     * Each comma-separated path is split on "/" or "." and walked from lastNode, reusing or adding
     * nodes, while "depth=N" segments set the current node's depth instead of descending. Example
     * "x/y.depth=2": x is found or added under lastNode, y under x, y gets depth 2 and only y is
     * unsuppressed.
     */
    public static void addChildren(CoFilterNode lastNode, Repository repository, String children) {
        if (children != null) {
            List<String> childPaths = Arrays.asList(COMMA.split(children));
            for (String childPath : childPaths) {
                String[] pathItems = childPath.split("/|\\.");
                CoFilterNode node = lastNode;
                for (String pathItem : pathItems) {
                    if (pathItem.startsWith("depth")) {
                        // Takes the text after the first "="; a segment that starts with "depth"
                        // but has no "=" throws ArrayIndexOutOfBoundsException.
                        node.setDepth(Integer.parseInt(pathItem.split("=")[1]));
                        continue;
                    }
                    CoFilterNode childNode = findNode(node, pathItem);
                    if (childNode == null) {
                        childNode = addCoFilterNode(repository, node, pathItem);
                    }
                    node = childNode;
                }
                node.setSuppress(false);
            }
        }
    }

    private static CoFilterNode addCoFilterNode(Repository repository, CoFilterNode parentNode, String childNodeName) {
        // The new node has no id and so no key; it starts suppressed and stays so unless a fields
        // or children path ends on it.
        CoFilterNode childNode = createNode(new CoPathItem(childNodeName, null), repository);
        childNode.setSuppress(true);
        List<CoFilterNode> list = parentNode.getObject();
        if (list == null) {
            list = new ArrayList<CoFilterNode>();
            parentNode.setObject(list);
        }
        list.add(childNode);
        return childNode;
    }

    /**
     * Linear search by name over the direct children; the first match wins, and null is returned
     * when there are no children or no match.
     */
    private static CoFilterNode findNode(CoFilterNode node, String pathItem) {
        List<CoFilterNode> object = node.getObject();
        if (object == null) {
            return null;
        }
        for (CoFilterNode coFilterNode : object) {
            if (StringUtils.equals(coFilterNode.getName(), pathItem)) {
                return coFilterNode;
            }
        }
        return null;
    }

    /**
     * For "name,addr.city,addr.zip", lastNode's fields gain "name", an addr child is found or
     * added, its fields become "city,zip", and it is unsuppressed. Fields are appended to any
     * value already set.
     */
    private static void applyFields(CoFilterNode lastNode, Repository repository, String fields) {
        String[] split = COMMA.split(fields);
        for (String s : split) {
            String[] pathItems = s.split("\\.");
            CoFilterNode node = lastNode;
            String field = s;
            if (pathItems.length > 1) {
                for (int i = 0; i < pathItems.length - 1; i++) {
                    String pathItem = pathItems[i];
                    CoFilterNode childNode = findNode(node, pathItem);
                    if (childNode == null) {
                        childNode = addCoFilterNode(repository, node, pathItem);
                    }
                    node = childNode;
                }
                field = pathItems[pathItems.length - 1];
            }
            String nodeFields = node.getFields();
            if (nodeFields == null) {
                nodeFields = field;
            } else {
                nodeFields = nodeFields + "," + field;
            }
            node.setFields(nodeFields);
            node.setSuppress(false);
        }
    }

    private static Pager getPager(CoFilterNode filterNode, Repository repository) {
        Pager pager = filterNode.getPager();
        if (pager == null) {
            pager = (Pager) repository.getCsBaseTypes().create("Pager");
            filterNode.setPager(pager);
        }
        return pager;
    }

    /**
     * Parses the element id into a Key only when one is present; the name is copied as is.
     */
    static CoFilterNode createNode(CoPathItem coPathItem, Repository repository) {
        CoFilterNode filterNode = (CoFilterNode) repository.getCsBaseTypes().create("CoFilterNode");
        filterNode.setName(coPathItem.getCoElementName());
        String coElementId = coPathItem.getCoElementId();
        if (coElementId != null) {
            Key key = StepHelper.parseKey(repository, coElementId);
            filterNode.setKey(key);
        }
        return filterNode;
    }
}
