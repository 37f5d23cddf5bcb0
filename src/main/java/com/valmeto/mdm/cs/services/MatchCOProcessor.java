/*
 * Serves a match request for composite objects as a fixed chain of steps: match, enrich, transform
 * to the output view, project, then localize. The match step produces the MatchedEntityPager that
 * every later step works on. Each step gets its own parameter object, built from the same request
 * fields by one of the create methods. The enrich and transform steps are called on that pager and
 * nothing is taken back from them, while projection returns the pager that is localized and
 * returned, so projection has to run after both.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.EnrichCOPager;
import com.valmeto.mdm.cs.steps.EnrichPagerParams;
import com.valmeto.mdm.cs.steps.MatchCOParams;
import com.valmeto.mdm.cs.steps.ProjectionCOPager;
import com.valmeto.mdm.cs.steps.ProjectionParams;
import com.valmeto.mdm.cs.steps.TransformPager2OutputView;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.sdo.co.base.MatchedEntityPager;
import com.valmeto.mdm.sdo.cs.base.CoFilter;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.MatchCO;
import mdm.informatica.cs_ors.MatchCOParameters;
import mdm.informatica.cs_ors.MatchCOReturn;

public class MatchCOProcessor extends AbstractProcessor<MatchCO, MatchCOReturn, Void> {

    public MatchCOProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public MatchCOReturn process(MatchCO request, Void config) throws SipException, StepException {

        MatchCOParameters parameters = request.getParameters();
        //Match CO: step
        MatchCOParams matchCOParams = createMatchCOParams(parameters);
        MatchedEntityPager matchedEntityPager = new com.valmeto.mdm.cs.steps.MatchCO(stepContext).match(matchCOParams);
        //EnrichCOPager: step
        EnrichPagerParams enrichPagerParams = createEnrichPagerParams(parameters);
        new EnrichCOPager(stepContext).enrich(matchedEntityPager, enrichPagerParams);
        //TransformPager2OutputView: step
        CoFilter outputFilter = parameters.getOutputFilter();
        // The request's output filter is passed straight to the transform step; the same filter
        // also goes into the enrich and projection parameters.
        new TransformPager2OutputView(stepContext).transform(matchedEntityPager, outputFilter);
        //ProjectionCOPager: step
        ProjectionParams projectionParams = createProjectionParams(parameters);
        // The projected pager replaces the matched one, so localization and the response use the
        // projected result.
        matchedEntityPager = new ProjectionCOPager(stepContext).project(matchedEntityPager, projectionParams);
        //LocalizationCOHelper
        LocalizationCOHelper.localize((DataObject) matchedEntityPager, stepContext);
        //Create the ORS response object
        MatchCOReturn matchCOReturn = sdoFactory.create(MatchCOReturn.class);
        matchCOReturn.setObject(matchedEntityPager);
        return matchCOReturn;
    }

    private ProjectionParams createProjectionParams(MatchCOParameters parameters) {

        ProjectionParams projectionParams = new ProjectionParams();
        // The CO filter and system-field flag reach all three parameter objects, while the output
        // filter reaches only enrichment and projection.
        projectionParams.setCoFilter(parameters.getCoFilter());
        projectionParams.setOutputFilter(parameters.getOutputFilter());
        projectionParams.setReadSystemFields(parameters.isReadSystemFields());
        return projectionParams;
    }

    private EnrichPagerParams createEnrichPagerParams(MatchCOParameters parameters) {

        EnrichPagerParams enrichPagerParams = new EnrichPagerParams();
        enrichPagerParams.setCoFilter(parameters.getCoFilter());
        enrichPagerParams.setOutputFilter(parameters.getOutputFilter());
        enrichPagerParams.setReadSystemFields(parameters.isReadSystemFields());
        // Only enrichment gets the default page size from the request.
        enrichPagerParams.setDefaultPageSize(parameters.getDefaultPageSize());
        enrichPagerParams.setResolveLookups(parameters.isResolveLookups());
        return enrichPagerParams;
    }

    private MatchCOParams createMatchCOParams(MatchCOParameters parameters) {

        MatchCOParams matchCOParams = new MatchCOParams();
        matchCOParams.setMatchRuleSet(parameters.getMatchRuleSet());
        matchCOParams.setFuzzyFilterList(parameters.getFuzzyFilter());
        matchCOParams.setCoFilter(parameters.getCoFilter());
        // Matching is always requested as case-sensitive, whatever the request holds.
        matchCOParams.setCaseInsensitive(false);
        matchCOParams.setMatchColumns(parameters.getMatchColumns());
        matchCOParams.setReadSystemFields(parameters.isReadSystemFields());
        matchCOParams.setMatchType(parameters.getMatchType());
        // Lookup resolution is requested both here and in the enrich parameters, from the same
        // request flag.
        matchCOParams.setResolveLookups(parameters.isResolveLookups());
        return matchCOParams;
    }
}
