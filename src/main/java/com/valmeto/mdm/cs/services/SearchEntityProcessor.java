/*
 * Runs an entity search as a fixed pipeline over one SmartSearchPager: search, enrich, shape to
 * the output view, then project. Each stage gets its own parameter object, built by a private
 * helper from the same request parameters, so the object filter, output filter and system-field
 * flag stay the same across stages. Enrichment and the output-view transform are called on the
 * pager without using any result, while projection returns the pager that becomes the response.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.EnrichCOPager;
import com.valmeto.mdm.cs.steps.EnrichPagerParams;
import com.valmeto.mdm.cs.steps.ProjectionCOPager;
import com.valmeto.mdm.cs.steps.ProjectionParams;
import com.valmeto.mdm.cs.steps.SearchCO;
import com.valmeto.mdm.cs.steps.SearchCOParams;
import com.valmeto.mdm.cs.steps.TransformPager2OutputView;
import com.valmeto.mdm.sdo.co.base.SmartSearchPager;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.SearchEntity;
import mdm.informatica.cs_ors.SearchEntityParameters;
import mdm.informatica.cs_ors.SearchEntityReturn;

public class SearchEntityProcessor extends AbstractProcessor<SearchEntity, SearchEntityReturn, Void> {

	public SearchEntityProcessor(StepContext stepContext) {
		super(stepContext);
	}

	@Override
	public SearchEntityReturn process(SearchEntity request, Void nothing) throws SipException, StepException {

		SearchEntityParameters searchEntityParameters = request.getParameters();

		SearchCOParams searchCOParams = createSearchCOParams(searchEntityParameters);

		SearchCO searchCO = new SearchCO(stepContext);
		// This pager is the single object handed from stage to stage until projection replaces it.
		SmartSearchPager searchPager = searchCO.search(searchCOParams);

		EnrichCOPager enrichCOPager = new EnrichCOPager(stepContext);
		EnrichPagerParams enrichPagerParams = createEnrichPagerParams(searchEntityParameters);
		enrichCOPager.enrich(searchPager, enrichPagerParams);

		TransformPager2OutputView transformSP2OutputView = new TransformPager2OutputView(stepContext);
		// The output-view transform runs before projection, so projection works on the already
		// reshaped pager.
		transformSP2OutputView.transform(searchPager, searchEntityParameters.getOutputFilter());

		ProjectionCOPager projectionCOPager = new ProjectionCOPager(stepContext);
		ProjectionParams projectionParams = createProjectionParams(searchEntityParameters);
		// Only this stage reassigns searchPager; the returned pager, not the one from the search,
		// is placed in the response.
		searchPager = projectionCOPager.project(searchPager, projectionParams);

		SearchEntityReturn searchEntityReturn = sdoFactory.create(SearchEntityReturn.class);
		searchEntityReturn.setObject(searchPager);
		return searchEntityReturn;
	}

	/**
	 * Projection gets only the object filter, output filter and system-field flag; no view filter
	 * is set here, unlike the view path in ReadEntityProcessor.
	 */
	private ProjectionParams createProjectionParams(SearchEntityParameters searchEntityParameters) {
		ProjectionParams projectionParams = new ProjectionParams();
		projectionParams.setCoFilter(searchEntityParameters.getCoFilter());
		projectionParams.setOutputFilter(searchEntityParameters.getOutputFilter());
		projectionParams.setReadSystemFields(searchEntityParameters.isReadSystemFields());
		return projectionParams;
	}

	/**
	 * Enrichment also receives the default page size and lookup-resolution flag, which projection
	 * does not.
	 */
	private EnrichPagerParams createEnrichPagerParams(SearchEntityParameters searchEntityParameters) {
		EnrichPagerParams enrichPagerParams = new EnrichPagerParams();
		enrichPagerParams.setCoFilter(searchEntityParameters.getCoFilter());
		enrichPagerParams.setOutputFilter(searchEntityParameters.getOutputFilter());
		enrichPagerParams.setReadSystemFields(searchEntityParameters.isReadSystemFields());
		enrichPagerParams.setDefaultPageSize(searchEntityParameters.getDefaultPageSize());
		enrichPagerParams.setResolveLookups(searchEntityParameters.isResolveLookups());
		return enrichPagerParams;
	}

	/**
	 * Copies every search field one-to-one from the request, including fielded query, filter
	 * condition and row ids.
	 */
	private SearchCOParams createSearchCOParams(SearchEntityParameters searchEntityParameters) {

		SearchCOParams searchCOParams = new SearchCOParams();
		searchCOParams.setCoFilter(searchEntityParameters.getCoFilter());
		searchCOParams.setFacetField(searchEntityParameters.getFacets());
		searchCOParams.setFieldedQuery(searchEntityParameters.getFieldedQuery());
		searchCOParams.setFilter(searchEntityParameters.getFilters());
		// The page size is boxed and may be null; the setter is skipped then, so SearchCOParams
		// keeps its own default instead of unboxing null and throwing. A value of 25 gives
		// setDefaultPageSize(25).
		if (searchEntityParameters.getDefaultPageSize() != null)
			searchCOParams.setDefaultPageSize(searchEntityParameters.getDefaultPageSize().intValue());
		searchCOParams.setOrder(searchEntityParameters.getOrder());
		searchCOParams.setPager(searchEntityParameters.getPager());
		searchCOParams.setQuery(searchEntityParameters.getQuery());
		searchCOParams.setQueryOperator(searchEntityParameters.getQueryOperator());
		searchCOParams.setReadSystemFields(searchEntityParameters.isReadSystemFields());
		searchCOParams.setOutputView(searchEntityParameters.getOutputView());
        searchCOParams.setFqCondition(searchEntityParameters.getFqCondition());
        searchCOParams.setRowids(searchEntityParameters.getRowids());
		searchCOParams.setResolveLookups(searchEntityParameters.isResolveLookups());
		return searchCOParams;
	}

}
