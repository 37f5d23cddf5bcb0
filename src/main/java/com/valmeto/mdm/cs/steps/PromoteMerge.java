/*
 * Runs a merge in promote mode. A new MergeCoCoreFactory builds the core for PROMOTE_MERGE from
 * the given parameters, and its merge() result is cast to a composite object and returned.
 */
package com.valmeto.mdm.cs.steps;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.cs.steps.merge.MergeCOParams;
import com.valmeto.mdm.cs.steps.merge.MergeCoCoreFactory;
import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;
import com.valmeto.mdm.spi.cs.StepException;

public class PromoteMerge {

    private StepContext stepContext;

    /**
     * constructor
     */
    public PromoteMerge(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public CompositeObjectBase promote(MergeCOParams mergeCOParams) throws StepException {

        return (CompositeObjectBase) new MergeCoCoreFactory(stepContext)
                .buildCore(MergeCoCoreFactory.MergeMode.PROMOTE_MERGE, mergeCOParams).merge();
    }
}
