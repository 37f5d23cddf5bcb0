/*
 * Implements the search-engine contract by handing each call to one of three processors held in
 * fields: indexing and deletion go to the index processor, searching to the search processor, and
 * schema generation to the schema processor. Before each hand-off it resolves the cluster host
 * URLs for the ORS from the repository's infrastructure configuration, so every operation fails
 * with a SipException when no cluster or node is configured. Hosts are looked up again on every
 * call.
 */
package com.valmeto.mdm.sss.searchEngine.es;

import com.valmeto.mdm.sss.SmartReIndexResponse;
import com.valmeto.mdm.sss.SmartSearchRequest;
import com.valmeto.mdm.sss.SmartSearchResponse;
import com.valmeto.mdm.sss.searchEngine.SmartSearchSearchEngine;
import com.valmeto.mdm.util.MetaDataUtils;
import com.quanotro.common.SipException;
import com.quanotro.common.SipRuntimeException;
import com.quanotro.mrm.repository.beans.schema.ESCluster;
import com.quanotro.mrm.repository.beans.schema.ESNode;
import com.quanotro.mrm.repository.beans.schema.InfrastructureConfig;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SmartSeachES implements SmartSearchSearchEngine {
	private static final String ES_CLUSTER_NO_FOUND = "SIP-52071";

	/**
	 * Each engine instance creates its own processors when it is constructed.
	 */
	SmartSearchESIndexProcessor smartSearchESIndexProcessor = new SmartSearchESIndexProcessor();
	SmartSearchESSearchProcessor smartSearchESSearchProcessor = new SmartSearchESSearchProcessor();
	SmartSearchESSchemaProcessor smartSearchESSchemaProcessor = new SmartSearchESSchemaProcessor();

	public SmartSeachES() throws UnknownHostException {
		super();
	}

	@Override
	public void executeIndex(Map<String, List<Map<String, Object>>> indexRequestsForCollection, 
			SmartReIndexResponse reponse, String orsID) throws SipException {
		smartSearchESIndexProcessor.executeIndex(indexRequestsForCollection, reponse, orsID, getElasticSearchClusterHosts(orsID));
	}

	@Override
	public void executeDelete(Map<String, Set<String>> deleteRequests, SmartReIndexResponse reponse,
			String orsID) throws SipException {
		smartSearchESIndexProcessor.executeDelete(deleteRequests, reponse, orsID, getElasticSearchClusterHosts(orsID));
	}

	@Override
	public SmartSearchResponse search(SmartSearchRequest smartSearchRequest) throws SipException {
		// The ORS ID comes from the request itself rather than from a separate argument.
		return smartSearchESSearchProcessor.search(smartSearchRequest,
				getElasticSearchClusterHosts(smartSearchRequest.getOrsId()));
	}

	@Override
	public void generateIndexSchema(String orsID) throws SipException {
		InfrastructureConfig iconfig = MetaDataUtils.getMrmRepository(orsID).getInfrastructureConfig();
		// A missing config here throws the unchecked SipRuntimeException, while the same gap found
		// during the host lookup below raises a checked SipException.
		if (iconfig == null) {
			throw new SipRuntimeException("Infrastructure Config is not defined");
		}
		String esIndexSettings = iconfig.getESIndexSettings();
		// The settings string is read from the config and handed to the schema processor
		// unchanged, along with the resolved hosts.
		smartSearchESSchemaProcessor.generateBusinessEntityESMappings(orsID, getElasticSearchClusterHosts(orsID),
				esIndexSettings);
	}

	/**
	 * Builds one URL per cluster node, in node-list order; for example, two nodes give a
	 * two-element array. A missing infrastructure config, a missing cluster or an empty node list
	 * each throw SIP-52071 with the ORS ID as its argument.
	 */
	private String[] getElasticSearchClusterHosts(String orsID) throws SipException {
		InfrastructureConfig iConfig = MetaDataUtils.getMrmRepository(orsID).getInfrastructureConfig();
		if (null == iConfig) {
			throw new SipException(ES_CLUSTER_NO_FOUND, new Object[] { orsID }, null, null);
		}
		ESCluster eSCluster = iConfig.getEsCluster();
		if (null == eSCluster) {
			throw new SipException(ES_CLUSTER_NO_FOUND, new Object[] { orsID }, null, null);
		}
		String[] hosts=new String[eSCluster.getEsNodes().size()];
		
		for(int i=0; i<eSCluster.getEsNodes().size(); i++){
			ESNode eSNode = eSCluster.getEsNodes().get(i);
			hosts[i] = eSNode.getUrl();
		}
		if (hosts.length > 0) {
			return hosts;
		}
		throw new SipException(ES_CLUSTER_NO_FOUND, new Object[] { orsID }, null, null);
	}

}
