/*
 * Promotes a business entity by key, interaction id and effective date through PromoteCO, then
 * localizes the resulting composite object. It returns that object together with return parameters
 * that carry the request's interaction id back to the caller.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.PromoteCO;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.Promote;
import mdm.informatica.cs_ors.PromoteParameters;
import mdm.informatica.cs_ors.PromoteReturn;
import mdm.informatica.cs_ors.PromoteReturnParameters;

public class PromoteProcessor extends AbstractProcessor<Promote, PromoteReturn, Void> {
    public PromoteProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public PromoteReturn process(Promote input, Void config) throws SipException, StepException {
        PromoteParameters parameters = input.getParameters();
        // The three request values are passed positionally in this order: key, interaction id,
        // effective date.
        CompositeObjectBase co = new PromoteCO(stepContext).promote(parameters.getBusinessEntityKey(), parameters.getInteractionId(), parameters.getEffectiveDate());
        LocalizationCOHelper.localize((DataObject) co, stepContext);
        PromoteReturn promoteReturn = sdoFactory.create(PromoteReturn.class);
        promoteReturn.setObject(co);
        // The return parameters hold only the interaction id copied from the request.
        PromoteReturnParameters promoteReturnParameters = sdoFactory.create(PromoteReturnParameters.class);
        promoteReturnParameters.setInteractionId(parameters.getInteractionId());
        promoteReturn.setParameters(promoteReturnParameters);
        return promoteReturn;
    }
}
