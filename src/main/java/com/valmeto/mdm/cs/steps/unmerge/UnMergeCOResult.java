/*
 * Carries an unmerge's outcome back to the caller: the interaction id, the workflow process id
 * when a task was created, and the response object.
 */
package com.valmeto.mdm.cs.steps.unmerge;

import com.valmeto.mdm.sdo.co.base.CompositeObjectBase;

public class UnMergeCOResult {

    private String interactionId;
    /**
     * Only the workflow path in UnMergeCoCore sets this, so it stays null after a direct unmerge.
     */
    private String processId;
    private CompositeObjectBase object;


    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public CompositeObjectBase getObject() {
        return object;
    }

    public void setObject(CompositeObjectBase object) {
        this.object = object;
    }
}
