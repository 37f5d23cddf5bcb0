/*
 * Sends document writes and deletes to Elasticsearch in batches, using one ElasticSearchIndexer
 * per index. executeIndex and executeDelete both walk a map keyed by collection name, turn each
 * name into an index name, and obtain the indexer for that index through getElasticSearchIndexer,
 * which starts a bulk request the first time an index is seen. Work is handed to the indexers
 * during the loop, and executeBulkRequests then executes every bulk request and closes each
 * indexer. Counts on the SmartReIndexResponse are updated for each map entry as it is handed over.
 */
package com.valmeto.mdm.sss.searchEngine.es;

import com.torsanor.util.AppPropertyAcccessor;
import com.valmeto.mdm.sss.SmartReIndexResponse;
import com.valmeto.mdm.sss.searchEngine.SmartSearch;
import com.valmeto.search.ElasticSearchIndexer;
import com.quanotro.common.SipException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Class to queue (bulk) data as documents until flush is done. The implementation provides index methods
 * which could be used from any ORS.
 *
 */
public class SmartSearchESIndexProcessor extends SmartSearch{

	private static final Logger LOGGER = Logger.getLogger(SmartSearchESIndexProcessor.class);

	
	/**
	 * Creates the entities in the index.
	 * 
	 * @param indexRequestsForCollection
	 * @param reponse
	 * @param orsID
	 * @param h Elastic Host
	 * @throws SipException
	 */
	public void executeIndex(Map<String, List<Map<String, Object>>> indexRequestsForCollection,
			SmartReIndexResponse reponse, String orsID,  String[] h) throws SipException {
		String collectionName = null;
		// Indexers are cached by index name only for this call, so collections that map to the
		// same index share one bulk request.
		Map<String,ElasticSearchIndexer> elasticSearchIndexerMap= new HashMap<String,ElasticSearchIndexer>();
		for (Map.Entry<String, List<Map<String, Object>>> indexRequestMapping : indexRequestsForCollection.entrySet()) {
			List<Map<String, Object>> docs = null;
			// Entries with a null key or a null list are skipped without changing any response
			// count.
			if (isEmptyIndexRequest(indexRequestMapping)) {
				continue;
			}
			collectionName = indexRequestMapping.getKey();
			// For example, a collection named A.B becomes the index a-b.
			String indexName = getIndexName(collectionName);
			docs = indexRequestMapping.getValue();
			try {
				ElasticSearchIndexer elasticSearchIndexer=getElasticSearchIndexer(orsID, elasticSearchIndexerMap, h, indexName,null);
				elasticSearchIndexer.indexBOs(docs);
				// Documents count as reindexed as soon as they reach the indexer, before the bulk
				// request is executed.
				reponse.increaseReIndexed(docs.size());
			} catch (IOException|URISyntaxException e) {
				LOGGER.error(e.getMessage(),e);
				reponse.increaseFailed(docs.size());
				// The first failing collection ends the loop, so later collections are not
				// processed and no bulk request is executed.
				throw new SipException("SIP-55014", e.getMessage(), e.getMessage(), e);
			}
		}
		// Bulk requests run only after every entry has been handed to its indexer.
		executeBulkRequests(elasticSearchIndexerMap);
	}
	
	/**
	 * Executes each indexer's bulk request in map iteration order, and the finally block closes
	 * each indexer after its attempt. On an IOException every indexer in the map is closed,
	 * including ones not yet executed, and SIP-52073 is thrown, which skips the remaining
	 * requests.
	 */
	private void executeBulkRequests(Map<String,ElasticSearchIndexer> elasticSearchIndexerMap) throws SipException {
		for(Map.Entry<String,ElasticSearchIndexer> elasticSearchIndexerEntry:elasticSearchIndexerMap.entrySet()){
			try{
				elasticSearchIndexerEntry.getValue().executeBulkRequest();
			}catch(IOException e){
				for(ElasticSearchIndexer eIndexer: elasticSearchIndexerMap.values()){
					eIndexer.close();
				}
				throw new SipException("SIP-52073", e.getMessage(), e.getMessage(), e);
			}finally{
				//always close the connection even if exception thrown
				elasticSearchIndexerEntry.getValue().close();
			}
		}
	}
	/**
	 * 
	 * @param deleteRequestsForCollection
	 * @param reponse UI Response to inform the status from the delete action
	 * @param orsID
	 * @param h Elastic Host
	 * @throws SipException
	 */
	public void executeDelete(Map<String, Set<String>> deleteRequestsForCollection, SmartReIndexResponse reponse, String orsID, String[] h)
			throws SipException {
		String collectionName = null;
		String indexName = null;
		Map<String, ElasticSearchIndexer> elasticSearchIndexerMap = new HashMap<String, ElasticSearchIndexer>();
		for (Map.Entry<String, Set<String>> deleteRequestMapping : deleteRequestsForCollection.entrySet()) {
			Set<String> docIds = null;
			collectionName = deleteRequestMapping.getKey();
			indexName = getIndexName(collectionName);
			// Takes the second period-separated part of the collection name as the root entity
			// name, so X.Y.Z yields Y; the name must contain at least one period, or indexing [1]
			// throws.
			String rootBeName=deleteRequestMapping.getKey().split("\\.")[1];
			docIds = deleteRequestMapping.getValue();
			try {
				ElasticSearchIndexer elasticSearchIndexer = getElasticSearchIndexer(orsID, elasticSearchIndexerMap, h,
						indexName,rootBeName);
				elasticSearchIndexer.deleteBOs(docIds);
				// One deletion or one failure is counted per collection entry, not per document
				// ID.
				reponse.increaseDeleted();
			} catch (IOException|URISyntaxException e) {
				reponse.increaseFailed();
				LOGGER.error(e.getMessage(), e);
				throw new SipException("SIP-55014", e.getMessage(), e.getMessage(), e);
			}
		}
		executeBulkRequests(elasticSearchIndexerMap);
	}
	
	/**
	 * Returns the cached indexer for the index, or creates one using the optimization flag from
	 * application properties, caches it and starts its bulk request. rootBeName only matters at
	 * creation, so the first caller for an index sets it; indexing passes null.
	 */
	private ElasticSearchIndexer getElasticSearchIndexer(String orsID,
			Map<String, ElasticSearchIndexer> elasticSearchIndexerMap, String[] h, String indexName, String rootBeName)
			throws URISyntaxException {
		ElasticSearchIndexer elasticSearchIndexer;
		if(elasticSearchIndexerMap.containsKey(indexName)){
			elasticSearchIndexer=elasticSearchIndexerMap.get(indexName);
		}else{
			elasticSearchIndexer=new ElasticSearchIndexer(indexName, TYPE, orsID, h, rootBeName,
					AppPropertyAcccessor.getInstance().isIndexBuildOptimizationEnabled());
			elasticSearchIndexerMap.put(indexName, elasticSearchIndexer);
			elasticSearchIndexer.initBulkRequest();
		}
		return elasticSearchIndexer;
	}

}
