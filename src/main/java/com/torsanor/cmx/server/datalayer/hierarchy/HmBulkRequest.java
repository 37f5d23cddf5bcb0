package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposHmConfig;
import com.torsanor.cmx.server.datalayer.repository.hierarchy.ReposRelationshipType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Collects relationship add and update requests to be processed together.
 */
public class HmBulkRequest extends SipRequest {

	/** 
	 * HM Configuration tables etc. 
	 * Transient, so it is not serialized.
	 **/
	private transient ReposHmConfig hmConfig = null;
	
	/** Requests */
	private List requests = new ArrayList();
	
	/**
	 * Constructor 
	 */
	public HmBulkRequest(ReposHmConfig reposHmConfig) {
		hmConfig = reposHmConfig;
	}


	/** Creates and queues a relationship add request.
	 * @param colValues - columns values
	 */
	public HmRelAddRequest requestRelAdd(List colValues, ReposRelationshipType relType) {
		HmRelAddRequest curRequest = new HmRelAddRequest(hmConfig, colValues, relType);
		requests.add(curRequest);
		return curRequest;
	}

	/** Creates and queues a relationship update request.
	 * @param colValues - columns values
	 */
	public HmRelUpdateRequest requestRelUpdate(List colValues, String relationshipRowid, ReposRelationshipType origRelType,
										ReposRelationshipType newRelType, boolean isStartDateChanged, Date relsStartDate, 
										boolean isEndDateChanged, Date relEndDate)
	{
		HmRelUpdateRequest curRequest = 
			new HmRelUpdateRequest(hmConfig, colValues, relationshipRowid, origRelType, newRelType);

		if (isStartDateChanged) {
			curRequest.setPeriodStartDate(relsStartDate);
		}
		
		if (isEndDateChanged) {
			curRequest.setPeriodEndDate(relEndDate);
		}

		requests.add(curRequest);
		return curRequest;
	}
	
	
	/** Returns the requests.
	 * @return The requests.
	 */
	public List getRequests() {
		return requests;
	}

	
	/**
	 * Returns string representation of the request.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "Bulk Request: Contains " + requests.size() + " Add / Update rel requests.";
	}
}
