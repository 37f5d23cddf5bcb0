package com.valmeto.mdm.sss.searchEngine;

import com.valmeto.mdm.sss.SmartReIndexResponse;
import com.valmeto.mdm.sss.SmartSearchRequest;
import com.valmeto.mdm.sss.SmartSearchResponse;
import com.quanotro.common.SipException;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A contract shared by all search back ends. Each call resolves the cluster hosts from the ORS
 * configuration, so configuration errors show up as SipException.
 */
public interface SmartSearchSearchEngine {
	/**
	 * Creates the entities in the index.
	 * The map should map from the name of the index to the list of entities belonging to that index.
	 * 
	 * @param indexRequestsForCollection
	 * @param orsID
	 * @throws SipException
	 */
	public void executeIndex(Map<String, List<Map<String, Object>>> indexRequestsForCollection, 
			SmartReIndexResponse reponse, String orsID) throws SipException;

	/**
	 * Deletes the entities from the index.
	 * The map should map from the name of the index to the set of document IDs belonging to that index.
	 * 
	 * @param deleteRequests
	 * @param orsID
	 * @throws SipException
	 */
	public void executeDelete(Map<String, Set<String>> deleteRequests, SmartReIndexResponse reponse,
			String orsID) throws SipException;
	
	/**
	 * Search the entities.
	 * 
	 * @param smartSearchRequest
	 * @throws SipException
	 */
	public SmartSearchResponse search(SmartSearchRequest smartSearchRequest) throws SipException;
	
	/**
	 * Provision Index Schema
	 * 
	 * @param orsID
	 * @throws SipException
	 */
	public void generateIndexSchema(String orsID) throws SipException;

}
