/*
 * Answers a listCO request by turning its CoFilter into one element path and a search-criteria
 * node, then reading the matching records for that element. GetFilter walks the filter chain to
 * find the path and the criteria, and the repository resolves the path to a Simple element.
 * ListCOHelper reads the records and processRecords turns them into a BaseObjectPager whose items
 * are the base objects themselves. Root, lookup and relationship elements are then enriched, and
 * every item is finally projected against the filter.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.CoRoot;
import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Lookup;
import com.valmeto.mdm.cs.server.invoker.Relationship;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.BaseObjectPager;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Key;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;
import commonj.sdo.helper.CopyHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements listCO interface using recordStorage interfaces
 */
public class ListCO extends AbstractListCO<BaseObjectPager, BaseObject> {
    private StepContext stepContext;

    public ListCO(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    /**
     * @api, method
     * @api.name listCO
     * @api.desc Implements the listCO interface
     * @api.input.request.ref ListCOParams
     * @api.return.ref BaseObjectPager
     *
     * @param listCoParams request.
     * @return result.
     */
    public BaseObjectPager list(ListCOParams listCoParams) throws StepException {

        CoFilter coFilter = listCoParams.getCoFilter();
        GetFilter getFilter = new GetFilter(stepContext.getRepository().getHelperContext().getCopyHelper(),
                coFilter.getObject());

        //get CO ImplInfo
        Simple simple = (Simple)stepContext.getRepository().getCoElement(getFilter.getPath());
        // An unknown element path ends the call with SIP-50103, carrying the path as its argument.
        if (simple == null) {
            throw new StepException("SIP-50103", new Object[]{getFilter.getPath()});
        }
        CoFilterNode searchCriteriaNode = getFilter.getSearchCriteriaNode();
        // read the records
        Page<RecordStorage> page =
                new ListCOHelper(stepContext).readMany(listCoParams, simple, searchCriteriaNode);
        BaseObjectPager pager = processRecords(stepContext, simple, page);
        // Enrichment runs only for CoRoot, Lookup or Relationship elements and takes the filter,
        // effective date, system-field flag and lookup-resolution flag from the request; other
        // Simple elements skip it.
        if (simple instanceof CoRoot || simple instanceof Lookup || simple instanceof Relationship) {
            EnrichPagerParams enrichPagerParams = new EnrichPagerParams();
            enrichPagerParams.setCoFilter(coFilter);
            enrichPagerParams.setEffectiveDate(listCoParams.getEffectiveDate());
            enrichPagerParams.setReadSystemFields(listCoParams.isReadSystemFields());
            enrichPagerParams.setResolveLookups(listCoParams.isResolveLookups());
            new EnrichCOPager(stepContext).enrich(pager, enrichPagerParams);
        }
        List<DataObject> items = pager.getItem();
        // Projection runs after enrichment, on every item, using the full request CoFilter
        // together with the reduced search-criteria node.
        for (DataObject item : items) {
            ProjectionCoCore projectionCoCore =
                    new ProjectionCoCore(item, coFilter, listCoParams.isReadSystemFields(), stepContext);
            projectionCoCore.projectCO(item, searchCriteriaNode);
        }
        return pager;
    }

    @Override
    BaseObjectPager createPagerObject(StepContext stepCtx, Element element, List<BaseObject> dataObjects) {
        BaseObjectPager pagerObject = stepCtx.getRepository().getCoOrsTypes().create(BaseObjectPager.class);
        pagerObject.setItem(dataObjects);
        return pagerObject;
    }

    /**
     *  Returns the base object itself as the pager item.
     */
    @Override
    protected BaseObject createPagerItem(StepContext stepCtx, Simple simple, IRecordStorage recordStorage,
            BaseObject baseObject) {
        return baseObject;
    }

    /**
     * Reduces a filter chain in which each node has at most one child to a dotted path of node
     * names and a copied criteria node. Example: Person with child Address with child Phone gives
     * path "Person.Address.Phone".
     */
    static class GetFilter {
        private CoFilterNode searchCriteriaNode;
        private String path;

        GetFilter(CopyHelper copyHelper, CoFilterNode coFilterNode) throws StepException{
            CoFilterNode root = coFilterNode;
            CoFilterNode node = null;
            CoFilterNode prev = root;
            CoFilterNode relatedFilter;
            // A root with no children leaves node null, so the loop is skipped and the path is
            // just the root's name.
            if(coFilterNode != null && coFilterNode.getObject() != null && !coFilterNode.getObject().isEmpty()) {
                node = (CoFilterNode) coFilterNode.getObject().get(0);
            }
            StringBuilder sbElementPath = new StringBuilder(coFilterNode.getName());
            Key effectiveKey = root.getKey();
            Map<String, CoFilterNode> filters = new HashMap<>();
            // In each pass root becomes the current deepest node and prev its parent, and filters
            // maps every path below the top node to its node.
            while (node != null) {
                sbElementPath.append('.').append(node.getName());
                prev = root;
                root = node;
                filters.put(sbElementPath.toString(), node);
                // A node with two or more children is rejected with SIP-50133, because only one
                // branch can become the path.
                if (root.getObject().size() > 1) {
                    throw new StepException("SIP-50133", new Object[]{root.getName()});
                }
                List list = root.getObject();
                node = list.isEmpty() ? null : (CoFilterNode)list.get(0);
                // Only prev's key is checked, so the deepest node's own key never becomes
                // effectiveKey here; it starts as the top node's key even when that key is empty.
                if (!StepHelper.isEmptyKey(prev.getKey())) {
                    effectiveKey = prev.getKey();
                }
            }
            // use the filter of the deepest node in the path; without a key it takes the nearest ancestor's key
            path = sbElementPath.toString();
            // When the loop ran, the full path is in filters and names the deepest node; when it
            // did not, prev is still the top node and is used.
            relatedFilter = filters.containsKey(path) ? filters.get(path) : prev;
            // The criteria node is a copy, so setting a key on it below leaves the request's
            // filter unchanged.
            searchCriteriaNode = (CoFilterNode) copyHelper.copy((DataObject) relatedFilter);
            // Example: Person with key K, then Address with no key; the first pass sets
            // effectiveKey to K, Address is the deepest node and empty-keyed, so its copy gets a
            // copy of K.
            if (effectiveKey != null && StepHelper.isEmptyKey(relatedFilter.getKey())) {
                searchCriteriaNode.setKey((Key) copyHelper.copy((DataObject) effectiveKey));
            }
        }

        CoFilterNode getSearchCriteriaNode() {
            return searchCriteriaNode;
        }

        String getPath() {
            return path;
        }
    }
}
