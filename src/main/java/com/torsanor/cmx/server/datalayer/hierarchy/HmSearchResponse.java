/*
 * Wraps a search's query result as hierarchy data objects and adds paging. The constructor hands
 * the request's entity-or-relationship choice to the parent, then reuses the request's own
 * PageInfo object and stores the query's total row count on it, so the request's PageInfo sees
 * that total as well.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.admin.QueryResult;
import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.torsanor.cmx.server.datalayer.access.DataAccessException;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmClass;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;

public class HmSearchResponse extends HmDataObjectsResponse {

  private PageInfo pageInfo = null;

  public HmSearchResponse(ReposHmConfig reposHmConfig, ConnectionData connectionData, QueryResult qryResult, ReposHmClass hmClass, HmSearchRequest request) throws DataAccessException {
    super(reposHmConfig, connectionData, qryResult, hmClass, request.isReturningEntities());
    this.pageInfo = request.getPageInfo();
    getPageInfo().setResponseTotalRecords(qryResult.getTotalRows());
  }

  public PageInfo getPageInfo() {
    return pageInfo;
  }

  @Override
  public String toString() {
    return super.toString() + ", " + getPageInfo().toString();
  }

}
