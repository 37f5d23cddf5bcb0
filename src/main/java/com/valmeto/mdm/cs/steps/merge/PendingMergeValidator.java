/*
 * Checks, before a merge goes ahead, whether any of the given ids is in another pending merge, as
 * counted by the match data provider for this interaction id. The first id with a positive count
 * stops the visit with a StepException carrying SIP_50225.
 */
package com.valmeto.mdm.cs.steps.merge;

import com.valmeto.mdm.cs.server.invoker.Composite;
import com.valmeto.mdm.cs.server.invoker.StepContext;
import com.valmeto.mdm.spi.cs.StepException;
import com.quanotro.sif.message.Record;

import java.util.Collection;

public class PendingMergeValidator implements RequestToMerge.Visitor {

    private static final String SIP_50225 = "SIP-50225";
    private final MatchDataProvider matchDataProvider;
    private final String interactionId;
    
    public PendingMergeValidator(StepContext stepContext, String interactionId) {
        this(new MatchDataProvider(stepContext), interactionId);
    }
    
    /**
     * This package-level constructor lets a caller supply the provider directly instead of
     * building one from the step context.
     */
    PendingMergeValidator(MatchDataProvider matchDataProvider, String interactionId) {
        this.matchDataProvider = matchDataProvider;
        this.interactionId = interactionId;
    }

    @Override
    public void visit(Composite composite, Collection<String> ids, Record overrides)
            throws StepException {
        
        // The overrides record is not read, and an empty ids collection passes without any lookup.
        for (String id : ids) {
            int otherPendingMerges = matchDataProvider.findOtherPendingMerges(composite, id, interactionId);
            if (otherPendingMerges > 0) {
                throw new StepException(SIP_50225, null);
            }
        }
    }

}
