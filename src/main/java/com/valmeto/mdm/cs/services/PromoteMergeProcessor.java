/*
 * Promotes a pending merge for a business entity key and returns the promoted composite object. It
 * does not consult the view configuration. Instead, a non-null result from the view-key conversion
 * is taken to mean the key names a view, and in that case the promoted object is reshaped to that
 * view before it is returned.
 */
package com.valmeto.mdm.cs.services;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.TransformCO2View;
import com.valmeto.mdm.cs.steps.TransformViewKey2BEKey;
import com.valmeto.mdm.cs.steps.merge.MergeCOParams;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.sdo.cs.base.BusinessEntityKey;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.common.SipException;

import mdm.informatica.cs_ors.PromoteMerge;
import mdm.informatica.cs_ors.PromoteMergeParameters;
import mdm.informatica.cs_ors.PromoteMergeReturn;

public class PromoteMergeProcessor extends AbstractProcessor<PromoteMerge, PromoteMergeReturn, Void> {
    public PromoteMergeProcessor(StepContext stepContext) {
        super(stepContext);
    }

    @Override
    public PromoteMergeReturn process(PromoteMerge input, Void config) throws SipException, StepException {
        PromoteMergeParameters parameters = input.getParameters();
        BusinessEntityKey key = parameters.getBusinessEntityKey();
        // A null result is treated as "not a view key", which sends control to the else branch
        // below.
        BusinessEntityKey realKey = new TransformViewKey2BEKey(stepContext).transform(key);

        String viewName = null;
        if(realKey != null){
            // The view name comes from the original key. realKey now holds the converted
            // base-entity key.
            viewName = key.getName();
        } else {
            // When conversion gives nothing, the request key is used unchanged and viewName stays
            // null, so the view transform is skipped.
            realKey = key;
        }

        MergeCOParams params = new MergeCOParams();
        params.setBusinessEntityKey(realKey);
        params.setInteractionId(parameters.getInteractionId());
        // The step class is fully qualified because its simple name clashes with the imported
        // request type PromoteMerge.
        CompositeObjectBase object = new com.valmeto.mdm.cs.steps.PromoteMerge(stepContext).promote(params);

        if (viewName != null) {
            object = new TransformCO2View(stepContext).transform(object, viewName, false);
        }

        PromoteMergeReturn mergeReturn = sdoFactory.create(PromoteMergeReturn.class);
        mergeReturn.setObject(object);
        return mergeReturn;
    }
}
