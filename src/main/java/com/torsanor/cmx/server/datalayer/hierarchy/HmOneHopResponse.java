/*
 * Carries a one-hop hierarchy result together with the request's paging info, into which the
 * constructor writes the total record count.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

public class HmOneHopResponse extends HmDataObjectsResponse {

    private PageInfo pageInfo = null;

    /**
     * Sets the total on the caller's PageInfo object itself, so the request and this response
     * share that paging state.
     */
    public HmOneHopResponse(PageInfo requestPageInfo, int totalRecords) {
        this.pageInfo = requestPageInfo;
        getPageInfo().setResponseTotalRecords(totalRecords);
    }

    public PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public String toString() {
        return "One Hop Response: " + super.toString() + ", " + getPageInfo();
    }

}
