package com.valmeto.mdm.sss;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Class to wrap the results of the search.
 *
 */
public class SmartSearchResponse implements Serializable {
	
	private static final long serialVersionUID = 7730114916287051467L;
	private Collection<Map<String, Object>> docsPage;
	private List<String> suggestions;
	private List<SmartSearchFacetResult> facetResult;
	/**
	 * The total number of hits, which can be larger than the number of documents in docsPage.
	 */
	private long searchHitCount;
	/**
	 * The offset and page size are stored as given; nothing here checks them against
	 * searchHitCount or the size of docsPage.
	 */
	private int offset;
	private int pageSize;

	/**
	 * @return the docsPage
	 */
	public Collection<Map<String, Object>> getDocsPage() {
		return docsPage;
	}
	/**
	 * @param docsPage the page of docsPage to set
	 */
	public void setDocsPage(Collection<Map<String, Object>> docsPage) {
		this.docsPage = docsPage;
	}
	/**
	 * @return the searchHitCount
	 */
	public long getSearchHitCount() {
		return searchHitCount;
	}
	/**
	 * @param searchHitCount the searchHitCount to set
	 */
	public void setSearchHitCount(long searchHitCount) {
		this.searchHitCount = searchHitCount;
	}
	/**
	 * @return the offset
	 */
	public int getOffset() {
		return offset;
	}
	/**
	 * @param offset the offset to set
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}
	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	public List<String> getSuggestions() {
		return suggestions;
	}

	public void setSuggestions(List<String> suggestions) {
		this.suggestions = suggestions;
	}

	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	public List<SmartSearchFacetResult> getFacetResult() {
		return facetResult;
	}
	
	/**
	 * The setter name is plural while the getter is singular, so bean tools that pair accessors by
	 * name will not match them.
	 */
	public void setFacetResults(List<SmartSearchFacetResult> facetResult) {
		this.facetResult = facetResult;
	}
}
