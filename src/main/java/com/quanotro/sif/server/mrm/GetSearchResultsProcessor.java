/*
 * Serves a page of results for a search started earlier and identified by a search token.
 * preProcess checks the paging fields, reads the stored search state for the token and current
 * user, and picks a delegate processor from the search type recorded there. The resource lists,
 * access decisions, privilege type and process all forward to that delegate, so preProcess must
 * have completed on the same instance first, or searchProcessor is still null. process only
 * creates the response and lets the delegate fill it.
 */
package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.AbstractConnectionData;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.access.ReposSearchResultStateDataObject;
import com.torsanor.cmx.server.datalayer.repository.ReposException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.QuanotroRequest;
import com.quanotro.sif.message.QuanotroResponse;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;
import com.quanotro.sif.message.mrm.GetSearchResultsResponse;
import com.quanotro.sif.server.RequestProcessorAdaptor;
import com.quanotro.sif.server.SearchResultManager;
import com.quanotro.sif.server.SifPerformanceLogger;
import com.quanotro.sif.server.hm.GetOneHopProcessor;
import com.quanotro.sif.server.hm.SearchHmQueryProcessor;

import java.util.List;
import java.util.Map;

public class GetSearchResultsProcessor extends RequestProcessorAdaptor {
    
    private SifPerformanceLogger perfLog = new SifPerformanceLogger("quanotro.performance.sif.GetSearchResults");
    
    public static final String GET_SEARCH_RESULTS_REQUEST = "GET SEARCH RESULTS REQUEST";
    public static final String SEARCH_TYPE_QUERY = "SEARCHQUERY";
    public static final String ADVSEARCH_TYPE_QUERY = "ADVSEARCHQUERY";
    public static final String HM_SEARCH_TYPE_QUERY = "HMSEARCHQUERY";
    public static final String AM_SEARCH_TYPE_QUERY = "AMSEARCHQUERY";
    public static final String SEARCH_TYPE_MATCH = "SEARCHMATCH";
    public static final String SEARCH_TYPE_LOOKUP = "SEARCHLOOKUP";
    public static final String SEARCH_TYPE_MATCHED_RECORDS = "SEARCHMATCHEDRECORDS";
    public static final String GET_ASSIGNED_RECORDS = "GETASSIGNEDRECORDS";
    public static final String GET_ONE_HOP = "GETONEHOP";
    /**
     * Set in preProcess from the stored search type; it carries the type-specific paging and
     * security logic for this request.
     */
    private SearchProcessor searchProcessor;
    AbstractConnectionData dqpConnectionData;

