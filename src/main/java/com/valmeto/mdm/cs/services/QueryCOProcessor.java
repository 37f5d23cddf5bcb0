/*
 * Runs a composite-object query and builds a paged, projected, localized result. When an output
 * filter is present and the root filter node has an order, that order is first converted from view
 * terms. Records are then queried and turned into a SmartSearchPager, which is enriched using the
 * records already fetched, reshaped to the output view, projected and localized. Three private
 * builders copy overlapping subsets of the request fields into the parameter objects that each
 * step needs.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.Simple;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.EnrichCOPager;
import com.valmeto.mdm.cs.steps.EnrichPagerParams;
import com.valmeto.mdm.cs.steps.IRecordStorage;
import com.valmeto.mdm.cs.steps.OrderFieldView2CO;
import com.valmeto.mdm.cs.steps.Page;
import com.valmeto.mdm.cs.steps.ProjectionCOPager;
import com.valmeto.mdm.cs.steps.ProjectionParams;
import com.valmeto.mdm.cs.steps.QueryCOParams;
import com.valmeto.mdm.cs.steps.RecordStorage;
import com.valmeto.mdm.cs.steps.TransformPager2OutputView;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.sdo.co.base.SmartSearchPager;
import com.valmeto.mdm.sdo.cs.base.CoFilterNode;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;
import com.quanotro.common.xml.sdo.SDOFactory;

import commonj.sdo.DataObject;

import java.util.Map;
import java.util.stream.Collectors;

import mdm.informatica.cs_ors.QueryCO;
import mdm.informatica.cs_ors.QueryCOParameters;
import mdm.informatica.cs_ors.QueryCOReturn;

import org.apache.commons.lang.StringUtils;

public class QueryCOProcessor extends AbstractProcessor<QueryCO, QueryCOReturn, Void> {

    public QueryCOProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public QueryCOReturn process(QueryCO input, Void config) throws SipException, StepException {
        QueryCOParameters parameters = input.getParameters();
        QueryCOParams queryCOParams = createQueryCOParams(parameters);

        com.valmeto.mdm.cs.steps.QueryCO queryCO = new com.valmeto.mdm.cs.steps.QueryCO(stepContext);

        // queryCOParams holds the same filter object as the request, so this root node is the one
        // the enrich and projection parameters also see.
        CoFilterNode rootFilterNode = queryCOParams.getCoFilter().getObject();
        // StringUtils.isEmpty treats both null and "" as empty, so the conversion runs only when
        // an output filter exists and an order is set.
        if (parameters.getOutputFilter() != null && !StringUtils.isEmpty(rootFilterNode.getOrder())) {
            // The return value is not used, so any effect comes through the node passed in. The
            // output filter's object name is passed as the view name.
            new OrderFieldView2CO(stepContext).convert(rootFilterNode, parameters.getOutputFilter().getObject().getName());
        }
        Page<RecordStorage> pager = queryCO.query(queryCOParams);

        // The composite-object element is looked up by the root filter node's name and cast to
        // Simple. Any other element type throws a ClassCastException.
        Simple coRoot = (Simple) stepContext.getRepository().getCoElement(rootFilterNode.getName());

        SmartSearchPager smartSearchPager = queryCO.processRecords(stepContext, coRoot, pager);
        EnrichPagerParams enrichPagerParams = createEnrichPagerParams(parameters);
        //cache to avoid fetching the data twice
        Map<String, IRecordStorage> preLoaded = pager.getRecords().stream()
                .collect(Collectors.toMap(r->r.getBoRecord().getField("ROWID_OBJECT").getStringValue(), r ->r));
        enrichPagerParams.setPreLoaded(preLoaded);
        // The return values of enrich and the following transform are not used, so both act on
        // smartSearchPager itself.
        new EnrichCOPager(stepContext).enrich(smartSearchPager, enrichPagerParams);
        new TransformPager2OutputView(stepContext).transform(smartSearchPager, parameters.getOutputFilter());

        ProjectionParams projectionParams = createProjectionParams(parameters);
        // Projection returns a pager, which replaces the local reference. Localization below
        // therefore applies to the projected pager.
        smartSearchPager = new ProjectionCOPager(stepContext).project(smartSearchPager, projectionParams);
        LocalizationCOHelper.localize((DataObject) smartSearchPager, stepContext);

        // This local factory, built from the step context's helper context, shadows the inherited
        // sdoFactory field that the other processors use.
        SDOFactory sdoFactory = new SDOFactory(stepContext.getHelperContext());
        QueryCOReturn queryCOReturn = sdoFactory.create(QueryCOReturn.class);

        queryCOReturn.setObject(smartSearchPager);
        return queryCOReturn;
    }

    /**
     * Projection receives the filter, output filter and system-fields flag. It does not receive
     * the effective date.
     */
    private ProjectionParams createProjectionParams(QueryCOParameters parameters) {
        ProjectionParams projectionParams = new ProjectionParams();
        projectionParams.setCoFilter(parameters.getCoFilter());
        projectionParams.setOutputFilter(parameters.getOutputFilter());
        projectionParams.setReadSystemFields(parameters.isReadSystemFields());

        return projectionParams;
    }

    /**
     * Only the enrich parameters carry the default page size. Resolve-lookups and the effective
     * date are also set here.
     */
    private EnrichPagerParams createEnrichPagerParams(QueryCOParameters parameters) {
        EnrichPagerParams enrichPagerParams = new EnrichPagerParams();
        enrichPagerParams.setCoFilter(parameters.getCoFilter());
        enrichPagerParams.setOutputFilter(parameters.getOutputFilter());
        enrichPagerParams.setReadSystemFields(parameters.isReadSystemFields());
        enrichPagerParams.setEffectiveDate(parameters.getEffectiveDate());
        enrichPagerParams.setDefaultPageSize(parameters.getDefaultPageSize());
        enrichPagerParams.setResolveLookups(parameters.isResolveLookups());
        return enrichPagerParams;
    }

    /**
     * The case-insensitive flag reaches only the query step. No output filter is set here, so the
     * query runs on the request's filter alone.
     */
    private QueryCOParams createQueryCOParams(QueryCOParameters parameters) {
        QueryCOParams queryCOParams = new QueryCOParams();
        queryCOParams.setCoFilter(parameters.getCoFilter());
        queryCOParams.setEffectiveDate(parameters.getEffectiveDate());
        queryCOParams.setCaseInsensitive(parameters.isCaseInsensitive());
        queryCOParams.setReadSystemFields(parameters.isReadSystemFields());
        queryCOParams.setResolveLookups(parameters.isResolveLookups());
        return queryCOParams;
    }

}
