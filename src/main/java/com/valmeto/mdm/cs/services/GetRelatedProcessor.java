/*
 * Serves a related-entities request in three stages: it translates the request into
 * GetRelatedParams, runs the GetRelated step, and wraps the resulting RelatedEntityPager. The key,
 * pager, dates and flags are always copied. Record states and the relationship-filter fields are
 * copied only when the request carries them, so otherwise those fields keep whatever
 * GetRelatedParams holds by default.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.getrelated.GetRelatedParams;
import com.valmeto.mdm.sdo.co.base.RelatedEntityPager;
import com.valmeto.mdm.sdo.cs.base.RelationshipFilter;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import java.util.Collections;

import mdm.informatica.cs_ors.GetRelated;
import mdm.informatica.cs_ors.GetRelatedParameters;
import mdm.informatica.cs_ors.GetRelatedReturn;

public class GetRelatedProcessor extends AbstractProcessor<GetRelated, GetRelatedReturn, Void> {

    public GetRelatedProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public GetRelatedReturn process(final GetRelated input, final Void config) throws SipException, StepException {
        // Transform request
        GetRelatedParameters getRelatedRequest = input.getParameters();
        GetRelatedParams getRelatedParams = new GetRelatedParams();
        // The single business entity key becomes a one-element id set under the entity's name. A
        // missing key or key value fails here, before the step runs.
        getRelatedParams.setIds(
                getRelatedRequest.getBusinessEntityKey().getName(),
                Collections.singleton(getRelatedRequest.getBusinessEntityKey().getKey().getRowid()));
        getRelatedParams.setPager(getRelatedRequest.getPager());
        // Record states are optional. When they are absent, the list is not set at all.
        if (getRelatedRequest.getRecordStates() != null) {
            getRelatedParams.setRecordStates(getRelatedRequest.getRecordStates().getRecordState());
        }
        RelationshipFilter relationshipFilter = getRelatedRequest.getRelationshipFilter();
        // Without a relationship filter, none of the label, type or direction settings are
        // applied.
        if (relationshipFilter != null) {
            getRelatedParams.setEntityLabel(relationshipFilter.getEntityLabel());
            getRelatedParams.setEntityTypes(relationshipFilter.getEntityType());
            getRelatedParams.setRelationshipLabel(relationshipFilter.getRelationshipLabel());
            getRelatedParams.setRelationshipTypes(relationshipFilter.getRelationshipType());
            getRelatedParams.setHonorDirection(relationshipFilter.isHonorDirection());
        }
        // The effective date, history date and both flags are copied even when null or false, so
        // the step sees exactly what the request sent.
        getRelatedParams.setEffectiveDate(getRelatedRequest.getEffectiveDate());
        getRelatedParams.setHistoryDate(getRelatedRequest.getHistoryDate());
        getRelatedParams.setLoadInactive(getRelatedRequest.isLoadInactive());
        getRelatedParams.setReadSystemFields(getRelatedRequest.isReadSystemFields());

        // The step class is written in full because its simple name matches the imported
        // GetRelated request type.
        RelatedEntityPager relatedEntityPager =
                new com.valmeto.mdm.cs.steps.GetRelated(stepContext).invoke(getRelatedParams);

        // Transform the response
        GetRelatedReturn getRelatedReturn = sdoFactory.create(GetRelatedReturn.class);
        getRelatedReturn.setObject(relatedEntityPager);
        return getRelatedReturn;
    }
}
