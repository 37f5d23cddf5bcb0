/*
 * Supplies the Elasticsearch-backed search engine, building a new SmartSeachES on each call.
 */
package com.valmeto.mdm.sss.searchEngine;

import com.valmeto.mdm.sss.searchEngine.es.SmartSeachES;

import java.net.UnknownHostException;

import org.apache.log4j.Logger;

/**
 * Provides the available search engine (Elastic)
 *
 */
public final class  SmartSearchSearchEngineFactory{
	private static final Logger LOGGER = Logger.getLogger(SmartSearchSearchEngineFactory.class);
	
	private SmartSearchSearchEngineFactory() {
		throw new IllegalAccessError("Factory class");
	}
	
	public static SmartSearchSearchEngine getSearchEngine(){
		SmartSearchSearchEngine smartSearchSearchEngine=null;
			try {
				smartSearchSearchEngine=new SmartSeachES();
			} catch (UnknownHostException e) {
				// If the constructor throws UnknownHostException, the error is only logged and
				// null is returned, so callers must handle null.
				LOGGER.error(e);
			}
		return smartSearchSearchEngine;
	}

}
