/*
 * Serializable payload that BOSmartReIndexer fills with the orsId, the filtered items and the
 * children flag before handing it to the search client.
 */
package com.valmeto.mdm.sss;

import java.io.Serializable;
import java.util.List;

public class SmartReIndexRequest implements Serializable {

	private static final long serialVersionUID = -6958342968990372690L;
	private String orsId;
	private List<ReIndexItem> reIndexItems;
	//Indicates whether children are re-indexed as well
	private boolean reIndexChildren = true;


	public SmartReIndexRequest() 
	{
	}

	public String getOrsId() {
		return orsId;
	}

	public void setOrsId(String orsId) {
		this.orsId = orsId;
	}

	public List<ReIndexItem> getReIndexItems() {
		return reIndexItems;
	}

	/**
	 * The list is stored as given, not copied; BOSmartReIndexer passes the filter's result and
	 * only when it is non-empty.
	 */
	public void setReIndexItems(List<ReIndexItem> reIndexItems) {
		this.reIndexItems = reIndexItems;
	}
	

	public boolean isReIndexChildren() {
		return reIndexChildren;
	}

	public void setReIndexChildren(boolean reIndexChildren) {
		this.reIndexChildren = reIndexChildren;
	}

}
