/*
 * Builds the search request for QueryCO listings. It always sets the hub object uid, the page size
 * and the return-total flag from the pager. Record-state filters are added only for state-enabled
 * objects whose filter node lists states, and the effective date is added only for version-enabled
 * objects.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.HubObject;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.HubStateIndicator;
import com.quanotro.sif.message.mrm.SearchQueryRequest;
import com.quanotro.sif.message.mrm.SearchRequestBase;

import java.util.ArrayList;
import java.util.List;

class QueryCOHelper extends AbstractListCOHelper<QueryCOParams>
{
    QueryCOHelper(StepContext stepContext)
    {
        super(stepContext);
    }

    @Override
    SearchRequestBase createSearchQueryRequest(QueryCOParams params, Simple child, CoFilterNode coFilterNode,
                                               PagerWrapper pager) throws StepException
    {
        SearchQueryRequest searchQueryRequest = new SearchQueryRequest();

        HubObject hubObject = child.getHubObject();
        searchQueryRequest.setQuanotroObjectUid(hubObject.getUid().toString());

        if (hubObject.isStateEnabled())
        {
            // A null state list leaves the request without record states; an empty list sets an
            // empty list.
            List<String> recordState = coFilterNode.getRecordState();
            if (recordState != null)
                searchQueryRequest.setRecordStates(getHubStates(recordState));
        }

        // The date comes from params as given and may be null.
        if (hubObject.isVersionEnabled())
            searchQueryRequest.setEffectiveDate(params.getEffectiveDate());

        searchQueryRequest.setRecordsToReturn(pager.getRecordsToReturn());
        searchQueryRequest.setReturnTotal(pager.isReturnTotal());

        return searchQueryRequest;
    }

    /**
     * Converts each state name in order through HubStateIndicator.getState; duplicates are kept.
     */
    private static ArrayList<HubStateIndicator> getHubStates(List<String> recordState)
    {
        ArrayList<HubStateIndicator> hubStates = new ArrayList<>();
        for (String s : recordState)
            hubStates.add(HubStateIndicator.getState(s));
        return hubStates;
    }
}
