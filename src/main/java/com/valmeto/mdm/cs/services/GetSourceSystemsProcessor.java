/*
 * Builds a GetSourceSystemsParams from five request values: the filter, the aggregate list, the
 * record states and the contributors-only and describe flags. It runs the GetSourceSystems step
 * with these parameters and places the composite object the step returns into the response. Every
 * field is copied without checks, so null request values pass through to the step unchanged.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.GetSourceSystemsParams;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.GetSourceSystems;
import mdm.informatica.cs_ors.GetSourceSystemsParameters;
import mdm.informatica.cs_ors.GetSourceSystemsReturn;

public class GetSourceSystemsProcessor extends AbstractProcessor<GetSourceSystems, GetSourceSystemsReturn, Void> {
    public GetSourceSystemsProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public GetSourceSystemsReturn process(final GetSourceSystems input, final Void config)
            throws SipException, StepException {

        GetSourceSystemsParameters parameters = input.getParameters();
        GetSourceSystemsParams params = new GetSourceSystemsParams();
        params.setCoFilter(parameters.getCoFilter());
        // The request's getAggregate feeds setAggregateList, and getRecordStates feeds
        // setRecordStateList, so the names differ between the request and the step parameters.
        params.setAggregateList(parameters.getAggregate());
        params.setRecordStateList(parameters.getRecordStates());
        params.setContributorsOnly(parameters.isContributorsOnly());
        params.setDescribe(parameters.isDescribe());

        // The result is typed only as CompositeObjectBase, so whatever composite object the step
        // builds is passed back as is.
        CompositeObjectBase dataObject= new com.valmeto.mdm.cs.steps.GetSourceSystems(stepContext).get(params);

        GetSourceSystemsReturn getSourceSystemsReturn = sdoFactory.create(GetSourceSystemsReturn.class);
        getSourceSystemsReturn.setObject(dataObject);

        return getSourceSystemsReturn;
    }
}
