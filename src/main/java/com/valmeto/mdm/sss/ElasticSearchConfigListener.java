package com.valmeto.mdm.sss;

import com.torsanor.cmx.server.CacheChangeListner;
import com.valmeto.mdm.sss.searchEngine.SmartSearchSearchEngine;
import com.valmeto.mdm.sss.searchEngine.SmartSearchSearchEngineFactory;
import com.valmeto.mdm.util.RepositoryChangeListener;

import java.sql.Timestamp;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * listens to MRM Repository change for SSS to provision the 
 * ElasticSearch index
 * 
 *
 */
public class ElasticSearchConfigListener implements RepositoryChangeListener
{
	private static final Logger LOGGER = LoggerFactory.getLogger(ElasticSearchConfigListener.class);	
	
	@Override
	public void onDatabaseRemoved(String databaseId) throws Exception 
	{		
		LOGGER.info("##########################################################");
		LOGGER.info("##                 REMOVE ELASTIC INDEX                 ##");
		LOGGER.info("##########################################################");
	}
	
	@Override
	public void onRepositoryChange(String databaseId, Timestamp currentDbDate) throws Exception 
	{
		LOGGER.info("##########################################################");
		LOGGER.info("##              PROVISION ELASTIC INDEX                 ##");
		LOGGER.info("##########################################################");
		// Any failure while generating the index schema is logged and swallowed, so a repository
		// change never fails because of the search engine.
		try
		{			
			// The cache listener runs beside this one: the cached repository is brought up to this
			// change first, so that the index mappings follow the cluster and fields just changed.
			new CacheChangeListner().onRepositoryChange(databaseId, currentDbDate);
			SmartSearchSearchEngine smartSearchSearchEngine = SmartSearchSearchEngineFactory.getSearchEngine();
			smartSearchSearchEngine.generateIndexSchema(databaseId);
		}
		catch(Exception ex)
		{
			LOGGER.error(ex.getMessage(),ex);
		}
	}
}
