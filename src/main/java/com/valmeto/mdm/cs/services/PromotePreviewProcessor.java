/*
 * Previews promotion of a business entity. It copies the request parameters into step parameters,
 * runs the promote-preview step, localizes the resulting composite object and wraps it in the
 * return type. The key and filter are passed through as given, with no view conversion.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.PromotePreviewParams;
import com.valmeto.mdm.cs.steps.localization.LocalizationCOHelper;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import commonj.sdo.DataObject;

import mdm.informatica.cs_ors.PromotePreview;
import mdm.informatica.cs_ors.PromotePreviewParameters;
import mdm.informatica.cs_ors.PromotePreviewReturn;

public class PromotePreviewProcessor extends AbstractProcessor<PromotePreview, PromotePreviewReturn, Void> {
    public PromotePreviewProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public PromotePreviewReturn process(PromotePreview input, Void config) throws SipException, StepException {
        PromotePreviewParameters parameters = input.getParameters();
        // The step class is fully qualified because the imported request type has the same simple
        // name, PromotePreview.
        CompositeObjectBase co = new com.valmeto.mdm.cs.steps.PromotePreview(stepContext).invoke(create(parameters));
        // The cast requires the step's result to also be an SDO DataObject; otherwise a
        // ClassCastException is thrown here.
        LocalizationCOHelper.localize((DataObject) co, stepContext);
        PromotePreviewReturn promotePreviewReturn = sdoFactory.create(PromotePreviewReturn.class);
        promotePreviewReturn.setObject(co);
        return promotePreviewReturn;
    }

    /**
     * Copies the key, filter, interaction id and effective date one to one from the request.
     */
    private PromotePreviewParams create(PromotePreviewParameters parameters) {
        PromotePreviewParams promotePreviewParams = new PromotePreviewParams();
        promotePreviewParams.setBusinessEntityKey(parameters.getBusinessEntityKey());
        promotePreviewParams.setCoFilter(parameters.getCoFilter());
        promotePreviewParams.setInteractionId(parameters.getInteractionId());
        promotePreviewParams.setEffectiveDate(parameters.getEffectiveDate());
        return promotePreviewParams;
    }
}
