/*
 * Carries the caller's interaction id, which WriteMergeExecutionContext copies into its result
 * when constructed.
 */
package com.valmeto.mdm.cs.steps;

public class WriteMergeParams {

    private String interactionId;

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(final String interactionId) {
        this.interactionId = interactionId;
    }

}
