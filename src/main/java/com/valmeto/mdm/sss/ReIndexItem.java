/*
 * Describes one unit of re-indexing: a CO path of CoPathItem elements, the field values to send,
 * and three flags read by ReIndexItemFilter. Those flags are deleted, whether the item holds a
 * lookup item, and whether searchable fields must be checked. Together they decide whether a
 * deleted item passes without any value checks.
 */
package com.valmeto.mdm.sss;

import com.valmeto.mdm.cs.server.CoPathItem;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * A class that defines an item for ReIndexing.
 * 
 */
public class ReIndexItem implements Serializable 
{
	private static final long serialVersionUID = -3167982021127636685L;
	private List<CoPathItem> coPath;
	/**
	 * Both constructors replace a null values list with an immutable empty list, so getValues
	 * never returns null.
	 */
	private List<ReIndexValue> values = Collections.emptyList();
	private boolean deleted;
	/**
	 * With the three-argument constructor these defaults hold, so a deleted item skips the
	 * filter's early pass. It then passes only if its node has searchable fields or a searchable
	 * lookup reference.
	 */
	private boolean isContainLookupItem = false;
	private boolean isCheckForSearchableFields = true;
	public ReIndexItem(List<CoPathItem> coPath, List<ReIndexValue> values, boolean deleted) 
	{
		this.coPath = coPath;
		this.values = values != null ? values : Collections.<ReIndexValue>emptyList();
		this.deleted = deleted;
	}
	
	public ReIndexItem(List<CoPathItem> coPath, List<ReIndexValue> values, boolean deleted,boolean isContainLookupItem,boolean isCheckForSearchableFields)
	{
		this.coPath = coPath;
		this.values = values != null ? values : Collections.<ReIndexValue>emptyList();
		this.deleted = deleted;
		this.isContainLookupItem = isContainLookupItem;
		this.isCheckForSearchableFields = isCheckForSearchableFields;
	}
	
	public List<CoPathItem> getCoPath() {
		return coPath;
	}

	/**
	 * Returns null when the path is null or empty or its last element has no hub object. The
	 * filter uses this name as the table when matching lookup references.
	 */
	public String getLastPathItemHubObject()
	{
		if(coPath != null && !coPath.isEmpty() && coPath.get(coPath.size() -1).getHubObject() != null)
		{
			return coPath.get(coPath.size() -1).getHubObject().getName();
		}
		else
		{
			return null;
		}
	}
	
	public List<ReIndexValue> getValues() {
		return values;
	}

	public boolean isDeleted() {
		return deleted;
	}
	
	public boolean isContainLookupItem()
	{
		return isContainLookupItem;
	}
	
	public void setContainLookupItem(boolean isContainLookupItem)
	{
		this.isContainLookupItem = isContainLookupItem;
	}

	public boolean isCheckForSearchableFields() {
		return isCheckForSearchableFields;
	}

	public void setCheckForSearchableFields(boolean isCheckForSearchableFields) {
		this.isCheckForSearchableFields = isCheckForSearchableFields;
	}
}
