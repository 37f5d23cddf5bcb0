/*
 * Produces search suggestions by copying the build-index flag, object name, record count and
 * suggest text into SearchSuggesterParams, running the SearchSuggester step and wrapping the
 * suggestions in the response; the Void config argument is not read.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.SearchSuggesterParams;
import com.valmeto.mdm.sdo.co.base.SearchSuggestions;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.SearchSuggester;
import mdm.informatica.cs_ors.SearchSuggesterParameters;
import mdm.informatica.cs_ors.SearchSuggesterReturn;

public class SearchSuggesterProcessor extends AbstractProcessor<SearchSuggester, SearchSuggesterReturn, Void> {

	public SearchSuggesterProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public SearchSuggesterReturn process(SearchSuggester request, Void config) throws SipException, StepException {

		SearchSuggesterParameters searchSuggesterParameters = request.getParameters();

		SearchSuggesterParams searchSuggesterParams = new SearchSuggesterParams();
		searchSuggesterParams.setBuildIndex(searchSuggesterParameters.isBuildIndex());
		searchSuggesterParams.setObjectName(searchSuggesterParameters.getObjectName());
		searchSuggesterParams.setRecordsToReturn(searchSuggesterParameters.getRecordsToReturn());
		searchSuggesterParams.setSuggest(searchSuggesterParameters.getSuggest());

		// Fully qualified because the step class shares its simple name with the imported request
		// type SearchSuggester.
		com.valmeto.mdm.cs.steps.SearchSuggester searchSuggester = new com.valmeto.mdm.cs.steps.SearchSuggester(stepContext);

		SearchSuggestions searchSuggestions = searchSuggester.suggest(searchSuggesterParams);

		SearchSuggesterReturn searchSuggesterReturn = sdoFactory.create(SearchSuggesterReturn.class);
		searchSuggesterReturn.setObject(searchSuggestions);

		return searchSuggesterReturn;
	}

}
