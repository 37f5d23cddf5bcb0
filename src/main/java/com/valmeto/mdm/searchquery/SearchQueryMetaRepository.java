package com.valmeto.mdm.searchquery;

/**
 * Saved Searches Meta Repository interface.
 */
public interface SearchQueryMetaRepository {

	/**
	 * Returns a form identifying the query term conditions to be used
	 * for searching against a given BO Type and type of search.
	 * 
	 * @param beName the BO Type (e.g. Person)
	 * @param matchRuleSet the MRS name (null or NONE for exact search)
	 * 
	 * @return the search query metadata for the given match rule set
	 */
	SearchQueryMetadata queryTemplate(String beName, String matchRuleSet);

	/**
	 * Returns a list of forms identifying the query term conditions to be used
	 * for searching against a given BO Type.
	 * 
	 * @param beName the BO Type (e.g. Person)
	 * 
	 * @return the metadata of the eligible match rule sets, plus the NONE entry
	 */
	SearchQueryMetadataPager queryTemplates(String beName);
}
