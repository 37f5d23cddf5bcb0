package com.quanotro.sif.server.mrm;

import com.torsanor.cmx.server.datalayer.ConnectionData;
import com.quanotro.sam.AuthorizationDecision;
import com.quanotro.sam.SecureResource;
import com.quanotro.sif.message.PrivilegeType;
import com.quanotro.sif.message.RecordsProvider;
import com.quanotro.sif.message.mrm.GetSearchResultsRequest;

import java.util.List;
import java.util.Map;

/**
 * Contract for processors that serve paged search results from a stored search token: access
 * checks, page retrieval and the access decisions made for both required and optional resources.
 */
public interface SearchProcessor {
	/**
	 * Determine the list of resources to be checked for access for a get search results request.
	 * @param connectionData RTV connection data.
	 * @param request execution request.
	 * @return list of resources.
	 */
	public abstract List<SecureResource> getRequestedResourceList(ConnectionData connectionData, GetSearchResultsRequest request);
	/**
	 * Get the list of resources from a get search result request for which access is optional.
	 * @param connectionData RTV connection data.
	 * @param request execution request.
	 * @return list of optional resources.
	 */
	public abstract List<SecureResource> getOptionalResourceList(ConnectionData connectionData, GetSearchResultsRequest request);
	/**
	 * Implements search operation
	 * @param connectionData RTV connection data.
	 * @param request execution request.
	 * @param response response
	 */	
	public abstract RecordsProvider search(ConnectionData connectionData, GetSearchResultsRequest request, RecordsProvider response);
	/**
	 * Get required privilege type for request execution.
	 * @return required privilege type for request execution.
	 */
	public abstract PrivilegeType getPrivilegeType();
	/**
	 * Get Map of {object type}{object uid} to {access decisions} loaded from SAM for required resources.
	 * @return Map of {object type}{object uid} to {access decisions}.
	 */
	public abstract Map<String, AuthorizationDecision> getAccessDecisions();
	/**
	 * Sets Map of {object type}{object uid} to {access decisions} loaded from SAM for required resources.
	 * @param accessDecisions to be set for required resources.
	 */
	public abstract void setAccessDecisions(Map<String, AuthorizationDecision> accessDecisions);
	/**
	 * Get Map of {object type}{object uid} to {access decisions} loaded from SAM for optional resources.
	 * @return Map of {object type}{object uid} to {access decisions}.
	 */
	public abstract Map<String, AuthorizationDecision> getOptionalAccessDecisions();
	/**
	 * Sets Map of {object type}{object uid} to {access decisions} loaded from SAM for optional resources.
	 * @param optionalAccessDecisions to be set for optional resources.
	 */
	public abstract void setOptionalAccessDecisions(Map<String, AuthorizationDecision> optionalAccessDecisions);
}
