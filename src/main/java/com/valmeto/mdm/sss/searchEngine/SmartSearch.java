package com.valmeto.mdm.sss.searchEngine;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Base class for general meta search functionalities 
 */
public class SmartSearch {

	private static final Logger LOGGER = Logger.getLogger(SmartSearch.class);
	/**
	 * Always have doc as index Type
	 */
	public static final String TYPE = "_doc";

	/**
	 * Check whether Index Request contains the message to be Ignored
	 * 
	 * @param indexRequestMapping
	 * @return true if the entry, its key or its value is null
	 */
	protected boolean isEmptyIndexRequest(Map.Entry<String, List<Map<String, Object>>> indexRequestMapping) {
		String collectionName = null;
		List<Map<String, Object>> docs = null;
		if (null == indexRequestMapping) {
			LOGGER.warn("executeIndex ignoring null indexRequest entry");
			return true;
		}
		collectionName = indexRequestMapping.getKey();
		docs = indexRequestMapping.getValue();
		// An entry with a null key or a null value is skipped. An empty list is not null, so it
		// still counts as a real request.
		if (null == collectionName || null == docs) {
			if (collectionName == null && docs == null) {
				LOGGER.warn("executeIndex - skipping map entry with null key and value");
			}
			// A null value with a non-null key is logged only at trace level. The other null cases
			// are logged as warnings.
			if (LOGGER.isTraceEnabled() && collectionName != null) {
				LOGGER.trace("executeIndex - skipping map entry with null value.  key: " + collectionName);
			}
			if (docs != null) {
				LOGGER.warn("executeIndex - skipping map entry with null key.  value: " + docs.toString());
			}
			return true;
		}
		return false;
	}

	/**
	 * Get Index name from the respective collection name
	 * by replacing periods with hyphens and lowercasing it.
	 * 
	 * @param collectionName
	 * @return indexName
	 */
	protected String getIndexName(String collectionName) {
		// For example, "Customer.Person" becomes "customer-person". A null collection name throws
		// NullPointerException.
		return collectionName.replace(".", "-").toLowerCase();
	}
}