  @Override
public void preProcess(QuanotroRequest request, boolean inEjbContext, boolean noAuth) {
    perfLog.start();
    initializeDatabaseConnection(request, inEjbContext, noAuth);
    perfLog.debugLapTime("MRMServer SIFAPI 1 ");
    this.request = request;
    if (!(request instanceof GetSearchResultsRequest))
        throw new SipRuntimeException("SIP-14123", GET_SEARCH_RESULTS_REQUEST, null, null);
    getSearchResultsRequest = (GetSearchResultsRequest) request;
    // Both paging fields must be at least 1: firstRecord 0 fails with SIP-14163 and
    // recordsToReturn 0 with SIP-14164, before the search state is read.
    if (getSearchResultsRequest.getFirstRecord() < 1)
        throw new SipRuntimeException("SIP-14163", GET_SEARCH_RESULTS_REQUEST, null, null);
    if (getSearchResultsRequest.getRecordsToReturn() < 1)
        throw new SipRuntimeException("SIP-14164");
    try {
        // The state is looked up by token and user name, so the search type comes from the saved
        // search rather than from this request.
        ReposSearchResultStateDataObject dataObject = SearchResultManager.getInstance().getDataObject(getConnectionData(), getSearchResultsRequest.getSearchToken(), getUsername());
        String searchType = dataObject.getSearchType();
        // An unrecognized type, or AMSEARCHQUERY, leaves searchProcessor null and is rejected
        // before the delegating methods below are reached.
        if (SEARCH_TYPE_QUERY.equals(searchType))
            searchProcessor = new SearchQueryProcessor();
        else if (ADVSEARCH_TYPE_QUERY.equals(searchType))
            searchProcessor = new AdvSearchQueryProcessor();
        else if (HM_SEARCH_TYPE_QUERY.equals(searchType))
            searchProcessor = new com.quanotro.sif.server.hm.SearchHmQueryProcessor();
        else if (AM_SEARCH_TYPE_QUERY.equals(searchType)) {
            // no processor is assigned for this search type
        } else if (SEARCH_TYPE_MATCH.equals(searchType))
            searchProcessor = new SearchMatchProcessor();
        else if (SEARCH_TYPE_LOOKUP.equals(searchType))
            searchProcessor = new SearchLookupValuesProcessor();
        else if (SEARCH_TYPE_MATCHED_RECORDS.equals(searchType))
            searchProcessor = new GetMatchedRecordsProcessor();
        else if (GET_ASSIGNED_RECORDS.equals(searchType))
            searchProcessor = new GetAssignedRecordsProcessor();
        else if (GET_ONE_HOP.equals(searchType))
            searchProcessor = new GetOneHopProcessor();
        if (searchProcessor == null)
            throw new SipRuntimeException("SIP-14115", null, null, null);
        // The privilege check is skipped inside a user exit; otherwise a denied caller gets
        // SIP-14114 naming the connected user and the request name.
        if (!isInUserExitContext() && !canExecuteRequest(request)) {
            perfLog.debugLapTime("MRMServer SIFAPI 2 ");
            throw new SipRuntimeException("SIP-14114", (Object) new String[] { connectionData.getConnectedUser().getUserName(), request.getRequestName() }, (Object) null);
        }
    } catch (ReposException reposException) {
        // Repository and data access failures during the lookup are both reported as SIP-14115,
        // the same code as an unknown search type, with the original exception attached as cause.
        perfLog.debugLapTime("MRMServer SIFAPI 3 ");
        throw new SipRuntimeException("SIP-14115", null, null, reposException);
    } catch (DataAccessException dataAccessException) {
        perfLog.debugLapTime("MRMServer SIFAPI 3 ");
        throw new SipRuntimeException("SIP-14115", null, null, dataAccessException);
    }
    perfLog.debugLapTime("MRMServer SIFAPI 4 ");
}

    @Override
	protected List getRequestedResourceList(QuanotroRequest request) {
        getSearchResultsRequest = (GetSearchResultsRequest) request;
        return searchProcessor.getRequestedResourceList(connectionData, getSearchResultsRequest);
    }

    @Override
	protected List getOptionalResourceList(QuanotroRequest request) {
        getSearchResultsRequest = (GetSearchResultsRequest) request;
        return searchProcessor.getOptionalResourceList(connectionData, getSearchResultsRequest);
    }

    
    /**
     * Access decisions live in the delegate, not in this class, so whatever the security layer
     * sets through these methods is what the delegate's search sees.
     */
    @Override
	public Map getAccessDecisions() {
        return searchProcessor.getAccessDecisions();
    }

    @Override
	public void setAccessDecisions(Map accessDecisions) {
        searchProcessor.setAccessDecisions(accessDecisions);
    }

    @Override
	public Map getOptionalAccessDecisions() {
        return searchProcessor.getOptionalAccessDecisions();
    }

    @Override
	public void setOptionalAccessDecisions(Map optionalAccessDecisions) {
        searchProcessor.setOptionalAccessDecisions(optionalAccessDecisions);
    }

    
    /**
     * The required privilege is whatever the chosen delegate reports, so it varies with the stored
     * search type.
     */
    @Override
	public PrivilegeType getPrivilegeType() {
        return searchProcessor.getPrivilegeType();
    }

    
    private GetSearchResultsRequest getSearchResultsRequest = null;
    
    

    @Override
	public QuanotroResponse process(QuanotroRequest request) {
        perfLog.start();
        getSearchResultsRequest = (GetSearchResultsRequest)request;
        GetSearchResultsResponse getSearchResultsResponse = new GetSearchResultsResponse();
        perfLog.debugLapTime("Process");
        perfLog.start();
        // The delegate writes its results straight into the response created above.
        ConnectionData connectionData = getConnectionData();
        searchProcessor.search(connectionData, getSearchResultsRequest, getSearchResultsResponse);
        perfLog.debugTotalTime();
        return getSearchResultsResponse;
    }
    
}
