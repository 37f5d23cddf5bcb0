/*
 * Resolves a batch of re-index items from BO paths to CO paths, keeps only those the
 * ReIndexItemFilter finds searchable, and sends them as one SmartReIndexRequest through the search
 * client. The three collaborators start as SmartSearchJmsClient, a new ReIndexItemFilter and a new
 * SmartReIndexRequestBuilder, and each setter replaces one of them. isBOItemsHasSearchableColumns
 * runs the same resolve-and-filter steps but sends nothing.
 */
package com.valmeto.mdm.sss;

import com.quanotro.common.SipException;
import com.quanotro.mrm.repository.beans.schema.MrmRepository;

import java.util.ArrayList;
import java.util.List;

public class BOSmartReIndexer 
{
	private SmartSearchClient smartSearchClient = new SmartSearchJmsClient();
	private ReIndexItemFilter filter = new ReIndexItemFilter();
	private SmartReIndexRequestBuilder builder = new SmartReIndexRequestBuilder();
	
	public BOSmartReIndexer()
	{
	}
	
	/**
	 * Setters do no null check, so a null collaborator fails only when reIndexBaseObject or
	 * isBOItemsHasSearchableColumns first uses it.
	 */
	public void setSmartSearchClient(SmartSearchClient smartSearchClient)
	{
		this.smartSearchClient = smartSearchClient;
	}
	
	public void setFilter(ReIndexItemFilter filter)
	{
		this.filter = filter;
	}
	
	public void setBuilder(SmartReIndexRequestBuilder builder)
	{
		this.builder = builder;
	}
	
	public void reIndexBaseObject(Iterable<ReIndexItem> boItems, MrmRepository mrmRepository, String orsId) 
			throws SipException
	{
		// Passes true, which is also the default of SmartReIndexRequest.reIndexChildren.
		reIndexBaseObject(boItems, mrmRepository, orsId,true);	
	}
	
	public void reIndexBaseObject(Iterable<ReIndexItem> boItems, MrmRepository mrmRepository, String orsId,boolean reIndexChildren) 
			throws SipException
	{
		List<ReIndexItem> searchableItems = new ArrayList<ReIndexItem>();
		// core resolution of BO path to CO Path
		List<ReIndexItem> coItems = builder.resolveBoPathsToCoPaths(mrmRepository, boItems);
		// The filter returns a new list of passing items and may also strip non-searchable values
		// from those items in place.
		searchableItems = filter.filterItems(mrmRepository,coItems);
		// An empty result sends no request at all, so the client never receives an empty item
		// list.
		if (!searchableItems.isEmpty())
		{
			SmartReIndexRequest smartReIndexRequest = new SmartReIndexRequest();
			smartReIndexRequest.setOrsId(orsId);
			smartReIndexRequest.setReIndexItems(searchableItems);
			smartReIndexRequest.setReIndexChildren(reIndexChildren);
			smartSearchClient.reIndex(smartReIndexRequest );
		}
		
	}
	

	/**
	 * Repeats the resolve-and-filter work, so calling this before reIndexBaseObject does it twice,
	 * and the filter may already strip values from the resolved items.
	 */
	public boolean isBOItemsHasSearchableColumns(Iterable<ReIndexItem> boItems, MrmRepository mrmRepository) 
	{
		List<ReIndexItem> coItems = builder.resolveBoPathsToCoPaths(mrmRepository, boItems);
		List<ReIndexItem> searchableItems = filter.filterItems(mrmRepository,coItems);
		return !searchableItems.isEmpty();
	}
}
