/*
 * Chooses the merge core for a step by mapping each merge mode to its own core class. Every core
 * receives the same merge parameters and the step context that the factory holds.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;

import org.apache.commons.lang.Validate;

public class MergeCoCoreFactory {

    public enum MergeMode {
        NORMAL_MERGE, PROMOTE_MERGE, UPDATE_PENDING_MERGE
    }

    private final StepContext stepContext;

    public MergeCoCoreFactory(StepContext stepContext) {
        this.stepContext = stepContext;
    }

    public MergeCore buildCore(MergeMode mergeMode, MergeCOParams mergeCOParams) throws StepException {

        // A null mode is rejected with IllegalArgumentException before the switch, which would
        // otherwise fail on null with a NullPointerException.
        Validate.notNull(mergeMode, "Coding error!");
        switch (mergeMode) {
        case UPDATE_PENDING_MERGE:
            return new UpdatePendingMergeCore(mergeCOParams, stepContext);
        case NORMAL_MERGE:
            return new MergeCOCore(mergeCOParams, stepContext);
        case PROMOTE_MERGE:
            return new PromoteMerge(mergeCOParams, stepContext);
        default:
            // Reached only by a constant not listed above, because all three current modes have a
            // case.
            throw new UnsupportedOperationException("MergeMode not yet supported" + mergeMode.name());
        }

    }

}
