/*
 * Runs a composite-object search. query resolves the root element named in the filter and passes
 * the filter, the root and the paging work to QueryCOHelper. The two overrides used by
 * AbstractListCO build the SDO pager object for the results and wrap each base object in its
 * composite object.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.Element;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.co.base.BaseObject;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.co.base.SmartSearchPager;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;

import commonj.sdo.DataObject;

import java.util.List;

/**
 * Search composite object step
 */
public class QueryCO  extends AbstractListCO<SmartSearchPager, CompositeObjectBase>
{
    /**
     * Used only by query; the overrides receive their context as an argument.
     */
    private StepContext stepContext;

    /**
     * Constructs the QueryCO
     * @param stepContext the step context
     */
    public QueryCO(StepContext stepContext)
    {
        this.stepContext = stepContext;
    }

    /**
     * Searches the objects by parameters specified by the queryCOParams
     * @param queryCOParams the query parameters
     * @return the paged set of data records storages
     * @throws StepException
     */
    public Page<RecordStorage> query(QueryCOParams queryCOParams) throws StepException
    {
        CoFilterNode rootFilterNode = queryCOParams.getCoFilter().getObject();
        // A name that is not found fails with SIP-50103; an element found under that name that is
        // not a Simple raises ClassCastException at this cast.
        Simple coRoot = (Simple) stepContext.getRepository().getCoElement(rootFilterNode.getName());
        if (coRoot == null)
            throw new StepException("SIP-50103", new Object[]{rootFilterNode.getName()});

        return new QueryCOHelper(stepContext).readMany(queryCOParams, coRoot, rootFilterNode);
    }


    @Override
    SmartSearchPager createPagerObject(StepContext stepContext, Element element, List<CompositeObjectBase> dataObjects)
    {
        // The pager type name is derived from the element name, for example "Person" gives
        // "Person.SmartSearch.Pager".
        String sdoPagerTypeName = element.getName() + ".SmartSearch.Pager";
        DataObject pagerObject = stepContext.getRepository().getCoOrsTypes().createObject(sdoPagerTypeName);
        // The built composite objects become the pager's "item" list.
        pagerObject.setList("item", dataObjects);

        return (SmartSearchPager) pagerObject;
    }

    @Override
    protected CompositeObjectBase createPagerItem(StepContext stepCtx, Simple simple, IRecordStorage recordStorage, BaseObject baseObject)
    {
        // Creates the composite type named after the element and stores the base object under a
        // property of the same name, for example a "Person" object whose "Person" property holds
        // the base object.
        DataObject compositeObject = (DataObject) stepCtx.getRepository().getCoOrsTypes().create(simple.getName());
        compositeObject.set(simple.getName(), baseObject);

        return (CompositeObjectBase) compositeObject;
    }
}
