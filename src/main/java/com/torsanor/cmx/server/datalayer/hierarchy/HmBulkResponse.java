/*
 * Records the outcome of each request in a bulk run. Each store call appends the request to a list
 * and maps it to either its response or the exception it raised. The counting methods scan the map
 * and pick out values by their runtime type. Storing the same request object twice leaves two list
 * entries but only the later value in the map, so the request count in toString can exceed the
 * number of counted outcomes.
 */
package com.torsanor.cmx.server.datalayer.hierarchy;

import com.torsanor.cmx.server.datalayer.SipRequest;
import com.torsanor.cmx.server.datalayer.SipResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Collects the responses or errors for each request of a bulk request.
 */
public class HmBulkResponse extends SipResponse {
	
	/** Requests */
	private List requests = new ArrayList();
	// request -> response or exception
	private Map responses = new HashMap();
	
	public void storeResponse(SipRequest request, SipResponse response) {
		requests.add(request);
		responses.put(request, response);
	}
	
	public void storeError(SipRequest request, Exception ex) {
		requests.add(request);
		responses.put(request, ex);
	}

	
	public int getNumAddedRels() {
		int result = 0;
		Iterator respIt = responses.values().iterator();
		while (respIt.hasNext()) {
			Object curResp = respIt.next();
			if (curResp instanceof HmRelAddResponse && curResp != null &&
					((HmRelAddResponse)curResp).wasRelAdded())
				result++;
		}
		return result;
	}


	public int getNumDuplicateRels() {
		int result = 0;
		Iterator respIt = responses.values().iterator();
		while (respIt.hasNext()) {
			Object curResp = respIt.next();
			if (curResp instanceof HmRelAddResponse && curResp != null &&
					((HmRelAddResponse)curResp).wasDuplicateFound())
				result++;
		}
		return result;
	}
	
	public int getNumUpdatedRels() {
		int result = 0;
		Iterator respIt = responses.values().iterator();
		while (respIt.hasNext()) {
			Object curResp = respIt.next();

			if (curResp instanceof HmRelUpdateResponse && curResp != null && 
					(((HmRelUpdateResponse)curResp).wasRelUpdated() 
							|| ((HmRelUpdateResponse)curResp).wasRelDeleted()))
				result++;
		}	
		return result;
	}
	
	/**
	 * Only counts pairs whose key is an update request and whose value is an update response; the
	 * response decides using that request.
	 */
	public int getNumFkRelsDeleted() {
		int result = 0;
		Iterator entryIt = responses.entrySet().iterator();
		while (entryIt.hasNext()) {
			Map.Entry curEntry = (Map.Entry)entryIt.next();
			Object curKey = curEntry.getKey();
			Object curValue = curEntry.getValue();
			
			if (!(curKey instanceof HmRelUpdateRequest && 
					curValue instanceof HmRelUpdateResponse))
				continue;
			
			if (((HmRelUpdateResponse)curValue).wasFkRelDeleted((HmRelUpdateRequest)curKey))
				result++;
		}	
		return result;
	}
	
	public int getNumErrors() {
		int result = 0;
		Iterator respIt = responses.values().iterator();
		while (respIt.hasNext()) {
			Object curResp = respIt.next();
			// A stored null response is counted as an error, as is any stored exception.
			if (curResp instanceof Exception
					|| curResp == null)
				result++;
		}	
		return result;
	}
	
	
	public Set getResponses() {
		return responses.entrySet();
	}
	
	/**
	 * Returns string representation of the response.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Each count scans the whole response map, so building this string walks the map four
		// times.
		return "Bulk Response: Num requests=" + requests.size() + ", Num Errors=" + this.getNumErrors()
						+ ", Num Rels Added=" + this.getNumAddedRels() 
						+ ", Num Rels Updated=" + this.getNumUpdatedRels()
						+ ", Num Duplicate Rels Found=" + this.getNumDuplicateRels();
	}
}
