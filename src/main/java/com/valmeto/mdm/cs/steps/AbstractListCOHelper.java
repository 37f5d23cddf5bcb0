/*
 * Pages through hub search results for list-like services. readMany reads the pager from the
 * filter node and then either runs a new search or continues an existing one by its search token.
 * A new search is built in the same order each time: the subclass creates the request, then the
 * rowid and field filter criteria are added, then sorting, then database and data security
 * filters. If the hub rejects the token with SIP-14152, the search is repeated and the page is
 * read with the fresh token.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilter;
import com.valmeto.mdm.cs.securityfilter.sql.SqlSecurityFilterFactory;
import com.valmeto.mdm.cs.securityfilter.sql.util.SqlSecurityFilterUtil;
import com.valmeto.mdm.cs.server.invoker.Child;
import com.valmeto.mdm.cs.server.invoker.Constrained;
import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.QuanotroUID;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.sdo.cs.base.Pager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Parameter;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.message.mrm.SearchRequestBase;
import com.quanotro.sif.message.mrm.SearchResponseBase;

import java.util.ArrayList;

abstract class AbstractListCOHelper<P extends AbstractListCOParams> {

    /**
     * Shared with subclasses; used for SIF calls and SDO type creation.
     */
    protected final StepContext stepContext;

    AbstractListCOHelper(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public Page<RecordStorage> readMany(final P params, final Simple root, final CoFilterNode coFilterNode)
            throws StepException {
        // Records, total count, first record, search token and page size, in the order passed to
        // the Page constructor.
        Page<RecordStorage> out;
        PagerWrapper pagerWrapper = getPager(coFilterNode);
        String searchToken = pagerWrapper.getSearchToken();
        int recordsToReturn = pagerWrapper.getRecordsToReturn();
        // Stays null when a later page is read with a token that is still valid, so the total
        // count is only known after a new search.
        Integer recordCount = null;
        final QuanotroUID quanotroUID = root.getHubObject().getUid();

        // No token means this is the first request: the page always starts at record 1, and the
        // hub's new token is returned for follow-up pages.
        if (searchToken == null) {
            SearchRequestBase req = createSearchQueryRequest(params, root, coFilterNode, pagerWrapper);
            setRequestFilterParameters(stepContext, root, coFilterNode, quanotroUID, req);
            StepHelper.addSorting(this.stepContext, req, coFilterNode, root);

            //Add Data Security Filters
            addDataFilters(params, root, coFilterNode, req);

            // execute with search
            SearchResponseBase res = (SearchResponseBase) this.stepContext.getSif().call(req);
            // on success set up totalRecordCount
            recordCount = res.getRecordCount();
            // total record count is set and initial request is done
            out = new Page<RecordStorage>((java.util.List) ReadCORecordProvider.convertListRecordsToListRecordStorages(res
                    .getRecords()), recordCount, 1, res.getSearchToken(),
                    recordsToReturn);
        } else {
            // Continuing a search; the hub is asked for the pager's first record and page size
            // under the existing token.
            GetSearchResultsRequest req = createGetSearchResultsRequest(pagerWrapper);
            GetSearchResultsResponse res;
            try {
                // execute with get search results
                res = (GetSearchResultsResponse) this.stepContext.getSif().call(req);
            } catch (StepException ex) {
                // the search token is no longer valid: repeat the search and read with the new token
                if ("SIP-14152".equals(ex.getErrorCode())) {
                    // Same build order as a new search, so the repeated search matches the one
                    // whose token expired.
                    SearchRequestBase request = createSearchQueryRequest(params, root, coFilterNode, pagerWrapper);
                    setRequestFilterParameters(stepContext, root, coFilterNode, quanotroUID, request);
                    StepHelper.addSorting(this.stepContext, request, coFilterNode, root);
                    addDataFilters(params, root, coFilterNode, request);
                    SearchResponseBase response = (SearchResponseBase) this.stepContext.getSif().call(request);
                    recordCount = response.getRecordCount();
                    searchToken = response.getSearchToken();
                    // The request is rebuilt from the pager, which keeps its first record and page
                    // size; then only the token is replaced with the fresh one.
                    req = createGetSearchResultsRequest(pagerWrapper);
                    req.setSearchToken(searchToken);
                    res = (GetSearchResultsResponse) this.stepContext.getSif().call(req);
                } else {
                    // Any other hub error is passed on unchanged.
                    throw ex;
                }
            }
            out = new Page<RecordStorage>((java.util.List) ReadCORecordProvider.convertListRecordsToListRecordStorages(res
                    .getRecords()), recordCount, pagerWrapper.getFirstRecord(),
                    searchToken, recordsToReturn);
        }
        return out;
    }

    private void addDataFilters(final P params, final Simple root, final CoFilterNode coFilterNode,
            SearchRequestBase req) throws StepException {
        // The user filter is added as bind parameters, and the params decide whether it compares
        // case-insensitively.
        StepHelper.addDbDataFilterWithBinds(req, coFilterNode.getFilter(), root, this.stepContext, params.isCaseInsensitive());
        Simple topLevelSimple = root;
        // The security filter is looked up for the outermost object, so Child parents are followed
        // up to the top.
        while (topLevelSimple instanceof Child) {
            topLevelSimple = ((Child)topLevelSimple).getParent();
        }
        SqlSecurityFilter sqlSecurityFilter = SqlSecurityFilterFactory.sqlSecurityFilter(this.stepContext,
                topLevelSimple, SqlSecurityFilterUtil.extractStates(coFilterNode, false));
        // Security is applied on the row id of the queried object itself, for example "<uid
        // name>.ROWID_OBJECT".
        final String securedColumn = root.getHubObject().getUid().getName() + ".ROWID_OBJECT";
        SqlSecurityFilterUtil.addDataSecurityFilterToSearchRequestFilterCriteria(sqlSecurityFilter, root,
                securedColumn, req);
    }

    private static void setRequestFilterParameters(StepContext stepContext,
            Simple lookup, CoFilterNode coFilterNode,
            final QuanotroUID quanotroUID, SearchRequestBase searchQueryRequest) {
        searchQueryRequest.setQuanotroObjectUid(quanotroUID.toString());
        ArrayList<Parameter> filterParameters = new ArrayList<>();
        final StringBuilder builder = new StringBuilder();
        // Only a Constrained lookup that has a key limits results to that parent; in every other
        // case the criteria start empty.
        if (lookup instanceof Constrained) {
            Constrained constrainedLookup = (Constrained) lookup;
            final QuanotroUID column = constrainedLookup.getChildColumn();
            if (coFilterNode.getKey() != null){
                // Each "?" must line up with the parameter added at the same point, because both
                // lists are appended in step.
                builder.append(column).append(" = ? ");
                filterParameters.add(new Parameter(coFilterNode.getKey().getRowid()));
            }
        }
        // Field filters are appended to the same builder and parameter list, after the key
        // condition.
        ReadCORecordProvider.addFieldFilterToFilterCriteria(stepContext, lookup, filterParameters, builder);

        searchQueryRequest.setFilterCriteria(builder.toString());
        searchQueryRequest.setFilterParameters(filterParameters);
    }

    private static GetSearchResultsRequest createGetSearchResultsRequest(PagerWrapper pager) {
        GetSearchResultsRequest req = new GetSearchResultsRequest();
        req.setSearchToken(pager.getSearchToken());
        req.setRecordsToReturn(pager.getRecordsToReturn());
        req.setFirstRecord(pager.getFirstRecord());
        return req;
    }

    abstract SearchRequestBase createSearchQueryRequest(P params, final Simple root, final CoFilterNode coFilterNode,
                                                        PagerWrapper pagerWrapper) throws StepException;

    PagerWrapper getPager(CoFilterNode filterNode) {
        Pager pager = filterNode.getPager();
        if (pager == null) {
            // Without a pager in the filter, an empty Pager SDO is used, so paging falls back to
            // the wrapper's defaults.
            pager = (Pager) stepContext.getRepository().getCsBaseTypes().createObject("Pager");
        }
        return new PagerWrapper(pager, getDefaultPageSize());
    }

    /**
     * Package-private and not final, so subclasses can override the page size of 10 given to
     * PagerWrapper.
     */
    int getDefaultPageSize() {
        return 10;
    }
}
